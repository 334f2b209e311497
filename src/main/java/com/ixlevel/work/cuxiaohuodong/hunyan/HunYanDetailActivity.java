/*
 * Shows one saved banquet record read-only, fetching the full record again with HunYanApi.getOne
 * by the id of the record passed in the start intent. showDetail fills the date and remark views
 * and sorts the returned images into four grids by their img_type letter, A to D. These are the
 * letters AddHunYanActivity assigns to its exterior, entrance, kitchen and indoor groups. Grid
 * adapters are created only after the data arrives, so the grids stay empty when the record is
 * missing or the request fails.
 */
package com.ixlevel.work.cuxiaohuodong.hunyan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.cuxiaohuodong.hunyan.api.HunYanApi;
import com.ixlevel.work.cuxiaohuodong.hunyan.domain.HunYanVo;
import com.ixlevel.work.cuxiaohuodong.hunyan.domain.UpImgUrl;

import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class HunYanDetailActivity extends BaseActivity {

    private JTitleBar titleBar;
    private LinearLayout dateLayout;
    private TextView dateView;
    private ExpandGridView exteriorGrid, entranceGrid, kitchenGrid, indoorGrid;
    private TextView contactView;

    private HunYanVo hunYan;
    private List<ImageVo> exteriorImages = new ArrayList<>();
    private List<ImageVo> entranceImages = new ArrayList<>();
    private List<ImageVo> kitchenImages = new ArrayList<>();
    private List<ImageVo> indoorImages = new ArrayList<>();
    private ImageGridAdapter exteriorAdapter, entranceAdapter, kitchenAdapter, indoorAdapter;

    public static void start(Context context, HunYanVo hunYanVo) {
        Intent intent = new Intent(context, HunYanDetailActivity.class);
        intent.putExtra("data", hunYanVo);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.hun_yan_detail_layout);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateView = (TextView) findViewById(R.id.tv_date);
        exteriorGrid = (ExpandGridView) findViewById(R.id.img_wj_GV);
        entranceGrid = (ExpandGridView) findViewById(R.id.img_gm_GV);
        kitchenGrid = (ExpandGridView) findViewById(R.id.img_dt_GV);
        indoorGrid = (ExpandGridView) findViewById(R.id.img_sn_GV);
        contactView = (TextView) findViewById(R.id.tv_connect);
    }

    @Override
    protected void setupDefaults() {
        // The record arrives as a Serializable extra under the key data, as put by start; without
        // it a message is shown and nothing is loaded.
        hunYan = (HunYanVo) getIntent().getSerializableExtra("data");
        if (hunYan == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        }
        showProgress("正在加载数据...");
        // Only the id of the passed record is used; the rest comes from the fetched copy.
        HunYanApi.getOne(BaseApplication.getInstance().getCurrentUsername(), hunYan.getId(), new BaseResponseCallBack<HunYanVo>() {
            @Override
            public void onSuccess(BaseResponse<HunYanVo> data) {
                if (data.isSuccess()) {
                    HunYanVo hunYanVo = data.getData();
                    showDetail(hunYanVo);
                } else {
                    ToastUtils.show(getApplicationContext(), "获取数据失败！" + data.getMsg());
                }
                dismissProgress();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败！" + errCode);
                dismissProgress();
            }
        });
    }

    private void showDetail(HunYanVo hunYanVo) {
        // The date view shows the record's create time, and the contact view shows its remark.
        dateView.setText(hunYanVo.getCreatetime());
        contactView.setText(hunYanVo.getRemark());
        List<UpImgUrl> imgList = hunYanVo.getImgList();
        // A record without images returns here before any adapter is created.
        if (imgList == null) return;
        for (UpImgUrl imgUrl : imgList) {
            // Images whose type is not A to D are skipped.
            switch (imgUrl.getImg_type()) {
                case "A":
                    exteriorImages.add(toImageVo(imgUrl));
                    break;
                case "B":
                    entranceImages.add(toImageVo(imgUrl));
                    break;
                case "C":
                    kitchenImages.add(toImageVo(imgUrl));
                    break;
                case "D":
                    indoorImages.add(toImageVo(imgUrl));
                    break;
            }
        }

        // Adapters are built here because the lists are filled only now; each call to showDetail
        // creates new adapters over the same lists.
        exteriorAdapter = new ImageGridAdapter(context, exteriorImages);
        entranceAdapter = new ImageGridAdapter(context, entranceImages);
        kitchenAdapter = new ImageGridAdapter(context, kitchenImages);
        indoorAdapter = new ImageGridAdapter(context, indoorImages);

        exteriorGrid.setAdapter(exteriorAdapter);
        entranceGrid.setAdapter(entranceAdapter);
        kitchenGrid.setAdapter(kitchenAdapter);
        indoorGrid.setAdapter(indoorAdapter);
    }

    /**
     * Maps the server image fields onto ImageVo: the URL as image path, the thumbnail as slt and
     * the photo id as pid.
     */
    private ImageVo toImageVo(UpImgUrl imgUrl) {
        ImageVo imageVo = new ImageVo();
        imageVo.setImgPath(imgUrl.getUrl());
        imageVo.setSlt(imgUrl.getThumbnail());
        imageVo.setPid(imgUrl.getPhotoId());
        return imageVo;
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes directly with no confirmation, since nothing is edited on this screen.
                closeActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
