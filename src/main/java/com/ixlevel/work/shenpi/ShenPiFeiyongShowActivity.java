/*
 * Shows one expense approval request, passed in the launching Intent under "data", and lets the
 * current user act on it. setupDefaults fills the header views from that object, then loadDetail
 * fetches the line items and approval history from the server and lists them. While the request is
 * still untreated, the approver types an opinion and may attach a hand-drawn signature image from
 * a paint screen. They then approve, reject, or hand the request to another approver; each choice
 * posts a multipart form and, on a positive reply, returns RESULT_OK and closes. The opinion text
 * and photoPath are shared state read by every submit method, and closing always deletes the
 * signature file.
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
import com.ixlevel.work.shenpi.domain.ShenPiFeiYongListVo;
import com.ixlevel.work.shenqing.ShenQingShenPiSelectContactsActivity;
import com.ixlevel.work.shenqing.adapter.FenjiuFeiYongAdapter;
import com.ixlevel.work.shenqing.adapter.StateInfoAdapter;
import com.ixlevel.work.shenqing.parser.FeiYongItemParser;
import com.ixlevel.work.shenqing.domain.FeiYongItemShowVo;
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

/**
 * setupDefaults reads the bound views and roundedOptions, so initViews and bindListeners must have
 * run before it, and loadData needs the buttons that bindListeners finds.
 */
public class ShenPiFeiyongShowActivity extends BaseActivity {
    private ImageView avatar;
    private TextView name;
    private TextView dept;
    private TextView date;
    private TextView type;
    private TextView titleText;
    private TextView reason;
    private TextView leftLabel;
    private TextView rightLabel;
    private ExpandListView contentList;
    private EditText commentEt;
    private ImageView image;
    private TextView signButton;
    private LinearLayout buttonsLayout;
    private Button agreeButton;
    private Button rejectButton;
    private ExpandListView flowList;
    private LinearLayout contentsLayout;

    private ShenPiFeiYongListVo approvalVo;
    private FenjiuFeiYongAdapter contentAdapter;
    private StateInfoAdapter stateAdapter;
    private DisplayImageOptions displayOptions;
    private DisplayImageOptions roundedOptions;
    /**
     * 0 means finish the approval now and 1 means transfer to another approver; showAgreeDialog
     * resets it to 1 each time the dialog opens.
     */
    private int choice = 1;
    private RadioButton agreeRadio;
    private RadioButton transferRadio;
    private RadioGroup functionGroup;
    /**
     * Local path of the signature image returned by the paint screen. It stays null until one
     * comes back, is then attached as "file" to every submission, and is deleted in closeActivity.
     */
    private String photoPath;
    /**
     * Approver picked in the contact screen; submitTransfer sends it as toApproverId.
     */
    private String toUsername;
    /**
     * Set in setupDefaults: true unless the flow type is empty or the free-flow label. It decides
     * which agree path onClick takes.
     */
    private boolean isProcess = false;//表示是否是固定流程

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stores the screen size in static fields of ShenPiShowActivity, then opens the paint
            // screen with request code 100 so onActivityResult can collect the image path.
            case R.id.btn_qianziyijian:
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                ShenPiShowActivity.screenWidth = dm.widthPixels; // 获取屏幕分辨率宽度
                ShenPiShowActivity.screenHeight = dm.heightPixels;
                startActivityForResult(new Intent(context, ShenPiPaintActivity.class), 100);
                break;
            case R.id.btn_tongyi:
                // A fixed flow posts the pass directly, while a free flow first asks whether to
                // end the approval or transfer it.
                if (isProcess) {
                    submitApprove();
                } else {
                    showAgreeDialog();
                }
                break;
            case R.id.btn_bohui:
                showRejectConfirm();
                break;
        }
    }

    /**
     * Pass for a fixed flow. It needs a non-empty opinion and sends the current user as msid, the
     * request id as sqId, the opinion as offer, and gdlcId. It posts to the shenqing_shenpi
     * resource path and treats "success" as the positive result, whereas the other submit methods
     * use shenpi_feiyong and "ok".
     */
    private void submitApprove() {
        String content = commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "fees_gdlc_pass");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("sqId", approvalVo.getAppId());
        params.put("offer", content);
        params.put("gdlcId", approvalVo.getGdlcId());
        if (!TextUtils.isEmpty(photoPath)) {
            try {
                // If the file cannot be opened, the exception is only printed and the request goes
                // out without the image.
                params.put("file", new File(photoPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.shenqing_shenpi), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The library calls onFinish after either success or failure, so the progress
                // shown here is always dismissed.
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
                    // An empty body counts as failure. Otherwise the JSON "result" is checked, and
                    // any other value shows "msg" as a toast. Invalid JSON or a missing key is
                    // caught and printed, leaving the screen open with no message.
                    String result = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject object = new JSONObject(result);
                    if ("success".equals(object.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        // RESULT_OK tells the caller the request was handled, and closeActivity
                        // also deletes the signature file.
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String reason = object.getString("msg");
                        ToastUtils.show(getApplicationContext(), reason + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors or non-2xx replies append the status code to the toast, for
                // example "提交失败！500". The activity stays open so the user can retry.
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
            }
        });
    }

    @Override
    public void onBackPressed() {
        String content = commentEt.getText().toString().trim();
        // With an empty opinion and no signature this is false and the screen closes at once. With
        // opinion "同意" and no signature it is true, so the user is asked first.
        boolean isChanged = TextUtils.isEmpty(content) && TextUtils.isEmpty(photoPath) ? false : true;
        if (isChanged) {
            createMessageDialog("提示", "您填写的数据还未提交，确定退出吗?", new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    closeActivity();
                }
            }).show();
        } else {
            closeActivity();
        }
    }

    /**
     * The empty-opinion check lives here, so submitRejection itself does not repeat it and relies
     * on being reached only through this dialog.
     */
    private void showRejectConfirm() {
        String content = commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
            return;
        }
        TextView tv = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setText("确定驳回吗？");
        tv.setTextSize(20);
        new MyDialog(context, "提示", tv, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                submitRejection();
            }
        }).show();
    }

    /**
     * Posts action Reject with the current user as login, the request id as appId, and the opinion
     * as objection, plus the signature file if one exists.
     */
    protected void submitRejection() {
        String content = commentEt.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("action", "Reject");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("appId", approvalVo.getAppId());
        params.put("objection", content);
        if (!TextUtils.isEmpty(photoPath)) {
            try {
                params.put("file", new File(photoPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.shenpi_feiyong), params, new AsyncHttpResponseHandler() {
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject object = new JSONObject(result);
                    if ("ok".equals(object.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String reason = object.getString("msg");
                        ToastUtils.show(getApplicationContext(), reason + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
            }
        });
    }


    /**
     * A fresh dialog view is inflated each time, so the radio fields always point at the latest
     * dialog. Because choice is reset to 1, confirming without touching the radios picks transfer;
     * only checking the agree radio switches it to 0.
     */
    private void showAgreeDialog() {
        String content = commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
            return;
        }
        choice = 1;
        View view = LayoutInflater.from(context).inflate(R.layout.shenpi_tongyi_dialog, null);
        agreeRadio = (RadioButton) view.findViewById(R.id.rb_tongyi);
        transferRadio = (RadioButton) view.findViewById(R.id.rb_zhuanjiao);
        functionGroup = (RadioGroup) view.findViewById(R.id.rg_funtion);
        functionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tongyi:
                        choice = 0;
                        break;
                    case R.id.rb_zhuanjiao:
                        choice = 1;
                        break;
                }
            }
        });
        MyDialog dialog = new MyDialog(context, "请选择", view, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                // Choice 0 posts PassEnd immediately. Choice 1 opens the contact picker, and the
                // transfer is posted later from onActivityResult once an approver comes back.
                switch (choice) {
                    case 0:
                        submitFinalApproval();
                        break;
                    case 1:
                        chooseNextApprover();
                        break;
                }

            }
        });
        dialog.show();
    }

    @Override
    public void closeActivity() {
        deleteTempFile();
        super.closeActivity();
    }

    private void deleteTempFile() {
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Uses request code 101; the picker must return RESULT_OK with a "username" extra for the
     * transfer to proceed.
     */
    protected void chooseNextApprover() {
        Intent intent = new Intent(context, ShenQingShenPiSelectContactsActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * Posts action PassEnd with the opinion as offer. The opinion was already checked for
     * emptiness in showAgreeDialog.
     */
    protected void submitFinalApproval() {
        String content = commentEt.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("action", "PassEnd");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("appId", approvalVo.getAppId());
        params.put("offer", content);
        if (!TextUtils.isEmpty(photoPath)) {
            try {
                params.put("file", new File(photoPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.shenpi_feiyong), params, new AsyncHttpResponseHandler() {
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject object = new JSONObject(result);
                    if ("ok".equals(object.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String reason = object.getString("msg");
                        ToastUtils.show(getApplicationContext(), reason + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
            }
        });
    }

    @Override
    protected void setupDefaults() {
        // If the extra is missing, a toast is shown and setup stops, so the header stays empty and
        // no detail request is made.
        approvalVo = (ShenPiFeiYongListVo) getIntent().getSerializableExtra("data");
        if (approvalVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        }
        String desc = approvalVo.getGdlcmc();//流程描述
        String searchType = approvalVo.getLclx();//流程类型
        // For example, a null lclx or the value "自由流程" gives a free flow with the header
        // "审批流程：自由流程". Any other type uses gdlcmc as the flow description and marks the flow as
        // fixed.
        if (TextUtils.isEmpty(searchType) || searchType.equals("自由流程")) {
            isProcess = false;
            desc = "审批流程：" + "自由流程\n";
        } else {
            isProcess = true;
            desc = "审批流程：" + desc + "\n";
        }
        String imgUrl = approvalVo.getHead();//头像
        if (!TextUtils.isEmpty(imgUrl)) {
            // head is a relative path appended to the server base. The avatar uses the rounded
            // options built in initViews.
            ImageLoader.getInstance().displayImage("http://server.example:8090" + imgUrl, avatar, roundedOptions);
        }

        String state = approvalVo.getState();
        // Only "untreated" shows the opinion area and the action buttons. Any other state,
        // including null, leaves the screen read-only.
        if ("untreated".equals(state)) {
            contentsLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            contentsLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        }
        // Prefixing "" turns a null field into the text "null" rather than throwing.
        name.setText("" + approvalVo.getProposerName());
        dept.setText("" + approvalVo.getDept());
        date.setText("" + approvalVo.getSendTime());
        type.setText("费用审批");
        // Html.fromHtml strips the markup, and the concatenation turns the result into plain text,
        // so no styling survives.
        String title = desc + "标题：" + Html.fromHtml(approvalVo.getTitle());
        titleText.setText(title);

        // The reason line is unused for expenses, and the list headers are set to content and
        // amount.
        reason.setVisibility(View.GONE);
        leftLabel.setText("内容");
        rightLabel.setText("金额");

        loadDetail();
    }

    /**
     * Requests GetSingleDetail for this appId, and FeiYongItemParser turns the reply into a
     * FeiYongItemShowVo. Every branch below dismisses the progress dialog started with the loading
     * message.
     */
    private void loadDetail() {
        RequestParams params = new RequestParams();
        params.put("action", "GetSingleDetail");
        params.put("appId", approvalVo.getAppId());
        RequestVo requestVo = new RequestVo(getString(R.string.shenqing_feiyong), params, new FeiYongItemParser());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object object, int resultCode) {
                handleDetail((FeiYongItemShowVo) object, resultCode);
            }

            public void handleDetail(FeiYongItemShowVo feiYongItemShowVo, int resultCode) {
                // 1 and -3 show the loaded data; -4 and -2 report an error
                switch (resultCode) {
                    case -4:
                        ToastUtils.show(getApplicationContext(), "您的手机未注册");
                        dismissProgress();
                        return;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        return;
                    case -3:
                    case 1:
                        if (feiYongItemShowVo != null) {
                            // The detail time replaces the send time that setupDefaults put in the
                            // same view.
                            date.setText("" + feiYongItemShowVo.getTime());
                            contentAdapter = new FenjiuFeiYongAdapter(context, feiYongItemShowVo.getDetailInfo());
                            contentList.setAdapter(contentAdapter);
                            // The history adapter is created once and refreshed through setItems
                            // on later loads, while the content adapter is replaced every time.
                            if (stateAdapter == null) {
                                stateAdapter = new StateInfoAdapter(context, feiYongItemShowVo.getAprlInfo().getStateInfo());
                                stateAdapter.setMode(1);
                                flowList.setAdapter(stateAdapter);
                            } else {
                                stateAdapter.setItems(feiYongItemShowVo.getAprlInfo().getStateInfo());
                            }
                        }
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        },
                true, "正在加载数据...");
    }

    @Override
    protected void loadData() {
        // Registers this activity as the click listener, which routes to onClick; it needs the
        // buttons found in bindListeners.
        agreeButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Looks up every view, so it must follow setContentView in initViews.
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        name = (TextView) findViewById(R.id.tv_name);
        dept = (TextView) findViewById(R.id.tv_bm);
        date = (TextView) findViewById(R.id.date_tv);
        type = (TextView) findViewById(R.id.tv_shenpi_type);
        titleText = (TextView) findViewById(R.id.tv_qingjia_shijian);
        reason = (TextView) findViewById(R.id.tv_liyou);
        leftLabel = (TextView) findViewById(R.id.tv_left);
        rightLabel = (TextView) findViewById(R.id.tv_right);
        contentList = (ExpandListView) findViewById(R.id.listview_content);
        commentEt = (EditText) findViewById(R.id.content_et);
        image = (ImageView) findViewById(R.id.image);
        signButton = (TextView) findViewById(R.id.btn_qianziyijian);
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_btns);
        agreeButton = (Button) findViewById(R.id.btn_tongyi);
        rejectButton = (Button) findViewById(R.id.btn_bohui);
        flowList = (ExpandListView) findViewById(R.id.listview);
        contentsLayout = (LinearLayout) findViewById(R.id.ll_contents);
    }

    @Override
    protected void initViews() {
        // displayOptions is used for the signature preview. roundedOptions is used for the avatar
        // and rounds the corners by 50 pixels. Both cache in memory and on disk and decode as
        // RGB_565.
        setContentView(R.layout.shenpi_feiyong_show_layout);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        roundedOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for both request codes, so an earlier signature or
        // selection stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                if (data == null) {
                    return;
                }
                photoPath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(photoPath)) {
                    ImageLoader.getInstance().displayImage("file:///" + photoPath, image, displayOptions);
                    image.setVisibility(View.VISIBLE);
                }
                break;
            case 101:
                if (data == null) {
                    return;
                }
                toUsername = data.getStringExtra("username");
                // An empty username means no approver was chosen, so no transfer is sent.
                if (TextUtils.isEmpty(toUsername)) {
                    return;
                }
                submitTransfer();
                break;
        }
    }

    /**
     * Posts action PassTo with the opinion as offer and the chosen approver as toApproverId. The
     * opinion is re-read at send time, so edits made while the picker was open are included.
     */
    private void submitTransfer() {
        String content = commentEt.getText().toString().trim();


        RequestParams params = new RequestParams();
        params.put("action", "PassTo");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("appId", approvalVo.getAppId());
        params.put("offer", content);
        params.put("toApproverId", toUsername);
        if (!TextUtils.isEmpty(photoPath)) {
            try {
                params.put("file", new File(photoPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.shenpi_feiyong), params, new AsyncHttpResponseHandler() {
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject object = new JSONObject(result);
                    if ("ok".equals(object.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String reason = object.getString("msg");
                        ToastUtils.show(getApplicationContext(), reason + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
            }
        });
    }

}
