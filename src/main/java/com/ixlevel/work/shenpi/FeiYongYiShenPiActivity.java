package com.ixlevel.work.shenpi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenpi.adapter.ShenPiFeiYongAdapter;
import com.ixlevel.work.shenpi.domain.ShenPiFeiYongListVo;
import com.ixlevel.work.shenpi.domain.ShenPiFeiYongServerDataVo;
import com.ixlevel.work.shenpi.parser.ShenPiFeiYongParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class FeiYongYiShenPiActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private ShenPiFeiYongAdapter adapter;
    private boolean loading = false;
    private int page = 0;

    @Override
    protected void setupDefaults() {
        this.loadData(true, true);
    }

    private void loadData(final boolean refresh, final boolean init) {
        final int previousPage = this.page;
        if (refresh) {
            this.loading = true;
            this.page = 0;
        }
        ++this.page;
        RequestParams params = new RequestParams();
        // 请求方法名称
        params.put("action", "GetMyApprovedApplications");
        // 用户名
        params.put("login", BaseApplication.getInstance()
                .getCurrentUsername());
        // 返回记录数
        params.put("size", 10);
        // 页数
        params.put("page", this.page);
        RequestVo requestVo = new RequestVo(getString(R.string.shenqing_feiyong), params, new ShenPiFeiYongParser());
        this.requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object object, int type) {
                handleResult((ShenPiFeiYongServerDataVo) object, type);
            }

            public void handleResult(ShenPiFeiYongServerDataVo object, int type) {
                switch (type) {
                    case 1:
                    case -3: { // -3 时同样按返回结果处理
                        if (object != null) {
                            listView.setPullLoadEnable(object.isHasNext());
                            List<ShenPiFeiYongListVo> list = object.getData();
                            if (adapter == null) {
                                adapter = new ShenPiFeiYongAdapter(context, list, true);
                                listView.setAdapter(adapter);
                            } else if (refresh) {
                                adapter.setData(list);
                            } else {
                                adapter.appendData(list);
                            }
                        }
                        finishListLoading();
                        break;
                    }
                    case -2: {
                        page = previousPage;
                        ToastUtils.showToast(BaseApplication.getInstance(), "获取数据失败！");
                        finishListLoading();
                        break;
                    }
                    case -4: {
                        page = previousPage;
                        ToastUtils.showToast(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        finishListLoading();
                        break;
                    }
                    default: {
                        finishListLoading();
                        break;
                    }
                }
            }
        }, init, "正在加载数据...");
    }

    protected void finishListLoading() {
        this.dismissProgress();
        this.loading = false;
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
    }

    @Override
    protected void loadData() {
        this.listView.setOnItemClickListener(this);
        this.listView.setXListViewListener(this);
    }

    @Override
    protected void bindListeners() {
        this.listView = (XListView) this.findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.yi_shen_pi_layout);
    }

    @Override
    public void onClick(final View view) {
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        ShenPiFeiYongListVo data = (ShenPiFeiYongListVo)parent.getItemAtPosition(position);
        Intent intent = new Intent(this.context, ShenPiFeiyongShowActivity.class);
        intent.putExtra("data", data);
        this.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        if (this.loading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            this.loadData(true, false);
        } else {
            ToastUtils.showToast(this.getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            this.listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            this.loadData(false, false);
        } else {
            ToastUtils.showToast(this.getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            this.listView.stopLoadMore();
        }
    }
}
