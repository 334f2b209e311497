/*
 * Shows one server-paged list for a type, using the endpoint that the type selects. newInstance
 * stores the type in the arguments, and loadViewLayout reads it back. processLogic then installs
 * an empty adapter and starts the first refresh with a dialog. Pull-to-refresh and load-more both
 * go through loadData into requestList, which shares the page counter and loading flag with
 * onLoadFinished. Every answered request ends in onLoadFinished, which closes the dialog, stops
 * the list spinners and clears loading. Tapping a row opens PingGuBaoGaoDetailActivity with the
 * item and the type.
 */
package com.ixlevel.work.fangandengji.pinggubaogao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.adapter.ChouChaListAdapter;
import com.ixlevel.work.fangandengji.domain.ChouChaListVo;
import com.ixlevel.work.fangandengji.parser.ChouChaListParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 已提交的评估报告列表Fragment
 */
public class SubmittedListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private TextView messageView;
    private XListView listView;
    private ChouChaListAdapter adapter;

    /**
     * Last page requested, counted from 1 once a request has been sent. 0 means nothing has been
     * asked for yet.
     */
    private int page = 0;
    /**
     * Starts true, so a pull-to-refresh is ignored until the first load finishes. Only refreshes
     * set it back to true; load-more never does.
     */
    private boolean loading = true;
    private int type = 100;

    /**
     * The type is kept in the arguments, so it is restored with the fragment rather than held only
     * in a field.
     */
    public static SubmittedListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        SubmittedListFragment fragment = new SubmittedListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.xlistview, container, false);
        assert getArguments() != null;
        // Reads back the type that newInstance stored, with 100 as the default.
        type = getArguments().getInt("type", 100);

        return view;
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        messageView = (TextView) view.findViewById(R.id.tv_msg);

        messageView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // Load-more stays off until a response reports that more pages exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The adapter starts with no items; the first refresh fills it through setItems.
        adapter = new ChouChaListAdapter(getContext(), null);
        listView.setAdapter(adapter);

        loadData(true, true);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 按页从指定接口地址查询列表
     */
    private void requestList(final boolean isRefresh, boolean isShowDialog, String url) {
        // Saved before the counter changes so a failure can restore it. Example: with pages 1 to 3
        // shown, a refresh sends page 1. If that fails with -2, page returns to 3 while the old
        // rows stay, so the next load-more asks for page 4.
        final int lastPage = page;
        if (isRefresh) {
            loading = true;
            page = 0;
        }
        // The page is advanced before sending. Failure codes -4 and -2 restore its earlier value so
        // the next load-more asks for the same page again.
        page++;
        // Every endpoint gets the same action, user and page size of 10; only the url changes with
        // the type.
        RequestParams params = new RequestParams();
        params.put("action", "get_head_assess");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page);
        params.put("size", 10);

        RequestVo requestVo = new RequestVo(url, params, ChouChaListParser.getInstance());
        getDataFromServer(requestVo, (DataCallback<BaseResponseListData>) (result, code) -> {
            if (code == -4) {// 手机没注册的情况
                page = lastPage;
                ToastUtils.showToast(getContext().getApplicationContext(), "您的手机没有注册，请注册后使用！");
                onLoadFinished();
            } else if (code == -2) {// 解析数据失败
                page = lastPage;
                ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！");
                onLoadFinished();
            } else if (result == null) {// 无数据
                // A null result still ends the load, but the page stays advanced and load-more
                // keeps its previous setting.
                onLoadFinished();
            } else {
                // The server's hasNext flag alone decides whether load-more remains available.
                listView.setPullLoadEnable(result.isHasNext());
                List<ChouChaListVo> items = (List<ChouChaListVo>) result.getData();
                // A refresh replaces the rows with page 1; a load-more appends the newly fetched
                // page.
                if (isRefresh) {
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }
                onLoadFinished();
            }
        }, isShowDialog, "正在加载数据...");
    }

    // 按方案类型选择对应的接口
    private void loadData(boolean isRefresh, boolean isShowDialog) {
        // Types outside 100 to 105 send no request, so no callback runs. On the first load,
        // loading then stays true and later pulls are ignored.
        if (type == 100) {
            requestList(isRefresh, isShowDialog, "/Platform/clfa/mobile/SendAssessInfo.ashx");
        } else if (type == 101) {
            requestList(isRefresh, isShowDialog, "/Platform/weihu/mobile/SendAssessInfo_wh.ashx");
        } else if (type == 102) {
            requestList(isRefresh, isShowDialog, "/Platform/qhc/mobile/SendAssessInfo_qh.ashx");
        } else if (type == 103) {
            requestList(isRefresh, isShowDialog, "/Platform/dtfa/mobile/SendAssessInfo_dt.ashx");
        } else if (type == 104) {
            requestList(isRefresh, isShowDialog, "/Platform/qh25fa/mobile/SendAssessInfo_qh25.ashx");
        } else if (type == 105) {
            requestList(isRefresh, isShowDialog, "/Platform/cyfa/mobile/SendAssessInfo_cy.ashx");
        }
    }

    /**
     * Stops both the header and footer spinners, whichever one was running, stamps the refresh
     * time, and clears loading so the next pull is accepted.
     */
    protected void onLoadFinished() {
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    public void onRefresh() {
        // The network is checked before the loading flag. An offline pull therefore always reaches
        // onLoadFinished, which also clears loading.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            onLoadFinished();
        } else {
            // Drops a refresh while another is pending; the pending response will update the list.
            if (loading) {
                return;
            }
            loadData(true, true);
        }
    }

    @Override
    public void onLoadMore() {
        // Offline, this only stops the footer, leaving page and loading untouched. Load-more does
        // not check loading and runs without a dialog.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        } else {
            loadData(false, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChouChaListVo item = (ChouChaListVo) parent.getItemAtPosition(position);
        // Rows where getItemAtPosition gives null are ignored.
        if (item == null) return;

        PingGuBaoGaoDetailActivity.start(getContext(), item, type);
    }
}
