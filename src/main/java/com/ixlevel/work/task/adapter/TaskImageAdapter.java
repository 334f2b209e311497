/*
 * Drives the image grid on the task creation screen: it adds one extra trailing "add" cell after
 * the inherited images list. Image cells show a local file when its path exists, using the cached
 * thumbnail bitmap if present and otherwise a file URI. Without a local file, they show the remote
 * thumbnail under the server base URL. Tapping the add cell calls bindViewCallback on the hosting
 * TaskAddActivity. Tapping a delete button asks for confirmation, then removes the local file and
 * the list entry and refreshes the grid.
 */
package com.ixlevel.work.task.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.MyDialog.MyDialogListener;
import com.ixlevel.work.task.TaskAddActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 图片异步加载Adapter
 */
public class TaskImageAdapter extends ImageGridAdapter {
	/**
	 * Set only when the context is a TaskAddActivity; otherwise stays null and the add cell does
	 * nothing.
	 */
	private TaskAddActivity activity;
	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	public TaskImageAdapter(Context context, List<ImageVo> list) {
		super(context, list);
		if (context instanceof TaskAddActivity) {
			activity = (TaskAddActivity) context;
		}
	}

	@Override
	public int getCount() {
		// One more than the parent count, which makes room for the trailing add cell.
		return super.getCount() + 1;
	}
	
	@Override
	public ImageVo getImage(int position) {
		if (position == getCount()) {// 最后一个
			return new ImageVo();
		}
		return super.getImage(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on every call and never reuses convertView, so each cell gets its
		// own holder and listeners.
		ImageHolder holder = new ImageHolder();
		View view = inflater.inflate(R.layout.imageview_layout, null);
		holder.imageView = (RecyclingImageView) view.findViewById(R.id.imageView);
		holder.deleteButton = (ImageButton) view.findViewById(R.id.del_img);
		view.setTag(holder);
		// The position just past the last image is the add cell. For example, with 3 images,
		// positions 0 to 2 are images and 3 is add.
		if (position == images.size()) {
			holder.imageView.setImageBitmap(null);
			((RelativeLayout) holder.imageView.getParent()).setBackgroundResource(0);
			holder.imageView.setBackgroundResource(R.drawable.take_photo_1);
			holder.imageView.setOnClickListener(addClickListener);
			// 删除按钮
			holder.deleteButton.setVisibility(View.GONE);
		} else { // 加载图片
			ImageVo image = getImage(position);
			File file = null;
			if (image != null) {
				String path = image.getLocalPath();
				if (!TextUtils.isEmpty(path)) {
					file = new File(path);
				}
				// An existing local file takes priority over a remote thumbnail.
				if (file != null && file.exists()) {// 如果以选择本地图片
					// A precomputed thumbnail bitmap avoids decoding the file again.
					if (image.getSltBitmap() != null) {
						Bitmap bitmap = image.getSltBitmap();
						holder.imageView.setImageBitmap(bitmap);
					} else {
						ImageLoader.getInstance().displayImage(
								"file:///" + path, holder.imageView,
								options);
					}
					holder.imageView.setOnClickListener(new ImageClickListener(position,
							true));
				} else {// 网络图片
					// With neither a usable local file nor a remote thumbnail path, the cell stays
					// blank and has no click listener.
					if (!TextUtils.isEmpty(image.getSlt())) {
						String realUrl = "http://server.example:8090" + image.getSlt();
						// Tags the view with its URL.
						holder.imageView.setTag(realUrl);
						ImageLoader.getInstance().displayImage(realUrl, holder.imageView,
								options);
						holder.imageView.setOnClickListener(new ImageClickListener(
								position, false));
					}
				}
				
			}
			
			// 删除按钮
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(image));
		}
		return view;
	}

	/**
	 * Add cell handler; it does nothing when the adapter is not hosted by TaskAddActivity.
	 */
	private OnClickListener addClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (activity != null) {
				activity.bindViewCallback();
			}
		}
	};

	private class DeleteClickListener implements OnClickListener {
		private ImageVo image;

		public DeleteClickListener(ImageVo image) {
			this.image = image;
		}

		@Override
		public void onClick(View v) {
			deleteImage(image);
		}

	}

	/**
	 * Confirmation flow. Only after the user confirms is the local file deleted, if its path is
	 * set and exists; remote images are only dropped from the list. The entry is then removed by
	 * equality and the grid is redrawn, which also moves the add cell back.
	 */
	private void deleteImage(final ImageVo image) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		tv.setText("确定删除吗？");
		tv.setTextSize(18f);
		tv.setPadding(0, 0, 0, 10);
		new MyDialog(getContext(), "提示", tv, new MyDialogListener() {
			@Override
			public void onClickListener() {
				String path = image.getLocalPath();
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					if (file.exists()) {
						// 删除本地图片
						file.delete();
					}
				}
				images.remove(image);
				notifyDataSetChanged();
			}
		}).show();
	}



}
