/*
 * Lists the current user's records from the endpoint in the shenqing_huokuan string resource, ten
 * per page, in a pull-to-refresh XListView. The list is replaced by a 没有数据！ message when there are
 * no rows. processLogic reads the isImport argument and starts the first load, and pull-down and
 * pull-up reach requestData through onRefresh and onLoadMore. Its callback stores the first or
 * refreshed page in data, updates the adapter and calls finishLoading, which chooses between list
 * and message and resets the dialog, indicators and loading flag. A tapped row is either returned
 * to the host activity as its result or opened in HuoKuanShowActivity.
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
import com.ixlevel.work.shenqing.HuoKuanShowActivity;
import com.ixlevel.work.shenqing.adapter.HuoKuanListAdapter;
import com.ixlevel.work.shenqing.domain.HuoKuanServerDataVo;
import com.ixlevel.work.shenqing.parser.HuoKuanServerParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ShenQingHuoKuanFindFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private XListView listView;
    /**
     * Empty-state message, which finishLoading shows in place of the list when data has no rows.
     */
    private TextView emptyText;

    /**
     * Rows from the first load or the last refresh. Load-more pages go to the adapter but are not
     * assigned here.
     */
    private List<HuoKuanServerDataVo.HuoKuanListVo> data;
    private HuoKuanListAdapter adapter;

    /**
     * Last requested page; 0 before any load, so the first request is for page 1.
     */
    private int page = 0;
    /**
     * True only while a refresh is outstanding; onRefresh ignores pulls until finishLoading clears
     * it.
     */
    private boolean loading = false;
    /**
     * Read from the isImport argument; it picks the branch in onItemClick.
     */
    private boolean importMode = false;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyText = (TextView) view.findViewById(R.id.tv_msg);
        emptyText.setText("没有数据！");
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void processLogic() {
        Bundle arguments = getArguments();
        // Expects the fragment to be created with an arguments Bundle; a missing isImport key
        // yields false.
        importMode = arguments.getBoolean("isImport", false);
        // The first load is a refresh from page 1 with the progress dialog.
        requestData(true, true);
    }


    /**
     * Sends one page request. A refresh zeroes page before the increment, so it fetches page 1; a
     * load-more fetches the next page, e.g. 3 after 2. previousPage holds the value from before
     * the change so that the -4 and -2 branches can restore it.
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
        // The endpoint path comes from the shenqing_huokuan string resource.
        RequestVo requestVo = new RequestVo(getString(R.string.shenqing_huokuan), params,
                new HuoKuanServerParser());

        getDataFromServer(requestVo, new DataCallback<HuoKuanServerDataVo>() {
            @Override
            public void processData(HuoKuanServerDataVo result, int resultCode) {
                handleResponse(result, resultCode);
            }

            private void handleResponse(HuoKuanServerDataVo result, int resultCode) {
                switch (resultCode) {
                    // Codes 1 and -3 both carry rows; a null result only finishes loading.
                    case 1:
                    case -3:
                        if (result != null) {
                            // The response's hasNext flag enables or disables pull-up paging.
                            listView.setPullLoadEnable(result.isHasNext());
                            List<HuoKuanServerDataVo.HuoKuanListVo> data1 = result.getData();
                            if (adapter == null) {
                                // The first page is kept in data and given to the new adapter.
                                data = data1;
                                adapter = new HuoKuanListAdapter(getActivity(), data);
                                listView.setAdapter(adapter);
                            } else if (refresh) {
                                data = data1;
                                // This adapter replaces rows with setItems and appends them with
                                // addItems.
                                adapter.setItems(data);
                            } else {
                                adapter.addItems(data1);
                            }
                        }
                        finishLoading();
                        break;
                    case -4:
                        // Restore the page from before this request, so the same page is requested
                        // next time.
                        page = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        finishLoading();
                        break;
                    case -2:
                        page = previousPage;
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        finishLoading();
                        break;
                    // Other codes finish loading without restoring page.
                    default:
                        finishLoading();
                        break;
                }
            }

        }, dialog, "正在获取数据...");

    }

    protected void finishLoading() {
        // With null or empty data the message is shown instead of the list; otherwise the list is
        // shown and the message hidden.
        if (data == null || data.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        //加载完成后的设置
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        // 刷新时 更新界面上刷新的时间
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        // Cleared last, after which a new pull-to-refresh is accepted.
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
            // No response will arrive without a network, so the header is stopped directly.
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
        // The cast assumes the adapter holds HuoKuanListVo rows.
        HuoKuanServerDataVo.HuoKuanListVo bean = (HuoKuanServerDataVo.HuoKuanListVo) parent.getItemAtPosition(position);
        Intent i;
        // Import mode returns the row under the key data with RESULT_OK and finishes the host
        // activity.
        if (importMode) {
            i = new Intent();
            i.putExtra("data", bean);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        } else {
            // Browse mode opens the detail screen with the row as its data extra.
            i = new Intent(getActivity(), HuoKuanShowActivity.class);
            i.putExtra("data", bean);
            startActivity(i);
        }

    }

    @Override
    public void onClick(View view) {

    }
}
