/*
 * Shows a paged list of check records for the current user, loaded from one of six server paths
 * chosen by the "type" argument. processLogic starts the first load. Pull-to-refresh reloads from
 * page 1, and load-more appends the next page. Tapping a row opens its detail screen with the same
 * type. loadRecords and its callbacks share pageIndex and loading, and finishLoad runs after every
 * answer to stop the list's indicators and clear loading.
 */
package com.ixlevel.work.fangandengji.gongjian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.GenZongJiLuAdapter;
import com.ixlevel.work.fangandengji.domain.GenZongJiLuVo;
import com.ixlevel.work.fangandengji.gongjian.ChouChaDetailActivity;
import com.ixlevel.work.khda.api.KhdaApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 工建方案抽查记录
 */
public class ChouChaJiluFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private TextView msgText;
    private GenZongJiLuAdapter adapter;
    /**
     * Rows asked for per request.
     */
    private final int pageSize = 10;
    /**
     * Number of the last page loaded; 0 means none, so the first request asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Starts true, so onRefresh ignores pulls until the first load has finished and finishLoad
     * clears it.
     */
    private boolean loading = true;
    /**
     * Chooses the server path in loadPage; values outside 100 to 105 make loadPage send nothing.
     */
    private int type = 100;

    public static ChouChaJiluFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ChouChaJiluFragment fragment = new ChouChaJiluFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View root) {
        listView = (XListView) root.findViewById(R.id.listview);
        msgText = (TextView) root.findViewById(R.id.tv_msg);
        msgText.setVisibility(View.GONE);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        assert getArguments() != null;
        // Falls back to 100 when the argument is missing.
        type = getArguments().getInt("type", 100);
        View view = inflater.inflate(R.layout.xlistview, null);
        return view;
    }

    @Override
    protected void findViewByid(View view) {
        bindViews(view);
    }

    @Override
    protected void setListener() {
        this.listView.setXListViewListener(this);
        this.listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        this.adapter = new GenZongJiLuAdapter(getContext(), null);
        this.listView.setAdapter(this.adapter);
        // Load-more stays off until a response reports that another page exists.
        this.listView.setPullLoadEnable(false);
        this.loadPage(true, true);
    }

    /**
     * pageIndex is raised before the request and restored on any failure. For example, after
     * pages 1 and 2 have loaded, a failed request for page 3 leaves pageIndex at 2, so the next
     * load-more asks for page 3 again.
     */
    private void loadRecords(String action, final boolean refresh, boolean showDialog) {
        // Saved before the refresh reset, so a failed refresh also goes back to the old value.
        // After pages 1 to 3 have loaded, a failed refresh restores 3, and the next load-more asks
        // for page 4, which matches the rows still shown.
        final int lastPage = this.pageIndex;
        if (refresh) {
            this.pageIndex = 0;
            this.loading = true;
        }
        this.pageIndex++;
        if(showDialog){
            showProgressDialog("正在加载数据...");
        }
        KhdaApi.fetchFollowUpMyRequests(action, BaseApplication.getInstance().getCurrentUsername(),
                null, pageIndex, pageSize, new BaseResponseCallBack<GenZongJiLuVo>() {
                    @Override
                    public void onSuccess(BaseResponse<GenZongJiLuVo> response) {
                        if(response.isSuccess()){
                            GenZongJiLuVo data = response.getData();
                            // The server's hasNext flag decides whether the load-more footer is
                            // offered for the next page.
                            listView.setPullLoadEnable(data.isHasNext());
                            // A refresh replaces the rows; a load-more appends the new page after
                            // them.
                            if (refresh) {
                                adapter.setItems(data.getData());
                            } else {
                                adapter.addItems(data.getData());
                            }
                        }else {
                            pageIndex = lastPage;
                            ToastUtils.show(BaseApplication.getInstance(), "获取数据失败" + response.getMsg());
                        }
                        finishLoad();
                    }

                    @Override
                    public void onFail(int status, String message) {
                        ToastUtils.show(BaseApplication.getInstance(),"获取数据失败"+status);
                        pageIndex = lastPage;
                        finishLoad();
                    }
                });
    }

    private void loadPage(boolean refresh, boolean showDialog) {
        if (this.type == 100) {
            this.loadRecords("/Platform/clfa/mobile/DdgzMobileGjfa.ashx",
                    refresh, showDialog);
        } else if (this.type == 101) {
            this.loadRecords("/Platform/weihu/mobile/WH_Mobile_Interface.ashx",
                    refresh, showDialog);
        } else if (this.type == 102) {
            this.loadRecords("/Platform/qhc/mobile/QHC_Mobile_Interface.ashx",
                    refresh, showDialog);
        } else if (this.type == 103) {
            this.loadRecords("/Platform/dtfa/mobile/DT_Mobile_Interface.ashx",
                    refresh, showDialog);
        } else if (this.type == 104) {
            this.loadRecords("/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx",
                    refresh, showDialog);
        } else if (this.type == 105) {
            this.loadRecords("/Platform/cyfa/mobile/CyfaDdgzMobile.ashx",
                    refresh, showDialog);
        }
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
            ToastUtils.show(this.getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            this.finishLoad();
            return;
        }
        // Skips a pull while a load is still running, so a refresh is not started on top of
        // another one.
        if (this.loading) {
            return;
        }
        this.loadPage(true, true);
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
            ToastUtils.show(this.getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // No request was started, so only the load-more indicator needs stopping.
            this.listView.stopLoadMore();
            return;
        }
        this.loadPage(false, false);
    }


    /**
     * 加载完成
     */
    protected void finishLoad() {
        closeProgressDialog();
        // 刷新完成调用此方法
        listView.stopRefresh();
        // 加载更多完成调用此方法
        listView.stopLoadMore();
        // 设置刷新时间
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        // Clearing loading here lets onRefresh act again.
        loading = false;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not data items, such as the list's own header rows, give null and are
        // ignored below.
        GenZongJiLuVo.DataBean vo = (GenZongJiLuVo.DataBean) parent.getItemAtPosition(position);
        if (vo == null) {
            return;
        }
        ChouChaDetailActivity.startApplication(getContext(),vo,this.type);
    }

}
