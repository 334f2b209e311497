/*
 * Shows a searchable, tappable list of records for the current user, backed by a local DAO cache
 * and a network fetch. On start, loadData(true) shows cached rows when any exist and otherwise
 * fetches from the network. A pull-to-refresh calls loadData(false) to skip the cache. A
 * successful fetch is written to the DAO on a worker thread, then pushed to the adapter on the UI
 * thread, after which finishLoading resets the list's refresh state. A header search bar filters
 * the adapter as the user types, and tapping a row opens the detail screen for that item.
 */
package com.ixlevel.work.fenxiaoshang;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.BackgroundTasks;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fenxiaoshang.adapter.FenXiaoShangListAdapter;
import com.ixlevel.work.fenxiaoshang.database.FenXiaoShangDao;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.fenxiaoshang.network.FenXiaoShangApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class FenXiaoShangListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private TextView tvMsg;
    private EditText queryEdit;
    private ImageButton clearButton;

    FenXiaoShangDao repository;
    /**
     * Holds the rows last loaded, either read from the DAO or taken from a successful network
     * response.
     */
    List<FenXiaoShangListResponse> list;
    FenXiaoShangListAdapter adapter;

    /**
     * onRefresh ignores a pull while this is true; finishLoading resets it to false.
     */
    private boolean refreshing = false;

    /**
     * Passed to adapter.setShowCheck in processLogic, so it only takes effect if set before
     * processLogic runs; the main activity sets it to false.
     */
    private boolean cacheMode = false;

    public void setCacheMode(boolean cacheMode) {
        this.cacheMode = cacheMode;
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.xlistview, null);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView)view.findViewById(R.id.listview);
        tvMsg = (TextView)view.findViewById(R.id.tv_msg);
        tvMsg.setVisibility(View.GONE);
        initSearchBar();
    }

    /**
     * 初始化搜索
     */
    private void initSearchBar() {
        // The search bar is a list header, so list positions include it; onItemClick resolves rows
        // through the list's own getItemAtPosition.
        View header = LayoutInflater.from(getContext())
                .inflate(R.layout.search_bar, null);
        queryEdit = (EditText)header.findViewById(R.id.query);
        clearButton = (ImageButton)header.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with empty text, which resets the filter and hides
                // this button.
                queryEdit.getText().clear();
            }
        });

        listView.addHeaderView(header);
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; adapter is assigned only in processLogic, so typing
                // relies on processLogic having already run.
                adapter.obtainFilter().filter(s);
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so the bar layout does
                    // not shift while typing.
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void setListener() {
        // Paging is off; onLoadMore is left empty because every load replaces the whole list.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        repository = new FenXiaoShangDao();
        // The adapter starts with no items; loadData fills it through replaceItems.
        adapter = new FenXiaoShangListAdapter(null, getActivity());
        adapter.setShowCheck(cacheMode);
        listView.setAdapter(adapter);
        loadData(true);
    }

    /**
     * With useCache true and 5 cached rows, those 5 are shown at once and no request is sent; with
     * useCache false, or a null or empty cache, the network path runs instead.
     */
    private void loadData(boolean useCache) {
        if (useCache) {
            list = repository.loadAll();
        } else {
            //不使用就缓存数据，直接重新加载网路数据
            list = null;
        }

        if (list == null || list.isEmpty()) {
            //当缓存得不到数据的时候，就加载网络获取新的数据
            showProgressDialog("正在加载数据...");
            FenXiaoShangApi.fetchFxsList(BaseApplication.getInstance().getCurrentUsername(),
                    new BaseResponseCallBack<List<FenXiaoShangListResponse>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<FenXiaoShangListResponse>> response) {
                            if (response.isSuccess()) {
                                //将数据更新到缓存
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        list = response.getData();
                                        repository.replaceAll(response.getData());
                                        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.replaceItems(list);
                                                finishLoading();
                                            }
                                        });
                                    }
                                };
                                thread.start();
                            } else {
                                // A server-side failure still calls finishLoading so the progress
                                // dialog closes and the pull header stops.
                                ToastUtils.show(getContext(), "获取数据失败！" + response.getMsg());
                                finishLoading();
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            ToastUtils.show(getContext(), "获取数据失败！" + message);
                            finishLoading();
                        }
                    });
        } else {
            //将缓存数据显示在界面
            adapter.replaceItems(list);
        }

    }

    /**
     * Stops both the refresh and load-more indicators, stamps the refresh time as the current time
     * in MM-dd HH:mm form, clears refreshing and closes the dialog; every network exit path and
     * the offline case end here.
     */
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
        refreshing = false;
        closeProgressDialog();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        if (refreshing) return;
        // Offline, the pull still ends through finishLoading so the header does not stay spinning.
        if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
            ToastUtils.show(this.getContext(), com.hyphenate.easeui.R.string.network_unavailable);
            finishLoading();
            return;
        }
        //不使用本地缓存，直接加载网络获取新的数据
        loadData(false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's adapter, so the header row offset is already
        // accounted for.
        FenXiaoShangListResponse item = (FenXiaoShangListResponse)parent.getItemAtPosition(position);
        FenXiaoShangDetailActivity.start(getContext(), item);
    }

}
