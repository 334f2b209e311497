/*
 * Shows a paged list of amounts for a date range picked with four buttons, loaded from one of two
 * server actions chosen by the isBm launch extra. setupDefaults, which relies on the views from
 * findViews, reads the extra, marks the one-week button as current and makes the first load.
 * Button taps change type and reload from page 1, while the XListView's pull and load-more
 * callbacks reload the list or fetch the next page. loadData builds each request from page and the
 * date span computed by getDateRange; its callback fills or extends the adapter, winds the page
 * back after a failed load-more and ends with finishLoading.
 */
package com.ixlevel.work.sjfx;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.sjfx.adapter.KehuChangJiaTouRuJineAdapter;
import com.ixlevel.work.sjfx.domain.KehuChangJiaTouRuJineServerDataVo;
import com.ixlevel.work.sjfx.parser.KehuChangJiaTouRuJineParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * <p><b>Title</b>：    数据分析：客户投入金额列表<br/></p>
 */
public class DataAnalysisChangJiaTouRuJineActivity extends BaseActivity implements XListView.IXListViewListener{

    /**
     * 标题栏
     */
    private JTitleBar titleBar;

    /**
     * 顶部标题文本框
     */
    private TextView titleText;

    /**
     * 近一周按钮
     */
    private Button weekButton;

    /**
     * 本月按钮
     */
    private Button monthButton;

    /**
     * 近一月按钮
     */
    private Button monthAgoButton;

    /**
     * 上月按钮
     */
    private Button prevMonthButton;


    /**
     * 列表控件
     */
    private XListView listView;

    /**
     * 当前数据适配器
     */
    private KehuChangJiaTouRuJineAdapter adapter;

    /**
     * 当前选中的按钮
     */
    private Button currentBtn;

    /**
     * 请求数据的页数
     */
    private int page = 0;

    /**
     * 指示当前列表是否正在加载数据
     */
    private boolean refreshing = false;

    /**
     * 备注：无用的变量
     */
    @Deprecated
    private boolean adapterFlag = false;

    /**
     * 为true时请求部门（_bm）接口
     */
    private boolean isBm = false;

    /**
     * 当前日期范围
     * <ul>0：本月1日至今天</ul>
     * <ul>1：上一个月</ul>
     * <ul>2：最近一周，包括今天</ul>
     * <ul>3：最近一个月，包括今天</ul>
     */
    private int type = 2;

    /**
     * The views must be found here before bindListeners and setupDefaults use them.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.data_analysis_ke_hu_chang_jia_tou_ru_jine_layout);
        findViews();
    }

    /**
     * Left empty; the first request is made from setupDefaults through the two-argument loadData.
     */
    @Override
    protected void loadData() {
    }

    private void findViews() {
        //初始化标题栏
        titleBar = (JTitleBar) this.findViewById(R.id.title_bar);
        //初始化顶部标题文本框
        titleText = (TextView) this.findViewById(R.id.tv_head_title);
        //初始化近一周按钮
        weekButton = (Button) this.findViewById(R.id.btn_jyz);
        //初始化本月按钮
        monthButton = (Button) this.findViewById(R.id.btn_by);
        //初始化近一月按钮
        monthAgoButton = (Button) this.findViewById(R.id.btn_jyy);
        //初始化上月按钮
        prevMonthButton = (Button) this.findViewById(R.id.btn_sy);

        //初始化列表控件
        listView = (XListView) this.findViewById(R.id.listview);
    }


    /**
     * All four date buttons share this activity's onClick, which tells them apart by view id.
     */
    @Override
    protected void bindListeners() {
        //绑定近一周按钮点击事件
        weekButton.setOnClickListener(this);
        //绑定本月按钮点击事件
        monthButton.setOnClickListener(this);
        //绑定近一月按钮点击事件
        monthAgoButton.setOnClickListener(this);
        //绑定上月按钮点击事件
        prevMonthButton.setOnClickListener(this);
        //设置滑动刷新和加载更多监听器
        listView.setXListViewListener(this);
        //设置标题栏左件点击事件（即点击返回键关闭当前界面）
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    protected void setupDefaults() {
        //取出当前页面启动参数，并给自己的变量赋值
        Intent intent = getIntent();
        // Read before the first load because loadData picks the server action from it; a missing
        // extra means false.
        isBm = intent.getBooleanExtra("isBm", false);

        // Matches the default type 2, so the first tap on another button resets this button's
        // background.
        currentBtn = weekButton;
        //首次加载数据
        loadData(true, true);
    }

    /**
     * 加载数据
     * @param needRefresh true：下拉刷新
     *                    false：加载更多
     * @param needPopDialog true:需要弹出对话框，false：不需要弹出对话框
     *
     */
    private void loadData(final boolean needRefresh, final boolean needPopDialog) {
        if(needRefresh) {
            //页码初始化
            page = 0;
            //当前列表加载数据状态改变
            refreshing = true;
        }
        // A refresh resets to 0 first and asks for page 1; otherwise this is the page after the
        // last one requested.
        page++;
        // Captured so the callback can tell whether another load changed page before this response
        // arrived.
        final int requestPage = page;
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getMsid());

        // The date span is worked out from the current time on every request, load-more pages
        // included.
        String[] arr = getDateRange(Calendar.getInstance());
        String beginDate = arr[0];
        String endDate = arr[1];

        params.put("startdate", beginDate);
        params.put("enddate", endDate);

        //请求的页码
        params.put("page", page);

        //每页显示数据的大小
        params.put("size", 10);

        String action;
        if(isBm) {
            action = getString(R.string.sjtj_get_ke_hu_chang_jia_tou_ru_jine_bm);
        } else {
            action = getString(R.string.sjtj_get_ke_hu_chang_jia_tou_ru_jine);
        }

        RequestVo requestVo = new RequestVo(action,
                params,
                new KehuChangJiaTouRuJineParser());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResult((KehuChangJiaTouRuJineServerDataVo) result, resultCode);
            }

            public void handleResult(KehuChangJiaTouRuJineServerDataVo result,
                                      int statusCode) {
                // Codes 1 and -3 both show the data; -2 and -4 only show a message and leave the
                // list as it was; any other code does nothing but the shared steps below.
                switch (statusCode) {
                    case -3:
                    case 1:
                        if(result != null) {
                            //设置是否还有更多数据
                            listView.setPullLoadEnable(result.isHasNext());

                            List<KehuChangJiaTouRuJineServerDataVo.KehuChangJiaJineVo> lst = result.getData();
                            // The first non-null result creates the adapter; later ones replace
                            // its data on refresh or append to it on load-more.
                            if (adapter == null) {
                                adapter = new KehuChangJiaTouRuJineAdapter(
                                        context, lst);
                                listView.setAdapter(adapter);
                            } else if (needRefresh) {
                                adapter.setData(lst);
                            } else {
                                //追加下一页数据
                                adapter.appendData(lst);
                            }
                        }
                        break;
                    case -2:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                        break;
                    case -4:
                        ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        break;
                    default:
                        break;
                }
                // Example: a load-more asks for page 3 and gets -2, so page drops back to 2 and
                // the next onLoadMore asks for 3 again; if a refresh has meanwhile set page to 1,
                // page no longer equals requestPage and is left alone.
                if (!needRefresh && statusCode != 1 && statusCode != -3 && page == requestPage) {
                    //加载更多失败，回退页码以便重试同一页
                    page--;
                }
                // Runs for every status code, so the dialog and both list indicators stop whatever
                // the server answered.
                finishLoading();
            }
        }, needPopDialog, "正在加载数据...");
    }

    /**
     * 获取当前按钮的日期区间
     *
     * @param now 当前日期
     * @return 当前日期范围
     */
    private String[] getDateRange(Calendar now) {
        // Returns start and end as yyyy-MM-dd strings and changes the passed Calendar, so it needs
        // a fresh instance, as loadData gives it.
        String[] arr = new String[2];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        switch (type) {
            // This month: on the 15th the span runs from the 1st of this month to today.
            case 0:
                //当前月份第一天
                now.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 1:
                //上个月第一天
                now.set(Calendar.DAY_OF_MONTH, 1);
                // The day is set to 1 before going back a month, so Calendar never has to clamp a
                // day such as the 31st into a shorter month.
                now.add(Calendar.MONTH, -1);
                arr[0] = sdf.format(now.getTime());

                //上个月最后一天
                now.add(Calendar.MONTH, 1);
                // From the first of last month, adding a month gives the first of this month and
                // one day back gives last month's final day, e.g. the 30th for a 30-day month.
                now.add(Calendar.DATE, -1);
                arr[1] = sdf.format(now.getTime());
                return arr;
            case 2:
                // Six days back plus today makes seven days: on the 10th the span is the 4th to
                // the 10th.
                now.add(Calendar.DATE, -6);
                break;
            case 3:
                // Calendar clamps to the last valid day, so on the 31st after a 30-day month the
                // start is the 30th of that month.
                now.add(Calendar.MONTH, -1);
                break;
            // Any other type leaves now unchanged, so start and end are both today.
            default:
                break;
        }
        //起始日期为计算后的日期，结束日期为今天
        arr[0] = sdf.format(now.getTime());
        // The end comes from a new reading of the clock rather than from now, so it is today for
        // every type except 1.
        arr[1] = DateUtils.formatNow("yyyy-MM-dd");
        return arr;
    }

    /**
     * 关闭进度框并结束刷新状态
     */
    private void finishLoading() {
        // Ends either kind of load, so both indicators are stopped, and clearing refreshing lets
        // the next pull through.
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        refreshing = false;
    }

    @Override
    public void onClick(View v) {
        // Each case restores the previous button's background, highlights the tapped one, sets
        // type to its range and reloads page 1 with a dialog; tapping the already selected button
        // still reloads.
        switch (v.getId()) {
            case R.id.btn_jyz:
                //恢复之前选中按钮的背景
                currentBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                //当前选中按钮改成最近一周
                weekButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                //设置日期范围为最近一周
                type = 2;
                //当前选中按钮
                currentBtn = weekButton;
                //重新加载数据
                loadData(true, true);
                break;
            case R.id.btn_by:
                //恢复之前选中按钮的背景
                currentBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                //将当前选中按钮改成本月
                monthButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                //设置日期范围为本月
                type = 0;
                //当前选中按钮
                currentBtn = monthButton;
                //重新加载数据
                loadData(true, true);
                break;
            case R.id.btn_jyy:
                //恢复之前选中按钮的背景
                currentBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                //将当前选中按钮改成近一月
                monthAgoButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                //设置日期范围为近一月
                type = 3;
                //当前选中按钮
                currentBtn = monthAgoButton;
                //重新加载数据
                loadData(true, true);
                break;
            case R.id.btn_sy:
                //恢复之前选中按钮的背景
                currentBtn.setBackgroundResource(R.drawable.btn_sjfx_right_date_icon);
                //将当前选中按钮改成上月
                prevMonthButton.setBackgroundResource(R.drawable.btn_sjfx_left_date_an_icon);
                //设置日期范围为上月
                type = 1;
                //当前选中按钮
                currentBtn = prevMonthButton;
                //重新加载数据
                loadData(true, true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while an earlier refresh is still waiting for finishLoading.
        if (refreshing) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadData(true, false);
        } else {
            ToastUtils.showToast(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            // Nothing was requested, so only the pull indicator needs stopping.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadData(false, false);
        } else {
            ToastUtils.showToast(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            // Page is not advanced here, so the next load-more asks for the same page.
            listView.stopLoadMore();
        }
    }
}
