/*
 * Shows a paged list of salesperson visit counts for the current user over a chosen date range,
 * fetched ten rows at a time. There is no product or rank choice, so setupDefaults requests the
 * first page right away. Range buttons, pull-to-refresh and load-more all call loadPage, which
 * builds the request from rangeType and page and feeds the parsed rows to VisitCountAdapter.
 * finishLoading clears the list indicators after each response.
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
import com.ixlevel.work.sjfx.adapter.VisitCountAdapter;
import com.ixlevel.work.sjfx.parser.YeWuYuanBaiFangCiShuParser;
import com.ixlevel.work.sjfx.domain.YeWuYuanBaiFangCiShuServerDataVo;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 业务员拜访次数.
 */
public class DataAnalysisYeWuYuanBaiFangCiShuActivity extends BaseActivity implements XListView.IXListViewListener {
    private JTitleBar titleBar;
    private Button weekBtn, monthBtn, recentMonthBtn, lastMonthBtn;
    private Button selectedRangeBtn;
    private XListView listView;
    private VisitCountAdapter listAdapter;
    private YeWuYuanBaiFangCiShuParser dataParser;

    @Deprecated
    private boolean legacyFlag = false;
    /** 日期范围：0 - 本月；1 - 上月；2 - 近一周；3 - 近一月. */
    private int rangeType = 2;
    /**
     * Last page loaded; a failed request leaves it as it was. It is 0 before the first page.
     */
    private int page = 0;
    /**
     * Set by a resetting loadPage and cleared in finishLoading. onRefresh skips pulls while it is
     * true.
     */
    private boolean refreshing = false;

    @Override
    public void onClick(View view) {
        // Each range button marks itself selected, unmarks the previous one, stores the matching
        // rangeType and reloads page 1 with a progress dialog. Re-clicking the active button also
        // reloads.
        switch (view.getId()) {
            case R.id.btn_jyz:
                rangeType = 2;
                // selectedRangeBtn must be non-null here. setupDefaults points it at weekBtn,
                // matching the initial rangeType of 2.
                selectedRangeBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                weekBtn.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                selectedRangeBtn = weekBtn;
                loadPage(true, true);
                break;
            case R.id.btn_by:
                selectedRangeBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                monthBtn.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                rangeType = 0;
                selectedRangeBtn = monthBtn;
                loadPage(true, true);
                break;
            case R.id.btn_jyy:
                selectedRangeBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                recentMonthBtn.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                rangeType = 3;
                selectedRangeBtn = recentMonthBtn;
                loadPage(true, true);
                break;
            case R.id.btn_sy:
                selectedRangeBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                lastMonthBtn.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                rangeType = 1;
                selectedRangeBtn = lastMonthBtn;
                loadPage(true, true);
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        selectedRangeBtn = weekBtn;
        // The first page is requested immediately, with a progress dialog, for the last seven
        // days.
        loadPage(true, true);
    }

    /**
     * 加载数据.
     *
     * @param reset        是否重置页
     * @param showProgress 是否显示进度
     */
    private void loadPage(boolean reset, boolean showProgress) {
        // Saved so -2 and -4 results can restore it. Load-more from page 2 requests page 3 and
        // falls back to 2 on failure.
        final int previousPage = page;
        if (reset) {
            page = 0;
            refreshing = true;
        }
        page += 1;
        RequestParams params = new RequestParams();
        String sjhm = BaseApplication.getInstance().getCurrentUsername();
        params.put("login", sjhm);
        // computeDateRange moves the calendar it receives, so each call gets a fresh instance.
        String[] dateRange = computeDateRange(Calendar.getInstance());
        String startDate = dateRange[0];
        String endDate = dateRange[1];
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("page", page);
        params.put("size", 10);
        if (dataParser == null) {
            dataParser = new YeWuYuanBaiFangCiShuParser();
        }
        RequestVo vo = new RequestVo(getString(R.string.data_analysis_ye_wu_yuan_bai_fang_ci_shu), params, dataParser);
        requestData(vo, new DataCallback() {
            public void processData(Object object, int resultCode) {
                onDataLoaded((YeWuYuanBaiFangCiShuServerDataVo) object, resultCode);
            }

            public void onDataLoaded(YeWuYuanBaiFangCiShuServerDataVo data, int resultCode) {
                switch (resultCode) {
                    case 1:
                    case -3:
                        if (data != null) {
                            // The server's hasNext flag turns load-more on or off, disabling it
                            // after the last page.
                            listView.setPullLoadEnable(data.isHasNext());
                            List<YeWuYuanBaiFangCiShuServerDataVo.YeWuYuanBaiFangCiShuVo> items = data.getData();
                            if (listAdapter == null) {
                                listAdapter = new VisitCountAdapter(context, items);
                                listView.setAdapter(listAdapter);
                            } else {
                                // reset is the enclosing loadPage argument. A reset replaces the
                                // rows, while load-more appends them.
                                if (reset) {
                                    listAdapter.setItems(items);
                                } else {
                                    listAdapter.appendItems(items);
                                }
                            }
                        }
                        break;
                    // Only -2 and -4 restore page. Any other unhandled code keeps the incremented
                    // value and leaves the list unchanged.
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        page = previousPage;
                        break;
                    case -4:
                        ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        page = previousPage;
                        break;
                }
                // Runs after every result code, so indicators and the progress dialog always
                // clear.
                finishLoading();
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * 计算传递到服务端的起、止日期数组.
     *
     * @param calendar 当前日期
     * @return 起、止日期
     */
    private String[] computeDateRange(Calendar calendar) {
        // Dates use yyyy-MM-dd. Ranges 0, 2 and 3 take the start from the moved calendar and the
        // end from DateUtils.formatCurrentTime, while range 1 returns early with both ends from
        // the calendar.
        String[] dateRange = new String[2];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        switch (rangeType) {
            case 0:// 本月
                calendar.set(Calendar.DATE, 1);
                break;
            case 1:// 上月
                // Setting day 1 before subtracting a month avoids clamping. Adding the month back
                // and stepping back one day gives the previous month's last day.
                calendar.set(Calendar.DATE, 1);
                calendar.add(Calendar.MONTH, -1);
                dateRange[0] = simpleDateFormat.format(calendar.getTime());
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.DATE, -1);
                dateRange[1] = simpleDateFormat.format(calendar.getTime());
                return dateRange;
            case 3:// 近一月
                // Calendar.add clamps the day to the shorter month, so from the 31st, with a
                // 30-day previous month, the start is the 30th.
                calendar.add(Calendar.MONTH, -1);
                break;
            case 2:// 近一周
                // Six days back plus today makes seven days, so on the 20th the start is the 14th.
                calendar.add(Calendar.DATE, -6);
                break;
        }
        dateRange[0] = simpleDateFormat.format(calendar.getTime());
        dateRange[1] = DateUtils.formatCurrentTime("yyyy-MM-dd");
        return dateRange;
    }

    /**
     * 结束刷新/加载更多.
     */
    private void finishLoading() {
        // Both indicators are stopped because either a refresh or a load-more may have started
        // this request, and the refresh header time is updated.
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
        refreshing = false;
    }

    @Override
    protected void loadData() {
        listView.setXListViewListener(this);
        weekBtn.setOnClickListener(this);
        monthBtn.setOnClickListener(this);
        recentMonthBtn.setOnClickListener(this);
        lastMonthBtn.setOnClickListener(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Despite the name, this finds the views. loadData and setupDefaults dereference these
        // fields, so they must run after it.
        titleBar = ((JTitleBar) findViewById(R.id.title_bar));
        weekBtn = ((Button) findViewById(R.id.btn_jyz));
        monthBtn = ((Button) findViewById(R.id.btn_by));
        recentMonthBtn = ((Button) findViewById(R.id.btn_jyy));
        lastMonthBtn = ((Button) findViewById(R.id.btn_sy));
        listView = ((XListView) findViewById(R.id.listview));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.data_analysis_ye_wu_yuan_bai_fang_ci_shu_layout);
    }

    @Override
    public void onRefresh() {
        // A pull while a reset load is still pending is ignored, so page-1 requests do not
        // overlap.
        if (refreshing) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPage(true, false);
        } else {
            ToastUtils.showRes(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more has no in-progress guard. Without a network only the indicator is stopped and
        // page is unchanged.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPage(false, false);
        } else {
            ToastUtils.showRes(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }
}
