/*
 * Fetches to-do items from the server ten at a time and shows them in a pull-to-refresh XListView.
 * The type argument is set by newInstance and read in onCreate. It chooses the server action, and
 * it is also passed to the adapter and to the detail screen. processLogic runs the first load, and
 * onRefresh and onLoadMore run later ones. All of them go through loadData, whose callback
 * replaces or extends the adapter's items, turns load-more on or off from the reply, and ends the
 * refresh state. Those calls share the loading flag and the page counter.
 */
package com.ixlevel.work.daiBanShiXiang.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.daiBanShiXiang.DaiBanShiXiangItemShowActivity;
import com.ixlevel.work.daiBanShiXiang.adapter.TaskItemAdapter;
import com.ixlevel.work.task.domain.TaskItemStateServerDataVo;
import com.ixlevel.work.task.domain.TaskItemStateVo;
import com.ixlevel.work.task.parser.TaskItemStateServerDataParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class DaiBanShiXiangFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Value 0 requests the getMyDbsx action and value 1 requests getAppointedDbsx.
     */
    private int type = 0;

    private XListView listView;

    private TaskItemAdapter adapter;
    /**
     * Set to true when loadData starts and cleared only in finishRefresh; onRefresh does nothing
     * while it is true.
     */
    private boolean loading = false;
    /**
     * Holds the page number of the latest request, counted from 1 once loadData has incremented
     * it.
     */
    private int page = 0;

    /**
     * The type goes into the fragment arguments rather than a field, so Android can restore it
     * when it recreates the fragment.
     */
    public static DaiBanShiXiangFragment newInstance(int type) {
        DaiBanShiXiangFragment fragment = new DaiBanShiXiangFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to 0, the same default the field has.
            type = bundle.getInt("type", 0);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dai_ban_shi_xiang_fragment_layout, container, false);
    }

    @Override
    protected void findViewByid(View view) {
        listView = (XListView) view.findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        loadData(true, true);
    }

    /**
     * A refresh restarts at the first page and replaces the adapter's items, while a load-more
     * asks for the next page and appends. lastPage is captured before the reset so that a failed
     * refresh can put the counter back where it was.
     */
    private void loadData(final boolean isRefresh, boolean showProgress) {
        loading = true;
        final int lastPage = page;
        if (isRefresh) {
            page = 0;
        }
        // The page number is incremented before the request, so a refresh asks for page 1 and each
        // load-more asks for the next page. The -2 and -4 paths step it back so the same page is
        // asked for again (a refresh restores the page it replaced). For example, after a refresh
        // page is 1, a load-more makes it 2, and a -2 reply resets it to 1.
        page++;
        RequestParams requestParams = new RequestParams();
        switch (type) {
            case 0: //自己的
                requestParams.put("action", "getMyDbsx");
                break;
            case 1: //指定的
                requestParams.put("action", "getAppointedDbsx");
                break;
        }
        String login = BaseApplication.getInstance().getCurrentUsername();
        requestParams.put("login", login);
        requestParams.put("page", page);
        // Each request asks for ten items per page.
        requestParams.put("size", 10);

        String url = getString(R.string.dai_ban_shi_xiang);
        RequestVo requestVo = new RequestVo(url, requestParams, new TaskItemStateServerDataParser());
        getDataFromServer(requestVo, new DataCallback() {
            @Override
            public void processData(Object object, int flag) {
                handleData((TaskItemStateServerDataVo) object, flag);
            }

            public void handleData(TaskItemStateServerDataVo serverData, int flag) {
                // Flags 1 and -3 are both treated as a reply carrying data. Flags -2 and -4 show a
                // message and roll the page counter back.
                switch (flag) {
                    case 1:
                    case -3:
                        if (serverData != null) {
                            // Load-more is offered only while the server reports another page.
                            if (serverData.isHasNext()) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                            List<TaskItemStateVo> items = serverData.getData();
                            // The adapter is created on the first successful reply. After that, a
                            // refresh swaps in the new items and a load-more appends them. The
                            // boolean passed in is true only for type 0.
                            if (adapter == null) {
                                adapter = new TaskItemAdapter(getActivity(), items, type == 0);
                                listView.setAdapter(adapter);
                            } else {
                                if (isRefresh) {
                                    adapter.setItems(items);
                                } else {
                                    adapter.addItems(items);
                                }
                            }
                            finishRefresh();
                        } else {
                            // A reply without data rolls the counter back. A refresh restores
                            // lastPage, and a load-more steps back one page, so page 3 becomes 2.
                            page = isRefresh ? lastPage : page - 1;
                            finishRefresh();
                        }
                        break;
                    case -2:
                        ToastUtils.showToast(BaseApplication.getInstance(), "获取数据失败！");
                        closeProgressDialog();
                        finishRefresh();
                        page = isRefresh ? lastPage : page - 1;
                        break;
                    case -4:
                        ToastUtils.showToast(BaseApplication.getInstance(), "您的手机未注册，请注册后使用！");
                        page = isRefresh ? lastPage : page - 1;
                        finishRefresh();
                        break;
                }
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * Ends both the pull-down header and the load-more footer and stamps the refresh time as MM-dd
     * HH:mm. It also clears loading so the next refresh is accepted.
     */
    protected void finishRefresh() {
        closeProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
        loading = false;
    }


    @Override
    public void onRefresh() {
        // Ignores a refresh while a request is still in flight, so page and lastPage stay
        // consistent.
        if (loading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(true, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            // Without a network, only the header is stopped. No request is made, so page and
            // loading stay unchanged.
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            loadData(false, false);
        } else {
            ToastUtils.showToast(BaseApplication.getInstance(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent AdapterView, so the position is resolved by the list's
        // own adapter.
        TaskItemStateVo taskItemStateVo = (TaskItemStateVo) parent.getItemAtPosition(position);

        Intent intent = new Intent(getActivity(), DaiBanShiXiangItemShowActivity.class);
        intent.putExtra("task", taskItemStateVo);
        // isSendToMe is true only for the type 0 list.
        intent.putExtra("isSendToMe", type == 0);
        startActivity(intent);
    }
}
