/*
 * Shows one kind of unhandled approval item, chosen by the type argument, as a paged,
 * pull-to-refresh list. A header links to the already-approved items and shows a count.
 * newInstance stores type in the arguments and onCreate reads it back. type picks the action
 * loadData sends and is passed to the adapter, the cache and both opened screens. Each page with
 * rows has its raw JSON stored through ShenPiDao by type and page, and first and reset loads also
 * call deleteByFinish. loadViewLayout and findViewByid must run before processLogic, which adds
 * the header and loads page one.
 */
package com.ixlevel.work.shenpi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenpi.ShenPiShowActivity;
import com.ixlevel.work.shenpi.YiShenPiActivity;
import com.ixlevel.work.shenpi.adapter.ShenPiListAdapter;
import com.ixlevel.work.shenpi.parser.ShenPiServerDataParser;
import com.ixlevel.work.shenpi.db.ShenPiDao;
import com.ixlevel.work.shenpi.domain.ShenPiServierDataVo;
import com.ixlevel.work.shenpi.domain.ShenPiVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ShiXiangShenPiFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    private ShenPiListAdapter adapter;
    private LayoutInflater inflater;
    private RelativeLayout yiShenPiLayout;
    private TextView weiShenPiText;
    private TextView emptyView;
    /**
     * Created in loadViewLayout; the cache helpers and load callback use it.
     */
    private ShenPiDao dao;
    /**
     * Last page number requested; it starts at 0, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Set by onRefresh, not by loadData, and cleared in onLoadFinished.
     */
    private boolean refreshing = false;
    /**
     * 0 or 1 choose the action in loadData; it stays 0 when no arguments were given.
     */
    private int type = 0;

    /**
     * Puts type into the arguments bundle, where onCreate reads it, rather than setting the field
     * directly.
     */
    public static ShiXiangShenPiFragment newInstance(int type) {

        ShiXiangShenPiFragment fragment = new ShiXiangShenPiFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, type keeps its default of 0.
        if (args == null) {
            return;
        }
        type = args.getInt("type", 0);
    }

    /**
     * No adapter is created here; the first successful load creates it, so onLoadFinished has to
     * cope with a null adapter.
     */
    private void initListHeader() {
        //添加头部
        View headView = inflater.inflate(R.layout.shenpi_head_layout, null);
        yiShenPiLayout = (RelativeLayout) headView.findViewById(R.id.rl_yishenpi);
        weiShenPiText = (TextView) headView.findViewById(R.id.tv_weishenpi);
        yiShenPiLayout.setOnClickListener(this);
        listView.addHeaderView(headView);
    }

    /**
     * 缓存列表数据
     */
    private void cacheJsonResult(int type, int page, String jsonResult) {
        if (!dao.exists(type, page, 1)) {
            dao.insert(jsonResult, page, type, 1);
        }
    }

    /**
     * 删除已完成的数据
     */
    private void logDeletedCount(int type) {
        int count = dao.deleteByFinish(type);
        LogUtils.logErrorMessage("ShiXiangShenPiFragment","删除" + count + "条数据");
    }

    /**
     *
     * 加载服务器数据
     * @param showBar
     *            是否显示进度条
     * @param reset
     *            true 重置页码以及刷新 false 加载下一页数据
     */
    public void loadData(boolean showBar, final boolean reset) {
        LogUtils.logErrorMessage("ShiXiangShenPiFragment","服务器数据");
        // Saved so the default branch of handleResult can undo the page step below.
        final int previousPage = page;
        if (reset) {
            page = 0;
        }
        // A reset gives 0 + 1 = 1; a load-more gives the page after the last one requested.
        page++;
        RequestParams params = new RequestParams();
        // A type other than 0 or 1 sends no action parameter.
        switch (type) {
            case 0:
                params.put("action", "i_my_approval_unhandled");
                break;
            case 1:
                params.put("action", "l_my_approval_unhandled");
                break;
            default:
                break;
        }
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page);
        params.put("size", 10);
        getDataFromServer(new RequestVo(getString(R.string.shenqing_shenpi), params, new ShenPiServerDataParser()),
                new DataCallback() {

                    @Override
                    public void processData(Object result, final int resultCode) {
                        handleResult((ShenPiServierDataVo) result, resultCode);
                    }

                    /**
                     * 处理查询到的数据
                     */
                    public void handleResult(ShenPiServierDataVo result, final int status) {
                        switch (status) {
                            // -3 steps page back one and then falls through to be handled like 1.
                            // Example: a refresh sets page to 1; with -3, page becomes 0, the rows
                            // are still shown and cached under page 0, and the next load-more asks
                            // for page 1 again.
                            case -3:
                                page--;
                                // fall through
                            case 1:
                                if (result != null) {
                                    // The server's has-next flag turns pull-to-load-more on or
                                    // off.
                                    if (result.isHasNext()) {
                                        listView.setPullLoadEnable(true);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                    }
                                    List<ShenPiVo> data = result.getData();
                                    // The first result builds the adapter with type. First and
                                    // reset loads then run deleteByFinish before caching, while a
                                    // load-more only appends and caches.
                                    if (adapter == null) {
                                        adapter = new ShenPiListAdapter(getActivity(), data, type);
                                        listView.setAdapter(adapter);
                                        //清除已完成的数据
                                        logDeletedCount(type);
                                        // Null or empty pages are never cached.
                                        if (data != null && !data.isEmpty()) {
                                            cacheJsonResult(type, page, result.getJsonResult());
                                        }
                                    } else if (reset) {
                                        adapter.setData(data);
                                        /**清除已完成的数据*/
                                        logDeletedCount(type);
                                        if (data != null && !data.isEmpty()) {
                                            cacheJsonResult(type, page, result.getJsonResult());
                                        }
                                    } else {
                                        adapter.appendData(data);
                                        if (data != null && !data.isEmpty()) {
                                            cacheJsonResult(type, page, result.getJsonResult());
                                        }
                                    }
                                }
                                break;
                            default:
                                // Any other status restores the page from before this request, so
                                // the page is retried.
                                page = previousPage;
                                break;
                        }
                        // Runs for every status, including failures, so the indicators always
                        // stop.
                        onLoadFinished();
                    }
                }, showBar, "正在加载数据...");
    }

    /**
     * 加载完成
     */
    protected void onLoadFinished() {
        // While no adapter exists yet, as when the first load failed, the header shows a count of
        // 0.
        if (adapter != null) {
            weiShenPiText.setText("需要我审批的(" + adapter.getCount() + ")");
        } else {
            weiShenPiText.setText("需要我审批的(" + 0 + ")");
        }
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
        // Cleared last, after the indicators stop, so onRefresh accepts the next pull.
        refreshing = false;
    }

    /**
     * Opens the already-approved screen for the same type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_yishenpi:
                Intent intent = new
                        Intent(getActivity(), YiShenPiActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // The DAO is created here, before processLogic starts the first load that caches through
        // it.
        dao = new ShenPiDao(getActivity());
        this.inflater = inflater;
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.tv_msg);
        // The empty message is never shown; the header count stands in for it.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void processLogic() {
        // The header must be added first, because onLoadFinished writes to weiShenPiText after
        // every load.
        initListHeader();
        loadData(true, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows. Positions 0 and 1 are ignored, so only positions
        // from 2 upward open the detail screen, which also receives type.
        if (position <= 1) {
            return;
        }
        ShenPiVo vo = (ShenPiVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), ShenPiShowActivity.class);
        intent.putExtra("data", vo);
        intent.putExtra("type", type);
        // Request code 0 is handled by onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; other replies keep the current rows.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 0:
                // Reloads page one with the progress bar after the detail screen reports OK.
                loadData(true, true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull while a refresh is still running is ignored.
        if (refreshing) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Set before the request so a second pull cannot start another reset load.
            refreshing = true;
            loadData(false, true);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            // Offline, no request runs, so the refresh indicator is stopped here instead of in
            // onLoadFinished.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Asks for the next page without the progress bar. Offline, it stops the load-more
            // indicator and leaves page unchanged.
            loadData(false, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }
}
