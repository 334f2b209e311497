/*
 * Shows a paged, searchable list of approval items that still await the current user, fetched from
 * one of six approval endpoints chosen by the integer listType passed through newInstance.
 * processLogic adds two list headers: a row that opens the already-handled list, and a search box.
 * It then starts the first load. loadByListType dispatches to a loader that sends the username,
 * the search text, a 1-based page number and the page size. The loader's callback fills or extends
 * the adapter and ends through finishLoad. The fields pageIndex and refresh are shared across
 * requests and rolled back or cleared by the callbacks.
 */
package com.ixlevel.work.fangandengji.gongjian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.adapter.GongJianFangAnShenPiAdapter;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnShenPiVo;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnDetailActivity;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnYiShenPiActivity;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * Serves as its own item-click and pull-to-refresh/load-more listener; taps on the handled-items
 * row are routed to onClick below.
 */
public class FangAnShenPiListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private TextView msg;

    private EditText query;
    private Button btnFind;
    private View headView;

    private LayoutInflater inflater;
    private RelativeLayout rlYishenpi;
    private TextView tvWeishenpi, tvYishenpi;

    private GongJianFangAnShenPiAdapter adapter;
    /**
     * Sent as a string on every request; whether more pages exist is decided by the server's
     * hasNext flag, not by comparing the count returned with this size.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Holds the last page number requested and not rolled back; 0 means nothing has been requested
     * yet, so the first request after a reset asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * True while a refresh load is in flight. It starts true so that a pull-to-refresh during the
     * initial load is ignored; finishLoad sets it back to false.
     */
    private boolean refresh = true;

    /**
     * Replaced in loadViewLayout by the "type" argument; the values 100 to 105 each select a
     * different endpoint in loadByListType.
     */
    private int listType = 100;

    /**
     * The "type" key written here is the one loadViewLayout reads back.
     */
    public static FangAnShenPiListFragment newInstance(int listType) {
        Bundle args = new Bundle();
        args.putInt("type", listType);
        FangAnShenPiListFragment fragment = new FangAnShenPiListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.listview);

        msg = (TextView) rootView.findViewById(R.id.tv_msg);
        // Hidden at creation; nothing in this class makes it visible again.
        msg.setVisibility(View.GONE);

    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        assert getArguments() != null;
        // Bundle.getInt yields 0 when the key is absent, and 0 matches no branch in
        // loadByListType, so no request would be sent.
        this.listType = getArguments().getInt("type");
        // Kept because addShenPiHead inflates with this field later, so loadViewLayout must have
        // run before processLogic.
        this.inflater = inflater;
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View rootView) {
        initViews(rootView);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    private View getHeader() {
        // Builds the search header, inflating through getLayoutInflater rather than the stored
        // inflater field.
        View headerView = getLayoutInflater().inflate(R.layout.search_btn_view_layout, null);
        query = (EditText) headerView.findViewById(R.id.query);
        btnFind = (Button) headerView.findViewById(R.id.btn_find);
        query.setHint("请输入方案号");
        // Pressing find restarts from page 1 with a progress dialog, so the results replace the
        // adapter's items rather than being appended.
        btnFind.setOnClickListener(view -> onFindClick(view));
        return headerView;
    }

    private void onFindClick(View view) {
        loadByListType(true, true);
    }

    @Override
    protected void processLogic() {
        // Headers appear in the order they are added, so the handled-items row sits above the
        // search box; both take up list positions ahead of the data rows.
        addShenPiHead();
        // The header must be created here, before the first load, because every loader reads query
        // and would fail if it were still unset.
        headView = getHeader();
        listView.addHeaderView(headView);
        // Starts with no items; the first successful response supplies them through setItems.
        adapter = new GongJianFangAnShenPiAdapter(getContext(), null);
        adapter.setDisplayType(listType);
        listView.setAdapter(adapter);
        // The load-more footer stays off until a response reports hasNext.
        listView.setPullLoadEnable(false);
        loadByListType(true, true);
    }

    private void addShenPiHead() {
        View headView = inflater.inflate(R.layout.shenpi_head_layout, null);
        rlYishenpi = (RelativeLayout) headView.findViewById(R.id.rl_yishenpi);
        tvWeishenpi = (TextView) headView.findViewById(R.id.tv_weishenpi);
        tvYishenpi = (TextView) headView.findViewById(R.id.tv_yishenpi);
        // This fragment receives the click, and the view id selects the action in onClick.
        rlYishenpi.setOnClickListener(this);
        tvWeishenpi.setText("需要我审核的");
        tvYishenpi.setText("已审核");
        listView.addHeaderView(headView);
    }

    @Override
    public void onClick(View view) {
        // Only rl_yishenpi is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.rl_yishenpi:
                gotoYishenpi();
                break;
        }
    }

    private void gotoYishenpi() {
        // Passes listType on so that the handled list shows the same category as this pending
        // list.
        GongJianFangAnYiShenPiActivity.start(getContext(), listType);
    }

    private void loadListType100(boolean isRefresh, boolean isProgress) {
        // The snapshot lets either callback undo the page change if the request does not succeed.
        int previousPage = pageIndex;
        if (isRefresh) {
            // On a refresh the counter is reset, and the shared increment below then makes the
            // request ask for page 1; on load more it advances from the current page, for example
            // from 2 to 3.
            pageIndex = 0;
            refresh = true;
        }

        pageIndex += 1;
        // Read fresh for every request, load-more pages included, so the filter in force is
        // whatever the box holds at that moment; an empty box sends an empty string.
        String searchInput = query.getText().toString().trim();
        if (isProgress) {
            showProgressDialog("正在加载数据...");
        }

        // Each of the six loaders follows this same flow and differs only in the KhdaApi method it
        // calls.
        KhdaApi.fetchGjfaUnhandledApprovals(BaseApplication.getInstance().getCurrentUsername(), searchInput,
                String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnShenPiVo>> data = baseResponse.getData();
                            // Enables or disables pull-to-load-more based on whether the server
                            // reports a further page.
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnShenPiVo> list = data.getData();
                            // isRefresh is the parameter captured when the request was sent, so a
                            // refresh replaces the items and a load more appends to them.
                            if (isRefresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            // Restore the previous value so the page shown still matches pageIndex.
                            pageIndex = previousPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + baseResponse.getMsg());
                        }
                        // Runs on both the success and the error branch, so the spinners and the
                        // refresh flag are always reset once a response arrives.
                        finishLoad();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On transport failure the page is rolled back as well. Example: with
                        // pages 1 and 2 shown, a failed load more moves pageIndex from 3 back to
                        // 2, and the next attempt asks for page 3 again. The toast shows the
                        // numeric code.
                        pageIndex = previousPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoad();
                    }
                });
    }


    /**
     * Same paging, rollback and finishing as loadListType100, against the Dtfa pending-approval
     * endpoint.
     */
    private void loadListType103(boolean isRefresh, boolean isProgress) {
        int previousPage = pageIndex;
        if (isRefresh) {
            pageIndex = 0;
            refresh = true;
        }

        pageIndex += 1;
        String searchInput = query.getText().toString().trim();
        if (isProgress) {
            showProgressDialog("正在加载数据...");
        }

        KhdaApi.fetchDtfaUnhandledApprovals(BaseApplication.getInstance().getCurrentUsername(), searchInput,
                String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnShenPiVo>> data = baseResponse.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnShenPiVo> list = data.getData();
                            if (isRefresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            pageIndex = previousPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + baseResponse.getMsg());
                        }
                        finishLoad();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        pageIndex = previousPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoad();
                    }
                });
    }

    /**
     * Same flow as loadListType100, against the Qhfa pending-approval endpoint.
     */
    private void loadListType102(boolean isRefresh, boolean isProgress) {
        int previousPage = pageIndex;
        if (isRefresh) {
            pageIndex = 0;
            refresh = true;
        }

        pageIndex += 1;
        String searchInput = query.getText().toString().trim();
        if (isProgress) {
            showProgressDialog("正在加载数据...");
        }

        KhdaApi.fetchQhfaUnhandledApprovals(BaseApplication.getInstance().getCurrentUsername(), searchInput,
                String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnShenPiVo>> data = baseResponse.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnShenPiVo> list = data.getData();
                            if (isRefresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            pageIndex = previousPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + baseResponse.getMsg());
                        }
                        finishLoad();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        pageIndex = previousPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoad();
                    }
                });
    }

    /**
     * Same flow as loadListType100, against the Qh25fa pending-approval endpoint.
     */
    private void loadListType104(boolean isRefresh, boolean isProgress) {
        int previousPage = pageIndex;
        if (isRefresh) {
            pageIndex = 0;
            refresh = true;
        }

        pageIndex += 1;
        String searchInput = query.getText().toString().trim();
        if (isProgress) {
            showProgressDialog("正在加载数据...");
        }

        KhdaApi.fetchQh25faUnhandledApprovals(BaseApplication.getInstance().getCurrentUsername(), searchInput,
                String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnShenPiVo>> data = baseResponse.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnShenPiVo> list = data.getData();
                            if (isRefresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            pageIndex = previousPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + baseResponse.getMsg());
                        }
                        finishLoad();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        pageIndex = previousPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoad();
                    }
                });
    }


    /**
     * Same flow as loadListType100, against the Cyfa pending-approval endpoint.
     */
    private void loadListType105(boolean isRefresh, boolean isProgress) {
        int previousPage = pageIndex;
        if (isRefresh) {
            pageIndex = 0;
            refresh = true;
        }

        pageIndex += 1;
        String searchInput = query.getText().toString().trim();
        if (isProgress) {
            showProgressDialog("正在加载数据...");
        }

        KhdaApi.fetchCyfaUnhandledApprovals(BaseApplication.getInstance().getCurrentUsername(), searchInput,
                String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnShenPiVo>> data = baseResponse.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnShenPiVo> list = data.getData();
                            if (isRefresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            pageIndex = previousPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + baseResponse.getMsg());
                        }
                        finishLoad();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        pageIndex = previousPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoad();
                    }
                });
    }

    /**
     * Same flow as loadListType100, against the Whfa pending-approval endpoint.
     */
    private void loadListType101(boolean isRefresh, boolean isProgress) {
        int previousPage = pageIndex;
        if (isRefresh) {
            pageIndex = 0;
            refresh = true;
        }

        pageIndex += 1;
        String searchInput = query.getText().toString().trim();
        if (isProgress) {
            showProgressDialog("正在加载数据...");
        }

        KhdaApi.fetchWhfaUnhandledApprovals(BaseApplication.getInstance().getCurrentUsername(), searchInput,
                String.valueOf(pageIndex), String.valueOf(PAGE_SIZE),
                new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnShenPiVo>> data = baseResponse.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnShenPiVo> list = data.getData();
                            if (isRefresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            pageIndex = previousPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + baseResponse.getMsg());
                        }
                        finishLoad();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        pageIndex = previousPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoad();
                    }
                });
    }

    /**
     * 按列表类型加载对应的待审批数据
     */
    public void loadByListType(boolean isRefresh, boolean isProgress) {
        // Picks the loader for the fragment's listType; a value outside 100 to 105 sends no
        // request and leaves pageIndex and refresh unchanged.
        if (listType == 100) {
            loadListType100(isRefresh, isProgress);
        } else if (listType == 101) {
            loadListType101(isRefresh, isProgress);
        } else if (listType == 102) {
            loadListType102(isRefresh, isProgress);
        } else if (listType == 104) {
            loadListType104(isRefresh, isProgress);
        } else if (listType == 105) {
            loadListType105(isRefresh, isProgress);
        } else if (listType == 103) {
            loadListType103(isRefresh, isProgress);
        }
    }

    @Override
    public void onRefresh() {
        // Checked before the in-flight flag, so when the network is down the pull indicator is
        // always stopped through finishLoad.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoad();
            return;
        }
        // Drops a pull while a refresh started earlier has not yet finished, so overlapping page-1
        // requests are not sent.
        if (refresh) {
            return;
        }
        // A pull-to-refresh shows the progress dialog in addition to the list's own header
        // indicator.
        loadByListType(true, true);
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            // Only the footer indicator is stopped here; refresh is left as it is because no
            // refresh was started.
            listView.stopLoadMore();
            return;
        }
        // Load more passes false for isProgress, so no dialog appears and only the footer shows
        // activity; pageIndex advances by one inside the loader.
        loadByListType(false, false);
    }

    /**
     * 停止刷新、更新加载事件
     */
    protected void finishLoad() {
        // Closes the dialog and stops both indicators whichever kind of load ran, since the
        // callbacks do not track which one is active.
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the pull header with the current time, formatted as month-day and hours:minutes.
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
        // Clearing the flag here is what lets onRefresh accept the next pull.
        refresh = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's wrapped adapter, so positions that include the
        // two headers still map to the right item; a header row yields null.
        GongJianFangAnShenPiVo item = (GongJianFangAnShenPiVo) parent.getItemAtPosition(position);
        // Taps on a header row (or any null item) are ignored, so only data rows reach the detail
        // screen.
        if (item == null) return;

        // Opens the detail screen for a result with request code 2, passing listType so that it
        // knows which approval category the item belongs to.
        GongJianFangAnDetailActivity.startShenPiForResult(getActivity(), item, 2, listType);
    }

}
