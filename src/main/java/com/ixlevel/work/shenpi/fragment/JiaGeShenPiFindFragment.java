/*
 * Shows the price applications waiting for the current user's approval as a paged, pull-to-refresh
 * list. A header row links to the already-approved list and shows a count. processLogic adds the
 * header and starts the first load. loadData asks the server for one page of ten, and its callback
 * replaces or appends rows, then calls onLoadFinished to reset the list's indicators. The page and
 * refreshing fields are shared between the list callbacks and each request's result handler.
 * Tapping a row opens its detail screen for a result, and a RESULT_OK reply reloads from page one.
 */
package com.ixlevel.work.shenpi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenpi.JiaGeShenPiShowActvity;
import com.ixlevel.work.shenpi.JiaGeYiShenPiActivity;
import com.ixlevel.work.shenpi.adapter.ShenPiListAdapter2;
import com.ixlevel.work.shenpi.parser.ShenPiListParser;
import com.ixlevel.work.shenpi.domain.JiaGeShenPiListServerInfo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * description: 价格申请待我审批的数据展示
 */
public class JiaGeShenPiFindFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    private TextView emptyView;
    private RelativeLayout yiShenPiLayout;
    private TextView weiShenPiText;
    private LayoutInflater inflater;
    private ShenPiListAdapter2 adapter;

    /**
     * Set when a reset load starts and cleared in onLoadFinished; onRefresh ignores pulls while it
     * is true, so two reset loads do not overlap.
     */
    private boolean refreshing = false;

    /**
     * Number of the last page requested; it starts at 0, so the first request asks for page 1.
     */
    private int page = 0;


    /**
     * Only the header's already-approved row is given this listener, in initListHeader.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_yishenpi:
                startActivity(new
                        Intent(getActivity(),
                        JiaGeYiShenPiActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            // Request code 0 is the one onItemClick uses, so an OK reply from the detail screen
            // reloads page one with the progress bar.
            case 0:
                loadData(true, true);
                break;

            default:
                break;
        }
    }

    /**
     * addHeaderView is called before setAdapter, the order older ListView versions require for
     * header rows. The adapter starts with no items, so later loads always find it non-null.
     */
    private void initListHeader() {
        //添加头部
        View headView = inflater.inflate(R.layout.shenpi_head_layout, null);
        yiShenPiLayout = (RelativeLayout) headView.findViewById(R.id.rl_yishenpi);
        weiShenPiText = (TextView) headView.findViewById(R.id.tv_weishenpi);
        yiShenPiLayout.setOnClickListener(this);
        listView.addHeaderView(headView);
        adapter = new ShenPiListAdapter2(getActivity(), null, false);
        listView.setAdapter(adapter);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // Kept for initListHeader, which runs later from processLogic.
        this.inflater = inflater;
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.tv_msg);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void processLogic() {
        // initListHeader must run first, because it creates the adapter and the header text view
        // that the load callback writes to.
        initListHeader();
        loadData(true, true);
    }

    /**
     * With reset true it asks for page 1 and replaces the rows; with false it asks for the next
     * page and appends. Example: after pages 1 and 2, a load-more sets page to 3. If that fails
     * with -2, page goes back to 2, so the next load-more asks for 3 again.
     */
    private void loadData(boolean reset, boolean showBar) {
        // Saved before any change so a failed request can put the counter back.
        final int previousPage = page;
        if (reset) {
            refreshing = true;
            page = 0;
        }
        // Runs in both modes: a reset gives 0 + 1 = 1, and a load-more gives the next page.
        page++;
        RequestParams params = new RequestParams();
        params.put("action", "GetReceivedApplication");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page);
        params.put("size", 10);
        // Only untreated applications are requested, ten per page.
        params.put("status", "untreated");
        getDataFromServer(new RequestVo(getString(R.string.shenpi_jiage), params, new ShenPiListParser()),
                new DataCallback() {
                    @Override
                    public void processData(Object result, int resultCode) {
                        handleResult((JiaGeShenPiListServerInfo) result, resultCode);
                    }

                    public void handleResult(JiaGeShenPiListServerInfo result, int status) {
                        switch (status) {

                            // Statuses 1 and -3 are both handled as data. The server's has-next
                            // flag decides whether pull-to-load-more stays enabled.
                            case 1:
                            case -3:
                                if (result != null) {
                                    //设置是否由下一页数据
                                    listView.setPullLoadEnable(result.isHasNext());
                                    //更新数据
                                    List<JiaGeShenPiListServerInfo.Info> mList = result.getData();
                                    // The result's list is handed to setItems on a reset and to
                                    // addItems on a load-more.
                                    if (adapter == null) {
                                        adapter = new ShenPiListAdapter2(getActivity(), mList, false);
                                        listView.setAdapter(adapter);
                                    } else if (reset) {
                                        adapter.setItems(mList);
                                    } else {
                                        adapter.addItems(mList);
                                    }
                                }
                                break;

                            case -4:
                                // Restore the page from before this request, so a retry requests the
                                // same page.
                                page = previousPage;
                                ToastUtils.showToast(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                                break;

                            case -2:
                                page = previousPage;
                                ToastUtils.showToast(BaseApplication.getInstance(), "获取数据失败！");
                                break;

                            // Other statuses change neither the rows nor the page counter.
                            default:
                                break;
                        }
                        // Runs for every status, so the header count is rewritten even after a
                        // failure; it reads adapter.getCount().
                        weiShenPiText.setText("需要我审批的(" + adapter.getCount() + ")");
                        onLoadFinished();
                    }
                }, showBar, "正在加载数据...");
    }

    /**
     * Closes the progress dialog, clears refreshing so the next pull can start, and stops both
     * XListView indicators. The refresh time is shown in the pattern MM-dd HH:mm.
     */
    protected void onLoadFinished() {
        closeProgressDialog();
        refreshing = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
    }

    @Override
    public void onRefresh() {
        // A pull during a reset load does nothing; onLoadMore has no such guard.
        if (refreshing) {
            return;
        }
        // Without a network, no request is made, so the refresh indicator is stopped here because
        // onLoadFinished will not run.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(true, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Appends the next page without the progress bar. Without a network it only stops the
        // load-more indicator, and page stays unchanged.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(false, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, and a header added with addHeaderView(View)
        // carries no data, so its item is null and the tap is ignored.
        JiaGeShenPiListServerInfo.Info item = (JiaGeShenPiListServerInfo.Info) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), JiaGeShenPiShowActvity.class);
        intent.putExtra("data", item);
        // Request code 0 ties the reply to the reload in onActivityResult.
        startActivityForResult(intent, 0);
    }
}
