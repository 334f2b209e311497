/*
 * Shows a ranked list of customers with an amount. Each row has the customer name, getAmount and a
 * rank starting at 1, and the avatar image appears only on the first row. setData swaps in a new
 * list and appendData adds to the current one, and both notify the list view.
 */
package com.ixlevel.work.sjfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sjfx.domain.KehuChangJiaTouRuJineServerDataVo.KehuChangJiaJineVo;

import java.util.ArrayList;
import java.util.List;

public class KehuChangJiaTouRuJineAdapter extends BaseAdapter {

	private List<KehuChangJiaJineVo> list;
	private LayoutInflater inflater;
	private Context context;

	public KehuChangJiaTouRuJineAdapter(Context context,
			List<KehuChangJiaJineVo> list) {
		super();
		// A null list becomes an empty one. A non-null list is kept by reference, not copied.
		this.list = list == null ? new ArrayList<KehuChangJiaJineVo>() : list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return getDataItem(position);
	}

	public KehuChangJiaJineVo getDataItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KehuViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new KehuViewHolder();
			convertView = inflater.inflate(
					R.layout.data_analysis_kehu_changjia_touru_jine_item_layout,
					null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.pmMsgView = (TextView) convertView
					.findViewById(R.id.tv_pm_msg);
			viewHolder.mcView = (TextView) convertView.findViewById(R.id.tv_mc);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (KehuViewHolder) convertView.getTag();
		}
		KehuChangJiaJineVo vo = getDataItem(position);
		viewHolder.nameView.setText(vo.getCusName() + "");
		viewHolder.pmMsgView.setText(vo.getAmount() + "");
		// Java evaluates this left to right, so position + 1 is added as a number before the
		// string is joined. Position 0 therefore shows 1, not 01.
		viewHolder.mcView.setText(position + 1 + "");
		// Set both ways because rows are recycled.
		if (position == 0) {
			viewHolder.avatarView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.avatarView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setData(List<KehuChangJiaJineVo> list) {
		this.list = list == null ? new ArrayList<KehuChangJiaJineVo>() : list;
		notifyDataSetChanged();
	}

	public void appendData(List<KehuChangJiaJineVo> appendList) {
		// Null still triggers a notify. Otherwise rows are added to the list currently held, which
		// may be the caller's own list.
		if (appendList == null) {
			notifyDataSetChanged();
			return;
		}
		list.addAll(appendList);
		notifyDataSetChanged();
	}

	private static class KehuViewHolder {
		private TextView nameView;
		private TextView pmMsgView;
		private ImageView avatarView;
		private TextView mcView;
	}
}
