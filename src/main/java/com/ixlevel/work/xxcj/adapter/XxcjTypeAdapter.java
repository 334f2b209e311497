/*
 * Supplies XxcjType names to a spinner-style view. It uses one layout resource for the closed view
 * and a separately set one for drop-down rows, and createView binds both into android.R.id.text1.
 * findById and indexOf let callers map a stored id back to a type and then to a position.
 */
package com.ixlevel.work.xxcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.xxcj.domain.XxcjType;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别适配器
 *
 */
public class XxcjTypeAdapter extends BaseAdapter {
	private List<XxcjType> items;
	private int resId;
	/**
	 * Starts at 0 and must be set through setDropDownResId before drop-down views are created.
	 */
	private int dropDownResId;
	private Context context;
	private LayoutInflater inflater;
	
	@Override
	public Object getItem(int position) {
		return getType(position);
	}
	
	public XxcjTypeAdapter(Context context, int resId, List<XxcjType> types){
		items = types == null ? new ArrayList<XxcjType>() : types;
		this.resId = resId;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 查找类型，如果空字符串，返回一个"请选择"类型；找不到时返回null
	 */
	public XxcjType findById(String id){
		// An empty or null id yields a new placeholder with id "" and the name 请选择, not an element
		// of the list; indexOf then returns 0 for it unless a listed type has an empty id.
		if(TextUtils.isEmpty(id)){
			XxcjType type = new XxcjType();
			type.setId("");
			type.setName("请选择");
			return type;
		}
		for(XxcjType type: items){
			if(id.equals(type.getId())){
				return type;
			}
		}
		return null;
	}
	
	/**
	 * 查找索引，找不到时返回0
	 */
	public int indexOf(XxcjType type){
		for(int i =0; i < items.size(); i ++){
			if(type.getId().equals(items.get(i).getId())){
				return i;
			}
		}
		// A type not found maps to position 0, the first entry.
		return 0;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public XxcjType getType(int position) {
		return items.get(position);
	}

	public void setDropDownResId(int dropDownResId) {
		this.dropDownResId = dropDownResId;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, dropDownResId);
	}
	
	private View createView(int position, View convertView, ViewGroup parent, int resId){
		View view = convertView;
		TextView textView = null;
		if(view == null){
			view = inflater.inflate(resId, null);
			textView = (TextView)view.findViewById(android.R.id.text1);
			ViewHolder holder = new ViewHolder();
			holder.textView = textView;
			// Ellipsize is cleared once when the view is inflated; recycled views keep that
			// setting.
			textView.setEllipsize(null);
			view.setTag(holder);
		}else{
			ViewHolder holder = (ViewHolder)view.getTag();
			textView = holder.textView;
		}
		// 绑定数据，填充文字
		XxcjType type = getType(position);
		// Padding of 20 pixels on each side is reapplied on every bind, for both the closed view
		// and drop-down rows.
		textView.setPadding(20, 20, 20, 20);
		textView.setText(type.getName());
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, resId);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private final class ViewHolder{
		public TextView textView;
	}
	
}
