/*
 * Lets the user build a list of products for one customer, each with figures typed into the edit
 * fields (jhl, sales, stock, price and a display-face count), and saves that list as JSON through
 * KhbfConfigUtils on submit. With the "isShow" extra it runs read-only instead: it fetches the
 * records for a khbfId from the server, hides the add area and the submit button, and only shows
 * the list. In edit mode it loads the product catalog from ProductDao, or from the server when the
 * local table is empty, and then rebuilds any previously saved JSON list by matching pids against
 * that catalog. A product picked in SearchProductActivity becomes the pending selectedProduct;
 * addProduct or the submit path validates the fields and moves it into selectedProducts.
 * selectedPids records the chosen pids and is sent to the search screen.
 */
package com.ixlevel.work.khda;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.adapter.ProductAdapter;
import com.ixlevel.work.khbf.adapter.KhbfProductAdapter;
import com.ixlevel.work.khbf.domain.FenjiuBfjl_XlsbVo;
import com.ixlevel.work.khbf.domain.Xlsb;
import com.ixlevel.work.khbf.request.XlsbListParser;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.shenqing.SearchProductActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KhbfXlsbMainActivity extends BaseActivity {

    private TextView addProductView;
    private EditText jhlEdit;
    private TextView productNameView;
    private TextView companyNameView;
    private EditText salesEdit;
    private EditText priceEdit;
    private EditText stockEdit;

    private ExpandListView listView;
    private Button submitButton;

    private KhbfProductAdapter selectedAdapter;
    private ProductAdapter productAdapter;

    private FenJiuKhdaVo customer;
    private List<ProductVo> allProducts;
    private List<ProductVo> selectedProducts;
    private Gson gson;

    private ProductDao productDao;
    private ProductVo selectedProduct;

    private Set<String> selectedPids;

    private LinearLayout addLayout;
    private LinearLayout selectLayout;

    private EditText clmEdit;
    private boolean showOnly = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 提交
                Gson gson = new Gson();
                // Flushes a product that was picked but not yet added. A false result means the
                // display-face count was rejected, so nothing is saved and the screen stays open.
                if (!addPendingProduct()) {
                    return;
                }

                if (selectedProducts == null || selectedProducts.isEmpty()) {
                    ToastUtils.show(getApplicationContext(), "请添加商品后提交！");
                    return;
                }

                // Maps each ProductVo onto an Xlsb: pid, the three khbf_ figures, the price as
                // sjPrice and the display-face count as clmsl.
                List<Xlsb> xlsbs = new ArrayList<Xlsb>();
                Xlsb xlsb;
                for (ProductVo vo : selectedProducts) {
                    xlsb = new Xlsb();
                    xlsb.pid = vo.getPid();
                    xlsb.jhl = vo.khbf_jhl;
                    xlsb.xsl = vo.khbf_xl;
                    xlsb.kcl = vo.khbf_kc;
                    xlsb.sjPrice = vo.getPrice();
                    xlsb.clmsl = vo.getClmSl();

                    xlsbs.add(xlsb);
                }

                // Writes to the same store that restoreSavedProducts reads, so reopening the
                // screen for a customer restores this list, matched by pid.
                String content = gson.toJson(xlsbs);
                KhbfConfigUtils.setXlsbContent(getApplicationContext(), content);
                setResult(Activity.RESULT_OK);
                closeActivity();
                break;
            case R.id.tv_addpro:// 添加被选中的商品到列表
                addProduct();
                break;
            case R.id.ll_select_spmc:// 选择商品，然后入参呈现在编辑区域
                openProductSearch();
                break;
            default:
                break;
        }
    }

    private void openProductSearch() {
        // 把已经选择过的产品ID传递过去
        Intent intent = new Intent(context, SearchProductActivity.class);
        // The array is sized to the set, so toArray fills it and returns it.
        String[] ids = new String[selectedPids.size()];
        intent.putExtra("selects", selectedPids.toArray(ids));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (data == null) {
                    return;
                }
                // The picked product only becomes pending here. It reaches selectedProducts after
                // addProduct or on submit.
                selectedProduct = (ProductVo) data.getSerializableExtra("data");

                StringBuilder builder = new StringBuilder();
                // For name "A", description "D" and spec "S" this shows "A(D/S)". It shows only
                // "A" when both are empty. If just one is empty, its slot stays blank, as in
                // "A(D/)".
                if (TextUtils.isEmpty(selectedProduct.getSpec())
                        && TextUtils.isEmpty(selectedProduct.getDescription())) {
                    builder.append(selectedProduct.getProductName());
                } else {
                    builder.append(selectedProduct.getProductName()).append('(')
                            .append(selectedProduct.getDescription()).append('/')
                            .append(selectedProduct.getSpec()).append(')');
                }
                productNameView.setText(builder);
                break;
            default:
                break;
        }
    }

    /**
     * 同步编辑控件的数据到ProductVo
     */
    private boolean addPendingProduct() {
        // Nothing pending is not an error: it returns true so submit goes on with the products
        // already added.
        if (selectedProduct == null) {
            return true;
        }
        String priceStr = priceEdit.getText().toString();
        // An empty field is stored as 0; the count fields below follow the same rule.
        if (!TextUtils.isEmpty(priceStr)) {
            selectedProduct.setPrice(Float.valueOf(priceStr));
        } else {
            selectedProduct.setPrice(0.0f);
        }
        String jhlStr = jhlEdit.getText().toString();
        if (TextUtils.isEmpty(jhlStr)) {
            selectedProduct.khbf_jhl = 0;
        } else {
            selectedProduct.khbf_jhl = Integer.valueOf(jhlStr);
        }
        String kcStr = stockEdit.getText().toString();
        if (TextUtils.isEmpty(kcStr)) {
            selectedProduct.khbf_kc = 0;
        } else {
            selectedProduct.khbf_kc = Integer.valueOf(kcStr);
        }
        String xlStr = salesEdit.getText().toString();
        if (TextUtils.isEmpty(xlStr)) {
            selectedProduct.khbf_xl = 0;
        } else {
            selectedProduct.khbf_xl = Integer.valueOf(xlStr);
        }

        // 验证输入的陈列面合法性
        String clmStr = clmEdit.getText().toString().trim();
        // An empty count is stored as "". Values 0 to 255 are kept as the trimmed text. A value
        // such as "300" or "-1" shows a toast and returns false before the product is added,
        // although the fields read above have already been written to it.
        if (TextUtils.isEmpty(clmStr)) {
            selectedProduct.setClmSl("");
        } else {
            int clmInt = Integer.valueOf(clmStr);
            if (clmInt < 0) {
                ToastUtils.show(getApplicationContext(), "请填写正确的陈列面");
                return false;
            }
            if (clmInt > 255) {
                ToastUtils.show(getApplicationContext(), "陈列面最大255，请重新填写");
                return false;
            }
            selectedProduct.setClmSl(clmStr);
        }
        // Unlike addProduct, this does not put the pid into selectedPids or refresh the
        // adapter; the screen closes right after.
        selectedProducts.add(selectedProduct);
        // Reached only after every field is written and the count passes, so submit always
        // serializes a fully updated product.
        return true;
    }

    /**
     * Uses the same parsing and range check as addPendingProduct. On success it also records the
     * pid, refreshes the list and resets the editor. On a rejected count it returns with the
     * product still pending.
     */
    private void addProduct() {
        if (selectedProduct == null) {
            ToastUtils.show(getApplicationContext(), "请选择商品后添加！");
            return;
        }

        String priceStr = priceEdit.getText().toString();
        if (!TextUtils.isEmpty(priceStr)) {
            selectedProduct.setPrice(Float.valueOf(priceStr));
        } else {
            selectedProduct.setPrice(0.0f);
        }
        String jhlStr = jhlEdit.getText().toString();
        if (TextUtils.isEmpty(jhlStr)) {
            selectedProduct.khbf_jhl = 0;
        } else {
            selectedProduct.khbf_jhl = Integer.valueOf(jhlStr);
        }
        String kcStr = stockEdit.getText().toString();
        if (TextUtils.isEmpty(kcStr)) {
            selectedProduct.khbf_kc = 0;
        } else {
            selectedProduct.khbf_kc = Integer.valueOf(kcStr);
        }
        String xlStr = salesEdit.getText().toString();
        if (TextUtils.isEmpty(xlStr)) {
            selectedProduct.khbf_xl = 0;
        } else {
            selectedProduct.khbf_xl = Integer.valueOf(xlStr);
        }

        // 验证输入的陈列面合法性
        String clmStr = clmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(clmStr)) {
            selectedProduct.setClmSl("");
        } else {
            int clmInt = Integer.valueOf(clmStr);
            if (clmInt < 0) {
                ToastUtils.show(getApplicationContext(), "请填写正确的陈列面");
                return;
            }
            if (clmInt > 255) {
                ToastUtils.show(getApplicationContext(), "陈列面最大255，请重新填写");
                return;
            }
            selectedProduct.setClmSl(clmStr);
        }

        // The list can hold the same pid more than once if it is picked again, while selectedPids
        // keeps each pid only once.
        selectedProducts.add(selectedProduct);
        if (!selectedPids.contains(selectedProduct.getPid())) {
            selectedPids.add(selectedProduct.getPid());
        }
        // The adapter wraps selectedProducts itself, so a notify is enough once the adapter
        // exists.
        if (selectedAdapter == null) {
            selectedAdapter = new KhbfProductAdapter(context, selectedProducts);
            listView.setAdapter(selectedAdapter);
        } else {
            selectedAdapter.notifyDataSetChanged();
        }
        // Clearing the pending product stops a later submit from adding it a second time through
        // addPendingProduct.
        selectedProduct = null;

        productNameView.setText("选择商品名称");
        jhlEdit.setText("");
        priceEdit.setText("");
        stockEdit.setText("");
        salesEdit.setText("");
        clmEdit.setText("");
    }

    @Override
    protected void setupDefaults() {
        // In read-only mode it returns before the customer, ProductDao and selectedProducts are
        // set up. The load callback creates the list later.
        showOnly = getIntent().getBooleanExtra("isShow", false);
        if (showOnly) {
            String khbfId = getIntent().getStringExtra("khbfId");
            loadKhbfXlsb(khbfId);
            return;
        }

        customer = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        // Without the customer extra there is nothing to record against, so the screen closes.
        if (customer == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        selectedProducts = new ArrayList<ProductVo>();
        productDao = new ProductDao(getApplicationContext());

        companyNameView.setText(customer.getName() + "");

        // Restoring needs the catalog, because toProductVo matches saved pids against allProducts.
        // An empty local table therefore defers the restore until the server reply in
        // loadAllProducts.
        allProducts = productDao.queryAll();
        if (selectedAdapter == null) {
            selectedAdapter = new KhbfProductAdapter(context, selectedProducts);
            listView.setAdapter(selectedAdapter);
        } else {
            selectedAdapter.notifyDataSetChanged();
        }
        if (allProducts == null || allProducts.isEmpty()) {
            loadAllProducts(true);
        }else {
            productAdapter = new ProductAdapter(context, allProducts);
            restoreSavedProducts();
        }

    }

    /**
     * Hides the add area and the submit button, then asks the server for the records of khbfId,
     * sending the current username as "login".
     */
    private void loadKhbfXlsb(String khbfId) {
        addLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khbfId", khbfId);
        RequestVo requestVo = new RequestVo(getString(R.string.get_khbf_xlsb), params,
                new XlsbListParser());
        requestData(requestVo, new DataCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void processData(Object result, int resultCode) {
                onXlsbLoaded((List<FenjiuBfjl_XlsbVo>) result, resultCode);
            }

            public void onXlsbLoaded(List<FenjiuBfjl_XlsbVo> xlsbList, int resultCode) {
                // Codes -3 and 1 are both treated as data. -4 and -2 show an error toast. Any
                // other code returns without calling dismissProgress.
                switch (resultCode) {
                    case -4:
                        ToastUtils.show(getApplicationContext(), "您的手机未注册！");
                        dismissProgress();
                        break;
                    case -3:
                    case 1:
                        if (xlsbList != null && !xlsbList.isEmpty()) {
                            if (selectedProducts == null) {
                                selectedProducts = new ArrayList<ProductVo>();
                            }
                            ProductVo productVo;
                            for (FenjiuBfjl_XlsbVo xlsbVo : xlsbList) {
                                // These items are built from server fields for display only. No
                                // pid is set, and nothing is added to selectedPids.
                                productVo = new ProductVo();
                                productVo.khbf_jhl = xlsbVo.getJhl();
                                productVo.khbf_kc = xlsbVo.getKcl();
                                productVo.khbf_xl = xlsbVo.getXsl();
                                productVo.setClmSl(xlsbVo.getClmsl());
                                productVo.setProductName(xlsbVo.getProductName());
                                productVo.setSpec(xlsbVo.getSpec());
                                productVo.setDescription(xlsbVo.getDescription());
                                productVo.setUnit(xlsbVo.getUnit());
                                productVo.setPrice(xlsbVo.getSjPrice());

                                selectedProducts.add(productVo);
                            }
                            // A fresh adapter is made with the select control hidden, because
                            // showOnly is true on this path.
                            selectedAdapter = new KhbfProductAdapter(context, selectedProducts);
                            selectedAdapter.setSelectHidden(showOnly);
                            listView.setAdapter(selectedAdapter);
                        }
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    default:
                        break;
                }
            }
        }, true, "正在加载数据...");
    }

    @SuppressWarnings("serial")
    private void restoreSavedProducts() {
        // Created lazily because this runs from either setupDefaults or the catalog callback.
        if (gson == null) {
            gson = new Gson();
        }
        String xlsbContent = KhbfConfigUtils.getXlsbContent(getApplicationContext());
        if (TextUtils.isEmpty(xlsbContent)) {
            return;
        }
        // The anonymous TypeToken subclass keeps the generic List<Xlsb> type for Gson; it is also
        // what the serial warning refers to.
        List<Xlsb> xlsbs = gson.fromJson(xlsbContent, new TypeToken<List<Xlsb>>() {
        }.getType());
        if (xlsbs == null) {
            return;
        }
        ProductVo vo;
        // Saved entries whose pid is not in the current catalog are skipped. For example, if three
        // are saved and one pid is gone, two are restored.
        for (Xlsb xlsb : xlsbs) {
            vo = toProductVo(xlsb);
            if (vo == null) {
                continue;
            }
            if (selectedProducts == null) {
                selectedProducts = new ArrayList<ProductVo>();
            }
            selectedProducts.add(vo);
            // Restored pids go into the set so the search screen receives them like pids added by
            // hand.
            selectedPids.add(vo.getPid());
        }

        if(selectedAdapter != null){
            selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans allProducts in order and uses the first entry whose pid equals the saved pid. It
     * builds a new ProductVo from that entry and sets the saved figures on it. It returns null for
     * a null entry, an empty catalog or no match.
     */
    private ProductVo toProductVo(Xlsb xlsb) {
        if (xlsb == null) {
            return null;
        }

        if (allProducts != null && !allProducts.isEmpty()) {
            for (ProductVo vo : allProducts) {
                if (xlsb.pid.equals(vo.getPid())) {
                    ProductVo pVo = new ProductVo(vo);
                    pVo.khbf_jhl = xlsb.jhl;
                    pVo.khbf_kc = xlsb.kcl;
                    pVo.khbf_xl = xlsb.xsl;
                    pVo.setPrice(xlsb.sjPrice);
                    pVo.setClmSl(xlsb.clmsl);
                   return pVo ;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the full catalog, sending the current username as "sjhm". Only codes -3 and 1
     * replace allProducts and trigger the restore. Any other code just closes the progress dialog,
     * leaving the catalog empty and nothing restored.
     */
    private void loadAllProducts(boolean isShow) {
        RequestParams params = new RequestParams();
        params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
        ProductParser parser = new ProductParser();
        RequestVo requestVo = new RequestVo(getString(R.string.get_all_products), params, parser);
        requestData(requestVo, new DataCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void processData(Object result, int resultCode) {
                onProductsLoaded((List<ProductVo>) result, resultCode);
            }

            public void onProductsLoaded(List<ProductVo> products, int resultCode) {
                if (resultCode == -3 || resultCode == 1) {
                    allProducts = products;
                    productAdapter = new ProductAdapter(context, allProducts);
                    restoreSavedProducts();
                    dismissProgress();
                } else {
                    dismissProgress();
                }
            }
        }, isShow, "正在加载数据...");
    }

    /**
     * Registers this activity for the three controls that onClick handles. The fields must already
     * have been assigned by bindListeners.
     */
    @Override
    protected void loadData() {
        selectLayout.setOnClickListener(this);
        addProductView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        submitButton = (Button) findViewById(R.id.btn_submit);
        companyNameView = (TextView) findViewById(R.id.tv_gsmc);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select_spmc);
        productNameView = (TextView) findViewById(R.id.tv_spmc);
        jhlEdit = (EditText) findViewById(R.id.et_qjjhl);
        stockEdit = (EditText) findViewById(R.id.et_xkc);
        salesEdit = (EditText) findViewById(R.id.et_qjxl);
        priceEdit = (EditText) findViewById(R.id.et_sjxsjg);
        clmEdit = (EditText) findViewById(R.id.et_clm);
        addProductView = (TextView) findViewById(R.id.tv_addpro);
        listView = (ExpandListView) findViewById(R.id.listview);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_xlsb_layout);
        // Created here because restoreSavedProducts and openProductSearch use it.
        selectedPids = new HashSet<String>();
    }

    /**
     * Removes a pid from the set sent to the product search. It does not change selectedProducts.
     */
    public void removeSelectedPid(String productId) {
        selectedPids.remove(productId);
    }

}
