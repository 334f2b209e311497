/*
 * List adapter that shows product stock rows and filters them by product name. The constructor
 * keeps the full list in allItems and the shown list in items, which start as the same list.
 * ProductFilter builds a new list from allItems, and publishResults swaps it into items, so
 * filtering never changes allItems. getView renders the name with its description and unit, three
 * stock quantities with the unit, and the difference value in red through Html.fromHtml.
 */
package com.ixlevel.work.shangpingkucun;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.ixlevel.work.shangpingkucun.domain.ShangPinKcVo;

import java.util.ArrayList;
import java.util.List;

public class ShangPinKcAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows currently shown; replaced by each filter result.
     */
    private List<ShangPinKcVo> items;
    /**
     * Full row list that every filter pass searches.
     */
    private List<ShangPinKcVo> allItems;
    private ProductFilter filter;

    public ShangPinKcAdapter(Context context, List<ShangPinKcVo> data) {
        // A null list becomes an empty one, so getCount and filtering never see null.
        if (data == null) {
            data = new ArrayList<ShangPinKcVo>();
        }
        this.items = data;
        this.allItems = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * position indexes the filtered items, not allItems.
     */
    public ShangPinKcVo getItemAt(int position) {
        return items.get(position);
    }

    public Filter getFilter() {
        // The filter is created on first use and then reused.
        if (filter == null) {
            filter = new ProductFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever filtering replaces items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated once and cache their TextViews in a ViewHolder tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shangpingkucun_item_layout, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_spName);
            holder.innerStockText = (TextView) convertView.findViewById(R.id.tv_nbspkc);
            holder.marketStockText = (TextView) convertView.findViewById(R.id.tv_scspkc);
            holder.orderQtyText = (TextView) convertView.findViewById(R.id.tv_ddspsl);
            holder.diffText = (TextView) convertView.findViewById(R.id.tv_ce);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShangPinKcVo item = getItemAt(position);
        // Example: name A, description B and unit C give A(B/C).
        StringBuilder builder = new StringBuilder(item.getProductName());
        builder.append('(');
        builder.append(item.getDescription()).append('/');
        builder.append(item.getUnit()).append(')');
        holder.nameText.setText(builder.toString());
        holder.innerStockText.setText("内部商品库存：" + item.getNbspkc() + item.getUnit());
        holder.marketStockText.setText("市场商品库存：" + item.getScspkc() + item.getUnit());
        holder.orderQtyText.setText("订单商品数量：" + item.getDdspsl() + item.getUnit());

        StringBuffer buffer = new StringBuffer();
        buffer.append("差额数据：");
        // Only the difference value sits inside the red font tag; Html.fromHtml turns the markup
        // into styled text.
        buffer.append("<font color=\'red\'>" + item.getCe() + "</font>");
        buffer.append(item.getUnit());
        holder.diffText.setText(Html.fromHtml(buffer.toString()));
        return convertView;
    }

    class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            ArrayList<ShangPinKcVo> newItems = new ArrayList<>();
            // The query and each product name both pass through SearchTextUtils.toSearchText so
            // they are compared in the same form; a null constraint becomes an empty string first.
            String filterString = constraint == null ? "" : SearchTextUtils.toSearchText(constraint.toString());

            for (ShangPinKcVo item : allItems) {
                String filterStr = SearchTextUtils.toSearchText(item.getProductName());

                // A product is kept when its converted name contains the converted query anywhere.
                if (filterStr.contains(filterString)) {
                    newItems.add(item);
                }
            }
            filterResults.values = newItems;
            filterResults.count = newItems.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result list replaces items; notifyDataSetInvalidated is used when nothing
            // matches, notifyDataSetChanged otherwise.
            items = (List<ShangPinKcVo>) results.values;
            if (results.count > 0) {
                ShangPinKcAdapter.this.notifyDataSetChanged();
            } else {
                ShangPinKcAdapter.this.notifyDataSetInvalidated();
            }
        }
    }

    private static class ViewHolder {
        TextView nameText;
        TextView innerStockText;
        TextView marketStockText;
        TextView orderQtyText;
        TextView diffText;
    }

}
