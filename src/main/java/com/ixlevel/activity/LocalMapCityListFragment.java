/*
 * Shows offline map cities in an expandable list and starts an offline map download when a city is
 * tapped. processLogic takes the MKOfflineMap from the hosting DownOffBaiduMapActivity. It then
 * loads the offline, hot and update lists on a background thread and posts message 0, so that
 * handler builds an OfflineCityAdapter from them. Typing in the search box replaces the offline
 * list with search results and rebuilds the adapter. Group and child clicks check the network type
 * and start the download, either at once or after a confirmation dialog. They then tell both the
 * adapter and the activity to refresh that city.
 */
package com.ixlevel.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.ixlevel.adapter.OfflineCityAdapter;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;

import java.util.ArrayList;

/**
 * 城市列表
 */
public class LocalMapCityListFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Both lists go into every new adapter; offlineCities is overwritten by search results, so the
     * full list only returns when loadCityData runs again.
     */
    private ArrayList<MKOLSearchRecord> hotCities, offlineCities;

    private EditText searchEdit;

    private ExpandableListView cityListView;

    private OfflineCityAdapter adapter;

    private TextView emptyView;

    /**
     * Null until processLogic runs; the search watcher cannot reach it earlier, because adapter is
     * only created after the load that follows this assignment.
     */
    private MKOfflineMap offlineMap = null;

    /** 离线地图的更新信息 **/
    private ArrayList<MKOLUpdateElement> updateElements;

    private DownOffBaiduMapActivity mapActivity;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        mapActivity = (DownOffBaiduMapActivity) getActivity();
        return inflater.inflate(R.layout.local_map_city_list, container, false);
    }

    @Override
    protected void findViewByid(View rootView) {
        View v = rootView;
        searchEdit = (EditText) v.findViewById(R.id.local_map_search_text);
        cityListView = (ExpandableListView) v.findViewById(R.id.local_map_city_list);
        emptyView = (TextView) v.findViewById(R.id.local_map_city_list_empty);
    }

    @Override
    protected void setListener() {
        cityListView.setOnGroupClickListener(this);
        cityListView.setOnChildClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the first load finishes there is no adapter and nothing to filter, and
                // this check also keeps offlineMap from being read while it is still null.
                if (adapter == null) {
                    return;
                }
                // Each change searches on the whole current text; the result replaces
                // offlineCities, while hotCities and updateElements stay as loaded.
                ArrayList<MKOLSearchRecord> records = offlineMap.searchCity(s.toString());
                offlineCities = records;
                adapter = new OfflineCityAdapter(getActivity(), offlineMap, hotCities, offlineCities, updateElements);
                cityListView.setAdapter(adapter);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processLogic() {
        offlineMap = ((DownOffBaiduMapActivity) getActivity()).getOfflineMap();
        loadCityData();
    }

    /**
     * Built with the no-argument constructor, so messages arrive on the looper of the thread that
     * created the fragment; handleMessage touches cityListView, so that must be the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only code 0, sent by loadCityData, is handled; other codes are ignored.
            if (msg.what == 0) {
                adapter = new OfflineCityAdapter(getActivity(), offlineMap, hotCities, offlineCities, updateElements);
                cityListView.setAdapter(adapter);
            }
        }

    };

    /**
     * Reads the three lists off the UI thread and writes them straight into the fields, then sends
     * message 0; the handler reads the fields only after that message arrives, so the writes come
     * first.
     */
    public void loadCityData() {
        Thread loadThread = new Thread() {

            @Override
            public void run() {
                offlineCities = offlineMap.getOfflineCityList();
                hotCities = offlineMap.getHotCityList();
                updateElements = offlineMap.getAllUpdateInfo();
                handler.sendEmptyMessage(0);
            }
        };
        loadThread.start();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // A group that has child cities is not downloaded itself; returning false lets the list
        // expand or collapse it as usual.
        final MKOLSearchRecord group = adapter.getGroupCity(groupPosition);
        if (group.childCities != null)
            return false;
        // A value of -1 shows a toast asking to check the connection, 1 downloads at once, 2 first
        // shows a dialog warning about mobile data, and any other value does nothing.
        int network = NetworkUtils.getNetworkType(getActivity());
        if (network != -1) {
            switch (network) {
            case 1:
                startDownload(groupPosition, group);
                break;
            case 2:
                confirmMobileDownload(groupPosition, group);
                break;
            }
        } else {
            ToastUtils.showToast(getActivity(), "请检查网络连接");
        }
        // Leaf groups also return false, leaving the click to the list's default handling after
        // the download has started.
        return false;
    }

    /**
     * Starts the download by city ID, updates the row at position in the adapter, then asks the
     * hosting activity to refresh its entry for the same ID.
     */
    private void startDownload(int position, MKOLSearchRecord city) {
        offlineMap.start(city.cityID);
        adapter.updateCity(city, position);
        ((DownOffBaiduMapActivity) getBaseActivity()).refreshDownloadItem(city.cityID);
    }

    /**
     * The download starts only from the listener passed to MyDialog, so nothing begins until that
     * listener runs.
     */
    private void confirmMobileDownload(final int position, final MKOLSearchRecord city) {
        TextView messageView = new TextView(getActivity());
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView.setText("当前网络环境为数据流量，建议在WIFI环境下下载，确定下载吗？");
        messageView.setTextSize(20);
        MyDialog dialog = new MyDialog(getActivity(), "提示", messageView, new MyDialog.MyDialogListener() {

            @Override
            public void onClickListener() {
                startDownload(position, city);
            }

        });
        dialog.show();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition,
            long id) {
        // Both records are looked up by list position; the group record is used only for the log
        // line.
        final MKOLSearchRecord child = adapter.getChildCity(groupPosition, childPosition);
        MKOLSearchRecord group = adapter.getGroupCity(groupPosition);
        LogUtils.logErrorMessage("LocalMapCityListFragment", "您选择的是" + group.cityName + "," + child.cityName);
        // Same network branching as onGroupClick, but it calls the child methods, which also pass
        // childPosition to the adapter.
        int network = NetworkUtils.getNetworkType(getActivity());
        if (network != -1) {
            switch (network) {
            case 1:
                startChildDownload(groupPosition, childPosition, child);
                break;
            case 2:
                confirmChildDownload(groupPosition, childPosition, child);
                break;
            }
        } else {
            ToastUtils.showToast(getActivity(), "请检查网络连接");
        }
        return false;
    }

    /**
     * Mirrors confirmMobileDownload, only forwarding both positions so that the child row can be
     * updated.
     */
    private void confirmChildDownload(final int groupPosition, final int childPosition, final MKOLSearchRecord city) {
        TextView messageView = new TextView(getActivity());
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView.setText("当前网络环境为数据流量，建议在WIFI环境下下载，确定下载吗？");
        messageView.setTextSize(20);
        MyDialog dialog = new MyDialog(getActivity(), "提示", messageView, new MyDialog.MyDialogListener() {

            @Override
            public void onClickListener() {
                startChildDownload(groupPosition, childPosition, city);
            }

        });
        dialog.show();
    }

    /**
     * Unlike startDownload, this refreshes the activity before the adapter row; both calls use the
     * same cityID.
     */
    private void startChildDownload(int groupPosition, int childPosition, final MKOLSearchRecord city) {
        offlineMap.start(city.cityID);
        ((DownOffBaiduMapActivity) getBaseActivity()).refreshDownloadItem(city.cityID);
        adapter.updateChildCity(city, groupPosition, childPosition);
    }

}
