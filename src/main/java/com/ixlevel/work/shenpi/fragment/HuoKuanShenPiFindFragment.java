/*
 * Shows a paged list of ShenPiHuoKuanListVo rows, ten per request with status untreated, under a
 * header that shows the adapter's row count and opens a second list screen. processLogic calls
 * initHeader, which uses the inflater kept by loadViewLayout and the list found in findViewByid,
 * and then runs the first load. Every request goes through loadData, whose callback refreshes or
 * extends the adapter and the dataList field, rewrites the header count and calls finishLoading.
 * The page and loading fields are shared by pull-to-refresh, load-more and the reload that follows
 * a detail screen returning RESULT_OK.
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
import com.ixlevel.work.shenpi.HuoKuanYiShenPiActivity;
import com.ixlevel.work.shenpi.ShenPiHuoKuanItemShowActivity;
import com.ixlevel.work.shenpi.adapter.ShenPiHuoKuanAdapter;
import com.ixlevel.work.shenpi.domain.ShenPiHuoKuanListVo;
import com.ixlevel.work.shenpi.domain.ShenPiHuoKuanServerDataVo;
import com.ixlevel.work.shenpi.parser.ShenPiHuoKuanParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class HuoKuanShenPiFindFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private TextView emptyView;

    /**
     * The last page requested, counted from 1; it is 0 before any request. It is incremented
     * before sending and restored to its value from before the request on failure.
     */
    private int page = 0;
    private RelativeLayout yiShenPiLayout;
    private TextView weiShenPiText;
    private ShenPiHuoKuanAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Set only by a first-page load and cleared in finishLoading. onRefresh returns early while it
     * is true, and load-more ignores it.
     */
    private boolean loading = false;
    /**
     * Holds the list from the latest first-page reply. Load-more rows go only to
     * adapter.appendData and do not reassign this field.
     */
    private List<ShenPiHuoKuanListVo> dataList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_yishenpi:
                // Started without a request code, so returning from it does not reload this list.
                Intent intent = new Intent(getActivity(), HuoKuanYiShenPiActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.tv_msg);
        emptyView.setText("没有数据！");
        // Hidden here and made visible nowhere in this class.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void processLogic() {
        initHeader();
        loadData(true, true);
    }

    private void initHeader() {
        View headView = inflater.inflate(R.layout.shenpi_head_layout, null);
        yiShenPiLayout = (RelativeLayout) headView.findViewById(R.id.rl_yishenpi);
        weiShenPiText = (TextView) headView.findViewById(R.id.tv_weishenpi);

        yiShenPiLayout.setOnClickListener(this);
        listView.addHeaderView(headView);

        // dataList has not been assigned when this runs, so the adapter is created with null; the
        // first reply supplies the rows through setData.
        adapter = new ShenPiHuoKuanAdapter(getActivity(), dataList, false);
        // Load-more is not switched here; it changes only when a reply calls setPullLoadEnable
        // with hasNext.
        listView.setAdapter(adapter);
    }

    private void loadData(boolean isFirst, boolean showHUD) {
        // Taken before the reset so a failure can undo it. With page 2 loaded, a failed refresh
        // sends page 1 and then restores page to 2 rather than leaving it at 0 or 1.
        final int previousPage = page;
        if (isFirst) {
            page = 0;
            loading = true;
        }

        // The first load asks for page 1 and each later load-more asks for the next page, with 10
        // rows per page.
        page++;
        RequestParams params = new RequestParams();
        params.put("action", "GetReceivedApplication");
        // The login parameter carries the value returned by getMsid().
        params.put("login", BaseApplication.getInstance().getMsid());
        params.put("page", page);
        params.put("size", 10);
        params.put("status", "untreated");
        // The endpoint path comes from a string resource, and a new parser is built for every
        // request.
        RequestVo requestVo = new RequestVo(getString(R.string.shenpi_huokuan), params, new ShenPiHuoKuanParser());
        getDataFromServer(requestVo, new DataCallback<ShenPiHuoKuanServerDataVo>() {
            @Override
            public void processData(ShenPiHuoKuanServerDataVo result, int resultCode) {
                handleResult(result, resultCode);
            }

            public void handleResult(ShenPiHuoKuanServerDataVo vo, int resultCode) {
                switch (resultCode) {
                    case 1:
                    // Result code -3 is handled exactly like 1.
                    case -3:
                        // A null result leaves the rows as they were, though the header count and
                        // finishLoading below still run.
                        if (vo != null) {
                            listView.setPullLoadEnable(vo.isHasNext());
                            List<ShenPiHuoKuanListVo> dataBeenList = vo.getData();
                            if (adapter == null) {
                                dataList = dataBeenList;
                                adapter = new ShenPiHuoKuanAdapter(getActivity(), dataList, false);
                                listView.setAdapter(adapter);
                            } else {
                                // isFirst is read from inside the callback, so it must stay
                                // effectively final. A refresh swaps in the new list and a
                                // load-more appends to the current one.
                                if (isFirst) {
                                    dataList = dataBeenList;
                                    adapter.setData(dataList);
                                } else {
                                    adapter.appendData(dataBeenList);
                                }
                            }
                        }
                        break;
                    case -2:// 返回数据错误
                        // Restore the page from before this request, so the next load-more requests
                        // the same page again.
                        page = previousPage;
                        ToastUtils.showToast(BaseApplication.getInstance(), "获取数据失败！");
                        break;
                    case -4:
                        page = previousPage;
                        ToastUtils.showToast(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        break;
                }
                // Runs for every result code, so the header shows the adapter's count after this
                // reply.
                weiShenPiText.setText("需要我审批的(" + adapter.getCount() + ")");
                finishLoading();
            }
        }, showHUD, "正在加载数据...");
    }

    /**
     * Ends both pull states at once, whichever started, calls closeProgressDialog, clears loading
     * and sets the refresh time using the pattern MM-dd HH:mm.
     */
    protected void finishLoading() {
        closeProgressDialog();
        loading = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
    }


    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Restarts from page 1 without the progress dialog.
            loadData(true, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Not guarded by loading. When offline, a toast is shown, the footer stops and page is
        // untouched.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(false, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShenPiHuoKuanListVo dataBean = (ShenPiHuoKuanListVo) parent.getItemAtPosition(position);
        // Rows that carry no item, such as a header view, give null here and are ignored.
        if (dataBean == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ShenPiHuoKuanItemShowActivity.class);
        intent.putExtra("data", dataBean);
        // Request code 0 links this launch to onActivityResult, where a RESULT_OK return reloads
        // page 1 with the progress dialog.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                loadData(true, true);
            }
        }
    }
}
