/*
 * Lists orders on one of three screens, chosen by the mode passed to the constructor: 0 for orders
 * awaiting review, 1 for processed orders with their shipping state, and 2 for voided orders. Each
 * row shows the uppercased display id, the customer name, the receiving phone, the total amount in
 * colour, and a time and status label that depend on the mode. When there are no orders, the
 * adapter still reports one row, and getView returns a centred 无数据 (no data) text in its place.
 * addOrders appends a page to the current list while setOrders replaces it, and both refresh the
 * list.
 */
package com.ixlevel.work.sale.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sale.domain.OrdersVo;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrdersVo> orders;
    private Context context;
    /**
     * Fixed at construction; it chooses the time field and the status text in getView.
     */
    private int mode;

    public OrdersAdapter(Context context, List<OrdersVo> orders, int mode) {
        this.orders = orders == null ? new ArrayList<OrdersVo>() : orders;
        this.context = context;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // Reports one row for an empty list so the ListView still calls getView, which then
        // returns the no-data text instead of an order row.
        if (orders.size() == 0) {
            return 1;
        }
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public OrdersVo getOrder(int position) {
        return orders.get(position);
    }

    public void addOrders(List<OrdersVo> orders) {
        // Appends into the list object currently held, so a list given to the constructor or to
        // setOrders grows as well.
        if (this.orders == null) {
            this.orders = orders;
        } else {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public void setOrders(List<OrdersVo> orders) {
        this.orders = orders == null ? new ArrayList<OrdersVo>() : orders;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 数据为空时显示一个文本框
        if (orders != null && orders.isEmpty() == false) {
            ViewHolder holder = null;
            // The no-data TextView carries no tag, so if it comes back as convertView it is
            // replaced by a freshly inflated order row rather than cast to a holder.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.order_item_layout, null);
                holder.idView = (TextView) convertView.findViewById(R.id.tv_oid);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_oname);
                holder.phoneView = (TextView) convertView.findViewById(R.id.tv_ophone);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_oprice);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_oxdsj);
                holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
                holder.numView = (TextView) convertView.findViewById(R.id.tv_onum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The count field is not used on these screens and is hidden on every bind.
            holder.numView.setVisibility(View.GONE);

            OrdersVo order = getOrder(position);

            String orderId = order.getShowOrderId().toUpperCase();
            holder.idView.setText(orderId);
            holder.nameView.setText(order.getF_Name() + "");
            holder.phoneView.setText("接货电话:" + order.getInceptPhone());
            double money = order.getMoneys();
            // Html.fromHtml colours only the amount part, so a total of 1250.5 renders as
            // 总金额:￥1250.5 with ￥1250.5 in the accent colour.
            holder.priceView.setText(Html.fromHtml(
                    "总金额:<font color='#37a7e9'>￥" + money + "</font>"));

            // The logistics state is only read in mode 1, where 0 means not shipped, 1 means
            // partly shipped and 2 means shipped.
            int state = order.getLogisticsState();
            switch (mode) {
                case 0: {
                    // Modes 0 and 2 show the generation time; mode 1 shows the processing time.
                    holder.timeView.setText("订单生成时间:"
                            + order.getScsj());
                    holder.stateView.setText("待审核订单");
                    break;
                }
                case 1: {
                    holder.timeView.setText("订单处理时间:"
                            + order.getXdsj());

                    if (state == 0) {
                        holder.stateView.setText("未发货");
                    } else if (state == 1) {
                        holder.stateView.setText("部分发货");
                    } else if (state == 2) {
                        holder.stateView.setText("已发货");
                    }
                    break;
                }
                case 2: {
                    holder.timeView.setText("订单生成时间:"
                            + order.getScsj());
                    holder.stateView.setText("已作废订单");
                    break;
                }
            }
            return convertView;
        } else {
            // Built in code with match-parent size and 50 pixels of top padding, so it needs no
            // layout resource; a new one is created on each call.
            TextView emptyTip = new TextView(getContext());
            emptyTip.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            emptyTip.setText("无数据");
            emptyTip.setGravity(Gravity.CENTER);
            emptyTip.setPadding(0, 50, 0, 0);
            return emptyTip;
        }
    }

    private static class ViewHolder {
        public TextView idView;
        public TextView nameView;
        public TextView phoneView;
        public TextView priceView;
        public TextView numView;
        public TextView timeView;
        public TextView stateView;
    }
}
