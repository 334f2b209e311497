/*
 * Lists the orders of the logged-in user's subordinates in an XListView that loads 10 per page
 * with pull-to-refresh and load-more. The list can be filtered by a single day, an order state and
 * a chosen set of subordinates. Three DefaultPop dropdowns, a day-picker dialog and the result
 * from SelectSubordinateUser write the filter fields (dateType with selectedDate, typeState,
 * queryUsers). loadOrders reads those fields only when it builds a request, so a change applies on
 * the next search or refresh. The refreshing flag is set by search and onRefresh, read by the
 * result handler to choose between replacing and appending, and cleared in stopListLoading.
 */
package com.ixlevel.work.subordinate_task;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.sale.OrdersActivity;
import com.ixlevel.work.sale.domain.OrdersServerData;
import com.ixlevel.work.sale.domain.OrdersVo;
import com.ixlevel.work.sale.request.OrdersDataParser;
import com.ixlevel.work.subordinate_task.adapter.OrdersAdapter;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * 下属工作 - 订单 - 查询用界面
 * </p>
 */

public class XsgzDdFindActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private Button searchButton;
    private TextView dateText;
    private TextView typeText;
    private TextView userText;
    private XListView listView;
    private OrdersAdapter adapter;
    /**
     * Each option list is built the first time its popup opens, and the label strings are what the
     * callbacks compare against.
     */
    private List<String> dateOptions;
    private List<String> typeOptions;
    private List<String> userOptions;

    private DefaultPop typePop;
    private DefaultPop datePop;
    private DefaultPop userPop;
    private Calendar selectedDate;
    /**
     * Created on the first request and reused for every later one.
     */
    private OrdersDataParser ordersRequest;
    private String dateFilter=null;
    // 0 - 所有，1 - 按某天
    private int dateType=0;
    // -100 - 全部，0 -待审核，2 -作废
    // 10 -未发货 ,11 -部分发货 , 12 -已发货
    private int typeState=-100;
    // 所查询的下属人员
    private String queryUsers=null;
    /**
     * Last page requested. loadOrders increments it before sending, so a reload asks for page 1.
     */
    private int page=0;
    // 是否在刷新
    private boolean refreshing=false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // refreshing is set before the request so that the result replaces the list
                // instead of appending to it. Without a network nothing is sent and the flag stays
                // false.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    refreshing = true;
                    loadOrders(true, true);
                }else {
                    ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
                }
                break;

            case R.id.tv_select_date:
                showDatePop(v);
                break;
            case R.id.tv_select_type:
                showTypePop(v);
                break;
            case R.id.tv_select_user:
                showUserPop(v);
                break;
            default:
                break;
        }

    }

    /**
     * The first call builds the popup and shows it. Later calls toggle it, dismissing it if it is
     * already showing. Choosing an entry updates userText at once.
     */
    private void showUserPop(View v) {
        if (userPop == null) {
            userOptions = new ArrayList<String>();
            userOptions.add("全部员工");
            userOptions.add("单个成员");
            userPop = new DefaultPop(this, userOptions, new DefaultPop.CallBack() {

                @Override
                public void selected(String string) {
                    if (!TextUtils.isEmpty(string)) {
                        userText.setText("" + string);

                        // 单个成员 opens SelectSubordinateUser under request code 0. queryUsers is
                        // filled only when that screen returns OK, so after a cancel the label
                        // reads 单个成员 while queryUsers keeps its earlier value. 全部员工 clears
                        // queryUsers, so querySjhms is not sent.
                        if (string.equals("单个成员")) {
                            Intent select = new Intent(context,
                                    SelectSubordinateUser.class);
                            startActivityForResult(select, 0);
                        } else {
                            queryUsers = null;
                        }
                    }

                    highlightDateText(userText, false);
                }
            });
            userPop.showAsDropDown(v);
            highlightDateText(userText, true);
        } else {
            if (userPop != null && userPop.isShowing()) {
                userPop.dismiss();
                highlightDateText(userText, false);
            } else {
                userPop.showAsDropDown(v);
                highlightDateText(userText, true);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves queryUsers unchanged.
        if (resultCode!=RESULT_OK) {
            return;
        }
        if (requestCode == 0 && data != null) {
            // The extra is stored as returned and later sent as querySjhms. A null or empty value
            // means no user filter.
            queryUsers = data.getStringExtra("data");
        }
    }

    /**
     * Maps each label to the state code listed on typeState; for example, 部分发货 gives 11, and any
     * other label falls back to -100. Only the code is stored, and it takes effect on the next
     * request.
     */
    private void showTypePop(View v) {
        if (typePop == null) {
            typeOptions = new ArrayList<String>();
            typeOptions.add("全部类型");
            typeOptions.add("待审核");
            typeOptions.add("作废");
            typeOptions.add("未发货");
            typeOptions.add("部分发货");
            typeOptions.add("已发货");

            typePop = new DefaultPop(this, typeOptions, new DefaultPop.CallBack() {

                @Override
                public void selected(String string) {

                    // Only null stops early. An empty string passes through, sets -100 and leaves
                    // an empty label.
                    if(string==null){
                        highlightDateText(typeText, false);
                        return;
                    }
                    if("待审核".equals(string)){
                        typeState=0;
                    }else if("作废".equals(string)){
                        typeState=2;
                    }else if("未发货".equals(string)){
                        typeState=10;
                    }else if("部分发货".equals(string)){
                        typeState=11;
                    }else if("已发货".equals(string)){
                        typeState=12;
                    }else if("全部类型".equals(string)){
                        typeState=-100;
                    }else{
                        typeState=-100;
                    }
                    typeText.setText("" + string);

                    highlightDateText(typeText, false);
                }
            });
            typePop.showAsDropDown(v);
            highlightDateText(typeText, true);
        } else {
            if (typePop != null && typePop.isShowing()) {
                typePop.dismiss();
                highlightDateText(typeText, false);
            } else {
                typePop.showAsDropDown(v);
                highlightDateText(typeText, true);
            }

        }
    }

    /**
     * Uses the same create-then-toggle pattern as the other two popups.
     */
    private void showDatePop(View v) {
        if (datePop == null) {
            dateOptions = new ArrayList<String>();
            dateOptions.add("全部时间");
            dateOptions.add("单天");

            datePop = new DefaultPop(this, dateOptions, new DefaultPop.CallBack() {

                @Override
                public void selected(String string) {
                    if (TextUtils.isEmpty(string)) {
                        highlightDateText(dateText, false);
                        return;
                    }

                    // dateType 0 keeps the date parameter out of the request. selectedDate is left
                    // as it is and is shown again if the day picker reopens.
                    if ("全部时间".equals(string)) {
                        dateType=0;
                        dateFilter = null;
                        dateText.setText("全部时间");
                    } else if ("单天".equals(string)) {
                        // showDayPicker opens the day picker here. dateType becomes 1 only once
                        // a day is actually set.
                        showDayPicker();
                    }

                    highlightDateText(dateText, false);

                }
            });
            datePop.showAsDropDown(v);
            highlightDateText(dateText, true);
        } else {
            if (datePop != null && datePop.isShowing()) {
                datePop.dismiss();
                highlightDateText(dateText, false);
            } else {
                datePop.showAsDropDown(v);
                highlightDateText(dateText, true);
            }
        }

    }

    /**
     * Opens the dialog at selectedDate, or at today when it is null. A pick sets dateType to 1 and
     * shows the day as yyyy-MM-dd. The 取消 button drops the day filter entirely, even one chosen
     * earlier.
     */
    protected void showDayPicker() {
        if(selectedDate==null){
            selectedDate = Calendar.getInstance();
        }
        DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The 取消 button sets selectedDate to null, so this returns early if
                        // onDateSet runs after that instead of dereferencing null.
                        if(selectedDate==null){
                            return;
                        }
                        selectedDate.set(Calendar.YEAR, year);
                        selectedDate.set(Calendar.MONTH, monthOfYear);
                        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateType=1;
                        String date = formatDate(selectedDate);
                        dateText.setText("" + date);
                    }
                }, selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returns to the same state as choosing 全部时间, and the next showDayPicker
                        // call starts again from today.
                        selectedDate = null;
                        dateType = 0;
                        dateText.setText("全部时间");
                    }
                });

        dialog.setTitle("请选择时间");

        dialog.show();
    }

    /**
     * Returns null for a null Calendar; otherwise it prints zero-padded year-month-day. This is
     * the format shown on dateText and sent as date.
     */
    protected String formatDate(Calendar date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return sdf.format(date.getTime());
    }

    /**
     * Used for all three filter labels: true shows the open look with blue text and the
     * title_bar_an_sj icon, false restores the normal one. setCompoundDrawables uses the bounds
     * already set on each drawable, so setBounds has to come first.
     */
    private void highlightDateText(TextView text, boolean pull) {
        if (pull) {
            text.setTextColor(getResources().getColor(R.color.blue));

            Drawable drawable = getResources().getDrawable(
                    R.drawable.title_bar_an_sj);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            text.setCompoundDrawables(null, null, drawable, null);
        } else {
            text.setTextColor(getResources()
                    .getColor(com.hyphenate.easeui.R.color.btn_login_pressed));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.sort_arrow_down_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            text.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void setupDefaults() {
        // First load with every filter at its default. refreshing is false, but the adapter is
        // still null, so the result creates it.
        loadOrders(true,true);
    }

    /**
     * The arguments are (showProgress, reload), the reverse order of
     * XsGzTaskFindActivity.loadTasks. reload only resets page; the refreshing flag, which callers
     * set beforehand, decides whether the result replaces or appends. Example: after page 2,
     * onLoadMore sends page 3, while onRefresh sends page 1 with refreshing true.
     */
    private void loadOrders(boolean showProgress, boolean reload) {
        final int previousPage = page;
        if(reload){
            page =0;
        }
        page++;
        RequestParams params = new RequestParams();
        params.put("sjhm", BaseApplication.getInstance().getPhoneNumber());
        params.put("page", page);
        params.put("size", 10);

        // The date goes out only in single-day mode. selectedDate is non-null whenever dateType is
        // 1, because only onDateSet sets 1 and 取消 clears both together.
        if (dateType!=0) {
            if(dateType==1){
                params.put("date", formatDate(selectedDate));
            }
        }

        // -100 means all states, so no state parameter is sent.
        if(typeState!=-100){
            params.put("state", typeState);
        }

        if (!TextUtils.isEmpty(queryUsers)) {
            params.put("querySjhms", queryUsers);
        }

        if (ordersRequest == null) {
            ordersRequest = new OrdersDataParser();
        }

        RequestVo requestVo = new RequestVo(
                getString(R.string.xsgz_get_orders), params, ordersRequest);

        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResult((OrdersServerData) result, resultCode);
            }

            private void handleResult(OrdersServerData ordersServerData, int code) {
                switch (code) {
                    // For -3, the shown data is still used, but the next load-more repeats the
                    // same page number. Example: page 2 loaded, load-more sends 3, -3 sets page
                    // back to 2, and the next load-more sends 3 again. Right after a reload, page
                    // drops to 0 here, so the next load-more sends page 1.
                    case -3:
                        page--;
                        // 页码回退后仍按成功处理返回的数据
                    case 1:
                        // The choice between replacing and appending uses refreshing, not the
                        // reload argument.
                        if (ordersServerData != null) {
                            if(ordersServerData.isHasNext()){
                                listView.setPullLoadEnable(true);
                            }else{
                                listView.setPullLoadEnable(false);
                            }
                            List<OrdersVo> list = ordersServerData.getData();

                            if (adapter == null) {
                                adapter = new OrdersAdapter(context, list);
                                listView.setAdapter(adapter);
                            } else {
                                if (refreshing) {
                                    adapter.setOrders(list);
                                } else {
                                    adapter.addOrders(list);
                                }
                            }
                        } else {
                            // A success code with no data clears any orders shown and turns off
                            // load-more.
                            if (adapter != null) {
                                adapter.setOrders(null);
                            }
                            listView.setPullLoadEnable(false);
                        }
                        stopListLoading();
                        break;
                    // These codes show no message. They only restore the earlier page so the same
                    // page is requested next time.
                    case -2:
                    case -4:
                        page = previousPage;
                        stopListLoading();
                        break;
                    // Any other code also restores the earlier page, with no message.
                    default:
                        page = previousPage;
                        stopListLoading();
                        break;
                }
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * Runs on every result path. Clearing refreshing here accepts the next pull-refresh and makes
     * later results append unless a caller sets the flag again.
     */
    protected void stopListLoading() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        refreshing = false;
    }

    @Override
    protected void loadData() {
        // Uses the fields that bindListeners fills, so that method has to run first.
        searchButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        userText.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Looks the views up in the layout that initViews sets, which has to be applied before
        // this.
        searchButton = (Button) findViewById(R.id.search);
        dateText = (TextView) findViewById(R.id.tv_select_date);
        typeText = (TextView) findViewById(R.id.tv_select_type);
        userText = (TextView) findViewById(R.id.tv_select_user);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.xsgz_dd_find_layout);
    }


    @Override
    public void onRefresh() {
        // A pull that arrives while a search or refresh is pending is dropped.
        if (refreshing) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            refreshing = true;
            // No progress dialog is shown because the pull header shows activity; refreshing makes
            // the result replace the list.
            loadOrders(false, true);
        } else {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // No request was sent, so the header has to be stopped here.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // refreshing is left as it is, normally false, so the next page is appended.
            loadOrders(false, false);
        } else {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Hands the whole order and its state, as the type extra, to OrdersActivity.
        OrdersVo order = (OrdersVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(context, OrdersActivity.class);
        intent.putExtra("data", order);
        intent.putExtra("type", order.getState());
        startActivity(intent);
    }
}
