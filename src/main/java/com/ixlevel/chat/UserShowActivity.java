/*
 * Shows one user's profile, chosen by the "user_id" intent extra. The current user's own record
 * comes from UserDao, and anyone else's comes from the application's user cache. The owner can
 * switch telephone, email and qq into edit fields and post them to the server. The owner can also
 * replace the avatar by taking a photo or picking one from the gallery; the image goes through
 * ImageFilterCropActivity and is then uploaded. Records older than an hour are fetched again,
 * saved to UserDao, pushed back into the cache and redrawn. The isEditing flag is shared by
 * onClick, the save callback and onBackPressed to switch between display and edit layouts.
 */
package com.ixlevel.chat;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.config.BitmapLoadTask;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ui.ChatActivity;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the avatar, send-message, update and submit views, so
 * onClick must handle every view id wired up in loadData.
 */
public class UserShowActivity extends BaseActivity {
    private ImageView headImage;
    private TextView userNameView;
    private TextView roleView;
    private TextView deptView;
    private TextView nameView;
    private TextView phoneView;
    private TextView telephoneView;
    private TextView emailView;
    private TextView qqView;
    private TextView addressView;
    private TextView groupView;

    private TextView serviceStateView;
    private TextView startTimeView;
    private TextView endTimeView;

    private TextView sendMsgView;//发送消息
    private Button updateButton;//修改操作
    private Button submitButton;//保存按钮

    private EditText telephoneEdit;
    private EditText emailEdit;
    private EditText qqEdit;

    /**
     * Profile being shown; fetchUserInfo replaces it whenever a server response arrives, and
     * setupDefaults closes the activity if it cannot be found.
     */
    private User user;

    /**
     * Built in initViews and reused by showUserInfo on every redraw, so initViews has to run
     * before any avatar is displayed.
     */
    private DisplayImageOptions imageOptions;

    /**是否处于编辑状态，默认不可编辑*/
    private boolean isEditing = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_iv:
                //本人可以选择修改图像
                if (BaseApplication.getInstance().getCurrentUsername().equals(user.getUsername())) {
                    showAvatarDialog();
                }
                break;
            case R.id.send_msg_btn:
                // Opening a chat with oneself is refused with a toast before any intent is built.
                if (BaseApplication.getInstance().getCurrentUsername().equals(user.getUsername())) {
                    ToastUtils.showToast(getApplicationContext(), "不能和自己聊天！");
                    return;
                }
                // ChatActivity receives the displayed user's username under the key "userId".
                startActivity(new Intent(this, ChatActivity.class).putExtra("userId", user.getUsername()));
                break;
            case R.id.btn_update:
                // A second tap while already editing is ignored, so the edit fields keep whatever
                // the user has typed.
                if (isEditing) {
                    return;
                }
                isEditing = true;
                telephoneEdit.setVisibility(View.VISIBLE);
                emailEdit.setVisibility(View.VISIBLE);
                qqEdit.setVisibility(View.VISIBLE);

                // Edit fields are seeded from the visible text views each time, so edits discarded
                // with back are replaced by the shown values on the next edit.
                telephoneEdit.setText(telephoneView.getText().toString().trim());
                emailEdit.setText(emailView.getText().toString().trim());
                qqEdit.setText(qqView.getText().toString().trim());

                telephoneView.setVisibility(View.GONE);
                emailView.setVisibility(View.GONE);
                qqView.setVisibility(View.GONE);

                // Submit and update buttons swap visibility so only one action is offered per
                // mode.
                submitButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                break;
            case R.id.btn_send:
                saveContactInfo();
                break;
            default:
                break;
        }
    }

    /**更新或保存联系方式*/
    private void saveContactInfo() {
        String telephone = telephoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String qq = qqEdit.getText().toString().trim();

        // Submission is blocked only when all three fields are blank; filling just one, for
        // example qq, still sends empty tel and email values.
        if (TextUtils.isEmpty(qq) && TextUtils.isEmpty(email) && TextUtils.isEmpty(telephone)) {
            ToastUtils.showToast(getApplicationContext(), "请填写完成后提交数据！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "update");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        // Mobile phone and name are taken from the loaded user, not from the edit fields, so only
        // tel, email and qq can change here.
        params.put("mobilePhone", user.getPhone());
        params.put("name", user.getName() != null ? "" + user.getName() : "");
        params.put("tel", telephone);
        params.put("email", email);
        params.put("qq", qq);
        // Posts to the server base address plus the update_user string resource; the reply is
        // handled on the callback below.
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.update_user), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // An empty UTF-8 body counts as a failed submission.
                    String json = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(json)) {
                        ToastUtils.showToast(getApplicationContext(), "提交数据失败！");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    // On "ok" the layout returns to display mode and the profile is fetched again,
                    // so the views show the values the server stored rather than the typed ones.
                    if ("ok".equals(jsonObject.getString("result"))) {
                        ToastUtils.showToast(getApplicationContext(), "更新数据成功！");
                        telephoneView.setVisibility(View.VISIBLE);
                        emailView.setVisibility(View.VISIBLE);
                        qqView.setVisibility(View.VISIBLE);

                        submitButton.setVisibility(View.GONE);
                        updateButton.setVisibility(View.VISIBLE);

                        telephoneEdit.setVisibility(View.GONE);
                        emailEdit.setVisibility(View.GONE);
                        qqEdit.setVisibility(View.GONE);
                        isEditing = false;

                        submitButton.setVisibility(View.GONE);
                        updateButton.setVisibility(View.VISIBLE);

                        fetchUserInfo(user.getUsername());

                    } else {
                        // Any other result shows the server's "msg" text and leaves the form in
                        // edit mode for another try.
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(getApplicationContext(), msg + "");
                    }
                } catch (Exception e) {
                    // Parse errors, such as a reply without a "result" key, are only printed; no
                    // toast appears and edit mode stays on.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP failures report the status code in the toast and keep the edited
                // values.
                ToastUtils.showToast(getApplicationContext(), "提交数据失败！" + statusCode);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode without saving instead of closing the activity; a
        // second back then closes it.
        if (isEditing) {
            telephoneView.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.VISIBLE);
            qqView.setVisibility(View.VISIBLE);

            submitButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);

            telephoneEdit.setVisibility(View.GONE);
            emailEdit.setVisibility(View.GONE);
            qqEdit.setVisibility(View.GONE);
            isEditing = false;
            return;
        }
        super.onBackPressed();
    }

    /**
     * Target file for the camera capture, set when the camera option is chosen and read when
     * request code 2 returns.
     */
    private String photoPath;

    /**
     * Offers camera capture (request 2) or gallery pick (request 1); both results lead to the crop
     * screen, request 3.
     */
    private void showAvatarDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final CharSequence[] items = {"拍照上传", "从相册选择"};
        alert.setTitle("设置用户头像");
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                //////////////////////////
                // 检查SD卡是否已经准备好
                //////////////////////////
                if (!AppUtils.isExternalStorageMounted()) {
                    Toast.makeText(getApplicationContext(),
                            "内存卡不存在或者写保护",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // whichButton is the index into items: 0 for the camera, 1 for the gallery.
                switch (whichButton) {
                    case 0:
                        // 照相
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        // 保存到SD卡
                        photoPath = AppUtils.getExternalDir(BaseApplication.getInstance()).getPath() + File.separator + System.currentTimeMillis() + ".jpg";
                        // The file name is the current time in milliseconds plus ".jpg", so each
                        // capture gets its own file in the app's external directory.
                        File file = new File(photoPath);
                        // The camera app is given a FileProvider URI built with
                        // FileOpenUtils.AUTHORITY. With EXTRA_OUTPUT set, the image is written to
                        // that file, which is why case 2 reads photoPath and not the returned
                        // intent.
                        Uri imageUri = FileProvider.getUriForFile(UserShowActivity.this, FileOpenUtils.AUTHORITY, file);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                        startActivityForResult(getImageByCamera, 2);
                        break;
                    case 1:
                        //从相册获取
                        Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);
                        // Gallery selection is limited to JPEG images from external media.
                        getImageByalbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                        startActivityForResult(getImageByalbum, 1);
                        break;

                }
            }
        });
        alert.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes, so nothing changes
        // when the user backs out of the camera, gallery or crop screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent intent;
        switch (requestCode) {
            case 1:
                //从相册选择
                Uri u = data.getData();
                String imagesPath = null;
                // 查询相片
                String[] projection = {MediaStore.Images.Media.DATA};

                // The picked content URI is resolved to a file path through the DATA column,
                // because the crop screen takes a path extra.
                Cursor cursor = getContentResolver().query(u, projection, null, null, null);
                if (cursor != null) {
                    // 按我个人理解 这个是获得用户选择的图片的索引值
                    int column_index = cursor.getColumnIndex(projection[0]);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    boolean found = column_index >= 0 && cursor.moveToFirst();
                    // 最后根据索引值获取图片路径
                    if (found) {
                        imagesPath = cursor.getString(column_index);
                    }
                    cursor.close();
                    // The cursor is closed before starting the crop screen; the path was already
                    // copied into imagesPath.
                    if (found) {
                        intent = new Intent(this, ImageFilterCropActivity.class);
                        intent.putExtra("path", imagesPath);
                        startActivityForResult(intent, 3);
                    }
                }
                break;
            case 2:
                //拍照
                intent = new Intent(this, ImageFilterCropActivity.class);
                intent.putExtra("path", photoPath);
                startActivityForResult(intent, 3);
                break;
            case 3:
                //返回头像处理
                if (data != null) {
                    final String path = data.getStringExtra("path");
                    showProgress("正在上传头像，请稍后...");
                    AsyncHttpClient client = NetworkUtils.getAsyncClient();
                    RequestParams params = new RequestParams();
                    params.put("loginName", BaseApplication.getInstance().getCurrentUsername());
                    try {
                        // The cropped file is sent as a multipart part named "image", with the
                        // current login name alongside it.
                        params.put("image", new File(path), "image");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    client.post("http://server.example:8090" + getString(R.string.sendHead), params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String json = new String(responseBody, "UTF-8");
                                // Success is detected by the substring "success" anywhere in the
                                // reply body.
                                if (json.contains("success")) {
                                    //更新成功
                                    loadImage(path, headImage);//更新界面
                                    ToastUtils.showToast(getApplicationContext(), "更换成功！");
                                    dismissProgress();
                                    //更新本地数据库，只保留地址的最后两段
                                    String[] imgs = json.split("/");
                                    // Keeps only the last two slash-separated segments of the
                                    // reply. For example, a body ending ".../upload/head/a.jpg"
                                    // gives "/head/a.jpg", which showUserInfo later prefixes with
                                    // the server base address.
                                    String imgUrl = "/" + imgs[imgs.length - 2] + "/" + imgs[imgs.length - 1];

                                    ContentValues values = new ContentValues();
                                    values.put("head", imgUrl + "");
                                    // Stores the shortened path in the local "head" column for the
                                    // current user.
                                    UserDao.getInstance(getApplicationContext()).updateUser(BaseApplication.getInstance().getCurrentUsername(), values);
                                    // Reports RESULT_OK to the caller so it can tell that the
                                    // avatar changed.
                                    setResult(RESULT_OK);

                                } else {
                                    dismissProgress();
                                    ToastUtils.showToast(getApplicationContext(), "更换失败！");
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Failure closes the progress dialog opened before the upload, so the
                            // screen is not left blocked.
                            dismissProgress();
                            ToastUtils.showToast(getApplicationContext(), "更换失败！");
                        }
                    });

                }
                break;
        }
    }

    /**
     * Decodes the file at imgPath on BitmapLoadTask and sets it into the given view when done.
     */
    public void loadImage(String imgPath, ImageView imageView) {
        BitmapLoadTask task = new BitmapLoadTask(imageView);
        task.execute(imgPath);
    }

    @Override
    protected void loadData() {
        sendMsgView.setOnClickListener(this);
        headImage.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void setupDefaults() {
        //获取控件传递过来的参数，加载用户数据，如果没有数据，通过用户编号来获取用户数据
        String userId = getIntent().getStringExtra("user_id");
        // Without a user id there is nothing to show; the activity closes after a toast.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getApplicationContext(), "没有找到对象！", Toast.LENGTH_LONG).show();
            closeActivity();
            return;
        }
        //通过内存查找或者本地数据库获取
        if (BaseApplication.getInstance().getCurrentUsername().equals(userId)) {
            user = UserDao.getInstance(getApplicationContext()).getUser(userId);
            sendMsgView.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
        } else {
            // Other users come from the shared user cache that fetchUserInfo refreshes.
            user = (User) BaseApplication.getInstance().getUserCache().get(userId);
        }

        // A user missing from both sources closes the activity, so later methods can read user
        // without null checks.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "没有找到对象！", Toast.LENGTH_LONG).show();
            closeActivity();
            return;
        }

        showUserInfo();
        // The cached data is shown first and then refreshed in the background if it is old.
        refreshUserIfStale(user);
    }

    /**
     * 初始化控件
     *
     */
    private void showUserInfo() {
        // Each text field shows an empty string when the value is null, instead of the literal
        // "null".
        roleView.setText(user.getSystemRole() != null ? "" + user.getSystemRole() : "");
        userNameView.setText(user.getUsername() != null ? "" + user.getUsername() : "");
        deptView.setText(user.getF_dept() != null ? "" + user.getF_dept() : "");
        nameView.setText(user.getName() != null ? "" + user.getName() : "");
        phoneView.setText(user.getPhone() != null ? "" + user.getPhone() : "");
        telephoneView.setText(user.getTelephone() != null ? "" + user.getTelephone() : "");
        emailView.setText(user.getEmail() != null ? "" + user.getEmail() : "");
        qqView.setText(user.getQq() != null ? "" + user.getQq() : "");
        addressView.setText(user.getAdds() != null ? "" + user.getAdds() : "");
        groupView.setText(user.getGroupUserName() != null ? "" + user.getGroupUserName() : "");
        serviceStateView.setText(user.getF_ServiceState() + "");
        startTimeView.setText(user.getF_StartServiceTime() != null ? "" + user.getF_StartServiceTime() : "");
        endTimeView.setText(user.getF_EndServiceTime() != null ? "" + user.getF_EndServiceTime() : "");
        //加载头像数据

        if (!TextUtils.isEmpty(user.getF_Head())) {
            String url = "http://server.example:8090" + user.getF_Head();
            // The URL is stored as the view's tag alongside the load.
            headImage.setTag(url);
            ImageLoader.getInstance().displayImage(url, headImage, imageOptions);
        }

    }
    private void refreshUserIfStale(User user) {
        if (user == null) {
            return;
        }
        Long lastTime = user.getUpdateTime();
        // A missing update time counts as 0, so such a record is always treated as stale.
        lastTime = lastTime == null ? 0L : lastTime;
        //在一个小时后自动更新用户信息
        if ((System.currentTimeMillis() - lastTime) > 60 * 60 * 1000) {
            fetchUserInfo(user.getUsername());
            LogUtils.logErrorMessage(UserShowActivity.class.getName(), "获取新的用户信息");
        }
    }

    /**
     * 获取用户信息数据
     */
    private void fetchUserInfo(final String usernames) {
        // An empty id list is skipped without contacting the server.
        if (TextUtils.isEmpty(usernames)) {
            return;
        }
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncClient();
        RequestParams params = new RequestParams();
        // Usernames are sent as the "ids" query parameter of a GET request.
        params.put("ids", usernames);
        asyncHttpClient.get("http://server.example:8090" + getString(R.string.getUserInfo), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown in onStart and dismissed in onFinish, so it closes on success
                // and on failure alike.
                showProgress("正在获取用户数据...");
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
                    Gson gson = new Gson();
                    // The reply is a JSON array of users; only the first entry is used.
                    List<User> users = gson.fromJson(json, new TypeToken<List<User>>() {
                    }.getType());
                    if (users != null && users.size() > 0) {
                        User user = users.get(0);
                        // The server's login becomes the username, and the name becomes the nick,
                        // so username comparisons and later requests work on the parsed record.
                        user.setUsername(user.getLogin());
                        user.setNick(user.getName());
                        if (user != null) {
                            //更新当前界面
                            UserShowActivity.this.user = user;
                        }
                        // The record count is logged before and after saving to trace whether the
                        // save added a row.
                        int dataSize = UserDao.getInstance(getApplicationContext()).getAllUsers().size();
                        LogUtils.logErrorMessage(UserShowActivity.class.getName(), "原来数据库中的数量：" + dataSize);
                        UserDao.getInstance(getApplicationContext()).saveUser(user);

                        Map<String, User> users1 = UserDao.getInstance(getApplicationContext()).getAllUsers();
                        int dataSize2 = users1.size();
                        LogUtils.logErrorMessage(UserShowActivity.class.getName(), "保存后数据库中的数量：" + dataSize2);

                        //加入缓存
                        BaseApplication.getInstance().setUserCache(users1);

                        // Redraw happens only when the server returned at least one user; an empty
                        // list leaves the old data on screen.
                        showUserInfo();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Fetch failures are only logged; the cached profile stays visible.
                LogUtils.logErrorMessage(UserShowActivity.class.getName(), error.getMessage());

            }
        });
    }

    @Override
    protected void bindListeners() {
        headImage = (ImageView) findViewById(R.id.head_iv);
        userNameView = (TextView) findViewById(R.id.userName_tv);
        roleView = (TextView) findViewById(R.id.js_tv);
        deptView = (TextView) findViewById(R.id.bm_tv);
        nameView = (TextView) findViewById(R.id.name_tv);
        phoneView = (TextView) findViewById(R.id.phoneNumber_tv);
        telephoneView = (TextView) findViewById(R.id.telePhone_tv);
        emailView = (TextView) findViewById(R.id.email_tv);
        qqView = (TextView) findViewById(R.id.qq_tv);
        addressView = (TextView) findViewById(R.id.adds_tv);
        groupView = (TextView) findViewById(R.id.gsmc_tv);

        serviceStateView = (TextView) findViewById(R.id.service_state_tv);
        startTimeView = (TextView) findViewById(R.id.zcsj_tv);
        endTimeView = (TextView) findViewById(R.id.dqsj_tv);

        sendMsgView = (TextView) findViewById(R.id.send_msg_btn);

        updateButton = (Button) findViewById(R.id.btn_update);
        submitButton = (Button) findViewById(R.id.btn_send);

        telephoneEdit = (EditText) findViewById(R.id.et_telephone);
        emailEdit = (EditText) findViewById(R.id.et_email);
        qqEdit = (EditText) findViewById(R.id.et_qq);
    }

    @Override
    protected void initViews() {
        // Sets the layout, which has to happen before any view lookups.
        setContentView(R.layout.user_showactivity);
        // Shows a placeholder while loading and for empty URLs and a separate image on failure.
        // Images are cached in memory and on disk, rotated by their EXIF data, and decoded as
        // RGB_565 to halve memory per pixel compared with ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading).showImageOnFail(R.drawable.url_image_failed)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
