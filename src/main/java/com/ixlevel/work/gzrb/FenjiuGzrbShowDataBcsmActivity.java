/*
 * Shows the supplementary text of a report and its attached images. setupDefaults reads the
 * FenjiuGzrbVo from the data extra and writes report.summary into the text view. It then maps each
 * summaryAttach entry onto an ImageVo for an ImageGridAdapter, so it needs the views looked up in
 * bindListeners. The layout and grid ids come from the app's own R class, while the text view id
 * comes from the imported library R.
 */
package com.ixlevel.work.gzrb;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.gzrb.domain.FenjiuGzrbVo;

import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.R;

/**
 * 补充说明界面显示
 */
public class FenjiuGzrbShowDataBcsmActivity extends BaseActivity {
    private TextView summaryView;
    private ExpandGridView imageGrid;

    private FenjiuGzrbVo data;

    @Override
    protected void setupDefaults() {
        data = (FenjiuGzrbVo) getIntent().getSerializableExtra("data");
        // Unlike the statistics screen, a missing object or report leaves this screen open and
        // empty after the toast.
        if (data == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        } else {
            FenjiuGzrbVo.Report report = data.getReport();
            if (report == null) {
                ToastUtils.show(getApplicationContext(), "对象未找到！");
                return;
            } else {
                // Concatenating with an empty string always yields text; a null summary therefore
                // shows as the word null.
                summaryView.setText(report.summary + "");
                List<FenjiuGzrbVo.Attach> summaryAttach = report.summaryAttach;
                List<ImageVo> itemImageVos = new ArrayList<ImageVo>();
                // With no attachments an adapter over an empty list is still set, so the grid
                // shows nothing rather than staying without an adapter.
                if (summaryAttach != null) {
                    for (FenjiuGzrbVo.Attach attach : summaryAttach) {
                        ImageVo imageVo = new ImageVo();
                        // Each attachment's url, thumb and id go into the image path, setSlt and
                        // setPid of one ImageVo, keeping attachment order.
                        imageVo.setImgPath(attach.url);
                        imageVo.setSlt(attach.thumb);
                        imageVo.setPid(attach.id);
                        itemImageVos.add(imageVo);
                    }
                }
                ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context, itemImageVos);
                imageGrid.setAdapter(imageGridAdapter);
            }
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindListeners() {
        summaryView = (TextView) findViewById(R.id.tv_content);
        imageGrid = (ExpandGridView) findViewById(com.ixlevel.fenjiugongjian.R.id.egv_jh_img);
    }

    @Override
    protected void initViews() {
        setContentView(com.ixlevel.fenjiugongjian.R.layout.fenjiu_gzrb_show_data_bcsm_layout);
    }

    @Override
    public void onClick(View v) {

    }
}
