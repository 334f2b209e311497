/*
 * Shows a paged list fetched for the current user from the DdhxMobile.ashx endpoint, ten rows per
 * page, and opens DuDaoDetailActivity for a tapped row. processLogic installs an empty adapter and
 * loads page 1 behind a progress dialog. Pull-to-refresh reloads from page 1 and replaces the
 * rows, while pull-to-load appends the next page. Both paths share the page counter, which is
 * rolled back on failure, and every response branch ends in finishLoading so the indicators stop.
 * The host activity also calls onRefresh after a new entry has been added.
 */
package com.ixlevel.work.fangandengji;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.DuDaoShenQingAdapter;
import com.ixlevel.work.fangandengji.parser.DuDaoShenQingListParser;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiVo;
import com.ixlevel.work.fangandengji.domain.DuDaoShenQingListVo;
import com.ixlevel.work.fangandengji.domain.DuDaoShenQingVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class HeXiaoShenQingListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    private DuDaoShenQingAdapter adapter;
    private int page = 0;
    boolean isFirstLoad = true;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without a parent, so layout parameters from the container are not
        // applied to its root.
        return inflater.inflate(R.layout.hexiao_shenqing_list_layout, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        // Load-more stays off until a successful response reports a following page through
        // isHasNext.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void processLogic() {
        // The adapter starts with no items; rows arrive only through setItems or appendItems in
        // the loadData callback.
        adapter = new DuDaoShenQingAdapter(getContext(), null);
        listView.setAdapter(adapter);
        // The first load shows a progress dialog and uses reset, so it requests page 1.
        loadData(true, true);
    }

    /**
     * page is incremented before every request, and a reset first sets it to 0, so the first
     * request is page 1. Each failure branch restores its earlier value, so the next load-more
     * asks for the same page again. For example, after pages 1 and 2 have loaded, a failed
     * load-more sends 3 and leaves page at 2, and a failed refresh also leaves page at 2.
     */
    private void loadData(boolean showProgress, final boolean reset) {
        final int prevPage = page;
        if (reset) {
            page = 0;
        }
        page++;
        RequestParams params = new RequestParams();
        // The current user name goes out as "msid" together with the action "hx_get", and the page
        // size is fixed at 10 rows.
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("action", "hx_get");
        params.put("page", page);
        params.put("size", 10);
        getDataFromServer(new RequestVo("/Platform/dudao/mobile/DdhxMobile.ashx", params, DuDaoShenQingListParser.getInstance()),
                new DataCallback() {
                    @Override
                    public void processData(Object object, int code) {
                        handleResponse((DuDaoShenQingListVo) object, code);
                    }

                    public void handleResponse(DuDaoShenQingListVo result, int code) {
                        // -4: phone not registered, -2: request failed, anything else: success
                        if (code == -4) {
                            page = prevPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "您的手机没有注册，请注册后使用！");
                            finishLoading();
                        } else if (code == -2) {
                            page = prevPage;
                            ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！");
                            finishLoading();
                        } else {
                            // A success code that comes with no parsed result is handled like a
                            // failed request, including the page rollback and the toast.
                            if (result == null) {
                                page = prevPage;
                                ToastUtils.showToast(getContext().getApplicationContext(), "获取数据失败！");
                                finishLoading();
                                return;
                            }
                            List<DuDaoShenQingVo> data = result.getData();
                            // The hasNext flag of the latest page decides whether pull-to-load
                            // stays available, so a refresh that returns the last page turns it
                            // off.
                            listView.setPullLoadEnable(result.isHasNext());
                            // A refresh replaces every row; a load-more keeps the existing rows
                            // and adds the new page after them.
                            if (reset) {
                                adapter.setItems(data);
                            } else {
                                adapter.appendItems(data);
                            }
                            finishLoading();
                        }

                    }
                }, showProgress, "正在加载数据...");
    }

    /**
     * Runs on every response branch, so both pull indicators stop whichever one started the load.
     * It also closes any progress dialog and stamps the refresh time in MM-dd HH:mm form.
     */
    protected void finishLoading() {
        super.closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        isFirstLoad = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up through the list rather than the adapter, so the position accounts
        // for any header rows the list adds.
        DuDaoShenPiVo vo = convertToShenPi((DuDaoShenQingVo) parent.getItemAtPosition(position));
        Intent intent = new Intent(getContext(), DuDaoDetailActivity.class);
        intent.putExtra("data", vo);
        // Every row opens the detail screen with the same flags, yiShenPi false and isShenQing
        // true, next to the converted object under "data".
        intent.putExtra("yiShenPi", false);
        intent.putExtra("isShenQing", true);
        startActivity(intent);
    }

    /**
     * Builds the object the detail screen expects from one list row. Proposer, department, login
     * and head come from the logged-in user rather than from the row, and the row's id becomes
     * appId. The remaining fields are copied across as they are.
     */
    private DuDaoShenPiVo convertToShenPi(DuDaoShenQingVo vo) {
        DuDaoShenPiVo result = new DuDaoShenPiVo();
        User user = BaseApplication.getInstance().getCurrentUser();
        result.setAppId(vo.getId());
        result.setDept(user.getF_dept());
        result.setProposer(user.getName());
        result.setProposerLogin(user.getLogin());

        result.setSendTime(vo.getSendTime());
        result.setHead(user.getF_Head());
        result.setApprover(vo.getApproverId());
        result.setGdlcmc(vo.getGdlcmc());
        result.setFaid(vo.getFaid());
        result.setFalx(vo.getFalx());
        result.setFah(vo.getFah());
        result.setFamc(vo.getFamc());
        result.setFadjsj(vo.getFadjsj());
        result.setHdsjShow(vo.getHdsjShow());
        result.setJxsmc(vo.getJxsmc());
        result.setCllxName(vo.getCllxName());
        result.setCityName(vo.getCityName());
        return result;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // With no network, only the refresh indicator is stopped; loadData is not called, so the
        // page counter needs no rollback.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loadData(false, true);
        } else {
            ToastUtils.showToast(getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Same check for load-more: page stays where it was, so the next attempt still asks for
        // the following unloaded page.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loadData(false, false);
        } else {
            ToastUtils.showToast(getContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }
}
