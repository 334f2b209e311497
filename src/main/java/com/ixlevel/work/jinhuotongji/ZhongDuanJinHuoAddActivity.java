/*
 * Reuses the stock-entry screen inherited from StockAddActivity and replaces its title-bar actions
 * with a single submit button. Submitting is blocked when no products are listed. Otherwise a
 * confirmation dialog shows the product, order-number and photo counts. After the user confirms,
 * the order-number rows are joined into one comma-separated string and sent with the products and
 * images to KhdaApi.submitStockDelivery under khdaId. On success the screen returns RESULT_OK to
 * its caller and closes.
 */
package com.ixlevel.work.jinhuotongji;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khbf.StockAddActivity;
import com.ixlevel.work.khbf.domain.StockParams;
import com.ixlevel.work.khda.api.KhdaApi;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ZhongDuanJinHuoAddActivity extends StockAddActivity {
    /**
     * Comes from the "khdaId" extra and is sent as the target of the submission.
     */
    private String khdaId;

    /**
     * The screen is started for a result, so the caller learns through requestCode and RESULT_OK
     * that a submission went through.
     */
    public static void start(Activity activity, int requestCode, String khdaId) {
        Intent mIntent = new Intent(activity, ZhongDuanJinHuoAddActivity.class);
        mIntent.putExtra("khdaId", khdaId);
        activity.startActivityForResult(mIntent, requestCode);
    }

    @Override
    protected void initViews() {
        khdaId = getIntent().getStringExtra("khdaId");
        // The id is checked before super.initViews, so a missing id closes the screen without the
        // inherited layout being set up.
        if (TextUtils.isEmpty(khdaId)) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        super.initViews();
    }

    @Override
    protected void loadData() {
        // The inherited setup runs first, and then removeAllActions drops the actions it added so
        // that submit is the only one.
        super.loadData();
        titleBar.removeAllActions();
        titleBar.addAction(new JTitleBar.TextAction("提交") {

            @Override
            public void performAction(View view) {
                // A null product list and an empty one both count as 0, and either way submission
                // stops here.
                int productCount = 0;
                if (products != null && !products.isEmpty()) {
                    productCount = products.size();
                }

                if (productCount == 0) {
                    ToastUtils.show(getApplicationContext(), "商品不能为空！");
                    return;
                }

                // Photos are optional, so a count of 0 still lets the submission go ahead.
                int imgCount = 0;
                if (images != null && !images.isEmpty()) {
                    imgCount = images.size();
                }

                // Each child of stockNoContainer is one order-number row.
                int ckdhCount = stockNoContainer.getChildCount();

                // For example, 3 products, 2 order numbers and 0 photos give "您将提交 3 个商品，2 个出库单号，0
                // 张照片".
                String msg = String.format("您将提交 %d 个商品，%d 个出库单号，%d 张照片", productCount, ckdhCount, imgCount);
                createMessageDialog("提示", msg, new MyDialog.MyDialogListener() {
                    @Override
                    public void onClickListener() {
                        submit();
                    }
                }).show();

            }
        });
    }

    private void submit() {
        // The progress dialog stays up until the callback closes the screen or dismisses it after
        // an error.
        showProgress("正在准备数据...");
        new Thread() {
            @Override
            public void run() {
                super.run();

                //构造出库单号字符串
                int ckdhCount = stockNoContainer.getChildCount();
                StringBuilder ckdhBuilder = new StringBuilder();
                // Each row's tag holds a ViewHolder, and its trimmed text gets a comma after it,
                // so rows "A1" and "B2" build "A1,B2,".
                for (int i = 0; i < ckdhCount; i++) {
                    ViewHolder vh = (ViewHolder) stockNoContainer.getChildAt(i).getTag();
                    String text = vh.textView.getText().toString().trim();
                    ckdhBuilder.append(text).append(',');
                }

                // This drops the trailing comma, turning "A1,B2," into "A1,B2"; with no rows the
                // string stays empty.
                if (ckdhBuilder.length() > 0) {
                    ckdhBuilder.deleteCharAt(ckdhBuilder.length() - 1);
                }

                StockParams params = new StockParams();
                params.setData(products);
                params.setCkdhStr(ckdhBuilder.toString());
                params.setImgs(images);

                KhdaApi.submitStockDelivery(BaseApplication.getInstance().getCurrentUsername(), khdaId, params, new BaseResponseCallBack<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            // The result is set before closing so the caller receives RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            closeActivity();
                            ToastUtils.show(getApplicationContext(), "提交成功！");
                        } else {
                            // After a server-side error the screen stays open with its data, so
                            // the user can submit again.
                            ToastUtils.show(getApplicationContext(), ""+response.getMsg());
                            dismissProgress();
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" + msg);
                        dismissProgress();
                    }
                });
            }
        }.start();
    }
}
