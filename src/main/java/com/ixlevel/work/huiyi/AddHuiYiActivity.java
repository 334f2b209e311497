/*
 * Builds a meeting form from the title, content, meeting time, participants, one file attachment
 * and camera images, and sends it as a multipart POST. With the "isUpdate" extra it first fills
 * the form from a meeting passed in the intent. It then also sends the ids of server attachments
 * the user removed. initViews sets the layout and creates deptIds, bindListeners looks up the
 * views, loadData attaches the click handlers, and setupDefaults chooses create or update mode.
 * Activity results fill shared fields (memberIds, deptIds, filePath, images, deleteFileIds).
 * publishMeeting validates those fields and turns them into request parameters. On success, or
 * when the activity is destroyed, the compressed local image files are deleted.
 */
package com.ixlevel.work.huiyi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.DateTimeDialog;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.huiyi.adapter.ImageGridAdapter;
import com.ixlevel.work.huiyi.domain.HuiYiResponse;
import com.ixlevel.work.huiyi.domain.HuiYiServerVo;
import com.ixlevel.work.select_users.SelectUsersMainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AddHuiYiActivity extends BaseActivity {
    private static final String logTag = AddHuiYiActivity.class.getName();
    private Button saveButton;
    private RelativeLayout selectUsersLayout;
    private TextView usersText;
    private EditText titleEdit;
    private EditText contentEdit;
    private ExpandGridView imageGrid;
    private TextView fileText;
    private LinearLayout startTimeLayout;
    private TextView startTimeText;
    private ImageButton selectContactsButton;
    private TextView delFileText;
    /**
     * Time of the last accepted save tap, used by publishMeeting's one-second double-tap guard.
     */
    private long lastClickTime = 0;
    /**
     * User ids from the selector result (request code 1). It is null until the first selection and
     * is replaced on each later one.
     */
    private ArrayList<String> memberIds;
    /**
     * Distinct department ids of the selected users that could be resolved. It is created in
     * initViews, so publishMeeting can call isEmpty on it without a null check.
     */
    private ArrayList<Long> deptIds;
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Meeting start in epoch milliseconds. A value of 0 means no time has been set, and
     * publishMeeting rejects any value of 0 or less.
     */
    private long meetingTime;
    /**
     * Camera output path for request code 0. It is reset to "" when the camera is cancelled.
     */
    private String pickedPath;
    /**
     * Local path of a newly chosen attachment. Null or empty means no new file is sent.
     */
    private String filePath;
    /**
     * Holds both new images (localPath set by compressImage) and existing server images (pid set,
     * no localPath). Only the first kind is uploaded or deleted from disk.
     */
    private List<ImageVo> images;
    private ImageGridAdapter imageAdapter;
    private DateTimeDialog dateDialog;
    private HuiYiResponse response;
    private HuiYiServerVo.HuiYiVo meeting;
    private boolean isUpdate = false;
    /**
     * Server attachments that have a thumbnail, rebuilt in loadMeetingData.
     */
    private List<HuiYiResponse.AttachmentsEntity> imageAttachments;
    /**
     * The server attachment without a thumbnail. If there are several, the last one in the list
     * wins.
     */
    private HuiYiResponse.AttachmentsEntity fileAttachment;
    /**
     * Ids of server attachments the user removed in update mode. updateMeeting sends them as one
     * comma-separated value.
     */
    private List<String> deleteFileIds = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Every click listener is registered by loadData. The participant button and the
        // participant row both open the selector under request code 1.
        switch (v.getId()) {
            case R.id.select_contacts_btn:
            case R.id.rl_select_users:
                Intent intent = new Intent(AddHuiYiActivity.this, SelectUsersMainActivity.class);
                intent.putExtra("canSelectMe", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.file_text:
                chooseFile();
                break;
            case R.id.ll_zksj:
                dateDialog = new DateTimeDialog(AddHuiYiActivity.this, 0, new MyDialog.MyDialogListener() {

                    @Override
                    public void onClickListener() {
                        // A past time is rejected, and meetingTime then keeps its previous value.
                        long time = dateDialog.getDate();
                        if (time < System.currentTimeMillis()) {
                            ToastUtils.show(getApplicationContext(),
                                    "会议时间不能小于当前时间！");
                            return;
                        }
                        meetingTime = time;
                        startTimeText.setText(DateUtils.formatDateTime(time));
                    }
                });
                dateDialog.show();
                break;
            case R.id.save:
                publishMeeting();
                break;
            case R.id.del_file:
                removeAttachment();
                break;
        }
    }

    /**
     * Clears the new attachment choice. In update mode it also queues the existing server file for
     * deletion. The contains check stops repeated taps from queuing the same id twice, because
     * fileAttachment itself is not cleared.
     */
    private void removeAttachment() {
        filePath = null;
        fileText.setText("添加附件");
        if (isUpdate && fileAttachment != null) {
            String fileId = fileAttachment.getId();
            if (!TextUtils.isEmpty(fileId)) {
                if (!deleteFileIds.contains(fileId)) {
                    deleteFileIds.add(fileId);
                }
                LogUtils.logErrorMessage(logTag, "添加了需要删除的附件编号，添加后需要删除的文件数量是：" + deleteFileIds.size());
            }
        }
    }

    private void publishMeeting() {
        // Double-tap guard: taps at 5000 ms and 5600 ms differ by 600, so the second one returns
        // here. The timestamp is stored before validation, so a tap that fails validation also
        // starts the one-second window.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(getApplicationContext(), "标题不能为空！");
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "内容不能为空！");
            return;
        }
        if (meetingTime <= 0) {
            ToastUtils.show(getApplicationContext(), "会议时间不能为空！");
            return;
        }
        // Both participant checks show the same toast. deptIds is still empty when none of the
        // selected ids resolved to a User in onActivityResult.
        if (memberIds == null || memberIds.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "参会人不能为空！");
            return;
        }
        if (deptIds.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "参会人不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("method", "PublishMeeting");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("title", title);
        params.put("content", content);
        // Joins the ids with a trailing comma and then drops the last character, so [3, 7] gives
        // "3,7," and then "3,7". deleteCharAt is safe here only because the list was checked to be
        // non-empty above.
        StringBuilder deptBuilder = new StringBuilder();
        for (Long deptId : deptIds) {
            deptBuilder.append(deptId).append(',');
        }
        deptBuilder.deleteCharAt(deptBuilder.length() - 1);
        params.put("dept", deptBuilder.toString());
        StringBuilder nameBuilder = new StringBuilder();
        for (String userId : memberIds) {
            nameBuilder.append(userId).append(',');
        }
        nameBuilder.deleteCharAt(nameBuilder.length() - 1);
        params.put("member", nameBuilder.toString());
        // If the chosen file no longer exists, only a toast is shown and the request still goes
        // out without the "Fujian" part.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    params.put("Fujian", file, "file");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.show(getApplicationContext(), "附件未找到，请重新选择");
            }
        }

        // Only images with an existing local file are attached, and the counter advances only for
        // those. For [server image, local A, local B] the parts are ImgPath0=A and ImgPath1=B.
        if (images != null && !images.isEmpty()) {
            int i = 0;
            for (ImageVo image : images) {
                String localPath = image.getLocalPath();
                if (TextUtils.isEmpty(localPath)) {
                    continue;
                }
                File imgFile = new File(localPath);
                if (imgFile.exists()) {
                    try {
                        params.put("ImgPath"+ i++, imgFile, "image/jpeg");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        params.put("partTime", DateUtils.formatDateTime(meetingTime));
        // Both paths end in postMeeting. Update mode adds its extra parameters first.
        if (isUpdate) {
            updateMeeting(params);
        } else {
            postMeeting(params);
        }
    }

    /**
     * Posts the form and reports upload progress through the progress dialog. The server answers
     * with a plain-text status string in the body.
     */
    private void postMeeting(RequestParams params) {
        httpClient.post("http://api.example:8090" + getString(R.string.huiyi), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在上传数据...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Percentage of bytes written, for example 512 of 1024 gives 50. The cast
                // truncates, so 1023 of 1024 gives 99.
                int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                // 收到服务器响应前最多显示99%
                if (100 == count) {
                    count = 99;
                }
                showProgress("正在上传数据:" + count + "%");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody, "UTF-8");
                    // Only the exact body "success" counts as success. Any other body, including
                    // "fail_notUpdate", leaves the activity open with the form unchanged.
                    if ("success".equals(responseStr)) {
                        ToastUtils.show(getApplicationContext(), "上传成功！");
                        // RESULT_OK lets the caller refresh. The local compressed images are
                        // deleted before closing because they have been uploaded.
                        setResult(RESULT_OK);
                        bindViewCallback();
                        closeActivity();
                    } else if ("fail_notUpdate".equals(responseStr)) {
                        ToastUtils.show(getApplicationContext(), "会议培训在会议召开之后 不能修改！");
                    } else {
                        ToastUtils.show(getApplicationContext(), "上传失败" + responseStr);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any non-2xx response or transport error ends up here, and the toast shows only
                // the status code.
                ToastUtils.show(getApplicationContext(), "上传失败，错误代码：" + statusCode);
            }
        });
    }

    /**
     * Replaces the "method" value that publishMeeting set, because loopj RequestParams keeps one
     * value per key. It then adds the meeting id and the queued deletions, for example ids
     * ["a","b"] become "a,b".
     */
    private void updateMeeting(RequestParams params) {
        // 所需要更新的会议培训
        params.put("method", "update_mobile");
        params.put("meetingId", meeting.id);
        // 转换需要删除的附件编号
        if (!deleteFileIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String deleteFileId : deleteFileIds) {
                builder.append(deleteFileId).append(',');
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
                params.put("deleteFileIds", builder.toString());
            }
        }
        postMeeting(params);
    }

    /**
     * Deletes the files behind each image's localPath; in the shown code these come only from
     * compressImage. Server images have no local path and are skipped.
     */
    protected void bindViewCallback() {
        if (images == null || images.isEmpty()) {
            return;
        }
        for (ImageVo image : images) {
            String localPath = image.getLocalPath();
            if (TextUtils.isEmpty(localPath)) {
                continue;
            }
            File imgFile = new File(localPath);
            if (imgFile.exists()) {
                imgFile.delete();
            }
        }
    }

    /**
     * The chooser result comes back under request code 2. Without any app that can handle the
     * chooser, a toast is shown instead.
     */
    private void chooseFile() {
        // 通过此方法来确保总是会打开文件选择器
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 设置类型.
        intent.setType("*/*");
        // 设置分类.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // 设置Title.
            startActivityForResult(Intent.createChooser(intent, "请选择"), 2);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.show(this
                    .getApplicationContext(), "请安装一个文件管理器");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is the camera (see bindEventListener), 1 is the user selector, 2 is the
        // file chooser. A cancelled result clears the pending camera path and keeps the chosen file.
        if (resultCode != RESULT_OK) {
            switch (requestCode) {
                case 0:
                    pickedPath = "";
                    break;
                case 2:
                    break;
                default:
                    break;
            }
            return;
        }
        switch (requestCode) {
            case 0:
                // When the result has no intent, the pickedPath already held is used. Compression
                // starts only when the path is non-empty.
                if (data != null) {
                    pickedPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(pickedPath)) {
                    compressImage(pickedPath);
                }
                break;
            case 1:
                // The current user's own id resolves to the application's current user, and other
                // ids resolve through UserDao. An id that cannot be found adds no department and
                // is shown as its raw id.
                UserDao userDao = UserDao.getInstance(getApplicationContext());
                if (data == null) {
                    return;
                }
                // memberIds is replaced on every selection and deptIds is rebuilt from it.
                memberIds = data.getStringArrayListExtra("newmembers");
                deptIds.clear();
                StringBuilder nameB = new StringBuilder();
                if (memberIds != null && memberIds.size() > 0) {
                    for (String userId : memberIds) {
                        if (null == userId) {
                            continue;
                        }
                        User s;
                        if (userId.equals(BaseApplication.getInstance().getCurrentUsername())) {
                            s = BaseApplication.getInstance().getCurrentUser();
                        } else {
                            s = userDao.getUser(userId);
                        }
                        // Department ids are de-duplicated, so two members of department 5 give
                        // deptIds [5].
                        if (s != null && !deptIds.contains(s.getDeptId())) {
                            deptIds.add(s.getDeptId());
                        }
                        if (s == null) {
                            nameB.append(userId).append(',');
                        } else {
                            nameB.append(s.getName()).append(',');
                        }
                    }
                }
                usersText.setText(nameB);
                break;
            case 2:
                // When no path can be resolved, the toast is shown and any earlier filePath is
                // kept.
                String path = UriPathUtils.getPathFromUri(this, data.getData());
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(getApplicationContext(), "文件不存在！");
                    return;
                }
                // The limit is 20 × 1024 × 1024 = 20,971,520 bytes. File.length returns 0 for a
                // missing path, so this check alone does not reject such a path.
                if (new File(path).length() > 1024 * 1024 * 20) {
                    ToastUtils.show(getApplicationContext(), "上传单个文件最大20M！");
                    return;
                }
                filePath = path;
                // Shows only the last path segment, so "/sdcard/docs/plan.pdf" is shown as
                // "plan.pdf".
                String[] fileName = filePath.split("/");
                fileText.setText("附件名称：" + fileName[fileName.length - 1]);
                // 更新时记录原附件编号，以便删除
                if (isUpdate && fileAttachment != null) {
                    String fileId = fileAttachment.getId();
                    if (!TextUtils.isEmpty(fileId)) {
                        if (!deleteFileIds.contains(fileId)) {
                            deleteFileIds.add(fileId);
                        }
                        LogUtils.logErrorMessage(logTag, "添加了需要删除的附件编号，添加后需要删除的文件数量是：" + deleteFileIds.size());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bindViewCallback();
    }

    /**
     * Runs the compressor with a time watermark on the picked photo. Results that arrive after the
     * activity has started finishing are dropped. Any other result is appended as a new local
     * image, the list is created lazily, and the list is handed to the adapter.
     */
    public void compressImage(String pickedPath) {
        showProgress("正在处理图片...");
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setTag(pickedPath)
                .setHeader(pickedPath)
                .setListener(new ImageCompressTask.OnCompleteListener() {
            @Override
            public void onComplete(String imgPath) {
                if (isFinishing()) {
                    return;
                }
                ImageVo imageVo = new ImageVo();
                imageVo.setLocalPath(imgPath);
                if (images == null) {
                    images = new ArrayList<ImageVo>();
                }
                images.add(imageVo);
                imageAdapter.setImages(images);
                dismissProgress();
            }
        }).start();
    }

    /**
     * Opens the camera under request code 0, and its result is read in onActivityResult.
     */
    public void bindEventListener() {
        CameraLauncher.startCamera(AddHuiYiActivity.this, 0);
    }

    /**
     * Takes the image out of the grid list. Only server images (non-empty pid) in update mode are
     * queued for deletion, and unlike the file path this list is not checked for duplicates.
     */
    public void removeImage(ImageVo image) {
        images.remove(image);
        if (isUpdate && !TextUtils.isEmpty(image.getPid())) {
            deleteFileIds.add(image.getPid());
            LogUtils.logErrorMessage(logTag, "添加了需要删除的图片，添加后需要删除的图片数量是" + deleteFileIds.size());
        }
    }

    @Override
    protected void setupDefaults() {
        Intent intent = AddHuiYiActivity.this.getIntent();
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            loadMeetingData();
        } else {
            imageAdapter = new ImageGridAdapter(context, images, false);
            imageGrid.setAdapter(imageAdapter);
        }
    }

    /**
     * Fills the form from two extras: the serializable meeting gives the title, content and id,
     * and the parcelable response gives the time and attachments. Both must be present, or only a
     * toast is shown.
     */
    private void loadMeetingData() {
        meeting = (HuiYiServerVo.HuiYiVo) getIntent().getSerializableExtra("hueiyi");
        response = getIntent().getParcelableExtra("data");
        if (meeting == null || response == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        }
        titleEdit.setText(meeting.title);
        contentEdit.setText(Html.fromHtml(meeting.content));
        try {
            // 将时间里的"/"改为"-"
            String time = response.getPartTime().replaceAll("/", "-");
            // 月和日可以不补零
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            // Slashes are replaced before parsing, and the pattern accepts month and day without
            // leading zeros. If parsing fails, meetingTime stays 0, so saving is refused until a
            // new time is picked.
            meetingTime = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The server's time string is shown as-is, not reformatted through DateUtils.
        startTimeText.setText(response.getPartTime());

        // 两种附件：有缩略图的是图片，没有的是文件
        List<HuiYiResponse.AttachmentsEntity> attachments = response.getAttachments();
        if (attachments != null) {
            if (imageAttachments == null) {
                imageAttachments = new ArrayList<>();
            }
            imageAttachments.clear();
            // Splits the attachments by thumbnail: entries with a thumbnail become grid images,
            // and those without one become the single file attachment.
            for (int i = 0; i < attachments.size(); i++) {
                if (TextUtils.isEmpty(attachments.get(i).getThumb())) {
                    fileAttachment = attachments.get(i);
                } else {
                    imageAttachments.add(attachments.get(i));
                }
            }
        }

        if (fileAttachment != null) {
            fileText.setText("附件名称：" + fileAttachment.getName());
        }
        // 图片加载
        if (images == null) {
            images = new ArrayList<>();
        }
        if (imageAttachments != null) {
            // Server images get a thumbnail, full path and pid but no localPath. That keeps them
            // out of the upload loop and out of file deletion, while removeImage can still queue
            // them by pid.
            for (HuiYiResponse.AttachmentsEntity fattachment : imageAttachments) {
                ImageVo imageVo = new ImageVo();
                imageVo.setSlt(fattachment.getThumb());//绑定缩略图
                imageVo.setImgPath(fattachment.getPath());//绑定原图
                imageVo.setPid(fattachment.getId());
                images.add(imageVo);
            }
        }
        imageAdapter = new ImageGridAdapter(context, images, false);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void loadData() {
        saveButton.setOnClickListener(this);
        selectUsersLayout.setOnClickListener(this);
        fileText.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        selectContactsButton.setOnClickListener(this);
        delFileText.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        saveButton = (Button) findViewById(R.id.save);
        selectUsersLayout = (RelativeLayout) findViewById(R.id.rl_select_users);
        usersText = (TextView) findViewById(R.id.users_tv);
        titleEdit = (EditText) findViewById(R.id.title_et);
        contentEdit = (EditText) findViewById(R.id.content_et);
        imageGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
        fileText = (TextView) findViewById(R.id.file_text);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_zksj);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        selectContactsButton = (ImageButton) findViewById(R.id.select_contacts_btn);
        delFileText = (TextView) findViewById(R.id.del_file);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_add_huiyi_layout);
        deptIds = new ArrayList<>();
    }
}
