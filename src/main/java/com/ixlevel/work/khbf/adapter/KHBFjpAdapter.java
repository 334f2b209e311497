/*
 * Product list adapter with in-place search: allItems holds the full list, items holds the shown
 * one, and ProductFilter rebuilds items from allItems by name match. A set of selected product ids
 * marks rows with a check image, and each row gets a random icon from five drawables.
 */
package com.ixlevel.work.khbf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.work.khbf.domain.KHBFjpVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class KHBFjpAdapter extends BaseAdapter {
	private List<KHBFjpVo> items;
	// 过滤使用的完整list
	private List<KHBFjpVo> allItems;
	private LayoutInflater inflater;
	private Context context;
	private static final Integer[] icons = new Integer[] {
			R.drawable.xxcj_list_item_icon1, R.drawable.xxcj_list_item_icon2,
			R.drawable.xxcj_list_item_icon3, R.drawable.xxcj_list_item_icon4,
			R.drawable.xxcj_list_item_icon5, };
	/**
	 * Ids of products already chosen; empty ids are ignored and a repeated add has no effect, so
	 * addSelectedAll can take duplicate ids.
	 */
	private Set<String> selectedIds = null;
	private Random random;
	private ProductFilter filter;

	public KHBFjpAdapter(Context context, List<KHBFjpVo> items) {
		if (items == null) {
			items = new ArrayList<KHBFjpVo>();
		}
		this.items = items;
		this.allItems = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		random = new Random();
		selectedIds = new HashSet<String>();
	}

	public void addSelected(String id) {
		if (TextUtils.isEmpty(id))
			return;
		if (!selectedIds.contains(id)) {
			selectedIds.add(id);
		}
	}

	/**
	 * 批量添加已经选择过的
	 * 
	 * @param ids
	 */
	public void addSelectedAll(String[] ids) {
		if (ids == null)
			return;
		for (String id : ids) {
			addSelected(id);
		}
	}

	/**
	 * Resets both lists to the same object, which drops any active filter until it runs again.
	 */
	public void setItems(List<KHBFjpVo> items) {
		if (items == null)
			items = new ArrayList<KHBFjpVo>();
		this.allItems = items;
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public KHBFjpVo getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.sale_product_select_khbf_item_layout, null);
			// 图标
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.selectView = (ImageView) convertView
					.findViewById(R.id.iv_select);
			// 描述
			holder.descView = (TextView) convertView
					.findViewById(R.id.tv_miaoshu_msg);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			// 规格
			holder.specView = (TextView) convertView
					.findViewById(R.id.tv_spec_msg);
			convertView.setTag(holder);
		} else {
			holder = (KHBFjpAdapter.ViewHolder) convertView.getTag();
		}
		KHBFjpVo vo = getItemAt(position);
		holder.descView.setText(vo.getDescription());
		holder.nameView.setText(vo.getJpName());
		holder.specView.setText(vo.getSpec());

		// nextInt(5) gives 0 to 4, matching the five icons, and a new index is drawn on every
		// bind, so a row's icon can change when it scrolls back into view or the list refreshes.
		int index = random.nextInt(5);// 生成随机数5以内
		holder.icon.setImageResource(icons[index]);
		if (selectedIds.contains(vo.getJpId())) {
			holder.selectView.setVisibility(View.VISIBLE);// 选中的
		} else {
			holder.selectView.setVisibility(View.GONE);// 未选中
		}
		return convertView;
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	public Filter getFilter() {
		if (filter == null)
			filter = new ProductFilter();
		return filter;
	}

	class ProductFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<KHBFjpVo> result = new ArrayList<KHBFjpVo>();
			String filterString = SearchTextUtils.normalize(constraint.toString());
			KHBFjpVo vo;
			for (KHBFjpVo jpvo : allItems) {
				vo = jpvo;
				if (SearchTextUtils.normalize(vo.getJpName()).contains(filterString)) {
					result.add(vo); // 过滤条件1成功，添加该对象
				} 
			}
			results.values = result;
			results.count = result.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// An empty result invalidates the adapter instead of only notifying a change; either
			// way, items points at the filtered list until setItems or another filter replaces it.
			items = (List<KHBFjpVo>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	private static class ViewHolder {
		// 图片
		ImageView icon;
		// 是否选中的
		ImageView selectView;
		// 产品名称
		TextView nameView;
		TextView descView;
		// 产品规格
		TextView specView;

	}
}
