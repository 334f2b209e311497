/*
 * Shows a paged list of KhsbVo entries for the customer passed in the "data" extra, reading each
 * page from the KhsbDao cache when it is there and from the server otherwise. currentPage is
 * shared state: setupDefaults, onLoadMore and requestServerData raise it before a lookup or
 * request, and lower or restore it when that page is not obtained. loadLocalData and the server
 * callback both fill the same dataList and adapter and save the raw result for each page. Both
 * finish by choosing the list or the empty view and stopping the pull indicators. A
 * pull-to-refresh, or an OK result from KhsbAddActivity, wipes the customer's cache and reloads
 * page 1 from the server.
 */
package com.ixlevel.work.khsb;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khda.domain.KhDaVo;
import com.ixlevel.work.khsb.adapter.KhsbListAdapter;
import com.ixlevel.work.khsb.parser.KhsbDataParser;
import com.ixlevel.work.khsb.db.KhsbDao;
import com.ixlevel.work.khsb.domain.KhsbServierData;
import com.ixlevel.work.khsb.domain.KhsbVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

// 此页面查看客户的客户随笔
public class KhSbMainActivity extends BaseActivity implements XListView.IXListViewListener {

    private Button addButton;

    private XListView listView;
    private TextView emptyView;
    private TextView titleView;
    /**
     * Read from the "data" extra; every cache lookup and server request is keyed on its getId().
     */
    private KhDaVo customer;
    private KhsbListAdapter adapter;

    private KhsbDao dao;

    /**
     * Number of the last page shown, where 0 means none yet.
     */
    private int currentPage = 0;
    private List<KhsbVo> dataList;
    /**
     * Set while a pull-to-refresh is running, so a second pull is ignored and loadLocalData
     * replaces the list instead of appending. Both result paths clear it when they finish.
     */
    private boolean refreshing = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(context, KhsbAddActivity.class);
                intent.putExtra("data", customer);
                // Request code 0 is matched in onActivityResult to refresh the list after a
                // successful add.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        customer = (KhDaVo) getIntent().getSerializableExtra("data");

        if (customer == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        }

        // Tries page 1 from the cache first: 0 becomes 1 for the lookup, and on a miss it drops
        // back to 0 so requestServerData can step it to 1 itself.
        currentPage++;
        String cache = dao.queryData(customer.getId(), currentPage);
        // 如果没有本地数据，网络请求
        if (TextUtils.isEmpty(cache)) {
            currentPage--;
            requestServerData(true, true);
        } else {
            loadLocalData(cache);
        }
    }

    private void loadLocalData(String cache) {
        LogUtils.logErrorMessage("KhSbMainActivity", "本地数据");
        KhsbDataParser parser = new KhsbDataParser();
        try {
            KhsbServierData response = parser.parseJSON(cache);
            List<KhsbVo> newData = response.getData();

            // hasNext decides whether pulling up may load another page.
            if (response.isHasNext()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }

            if (adapter == null) {
                dataList = newData;
                adapter = new KhsbListAdapter(context, dataList);
                listView.setAdapter(adapter);
                // saveData skips pages already stored, so re-reading a cached page writes nothing
                // new.
                saveData(customer.getId(), response.getResult(), currentPage);
            } else {
                // A refresh replaces the whole list and deletes every cached page for the customer
                // before saving this one; otherwise the page is appended to what is shown.
                if (refreshing) {
                    dataList = newData;
                    adapter.setData(dataList);
                    clearCache(customer.getId());
                    saveData(customer.getId(), response.getResult(), currentPage);
                } else {
                    dataList.addAll(newData);
                    adapter.notifyDataSetChanged();
                    saveData(customer.getId(), response.getResult(), currentPage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when parsing threw, so the progress dialog and both pull indicators are always
        // released.
        dismissProgress();
        if (dataList != null && !dataList.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        refreshing = false;
    }

    private void requestServerData(boolean processLoading, boolean clear) {
        // Taken before clear resets the counter, so a failed refresh from page 3 restores 3
        // instead of leaving 1.
        final int previousPage = currentPage;
        // With clear the request restarts at page 1 (0, then incremented below). Without it, the
        // page after the current one is requested, e.g. 2 after 1.
        if (clear) {
            currentPage = 0;
        }
        LogUtils.logErrorMessage("KhSbMainActivity", "服务器数据");
        RequestParams params = new RequestParams();
        params.put("msid", BaseApplication.getInstance().getMsid());
        params.put("cusId", customer.getId());
        currentPage++;
        params.put("page", currentPage);
        params.put("size", 10);
        RequestVo requestVo = new RequestVo(getString(R.string.get_khsb),
                params, new KhsbDataParser());
        requestData(requestVo, new DataCallback() {

            @Override
            public void processData(Object result, int resultCode) {
                handleServerResult((KhsbServierData) result, resultCode);
            }

            public void handleServerResult(KhsbServierData response, int resultCode) {
                // Code -3 steps the page back by one but still goes on to process the response.
                // Any other code except 1 restores the earlier page and stops there.
                if (resultCode == -3) {
                    currentPage--;
                } else if (resultCode != 1) {
                    currentPage = previousPage;
                    bindViewCallback();
                    return;
                }

                if (response != null) {
                    List<KhsbVo> newData = response.getData();
                    // An empty or missing data list leaves the adapter and cache untouched; only
                    // the view state is reset.
                    if (newData == null || newData.isEmpty()) {
                        bindViewCallback();
                        return;
                    }
                    if (response.isHasNext()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    if (adapter == null) {
                        dataList = newData;
                        adapter = new KhsbListAdapter(context, dataList);
                        listView.setAdapter(adapter);
                        saveData(customer.getId(), response.getResult(),
                                currentPage);
                    } else {
                        // Decided by the clear argument rather than refreshing, so every clearing
                        // request replaces the list and drops all cached pages before saving this
                        // one.
                        if (clear) {
                            dataList = newData;
                            adapter.setData(dataList);
                            clearCache(customer.getId());
                            saveData(customer.getId(), response.getResult(),
                                    currentPage);
                        } else {
                            dataList.addAll(newData);
                            adapter.notifyDataSetChanged();
                            saveData(customer.getId(), response.getResult(),
                                    currentPage);
                        }
                    }
                } else if (adapter == null) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                bindViewCallback();
            }
        }, processLoading, "正在加载数据...");
    }

    /**
     * Common finish for every server result: chooses the list or the empty view from dataList,
     * hides progress, stops both indicators, stamps the refresh time and clears refreshing.
     */
    protected void bindViewCallback() {
        if (dataList == null || dataList.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        refreshing = false;
    }

    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void bindListeners() {
        // loadData attaches listeners to these views, so they must be found here first.
        addButton = findViewById(R.id.btn_add);
        listView = findViewById(R.id.listview);
        emptyView = findViewById(R.id.tv_msg);
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khsb_main_layout);

        // setupDefaults queries dao, so it has to exist before that runs.
        dao = new KhsbDao(getApplicationContext());
    }

    @Override
    public void onRefresh() {
        if (refreshing)
            return;
        // Without a network the indicator is stopped at once and no request is made.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
            return;
        }
        refreshing = true;
        requestServerData(false, true);
    }

    @Override
    public void onLoadMore() {
        // Steps to the next page, e.g. 1 to 2, and serves it from the cache if it is stored. On a
        // miss it steps back, so requestServerData raises it to the same number again.
        currentPage++;
        final String cache = dao.queryData(customer.getId(), currentPage);
        if (!TextUtils.isEmpty(cache)) {
            Handler handler = new Handler();
            // Applies the cached page after a 500 ms delay, posted to the calling thread's looper.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadLocalData(cache);
                }

            }, 500);

        } else {
            currentPage--;
            requestServerData(false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database helper; dao must not be used after this.
        dao.close();
    }

    private void saveData(String customerId, String response, int page) {
        // Only the first copy of a page is kept; an existing row for this customer and page is
        // never overwritten, which is why a refresh clears the cache first.
        if (!dao.exists(customerId, page)) {
            long id = dao.insertRecord(customerId, response, page);
            System.out.println("保存成功" + id);
        }
    }

    private void clearCache(String customerId) {
        dao.deleteByType(customerId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK, set by KhsbAddActivity after a successful upload, triggers a refresh.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 0:// 添加
                onRefresh();
                break;
        }
    }

}
