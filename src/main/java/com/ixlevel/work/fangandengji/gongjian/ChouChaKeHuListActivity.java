/*
 * Pages through the customers surveyed under one activity, ten per request, with a customer-name
 * filter and an optional month range, and opens the detail screen for a tapped row. The caller
 * passes an activity id, a date-range text and a scheme type. setupDefaults builds the list
 * header, issues the first request and parses the range text into calendars that seed the
 * month-picker dialog. Every request goes through loadData(boolean, boolean), which tracks
 * pageIndex and loading, picks the endpoint from listType and routes each outcome to
 * bindViewCallback.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ChouChaSelDateDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.ChouChaKeHuListAdapter;
import com.ixlevel.work.fangandengji.domain.ChouChaKeHuListVo;
import com.ixlevel.work.fangandengji.domain.ChouChaKeHuResponse;
import com.ixlevel.work.khda.api.KhdaApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ChouChaKeHuListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private JTitleBar titleBar;
    private XListView listView;
    private EditText queryEdit;
    private Button findButton;
    private LinearLayout dateLayout;
    private TextView msgText;

    private TextView validCabinetText;//有效总柜数
    private TextView validTerminalText;//有效终端数

    private ChouChaKeHuListAdapter adapter;
    /**
     * These filter bounds are sent with every request. Both stay null until a range is picked in
     * the dialog, so earlier requests go out without a date filter.
     */
    private String startDate;
    private String endDate;

    /**
     * pageIndex holds the last page requested; loadData increments it before each request, so the
     * first request asks for page 1.
     */
    private final int pageSize = 10;
    private int pageIndex = 0;
    /**
     * This flag is set only by refresh loads and cleared in bindViewCallback. onRefresh skips
     * while it is set; onLoadMore does not check it.
     */
    private boolean loading = false;
    private String activityId = null;
    private String dateRange = null;
    private int listType = 100;//100 陈列方案:；101 维护方案；102 渠道方案；103 堆头方案；

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        listView = findViewById(R.id.listview);
    }

    public static void start(Context context, String id, String date, int type) {
        Intent intent = new Intent(context, ChouChaKeHuListActivity.class);
        intent.putExtra("ID", id);
        intent.putExtra("hdsj", date);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void setupDefaults() {
        activityId = getIntent().getStringExtra("ID");
        dateRange = getIntent().getStringExtra("hdsj");
        listType = getIntent().getIntExtra("type", 100);
        // Both extras are required: the id goes into every request, and the date text is split
        // further down.
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(dateRange)) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        //  头部布局
        View view = createHeaderView();
        // The header holds queryEdit, which loadData reads, so the header has to be created before
        // the first loadData call below.
        listView.addHeaderView(view);
        adapter = new ChouChaKeHuListAdapter(context, null);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        // This first load runs before the date parsing below, so startDate and endDate are still
        // null for it.
        loadData(true, true);
        findButton.setOnClickListener(this::onSearchClick);

        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // The range text is expected as two parts joined by '-', each written like Y年M月. Any '/'
        // is first turned into '-', so it also acts as a separator. After the replacements a part
        // reads Y-M-, and the yyyy-MM pattern parses its leading year and month; for instance
        // "Y年3月-Y年5月" gives calendars for months 3 and 5 of year Y.
        dateRange = dateRange.replaceAll("/", "-");
        String[] periods = dateRange.split("-");
        String starDateStr = periods[0];
        String endDateStr = periods[1];
        starDateStr = starDateStr.replaceAll("年", "-");
        starDateStr = starDateStr.replaceAll("月", "-");
        endDateStr = endDateStr.replaceAll("年", "-");
        endDateStr = endDateStr.replaceAll("月", "-");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date startDate = null;
        Date endDate = null;
        // If either part fails to parse, the exception is only printed. Both calendars then keep
        // the current time, because setTime runs only after both parses succeed.
        try {
            startDate = simpleDateFormat.parse(starDateStr);
            endDate = simpleDateFormat.parse(endDateStr);
            startCal.setTime(startDate);
            endCal.setTime(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // One dialog instance is reused for every tap on the date row.
        ChouChaSelDateDialog dialog = new ChouChaSelDateDialog(getHostContext());
        dialog.setListener(this::onDateSelected);
        dateLayout.setOnClickListener(view1 -> showDateDialog(dialog, startCal, endCal, view1));
    }

    private void onSearchClick(View view) {
        loadData(true, true);
    }

    private void onDateSelected(int startYear, int startMonth, int endYear, int endMonth) {
        Log.d("ChouChaKeHuListActivity", "onDate() called with: " + "startYear = [" + startYear + "], startMonth = [" + startMonth + "], endYear = [" +
                endYear + "], endMonth = [" + endMonth + "]");

        // The selected months are 1-based; the Calendar helpers subtract one. The bounds cover
        // whole months: start month 4 and end month 6 give day 1 of month 4 at 00:00:00 through
        // day 30 of month 6 at 23:59:59.
        startDate = getFirstDay(startYear, startMonth);
        endDate = getLastDay(endYear, endMonth);

        msgText.setText(String.format("%d年%d月-%d年%d月", startYear, startMonth, endYear, endMonth));
        loadData(true, true);
    }

    /**
     * Each tap resets the dialog to the calendars parsed in setupDefaults, so it always opens at
     * the activity's range, not at the last pick.
     */
    private static void showDateDialog(ChouChaSelDateDialog dialog, Calendar startCal, Calendar endCal, View view) {
        dialog.setData(startCal, endCal);
        dialog.setBtnAllText("全部");
        dialog.setBtnConfirText("确定");
        dialog.show();
    }

    private View createHeaderView() {
        // 顶部
        View headerView = getLayoutInflater().inflate(R.layout.chou_cha_ke_hu_header_layout, null);
        queryEdit = headerView.findViewById(R.id.query);
        dateLayout = headerView.findViewById(R.id.ll_date);
        msgText = headerView.findViewById(R.id.tv_msg);
        queryEdit.setHint("请输入客户名称");
        // 设置查询按钮
        findButton = headerView.findViewById(R.id.btn_find);
        // 设置有效终端数
        validTerminalText = headerView.findViewById(R.id.tv_yxzds);
        // 设置有效总柜数
        validCabinetText = headerView.findViewById(R.id.tv_yxzgs);
        return headerView;
    }

    /**
     * 加载客户列表数据
     *
     * @param refresh     是否是下拉刷新
     * @param showLoading 是否显示progress框
     */
    private void loadData(boolean refresh, boolean showLoading) {
        // lastPage lets both failure paths roll pageIndex back, so a failed request does not skip
        // a page.
        final int lastPage = pageIndex;
        // A refresh restarts from 0, so the increment below requests page 1. A load-more moves on
        // from the current page: after pages 1 and 2 it requests page 3.
        if (refresh) {
            pageIndex = 0;
            loading = true;
        }

        pageIndex++;
        if (showLoading) {
            showProgress("正在加载数据...");
        }

        // The keyword is read from the box on every call, so load-more pages use whatever text is
        // in the box at that moment.
        String keyword = queryEdit.getText().toString().trim();
        String service = null;

        // Values 100, 103, 102 and 101 share one if/else chain, while 104 and 105 are checked
        // separately. Any other listType leaves service null, and it is passed on as null.
        if (listType == 100) {
            service = "/Platform/clfa/mobile/SendKhlb_gjfa.aspx";
        } else if (listType == 103) {
            service = "/Platform/dtfa/mobile/SendKhlb_dtfa.aspx";
        } else if (listType == 102) {
            service = "/Platform/qhc/mobile/SendKhlb_qhfa.aspx";
        } else if (listType == 101) {
            service = "/Platform/weihu/mobile/SendKhlb_whfa.aspx";
        }
        if (listType == 104) {
            service = "/Platform/qh25fa/mobile/SendKhlb_qh25fa.aspx";
        }
        if (listType == 105) {
            service = "/Platform/cyfa/mobile/SendKhlb_cyfa.aspx";
        }
        KhdaApi.fetchSurveyCustomers(service, BaseApplication.getInstance().getCurrentUsername(),
                activityId, keyword, startDate, endDate, pageIndex, pageSize, new BaseResponseCallBack<ChouChaKeHuResponse>() {
                    @Override
                    public void onSuccess(BaseResponse<ChouChaKeHuResponse> response) {
                        if (response.isSuccess()) {
                            ChouChaKeHuResponse responseData = response.getData();
                            // When the response has no body, the counts show "0", items stays null
                            // and load-more is switched off.
                            boolean hasNext = false;
                            String yxzds = "0";
                            String yxzgs = "0";
                            List<ChouChaKeHuListVo> items = null;
                            if (responseData != null) {
                                hasNext = responseData.isHasNext();
                                yxzds = responseData.getYxzds();
                                yxzgs = responseData.getYxzgs();
                                items = responseData.getData();
                            }

                            // Load-more stays enabled only while the server reports another page.
                            listView.setPullLoadEnable(hasNext);
                            validTerminalText.setText(String.format("有效终端数(%s)", yxzds));
                            validCabinetText.setText(String.format("有效总柜数(%s)", yxzgs));

                            // A refresh replaces the rows; a load-more appends the new rows to
                            // those already shown.
                            if (refresh) {
                                adapter.setItems(items);
                            } else {
                                adapter.addItems(items);
                            }
                        } else {
                            // The counter is rolled back here as well, so a retry requests the
                            // same page.
                            pageIndex = lastPage;
                            ToastUtils.show(getApplicationContext(), "获取数据失败：" + response.getMsg());
                        }
                        bindViewCallback();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Restoring the page counter makes the next load-more request the same
                        // page again; after a failed refresh it returns to the last page shown.
                        pageIndex = lastPage;
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + code);
                        bindViewCallback();
                    }
                });
    }

    /**
     * Shared completion for success, server error and transport failure. It closes the dialog,
     * ends both pull animations, stamps the refresh time and clears loading so that onRefresh
     * accepts the next pull.
     */
    protected void bindViewCallback() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    protected void loadData() {
        titleBar.setTitle("客户列表");
        titleBar.setLeftClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        closeActivity();
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dudao_yishenpi_layout);
    }

    @Override
    public void onRefresh() {
        // A pull is ignored while a refresh started by search, a date pick or an earlier pull is
        // still running.
        if (loading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getHostContext())) {
            // Pull-to-refresh reloads from page 1 without the progress dialog.
            loadData(true, false);
        } else {
            ToastUtils.show(getHostContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // No request is made here, so bindViewCallback will not run and the refresh animation
            // has to be stopped directly.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            ToastUtils.show(getHostContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
            return;
        }
        // Load-more keeps the current keyword and date bounds and asks for the next page.
        loadData(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up through the list rather than the adapter, so the added header row
        // is accounted for without a manual offset. The activity id and type are passed on, and
        // the detail screen uses the type to pick its endpoint.
        ChouChaKeHuListVo vo = (ChouChaKeHuListVo) parent.getItemAtPosition(position);
        ChouChaKeHuDetailActivity.start(getHostContext(), activityId, vo, listType);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 根据年 月 获取对应的第一天
     */
    private String getFirstDay(int year, int month) {
        Calendar cal = null;
        String firstDay = null;
        String mDateFormat = "yyyy-MM-dd";
        //获取当前月第一天：
        SimpleDateFormat format = new SimpleDateFormat(mDateFormat);
        // cal starts at the current date and time. The yyyy-MM-dd format drops the time, and a
        // fixed 00:00:00 is appended afterwards.
        cal = Calendar.getInstance();
        //设置年份
        cal.set(Calendar.YEAR, year);
        //设置月份
        cal.set(Calendar.MONTH, month - 1);
        //获取某月最小天数
        int firstDays = cal.getMinimum(Calendar.DATE);
        //设置日历中月份的最小天数
        cal.set(Calendar.DAY_OF_MONTH, firstDays);
        //格式化日期
        firstDay = format.format(cal.getTime());
        System.out.println("-----1------firstDay:" + firstDay);
        return firstDay + " 00:00:00";
    }

    /**
     * 根据年 月 获取对应的最后一天
     */
    private String getLastDay(int year, int month) {
        Calendar cal = null;
        String mDateFormat = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(mDateFormat);
        cal = Calendar.getInstance();
        // The day is set to 1 before the month. Otherwise a current day such as 31 would roll a
        // shorter target month into the next one when getActualMaximum recomputes the fields.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        //设置年份
        cal.set(Calendar.YEAR, year);
        //设置月份
        cal.set(Calendar.MONTH, month - 1);
        //获取某月最大天数
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        //设置日历中月份的最大天数
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        //格式化日期
        String lastDayOfMonth = format.format(cal.getTime());
        System.out.println("===============last:" + lastDayOfMonth);
        // The end bound is the last second of that day, so records timed late on the final day
        // still fall inside the range.
        return lastDayOfMonth + " 23:59:59";
    }
}
