/*
 * Lets the user pick a customer from a searchable list and returns it to the caller as the "data"
 * extra with RESULT_OK. Customers come from KhdaCache when it holds any. Otherwise customer types
 * are fetched and saved through KhLxDao first, and only once that request ends with status 1 or -3
 * is the customer list fetched, merged into the cache and shown. Typing runs the adapter's
 * customer filter, and touching the list hides the soft keyboard.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khda.parser.KhLxRequest;
import com.ixlevel.work.khda.parser.KhdaRequest;
import com.ixlevel.work.khda.db.KhLxDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.sale.adapter.CustomerAdapter;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 选择客户
 */

public class SelectKhActivity extends BaseActivity implements TextWatcher, View.OnTouchListener, AdapterView.OnItemClickListener {

    // 提交按钮
    private Button submitBtn;
    // 列表
    private ListView listView;
    // 搜索输入框
    private EditText queryEdit;
    // 客户适配器
    private CustomerAdapter adapter;
    // 清空图片按钮
    private ImageButton clearBtn;
    // 输入法管理器
    private InputMethodManager inputMethodManager;
    // 所有客户
    private List<FenJiuKhdaVo> customers;
    // 客户类型操作类
    private KhLxDao khLxDao;

    /**
     * Only the clear button is wired to this handler, and it empties the search box, which also
     * triggers onTextChanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_clear:
                queryEdit.getText().clear();
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        // The progress dialog is shown before the cache is checked. The cache path dismisses it at
        // once, while the network path dismisses it in the loadCustomers callback.
        showProgress("正在加载数据...");
        customers = KhdaCache.getInstance().getAllKhda();
        if(customers != null && !customers.isEmpty()){
            adapter = new CustomerAdapter(context, customers);
            listView.setAdapter(adapter);
            dismissProgress();
        }else{
            loadKhLx();
        }
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        clearBtn.setOnClickListener(this);
        queryEdit.addTextChangedListener(this);
    }

    @Override
    protected void bindListeners() {
        submitBtn = (Button) findViewById(R.id.btn_submit);
        listView = (ListView) findViewById(R.id.listview);
        // The submit button is hidden, so tapping a row is the only way to return a customer.
        submitBtn.setVisibility(View.GONE);

        queryEdit = (EditText) findViewById(R.id.query);
        clearBtn = (ImageButton) findViewById(R.id.search_clear);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.select_khda_layout);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 加载客户类型，完成后加载客户档案
     */
    private void loadKhLx() {
        RequestParams params = new RequestParams();
        // The current username is sent as the msid parameter.
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        requestData(new RequestVo(getString(R.string.getkhlx), params, new KhLxRequest()), new DataCallback() {
            @Override
            public void processData(Object result, int status) {
                List<KhLxVo> data = (List<KhLxVo>) result;
                handleKhLx(data, status);
            }

            public void handleKhLx(List<KhLxVo> data, int status){
                // Status 1 stores any returned types and status -3 skips storing. Both go on to
                // load customers, while any other status stops here without requesting customers.
                switch (status) {
                    case 1:
                        if (data != null) {
                            // The DAO is created only when the first non-null type list arrives,
                            // and is reused after that.
                            if (khLxDao == null) {
                                khLxDao = new KhLxDao(getApplicationContext());
                            }
                            khLxDao.saveAll(data);
                        }
                        loadCustomers();
                        break;

                    case -3:
                        loadCustomers();
                        break;
                }
            }
        }, true, "正在加载数据");
    }

    /**
     * 加载客户档案并显示
     */
    private void loadCustomers() {
        RequestParams params = new RequestParams();
        // The current username is sent as the login parameter.
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        requestData(new RequestVo("/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx", params, KhdaRequest.getInstance()), new DataCallback() {
            @Override
            public void processData(Object result, int status) {
                List<FenJiuKhdaVo> data = (List<FenJiuKhdaVo>) result;
                handleCustomers(data, status);
            }

            public void handleCustomers(List<FenJiuKhdaVo> data, int status) {
                // A non-empty result is merged into the cache and the list is then read back from
                // it, so the adapter shows the cache's full content rather than only the response.
                customers = data;
                if (customers != null && !customers.isEmpty()) {
                    KhdaCache.getInstance().updateList(customers);
                    customers = KhdaCache.getInstance().getAllKhda();
                }
                // Status 1 always builds a new adapter, even for an empty list. Status -3 keeps
                // whatever adapter exists, and any other status only shows a failure toast.
                switch (status) {
                    case 1:
                        adapter = new CustomerAdapter(context, customers);
                        listView.setAdapter(adapter);
                        if (customers == null || customers.isEmpty()) {
                            ToastUtils.showToast(getApplicationContext(), "数据为空！");
                        }
                        break;

                    case -3:
                        if (customers == null || customers.isEmpty()) {
                            ToastUtils.showToast(getApplicationContext(), "数据为空！");
                        }
                        break;

                    default:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败");
                        break;
                }
                // Runs for every status, closing the progress dialog opened in setupDefaults.
                dismissProgress();
            }
        }, true, "正在加载数据...");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItemAtPosition reads from the adapter, so a filtered list returns the customer
        // actually shown at that row.
        FenJiuKhdaVo customerVo = (FenJiuKhdaVo) adapterView.getItemAtPosition(i);
        Intent intent = new Intent();
        intent.putExtra("data", customerVo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence != null && charSequence.length() > 0) {
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            clearBtn.setVisibility(View.GONE);
        }
        // Filtering is skipped while no adapter exists, that is, before the customer list has been
        // shown.
        if (adapter != null) {
            adapter.getCustomerFilter().filter(charSequence);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        bindViewCallback();
        // Returning false lets the list still scroll and receive item clicks after the keyboard is
        // hidden.
        return false;
    }

    /**
     * 隐藏软键盘
     */
    void bindViewCallback() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
