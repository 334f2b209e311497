/*
 * ArrayAdapter whose row layout and binding come from the caller, used by ChatActivity and
 * GroupsActivity.
 */
package com.ixlevel.im.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * 一行一项的列表适配器：行用 layout 布局，bind 把这一项填进行里
 */
class RowAdapter<T> extends ArrayAdapter<T> {
	private final int layout;
	private final BiConsumer<View, T> bind;

	RowAdapter(Context context, int layout, List<T> items, BiConsumer<View, T> bind) {
		super(context, 0, items);
		this.layout = layout;
		this.bind = bind;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), layout, null);
		}
		// bind runs for every row, including recycled ones, so it must set every view it touches
		// or old values remain.
		bind.accept(convertView, getItem(position));
		return convertView;
	}
}
