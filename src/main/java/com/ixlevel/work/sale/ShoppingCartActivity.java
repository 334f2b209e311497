/*
 * Shows the products held in BaseApplication as a cart, together with a total of quantity times
 * price over every item. Tapping a row opens a numeric dialog whose value updates that item and
 * the total. The submit button stores the list back in BaseApplication and ends the screen with
 * RESULT_OK. A request code 0 result carrying an edited product and its position replaces that
 * entry and refreshes the total.
 */
package com.ixlevel.work.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.sale.adapter.ShoppingCartAdapter;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.List;

/**
 * 购物车页面
 */

public class ShoppingCartActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // 列表
    private ListView listView;
    // 金额文本框
    private TextView amountText;
    // 提交按钮
    private Button submitBtn;
    // 商品数据
    private List<ProductVo> cartItems;
    // 购物车适配器
    private ShoppingCartAdapter adapter;
    // 输入法管理器
    private InputMethodManager inputMethodManager = null;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // The list is stored back before returning, and SaleSpAllListActivity closes itself
            // when it receives this RESULT_OK.
            BaseApplication.getInstance().setProducts(cartItems);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void setupDefaults() {
        cartItems = BaseApplication.getInstance().getProducts();
        adapter = new ShoppingCartAdapter(context, cartItems);
        listView.setAdapter(adapter);
        double amount = bindViewCallback();
        // The total is formatted to two decimals, so 2 × 12.5 shows as "￥25.00".
        amountText.setText(String.format("￥%.2f", amount));
    }

    @Override
    protected void loadData() {
        submitBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindListeners() {
        listView = (ListView) findViewById(R.id.listview);
        amountText = (TextView) findViewById(R.id.tv_amount);
        submitBtn = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.shopping_cart_layout);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (data != null) {//修改后的产品信息
                    ProductVo productVo = (ProductVo) data.getSerializableExtra("data");
                    int position = data.getIntExtra("position", -100);
                    // The returned position is used directly as an index into cartItems, and the
                    // total is recomputed after the entry is replaced.
                    cartItems.set(position, productVo);
                    adapter.notifyDataSetChanged();
                    bindEventListener();
                }
                break;
        }
    }

    /**
     * 计算购物车总金额
     */
    public double bindViewCallback() {
        // Each item adds num × price to a double total. For example, 3 at 9.9 plus 1 at 5 gives
        // about 34.7.
        double amount = 0;
        for (ProductVo productVo : cartItems) {
            amount += productVo.getNum() * productVo.getPrice();
        }
        return amount;
    }

    /**
     * 刷新总金额显示
     */
    public void bindEventListener() {
        double amount = bindViewCallback();
        amountText.setText(String.format("￥%.2f", amount));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ProductVo productVo = (ProductVo) adapterView.getItemAtPosition(i);
        showEditNumDialog(productVo);
    }

    /**
     * 显示数量编辑框
     */
    private void showEditNumDialog(final ProductVo product) {
        final EditText input = new EditText(context);
        input.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int num = product.getNum();
        // A zero quantity opens as an empty field.
        input.setText(num == 0 ? "" : "" + num);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextSize(20);
        input.setGravity(Gravity.CENTER);
        input.setBackgroundResource(R.drawable.chat_send_btn_selector);
        input.setPadding(10, 10, 10, 10);
        input.setFocusable(true);
        MyDialog dialog = new MyDialog(context, "修改数量", input, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                String num = input.getText().toString().trim();
                // Empty input sets the quantity to 0. Non-numeric or too-large input leaves the
                // quantity unchanged, shows a toast and skips the refresh.
                if (TextUtils.isEmpty(num)) {
                    num = "0";
                }
                try {
                    Integer numVal = Integer.valueOf(num);
                    product.setNum(numVal);
                } catch (Exception e) {
                    ToastUtils.showToast(getApplicationContext(), "请填写正确的数量！");
                    return;
                }
                // The adapter is updated first, and then the total is recomputed from cartItems.
                adapter.updateProductNum(product);
                double amount = bindViewCallback();
                amountText.setText(String.format("￥%.2f", amount));
            }
        }) {
            @Override
            public void show() {
                super.show();
                //在dialog展示的时候弹出输入法
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = inputMethodManager;
                        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                }, 100);
            }
        };
        dialog.show();
    }
}
