/*
 * A spinner adapter that shows each FenJiuKhdaVo by its name, in the TextView with id
 * android.R.id.text1. getView and getDropDownView share buildView and differ only in the layout
 * inflated: resource for the closed spinner and dropDownResource for the open list.
 */
package com.ixlevel.work.sjfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.ArrayList;
import java.util.List;

public class FenJiuKhdaSpinnerAdapter extends BaseAdapter {

	private List<FenJiuKhdaVo> items;
	private LayoutInflater inflater;
	/**
	 * dropDownResource stays 0 until setDropDownResource is called, so it must be set before the
	 * spinner opens. Both layouts need a TextView with id android.R.id.text1.
	 */
	private int dropDownResource, resource;
	private Context context;

	public FenJiuKhdaSpinnerAdapter(Context context, int resource,
			List<FenJiuKhdaVo> items) {
		super();
		this.items = items == null ? new ArrayList<FenJiuKhdaVo>() : items;
		this.context = context;
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setDropDownResource(int dropDownResource) {
		this.dropDownResource = dropDownResource;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDataItem(position);
	}

	public FenJiuKhdaVo getDataItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent, dropDownResource);
	}

	private View buildView(int position, View convertView, ViewGroup parent,
			int resource) {
		TextView textView = null;
		// The TextView is stored in a holder in the view's tag, so reused views skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			textView = (TextView) convertView.findViewById(android.R.id.text1);
			SpinnerViewHolder holder = new SpinnerViewHolder();
			holder.textView = textView;
			convertView.setTag(holder);
		} else {
			SpinnerViewHolder holder = (SpinnerViewHolder) convertView
					.getTag();
			textView = holder.textView;
		}
		FenJiuKhdaVo item = items.get(position);
		// Adds 20 pixels of padding on every side, reapplied on each bind.
		textView.setPadding(20, 20, 20, 20);
		textView.setText(item.getName());
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent, resource);
	}

	private final class SpinnerViewHolder {
		public TextView textView;
	}
}
