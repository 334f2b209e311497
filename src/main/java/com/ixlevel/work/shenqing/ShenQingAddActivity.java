/*
 * A chooser screen with two rows, each opening a different add form for a result; as soon as
 * either form reports success, this screen passes success to its own caller and closes so the
 * caller can refresh. Setup is split across the base class hooks: initViews sets the layout,
 * bindListeners looks up the two rows, and loadData attaches clicks to those fields, so it depends
 * on bindListeners having run first.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;

public class ShenQingAddActivity extends BaseActivity {

    private RelativeLayout qingJiaLayout;
    private RelativeLayout shiXiangLayout;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_qingjia:
                // Request code 0 marks the first form and 1 the second; onActivityResult handles
                // both the same way.
                startActivityForResult(new Intent(context, QingJiaAddActivity.class), 0);
                break;
            case R.id.rl_shixiang:
                startActivityForResult(new Intent(context, ShiXiangAddActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed form leaves this chooser open so the user can pick again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    setResult(RESULT_OK);
                    closeActivity();
                }
                break;
                case 1: {
                    setResult(RESULT_OK);
                    closeActivity();
                }
                break;
            }
        }
    }

    @Override
    protected void setupDefaults() {

    }

    @Override
    protected void loadData() {
        qingJiaLayout.setOnClickListener(this);
        shiXiangLayout.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        qingJiaLayout = (RelativeLayout) findViewById(R.id.rl_qingjia);
        shiXiangLayout = (RelativeLayout) findViewById(R.id.rl_shixiang);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.shenqing_add_layout);
    }
}
