/*
 * Lets the user pick a product, then a stock quantity for it, and returns the quantity screen's
 * result to its own caller. Products come from ProductDao when the local table has rows.
 * Otherwise, and on each pull-to-refresh, they are requested from the server, and a non-empty
 * response replaces the whole table. The loading flag and bindViewCallback keep one refresh in
 * flight at a time and reset the dialog and pull header after each response. Query text filters
 * the adapter, and a tapped row opens KcSelectNumActivity with request code 0.
 */
package com.ixlevel.work.kc;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.kc.adapter.ProductAdapter;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.sale.request.ProductParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 库存-选择产品
 */
public class KcSelectProductActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;

    private EditText queryInput; //用来输入过滤关键字的控件
    private ImageButton clearButton; //删除输入的按钮

    private InputMethodManager inputMethodManager = null;
    private ProductAdapter adapter;
    private List<ProductVo> products;
    private ProductDao productDao;

    /**
     * Set only by onRefresh and cleared by bindViewCallback; the initial load from setupDefaults
     * does not set it.
     */
    private boolean loading = false;// 标记：是否正在加载数据

    @Override
    protected void setupDefaults() {
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        productDao = new ProductDao(getApplicationContext());
        products = productDao.queryAll();
        if (products == null || products.isEmpty()) {
            loadProducts(true);
        } else {
            LogUtils.logErrorMessage(KcSelectProductActivity.class.getSimpleName(), "\u672c\u5730\u6570\u636e");
            adapter = new ProductAdapter(context, products, false);
            listView.setAdapter(adapter);
        }
    }

    private void loadProducts(boolean showDialog) {
        LogUtils.logErrorMessage(KcSelectProductActivity.class.getSimpleName(), "\u7f51\u7edc\u6570\u636e");
        // 发送请求信息
        RequestParams params = new RequestParams();
        // Products are requested for the logged-in user name under the sjhm key.
        params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
        ProductParser requestBuilder = new ProductParser();

        RequestVo requestVo = new RequestVo(
                getString(R.string.get_all_products), params, requestBuilder);
        DataCallback<List<ProductVo>> dataCallback = new DataCallback<List<ProductVo>>() {
            @Override
            public void processData(List<ProductVo> result, int resultCode) {
                // resultCode -3 and 1 are handled the same way. A null list leaves products and the
                // adapter untouched.
                switch (resultCode) {
                    case -3:
                    case 1:
                        if (result != null) {
                            products = result;
                            if (products != null && !products.isEmpty()) {
                                // The table is wiped and refilled only for a non-empty list, so an
                                // empty response clears the on-screen list but keeps the stored
                                // rows for the next start.
                                productDao.deleteAll();
                                productDao.insertProducts(products);
                            }
                            // The adapter is still null when the local table was empty at start,
                            // so the first response creates it and later refreshes only swap its
                            // data.
                            if (adapter == null) {
                                adapter = new ProductAdapter(context, products, false);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setProducts(products);
                            }
                        }
                        // Both branches end through bindViewCallback, so unknown result codes also
                        // clear the loading flag and the refresh header.
                        bindViewCallback();
                        break;
                    default:
                        bindViewCallback();
                        break;
                }
            }
        };
        requestData(requestVo, dataCallback, showDialog, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e...");
    }

    protected void bindViewCallback() {
        // Reached from the success and failure paths of loadProducts and from the offline path in
        // onRefresh.
        loading = false;
        dismissProgress();
        listView.stopRefresh();
        // Records the finished attempt as the header's last refresh time, formatted with this
        // pattern.
        listView.setRefreshTime(DateUtils
                .format("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    protected void loadData() {
        listView.setXListViewListener(this);
        // Only pull-to-refresh is used; loading more is disabled, which is why onLoadMore does
        // nothing.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        queryInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        listView = (XListView) findViewById(R.id.listview);
        queryInput = (EditText) findViewById(R.id.query);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.kc_select_product_layout);
    }

    @Override
    public void onRefresh() {
        // A second pull while a request is in flight is ignored until bindViewCallback clears the
        // flag.
        if (loading) {
            return;
        }
        loading = true;
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Refreshes pass showDialog as false, unlike the initial load from setupDefaults.
            loadProducts(false);
        } else {
            ToastUtils.show(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            // With no network the pull header still has to be reset, otherwise it would keep
            // spinning and loading would stay true.
            bindViewCallback();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        if (adapter != null) {
            // Filtering goes through the adapter, so the positions seen by onItemClick follow the
            // filtered rows.
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            queryInput.getText().clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductVo product = (ProductVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(context, KcSelectNumActivity.class);
        intent.putExtra("data", product);
        // Request code 0 is the only code handled in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Backing out of the quantity screen leaves this list open for another choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (intent != null) {
                    // The quantity screen's intent, holding the product with its count and remark,
                    // is forwarded unchanged as this screen's result.
                    setResult(RESULT_OK, intent);
                    closeActivity();
                }
                break;
        }
    }
}
