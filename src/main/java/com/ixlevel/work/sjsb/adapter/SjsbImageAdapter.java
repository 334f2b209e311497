/*
 * Backs an image grid: in edit mode it shows the images plus a trailing add tile, and in read-only
 * mode just the images. Each image is drawn from its cached thumbnail bitmap, from its local file
 * through ImageLoader, or from a server thumbnail path. Tapping an image opens ImageDetailActivity
 * with the paths of all images, and the delete button opens a confirm dialog. When the context is
 * an SjsbAddActivity, the add tile calls its takePhoto and a confirmed delete calls its
 * removeImage, so the activity hears of each change made here.
 */
package com.ixlevel.work.sjsb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.sjsb.SjsbAddActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SjsbImageAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Set only when the context passed in is an SjsbAddActivity; otherwise it stays null.
	 */
	private SjsbAddActivity activity;

	private LayoutInflater inflater;

	private List<ImageVo> images;
	private boolean readOnly = false;

	public SjsbImageAdapter(Context context, List<ImageVo> images, boolean readOnly) {

		if (images == null) {
			images = new ArrayList<ImageVo>();
		}
		this.images = images;
		this.readOnly = readOnly;
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (context instanceof SjsbAddActivity) {
			activity = (SjsbAddActivity) context;
		}
	}

	/**
	 * Replaces the backing list by reference and redraws all rows.
	 */
	public void setImages(List<ImageVo> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (readOnly) {
			return images.size();
		} else {
			// The extra slot is the add tile: with 3 images, positions 0 to 2 are images and
			// position 3 is the add tile.
			return images.size() + 1;
		}
	}

	/**
	 * 获取指定位置的图片
	 * 
	 * @param position
	 * @return
	 */
	public ImageVo getImage(int position) {
		if (readOnly) {
			return images.get(position);
		} else {
			// The add-tile position returns an empty ImageVo instead of reading past the end of
			// the list.
			if (position == images.size()) {
				return new ImageVo();
			}
			return images.get(position);
		}
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the row whose position equals the parent's current child count is bound with data;
		// any other call just inflates a bare layout and logs a message.
		int count = parent.getChildCount();
		if (position == count) {
			ViewHolder holder;
			// A view without a tag has no holder yet, so it is rebuilt rather than cast.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.imageview_layout, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// In edit mode the last position is the add tile: it clears the frame background and
			// any recycled bitmap, shows the camera drawable, hides delete and routes taps to
			// takePhoto.
			if (!readOnly && position == images.size()) {
				((RelativeLayout) holder.imageView.getParent()).setBackgroundResource(0);
				holder.imageView.setImageBitmap(null);
				holder.imageView.setBackgroundResource(R.drawable.take_photo_1);
				holder.imageView.setOnClickListener(addClickListener);
				holder.deleteButton.setVisibility(View.GONE);
			} else {
				ImageVo imageVo = getImage(position);
				if (imageVo != null) {
					String path = imageVo.getLocalPath();
					File file = null;
					if (!TextUtils.isEmpty(path)) {
						file = new File(path);
					}
					if (file != null && file.exists()) {
						if (imageVo.getSltBitmap() != null) {
							holder.imageView.setImageBitmap(imageVo.getSltBitmap());

						} else {
							ImageLoader.getInstance().displayImage("file:///" + imageVo.getLocalPath(), holder.imageView, displayOptions);
						}
						holder.imageView.setOnClickListener(new ImageClickListener(position, true));
					} else if (!TextUtils.isEmpty(imageVo.getSlt())) {
						// Without a local file, the thumbnail path is appended to the server base,
						// and a tap opens the viewer in remote mode.
						String ipaddress = "http://server.example:8090";
						String sltPath = ipaddress + imageVo.getSlt();
						ImageLoader.getInstance().displayImage(sltPath, holder.imageView, displayOptions);
						holder.imageView.setOnClickListener(new ImageClickListener(position, false));
					}
				}
				if (readOnly) {
					holder.deleteButton.setVisibility(View.GONE);
				} else {
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
				// The delete listener holds the ImageVo itself rather than the position, so it
				// still targets the right item after the list shifts.
				holder.deleteButton.setOnClickListener(new DeleteClickListener(imageVo));
			}
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.imageview_layout, null);
			}
			LogUtils.logErrorMessage("TaskNoteiceImgAdapter", "这是计算高度");
		}

		return convertView;
	}

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			activity.takePhoto();
		}
	};
	/**
	 * Shared by every row: loading and empty-URI placeholders, a failure image, memory and disk
	 * caching, EXIF rotation, exact scaling and RGB_565, which uses two bytes per pixel instead of
	 * four for ARGB_8888.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading)
			.showImageForEmptyUri(R.drawable.url_image_loading).showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

	private static class ViewHolder {
		ImageView imageView;
		ImageButton deleteButton;
	}

	private class ImageClickListener implements View.OnClickListener {
		private int position;
		private boolean isLocal = false;

		public ImageClickListener(int position, boolean isLocal) {
			this.position = position;
			this.isLocal = isLocal;
		}

		@Override
		public void onClick(View v) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			// The list has one entry per image, using local paths or server image paths as chosen
			// for the tapped row, and the row's position travels with it as extra_image.
			for (ImageVo imageVo : images) {
				if (isLocal) {
					imageUrls.add(imageVo.getLocalPath());
				} else {
					imageUrls.add(imageVo.getImgPath());
				}
			}
			Intent intent = new Intent(context, ImageDetailActivity.class).putStringArrayListExtra("imgs", imageUrls).putExtra("isLocal", isLocal)
					.putExtra("extra_image", position);
			context.startActivity(intent);
		}
	}

	private class DeleteClickListener implements View.OnClickListener {

		private ImageVo imageVo;

		public DeleteClickListener(ImageVo imageVo) {
			this.imageVo = imageVo;

		}

		@Override
		public void onClick(View v) {
			confirmDelete(imageVo);

		}

	};

	/**
	 * 
	 * <功能详细描述>确认窗口
	 * 
	 * @param imageVo
	 */
	private void confirmDelete(final ImageVo imageVo) {
		TextView contentView = new TextView(context);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.setText("确定删除吗？");
		contentView.setTextSize(18);
		contentView.setPadding(0, 0, 0, 10);
		MyDialog dialog = new MyDialog(context, "提示", contentView, new MyDialog.MyDialogListener() {
			@Override
			public void onClickListener() {

				// The local file is deleted from disk before the item leaves the list; an empty
				// path skips this step.
				String path = imageVo.getLocalPath();
				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}

				// Removal is by object, matched with equals, not by index.
				images.remove(imageVo);
				notifyDataSetChanged();
				if (activity != null) {
					activity.removeImage(imageVo);
				}
			}
		});
		dialog.show();
	};

}
