/*
 * Feeds fixed approval-flow choices (GuDingLiuChengVo) to a spinner-style widget, showing each
 * flow's gdlcmc in the text1 view of the supplied layouts. getView and getDropDownView both
 * delegate to createView with different layout ids, so the closed item and the open list can look
 * different. getPosition maps a stored gdlcId back to the index to preselect.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定流程下拉适配器
 *
 */
public class GuDingLiuChengAdapter extends BaseAdapter{
	private Context context;
	private int layoutRes;
	/**
	 * Stays 0 until setDropDownLayout is called. getDropDownView inflates whatever id this holds,
	 * so set it before the list opens.
	 */
	private int dropDownLayoutRes;
	private LayoutInflater inflater;
	private List<GuDingLiuChengVo> list;

	@Override
	public Object getItem(int position) {
		return getVo(position);
	}
	public GuDingLiuChengAdapter(int resource,Context context,List<GuDingLiuChengVo> list) {
		this.layoutRes = resource;
		this.context = context;
		if(list == null){
			list = new ArrayList<GuDingLiuChengVo>();
		}
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public GuDingLiuChengVo getVo(int position){
		return list.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent,layoutRes);
	}
	public void setDropDownLayout(int layoutRes){
		this.dropDownLayoutRes = layoutRes;
	}
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return createView(position, convertView, parent,dropDownLayoutRes);
	}

	/**
	 * Both layouts must contain a TextView with the id android.R.id.text1. The padding is applied
	 * again on every call, both to new views and to recycled ones.
	 */
	private View createView(int position, View convertView, ViewGroup parent,int layoutRes){
		TextView textView;
		if(convertView==null){
			convertView=inflater.inflate(layoutRes, null);
			textView = (TextView)convertView.findViewById(android.R.id.text1);
			ViewHolder holder = new ViewHolder();
			holder.textView =  textView;
			convertView.setTag(holder);
		}else{
			ViewHolder holder = (ViewHolder)convertView.getTag();
			textView= holder.textView;
		}
		GuDingLiuChengVo str = list.get(position);
		textView.setPadding(20, 20, 20, 20);
		textView.setText(str.getGdlcmc()); //显示固定流程名称
		return convertView;
	}

	private static class ViewHolder{
		TextView textView;
	}
	
	/**
	 * Returns 0, the first item, for an empty id, an empty list or no match, so a miss looks the
	 * same as a real match at index 0. Example: with ids a, b, c, the id b gives 1 and the id z
	 * gives 0.
	 */
	public int getPosition(String id){
		if(TextUtils.isEmpty(id)){
			return 0;
		}
		if(list==null||list.isEmpty()){
			return 0;
		}
		for(int i=0;i<list.size();i++){
			if(id.equals(list.get(i).getGdlcId())){
				return i;
			}
		}
		return 0;
	}
	
	public long getItemId(int position) {
		return position;
	}
}
