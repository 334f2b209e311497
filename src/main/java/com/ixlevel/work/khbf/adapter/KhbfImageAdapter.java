/*
 * Shows a grid of photo thumbnails, either read-only or editable. In edit mode getCount reports
 * one slot beyond the images, and getView draws that slot as an add-photo button whose click calls
 * initComponents on the hosting KhbfAddActivitya. Image rows show a local file when it exists, and
 * otherwise a server thumbnail, through the shared ImageLoader with imageOptions. Deleting asks
 * for confirmation, then removes the local file and the list entry, refreshes the grid and
 * rewrites the stored path list through KhbfConfigUtils.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.ixlevel.work.khbf.KhbfAddActivitya;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

public class KhbfImageAdapter extends ImageGridAdapter {

	/**
	 * Set once in the constructor; when true the grid falls back to the base adapter's views, with
	 * no add slot and no delete buttons.
	 */
	private boolean readOnly = false;
	/**
	 * Stays null when the adapter is built with any other Context, so the add slot then does
	 * nothing when clicked.
	 */
	private KhbfAddActivitya addActivity;
	/**
	 * The loading and empty-URI cases show the loading drawable and failures show the failed
	 * drawable; images are cached in memory and on disk, decoded as RGB_565 and scaled exactly to
	 * the view.
	 */
	private DisplayImageOptions imageOptions;
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (addActivity != null) {
				addActivity.initComponents();
			}
		}
	};

	@Override
	public Object getItem(int position) {
		return getImageAt(position);
	}
	public KhbfImageAdapter(Context context, List<ImageVo> data, boolean readOnly) {
		super(context, data);
		this.readOnly = readOnly;
		if (context instanceof KhbfAddActivitya) {
			addActivity = (KhbfAddActivitya) context;
		}
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading).showImageForEmptyUri(R.drawable.url_image_loading).showImageOnFail(R.drawable.url_image_failed)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// In edit mode one extra slot holds the add-photo button
	@Override
	public int getCount() {
		if (readOnly)
			return super.getCount();
		return super.getCount() + 1;
	}

	@Override
	public ImageVo getImageAt(int position) {
		if (readOnly)
			return super.getImageAt(position);
		// A position equal to getCount() yields a new empty ImageVo instead of a list lookup; any
		// other position goes to the base list.
		if (position == getCount()) return new ImageVo();
		return super.getImageAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (readOnly)
			return super.getView(position, convertView, parent);
		// A row is bound only when the requested position equals the number of children the parent
		// already holds; for any other position the recycled view, or a freshly inflated empty
		// layout, is returned unbound.
		int childs = parent.getChildCount();
		if (position == childs) {
			ImageHolder holder = null;
			// A recycled view that carries no holder tag is treated like a new one and inflated
			// again.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ImageHolder();
				convertView = inflater.inflate(R.layout.imageview_layout, null);

				holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.imageView);
				holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);

				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}
			// Positions below items.size() are images; the slot at items.size(), one past the last
			// image, becomes the add button in the else branch.
			if (readOnly || position != items.size() || holder == null) {
				ImageVo vo = getImageAt(position);
				File file = null;
				if (vo != null) {
					String path = vo.getLocalPath();
					if (!TextUtils.isEmpty(path)) {
						file = new File(path);
					}
					// A local file wins over the server thumbnail: its cached bitmap is used when
					// present, otherwise the file is loaded as a file URI. The click listener gets
					// true for local images and false for remote ones.
					if (file != null && file.exists()) {
						if (vo.getSltBitmap() != null) {
							holder.imageView.setImageBitmap(vo.getSltBitmap());
						} else {
							ImageLoader.getInstance().displayImage("file:///" + vo.getLocalPath(), holder.imageView, imageOptions);
						}
						holder.imageView.setOnClickListener(new ImageClickListener(position, true));
					} else if (!TextUtils.isEmpty(vo.getSlt())) {
						// The thumbnail path is appended to a fixed server prefix, and the full
						// URL is stored as the view's tag before loading.
						String imgUrl = "http://server.example:8090" + vo.getSlt();
						holder.imageView.setTag(imgUrl);
						ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, imageOptions);
						holder.imageView.setOnClickListener(new ImageClickListener(position, false));
					}
				}
				if (readOnly) {
					holder.deleteButton.setVisibility(View.GONE);
				} else {
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
				// The listener keeps this row's ImageVo, so deletion removes the entry by object
				// rather than by position.
				holder.deleteButton.setOnClickListener(new DeleteClickListener(vo));

			} else {
				// The add slot clears any bitmap and parent background left by a recycled image
				// row before it shows the camera drawable.
				holder.imageView.setImageBitmap(null);
				((RelativeLayout) holder.imageView.getParent()).setBackgroundResource(0);
				holder.imageView.setBackgroundResource(R.drawable.take_photo_1);
				holder.imageView.setOnClickListener(addClickListener);
				holder.deleteButton.setVisibility(View.GONE);
			}
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.imageview_layout, null);
			}
		}
		return convertView;
	}

	/**
	 * Builds an 18sp message view and shows it in MyDialog; nothing is removed unless the confirm
	 * callback runs.
	 */
	private void confirmDelete(final ImageVo imageVo) {
		TextView view = new TextView(getContext());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setText("确定删除吗？");
		view.setTextSize(18);
		view.setPadding(0, 0, 0, 10);

		new MyDialog(getContext(), "提示", view, new MyDialog.MyDialogListener() {
			@Override
			public void onClickListener() {
				// The file is deleted only when the path is non-empty and exists; images with no
				// local path just leave the list.
				String path = imageVo.getLocalPath();
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}

				// The entry is removed before saveImagePaths runs, so the stored list no longer
				// holds its path.
				items.remove(imageVo);
				notifyDataSetChanged();
				saveImagePaths();
			}
		}).show();
	}

	// Stores the local paths of the remaining images as a comma-separated list
	private void saveImagePaths() {
		// Nothing is written when there is no item list; an empty list stores an empty string.
		if (items == null) return;
		// For the paths a, an empty path and b, the loop builds "a,b," and the trailing comma is
		// then dropped, giving "a,b".
		StringBuilder sb = new StringBuilder();
		for (ImageVo vo : items) {
			String localPath = vo.getLocalPath();
			if (!TextUtils.isEmpty(localPath)) {
				sb.append(localPath);
				sb.append(',');
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		KhbfConfigUtils.setImgContent(getContext(), sb.toString());
	}

	/**
	 * Holds the ImageVo of one row and routes that row's delete button to the confirmation dialog.
	 */
	private class DeleteClickListener implements View.OnClickListener {

		private ImageVo imageVo;

		public DeleteClickListener(ImageVo imageVo) {
			this.imageVo = imageVo;
		}

		@Override
		public void onClick(View v) {
			confirmDelete(imageVo);
		}
	}
}
