/*
 * Shows knowledge-base categories in a pull-to-refresh list built in code. The categories are
 * loaded from the server with the current username, and the list always begins with a "无类型" entry
 * whose id is empty. processLogic makes the first request, and pull-to-refresh repeats it unless
 * one is already running. The loading flag tracks a request from loadData until finishLoading.
 * Tapping a row opens the list screen for that category.
 */
package com.ixlevel.work.database;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.adapter.DataBaseTypeAdapter;
import com.ixlevel.work.database.domain.DataBaseType;
import com.ixlevel.work.database.parser.DataBaseTypeListParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库分类
 */
public class DataBaseTypeFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private DataBaseTypeAdapter adapter;
    /**
     * Set in loadData and cleared only in finishLoading, which every result branch calls; it stops
     * a refresh from starting a second request on top of one in flight.
     */
    private boolean loading = false;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // The list view is the fragment's whole layout, which is why findViewByid has nothing to
        // look up.
        listView = new XListView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(layoutParams);
        listView.setDivider(null);
        return listView;
    }

    @Override
    protected void findViewByid(View view) {
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Only pull-down refresh is enabled; paging is off, so onLoadMore is left empty.
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    @SuppressWarnings("rawtypes")
    private void loadData() {
        loading = true;
        RequestParams params = new RequestParams();
        params.put("method", "GetCategory");
        params.put("login", BaseApplication.getInstance()
                .getCurrentUsername());
        // The callback receives the parser's result list together with a status code that decides
        // the branch below.
        getDataFromServer(new RequestVo(getString(R.string.database_type), params,
                new DataBaseTypeListParser()), new DataCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void processData(Object object, int what) {
                handleResult((List<DataBaseType>) object, what);
            }

            private void handleResult(List<DataBaseType> objects, int what) {
                switch (what) {
                    case 1:// 成功
                    // Code -3 takes the same path as success, so the list is still drawn from
                    // whatever the parser returned.
                    case -3:
                        if (objects == null) {
                            objects = new ArrayList<DataBaseType>();
                        }
                        // A placeholder with an empty id is inserted at index 0, so even a null or
                        // empty result shows one row; for example, three categories from the
                        // server become four rows with the placeholder first.
                        DataBaseType type = new DataBaseType();
                        type.setId("");
                        type.setName("无类型");
                        objects.add(0, type);
                        // The adapter is built once on the first result; later refreshes hand the
                        // new list to the same adapter.
                        if (adapter == null) {
                            adapter = new DataBaseTypeAdapter(getActivity(), objects);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setDataBaseTypes(objects);
                        }
                        finishLoading();
                        break;
                    case -4:// 未注册
                        ToastUtils.showToast(getActivity(), "您的手机没有注册，请注册后使用！");
                        finishLoading();
                        break;
                    case -2:// 获取数据失败
                        ToastUtils.showToast(getActivity(), "获取数据失败！");
                        finishLoading();
                        break;
                    // Any other status code only ends the loading state, with no message shown.
                    default:
                        finishLoading();
                        break;
                }
            }
        }, true, "正在加载数据 ...");

    }

    /**
     * Ends a request. It clears the flag so refresh works again, dismisses the progress dialog,
     * stops the header animation and stamps the header with the current time as MM-dd HH:mm.
     */
    private void finishLoading() {
        loading = false;
        closeProgressDialog();
        listView.stopRefresh();
        listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // A pull during a running request just returns; the header is stopped later by that
        // request's finishLoading.
        if (!loading) {// 不是在加载数据的时候，才让刷新。
            loadData();
        }

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped category, including the placeholder with the empty id, is passed to the list
        // screen under the key "data".
        DataBaseType type = (DataBaseType) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), DataBaseListActivity.class);
        intent.putExtra("data", type);
        startActivity(intent);
    }
}
