/*
 * Shows a paged list of rows from the server for the logged-in user, limited to one of four date
 * windows that the user picks with buttons. The first setup, every button click and a pull to
 * refresh all call fetchData with refresh set, which restarts paging at page 1. Pulling up to load
 * more asks for the next page instead. fetchData builds the request from dateRange through
 * getDateRange and passes the parsed result to VisitDurationAdapter, which it creates on the first
 * response. Every response path ends in finishLoading, which stops the progress dialog and list
 * indicators and clears the refreshing flag that onRefresh checks.
 */
package com.ixlevel.work.sjfx;

import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.sjfx.adapter.VisitDurationAdapter;
import com.ixlevel.work.sjfx.domain.YeWuYuanBaiFangShiChangServerDataVo;
import com.ixlevel.work.sjfx.parser.YeWuYuanBaiFangShiChangParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DataAnalysisYeWuYuanBaiFangShiChangActivity extends BaseActivity
        implements XListView.IXListViewListener {

    private JTitleBar titleBar;

    private Button jyzButton;
    private Button byButton;
    private Button jyyButton;
    private Button syButton;
    /**
     * Remembers which of the four buttons has the highlighted background, so the next click can
     * restore it. setupDefaults sets it, and onClick dereferences it.
     */
    private Button selectedButton;

    private XListView listView;

    /**
     * Selects the window that getDateRange builds. onClick sets it to 0, 1, 2 or 3. It starts at
     * 2, which matches jyzButton, the button setupDefaults marks as selected.
     */
    private int dateRange = 2;

    /**
     * The last page number requested. fetchData increments it before each request, so the first
     * request of a refresh sends page 1.
     */
    private int page = 0;

    private VisitDurationAdapter adapter;

    /**
     * Created on the first fetchData call and reused by every later request.
     */
    private YeWuYuanBaiFangShiChangParser parser;

    /**
     * Stops onRefresh from starting a second refresh while one is running. Only finishLoading
     * clears it. onLoadMore does not check it.
     */
    private boolean refreshing = false;

    @Deprecated
    private boolean needRefresh = false;

    @Override
    public void onClick(View v) {
        // Each case puts the normal background back on the previously selected button before
        // highlighting the clicked one. Clicking the button that is already selected resets it and
        // then highlights it again, and it still refetches.
        switch (v.getId()) {
            case R.id.btn_jyz:
                dateRange = 2;
                selectedButton.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                jyzButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                selectedButton = jyzButton;
                fetchData(true, true);
                break;
            case R.id.btn_by:
                selectedButton.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                byButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                dateRange = 0;
                selectedButton = byButton;
                fetchData(true, true);
                break;
            case R.id.btn_jyy:
                selectedButton.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                jyyButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                dateRange = 3;
                selectedButton = jyyButton;
                fetchData(true, true);
                break;
            case R.id.btn_sy:
                selectedButton.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                syButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                dateRange = 1;
                selectedButton = syButton;
                fetchData(true, true);
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        // This must happen before any onClick, which calls a method on selectedButton. It relies
        // on bindListeners having already looked up jyzButton.
        selectedButton = jyzButton;
        fetchData(true, true);
    }

    private void fetchData(boolean refresh, boolean showProgress) {
        // Saved before the reset so that a failed request can roll it back. With page at 3, a
        // refresh that gets code -2 puts page back to 3 instead of leaving it at 1.
        final int previousPage = page;
        if (refresh) {
            page = 0;
            refreshing = true;
        }
        // On a refresh, 0 becomes 1. On load more, page 1 becomes 2, and so on.
        page++;
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        // A new Calendar is needed on each call because getDateRange moves the one it is given.
        String[] dates = getDateRange(Calendar.getInstance());
        String startDate = dates[0];
        String endDate = dates[1];
        params.put("startdate", startDate);
        params.put("enddate", endDate);
        params.put("page", page);
        params.put("size", 10);
        if (parser == null) {
            parser = new YeWuYuanBaiFangShiChangParser();
        }
        RequestVo requestVo = new RequestVo(getString(R.string.sjtj_get_ye_wu_yuan_bai_fang_shi_chang),
                params, parser);
        requestData(requestVo, new DataCallback<YeWuYuanBaiFangShiChangServerDataVo>() {

            @Override
            public void processData(YeWuYuanBaiFangShiChangServerDataVo dataVo, int code) {
                // Only codes 1 and -3 reach the list update below. Code -4, code -2 and any other
                // code stop after finishLoading, and -4 and -2 also roll page back to
                // previousPage.
                if (code != 1) {
                    switch (code) {
                        case -4:
                            ToastUtils
                                    .show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                            page = previousPage;
                            finishLoading();
                            return;
                        case -3:
                            // handled like a successful result
                            break;
                        case -2:
                            ToastUtils.show(getApplicationContext(),
                                    "获取数据失败！");
                            page = previousPage;
                            finishLoading();
                            return;
                        default:
                            finishLoading();
                            return;
                    }
                }
                if (dataVo != null) {
                    // Pulling up for more stays enabled only while the server reports a further
                    // page.
                    listView.setPullLoadEnable(dataVo.isHasNext());
                    List<YeWuYuanBaiFangShiChangServerDataVo.YeWuYuanBaiFangShiChangVo> items = dataVo.getData();
                    // The first response creates the adapter with its items, whatever the refresh
                    // flag is. Later responses call setItems on a refresh and appendItems on load
                    // more.
                    if (adapter == null) {
                        adapter = new VisitDurationAdapter(context, items);
                        listView.setAdapter(adapter);
                    } else {
                        if (refresh) {
                            adapter.setItems(items);
                        } else {
                            adapter.appendItems(items);
                        }
                    }
                }
                // Also reached when dataVo is null, so the indicators stop even without data.
                finishLoading();
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * Returns the start and end as yyyy-MM-dd strings and moves the given calendar. Cases 0, 2 and
     * 3 move the calendar back to the start and use today as the end. Taking day 15 as today: case
     * 0 starts at day 1 of this month, case 2 starts at day 9, giving seven days including today,
     * and case 3 starts at day 15 of the previous month. Any other value leaves the calendar
     * alone, so the start is today.
     */
    private String[] getDateRange(Calendar calendar) {
        String[] dates = new String[2];
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        switch (dateRange) {
            case 0:// 本月
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 1:// 上月
                // Only this case returns early. Day 1 minus one month gives the start. Adding the
                // month back and then subtracting one day gives the last day of the previous
                // month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, -1);
                dates[0] = format.format(calendar.getTime());
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.DATE, -1);
                dates[1] = format.format(calendar.getTime());
                return dates;
            case 2:// 最近一周
                calendar.add(Calendar.DATE, -6);
                break;
            case 3:// 近一月
                calendar.add(Calendar.MONTH, -1);
                break;
        }
        dates[0] = format.format(calendar.getTime());
        dates[1] = DateUtils.formatNow("yyyy-MM-dd");
        return dates;
    }

    /**
     * Every response path in fetchData calls this, so the progress dialog, both list indicators
     * and the refreshing flag are reset whatever the outcome.
     */
    private void finishLoading() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        refreshing = false;
    }

    @Override
    protected void loadData() {
        // Registers this activity for pull events and for the four buttons, whose clicks go to
        // onClick above.
        listView.setXListViewListener(this);
        jyzButton.setOnClickListener(this);
        byButton.setOnClickListener(this);
        jyyButton.setOnClickListener(this);
        syButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Looks up the views used everywhere else. This must run after initViews has set the
        // layout and before loadData or setupDefaults touch these fields.
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        jyzButton = (Button) findViewById(R.id.btn_jyz);
        byButton = (Button) findViewById(R.id.btn_by);
        jyyButton = (Button) findViewById(R.id.btn_jyy);
        syButton = (Button) findViewById(R.id.btn_sy);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.data_analysis_ye_wu_yuan_bai_fang_shi_chang_layout);
    }

    @Override
    public void onRefresh() {
        if (refreshing) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            fetchData(true, false);
        } else {
            ToastUtils.show(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            fetchData(false, false);
        } else {
            ToastUtils.show(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

}
