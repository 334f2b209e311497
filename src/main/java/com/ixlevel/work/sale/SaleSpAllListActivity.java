/*
 * Shows the product list for a sale, filling it from the local ProductDao store when that holds
 * rows and otherwise from a network request whose results replace the stored rows. Tapping a row
 * toggles its selection in ProductAdapter and updates the cart badge. Tapping the cart area hands
 * the selected products to ShoppingCartActivity through the BaseApplication product list and waits
 * for its result. When the screen is opened with the hasData extra, each product already held in
 * BaseApplication is toggled in the adapter. A RESULT_OK from the cart ends this screen with
 * RESULT_OK as well, while typing filters the list and touching it hides the soft keyboard.
 */
package com.ixlevel.work.sale;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.sale.adapter.ProductAdapter;
import com.ixlevel.work.sale.request.ProductParser;
import com.ixlevel.work.sale.db.ProductDao;
import com.ixlevel.work.sale.domain.ProductVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 销售商品页面--所有的商品
 */

public class SaleSpAllListActivity extends BaseActivity implements TextWatcher, View.OnTouchListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    // 图标按钮
    private ImageView contactIcon;
    // 商品列表
    private XListView listView;
    // 空提示消息
    private TextView emptyMsg;
    // 搜索输入框
    private EditText queryEdit;
    // 商品适配器
    private ProductAdapter adapter;
    // 清空图片按钮
    private ImageButton searchClear;
    // 输入法管理器
    private InputMethodManager inputMethodManager;
    // 购物车数量
    private TextView unreadMsgNumber;
    // 右侧布局
    private RelativeLayout rightLayout;
    // 商品列表
    private List<ProductVo> products;
    // 数据是否存在
    private boolean hasDataExtra;
    // 商品操作类
    private ProductDao productDao;

    /**
     * Any of the three ids opens the cart. The selected products travel through BaseApplication
     * rather than the intent, and request code 0 is what onActivityResult checks for.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_new_contact:
            case R.id.rl_right:
            case R.id.unread_msg_number:
                Intent intent = new Intent(context, ShoppingCartActivity.class);
                List<ProductVo> data = adapter.getSelectedProducts();
                BaseApplication.getInstance().setProducts(data);
                startActivityForResult(intent, 0);
                break;
            case R.id.search_clear:
                queryEdit.getText().clear();
                break;
        }

    }

    @Override
    protected void setupDefaults() {
        emptyMsg.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // A missing hasData extra counts as false, so no earlier selection is applied.
        hasDataExtra = getIntent().getBooleanExtra("hasData", false);
        products = productDao.queryAll();

        // Local rows take priority: the network is only queried here when the store returned null
        // or an empty list, so after that pull to refresh is the only way to reload.
        if (products != null && !products.isEmpty()) {
            LogUtils.logErrorMessage("SaleSpAllListActivity","本地数据");
            adapter = new ProductAdapter(context, products);
            // Badge rule: no selection hides the badge, and counts above 99 are capped, so 7
            // selected shows "7" and 120 shows "99+".
            if (hasDataExtra) {
                List<ProductVo> data = BaseApplication.getInstance().getProducts();
                for (ProductVo vo : data) {
                    adapter.toggleProduct(vo);
                }
                int i = adapter.getSelectedCount();
                if (i > 0) {
                    unreadMsgNumber.setVisibility(View.VISIBLE);
                } else {
                    unreadMsgNumber.setVisibility(View.GONE);
                }

                if (i > 99) {
                    unreadMsgNumber.setText("99+");
                } else {
                    unreadMsgNumber.setText("" + i);
                }
            }

            listView.setAdapter(adapter);
            emptyMsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            // The empty message set above stays visible until the request callback swaps in the
            // list.
            loadNetworkData(true);
        }
    }

    /**
     * 加载网络数据
     * @param showProgress 是否显示加载提示
     */
    private void loadNetworkData(boolean showProgress) {
        LogUtils.logErrorMessage("SaleSpAllListActivity", "网络数据");
        RequestParams params = new RequestParams();
        // The current username is sent as the sjhm parameter.
        params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
        ProductParser parser = new ProductParser();
        requestData(new RequestVo(getString(R.string.get_all_products), params, parser), new DataCallback() {
            @Override
            public void processData(Object result, int status) {
                handleResult((List<ProductVo>) result, status);
            }

            public void handleResult(List<ProductVo> productVos, int status) {
                // Only status 1 or -3 with a non-null list changes products. Any other outcome
                // leaves the list as it was and only resets the view state in bindViewCallback.
                if (status == -3 || status == 1) {
                    if (productVos != null) {
                         products = productVos;
                        // Stored rows are replaced only by a non-empty result, so an empty
                        // response keeps the old local rows while products itself becomes empty.
                        if(products != null && !products.isEmpty()) {
                            productDao.deleteAll();
                            productDao.insertProducts(products);
                        }
                        // The first successful load builds the adapter and applies the hasData
                        // selection. Later loads, such as pull to refresh, keep the same adapter
                        // and only hand it the new list.
                        if (adapter == null) {
                            adapter = new ProductAdapter(context, products);
                            if (hasDataExtra) {
                                List<ProductVo> data = BaseApplication.getInstance().getProducts();
                                for (ProductVo vo : data) {
                                    adapter.toggleProduct(vo);
                                }
                                int i = adapter.getSelectedCount();
                                if (i > 0) {
                                    unreadMsgNumber.setVisibility(View.VISIBLE);
                                } else {
                                    unreadMsgNumber.setVisibility(View.GONE);
                                }

                                if (i > 99) {
                                    unreadMsgNumber.setText("99+");
                                } else {
                                    unreadMsgNumber.setText("" + i);
                                }
                            }
                            listView.setAdapter(adapter);
                            emptyMsg.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setProducts(products);
                        }
                    }
                }
                // Runs for every status, so the progress dialog and the pull-to-refresh header are
                // cleared whatever the request returned.
                bindViewCallback();
            }
        }, showProgress, "正在加载数据...");
    }

    /**
     * 加载结束后更新列表状态
     */
    protected void bindViewCallback() {
        dismissProgress();
        // The empty message and the list are shown exclusively, depending on whether products
        // holds any rows.
        if (products == null || products.isEmpty()) {
            emptyMsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyMsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.stopRefresh();
        // The refresh header shows the time of the last completed load, formatted as
        // year-month-day hour:minute:second.
        listView.setRefreshTime(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    protected void loadData() {
        // Pulling down calls onRefresh. Pull-up loading is switched off, so onLoadMore has nothing
        // to do.
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        // Touching the list hides the soft keyboard through onTouch.
        listView.setOnTouchListener(this);
        queryEdit.addTextChangedListener(this);
        searchClear.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Every view used by setupDefaults and loadData is looked up here, so this must run before
        // either of them.
        contactIcon = (ImageView) findViewById(R.id.iv_new_contact);
        listView = (XListView) findViewById(R.id.listview);
        emptyMsg = (TextView) findViewById(R.id.tv_msg);
        queryEdit = (EditText) findViewById(R.id.query);
        searchClear = (ImageButton) findViewById(R.id.search_clear);
        unreadMsgNumber = (TextView) findViewById(R.id.unread_msg_number);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.sale_sp_all_layout);
        // productDao is needed both by setupDefaults and by the network callback, so it must exist
        // before either runs.
        productDao = new ProductDao(getApplicationContext());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 (the cart) with RESULT_OK closes this screen, and that result is
        // passed on to this screen's own caller.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh shows no progress dialog, since the pull header already indicates loading.
        loadNetworkData(false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 never toggles a product.
        if (position == 0) {
            return;
        }
        ProductVo productVo = (ProductVo) adapterView.getItemAtPosition(position);
        // The product is toggled and then recounted, and the badge follows the same 0, 1–99 and
        // "99+" rule as on load. notifyDataSetChanged redraws the row so its selection state is
        // visible.
        adapter.toggleProduct(productVo);
        int i = adapter.getSelectedCount();
        if (i > 0) {
            unreadMsgNumber.setVisibility(View.VISIBLE);
        } else {
            unreadMsgNumber.setVisibility(View.GONE);
        }

        if (i > 99) {
            unreadMsgNumber.setText("99+");
        } else {
            unreadMsgNumber.setText("" + i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence != null && charSequence.length() > 0) {
            searchClear.setVisibility(View.VISIBLE);
        } else {
            searchClear.setVisibility(View.GONE);
        }
        if (adapter != null) {
            // Filtering is skipped while no adapter exists, that is, before the first load has
            // produced one.
            adapter.getProductFilter().filter(charSequence);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        bindEventListener();
        // Returning false lets the list still scroll and receive item clicks after the keyboard is
        // hidden.
        return false;
    }

    /**
     * 隐藏软键盘
     */
    void bindEventListener() {
        // The keyboard is hidden only when the window is not already set to the hidden input state
        // and some view holds focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
