/*
 * Supplies a fixed list of strings to a spinner-style view, using one layout resource for the
 * closed item and another for the drop-down rows. The strings come either from the
 * item_kehu_level_arrays resource or from the caller, and indexOfItem maps a stored text back to
 * its position for preselection.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class KhbfLevelAdapter extends BaseAdapter {

	private Context context;
	private int itemResId;
	/**
	 * Starts at 0, so setDropDownResId must be called before getDropDownView inflates a drop-down
	 * row.
	 */
	private int dropDownResId;

	private LayoutInflater inflater;
	private String[] items;

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	public KhbfLevelAdapter(Context context, int itemResId) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.itemResId = itemResId;

		Resources rs = context.getResources();

		this.items = rs.getStringArray(R.array.item_kehu_level_arrays);
	}

	/**
	 * The caller's array is kept by reference, so later changes to it show up on the next bind.
	 */
	public KhbfLevelAdapter(Context context, int itemResId, String[] items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.itemResId = itemResId;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	public String getItemText(int position) {
		return items[position];
	}

	public void setDropDownResId(int dropDownResId) {
		this.dropDownResId = dropDownResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent, itemResId);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent, dropDownResId);
	}

	/**
	 * Both layouts must contain a TextView with id android.R.id.text1. The holder is attached once
	 * and ellipsizing is turned off so long texts wrap, while the 20-pixel padding on each side is
	 * set again on every bind.
	 */
	private View getItemView(int position, View convertView, ViewGroup parent, int resId) {
		TextView textView = null;
		if (convertView == null) {
			convertView = inflater.inflate(resId, null);
			textView = (TextView) convertView.findViewById(android.R.id.text1);

			LevelViewHolder holder = new LevelViewHolder();
			holder.textView = textView;
			textView.setEllipsize(null);

			convertView.setTag(holder);
		} else {
			LevelViewHolder holder = (LevelViewHolder) convertView.getTag();
			textView = holder.textView;
		}

		String text = items[position];
		textView.setPadding(20, 20, 20, 20);
		textView.setText(text);
		return convertView;
	}

	// Returns the index of the given text, or 0 when it is empty or not found
	public int indexOfItem(String text) {
		// With the items A, B and C, the text "B" gives 1 while "D" gives 0, the same as A, so a
		// miss cannot be told apart from the first item.
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if (item.equals(text)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final class LevelViewHolder {
		public TextView textView;
	}
}
