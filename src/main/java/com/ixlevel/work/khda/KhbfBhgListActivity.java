/*
 * Shows customers whose visits were flagged (KhbfBhgBean) and opens a customer's details on tap. A
 * successful response passed in the intent is shown directly; otherwise, and on pull-to-refresh,
 * the list is fetched through KhdaApi, and a successful fetch is also stored in
 * ConversationListFragment.visitResponse. A static instance field exposes the activity while it is
 * alive and not finishing.
 */
package com.ixlevel.work.khda;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ui.ConversationListFragment;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khda.adapter.KhbfAlarmAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhbfBhgBean;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class KhbfBhgListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private JTitleBar titleBar;
    private XListView listView;
    private BaseResponse<List<KhbfBhgBean>> response;
    private KhbfAlarmAdapter adapter;
    private boolean loading;

    /**
     * A null response is not put in the intent, so setupDefaults fetches the list itself.
     */
    public static void start(Context context, BaseResponse<List<KhbfBhgBean>> response) {
        Intent starter = new Intent(context, KhbfBhgListActivity.class);
        if (response != null) {
            starter.putExtra("data", response);
        }
        context.startActivity(starter);
    }

    /**
     * Set in initViews and cleared in onDestroy.
     */
    private static KhbfBhgListActivity instance;

    /**
     * Returns null both when no instance exists and when it is finishing.
     */
    public static KhbfBhgListActivity getInstance() {
        if (instance == null) {
            return null;
        } else if (!instance.isFinishing()) {
            return instance;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void setupDefaults() {
        // A missing or unsuccessful response triggers a fetch instead of showing the passed data.
        response = (BaseResponse<List<KhbfBhgBean>>) getIntent().getSerializableExtra("data");
        // Starts empty; rows arrive through setItems.
        adapter = new KhbfAlarmAdapter(this, null);
        listView.setAdapter(adapter);
        if (response == null || !response.isSuccess()) {
            fetchBhgList();
            return;
        }
        if (response.isSuccess()) {
            List<KhbfBhgBean> data = response.getData();
            adapter.setItems(data);
        }
    }

    /**
     * Shows progress, then fetches for the current user; success fills the adapter and stores the
     * response, a failed response or call shows a toast, and every path ends in bindEventListener.
     */
    private void fetchBhgList() {
        showProgress("正在加载数据...");
        // 访问不合格的客户列表
        KhdaApi.fetchUnqualifiedList(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<KhbfBhgBean>>() {

            @Override
            public void onSuccess(BaseResponse<List<KhbfBhgBean>> response) {
                if (response.isSuccess()) {
                    ConversationListFragment.visitResponse = response;
                    List<KhbfBhgBean> data = response.getData();
                    adapter.setItems(data);
                } else {
                    ToastUtils.show(getHostContext(), "获取数据失败！" + response.getMsg());
                }
                bindEventListener();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                bindEventListener();
                ToastUtils.show(getHostContext(), "获取客户拜访不合格数据失败！" + errCode);
            }
        });
    }

    /**
     * 加载完成后更新界面
     */
    public void bindEventListener() {
        // Hides progress, stops the list indicators, stamps the refresh time and clears loading.
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.formatDate("MM-dd HH:mm"));
        loading = false;
    }

    @Override
    protected void loadData() {
        titleBar.setTitle("拜访异常的客户列表");
        titleBar.setLeftClickListener(this::onBackClick);

        // 列表
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    private void onBackClick(View view) {
        closeActivity();
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        listView = findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.mlist_view_layout);
        instance = this;
    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        // 访问不合格的客户列表
        fetchBhgList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen receives a FenJiuKhdaVo holding only the khdaid, with no hasKhbf
        // extra.
        KhbfBhgBean bean = (KhbfBhgBean) parent.getItemAtPosition(position);

        FenJiuKhdaVo vo = new FenJiuKhdaVo();
        vo.setKhdaid(bean.getKhdaid());
        Intent intent = new Intent(this, KhDaShowActivity.class);
        intent.putExtra("data", vo);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The adapter is redrawn for every result, but the list is reloaded only for request code
        // 100 with RESULT_OK.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();

        if (resultCode == RESULT_OK) {// 操作成功，刷新列表
            if (100 == requestCode) {
                onRefresh();
            }
        }
    }
}
