/*
 * Single-field text editor: it opens with optional "title" and "data" extras and returns the
 * edited text as the "data" extra with RESULT_OK when save is called.
 */
package com.ixlevel.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class EditActivity extends BaseActivity {
    private EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_edit);
        inputEdit = (EditText) findViewById(R.id.edittext);
        String title = getIntent().getStringExtra("title");
        String data = getIntent().getStringExtra("data");
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        if (data != null) {
            inputEdit.setText(data);
        }
        // Puts the cursor after any prefilled text.
        inputEdit.setSelection(inputEdit.length());

    }

    /**
     * Its View parameter fits a layout onClick handler; the text is returned even when empty or
     * unchanged.
     */
    public void save(View view) {

        setResult(RESULT_OK, new Intent().putExtra("data", inputEdit.getText().toString()));
        finish();
    }
}
