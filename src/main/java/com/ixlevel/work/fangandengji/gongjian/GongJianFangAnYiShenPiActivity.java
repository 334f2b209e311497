/*
 * Shows a paged, searchable list of plans the current user has already handled, with one list for
 * each plan type from 100 to 105 passed in the launching Intent. The type picks the title and
 * which of six loaders runs. Every loader follows the same steps: adjust pageNo, read the trimmed
 * query from the search header, request ten rows for the current username, then replace or append
 * the adapter's rows and finish through bindViewCallback. The first load and a search restart at
 * page 1 with the progress dialog, pull-to-refresh does the same without it, and load-more asks
 * for the next page. Tapping a row opens its detail screen.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.adapter.GongJianFangAnShenPiAdapter;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnShenPiVo;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class GongJianFangAnYiShenPiActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private JTitleBar titleBar;
    private XListView listView;
    private EditText queryEdit;
    private Button searchButton;
    private View headerView;
    private GongJianFangAnShenPiAdapter adapter;

    /**
     * Selects the title and the endpoint. 100 is also the fallback when the Intent has no "type"
     * extra. A value outside 100 to 105 leaves the title empty and makes loadPage send no request.
     */
    private int planType = 100;
    /**
     * Last page requested. Each load increments it before the call and restores its earlier value
     * on failure, so it ends up at the last page that actually arrived.
     */
    private int pageNo = 0;

    /**
     * Cleared by bindViewCallback after the first response of any kind, success or failure.
     */
    boolean firstLoad = true;

    /**
     * The int goes in under the "type" key that setupDefaults reads back, so the two must agree.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, GongJianFangAnYiShenPiActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Only the title bar and list are looked up here. The search field and button are in the
     * header and are found in createHeaderView. setupDefaults and loadData both use these fields,
     * so this must have run before either of them.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        listView = findViewById(R.id.listview);
    }

    @Override
    protected void setupDefaults() {
        planType = getIntent().getIntExtra("type", 100);
        setupTitle();

        // The adapter starts with no rows; the load at the end of this method fills the first
        // page. Its display type comes from the same plan type, so the rows match the list being
        // fetched.
        adapter = new GongJianFangAnShenPiAdapter(getHostContext(), null);
        adapter.setDisplayType(planType);
        // The header is built before loadPage because every loader reads queryEdit. It is added
        // before setAdapter, which older ListView versions require for header views.
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // First load: shows the progress dialog and resets paging, so the request asks for page 1
        // with an empty query.
        loadPage(true, true);
    }

    private void setupTitle() {
        String title = "";
        // Each of the six known types has its own title; the default branch leaves the title empty
        // instead of failing.
        switch (planType) {
            case 100:
                title = "已审核共建终端方案";
                break;
            case 101:
                title = "已审核维护终端方案";
                break;
            case 102:
                title = "已核批青花陈列方案";
                break;
            case 103:
                title = "已审核堆头方案";
                break;
            case 104:
                title = "已核批青花25陈列方案";
                break;
            case 105:
                title = "已核批餐饮方案";
                break;
            default:
                break;
        }
        titleBar.setTitle(title);
    }

    private View createHeaderView() {
        // Inflated without a parent; the list attaches it through addHeaderView.
        View header = getLayoutInflater().inflate(R.layout.search_btn_view_layout, null);
        queryEdit =  header.findViewById(R.id.query);
        searchButton =  header.findViewById(R.id.btn_find);
        queryEdit.setHint("请输入方案号");
        searchButton.setOnClickListener(this::onSearchClick);
        return header;
    }

    /**
     * A search always starts over: page 1 with the current query, replacing the rows, with the
     * progress dialog shown.
     */
    private void onSearchClick(View view) {
        loadPage(true, true);
    }

    /**
     * Loads one page for type 100; the other five loaders repeat these steps against their own
     * endpoints. pageNo is saved first so that both failure paths can put it back. With reset, a
     * previous value of 3 becomes 0 and then 1; without reset, 2 becomes 3.
     */
    private void loadApprovedFinal(boolean showLoading, boolean reset) {
        int previousPage = pageNo;
        if (reset) {
            pageNo = 0;
        }
        pageNo++;
        // The query is read again for every page, so load-more sends whatever text is in the box
        // at that moment, and an empty box sends an empty query.
        String q = queryEdit.getText().toString().trim();
        // Only the first load and a search pass true; the pull gestures already show the list's
        // own indicator.
        if (showLoading) {
            showProgress("正在加载数据...");
        }
        // The page number and page size 10 go to the API as strings, along with the username from
        // the application instance.
        KhdaApi.fetchGjfaHandledApprovals(BaseApplication.getInstance().getCurrentUsername(), q, String.valueOf(pageNo), String.valueOf(10), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
            @Override
            public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> response) {
                if (response.isSuccess()) {
                    BaseResponseListData<List<GongJianFangAnShenPiVo>> data = response.getData();
                    // Load-more stays enabled only while the server reports another page, so it
                    // switches off after the last page.
                    listView.setPullLoadEnable(data.isHasNext());
                    List<GongJianFangAnShenPiVo> result = data.getData();
                    // Reset replaces the rows so that an earlier search's results do not linger;
                    // otherwise the new page is appended below the existing rows.
                    if (reset) {
                        adapter.setItems(result);
                    } else {
                        adapter.addItems(result);
                    }
                } else {
                    // Restore the page held before this request, so that a retry asks for the same page.
                    pageNo = previousPage;
                    ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                }
                // Runs on every outcome, so neither the dialog nor a pull indicator stays on after
                // a response.
                bindViewCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                // Same restore as in the error branch. The toast shows only the numeric code, not
                // msg.
                pageNo = previousPage;
                ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + code);
                bindViewCallback();
            }
        });
    }

    /**
     * Same steps as loadApprovedFinal, against the endpoint for type 103; only the API call
     * differs.
     */
    private void loadDuoTouPlan(boolean showLoading, boolean reset) {
        int previousPage = pageNo;
        if (reset) {
            pageNo = 0;
        }
        pageNo++;
        String q = queryEdit.getText().toString().trim();
        if (showLoading) {
            showProgress("正在加载数据...");
        }
        KhdaApi.fetchDtfaHandledApprovals(BaseApplication.getInstance().getCurrentUsername(), q, String.valueOf(pageNo), String.valueOf(10), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
            @Override
            public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> response) {
                if (response.isSuccess()) {
                    BaseResponseListData<List<GongJianFangAnShenPiVo>> data = response.getData();
                    listView.setPullLoadEnable(data.isHasNext());
                    List<GongJianFangAnShenPiVo> result = data.getData();
                    if (reset) {
                        adapter.setItems(result);
                    } else {
                        adapter.addItems(result);
                    }
                } else {
                    pageNo = previousPage;
                    ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                }
                bindViewCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                pageNo = previousPage;
                ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + code);
                bindViewCallback();
            }
        });
    }

    /**
     * Same steps as loadApprovedFinal, against the endpoint for type 102.
     */
    private void loadQingHuaPlan(boolean showLoading, boolean reset) {
        int previousPage = pageNo;
        if (reset) {
            pageNo = 0;
        }
        pageNo++;
        String q = queryEdit.getText().toString().trim();
        if (showLoading) {
            showProgress("正在加载数据...");
        }
        KhdaApi.fetchQhfaHandledApprovals(BaseApplication.getInstance().getCurrentUsername(), q, String.valueOf(pageNo), String.valueOf(10), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
            @Override
            public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> response) {
                if (response.isSuccess()) {
                    BaseResponseListData<List<GongJianFangAnShenPiVo>> data = response.getData();
                    listView.setPullLoadEnable(data.isHasNext());
                    List<GongJianFangAnShenPiVo> result = data.getData();
                    if (reset) {
                        adapter.setItems(result);
                    } else {
                        adapter.addItems(result);
                    }
                } else {
                    pageNo = previousPage;
                    ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                }
                bindViewCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                pageNo = previousPage;
                ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + code);
                bindViewCallback();
            }
        });
    }

    /**
     * Same steps as loadApprovedFinal, against the endpoint for type 104.
     */
    private void loadQingHua25Plan(boolean showLoading, boolean reset) {
        int previousPage = pageNo;
        if (reset) {
            pageNo = 0;
        }
        pageNo++;
        String q = queryEdit.getText().toString().trim();
        if (showLoading) {
            showProgress("正在加载数据...");
        }
        KhdaApi.fetchQh25faHandledApprovals(BaseApplication.getInstance().getCurrentUsername(), q, String.valueOf(pageNo), String.valueOf(10), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
            @Override
            public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> response) {
                if (response.isSuccess()) {
                    BaseResponseListData<List<GongJianFangAnShenPiVo>> data = response.getData();
                    listView.setPullLoadEnable(data.isHasNext());
                    List<GongJianFangAnShenPiVo> result = data.getData();
                    if (reset) {
                        adapter.setItems(result);
                    } else {
                        adapter.addItems(result);
                    }
                } else {
                    pageNo = previousPage;
                    ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                }
                bindViewCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                pageNo = previousPage;
                ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + code);
                bindViewCallback();
            }
        });
    }

    /**
     * 餐饮方案
     */
    private void loadMealPlan(boolean showLoading, boolean reset) {
        int previousPage = pageNo;
        if (reset) {
            pageNo = 0;
        }
        pageNo++;
        String q = queryEdit.getText().toString().trim();
        if (showLoading) {
            showProgress("正在加载数据...");
        }
        // Endpoint for type 105. Paging, query and result handling are the same as in
        // loadApprovedFinal.
        KhdaApi.fetchCyfaHandledApprovals(BaseApplication.getInstance().getCurrentUsername(), q, String.valueOf(pageNo), String.valueOf(10), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
            @Override
            public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> response) {
                if (response.isSuccess()) {
                    BaseResponseListData<List<GongJianFangAnShenPiVo>> data = response.getData();
                    listView.setPullLoadEnable(data.isHasNext());
                    List<GongJianFangAnShenPiVo> result = data.getData();
                    if (reset) {
                        adapter.setItems(result);
                    } else {
                        adapter.addItems(result);
                    }
                } else {
                    pageNo = previousPage;
                    ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                }
                bindViewCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                pageNo = previousPage;
                ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + code);
                bindViewCallback();
            }
        });
    }

    /**
     * 获取终端维护方案
     */
    private void loadMaintainPlan(boolean showLoading, boolean reset) {
        int previousPage = pageNo;
        if (reset) {
            pageNo = 0;
        }
        pageNo++;
        String q = queryEdit.getText().toString().trim();
        if (showLoading) {
            showProgress("正在加载数据...");
        }
        // Endpoint for type 101. Paging, query and result handling are the same as in
        // loadApprovedFinal.
        KhdaApi.fetchWhfaHandledApprovals(BaseApplication.getInstance().getCurrentUsername(), q, String.valueOf(pageNo), String.valueOf(10), new BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>>() {
            @Override
            public void onSuccess(BaseResponse<BaseResponseListData<List<GongJianFangAnShenPiVo>>> response) {
                if (response.isSuccess()) {
                    BaseResponseListData<List<GongJianFangAnShenPiVo>> data = response.getData();
                    listView.setPullLoadEnable(data.isHasNext());
                    List<GongJianFangAnShenPiVo> result = data.getData();
                    if (reset) {
                        adapter.setItems(result);
                    } else {
                        adapter.addItems(result);
                    }
                } else {
                    pageNo = previousPage;
                    ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + response.getMsg());
                }
                bindViewCallback();
            }

            @Override
            public void onFail(int code, String msg) {
                pageNo = previousPage;
                ToastUtils.showToast(getHostContext().getApplicationContext(), "获取数据失败！" + code);
                bindViewCallback();
            }
        });
    }

    /**
     * Passes both flags straight to the loader for planType. For any other type, nothing is
     * called, so no request is made, pageNo stays unchanged and bindViewCallback does not run.
     */
    private void loadPage(boolean showLoading, boolean reset) {
        // 按方案类型选择对应的接口
        if (planType == 100) {
            loadApprovedFinal(showLoading, reset);
        } else if (planType == 103) {
            loadDuoTouPlan(showLoading, reset);
        } else if (planType == 102) {
            loadQingHuaPlan(showLoading, reset);
        } else if (planType == 104) {
            loadQingHua25Plan(showLoading, reset);
        } else if (planType == 105) {
            loadMealPlan(showLoading, reset);
        } else if (planType == 101) {
            loadMaintainPlan(showLoading, reset);
        }
    }

    /**
     * Shared end of every load. It closes the dialog and stops both pull indicators, whichever one
     * was active, then stamps the current time on the list's refresh display.
     */
    protected void bindViewCallback() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
        firstLoad = false;
    }


    private void onBackClick(View view) {
        back(view);
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(this::onBackClick);
        // Load-more stays off until a successful response sets it from hasNext, so no next-page
        // request can go out before page 1 has arrived.
        listView.setPullLoadEnable(false);
        // This activity handles row taps as well as the pull-to-refresh and load-more gestures.
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dudao_yishenpi_layout);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves the position through the list's header rows. A tap on a
        // header can yield null, which the check below skips.
        GongJianFangAnShenPiVo planVo = (GongJianFangAnShenPiVo) parent.getItemAtPosition(position);
        if (planVo == null) {
            return;
        }

        // planType is passed on with the row so the detail screen gets the same type as this list.
        GongJianFangAnDetailActivity.startYiShenPi(this, planVo, planType);
    }

    @Override
    public void onRefresh() {
        // With no network, a toast is shown, the refresh indicator stops and no request is made.
        if (NetworkUtils.isNetworkAvailable(getHostContext())) {
            // A refresh reloads page 1 with the current query and no progress dialog.
            loadPage(false, true);
        } else {
            listView.stopRefresh();
            ToastUtils.showToastRes(getHostContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the rows and appends the next page. Offline, pageNo is left as it was
        // because no request is made.
        if (NetworkUtils.isNetworkAvailable(getHostContext())) {
            loadPage(false, false);
        } else {
            listView.stopLoadMore();
            ToastUtils.showToastRes(getHostContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
