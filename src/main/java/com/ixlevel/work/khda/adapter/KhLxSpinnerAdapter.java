/*
 * Backs a spinner of KhLxVo types, showing each item's text field through one bindView shared by
 * the closed view and the drop-down, each with its own layout. It inserts no placeholder row, so
 * positionOfId's fallback of 0 points at the first real type.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.khda.domain.KhLxVo;

import java.util.ArrayList;
import java.util.List;

public class KhLxSpinnerAdapter extends BaseAdapter {
	private List<KhLxVo> items;
	private LayoutInflater inflater;
	private int layoutRes;
	private int dropDownLayoutRes;
	public KhLxSpinnerAdapter(Context context, int layoutRes, List<KhLxVo> items) {
		
		// A given list is kept by reference; a null one becomes empty.
		this.items = items == null ? new ArrayList<KhLxVo>() : items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutRes = layoutRes;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Until this is called the drop-down layout id stays 0, and getDropDownView inflates that
	 * value.
	 */
	public void setDropDownLayoutRes(int res) {
		this.dropDownLayoutRes = res;
	}
	
	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, dropDownLayoutRes);
	}
	
	private View bindView(int position, View convertView, ViewGroup parent, int layoutResId) {
		TextView tv = null;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			tv = (TextView) convertView.findViewById(android.R.id.text1);
			LxViewHolder holder = new LxViewHolder();
			holder.textView = tv;
			// Removing ellipsizing lets long type names show in full instead of ending in an
			// ellipsis. This is done once per inflated view because the setting stays on the view
			// when it is recycled.
			tv.setEllipsize(null);
			convertView.setTag(holder);
		} else {
			tv = ((LxViewHolder)convertView.getTag()).textView;
		}
		KhLxVo item = items.get(position);
		tv.setPadding(20, 20, 20, 20);
		// Reads the public text field directly; padding is reapplied on each bind.
		tv.setText(item.text);
		return convertView;
	}
	
	private final class LxViewHolder {
		public TextView textView;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, layoutRes);
	}
	
	/**
	 * 返回id与之匹配的位置列表项，如没有找到则返回0
	 */
	public int positionOfId(String id) {
		if (TextUtils.isEmpty(id)) {
			return 0;
		}
		int position = 0;
		
		for (position = 0; position < items.size(); position++) {
			KhLxVo lx = items.get(position);
			if (lx.id.equals(id)) {
			    return position;
			}
		}
		return 0;
	}

}
