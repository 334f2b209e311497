/*
 * Loads the current user's application list (action cc_get) ten rows per page into a
 * pull-to-refresh XListView, and opens a detail screen for a tapped row. processLogic starts the
 * first load with a progress dialog. Pull-down calls onRefresh and pull-up calls onLoadMore, and
 * both go through requestData. Its callback creates or updates the adapter and then calls
 * finishLoading. The page counter and loading flag are shared by these paths: requestData advances
 * page and raises loading before sending, and finishLoading clears loading whichever response code
 * arrives.
 */
package com.ixlevel.work.shenqing.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenqing.ChuChaiShenQingDetailActivity;
import com.ixlevel.work.shenqing.adapter.ChuChaiListAdapter;
import com.ixlevel.work.shenqing.domain.ChuChaiListVo;
import com.ixlevel.work.shenqing.parser.ChuChaiListParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class EvectionSearchFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Number of the last page requested. It is 0 before any load, so the first request asks for
     * page 1.
     */
    private int page = 0;
    /**
     * True from the start of requestData until finishLoading runs; onRefresh ignores pulls while
     * it is set.
     */
    private boolean loading = false;


    private XListView listView;

    /**
     * Created on the first successful response. Later pages go through setData or addData instead
     * of a new adapter.
     */
    private ChuChaiListAdapter adapter;

    private void initListView(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        // Pull-up paging stays off until a response reports isHasNext.
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void processLogic() {
        // The initial load is a refresh from page 1 with the progress dialog shown; the pull
        // handlers pass false for the dialog.
        requestData(true, true);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.evection_search_layout, null);
    }

    @Override
    protected void findViewByid(View view) {
        initListView(view);
    }

    @Override
    protected void setListener() {
        // Uses listView from findViewByid, so the view lookup must happen before listeners are
        // set.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        //判断当前手机的网络连接
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            requestData(true, false);
        } else {
            ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            // Without a network no request is sent and no callback will reach finishLoading, so
            // the header animation is stopped here.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        //判断当前手机的网络连接
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            requestData(false, false);
        } else {
            ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }

    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter holds ChuChaiListVo.DataBean rows.
        ChuChaiListVo.DataBean bean =
                (ChuChaiListVo.DataBean) parent.getItemAtPosition(position);
        Intent i = new Intent(getContext(), ChuChaiShenQingDetailActivity.class);
        // putExtra only accepts a Serializable or Parcelable bean here, so the detail activity
        // receives the whole row under the key data.
        i.putExtra("data", bean);
        startActivity(i);

    }

    /**
     * Builds and sends one page request. With refresh true, page is reset to 0 and then
     * incremented, so a refresh always fetches page 1; otherwise the next page is fetched, e.g. 2
     * becomes 3. previousPage keeps the value from before this call so the failure branches can
     * roll it back.
     */
    private void requestData(final boolean refresh, boolean dialog) {
        final int previousPage = page;
        if (refresh) {
            page = 0;
        }
        page++;
        loading = true;

        RequestParams params = new RequestParams();
        params.put("action", "cc_get");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page);
        // Fixed page size of ten rows per request.
        params.put("size", 10);
        RequestVo requestVo = new RequestVo("/Platform/Mobile/Application_Approval.ashx", params,
                ChuChaiListParser.getInstance());

        getDataFromServer(requestVo, new DataCallback<ChuChaiListVo>() {

            @Override
            public void processData(ChuChaiListVo result, int resultCode) {
                handleResponse(result, resultCode);
            }

            private void handleResponse(ChuChaiListVo result, int resultCode) {
                switch (resultCode) {
                    // Codes 1 and -3 are both handled as data. A null result leaves the list
                    // unchanged but still ends loading.
                    case 1://请求成功
                    case -3:
                        if (result != null) {
                            // The server's hasNext flag turns the pull-up footer on or off for the
                            // next page.
                            listView.setPullLoadEnable(result.isHasNext());
                            List<ChuChaiListVo.DataBean> data = result.getData();
                            if (adapter == null) {
                                adapter = new ChuChaiListAdapter(getContext(), false, data);
                                listView.setAdapter(adapter);
                            } else if (refresh) {
                                adapter.setData(data);
                            } else {
                                adapter.addData(data);
                            }
                        }
                        finishLoading();
                        break;
                    case -4://用户未注册
                        // Restore the page from before this request, so the same page is requested
                        // again. For example, a failed load of page 3 leaves page at 2.
                        page = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        finishLoading();
                        break;
                    case -2://请求失败

                        page = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        finishLoading();
                        break;
                    // Unlisted codes end loading without restoring page, so the counter stays
                    // advanced.
                    default:
                        finishLoading();
                        break;
                }
            }
        }, dialog, "正在加载数据...");

    }

    /**
     * 完成界面加载
     */
    protected void finishLoading() {

        // Every branch of the response switch calls this method, so the dialog, the loading flag
        // and both pull indicators are reset whatever the code.
        closeProgressDialog();

        loading = false;
        // Both indicators are stopped because this one method ends both refreshes and load-mores.
        listView.stopRefresh();
        listView.stopLoadMore();

        // The header shows the finish time as month-day hour:minute.
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
    }


}
