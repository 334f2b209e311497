/*
 * Backs a photo grid with the superclass ImageVo list. When not read-only, it adds one trailing
 * tile that opens photo capture through the hosting XxCjAddActivity. In read-only mode, getView
 * and getVo go straight to ImageGridAdapter. Otherwise each item is drawn from a local file when
 * one exists on disk, or else from a server thumbnail path. Each item's delete button opens a
 * dialog whose callback removes the file and the list entry, refreshes the grid and notifies the
 * activity.
 */
package com.ixlevel.work.xxcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.xxcj.XxCjAddActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 图片gridview的适配器,非只读时末尾多一项用于添加照片
 *
 */
public class PhotoGridAdapter extends ImageGridAdapter {

	/**是否只读状态*/
	private boolean readOnly = false;

	/**
	 * Set only when the constructing context is an XxCjAddActivity; when null, tapping the add
	 * tile and finishing a delete notify nobody.
	 */
	private XxCjAddActivity activity;

	public PhotoGridAdapter(Context context, List<ImageVo> images, boolean readOnly) {
		super(context, images);
		this.readOnly = readOnly;
		if(context instanceof  XxCjAddActivity){
			activity = (XxCjAddActivity)context;
		}
	}
	
	private  View.OnClickListener addClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(activity != null){
				activity.bindEventListener();
			}
		}
	};

	/**
	 * Example: two images give a count of 2 in read-only mode and 3 otherwise, where the third
	 * position is the add tile.
	 */
	@Override
	public int getCount() {
		if (readOnly) {
			return super.getCount();
		}
		// 多增加一个添加照片
		return super.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getVo(position);
	}

	@Override
	public ImageVo getVo(int position) {
		if (readOnly) {
			return super.getVo(position);
		}
		if (position == getCount()) {
			return new ImageVo();
		}
		return super.getVo(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(readOnly){
			return super.getView(position, view, parent);
		}
		
		// Data is bound only for the position equal to the parent's current child count; any other
		// position returns the recycled view, or a freshly inflated layout with no data bound.
		int parentCount = parent.getChildCount();
		
		// 仅当位置等于当前子视图数量时绑定数据
		if (position == parentCount) {
			ImageHolder holder;
			// A recycled view without a holder tag is replaced by a new layout, so holder is
			// non-null past this point.
			if (view == null || view.getTag() == null) {
				holder = new ImageHolder();
				view = inflater.inflate(R.layout.imageview_layout, null);
				holder.imageView = (RecyclingImageView) view
						.findViewById(R.id.imageView);
				holder.delImage = (ImageButton) view.findViewById(R.id.del_img);
				view.setTag(holder);
			} else {
				holder = (ImageHolder) view.getTag();
			}
			// With two images, position 2 equals images.size() and is drawn as the add tile. The
			// bitmap and container background are cleared so a recycled photo does not show
			// through, and the delete button is hidden.
			if (!readOnly && position == images.size() && holder != null) {
				// 添加照片
				holder.imageView.setImageBitmap(null);
				((RelativeLayout) holder.imageView.getParent())
						.setBackgroundResource(0);
				holder.imageView
						.setBackgroundResource(R.drawable.take_photo_1);
				holder.imageView.setOnClickListener(addClickListener);
				holder.delImage.setVisibility(View.GONE);
			} else {
				ImageVo vo = getVo(position);
				if (vo != null) {
					String localPath = vo
							.getLocalPath();
					File file = null;
					if (!TextUtils.isEmpty(localPath)) {
						file = new File(localPath);
					}
					// A local file on disk takes priority: its thumbnail bitmap is used if
					// present, otherwise the path is loaded through ImageLoader as a file URI.
					if (file != null && file.exists()) {
						// 加载本地的图片
						if (vo.getSltBitmap() != null) {
							holder.imageView
							.setImageBitmap(vo.getSltBitmap());
						}else{
							ImageLoader.getInstance().displayImage(
									"file:///" + localPath,
									holder.imageView, displayOptions);
						}
						holder.imageView.setOnClickListener(new ImageClickListener(position, true));
					} else {
						// With no usable local file, the thumbnail path is prefixed with the
						// server base and stored as the view tag; an empty path draws nothing.
						String imgUrl = vo.getSlt();

						if (!TextUtils.isEmpty(imgUrl)) {
							imgUrl = "http://server.example:8090" + imgUrl;
							holder.imageView.setTag(imgUrl);
							ImageLoader.getInstance().displayImage(imgUrl,
									holder.imageView, displayOptions);
							holder.imageView.setOnClickListener(new ImageClickListener(position, false));
						}
					}
				}
				if (readOnly) {
					holder.delImage.setVisibility(View.GONE);
				} else {
					holder.delImage.setVisibility(View.VISIBLE);
				}
				// The listener keeps the ImageVo fetched at bind time, so the dialog removes that
				// same object from images.
				holder.delImage.setOnClickListener(new DeleteClickListener(vo));
			}
		}else{ // 其他位置只返回空布局
			if(view == null){
				view =  inflater.inflate(R.layout.imageview_layout, null);
			}
		}
		return view;
	}
	
	private class DeleteClickListener implements  View.OnClickListener{
		private ImageVo vo;
		
		public DeleteClickListener(ImageVo vo){
			this.vo = vo;
		}
		@Override
		public void onClick(View v) {
			confirmDelete(vo);
		}
	};
	/**
	 * 删除确认框
	 */
	private void confirmDelete(final ImageVo vo){
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(
				new  ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setText("确定删除吗？");
		tv.setTextSize(18);
		tv.setPadding(0, 0, 0, 10);

		// The callback deletes the file from storage first. It then removes the entry and calls
		// notifyDataSetChanged so the grid redraws without it, and finally lets the activity react
		// through bindViewCallback.
		MyDialog dialog = new MyDialog(getContext(), "提示", tv, new MyDialog.MyDialogListener(){
			@Override
			public void onClickListener() {
				String localPath = vo.getLocalPath();
				if(!TextUtils.isEmpty(localPath)){
					File file = new File(localPath);
					if(file.exists()){
						file.delete(); // 物理删除图片
					}
				}
				images.remove(vo);// 移除
				notifyDataSetChanged(); //更新
				if(activity != null){
					activity.bindViewCallback();
				}
			}
		});
		dialog.show();
	}

}
