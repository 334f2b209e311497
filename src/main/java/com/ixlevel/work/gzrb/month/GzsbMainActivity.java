/*
 * Lists the current user's weekly or monthly reports page by page in an XListView. The "type"
 * extra picks the month service when it is 2 and the week service otherwise, and loadList requests
 * ten rows per page, with pageIndex holding the last page asked for. Pull-to-refresh restarts at
 * page 1 and replaces the adapter's rows, while load-more asks for the next page and appends them.
 * The loading flag, set in loadList and cleared in finishLoading, makes onRefresh ignore pulls
 * while a request is running. Tapping a row opens GzsbItemShowV2Activity with that row and the
 * type, and a successful add reloads page 1.
 */
package com.ixlevel.work.gzrb.month;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.gzrb.adapter.GzRbListAdapter;
import com.ixlevel.work.gzrb.domain.GzRbListResponse;
import com.ixlevel.work.gzrb.parser.GzRbListResponseParser;
import com.loopj.android.http.RequestParams;

/**
 * 周报/月报列表
 *
 */
public class GzsbMainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private TextView titleText, msgText;
    private XListView listView;
    private Button addButton;
    private GzRbListAdapter adapter;

    /**
     * Last page requested: 0 means none yet, and each loadList call raises it by one before
     * sending.
     */
    private int pageIndex = 0;
    private boolean loading = false;

    /**
     * Set in initViews and cleared in onDestroy.
     */
    private static GzsbMainActivity instance;

    /**
     * 2 means monthly and anything else weekly; the value is passed on to both the add screen and
     * the detail screen.
     */
    private int listType = 1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            // Request code 0 is what onActivityResult matches to reload the list after a
            // successful add.
            startActivityForResult(new Intent(context, GzsbAddActivity.class)
                    .putExtra("type", listType), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case 0://新增成功后刷新列表;
                // Reloads from page 1 with showloading true, so the new report appears at the top.
                loadList(true, true);
                break;
        }

    }

    @Override
    protected void setupDefaults() {
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);
        listType = getIntent().getIntExtra("type", 1);
        // The first load starts at page 1 with showloading true, unlike the pull gestures, which
        // pass false.
        loadList(true, true);
    }

    private void loadList(boolean refresh, boolean showloading) {
        loading = true;
        // Saved so a failed request can undo the increment. After page 3, a refresh sets 0 then 1
        // and sends page 1, while a load-more sends page 4; a -2 or -4 result puts it back to 3.
        final int previousPageIndex = pageIndex;
        if (refresh) {
            pageIndex = 0;
        }
        pageIndex++;

        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", pageIndex);
        params.put("size", 10);
        params.put("method", "GetMyDaywork");

        String url = 2 == listType ? "/Platform/monthWorkReport/MonthWorkReportService.ashx" : "/Platform/weekWorkReport/WeekWorkReportService.ashx";
        RequestVo requestVo = new RequestVo(url,
                params, new GzRbListResponseParser());
        requestData(requestVo, new DataCallback() {

            @Override
            public void processData(Object object, int taskId) {
                GzRbListResponse response = (GzRbListResponse) object;
                handleResponse(response, taskId);
            }

            public void handleResponse(GzRbListResponse response,
                                       int callBackCode) {
                switch (callBackCode) {
                    case 1:
                    case -3://-3 时同样按返回结果处理
                        if (response != null) {
                            // hasNext decides whether load-more stays enabled; a null response
                            // turns it off.
                            listView.setPullLoadEnable(response
                                    .isHasNext());
                            // The first successful response creates the adapter whatever refresh
                            // is. Later responses replace the rows on refresh and append them on
                            // load-more.
                            if (adapter == null) {
                                adapter = new GzRbListAdapter(
                                        context, response.getData());
                                listView.setAdapter(adapter);
                            } else {
                                if (refresh) {
                                    adapter.setItems(response.getData());
                                } else {
                                    adapter.appendItems(response.getData());
                                }
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        finishLoading();
                        break;
                    case -2:
                        // Restore the page from before this request so the next load-more asks for
                        // the same page again. The default branch does not restore it.
                        pageIndex = previousPageIndex;
                        ToastUtils.showToast(getApplicationContext(),
                                "获取数据失败！");
                        finishLoading();
                        break;
                    case -4:
                        pageIndex = previousPageIndex;
                        ToastUtils.showToast(getApplicationContext(),
                                "您的手机没有注册！");
                        finishLoading();
                        break;
                    default:
                        finishLoading();
                        break;
                }
            }
        }, showloading, "正在加载数据...");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Every result code ends here: loading is cleared, both the refresh header and the load-more
     * footer are stopped, and the refresh time is stamped as month-day hour:minute.
     */
    protected void finishLoading() {
        dismissProgress();
        loading = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
    }


    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        titleText = (TextView) findViewById(R.id.tv_title);
        addButton = (Button) findViewById(R.id.btn_add);
        listView = (XListView) findViewById(R.id.listview);

        msgText = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.gzjh_main_activity_layout);
        instance = this;
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives while a request is outstanding is ignored.
        if (loading) {
            return;
        }
        // When offline, no request is sent, so finishLoading will not run; the header is stopped
        // here instead, and onLoadMore does the same for the footer.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadList(true, false);
        } else {
            ToastUtils.showToast(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadList(false, false);
        } else {
            ToastUtils.showToast(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row object itself goes out as "data", which the detail screen reads back as its list
        // row, together with this screen's type.
        GzRbListResponse.GzrbListVo item = (GzRbListResponse.GzrbListVo) parent
                .getItemAtPosition(position);

        startActivity(new Intent(context, GzsbItemShowV2Activity.class)
                .putExtra("data", item)
                .putExtra("type", listType));
    }

}
