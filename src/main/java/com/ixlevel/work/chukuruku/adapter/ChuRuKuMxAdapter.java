/*
 * Shows the item lines of a single movement as list rows, one inflated layout per row, with the
 * views cached in a holder kept as the tag. Each row joins the product name, description and spec
 * into one line, followed by the moved quantity and the stock quantity, each with its unit, and
 * the remark.
 */
package com.ixlevel.work.chukuruku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.chukuruku.domain.ChuRuKuMxVo;

import java.util.ArrayList;
import java.util.List;

public class ChuRuKuMxAdapter extends BaseAdapter {

	private List<ChuRuKuMxVo> dataList;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * A null list is replaced by an empty one so getCount returns 0 instead of throwing.
	 */
	public ChuRuKuMxAdapter(Context context, List<ChuRuKuMxVo> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<ChuRuKuMxVo>();
		}
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public ChuRuKuMxVo getItemData(int position) {
		return (ChuRuKuMxVo) dataList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public long getItemId(int position) {
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChuRuKuMxViewHolder holder;
		if (convertView == null) {
			holder = new ChuRuKuMxViewHolder();
			convertView = inflater.inflate(R.layout.chuku_ruku_mx_item_layout,
					null);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_bz);
			holder.inQuantity= (TextView)convertView.findViewById(R.id.tv_crksl);
			holder.productText = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.stockText = (TextView)convertView.findViewById(R.id.tv_kcsl);
			convertView.setTag(holder);
		} else {
			holder = (ChuRuKuMxViewHolder) convertView.getTag();
		}

		ChuRuKuMxVo chuRuKuMx = getItemData(position);
		String productName = chuRuKuMx.getProductName();
		String productcolor = chuRuKuMx.getDescription();
		String guiGe = chuRuKuMx.getSpec();
		// For example, name "A", description "red" and spec "500ml" give "A(red/500ml)". A null
		// field is joined as the text "null".
		String productInfo = productName+"("+productcolor+"/"+guiGe+")";
		holder.productText.setText("商品："+productInfo);
		// The unit follows the number with no space, so 6 and "box" show as "6box".
		holder.inQuantity.setText("出入库数量："+chuRuKuMx.getCrksl()+chuRuKuMx.getUnit());
		holder.stockText.setText("库存数量："+chuRuKuMx.getKcsl()+chuRuKuMx.getUnit());
		holder.remarkText.setText("备注："+chuRuKuMx.getBz());
		return convertView;
	}

	/**
	 * The holder is filled once per inflated row and reused when that row is recycled.
	 */
	private static class ChuRuKuMxViewHolder {
		// 商品名称
		TextView productText;
		// 备注
		TextView remarkText;
		// 库存量
		TextView stockText;
		// 出库/入库数量
		TextView inQuantity;

	}

}
