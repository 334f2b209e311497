/*
 * Shows the current user's records from FenXiaoShangApi.fetchPersonStockRecords, 20 per page, with
 * pull-to-refresh and load-more. processLogic installs an empty StockRecordAdapter and starts a
 * refresh with a progress dialog; later refreshes and load-mores show no dialog. loadData advances
 * the shared page counter before the call. The callback then either fills or extends the adapter,
 * or restores the page. Every callback path ends in onLoadFinished, which closes the dialog, stops
 * the list spinners and clears loading. Tapping a row opens FenXiaoShangShangBaoDetailActivity
 * with that row's record.
 */
package com.ixlevel.work.fenxiaoshang;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fenxiaoshang.adapter.StockRecordAdapter;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;
import com.ixlevel.work.fenxiaoshang.network.FenXiaoShangApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class FenXiangShangJinHuoJiLuFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private StockRecordAdapter adapter;

    private TextView messageView;
    private XListView listView;

    /**
     * Twice the page size that SubmittedListFragment uses.
     */
    private final int PAGE_SIZE = 20;
    private int page = 0;
    /**
     * Starts false, is set only by refreshes and is cleared in onLoadFinished. onRefresh checks
     * it; onLoadMore does not.
     */
    private boolean loading = false;


    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        messageView = (TextView) view.findViewById(R.id.tv_msg);

        messageView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Load-more stays off until a response reports that more pages exist.
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void processLogic() {
        adapter = new StockRecordAdapter(getContext(), null);
        listView.setAdapter(adapter);

        loadData(true, true);
    }

    @Override
    public void onClick(View view) {

    }

    public void loadData(final boolean isRefresh, boolean isShowDialog) {
        if (isShowDialog)
            showProgressDialog("正在加载数据...");
        // Kept so a failed call can restore the counter. Example: after pages 1 and 2, load-more
        // sends page 3. If onFail runs, page goes back to 2, and the next load-more asks for 3
        // again.
        final int previousPage = page;
        if (isRefresh) {
            page = 0;
            loading = true;
        }
        page++;

        FenXiaoShangApi.fetchPersonStockRecords(BaseApplication.getInstance().getCurrentUsername(),
                page,
                PAGE_SIZE, new BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo>() {
                    @Override
                    public void onSuccess(BaseResponse<FenXiangShangJinHuoJiLuListVo> body) {
                        if (body.isSuccess()) {
                            FenXiangShangJinHuoJiLuListVo data = body.getData();
                            // A success with no data turns load-more off. The page stays advanced
                            // and the adapter keeps its rows.
                            if (data == null) {
                                listView.setPullLoadEnable(false);
                                onLoadFinished();
                                return;
                            }

                            // A refresh replaces the adapter's rows with page 1; a load-more
                            // appends the new page to them.
                            if (isRefresh) {
                                adapter.setRecords(data.getData());
                            } else {
                                adapter.appendRecords(data.getData());
                            }
                            listView.setPullLoadEnable(data.isHasNext());
                        } else {
                            // A reply that is not a success leaves the rows as they were and puts
                            // the page back. It still reaches onLoadFinished below.
                            ToastUtils.showToast(getContext(), body.getMsg() + "");
                            page = previousPage;
                        }

                        onLoadFinished();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showToast(getContext(), "获取数据失败！" + msg);
                        page = previousPage;
                        onLoadFinished();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The loading check runs before the network check, so a pull during a pending refresh just
        // returns. The pending response then ends the spinner.
        if (loading)
            return;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            onLoadFinished();
            return;
        }

        // No progress dialog here, unlike the first load in processLogic; only the list's own
        // refresh state shows progress.
        loadData(true, false);
    }

    protected void onLoadFinished() {
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    public void onLoadMore() {
        // Offline, onLoadFinished runs without any request being sent. It stops both spinners and
        // clears loading, while page stays unchanged.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            onLoadFinished();
            return;
        }
        loadData(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's item is cast to the record type and handed to the detail screen.
        FenXiangShangJinHuoJiLuListVo.DataBean record = (FenXiangShangJinHuoJiLuListVo.DataBean) parent.getItemAtPosition(
                position);
        FenXiaoShangShangBaoDetailActivity.start(getContext(), record);
    }
}
