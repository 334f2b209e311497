/*
 * Shows one distributor's detail from the server, lets the user edit its contract product rows,
 * and submits them. start passes the record as a Serializable extra. setupDefaults requests the
 * full detail by that record's fxsid and hands it to bindDetail, which fills the text fields,
 * builds the two product-group sections and turns each contract entry into an editable row through
 * addContractRow. Each row gets the product list from loadProducts, which uses the local
 * ProductDao table when it has data and otherwise fetches and stores it. On submit,
 * buildContractsPayload reads the rows back from htspContainer as JSON, and updateFxs sends it
 * with the same fxsid.
 */
package com.ixlevel.work.fenxiaoshang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DecimalInputFilter;
import com.ixlevel.utils.DensityUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.fenxiaoshang.network.FenXiaoShangApi;
import com.ixlevel.work.khda.adapter.ProductSpinnerAdapter;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.holder.ContractRowHolder;
import com.ixlevel.work.khda.v2.KhdaAddUpdateActivity02;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class FenXiaoShangEditActivity extends BaseActivity {
    private JTitleBar titleBar;

    private TextView fxsbhText;
    private TextView jdscText;
    private TextView bkscText;
    private TextView fxsmcText;
    private TextView dlsmcText;
    private TextView addressText;
    private TextView phoneText;
    private TextView userText;
    private LinearLayout jhlyLayout;
    private TextView ghspMsgNumberText;
    private LinearLayout htspContainer;
    private TextView addContractText;
    private LinearLayout gycpLayout;
    private LinearLayout gzdcpLayout;

    /**
     * Starts as the record from the intent and is replaced by the server detail once fetched.
     * showGycp, showGzdcp and submit all read this field, so submit uses the fxsid held here.
     */
    private FenXiaoShangListResponse detailResponse;
    private ProductDao productDao;
    /**
     * Product list shared by all contract rows, filled by loadProducts from the local table or the
     * network. Each spinner adapter gets its own ArrayList copy, so reassigning this field later
     * does not change an existing spinner.
     */
    private List<ProductVo> products;

    /**
     * A null record gets a toast and no launch. The record travels as the "data" extra, which
     * setupDefaults reads back under the same key.
     */
    public static void start(Context ctx, FenXiaoShangListResponse detailResponse) {
        if (detailResponse == null) {
            ToastUtils.showToast(ctx.getApplicationContext(), "对象未找到！");
            return;
        }
        Intent intent = new Intent(ctx, FenXiaoShangEditActivity.class);
        intent.putExtra("data", detailResponse);
        ctx.startActivity(intent);
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        fxsbhText = (TextView) findViewById(R.id.tv_fxsbh);
        jdscText = (TextView) findViewById(R.id.tv_jdsc);
        bkscText = (TextView) findViewById(R.id.tv_bksc);
        fxsmcText = (TextView) findViewById(R.id.tv_fxsmc);
        dlsmcText = (TextView) findViewById(R.id.tv_dlsmc);
        addressText = (TextView) findViewById(R.id.tv_address);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        userText = (TextView) findViewById(R.id.tv_user);
        jhlyLayout = (LinearLayout) findViewById(R.id.ll_jhly);
        gycpLayout = (LinearLayout) findViewById(R.id.ll_sjjhs);
        gzdcpLayout = (LinearLayout) findViewById(R.id.ll_gzkcp);
        ghspMsgNumberText = (TextView) findViewById(R.id.tv_ghsp_msg_number);
        htspContainer = (LinearLayout) findViewById(R.id.ll_htsp_content);
        addContractText = (TextView) findViewById(R.id.tv_add_contract);
    }

    @Override
    protected void setupDefaults() {
        // Read back under the key that start uses. Without it there is no fxsid to request, so the
        // screen closes at once.
        detailResponse = (FenXiaoShangListResponse) getIntent().getSerializableExtra("data");
        if (detailResponse == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        showProgress("正在获取数据...");
        // From the passed record only fxsid is sent; the fetched detail then takes its place.
        FenXiaoShangApi.fetchFxsDetail(BaseApplication.getInstance().getCurrentUsername(), detailResponse.getFxsid(), new BaseResponseCallBack<FenXiaoShangListResponse>() {
            @Override
            public void onSuccess(BaseResponse<FenXiaoShangListResponse> responseBody) {
                if (responseBody.isSuccess()) {
                    // Assign the field before bindDetail, because showGycp and
                    // showGzdcp read detailResponse rather than the argument.
                    detailResponse = responseBody.getData();
                    bindDetail(detailResponse);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "获取数据失败:" + responseBody.getMsg());
                }
                // Dismissed after binding in the success branch, so the progress stays up while
                // the rows are built.
                dismissProgress();
            }

            @Override
            public void onFail(int errorStatusCode, String requestErrMsg) {
                ToastUtils.showToast(getApplicationContext(), "获取数据失败!" + requestErrMsg);
                dismissProgress();
            }
        });
    }

    /**
     * Each HtspBean is copied field by field into a ContractBean, so the same addContractRow used
     * by the add button can prefill the row. Rows are appended in list order, which is also the
     * order buildContractsPayload reads them back. A null htsp list leaves the contract area
     * empty.
     */
    private void bindDetail(FenXiaoShangListResponse detail) {
        fxsbhText.setText(detail.getFxsbh());
        jdscText.setText(detail.getQyscmc());
        bkscText.setText(detail.getBkscmc());
        fxsmcText.setText(detail.getFxsmc());
        addressText.setText(detail.getAddress());
        phoneText.setText(detail.getPhone());
        userText.setText(detail.getContact());

        // These read detailResponse, not detail; setupDefaults assigns the field first, so both
        // render the fetched data.
        showGycp();
        showGzdcp();

        List<FenXiaoShangListResponse.HtspBean> htsp = detail.getHtsp();
        if (htsp == null) {
            return;
        }
        for (FenXiaoShangListResponse.HtspBean htspBean : htsp) {
            FenJiuKhdaVo.ContractBean contractBean = new FenJiuKhdaVo.ContractBean();
            contractBean.setHtrwl(htspBean.getHtrwl());
            contractBean.setJhl_jhtj(htspBean.getJhl_jhtj());
            contractBean.setJhl_wlpt(htspBean.getJhl_wlpt());
            contractBean.setPid(htspBean.getPid());
            contractBean.setProductName(htspBean.getProductName());
            contractBean.setRwwclShow(htspBean.getRwwclShow());
            contractBean.setSpec(htspBean.getSpec());
            contractBean.setUnit(htspBean.getUnit());
            addContractRow(contractBean);
        }
    }

    /**
     * Builds one inflated block per gzdcp group, titled by its bkscmc, with one padded TextView
     * per product line in the block's ll_cp container. A group whose item list is null or empty is
     * skipped before addView, so its title is not shown at all. A null or empty group list hides
     * the whole section. Each line joins productName, spec, "/", unit, a space and description;
     * for example "Wine", "500ml", "box" and "gift" give "Wine500ml/box gift".
     */
    private void showGzdcp() {
        List<FenXiaoShangListResponse.GzdcpBean> gzdcpBeanList = detailResponse.getGzdcp();
        if (gzdcpBeanList == null || gzdcpBeanList.isEmpty()) {
            gzdcpLayout.setVisibility(View.GONE);
            return;
        }
        for (FenXiaoShangListResponse.GzdcpBean gzdcpBean : gzdcpBeanList) {
            View contentView = getLayoutInflater().inflate(R.layout.fen_xiao_shang_gong_huo_shang_list_item_layout, null);
            TextView titleView = contentView.findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
            titleView.setText(gzdcpBean.getBkscmc());
            List<FenXiaoShangListResponse.GycpBean.GycpmxBean> gzdcpmxBeanList = gzdcpBean.getGzdcpmx();
            if (gzdcpmxBeanList == null || gzdcpmxBeanList.isEmpty()) {
                continue;
            }
            LinearLayout gycpContainer = contentView.findViewById(R.id.ll_cp);
            for (FenXiaoShangListResponse.GycpBean.GycpmxBean gycpmxBean : gzdcpmxBeanList) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                String productName = gycpmxBean.getProductName();
                String spec = gycpmxBean.getSpec();
                String unit = gycpmxBean.getUnit();
                String desc = " " + gycpmxBean.getDescription();
                textView.setText(productName + spec + "/" + unit + desc);
                // 10 dp converted to pixels for the screen density, applied on the left and right
                // only.
                int padding = DensityUtils.dpToPx(getHostContext(), 10.0F);
                textView.setPadding(padding, 0, padding, 0);
                gycpContainer.addView(textView);
            }
            gzdcpLayout.addView(contentView);
        }
    }

    /**
     * Same rendering as showGzdcp, but for the gycp groups and titled by agentName.
     */
    private void showGycp() {
        List<FenXiaoShangListResponse.GycpBean> gycpBeanList = detailResponse.getGycp();
        if (gycpBeanList == null || gycpBeanList.isEmpty()) {
            gycpLayout.setVisibility(View.GONE);
            return;
        }
        for (FenXiaoShangListResponse.GycpBean gycpBean : gycpBeanList) {
            View contentView = getLayoutInflater().inflate(R.layout.fen_xiao_shang_gong_huo_shang_list_item_layout, null);
            TextView titleView = contentView.findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
            titleView.setText(gycpBean.getAgentName());
            List<FenXiaoShangListResponse.GycpBean.GycpmxBean> gycpmxBeanList = gycpBean.getGycpmx();
            // As in showGzdcp, a group with no items is dropped before addView, so its agent title
            // never appears.
            if (gycpmxBeanList == null || gycpmxBeanList.isEmpty()) {
                continue;
            }
            LinearLayout gycpContainer = contentView.findViewById(R.id.ll_cp);
            for (FenXiaoShangListResponse.GycpBean.GycpmxBean gycpmxBean : gycpmxBeanList) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                String productName = gycpmxBean.getProductName();
                String spec = gycpmxBean.getSpec();
                String unit = gycpmxBean.getUnit();
                String desc = " " + gycpmxBean.getDescription();
                textView.setText(productName + spec + "/" + unit + desc);
                int padding = DensityUtils.dpToPx(getHostContext(), 10.0F);
                textView.setPadding(padding, 0, padding, 0);
                gycpContainer.addView(textView);
            }
            gycpLayout.addView(contentView);
        }
    }

    @Override
    protected void bindListeners() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // This text action is the only path that reaches submit.
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();

            }
        });
        addContractText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null contract adds a blank row: the spinner gets the product list with no
                // preset selection, and the quantity field stays empty.
                addContractRow((FenJiuKhdaVo.ContractBean) null);
            }
        });
    }

    private void submit() {
        // Returns without submitting when AppUtils.shouldAllowClick returns false.
        if (!AppUtils.shouldAllowClick()) {
            return;
        }
        String data = null;
        BaseResponse<String> baseResponse = buildContractsPayload();
        if (!baseResponse.isSuccess()) {
            ToastUtils.showToast(getApplicationContext(), baseResponse.getMsg());
            return;
        }
        // An empty payload (no rows, or only blank rows) is sent as null rather than as an empty
        // string.
        if (!TextUtils.isEmpty(baseResponse.getData())) {
            data = baseResponse.getData();
        }
        showProgress("正在提交数据...");
        FenXiaoShangApi.updateFxs(BaseApplication.getInstance().getCurrentUsername(),
                detailResponse.getFxsid(), data,
                new BaseResponseCallBack<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> responseBody) {
                        if (responseBody.isSuccess()) {
                            ToastUtils.showToast(getApplicationContext(), "提交数据成功！");
                            // Closes only when the server accepts the update; a rejected submit
                            // keeps the rows so the user can try again.
                            setResult(RESULT_OK);
                            closeActivity();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), responseBody.getMsg());
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onFail(int errorStatusCode, String requestErrMsg) {
                        ToastUtils.showToast(getApplicationContext(), "提交数据失败！" + requestErrMsg);
                        dismissProgress();
                    }
                });
    }

    /**
     * Returns a BaseResponse so that submit can tell a validation failure, whose message it
     * toasts, from a success that carries the JSON string. A row counts only when it has both a
     * selected product and a trimmed quantity. A row with both blank is ignored, and a row with
     * only one of them fails the whole build. For example, rows (p1, "3.5"), (none, "") and (p2,
     * "") give a failure. Without the third row, the result is a JSON array with one object: pid
     * p1, htrwl 3.5.
     */
    private BaseResponse<String> buildContractsPayload() {
        List<Map<String, String>> contracts = new ArrayList<>();
        int childCount = htspContainer.getChildCount();
        //没有合同商品行时直接返回成功且值为空
        if (childCount == 0) {
            return BaseResponse.success("");
        }
        View childView;
        ContractRowHolder contractRowHolder;
        for (int i = 0; i < childCount; i++) {
            childView = htspContainer.getChildAt(i);
            // Every child of htspContainer is created by addContractRow, which stores its
            // ContractRowHolder as the view tag.
            contractRowHolder = (ContractRowHolder) childView.getTag();
            // Null when the spinner has no adapter yet or nothing is selected, for example when
            // product loading failed for this row.
            ProductVo productVo = (ProductVo) contractRowHolder.getProductSpinner().getSelectedItem();
            String pid = productVo == null ? null : productVo.getPid();
            String count = contractRowHolder.getHtrwlEdit().getText().toString().trim();
            if (!TextUtils.isEmpty(pid) || !TextUtils.isEmpty(count)) {
                if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(count)) {
                    return BaseResponse.fail("请填写完整数据!");
                }
                Map<String, String> contract = new HashMap<>();
                contract.put("pid", pid);
                contract.put("htrwl", count);
                contracts.add(contract);
            }
        }
        //如果添加了商品行，但都没有填写数据，则返回成功且值为空
        if (contracts.isEmpty()) {
            return BaseResponse.success("");
        }
        return BaseResponse.successData(new Gson().toJson(contracts));
    }

    /**
     * Uses the cached product table when it is non-empty and a callback is given. Otherwise it
     * requests all products for the current user through requestData with a ProductParser and a
     * progress message. An actionId of -3 or 1 counts as loaded: the local table is cleared and
     * refilled with the result, and the callback gets true. Any other actionId reports false, and
     * in that case the progress is dismissed only when a callback exists.
     */
    private void loadProducts(final KhdaAddUpdateActivity02.OnFinishCallback onFinishCallback) {
        products = productDao.queryAll();
        if (products != null && !products.isEmpty() && onFinishCallback != null) {
            onFinishCallback.onFinish(true);
            return;
        }

        //获取所有商品信息
        RequestParams requestParams = new RequestParams();
        requestParams.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
        ProductParser productParser = new ProductParser();
        requestData(new RequestVo(getString(R.string.get_all_products), requestParams, productParser), new DataCallback() {
            @Override
            public void processData(Object result, int actionId) {
                List<ProductVo> productVos = (List<ProductVo>) result;
                // The field takes the network result in every outcome, before the actionId is
                // checked.
                products = productVos;
                if (actionId == -3 || actionId == 1) {
                    // Cleared first so the table matches this response instead of keeping older
                    // entries.
                    productDao.deleteAll();
                    if (productVos != null) {
                        productDao.insertProducts(productVos);
                    }
                    if (onFinishCallback != null) {
                        onFinishCallback.onFinish(true);
                    }
                    dismissProgress();
                } else {
                    if (onFinishCallback != null) {
                        onFinishCallback.onFinish(false);
                        dismissProgress();
                    }
                }
            }
        }, true, "正在加载商品信息...");
    }

    /**
     * 添加合同商品行
     *
     * @param contract 要回填的合同商品，可为 null
     */
    private void addContractRow(final FenJiuKhdaVo.ContractBean contract) {
        // The holder is stored as the row's tag so that buildContractsPayload can reach the
        // spinner and quantity field from htspContainer's children.
        final View contractRowView = getLayoutInflater().inflate(R.layout.khda_add_contract_content_layout, null);
        final ContractRowHolder contractRowHolder = new ContractRowHolder(contractRowView);
        contractRowView.setTag(contractRowHolder);
        // Limits the contract quantity to two decimal places.
        DecimalInputFilter.limitDecimalDigits(2, contractRowHolder.getHtrwlEdit());
        loadProducts(new KhdaAddUpdateActivity02.OnFinishCallback() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    ToastUtils.showToast(getApplicationContext(), "商品数据获取失败！");
                    return;
                }
                // Copies products into a new list, so each row's spinner keeps its own snapshot.
                final ProductSpinnerAdapter adapter =
                        new ProductSpinnerAdapter(new ArrayList<>(products), context,
                                android.R.layout.simple_spinner_item);
                adapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
                contractRowHolder.getProductSpinner().setAdapter(adapter);
                if (contract != null) {
                    // The preset product is selected 500 ms later through the spinner's message
                    // queue, not straight after setAdapter. The position comes from the adapter's
                    // indexOfPid lookup.
                    contractRowHolder.getProductSpinner().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String pid = contract.getPid();
                            int position = adapter.indexOfPid(pid);
                            contractRowHolder.getProductSpinner().setSelection(position);

                        }
                    }, 500);
                }
            }
        });
        contractRowHolder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the view also drops the row from the next payload, because rows are
                // read only from htspContainer's children.
                htspContainer.removeView(contractRowView);
            }
        });
        // The quantity is filled at once, while the product selection waits for the products and
        // the delay above.
        if (contract != null) {
            contractRowHolder.getHtrwlEdit().setText(contract.getHtrwl());
        }
        htspContainer.addView(contractRowView);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fen_xiao_shang_edit_layout);
        // Created here because every row's loadProducts queries it.
        productDao = new ProductDao(this);
        findViews();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
    }
}
