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
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.GenZongJiLuAdapter;
import com.ixlevel.work.fangandengji.domain.GenZongJiLuVo;
import com.ixlevel.work.khda.api.KhdaApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ChouChaYiShenPiActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private EditText searchEdit;

    private Button searchButton;

    private View headerView;

    private XListView listView;

    private GenZongJiLuAdapter adapter;

    private final int pageSize = 10;

    private int pageIndex = 0;

    private boolean loading = false;

    private int type = 100;


    public static void start(Context context, int type) {
        Intent starter = new Intent(context, ChouChaYiShenPiActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void setupDefaults() {
        type = getIntent().getIntExtra("type", 100);
        adapter = new GenZongJiLuAdapter(getHostContext(), null);
        headerView = createHeaderView();

        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);

        loadByType(true, true);

    }

    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.search_btn_view_layout, null);
        searchEdit = headerView.findViewById(R.id.query);
        searchButton = headerView.findViewById(R.id.btn_find);
        searchEdit.setHint("请输入方案号");
        searchButton.setOnClickListener(this::onSearchClick);
        return headerView;
    }

    private void onSearchClick(View v) {
        loadByType(true, true);
    }


    private void loadData(String url, boolean reset, boolean showProgress) {
        final int lastPage = pageIndex;
        if (reset) {
            pageIndex = 0;
            loading = true;
        }
        pageIndex++;
        if (showProgress) {
            showProgress("正在加载数据...");
        }
        String spBianHao = searchEdit.getText().toString().trim();
        KhdaApi.fetchFollowUpApprovedList(url, BaseApplication.getInstance().getCurrentUsername(),
                spBianHao,
                pageIndex, pageSize, new BaseResponseCallBack<GenZongJiLuVo>() {

                    @Override
                    public void onSuccess(BaseResponse<GenZongJiLuVo> response) {
                        if (response.isSuccess()) {
                            GenZongJiLuVo data = response.getData();
                            listView.setPullLoadEnable(data.isHasNext());
                            if (reset) {
                                adapter.setItems(data.getData());
                            } else {
                                adapter.addItems(data.getData());
                            }
                        } else {
                            pageIndex = lastPage;
                            ToastUtils.show(BaseApplication.getInstance(), "获取数据失败" + response.getMsg());
                        }
                        bindViewCallback();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败" + i);
                        pageIndex = lastPage;
                        bindViewCallback();
                    }
                });
    }

    private void loadByType(boolean reset, boolean showProgress) {
        if (type == 100) {
            loadData("/Platform/clfa/mobile/DdgzMobileGjfa.ashx", reset, showProgress);
        } else if (type == 101) {
            loadData("/Platform/weihu/mobile/WH_Mobile_Interface.ashx", reset, showProgress);
        } else if (type == 102) {
            loadData("/Platform/qhc/mobile/QHC_Mobile_Interface.ashx", reset, showProgress);
        } else if (type == 103) {
            loadData("/Platform/dtfa/mobile/DT_Mobile_Interface.ashx", reset, showProgress);
        } else if (type == 104) {
            loadData("/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx", reset, showProgress);

        } else if (type == 105) {
            loadData("/Platform/cyfa/mobile/CyfaDdgzMobile.ashx", reset, showProgress);
        }
    }


    @Override
    protected void loadData() {
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    private void findViews() {

        listView = findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.yi_shen_pi_layout);
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            ToastUtils.showResource(getHostContext(), com.hyphenate.easeui.R.string.network_unavailable);
            bindViewCallback();
            return;
        }
        if (loading) {
            return;
        }
        loadByType(true, true);
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            ToastUtils.showResource(getHostContext().getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            listView.stopLoadMore();
            return;
        }
        loadByType(false, false);
    }

    /**
     * 回调事件的统一处理
     */
    protected void bindViewCallback() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (null == object) {
            return;

        }
        GenZongJiLuVo.DataBean dataBean = (GenZongJiLuVo.DataBean) object;
        ChouChaDetailActivity.startApplication(getHostContext(), dataBean, type);
    }
}
