/*
 * Shows the current user's approved applications in a paged pull-to-refresh list and opens a
 * detail screen for a tapped row. setupDefaults makes the first refresh; onRefresh and onLoadMore
 * call requestData, whose callback fills or extends the adapter and then calls finishListLoading
 * to reset the list's indicators. pageNo and loading are shared between the request and its
 * callback. bindListeners must assign listView before loadData attaches listeners or any response
 * arrives, since both use it.
 */
package com.ixlevel.work.shenpi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenpi.adapter.ShenPiHuoKuanAdapter;
import com.ixlevel.work.shenpi.parser.ShenPiHuoKuanParser;
import com.ixlevel.work.shenpi.domain.ShenPiHuoKuanListVo;
import com.ixlevel.work.shenpi.domain.ShenPiHuoKuanServerDataVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 已审批的货款申请列表页面
 *
 */
public class HuoKuanYiShenPiActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private ShenPiHuoKuanAdapter adapter;

    /**
     * Set only by refresh requests and cleared in finishListLoading.
     */
    private boolean loading = false;
    /**
     * The last page requested. It is incremented before each request, so the first page sent is 1.
     */
    private int pageNo = 0;

    @Override
    protected void setupDefaults() {
        requestData(true, true);
    }

    /**
     * A refresh resets the page to 0 and then increments it, so it always asks for page 1. A
     * load-more goes one page on: after page 2 it asks for page 3. previousPageNo is kept so
     * failure cases can roll back.
     */
    private void requestData(final boolean refresh, final boolean showLoading) {
        final int previousPageNo = pageNo;
        if (refresh) {
            // Only refreshes set this flag, so onRefresh ignores a second refresh but load-more
            // requests are not blocked.
            loading = true;
            pageNo = 0;
        }
        pageNo++;

        RequestParams params = new RequestParams();
        params.put("action", "GetMyApprovedApplications");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("size", 10);
        params.put("page", pageNo);

        RequestVo requestVo = new RequestVo(getString(R.string.shenqing_huokuan), params, new ShenPiHuoKuanParser());
        requestData(requestVo, new DataCallback() {

            @Override
            public void processData(Object result, int resultCode) {
                handleResult((ShenPiHuoKuanServerDataVo) result, resultCode);
            }

            public void handleResult(ShenPiHuoKuanServerDataVo vo, int event) {
                switch (event) {
                    // Codes 1 and -3 are both handled as delivered data. A null vo leaves the list
                    // unchanged but still ends the loading state.
                    case 1:
                    case -3:
                        if (vo != null) {
                            // Load-more stays enabled only while the server reports another page.
                            listView.setPullLoadEnable(vo.isHasNext());
                            List<ShenPiHuoKuanListVo> list = vo.getData();
                            // The first successful response creates the adapter. After that, a
                            // refresh replaces the rows and a load-more appends them.
                            if (adapter == null) {
                                adapter = new ShenPiHuoKuanAdapter(context, list, true);
                                listView.setAdapter(adapter);
                            } else {
                                if (refresh)
                                    adapter.setData(list);
                                else
                                    adapter.appendData(list);
                            }
                        }
                        finishListLoading();
                        break;
                    case -2:
                        // Restore the page from before this request, so the next load-more or retry
                        // asks for the same page again.
                        pageNo = previousPageNo;
                        ToastUtils.showMessage(BaseApplication.getInstance(), "获取数据失败！");
                        finishListLoading();
                        return;
                    case -4:
                        // Same rollback as -2, with a registration message instead.
                        pageNo = previousPageNo;
                        ToastUtils.showMessage(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        finishListLoading();
                        return;
                    // Other codes end the loading state but keep the advanced page number.
                    default:
                        finishListLoading();
                        break;
                }
            }
        }, showLoading, "正在加载数据...");
    }

    /**
     * Every branch of the callback calls this. It clears the progress dialog and the refresh flag,
     * stops both list indicators and stamps the refresh time.
     */
    protected void finishListLoading() {
        dismissProgress();
        loading = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void bindListeners() {
        // listView is looked up here rather than in initViews, after the layout has been set.
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.yi_shen_pi_layout);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        ShenPiHuoKuanListVo vo = (ShenPiHuoKuanListVo) parent.getItemAtPosition(position);
        // The row's amount is copied into its total before the object is passed under the "data"
        // extra.
        vo.setTotalAmount(vo.getAmount());
        Intent intent = new Intent(context, ShenPiHuoKuanItemShowActivity.class);
        intent.putExtra("data", vo);
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        if (loading)
            return;

        // When offline, the refresh indicator is stopped and pageNo is left unchanged.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            requestData(true, false);
        } else {
            ToastUtils.showMessageRes(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // There is no loading check here, so a load-more can overlap a running request.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            requestData(false, false);
        } else {
            ToastUtils.showMessageRes(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }
}
