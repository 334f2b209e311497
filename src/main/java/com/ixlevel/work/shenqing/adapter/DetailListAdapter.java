/*
 * Renders goods-payment records (HuoKuanVo) as read-only rows of huowu_listitem_show_layout. Each
 * row shows product, origin, quantity, price with spec, payee and total amount. The list is set
 * only in the constructor, and rows are recycled through a ViewHolder held in the view tag.
 */
package com.ixlevel.work.shenqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.domain.HuoKuanVo;

import java.util.ArrayList;
import java.util.List;

public class DetailListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Never null: a null constructor argument becomes an empty ArrayList, and otherwise the
	 * adapter keeps the list object that was passed in.
	 */
	private List<HuoKuanVo> list;
	
	private static class ViewHolder {
		TextView productText;  //品名
		TextView originText;//产地
		TextView quantityText;  //数量
		TextView priceText; //执行价格
		TextView payeeText;
		TextView amountText;
	}

	public DetailListAdapter(Context context, List<HuoKuanVo> list) {
		if(null==list){
			list = new ArrayList<HuoKuanVo>();
		}
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	

	public int getCount() {
		return list.size();
	}

	public HuoKuanVo getVo(int position){
		return list.get(position);
	}
	
	public Object getItem(int position) {
		return getVo(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder fields are looked up once when a row is inflated and reused for recycled rows. Every
	 * text field is rewritten on each call, so no value from another row remains.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.huowu_listitem_show_layout, null);
			
			holder.productText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.originText = (TextView) convertView.findViewById(R.id.tv_pdescription);
			holder.quantityText = (TextView) convertView.findViewById(R.id.tv_pnum_msg);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_pprice);
			holder.payeeText = (TextView) convertView.findViewById(R.id.tv_skdw);
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_zje);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HuoKuanVo vo = getVo(position);
		
		// Concatenating with an empty string turns a null field into the text null instead of
		// throwing.
		holder.payeeText.setText(""+vo.getPayee());
		holder.productText.setText(""+vo.getProduct());
		holder.originText.setText(""+vo.getOrigin());
		holder.quantityText.setText(""+vo.getQuantity());
		// Price and spec are joined by a slash: price 12 with spec 箱 shows 12/箱.
		holder.priceText.setText(vo.getPrice()+"/"+vo.getSpec());
		// The total amount is shown as given; nothing here computes it from price and quantity.
		holder.amountText.setText("总金额："+vo.getAmount());
		return convertView;
	}
}
