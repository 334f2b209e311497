/*
 * Lists the ProductVo entries chosen in a KhbfXlsbMainActivity, showing per row the name, spec,
 * description, price, three khbf figures and a clmSl value. Each row's select icon removes that
 * product, tells the activity to drop its pid and then refreshes the list.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khda.KhbfXlsbMainActivity;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class KhbfProductAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private boolean selectHidden = false;

	private List<ProductVo> products;

	private KhbfXlsbMainActivity activity;

	@Override
	public Object getItem(int position) {
		return getProductAt(position);
	}
	public KhbfProductAdapter(Context context, List<ProductVo> products) {
		// A null list becomes a new empty one; otherwise the caller's list is used directly, so
		// removals change it too.
		this.products = products == null ? new ArrayList<ProductVo>() : products;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The context must be a KhbfXlsbMainActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (KhbfXlsbMainActivity) context;
	}

	public void setSelectHidden(boolean selectHidden) {
		this.selectHidden = selectHidden;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	public ProductVo getProductAt(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and builds a new holder, so the incoming convertView is
		// never reused and no holder is kept as a tag.
		ProductViewHolder holder = new ProductViewHolder();

		convertView = inflater.inflate(R.layout.khbf_select_pro_listitem_layout, null);

		holder.pidText = (TextView) convertView.findViewById(R.id.tv_pid);
		holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_sale_selected);
		holder.nameText = (TextView) convertView.findViewById(R.id.tv_pname);
		holder.specText = (TextView) convertView.findViewById(R.id.tv_pspec);
		holder.descText = (TextView) convertView.findViewById(R.id.tv_pdescription);
		holder.priceText = (TextView) convertView.findViewById(R.id.tv_pprice);
		holder.jhlText = (TextView) convertView.findViewById(R.id.tv_jhl);
		holder.stockText = (TextView) convertView.findViewById(R.id.tv_kc);
		holder.salesText = (TextView) convertView.findViewById(R.id.tv_xl);
		holder.clmText = (TextView) convertView.findViewById(R.id.tv_clm);

		final ProductVo product = getProductAt(position);
		TextView tvPid = holder.pidText;
		tvPid.setText("" + product.getProductName());
		TextView tvSpec = holder.specText;
		tvSpec.setText("规格：" + product.getSpec());
		TextView tvDesc = holder.descText;
		tvDesc.setText("描述：" + product.getDescription());
		TextView tvPrice = holder.priceText;
		tvPrice.setText("价格：￥" + product.getPrice());
		TextView tvJhl = holder.jhlText;
		// The khbf fields are read directly and turned into text by concatenation with an empty
		// string.
		tvJhl.setText("" + product.khbf_jhl);
		TextView tvStock = holder.stockText;
		tvStock.setText("" + product.khbf_kc);
		TextView tvSales = holder.salesText;
		tvSales.setText("" + product.khbf_xl);
		TextView tvClm = holder.clmText;
		// A clmSl of "0" is replaced by the text 无; any other value is shown unchanged.
		tvClm.setText(product.getClmSl());
		if("0".equals(product.getClmSl())){
			tvClm.setText("无");
		}

		if (selectHidden) {
			holder.selectIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.selectIcon.setVisibility(View.VISIBLE);
		}
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is told about the removal before the list is redrawn; the position
				// removed is the one captured when this row was bound.
				products.remove(position);
				activity.removeSelectedPid(product.getPid());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class ProductViewHolder {
		ImageView selectIcon;
		TextView nameText;
		TextView pidText;
		TextView specText;
		TextView descText;
		TextView priceText;
		TextView jhlText;
		TextView stockText;
		TextView salesText;
		TextView clmText;
	}
}
