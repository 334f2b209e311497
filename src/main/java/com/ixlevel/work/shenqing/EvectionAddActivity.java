/*
 * Lets the current user fill in a business-trip request and post it to the approval endpoint,
 * either naming one approver (free flow) or picking a fixed workflow fetched from the server.
 * setupDefaults chooses the mode from the intent, shows the matching picker, pre-fills the form
 * when a rejected request is passed in, and in fixed-flow mode calls loadWorkflows to fill the
 * spinner. The approver comes back through onActivityResult into approverLogin, and submit checks
 * dates, place, reason and the approver or workflow before posting, finishing with RESULT_OK on
 * success.
 */
package com.ixlevel.work.shenqing;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.domain.ChuChaiListVo;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

/**
 * 新增出差申请（自由流程选审批人，固定流程选审批流程）；传入被驳回的申请（data）时为修改后重新提交
 */
public class EvectionAddActivity extends BaseActivity {
    /**
     * Path only: submit prefixes the host to it, while loadWorkflows passes a different path
     * through requestData.
     */
    private static final String URL = "/Platform/Mobile/Application_Approval.ashx";
    private Button startButton, endButton, submitButton;
    private EditText placeEdit, routeEdit, trafficEdit, reasonEdit;
    private CheckBox carCheck, liveCheck;
    private LinearLayout userLayout, workflowLayout;
    private TextView userText;
    private Spinner workflowSpinner;
    /**
     * Set once in setupDefaults and read again in submit to decide which field is required and
     * which parameter is sent.
     */
    private boolean isGdlc = false;
    /**
     * Login returned by the contact picker; null until one is chosen, and in free-flow mode submit
     * refuses to send while it is empty.
     */
    private String approverLogin;
    /**
     * The rejected request being edited, or null for a new one; when set, its ccsqId is added to
     * the submitted fields.
     */
    private ChuChaiListVo.DataBean oldData;

    @Override
    protected void initViews() {
        setContentView(R.layout.evection_add_layout);
    }

    @Override
    protected void bindListeners() {
        // Views are looked up here and their listeners attached in loadData; setupDefaults uses
        // these views, so this method must have run before it.
        startButton = (Button) findViewById(R.id.btn_start_date);
        endButton = (Button) findViewById(R.id.btn_end_date);
        submitButton = (Button) findViewById(R.id.btn_submit);
        placeEdit = (EditText) findViewById(R.id.ed_cxdd);
        routeEdit = (EditText) findViewById(R.id.ed_zylx);
        trafficEdit = (EditText) findViewById(R.id.ed_jtgj);
        reasonEdit = (EditText) findViewById(R.id.content_et);
        carCheck = (CheckBox) findViewById(R.id.cb_sfgc);
        liveCheck = (CheckBox) findViewById(R.id.cb_sfzs);
        userLayout = (LinearLayout) findViewById(R.id.ll_selected_user);
        userText = (TextView) findViewById(R.id.tv_user);
        workflowLayout = (LinearLayout) findViewById(R.id.ll_shenpi_liu_cheng);
        workflowSpinner = (Spinner) findViewById(R.id.splclx_spinner);
    }

    @Override
    protected void loadData() {
        // userLayout gets a listener in both modes, but it is GONE in fixed-flow mode and cannot
        // be tapped there.
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        userLayout.setOnClickListener(this);
    }

    @Override
    protected void setupDefaults() {
        // Both extras are optional; without data this is a new request.
        oldData = (ChuChaiListVo.DataBean) getIntent().getSerializableExtra("data");
        // An explicit isgdlc extra wins. Only when it is absent does the mode follow the old
        // request, fixed flow only if its lclx is exactly 固定流程. For a new request with no extra,
        // oldData is null, the default is false and the approver row shows.
        isGdlc = getIntent().getBooleanExtra("isgdlc", oldData != null && "固定流程".equals(oldData.getLclx()));
        userLayout.setVisibility(isGdlc ? View.GONE : View.VISIBLE);
        workflowLayout.setVisibility(isGdlc ? View.VISIBLE : View.GONE);
        if (oldData != null) {// 修改被驳回的申请
            // Old dates are shown as they are; submit rejects them unless they match the
            // yyyy-MM-dd shape, so a date stored in another form must be picked again.
            startButton.setText(oldData.getKssj());
            endButton.setText(oldData.getJssj());
            placeEdit.setText(oldData.getCcdd());
            routeEdit.setText(oldData.getZylx());
            trafficEdit.setText(oldData.getJtgj());
            reasonEdit.setText(oldData.getCcsy());
            // Any value other than the string 0, null included, leaves the box checked; submit
            // sends 1 or 0 back from the box state.
            carCheck.setChecked(!"0".equals(oldData.getSfgc()));
            liveCheck.setChecked(!"0".equals(oldData.getSfzs()));
        }
        // Workflows are fetched only in fixed-flow mode; in free-flow mode the spinner stays empty
        // and its selection is never used.
        if (isGdlc) {
            loadWorkflows();
        }
    }

    private void loadWorkflows() {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        // Asks for the current user's fixed workflows of kind cc.
        params.put("gdlclx", "cc");
        requestData(new RequestVo("/Platform/ApplicationAndApproval/Manager/gdlc/mobile/SendGdlc.aspx", params,
                new GuDingLiuChengParser()), new DataCallback<List<GuDingLiuChengVo>>() {
            @Override
            public void processData(List<GuDingLiuChengVo> list, int code) {
                // A null list leaves the spinner empty, so submit later stops with the
                // empty-workflow message; code -2 also shows a load-failure toast.
                if (list != null) {
                    GuDingLiuChengAdapter adapter = new GuDingLiuChengAdapter(android.R.layout.simple_spinner_item, context, list);
                    adapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
                    workflowSpinner.setAdapter(adapter);
                } else if (code == -2) {
                    ToastUtils.show(getApplicationContext(), "获取数据失败！");
                }
                // Called on every path, including a null list with any other code.
                dismissProgress();
            }
        }, true, "正在加载数据...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_date:
            case R.id.btn_end_date:
                // Both date buttons share one picker; the tapped button receives the chosen date.
                pickDate((Button) v);
                break;
            case R.id.ll_selected_user:
                // Request code 0 is what onActivityResult matches to take the chosen approver.
                startActivityForResult(new Intent(context, ShenQingShenPiSelectContactsActivity.class), 0);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void pickDate(final Button button) {
        // The dialog opens on today, not on the date already shown on the button.
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence month + 1, and %02d pads, so a month index of 2 and
        // day 5 print as -03-05, the shape submit checks for.
        new DatePickerDialog(this, (view, year, month, day) -> button.setText(String.format("%d-%02d-%02d", year, month + 1, day)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null intent is ignored, so an earlier choice is kept.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // username becomes the login sent as sprLogin; nick is only displayed.
            approverLogin = data.getStringExtra("username");
            userText.setText(data.getStringExtra("nick"));
        }
    }

    private void submit() {
        String start = startButton.getText().toString();
        String end = endButton.getText().toString();
        String place = placeEdit.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        // Until a date is picked the buttons hold their label text, which fails this pattern; the
        // pattern checks shape only, not that the date exists.
        if (!start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}")) {
            ToastUtils.show(getApplicationContext(), "请选择出差的开始和结束日期！");
            return;
        }
        // Text comparison gives date order because both strings have the fixed zero-padded
        // year-month-day form; equal dates pass, so a one-day trip is allowed.
        if (start.compareTo(end) > 0) {
            ToastUtils.show(getApplicationContext(), "结束时间不能小于起始时间！");
            return;
        }
        // Place and reason are trimmed first, so spaces alone count as empty; route and traffic
        // are optional.
        if (TextUtils.isEmpty(place) || TextUtils.isEmpty(reason)) {
            ToastUtils.show(getApplicationContext(), "出差地点和出差事由不能为空！");
            return;
        }
        // Read in both modes but only used in fixed-flow mode; null when the spinner has no items.
        Object workflow = workflowSpinner.getSelectedItem();
        // Only the requirement of the current mode is checked: the workflow in fixed flow, the
        // approver in free flow.
        if (isGdlc ? workflow == null : TextUtils.isEmpty(approverLogin)) {
            ToastUtils.show(getApplicationContext(), isGdlc ? "审批流程不能为空！" : "审批人不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "cc_send");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("kssj", start);
        params.put("jssj", end);
        params.put("ccdd", place);
        params.put("zylx", routeEdit.getText().toString().trim());
        params.put("jtgj", trafficEdit.getText().toString().trim());
        // Boxes go out as 1 or 0, the same encoding setupDefaults reads back when pre-filling.
        params.put("sfgc", carCheck.isChecked() ? "1" : "0");
        params.put("sfzs", liveCheck.isChecked() ? "1" : "0");
        params.put("ccsy", reason);
        // Only an edit of a rejected request carries ccsqId.
        if (oldData != null) {
            params.put("ccsqId", oldData.getCcsqId());
        }
        if (isGdlc) {
            // The cast relies on the spinner's adapter returning the GuDingLiuChengVo items it was
            // built from in loadWorkflows.
            params.put("gdlcId", ((GuDingLiuChengVo) workflow).getGdlcId());
        } else {
            params.put("sprLogin", approverLogin);
        }
        // Posted through the async client rather than requestData, so this handler opens and
        // closes the progress itself in onStart and onFinish.
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgress("正在提交数据...");
            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike, so the progress always closes.
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    JSONObject json = new JSONObject(new String(body, "UTF-8"));
                    // Expects a JSON object with a result key; any other value shows the msg text,
                    // and a missing key or unparsable body lands in the catch.
                    if ("success".equals(json.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        // RESULT_OK is set before closing so the starting screen can tell that a
                        // request was sent.
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(), "" + json.getString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(getApplicationContext(), "提交失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // The HTTP status code is appended to the failure message.
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
            }
        });
    }
}
