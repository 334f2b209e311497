/*
 * Backs a product picker in which the shown list, items, can be narrowed by a pinyin name filter
 * over allItems. Selection is kept separately in a map keyed by jpId, so it survives filtering and
 * rebinding, and products sharing a jpId count as one. selectAll and invertSelection act on every
 * product in allItems, not only the filtered rows. Each change to the selection triggers a
 * refresh, and getView picks each row's icon from the map.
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
import com.ixlevel.work.khbf.domain.KHBFjpVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择产品Adapter
 *
 *
 */
public class ProductSelectAdapter extends BaseAdapter {
    private Context context;
    private List<KHBFjpVo> items;
    private List<KHBFjpVo> allItems;
    /**
     * Selected products keyed by jpId; its iteration order, not the list order, decides the order
     * of getSelectedItems.
     */
    private HashMap<String, KHBFjpVo> selectedMap;
    private LayoutInflater inflater;
    private boolean selectionHidden = false;
    private ProductFilter filter;

    public ProductSelectAdapter(Context context, List<KHBFjpVo> items,
                                boolean selectionHidden) {
        super();
        if (items == null) {
            items = new ArrayList<KHBFjpVo>();
        }
        this.selectedMap = new HashMap<String, KHBFjpVo>();
        // 必须赋值加载项数据
        this.items = items;
        this.allItems = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectionHidden = selectionHidden;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new ProductFilter();
        }
        return filter;
    }

    /**
     * 更新数据项选中状态
     *
     * @param item
     */
    public void toggleSelection(KHBFjpVo item) {
        // Adds the item if its jpId is absent and removes it otherwise; the stored value is the
        // last item put under that id.
        if (selectedMap.containsKey(item.getJpId())) {
            selectedMap.remove(item.getJpId());
        } else {
            selectedMap.put(item.getJpId(), item);
        }
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Every product in allItems is selected, including rows the current filter hides.
        for (KHBFjpVo item : allItems) {
            selectedMap.put(item.getJpId(), item);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空
     */
    public void clearSelection() {
        if (selectedMap != null) {
            selectedMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 反选
     */
    public void invertSelection() {
        // 若当前没有数据选中
        if (selectedMap == null) {
            for (KHBFjpVo item : allItems) {
                selectedMap.put(item.getJpId(), item);
            }
        } else {
            // Flips each product's membership: with A selected among A, B and C, the result is B
            // and C selected.
            for (KHBFjpVo item : allItems) {
                if (selectedMap.containsKey(item.getJpId())) {// 若包含此项，则移除
                    selectedMap.remove(item.getJpId());
                } else {// 若不存在此项，则添加
                    selectedMap.put(item.getJpId(), item);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 获取选中项目
     *
     * @return
     */
    public List<KHBFjpVo> getSelectedItems() {
        // Returns a new list, so the caller can change it without affecting the selection; the
        // order follows the HashMap.
        return new ArrayList<KHBFjpVo>(selectedMap.values());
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductSelectHolder holder;
        if (convertView == null) {
            holder = new ProductSelectHolder();
            convertView = inflater.inflate(R.layout.khda_chanpin_item_layout,
                    null);
            holder.selectedIcon = (ImageView) convertView
                    .findViewById(R.id.iv_sale_selected);
            holder.pidTv = (TextView) convertView.findViewById(R.id.tv_pid);
            holder.pnameTv = (TextView) convertView.findViewById(R.id.tv_pname);
            holder.pspecTv = (TextView) convertView.findViewById(R.id.tv_pspec);
            holder.pdescriptionTv = (TextView) convertView
                    .findViewById(R.id.tv_pdescription);
            holder.ppriceTv = (TextView) convertView
                    .findViewById(R.id.tv_pprice);
            // The price view is hidden once, when the row is inflated, and it stays hidden on
            // recycled rows.
            holder.ppriceTv.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ProductSelectHolder) convertView.getTag();
        }
        // 判断选择框的显示隐藏
        if (selectionHidden) {
            // Visibility is set on every bind so that recycled rows follow the current mode.
            holder.selectedIcon.setVisibility(View.GONE);
        } else {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }
        KHBFjpVo item = getItemAt(position);
        holder.pidTv.setText(item.getJpId().toUpperCase() + "");
        holder.pnameTv.setText(item.getJpName() + "");
        holder.pspecTv.setText("规格：" + item.getSpec());
        holder.pdescriptionTv.setText("描述：" + item.getDescription());
        // 判断当前项是否被选中
        if (selectedMap.containsKey(item.getJpId())) {
            holder.selectedIcon
                    .setImageResource(R.drawable.khbf_select_pro_an_icon);
        } else {
            holder.selectedIcon
                    .setImageResource(R.drawable.off_task_select_icon);
        }
        return convertView;
    }

    /**
     * 设置显示列表数据
     *
     * @param items
     */
    public void setItems(List<KHBFjpVo> items) {
        if (items == null) {
            items = new ArrayList<KHBFjpVo>();
        }
        // Both lists are reset, which drops any active filter. The selection map is kept, so ids
        // not in the new list stay in getSelectedItems.
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }

    private static class ProductSelectHolder {
        ImageView selectedIcon;
        TextView pidTv;
        TextView pnameTv;
        TextView pspecTv;
        TextView pdescriptionTv;
        TextView ppriceTv;
    }

    class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<KHBFjpVo> resultList = new ArrayList<KHBFjpVo>();
            // Matches the pinyin of the query as a substring of the pinyin of each product name,
            // always searching the full allItems.
            String queryText = SearchTextUtils.toPinyin(constraint.toString());

            for (KHBFjpVo item : allItems) {
                String convert2Pinyin = SearchTextUtils.toPinyin(item.getJpName());
                if (convert2Pinyin.contains(queryText)) {
                    resultList.add(item);
                }
            }

            results.values = resultList;
            results.count = resultList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Only the shown list is replaced; allItems and the selection are unchanged, and an
            // empty result invalidates the view.
            items = (List<KHBFjpVo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
