/*
 * Spinner adapter over DuiTouType items that shows a 请选择 placeholder with an empty id at position
 * 0, and getPositionById maps ids back to positions. The collapsed view and the drop-down rows
 * share createView and differ only in layout resource.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.khbf.domain.DuiTouType;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通的用于Spinner的适配器
 * 
 */
public class DuiTouTypeAdapter extends BaseAdapter {

	private List<DuiTouType> items;
	private Context context;
	private LayoutInflater inflater;
	private int itemResId;
	private int dropDownResId;

	public DuiTouTypeAdapter(Context context, int layout,
			List<DuiTouType> items) {
		// The placeholder is inserted into the caller's list itself, so passing the same list to a
		// second adapter adds a second placeholder.
		if (items == null)
			items = new ArrayList<DuiTouType>();
		DuiTouType dt = new DuiTouType();
		dt.setName("请选择");
		dt.setId("");
		items.add(0, dt);// 首项为请选择
		this.items = items;
		this.context = context;
		this.itemResId = layout;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public DuiTouType getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, itemResId);
	}

	/**
	 * dropDownResId stays 0 until this is called, so set it before the drop-down opens; both
	 * layouts need an android.R.id.text1 TextView.
	 */
	public void setDropDownResId(int dropDownResId) {
		this.dropDownResId = dropDownResId;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, dropDownResId);
	}

	private View createView(int position, View convertView, ViewGroup parent,
			int resId) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resId, null);
			holder = new ViewHolder();
			TextView label = (TextView) convertView
					.findViewById(android.R.id.text1);

			holder.label = label;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DuiTouType type = items.get(position);
		TextView label = holder.label;
		label.setPadding(20, 20, 20, 20);
		label.setText(type.getName());// 设置文本
		return convertView;

	}

	private static class ViewHolder {
		TextView label;
	}

	/**
	 * Empty ids and ids not in the list both give 0, the placeholder, so an unknown id resets the
	 * selection instead of failing.
	 */
	public int getPositionById(String id) {
		if (TextUtils.isEmpty(id))
			return 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId().equals(id)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
}
