/*
 * A spinner adapter that labels each ProductVo with its name, adding the description and spec in
 * parentheses when either is present. The label goes in the TextView with id android.R.id.text1.
 * getView and getDropDownView both go through buildView, using resource and dropDownResource
 * respectively.
 */
package com.ixlevel.work.sjfx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class ProductSpinnerAdapter extends BaseAdapter {

	private List<ProductVo> items;
	private LayoutInflater inflater;
	/**
	 * dropDownResource is 0 until setDropDownResource is called, so it must be set before the
	 * drop-down opens. Both layouts need a TextView with id android.R.id.text1.
	 */
	private int dropDownResource, resource;
	private Context context;

	public ProductSpinnerAdapter(Context context, List<ProductVo> items,
			int resource) {
		super();
		this.items = items == null ? new ArrayList<ProductVo>() : items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.resource = resource;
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ProductVo getDataItem(int position) {
		return items.get(position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent, dropDownResource);
	}

	private View buildView(int position, View convertView, ViewGroup parent,
			int resource) {
		TextView textView = null;
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			textView = (TextView) convertView.findViewById(android.R.id.text1);
			ProductSpinnerViewHolder holder = new ProductSpinnerViewHolder();
			holder.textView = textView;
			convertView.setTag(holder);
		} else {
			ProductSpinnerViewHolder holder = (ProductSpinnerViewHolder) convertView
					.getTag();
			textView = holder.textView;
		}
		ProductVo item = items.get(position);
		// 20 pixels of padding on each side, reapplied on every bind.
		textView.setPadding(20, 20, 20, 20);
		StringBuilder builder = new StringBuilder();
		// TextUtils.isEmpty is true for null or a length of 0. The brackets are left out only when
		// both values are empty. If just one is present, the other still fills its slot:
		// description Gift with an empty spec gives Name(Gift/), and a null spec appends the text
		// null.
		if (TextUtils.isEmpty(item.getSpec())
				&& TextUtils.isEmpty(item.getDescription())) {
			builder.append(item.getProductName());
		} else {
			builder.append(item.getProductName());
			builder.append('(');
			builder.append(item.getDescription());
			builder.append('/');
			builder.append(item.getSpec());
			builder.append(')');
		}
		textView.setText(builder.toString());
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent, resource);
	}

	private static class ProductSpinnerViewHolder {
		TextView textView;
	}
}
