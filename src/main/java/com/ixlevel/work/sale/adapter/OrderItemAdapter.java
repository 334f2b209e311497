/*
 * Shows the lines of one order read-only, reusing the shopping cart row layout. Each row gets the
 * product name, spec, description, price, the amount with its unit and, when present, a stock
 * figure. The cart's selection icon and action button are hidden when the row is inflated and
 * never shown again, so no row offers editing.
 */
package com.ixlevel.work.sale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sale.domain.OrderItemVo;

import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
    private List<OrderItemVo> items;
    private LayoutInflater inflater;
    private Context context;

    public OrderItemAdapter(Context context, List<OrderItemVo> items) {
        // A null list becomes an empty one, so getCount can return zero without null checks.
        this.items = items == null ? new ArrayList<OrderItemVo>() : items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrderItem(position);
    }

    public OrderItemVo getOrderItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shopping_cart_item_layout,
                    null);
            holder.pidView = (TextView) convertView.findViewById(R.id.tv_pid);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_pname);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_pspec);
            holder.descriptionView = (TextView) convertView
                    .findViewById(R.id.tv_pdescription);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.tv_pprice);
            holder.selectedView = (ImageView) convertView
                    .findViewById(R.id.iv_sale_selected);
            holder.numView = (TextView) convertView
                    .findViewById(R.id.tv_pnum_msg);
            // Hidden only at inflation; getView never touches these views again, so they stay
            // hidden when rows are reused.
            holder.selectedView.setVisibility(View.INVISIBLE);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_caozuo);
            holder.actionButton.setVisibility(View.GONE);
            holder.stockLabelView = (TextView) convertView.findViewById(R.id.tv_pkc);
            holder.stockView = (TextView) convertView.findViewById(R.id.tv_pkc_msg);
            holder.stockLabelView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderItemVo item = getOrderItem(position);
        String listId = item.getListId().toUpperCase();
        holder.pidView.setText(listId);
        // The separate name field is hidden, and the product name appears in the first field
        // instead.
        holder.nameView.setVisibility(View.GONE);
        String productId = item.getProductName();
        holder.pidView.setText(productId);
        holder.specView.setText("规格：" + item.getSpec());
        holder.descriptionView.setText("描述：" + item.getDescription());
        holder.priceView.setText("价格：￥" + item.getPrice());
        // Amount and unit are joined with no space, so an amount of 12 with the unit 瓶 shows as
        // 12瓶.
        holder.numView.setText(item.getAmount() + item.getUnit());
        // A null or empty stock value removes both the label and the number from the layout with
        // GONE. Both are switched back on otherwise, because a recycled row may have hidden them.
        if (TextUtils.isEmpty(item.getStockAmount())) {
            holder.stockLabelView.setVisibility(View.GONE);
            holder.stockView.setVisibility(View.GONE);
        } else {
            holder.stockLabelView.setVisibility(View.VISIBLE);
            holder.stockView.setVisibility(View.VISIBLE);
            holder.stockView.setText(item.getStockAmount() + "");
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView pidView;
        public TextView nameView;
        public TextView specView;
        public TextView descriptionView;
        public TextView priceView;
        public ImageView selectedView;
        public TextView numView;
        public Button actionButton;
        public TextView stockLabelView;
        public TextView stockView;
    }

}
