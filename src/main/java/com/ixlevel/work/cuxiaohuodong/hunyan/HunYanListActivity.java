/*
 * Shows the current user's wedding-banquet records as a paged pull-to-refresh list, opens a
 * record's detail on tap, and reloads after a record is added. setupDefaults wires the adapter and
 * starts the first load. onRefresh, onLoadMore and onActivityResult all go through loadData, which
 * asks HunYanApi for one page and then either replaces or appends the adapter's items. Every
 * reply, success or failure, ends in bindViewCallback, which clears the spinner and the list's
 * pull states and releases the loading flag.
 */
package com.ixlevel.work.cuxiaohuodong.hunyan;

import android.app.Activity;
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
import com.ixlevel.work.cuxiaohuodong.hunyan.adapter.HunYanAdapter;
import com.ixlevel.work.cuxiaohuodong.hunyan.api.HunYanApi;
import com.ixlevel.work.cuxiaohuodong.hunyan.domain.HunYanVo;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class HunYanListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private JTitleBar titleBar;
    private XListView listView;
    private HunYanAdapter adapter;

    /**
     * Page size sent with every list request; the server's hasNext flag, not this number, decides
     * whether load-more stays on.
     */
    private final int pageSize = 10;
    /**
     * Last page requested, counted from 1 once loading starts; 0 means nothing has been requested
     * yet.
     */
    private int pageIndex = 0;
    /**
     * Stops onRefresh from starting a second refresh while one is running; loadData sets it only
     * for refreshes, and bindViewCallback clears it.
     */
    private boolean loading = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HunYanListActivity.class));
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void setupDefaults() {
        // Starts with an empty list, since the adapter replaces a null list with a new ArrayList.
        adapter = new HunYanAdapter(context, null);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Load-more stays off until a successful reply reports more pages.
        listView.setPullLoadEnable(false);

        loadData(true, true);
    }

    /**
     * Bumps pageIndex before the request and restores it on any failure, so a retry asks for the
     * same page. Example: at page 3 a refresh saves 3, resets to 0, requests page 1, and on error
     * goes back to 3; a load-more from page 1 requests page 2 and on error returns to 1.
     */
    private void loadData(final boolean refresh, boolean showProgress) {
        final int previousPageIndex = pageIndex;
        if (refresh) {
            loading = true;
            pageIndex = 0;
        }
        pageIndex++;

        if (showProgress) showProgress("正在加载数据...");
        String login = BaseApplication.getInstance().getCurrentUsername();
        HunYanApi.getList(login, pageIndex, pageSize, new BaseResponseCallBack<List<HunYanVo>>() {
            @Override
            public void onSuccess(BaseResponse<List<HunYanVo>> response) {
                if (response.isSuccess()) {
                    // hasNext decides whether the footer may trigger onLoadMore again.
                    listView.setPullLoadEnable(response.isHasNext());
                    List<HunYanVo> data = response.getData();
                    // A refresh replaces the whole list and drops earlier pages; a load-more
                    // appends this page after them.
                    if (refresh) {
                        adapter.setItems(data);
                    } else {
                        adapter.appendItems(data);
                    }
                } else {
                    pageIndex = previousPageIndex;
                    ToastUtils.show(getApplicationContext(), "获取数据失败:" + response.getMsg());
                }
                // Runs on both branches so the spinner and the pull states never stay stuck.
                bindViewCallback();
            }

            @Override
            public void onFail(int errCode, String err) {
                pageIndex = previousPageIndex;
                ToastUtils.show(getApplicationContext(), "获取数据失败" + errCode);
                bindViewCallback();
            }
        });
    }

    protected void bindViewCallback() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the header's last-refresh label with the current time as month-day hour:minute.
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    protected void loadData() {
        // Only installs the click handlers; the list data is first loaded from setupDefaults.
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("添加") {
            @Override
            public void performAction(View view) {
                // Request code 100 is matched in onActivityResult, which reloads the list when the
                // add screen returns RESULT_OK.
                AddHunYanActivity.start2(HunYanListActivity.this, 100);
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.hun_yan_list_layout);
    }

    @Override
    public void onRefresh() {
        //检测网络
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // Resets the pull header even though no request was made.
            bindViewCallback();
            return;
        }
        //网络ok
        if (loading) return;
        loadData(true, false);
    }

    @Override
    public void onLoadMore() {
        //检测网络
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
            return;
        }
        //网络ok
        loadData(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because HunYanAdapter.getItem returns the HunYanVo at that index.
        HunYanVo vo = (HunYanVo) parent.getItemAtPosition(position);
        HunYanDetailActivity.start(context, vo);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 100:
                // Reloads from page 1 with the spinner so the new record appears.
                loadData(true, true);
                break;
        }
    }
}
