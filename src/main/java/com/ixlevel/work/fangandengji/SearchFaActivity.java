/*
 * Lets the user pick one entry from a paged list fetched for the current login from the
 * SendYzxFa.aspx endpoint, ten rows per page, and hands the chosen FadjDetail back to the caller.
 * The no-argument loadData creates the adapter and attaches the listeners, and setupDefaults
 * starts the first request. The two-argument loadData pages through the results with the same
 * counter rollback as the list fragment above. A tapped row is returned with RESULT_OK, and the
 * activity then closes.
 */
package com.ixlevel.work.fangandengji;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.parser.DadjListParser;
import com.ixlevel.work.fangandengji.domain.DadjListVo;
import com.ixlevel.work.fangandengji.domain.FadjDetail;
import com.loopj.android.http.RequestParams;

public class SearchFaActivity extends BaseActivity implements AdapterView.OnItemClickListener , XListView.IXListViewListener{

    private JTitleBar titleBar;
    private XListView listView;
    boolean isFirstLoad = true;
    private int page = 0;
    private ArrayAdapter<FadjDetail> adapter; // 每行显示方案号和方案名称

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listview);
    }

    @Override
    protected void setupDefaults() {
        // The adapter is touched only inside the response callback, so it must exist by the time a
        // response is handled; it is created in the no-argument loadData.
        loadData(true, true);
    }

    /**
     * The page rule is the same as elsewhere: reset sets 0 and every call increments before
     * sending. Error codes and a null result restore the earlier value, so a retry requests the
     * same page.
     */
    private void loadData(boolean showProgress, final boolean reset) {
        final int prevPage = page;
        if (reset) {
            page = 0;
        }
        page++;
        RequestParams params = new RequestParams();
        // Unlike the fragment's request, the user name goes out as "login" and no action parameter
        // is sent.
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("page", page);
        params.put("size", 10);
        requestData(new RequestVo("/Platform/dudao/mobile/SendYzxFa.aspx", params, DadjListParser.getInstance()),
                new DataCallback() {
                    @Override
                    public void processData(Object object, int code) {
                        handleResponse((DadjListVo) object, code);
                    }

                    public void handleResponse(DadjListVo result, int code) {
                        // -4: phone not registered, -2: request failed, anything else: success
                        if (code == -4) {
                            page = prevPage;
                            ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                            finishLoading();
                        } else if (code == -2) {
                            page = prevPage;
                            ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                            finishLoading();
                        } else {
                            // A success code with a null result is handled as a failure, and the
                            // page is rolled back so a retry asks for the same page.
                            if (result == null) {
                                page = prevPage;
                                ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                                finishLoading();
                                return;
                            }
                            result.getData();
                            listView.setPullLoadEnable(result.isHasNext());
                            // A refresh clears the adapter before adding, so the list then holds
                            // only the new first page; a load-more adds after the existing rows.
                            if (reset) {
                                adapter.clear();
                            }
                            adapter.addAll(result.getData());
                            finishLoading();
                        }

                    }
                }, showProgress, "正在加载数据...");
    }

    /**
     * Called on every branch, so both pull indicators stop and the progress started through
     * requestData is dismissed. The time label uses MM-dd HH:mm.
     */
    protected void finishLoading() {
        super.dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        isFirstLoad = false;
    }

    @Override
    protected void loadData() {
        // Reuses the built-in single-TextView row but sets its text itself, so the item's toString
        // is never shown. The text is fah and famc separated by two spaces, with hdsjShow on a
        // second line.
        listView.setAdapter(adapter = new ArrayAdapter<FadjDetail>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getFah() + "  " + getItem(position).getFamc() + "\n" + getItem(position).getHdsjShow());
                return view;
            }
        });
        listView.setXListViewListener(this);
        // Load-more starts disabled, and the first successful response turns it on only when
        // isHasNext is true.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.search_fa_layout);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // With no network, only the refresh indicator is stopped, and the page counter is left
        // unchanged.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadData(false, true);
        } else {
            ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Same for load-more, so the next attempt still requests the following page.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadData(false, false);
        } else {
            ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up through the list, so the position accounts for any header rows the
        // list adds.
        FadjDetail vo = (FadjDetail) parent.getItemAtPosition(position);
        // The launching intent is reused as the result and carries the chosen row under "data";
        // finish then returns it to the caller.
        setResult(RESULT_OK, getIntent().putExtra("data", vo));
        finish();
    }
}
