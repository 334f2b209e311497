/*
 * Lists type records as text for a spinner-style view, binding the closed view and the drop-down
 * rows through one createView with different layouts. Each layout must contain a TextView with the
 * id android.R.id.text1, which receives the item's name.
 */
package com.ixlevel.work.sjsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.sjsb.domain.SjsbTypeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <功能详细描述>适配器
 * 
 */
public class SjsbTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<SjsbTypeVo> types;
	private int resourceId;
	/**
	 * Stays 0 until setDropDownResourceId is called, so it must be set before getDropDownView has
	 * to inflate a new row.
	 */
	private int dropDownResourceId;

	public SjsbTypeAdapter(Context context, int resourceId, List<SjsbTypeVo> types) {
		if (types == null) {
			types = new ArrayList<SjsbTypeVo>();
		}
		this.types = types;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.resourceId = resourceId;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	public SjsbTypeVo getItemAt(int position) {
		return types.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDropDownResourceId(int dropDownResourceId) {
		this.dropDownResourceId = dropDownResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, resourceId);
	}
	/**
	 * The resourceId parameter shadows the field, so the same code serves both the main and the
	 * drop-down layout.
	 */
	private View createView(int position, View convertView, ViewGroup parent, int resourceId) {
		TextView nameText;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			nameText = (TextView) convertView.findViewById(android.R.id.text1);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.textView = nameText;
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			nameText = viewHolder.textView;
		}
		SjsbTypeVo item = types.get(position);
		// Padding of 20 pixels on each side is reapplied on every bind, so recycled views keep it
		// too.
		nameText.setPadding(20, 20, 20, 20);
		nameText.setText(item.getName());
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, dropDownResourceId);
	}

	private final class ViewHolder {
		public TextView textView;
	}

}
