/*
 * Edits one cart product's quantity and price and returns the changed ProductVo under "data", with
 * its list position under "position", using RESULT_OK. The product and the position arrive in the
 * launching intent, and setupDefaults fills the fields from them. The send button checks both
 * inputs before replying.
 */
package com.ixlevel.work.sale;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.sale.domain.ProductVo;

/**
 * 请输入购买数量
 */

public class SelectNumActivity extends BaseActivity {

    private TextView pidText;
    private TextView nameText;
    private TextView specText;
    private TextView descText;
    private TextView priceText;
    private EditText numEdit;
    private Button sendBtn;
    private ProductVo product;
    private int position;
    private EditText kcNumEdit;
    private EditText priceEdit;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // The quantity must be present, parse as an int and be non-zero. For example, ""
                // and "0" both give the empty-quantity toast, while "abc" or "12.5" fail to parse
                // and give the invalid-quantity toast.
                String num = numEdit.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    ToastUtils.showToast(getApplicationContext(), "购买数量不能为空！");
                    return;
                }
                try {
                    Integer numVal = Integer.valueOf(num);
                    if (numVal == 0) {
                        ToastUtils.showToast(getApplicationContext(), "购买数量不能为空！");
                        return;
                    }
                    // The quantity is written to the product before the price is checked, so a bad
                    // price returns early with the new quantity already set on the product but no
                    // result sent.
                    product.setNum(numVal);
                } catch (Exception e) {
                    LogUtils.logErrorMessage("SelectNumActivity","转换异常");
                    ToastUtils.showToast(getApplicationContext(), "请输入正确的数量！");
                    return;
                }

                String priceStr = priceEdit.getText().toString().trim();
                // An empty price is stored as 0. Otherwise the text is parsed as a float, so "3.5"
                // becomes 3.5, while "3,5" gives the invalid-price toast and no result is sent.
                if(TextUtils.isEmpty(priceStr)){
                    product.setPrice(0);
                }else{
                    try {
                        float price = Float.valueOf(priceStr);
                        product.setPrice(price);
                    } catch (NumberFormatException e) {
                        LogUtils.logErrorMessage("SelectNumActivity","转换异常");
                        ToastUtils.showToast(getApplicationContext(), "请输入正确的价格！");
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("data", product);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                closeActivity();
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        // The product is read as a Serializable "data" extra. When it is missing, only a toast is
        // shown and none of the fields are filled.
        product = (ProductVo) getIntent().getSerializableExtra("data");
        if (product == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            return;
        }
        // The position is -100 when the extra is absent, and it is returned unchanged in the
        // result.
        position = getIntent().getIntExtra("position", -100);
        product.getPid().toUpperCase();
        pidText.setVisibility(View.GONE);
        nameText.setText(product.getProductName());
        if (TextUtils.isEmpty(product.getUnit())) {
            specText.setText("规格：" + product.getSpec());
        } else {
            specText.setText("规格：" + product.getSpec() + "/" + product.getUnit());
        }
        descText.setText("描述：" + product.getDescription());
        priceText.setText("价格：￥" + product.getPrice());
        int kcnum = product.getKcnum();
        int num = product.getNum();
        // The stock field is filled only when the product's isSubmitKc flag is set.
        if(product.isSubmitKc()){
            kcNumEdit.setText(""+kcnum);
        }
        // A zero quantity or a zero price is shown as an empty field rather than "0".
        if(num == 0){
            numEdit.setText("");
        }else{
            numEdit.setText(""+num);
        }
        float price = product.getPrice();
        if(price == 0){
            priceEdit.setText("");
        }else{
            priceEdit.setText("" + price);
        }
    }

    @Override
    protected void loadData() {
        sendBtn.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        pidText = (TextView) findViewById(R.id.tv_pid);
        nameText = (TextView) findViewById(R.id.tv_pname);
        specText = (TextView) findViewById(R.id.tv_pspec);
        descText = (TextView) findViewById(R.id.tv_pdescription);
        priceText = (TextView) findViewById(R.id.tv_pprice);
        numEdit = (EditText) findViewById(R.id.et_gm_num);
        kcNumEdit = (EditText) findViewById(R.id.et_kcnum);
        sendBtn = (Button) findViewById(R.id.btn_send);
        priceEdit = (EditText)findViewById(R.id.et_gm_price);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.car_select_num_layout);
    }
}
