/*
 * Feeds a ListView with stock records, one row per record. Each row shows the name, spec,
 * description, price, amount, remark and submit time. It reuses the product row layout. On first
 * inflation it hides the product-id text and the selection icon, and it shows the remark and date
 * fields. The views are kept in a holder tag so recycled rows skip the lookups.
 */
package com.ixlevel.work.kc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.kc.domain.KuCunVo;

import java.util.ArrayList;
import java.util.List;

/*
 *  * 描述:
  	  库存记录适配类

 */
public class KuCunAdapter extends BaseAdapter {
	private List<KuCunVo> items;
	private LayoutInflater inflater;
	private Context context;

	public KuCunAdapter(Context context, List<KuCunVo> list) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (list == null) {
			list = new ArrayList<KuCunVo>();
		}
		items = list;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public KuCunVo getKuCunVo(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getKuCunVo(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KuCunViewHolder holder;
		if (convertView == null) {
			holder = new KuCunViewHolder();
			convertView = inflater.inflate(R.layout.kc_product_item_layout,
					null);
			holder.productId = (TextView) convertView
					.findViewById(R.id.tv_pid);
			holder.name = (TextView) convertView.findViewById(R.id.tv_pname);
			holder.spec = (TextView) convertView.findViewById(R.id.tv_pspec);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_pdescription);
			holder.price = (TextView) convertView.findViewById(R.id.tv_pprice);
			holder.num = (TextView) convertView.findViewById(R.id.tv_pnum_msg);
			// These visibility settings are applied only when a row is first inflated. Recycled
			// rows keep them, which is enough because they never depend on the record shown.
			holder.productId.setVisibility(View.GONE);

			holder.saleSelected = (ImageView) convertView
					.findViewById(R.id.iv_sale_selected);
			holder.saleSelected.setVisibility(View.GONE);

			holder.remark = (TextView) convertView
					.findViewById(R.id.tv_content_bz);
			holder.remark.setVisibility(View.VISIBLE);
			// Remarks may wrap over several lines instead of being cut to one.
			holder.remark.setSingleLine(false);

			holder.gatherTime = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.gatherTime.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (KuCunViewHolder) convertView.getTag();
		}
		final KuCunVo vo = getKuCunVo(position);
		// Concatenating with "" converts each value to a string before it is handed to setText.
		holder.name.setText(vo.getProductName() + "");
		holder.spec.setText("" + vo.getSpec());
		holder.description.setText(vo.getDescription() + "");
		// The price gets a yuan sign, and the remark and submit time get their own text labels in
		// front.
		holder.price.setText("￥" + vo.getPrice());
		holder.num.setText(vo.getAmount() + "");
		holder.remark.setText("备注：" + vo.getRemark());
		holder.gatherTime.setText("提交时间：" + vo.getGatherTime());

		return convertView;
	}

	private static class KuCunViewHolder {
		public TextView productId;
		public TextView description;
		public TextView name;
		public TextView price;
		public TextView spec;
		public TextView num;
		public ImageView saleSelected;
		public TextView remark;
		public TextView gatherTime;

	}
}
