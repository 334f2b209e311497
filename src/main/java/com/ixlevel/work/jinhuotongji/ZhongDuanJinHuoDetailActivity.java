/*
 * Shows one terminal stock record, reusing the layout and views inherited from
 * FenXiaoShangShangBaoDetailActivity. The list row passed in through the intent supplies the
 * record's jhid. The server's copy of the record then fills in the order numbers, the photos and
 * the summary fields. A second request, made only after the first succeeds, loads the product
 * lines into the list.
 */
package com.ixlevel.work.jinhuotongji;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangShangBaoDetailActivity;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;
import com.ixlevel.work.khbf.adapter.StockDetailAdapter;
import com.ixlevel.work.khbf.domain.StockDetailVo;
import com.ixlevel.work.khda.api.KhdaApi;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ZhongDuanJinHuoDetailActivity extends FenXiaoShangShangBaoDetailActivity{

    /**
     * Passes the list row as the "data" extra, which setupDefaults reads back with
     * getSerializableExtra.
     */
    public static void start3(Context context, FenXiangShangJinHuoJiLuListVo.DataBean data) {
        Intent mIntent = new Intent(context, ZhongDuanJinHuoDetailActivity.class);
        mIntent.putExtra("data", data);
        context.startActivity(mIntent);
    }


    @Override
    protected void setupDefaults() {
        detailBean = (FenXiangShangJinHuoJiLuListVo.DataBean) getIntent().getSerializableExtra("data");
        // A missing or unreadable extra leaves detailBean null, so the screen shows a toast and
        // closes before any request is made.
        if (detailBean == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // Relabels the inherited name field for a terminal shop.
        tvName.setText("终端店名称：");
        // This starts two requests in sequence: the record header, then its product lines in
        // loadStockDetails.
        showProgress("正在加载数据...");
        // This request is keyed by the jhid of the record that came through the intent.
        KhdaApi.fetchStockRecordOne(BaseApplication.getInstance().getCurrentUsername(), detailBean.getJhid(), new BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo.DataBean>() {
            @Override
            public void onSuccess(BaseResponse<FenXiangShangJinHuoJiLuListVo.DataBean> response) {
                if (response.isSuccess()) {
                    // Replaces the intent copy with the server copy. loadStockDetails reads
                    // getJhid from this one.
                    detailBean = response.getData();

                    //动态添加出库单号
                    String ckdhStr = detailBean.getCkdhShow();
                    // The ckdhShow value is split on commas, and each value becomes a read-only
                    // row with its delete button hidden; "A,B" gives two rows, "出库单号：A" and
                    // "出库单号：B". A null or empty value adds no rows.
                    if (!TextUtils.isEmpty(ckdhStr)) {
                        String[] ckdhArray = ckdhStr.split(",");
                        for (String ckdh : ckdhArray) {
                            View view = getLayoutInflater().inflate(R.layout.stock_ckdh_item_layout, null);
                            TextView textView = (TextView) view.findViewById(R.id.textview);
                            textView.setText("出库单号：" + ckdh);
                            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
                            llCkdhContent.addView(view);
                        }
                    }
                    String errorCkdhStr = detailBean.getCfckdh();
                    // The cfckdh values use the same row layout but also show error_tv, and they
                    // are added after the normal order numbers.
                    if (!TextUtils.isEmpty(errorCkdhStr)) {
                        String[] ckdhArray = errorCkdhStr.split(",");
                        for (String ckdh : ckdhArray) {
                            View view = getLayoutInflater().inflate(R.layout.stock_ckdh_item_layout, null);
                            TextView textView = (TextView) view.findViewById(R.id.textview);
                            view.findViewById(R.id.error_tv).setVisibility(View.VISIBLE);
                            textView.setText("出库单号：" + ckdh);
                            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
                            llCkdhContent.addView(view);
                        }
                    }

                    //动态添加图片
                    List<ImageVo> imgList = detailBean.getJhzp();
                    // The photo grid gets a new adapter built from the record's jhzp list.
                    ImageGridAdapter imageAdapter = new ImageGridAdapter(context, imgList);
                    gridView.setAdapter(imageAdapter);

                    // Total, entry time and distributor name are shown exactly as the server
                    // returns them.
                    tvPrice.setText(detailBean.getJhzje());
                    tvDate.setText(detailBean.getLrsj());
                    tvFxsmc.setText(detailBean.getFxsmc());

                    // The progress dialog stays open here, and loadStockDetails changes its
                    // message and dismisses it. If the first request fails, the products are never
                    // requested.
                    loadStockDetails();
                } else {
                    ToastUtils.show(getApplicationContext(), "获取数据失败！"+response.getMsg());
                    dismissProgress();
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败！"+msg);
                dismissProgress();
            }
        });
    }

    /**
     * Loads the product lines for the server copy's jhid into the inherited list. The progress
     * dialog is dismissed whether the request succeeds, fails or returns an error.
     */
    private void loadStockDetails() {
        showProgress("正在加载进货商品...");
        KhdaApi.fetchStockDetails(BaseApplication.getInstance().getCurrentUsername(), detailBean.getJhid(), new BaseResponseCallBack<List<StockDetailVo>>() {

            @Override
            public void onSuccess(BaseResponse<List<StockDetailVo>> response) {
                if (response.isSuccess()) {
                    List<StockDetailVo> detailVoList = response.getData();
                    // Each successful call replaces the list's adapter with one built from the
                    // returned lines.
                    StockDetailAdapter stockAdapter = new StockDetailAdapter(detailVoList, context);
                    listView.setAdapter(stockAdapter);
                } else {
                    // On a server-side error the list keeps whatever adapter it had before.
                    ToastUtils.show(getApplicationContext(), "获取数据失败!"+response.getMsg());
                }
                dismissProgress();
            }

            @Override
            public void onFail(int statusCode, String msg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败！" + msg);
                dismissProgress();
            }
        });
    }
}
