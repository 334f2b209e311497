/*
 * Builds a task with a title, content, deadline, one receiver, one optional attachment and any
 * number of photos, then posts it as a multipart request. Unsent input lives as a draft in the
 * private sp_task preferences: a back press saves it, setupDefaults restores it, and an "ok" reply
 * clears it. The file chooser (request 1), the receiver picker (2) and the camera (0) all return
 * through onActivityResult, which fills attachmentPath, receiver and images. Photos pass through
 * ImageCompressAddTimeWaterHandler before they join images. On success the uploaded photo files
 * are deleted and the activity finishes with RESULT_OK.
 */
package com.ixlevel.work.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.DateTimeDialog;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.select_users.SelectUsersMainActivity;
import com.ixlevel.work.task.adapter.TaskImageAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAddActivity extends BaseActivity {
    private SharedPreferences preferences;
    private Gson gson;
    private Button sendButton;
    private RelativeLayout selectUsersLayout;
    private TextView usersText;
    /**
     * Usernames that the picker returns under "newmembers". Only the first one becomes receiver.
     */
    private ArrayList<String> selectedMembers;
    private ImageButton selectContactsButton;
    private EditText contentEdit;
    private ExpandGridView imageGridView;
    private TextView fileTextView;
    private TextView endTimeTextView;
    private EditText titleEdit;
    /**
     * Deadline in epoch milliseconds, 0 while unset. sendTask refuses any value earlier than now,
     * so the unset 0 also blocks sending.
     */
    private long endTime;
    private DateTimeDialog dateDialog;
    /**
     * Photos shown by imageAdapter and uploaded by sendTask. It stays null until a photo is added
     * or a draft with existing files is restored.
     */
    private List<ImageVo> images;
    /**
     * Path from the camera result. It is set to "" when the camera returns without RESULT_OK.
     */
    private String photoPath;
    /**
     * Path of the single attachment. A new pick replaces it, and a cancelled chooser sets it to
     * "".
     */
    private String attachmentPath;
    private TaskImageAdapter imageAdapter;
    /**
     * Files that sendTask put into the request. deleteFiles removes them once the server answers
     * "ok".
     */
    private List<File> imageFiles;
    /**
     * Username of the one recipient. It is sent as the receiver parameter and kept in the draft,
     * and it is null when no one is chosen.
     */
    private String receiver;

    @Override
    protected void initViews() {
        // This file holds only one draft. saveDraft writes its keys, restoreDraft reads
        // them, and a successful send clears them.
        preferences = getSharedPreferences("sp_task", MODE_PRIVATE);
        gson = new Gson();
        setContentView(R.layout.task_add_layout);
    }

    @Override
    protected void bindListeners() {
        sendButton = (Button) findViewById(R.id.btn_send);
        selectUsersLayout = (RelativeLayout) findViewById(R.id.rl_select_users);
        usersText = (TextView) findViewById(R.id.users_tv);
        selectContactsButton = (ImageButton) findViewById(R.id.select_contacts_btn);
        contentEdit = (EditText) findViewById(R.id.et_task_content);
        imageGridView = (ExpandGridView) findViewById(R.id.img_list_GV);
        fileTextView = (TextView) findViewById(R.id.tv_file);
        endTimeTextView = (TextView) findViewById(R.id.tv_task_jzrq);
        titleEdit = (EditText) findViewById(R.id.et_task_title);
    }

    @Override
    protected void loadData() {
        // The tv_file listener set here opens the chooser. onActivityResult replaces it after an
        // attachment is accepted, so later taps open that file instead.
        fileTextView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        endTimeTextView.setOnClickListener(this);
        selectUsersLayout.setOnClickListener(this);
        selectContactsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the row and the button open the same picker with request code 2, which case 2
            // of onActivityResult handles.
            case R.id.rl_select_users:
            case R.id.select_contacts_btn:
                //选择任务接收人
                startActivityForResult(new Intent(context, SelectUsersMainActivity.class)
                        .putExtra("isAll", true).putExtra("isHide", true), 2);
                break;
            case R.id.btn_send:
                sendTask();
                break;
            case R.id.tv_file:
                openFileChooser();
                break;
            case R.id.tv_task_jzrq:
                // A new dialog is built on each tap, and its listener reads the chosen date back
                // through the dateDialog field.
                dateDialog = new DateTimeDialog(
                        this, 0L,
                        new MyDialog.MyDialogListener() {
                            @Override
                            public void onClickListener() {
                                long time = dateDialog.getDate();
                                // A time before now only shows a toast, so endTime keeps its
                                // earlier value, which is still 0 if none was set.
                                if(time<System.currentTimeMillis()){
                                    ToastUtils.show(getApplicationContext(), "任务截至时间不能小于当前时间！");
                                    return;
                                }
                                endTime = time;
                                endTimeTextView.setText(DateUtils.format(endTime) + " 任务截止");
                            }
                        });
                dateDialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The draft is written before super.onBackPressed, while the views still hold the user's
        // input. Other ways of leaving, such as a successful send, do not save.
        saveDraft();
        super.onBackPressed();
    }

    private void saveDraft() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_title", titleEdit.getText().toString().trim());
        editor.putString("sp_content", contentEdit.getText().toString().trim());
        // Receiver and its visible name are stored as a pair, so restoreDraft shows the name and
        // sendTask posts the same username. With no receiver, both keys are overwritten with null.
        if (!TextUtils.isEmpty(receiver)) {
            editor.putString("sp_user_name", receiver);
            editor.putString("sp_users", usersText.getText().toString().trim());
        } else {
            editor.putString("sp_user_name", null);
            editor.putString("sp_users", null);
        }
        // The key is only written when a deadline is set, so an unset deadline leaves any
        // previously saved value in place.
        if(endTime!=0){
            editor.putLong("sp_end_time", endTime);
        }
        if(images!=null && !images.isEmpty()){
            // Paths are joined with commas, for example "a.jpg,b.jpg". restoreDraft splits on
            // ',', so a path must not contain a comma.
            StringBuilder idsBuilder = new StringBuilder();
            for(ImageVo vo : images){
                idsBuilder.append(vo.getLocalPath());
                idsBuilder.append(',');
            }
            // Removes the trailing separator, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg". The list is
            // non-empty here, so there is always a character to remove.
            idsBuilder.deleteCharAt(idsBuilder.length() - 1);
            editor.putString("sp_photos", idsBuilder.toString());
        }else{
            editor.putString("sp_photos", null);
        }
        // commit writes synchronously, so the draft is stored before the activity finishes.
        editor.commit();
    }

    private void restoreDraft() {
        // 加载草稿信息
        String title = preferences.getString("sp_title", null);
        // A missing key yields null, which the EditText shows as empty.
        titleEdit.setText(title);

        String content = preferences.getString("sp_content", null);
        contentEdit.setText(content);

        String users = preferences.getString("sp_users", null);
        if (!TextUtils.isEmpty(users)) {
            usersText.setText(users);
        }
        // receiver is read independently of the label, so it is restored even when sp_users is
        // empty.
        receiver = preferences.getString("sp_user_name", null);

        // 0 is the unset marker that saveDraft and sendTask also use.
        endTime = preferences.getLong("sp_end_time", 0);
        if(endTime!=0){
            endTimeTextView.setText(DateUtils.format(endTime) + " 任务截止");
        }

        String photos = preferences.getString("sp_photos", null);
        if(!TextUtils.isEmpty(photos)){
            if(images==null){
                images = new ArrayList<>();
            }
            String[] paths = photos.split(",");
            File file;
            for(String path : paths){
                file = new File(path);
                // Paths whose files are gone, such as photos deleted after an earlier send, are
                // dropped, so the grid only shows files still on disk.
                if(file.exists()) {
                    ImageVo imageVo = new ImageVo();
                    imageVo.setLocalPath(path);
                    images.add(imageVo);
                }
            }
            // imageAdapter must already exist here. setupDefaults creates it before it calls
            // restoreDraft.
            imageAdapter.setData(images);
        }
    }

    /**
     * Validation runs in the order title, content, deadline. The first failure shows a toast and
     * nothing is sent.
     */
    private void sendTask() {
        String content = contentEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            ToastUtils.show(getApplicationContext(), "标题不能为空！");
            return;
        }
        if(TextUtils.isEmpty(content)){
            ToastUtils.show(getApplicationContext(), "内容不能为空！");
            return;
        }
        // This catches both an unset deadline (0) and one that has passed since it was chosen.
        if(endTime<System.currentTimeMillis()){
            ToastUtils.show(getApplicationContext(), "任务截止日期不能为空！");
            return;
        }
        RequestParams params = new RequestParams();

        params.put("action", "add");
        params.put("content", content);
        // The deadline is sent as the string DateUtils.format produces, not as milliseconds.
        params.put("endTime", DateUtils.format(endTime));
        params.put("receiver", receiver);
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("title", title);


        //上传附件
        if (!TextUtils.isEmpty(attachmentPath)) {
            File attachmentFile = new File(attachmentPath);
            // The attachment is only added if the file still exists. If opening it throws, the
            // error is logged and the request goes out without it.
            if (attachmentFile.exists()) {
                try {
                    params.put("fujian", attachmentFile);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }

        //上传图片
        if(images!=null && !images.isEmpty()){
            String path;
            File file;
            // The index m names each part: ImgPath0, ImgPath1 and so on. A skipped entry leaves a
            // gap, so with the second file missing the parts are ImgPath0 and ImgPath2.
            for(int m=0; m<images.size(); m++){
                path = images.get(m).getLocalPath();
                if(!TextUtils.isEmpty(path)){
                    file = new File(path);
                    if(file.exists()){
                        try {
                            params.put("ImgPath"+m, file, "image/jpeg");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Collects the uploaded files for deletion after success. The list is
                        // never reset, so a retry after a failure may add a file twice. The exists
                        // check in deleteFiles tolerates this.
                        if(imageFiles==null){
                            imageFiles = new ArrayList<>();
                        }
                        imageFiles.add(file);
                    }
                }
            }
        }

        // The request runs asynchronously, and the handler callbacks below drive the progress
        // dialog and handle the result.
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.send_task), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据...");
                // The dialog cannot be cancelled, so it stays until onFinish dismisses it after
                // either success or failure.
                progressDialog.setCancelable(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8. An empty body counts as a failure and shows
                    // the status code.
                    String res = new String(responseBody, "UTF-8");
                    if(TextUtils.isEmpty(res)){
                        ToastUtils.show(getApplicationContext(), "提交失败"+statusCode);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // getString throws JSONException when result is missing. That path is only
                        // logged, so the activity stays open and shows no message.
                        String result = jsonObject.getString("result");
                        if("ok".equals(result)){
                            ToastUtils.show(getApplicationContext(), "发送成功！");
                            SharedPreferences.Editor editor = preferences.edit();
                            // clear removes every key in sp_task, which holds only this draft.
                            editor.clear();
                            editor.commit();

                            // RESULT_OK lets TaskMainActivity refresh its sent list when this
                            // activity closes.
                            setResult(RESULT_OK);
                            //清理本地图片文件
                            deleteFiles(imageFiles);
                            closeActivity();
                        }else{
                            // Any result other than "ok" shows the server's msg. A missing msg
                            // throws into the JSONException handler.
                            String msg = jsonObject.getString("msg");
                            ToastUtils.show(getApplicationContext(), msg+"");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // On failure the inputs, the draft and the photo files stay as they are, so the
                // user can send again.
                ToastUtils.show(getApplicationContext(), "上传失败！"+statusCode);
            }
        });
    }

    /**
     * 删除本地图片文件
     */
    private void deleteFiles(List<File> files) {
        // Null or empty means nothing was uploaded, for example a task sent without photos.
        if(files==null || files.isEmpty()){
            return;
        }
        for(File file : files){
            if(file!=null && file.exists()){
                // The return value of delete is ignored, so a file that cannot be deleted stays on
                // disk.
                file.delete();
            }
        }
    }

    private void openFileChooser() {
        // Any MIME type is accepted, limited to openable content, and the result arrives as
        // request 1.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择"),1);
        } catch (ActivityNotFoundException ex) {
            // Thrown when no app can handle the chooser intent.
            ToastUtils.show(getApplicationContext(), "请安装一个文件管理器");
        }
    }

    @Override
    protected void setupDefaults() {
        // images may still be null here. restoreDraft fills it from the draft.
        imageAdapter = new TaskImageAdapter(context, images);
        imageGridView.setAdapter(imageAdapter);
        // Runs after the adapter is attached, because restoreDraft calls imageAdapter.setData.
        restoreDraft();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results reset only the camera and attachment paths. A cancelled receiver pick
        // changes nothing.
        if (resultCode != RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // 清空图片路径
                    photoPath = "";
                    break;
                case 1:
                    // 清空附件路径
                    attachmentPath = "";
                    break;
            }
            return;
        }

        switch (requestCode) {
            case 0:
                // The camera result carries the path in the "path" extra. Without data, photoPath
                // keeps its previous value.
                if(data!=null){
                    photoPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(photoPath) && !TextUtils.isEmpty(photoPath)) {
                    compressAndAddImage(photoPath);
                }
                break;
            case 1: {
                // The returned content Uri is turned into a file path. An empty path stops here
                // with a toast.
                attachmentPath = UriPathUtils.getPathFromUri(this, data.getData());
                if(TextUtils.isEmpty(attachmentPath)){
                    ToastUtils.show(getApplicationContext(), "文件不存在！");
                    return;
                }
                File file = new File(attachmentPath);
                long length = file.length();
                // 单个文件最大尺寸
                long maxSize = 1048576*20;
                if (length > maxSize) {
                    ToastUtils.show(getApplicationContext(), "上传单个文件最大20M！");
                    return;
                }
                // Takes the last path segment, so "/sdcard/docs/plan.pdf" gives "plan.pdf".
                String name = attachmentPath.split("/")[attachmentPath.split("/").length - 1];
                fileTextView.setText("附件名称：" + name);
                // Replaces the chooser listener from loadData, so from now on tapping the label
                // opens the attachment with the intent FileOpenUtils builds.
                fileTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = FileOpenUtils.getOpenFileIntent(attachmentPath);
                        if(intent!=null){
                            startActivity(intent);
                        }
                    }
                });

                break;
            }
            case 2: //选择接收人
                if (data == null) {
                    return;
                }
                // 新增成员
                selectedMembers = data
                        .getStringArrayListExtra("newmembers");

                // Only the first selected username is used, so ["u1","u2"] makes "u1" the
                // receiver. The current user comes from the application and anyone else from
                // UserDao. A user UserDao does not know is shown by raw username.
                if(selectedMembers!=null && selectedMembers.size()>0){
                    UserDao dao = UserDao.getInstance(getApplicationContext());
                    receiver = selectedMembers.get(0);
                    User u;
                    if(receiver.equals(BaseApplication.getInstance().getCurrentUsername())){
                        u = BaseApplication.getInstance().getCurrentUser();
                    }else{
                        u = dao.getUser(receiver);
                    }
                    String name = u==null ? receiver : u.getName();
                    usersText.setText(name);
                }else {
                    // An empty selection clears the receiver and its label.
                    receiver = null;
                    usersText.setText(null);
                }

                break;
        }
    }

    public void bindViewCallback() {
        // Request code 0 routes the camera result to case 0 of onActivityResult.
        CameraLauncher.startCamera(this, 0);
    }

    /**
     * 处理图片后加入图片列表
     *
     * @param path 图片路径
     */
    public void compressAndAddImage(String path) {
        // onComplete dismisses the progress dialog opened here.
        showProgress("正在处理图片...");
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setTag(path)
                .setHeader(path)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String path) {
                        // If the activity is finishing, the result is dropped before
                        // dismissProgress runs.
                        if(isFinishing()){
                            return;
                        }
                        ImageVo imageVo = new ImageVo();
                        imageVo.setLocalPath(path);
                        if(images==null){
                            images = new ArrayList<>();
                        }
                        images.add(imageVo);
                        imageAdapter.setData(images);
                        dismissProgress();
                    }
                }).start();
    }
}
