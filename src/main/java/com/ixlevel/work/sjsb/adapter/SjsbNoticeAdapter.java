/*
 * Lists notice records, each row showing its subject, time and sender avatar. getView recycles
 * rows through a ViewHolder and loads the avatar with ImageLoader, using rounded display options
 * built once in the constructor.
 */
package com.ixlevel.work.sjsb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sjsb.domain.SjsbVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SjsbNoticeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<SjsbVo> items;

	public SjsbNoticeAdapter(Context context, List<SjsbVo> items) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (items == null) {
			items = new ArrayList<SjsbVo>();
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		// One placeholder covers loading, an empty URI and failure; RoundedBitmapDisplayer(50)
		// rounds the corners with radius 50, and RGB_565 with EXACTLY scaling keeps the bitmaps
		// small.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.notice_avatar).showImageForEmptyUri(R.drawable.notice_avatar)
				.showImageOnFail(R.drawable.notice_avatar).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50)).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public SjsbVo getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private DisplayImageOptions displayOptions;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.noteice_item_layout, null);
			holder.subjectText = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.timeText = (TextView) convertView.findViewById(R.id.date_tv);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SjsbVo item = getItemAt(position);
		// Appending an empty string turns the value into text, so a null subject or time shows as
		// "null".
		holder.subjectText.setText(item.getSubject() + "");
		holder.timeText.setText(item.getTime() + "");

		String sendHead = item.getSenderHead();
		String ipaddress = "http://server.example:8090";

		if (!TextUtils.isEmpty(sendHead)) {
			// The sender head path is appended to the server base to form the avatar URL.
			String headUrl = ipaddress + sendHead;
			ImageLoader.getInstance().displayImage(headUrl, holder.avatarView, displayOptions);
		} else {
			// A null URI is still passed, so the loader shows the empty-URI placeholder and a
			// recycled row does not keep the previous sender's avatar.
			ImageLoader.getInstance().displayImage(null, holder.avatarView, displayOptions);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView subjectText;
		TextView timeText;
		ImageView avatarView;
	}

}
