/*
 * Shows the current user's records from the endpoint in the shenqing_jiage string resource as a
 * paged pull-to-refresh list, ten rows per page. A tap on a row opens JiaGeShowActivity. In import
 * mode, set by the isImport argument, the tap instead returns the row to the host activity and
 * finishes it. processLogic starts the first load, and onRefresh and onLoadMore reuse requestData.
 * Its callback creates or updates the adapter and always ends in finishLoading, which closes the
 * dialog, stops the list indicators and clears loading.
 */
package com.ixlevel.work.shenqing.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.ixlevel.work.shenqing.JiaGeShowActivity;
import com.ixlevel.work.shenqing.adapter.JiaGeListAdapter;
import com.ixlevel.work.shenqing.domain.JiaGeListServerDataInfoVo;
import com.ixlevel.work.shenqing.parser.JiaGeListParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 价格申请
 */

public class JiaGeFindFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Last requested page number. It starts at 0, so the first request is for page 1.
     */
    private int page = 0;
    /**
     * Set by refresh requests only and reset in finishLoading; it blocks overlapping refreshes in
     * onRefresh.
     */
    private boolean loading = false;
    /**
     * Chosen from the isImport argument in processLogic and read by onItemClick.
     */
    private boolean importMode = false;

    private XListView listView;
    private TextView emptyText;

    /**
     * Built on the first successful response; later responses reuse it.
     */
    private JiaGeListAdapter adapter;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyText = (TextView) view.findViewById(R.id.tv_msg);
        // The message view is hidden here and no code in this class shows it again, so an empty
        // result leaves a blank list.
        emptyText.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void processLogic() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // When there are no arguments, importMode stays false.
            importMode = arguments.getBoolean("isImport", false);
        }
        // The first load is a refresh with the progress dialog.
        requestData(true, true);
    }

    /**
     * Sends one page request. A refresh sets page to 0 and then increments it, so it requests page
     * 1; a load-more requests the following page, e.g. 2 after 1. previousPage is captured before
     * either change so that failures can roll page back.
     */
    private void requestData(final boolean refresh, boolean dialog) {
        final int previousPage = page;
        if (refresh) {
            page = 0;
            loading = true;
        }
        page++;

        RequestParams params = new RequestParams();
        params.put("action", "GetMyDataList");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        // Ten rows per page; the page number comes from the counter.
        params.put("size", 10);
        params.put("page", page);
        RequestVo requestVo = new RequestVo(getString(R.string.shenqing_jiage), params,
                new JiaGeListParser());

        getDataFromServer(requestVo, new DataCallback<JiaGeListServerDataInfoVo>() {
            @Override
            public void processData(JiaGeListServerDataInfoVo result, int resultCode) {
                handleResponse(result, resultCode);
            }

            private void handleResponse(JiaGeListServerDataInfoVo result, int resultCode) {
                switch (resultCode) {
                    // Codes 1 and -3 are both handled as success.
                    case 1:
                    case -3:
                        // A null result skips the adapter update but still finishes loading.
                        if (result != null) {

                            // hasNext from the response decides whether the pull-up footer stays
                            // available.
                            listView.setPullLoadEnable(result.isHasNext());
                            List<JiaGeListServerDataInfoVo.JiaGeListInfo> data = result.getData();
                            if (adapter == null) {
                                adapter = new JiaGeListAdapter(getActivity(), data);
                                listView.setAdapter(adapter);
                            } else if (refresh) {
                                // A refresh replaces the shown rows with page 1.
                                adapter.setData(data);
                            } else {
                                // A load-more appends the new page after the current rows.
                                adapter.addData(data);
                            }
                        }
                        finishLoading();
                        break;
                    case -4:
                        // Restore the page from before this request, so the failed page is requested
                        // again. For example, a failed page 4 leaves page at 3.
                        page = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        finishLoading();
                        break;
                    case -2:
                        page = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        finishLoading();
                        break;
                    // Unhandled codes only finish loading and keep page advanced.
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

        // Runs on every response branch, so the dialog and both pull indicators always stop
        // together.
        closeProgressDialog();

        listView.stopRefresh();
        listView.stopLoadMore();

        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        // Cleared last; once it is false, onRefresh accepts the next pull.
        loading = false;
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
            // Without a network no callback will come, so the header is stopped here.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        //判断当前手机的网络连接
        if (NetworkUtils.isNetworkAvailable(getActivity()))
            requestData(false, false);
        else {
            ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            // The footer is likewise stopped directly, because no request was sent.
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
        // The cast assumes the adapter holds JiaGeListInfo rows.
        JiaGeListServerDataInfoVo.JiaGeListInfo bean = (JiaGeListServerDataInfoVo.JiaGeListInfo) parent.getItemAtPosition(position);
        Intent i;
        // Import mode hands the row back with RESULT_OK under the key data and closes the host
        // activity.
        if (importMode) {
            i = new Intent();
            i.putExtra("data", bean);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        } else {
            // Otherwise the row opens the detail screen under the same key.
            i = new Intent(getActivity(), JiaGeShowActivity.class);
            i.putExtra("data", bean);
            startActivity(i);
        }
    }
}
