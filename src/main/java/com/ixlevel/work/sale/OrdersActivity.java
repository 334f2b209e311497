/*
 * Shows one order's header and opens its item list, in one of two modes chosen by the boolean
 * extra isShow. With isShow set, the orderId extra is sent to get_khbf_ddxq, and showKhbfOrder
 * fills the fields, the logistics row and orderItems from the returned details. Otherwise the
 * OrdersVo in the data extra fills the fields, and get_order_item supplies orderItems.
 * bindListeners must run before setupDefaults and loadData, which use its views, and tapping
 * rl_sale passes orderItems to OrderShowActivity through the application singleton.
 */
package com.ixlevel.work.sale;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khbf.domain.FenjiuKhbfDDVo;
import com.ixlevel.work.khbf.request.DdParser;
import com.ixlevel.work.sale.domain.OrderItemVo;
import com.ixlevel.work.sale.domain.OrdersVo;
import com.ixlevel.work.sale.request.OrderItemParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class OrdersActivity extends BaseActivity {
    private TextView customerName;
    private TextView orderCountView;
    private TextView moneyView;
    private TextView auditingRemarkView;

    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView remarkView;
    private TextView deliveryTimeView;
    private OrdersVo order;
    private RelativeLayout saleLayout;
    private TextView ddclsjTsView;
    private TextView createTimeView;
    private TextView orderTimeView;
    /**
     * Items shown by OrderShowActivity; null until a response delivers them, then replaced by the
     * item callback or appended to by showKhbfOrder.
     */
    private List<OrderItemVo> orderItems;
    private LinearLayout ddclsjLayout;
    /**
     * Read from the isShow extra; true selects the mode that loads a visit order by id.
     */
    private boolean isShow = false;
    private LinearLayout logisticsLayout;
    private TextView logisticsStateView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sale:
                Intent intent = new Intent(context, OrderShowActivity.class);
                // The list is handed over through BaseApplication, not the intent, and holds
                // whatever has arrived so far, which is still null if no response has come back
                // yet.
                BaseApplication.getInstance().setOrderItems(orderItems);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        isShow = getIntent().getBooleanExtra("isShow", false);
        String orderId = getIntent().getStringExtra("orderId");
        if (isShow) {
            if (TextUtils.isEmpty(orderId)) {
                ToastUtils.show(getApplicationContext(), "对象未找到！");
            } else {
                loadKhbfOrder(orderId);
            }
        } else {
            order = (OrdersVo) getIntent().getSerializableExtra("data");
            // A type of 2 hides the ddclsj row; any other value, including the default 0, leaves
            // it visible.
            int type = getIntent().getIntExtra("type", 0);
            switch (type) {
                case 2:
                    ddclsjLayout.setVisibility(View.GONE);
                    break;
            }
            if (order == null) {
                ToastUtils.show(getApplicationContext(), "对象未找到！");
                return;
            }
            // Each "" + value concatenation turns a null field into the text null instead of
            // failing.
            customerName.setText(order.getF_Name());
            moneyView.setText("￥" + order.getMoneys());
            createTimeView.setText("" + order.getScsj());
            contactNameView.setText("" + order.getInceptPerson());
            contactPhoneView.setText("" + order.getInceptPhone());
            remarkView.setText("" + order.getBz());
            orderTimeView.setText("" + order.getXdsj());
            deliveryTimeView.setText("" + order.getSdsjStr());
            auditingRemarkView.setText("" + order.getAuditingRemark());
            // Items are fetched in a separate request, keyed by the current username under sjhm
            // and by the order id.
            RequestParams params = new RequestParams();
            params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
            params.put("orderId", order.getOrderId());
            OrderItemParser parser = new OrderItemParser();
            requestData(new RequestVo(getString(R.string.get_order_item),
                            params, parser),
                    new DataCallback<List<OrderItemVo>>() {
                        @Override
                        public void processData(List<OrderItemVo> result,
                                                int requestType) {
                            // Codes 1 and -3 are both treated as a usable result, -2 as a failed
                            // fetch and -4 as an unregistered phone; each of these branches closes
                            // the progress dialog opened by requestData.
                            switch (requestType) {
                                case 1:
                                case -3:
                                    orderItems = result;
                                    // The badge shows the item count, so five items display 5, and
                                    // it is hidden when the list is null or empty.
                                    if (orderItems == null || orderItems.isEmpty()) {
                                        orderCountView.setVisibility(View.GONE);
                                    } else {
                                        orderCountView.setText("" + orderItems.size());
                                        orderCountView.setVisibility(View.VISIBLE);
                                    }
                                    dismissProgress();
                                    break;
                                case -2:
                                    ToastUtils.show(getApplicationContext(), "获取数据失败！");
                                    dismissProgress();
                                    break;
                                case -4:
                                    ToastUtils.show(getApplicationContext(),
                                            "您的手机没有注册！请注册后使用！");
                                    dismissProgress();
                                    break;
                            }
                        }

                    }, true, "正在加载订单列表...");
        }
    }

    /**
     * Fills the screen from a visit-order response, like the OrdersVo branch of setupDefaults, but
     * takes the customer name from getKhmc and hides the ddclsj row when the order state, not the
     * intent type, is 2.
     */
    protected void showKhbfOrder(FenjiuKhbfDDVo vo) {
        if (vo == null) {
            return;
        }
        switch (vo.getState()) {
            case 2:
                ddclsjLayout.setVisibility(View.GONE);
                break;
        }
        customerName.setText(vo.getKhmc());
        moneyView.setText("￥" + vo.getMoneys());
        createTimeView.setText("" + vo.getScsj());
        contactNameView.setText("" + vo.getInceptPerson());
        contactPhoneView.setText("" + vo.getInceptPhone());
        remarkView.setText("" + vo.getBz());
        orderTimeView.setText("" + vo.getXdsj());
        deliveryTimeView.setText("" + vo.getSdsjStr());
        auditingRemarkView.setText("" + vo.getAuditingRemark());

        // The logistics row appears only in this mode; states 0, 1 and 2 read not shipped, partly
        // shipped and shipped, and any other value leaves the text as laid out.
        logisticsLayout.setVisibility(View.VISIBLE);
        switch (vo.getLogisticsState()) {
            case 0:
                logisticsStateView.setText("未发货");
                break;
            case 1:
                logisticsStateView.setText("部分发货");
                break;
            case 2:
                logisticsStateView.setText("已发货");
                break;
        }
        if (vo.getDdmx() != null) {
            orderCountView.setText("" + vo.getDdmx().size());
            orderCountView.setVisibility(View.VISIBLE);
            // Details are appended to any existing list, so three ddmx entries give a badge of 3
            // and add three items.
            if (orderItems == null) {
                orderItems = new ArrayList<OrderItemVo>();
            }
            for (FenjiuKhbfDDVo.DdmxVo ddmxVo : vo.getDdmx()) {
                OrderItemVo vo1 = new OrderItemVo();
                // The visit-order detail has no list id or stock amount to copy, so both are set
                // to empty strings while the other fields are copied one to one.
                vo1.setListId("");
                vo1.setAmount(ddmxVo.getAmount());
                vo1.setDescription(ddmxVo.getDescription());
                vo1.setMoneys(ddmxVo.getMoneys());
                vo1.setPrice(ddmxVo.getPrice());
                vo1.setProductName(ddmxVo.getProductName());
                vo1.setSpec(ddmxVo.getSpec());
                vo1.setStockAmount("");
                vo1.setUnit(ddmxVo.getUnit());
                orderItems.add(vo1);
            }
        } else {
            // Without details the badge is hidden and orderItems keeps its previous value.
            orderCountView.setVisibility(View.GONE);
        }
        dismissProgress();
    }

    /**
     * 加载客户拜访订单详情
     */
    private void loadKhbfOrder(String orderId) {
        RequestParams params = new RequestParams();
        // This endpoint takes the username under login instead of sjhm.
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("orderId", orderId);
        DdParser parser = new DdParser();
        requestData(new RequestVo(getString(R.string.get_khbf_ddxq),
                        params, parser),
                new DataCallback<FenjiuKhbfDDVo>() {
                    @Override
                    public void processData(FenjiuKhbfDDVo result,
                                            int requestType) {
                        // Success codes hand off to showKhbfOrder, which closes the progress
                        // dialog itself after filling the views.
                        switch (requestType) {
                            case 1:
                            case -3:
                                showKhbfOrder(result);
                                break;
                            case -2:
                                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                                dismissProgress();
                                break;
                            case -4:
                                ToastUtils.show(getApplicationContext(),
                                        "您的手机没有注册！请注册后使用！");
                                dismissProgress();
                                break;
                        }
                    }

                }, true, "正在加载数据...");
    }

    @Override
    protected void loadData() {
        // The item-list click is registered here, so saleLayout must already have been found by
        // bindListeners.
        saleLayout.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        customerName = (TextView) findViewById(R.id.tv_khmc);
        orderCountView = (TextView) findViewById(R.id.unread_msg_number);
        // The badge starts hidden and is shown only once an item count arrives.
        orderCountView.setVisibility(View.GONE);
        moneyView = (TextView) findViewById(R.id.tv_money);
        deliveryTimeView = (TextView) findViewById(R.id.tv_sdsj);
        contactNameView = (TextView) findViewById(R.id.et_name);
        contactPhoneView = (TextView) findViewById(R.id.et_phone);
        remarkView = (TextView) findViewById(R.id.et_bz);
        auditingRemarkView = (TextView) findViewById(R.id.tv_auditingRemark);
        saleLayout = (RelativeLayout) findViewById(R.id.rl_sale);
        ddclsjTsView = (TextView) findViewById(R.id.tv_ddclsj_ts);
        createTimeView = (TextView) findViewById(R.id.tv_ddscsj);
        orderTimeView = (TextView) findViewById(R.id.tv_ddclsj);
        ddclsjLayout = (LinearLayout) findViewById(R.id.ll_ddclsj);
        logisticsLayout = (LinearLayout) findViewById(R.id.ll_logisticsState);
        logisticsStateView = (TextView) findViewById(R.id.tv_logisticsState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.orders_layout);
    }
}
