/*
 * Records whether the visit took part in a promotion and, if it did, the promotion's code, amount
 * and remark, as a small JSON map kept through KhbfConfigUtils. When the "isShow" extra is set,
 * the page is read-only: the values come from intent extras, the detail area is shown, and the
 * radio group and submit button are hidden. Otherwise setupDefaults restores the last saved map
 * into the radio buttons and fields. onCheckedChanged keeps hasActivity and the detail area in
 * step with the chosen radio button, and the submit button saves the map and returns RESULT_OK.
 */
package com.ixlevel.work.khbf;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;

import java.util.HashMap;
import java.util.Map;

public class KHBFCYHDaddActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private Button submitButton;
    private RadioButton joinRadio;
    private RadioButton notJoinRadio;
    private LinearLayout detailLayout;
    private EditText activityCodeEdit;
    private EditText amountEdit;
    private EditText remarkEdit;
    private RadioGroup radioGroup;
    private LinearLayout radioLayout;


    private Gson gson;
    /**
     * Decides which keys are saved. It defaults to true, so with no saved map and no radio change
     * the form is saved as taking part.
     */
    private boolean hasActivity = true;//是否有活动
    /**
     * Taken from the "isShow" extra; when it is true the page only displays values passed in.
     */
    private boolean isReadOnly = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                bindViewCallback();
                break;
        }
    }

    /**
     * Builds and stores the map. For example, taking part with code "A1", no amount and remark "x"
     * gives {"hasHuoDong":"1","hdfabh":"A1","huoDongBz":"x"}, with key order left to HashMap. Not
     * taking part gives only {"hasHuoDong":"0"}.
     */
    private void bindViewCallback() {
        if(gson == null)
            gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        if(hasActivity) {
            map.put("hasHuoDong", "1");
            String zcjeStr = activityCodeEdit.getText().toString().trim();
            // An empty code stops the save with a toast before anything is stored.
            if(TextUtils.isEmpty(zcjeStr)){
                ToastUtils.show(getApplicationContext(), "活动编号不能为空！");
                return;
            }
            String hdje = amountEdit.getText().toString().trim();
            // The amount key is written only when it is non-blank, so setupDefaults treats a
            // missing amount as an empty field.
            if(!TextUtils.isEmpty(hdje))
                map.put("huoDongMoney", hdje);
            map.put("hdfabh", zcjeStr);
            map.put("huoDongBz", remarkEdit.getText().toString().trim());
        } else {
            map.put("hasHuoDong", "0");
        }

        String content = gson.toJson(map);
        // Replaces whatever map was stored before. The page result carries no intent data; the map
        // lives only in KhbfConfigUtils.
        KhbfConfigUtils.setCyhdContent(getApplicationContext(), content);

        //返回至调用页
        setResult(RESULT_OK);

        ToastUtils.show(getApplicationContext(), "保存成功！");
        closeActivity();
    }

    @Override
    protected void setupDefaults() {
        isReadOnly = getIntent().getBooleanExtra("isShow", false);
        if(isReadOnly) {
            detailLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            radioLayout.setVisibility(View.GONE);
            String hdfabh = getIntent().getStringExtra("hdfabh");
            String hdfabz = getIntent().getStringExtra("hdfabz");
            String hdje = getIntent().getStringExtra("hdje");
            // Read-only values are shown as passed in, with a ￥ prefix on the amount. The fields
            // are made unfocusable so they cannot be edited.
            activityCodeEdit.setText(hdfabh + "");
            remarkEdit.setText(hdfabz + "");
            amountEdit.setText("￥" + hdje);
            activityCodeEdit.setFocusable(false);
            amountEdit.setFocusable(false);
            remarkEdit.setFocusable(false);
        } else {
            if(gson == null)
                gson = new Gson();
            String content = KhbfConfigUtils.getCyhdContent(getApplicationContext());
            // Reads the map that bindViewCallback saved; the null check covers the case where
            // nothing parses to a map.
            Map<String, String> map = gson.fromJson(content, new TypeToken<HashMap<String, String>>(){}.getType());
            if(map != null) {
                String join = map.get("hasHuoDong");
                if(!TextUtils.isEmpty(join)){
                    // bindViewCallback writes only "0" or "1"; any other number leaves the
                    // defaults in place.
                    int isjoin = Integer.valueOf(join);
                    if(isjoin == 0) {
                        // hasActivity is set directly as well as through the radio button, so the
                        // flag matches the checked button even if onCheckedChanged is not yet
                        // listening.
                        hasActivity = false;
                        notJoinRadio.setChecked(true);
                    } else if(isjoin == 1) {
                        hasActivity = true;
                        joinRadio.setChecked(true);
                        String hdfabh = map.get("hdfabh");
                        if (TextUtils.isEmpty(hdfabh)) {
                            activityCodeEdit.setText("");
                        } else
                            activityCodeEdit.setText(hdfabh);
                        String hdfabz = map.get("huoDongBz");
                        if (TextUtils.isEmpty(hdfabz))
                            remarkEdit.setText("");
                        else
                            remarkEdit.setText(hdfabz);
                        String hdje = map.get("huoDongMoney");
                        if (TextUtils.isEmpty(hdje))
                            amountEdit.setText("");
                        else
                            amountEdit.setText(hdje);
                    }
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // Expects bindListeners to have looked up these views first.
        submitButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void bindListeners() {
        radioLayout = (LinearLayout) findViewById(R.id.ll_cyhd_rg);
        submitButton = (Button) findViewById(R.id.btn_submit);
        radioGroup = (RadioGroup) findViewById(R.id.rg_cyhd);
        joinRadio = (RadioButton) findViewById(R.id.rb_cy);
        notJoinRadio = (RadioButton) findViewById(R.id.rb_mcy);
        detailLayout = (LinearLayout) findViewById(R.id.ll_cyhdnr);
        activityCodeEdit = (EditText) findViewById(R.id.et_hdfaid);
        amountEdit = (EditText) findViewById(R.id.et_zcje);
        remarkEdit = (EditText) findViewById(R.id.et_bz);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_cyhd_main_layout);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows or hides the detail fields to match the choice; hasActivity then decides what
        // bindViewCallback saves.
        switch (checkedId){
            case  R.id.rb_cy:
                detailLayout.setVisibility(View.VISIBLE);
                hasActivity = true;
                break;
            case  R.id.rb_mcy:
                detailLayout.setVisibility(View.GONE);
                hasActivity = false;
                break;
        }
    }
}
