/*
 * Extends the shared image grid with one extra cell at the end, a tap-to-add tile, for the to-do
 * add screen. getCount reports one cell more than there are images, and getView draws the cell at
 * position images.size() as the add tile. Taps on that tile are passed to the add activity's
 * bindViewCallback. Every other cell shows a local image or a server thumbnail and has a delete
 * button. The delete button asks for confirmation, then removes the local file and the list entry.
 */
package com.ixlevel.work.daiBanShiXiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.daiBanShiXiang.DaiBanShiXiangAddActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 
 * @ClassName: ImageGridAdapter.java
 * @Description: 增加待办事项时的图片Adapter
 */
public class ImageGridAdapter extends com.ixlevel.adapter.ImageGridAdapter {
	/**
	 * Stays null when the context is not the add activity, which turns the add tile into a no-op.
	 */
	private DaiBanShiXiangAddActivity addActivity;

	public ImageGridAdapter(Context context, List<ImageVo> list) {
		super(context, list);
		if (context instanceof DaiBanShiXiangAddActivity) {
			this.addActivity = (DaiBanShiXiangAddActivity) context;
		}
	}

	@Override
	public int getCount() {
		// With 3 images the count is 4: positions 0 to 2 are images and position 3 is the add
		// tile.
		return super.getCount() + 1;
	}

	@Override
	public ImageVo getImage(int position) {
		// A position equal to getCount() gets a fresh empty ImageVo; all other positions go to the
		// superclass list.
		if (position == getCount()) {
			// 增加图片
			return new ImageVo();
		}
		return super.getImage(position);
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every call and convertView is never reused, so no state
		// carries over from recycled cells.
		ImageHolder holder = new ImageHolder();
		convertView = inflater.inflate(R.layout.imageview_layout, null);
		holder.imageView = (RecyclingImageView) convertView
				.findViewById(R.id.imageView);
		holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);
		// 最后一个，添加图片按钮
		if (position == images.size()) {
			// The add tile clears any bitmap and its parent's background, shows the camera
			// drawable and hides the delete button.
			holder.imageView.setImageBitmap(null);
			((RelativeLayout) (holder.imageView.getParent()))
					.setBackgroundResource(0);
			holder.imageView.setBackgroundResource(R.drawable.take_photo_1);
			holder.imageView.setOnClickListener(addClickListener);
			holder.deleteButton.setVisibility(View.GONE);
			return convertView;
		}
		ImageVo imageVo = getImage(position);
		if (imageVo != null) {
			String localPath = imageVo.getLocalPath();
			File file = null;
			if (!TextUtils.isEmpty(localPath)) {
				file = new File(localPath);
			}
			if (file != null && file.exists()) {
				if (imageVo.getSltBitmap() != null) {
					holder.imageView.setImageBitmap(imageVo.getSltBitmap());
				} else {
					ImageLoader.getInstance().displayImage(
							"file:///" + localPath, holder.imageView, options);
				}
				holder.imageView.setOnClickListener(new ImageClickListener(position,
						true));
			} else if (!TextUtils.isEmpty(imageVo.getSlt())) {
				// If there is no local file, the thumbnail path is appended to the server base and
				// also stored as the view's tag.
				String url = "http://server.example:8090" + imageVo.getSlt();
				holder.imageView.setTag(url);
				ImageLoader.getInstance().displayImage(url, holder.imageView, options);
				holder.imageView.setOnClickListener(new ImageClickListener(position,
						false));
			}
		}
		// The delete button is shown even when neither a local file nor a thumbnail path could be
		// displayed.
		holder.deleteButton.setVisibility(View.VISIBLE);
		holder.deleteButton.setOnClickListener(new DeleteClickListener(imageVo));
		return convertView;
	}

	private View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (addActivity == null) {
				return;
			}
			addActivity.bindViewCallback();
		}
	};

	private class DeleteClickListener implements View.OnClickListener {

		private ImageVo image;

		public DeleteClickListener(ImageVo image) {
			super();
			this.image = image;
		}

		@Override
		public void onClick(View v) {
			showDeleteDialog(image);
		}

	}

	/**
	 * On confirm, the local file is deleted if it exists and the entry is removed by equality, and
	 * the grid is redrawn so the add tile moves up one cell.
	 */
	private void showDeleteDialog(final ImageVo image) {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText("确定删除吗？");
		textView.setTextSize(18);
		textView.setPadding(0, 0, 0, 10);
		new MyDialog(getContext(), "提示", textView, new MyDialog.MyDialogListener() {

			@Override
			public void onClickListener() {
				// 删除本地文件
				String localPath = image.getLocalPath();
				if (!TextUtils.isEmpty(localPath)) {
					File file = new File(localPath);
					if (file.exists()) {
						file.delete();
					}
				}
				// 从列表中移除
				images.remove(image);
				notifyDataSetChanged();
			}
		}).show();
	}

}
