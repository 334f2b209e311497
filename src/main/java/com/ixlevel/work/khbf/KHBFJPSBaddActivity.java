/*
 * Builds a list of competitor products, each with a price and activity text, and keeps it as a
 * JSON list of Jpqk entries in KhbfConfigUtils. In edit mode, setupDefaults loads the product
 * catalog, from the server when online or from the cached copy otherwise. bindViewCallback then
 * rebuilds the last saved list by matching saved ids against that catalog. The user picks a
 * product through JPSearchProductActivity, which receives selectedIds so that products already
 * listed are refused, fills in price and text, and adds it with the add button. Submit folds in
 * any pending pick, converts the list and returns RESULT_OK. With the "isShow" extra the page is
 * read-only and shows records fetched from the server for the "khbfId" extra.
 */
package com.ixlevel.work.khbf;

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
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.khbf.adapter.KHBFjpAdapter;
import com.ixlevel.work.khbf.adapter.KhbfJpAdapter;
import com.ixlevel.work.khbf.request.JpsbListParser;
import com.ixlevel.work.khbf.request.JpListParser;
import com.ixlevel.work.khbf.domain.FenjiuJpsbJlVo;
import com.ixlevel.work.khbf.domain.Jpqk;
import com.ixlevel.work.khbf.domain.KHBFjpVo;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KHBFJPSBaddActivity extends BaseActivity{

    private Button submitButton;
    private LinearLayout selectProductLayout;
    private TextView productNameView;
    private EditText priceEdit;
    private EditText remarkEdit;
    private TextView addProductView;
    private ExpandListView selectedList;
    private LinearLayout addLayout;

    /**
     * Catalog used to resolve saved ids back to full products; bindViewCallback needs it to be
     * non-null.
     */
    private List<KHBFjpVo> allProducts;
    private KHBFjpAdapter productAdapter;
    /**
     * Product returned by the search page but not yet added; null when nothing is pending.
     */
    private KHBFjpVo currentProduct;
    /**
     * Rows shown in selectedList through selectedAdapter, which is notified after each change.
     */
    private List<KHBFjpVo> selectedProducts;
    private KhbfJpAdapter selectedAdapter;
    /**
     * Ids of listed products, sent to the search page so a product cannot be picked twice;
     * initViews creates the set.
     */
    private Set<String> selectedIds;
    private Gson gson;
    private boolean isShow = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                save();
                break;
            case R.id.ll_select_spmc:
                Intent proIntent = new Intent(context, JPSearchProductActivity.class);
                // The set is copied into a String[] because the search page reads the ids as an
                // array under "data"; onActivityResult checks for request code 0.
                String[] selectedArr = new String[selectedIds.size()];
                selectedArr = selectedIds.toArray(selectedArr);
                proIntent.putExtra("data", selectedArr);
                startActivityForResult(proIntent, 0);
                break;
            case R.id.tv_addpro:
                if(currentProduct == null) {
                    ToastUtils.show(getApplicationContext(), "商品不能为空！");
                    return;
                }
                String above = priceEdit.getText().toString().trim();
                // A blank price is stored as 0, so "" gives 0.0 and "12.5" gives 12.5. Text that
                // Float.valueOf cannot parse ends the add with a toast and leaves the pending
                // product in place.
                if(TextUtils.isEmpty(above)) {
                    currentProduct.setPrice(0f);
                } else {
                    float aboveValue;
                    try {
                        aboveValue = Float.valueOf(above);
                    } catch (NumberFormatException e) {
                        ToastUtils.show(getApplicationContext(), "价格格式不正确！");
                        return;
                    }
                    currentProduct.setPrice(aboveValue);
                }
                String huodong = remarkEdit.getText().toString().trim();
                currentProduct.setHdnr(huodong);

                if(selectedProducts == null)
                    selectedProducts = new ArrayList<KHBFjpVo>();

                selectedProducts.add(currentProduct);
                // Recording the id here lets the next search page refuse this product.
                selectedIds.add(currentProduct.getJpId());

                // The adapter is created on the first add; later adds reuse it and only notify it.
                if(selectedAdapter == null) {
                    selectedAdapter = new KhbfJpAdapter(context, selectedProducts);
                    selectedAdapter.setSelectHidden(isShow);
                    selectedList.setAdapter(selectedAdapter);
                }
                selectedAdapter.notifyDataSetChanged();

                // Clearing currentProduct matters because submit first calls addCurrentProduct. That
                // call would otherwise add the same product a second time.
                currentProduct = null;
                productNameView.setText("选择商品名称");
                priceEdit.getText().clear();
                remarkEdit.getText().clear();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode) {
            case RESULT_OK:
                // Handles only the search page's request code 0 with a returned intent; other
                // results and cancellations change nothing.
                if(requestCode == 0 && data != null) {
                    currentProduct = (KHBFjpVo) data.getSerializableExtra("data");
                    StringBuilder builder = new StringBuilder();
                    // The label is just the name when both description and spec are empty, and
                    // name(description/spec) otherwise. For example, A, B and C give "A(B/C)", and
                    // an empty description gives "A(/C)".
                    if (TextUtils.isEmpty(currentProduct.getSpec()) && TextUtils.isEmpty(currentProduct.getDescription())) {
                        builder.append(currentProduct.getJpName());
                    } else {
                        builder.append(currentProduct.getJpName()).append('(')
                                .append(currentProduct.getDescription()).append('/')
                                .append(currentProduct.getSpec()).append(')');
                    }
                    productNameView.setText(builder);
                }
                break;
        }
    }

    private void save() {
        try {
            // A product that was picked but not yet added joins the list first; an unparsable
            // price stops the save with the same toast the add button uses.
            addCurrentProduct();
        } catch (NumberFormatException e) {
            ToastUtils.show(getApplicationContext(), "价格格式不正确！");
            return;
        }
        if(selectedProducts == null ||  selectedProducts.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请添加商品后再保存！");
            return;
        }

        // Only id, activity text and price are kept; bindViewCallback restores names, spec and the
        // other fields from the catalog.
        List<Jpqk> chanpinList = new ArrayList<Jpqk>();
        for(KHBFjpVo productVo : selectedProducts) {
            Jpqk jpqkVo = new Jpqk();
            jpqkVo.jpHuoDongNr = productVo.getHdnr();
            jpqkVo.jpId = productVo.getJpId();
            jpqkVo.jpSjPrice = productVo.getPrice();

            chanpinList.add(jpqkVo);
        }

        if(gson == null)
            gson = new Gson();

        String jpsb = gson.toJson(chanpinList);
        //保存数据到本地
        KhbfConfigUtils.setJpsbContent(getApplicationContext(), jpsb);

        //返回至调用页
        setResult(RESULT_OK);
        closeActivity();
    }

    /**
     * Handles price and text the same way as the add button, but a bad price throws to save
     * instead of showing a toast. It leaves selectedIds and the form as they are, and save closes
     * the page right after.
     */
    private void addCurrentProduct() {
        if(currentProduct == null) {
            return;
        }

        String above = priceEdit.getText().toString().trim();
        if(TextUtils.isEmpty(above)) {
            currentProduct.setPrice(0f);
        } else {
            float aboveValue = Float.valueOf(above);
            currentProduct.setPrice(aboveValue);
        }
        String huodong = remarkEdit.getText().toString().trim();
        currentProduct.setHdnr(huodong);

        if(selectedProducts == null)
            selectedProducts = new ArrayList<KHBFjpVo>();

        selectedProducts.add(currentProduct);
    }

    @Override
    protected void setupDefaults() {
        isShow = getIntent().getBooleanExtra("isShow", false);
        String khbfid = getIntent().getStringExtra("khbfId");
        // Read-only mode hides the add area and submit. A missing khbfId gives a toast, and
        // nothing is loaded.
        if(isShow){
            addLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            if(TextUtils.isEmpty(khbfid)) {
                ToastUtils.show(getApplicationContext(), "对象未找到！");
                return;
            }
            loadSelectedRecords(khbfid);
        } else {
            // Offline, the catalog comes from the copy cached under getJpProducts. A parse failure
            // is only logged, which leaves allProducts null and the saved list not restored.
            if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadAllProducts();
            } else {
                //获取本地的商品数据
                String jpContent = KhbfConfigUtils.getJpProducts(getApplicationContext());
                if(!TextUtils.isEmpty(jpContent)) {
                    try {
                        JpListParser parser = new JpListParser();
                        allProducts = parser.parseJpList(jpContent);
                        productAdapter = new KHBFjpAdapter(context, allProducts);
                        bindViewCallback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Read-only load of the entries recorded for one khbfId; JpsbListParser yields FenjiuJpsbJlVo
     * items.
     */
    private void loadSelectedRecords(String khbfid) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khbfId", khbfid);
        RequestVo requestVo = new RequestVo(getString(R.string.get_khbf_jpsb), params,
                new JpsbListParser());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleSelectedResult((List<FenjiuJpsbJlVo>) result, resultCode);
            }

            public void handleSelectedResult(List<FenjiuJpsbJlVo> result, int resultCode) {

                switch (resultCode) {
                    // 1 与 -3 均按返回的数据显示
                    case 1:
                    case -3:
                        if(selectedProducts == null)
                            selectedProducts = new ArrayList<KHBFjpVo>();
                        // Each record becomes a KHBFjpVo with its display fields, price and
                        // activity text. No jpId is set, and selectedIds stays unchanged because
                        // nothing can be added in this mode.
                        for(FenjiuJpsbJlVo vo : result) {
                            KHBFjpVo khbFjpVo = new KHBFjpVo();
                            khbFjpVo.setDescription(vo.getDescription());
                            khbFjpVo.setHdnr(vo.getJpHuoDongNr());
                            khbFjpVo.setJpName(vo.getJpName());
                            khbFjpVo.setPrice(vo.getJpSjPrice());
                            khbFjpVo.setSpec(vo.getSpec());
                            khbFjpVo.setUnit(vo.getUnit());
                            selectedProducts.add(khbFjpVo);
                        }

                        // A fresh adapter is built on each successful load, with setSelectHidden
                        // given the isShow flag.
                        selectedAdapter = new KhbfJpAdapter(context, selectedProducts);
                        selectedAdapter.setSelectHidden(isShow);
                        selectedList.setAdapter(selectedAdapter);
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    case -4:
                        // Unlike the catalog load, -4 here keeps the page open.
                        ToastUtils.show(getApplicationContext(), "您的手机未注册！请注册后使用！");
                        dismissProgress();
                        break;
                    default:
                        break;
                }

            }
        }, true, "正在加载数据...");
    }

    private void loadAllProducts() {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo(getString(R.string.get_jpdata), params,
                new JpListParser());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleAllProductsResult((List<KHBFjpVo>) result, resultCode);
            }

            public void handleAllProductsResult(List<KHBFjpVo> result, int resultCode) {

                switch (resultCode) {
                    // 1 与 -3 均按返回的数据显示
                    case 1:
                    case -3:
                        // The catalog must be in place before bindViewCallback runs, because it
                        // looks the saved ids up there.
                        allProducts =
                                result;
                        productAdapter = new KHBFjpAdapter(context, allProducts);
                        bindViewCallback();
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取竞品数据失败！");
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.show(getApplicationContext(), "您的手机未注册，请注册后使用！");
                        closeActivity();
                        dismissProgress();
                        break;
                    default:
                        break;
                }

            }
        }, true, "正在加载数据...");
    }

    /**
     * Restores the saved draft and returns early when none is stored. Each saved entry is found by
     * a linear scan of the catalog, so the cost grows with saved entries times catalog size. An
     * entry whose id is no longer in the catalog is dropped.
     */
    protected void bindViewCallback() {
        if(gson == null)
            gson = new Gson();

        String content = KhbfConfigUtils.getJpsbContent(getApplicationContext());
        if(TextUtils.isEmpty(content))
            return;
        if(selectedProducts == null)
            selectedProducts = new ArrayList<KHBFjpVo>();

        List<Jpqk> chanpinList = gson.fromJson(content, new TypeToken<List<Jpqk>>(){}.getType());
        if(chanpinList != null) {
            for(Jpqk jpqk : chanpinList) {
                for(int i=0; i<allProducts.size(); i++) {
                    KHBFjpVo productVo = allProducts.get(i);
                    if(productVo.getJpId().equals(jpqk.jpId)) {
                        // A new KHBFjpVo is built from the catalog entry and given the saved text
                        // and price. For example, a saved entry {jpId "7", price 12.5} against
                        // catalog entry "7" yields that product at 12.5.
                        KHBFjpVo jpVo = new KHBFjpVo(productVo);
                        jpVo.setHdnr(jpqk.jpHuoDongNr);
                        jpVo.setPrice(jpqk.jpSjPrice);
                        selectedProducts.add(jpVo);
                        // Restored ids also go into selectedIds so the search page refuses them.
                        selectedIds.add(jpqk.jpId);
                        // The scan stops at the first catalog match, so each saved entry adds at
                        // most one row.
                        break;
                    }
                }
            }

            if(selectedAdapter == null) {
                selectedAdapter = new KhbfJpAdapter(context, selectedProducts);
                selectedAdapter.setSelectHidden(isShow);
                selectedList.setAdapter(selectedAdapter);
            }
            selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        // Expects bindListeners to have looked up these views first.
        submitButton.setOnClickListener(this);
        selectProductLayout.setOnClickListener(this);
        addProductView.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        submitButton = (Button) findViewById(R.id.btn_submit);
        selectProductLayout = (LinearLayout) findViewById(R.id.ll_select_spmc);
        productNameView = (TextView) findViewById(R.id.tv_spmc);
        priceEdit = (EditText) findViewById(R.id.et_price);
        remarkEdit = (EditText) findViewById(R.id.et_hdnr);
        addProductView = (TextView) findViewById(R.id.tv_addpro);
        selectedList = (ExpandListView) findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_jpsb_add_layout);
        // Created here; every other method that touches selectedIds assumes it already exists.
        selectedIds = new HashSet<String>();
    }

    /**
     * Drops an id so the search page offers the product again; the row stays in selectedProducts.
     */
    public void removeSelected(String jpId) {
        selectedIds.remove(jpId);
    }
}
