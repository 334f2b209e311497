/*
 * Collects a to-do item's title, content, chosen receivers, compressed photos and one optional
 * attachment, then posts them all as one multipart form and closes on an "ok" reply. The
 * BaseActivity hooks set it up: initViews sets the layout, bindListeners finds the views, loadData
 * attaches click handlers and setupDefaults binds the image grid to imageList. Three request codes
 * come back through onActivityResult: 0 is the camera, 1 the receiver picker and 2 the file
 * chooser. Each result fills a field that submit reads later (imageList, receivers, filePath).
 * onDestroy deletes the local image files still held in imageList.
 */
package com.ixlevel.work.daiBanShiXiang;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.daiBanShiXiang.adapter.ImageGridAdapter;
import com.ixlevel.work.select_users.SelectUsersMainActivity;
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

/**
 * 添加待办事项界面
 */
public class DaiBanShiXiangAddActivity extends BaseActivity {
    /**
     * Used only as the tag when the request parameters are logged before posting.
     */
    private static final String TAG = DaiBanShiXiangAddActivity.class.getName();

    private EditText titleEdit;//标题
    private EditText contentEdit;//内容
    private TextView fileTv;
    /**
     * Absolute path of the single attachment, set only by request code 2 after its size check;
     * when null or empty, submit sends no attachment.
     */
    private String filePath;
    private ImageButton selectContactsBtn;// 选择联系人的按钮
    private Button btnSend;//提交的按钮

    private ExpandGridView imageGridView;// 图片显示
    private ImageGridAdapter imageAdapter;//图片选择多个显示

    /**
     * Login names returned by the picker under "newmembers"; submit joins them with commas for the
     * "receiver" field.
     */
    private ArrayList<String> receivers;//接收人

    private RelativeLayout selectUsersLayout;
    private TextView usersTv;

    @Override
    public void onClick(View view) {
        // The row and the button open the same picker with request code 1, so both results are
        // handled in one place.
        switch (view.getId()) {
            case R.id.rl_select_users:
            case R.id.select_contacts_btn:
                startActivityForResult(new Intent(context, SelectUsersMainActivity.class)
                        .putExtra("isAll", true), 1);
                break;
            case R.id.tv_file:
                //选择要上传的文件
                openFileChooser();
                break;
            case R.id.btn_send:
                submit();
                break;
        }
    }

    /**
     * Checks title, then content, then receivers, and stops at the first empty one with a toast,
     * so nothing is posted until all three are set.
     */
    private void submit() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(getApplicationContext(), "标题不能为空！");
            return;
        }

        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getApplicationContext(), "内容不能为空！");
            return;
        }
        if (receivers == null || receivers.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "接收人不能为空！");
            return;
        }
        // For ["a","b"] the loop builds "a,b," and deleteCharAt trims the last comma to give
        // "a,b". The receiver check above guarantees at least one comma, so the index is never
        // negative.
        StringBuilder builder = new StringBuilder();
        for (String receiver : receivers) {
            builder.append(receiver);
            builder.append(',');
        }
        builder.deleteCharAt(builder.length() - 1);


        // 所有的值都设置好了进行提交数据
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getLoginName());
        params.put("title", title);
        params.put("content", content);
        params.put("receiver", builder);
        params.put("action", "add");

        //将图片列表添加到集合中
        List<ImageVo> imageVos = imageList;
        // Each part is named by its index in imageList. If the second of three files is gone, the
        // parts are ImgPath0 and ImgPath2, with no ImgPath1.
        if (imageVos != null && imageVos.size() > 0) {
            for (int i = 0; i < imageVos.size(); i++) {
                ImageVo image = imageVos.get(i);
                File file = new File(image.getLocalPath());
                if (file.exists()) {
                    // If the file vanishes between exists() and put, the exception is only printed
                    // and that image is left out.
                    try {
                        params.put("ImgPath" + i, file, "image/jpeg");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //上传的附件
        if (!TextUtils.isEmpty(filePath)) {
            // The attachment is sent under "Fujian" with content type "file", and only if the path
            // still exists at submit time.
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    params.put("Fujian", file, "file");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        showProgress("正在提交数据...");
        // Made non-cancelable so the dialog stays up for the whole upload; onFinish dismisses it.
        progressDialog.setCancelable(false);
        final String url = "http://api.example:8090" + getString(R.string.dai_ban_shi_xiang);
        String paramsText = params.toString();

        LogUtils.logDebug(TAG, paramsText);
        // On success the body is decoded as UTF-8; an empty body toasts with the status code. A
        // "result" of "ok" returns RESULT_OK and closes; any other value shows "msg". A missing
        // key or non-JSON body only prints the exception and shows no toast.
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String json = new String(bytes, "UTF-8");
                    //如果没有数据返回则返回错误信息
                    if (TextUtils.isEmpty(json)) {
                        ToastUtils.showToast(getApplicationContext(), "提交失败" + i);
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(json);
                        String result = obj.getString("result");
                        if ("ok".equals(result)) {
                            ToastUtils.showToast(getApplicationContext(), "发送成功！");
                            setResult(RESULT_OK);
                            closeActivity();
                        } else {
                            String msg = obj.getString("msg");
                            ToastUtils.showToast(getApplicationContext(), "" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            // A transport or HTTP error shows the status code; the form stays filled so the user
            // can send again.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast(getApplicationContext(), "上传失败！" + i);
            }

            @Override
            public void onFinish() {
                // onFinish runs after either success or failure, so the progress dialog is always
                // dismissed here.
                super.onFinish();
                dismissProgress();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is created only when at least one existing file is found, so it can stay null;
        // deleteFiles accepts null.
        List<File> imgs = null;
        List<ImageVo> imageVos = this.imageList;
        if (null != imageVos && !imageVos.isEmpty()) {
            for (int num = 0; num < this.imageList.size(); num++) {
                ImageVo img = this.imageList.get(num);
                String path = img.getLocalPath();
                if (!TextUtils.isEmpty(path)) {
                    File source = new File(path);
                    if (source.exists()) {
                        if (null == imgs) {
                            imgs = new ArrayList<>();
                        }
                        imgs.add(source);
                    }
                }
            }
        }
        // addImage passes the same path as both source and output, so these deletions remove the
        // captured photo files themselves.
        deleteFiles(imgs);
    }

    /**
     * Skips null or missing entries and ignores the return value of delete, so a file that cannot
     * be deleted fails silently.
     */
    private void deleteFiles(List<File> imgs) {
        if (null != imgs && !imgs.isEmpty()) {
            for (File file : imgs) {
                if (null != file && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "请选择"), 2);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.showToast(getApplicationContext(), "请安装一个文件管理器");
        }
    }


    /**
     * 压缩后的图片
     */
    private List<ImageVo> imageList;

    /**
     * Path of the last camera capture; it is set to "" when the camera returns without RESULT_OK.
     */
    private String photoPath;

    @Override
    protected void setupDefaults() {
        // The adapter is given the imageList reference as it is now; addImage calls setImageList
        // after it creates or grows the list.
        imageAdapter = new ImageGridAdapter(context, imageList);
        imageGridView.setAdapter(imageAdapter);
    }

    /**
     * Uses the views found in bindListeners, so those fields must already be set when this runs.
     */
    @Override
    protected void loadData() {

        //给按钮设置监听事件
        fileTv.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        selectUsersLayout.setOnClickListener(this);
        selectContactsBtn.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        btnSend = (Button) findViewById(R.id.btn_send);
        selectUsersLayout = (RelativeLayout) findViewById(R.id.rl_select_users);
        usersTv = (TextView) findViewById(R.id.users_tv);
        selectContactsBtn = (ImageButton) findViewById(R.id.select_contacts_btn);
        titleEdit = (EditText) findViewById(R.id.et_task_title);
        contentEdit = (EditText) findViewById(R.id.et_task_content);
        imageGridView = (ExpandGridView) findViewById(R.id.img_list_GV);
        fileTv = (TextView) findViewById(R.id.tv_file);// 选择文件的
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dai_ban_shi_xiang_add_layout);
    }

    /**
     * 点击按钮的调用，打开拍照
     */
    public void bindViewCallback() {
        // Request code 0; the captured image's path comes back in the "path" extra.
        CameraLauncher.startCamera(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera clears photoPath. A cancelled picker or chooser returns early and
        // keeps the earlier receivers or attachment.
        if (resultCode != RESULT_OK) {
            if (requestCode == 0) {
                photoPath = "";
            }
            return;
        }
        switch (requestCode) {
            case 0:
                if (data != null) {
                    photoPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(photoPath)) {
                    addImage(photoPath);
                }
                break;
            case 1:
                if (data == null) {
                    return;
                }
                // Replaces the whole receiver list, so choosing again does not add to the earlier
                // choice.
                receivers = data.getStringArrayListExtra("newmembers");

                UserDao userDao = UserDao.getInstance(getApplicationContext());
                StringBuilder builder = new StringBuilder();
                if (receivers != null && receivers.size() > 0) {
                    // Builds display names: the login user's own name comes from getCurrentUser,
                    // other names come from UserDao, and unknown names fall back to the login
                    // name. Each name is followed by a comma, for example "Li,Wang,". Null names
                    // are not shown but stay in receivers.
                    for (String name : receivers) {
                        if (name == null) {
                            continue;
                        }
                        User user;
                        if (name.equals(BaseApplication.getInstance().getLoginName())) {
                            user = BaseApplication.getInstance().getCurrentUser();
                        } else {
                            user = userDao.getUser(name);
                        }
                        if (user == null) {
                            builder.append(name);
                            builder.append(',');
                        } else {
                            builder.append(user.getName());
                            builder.append(',');
                        }
                    }
                }

                usersTv.setText(builder);
                break;
            case 2:
                // The content URI is turned into a file path; an empty result shows a toast and
                // keeps any earlier attachment.
                String path = UriPathUtils.getPathFromUri(this, data.getData());
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showToast(getApplicationContext(), "文件不存在！");
                    return;
                }
                long length = new File(path).length();
                // The limit is 20*1024*1024 = 20,971,520 bytes, so a 21 MB file is refused and
                // filePath keeps its earlier value.
                if (length > 20 * 1024 * 1024) {
                    ToastUtils.showToast(getApplicationContext(), "上传单个文件最大20M！");
                    return;
                }
                filePath = path;
                // Only the last segment is shown, so "/sdcard/Download/a.pdf" is displayed as
                // "a.pdf".
                String pathName[] = filePath.split("/");
                fileTv.setText("附件名称：" + pathName[pathName.length - 1]);
                break;
        }
    }

    /**
     * Shows a progress dialog, then compresses the image and adds a time watermark, writing the
     * output back to the source path. On completion it adds an ImageVo for the result to imageList
     * and refreshes the grid.
     */
    public void addImage(String path) {
        showProgress("正在处理图片...");
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTimeWater(true)
                .setSourcePath(path)
                .setOutputPath(path)
                .setOnCompleteListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String result) {
                        // When the activity is finishing, the callback returns before touching
                        // views; the image is not added and the dialog is not dismissed here.
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo imageVo = new ImageVo();
                        imageVo.setLocalPath(result);
                        // imageList stays null until the first image is added, so it is created
                        // here on the first call.
                        if (imageList == null) {
                            imageList = new ArrayList<ImageVo>();
                        }
                        imageList.add(imageVo);
                        imageAdapter.setImageList(imageList);
                        dismissProgress();
                    }
                }).start();
    }
}
