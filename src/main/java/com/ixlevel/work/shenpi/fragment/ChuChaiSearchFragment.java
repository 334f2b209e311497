/*
 * Shows a paged list fetched ten rows per request, under a header that shows a count and opens a
 * second list screen. processLogic runs initHeader, which uses the inflater kept by loadViewLayout
 * and the list found in findViewByid, and only then starts the first load. loadData is the one
 * path to the server in this class; its callback fills or extends the adapter, rewrites the header
 * count and ends the pull state through finishLoading. The page and loading fields are shared by
 * pull-to-refresh, load-more and the reload that follows a detail screen returning RESULT_OK.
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
import com.ixlevel.work.shenpi.ChuChaiDetailActivity;
import com.ixlevel.work.shenpi.ChuChaiYiShenPiActivity;
import com.ixlevel.work.shenpi.adapter.ChuChaiListAdapter;
import com.ixlevel.work.shenpi.domain.ChuChaiListVo;
import com.ixlevel.work.shenpi.parser.ChuChaiListParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ChuChaiSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    private TextView emptyView;

    /**
     * The last page requested, counted from 1; it is 0 before any request. loadData increments it
     * before sending, and the failure branches restore its value from before the request.
     */
    private int page = 0;
    private RelativeLayout yiShenPiLayout;
    private TextView weiShenPiText;
    private ChuChaiListAdapter adapter;
    private LayoutInflater inflater;
    /**
     * True from the start of a first load or refresh until finishLoading. onRefresh ignores a pull
     * while it is set, and load-more neither checks nor sets it.
     */
    private boolean loading = false;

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
        // Nothing in this class makes the empty view visible again.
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

        // The adapter starts with no rows; replies fill it through setData or appendData.
        adapter = new ChuChaiListAdapter(getContext(), false, null);
        listView.setAdapter(adapter);
        // Load-more stays off until a reply's hasNext turns it on.
        listView.setPullLoadEnable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_yishenpi:
                // Started without a request code, so its return does not trigger the reload in
                // onActivityResult.
                Intent intent = new Intent(getContext(), ChuChaiYiShenPiActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 0 is the one onItemClick uses for the detail screen; a RESULT_OK return
            // reloads from page 1 with the progress dialog.
            if (requestCode == 0) {
                loadData(true, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChuChaiListVo.DataBean dataBean = (ChuChaiListVo.DataBean) parent.getItemAtPosition(position);
        // Rows that carry no item, such as a header view, give null here and are ignored.
        if (dataBean == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ChuChaiDetailActivity.class);
        // Sent as a Serializable extra, which is why DataBean implements Serializable.
        intent.putExtra("data", dataBean);
        startActivityForResult(intent, 0);
    }

    private void loadData(boolean isFirst, boolean showHUD) {
        // Captured before the reset so a failed refresh can put page back. For example, with pages
        // 1 to 3 loaded, a refresh that gets -2 sends page 1 and then restores page to 3, not 0.
        final int previousPage = page;
        if (isFirst) {
            page = 0;
            loading = true;
        }
        // A first load sends page 1, and each load-more sends the next number (2, 3 and so on),
        // with size fixed at 10 rows.
        page++;
        RequestParams params = new RequestParams();
        params.put("action", "cc_my_approval_unhandled");
        params.put("msid", BaseApplication.getInstance().getMsid());
        params.put("page", page);
        params.put("size", 10);
        RequestVo requestVo = new RequestVo("/Platform/Mobile/Application_Approval.ashx", params,
                ChuChaiListParser.getInstance());
        getDataFromServer(requestVo, new DataCallback<ChuChaiListVo>() {
            @Override
            public void processData(ChuChaiListVo result, int resultCode) {
                handleResult(result, resultCode);
            }

            public void handleResult(ChuChaiListVo vo, int resultCode) {
                switch (resultCode) {
                    case 1:
                    // Result code -3 is handled exactly like 1.
                    case -3:
                        // With a null result the list is left unchanged, but the header count and
                        // finishLoading below still run.
                        if (vo != null) {
                            listView.setPullLoadEnable(vo.isHasNext());
                            List<ChuChaiListVo.DataBean> dataBeenList = vo.getData();
                            if (adapter == null) {
                                adapter = new ChuChaiListAdapter(getActivity(), false, dataBeenList);
                                listView.setAdapter(adapter);
                            } else {
                                // isFirst is read here, inside the callback, so the parameter must
                                // stay effectively final. A refresh replaces the rows and a
                                // load-more appends them.
                                if (isFirst) {
                                    adapter.setData(dataBeenList);
                                } else {
                                    adapter.appendData(dataBeenList);
                                }
                            }
                        }
                        break;
                    case -2:// 返回数据错误
                        // Restore the page from before this request, so the next load-more asks for
                        // the same page again.
                        page = previousPage;
                        ToastUtils.showToast(BaseApplication.getInstance(), "获取数据失败！");
                        break;
                    case -4:
                        page = previousPage;
                        ToastUtils.showToast(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        break;
                }
                // This runs for every result code, including ones with no case, so the header
                // count always matches the adapter after this reply.
                weiShenPiText.setText("需要我审批的(" + adapter.getCount() + ")");
                finishLoading();
            }
        }, showHUD, "正在加载数据．．．");
    }

    /**
     * Stops both the refresh header and the load-more footer, whichever one started. It also calls
     * closeProgressDialog, clears loading and stamps the current time using the pattern MM-dd
     * HH:mm.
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
        // When offline, a toast is shown and the header stops; page and loading stay unchanged.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Reloads from page 1 without the progress dialog.
            loadData(true, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // There is no loading check here. Offline, a toast is shown, the footer stops and page
        // stays unchanged.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(false, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }
}
