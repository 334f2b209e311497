/*
 * Lists distributors with an inconsistent purchase volume, loaded page by page from KhdaApi for
 * the current user. setupDefaults creates an empty adapter and requests the first page;
 * pull-to-refresh reloads from page 1 and load-more asks for the next page, both through
 * fetchPage. fetchPage and its callbacks share pageIndex and loading. pageIndex counts pages
 * already requested and is rolled back on failure, while loading blocks a second refresh until
 * bindViewCallback runs. Tapping a row opens the detail screen for that distributor.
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
import com.ixlevel.work.fenxiaoshang.FenXiaoShangDetailActivity;
import com.ixlevel.work.fenxiaoshang.adapter.FenXiaoShangListAdapter;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class InconsistentPurchaseFenXiaoShangListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private JTitleBar titleBar;
    private XListView listView;
    FenXiaoShangListAdapter adapter;
    private final int pageSize = 10;
    /**
     * True only while a refresh request is in flight; load-more requests never set it.
     */
    private boolean loading = false;
    /**
     * Number of the last page requested; it is 0 before any request, so the first request asks for
     * page 1.
     */
    private int pageIndex = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, InconsistentPurchaseFenXiaoShangListActivity.class);
        context.startActivity(intent);
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void setupDefaults() {
        // listView must already have been set by findViews from initViews when this runs.
        adapter = new FenXiaoShangListAdapter(null, this);
        listView.setAdapter(adapter);
        fetchPage(true, true);
    }

    /**
     * A reset sets pageIndex to 0 and then increments it, so it always requests page 1; otherwise
     * it requests the page after the current one, e.g. from 2 to 3. previousPageIndex is kept so
     * either failure path can undo the increment.
     */
    private void fetchPage(boolean isReset, boolean showProgress) {
        if (showProgress) showProgress("正在加载数据...");
        this.loading = isReset;
        final int previousPageIndex = this.pageIndex;
        if (isReset) this.pageIndex = 0;
        this.pageIndex++;
        KhdaApi.fetchFenXiaoShangList(BaseApplication.getInstance().getCurrentUsername(),
                pageIndex, pageSize,
                new BaseResponseCallBack<BaseResponseListData<List<FenXiaoShangListResponse>>>() {

                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<FenXiaoShangListResponse>>> result) {
                        if (result.isSuccess()) {
                            BaseResponseListData<List<FenXiaoShangListResponse>> payload = result.getData();
                            if (payload != null) {
                                // Load-more is enabled or disabled according to whether the server
                                // reports further pages.
                                listView.setPullLoadEnable(payload.isHasNext());
                                if (isReset) {
                                    adapter.replaceItems(payload.getData());
                                } else {
                                    adapter.appendItems(payload.getData());
                                }
                            } else {
                                // A null payload clears the list on a reset but leaves appended
                                // rows untouched on load-more.
                                if (isReset) {
                                    adapter.replaceItems(null);
                                }
                            }
                        } else {
                            // Restores the page number from before this request, so the next
                            // load-more continues after the rows still shown. For example, if the
                            // request for page 3 fails, pageIndex returns to 2.
                            pageIndex = previousPageIndex;
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + result.getMsg());
                        }
                        bindViewCallback();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A network or transport failure rolls back the page number just like a
                        // server-reported failure.
                        pageIndex = previousPageIndex;
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + code);
                        bindViewCallback();
                    }
                }
        );
    }

    /**
     * Runs after every response, successful or not, to end the progress dialog and both list
     * animations, stamp the refresh time and allow the next refresh.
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
        titleBar.setTitle("分销商进货量不符列表");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Load-more stays off until the first response reports that more pages exist.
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
        // Ignores a refresh while another refresh is still loading.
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
        // Load-more is not guarded by loading, so it can start while a refresh is pending.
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
        // The row object comes from the adapter via getItemAtPosition and is passed whole to the
        // detail screen.
        FenXiaoShangListResponse data = (FenXiaoShangListResponse) parent.getItemAtPosition(position);
        FenXiaoShangDetailActivity.start(getHostContext(), data);
    }
}
