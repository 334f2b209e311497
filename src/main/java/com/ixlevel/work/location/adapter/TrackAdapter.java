/*
 * Lists track points as rows of time, stay duration and address, with the address colored by point
 * type. Rows are reused through a tag-stored holder. setTracks swaps in a new list and redraws. A
 * null list becomes an empty one both in the constructor and in setTracks.
 */
package com.ixlevel.work.location.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.location.domain.TrackLocationZwwzVo;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TrackLocationZwwzVo> tracks;

	public TrackAdapter(Context context, List<TrackLocationZwwzVo> track) {
		this.tracks = track == null ? new ArrayList<TrackLocationZwwzVo>() : track;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	public TrackLocationZwwzVo getTrack(int position) {
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果缓存myview为空
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取布局文件
			convertView = inflater.inflate(R.layout.location_zwwz_item_layout,
					null);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.stayText= (TextView) convertView
					.findViewById(R.id.tv_start_time);
			// Made visible once when the row is created; nothing hides it later, so reused rows
			// stay visible.
			holder.stayText.setVisibility(View.VISIBLE);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.address_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TrackLocationZwwzVo track = getTrack(position);
		// Concatenating with an empty string shows a null time as the text "null" instead of
		// throwing.
		holder.timeText.setText(""+track.getTime());
		// Null or empty stay durations clear the text, which also wipes a value left on a reused
		// row; otherwise the value is shown after the 停留 prefix.
		if (TextUtils.isEmpty(track.getStayDue()))
			holder.stayText.setText("");
		else
			holder.stayText.setText("停留"+track.getStayDue());
		// Type 0 gives black address text and any other type red; both branches set a color, so
		// reused rows don't keep the old one.
		if (track.getType()==0)
			holder.addressText.setTextColor(context.getResources().getColor(R.color.black));
		else
			holder.addressText.setTextColor(context.getResources().getColor(R.color.red));
		// A null address shows as "null", as with the time above.
		holder.addressText.setText(""+track.getAddress());
		return convertView;
	}

	private static class ViewHolder {
		TextView timeText;
		TextView stayText;
		TextView addressText;
	}

	/**
	 * Keeps the given list itself, and the redraw makes the list view read it at once.
	 */
	public void setTracks(List<TrackLocationZwwzVo> tracks) {
		this.tracks = tracks == null ? new ArrayList<TrackLocationZwwzVo>() : tracks;
		notifyDataSetChanged();
	}
}
