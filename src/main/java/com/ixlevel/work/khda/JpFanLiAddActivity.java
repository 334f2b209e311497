/*
 * Lets the user build a list of products with quantities for a rebate entry and returns it to the
 * caller as a JpFanLiUploadVo under "data". initViews creates productList and jpIds, and
 * setupDefaults then fills them in one of two ways: from a JpFanLiUploadVo passed in, or, in
 * update mode with a positive count, by fetching all products from the server and matching them to
 * the rebate entries of the passed FenJiuKhdaVo in ProductLoadTask. The footer row and adapter are
 * attached by setupAddFooter only after either path. jpIds mirrors the chosen product ids, is sent
 * to the search screen, and makes the add button refuse a product already in the list.
 */
package com.ixlevel.work.khda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khbf.JPSearchProductActivity;
import com.ixlevel.work.khbf.domain.KHBFjpVo;
import com.ixlevel.work.khbf.request.JpListParser;
import com.ixlevel.work.khda.adapter.ProductListAdapter;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.JpFanLiUploadVo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 返利
 */
public class JpFanLiAddActivity extends BaseActivity {
    private LinearLayout spinnerLayout;
    private TextView productNameView;
    private EditText quantityEdit;
    private TextView addProductView;
    /** 商品列表 */
    private ListView listView;
    private ProductListAdapter adapter;
    private List<KHBFjpVo> productList;
    private TextView titleView;
    /** 确认按钮 */
    private Button addButton;
    /** 更新模式(从服务器获取竞品数据后填充已有返利) */
    private boolean update = false;
    private FenJiuKhdaVo khda;
    /** 已有竞品集合 */
    private Set<String> jpIds;
    /** 从服务器获取的竞品列表 */
    private List<KHBFjpVo> fetchedProducts;

    /**
     * Removing an id here lets that product pass the duplicate check in onClick again.
     */
    public void removeJpId(String id) {
        jpIds.remove(id);
    }

    @Override
    protected void setupDefaults() {
        titleView.setText("返利");
        Intent intent = getIntent();
        update = intent.getBooleanExtra("update", false);
        // The profile is read only by ProductLoadTask in update mode.
        khda = (FenJiuKhdaVo) intent.getSerializableExtra("khda");
        // 已提交的竞品数量
        int count = getIntent().getIntExtra("count", 0);
        // In update mode with existing entries, the list is built from the server data and the
        // profile's rebates. setupAddFooter runs only after that task. This relies on jpIds and
        // productList already being created in initViews.
        if (update && count > 0) {
            // 获取竞品数据后根据档案填充列表
            fetchProducts();
        } else {
            // 初始化商品列表
            JpFanLiUploadVo uploadVo = (JpFanLiUploadVo) getIntent().getSerializableExtra("data");
            // A missing JpFanLiUploadVo or a null list leaves the empty list created in initViews.
            if (uploadVo != null) {
                if (uploadVo.getList() != null)
                    this.productList = uploadVo.getList();
                // 记录已有商品
                if (productList != null) {
                    for (KHBFjpVo product : productList) {
                        jpIds.add(product.getJpId());
                    }
                }
            }
            setupAddFooter();
        }
    }

    /**
     * 获取所有竞品数据
     */
    private void fetchProducts() {
        RequestParams param = new RequestParams();
        // The current username is sent as "login".
        param.put("login", BaseApplication.getInstance().getCurrentUsername());
        requestData(new RequestVo(getString(R.string.get_jpdata), param, new JpListParser()),
                new DataCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void processData(Object result, int resultCode) {
                        handleJpResult((List<KHBFjpVo>) result, resultCode);
                    }

                    public void handleJpResult(List<KHBFjpVo> response, int resultCode) {
                        // Codes 1 and -3 store the response, -4 closes the screen, and -2 or
                        // unknown codes leave fetchedProducts as it was; in every case except -4
                        // the task still runs and builds the footer.
                        switch (resultCode) {
                            case 1:
                                fetchedProducts = response;
                                break;
                            case -4:
                                // 手机号无法识别
                                ToastUtils.show(getApplicationContext(), "您的手机未注册，请注册后使用！");
                                closeActivity();
                                dismissProgress();
                                // Returning here skips ProductLoadTask, so no footer or adapter is
                                // set up.
                                return;
                            case -3:
                                // 无数据
                                fetchedProducts = response;
                                break;
                            case -2:
                                ToastUtils.show(getApplicationContext(), "获取竞品数据失败！");
                                dismissProgress();
                                break;
                            default:
                                break;
                        }
                        // 异步处理
                        new ProductLoadTask().execute();
                    }
                }, true, "正在加载数据...");
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_spmc:
                Intent intent = new Intent(context, JPSearchProductActivity.class);
                // The array is sized to the set, so toArray fills it instead of allocating a new
                // one.
                String[] ids = new String[jpIds.size()];
                intent.putExtra("data", jpIds.toArray(ids));
                // Request code 0 is matched in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_addpro:
                // Trimmed, so a quantity of only spaces counts as empty.
                String amount = quantityEdit.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.show(getApplicationContext(), "数量不能为空！");
                    break;
                }
                Object tag = productNameView.getTag();
                if (tag == null) {
                    ToastUtils.show(getApplicationContext(), "商品不能为空");
                    break;
                }
                KHBFjpVo product = (KHBFjpVo) tag;
                // Checks the chosen id against the set, so the same product cannot appear twice
                // through this button.
                if (jpIds.contains(product.getJpId())) {
                    // 避免重复添加
                    ToastUtils.show(getApplicationContext(), "不能重复添加！");
                    return;
                }
                // The quantity text is stored in the product's hdnr field before it is listed.
                product.setHdnr(amount);
                productList.add(product);
                jpIds.add(product.getJpId());
                adapter.notifyDataSetChanged();
                // reset
                productNameView.setText("请选择商品");
                productNameView.setTag(null);
                quantityEdit.getText().clear();
                break;
            case R.id.btn_add: // 确认
                returnResult();
                break;
            default:
        }
    }

    /**
     * 确认按钮单击事件处理
     */
    private void returnResult() {
        String amount = quantityEdit.getText().toString().trim();
        Object tag = productNameView.getTag();
        // A product that has been chosen and given a quantity but not yet added is added on
        // confirm.
        if (!TextUtils.isEmpty(amount) && tag != null) {
            KHBFjpVo product = (KHBFjpVo) tag;
            product.setHdnr(amount);
            productList.add(product);
        }
        JpFanLiUploadVo result = new JpFanLiUploadVo();
        result.setList(productList);
        // The launching intent is reused as the result carrier.
        setResult(Activity.RESULT_OK, getIntent().putExtra("data", result));
        closeActivity();
    }

    @Override
    protected void loadData() {
        // Only wires the confirm button; other listeners are set in setupAddFooter.
        addButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // setupDefaults writes to titleView, which is looked up here.
        titleView = (TextView) findViewById(R.id.tv_title);
        addButton = (Button) findViewById(R.id.btn_add);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khda_select_da_jian_cu_xiao_pin_layout);
        // Both collections are created empty here, and the rest of the class only adds to or reads
        // them.
        jpIds = new HashSet<>();
        productList = new ArrayList<>();
    }

    /**
     * 初始化组件
     */
    @SuppressLint("InflateParams")
    private void setupAddFooter() {
        View footerView = getLayoutInflater().inflate(R.layout.da_jian_cu_xiao_pin_add_view, null);
        spinnerLayout = (LinearLayout) footerView.findViewById(R.id.ll_select_spmc);
        productNameView = (TextView) footerView.findViewById(R.id.tv_spmc);
        TextView productNameFlagView = (TextView) footerView.findViewById(R.id.tv_mc);
        productNameFlagView.setText("商品名称");
        quantityEdit = (EditText) footerView.findViewById(R.id.et_qjjhl);
        addProductView = (TextView) footerView.findViewById(R.id.tv_addpro);
        productNameView.setText("请选择商品");
        addProductView.setText("添加商品");
        spinnerLayout.setOnClickListener(this);
        addProductView.setOnClickListener(this);

        // The footer is added before setAdapter, so it shows below the product rows.
        listView.addFooterView(footerView);
        // The adapter holds productList itself, so adds in onClick appear after
        // notifyDataSetChanged.
        adapter = new ProductListAdapter(context, productList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the current choice unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 0 && data != null) {
            KHBFjpVo product = (KHBFjpVo) data.getSerializableExtra("data");
            productNameView.setText(product.getJpName());
            // The chosen product is kept in the tag, where the add button and returnResult read
            // it.
            productNameView.setTag(product);
        }
    }

    /* 根据档案中的竞品返利构造商品列表 */
    private class ProductLoadTask extends AsyncTask<Void, Void, List<KHBFjpVo>> {

        @Override
        protected List<KHBFjpVo> doInBackground(Void... voids) {
            // Returning null is harmless because onPostExecute ignores the result and the adapter
            // uses productList.
            if (fetchedProducts == null || fetchedProducts.isEmpty()) {
                // 服务器无数据
                return null;
            }
            // Indexes server products by id; if an id repeats, the last one wins.
            Map<String, KHBFjpVo> map = new HashMap<>();
            for (KHBFjpVo product : fetchedProducts) {
                map.put(product.getJpId(), product);
            }
            // Only rebate items whose id exists on the server are kept: with server ids A and B
            // and items B (amount 5) and C, only B is added, with hdnr set to 5.
            List<FenJiuKhdaVo.ProductData> items = khda.getJsonJingPinFanLi();
            if (items != null) {
                for (FenJiuKhdaVo.ProductData item : items) {
                    KHBFjpVo product = map.get(item.id);
                    if (product == null) {
                        continue;
                    }
                    product.setHdnr(item.amount);
                    productList.add(product);
                    jpIds.add(item.id);
                }
            }
            // This is the same list object the adapter will use.
            return productList;
        }

        @Override
        protected void onPostExecute(List<KHBFjpVo> result) {
            super.onPostExecute(result);
            // Runs on the UI thread once the list is filled, so the adapter is built from complete
            // data.
            setupAddFooter();
            dismissProgress();
        }

    }

}
