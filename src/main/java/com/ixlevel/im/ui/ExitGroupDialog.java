/*
 * Confirmation sheet for leaving a group: logout finishes with RESULT_OK, while cancel or a touch
 * outside the buttons finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.ixlevel.im.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class ExitGroupDialog extends BaseActivity {
    private TextView hintView;
    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_logout_actionsheet);
        hintView = (TextView) findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
        exitButton = (Button) findViewById(R.id.btn_exit);
        hintView.setText(com.hyphenate.easeui.R.string.exit_group_hint);
        // A "deleteToast" extra, when present, replaces the default hint text.
        String toastMessage = getIntent().getStringExtra("deleteToast");
        if(toastMessage!=null){
            hintView.setText(toastMessage);
        }
        exitButton.setText(com.hyphenate.easeui.R.string.exit_group);

    }

    public void logout(View view) {
        setResult(RESULT_OK);
        finish();
    }

    public void cancel(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
