/*
 * Renders sales orders into rows through a view holder and groups them by day. DateUtils splits
 * each order's getScsj time into a time and a date, and only the first row of each date shows the
 * date header and icon. Each row shows the upper-cased display order id, goods name, receiving
 * phone, total amount, user and category. The order state then chooses the state label and the
 * time line, and for state 1 the logistics state refines the label. setOrders replaces or clears
 * the list, addOrders appends to it, and both notify the list view.
 */
package com.ixlevel.work.subordinate_task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.sale.domain.OrdersVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单适配器
 *
 */
public class OrdersAdapter extends BaseAdapter {

    /**
     * The constructor never leaves this null, and setOrders keeps it non-null by clearing the list
     * instead of assigning null.
     */
    private List<OrdersVo> orders;      // 订单集合
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, String> dates;     // 日期集合

    public OrdersAdapter(Context context, List<OrdersVo> orders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (orders != null) {
            this.orders = orders;
        } else {
            this.orders = new ArrayList<OrdersVo>();
        }
        dates = new HashMap<Integer, String>();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public OrdersVo getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrdersViewHolder viewHolder = null;
        View resView;
        // Without a recycled row, the layout is inflated and its views are cached in a holder set
        // as the tag. Otherwise the holder is read back, and every view bound below is overwritten
        // for the new item.
        if (convertView == null) {
            viewHolder = new OrdersViewHolder();
            resView = inflater.inflate(R.layout.xs_orders_item_layout, null);
            viewHolder.dateView = (TextView) resView.findViewById(R.id.date_tv);
            viewHolder.timeView = (TextView) resView.findViewById(R.id.tv_time);
            viewHolder.userNameView = (TextView) resView.findViewById(R.id.tv_name);
            viewHolder.categoryView = (TextView) resView.findViewById(R.id.tv_dept);
            viewHolder.orderIdView = (TextView) resView.findViewById(R.id.tv_oid);
            viewHolder.stateView = (TextView) resView.findViewById(R.id.tv_state);
            viewHolder.goodsNameView = (TextView) resView.findViewById(R.id.tv_oname);
            viewHolder.phoneView = (TextView) resView.findViewById(R.id.tv_ophone);
            viewHolder.priceView = (TextView) resView.findViewById(R.id.tv_oprice);

            viewHolder.quantityView = (TextView) resView.findViewById(R.id.tv_onum);

            viewHolder.deliveryTimeView = (TextView) resView.findViewById(R.id.tv_oxdsj);
            viewHolder.icon = (ImageView) resView.findViewById(R.id.imageView1);
            resView.setTag(viewHolder);
        } else {
            viewHolder = (OrdersViewHolder) convertView.getTag();
            resView = convertView;
        }
        OrdersVo ordersVo = getOrder(position);

        String createTime = ordersVo.getScsj();
        String time = DateUtils.formatTime(createTime);
        String date = DateUtils.formatDate(createTime);

        // The date is compared with the previous order's own date, so it does not depend on which
        // rows were bound before.
        dates.put(position, date);
        // Example: orders at positions 0 to 2 with dates A, A, B show headers on rows 0 and 2
        // only. Row 1's icon and date become INVISIBLE and keep their space.
        if (position == 0 || !date.equals(DateUtils.formatDate(getOrder(position - 1).getScsj()))) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setText(String.format("%s", date));
        } else {
            viewHolder.icon.setVisibility(View.INVISIBLE);
            viewHolder.dateView.setVisibility(View.INVISIBLE);
        }

        viewHolder.timeView.setText(time);

        // toUpperCase is called on getShowOrderId, so it must be non-null.
        String orderId = ordersVo.getShowOrderId().toUpperCase();
        viewHolder.orderIdView.setText(orderId);
        viewHolder.goodsNameView.setText("" + ordersVo.getF_Name());
        viewHolder.phoneView.setText("接货电话:" + ordersVo.getInceptPhone());
        viewHolder.priceView.setText("总金额:￥" + ordersVo.getMoneys());

        int logisticsState = ordersVo.getLogisticsState();

        // States 0 and 2 show the generation time, while state 1 shows the processing time from
        // getXdsj with a label chosen by logisticsState 0, 1 or 2. Any other order state, or any
        // other logistics value under state 1, sets nothing, so those views keep whatever text
        // they last showed.
        switch (ordersVo.getState()) {
            case 0: {
                viewHolder.deliveryTimeView.setText("订单生成时间:" + ordersVo.getScsj());
                viewHolder.stateView.setText("待审核订单");
            }
                break;
            case 1: {
                viewHolder.deliveryTimeView.setText("订单处理时间:" + ordersVo.getXdsj());
                if (logisticsState == 0) {
                    viewHolder.stateView.setText("未发货");
                } else if (logisticsState == 1) {
                    viewHolder.stateView.setText("部分发货");
                } else if (logisticsState == 2) {
                    viewHolder.stateView.setText("已发货");
                }
            }
                break;
            case 2: {
                viewHolder.deliveryTimeView.setText("订单生成时间:" + ordersVo.getScsj());
                viewHolder.stateView.setText("已作废订单");
            }
                break;
        }
        // Concatenating with "" turns a null name or category into the text "null" instead of
        // throwing.
        viewHolder.userNameView.setText("" + ordersVo.getUserName());
        viewHolder.categoryView.setText("" + ordersVo.getCategoryName());

        return resView;
    }

    /**
     * 设置集合
     *
     * @param orders
     */
    public void setOrders(List<OrdersVo> orders) {
        // A null argument clears the held list in place, which also empties that list for any
        // caller that passed it in earlier.
        if (orders == null) {
            this.orders.clear();
        } else {
            this.orders = orders;
        }
        notifyDataSetChanged();
    }

    /**
     * 添加集合
     *
     * @param orders
     */
    public void addOrders(List<OrdersVo> orders) {
        // orders must be non-null, because addAll throws on null. The new items are added in place
        // to the held list.
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, found once when the row is inflated. quantityView is looked up
     * there as well.
     */
    private static class OrdersViewHolder {
        TextView dateView;
        TextView timeView;
        TextView userNameView;
        TextView categoryView;              // id_dept
        TextView orderIdView;
        TextView goodsNameView;
        TextView quantityView;
        TextView deliveryTimeView;          // 订单时间
        TextView stateView;                 // 状态
        TextView priceView;                 // 金额
        TextView phoneView;                 // 接货电话
        ImageView icon;
    }
}
