/*
 * Shows one paged list of plan applications, with a keyword search header above it. Which list is
 * shown depends on the integer type given to newInstance, from 100 to 105. processLogic builds the
 * adapter and header, then starts the first load. The search button, pull-to-refresh and load-more
 * all go through loadByType, which picks one of six loaders. The loaders share the page counter,
 * the loading flag and the adapter. Each loader's callbacks either replace or append adapter rows
 * and then call finishLoading, which resets the list's indicators and the loading flag; tapping a
 * row opens the detail screen for that item.
 */
package com.ixlevel.work.fangandengji.gongjian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.adapter.GongJianFangAnAdapter;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnVo;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnDetailActivity;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 共建方案申请列表
 */
public class FangAnShenQingListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Pull-load starts disabled in setListener and is switched on or off after each successful
     * response, from the server's hasNext flag.
     */
    private XListView listView;
    private TextView msgView; // 提示View
    private View headerView; // 方案申请搜索Header
    private EditText queryEdit;
    private Button findButton;

    private GongJianFangAnAdapter adapter; // 方案申请列表Adapter
    private List<GongJianFangAnVo> fangAnList; // 方案列表

    /**
     * Sent as the page-size parameter of every request, so each load-more asks for at most ten
     * more rows.
     */
    private final int pageSize = 10; // 每页展示的方案申请数量
    /**
     * Number of the last page requested. It is zero before the first load, and each request
     * increments it before sending, so the first request always asks for page 1.
     */
    private int page = 0;
    /**
     * Set only by refresh requests and cleared in finishLoading; onRefresh returns early while it
     * is true.
     */
    private boolean loading; // 是否正在加载信息

    // 列表类型，取值 100 ~ 105，决定调用哪个接口
    private int listType = 100;

    public FangAnShenQingListFragment() {
    }

    /**
     * Stores the list type under the "type" key, which loadViewLayout reads back into listType.
     */
    public static FangAnShenQingListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FangAnShenQingListFragment fragment = new FangAnShenQingListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        assert getArguments() != null;
        // Read here, before processLogic passes listType to the adapter's display type and to
        // loadByType.
        listType = getArguments().getInt("type");
        return inflater.inflate(R.layout.xlistview, container, false);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        msgView = (TextView) view.findViewById(R.id.tv_msg);
        // Hidden from the start; nothing shown here makes it visible again.
        msgView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setPullLoadEnable(false);
        // Routes the list's pull-to-refresh and load-more gestures to onRefresh and onLoadMore
        // below.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The same adapter instance stays in use for the fragment's lifetime; the loaders change
        // its rows through setItems and addItems.
        adapter = new GongJianFangAnAdapter(getContext(), fangAnList);
        adapter.setDisplayType(listType);

        // The header must be built before the first load, because every loader reads queryEdit and
        // would fail if it were still unset. It is added before setAdapter, which older Android
        // releases require for header views.
        headerView = createSearchHeader();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // 加载方案申请列表
        loadByType(true, true);
    }

    private View createSearchHeader() {
        // Inflated with a null parent because the view is attached later through addHeaderView,
        // not to a container here.
        View view = getLayoutInflater().inflate(R.layout.search_btn_view_layout, null);
        queryEdit = (EditText) view.findViewById(R.id.query);
        findButton = (Button) view.findViewById(R.id.btn_find);
        queryEdit.setHint("请输入方案号");
        // A search is a full refresh with the progress dialog, so results start again from page 1
        // for the new keyword.
        findButton.setOnClickListener(this::onFindClick);
        return view;
    }

    private void onFindClick(View v) {
        loadByType(true, true);
    }

    /**
     * Serves type 100. Refresh resets page to 0 and then increments it, so page 1 is requested and
     * the rows are replaced. Load-more only increments, so with page at 2 it requests page 3 and
     * appends. The other five loaders follow exactly this flow and differ only in the KhdaApi
     * method they call.
     */
    private void loadMyApplyList(final boolean refresh, boolean showDialog) {
        // Snapshot of the page before this request, used to undo the increment if the request
        // fails.
        final int lastPage = page;
        if (refresh) {
            loading = true;
            page = 0;
        }
        page++;
        // The keyword is read again on each request, so load-more uses whatever text is in the box
        // now, even if it changed after the last refresh.
        String keyword = queryEdit.getText().toString().trim();
        if (showDialog) {
            showProgressDialog("正在加载数据...");
        }
        // Sends the current user name, keyword, page and page size, all as strings.
        KhdaApi.getMyApplyList(BaseApplication.getInstance().getCurrentUsername(), keyword, String.valueOf(page),
                String.valueOf(pageSize), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>>() {

                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnVo>>> response) {
                        if (response.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnVo>> data = response.getData();
                            // Turns load-more off as soon as the server reports no further page,
                            // so the user cannot request past the end.
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnVo> list = data.getData();
                            // A refresh or search replaces all rows; a load-more appends the new
                            // page after the rows already shown.
                            if (refresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            // Restores the page held before this request so the next load-more
                            // asks for the page after the last one loaded.
                            page = lastPage;
                            // The server's message is appended to the fixed failure text, so the
                            // user sees why the request was refused.
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A transport failure rolls page back in the same way as a refused
                        // response. The numeric code is shown in the toast, since there is no
                        // server message.
                        page = lastPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoading();
                    }
                });
    }

    /**
     * Serves type 101, with the same page, keyword and adapter handling as loadMyApplyList.
     */
    private void loadPendingList(final boolean refresh, boolean showDialog) {
        final int lastPage = page;
        if (refresh) {
            loading = true;
            page = 0;
        }
        page++;
        String keyword = queryEdit.getText().toString().trim();
        if (showDialog) {
            showProgressDialog("正在加载数据...");
        }
        KhdaApi.getPendingList(BaseApplication.getInstance().getCurrentUsername(), keyword, String.valueOf(page),
                String.valueOf(pageSize), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>>() {

                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnVo>>> response) {
                        if (response.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnVo>> data = response.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnVo> list = data.getData();
                            if (refresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            page = lastPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        page = lastPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoading();
                    }
                });
    }

    /**
     * Serves type 103, with the same flow as loadMyApplyList.
     */
    private void loadRejectedList(final boolean refresh, boolean showDialog) {
        final int lastPage = page;
        if (refresh) {
            loading = true;
            page = 0;
        }
        page++;
        String keyword = queryEdit.getText().toString().trim();
        if (showDialog) {
            showProgressDialog("正在加载数据...");
        }
        KhdaApi.getRejectedList(BaseApplication.getInstance().getCurrentUsername(), keyword, String.valueOf(page),
                String.valueOf(pageSize), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>>() {

                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnVo>>> response) {
                        if (response.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnVo>> data = response.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnVo> list = data.getData();
                            if (refresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            page = lastPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        page = lastPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoading();
                    }
                });
    }

    /**
     * Serves type 102, with the same flow as loadMyApplyList.
     */
    private void loadFinishedList(final boolean refresh, boolean showDialog) {
        final int lastPage = page;
        if (refresh) {
            loading = true;
            page = 0;
        }
        page++;
        String keyword = queryEdit.getText().toString().trim();
        if (showDialog) {
            showProgressDialog("正在加载数据...");
        }
        KhdaApi.getFinishedList(BaseApplication.getInstance().getCurrentUsername(), keyword, String.valueOf(page),
                String.valueOf(pageSize), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>>() {

                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnVo>>> response) {
                        if (response.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnVo>> data = response.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnVo> list = data.getData();
                            if (refresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            page = lastPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        page = lastPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoading();
                    }
                });
    }

    /**
     * Serves type 104, with the same flow as loadMyApplyList.
     */
    private void loadDraftList(final boolean refresh, boolean showDialog) {
        final int lastPage = page;
        if (refresh) {
            loading = true;
            page = 0;
        }
        page++;
        String keyword = queryEdit.getText().toString().trim();
        if (showDialog) {
            showProgressDialog("正在加载数据...");
        }
        KhdaApi.getDraftList(BaseApplication.getInstance().getCurrentUsername(), keyword, String.valueOf(page),
                String.valueOf(pageSize), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>>() {

                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnVo>>> response) {
                        if (response.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnVo>> data = response.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnVo> list = data.getData();
                            if (refresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            page = lastPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        page = lastPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoading();
                    }
                });
    }

    /**
     * Serves type 105, with the same flow as loadMyApplyList.
     */
    private void loadSubmittedList(final boolean refresh, boolean showDialog) {
        final int lastPage = page;
        if (refresh) {
            loading = true;
            page = 0;
        }
        page++;
        String keyword = queryEdit.getText().toString().trim();
        if (showDialog) {
            showProgressDialog("正在加载数据...");
        }
        KhdaApi.getSubmittedList(BaseApplication.getInstance().getCurrentUsername(), keyword, String.valueOf(page),
                String.valueOf(pageSize), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>>() {

                    @Override
                    public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnVo>>> response) {
                        if (response.isSuccess()) {
                            BaseResponseListData<List<GongJianFangAnVo>> data = response.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            List<GongJianFangAnVo> list = data.getData();
                            if (refresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                        } else {
                            page = lastPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        page = lastPage;
                        ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！" + code);
                        finishLoading();
                    }
                });
    }

    /**
     * Maps the list type to its loader; for example, a type of 103 calls loadRejectedList. For a
     * type outside 100–105 no request is sent and finishLoading is never reached.
     */
    private void loadByType(boolean refresh, boolean showDialog) {
        if (listType == 100) {
            loadMyApplyList(refresh, showDialog);
        } else if (listType == 101) {
            loadPendingList(refresh, showDialog);
        } else if (listType == 102) {
            loadFinishedList(refresh, showDialog);
        } else if (listType == 104) {
            loadDraftList(refresh, showDialog);
        } else if (listType == 103) {
            loadRejectedList(refresh, showDialog);
        } else if (listType == 105) {
            loadSubmittedList(refresh, showDialog);
        }
    }

    /**
     * Left empty; the search button has its own click handler in createSearchHeader.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 加载方案申请列表完毕
     */
    protected void finishLoading() {
        // Called at the end of every success and failure callback, and on the no-network paths, so
        // the dialog and both pull indicators never stay on screen.
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        // Updates the refresh header's time label to the current month, day, hour and minute.
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        this.loading = false;
    }

    @Override
    public void onRefresh() {
        // Drops a pull-to-refresh that arrives while a refresh is still running, so two first-page
        // responses cannot race to replace the rows.
        if (loading) {
            return;
        }
        /* 判断是否有网络连接 */
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // Without a network no request is sent. finishLoading is still called here, so the
            // pull-to-refresh indicator the user started does not keep spinning.
            ToastUtils.showToastRes(getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoading();
            return;
        }
        // Refresh from a pull gesture runs without the progress dialog, since the list shows its
        // own indicator.
        loadByType(true, false);
    }

    @Override
    public void onLoadMore() {
        // Same network check as onRefresh. The loading flag is not consulted here, and the
        // load-more request does not set it.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToastRes(getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoading();
            return;
        }
        // Passes refresh as false, so the loader keeps the current page count and appends the next
        // page.
        loadByType(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goes through the parent rather than the adapter because positions include header rows; a
        // header added with addHeaderView yields null at its position.
        GongJianFangAnVo vo = (GongJianFangAnVo) parent.getItemAtPosition(position);
        // Taps on the search header or on any other row without an item fall through here and open
        // nothing.
        if (vo == null) {
            return;
        }
        // Passes listType along with the item, so the detail screen knows which list it was opened
        // from.
        GongJianFangAnDetailActivity.start(getContext(), vo, listType);
    }
}
