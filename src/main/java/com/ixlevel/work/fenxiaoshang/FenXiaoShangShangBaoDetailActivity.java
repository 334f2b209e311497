/*
 * Shows the full detail of one stock record passed in as the intent extra "data". setupDefaults
 * reads that bean, closing the screen if it is absent. It then fetches the full record by getJhid
 * and replaces detailBean with the server copy. The comma-separated getCkdhShow values, image
 * grid, amount, time and name are bound from it. Only after that success does loadStockDetails
 * fetch the item list for the same id into listView. A progress dialog opens with the first
 * request and closes at the end of the second, or on failure of either.
 */
package com.ixlevel.work.fenxiaoshang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;
import com.ixlevel.work.fenxiaoshang.network.FenXiaoShangApi;
import com.ixlevel.work.khbf.adapter.StockDetailAdapter;
import com.ixlevel.work.khbf.domain.StockDetailVo;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 分销商进货记录详情
 */

public class FenXiaoShangShangBaoDetailActivity extends BaseActivity {

    protected TextView tvName;
    protected TextView tvFxsmc;
    protected LinearLayout llCkdhContent;
    protected TextView tvPrice;
    protected TextView tvDate;

    protected JTitleBar titleBar;
    protected ExpandListView listView;
    protected ExpandGridView gridView;

    /**
     * Starts as the intent's bean and is replaced by the server response; loadStockDetails reads
     * getJhid from the replaced copy.
     */
    protected FenXiangShangJinHuoJiLuListVo.DataBean detailBean;

    @Override
    protected void initViews() {
        setContentView(R.layout.fen_xiao_shang_jin_huo_detail_layout);
    }

    /**
     * 视图绑定
     */
    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvFxsmc = (TextView) findViewById(R.id.tv_fxsmc);
        llCkdhContent = (LinearLayout) findViewById(R.id.ll_ckdh_content);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDate = (TextView) findViewById(R.id.tv_date);
        listView = (ExpandListView) findViewById(R.id.listview);
        gridView = (ExpandGridView) findViewById(R.id.img_list_GV);
    }

    /**
     * The bean travels as a Serializable extra under the key "data", which setupDefaults reads
     * back with the same key.
     */
    public static void start(Context context, FenXiangShangJinHuoJiLuListVo.DataBean bean) {
        Intent intent = new Intent(context, FenXiaoShangShangBaoDetailActivity.class);
        intent.putExtra("data", bean);
        context.startActivity(intent);
    }

    @Override
    protected void setupDefaults() {
        detailBean = (FenXiangShangJinHuoJiLuListVo.DataBean) getIntent().getSerializableExtra("data");
        // Without a bean there is no id to query, so the screen toasts, closes and returns before
        // any request is made.
        if (detailBean == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }

        // On the success path this dialog is not dismissed here; loadStockDetails shows its own
        // message and dismisses it at the end.
        showProgress("正在加载数据...");
        FenXiaoShangApi.fetchStockRecord(BaseApplication.getInstance().getCurrentUsername(),
                detailBean.getJhid(), new BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo.DataBean>() {

                    @Override
                    public void onSuccess(BaseResponse<FenXiangShangJinHuoJiLuListVo.DataBean> response) {
                        if (response.isSuccess()) {
                            detailBean = response.getData();

                            //绑定出库单号
                            String ckdh = detailBean.getCkdhShow();
                            // For "A1,B2" two rows are added, each label being the fixed prefix
                            // plus one value. String.split drops trailing empties, so "A1,B2,"
                            // also gives two rows, while "A1,,B2" gives three, one with an empty
                            // value.
                            if (!TextUtils.isEmpty(ckdh)) {
                                String[] ckdhs = ckdh.split(",");
                                for (String dh : ckdhs) {
                                    //添加进货信息出库单号信息
                                    View view = getLayoutInflater().inflate(R.layout.stock_ckdh_item_layout, null);
                                    TextView textView = (TextView) view.findViewById(R.id.textview);
                                    textView.setText("出库单号：" + dh);//出库单号
                                    // The delete button in the shared row layout is hidden, so the
                                    // rows are read-only here.
                                    view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
                                    llCkdhContent.addView(view);
                                }
                            }
                            //绑定图片
                            List<ImageVo> jhzp = detailBean.getJhzp();
                            // Images come from the refreshed detailBean, not the intent's copy.
                            ImageGridAdapter adapter0 = new ImageGridAdapter(context, jhzp);
                            gridView.setAdapter(adapter0);

                            //分销商金额
                            tvPrice.setText(detailBean.getJhzje());
                            //进货时间
                            tvDate.setText(detailBean.getLrsj());

                            //分销商名称
                            tvFxsmc.setText(detailBean.getFxsmc());


                            // Chained inside the success branch so the item request uses the
                            // server's id and starts only after the header fields are bound.
                            loadStockDetails();
                        } else {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                            // On failure the header fields keep their layout defaults and the item
                            // list is never requested.
                            dismissProgress();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + message);
                        dismissProgress();
                    }
                });
    }

    private void loadStockDetails() {
        showProgress("正在加载进货商品...");

        //商品列表
        FenXiaoShangApi.fetchStockDetails(BaseApplication.getInstance().getCurrentUsername(),
                detailBean.getJhid(), new BaseResponseCallBack<List<StockDetailVo>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<StockDetailVo>> response) {
                        if (response.isSuccess()) {
                            List<StockDetailVo> dataList = response.getData();
                            StockDetailAdapter adapter1 = new StockDetailAdapter(dataList, context);
                            listView.setAdapter(adapter1);
                        } else {
                            ToastUtils.show(getApplicationContext(), "获取数据失败!" + response.getMsg());
                        }
                        // Dismissed on both outcomes of the server response, ending the dialog
                        // opened in setupDefaults.
                        dismissProgress();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + message);
                        dismissProgress();
                    }
                });
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一个activity
                closeActivity();
            }
        });
    }

    @Override
    protected void bindListeners() {
        //1、绑定视图
        findViews();
    }

    @Override
    public void onClick(View v) {
    }
}
