/*
 * Lists the expense applications awaiting the current user's approval as a paged, pull-to-refresh
 * list, with a header row that opens the already-approved expenses and shows a count. processLogic
 * adds the header, shows the list and starts loading page one. loadData sends one request per
 * page, and its result handler replaces or appends rows, updates the count and ends the loading
 * state. Fields page and refreshing carry the paging state between the XListView callbacks and the
 * result handler. A tapped row opens its detail screen, and an OK reply from it reloads from page
 * one.
 */
package com.ixlevel.work.shenpi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import com.ixlevel.work.shenpi.FeiYongYiShenPiActivity;
import com.ixlevel.work.shenpi.ShenPiFeiyongShowActivity;
import com.ixlevel.work.shenpi.adapter.ShenPiFeiYongAdapter;
import com.ixlevel.work.shenpi.parser.ShenPiFeiYongParser;
import com.ixlevel.work.shenpi.domain.ShenPiFeiYongListVo;
import com.ixlevel.work.shenpi.domain.ShenPiFeiYongServerDataVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * description: 费用申请审批等待处理数据展示
 */
public class ShenPiFeiYongFindFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private TextView emptyView;
    private XListView listView;
    /**
     * Reassigned only on the first or a reset load; a load-more hands its page straight to
     * appendData and leaves this field as it was.
     */
    private List<ShenPiFeiYongListVo> data;

    private ShenPiFeiYongAdapter adapter;

    private LayoutInflater inflater;

    private RelativeLayout yiShenPiLayout;
    private TextView weiShenPiText;
    /**
     * Last page number asked for; 0 before any load, so the first request is for page 1.
     */
    private int page = 0;
    /**
     * True from the start of a reset load until onLoadFinished; it makes onRefresh skip
     * overlapping pulls.
     */
    private boolean refreshing = false;

    /**
     * Only the header's already-approved row has this listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_yishenpi:
                startActivity(new
                        Intent(getActivity(),
                        FeiYongYiShenPiActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * The header is added before setAdapter, the order older ListView versions need. The adapter
     * is built from data, which is still null at this point.
     */
    private void initListHeader() {
        //添加头部
        View headView = inflater.inflate(R.layout.shenpi_head_layout, null);
        yiShenPiLayout = (RelativeLayout) headView.findViewById(R.id.rl_yishenpi);
        weiShenPiText = (TextView) headView.findViewById(R.id.tv_weishenpi);
        yiShenPiLayout.setOnClickListener(this);
        listView.addHeaderView(headView);
        adapter = new ShenPiFeiYongAdapter(getActivity(), data, false);
        listView.setAdapter(adapter);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // Stored for initListHeader, which processLogic calls afterwards.
        this.inflater = inflater;
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        emptyView = (TextView) view.findViewById(R.id.tv_msg);
        listView = (XListView) view.findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void processLogic() {
        // Creates the adapter and the count text before loadData, whose callback uses both.
        initListHeader();
        // The empty message stays hidden; the header count is the only feedback when no rows come
        // back.
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadData(true, true);
    }

    /**
     * With reset true, this asks for page 1 and replaces the rows; with false, it asks for the
     * next page and appends. A failure restores the page from before the request in handleResult,
     * so load-more retries it.
     */
    private void loadData(boolean reset, boolean showBar) {
        // Kept so a failed request can roll page back to where it was before this call.
        final int previousPage = page;
        if (reset) {
            refreshing = true;
            page = 0;
        }
        // A reset gives page 1 (0 + 1); a load-more gives one past the last page asked for.
        page++;
        RequestParams params = new RequestParams();
        params.put("action", "GetReceivedApplication");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("size", 10);
        params.put("page", page);
        // Only untreated items are fetched, ten per page.
        params.put("status", "untreated");
        getDataFromServer(new RequestVo(getString(R.string.shenpi_feiyong), params, new ShenPiFeiYongParser()),
                new DataCallback() {

                    @Override
                    public void processData(Object result, int resultCode) {
                        handleResult((ShenPiFeiYongServerDataVo) result, resultCode);
                    }

                    public void handleResult(ShenPiFeiYongServerDataVo result, int status) {
                        switch (status) {
                            // Statuses 1 and -3 both count as data. has-next from the server turns
                            // pull-to-load-more on or off.
                            case 1:
                            case -3:
                                if (result != null) {
                                    //设置是否由下一页数据
                                    listView.setPullLoadEnable(result.isHasNext());
                                    //更新数据
                                    List<ShenPiFeiYongListVo> mList = result.getData();
                                    // Since initListHeader already built the adapter, a reset
                                    // replaces its rows with setData and a load-more adds them
                                    // with appendData.
                                    if (adapter == null) {
                                        data = mList;
                                        adapter = new ShenPiFeiYongAdapter(getActivity(), data, false);
                                        listView.setAdapter(adapter);
                                    } else if (reset) {
                                        data = mList;
                                        adapter.setData(data);
                                    } else {
                                        adapter.appendData(mList);
                                    }
                                    // The count is updated only when a result arrived; a null
                                    // result leaves the old count.
                                    weiShenPiText.setText("需要我审批的(" + adapter.getCount() + ")");
                                }
                                onLoadFinished();
                                break;
                            // Example: after page 2, a load-more asks for 3; -4 puts page back to
                            // 2 and shows the not-registered toast.
                            case -4:
                                // Restore the page from before this request, so the next load-more
                                // asks for the same page again.
                                page = previousPage;
                                ToastUtils.showToast(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                                onLoadFinished();
                                break;
                            // Same rollback as -4, with a generic failure toast.
                            case -2:
                                page = previousPage;
                                ToastUtils.showToast(BaseApplication.getInstance(), "获取数据失败！");
                                onLoadFinished();
                                break;
                            // Any other status leaves rows and page unchanged but still ends the
                            // loading state.
                            default:
                                onLoadFinished();
                                break;
                        }
                    }
                }, showBar, "正在加载数据...");
    }

    /**
     * Every branch of handleResult calls this. It closes the dialog, clears refreshing, stops both
     * list indicators and stamps the refresh time as MM-dd HH:mm.
     */
    protected void onLoadFinished() {
        closeProgressDialog();
        refreshing = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
    }

    @Override
    public void onRefresh() {
        // Ignores a pull while a reset load is still running.
        if (refreshing) {
            return;
        }
        // Without a network, it stops the refresh indicator itself, since no request will reach
        // onLoadFinished.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(true, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more appends without a progress bar; offline it only stops the indicator, leaving
        // page as it was.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(false, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows added without data return null here, so tapping them does nothing.
        ShenPiFeiYongListVo vo = (ShenPiFeiYongListVo) parent.getItemAtPosition(position);
        if (vo == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ShenPiFeiyongShowActivity.class);
        intent.putExtra("data", vo);
        // Request code 0 is matched in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply triggers a reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 0:
                // Reloads page one with the progress bar after the detail screen returns OK.
                loadData(true, true);
                break;

            default:
                break;
        }
    }
}
