/*
 * Lists type records for picking, marking with a check icon those whose type id is in selectedIds
 * and giving each row a random icon. items holds the rows on screen and allItems the full list;
 * they are the same list until TypeSelectFilter publishes a name search, and setItems resets both.
 * Selections are added through addSelectedId and addSelectedIds, and no method here removes one.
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
import com.ixlevel.work.khda.domain.NianXiaoLiangVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class TypeSelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Drives the icon choice, so a row's icon can change each time it is rebound.
     */
    private Random random;
    private List<NianXiaoLiangVo> items;
    private List<NianXiaoLiangVo> allItems;
    private TypeSelectFilter searchFilter;
    private static final Integer[] iconIds = new Integer[]{R.drawable.xxcj_list_item_icon1,
            R.drawable.xxcj_list_item_icon2, R.drawable.xxcj_list_item_icon3, R.drawable.xxcj_list_item_icon4,
            R.drawable.xxcj_list_item_icon5};
    private static class TypeSelectViewHolder {
        ImageView iconView;
        ImageView selectView;
        TextView nameView;
        TextView specView;
        TextView specMsgView;
        TextView descView;
        TextView descMsgView;
    }
    /**
     * Type ids to mark as selected, checked against getTypeId on each bind.
     */
    private Set<String> selectedIds = null;

    public TypeSelectAdapter(Context context, List<NianXiaoLiangVo> items) {
        if (items == null) {
            items = new ArrayList<NianXiaoLiangVo>();
        }
        this.context = context;
        this.items = items;
        // The caller's list is held, not copied.
        this.allItems = items;
        this.inflater = LayoutInflater.from(context);
        this.random = new Random();
        this.selectedIds = new HashSet<String>();
    }

    public void addSelectedId(String id) {
        selectedIds.add(id);
    }
    
    /**
     * A null array is ignored, and duplicate ids collapse in the set.
     */
    public void addSelectedIds(String[] ids) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            addSelectedId(id);
        }
    }

    /**
     * Null becomes an empty list. Any search result on screen is replaced by the full new list.
     */
    public void setItems(List<NianXiaoLiangVo> items) {
        if (items == null) {
            items = new ArrayList<NianXiaoLiangVo>();
        }

        this.items = items;
        this.allItems = items;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getVo(position);
    }
    
    public NianXiaoLiangVo getVo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeSelectViewHolder holder = null;
        View newConvertView = convertView;
        if (newConvertView == null) {
            holder = new TypeSelectViewHolder();
            newConvertView = inflater.inflate(R.layout.sale_product_select_khbf_item_layout, null);
            holder.iconView = (ImageView) newConvertView.findViewById(R.id.iv_icon);
            holder.selectView = (ImageView) newConvertView.findViewById(R.id.iv_select);
            holder.descMsgView = (TextView) newConvertView.findViewById(R.id.tv_miaoshu_msg);
            holder.nameView = (TextView) newConvertView.findViewById(R.id.tv_name);
            holder.specMsgView = (TextView) newConvertView.findViewById(R.id.tv_spec_msg);
            holder.descView = (TextView) newConvertView.findViewById(R.id.tv_miaoshu);
            holder.specView = (TextView) newConvertView.findViewById(R.id.tv_spec);
            newConvertView.setTag(holder);
        } else {
            holder = (TypeSelectViewHolder) convertView.getTag();
        }

        NianXiaoLiangVo vo = getVo(position);

        holder.nameView.setText(vo.getTypeName());
        // The spec and description fields are hidden on every bind, so only the name, icon and
        // select mark show.
        holder.descMsgView.setVisibility(View.GONE);
        holder.specMsgView.setVisibility(View.GONE);
        holder.specView.setVisibility(View.GONE);
        holder.descView.setVisibility(View.GONE);

        // nextInt(5) gives 0 to 4, matching the five entries of iconIds.
        int iconIndex = random.nextInt(5);
        holder.iconView.setImageResource(iconIds[iconIndex]);
        // The mark is set both ways because a recycled row may still show another row's state.
        if (selectedIds.contains(vo.getTypeId())) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        return newConvertView;
    }

    public Filter getSearchFilter() {
        if (searchFilter == null) {
            searchFilter = new TypeSelectFilter();
        }
        return searchFilter;
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread, as with any
     * Filter.
     */
    class TypeSelectFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            List<NianXiaoLiangVo> list = new ArrayList<NianXiaoLiangVo>();

            // The query and each name are normalised by SearchTextUtils and matched by substring,
            // always against allItems, so each query starts from the full list.
            String searchString = SearchTextUtils.normalize(constraint.toString());// 搜索字符串
            for (NianXiaoLiangVo vo : allItems) {
                String nameString = SearchTextUtils.normalize(vo.getTypeName());
                if (nameString.contains(searchString)) {
                    list.add(vo);
                }
            }

            filterResults.values = list;
            filterResults.count = list.size();
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
            items = (List<NianXiaoLiangVo>) results.values;
            // An empty result invalidates the list rather than only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
