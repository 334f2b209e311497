/*
 * Shows the user's own reports as a paged, pull-to-refresh list of ten rows per request. Every
 * fetch goes through loadData(refresh, showProgress). That method advances the shared page
 * counter, posts the GetMyDaywork method and passes the parsed GzRbListResponse to handleResponse.
 * handleResponse replaces or appends adapter rows and, on every path, ends in bindEventListener to
 * clear the loading flag and stop the spinners. The add button opens GzrbAddActivity for result, a
 * RESULT_OK return triggers a full refresh, and tapping a row opens GzrbItemShowV2Activity with
 * that row. A static reference to the live instance is kept from initViews until onDestroy.
 */
package com.ixlevel.work.gzrb;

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
 * 工作日报主界面
 */
public class FenjiuGzrbMainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Set in initViews and cleared in onDestroy, so getInstance returns null while no screen is
     * alive.
     */
    private static FenjiuGzrbMainActivity instance;// 界面实例
    private Button addButton;// 添加按钮
    private XListView listView;// 工作日报列表
    private GzRbListAdapter adapter;// 适配器
    private TextView msgView;
    /**
     * Number of the last page requested; 0 means nothing fetched yet, so the first request sends
     * 1.
     */
    private int page = 0;
    /**
     * Set at the start of loadData and cleared only in bindEventListener; onRefresh returns early
     * while it is true.
     */
    private boolean loading = false;// 正在请求数据

    @Override
    protected void loadData() {
        // 添加按钮
        addButton.setOnClickListener(this);
        // 设置监听事件
        listView.setXListViewListener(this);
        // 列表项点击事件
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        listView = (XListView) findViewById(R.id.listview);
        msgView = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.gzjh_main_activity_layout);
        instance = this;
    }

    public static FenjiuGzrbMainActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Request code 0 is the one onActivityResult matches to reload the list after an
                // add.
                startActivityForResult(new Intent(context, GzrbAddActivity.class), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns leave the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:// 添加界面请求成功之后，重新刷新数据
                loadData(true, true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadData(true, false);
        } else {
            // With no network no request is sent, so bindEventListener never runs and the pull
            // spinner must be stopped here.
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadData(false, false);
        } else {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // Same as onRefresh: the footer spinner is stopped here because no request will reach
            // bindEventListener.
            listView.stopLoadMore();
        }
    }

    @Override
    protected void setupDefaults() {
        // First load refreshes from page 1 and shows the progress dialog.
        loadData(true, true);
    }

    private void loadData(boolean refresh, boolean showProgress) {
        loading = true;
        // Kept so a failed request can roll the page back. Example: with page 3, a load-more moves
        // to 4 and a refresh moves to 1; a -2 or -4 result restores 3 in both cases, so the next
        // load-more asks for page 4 again.
        final int previousPage = page;
        if (refresh) {
            page = 0;
        }
        page++;
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page);
        // Page size is fixed at 10; the response's hasNext flag, not a row count, decides whether
        // load-more stays enabled.
        params.put("size", 10);
        params.put("method", "GetMyDaywork");
        requestData(new RequestVo(getString(R.string.gzrb_v2), params, new GzRbListResponseParser()), new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResponse((GzRbListResponse) result, resultCode);
            }

            public void handleResponse(GzRbListResponse resp, int resultCode) {
                switch (resultCode) {
                    case 1:// 成功
                    // -3 is handled exactly like 1.
                    case -3:
                        if (resp != null) {
                            // 处理列表
                            listView.setPullLoadEnable(resp.isHasNext());
                            // The first successful response creates the adapter with its rows
                            // whatever refresh is; later ones replace rows on refresh and append
                            // them on load-more.
                            if (adapter == null) {
                                adapter = new GzRbListAdapter(context, resp.getData());
                                listView.setAdapter(adapter);
                            } else {
                                if (refresh) {
                                    adapter.setItems(resp.getData());
                                } else {
                                    adapter.appendItems(resp.getData());
                                }
                            }
                        } else {
                            // A null response turns off load-more but keeps the rows already
                            // shown.
                            listView.setPullLoadEnable(false);
                        }
                        bindEventListener();
                        break;
                    case -2:// 获取数据失败
                        page = previousPage;
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        bindEventListener();
                        break;
                    case -4:// 手机没有注册
                        page = previousPage;
                        ToastUtils.show(getApplicationContext(), "您的手机没有注册！");
                        bindEventListener();
                        break;
                    // Other codes keep the advanced page number; only -2 and -4 roll it back.
                    default:
                        bindEventListener();
                        break;
                }
            }
        }, showProgress, "正在加载数据...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Runs on every result path; it stops both spinners whichever one started and stamps the
     * refresh time as month-day hour:minute.
     */
    protected void bindEventListener() {
        dismissProgress();
        loading = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is cast to GzrbListVo and passed as the data extra, which compiles only because
        // that type is Serializable or Parcelable.
        GzRbListResponse.GzrbListVo data = (GzRbListResponse.GzrbListVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(context, GzrbItemShowV2Activity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
