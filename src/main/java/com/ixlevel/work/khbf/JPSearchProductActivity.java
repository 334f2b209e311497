/*
 * Lets the user pick one competitor product from a server-loaded list and hands it back to the
 * launching screen. setupDefaults reads the ids the caller has already chosen from the "data"
 * extra and calls fetchProducts, whose callback builds or refreshes the adapter. Typing in the
 * search box filters that adapter. A pull-to-refresh reruns fetchProducts unless a load is still
 * running, which isLoading tracks. A tap on a row either shows a notice, when the row's id is
 * among the caller's ids, or puts the row into the result intent under the same "data" key and
 * closes the page.
 */
package com.ixlevel.work.khbf;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khbf.adapter.KHBFjpAdapter;
import com.ixlevel.work.khbf.request.JpListParser;
import com.ixlevel.work.khbf.domain.KHBFjpVo;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.List;

/**
 * 功能：查找并选择一个竞品，所选结果通过 onActivityResult 返回给调用页
 */
public class JPSearchProductActivity extends BaseActivity implements TextWatcher,
        View.OnTouchListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private TextView titleView;
    private EditText searchEdit;
    private ImageButton clearButton;
    private XListView productList;
    private InputMethodManager inputMethodManager;
    private KHBFjpAdapter adapter;
    private List<KHBFjpVo> products;
    /**
     * Ids of products the caller has already chosen; onItemClick refuses a tap on any of these.
     */
    private String[] selectedIds;

    /**
     * True while a product request is in flight. It starts true, fetchProducts sets it again and
     * bindViewCallback clears it once a result arrives, so onRefresh ignores pulls during a load.
     */
    private boolean isLoading = true;

    @Override
    public void onClick(View v) {
        // Clearing the text fires onTextChanged with an empty sequence, which hides this button
        // and resets the adapter filter.
        if (v.getId() == R.id.search_clear) {
            searchEdit.getText().clear();
        }
    }

    @Override
    protected void setupDefaults() {
        // The caller passes the ids as a String[] under "data"; onItemClick sends the chosen
        // product back under the same key.
        selectedIds = getIntent().getStringArrayExtra("data");
        fetchProducts();
    }

    /**
     * Requests the product list for the logged-in user. JpListParser turns the response into a
     * List<KHBFjpVo>, which reaches the callback below together with a result code.
     */
    private void fetchProducts() {
        isLoading = true;
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo = new RequestVo(getString(R.string.get_jpdata), params,
                new JpListParser());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResult((List<KHBFjpVo>) result, resultCode);
            }

            public void handleResult(List<KHBFjpVo> result, int resultCode) {
                // Runs first for every result code, so the pull indicators stop and isLoading is
                // cleared even when the load fails.
                bindViewCallback();

                switch (resultCode) {
                    // 1 与 -3 均按返回的数据显示
                    case 1:
                    case -3:
                        products = result;
                        // The first successful load builds the adapter and passes the caller's ids
                        // to it once; later refreshes only replace its items.
                        if (adapter == null) {
                            adapter = new KHBFjpAdapter(context, products);
                            adapter.addSelectedAll(selectedIds);
                            productList.setAdapter(adapter);
                        } else {

                            adapter.setItems(products);
                        }
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取竞品数据失败！");
                        dismissProgress();
                        break;
                    // For -4 the page closes as well as showing the notice; any code not listed
                    // changes nothing here.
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
     * Shared end-of-load step: it ends both pull states of the list and stamps the refresh time in
     * MM-dd HH:mm form.
     */
    protected void bindViewCallback() {
        productList.stopRefresh();
        productList.stopLoadMore();
        productList.setRefreshTime(DateUtils.format("MM-dd HH:mm"));

        isLoading = false;
    }

    @Override
    protected void loadData() {
        // Relies on bindListeners having already looked up these views, since the fields are null
        // until then. Load-more is disabled, matching the empty onLoadMore, because the whole list
        // arrives in one request.
        clearButton.setOnClickListener(this);
        productList.setOnItemClickListener(this);
        productList.setXListViewListener(this);
        productList
                .setPullLoadEnable(false);
        productList.setOnTouchListener(this);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    protected void bindListeners() {
        // Only looks up views here; findViewById needs the layout that initViews sets to be in
        // place first.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("请选择竞品");
        searchEdit = (EditText) findViewById(R.id.query);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        productList = (XListView) findViewById(R.id.listview);

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.search_product_layout);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on any touch of the list. Returning false lets the list still handle
        // the touch for scrolling and item clicks.
        bindEventListener();
        return false;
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
        // Before the first load there is no adapter, so text typed then does not filter the list
        // until it is edited again.
        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }

    void bindEventListener() {
        // Asks the input method to hide only when the window's soft input mode differs from
        // STATE_HIDDEN and some view has focus, because hideSoftInputFromWindow needs that view's
        // window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRefresh() {
        // Drops a pull that arrives while a request is running; the running request stops the
        // refresh indicator when it finishes.
        if (isLoading) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            fetchProducts();
        } else {
            ToastUtils.show(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            // No request is sent without a network, so nothing else would stop the indicator.
            productList.stopRefresh();
            return;
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KHBFjpVo jpVo =
                (KHBFjpVo) parent.getItemAtPosition(position);
        // Matching is by jpId against the caller's ids. For example, with ids {"7"}, a row whose
        // jpId is "7" shows the notice and the page stays open.
        List<String> selectedIdList = Arrays.asList(selectedIds);
        if (selectedIdList.contains(jpVo.getJpId())) {
            MyDialog myDialog = createMessageDialog("提示", "此商品已经选择了，请重新选择！", new MyDialog.MyDialogListener() {

                @Override
                public void onClickListener() {

                }
            });
            myDialog.show();
            return;
        }

        // 将所选竞品返回给调用页
        Intent intent = getIntent().putExtra("data", jpVo);
        // The result intent is the launching intent itself, so its "data" extra, which held the id
        // array, now holds the chosen KHBFjpVo.
        setResult(RESULT_OK, intent);

        // 销毁当前页面
        closeActivity();
    }

    @Override
    protected MyDialog createMessageDialog(String title, String message, MyDialog.MyDialogListener listener) {
        // Overrides the base dialog factory so the dialog body is a 20sp text view holding the
        // message.
        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText(message);
        tv.setTextSize(20);
        return new MyDialog(context, title, tv, false, listener);
    }
}
