/*
 * Shows one approval request that arrives in the launching Intent as a ChuChaiListVo.DataBean,
 * loads its approval progress into a list, and lets the current user agree or reject it with a
 * typed opinion and an optional drawn signature image. setupDefaults fills the views from the
 * DataBean and then starts loadApprovalState. The agree and reject buttons lead to one of four
 * POST actions: cc_gdlc_pass, cc_reject, cc_pass_end, or cc_pass_to with a next approver picked in
 * a contact screen. filePath is set by the signature result, is shared by every submission, and is
 * deleted when the screen closes through closeActivity. A reply whose result is "success" sets
 * RESULT_OK and closes the screen; other replies show a toast or are only logged.
 */
package com.ixlevel.work.shenpi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.shenpi.adapter.ShenPiProgressAdapter;
import com.ixlevel.work.shenpi.domain.ChuChaiListVo;
import com.ixlevel.work.shenpi.domain.ChuChaiProgressInfo;
import com.ixlevel.work.shenpi.parser.ChuChaiProgressParser;
import com.ixlevel.work.shenqing.ShenQingShenPiSelectContactsActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChuChaiDetailActivity extends BaseActivity {

    private ImageView avatarView, imageView;
    private TextView nameView, deptView, dateView, timeView, remarkView, signButton;
    private LinearLayout contentsLayout, buttonsLayout;
    private EditText contentEdit;
    private Button agreeButton, rejectButton;
    /**
     * Set in setupDefaults from the "data" extra. Every request method sends its getAppId() as
     * ccsqId, so nothing can be sent until setupDefaults has found it.
     */
    private ChuChaiListVo.DataBean dataBean;
    private ExpandListView listView;
    private ShenPiProgressAdapter progressAdapter;
    /**
     * filePath is the signature image path returned by request 100 and is attached as "file" to
     * each submission. nextApprover is the username returned by request 101 and is sent only by
     * submitPassTo.
     */
    private String filePath, nextApprover;
    private RadioButton agreeRadio, transferRadio;
    private RadioGroup choiceGroup;
    /**
     * Option picked in the choice dialog: 0 ends the approval and 1 passes it on. It starts at 1
     * and showChoiceDialog resets it to 1, so if no radio change fires, confirming the dialog
     * opens the contact picker.
     */
    private int choice = 1;
    /**
     * Set in setupDefaults. When true, the agree button posts cc_gdlc_pass directly instead of
     * opening the choice dialog.
     */
    private boolean customFlow = false;
    /**
     * Built once in initViews. avatarOptions adds a rounded displayer, and imageOptions shows the
     * signature preview without one.
     */
    private DisplayImageOptions avatarOptions, imageOptions;

    @Override
    public void onClick(View v) {
        // Dispatches by view ID for the views that loadData registers with this listener.
        switch (v.getId()) {
            case R.id.btn_qianziyijian:
                // The display size is copied into ShenPiShowActivity's static fields before the
                // drawing screen starts, so they hold this device's current width and height.
                // Request code 100 is matched in onActivityResult, where the returned path becomes
                // filePath.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                ShenPiShowActivity.screenWidth = displayMetrics.widthPixels;
                ShenPiShowActivity.screenHeight = displayMetrics.heightPixels;
                Intent intent = new Intent(context, ShenPiPaintActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_tongyi:
                // customFlow requests skip the choice and post cc_gdlc_pass. Other requests have
                // their opinion checked in showChoiceDialog, which then asks whether to finish or
                // pass on.
                if (customFlow) {
                    submitAgree();
                } else {
                    showChoiceDialog();
                }
                break;
            case R.id.btn_bohui:
                confirmReject();
                break;
            default:
                break;
        }
    }

    private void submitAgree() {
        // The opinion is sent as offer and is required. Empty or whitespace-only text stops here,
        // before any request is made.
        String opinion = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(opinion)) {
            ToastUtils.showToast(getApplicationContext(), "审批意见不能为空!");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "cc_gdlc_pass");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("ccsqId", dataBean.getAppId());
        params.put("offer", opinion);
        // Of the four submissions, only this action sends gdlcId, taken from the same DataBean.
        params.put("gdlcId", dataBean.getGdlcId());
        // The signature is optional. If the file no longer exists, FileNotFoundException is logged
        // and the request goes without it.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                params.put("file", new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The post is asynchronous. onStart shows the progress dialog and onFinish hides it
        // whatever the outcome, so onSuccess and onFailure do not dismiss it themselves.
        NetworkUtils.getAsyncClient().post("http://server.example:8090/Platform/Mobile/Application_Approval.ashx", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress("正在提交数据...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            // The body is decoded as UTF-8, and an empty body counts as a failure.
                            String response = new String(bytes, "UTF-8");
                            if (TextUtils.isEmpty(response)) {
                                ToastUtils.showToast(getApplicationContext(), "提交失败！");
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when result or msg is absent. The catch below only
                            // logs, so such a reply leaves the screen open and shows no toast.
                            if ("success".equals(jsonObject.getString("result"))) {
                                ToastUtils.showToast(getApplicationContext(), "审批成功！");
                                // RESULT_OK tells the caller that the request was acted on.
                                // closeActivity also deletes the signature file.
                                setResult(RESULT_OK);
                                closeActivity();
                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showToast(getApplicationContext(), msg + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // i is the HTTP status code passed by the client, and it is appended to
                        // the failure toast.
                        ToastUtils.showToast(getApplicationContext(), "提交失败！" + i);
                    }
                });
    }

    @Override
    public void closeActivity() {
        // The temp file is deleted before the base close. As a result, every exit through
        // closeActivity removes the signature image, including successful submissions and the
        // back-press paths.
        deleteTempFile();
        super.closeActivity();
    }

    private void deleteTempFile() {
        // Does nothing when no signature was drawn, and the result of delete is ignored.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The opinion is checked here, before the confirm dialog. submitRejection reads the text
     * again when the user confirms.
     */
    private void confirmReject() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getApplicationContext(), "审批意见不能为空！");
            return;
        }
        // A plain TextView is the dialog body, and submitRejection is started from the dialog's
        // listener rather than from here.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("确定驳回吗？");
        textView.setTextSize(20);
        new MyDialog(context, "提示", textView, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                submitRejection();
            }
        }).show();
    }

    protected void submitRejection() {
        // There is no empty check here because confirmReject already required text. The text is
        // read again now and sent as objection rather than offer.
        String content = contentEdit.getText().toString().trim();
        RequestParams params = new RequestParams();
        // cc_reject sends neither gdlcId nor a next approver. Its response handling matches the
        // other three submissions.
        params.put("action", "cc_reject");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("ccsqId", dataBean.getAppId());
        params.put("objection", content);
        if (!TextUtils.isEmpty(filePath)) {
            try {
                params.put("file", new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        NetworkUtils.getAsyncClient().post("http://server.example:8090/Platform/Mobile/Application_Approval.ashx", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress("正在提交数据...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String response = new String(bytes, "UTF-8");
                            if (TextUtils.isEmpty(response)) {
                                ToastUtils.showToast(getApplicationContext(), "提交失败！");
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            if ("success".equals(jsonObject.getString("result"))) {
                                ToastUtils.showToast(getApplicationContext(), "审批成功！");
                                setResult(RESULT_OK);
                                closeActivity();
                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showToast(getApplicationContext(), msg + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtils.showToast(getApplicationContext(), "提交失败！" + i);
                    }
                });
    }

    private void showChoiceDialog() {
        // The opinion is checked before the dialog because neither submitFinalApproval nor
        // submitPassTo checks it again.
        String opinion = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(opinion)) {
            ToastUtils.showToast(getApplicationContext(), "审批意见不能为空！");
            return;
        }
        // The reset stops a value from an earlier dialog from carrying over. With no radio change,
        // confirming acts as choice 1.
        choice = 1;
        // The view is inflated fresh on each call, so agreeRadio, transferRadio and choiceGroup
        // point at this dialog's views, and a new listener is attached each time.
        View view = LayoutInflater.from(context).inflate(
                R.layout.shenpi_tongyi_dialog, null);
        agreeRadio = (RadioButton) view.findViewById(R.id.rb_tongyi);
        transferRadio = (RadioButton) view.findViewById(R.id.rb_zhuanjiao);
        choiceGroup = (RadioGroup) view.findViewById(R.id.rg_funtion);
        choiceGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the checked radio ID to choice. Any other ID leaves choice
                        // unchanged.
                        switch (checkedId) {
                            case R.id.rb_tongyi:
                                choice = 0;
                                break;
                            case R.id.rb_zhuanjiao:
                                choice = 1;
                                break;
                            default:
                                break;
                        }
                    }
                });

        new MyDialog(context, "请选择", view, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                // Case 0 (rb_tongyi) ends the approval through submitFinalApproval. Case 1
                // (rb_zhuanjiao) opens the contact picker, and the result comes back in
                // onActivityResult as request 101.
                switch (choice) {
                    case 0:
                        submitFinalApproval();
                        break;
                    case 1:
                        chooseNextApprover();
                        break;
                    default:
                        break;
                }

            }
        }).show();
    }

    protected void chooseNextApprover() {
        // Request code 101 sends the picked username back to onActivityResult, which submits at
        // once.
        Intent intent = new Intent(context, ShenQingShenPiSelectContactsActivity.class);
        startActivityForResult(intent, 101);
    }

    protected void submitFinalApproval() {
        // The opinion is read again at send time; showChoiceDialog opened the dialog only when it
        // was non-empty.
        String opinion = contentEdit.getText().toString().trim();
        RequestParams params = new RequestParams();
        // cc_pass_end sends the opinion as offer and names no next approver, unlike cc_pass_to.
        params.put("action", "cc_pass_end");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("ccsqId", dataBean.getAppId());
        params.put("offer", opinion);
        if (!TextUtils.isEmpty(filePath)) {
            try {
                params.put("file", new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        NetworkUtils.getAsyncClient().post("http://server.example:8090/Platform/Mobile/Application_Approval.ashx", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress("正在提交数据...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String response = new String(bytes, "UTF-8");
                            if (TextUtils.isEmpty(response)) {
                                ToastUtils.showToast(getApplicationContext(), "提交失败！");
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            if ("success".equals(jsonObject.getString("result"))) {
                                ToastUtils.showToast(getApplicationContext(), "审批成功！");
                                setResult(RESULT_OK);
                                closeActivity();
                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showToast(getApplicationContext(), msg + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtils.showToast(getApplicationContext(), "提交失败！" + i);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the drawing or contact screen, is ignored and
        // leaves filePath and nextApprover unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                if (data == null) {
                    return;
                }
                filePath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(filePath)) {
                    ImageLoader.getInstance().displayImage("file:///" + filePath, imageView,
                            imageOptions);
                    imageView.setVisibility(View.VISIBLE);
                }
                break;
            case 101:
                if (data == null) {
                    return;
                }
                // Submission starts as soon as a non-empty username comes back. An empty username
                // stops silently, and nothing is sent.
                nextApprover = data.getStringExtra("username");
                if (TextUtils.isEmpty(nextApprover)) {
                    return;
                }
                submitPassTo();
                break;
            default:
                break;
        }
    }

    /**
     * Sends cc_pass_to with nextApprover as nextSprLogin. Its only caller is onActivityResult for
     * request 101, after the username has been checked.
     */
    private void submitPassTo() {
        String opinion = contentEdit.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("action", "cc_pass_to");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("ccsqId", dataBean.getAppId());
        params.put("offer", opinion);
        params.put("nextSprLogin", nextApprover);
        if (!TextUtils.isEmpty(filePath)) {
            try {
                params.put("file", new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        NetworkUtils.getAsyncClient().post("http://server.example:8090/Platform/Mobile/Application_Approval.ashx", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress("正在提交数据...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String response = new String(bytes, "UTF-8");
                            if (TextUtils.isEmpty(response)) {
                                ToastUtils.showToast(getApplicationContext(), "提交失败！");
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            if ("success".equals(jsonObject.getString("result"))) {
                                ToastUtils.showToast(getApplicationContext(), "审批成功！");
                                setResult(RESULT_OK);
                                closeActivity();
                            } else {
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showToast(getApplicationContext(), msg + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        ToastUtils.showToast(getApplicationContext(), "提交失败！" + i);
                    }
                });
    }

    @Override
    protected void setupDefaults() {
        // Without the DataBean nothing else can run, so the screen closes and returns before any
        // view is filled or any request is sent.
        dataBean = (ChuChaiListVo.DataBean) getIntent().getSerializableExtra("data");
        if (dataBean == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }

        String lcid = dataBean.getLclx();
        String gdlc = dataBean.getGdlcmc();
        // Example: a getLclx() that is empty or equals the literal tested here gives customFlow
        // false, and the flow text shows lcid as it is. Any other value gives true, and the flow
        // text shows getGdlcmc() instead.
        if (TextUtils.isEmpty(lcid) || lcid.equals("自由流程")) {
            customFlow = false;
        } else {
            customFlow = true;
            lcid = gdlc;
        }
        // Appending an empty string turns a null getter result into the displayed text null.
        nameView.setText(dataBean.getProposer() + "");
        deptView.setText(dataBean.getDept() + "");
        String head = dataBean.getHead();
        if (!TextUtils.isEmpty(head)) {
            // head is appended to the server host. An empty head skips loading and keeps whatever
            // image the layout gives avatarView.
            ImageLoader.getInstance().displayImage("http://server.example:8090" + head, avatarView,
                    avatarOptions);
        }
        dateView.setText(dataBean.getSendTime() + "");
        String kssj = dataBean.getKssj();
        String jssj = dataBean.getJssj();
        // Html.fromHtml renders bold labels with grey values, each pair on its own line. lcid is
        // already the label chosen above.
        timeView.setText(Html.fromHtml("<b>审批流程：</b><font color=\"#666666\">" + lcid
                + "</font><br/><b>开始时间：</b><font color=\"#666666\">" + kssj
                + "</font><br/><b>结束时间：</b><font color=\"#666666\">" + jssj
                + "</font>"));
        String ccdd = dataBean.getCcdd();
        String zylx = dataBean.getZylx();
        String jtgj = dataBean.getJtgj();
        // sfgc and sfzs go through yesNo, so only an exact "0" prints the negative answer.
        String sfgc = yesNo(dataBean.getSfgc());
        String sfzs = yesNo(dataBean.getSfzs());
        String ccsy = dataBean.getCcsy();
        remarkView.setText(Html.fromHtml("<b>出差地点：</b><font color=\"#666666\">" + ccdd
                + "</font><br/><b>主要线路：</b><font color=\"#666666\">" + zylx
                + "</font><br/><b>交通工具：</b><font color=\"#666666\">" + jtgj
                + "</font><br/><b>是否公车：</b><font color=\"#666666\">" + sfgc
                + "</font><br/><b>是否住宿：</b><font color=\"#666666\">" + sfzs
                + "</font><br/><b>出差事由：</b><font color=\"#666666\">" + ccsy
                + "</font>"));
        // Only requests in the untreated state show the opinion field and buttons. For any other
        // state the screen is read-only, so none of the submit paths can be reached.
        if ("untreated".equals(dataBean.getState())) {
            contentsLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            contentsLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        }
        // Called last, once dataBean is known to be non-null, because the request needs its appId
        // and approver.
        loadApprovalState();
    }

    private String yesNo(String sfzs) {
        // Example: "0" gives 否, while "1", any other text, or null gives 是.
        return "0".equals(sfzs) ? "否" : "是";
    }

    private void loadApprovalState() {
        RequestParams params = new RequestParams();
        params.put("action", "cc_approval_state_data");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("ccsqId", dataBean.getAppId());
        // sprId is the request's approver, sent together with the current user's msid.
        params.put("sprId", dataBean.getApprover());
        requestData(new RequestVo("/Platform/Mobile/Application_Approval.ashx", params, ChuChaiProgressParser.getInstance()),
                new DataCallback() {
                    @Override
                    public void processData(Object result, int resultCode) {
                        ChuChaiProgressInfo info = (ChuChaiProgressInfo) result;
                        // Codes 1 and -3 both render the progress when the parsed info is present,
                        // and -2 adds an error toast. Every branch dismisses the progress dialog
                        // requested with the loading message.
                        switch (resultCode) {
                            case 1:
                            case -3:
                                if (info != null) {
                                    showStateInfo(info);
                                }
                                dismissProgress();
                                break;
                            case -2:
                                ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                                dismissProgress();
                                break;
                            default:
                                dismissProgress();
                                break;
                        }
                    }
                }, true, "正在加载数据...");
    }

    private void showStateInfo(ChuChaiProgressInfo info) {
        // The adapter is created and attached on the first result; later results only replace its
        // data.
        if (progressAdapter == null) {
            progressAdapter = new ShenPiProgressAdapter(context, info.getStateInfo());
            listView.setAdapter(progressAdapter);
        } else {
            progressAdapter.setData(info.getStateInfo());
        }
    }

    @Override
    protected void loadData() {
        // These views are assigned in bindListeners, so that method must have run before this one.
        signButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Looks up the views after initViews has set the layout. setupDefaults and loadData
        // dereference these fields, so this method must run before them.
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        deptView = (TextView) findViewById(R.id.tv_bm);
        dateView = (TextView) findViewById(R.id.date_tv);
        contentsLayout = (LinearLayout) findViewById(R.id.ll_contents);
        contentEdit = (EditText) findViewById(R.id.content_et);
        imageView = (ImageView) findViewById(R.id.image);
        signButton = (TextView) findViewById(R.id.btn_qianziyijian);
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_btns);
        agreeButton = (Button) findViewById(R.id.btn_tongyi);
        rejectButton = (Button) findViewById(R.id.btn_bohui);
        listView = (ExpandListView) findViewById(R.id.listview);
        timeView = (TextView) findViewById(R.id.tv_qingjia_shijian);
        remarkView = (TextView) findViewById(R.id.tv_bz);
    }

    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call in bindListeners.
        setContentView(R.layout.chuchai_shenpi_show_layout);
        // RoundedBitmapDisplayer(50) rounds the avatar. RGB_565 and EXACTLY scaling keep decoded
        // bitmaps small, and one placeholder covers loading, an empty URI and failure.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon).showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon).showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void onBackPressed() {
        // Unsent work means either non-blank opinion text or a drawn signature. For example, blank
        // text with a signature still asks for confirmation.
        String content = contentEdit.getText().toString().trim();
        boolean filled = !TextUtils.isEmpty(content) || !TextUtils.isEmpty(filePath);
        if (filled) {
            createMessageDialog("提示", "您填写的数据还未提交，确定退出吗?",
                    new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            closeActivity();
                        }
                    }).show();
        } else {
            // With nothing unsent, the screen closes at once. deleteTempFile still runs and does
            // nothing when there is no path.
            closeActivity();
        }
    }
}
