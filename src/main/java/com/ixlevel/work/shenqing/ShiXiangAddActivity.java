/*
 * Builds a new request from a title, content, either one chosen approver or a fixed approval flow,
 * and up to 50 attachments, then posts it all as one multipart request. setupDefaults reads the
 * launching intent. In update mode it fills the fields from the passed ShenQingVo; otherwise it
 * restores a draft from SharedPreferences. When isgdlc is set, it loads the approval flows into
 * the spinner. Approver, import and attachment picks come back through onActivityResult under
 * request codes 0, 1 and 2. The draft is saved on back press when not updating, and it is cleared
 * after a successful submit.
 */
package com.ixlevel.work.shenqing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.ixlevel.work.shenqing.domain.ShenQingVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 事项新增
 */
public class ShiXiangAddActivity extends BaseActivity {
    private Button submitBtn;
    private EditText contentEt;
    private LinearLayout selectedUserLayout;//审批人
    private TextView userText;//审批人
    private LinearLayout importLayout;//导入区域
    private Button importBtn;//导入
    private EditText titleEt;//标题
    private TextView fileText;//点击后上传附件
    /**
     * Chosen approver, set from the picker result or restored from the draft; its username is sent
     * as approver when not in flow mode.
     */
    private User user;
    /**
     * Read from the update extra; when true, the draft is neither restored nor saved.
     */
    private boolean isUpdate = false;//是否更新位修改状态
    /**
     * Read from the isgdlc extra; it decides whether submit needs a spinner selection (gdlcId) or
     * an approver, and which of the two layouts is visible.
     */
    private boolean isApprovalFlow = false;//是否位审批流程
    private LinearLayout approvalFlowLayout;//审批流程布局
    private Spinner approvalSpinner;//审批流程控件
    private GuDingLiuChengAdapter approvalAdapter;//适配器
    private LinearLayout fileContainer;
    /**
     * Paths of picked attachments; being a set, the same path is never listed twice, and its size
     * caps picking at 50. HashSet iteration order, and so the file0..fileN numbering at submit,
     * need not match the order of picking.
     */
    private Set<String> attachmentPaths = new HashSet<String>();//存放多个附件路径，防止用户选择效验
    /**
     * Draft store holding sp_content, sp_title and sp_user (the User as JSON); it is cleared
     * entirely after a successful submit.
     */
    private SharedPreferences prefs;
    private Gson gson;

    @Override
    protected void initViews() {
        // prefs and gson are created here because saveDraft and restoreDraft depend on them.
        prefs = getSharedPreferences("sp_shi_xiang", Context.MODE_PRIVATE);
        gson = new Gson();
        setContentView(R.layout.shixiang_add_layout);
    }

    @Override
    protected void loadData() {
        // Uses the views looked up in bindListeners, so that method must have run first or these
        // fields are null; all four clicks go to onClick.
        submitBtn.setOnClickListener(this);
        selectedUserLayout.setOnClickListener(this);
        importBtn.setOnClickListener(this);
        fileText.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Looks up every view the rest of the activity uses; the click listeners are attached in
        // loadData, not here.
        submitBtn = (Button) findViewById(R.id.btn_submit);
        contentEt = (EditText) findViewById(R.id.content_et);
        selectedUserLayout = (LinearLayout) findViewById(R.id.ll_selected_user);
        userText = (TextView) findViewById(R.id.tv_user);
        importLayout = (LinearLayout) findViewById(R.id.ll_import);
        importBtn = (Button) findViewById(R.id.btn_import);
        titleEt = (EditText) findViewById(R.id.title_et);
        fileText = (TextView) findViewById(R.id.file_text);
        approvalFlowLayout = (LinearLayout) findViewById(R.id.ll_shenpi_liu_cheng);
        approvalSpinner = (Spinner) findViewById(R.id.splclx_spinner);
        fileContainer = (LinearLayout) findViewById(R.id.ll_files);

        submitBtn.setText("提交");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.ll_selected_user://选择审批人
                // The result arrives in onActivityResult under request code 0, carrying username
                // and nick extras.
                startActivityForResult(new Intent(context, ShenQingShenPiSelectContactsActivity.class), 0);
                break;
            case R.id.btn_import:
                startImport();
                break;
            case R.id.file_text://点击就上传附件
                openFileChooser();
                break;
        }
    }

    /**
     * 点击上传文件
     */
    private void openFileChooser() {
        // The check runs before the picker opens, so with 50 attachments listed the chooser never
        // appears; removed attachments no longer count.
        if (attachmentPaths.size() >= 50) {//最多上传50个文件
            ToastUtils.show(getApplicationContext(), "附件最多50个");
            return;
        }
        // Any MIME type, limited to openable content; the chosen Uri returns under request code 2.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择"), 2);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.show(getApplicationContext(), "请安装一个文件管理器");
        }
    }

    private void startImport() {
        // Opens FenjiuQingJiaMainActivity with type 1 and the import flag; its result is read
        // under request code 1, where an update flag and a ShenQingVo fill title and content.
        Intent intent = new Intent(context, FenjiuQingJiaMainActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("import", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Stores trimmed title and content and the approver as JSON; a null user stores null for
     * sp_user, so restoreDraft finds no approver. Attachments and the flow selection are not part
     * of the draft. commit writes synchronously before the activity closes.
     */
    private void saveDraft() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sp_content", contentEt.getText().toString().trim());
        editor.putString("sp_title", titleEt.getText().toString().trim());
        if (null != user) {
            editor.putString("sp_user", gson.toJson(user));
        } else {
            editor.putString("sp_user", null);
        }

        editor.commit();
    }

    /**
     * Missing keys give null, which setText shows as empty text. The approver is rebuilt only when
     * sp_user holds non-empty JSON, and its nick is then shown in userText.
     */
    private void restoreDraft() {
        String content = prefs.getString("sp_content", null);
        String title = prefs.getString("sp_title", null);
        titleEt.setText(title);
        contentEt.setText(content);
        String userJson = prefs.getString("sp_user", null);
        if (!TextUtils.isEmpty(userJson)) {
            user = gson.fromJson(userJson, new TypeToken<User>() {}.getType());
            if (null != user) {
                userText.setText(user.getNick());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In update mode the fields hold an existing item's data, so saving them would put that
        // item into the new-item draft.
        if (!isUpdate) {
            saveDraft();
        }
        super.onBackPressed();
    }

    /**
     * 效验提交数据
     */
    private void submit() {
        // Checks run in the order title, content, then approver or flow, then network; the first
        // failure shows a toast and returns, so nothing is sent.
        String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(getApplicationContext(), "标题不能为空！");
            return;
        }
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "内容不能为空！");
            return;
        }
        // Read before the branch; in flow mode this is the GuDingLiuChengVo cast below, and it is
        // null when the spinner has no items, for example before the flow list has loaded.
        Object selectedItem = approvalSpinner.getSelectedItem();
        if (isApprovalFlow) {//属于审批流程
            if (null == selectedItem) {
                ToastUtils.show(getApplicationContext(), "审批流程不能为空！");
                return;
            }
        } else {//属于个人审批
            // A user picked with a null or empty username also fails here.
            if (null == user || TextUtils.isEmpty(user.getUsername())) {
                ToastUtils.show(getApplicationContext(), "审批人不能为空！");
                return;
            }
        }

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            return;
        }
        // msid and action are always sent; exactly one of gdlcId or approver follows, depending on
        // the mode.
        RequestParams params = new RequestParams();
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());//msid
        params.put("action", "i_send");//固定值
        params.put("content", content);//备注信息
        params.put("title", title);//标题

        if (isApprovalFlow) {
            GuDingLiuChengVo vo = (GuDingLiuChengVo) selectedItem;
            params.put("gdlcId", vo.getGdlcId());//审批流程id
        } else {
            params.put("approver", user.getUsername());//审批人
        }

        // Each existing file gets the key file0, file1, and so on, with count rising only after a
        // successful put. Empty paths, deleted files and FileNotFoundException therefore leave no
        // gap; e.g. three paths with the second deleted give file0 and file1.
        if (null != attachmentPaths) {
            int count = 0;
            for (String p : attachmentPaths) {
                if (TextUtils.isEmpty(p)) continue;
                File file = new File(p);
                if (file.exists()) {
                    try {
                        // The third argument is passed as the part's content type.
                        params.put("file" + count, file, "file");
                        count++;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String url = "http://server.example:8090" + getString(R.string.shenqing_shenpi);
        // Progress is shown in onStart and hidden in onFinish, which runs after either success or
        // failure.
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {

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
                String result;
                try {
                    // The body is parsed as JSON with a result field; only the exact value success
                    // counts, and anything else shows its msg. Parse errors or a missing field are
                    // only printed, leaving the screen open with no toast.
                    result = new String(responseBody, "UTF-8");
                    JSONObject jo = new JSONObject(result);
                    String rs = jo.getString("result");
                    if ("success".equals(rs)) {
                        // RESULT_OK is set before closing so the launching screen receives it; the
                        // whole draft store is cleared so the next new item starts empty.
                        setResult(RESULT_OK);
                        ToastUtils.show(getApplicationContext(), "提交成功");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear();
                        editor.commit();
                        closeActivity();
                    } else {
                        String msg = jo.getString("msg");
                        ToastUtils.show(getApplicationContext(), msg + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The toast shows the HTTP status code; the fields and the draft stay as they
                // were.
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);
            }
        });
    }

    /**
     * 如果为修改操作，到这里应该加载数据了
     */
    @Override
    protected void setupDefaults() {
        // An update with no data extra shows a toast and returns before the mode and layouts below
        // are set, which leaves isApprovalFlow false.
        isUpdate = getIntent().getBooleanExtra("update", false);
        if (isUpdate) {
            ShenQingVo vo = (ShenQingVo) getIntent().getSerializableExtra("data");
            if (vo == null) {
                ToastUtils.show(getApplicationContext(), "对象未找到！");
                return;
            }
            titleEt.setText(vo.getTitle());
            contentEt.setText(vo.getContent());
        } else {
            restoreDraft();
        }

        // isgdlc picks between one approver and a fixed flow; both layouts get an explicit
        // visibility, so the XML default does not matter.
        isApprovalFlow = getIntent().getBooleanExtra("isgdlc", false);

        if (isApprovalFlow) {
            selectedUserLayout.setVisibility(View.GONE);
            approvalFlowLayout.setVisibility(View.VISIBLE);
        } else {
            selectedUserLayout.setVisibility(View.VISIBLE);
            approvalFlowLayout.setVisibility(View.GONE);
        }

        if (isApprovalFlow)
            loadApprovalFlows();//加载审批流程
    }

    /**
     * Fetches the user's fixed flows through requestData with GuDingLiuChengParser, showing a
     * progress message; the parsed list arrives in processData.
     */
    private void loadApprovalFlows() {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("gdlclx", "items");//固定值
        GuDingLiuChengParser parser = new GuDingLiuChengParser();
        String url = "/Platform/ApplicationAndApproval/Manager/gdlc/mobile/SendGdlc.aspx";
        RequestVo vo = new RequestVo(url, params, parser);
        DataCallback callback = new DataCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void processData(Object object, int resultCode) {
                // Codes 1 and -3 both fill the spinner when a list came back, and every branch
                // dismisses the progress. Once the adapter is set, the first flow becomes the
                // default selection, which submit then sends.
                List<GuDingLiuChengVo> list = (List<GuDingLiuChengVo>) object;
                switch (resultCode) {
                    case 1://加载成功
                    case -3:
                        if (list != null) {
                            approvalAdapter = new GuDingLiuChengAdapter(android.R.layout.simple_spinner_item, getHostContext(), list);
                            approvalSpinner.setAdapter(approvalAdapter);
                            approvalAdapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
                        }
                        dismissProgress();
                        break;
                    case -2://加载失败
                        ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                        dismissProgress();
                        break;
                    case -4://没有注册
                        ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        };
        requestData(vo, callback, true, "正在加载数据．．．");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 0://审批人选择
                if (null == data) return;
                String username = data.getStringExtra("username");
                String nick = data.getStringExtra("nick");
                // Reuses an existing User, so an approver restored from the draft is replaced in
                // place.
                if (null == user)
                    user = new User();
                user.setUsername(username);
                user.setNick(nick);
                userText.setText(nick);
                break;
            case 1:
                if (data != null) {
                    // This local shadows the field isUpdate, so importing never switches the
                    // screen into update mode; only title and content are copied.
                    boolean isUpdate = data.getBooleanExtra("update", false);
                    if (isUpdate) {
                        ShenQingVo shenQingVo = (ShenQingVo) data.getSerializableExtra("data");
                        if (shenQingVo != null) {
                            titleEt.setText(shenQingVo.getTitle());
                            contentEt.setText(shenQingVo.getContent());
                        }
                    }
                }
                break;
            case 2://选中附件
                // The Uri becomes a file path so it can be checked here and opened as a File at
                // submit. Checks run in order: the path resolved, the file exists, at most 20 MiB
                // (20 * 1024 * 1024 = 20971520 bytes), and the path is not already attached.
                String path = UriPathUtils.getPathFromUri(ShiXiangAddActivity.this, data.getData());
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(getApplicationContext(), "文件不存在！");
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    ToastUtils.show(getApplicationContext(), "文件不存在！");
                    return;
                }
                if (file.length() > 20 * 1024 * 1024) {
                    ToastUtils.show(getApplicationContext(), "上传单个文件最大20M！");
                    return;
                }
                if (attachmentPaths.contains(path)) {
                    ToastUtils.show(getApplicationContext(), "已经存在相同的附件，请重新选择！");
                    return;
                }
                // The shown name is the last path segment; e.g. /sdcard/a/b.pdf shows b.pdf.
                final String[] ps = path.split("/");
                View item = getLayoutInflater().inflate(R.layout.shi_xiang_file_layout, fileContainer, false);
                final TextView nameText = (TextView) item.findViewById(R.id.tv_file_name);
                final Button deleteBtn = (Button) item.findViewById(R.id.btn_delete);
                nameText.setText("附件名称：" + ps[ps.length - 1]);
                // The lambda keeps this row and path, so deleting removes exactly this attachment
                // from both the container and the set.
                deleteBtn.setOnClickListener(clicked -> confirmRemoveAttachment(path, item, clicked));
                fileContainer.addView(item);
                // The path joins the set together with its row, so the set and the rows shown stay
                // in step.
                attachmentPaths.add(path);//添加到集合
                break;
        }
    }

    /**
     * 确认删除提示框
     */
    private void confirmRemoveAttachment(String path, View item, View v) {
        // removeAttachment runs only from the dialog's confirm action; v is not used.
        createMessageDialog("提示", "确定删除吗？", () -> removeAttachment(path, item)).show();
    }


    /**
     * Removing the path lowers the set size, which frees a slot under the 50 limit checked in
     * openFileChooser.
     */
    private void removeAttachment(String path, View item) {
        attachmentPaths.remove(path);
        fileContainer.removeView(item);
    }
}
