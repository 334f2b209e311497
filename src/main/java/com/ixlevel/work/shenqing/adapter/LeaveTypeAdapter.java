/*
 * Supplies leave types from the string array item_qing_jia_type_arrays to a spinner-style widget.
 * getView and getDropDownView both go through createView, which shows the type string in the
 * layout's text1 view. The dropdown layout starts equal to the main layout and can be changed with
 * setDropDownLayout. getPosition finds a type's index for preselection.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class LeaveTypeAdapter extends BaseAdapter {
	private Context context;
	private int layoutRes;
	private int dropDownLayoutRes;
	private LayoutInflater inflater;
	/**
	 * Loaded once in the constructor from resources. Its length fixes getCount, and positions
	 * index into it directly.
	 */
	private String[] types;// 类型

	@Override
	public Object getItem(int position) {
		return getVo(position);
	}

	public LeaveTypeAdapter(Context context, int layoutRes) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.layoutRes = layoutRes;
		// Makes the open list use the same layout as the closed item by default.
		this.dropDownLayoutRes = layoutRes;

		types = context.getResources().getStringArray(
				R.array.item_qing_jia_type_arrays);
	}

	public int getCount() {
		return types.length;
	}

	public String getVo(int position) {
		return types[position];
	}

	/**
	 * 修改选择时显示的样式
	 * 
	 * @param layoutRes
	 */
	public void setDropDownLayout(int layoutRes) {
		this.dropDownLayoutRes = layoutRes;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, layoutRes);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, dropDownLayoutRes);
	}

	private View createView(int position, View convertView, ViewGroup parent,
			int layoutRes) {
		TextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
			textView = (TextView) convertView.findViewById(android.R.id.text1);
			ViewHolder holder = new ViewHolder();
			holder.textView = textView;
			// Turns off ellipsizing once for each inflated view; recycled views keep the setting.
			textView.setEllipsize(null);
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			textView = holder.textView;
		}
		String typeStr = types[position];
		textView.setPadding(20, 20, 20, 20);
		textView.setText(typeStr);
		return convertView;
	}


	private final class ViewHolder {
		public TextView textView;
	}

	/**
	 * 获取在数组中的位置
	 * @param type
	 * @return
	 */
	public int getPosition(String type){
		for (int i = 0; i < types.length; i++) {
			if(types[i].equals(type)){
				return i;
			}
		}
		return -1;
	}
	
	public long getItemId(int position) {
		return position;
	}
}
