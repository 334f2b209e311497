/*
 * Shows customer counts. On start it requests the count for the current username, then fills the
 * ring with the total, shows the number of regions and the summed size of their sub-lists, and
 * lists each region. Tapping a region opens DataAnalysisKeHuShuLiangFenXiQuYuActivity with that
 * region's bean. setupViews runs from bindListeners and setupDefaults writes to those views, so
 * the lookups must come first.
 */
package com.ixlevel.work.sjfx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.RingTextView;
import com.ixlevel.work.sjfx.adapter.KeHuShuLiangFenXiAdapter;
import com.ixlevel.work.sjfx.api.CustomerCountRequest;
import com.ixlevel.work.sjfx.domain.KeHuShuLiangFenXiVo;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 客户数量分析
 */
public class DataAnalysisKeHuShuLiangFenXiActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {
    private JTitleBar titleBar;
    private TextView titleText;
    private RingTextView ringTextView;
    private LinearLayout allLayout;
    private TextView qyCountText;
    private TextView bkCountText;
    private LinearLayout qyLayout;
    private TextView qyBkCountText;
    private TextView listTitle;
    private ExpandListView listView;

    /**
     * Also sets the fixed titles and the ring colours. The ring shows 总数量 until showData replaces
     * it with the total.
     */
    private void setupViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
        ringTextView = (RingTextView) findViewById(R.id.ring_text_view);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        qyCountText = (TextView) findViewById(R.id.tv_qysl);
        bkCountText = (TextView) findViewById(R.id.tv_bksl);
        qyLayout = (LinearLayout) findViewById(R.id.ll_qy);
        qyBkCountText = (TextView) findViewById(R.id.tv_qybksl);
        listTitle = (TextView) findViewById(R.id.tv_list_title);
        listView = (ExpandListView) findViewById(R.id.expandListView);
        titleText.setText("客户数量分析");
        ringTextView.setText("总数量");
        listTitle.setText("各区域客户数量分析");
        ringTextView.setRingColor(Color.parseColor("#00cc75"),
                Color.parseColor("#b6f566"));
    }

    /**
     * 启动页面
     *
     * @param from 界面
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, DataAnalysisKeHuShuLiangFenXiActivity.class);
        from.startActivity(intent);
    }

    /**
     * Opens a progress dialog before the request and closes it in both callbacks. A response whose
     * isSuccess is false shows its message instead of data.
     */
    @Override
    protected void setupDefaults() {
        showProgress("正在加载数据...");
        CustomerCountRequest.loadCustomerCount(BaseApplication.getInstance().getCurrentUsername(),
                new BaseResponseCallBack<KeHuShuLiangFenXiVo>() {
                    @Override
                    public void onSuccess(BaseResponse<KeHuShuLiangFenXiVo> resp) {
                        if (resp.isSuccess()) {
                            showData(resp.getData());
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + resp.getMsg());
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + msg);
                        dismissProgress();
                    }
                });
    }

    /**
     * A null payload returns early and leaves the texts from setupViews in place. The region count
     * is the size of getZddfb, or 0 when it is null, and the adapter receives that same list.
     */
    private void showData(KeHuShuLiangFenXiVo data) {
        if (data == null) {
            return;
        }
        ringTextView.setText(data.getZddzs());
        List<KeHuShuLiangFenXiVo.ZddfbBean> list = data.getZddfb();
        qyCountText.setText(list == null ? "0" : list.size() + "");
        String bkCount = countBoards(list);
        bkCountText.setText(bkCount);
        KeHuShuLiangFenXiAdapter adapter = new KeHuShuLiangFenXiAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Sums the sizes of each region's getBkscfb list and skips null ones: regions with 3, null and
     * 2 entries give "5". A null or empty region list gives "0".
     */
    private String countBoards(List<KeHuShuLiangFenXiVo.ZddfbBean> list) {
        if (list == null || list.isEmpty()) {
            return "0";
        }
        int num = 0;
        for (KeHuShuLiangFenXiVo.ZddfbBean bean : list) {
            List<KeHuShuLiangFenXiVo.ZddfbBean> l = bean.getBkscfb();
            if (l == null) {
                continue;
            }
            num += l.size();
        }
        return String.valueOf(num);
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    protected void bindListeners() {
        setupViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.sjfx_jin_ke_hu_shu_liang_activity);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The item comes from the adapter built on the region list and is handed to the region screen
     * as an intent extra.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        KeHuShuLiangFenXiVo.ZddfbBean bean = (KeHuShuLiangFenXiVo.ZddfbBean) adapterView.getItemAtPosition(i);
        DataAnalysisKeHuShuLiangFenXiQuYuActivity.start(getHostContext(), bean);
    }
}
