/*
 * Shows a searchable, multi-select product list. allItems holds the full data and visibleItems the
 * subset shown. ProductFilter matches product names against a normalized query over allItems and
 * swaps in visibleItems, while setItems resets both to one list. Selection lives in a map keyed by
 * product id, separate from filtering, and each row shows a checked or unchecked icon by looking
 * up its pid there. The toggle, clear, select-all and invert methods all rebind the list after
 * changing the map.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductAdapter2 extends BaseAdapter {
    /**
     * Starts as the same list as allItems; after filtering it is the filter's result list.
     */
    private List<ProductVo> visibleItems; // 当前显示项列表， 过滤后改变的就是这个列表
    private List<ProductVo> allItems; // 产品列表总列表
    private Context context;
    private LayoutInflater inflater;
    private ProductFilter filter; // 产品过滤器

    /**
     * Keyed by pid, so two products sharing a pid count as a single selection.
     */
    private HashMap<String, ProductVo> selectedProducts = new HashMap<String, ProductVo>(); // 已经选中的产品
    private boolean selectHidden = false; // true为隐藏选中框,false为显示选中框

    /**
     * Both item lists start as the same reference, kept without copying.
     */
    public ProductAdapter2(Context context, List<ProductVo> items, boolean selectHidden) {
        this.context = context;
        items = items == null ? new ArrayList<ProductVo>() : items;

        this.inflater = LayoutInflater.from(context);
        this.visibleItems = items;
        this.selectHidden = selectHidden;
        this.allItems = items;// 初始化全部值为初始可用值
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    public ProductVo getItemAt(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) { // convertView为空--新建holder
            holder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.khda_chanpin_item_layout,
                    null);

            holder.checkView = (ImageView) convertView
                    .findViewById(R.id.iv_sale_selected);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_pname);
            holder.specView = (TextView) convertView
                    .findViewById(R.id.tv_pspec);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.tv_pdescription);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.tv_pprice);
            convertView.setTag(holder); // 给convertView添加tag
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind because a recycled view keeps whatever the last row set.
        if (selectHidden) {
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
        }
        ProductVo vo = getItemAt(position);

        holder.nameView.setText(vo.getProductName() + ""); // 产品名称
        holder.specView.setText("规格：" + vo.getSpec());
        holder.descView.setText("描述：" + vo.getDescription());
        holder.priceView.setText("价格：￥" + vo.getPrice());
        // The price text is filled in, but the view is then hidden on every bind.
        holder.priceView.setVisibility(View.GONE);
        // Shows the checked icon when the product's pid is in the selection, whether or not it was
        // selected while a filter was active.
        if (selectedProducts.containsKey(vo.getPid())) {
            holder.checkView.setImageResource(R.drawable.khbf_select_pro_an_icon);
        } else {
            holder.checkView.setImageResource(R.drawable.off_task_select_icon);
        }
        return convertView;
    }

    /**
     * 获取产品过滤器
     */
    public Filter getFilter() {
        // Created lazily once and reused, so all filtering goes through one ProductFilter.
        if (filter == null) {
            filter = new ProductFilter();
        }
        return filter;
    }

    private static class ProductViewHolder {
        ImageView checkView;
        TextView nameView;
        TextView specView;
        TextView descView;
        TextView priceView;
    }

    // 过滤器类
    class ProductFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            List<ProductVo> results = new ArrayList<ProductVo>();
            constraint = SearchTextUtils.normalize(constraint.toString());

            for (ProductVo vo : allItems) {
                String name = SearchTextUtils.normalize(vo.getProductName());
                if (name.contains(constraint)) {
                    results.add(vo);
                }
            }
            result.values = results;
            result.count = results.size();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            visibleItems = (List<ProductVo>) results.values; // 保存可见项列表
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /** 设置产品列表数据 */
    public void setItems(List<ProductVo> dataItems) {
        // Points both lists at the same new reference, which also drops any filter result. The
        // selection map is left untouched.
        dataItems = dataItems == null ? new ArrayList<ProductVo>() : dataItems;
        this.visibleItems = dataItems;
        this.allItems = dataItems;
        notifyDataSetChanged();
    }


    /**
     * Toggles by pid: a selected product becomes unselected, and an unselected one becomes
     * selected.
     */
    public void toggleSelection(ProductVo item) {
        if (selectedProducts.containsKey(item.getPid())) {
            selectedProducts.remove(item.getPid());
        } else {
            selectedProducts.put(item.getPid(), item);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        if (selectedProducts != null) {
            selectedProducts.clear();
        }

        notifyDataSetChanged();
    }

    public void selectAll() {
        // Selects from allItems, so products hidden by a filter are selected too.
        for (ProductVo p : allItems) {
            selectedProducts.put(p.getPid(), p);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips each product in allItems, e.g. with A selected among A, B and C, the result is B and
     * C. Selected pids not present in allItems stay selected.
     */
    public void invertSelection() {
        if (selectedProducts == null) {
            selectedProducts = new HashMap<String, ProductVo>();
            // 选所有项
            for (ProductVo p : allItems) {
                selectedProducts.put(p.getPid(), p);
            }
        } else {
            for (ProductVo p : allItems) {

                if (selectedProducts.containsKey(p.getPid())) {
                    selectedProducts.remove(p.getPid());
                } else {
                    selectedProducts.put(p.getPid(), p);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<ProductVo> getSelectedItems() {
        // Returns a new list, so callers can change it without touching the selection. Its order
        // follows the HashMap, not the product list.
        return new ArrayList<ProductVo>(selectedProducts.values());
    }
}
