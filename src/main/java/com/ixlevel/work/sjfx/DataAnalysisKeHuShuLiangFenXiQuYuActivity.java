/*
 * Shows one region's customer figures on the same layout as the customer-count screen, hiding the
 * overall section and showing the region section. start puts the region bean into the intent under
 * the key data, and setupDefaults reads it back under that same key, so the two must match. The
 * bean supplies the total, the count and list of its sub-entries, and the region name used in the
 * title.
 */
package com.ixlevel.work.sjfx;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.RingTextView;
import com.ixlevel.work.sjfx.adapter.KeHuShuLiangFenXiAdapter;
import com.ixlevel.work.sjfx.domain.KeHuShuLiangFenXiVo;

/**
 * 客户数量区域数据分析
 */
public class DataAnalysisKeHuShuLiangFenXiQuYuActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private JTitleBar titleBar;
    private TextView titleText;
    private RingTextView ringTextView;
    private LinearLayout allLayout;
    private TextView qyCountText;
    private TextView bkCountText;
    private LinearLayout qyLayout;
    private TextView qyBkCountText;
    private LinearLayout qyFxLayout;
    private TextView listTitle;
    private ExpandListView listView;

    // 数据类
    private KeHuShuLiangFenXiVo.ZddfbBean regionBean;

    /**
     * Finds the views and switches the shared layout from the overall section to the region
     * section; titleText uses the base library's resource ids.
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
        qyFxLayout = (LinearLayout) findViewById(R.id.ll_qy_fx);
        allLayout.setVisibility(View.GONE);
        qyLayout.setVisibility(View.VISIBLE);
        listView = (ExpandListView) findViewById(R.id.expandListView);
    }

    /**
     * 启动页面
     *
     * @param from 界面
     */
    public static void start(Context from, KeHuShuLiangFenXiVo.ZddfbBean data) {
        Intent intent = new Intent(from, DataAnalysisKeHuShuLiangFenXiQuYuActivity.class);
        intent.putExtra("data", data);
        from.startActivity(intent);
    }

    @Override
    protected void setupDefaults() {
        Intent intent = getIntent();
        regionBean = (KeHuShuLiangFenXiVo.ZddfbBean) intent.getSerializableExtra("data");
        // A missing extra shows a toast and closes the screen. Returning here keeps
        // showRegion from running with a null bean.
        if (regionBean == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        showRegion();
    }

    /**
     * Needs regionBean to be set, and it is called only after the null check in setupDefaults. The
     * sub-entry count is the size of getBkscfb, or 0 when it is null, and that same list feeds the
     * adapter with arrows enabled. The title is the region name from getQyscmc followed by a fixed
     * suffix.
     */
    private void showRegion() {
        ringTextView.setName("总数量");
        ringTextView.setText(regionBean.getQyzddsl());
        qyBkCountText.setText(regionBean.getBkscfb() == null ? "0" : regionBean.getBkscfb().size() + "");
        titleText.setText(regionBean.getQyscmc() + "客户数量分析");
        listTitle.setText("各板块客户数量分析");
        KeHuShuLiangFenXiAdapter adapter = new KeHuShuLiangFenXiAdapter(context, regionBean.getBkscfb());
        adapter.setShowArrow(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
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
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


    }
}
