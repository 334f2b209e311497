/*
 * Shows the order items that the previous screen stored on the application singleton. The layout
 * is set in initViews and the ListView is found in bindListeners. setupDefaults then reads the
 * shared list and attaches an OrderItemAdapter, so it depends on that view lookup having already
 * run.
 */
package com.ixlevel.work.sale;

import android.view.View;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.sale.adapter.OrderItemAdapter;
import com.ixlevel.work.sale.domain.OrderItemVo;

import java.util.List;

/**
 * 订单商品展示
 */
public class OrderShowActivity extends BaseActivity {
    private List<OrderItemVo> orderItems;

    private OrderItemAdapter adapter;
    private ListView listView;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setupDefaults() {
        // The list arrives through BaseApplication rather than the intent, so it is whatever
        // OrdersActivity stored before starting this screen.
        orderItems = BaseApplication.getInstance().getOrderItems();
        adapter = new OrderItemAdapter(context, orderItems);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindListeners() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.orders_show_layout);
    }
}
