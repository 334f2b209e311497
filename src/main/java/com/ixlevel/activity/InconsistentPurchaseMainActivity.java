/*
 * Shows the counts of inconsistent purchases for distributors and for terminal stores, taken from
 * an InconsistentPurchaseCount passed in the launching Intent under "data". Each count's row is
 * shown only when its value is above zero, and tapping a row opens the matching list activity. The
 * nested Builder packs the count into the Intent and starts this screen.
 */
package com.ixlevel.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.domain.InconsistentPurchaseCount;

public class InconsistentPurchaseMainActivity extends BaseActivity {
    private JTitleBar titleBar;
    private LinearLayout zhongDuanDianLayout;
    private TextView zhongDuanDianCount;
    private LinearLayout fenXiaoShangLayout;
    private TextView fenXiaoShangCount;
    private InconsistentPurchaseCount purchaseCount;


    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        zhongDuanDianLayout = (LinearLayout) findViewById(R.id.llzhongduandian);
        zhongDuanDianCount = (TextView) findViewById(R.id.zhongduandian_unread_number);
        fenXiaoShangLayout = (LinearLayout) findViewById(R.id.llfenxiaoshang);
        fenXiaoShangCount = (TextView) findViewById(R.id.fenxiaoshang_unread_number);
    }

    @Override
    protected void setupDefaults() {
        // A missing extra shows a toast and closes the screen, so the rest of setup never runs
        // with a null count.
        purchaseCount = (InconsistentPurchaseCount) getIntent().getSerializableExtra("data");
        if (purchaseCount == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        String fxssl = purchaseCount.getFxssl();
        String zddsl = purchaseCount.getZddsl();
        if(TextUtils.isEmpty(fxssl)){
            fenXiaoShangLayout.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(zddsl)){
            zhongDuanDianLayout.setVisibility(View.GONE);
        }
        // 空值按 0 处理
        int fxl = TextUtils.isEmpty(fxssl) ? 0 : Integer.valueOf(fxssl);
        // Integer.valueOf throws NumberFormatException on text that is not a whole number, so
        // non-empty counts must be numeric.
        int zddl = TextUtils.isEmpty(zddsl) ? 0 : Integer.valueOf(zddsl);
        // Example: fxssl "5" shows "5" and makes the distributor row visible; "0", "-1" or an
        // empty value hides it.
        if(fxl <= 0){
            fenXiaoShangLayout.setVisibility(View.GONE);
        }else {
            fenXiaoShangCount.setText(fxl+"");
            fenXiaoShangLayout.setVisibility(View.VISIBLE);
        }
        if (zddl <= 0){
            zhongDuanDianLayout.setVisibility(View.GONE);
        }else {
            zhongDuanDianCount.setText(zddl+"");
            zhongDuanDianLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindListeners() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        zhongDuanDianLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both list screens load their own data; no count is passed on.
                InconsistentPurchaseZhongDuanDianListActivity.start(getHostContext());
            }
        });
        fenXiaoShangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InconsistentPurchaseFenXiaoShangListActivity.start(getHostContext());
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.inconsistent_purchase_main_layout);
        findViews();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Builder only collects the context and count; start() puts the count under "data", the key
     * setupDefaults reads, and launches this activity. If setCount was never called, the extra is
     * null and the screen closes itself.
     */
    public static class Builder{
        private Context context;
        private InconsistentPurchaseCount count;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCount(InconsistentPurchaseCount count) {
            this.count = count;
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, InconsistentPurchaseMainActivity.class);
            intent.putExtra("data", count);
            context.startActivity(intent);
        }
    }
}
