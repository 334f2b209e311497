/*
 * Feeds a grid of server-hosted attachment thumbnails and opens a full-size viewer when a cell is
 * tapped. The constructor fixes the attachment list and one set of image-loading options shared by
 * all cells. getView builds each cell, loads the thumbnail URL through the global ImageLoader and
 * attaches an ImageClickListener. When tapped, that listener gathers every attachment's full path
 * and starts ImageDetailActivity at the tapped index.
 */
package com.ixlevel.work.huiyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.huiyi.domain.HuiYiResponse;
import com.ixlevel.work.huiyi.domain.HuiYiResponse.AttachmentsEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {

	private Context context;
	private List<AttachmentsEntity> attachments;
	private LayoutInflater inflater;
	protected DisplayImageOptions displayOptions;

	@Override
	public Object getItem(int position) {
		return getAttachmentAt(position);
	}

	public AttachmentAdapter(Context context, List<AttachmentsEntity> attachments) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
		// list is kept by reference, not copied.
		this.attachments = attachments == null ? new ArrayList<HuiYiResponse.AttachmentsEntity>() : attachments;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// The loading drawable doubles as the empty-URI image, and RGB_565 decodes at two bytes
		// per pixel to keep thumbnails small in memory.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading)
				.showImageForEmptyUri(R.drawable.url_image_loading).showImageOnFail(R.drawable.url_image_failed)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return attachments.size();
	}

	public AttachmentsEntity getAttachmentAt(int position) {
		return attachments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new cell is inflated on every call and convertView is not reused, so the holder lives
		// only for this call. The delete button from the shared layout is hidden because
		// attachments here can only be viewed.
		convertView = inflater.inflate(R.layout.imageview_layout, null);
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);
		holder.deleteButton.setVisibility(View.GONE);
		/* 缩略图路径接口 */
		String path = "http://app-server.example:8090" + getAttachmentAt(position).getThumb();
		holder.imageView.setTag(path);
		ImageLoader.getInstance().displayImage(path, holder.imageView, displayOptions);

		// isLocal is always false here, so the viewer treats every path as remote.
		holder.imageView.setOnClickListener(new ImageClickListener(position, false));

		return convertView;
	}

	protected class ImageClickListener implements View.OnClickListener {
		private int position;
		private boolean isLocal = false;

		public ImageClickListener(int position, boolean isLocal) {
			this.position = position;
			this.isLocal = isLocal;
		}

		@Override
		public void onClick(View v) {
			// The viewer gets getPath() of every attachment rather than the thumbnail, in list
			// order, so "extra_image" indexes the same order the grid shows.
			ArrayList<String> list = new ArrayList<String>();
			for (AttachmentsEntity imageVo : attachments) {
				list.add(imageVo.getPath());
			}
			context.startActivity(new Intent(context, ImageDetailActivity.class).putStringArrayListExtra("imgs", list)
					.putExtra("isLocal", isLocal).putExtra("extra_image", position));
		}

	}

	public static class ViewHolder {
		public ImageView imageView;
		public ImageButton deleteButton;
	}

}
