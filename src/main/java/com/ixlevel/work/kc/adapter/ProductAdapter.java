/*
 * Backs a filterable product list for stock entry. The products field holds the rows shown, and
 * allProducts holds the full list that the filter searches. ProductFilter runs the typed key and
 * each product name through SearchTextUtils.toSearchText, keeps the names that contain the key,
 * and replaces the shown list with them. When editable, each row shows a delete icon and a remark;
 * a confirmed delete removes the row and tells the activity from setActivity to drop that pid.
 * Because of this, setActivity must be called before any delete is confirmed.
 */
package com.ixlevel.work.kc.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.MyDialog.MyDialogListener;
import com.ixlevel.work.kc.KcAddActivity;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:库存产品的适配器
 */
public class ProductAdapter extends BaseAdapter {
	private List<ProductVo> products;//当前显示的
	private List<ProductVo> allProducts;//全部的
	private LayoutInflater inflater;
	private Context context;
	private ProductFilter filter;
	/**
	 * Set once by the constructor and read only when a row is first inflated, so it fixes icon and
	 * remark visibility for the adapter's whole life.
	 */
	private boolean editable = false;
	private KcAddActivity activity;

	public ProductAdapter(Context context, List<ProductVo> products,
			boolean editable) {
		// A null list becomes an empty one, so getCount returns 0.
		if (products == null) {
			products = new ArrayList<ProductVo>();
		}
		this.editable = editable;
		// Both fields start as the same list instance. setProducts replaces both, so the
		// filter searches the latest list given.
		this.products = products;
		this.allProducts = products;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setActivity(KcAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Counts the shown list, which may be a filter result, not allProducts.
		return products.size();
	}

	public ProductVo getProduct(int position) {
		return products.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.kc_product_item_layout,
					null);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_pdescription);
			holder.name = (TextView) convertView.findViewById(R.id.tv_pname);
			holder.price = (TextView) convertView.findViewById(R.id.tv_pprice);
			holder.spec = (TextView) convertView.findViewById(R.id.tv_pspec);
			holder.num = (TextView) convertView.findViewById(R.id.tv_pnum_msg);
			holder.productId = (TextView) convertView
					.findViewById(R.id.tv_pid);
			holder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.iv_sale_selected);
			holder.remark = (TextView) convertView.findViewById(R.id.tv_content_bz);
			// Visibility depends only on editable, so setting it once at inflation also covers
			// recycled rows.
			if (editable) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
				holder.remark.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
				holder.remark.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		// 得到产品的数据
		final ProductVo product = getProduct(position);
		// The pid is shown in upper case.
		String pid = product.getPid().toUpperCase();
		holder.productId.setText("" + pid);
		holder.name.setText("" + product.getProductName());
		holder.spec.setText("" + product.getSpec());
		holder.description.setText("" + product.getDescription());
		holder.price.setText("￥" + product.getPrice());
		holder.num.setText("" + product.getNum());
		holder.remark.setText("备注："+product.getContentBz());
		// 产品的删除
		holder.selectedIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(position, product);
			}

		});
		return convertView;
	}

	/**
	 * Builds a text-only body and shows it in MyDialog. Nothing is removed unless the dialog's
	 * confirm callback runs.
	 */
	private void confirmDelete(final int position, final ProductVo product) {
		TextView vo = new TextView(context);
		vo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		vo.setText("确定删除吗");
		vo.setTextSize(20);
		vo.setInputType(InputType.TYPE_CLASS_NUMBER);
		MyDialog dialog = new MyDialog(context, "提示", vo,
				new MyDialogListener() {
					@Override
					public void onClickListener() {
						// Removes the item at the position captured at bind time from the shown
						// list, has the activity drop it by pid, then redraws the list.
						products.remove(position);
						activity.removeProduct(product.getPid());
						notifyDataSetChanged();
					}
				});
		dialog.show();
	}

	public void setProducts(List<ProductVo> products) {
		// A null list becomes empty. Resetting allProducts too means later filtering searches this
		// new list, and any earlier filter result is discarded.
		this.products = (products != null) ? products : new ArrayList<ProductVo>();
		this.allProducts = this.products;
		this.notifyDataSetChanged();
	}

	public Filter getFilter() {
		// Created on first request and reused afterwards.
		if (filter == null) {
			filter = new ProductFilter();
		}
		return filter;
	}

	class ProductFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence key) {
			// Builds a new result list and only reads allProducts, so the full list is left
			// unchanged by filtering.
			FilterResults reutls = new FilterResults();
			List<ProductVo> data = new ArrayList<ProductVo>();
			String k = SearchTextUtils.toSearchText(key.toString());
			for (ProductVo p : allProducts) {
				String pn = SearchTextUtils.toSearchText(p.getProductName());
				// A product matches when its converted name contains the converted key as a
				// substring.
				if (pn.contains(k)) {
					data.add(p);
				}
			}
			reutls.values = data;
			reutls.count = data.size();
			return reutls;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Filter calls this on the UI thread with the match list. Zero matches call
			// notifyDataSetInvalidated, and any other count calls notifyDataSetChanged.
			products = (List<ProductVo>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	private static class ProductViewHolder {
		public TextView productId;
		public TextView description;
		public TextView name;
		public TextView price;
		public TextView spec;
		public TextView num;
		public ImageView selectedIcon;
		public TextView remark;
	}

}
