/*
 * Shows a list of data-analysis entries, each row a HashMap keyed by "type" that
 * DataAnalysisAdapter renders and onItemClick routes either to a detail activity or, for the
 * summary rows of type 0, 2 and 3, to a reload of their figures. processLogic first fills the list
 * with placeholder rows through populateMenu. A reload then runs two requests in sequence:
 * loadCustomerCount rebuilds the first row, loadVisitStats rebuilds every later row, and
 * finishRefresh closes the dialog and clears the refreshing flag. menuItems is the working list
 * the callbacks edit, and displayItems is the copy handed to the adapter, so the customer-count
 * callback's edits show only once the visit-stats callback copies them over. The type argument
 * picks the endpoints and whether the extra rows for type 1 appear.
 */
package com.ixlevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixlevel.adapter.DataAnalysisAdapter;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.sjfx.DataAnalysisChangJiaTouRuJineActivity;
import com.ixlevel.work.sjfx.DataAnalysisDanDianDanPinJiaGeActivity;
import com.ixlevel.work.sjfx.DataAnalysisDanDianDanPinKuCunActivity;
import com.ixlevel.work.sjfx.DataAnalysisDanPinKuCunActivity;
import com.ixlevel.work.sjfx.DataAnalysisJinHuoLiangFenXiActivity;
import com.ixlevel.work.sjfx.DataAnalysisKeHuShuLiangFenXiActivity;
import com.ixlevel.work.sjfx.DataAnalysisSaleTongJiActivity;
import com.ixlevel.work.sjfx.DataAnalysisShowSJFXActivity;
import com.ixlevel.work.sjfx.DataAnalysisShowSJFX_DPKHJXLActivity;
import com.ixlevel.work.sjfx.DataAnalysisYeWuYuanBaiFangCiShuActivity;
import com.ixlevel.work.sjfx.DataAnalysisYeWuYuanBaiFangShiChangActivity;
import com.ixlevel.work.sjfx.parser.DataAnalysisKhbfParser;
import com.ixlevel.work.sjfx.domain.DataAnalysisKhbfVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List fragment that also acts as the XListView refresh listener and the row click listener for
 * its own list.
 */
public class DataAnalysisChartFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    /**
     * Working list of rows, rebuilt by populateMenu and by both network callbacks; row 0 is always
     * the customer-count summary.
     */
    private List<HashMap<String, Object>> menuItems;
    /**
     * List instance the adapter was given; it is cleared and refilled from menuItems rather than
     * replaced, so the adapter keeps referring to the same object.
     */
    private List<HashMap<String, Object>> displayItems;
    private DataAnalysisAdapter adapter;
    /**
     * Holds whichever fragment newInstance created last; nothing else in this class reads it.
     */
    private static DataAnalysisChartFragment instance;
    /**
     * 0 or 1 in practice; 1 switches to the "bm" endpoints, adds rows 16, 10, 14 and 13, and
     * passes isBm=true to detail screens. Any other value leaves the request URLs empty.
     */
    private int type = 0;

    /**
     * True while a refresh started by onRefresh is in flight, so that a second pull is ignored;
     * finishRefresh and a detached fragment reset it.
     */
    private boolean refreshing = false;
    /**
     * SystemClock.elapsedRealtime of the last summary reload triggered by a click; 0 means no
     * reload has happened yet.
     */
    private long lastRefreshTime = 0;
    /**
     * Position of the last clicked summary row, passed to adapter.toggleChartAt after each reload;
     * -1 until a summary row is clicked.
     */
    private int selectedPosition = -1;

    /**
     * Stores the type in the argument bundle so onCreate can read it back after the system
     * recreates the fragment.
     */
    public static DataAnalysisChartFragment newInstance(int type) {
        instance = new DataAnalysisChartFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field's initial 0; if the bundle lacks the key, type becomes 1.
        type = getArguments().getInt("type", 1);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the framework attaches the view to the container later.
        return inflater.inflate(R.layout.data_analysis_chart_listview_layout, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        // Both pull gestures are switched off, so the summary data is loaded through clicks on
        // rows 0, 2 or 3 rather than through the list's pull actions.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        populateMenu();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the initial rows with zeroed summary values and a null chart, so the adapter can draw
     * the three summary rows before any data arrives. For type 0 the resulting order of row types
     * is 0, 2, 3, 6, 7, 8, 1, 4, 5, 9, 11, 12; for type 1 it is 0, 2, 3, 16, 6, 7, 8, 1, 4, 5, 9,
     * 10, 14, 11, 12, 13. loadVisitStats repeats this same order for every row after the first, so
     * both places must change together.
     */
    private void populateMenu() {
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("type", 0);
        info.put("customerCount", 0);
        info.put("dayIncreaseCount", 0);
        info.put("monthIncreaseCount", 0);
        info.put("hzdmCount", 0);
        info.put("chartData", null);
        info.put("showTitle", true);
        if (menuItems == null) {
            menuItems = new ArrayList<HashMap<String, Object>>();
        }
        // Clearing first makes a repeated call rebuild the list instead of appending a second copy
        // of every row.
        menuItems.clear();
        menuItems.add(info);

        HashMap<String, Object> info2 = new HashMap<String, Object>();
        info2.put("type", 2);
        info2.put("totalVisitCount", 0);
        info2.put("dailyVisitCount", new ArrayList<HashMap<String, String>>());
        menuItems.add(info2);

        HashMap<String, Object> info3 = new HashMap<String, Object>();
        info3.put("type", 3);
        info3.put("totalVisitDur", 0);
        info3.put("dailyVisitDur", new ArrayList<HashMap<String, String>>());
        menuItems.add(info3);

        // 客户数量分析
        if (type == 1) {
            HashMap<String, Object> info14 = new HashMap<String, Object>();
            info14.put("type", 16);
            info14.put("name", "客户数量分析");
            menuItems.add(info14);
        }

        HashMap<String, Object> info4 = new HashMap<String, Object>();
        info4.put("type", 6);
        info4.put("name", "单品动态库存分析");
        info4.put("showTitle", true);
        menuItems.add(info4);

        HashMap<String, Object> info5 = new HashMap<String, Object>();
        info5.put("type", 7);
        info5.put("name", "单店单品动态库存分析");
        menuItems.add(info5);

        HashMap<String, Object> info6 = new HashMap<String, Object>();
        info6.put("type", 8);
        info6.put("name", "单店单品动态价格分析");
        menuItems.add(info6);

        HashMap<String, Object> info7 = new HashMap<String, Object>();
        info7.put("type", 1);
        info7.put("name", "商品累计进销货量排名");
        info7.put("pmgza", "1.该榜单收录我当前所有单品进销货量");
        info7.put("pmgzb", "2.排行榜是实时更新的");
        info7.put("pmgzc", "3.默认情况下显示的是近一周的所有单品进销量排名");
        info7.put("showTitle", true);
        menuItems.add(info7);

        HashMap<String, Object> info8 = new HashMap<String, Object>();
        info8.put("type", 4);
        info8.put("name", "单店商品进销货量排名");
        info8.put("pmgza", "1.该榜单收录单店所有单品进销货量");
        info8.put("pmgzb", "2.排行榜是实时更新的");
        info8.put("pmgzc", "3.默认情况下显示的是近一周的所有单品进销量排名");
        menuItems.add(info8);

        HashMap<String, Object> info9 = new HashMap<String, Object>();
        info9.put("type", 5);
        info9.put("name", "单品单店进销货量排名");
        info9.put("pmgza", "1.该榜单收录单品所以客户进销货量");
        info9.put("pmgzb", "2.排行榜是实时更新的");
        info9.put("pmgzc", "3.默认情况下显示的是近一周的单品客户进销量排名");
        menuItems.add(info9);

        HashMap<String, Object> info10 = new HashMap<String, Object>();
        info10.put("type", 9);
        info10.put("name", "客户厂家投入金额排名");
        menuItems.add(info10);

        if (type == 1) {
            HashMap<String, Object> info11 = new HashMap<String, Object>();
            info11.put("type", 10);
            info11.put("name", "业务员拜访时长排名");
            menuItems.add(info11);
        }

        if (type == 1) {
            HashMap<String, Object> info11 = new HashMap<String, Object>();
            info11.put("type", 14);
            info11.put("name", "业务员拜访次数排名");
            menuItems.add(info11);
        }

        HashMap<String, Object> info12 = new HashMap<String, Object>();
        info12.put("type", 11);
        info12.put("name", "商品订单金额排名");
        // With type 1 the showTitle flag moves from this row to the type-13 row added below, so
        // exactly one of the two carries it.
        if (type != 1) {
            info12.put("showTitle", true);
        }
        menuItems.add(info12);

        HashMap<String, Object> info13 = new HashMap<String, Object>();
        info13.put("type", 12);
        info13.put("name", "客户订单金额排名");
        menuItems.add(info13);

        if (type == 1) {
            HashMap<String, Object> info15 = new HashMap<String, Object>();
            info15.put("type", 13);
            info15.put("name", "业务员订单金额排名");
            info15.put("showTitle", true);
            menuItems.add(info15);
        }

        if (displayItems == null) {
            displayItems = new ArrayList<HashMap<String, Object>>();
        }
        displayItems.clear();
        if (menuItems != null) {
            displayItems.addAll(menuItems);
        }

        // The first call creates the adapter and attaches it; later calls push the same
        // displayItems list through setData.
        if (adapter == null) {
            adapter = new DataAnalysisAdapter(getActivity(), displayItems);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(displayItems);
        }
    }

    /**
     * Sets the guard before the chain starts; finishRefresh clears it at the end of the
     * visit-stats callback.
     */
    private void startRefresh(final boolean refresh, final boolean showLoading) {
        refreshing = true;
        loadCustomerCount(refresh, showLoading);
    }

    /**
     * First link of a two-request chain. onFinish starts loadVisitStats whether this request
     * succeeded or failed, unless the fragment has been detached meanwhile. The progress dialog
     * opened in onStart stays up until finishRefresh runs at the end of the visit-stats callback.
     */
    private void loadCustomerCount(final boolean refresh, final boolean showLoading) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getLoginName());
        String url = "";

        // type 0 uses the per-user customer-count endpoint and type 1 the "bm" one; the path comes
        // from a string resource appended to the host.
        switch (type) {
            case 0:
                url = "http://api.example:8090" + getString(R.string.sjfx_get_khsl);
                break;
            case 1:
                url = "http://api.example:8090" + getString(R.string.sjfx_get_bm_khsl);
                break;
            default:
                break;
        }

        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("正在加载客户数量...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // When the fragment is detached the chain stops here, so loadVisitStats and
                // finishRefresh never run for this request.
                if (getActivity() == null) {
                    refreshing = false;
                    return;
                }
                loadVisitStats(refresh, showLoading);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Returns early when the fragment is detached or its activity is finishing;
                // onFinish still runs afterwards and starts the visit-stats request if an activity
                // is still attached.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    String json = new String(response, "UTF-8");
                    JSONObject jObject = new JSONObject(json);
                    // The counts are kept as strings exactly as they arrive; a missing key throws
                    // JSONException and the catch below leaves menuItems unchanged.
                    String customerCount = jObject.getString("customerCount");
                    String dayIncreaseCount = jObject.getString("dayIncreaseCount");
                    String monthIncreaseCount = jObject.getString("monthIncreaseCount");
                    String hzdmCount = jObject.getString("hzdmCount");

                    JSONArray jsonArray = jObject.getJSONArray("everydayIncreaseCount");
                    HashMap<String, String> chartData = new HashMap<String, String>();
                    // Each entry's date becomes a map key, so a date that repeats keeps only its
                    // last count.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = (JSONObject) jsonArray.get(i);
                        String date = c.getString("date");
                        String count = c.getString("count");
                        chartData.put(date, count);
                    }
                    HashMap<String, Object> info = new HashMap<String, Object>();
                    info.put("type", 0);
                    info.put("customerCount", customerCount);
                    info.put("dayIncreaseCount", dayIncreaseCount);
                    info.put("monthIncreaseCount", monthIncreaseCount);
                    info.put("hzdmCount", hzdmCount);
                    info.put("chartData", chartData);
                    info.put("showTitle", true);
                    if (menuItems == null) {
                        menuItems = new ArrayList<HashMap<String, Object>>();
                    }
                    // The list is cut down to this single row on purpose; loadVisitStats trims to
                    // one row and appends the rest. If that later request ends with status -2 or
                    // -4, the displayed list therefore holds only this row.
                    menuItems.clear();
                    menuItems.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only reports the failure; onFinish still starts the visit-stats request, so the
                // rows after the first are refreshed regardless.
                ToastUtils.show(BaseApplication.getInstance(), "获取客户分析数据失败！" + statusCode);
            }
        });
    }

    /**
     * Requests visit counts and durations for the last seven days, then rebuilds every row after
     * the first. getDataFromServer parses the reply with DataAnalysisKhbfParser and reports a
     * status code. showLoading and the message tell that call whether to show its own loading
     * text.
     */
    private void loadVisitStats(final boolean refresh, final boolean showLoading) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getLoginName());
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Going back six days makes the range inclusive of today: if today is the 10th, startdate
        // is the 4th and enddate the 10th, seven days in all.
        cal.add(Calendar.DATE, -6);
        final String startDate = df.format(cal.getTime());
        // The end date comes from DateUtils and the start date from Calendar, each formatted as
        // yyyy-MM-dd.
        final String endDate = DateUtils.getCurrentTime("yyyy-MM-dd");
        params.put("startdate", startDate);
        params.put("enddate", endDate);

        String url = "";
        // Unlike loadCustomerCount, these resources are passed without a host prefix, so the
        // RequestVo receives only the resource value.
        switch (type) {
            case 0:
                url = getString(R.string.sjfx_get_khbf);
                break;
            case 1:
                url = getString(R.string.sjfx_get_bm_khbf);
                break;
            default:
                break;
        }

        getDataFromServer(new RequestVo(url, params, new DataAnalysisKhbfParser()), new com.ixlevel.base.DataCallback() {

            @Override
            public void processData(Object object, int status) {
                // The cast happens before the detachment check, so object must be a
                // DataAnalysisKhbfVo or null whatever the status.
                DataAnalysisKhbfVo vo = (DataAnalysisKhbfVo) object;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                switch (status) {
                    case -2:
                        ToastUtils.show(BaseApplication.getInstance(), "获取客户拜访统计信息失败！");
                        break;
                    case -4:
                        ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        break;
                    // Statuses 1 and -3 are both treated as usable data and rebuild the rows from
                    // the parsed object.
                    case 1:
                    case -3:

                        // 拜访
                        HashMap<String, Object> info2 = new HashMap<String, Object>();
                        info2.put("type", 2);
                        info2.put("totalVisitCount", vo.getTotalVisitCount());
                        info2.put("dailyVisitCount", vo.getDailyVisitCount());
                        // Everything after the customer-count row is dropped first, then the rows
                        // are appended. On -2, -4 or any other status nothing is appended.
                        while (menuItems.size() > 1) {
                            menuItems.remove(menuItems.size() - 1);
                        }
                        menuItems.add(info2);

                        // 拜访时长
                        HashMap<String, Object> info3 = new HashMap<String, Object>();
                        info3.put("type", 3);
                        info3.put("totalVisitDur", vo.getTotalVisitDur());
                        info3.put("dailyVisitDur", vo.getDailyVisitDur());
                        menuItems.add(info3);

                        // From here on the rows and their order copy populateMenu exactly, so a
                        // row added or moved there must be added or moved here as well.
                        if (type == 1) {
                            HashMap<String, Object> info14 = new HashMap<String, Object>();
                            info14.put("type", 16);
                            info14.put("name", "客户数量分析");
                            menuItems.add(info14);
                        }

                        HashMap<String, Object> info4 = new HashMap<String, Object>();
                        info4.put("type", 6);
                        info4.put("name", "单品动态库存分析");
                        info4.put("showTitle", true);
                        menuItems.add(info4);

                        HashMap<String, Object> info5 = new HashMap<String, Object>();
                        info5.put("type", 7);
                        info5.put("name", "单店单品动态库存分析");
                        menuItems.add(info5);

                        HashMap<String, Object> info6 = new HashMap<String, Object>();
                        info6.put("type", 8);
                        info6.put("name", "单店单品动态价格分析");
                        menuItems.add(info6);

                        HashMap<String, Object> info7 = new HashMap<String, Object>();
                        info7.put("type", 1);
                        info7.put("name", "商品累计进销货量排名");
                        info7.put("pmgza", "1.该榜单收录我当前所有单品进销货量");
                        info7.put("pmgzb", "2.排行榜是实时更新的");
                        info7.put("pmgzc", "3.默认情况下显示的是近一周的所有单品进销量排名");
                        info7.put("showTitle", true);
                        menuItems.add(info7);

                        HashMap<String, Object> info8 = new HashMap<String, Object>();
                        info8.put("type", 4);
                        info8.put("name", "单店商品进销货量排名");
                        info8.put("pmgza", "1.该榜单收录单店所有单品进销货量");
                        info8.put("pmgzb", "2.排行榜是实时更新的");
                        info8.put("pmgzc", "3.默认情况下显示的是近一周的所有单品进销量排名");
                        menuItems.add(info8);

                        HashMap<String, Object> info9 = new HashMap<String, Object>();
                        info9.put("type", 5);
                        info9.put("name", "单品单店进销货量排名");
                        info9.put("pmgza", "1.该榜单收录单品所以客户进销货量");
                        info9.put("pmgzb", "2.排行榜是实时更新的");
                        info9.put("pmgzc", "3.默认情况下显示的是近一周的单品客户进销量排名");
                        menuItems.add(info9);

                        HashMap<String, Object> info10 = new HashMap<String, Object>();
                        info10.put("type", 9);
                        info10.put("name", "客户厂家投入金额排名");
                        menuItems.add(info10);

                        if (type == 1) {
                            HashMap<String, Object> info11 = new HashMap<String, Object>();
                            info11.put("type", 10);
                            info11.put("name", "业务员拜访时长排名");
                            menuItems.add(info11);
                        }

                        if (type == 1) {
                            HashMap<String, Object> info11 = new HashMap<String, Object>();
                            info11.put("type", 14);
                            info11.put("name", "业务员拜访次数排名");
                            menuItems.add(info11);
                        }

                        HashMap<String, Object> info12 = new HashMap<String, Object>();
                        info12.put("type", 11);
                        info12.put("name", "商品订单金额排名");
                        if (type != 1) {
                            info12.put("showTitle", true);
                        }
                        menuItems.add(info12);

                        HashMap<String, Object> info13 = new HashMap<String, Object>();
                        info13.put("type", 12);
                        info13.put("name", "客户订单金额排名");
                        menuItems.add(info13);

                        if (type == 1) {
                            HashMap<String, Object> info15 = new HashMap<String, Object>();
                            info15.put("type", 13);
                            info15.put("name", "业务员订单金额排名");
                            info15.put("showTitle", true);
                            menuItems.add(info15);
                        }
                        break;
                    default:
                        break;
                }

                // This copy runs for every status, so a failed request still pushes the current
                // contents of menuItems to the adapter.
                if (displayItems == null) {
                    displayItems = new ArrayList<HashMap<String, Object>>();
                }
                displayItems.clear();
                if (menuItems != null) {
                    displayItems.addAll(menuItems);
                }

                if (adapter == null) {
                    adapter = new DataAnalysisAdapter(getActivity(), displayItems);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(displayItems);
                }

                // Reopens or toggles the chart of the summary row the user clicked; with the
                // initial -1 no row has been chosen yet.
                adapter.toggleChartAt(selectedPosition);
                finishRefresh();
            }

        }, showLoading, "正在加载客户拜访统计信息...");
    }

    /**
     * Last step of every completed chain: it dismisses the dialog opened in loadCustomerCount's
     * onStart, resets the list's refresh and load-more states, stamps the refresh time, and
     * releases the refreshing guard.
     */
    protected void finishRefresh() {
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        // The stamp has month, day, hour and minute, e.g. "03-15 09:42".
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        refreshing = false;
    }

    @Override
    public void onRefresh() {
        // Ignores a pull while a chain started here is still running, so two chains cannot rebuild
        // menuItems at the same time.
        if (refreshing) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // refresh=true and showLoading=false; the customer-count request still opens its own
            // dialog in onStart.
            startRefresh(true, false);
        } else {
            ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are the HashMaps built above, so "type" is always an Integer; the local type
        // shadows the field, which is why this.type is used for isBm below.
        HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
        int type = (Integer) data.get("type");
        Intent intent = null;
        switch (type) {
            case 0:// 客户总数
            case 2:// 拜访
            case 3:// 拜访时长
                selectedPosition = position;
                // reload at most every 40 minutes, otherwise only toggle the chart
                if (0 == lastRefreshTime || (SystemClock.elapsedRealtime() - lastRefreshTime) > 40 * 60 * 1000) {
                    // Calls loadCustomerCount directly rather than startRefresh, so the refreshing
                    // guard is not set for this chain; the chart toggle happens in the visit-stats
                    // callback once the reload ends.
                    loadCustomerCount(true, true);
                    // The time is stamped when the request starts, not when it completes, so a
                    // failed reload still starts the 40-minute wait.
                    lastRefreshTime = SystemClock.elapsedRealtime();
                } else {
                    adapter.toggleChartAt(selectedPosition);
                }
                break;
            case 1:// 商品累计进销货量排名
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisShowSJFXActivity.class);
                // isBm tells the detail screen which variant of the data to fetch; types 1 and 4
                // share one activity and are told apart by the "type" extra.
                intent.putExtra("isBm", this.type == 1);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case 4:// 单店商品进销货量排名
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisShowSJFXActivity.class);
                intent.putExtra("isBm", this.type == 1);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisShowSJFX_DPKHJXLActivity.class);
                intent.putExtra("isBm", this.type == 1);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisDanPinKuCunActivity.class);
                intent.putExtra("isBm", this.type == 1);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisDanDianDanPinKuCunActivity.class);
                intent.putExtra("isBm", this.type == 1);
                startActivity(intent);
                break;
            case 8:
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisDanDianDanPinJiaGeActivity.class);
                intent.putExtra("isBm", this.type == 1);
                startActivity(intent);
                break;
            case 9:
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisChangJiaTouRuJineActivity.class);
                intent.putExtra("isBm", this.type == 1);
                startActivity(intent);
                break;
            // Rows 10 and 14 exist only for type 1, so these screens get no isBm extra.
            case 10:// 业务员拜访时长
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisYeWuYuanBaiFangShiChangActivity.class);
                startActivity(intent);
                break;
            case 11:// 商品订单金额排名
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisSaleTongJiActivity.class);
                // Rows 11, 12 and 13 open the same activity with "type" 0, 1 and 2 for product,
                // customer and salesperson order totals; row 13 only appears for type 1 and
                // carries no isBm.
                intent.putExtra("type", 0);
                intent.putExtra("isBm", this.type == 1);
                startActivity(intent);
                break;
            case 12:// 客户订单金额排名
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisSaleTongJiActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("isBm", this.type == 1);
                startActivity(intent);
                break;
            case 13:// 业务员订单金额排名
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisSaleTongJiActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case 14:// 业务员拜访次数
                intent = new Intent();
                intent.setClass(getActivity(), DataAnalysisYeWuYuanBaiFangCiShuActivity.class);
                startActivity(intent);
                break;
            case 15:// 进货量分析
                DataAnalysisJinHuoLiangFenXiActivity.start(getContext());
                break;
            case 16:// 客户数量分析
                DataAnalysisKeHuShuLiangFenXiActivity.start(getContext());
                break;
            default:
                break;
        }

    }

}
