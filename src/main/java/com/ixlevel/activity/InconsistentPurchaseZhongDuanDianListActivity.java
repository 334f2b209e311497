/*
 * Lists terminal stores with an inconsistent purchase volume as customer records (FenJiuKhdaVo),
 * loaded page by page from KhdaApi for the current user. setupDefaults configures the adapter and
 * requests page 1; pull-to-refresh restarts from page 1 and load-more requests the next page, both
 * through fetchPage. The callbacks share pageIndex and loading with fetchPage. pageIndex is rolled
 * back when a request fails, and loading blocks overlapping refreshes until bindViewCallback
 * clears it. Tapping a row opens KhDaShowActivity with that record.
 */
package com.ixlevel.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.khda.KhDaShowActivity;
import com.ixlevel.work.khda.adapter.KhdaListAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class InconsistentPurchaseZhongDuanDianListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private JTitleBar titleBar;
    private XListView listView;
    private KhdaListAdapter adapter;
    private final int pageSize = 10;
    /**
     * Set only by a refresh and cleared after any response; load-more does not set it.
     */
    private boolean loading = false;
    /**
     * Last page number requested, starting at 0 so the first request is page 1.
     */
    private int pageIndex = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, InconsistentPurchaseZhongDuanDianListActivity.class);
        context.startActivity(intent);
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void setupDefaults() {
        // Starts with no items and is filled by the first fetchPage call.
        adapter = new KhdaListAdapter(null, this);
        // Both adapter modes are switched on before the adapter is attached, so the first rows
        // already render with them.
        adapter.setReportMode(true);
        adapter.setHideDistance(true);
        listView.setAdapter(adapter);
        fetchPage(true, true);
    }

    private void fetchPage(boolean isReset, boolean showProgress) {
        if (showProgress) showProgress("正在加载数据...");
        // A reset forces page 1 (0, then incremented); load-more moves one page forward, e.g. from
        // 3 to 4. The old value is captured first so both failure paths can restore it.
        this.loading = isReset;
        final int previousPageIndex = this.pageIndex;
        if (isReset) this.pageIndex = 0;
        this.pageIndex++;
        KhdaApi.fetchFenJiuKhdaList(BaseApplication.getInstance().getCurrentUsername(),
                pageIndex, pageSize,
                new BaseResponseCallBack<BaseResponseListData<List<FenJiuKhdaVo>>>() {

                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<FenJiuKhdaVo>>> result) {
                        if (result.isSuccess()) {
                            BaseResponseListData<List<FenJiuKhdaVo>> payload = result.getData();
                            if (payload != null) {
                                // Whether further pages exist decides if load-more stays
                                // available.
                                listView.setPullLoadEnable(payload.isHasNext());
                                if (isReset) {
                                    adapter.setItems(payload.getData());
                                } else {
                                    adapter.appendItems(payload.getData());
                                }
                            } else {
                                // A null payload empties the list only on a reset; on load-more
                                // the shown rows remain.
                                if (isReset) {
                                    adapter.setItems(null);
                                }
                            }
                        } else {
                            // Restores the page number from before this request, so a retry asks
                            // for the same page. For example, a failure on page 4 leaves pageIndex
                            // at 3.
                            pageIndex = previousPageIndex;
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + result.getMsg());
                        }
                        bindViewCallback();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A transport failure restores the page number the same way as a server
                        // error.
                        pageIndex = previousPageIndex;
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + code);
                        bindViewCallback();
                    }
                }
        );
    }

    /**
     * Called at the end of every callback path, so the progress dialog and list indicators never
     * stay up after a response, and a new refresh is allowed again.
     */
    protected void bindViewCallback() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        this.loading = false;
    }

    @Override
    protected void bindListeners() {
        titleBar.setTitle("终端店进货量不符列表");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Kept off until a response says more pages exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.mlist_view_layout);
        findViews();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onRefresh() {
        // Drops a refresh while an earlier refresh is still pending.
        if (loading) return;
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
            return;
        }
        fetchPage(true, false);
    }

    @Override
    public void onLoadMore() {
        // Without a network, the list's load-more indicator is stopped directly, since no callback
        // will do it.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
            return;
        }
        fetchPage(false, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The record is sent to KhDaShowActivity under the "data" key.
        FenJiuKhdaVo data = (FenJiuKhdaVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(getHostContext(), KhDaShowActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
