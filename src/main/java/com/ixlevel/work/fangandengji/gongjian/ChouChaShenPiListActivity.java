package com.ixlevel.work.fangandengji.gongjian;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.fangandengji.adapter.GenZongJiLuAdapter;
import com.ixlevel.work.fangandengji.domain.GenZongJiLuVo;
import com.ixlevel.work.khda.api.KhdaApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ChouChaShenPiListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * 默认类型
     */
    private final int defaultType = 100;

    private JTitleBar titleBar;

    private XListView listView;

    private GenZongJiLuAdapter adapter;

    private RelativeLayout approvedLayout;

    private TextView pendingText;

    private final int pageSize = 10;

    private int pageIndex = 0;

    private boolean loading = false;

    private WorkUnreadCinfigUtils unreadUtils;

    private EditText searchEdit;

    private Button searchButton;

    private View headerView;

    private int type = defaultType;

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, ChouChaShenPiListActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    public static void startClearTop(Context context, int type) {
        Intent starter = new Intent(context, ChouChaShenPiListActivity.class);
        starter.putExtra("type", type);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void setupDefaults() {
        type = getIntent().getIntExtra("type", defaultType);
        addApprovedHeader();
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
        adapter = new GenZongJiLuAdapter(getHostContext(), null);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        loadByType(true, true);
        unreadUtils = WorkUnreadCinfigUtils.getInstance(getApplicationContext());
        clearUnreadCounts();
    }

    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.search_btn_view_layout, null);
        searchEdit = headerView.findViewById(R.id.query);
        searchButton = headerView.findViewById(R.id.btn_find);
        searchEdit.setHint("请输入方案号");
        searchButton.setOnClickListener(this::onSearchClick);
        return  headerView;
    }

    private void onSearchClick(View v) {
        loadByType(true, true);
    }

    private void clearUnreadCounts() {
        synchronized (WorkUnreadCinfigUtils.class) {
            if (type == 100) {
                int unreadCount = unreadUtils.getCount("ddhxgzjlbsubApplication");
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", unreadCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_he_xiao_all", unreadCount);
                unreadUtils.decrementBy("ddhxgzjlbsubApplication", unreadCount);
            }else if (type == 101) {
                int unreadCount = unreadUtils.getCount("whzdgzjlbsubApplication");
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", unreadCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_he_xiao_all", unreadCount);
                unreadUtils.decrementBy("whzdgzjlbsubApplication", unreadCount);
            }else if (type == 102) {
                int unreadCount = unreadUtils.getCount("qhc_gzjlbsubApplication");
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", unreadCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_he_xiao_all", unreadCount);
                unreadUtils.decrementBy("qhc_gzjlbsubApplication", unreadCount);
            }else if (type == 103) {
                int unreadCount = unreadUtils.getCount("dtfagzjlbsubApplication");
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", unreadCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_he_xiao_all", unreadCount);
                unreadUtils.decrementBy("dtfagzjlbsubApplication", unreadCount);
            }else if (type == 104) {
                int unreadCount = unreadUtils.getCount("qh25_gzjlbsubApplication");
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", unreadCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_he_xiao_all", unreadCount);
                unreadUtils.decrementBy("qh25_gzjlbsubApplication", unreadCount);
            }else if (type == 105) {
                int unreadCount = unreadUtils.getCount("cy_gzjlbsubApplication");
                unreadUtils.decrementBy("push_unread_count_dudao_hexiao", unreadCount);
                unreadUtils.decrementBy("push_unread_count_du_dao_he_xiao_all", unreadCount);
                unreadUtils.decrementBy("cy_gzjlbsubApplication", unreadCount);
            }
        }
    }

    private void onTitleBarBack(View view) {
        closeActivity();
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(this::onTitleBarBack);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        listView = findViewById(R.id.listview);
        titleBar.setTitle("抽查审批");
    }

    /**
     * 添加审批列表头部
     */
    private void addApprovedHeader() {
        View headView = getLayoutInflater().inflate(
                R.layout.shenpi_head_layout, null);
        approvedLayout = headView.findViewById(R.id.rl_yishenpi);
        pendingText = headView.findViewById(R.id.tv_weishenpi);
        approvedLayout.setOnClickListener(this);
        pendingText.setText("需要我审批的");
        listView.addHeaderView(headView);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dudao_yishenpi_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_yishenpi:
                openApprovedList();
                break;
        }
    }

    private void openApprovedList() {
        ChouChaYiShenPiActivity.start(getHostContext(), type);
    }

    private void loadData(boolean reset, boolean showProgress, String url) {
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
        KhdaApi.fetchFollowUpApproved(url,
                BaseApplication.getInstance().getCurrentUsername(), spBianHao,
                pageIndex, pageSize, new BaseResponseCallBack<GenZongJiLuVo>() {

                    @Override
                    public void onSuccess(BaseResponse<GenZongJiLuVo> response) {
                        if (isFinishing()) {
                            return;
                        }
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
                            ToastUtils.show(BaseApplication.getInstance(),
                                    "获取数据失败" + response.getMsg());
                        }
                        bindViewCallback();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败" + i);
                        pageIndex = lastPage;
                        bindViewCallback();
                    }
                });
    }

    private void loadByType(boolean reset, boolean showProgress) {
        if (type == 100) {
            loadData(reset, showProgress, "/Platform/clfa/mobile/DdgzMobileGjfa.ashx");
        } else if (type == 101) {
            loadData(reset, showProgress, "/Platform/weihu/mobile/WH_Mobile_Interface.ashx");
        } else if (type == 102) {
            loadData(reset, showProgress, "/Platform/qhc/mobile/QHC_Mobile_Interface.ashx");
        } else if (type == 103) {
            loadData(reset, showProgress, "/Platform/dtfa/mobile/DT_Mobile_Interface.ashx");
        }else if (type == 104) {
            loadData(reset, showProgress, "/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx");
        } else if (type == 105) {
            loadData(reset, showProgress, "/Platform/cyfa/mobile/CyfaDdgzMobile.ashx");
        }
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            ToastUtils.showResource(getHostContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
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
            ToastUtils.showResource(getHostContext().getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object object = parent.getItemAtPosition(position);
        if (null == object) {
            return;
        }
        GenZongJiLuVo.DataBean dataBean = (GenZongJiLuVo.DataBean) object;
        ChouChaDetailActivity.startApproval(this, dataBean, 100, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        if (100 == requestCode) {
            loadByType(true, true);
        }
    }
}
