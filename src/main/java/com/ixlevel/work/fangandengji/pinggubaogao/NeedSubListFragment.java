/*
 * Lists the plans that still need an assessment report, paging ten at a time from the endpoint
 * chosen by the "type" argument. processLogic starts a refresh; pull-to-refresh and load-more
 * re-enter through loadPage and requestList, and onListLoaded either replaces or appends adapter
 * items. The page and canRefresh fields are shared between those calls and restored or cleared as
 * each response arrives. Tapping a row opens the plan detail with the same type.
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
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnDetailActivity;
import com.ixlevel.work.fangandengji.parser.ChouChaListParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class NeedSubListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private TextView msgText;
    private ChouChaListAdapter adapter;
    /**
     * Last page number requested. It is 1-based once sent, because requestList increments it
     * before building the request.
     */
    private int page = 0;
    /**
     * True while a refresh is in flight, including the first load, so onRefresh ignores a second
     * pull until finishLoading clears it.
     */
    private boolean canRefresh = true;
    private int type = 100;

    public static NeedSubListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        NeedSubListFragment fragment = new NeedSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.xlistview, container, false);
        assert getArguments() != null;
        // Reads the type passed by newInstance, falling back to 100 when absent.
        type = getArguments().getInt("type", 100);
        return v;
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        msgText = (TextView) view.findViewById(R.id.tv_msg);
        msgText.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // Load-more stays off until a response reports another page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        adapter = new ChouChaListAdapter(getContext(), null);
        listView.setAdapter(adapter);
        loadPage(true, true);
    }


    private void requestList(final boolean isRefresh, boolean isProgress, String url) {
        // Kept so that a failed response can put page back; a refresh that fails after page 3
        // returns to 3, not 1.
        final int lastPage = page;
        if (isRefresh) {
            canRefresh = true;
            page = 0;
        }
        page++;
        RequestParams params = new RequestParams();
        params.put("action", "get_need_assess");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page);
        params.put("size", 10);
        final RequestVo requestVo = new RequestVo(url, params, ChouChaListParser.getInstance());
        // Passes isRefresh and lastPage through to onListLoaded, so each response knows whether to
        // replace or append.
        getDataFromServer(requestVo, (DataCallback<BaseResponseListData>) (data, responseCode) -> NeedSubListFragment.this.onListLoaded(isRefresh, lastPage, data, responseCode), isProgress, "正在加载数据...");
    }

    /**
     * Codes -4 and -2 restore the previous page and only toast. Any other code counts as a result
     * when data is present.
     */
    private void onListLoaded(boolean isRefresh, int lastPage, BaseResponseListData data, int responseCode) {
        switch (responseCode) {
            case -4: {
                page = lastPage;
                ToastUtils.show(getContext().getApplicationContext(), "您的手机没有注册，请注册后使用！");
                finishLoading();
            }
            break;
            case -2: {
                page = lastPage;
                ToastUtils.show(getContext().getApplicationContext(), "获取数据失败！");
                finishLoading();
            }
            break;
            default: {
                if (data == null) {
                    finishLoading();
                    break;
                }
                // Load-more is enabled or disabled from the server's hasNext on every page.
                listView.setPullLoadEnable(data.isHasNext());
                List dataList = (List) data.getData();
                if (isRefresh) {
                    adapter.setItems(dataList);
                } else {
                    adapter.addItems(dataList);
                }
                finishLoading();
            }
            break;
        }
    }

    /**
     * Same type-to-path table as AddPingGuBaoGaoActivity. An unknown type sends no request and
     * leaves any pull indicator running.
     */
    private void loadPage(final boolean isRefresh, final boolean isProgress) {
        if (type == 100) {
            requestList(isRefresh, isProgress, "/Platform/clfa/mobile/SendAssessInfo.ashx");
        } else if (type == 101) {
            requestList(isRefresh, isProgress, "/Platform/weihu/mobile/SendAssessInfo_wh.ashx");
        } else if (type == 102) {
            requestList(isRefresh, isProgress, "/Platform/qhc/mobile/SendAssessInfo_qh.ashx");
        } else if (type == 103) {
            requestList(isRefresh, isProgress, "/Platform/dtfa/mobile/SendAssessInfo_dt.ashx");
        } else if (type == 104) {
            requestList(isRefresh, isProgress, "/Platform/qh25fa/mobile/SendAssessInfo_qh25.ashx");
        } else if (type == 105) {
            requestList(isRefresh, isProgress, "/Platform/cyfa/mobile/SendAssessInfo_cy.ashx");
        }
    }

    /**
     * Runs after every response, or when there is no network. It stops both indicators, stamps the
     * refresh time and reopens refresh.
     */
    protected void finishLoading() {
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
        canRefresh = false;
    }

    @Override
    public void onRefresh() {
        // Without a network the refresh is stopped at once, before the in-flight check.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoading();
            return;
        }
        if (canRefresh) return;
        loadPage(true, true);
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
            return;
        }
        loadPage(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChouChaListVo vo = (ChouChaListVo) parent.getItemAtPosition(position);
        if (vo == null) return;
        // Opens the plan detail with request code 100 and the list's type, which carries through
        // to AddPingGuBaoGaoActivity's endpoint choice.
        GongJianFangAnDetailActivity.startPingGuBaoGao(getActivity(), vo, 100, type);
    }

    @Override
    public void onClick(View v) {

    }
}
