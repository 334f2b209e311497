/*
 * Shows FenJiuKhdaVo entries from KhdaCache sorted by distance from the device, with a search
 * header that filters the adapter. processLogic adds the search bar and adapter, then loadData
 * reads the cache on a worker thread; an empty cache leads to onRefresh, which fetches from
 * KhdaApi, stores the result in the cache and reloads through loadLocalData. A fresh position
 * sorts the list right away; otherwise needLocation is set and the next onLocationResult runs the
 * sort through run(). sortAndShow sorts on the calling thread and posts adapter updates and
 * stopLoading to the main executor. khdaList, latLng and needLocation are written from worker
 * threads and from location callbacks.
 */
package com.ixlevel.work.jinhuotongji;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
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

import com.baidu.mapapi.model.LatLng;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BackgroundTasks;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khda.KhDaShowActivity;
import com.ixlevel.work.khda.adapter.KhdaListAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ZhongDuanListFragment extends BaseFragment implements View.OnTouchListener,AdapterView.OnItemClickListener, XListView.IXListViewListener,LocationCallback,Runnable {
    private LayoutInflater layoutInflater;
    private InputMethodManager inputMethodManager;
    private XListView listView;
    private KhdaListAdapter adapter;
    private EditText searchEdit;
    private ImageButton clearButton;
    private List<FenJiuKhdaVo> khdaList;
    /**
     * Checked at the start of onRefresh; stopLoading and the no-network branch reset it to false.
     */
    private boolean refreshing = false;
    /**
     * Position used by the distance sort; it is set from a recent cached fix or from a non-null
     * location callback.
     */
    private LatLng latLng;
    /**
     * True while a sort is waiting for a position; onLocationResult clears it and starts one sort,
     * so later callbacks only update latLng.
     */
    private boolean needLocation =true;
    private boolean initialized=false;
    @Override
    public void onClick(View v) {
        // Only the clear button is handled; clearing the text fires onTextChanged, which resets
        // the filter and hides the button.
        switch (v.getId()){
            case R.id.search_clear:
                searchEdit.getText().clear();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()==null){
            return;
        }
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // Registered when the view is inflated and removed in onDestroy; fixes arrive through
        // onLocationResult.
        LocationFacade.getInstance(getActivity()).addLocationListener(this);
        layoutInflater = inflater;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        View view = inflater.inflate(R.layout.fenjiu_khda_fragment, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationFacade.getInstance(getActivity()).removeLocationListener(this);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        // Only pull-to-refresh is used; onLoadMore is empty, so load-more stays disabled.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        // Touching the list hides the keyboard; onTouch returns false, so scrolling and item
        // clicks still go through.
        listView.setOnTouchListener(this);
    }

    @Override
    protected void processLogic() {
        // The search header is added before setAdapter is called on the list; the watcher reads
        // the adapter field only when text changes, by which time the adapter is set.
        initSearchBar();
        adapter = new KhdaListAdapter(null, getActivity());
        adapter.setReportMode(true);
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * Does the same cache read and position check as loadData, except that an empty cache only
     * ends the loading state, so an empty fetch result does not lead back into onRefresh. It
     * returns early when the fragment is not added, because it is posted from the network
     * callback.
     */
    public void loadLocalData(){
        if(!isAdded()){
            return;
        }
        showProgressDialog("正在加载数据...");
        new Thread(){
            @Override
            public void run() {
                List<FenJiuKhdaVo> khddas=KhdaCache.getInstance().getAllKhda();
                khdaList=KhdaCache.getInstance().getAllKhda();
                if(khddas==null||khddas.isEmpty()){
                    BackgroundTasks.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                        }
                    });
                    return;
                }
                Location location=LocationFacade.getInstance(getContext()).getLastLocation();
                // A fix within 0.01 degrees of 0,0 on both axes counts as no fix. For example,
                // latitude 0.004 with longitude -0.002 is dropped, while latitude 0.004 with
                // longitude 112.5 is kept.
                if(location!=null&&Math.abs(location.getLatitude()-0)<0.01&&Math.abs(location.getLongitude()-0)<0.01){
                    location=null;
                }
                // 1000*60*5 is 300000 ms, so a fix younger than five minutes sorts at once; with
                // an older fix the progress dialog stays open until onLocationResult starts the
                // sort that ends in stopLoading.
                if(location!=null&&(System.currentTimeMillis()-location.getTime())<1000*60*5){
                    latLng= new LatLng(location.getLatitude(),location.getLongitude());
                    sortAndShow(khdaList,latLng);
                    needLocation=false;
                }else{
                    needLocation=true;
                    LocationUtils.stopLocationListener(getContext());
                }
            }
        }.start();
    }

    /**
     * Called from processLogic. An empty cache hands control to onRefresh on the main executor,
     * because onRefresh touches views and shows toasts.
     */
    public void loadData(){
        showProgressDialog("加载数据中...");
        new Thread(){
            @Override
            public void run() {
                List<FenJiuKhdaVo> khddas=KhdaCache.getInstance().getAllKhda();
                khdaList=KhdaCache.getInstance().getAllKhda();
                if(khddas==null||khddas.isEmpty()){
                    BackgroundTasks.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            onRefresh();
                        }
                    });
                    return;
                }
                Location location=LocationFacade.getInstance(getContext()).getLastLocation();
                if(location!=null&&Math.abs(location.getLatitude()-0)<0.01&&Math.abs(location.getLongitude()-0)<0.01){
                    location=null;
                }
                if(location!=null&&(System.currentTimeMillis()-location.getTime())<1000*60*5){
                    latLng= new LatLng(location.getLatitude(),location.getLongitude());
                    sortAndShow(khdaList,latLng);
                    needLocation=false;
                }else{
                    needLocation=true;
                    LocationUtils.stopLocationListener(getContext());
                }
            }
        }.start();
    }

    private void initSearchBar() {
        View view = layoutInflater.inflate(R.layout.search_bar, null);
        searchEdit = (EditText) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        listView.addHeaderView(view);

        // Each text change refilters the adapter with the whole text, and the clear button is
        // visible only while the text is not empty.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                adapter.getSearchFilter().filter(s);
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    @Override
    public void onLocationResult(Location location) {
        // A null location keeps the previous latLng, so a pending sort can still run with an older
        // position or with null.
        if(location!=null){
            latLng=new LatLng(location.getLatitude(),location.getLongitude());
        }
        // Only the first callback after a deferral starts a sort, which run() performs on a new
        // thread.
        if(needLocation){
            needLocation=false;
            new Thread(this).start();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }
    /**
     * Does nothing while the activity is finishing, when the window's soft input mode is the
     * hidden state, or when no view has focus.
     */
    void hideKeyboard() {
        if (getActivity().isFinishing()) {
            return;
        }
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getActivity().getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the search header that position includes; the item goes
        // into the "data" extra, so FenJiuKhdaVo must be Parcelable or Serializable.
        FenJiuKhdaVo vo=(FenJiuKhdaVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), KhDaShowActivity.class);
        intent.putExtra("data",vo);
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
         if(refreshing){
             return;
         }
        // With no network the pull header is closed at once, so the list does not stay in its
        // refreshing state.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
            refreshing = false;
            return;
        }
        showProgressDialog("正在加载数据...");
        KhdaApi.fetchKhdaList(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<FenJiuKhdaVo>>() {

            @Override
            public void onSuccess(BaseResponse<List<FenJiuKhdaVo>> response) {
                if(response.isSuccess()){
                    // The cache is written on a worker thread, and the reload is then posted back
                    // through loadLocalData, which does not call onRefresh again when the data is
                    // empty.
                    new Thread(){
                        @Override
                        public void run() {

                            KhdaCache.getInstance().updateList(response.getData());
                            BackgroundTasks.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    loadLocalData();
                                }
                            });

                        }
                    }.start();

                }else{
                    // A response that arrives but is not successful is handled like onFail: a
                    // toast, then stopLoading.
                    ToastUtils.show(getContext(), "获取数据失败...");
                    stopLoading();
                }
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                ToastUtils.show(getContext(),"获取数据失败...");
                stopLoading();
            }
        });

    }


    @Override
    public void onLoadMore() {

    }

    /**
     * Ends every loading indicator: the refresh and load-more headers, the refresh time label in
     * month-day hour:minute form, the refreshing flag and the progress dialog. It touches views,
     * so it is only called on the main thread.
     */
    public void stopLoading(){
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        refreshing = false;
        closeProgressDialog();
    }

    /**
     * Worker body for a deferred sort started by onLocationResult; it uses the khdaList and latLng
     * current at that moment.
     */
    @Override
    public void run() {
        sortAndShow(khdaList,latLng);
    }

    /**
     * The sort runs on the calling worker thread and a null list becomes empty; only the dialog
     * and adapter updates go to the main executor. The sorted result replaces the khdaList field.
     */
    private void sortAndShow(List<FenJiuKhdaVo> khdaList,final LatLng latLng){
        if(khdaList==null){
            khdaList =new ArrayList<>();
        }
        final List<FenJiuKhdaVo> khdas=khdaList;
        BackgroundTasks.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                showProgressDialog("正在排序...");

            }
        });
        final List<FenJiuKhdaVo> sorted = this.khdaList= AppUtils.sortFenJiuKhdaByDistance(khdas,latLng);
        BackgroundTasks.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reapplies the current search text so the new sorted list stays filtered the way
                // the user left it, and matches the clear button to that text.
                adapter.setItems(sorted);
                if(adapter!=null){
                    String text=searchEdit.getText().toString();
                    adapter.getSearchFilter().filter(text);
                    if (text.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
                stopLoading();
            }
        });
    }
}
