/*
 * Lists one distributor's stock records page by page and opens a record's detail on tap.
 * setupDefaults reads the record passed by start, attaches the adapter and loads the first page.
 * Pull-to-refresh and load-more both go through loadData, which keeps the page number in pageIndex
 * and the refresh-in-progress flag in loading. Every response path ends in bindViewCallback, which
 * stops the list's indicators and clears that flag.
 */
package com.ixlevel.work.fenxiaoshang;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fenxiaoshang.adapter.StockRecordAdapter;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.fenxiaoshang.network.FenXiaoShangApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class FenXiaoShangJinHuoListByIdActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private JTitleBar titleBar;
    private XListView listView;

    private StockRecordAdapter adapter;

    /**
     * Set only by refreshing loads and cleared by bindViewCallback. onRefresh ignores new pulls
     * while it is true; onLoadMore does not check it.
     */
    private boolean loading;
    private FenXiaoShangListResponse detailResponse;

    private final int pageSize = 20;
    /**
     * The last page requested. It is 0 before the first load, so the first request asks for page
     * 1.
     */
    private int pageIndex = 0;

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
    }

    public static void start(Context context, FenXiaoShangListResponse detailResponse) {
        Intent intent = new Intent(context, FenXiaoShangJinHuoListByIdActivity.class);
        intent.putExtra("data", detailResponse);
        context.startActivity(intent);
    }

    @Override
    protected void setupDefaults() {
        detailResponse = (FenXiaoShangListResponse) getIntent().getSerializableExtra("data");
        // Unlike the edit screen, the activity stays open here, with no adapter and no request.
        if (detailResponse == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            return;
        }
        adapter = new StockRecordAdapter(getHostContext(), null);
        listView.setAdapter(adapter);
        loadData(true, true);
    }

    /**
     * A refresh (down) resets to page 1 and replaces the list; a load-more asks for the next page
     * and appends. For example, after pages 1 and 2 pageIndex is 2, so load-more requests page 3.
     * If that fails, pageIndex goes back to 2, and the next attempt asks for page 3 again. A
     * failed refresh also restores the old index instead of leaving it at 1.
     */
    public void loadData(final boolean down, final boolean showProgress) {
        if (showProgress) {
            showProgress("正在加载数据...");
        }
        final int previousIndex = pageIndex;
        if (down) {
            pageIndex = 0;
            loading = true;
        }
        pageIndex++;

        FenXiaoShangApi.fetchStockRecordsByFxs(BaseApplication.getInstance().getCurrentUsername(), detailResponse.getFxsid(), pageIndex, pageSize, new BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo>() {
            @Override
            public void onSuccess(BaseResponse<FenXiangShangJinHuoJiLuListVo> responseBody) {
                if (responseBody.isSuccess()) {
                    FenXiangShangJinHuoJiLuListVo listVo = responseBody.getData();
                    if (listVo == null) {
                        // A null payload stops further load-more but keeps the rows already shown.
                        listView.setPullLoadEnable(false);
                        bindViewCallback();
                        return;
                    }
                    if (down) {
                        adapter.setRecords(listVo.getData());
                    } else {
                        adapter.appendRecords(listVo.getData());
                    }
                    // Load-more stays enabled only while the server reports another page.
                    listView.setPullLoadEnable(listVo.isHasNext());
                } else {
                    ToastUtils.showToast(getHostContext(), "" + responseBody.getMsg());
                    // Restore the previous index so the next attempt asks for the same page again.
                    pageIndex = previousIndex;
                }
                bindViewCallback();
            }

            @Override
            public void onFail(int errorStatusCode, String requestErrMsg) {
                ToastUtils.showToast(getHostContext(), "获取数据失败！" + requestErrMsg);
                pageIndex = previousIndex;
                bindViewCallback();
            }
        });
    }

    @Override
    protected void bindListeners() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        listView.setXListViewListener(FenXiaoShangJinHuoListByIdActivity.this);
        listView.setOnItemClickListener(FenXiaoShangJinHuoListByIdActivity.this);
        // Disabled until the first response says whether another page exists.
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fen_xiao_shang_shang_bao_ji_lu_list_layout);
        findViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the record behind the tapped row.
        FenXiangShangJinHuoJiLuListVo.DataBean data = (FenXiangShangJinHuoJiLuListVo.DataBean)
                parent.getItemAtPosition(position);
        FenXiaoShangShangBaoDetailActivity.start(getHostContext(), data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        // With no network, bindViewCallback is still called so the refresh or load-more indicator
        // stops.
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            ToastUtils.showToast(getHostContext(), com.hyphenate.easeui.R.string.network_unavailable);
            bindViewCallback();
            return;
        }
        loadData(true, false);
    }

    protected void bindViewCallback() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            ToastUtils.showToast(getHostContext(), com.hyphenate.easeui.R.string.network_unavailable);
            bindViewCallback();
            return;
        }
        loadData(false, false);
    }
}
