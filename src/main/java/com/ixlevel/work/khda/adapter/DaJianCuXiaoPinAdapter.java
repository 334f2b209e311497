/*
 * Lists promotional items (DaJianCuXiaoPinVo) with name, spec and description, marks those whose
 * cxpid is in a selection set, and supports search by name. items is what the list shows and
 * sourceItems is the full list; they are the same list until the filter publishes a narrower one.
 * The filter matches against sourceItems, so each new query starts from all items, and setItems
 * replaces both lists at once. Callers mark rows with addSelectedId or addSelectedIds, and the
 * mark appears on the next bind.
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
import com.ixlevel.work.khda.domain.DaJianCuXiaoPinVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class DaJianCuXiaoPinAdapter extends BaseAdapter {
    /**
     * Five decorative icons; getView picks one by an index from 0 to 4 taken from
     * random.nextInt(5).
     */
    private static final Integer[] ICONS = new Integer[] {
            R.drawable.xxcj_list_item_icon1, R.drawable.xxcj_list_item_icon2,
            R.drawable.xxcj_list_item_icon3, R.drawable.xxcj_list_item_icon4,
            R.drawable.xxcj_list_item_icon5
    };

    private Context context;
    private List<DaJianCuXiaoPinVo> items;
    /**
     * The unfiltered list that the filter searches. items points to it until a filter result
     * replaces items.
     */
    private List<DaJianCuXiaoPinVo> sourceItems;
    private LayoutInflater inflater;
    /**
     * Ids whose rows show the select mark. Because it is a HashSet, adding the same id twice has
     * no effect.
     */
    private Set<String> selectedIds = null;
    private DaJianCuXiaoPinFilter filter;
    private Random random;

    public DaJianCuXiaoPinAdapter(Context context, List<DaJianCuXiaoPinVo> items) {
        if (items == null) {
            items = new ArrayList<DaJianCuXiaoPinVo>();
        }
        this.items = items;
        this.sourceItems = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedIds = new HashSet<>();
        this.random = new Random();
    }

    public void addSelectedId(String cxpid) {
        selectedIds.add(cxpid);
    }

    /**
     * A null array is ignored, and each id goes through addSelectedId. This method does not notify
     * the list, so the marks show only once the list next redraws.
     */
    public void addSelectedIds(String[] cxpids) {
        if (cxpids == null) {
            return;
        }
        for (String cxpid : cxpids) {
            addSelectedId(cxpid);
        }
    }

    /**
     * Created on first use and then reused, so every call returns the same filter instance.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new DaJianCuXiaoPinFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public DaJianCuXiaoPinVo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DaJianCuXiaoPinViewHolder holder = null;
        if (convertView == null) {
            holder = new DaJianCuXiaoPinViewHolder();
            convertView = inflater.inflate(R.layout.sale_product_select_khbf_item_layout, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_miaoshu_msg);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_spec_msg);
            convertView.setTag(holder);
        } else {
            holder = (DaJianCuXiaoPinViewHolder) convertView.getTag();
        }

        DaJianCuXiaoPinVo item = getItemAt(position);
        holder.nameView.setText(item.getCxpName());
        holder.specView.setText(item.getSpec());
        holder.descView.setText(item.getDescription());
        // A new random icon is chosen on every bind, so the same row can show a different icon
        // after scrolling or a data change.
        int i = random.nextInt(5);
        holder.iconView.setImageResource(ICONS[i]);
        // Both branches set visibility, so a recycled row does not keep the mark of the item it
        // showed before.
        if (selectedIds.contains(item.getCxpid())) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class DaJianCuXiaoPinFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults fr = new FilterResults();
            List<DaJianCuXiaoPinVo> list = new ArrayList<DaJianCuXiaoPinVo>();
            String com = SearchTextUtils.toSearchText(constraint.toString());
            for (DaJianCuXiaoPinVo vo : sourceItems) {
                String content = SearchTextUtils.toSearchText(vo.getCxpName());
                if (content.contains(com)) {
                    list.add(vo);
                }
            }
            fr.values = list;
            fr.count = list.size();
            return fr;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. items now holds the filtered list while sourceItems stays
            // whole. An empty result calls notifyDataSetInvalidated instead of
            // notifyDataSetChanged.
            items = (List<DaJianCuXiaoPinVo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    private static class DaJianCuXiaoPinViewHolder {
        TextView nameView;
        TextView descView;
        TextView specView;
        ImageView iconView;
        ImageView selectView;
    }

    /**
     * Null becomes an empty list. Both items and sourceItems point to the new list, which drops
     * any filter result in effect; the selection set is kept.
     */
    public void setItems(List<DaJianCuXiaoPinVo> items) {
        if (items == null) {
            items = new ArrayList<DaJianCuXiaoPinVo>();
        }
        this.items = items;
        this.sourceItems = items;
        notifyDataSetChanged();
    }

}
