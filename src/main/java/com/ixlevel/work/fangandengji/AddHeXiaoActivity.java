/*
 * Adds a write-off request: it fetches a list of flows into the spinner and lets the user pick a
 * plan on SearchFaActivity. The chosen plan's fields are shown in a detail view that is inflated
 * on the first pick. The send button posts the plan id, the current username and the flow id. Two
 * fields carry the state that submitHeXiao checks: onItemSelected fills selectedFlow and
 * onActivityResult fills selectedDetail. Views are looked up in bindListeners, so loadData and the
 * request callbacks depend on that call having run first.
 */
package com.ixlevel.work.fangandengji;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.domain.FadjDetail;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新增核销
 */
public class AddHeXiaoActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * 触发动作的时间限制需要高于此阈值,即点击间隔时间
     */
    private final long clickInterval = 2000;
    /**
     * 上次触发动作的时间（ms）
     */
    private long lastClickTime = 0;
    /**
     * 标题栏
     */
    private JTitleBar titleBar;
    /**
     * 核销流程下拉
     */
    private Spinner spinnerHxlc;
    /**
     * 核销流程下拉适配器
     */
    private GuDingLiuChengAdapter flowAdapter;
    /**
     * 核销方案选择
     */
    private LinearLayout faLayout;
    /**
     * 选择的方案
     */
    private TextView hxfaText;
    /**
     * Holds the detail view, which is added here only on the first plan selection.
     */
    private FrameLayout contentLayout;
    private Button sendButton;
    /**
     * Plan returned by SearchFaActivity; null until one is picked, and submitHeXiao refuses to
     * send while it is null.
     */
    private FadjDetail selectedDetail;
    /**
     * Inflated once; later selections reuse it and only rewrite the texts.
     */
    private View detailView;

    /**
     * These six views live inside detailView, so they stay null until bindDetailViews runs from
     * showDetail.
     */
    private TextView famcText;
    private TextView jxsText;
    private TextView falxText;
    private TextView cllxText;
    private TextView clsjText;
    private TextView csText;
    /**
     * Item last reported by the spinner; null until onItemSelected fires.
     */
    private GuDingLiuChengVo selectedFlow;

    /**
     * Looks the ids up in the inflated detail view rather than the activity layout, because they
     * belong to hexiao_detail_select_layout.
     */
    private void bindDetailViews(View detailView) {
        famcText = (TextView) detailView.findViewById(R.id.tv_famc);
        jxsText = (TextView) detailView.findViewById(R.id.tv_jxs);
        falxText = (TextView) detailView.findViewById(R.id.tv_falx);
        cllxText = (TextView) detailView.findViewById(R.id.tv_cllx);
        clsjText = (TextView) detailView.findViewById(R.id.tv_clsj);
        csText = (TextView) detailView.findViewById(R.id.tv_cs);
    }

    /**
     * 查找界面控件
     */
    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        spinnerHxlc = (Spinner) findViewById(R.id.spinnerHxlc);
        faLayout = (LinearLayout) findViewById(R.id.ll_hxfa);
        hxfaText = (TextView) findViewById(R.id.tv_hxfa);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        sendButton = (Button) findViewById(R.id.btn_send);
    }

    @Override
    protected void setupDefaults() {
        // The flow list is requested as soon as defaults are set up; the spinner stays empty until
        // the callback fills it.
        loadFlows();
    }

    /**
     * 加载核销流程列表
     */
    private void loadFlows() {
        final DataCallback dataCallback = new DataCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void processData(Object result, int resultCode) {
                // The unchecked cast relies on GuDingLiuChengParser producing a list of
                // GuDingLiuChengVo.
                handleFlowResult((List<GuDingLiuChengVo>) result, resultCode);
            }

            /**
             * 处理流程结果
             */
            void handleFlowResult(List<GuDingLiuChengVo> flows, int resultCode) {
                switch (resultCode) {
                    // Codes 1 and -3 are both handled as carrying data; a null list leaves the
                    // spinner as it was, but the progress dialog is still dismissed.
                    case 1:
                    case -3:
                        if (flows != null) {
                            flowAdapter = new GuDingLiuChengAdapter(android.R.layout.simple_spinner_item, getHostContext(), flows);
                            spinnerHxlc.setAdapter(flowAdapter);
                            // Items shown while the spinner is closed use simple_spinner_item; the
                            // open list uses the dropdown layout set here.
                            flowAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
                        }
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        dismissProgress();
                        break;
                    // Any other result code only dismisses the progress dialog, with no message to
                    // the user.
                    default:
                        dismissProgress();
                        break;
                }
            }
        };

        // The server is sent the current username and the fixed flow type ddhx.
        RequestParams requestParams = new RequestParams();
        requestParams.put("login", BaseApplication.getInstance().getCurrentUsername());
        requestParams.put("gdlclx", "ddhx");
        GuDingLiuChengParser parser = new GuDingLiuChengParser();
        // Every branch of handleFlowResult calls dismissProgress, so the loading message passed
        // here is closed whatever the result code.
        requestData(
                new RequestVo("/Platform/dudao/mobile/SendDdgdlc.aspx", requestParams,
                        parser), dataCallback, true, "正在加载数据．．．");
    }

    @Override
    protected void loadData() {
        // The send button is routed to this activity's onClick, which dispatches on the view id.
        sendButton.setOnClickListener(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        faLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult matches to read the chosen plan.
                startActivityForResult(new Intent(context, SearchFaActivity.class), 1);
            }
        });
        spinnerHxlc.setOnItemSelectedListener(this);
    }


    @Override
    protected void bindListeners() {
        // Only looks up views; the listeners are attached in loadData, which needs these fields to
        // be non-null.
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.add_hexiao_layout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The other views use their own anonymous listeners, so only the send button
                // reaches this switch.
                submitHeXiao();
                break;
            default:
                break;
        }
    }

    /**
     * 是否为重复点击
     */
    private boolean isFastClick() {
        // Example: last accepted click at 10000 ms, new click at 11500 ms gives 1500 < 2000, so it
        // is ignored and lastClickTime stays 10000. A click at 12100 ms is accepted. The starting
        // value of 0 lets the first click through.
        long currentTime = System.currentTimeMillis();
        /*
         * 防止快速点击
         */
        if (currentTime - lastClickTime < clickInterval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 提交核销
     */
    private void submitHeXiao() {

        // The debounce runs before validation, so a click that fails the checks below still starts
        // a new 2-second window.
        if (isFastClick()) {
            return;
        }

        if (selectedFlow == null) {
            ToastUtils.show(getApplicationContext(), "流程不能为空！");
            return;
        }

        if (selectedDetail == null) {
            ToastUtils.show(getApplicationContext(), "方案不能为空！");
            return;
        }

        // msid carries the current username; faid and gdlcId come from the two selections checked
        // above.
        RequestParams params = new RequestParams();
        params.put("action", "hx_send");
        params.put("faid", selectedDetail.getFaid());
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("gdlcId", selectedFlow.getGdlcId());
        // This request uses a full URL and its own client instead of requestData, so progress is
        // managed by the handler below.
        NetworkUtils.getAsyncClient().post("http://service.example:8090/Platform/dudao/mobile/DdhxMobile.ashx",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart shows the dialog and onFinish dismisses it, whether the post
                        // succeeds or fails.
                        showProgress("正在提交数据...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is decoded as UTF-8 and parsed as a JSON object; a non-JSON
                            // body throws and is reported by the catch.
                            String result = new String(responseBody, "UTF-8");
                            JSONObject job = new JSONObject(result);
                            // Three outcomes: without a result key the raw body is shown. Result
                            // success returns RESULT_OK and closes the screen. Any other result
                            // shows msg, and a missing msg makes getString throw, so the user sees
                            // the exception message instead.
                            if (!job.has("result")) {
                                ToastUtils.show(getApplicationContext(), "申请失败：" + result);
                            } else if ("success".equals(job.getString("result"))) {
                                ToastUtils.show(getApplicationContext(), "申请成功！");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                String msg = job.getString("msg");
                                ToastUtils.show(getApplicationContext(), "申请失败：" + msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(getApplicationContext(), "申请失败：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // Non-2xx responses and network errors end up here, showing only the
                        // status code.
                        ToastUtils.show(getApplicationContext(), "申请失败！code：" + statusCode);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search leaves the previous plan and its detail view unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data == null) {
                    return;
                }
                // SearchFaActivity is expected to return a FadjDetail serialized under the data
                // extra.
                selectedDetail = (FadjDetail) data.getSerializableExtra("data");
                showDetail(selectedDetail);
                break;
        }
    }

    /**
     * Writes the plan name into the selector row, then fills the detail view, creating it on the
     * first call.
     */
    private void showDetail(FadjDetail fadjDetail) {
        hxfaText.setText(fadjDetail.getFamc());
        if (detailView == null) {
            // Inflated without a parent and then added to contentLayout, so this happens only once
            // per activity.
            detailView = getLayoutInflater().inflate(
                    R.layout.hexiao_detail_select_layout, null);
            bindDetailViews(detailView);
            contentLayout.addView(detailView);
        }
        // Each line formats a label followed by its value in grey HTML; empty values show 未知.
        cllxText.setText(
                toHtml(String.format("陈列类型：<font color='#999999'>%s</font>", emptyToUnknown(fadjDetail.getCllxName()))));
        // The plan type is a code, so it is mapped to a label by getFalxLabel instead of
        // emptyToUnknown.
        falxText.setText(
                toHtml(String.format("方案类型：<font color='#999999'>%s</font>", getFalxLabel(fadjDetail.getFalx()))));
        famcText.setText(
                toHtml(String.format("方案名称：<font color='#999999'>%s</font>", emptyToUnknown(fadjDetail.getFamc()))));
        csText.setText(
                toHtml(String.format("城市：<font color='#999999'>%s</font>", emptyToUnknown(fadjDetail.getCityName()))));
        jxsText.setText(
                toHtml(String.format("经销商：<font color='#999999'>%s</font>", emptyToUnknown(fadjDetail.getJxsmc()))));
        clsjText.setText(
                toHtml(String.format("陈列时间：<font color='#999999'>%s</font>", emptyToUnknown(fadjDetail.getHdsjShow()))));
    }

    /**
     * From API 24 the mode-taking fromHtml is used with legacy mode; older versions only have the
     * one-argument form.
     */
    public CharSequence toHtml(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return android.text.Html.fromHtml(s, android.text.Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            return android.text.Html.fromHtml(s);
        }
    }

    /**
     * 方案类型
     */
    private String getFalxLabel(String s) {
        // null gives 未知, but an unrecognised code gives an empty string; for example gpjcl maps to
        // 光瓶酒陈列 and xyz shows nothing after the label.
        if (s == null) {
            return "未知";
        }
        switch (s) {
            case "adcl":
                return "按店陈列";
            case "hzjzgcl":
                return "盒装酒专柜陈列";
            case "gpjcl":
                return "光瓶酒陈列";
            case "hzjcl":
                return "盒装酒陈列";
            default:
                return "";
        }
    }

    /**
     * Both null and a zero-length string are replaced by 未知.
     */
    private String emptyToUnknown(String s) {
        if (TextUtils.isEmpty(s)) {
            return "未知";
        }
        return s;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the chosen position becomes the flow that submitHeXiao sends.
        selectedFlow = (GuDingLiuChengVo) parent.getItemAtPosition(position);
    }

    /**
     * Leaves selectedFlow as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
