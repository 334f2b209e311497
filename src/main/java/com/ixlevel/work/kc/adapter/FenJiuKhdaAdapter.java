/*
 * Feeds a ListView with customer-record rows from a list given at construction. Each row shows the
 * name, the customer type, a distance with its unit, and the phone number with an optional contact
 * name. getView inflates the row layout only when no recycled view is passed, and caches its text
 * views in a holder stored as the view's tag. It then fills those views from the item at that
 * position.
 */
package com.ixlevel.work.kc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:客户档案列表的适配器
 */
public class FenJiuKhdaAdapter extends BaseAdapter {
	private List<FenJiuKhdaVo> items;
	private LayoutInflater inflater;

	public FenJiuKhdaAdapter(Context context, List<FenJiuKhdaVo> items) {
		// A null list becomes an empty one, so getCount returns 0 and later calls need no null
		// check.
		this.items = (items != null) ? items : new ArrayList<FenJiuKhdaVo>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFenJiuKhdaVo(position);
	}

	public FenJiuKhdaVo getFenJiuKhdaVo(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id follows its place in the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FenJiuKhdaViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kc_khda_item_layout, null);
			holder = new FenJiuKhdaViewHolder();
			holder.distance = (TextView) convertView.findViewById(R.id.tv_khjl);
			holder.type = (TextView) convertView.findViewById(R.id.tv_khlx);
			holder.name = (TextView) convertView.findViewById(R.id.tv_khmc);
			holder.unit = (TextView) convertView.findViewById(R.id.tv_jl_dw);
			holder.contactWay = (TextView) convertView
					.findViewById(R.id.tv_lxfs);
			convertView.setTag(holder);
		} else {
			holder = (FenJiuKhdaViewHolder) convertView.getTag();
		}
		final FenJiuKhdaVo vo = getFenJiuKhdaVo(position);
		holder.name.setText("" + vo.getName());
		double d = vo.getDistance();
		// Double.MAX_VALUE marks an unknown distance, and only the distance text is set in that
		// case.
		if(d == Double.MAX_VALUE){
			holder.distance.setText("距离未知");
		}else if(d > 1000){
			holder.distance.setText(String.format("%.2f",d/1000f));
			holder.unit.setText("千米");
		}else{
			holder.distance.setText(String.format("%.2f",d));
			holder.unit.setText("米");
		}
		holder.type.setText(vo.getKhlxmc());
		String phone = vo.getMoble_phone();
		String contact = vo.getContact();
		StringBuffer sb = new StringBuffer(phone);
		// The contact name is added in parentheses only when it is non-empty, e.g. phone P and
		// contact C give "P(C)", while phone P alone stays "P".
		if(!TextUtils.isEmpty(contact)){
			sb.append('(');
			sb.append(contact);
			sb.append(')');
		}
		holder.contactWay.setText("" + sb.toString());
		return convertView;
	}

	private static class FenJiuKhdaViewHolder {

		public TextView name;
		public TextView contactWay;
		public TextView distance;
		public TextView type;
		public TextView unit;
	}

}
