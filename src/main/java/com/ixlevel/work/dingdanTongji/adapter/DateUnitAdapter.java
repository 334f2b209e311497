/*
 * Adapter for a fixed three-entry list of date units: year, month and day. Main rows and drop-down
 * rows share bindView and differ only in the layout resource they inflate.
 */
package com.ixlevel.work.dingdanTongji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 年、月、日 选择列表的适配器
 */
public class DateUnitAdapter extends BaseAdapter {
	private List<String> units = null;
	private Context context;
	private int resId;
	/**
	 * Stays 0 until setDropDownResource is called; getDropDownView inflates whatever value it
	 * holds.
	 */
	private int dropDownResId;
	private LayoutInflater inflater;

	public DateUnitAdapter(Context context, int resId) {
		this.context = context;
		this.resId = resId;
		units = new ArrayList<String>();
		units.add("年");
		units.add("月");
		units.add("日");
		inflater = LayoutInflater.from(getContext());
	}

	public Context getContext() {
		return context;
	}

	public void setDropDownResource(int dropDownResId) {
		this.dropDownResId = dropDownResId;
	}

	public int getCount() {
		return units.size();
	}

	public String getUnit(int index) {
		return units.get(index);
	}

	@Override
	public Object getItem(int position) {
		return getUnit(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell the units apart; use the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, resId);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, dropDownResId);
	}

	private View bindView(int position, View convertView, ViewGroup parent,
			int resId) {
		TextView textView = null;
		if (convertView == null) {
			// The layout must contain a TextView with id android.R.id.text1, which the holder
			// caches for reuse.
			convertView = inflater.inflate(resId, null);
			textView = (TextView) convertView.findViewById(android.R.id.text1);
			ViewHolder holder = new ViewHolder();
			holder.textView = textView;
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			textView = holder.textView;
		}

		String item = units.get(position);
		// Padding of 20 pixels on each side is set on every bind, so recycled views get it too.
		textView.setPadding(20, 20, 20, 20);
		textView.setText(item);

		return convertView;
	}

	private final class ViewHolder {
		public TextView textView;
	}

}
