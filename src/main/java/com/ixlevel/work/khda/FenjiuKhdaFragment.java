/*
 * Shows a searchable list of customer profiles ordered by distance from the device. loadData reads
 * KhdaCache first; when the cache is empty, fetchKhLx saves customer types through KhLxDao and
 * then chains to fetchKhda for the profiles. Sorting runs on a worker thread in run(), which
 * writes the cache when needSave is set, re-reads it, sorts by currentLatLng and posts message 1
 * to the handler so the adapter is rebuilt on the UI thread. Without a usable fix under five
 * minutes old, sortPending is set and onLocationResult starts the sort once a location arrives.
 * The loading flag keeps pull-to-refresh from starting a second fetch while one is running.
 */
package com.ixlevel.work.khda;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khda.adapter.CustomerAdapter;
import com.ixlevel.work.khda.db.KhLxDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.khda.parser.KhLxRequest;
import com.ixlevel.work.khda.parser.KhdaRequest;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 客户档案列表
 */
@Deprecated
public class FenjiuKhdaFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener, LocationCallback, Runnable {

    private XListView listView;
    private TextView emptyView;
    private CustomerAdapter adapter;

    private KhLxDao khLxDao;
    /** 客户档案列表 */
    private List<FenJiuKhdaVo> khdaList;
    private InputMethodManager inputMethodManager;
    // 搜索框
    private EditText queryEdit;
    private ImageButton clearButton;
    private LayoutInflater inflater;
    /**
     * True while a sort waits for a location; onLocationResult starts run() only when this is set
     * and then clears it, so one fix triggers at most one sort.
     */
    private boolean sortPending = true;
    /** 客户档案缓存是否需要更新 */
    private boolean needSave = false;
    /** 正在加载数据 */
    private boolean loading = true;
    /**
     * Static, so another screen can set it; onResume calls loadData when it is true and loadData
     * clears it again.
     */
    public static boolean needReload = false;

    /** 当前地址经纬度 */
    private LatLng currentLatLng;
    /** 处理排序结果 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is posted by run() after sorting; this handler was created on the UI
            // thread, so the views can be touched here.
            if (msg.what == 1) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A new adapter is built because run() reassigned khdaList, and the old adapter
                // does not hold that list.
                adapter = new CustomerAdapter(getActivity(), khdaList, false);
                listView.setAdapter(adapter);
                // Re-applies the current search text to the new adapter and closes the progress
                // dialog.
                updateView();
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                queryEdit.getText().clear();
                break;
        }
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // The fragment itself is registered for location results here and removed again in
        // onDestroy.
        LocationFacade.getInstance(getActivity()).addLocationListener(this);
        this.inflater = inflater;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = inflater.inflate(R.layout.fenjiu_khda_fragment, null);
        return view;
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.tv_msg);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        // 取消加载更多
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        // Touching the list calls onTouch, which hides the soft keyboard.
        listView.setOnTouchListener(this);
    }

    @Override
    protected void processLogic() {
        // The search bar is added as a header before loadData can set an adapter, and queryEdit
        // must exist before updateView reads it.
        initSearchBar();
        loadData();
    }

    // 初始化搜索框
    private void initSearchBar() {
        View headView = inflater.inflate(R.layout.search_bar, null);
        queryEdit = (EditText) headView.findViewById(R.id.query);
        clearButton = (ImageButton) headView.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        listView.addHeaderView(headView);
        // 设置搜索文本监听
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-filters the adapter once it exists. The clear button is shown only
                // while there is text.
                if (adapter != null) {
                    // Before the first load finishes there is no adapter, and the typed text is
                    // applied later by updateView.
                    adapter.getFilter().filter(s);
                }
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Cleared first so a reload triggered from onResume runs only once.
        needReload = false;
        // Created once and reused by fetchKhLx when saving customer types.
        if (khLxDao == null) {
            khLxDao = new KhLxDao(getActivity());
        }
        // 1. 优先读取本地缓存
        khdaList = KhdaCache.getInstance().getAllKhda();
        // 本地无缓存，从网络获取
        if (khdaList == null || khdaList.size() <= 0) {
            fetchKhLx(true);
        } else {
            // Cached data is already current, so run() must not write it back.
            needSave = false;
            // 异步处理排序结果
            showProgressDialog("正在智能排序...");
            // 当前坐标已定位，直接排序; 否则等待定位结果
            Location location = LocationFacade.getInstance(getActivity()).getLastLocation();
            // A fix within 0.01 degrees of both latitude and longitude zero, e.g. (0.005, 0.003),
            // counts as a placeholder and is discarded.
            if (location != null &&
                    Math.abs(location.getLatitude() - 0.0) < 0.01 &&
                    Math.abs(location.getLongitude() - 0.0) < 0.01) {
                // 默认位置，不采用
                location = null;
            }
            // Age is compared against 300000 ms: a fix taken 6 minutes ago (360000 ms) waits for a
            // new location, while one 2 minutes old (120000 ms) is used directly.
            if (location == null || System.currentTimeMillis() - location.getTime() >= 5 * 60 * 1000) {
                // 定位信息为空或超过5分钟
                // 异步定位
                startLocating();
            } else {
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                new Thread(this).start();
                // Cleared after the thread starts so a later onLocationResult does not start a
                // second sort.
                sortPending = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            loadData();
        }
    }

    /**
     * 从服务器加载客户类型数据
     *
     * @param showDialog 是否显示加载框
     * @see FenjiuKhdaFragment#fetchKhda
     */
    private void fetchKhLx(final boolean showDialog) {
        RequestParams param = new RequestParams();
        // The current username is sent as "msid".
        param.put("msid", BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo(getString(R.string.getkhlx), param,
                new KhLxRequest());
        getDataFromServer(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleKhLxResult((List<KhLxVo>) result, resultCode);
            }

            public void handleKhLxResult(List<KhLxVo> khLxList, int result) {
                // 1 means success, -3 means no data, and any other code is a failure.
                switch (result) {
                    case 1:
                        if (khLxList != null) {
                            // Types are stored before the profile request starts, and the same
                            // showDialog choice is passed on.
                            khLxDao.saveAll(khLxList);
                        }
                        fetchKhda(showDialog);
                        break;
                    case -3: // 无数据
                        // Profiles are still requested when there are no types; the list is hidden
                        // now, and fetchKhda's callback updates the view again later.
                        fetchKhda(showDialog);
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        updateView();
                        break;
                    default:
                        // On failure no profile request is made; updateView closes the dialog and
                        // sets loading back to false, so refresh works again.
                        updateView();
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败");
                }
            }
        }, showDialog, "正在加载数据");
    }

    /**
     * 从服务器加载客户档案数据
     */
    private void fetchKhda(final boolean showDialog) {
        // Makes run() write the fetched list into the cache before re-reading it.
        needSave = true;
        RequestParams param = new RequestParams();
        param.put("login", BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo("/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx",
                param, KhdaRequest.getInstance());
        getDataFromServer(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleKhdaResult((List<FenJiuKhdaVo>) result, resultCode);
            }

            public void handleKhdaResult(List<FenJiuKhdaVo> khdaList, int result) {
                // The field is replaced only for a success or a no-data result, so a failure keeps
                // the list already shown.
                if (result == 1 || result == -3) {
                    FenjiuKhdaFragment.this.khdaList = khdaList;
                }
                switch (result) {
                    case 1:
                        // A pull-to-refresh passes false, so it sorts without a dialog.
                        if (showDialog) {
                            showProgressDialog("正在为处理数据...");
                        }
                        // 当前坐标已定位，直接排序; 否则等待定位结果
                        Location location = LocationFacade.getInstance(getActivity()).getLastLocation();
                        if (location != null &&
                                Math.abs(location.getLatitude() - 0.0) < 0.01 &&
                                Math.abs(location.getLongitude() - 0.0) < 0.01) {
                            // 默认位置，不采用
                            location = null;
                        }
                        // Same placeholder and five-minute rules as in loadData, with the
                        // condition inverted.
                        if (location != null && System.currentTimeMillis() - location.getTime() < 5 * 60 * 1000) {
                            // 5分钟内的最新定位
                            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            new Thread(FenjiuKhdaFragment.this).start();
                            sortPending = false;
                        } else {
                            // 异步定位
                            startLocating();
                        }
                        break;
                    case -3:
                        // With no data there is nothing to sort; the returned list is shown as is
                        // and written to the cache.
                        adapter = new CustomerAdapter(getActivity(), khdaList, false);
                        listView.setAdapter(adapter);
                        // 更新缓存
                        KhdaCache.getInstance().updateList(khdaList);
                        break;
                    default:
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败");
                }
                // Runs for every result code, including code 1 before the sort ends; the handler
                // calls it again after sorting.
                updateView();
            }
        }, showDialog, "正在加载客户档案...");
    }

    private void startLocating() {
        // Marks the sort as pending so the next onLocationResult starts run().
        sortPending = true;
        // 异步定位
        LocationUtils.stopLocationListener(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭定位
        LocationFacade.getInstance(getActivity()).removeLocationListener(this);
    }

    @Override
    public void run() {
        // 数据获取失败
        if (khdaList == new ArrayList<FenJiuKhdaVo>()) {
            return;
        }
        // Runs on a worker thread; the cache is written only for lists that came from the server.
        if (needSave) {
            // 客户档案有修改，更新缓存
            KhdaCache.getInstance().updateList(khdaList);
        }
        // 重新从缓存读取
        khdaList = KhdaCache.getInstance().getAllKhda();
        // 按距离排序
        khdaList = AppUtils.sortFenJiuKhdaByDistance(khdaList, currentLatLng);
        // View work is passed to the handler because this thread must not touch the views.
        handler.sendEmptyMessage(1);
        // Cleared after posting so a later sort from cached data does not write again.
        needSave = false;
    }

    /**
     * 刷新页面显示
     */
    public void updateView() {
        // Called after every load path ends, so it also closes any progress dialog that is still
        // open.
        closeProgressDialog();
        if (khdaList != null && khdaList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();

        // Time is formatted as month-day hour:minute for the refresh header.
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        // Lets onRefresh accept the next pull.
        loading = false;
        // 更新搜索内容
        if (adapter != null) {
            String filterText = queryEdit.getText().toString();
            adapter.getFilter().filter(filterText);
            if (filterText.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置loading标志，正在加载时不重新加载新数据；网络不可用时直接结束刷新动画。
     */
    @Override
    public void onRefresh() {
        // loading starts as true, so a pull before the first load ends is ignored.
        if (loading) {
            return;
        }
        // Offline: the animation is stopped and loading stays false, so a later pull can try
        // again.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
            loading = false;
            return;
        }
        // fetchKhda sets needSave again and decides sortPending from the location age.
        sortPending = true;
        needSave = true;
        loading = true;
        // false keeps the loading dialogs hidden during a pull-to-refresh.
        fetchKhLx(false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's own adapter, so the search header row is
        // accounted for.
        FenJiuKhdaVo khda = (FenJiuKhdaVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), KhDaShowActivity.class);
        // The selected profile is passed to KhDaShowActivity under the key "data".
        intent.putExtra("data", khda);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 隐藏软键盘
        hideKeyboard();
        // Returning false lets the list still handle scrolling and clicks.
        return false;
    }

    void hideKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN
        // and some view has focus, because hideSoftInputFromWindow needs that view's window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onLocationResult(Location location) {
        // A null result keeps the previous currentLatLng.
        if (location != null) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        if (sortPending) {
            new Thread(this).start();
            sortPending = false;
        }
    }

}
