/*
 * Shows, read-only, the year-sales entries saved on a customer record passed as "data". The "isJp"
 * extra picks which saved list is used and the title. The server product list is then fetched, and
 * LoadShowDataTask pairs each product with its saved amount off the main thread. The result goes
 * to a read-only TypeShowAdapter; the submit button is hidden and clicks do nothing.
 */
package com.ixlevel.work.khda;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khda.adapter.TypeShowAdapter;
import com.ixlevel.work.khda.parser.NianXiaoLiangParser;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.NianXiaoLiangVo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NianXiaoLiangShowActivity extends BaseActivity {

    private TextView titleView;
    private Button submitButton;
    private ListView listView;
    private TypeShowAdapter adapter;
    private FenJiuKhdaVo khdaVo;
    /**
     * Saved type ids with amounts taken from the record; the only source of the counts shown.
     */
    private List<FenJiuKhdaVo.ProductData> productDataList;
    /**
     * Server product list set by the fetch callback and read by LoadShowDataTask.
     */
    private List<NianXiaoLiangVo> products;

    @Override
    protected void setupDefaults() {
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        boolean isJp = getIntent().getBooleanExtra("isJp", false);
        // Without a record nothing is fetched and the list stays empty.
        if (khdaVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        }
        if (isJp) {
            productDataList = khdaVo.getJsonJingPinYearSalesVolume();
            titleView.setText("竞品年销量");
        } else {
            productDataList = khdaVo.getJsonYearSalesVolume();
            titleView.setText("我品年销量");
        }
        fetchProducts(true);
    }

    private void fetchProducts(boolean isShowLoading) {
        RequestParams params = new RequestParams();
        params.put("login",
                BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo(
                getString(R.string.get_nian_xiao_liang_shang_pin), params,
                new NianXiaoLiangParser());
        DataCallback cb = new DataCallback() {

            @Override
            public void processData(Object returnData, int resultCode) {
                handleResult((List<NianXiaoLiangVo>) returnData, resultCode);
            }

            public void handleResult(List<NianXiaoLiangVo> returnData,
                                     int resultCode) {
                // Only codes 1 and -3 go on to the task. After a message, -2 and -4 close the
                // progress; any other code returns at once.
                switch (resultCode) {
                    case 1:// 服务器返回的对象
                        products = returnData;
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        return;
                    case -3:
                        products = returnData;
                        break;
                    case -4:
                        ToastUtils
                                .show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        dismissProgress();
                        return;
                    default:
                        return;
                }
                // A second progress message covers the matching step, and onPostExecute dismisses
                // it.
                showProgress("正在处理数据...");
                new LoadShowDataTask().execute();
            }
        };
        requestData(requestVo, cb, isShowLoading, "正在加载数据...");
    }

    private class LoadShowDataTask extends
            AsyncTask<Void, Integer, List<NianXiaoLiangVo>> {

        @Override
        protected List<NianXiaoLiangVo> doInBackground(Void... params) {
            if (products == null || products.isEmpty() || productDataList == null)
                return null;
            List<NianXiaoLiangVo> result = new ArrayList<NianXiaoLiangVo>();
            for (NianXiaoLiangVo v : products) {
                // The first pass only tests for a match; the second finds the same entry again to
                // copy its amount.
                boolean isMatch = false;
                for (FenJiuKhdaVo.ProductData p : productDataList) {
                    if (v.getTypeId().equals(p.id)) {
                        isMatch = true;
                        break;
                    }
                }
                if (isMatch) {
                    for (FenJiuKhdaVo.ProductData p : productDataList) {
                        if (v.getTypeId().equals(p.id)) {
                            v.setCountNumber(p.amount);
                            result.add(v);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<NianXiaoLiangVo> result) {
            adapter = new TypeShowAdapter(context, result);
            // Set to read-only, since this screen only displays entries.
            adapter.setReadOnly(true);
            listView.setAdapter(adapter);
            dismissProgress();
        }

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindListeners() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        // This screen has no submit action, so the shared layout's button is hidden.
        this.submitButton.setVisibility(View.GONE);
        this.listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.listview_layout);
    }

    @Override
    public void onClick(View v) {

    }

}
