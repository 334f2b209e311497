/*
 * Shows one goods-payment (货款) approval request passed in the launching Intent, loads its line
 * items and approval history from the server, and lets the current user approve, reject or hand it
 * on with a written opinion and an optional drawn signature. The base class drives the lifecycle,
 * and the order matters: the layout, view fields and image options must exist before setupDefaults
 * fills them from listVo and starts the detail request. Clicks branch on hasFlow and approvalMode.
 * The signature path and the next approver come back through onActivityResult under request codes
 * 100 and 101. Each successful submission and the back-key exit go through closeActivity, which
 * removes the signature file.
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
import com.ixlevel.work.shenpi.domain.ShenPiHuoKuanListVo;
import com.ixlevel.work.shenqing.ShenQingShenPiSelectContactsActivity;
import com.ixlevel.work.shenqing.adapter.DetailListAdapter;
import com.ixlevel.work.shenqing.adapter.StateInfoAdapter;
import com.ixlevel.work.shenqing.parser.HuoKuanItemParser;
import com.ixlevel.work.shenqing.domain.HuoKuanItemShowVo;
import com.ixlevel.work.shenqing.domain.HuoKuanVo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds the state that the click handlers, dialogs and result callbacks share: the request being
 * viewed, the chosen approval path, the signature file and the picked next approver.
 */
public class ShenPiHuoKuanItemShowActivity extends BaseActivity {
    /**
     * The request being shown, read from the "data" extra. Its appId keys every request, its
     * gdlcId is sent only on the fixed-flow pass, and its state decides whether the opinion box
     * and buttons appear.
     */
    private ShenPiHuoKuanListVo listVo;
    //头像
    private ImageView avatarView;
    //姓名
    private TextView nameView;
    //部门
    private TextView deptView;
    //日期
    private TextView dateView;
    //审批类型
    private TextView typeView;
    //审批内容
    private TextView timeView;
    //总金额
    private TextView amountView;
    //备注
    private TextView remarkView;
    //签名图片
    private ImageView pictureView;
    //申请内容详情列表
    private ExpandListView contentList;
    /**
     * Recreated on each detail load that returns data, from the line items in the response.
     */
    private DetailListAdapter detailAdapter;
    //审批内容填写框
    private EditText contentEdit;
    //审批记录列表
    private ExpandListView flowList;
    /**
     * Lists the recorded approval steps. It is created in the same branch as detailAdapter, so
     * both stay unset when the response data is null.
     */
    private StateInfoAdapter stateAdapter;
    //签字按钮
    private TextView signButton;
    //按钮
    private LinearLayout buttonLayout;
    /**
     * What it does depends on hasFlow: it either submits a fixed-flow pass directly or opens the
     * choose dialog.
     */
    private Button agreeButton;
    /**
     * Leads to a confirmation dialog before the reject request is sent.
     */
    private Button rejectButton;

    /**
     * 0 ends the approval with PassEnd; 1 opens the contact picker and then sends PassTo.
     * showAgreeDialog resets it to 1 every time it opens, so confirming without touching the
     * radios transfers the request.
     */
    private int approvalMode = 1;//默认为转交
    private RadioButton agreeRadio;
    private RadioButton transferRadio;
    /**
     * Its listener writes approvalMode. The radio views are inflated again for each dialog, so no
     * selection carries over between openings.
     */
    private RadioGroup functionGroup;
    /**
     * Login name returned by the contact picker under "username", sent as toApproverId.
     */
    private String selectedUsername;

    /**
     * Absolute path of the signature image returned by the paint screen. When set, it is attached
     * as "file" to every submission, counts as unsaved input on back, and is deleted by
     * closeActivity.
     */
    private String imagePath;
    /**
     * Options for the local signature preview, built in initViews.
     */
    private DisplayImageOptions pictureOptions;
    /**
     * Options for the avatar: the same as pictureOptions plus rounded corners.
     */
    private DisplayImageOptions headOptions;
    /**
     * Holds the opinion box. It is shown together with buttonLayout only for untreated requests.
     */
    private LinearLayout contentLayout;
    /**
     * Set in setupDefaults to true when the flow type is neither empty nor 自由流程. In that case the
     * agree button goes straight to submitApprove.
     */
    private boolean hasFlow = false;//是否有固定流程

    @Override
    protected void setupDefaults() {
        // Expects the "data" extra to hold a ShenPiHuoKuanListVo. The view fields and headOptions
        // used below must already have been set by bindListeners and initViews.
        listVo = (ShenPiHuoKuanListVo) getIntent().getSerializableExtra("data");
        if (listVo == null) {
            // 数据对象为空
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            // Returning here leaves the views empty and sends no detail request.
            return;
        }
        //审批流程名称
        String name = listVo.getGdlcmc();
        String lclx = listVo.getLclx();
        String gdlcmc = null;
        // Example: an lclx of 自由流程 or an empty one gives hasFlow false and the line 审批流程：自由流程. Any
        // other value gives hasFlow true and shows the fixed flow name from getGdlcmc instead.
        if (TextUtils.isEmpty(lclx) || lclx.equals("自由流程")) {
            hasFlow = false;
            gdlcmc = "审批流程：自由流程<br/>";
        } else {
            hasFlow = true;
            gdlcmc = "审批流程：" + name + "<br/>";
        }
        //加载头像图片
        String url = listVo.getHead();
        if (!TextUtils.isEmpty(url)) {
            // The avatar path from the request is appended to the server base address. An empty
            // path leaves the view as it is.
            ImageLoader.getInstance().displayImage("http://server.example:8090" + url, avatarView, headOptions);
        }
        // Concatenating with an empty string makes a null field show as the text null.
        nameView.setText(listVo.getProposerName() + "");
        deptView.setText(listVo.getDept() + "");
        dateView.setText(listVo.getSendTime() + "");
        typeView.setText("货款审批");
        // Html.fromHtml turns the <br/> appended above into a line break, so the flow name and the
        // title show on separate lines.
        timeView.setText(Html.fromHtml(gdlcmc + "标题：" + listVo.getTitle()));
        String remark = listVo.getRemark();
        // A null remark is replaced by an empty string so the label does not read null. The remark
        // text is still parsed as HTML.
        if (TextUtils.isEmpty(remark)) remark = "";
        remarkView.setText(Html.fromHtml("备注：" + remark));
        remarkView.setVisibility(View.VISIBLE);
        amountView.setText("总金额：" + listVo.getTotalAmount());

        //未审批时才显示审批意见和按钮
        if ("untreated".equals(listVo.getState())) {
            contentLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }

        // Runs after the header is filled, so the summary is visible while the line items and
        // history load.
        loadDetail();
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // Asks for this request's details by appId. HuoKuanItemParser turns the response into a
        // HuoKuanItemShowVo, which is handed to the callback below with a type code.
        RequestParams params = new RequestParams();
        params.put("action", "GetSingleDetail");
        params.put("appId", listVo.getAppId());

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void processData(Object object, int type) {
                handleDetail((HuoKuanItemShowVo) object, type);
            }

            public void handleDetail(HuoKuanItemShowVo data, int type) {
                // The type code selects the branch, and each branch dismisses the progress dialog
                // opened for this request.
                switch (type) {
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    case -3:
                    // Codes -3 and 1 are handled alike. Null data only closes the progress dialog
                    // and leaves both lists empty.
                    case 1:
                        if (data != null) {
                            List<HuoKuanVo> goodInfo = data.getDetailInfo();
                            detailAdapter = new DetailListAdapter(context, goodInfo);
                            contentList.setAdapter(detailAdapter);

                            //审核流程记录
                            stateAdapter = new StateInfoAdapter(context, data.getAprlInfo().getStateInfo());
                            stateAdapter.setMode(2);
                            flowList.setAdapter(stateAdapter);
                        }
                        dismissProgress();
                        break;
                    case -4://手机没有注册
                        ToastUtils.show(getApplicationContext(), "手机没有注册！");
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        };
        RequestVo requestVo = new RequestVo(getString(R.string.shenqing_huokuan), params, new HuoKuanItemParser());
        requestData(requestVo, dataCallback, true, "正在加载数据...");
    }

    @Override
    protected void loadData() {
        // Registers this activity as the click handler for the three buttons, which must already
        // have been looked up by bindListeners.
        signButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Looks up every view field from the layout set in initViews. setupDefaults and loadData
        // both use these fields, so this must run before them.
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        deptView = (TextView) findViewById(R.id.tv_bm);
        dateView = (TextView) findViewById(R.id.date_tv);
        typeView = (TextView) findViewById(R.id.tv_shenpi_type);
        timeView = (TextView) findViewById(R.id.tv_qingjia_shijian);
        amountView = (TextView) findViewById(R.id.tv_liyou);
        remarkView = (TextView) findViewById(R.id.tv_bz);

        //货款明细
        contentList = (ExpandListView) findViewById(R.id.listview_content);
        //审核意见
        contentEdit = (EditText) findViewById(R.id.content_et);
        pictureView = (ImageView) findViewById(R.id.image);
        signButton = (TextView) findViewById(R.id.btn_qianziyijian);
        //同意和驳回布局
        buttonLayout = (LinearLayout) findViewById(R.id.ll_btns);
        agreeButton = (Button) findViewById(R.id.btn_tongyi);
        rejectButton = (Button) findViewById(R.id.btn_bohui);
        //审核流程记录
        flowList = (ExpandListView) findViewById(R.id.listview);
        contentLayout = (LinearLayout) findViewById(R.id.ll_contents);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qianziyijian://签字
                //获取屏幕的宽度和高度传到下一个Activity
                DisplayMetrics dm = new DisplayMetrics();
                // Example: a 1080 by 1920 display gives screenWidth 1080 and screenHeight 960.
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // 屏幕宽度
                int screenWidth = dm.widthPixels;
                // 屏幕高度的一半
                int screenHeight = dm.heightPixels / 2;
                // The sizes are passed through static fields on ShenPiShowActivity, not through
                // the Intent.
                ShenPiShowActivity.screenWidth = screenWidth;
                ShenPiShowActivity.screenHeight = screenHeight;
                // Request code 100 routes the returned signature path to onActivityResult.
                startActivityForResult(new Intent(context, ShenPiPaintActivity.class), 100);
                break;
            case R.id.btn_tongyi://同意
                if (hasFlow) {//同意并通过流程
                    submitApprove();
                } else {
                    // Without a fixed flow, the user chooses between ending the approval and
                    // handing it to another approver.
                    showAgreeDialog();
                }
                break;
            case R.id.btn_bohui://驳回
                confirmReject();
                break;
        }
    }

    /**
     * 同意并通过流程
     */
    private void submitApprove() {
        // A blank opinion stops here with a toast. The same check guards reject and the agree
        // dialog.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        // The fixed-flow pass differs from the other submissions: it identifies the user as msid
        // and the request as sqId, sends gdlcId, and posts to the shenqing_shenpi path.
        params.put("action", "goods_fees_gdlc_pass");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("sqId", listVo.getAppId());
        params.put("offer", content);
        params.put("gdlcId", listVo.getGdlcId());
        if (!TextUtils.isEmpty(imagePath)) {
            File file = null;
            try {
                file = new File(imagePath);
                // RequestParams.put throws FileNotFoundException when the file is missing. The
                // exception is printed and the request is sent without a signature.
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        AsyncHttpClient client = NetworkUtils.getAsyncClient();
        client.post("http://server.example:8090" + getString(R.string.shenqing_shenpi), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in onFinish, which the client calls
                // after either success or failure.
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
                    // A null body makes this constructor throw, and the catch below then only
                    // logs, with no toast.
                    String json = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(json)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    // {"result":"success"}
                    JSONObject object = new JSONObject(json);
                    // This endpoint reports success as result success, while the other three
                    // submissions expect ok. getString throws when result or msg is missing, and
                    // the catch then only logs.
                    if ("success".equals(object.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        // RESULT_OK tells the launching screen the request was handled, and
                        // closeActivity also deletes the signature file.
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The HTTP status is appended to the message, for example 提交失败！500.
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: an empty opinion with no signature closes at once. A typed opinion or a
        // signature path brings up the confirmation dialog.
        String content = contentEdit.getText().toString().trim();
        boolean dataChanged = TextUtils.isEmpty(content) && TextUtils.isEmpty(imagePath) ? false : true;
        if (dataChanged) {
            MyDialog myDialog = createMessageDialog("提示", "您填写的数据还未提交，确定退出吗?", new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    // Confirming discards the input and, through closeActivity, the signature
                    // file.
                    closeActivity();
                }
            });
            myDialog.show();
        } else {
            closeActivity();
        }
    }

    /**
     * 显示驳回确认框
     */
    private void confirmReject() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
            return;
        }
        TextView contentTv = new TextView(context);
        contentTv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentTv.setText("确定驳回吗？");
        // The dialog body is a plain TextView built in code, with text size 20 in scaled pixels.
        contentTv.setTextSize(20);

        MyDialog myDialog = new MyDialog(context, "提示", contentTv, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                // Runs only when the dialog's confirm listener fires.
                submitRejection();
            }
        });
        myDialog.show();
    }

    /**
     * 驳回
     */
    protected void submitRejection() {
        // The opinion is not rechecked for emptiness here, because confirmReject checked it before
        // opening the dialog.
        String content = contentEdit.getText().toString().trim();

        RequestParams params = new RequestParams();
        // Reject, PassEnd and PassTo share the shenpi_huokuan path and the login and appId keys.
        // They differ in the action and in the opinion key: objection here, offer in the other
        // two.
        params.put("action", "Reject");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("appId", listVo.getAppId());
        params.put("objection", content);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = null;
            try {
                file = new File(imagePath);
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        AsyncHttpClient client = NetworkUtils.getAsyncClient();
        client.post("http://server.example:8090" + getString(R.string.shenpi_huokuan), params, new AsyncHttpResponseHandler() {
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
                    String json = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(json)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    // {"result":"ok"}
                    JSONObject object = new JSONObject(json);
                    // Success is result ok. On any other value the server's msg is shown and the
                    // screen stays open.
                    if ("ok".equals(object.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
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
     * 显示同意的对话框
     */
    private void showAgreeDialog() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "审批意见不能为空！");
            return;
        }
        // Reset so each opening starts in transfer mode. Only later check changes on the radio
        // group update the mode.
        approvalMode = 1;
        // A fresh layout is inflated each time, so the radio fields point at the latest dialog.
        View layout = LayoutInflater.from(context).inflate(R.layout.shenpi_tongyi_dialog, null);
        agreeRadio = (RadioButton) layout.findViewById(R.id.rb_tongyi);
        transferRadio = (RadioButton) layout.findViewById(R.id.rb_zhuanjiao);
        functionGroup = (RadioGroup) layout.findViewById(R.id.rg_funtion);
        functionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tongyi:
                        approvalMode = 0;
                        break;
                    case R.id.rb_zhuanjiao:
                        approvalMode = 1;
                        break;
                }
            }
        });

        MyDialog myDialog = new MyDialog(context, "请选择", layout, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                // Example: picking 同意 sets 0 and calls submitFinalPass. Leaving the choice or
                // picking 转交 keeps 1 and opens the contact picker, and submission then waits for
                // its result.
                switch (approvalMode) {
                    case 0:
                        submitFinalPass();
                        break;
                    case 1:
                        pickNextApprover();
                        break;
                }
            }
        });
        myDialog.show();
    }

    /**
     * 同意
     */
    protected void submitFinalPass() {
        // Ends the approval at this user. The request is sent as PassEnd with the opinion under
        // offer and no next approver.
        String content = contentEdit.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("action", "PassEnd");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("appId", listVo.getAppId());
        params.put("offer", content);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = null;
            try {
                file = new File(imagePath);
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        AsyncHttpClient client = NetworkUtils.getAsyncClient();
        // Posts to shenpi_huokuan. The response handling matches submitRejection.
        client.post("http://server.example:8090" + getString(R.string.shenpi_huokuan), params, new AsyncHttpResponseHandler() {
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
                    String json = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(json)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    // {"result":"ok"}
                    JSONObject object = new JSONObject(json);
                    // On ok the screen closes with RESULT_OK. Otherwise the server's msg is shown
                    // so the user can retry.
                    if ("ok".equals(object.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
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
    public void closeActivity() {
        // The file is deleted before the base class closes the screen, so a signature drawn but
        // not submitted does not stay on disk.
        deleteTempFile();
        super.closeActivity();
    }

    /**
     * 删除临时文件
     */
    private void deleteTempFile() {
        // Nothing happens when no signature was drawn or the file is already gone. The result of
        // delete is ignored.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes, leaving imagePath and
        // selectedUsername unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 100:
                if (data == null) return;
                // A new signature replaces any path held before.
                imagePath = data.getStringExtra("path");

                if (!TextUtils.isEmpty(imagePath)) {
                    //显示图片
                    String imageUri = "file:///" + imagePath;
                    ImageLoader.getInstance().displayImage(imageUri, pictureView, pictureOptions);
                    pictureView.setVisibility(View.VISIBLE);
                }
                break;
            case 101:
                if (data == null) return;
                selectedUsername = data.getStringExtra("username");
                // An empty username ends here without submitting, so the user has to go through
                // the dialog again.
                if (TextUtils.isEmpty(selectedUsername)) return;
                //转交=为同意并且选择了下一个审核人
                submitPassTo();
                break;
        }
    }

    /**
     * 转交给某人同意并通过流程
     */
    private void submitPassTo() {
        // The opinion was checked non-empty in showAgreeDialog before the picker opened, but it is
        // read again here.
        String content = contentEdit.getText().toString().trim();

        RequestParams params = new RequestParams();
        //action:PassTo
        params.put("action", "PassTo");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("appId", listVo.getAppId());
        params.put("offer", content);
        // The next approver's login name, as returned by the contact picker.
        params.put("toApproverId", selectedUsername);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = null;
            try {
                file = new File(imagePath);
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        AsyncHttpClient client = NetworkUtils.getAsyncClient();
        client.post("http://server.example:8090" + getString(R.string.shenpi_huokuan), params, new AsyncHttpResponseHandler() {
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
                    String json = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(json)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    // {"result":"ok"}
                    JSONObject object = new JSONObject(json);
                    // On ok the screen closes with RESULT_OK. Otherwise the server's msg is shown
                    // and the user stays on the screen.
                    if ("ok".equals(object.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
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
     * 选择转交的审批人
     */
    protected void pickNextApprover() {
        // onActivityResult reads the chosen login name from the "username" extra of this result
        // under request code 101.
        Intent inIntent = new Intent(context, ShenQingShenPiSelectContactsActivity.class);
        startActivityForResult(inIntent, 101);
    }

    @Override
    protected void initViews() {
        // Sets the layout first, because bindListeners looks up its views from this content view.
        setContentView(R.layout.shenpi_huokuan_item_show_layout);

        // Used for the local signature preview. The same placeholder shows while loading, for an
        // empty URI and on failure.
        pictureOptions = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.noteice_icon)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.noteice_icon)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.noteice_icon)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .considerExifParams(true)
                // 设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.EXACTLY)
                        // 设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Avatar options: corners rounded with a 50-pixel radius, RGB_565 decoding at two bytes
        // per pixel, and caching in memory and on disk so repeat views skip the download.
        headOptions = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.noteice_icon)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.noteice_icon)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.noteice_icon)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                        // 设置成圆角图片
                .displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true)
                // 设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.EXACTLY)
                        // 设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

}
