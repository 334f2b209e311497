/*
 * Shows the stacking-display (堆头) details of one visit record, which arrives as the serializable
 * "data" extra. setupDefaults fills the dealer, time and type texts and three photo grids from the
 * record's dtData. The scene photos come from the record itself rather than from dtData. loadData
 * makes the title bar's left button close the screen.
 */
package com.ixlevel.work.khbf;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khbf.domain.FenjiuBfjlShowItemVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.List;

public class DuiTouDetailActivity extends BaseActivity {

    private TextView jxsText, timeText, typeText;
    private ExpandGridView imgGrid, xyImgGrid, mtImgGrid;
    private JTitleBar titleBar;

    private FenjiuBfjlShowItemVo item;

    private void bindViewCallback() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        timeText = (TextView) findViewById(R.id.tv_time);
        typeText = (TextView) findViewById(R.id.tv_type);
        imgGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
        jxsText = (TextView) findViewById(R.id.tv_display_jxs);
        xyImgGrid = (ExpandGridView) findViewById(R.id.imgxy_list_GV);
        mtImgGrid = (ExpandGridView) findViewById(R.id.mt_img_list_GV);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setupDefaults() {
        // With no record, the screen shows a toast and finishes before any view is touched.
        item = (FenjiuBfjlShowItemVo) getIntent().getSerializableExtra("data");
        if (item == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            finish();
            return;
        }
        // Unlike the time and type, the dealer name is shown as given, with no "未知" fallback.
        FenJiuKhdaVo.DisplayData dtData = item.getDtData();
        jxsText.setText("承办经销商：" + dtData.getAgentName());
        timeText.setText("堆头时间：" + textOrUnknown(dtData.getClsjShow()));
        typeText.setText("堆头类型：" + textOrUnknown(dtData.getCllxName()));
        List<ImageVo> images = dtData.getClzp();
        imgGrid.setAdapter(new ImageGridAdapter(context, images));
        List<ImageVo> xyImgs = item.getDtxyzp();
        xyImgGrid.setAdapter(new ImageGridAdapter(context, xyImgs));
        List<ImageVo> mtzp = dtData.getMtzp();
        mtImgGrid.setAdapter(new ImageGridAdapter(context, mtzp));
    }

    /**
     * Returns "未知" for null or empty text, so labels never end in a blank.
     */
    private String textOrUnknown(String content) {
        if (TextUtils.isEmpty(content)) {
            return "未知";
        } else {
            return content;
        }
    }

    @Override
    protected void loadData() {
        // The lambda forwards the left title-bar click to onBackClick, which closes the screen.
        titleBar.setLeftClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        closeActivity();
    }

    @Override
    protected void bindListeners() {
        bindViewCallback();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_duitou_detail_layout);
    }
}
