/*
 * Loads product stock rows for the current user and shows them in a pull-to-refresh XListView with
 * a search bar header. setupDefaults adds the header and starts the first request. Each successful
 * result replaces the adapter with a new ShangPinKcAdapter, and typing in the search box filters
 * that adapter by product name. A pull reloads the data when the network is available, while
 * onRefresh ignores pulls during a load; load-more is turned off in initViews.
 */
package com.ixlevel.work.shangpingkucun;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shangpingkucun.domain.ShangPinKcVo;
import com.ixlevel.work.shangpingkucun.parser.ShangPinKcListParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ShangPinKuCunMainActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private ShangPinKcAdapter adapter;
    private EditText searchInput;
    private ImageButton clearButton;

    @Override
    public void onClick(View v) {
        // Clearing the box fires the text watcher, which hides the clear button and filters again
        // with the empty text.
        if (v.getId() == R.id.search_clear) {
            searchInput.setText(null);
        }
    }

    /**
     * 在listview中添加头并绑定查询框点击事件监听器
     */
    private void initSearchBar() {
        View view = getLayoutInflater().inflate(R.layout.search_bar, null);
        searchInput = (EditText) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);

        // Added as a list header, so the search bar scrolls with the rows.
        listView.addHeaderView(view);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while there is text.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // Filtering applies only to an existing adapter, so an adapter from a later load
                // starts unfiltered.
                if (adapter == null) {
                    return;
                }
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The list starts without an adapter; one is set when data arrives.
        listView.setAdapter(null);
    }

    @Override
    protected void setupDefaults() {
        initSearchBar();
        loadData(true);
    }

    /**
     * showProgress decides whether requestData shows the loading message.
     */
    private void loadData(boolean showProgress) {
        // Set before the request; finishLoading clears it on every result path, and onRefresh
        // ignores pulls in between.
        isLoading = true;
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo(getString(R.string.get_spkc), params, new ShangPinKcListParser());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResult((List<ShangPinKcVo>) result, resultCode);
            }

            public void handleResult(List<ShangPinKcVo> data, int code) {
                switch (code) {
                    // -3 and 1 both build a fresh adapter from data, and the adapter turns a null
                    // list into an empty one. Failure codes show a toast, and every branch ends in
                    // finishLoading.
                    case -3:
                    case 1:
                        adapter = new ShangPinKcAdapter(context, data);
                        listView.setAdapter(adapter);
                        finishLoading();
                        break;
                    case -2:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                        finishLoading();
                        break;
                    case -4:
                        ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        finishLoading();
                        break;

                    default:
                        finishLoading();
                        break;
                }
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * Reached on every result path, so the pull header never stays spinning and isLoading is
     * released; the refresh time is stamped as month-day hour:minute.
     */
    private void finishLoading() {
        dismissProgress();
        // 刷新或者加载更多数据结束后，设置listview的刷新底部信息
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        isLoading = false;
    }

    @Override
    protected void bindListeners() {
        listView.setXListViewListener(this);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shang_pin_ku_cun_main);
        listView = (XListView) findViewById(R.id.listview);
        // Load-more stays off, so onLoadMore has nothing to do.
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void loadData() {
    }

    /**
     * Set by loadData and cleared by finishLoading; only onRefresh reads it.
     */
    private boolean isLoading = false;

    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadData(true);
        } else {
            ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }
}
