/*
 * Shows price records (JiaGeInfo) as numbered rows of jiage_listitem_show_layout, each with
 * product text, price and policy. The list field is read by getCount, getVo and getView, and
 * setData replaces it and refreshes the widget. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.domain.JiaGeInfo;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Never null, because both the constructor and setData swap a null argument for an empty
	 * ArrayList.
	 */
	private List<JiaGeInfo> list;
	
	private static class ViewHolder {
		TextView numText;
		TextView contentText;
		TextView priceText;
		TextView policyText;
	}

	public DetailAdapter(Context context,List<JiaGeInfo> list) {
		if(null==list){
			list = new ArrayList<JiaGeInfo>();
		}
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	

	public int getCount() {
		return list.size();
	}

	public JiaGeInfo getVo(int position){
		return list.get(position);
	}
	
	public Object getItem(int position) {
		return getVo(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.jiage_listitem_show_layout, null);
			
			// This id is looked up in the baselibrary R class, not in the app's own R.
			holder.contentText = (TextView) convertView.findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price); 
			holder.policyText = (TextView) convertView.findViewById(R.id.tv_zhence); 
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JiaGeInfo vo = getVo(position);
		// Numbers are 1-based from the row position, so position 0 shows 1.
		holder.numText.setText(""+(position+1));
		StringBuilder content =  new StringBuilder();
		// The spec is appended with no separator, and only when it is non-empty: product A with
		// spec 500ml gives A500ml, and with an empty spec just A.
		content.append(vo.getProduct());
		if(!TextUtils.isEmpty(vo.getSpec())){
			content.append(vo.getSpec());
		}
		holder.contentText.setText(""+content.toString());
		holder.priceText.setText("价格："+vo.getPrice());
		// The policy text goes through Html.fromHtml, so markup in it is rendered.
		holder.policyText.setText(Html.fromHtml("政策：" + vo.getPolicy()));
		
		return convertView;
	}
	public void setData(List<JiaGeInfo> list){
		if(null==list){
			list = new ArrayList<JiaGeInfo>();
		}
		this.list = list;
		notifyDataSetChanged();
	}
}
