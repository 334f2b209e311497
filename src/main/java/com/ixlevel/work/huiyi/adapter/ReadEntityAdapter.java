/*
 * Lists ReadEntity records, each as a row with name, time, position text, a rounded avatar and a
 * nested grid of attachment thumbnails. Row 0 also shows a header block whose text comes from
 * setHeaderText. Rows recycle through a ViewHolder kept as the view's tag. Each bind creates a new
 * AttachmentAdapter for the row's grid and loads the avatar through ImageLoader from the fixed
 * server prefix.
 */
package com.ixlevel.work.huiyi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.huiyi.domain.HuiYiResponse;
import com.ixlevel.work.huiyi.domain.HuiYiResponse.AttachmentsEntity;
import com.ixlevel.work.huiyi.domain.HuiYiResponse.ReadEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ReadEntityAdapter extends BaseAdapter {
	private Context context;
	private List<ReadEntity> entities;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	/**
	 * Empty until setHeaderText is called; it is shown only in row 0.
	 */
	private String headerText = "";

	@Override
	public Object getItem(int position) {
		return getEntityAt(position);
	}

	public ReadEntityAdapter(Context context, List<ReadEntity> entities) {
		// A null list becomes empty so getCount returns 0; a non-null list is held by reference.
		this.entities = entities == null ? new ArrayList<HuiYiResponse.ReadEntity>() : entities;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// Loading, empty and failed avatars all use the same default icon, and
		// RoundedBitmapDisplayer(50) rounds corners with a 50-pixel radius.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noteice_icon)
				.showImageForEmptyUri(R.drawable.noteice_icon).showImageOnFail(R.drawable.noteice_icon)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50))
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	@Override
	public int getCount() {
		return entities.size();
	}

	public ReadEntity getEntityAt(int position) {
		return entities.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.huiyi_item_show_layout, null);
			holder.topView = (RelativeLayout) convertView.findViewById(R.id.rl_top_view);
			holder.signerView = (TextView) convertView.findViewById(R.id.tv_qdry);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			// These three views are looked up inside contentLayout rather than across the whole
			// row.
			holder.timeView = (TextView) holder.contentLayout.findViewById(R.id.tv_jzsj);
			holder.imageGrid = (ExpandGridView) holder.contentLayout.findViewById(R.id.img_list_GV);
			holder.addressView = (TextView) holder.contentLayout.findViewById(R.id.tv_address);
			holder.lineView = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The header and divider are set on every bind, shown for row 0 and hidden otherwise,
		// because a recycled row-0 view can be reused at another position.
		if (position == 0) {
			holder.signerView.setText(headerText);
			holder.topView.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);
		} else {
			holder.topView.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);
		}

		ReadEntity item = getEntityAt(position);
		holder.nameView.setText(item.getName());
		holder.timeView.setText(item.getTime());
		holder.addressView.setText(item.getPosition());

		List<AttachmentsEntity> attachments = item.getAttachments();
		// A fresh adapter per bind replaces whatever the recycled grid showed; a null attachment
		// list gives an empty grid because AttachmentAdapter substitutes an empty list.
		AttachmentAdapter adapter = new AttachmentAdapter(context, attachments);
		holder.imageGrid.setAdapter(adapter);

		// 加载头像
		String head = item.getHead();
		// With no head path, any pending load on this recycled view is cancelled before the
		// default icon is set, so a late download from a previous row cannot replace it.
		if (!TextUtils.isEmpty(head)) {
			String path = "http://app-server.example:8090" + head;
			ImageLoader.getInstance().displayImage(path, holder.avatarView, displayOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);
			holder.avatarView.setImageResource(R.drawable.noteice_icon);
		}

		return convertView;
	}

	/**
	 * Only stores the text; it appears the next time row 0 is bound, since no refresh is requested
	 * here.
	 */
	public void setHeaderText(String text) {
		headerText = text;
	}

	public void setEntities(List<ReadEntity> newItems) {
		// Null clears the held list in place, leaving 0 rows; a non-null list replaces it by
		// reference, and the list then redraws.
		if (newItems == null) {
			entities.clear();
		} else {
			entities = newItems;
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		ImageView avatarView;
		TextView nameView, timeView, addressView, signerView;
		LinearLayout contentLayout;
		View lineView;
		ExpandGridView imageGrid;
		RelativeLayout topView;
	}

}
