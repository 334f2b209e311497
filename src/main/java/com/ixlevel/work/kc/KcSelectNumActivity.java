/*
 * Shows the product passed in the "data" extra and lets the user enter a stock quantity and a
 * remark. It returns the same product object with both set, under "data" with RESULT_OK.
 * Validation happens on the send button, and nothing is returned while the quantity is empty or
 * not an integer.
 */
package com.ixlevel.work.kc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.sale.domain.ProductVo;

/**
 * 库存-选择数量
 */
public class KcSelectNumActivity extends BaseActivity {
    private TextView pidView;
    private TextView nameView;
    private TextView specView;
    private TextView descriptionView;
    private TextView priceView;
    private EditText numInput;
    private EditText remarkInput;
    private Button sendButton;

    private ProductVo product;

    @Override
    protected void initViews() {
        setContentView(R.layout.kc_select_num_layout);
    }

    @Override
    protected void bindListeners() {
        pidView = (TextView) findViewById(R.id.tv_pid);
        nameView = (TextView) findViewById(R.id.tv_pname);
        specView = (TextView) findViewById(R.id.tv_pspec);
        descriptionView = (TextView) findViewById(R.id.tv_pdescription);
        priceView = (TextView) findViewById(R.id.tv_pprice);
        numInput = (EditText) findViewById(R.id.et_kc_num);
        remarkInput = (EditText) findViewById(R.id.et_bz);
        sendButton = (Button) findViewById(R.id.btn_send);
    }

    @Override
    protected void loadData() {
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void setupDefaults() {
        // When the extra is missing only a toast is shown and the screen stays open with empty
        // fields.
        product = (ProductVo) getIntent().getSerializableExtra("data");
        if (product == null) {
            ToastUtils.show(getApplicationContext(), "\u5bf9\u8c61\u672a\u627e\u5230\uff01");
            return;
        }

        // getPid is upper-cased directly, so the product must carry a non-null pid; the other
        // fields go through string concatenation, which renders a null as the text null instead of
        // throwing.
        String pid = product.getPid().toUpperCase();
        pidView.setText("" + pid);
        nameView.setText("" + product.getProductName());
        specView.setText("" + product.getSpec());
        descriptionView.setText("" + product.getDescription());
        priceView.setText("\uffe5" + product.getPrice());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String numString = numInput.getText().toString().trim();
            Intent intent = new Intent();
            if (TextUtils.isEmpty(numString)) {
                ToastUtils.show(getApplicationContext(), "\u5e93\u5b58\u6570\u91cf\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }

            int num;
            try {
                // Integer.valueOf rejects decimals such as 1.5 and values beyond int range such as
                // 3000000000 with NumberFormatException, which the catch turns into a toast;
                // negative values such as -5 are accepted.
                num = Integer.valueOf(numString);
                // The count is written into the product received from the caller, so the returned
                // extra carries it together with the remark.
                product.setNum(num);
            } catch (Exception e) {
                ToastUtils.show(getApplicationContext(), "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u6570\u91cf");
                return;
            }

            String bz = remarkInput.getText().toString().trim();
            product.setContentBz(bz);
            intent.putExtra("data", product);

            setResult(RESULT_OK, intent);
            closeActivity();
        }
    }
}
