/*
 * Lists approval requests page by page. processLogic installs an empty adapter and loads page 1
 * with a progress dialog. onRefresh and onLoadMore go through reload, which checks the network
 * first, and a returning detail screen triggers a quiet reload of page 1. page holds the last page
 * asked for: it is advanced before each request and put back when a request fails, so the next
 * load-more asks for the right page. Every path ends in finishLoading.
 */
package com.ixlevel.work.fangandengji;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.DuDaoShenPiAdapter;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiListVo;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiVo;
import com.ixlevel.work.fangandengji.parser.DuDaoShenPiListParser;
import com.loopj.android.http.RequestParams;

/**
 * 核销审批列表：交给当前用户审批的核销申请，每页 10 条。未处理的点开可以审批，其余只查看。
 * 布局、监听和加载收尾沿用申请列表，这里换请求、适配器和点开的方式。
 */
public class DuDaoShenPiListFragment extends HeXiaoShenQingListFragment {

    private XListView listView;
    private DuDaoShenPiAdapter adapter;
    /**
     * Number of the last page requested; 0 before any load.
     */
    private int page = 0;

    @Override
    protected void findViewByid(View view) {
        super.findViewByid(view);
        listView = (XListView) view.findViewById(R.id.listview);
    }

    @Override
    protected void processLogic() {
        adapter = new DuDaoShenPiAdapter(getContext(), null);
        listView.setAdapter(adapter);
        loadData(true, true);
    }

    private void loadData(boolean showProgress, final boolean reset) {
        // Saved so a failed request can put the counter back. At page 2, a load-more asks for 3
        // and returns to 2 on failure. A refresh from page 3 asks for 1 and returns to 3 on
        // failure.
        final int prevPage = page;
        if (reset) {
            page = 0;
        }
        page++;
        RequestParams params = new RequestParams();
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("action", "hx_approval_get");
        params.put("page", page);
        // The page size of 10 is fixed in the request.
        params.put("size", 10);
        getDataFromServer(new RequestVo("/Platform/dudao/mobile/DdhxMobile.ashx", params, DuDaoShenPiListParser.getInstance()),
                new DataCallback() {
                    @Override
                    public void processData(Object object, int code) {
                        DuDaoShenPiListVo result = (DuDaoShenPiListVo) object;
                        // -4 shows the registration message and keeps the previous page number.
                        if (code == -4) {
                            page = prevPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        } else if (code == -3) {
                            // On -3 the counter drops by one instead of being restored, and a
                            // refresh also clears the list. A refresh started at page 3 therefore
                            // ends at 0, not 3.
                            page--;
                            if (reset) {
                                adapter.setItems(null);
                            }
                        } else if (code != 1 || result == null) {
                            // Any other code, or a success without a body, counts as a failure.
                            page = prevPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！");
                        } else {
                            // Load-more is offered only while the server reports another page.
                            listView.setPullLoadEnable(result.isHasNext());
                            if (reset) {
                                adapter.setItems(result.getData());
                            } else {
                                adapter.appendItems(result.getData());
                            }
                        }
                        // Runs for every code, so refresh and load-more always finish.
                        finishLoading();
                    }
                }, showProgress, "正在加载数据...");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DuDaoShenPiVo vo = (DuDaoShenPiVo) parent.getItemAtPosition(position);
        if (vo == null) {
            return;
        }
        Intent intent = new Intent(getContext(), DuDaoDetailActivity.class);
        intent.putExtra("data", vo);
        // 只有未处理的申请带签字审批部分
        intent.putExtra("yiShenPi", !"untreated".equals(vo.getState()));
        intent.putExtra("isShenQing", false);
        // onActivityResult matches request code 1 to reload the list after an approval.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            // Reloads page 1 without a progress dialog and replaces the list.
            loadData(false, true);
        }
    }

    @Override
    public void onRefresh() {
        reload(true);
    }

    @Override
    public void onLoadMore() {
        reload(false);
    }

    private void reload(boolean reset) {
        // Without a network nothing is requested, but finishLoading still runs so the list stops
        // showing a load in progress.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loadData(false, reset);
        } else {
            ToastUtils.showToast(getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoading();
        }
    }
}
