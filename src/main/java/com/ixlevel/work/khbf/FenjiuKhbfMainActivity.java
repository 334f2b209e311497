/*
 * Lists the visit records of one customer profile, passed in as the "data" extra, ten records per
 * page from the server. setupDefaults starts the first load, and the XListView's pull-to-refresh
 * and load-more call loadKhbfPage. loadKhbfPage posts the login name, profile id, page and size,
 * then handles the parsed FenjiuKhbfFindServierData in a callback. The page and isLoading fields
 * are shared across loads. Each handled response ends in bindViewCallback, which switches between
 * the list and the message view and stops the list's indicators. Tapping a row opens
 * FenjiuKhbfItemShowActivity with a record built from that row and the profile.
 */
package com.ixlevel.work.khbf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khbf.request.FindServierParser;
import com.ixlevel.work.khbf.domain.FenjiuDanKhFindVo;
import com.ixlevel.work.khbf.domain.FenjiuKhbfFindServierData;
import com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo;
import com.ixlevel.work.khda.adapter.FenjiuDanKhFindAdapter;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 客户拜访记录列表界面
 */
public class FenjiuKhbfMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private FenJiuKhdaVo khdaVo;
    private Button addButton;
    private XListView listView;
    private TextView msgText;

    /**
     * The last page number requested. Pages start at 1, so 0 means nothing has been loaded yet.
     */
    private int page = 0;
    /**
     * Set at the start of each load and cleared in bindViewCallback. onRefresh does nothing while
     * it is set.
     */
    private boolean isLoading = false;
    /**
     * Holds the list given to the adapter on the first successful load.
     */
    private List<FenjiuDanKhFindVo> dataList; // 用戶界面数据
    private FenjiuDanKhFindAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        if (khdaVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            // Without a profile no request is made and the list stays empty. onRefresh also stops
            // early in that case.
            return;
        }
        loadKhbfPage(true, true);
    }

    /**
     * 查询数据
     *
     * @param notify  是否显示加载提示框
     * @param refresh true 下拉刷新  false 上拉加载
     */
    private void loadKhbfPage(boolean notify, final boolean refresh) {
        isLoading = true;
        // For example, after three pages a refresh sets page to 1. If that refresh fails, page
        // goes back to 3, so the next load-more still asks for page 4.
        final int lastPage = page;
        if (refresh) {
            page = 0;
        }
        page++;
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khdaid", khdaVo.getKhdaid());
        params.put("page", page);
        params.put("size", 10);
        RequestVo requestVo = new RequestVo(getString(R.string.get_fenjiu_khbf_by_id),
                params, new FindServierParser());
        requestData(requestVo, new DataCallback() {

            @Override
            public void processData(Object result, int resultCode) {
                FenjiuKhbfFindServierData data = (FenjiuKhbfFindServierData) result;
                switch (resultCode) {
                    // Codes 1 and -3 go on to show the data. Codes other than 1, -2, -3 and -4
                    // return without touching the list or calling bindViewCallback.
                    case 1:
                    case -3:
                        break;
                    case -2: // 获取数据失败
                        bindViewCallback();
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        // Undoes the increment so the next load asks for the same page again; a
                        // failed refresh restores the page the shown list had reached. The same
                        // happens for resultCode -4.
                        page = refresh ? lastPage : page - 1;
                        return;
                    case -4: // 未注册设备号
                        bindViewCallback();
                        ToastUtils.show(getApplicationContext(), "您的手机未注册！");
                        page = refresh ? lastPage : page - 1;
                        return;
                    default:
                        return;
                }
                if (data != null) {
                    // Load-more stays enabled only while the server reports a further page.
                    if (data.isHasNext()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    List<FenjiuDanKhFindVo> items = data.getData();
                    // The first successful load creates the adapter. Later refreshes replace its
                    // items, and load-more appends to them.
                    if (adapter == null) {
                        dataList = items;
                        adapter = new FenjiuDanKhFindAdapter(context,
                                dataList);
                        listView.setAdapter(adapter);
                    } else {
                        if (refresh) {
                            adapter.setItems(items);
                        } else {
                            adapter.addItems(items);
                        }
                    }
                }
                // Also runs when data is null, so the loading indicators still stop.
                bindViewCallback();
            }
        }, notify, "正在加载数据...");
    }

    /**
     * 根据界面数据集是否为空确定ListView和TextView的显示
     */
    protected void bindViewCallback() {
        // Only dataList decides whether the list or the message is shown.
        if (dataList == null || dataList.isEmpty()) {
            listView.setVisibility(View.GONE);
            msgText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
        }
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        isLoading = false;
    }

    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        // The add button is hidden here, and its click branch does nothing.
        addButton.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.listview);
        msgText = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_find_activity_layout);
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is running, so two loads cannot change page at the same time.
        if (isLoading) {
            return;
        }
        if (khdaVo == null) {
            listView.stopRefresh();
            return;
        }
        loadKhbfPage(false, true);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the current one.
        loadKhbfPage(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row supplies its own fields, and the customer name and type come from the profile.
        // The unit "米" is appended to the distance.
        FenjiuDanKhFindVo item = (FenjiuDanKhFindVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(context, FenjiuKhbfItemShowActivity.class);
        FenjiuKhbfJlListVo bean = new FenjiuKhbfJlListVo();
        bean.setEndTime(item.getEndTime());
        bean.setKhbfId(item.getKhbfId());
        bean.setKhmc(khdaVo.getName());
        bean.setKhlxmc(khdaVo.getKhlxmc());
        bean.setStartTime(item.getStartTime());
        bean.setWarp(item.getWarp());
        bean.setWz(item.getWz() + "米");
        intent.putExtra("data", bean);
        startActivity(intent);
    }
}
