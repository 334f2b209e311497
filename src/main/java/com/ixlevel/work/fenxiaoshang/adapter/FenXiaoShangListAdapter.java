/*
 * Shows a list of FenXiaoShangListResponse rows and lets the list be narrowed by name through a
 * Filter. Two lists are kept. allItems holds every row loaded through the constructor,
 * replaceItems or appendItems. items is what getCount, getResponse and getView read, and it may be
 * a filtered subset. ListFilter searches allItems, and publishResults swaps the result in as
 * items; each bound row wires three buttons that open the edit, purchase-list and purchase-report
 * screens for that row's item.
 */
package com.ixlevel.work.fenxiaoshang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangEditActivity;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangJinHuoListByIdActivity;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangJinHuoShangBaoActivity;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享商列表适配器
 */

public class FenXiaoShangListAdapter extends BaseAdapter {

    /**
     * Used to start the per-row screens and, for the price button, cast to Activity, so the
     * adapter needs to be built with an Activity.
     */
    private Context context;
    /**
     * 分享商列表数据
     */
    private List<FenXiaoShangListResponse> items;
    /**
     * 所有的分享商列表数据
     */
    private List<FenXiaoShangListResponse> allItems = new ArrayList<>();
    /**
     * 是否显示编辑按钮
     */
    private boolean showCheck = false;
    /**
     * 用来搜索的Filter
     */
    private ListFilter filter;
    /**
     * 布局填充器
     */
    private LayoutInflater inflater;

    /**
     * Reads the currently shown list, so positions refer to the filtered view and not to allItems.
     */
    @Override
    public Object getItem(int position) {
        return getResponse(position);
    }

    /**
     * Copies the elements into two new lists rather than keeping the caller's list, so later
     * changes to that list don't show here; a null list gives an empty adapter.
     */
    public FenXiaoShangListAdapter(List<FenXiaoShangListResponse> list, Context context) {
        this.items = new ArrayList<>();
        if (list == null) {
            list = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
        this.items.addAll(list);
        this.allItems.addAll(list);
        this.context = context;
    }

    /**
     * 设置是否显示编辑按钮
     *
     * @param showCheck
     */
    public void setShowCheck(boolean showCheck) {
        // Only rows bound after this call change; visible rows switch between edit button and
        // button bar once the adapter is notified.
        this.showCheck = showCheck;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FenXiaoShangListResponse getResponse(int position) {
        return items.get(position);
    }

    /**
     * 所有的item替换， 改变了allItem， items，同时刷新界面
     *
     * @param list
     */
    public void replaceItems(List<FenXiaoShangListResponse> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Both lists are cleared and refilled so the next filter searches the new data; if a
        // filter had made items a separate list, that list is refilled with everything, so the
        // filtered view is dropped.
        this.items.clear();
        this.allItems.clear();
        this.items.addAll(list);
        this.allItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 追加所有的item，改变了allItem，item
     *
     * @param list
     */
    public void appendItems(List<FenXiaoShangListResponse> list) {
        if (list == null) {
            return;
        }
        // Rows are added to the shown list even while a filter is active, so appended rows appear
        // unfiltered until the filter runs again.
        this.items.addAll(list);
        this.allItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is filtered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FenXiaoShangViewHolder holder = null;
        // A new row inflates the layout once and stores its holder in the tag; a recycled row gets
        // the holder back, so every visibility and listener below must be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fen_xiao_shang_list_item_layout, null);
            holder = new FenXiaoShangViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FenXiaoShangViewHolder) convertView.getTag();
        }
        // Edit mode shows only the edit button; normal mode hides it and shows the visit and price
        // button bar.
        if (showCheck) {
            holder.getEditButton().setVisibility(View.VISIBLE);
            holder.getButtonsLayout().setVisibility(View.GONE);
        } else {
            holder.getEditButton().setVisibility(View.GONE);
            holder.getButtonsLayout().setVisibility(View.VISIBLE);
        }
        final FenXiaoShangListResponse item = getResponse(position);

        holder.getCustomerNameView().setText(item.getFxsmc());
        holder.getCodeView().setText("编号：" + item.getFxsbh());
        holder.getRecordCountView().setText("地级市场：" + item.getQyscmc());
        holder.getRegionView().setText("板块市场：" + item.getBkscmc());
        // Each listener captures this position's item and replaces the old one, so a recycled row
        // never opens the previous row's item.
        holder.getEditButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FenXiaoShangEditActivity.start(context, item);
            }
        });
        holder.getVisitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FenXiaoShangJinHuoListByIdActivity.start(context, item);
            }
        });

        holder.getPriceButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast throws ClassCastException when the adapter was built with a
                        // context that is not an Activity.
                        FenXiaoShangJinHuoShangBaoActivity.open((Activity) context, item);
                    }
                });

        return convertView;
    }

    /**
     * 获取过滤器
     *
     * @return
     */
    public ListFilter obtainFilter() {
        // One filter is created on first use and reused afterward.
        if (filter == null) {
            filter = new ListFilter();
        }
        return filter;
    }

    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            FilterResults result = new FilterResults();
            // A null keyword returns the shown list as it stands, so it does not restore allItems
            // after an earlier filter.
            if (keyword == null) {
                result.values = items;
                result.count = items.size();
                return result;
            }
            // 保存过滤后的数据
            ArrayList<FenXiaoShangListResponse> filterNames = new ArrayList<>();
            // Both the keyword and each name go through SearchTextUtils.normalize, and a row
            // matches when its normalized name contains the keyword anywhere, not only at the
            // start.
            keyword = SearchTextUtils.normalize(keyword.toString());
            for (FenXiaoShangListResponse item : allItems) {
                String pKeyWord = SearchTextUtils.normalize(item.getFxsmc());
                if (pKeyWord.contains(keyword)) {
                    filterNames.add(item);
                }
            }

            result.values = filterNames;
            result.count = filterNames.size();

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items becomes the result list itself, so later replaceItems or appendItems calls
            // write into it; an empty result calls notifyDataSetInvalidated instead of
            // notifyDataSetChanged.
            items = (List<FenXiaoShangListResponse>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
