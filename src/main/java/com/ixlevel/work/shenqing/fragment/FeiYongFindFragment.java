/*
 * Lists the current user's records from the endpoint in the shenqing_feiyong string resource, ten
 * per page, in a pull-to-refresh XListView with an empty-state message. Tapping a row opens
 * FeiYongShowActivity. When the fragment was created with isImport true, a tap instead hands the
 * row back to the host activity as its result and closes it. processLogic reads the arguments and
 * starts the first load, and onRefresh and onLoadMore also go through requestData. Its callback
 * updates the adapter and the data field and then calls finishLoading, which uses data to pick
 * between the list and the empty view.
 */
package com.ixlevel.work.shenqing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.ixlevel.work.shenqing.FeiYongShowActivity;
import com.ixlevel.work.shenqing.adapter.FenjiuFeiYongListAdapter;
import com.ixlevel.work.shenqing.domain.FeiYongListServerDataVo;
import com.ixlevel.work.shenqing.domain.FenjiuFeiYongListVo;
import com.ixlevel.work.shenqing.parser.FeiYongListParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 费用查询fragment
 */

public class FeiYongFindFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    private LinearLayout emptyLayout;

    /**
     * Holds the list from the first load or the latest refresh; finishLoading tests it for null or
     * empty. Load-more pages are passed only to the adapter and are not assigned here.
     */
    private List<FenjiuFeiYongListVo> data;
    private FenjiuFeiYongListAdapter adapter;
    private TextView emptyText;

    private int page = 0;
    /**
     * Raised only by refresh requests and cleared in finishLoading; onRefresh returns early while
     * it is set.
     */
    private boolean loading = false;
    /**
     * Set from the isImport argument. It switches onItemClick between returning a result and
     * opening a detail screen.
     */
    private boolean importMode = false;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.noteice_fragment_listview_layout, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        // Container for the empty-state message; finishLoading hides it once data has rows.
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_msg);
        emptyText = (TextView) view.findViewById(R.id.tv_msg);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // When there are no arguments, importMode stays false and taps open the detail screen.
            importMode = arguments.getBoolean("isImport", false);
        }
        // The first load resets to page 1 and shows the progress dialog.
        requestData(true, true);
    }

    /**
     * Sends one page request. A refresh resets page to 0 before the increment, so it always asks
     * for page 1; otherwise page moves forward by one, e.g. from 1 to 2. previousPage lets the -4
     * and -2 branches undo that step.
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
        params.put("page", page);
        params.put("size", 10);

        // The endpoint path comes from a string resource, and a new parser is created for each
        // request.
        RequestVo requestVo = new RequestVo(getString(R.string.shenqing_feiyong), params,
                new FeiYongListParser());

        getDataFromServer(requestVo, new DataCallback<FeiYongListServerDataVo>() {
            @Override
            public void processData(FeiYongListServerDataVo result, int resultCode) {
                handleResponse(result, resultCode);
            }

            private void handleResponse(FeiYongListServerDataVo result, int resultCode) {
                switch (resultCode) {
                    case 1:
                    // Codes 1 and -3 both carry list data; a null result only ends loading.
                    case -3:
                        if (result != null) {

                            // hasNext from the response decides whether pull-up paging is
                            // available.
                            listView.setPullLoadEnable(result.isHasNext());
                            List<FenjiuFeiYongListVo> data1 = result.getData();
                            if (adapter == null) {
                                // The first list is stored in data and handed to the new adapter.
                                data = data1;
                                adapter = new FenjiuFeiYongListAdapter(getActivity(), data);
                                listView.setAdapter(adapter);
                            } else if (refresh) {
                                data = data1;
                                adapter.setData(data);
                            } else {
                                // Appends the next page through the adapter only; data keeps its
                                // previous list.
                                adapter.addData(data1);
                            }
                        }
                        finishLoading();
                        break;
                    case -4:
                        // Restore the page from before this request, so a retry asks for the same
                        // page.
                        page = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册！");
                        finishLoading();
                        break;
                    case -2:
                        page = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        finishLoading();
                        break;
                    // Other codes only end loading, and page keeps its advanced value.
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

        closeProgressDialog();

        // The empty state is decided from data: with no rows the message text is set and the list
        // is hidden.
        if (data == null || data.isEmpty()) {
            //显示空视图
            emptyText.setText("您还没有费用信息！");
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // Cleared here so that onRefresh accepts new pulls.
        loading = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        // The refresh-time label uses month-day hour:minute.
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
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
            // No request is made without a network, so the header is stopped here rather than in
            // finishLoading.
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
            // Same as the refresh case: with no request sent, the footer is stopped directly.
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

        // The cast assumes the adapter's items are FenjiuFeiYongListVo.
        FenjiuFeiYongListVo bean = (FenjiuFeiYongListVo) parent.getItemAtPosition(position);
        Intent i;
        // In import mode the row goes back under the key data with RESULT_OK to whoever started
        // the host activity, which then finishes.
        if (importMode) {
            i = new Intent();
            i.putExtra("data", bean);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        } else {
            // In browse mode the detail screen opens with the same data extra.
            i = new Intent(getActivity(), FeiYongShowActivity.class);
            i.putExtra("data", bean);
            startActivity(i);
        }


    }

    @Override
    public void onClick(View view) {

    }
}
