/*
 * Binds a list of HuiYiVo records to text rows showing title, time, content and publisher. Rows
 * are recycled through a ViewHolder stored as the view's tag. addItems appends to the list and
 * setItems replaces or clears it; both call notifyDataSetChanged so the list redraws.
 */
package com.ixlevel.work.huiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.huiyi.domain.HuiYiServerVo.HuiYiVo;

import java.util.ArrayList;
import java.util.List;

public class HuiYiAdapter extends BaseAdapter {
	private Context context;
	private List<HuiYiVo> items;
	private LayoutInflater inflater;
	/**
	 * When false, every row shows the fixed text "我" in the name view instead of the record's
	 * publisher.
	 */
	private boolean showPublisher = true;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public HuiYiAdapter(Context context, List<HuiYiVo> actibities, boolean showPublisher) {
		this.context = context;
		// The given list is held by reference, so addItems also grows the caller's list.
		this.items = actibities == null ? new ArrayList<HuiYiVo>() : actibities;
		this.inflater = LayoutInflater.from(context);
		this.showPublisher = showPublisher;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public HuiYiVo getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Child views are looked up only for a fresh inflation; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.noteice_item_layout, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_connect);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_connect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HuiYiVo item = getItemAt(position);
		holder.titleView.setText(item.title);
		// The state view is hidden on every bind, so its layout slot is never shown in this list.
		holder.stateView.setVisibility(View.GONE);
		holder.dateView.setText(item.time);
		// Turns each two-character sequence of a backslash followed by n in the stored content
		// into a real line break, so stored text a\nb shows a and b on two lines.
		holder.contentView.setText(item.content.replace("\\n", "\n"));
		holder.nameView.setText(item.publisher);
		// This runs after the publisher is set, so it overrides the name for every row when
		// showPublisher is false.
		if (!showPublisher) {
			holder.nameView.setText("我");
		}

		return convertView;
	}

	private class ViewHolder {
		TextView titleView, stateView, contentView, dateView, nameView;
	}

	public void addItems(List<HuiYiVo> newItems) {
		this.items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void setItems(List<HuiYiVo> newItems) {
		// Null empties the current list in place instead of dropping it, so getCount becomes 0; a
		// non-null list is then held directly.
		if (newItems == null) {
			items.clear();
		} else {
			items = newItems;
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
