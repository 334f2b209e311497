package com.ixlevel.work.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.download.news.XUtilsDownloadInfo;
import com.ixlevel.download.news.XUtilsDownloadManager;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.plan.domain.WorkPlanProgressImgVo;
import com.ixlevel.work.task.adapter.TaskDetailAdapter;
import com.ixlevel.work.task.domain.ReplieVo;
import com.ixlevel.work.task.domain.TaskItemShowVo;
import com.ixlevel.work.task.domain.TaskItemStateVo;
import com.ixlevel.work.task.domain.TaskProcesseVo;
import com.ixlevel.work.task.parser.TaskItemShowParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * List item clicks choose the reply target while the adapter is in comment mode; the download
 * observer callbacks at the end of the class are empty.
 */
public class TaskItemShowActivity extends BaseActivity implements AdapterView.OnItemClickListener, XUtilsDownloadManager.DownloadObserver {
    /**
     * Created only in bindViewCallback after the first successful load, so the tab, send and
     * refresh handlers that dereference it assume that load has finished; mode 0 goes with the
     * comment tab and mode 1 with the progress tab.
     */
    private TaskDetailAdapter taskAdapter;
    private Button submitButton;
    /**
     * replyView is the btn_hf button inside the task header; it stays invisible until the comment
     * tab is chosen.
     */
    private TextView titleView, nameView, dateView, noteView, replyView, contentView;
    private ExpandGridView imageGrid;    //图片附件
    private ExpandListView fileList; //文件附件列表
    /**
     * These three tabs are the fixed title-bar copies found in bindListeners; bindViewCallback
     * inflates header copies with the same ids, so one onClick case serves both copies.
     */
    private TextView progressTab; //进度页签
    private TextView commentTab; //评论页签
    private TextView dpTab;//评论/回复页签
    private ListView listView;

    private View processView;
    private LinearLayout processLayout;//添加进度布局
    private EditText processEdit;//进度内容
    private LinearLayout takePicLayout;//拍照layout
    private ImageView takePictureButton;//拍照按钮
    private ImageView takeFileButton;//选择文件按钮
    private LinearLayout takeFileLayout;//选择文件layout
    private ExpandGridView processImageGrid;//拍照图片展示区域
    private ExpandListView processFileList;//文件附件列表
    private Button addButton;//添加按钮
    /**
     * Shared by comments and replies: whether send posts a comment or a reply depends only on
     * whether replyTarget is set.
     */
    private EditText replyInput;//底部回复输入框
    private Button sendButton;//底部回复发送按钮
    private LinearLayout bottomBar;//底部回复区域
    private LinearLayout titleBarHeader;//标题栏
    /**
     * Header-row copies of the progress and comment tabs, assigned in bindViewCallback; the tab
     * handlers update them together with the title-bar copies.
     */
    private TextView progressTabHeader, commentTabHeader;
    /**
     * Fixed title bar holding the tab copies; the scroll listener shows it once the header tab row
     * has scrolled to the top.
     */
    private LinearLayout titleBar;//标题栏

    private View headView;

    private LinearLayout noteLayout; //备注

    /**
     * Accept/reject panel; it is attached as a header only for pending tasks sent to me and is
     * removed from the list after a successful accept.
     */
    private View claimView;
    private LinearLayout claimLayout;
    private EditText claimEdit;
    private Button acceptButton, rejectButton;
    private InputMethodManager inputMethodManager;

    /**
     * Full task record from the server; null until loadTaskDetail succeeds and replaced by each
     * successful refreshTaskInfo.
     */
    private TaskItemShowVo taskInfo;//任务详情
    /**
     * Summary passed in the "task" intent extra; its F_ID is the task id sent with every request,
     * and its names, heads, time and state fill header text and the scroll rule.
     */
    private TaskItemStateVo taskState; //任务状态
    /**
     * Read from the "isSendToMe" extra; true means the current user received the task and may
     * accept, reject, add progress and complete it.
     */
    private boolean sendToMe = false; //是否为发给我的任务
    /**
     * Read from the "isXsgz" extra; it only decides which name and avatar are given to the adapter
     * for tasks not sent to me.
     */
    private boolean fromXsgz = false;

    /**
     * Path returned by the camera activity; cleared when the capture is cancelled.
     */
    private String localPicPath;
    private ImageGridAdapter imageAdapter;
    /**
     * Backing list handed to imageAdapter when the first image arrives; emptied after a progress
     * entry is uploaded.
     */
    private ArrayList<ImageVo> selectedImages;

    /**
     * Set by a list item tap in comment mode; while non-null, the send button posts a reply to
     * this entry instead of a new comment.
     */
    private ReplieVo replyTarget;//回复对象

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The camera icon and the row around it share one action.
            case R.id.btn_take_picture://拍照按钮
            case R.id.ll_take_pic://拍照
                openCamera();
                break;
            case R.id.btn_submit: //标记完成
                confirmCompletion();
                break;
            // Progress tab: shows the add-progress panel, hides the header comment button, moves
            // the underline to the progress tab in both copies and switches the adapter to mode 1.
            case R.id.tv_bar_jd://进度
                replyView.setVisibility(View.INVISIBLE);
                processLayout.setVisibility(View.VISIBLE);
                // The drawable needs explicit bounds because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing for an unbounded drawable.
                Drawable drawable = getResources().getDrawable(R.drawable.task_select_line_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                progressTab.setCompoundDrawables(null, null, null, drawable);
                progressTabHeader.setCompoundDrawables(null, null, null, drawable);
                commentTab.setCompoundDrawables(null, null, null, null);
                commentTabHeader.setCompoundDrawables(null, null, null, null);
                taskAdapter.setMode(1);
                taskAdapter.notifyDataSetChanged();
                break;
            // Comment tab: the mirror of the progress case, with the header comment button shown,
            // the progress panel gone and adapter mode 0.
            case R.id.tv_bar_pl://评论
                replyView.setVisibility(View.VISIBLE);
                processLayout.setVisibility(View.GONE);
                drawable = getResources().getDrawable(R.drawable.task_select_line_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                commentTab.setCompoundDrawables(null, null, null, drawable);
                commentTabHeader.setCompoundDrawables(null, null, null, drawable);
                progressTab.setCompoundDrawables(null, null, null, null);
                progressTabHeader.setCompoundDrawables(null, null, null, null);
                taskAdapter.setMode(0);
                taskAdapter.notifyDataSetChanged();
                break;
            // The header comment button and the bar's third tab both open the bottom input bar,
            // but only after the task has left the pending ("待接") state.
            case R.id.btn_hf:
            case R.id.tv_bar_dp:
                if ("待接".equals(taskInfo.getState())) {
                    ToastUtils.show(getApplicationContext(), "该任务还没有接受！不能评论");
                    return;
                }

                bottomBar.setVisibility(View.VISIBLE);//显示底部回复栏
                // Waits 300 ms after showing the bar, then makes the input focusable, focuses it
                // and asks the input method to show the keyboard.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        replyInput.setFocusable(true);
                        replyInput.setFocusableInTouchMode(true);
                        replyInput.requestFocus();
                        // Created in initViews already; this lazy fallback only covers the case
                        // where it is still null.
                        if (inputMethodManager == null) {
                            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        }
                        inputMethodManager.showSoftInput(replyInput, 0);
                    }

                }, 300);
                break;
            case R.id.btn_send: //发布
                //隐藏软键盘
                bindEventListener();
                // A target picked through onItemClick turns the send into a reply; without one it
                // becomes a top-level comment.
                if (replyTarget != null) { //回复
                    submitReply();//提交回复
                } else {//评论
                    submitComment();//提交评论
                }
                break;
            //添加进度按钮
            case R.id.btn_add:
                submitProcess();
                break;
            //接收
            case R.id.btn_js:
                acceptTask();
                break;
            //拒绝
            case R.id.btn_jj:
                rejectTask();
                break;
            default:
                break;
        }
    }

    /**
     * 确认是否将任务标记为完成
     */
    private void confirmCompletion() {
        // The listener runs only on the dialog's confirm action, so cancelling sends nothing.
        createMessageDialog("提示", "是否将任务标记为完成？", new MyDialog.MyDialogListener() {
            //dialog的确定事件监听
            @Override
            public void onClickListener() {
                submitCompletion();
            }
        }).show();
    }

    //提交完成
    private void submitCompletion() {
        // Completion is posted as an addProcess action with fixed content and finish set to true,
        // the same action that submitProcess uses with finish false.
        RequestParams params = new RequestParams();
        params.put("action", "addProcess");
        params.put("taskId", taskState.F_ID);
        params.put("content", "完成任务");
        params.put("finish", Boolean.valueOf(true));

        String url = "http://task.example:8090" + getString(R.string.get_task);
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody, "UTF-8");
                    JSONObject obj = new JSONObject(responseStr);
                    // The server signals success with result equal to "ok"; anything else carries
                    // a msg that is shown as a toast, and a body without result throws and is only
                    // logged.
                    if ("ok".equals(obj.getString("result"))) {
                        ToastUtils.show(getApplicationContext(), "提交数据成功！");
                        // After a successful completion the screen is closed and a reload of the
                        // task record is still requested.
                        closeActivity();
                        refreshTaskInfo();
                    } else {
                        String msg = obj.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "提交数据失败！ " + statusCode);
            }
        });
    }

    //提交评论
    private void submitComment() {
        // Trimmed text must not be empty; whitespace-only input stops here without any request.
        String content = replyInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "回复内容不能为空！");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("action", "comment");
        // The comment action names the task id "id", while reply and addProcess name it "taskId".
        params.put("id", taskState.F_ID);
        params.put("login", BaseApplication.getInstance().getLoginName());
        params.put("content", content);

        String url = "http://task.example:8090" + getString(R.string.get_task);
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据...");
            }

            // Runs whether the post succeeded or failed: hides the bottom bar, returns the adapter
            // to comment mode and clears the typed text.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                bottomBar.setVisibility(View.GONE);
                taskAdapter.setMode(0);
                taskAdapter.notifyDataSetChanged();
                replyInput.getText().clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody, "UTF-8");
                    JSONObject obj = new JSONObject(responseStr);
                    // A successful comment returns the created entry, recognised by a "respondent"
                    // key and no "result" key; a "result" key means an error with a msg.
                    if (!obj.has("result")) {
                        if (obj.has("respondent")) { //评论成功
                            ToastUtils.show(getApplicationContext(), "评论成功！");
                            // Leaves the screen on the comment tab so the new comment is in view
                            // after the refresh.
                            processLayout.setVisibility(View.GONE);
                            Drawable drawable = getResources().getDrawable(R.drawable.task_select_line_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            commentTab.setCompoundDrawables(null, null, null, drawable);
                            commentTabHeader.setCompoundDrawables(null, null, null, drawable);
                            progressTab.setCompoundDrawables(null, null, null, null);
                            progressTabHeader.setCompoundDrawables(null, null, null, null);
                            refreshTaskInfo();
                        } else {
                            ToastUtils.show(getApplicationContext(), "提交失败！");
                        }
                    } else {
                        String msg = obj.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "提交数据失败！" + statusCode);
            }
        });
    }

    //打开照相机
    private void openCamera() {
        // Request code 0 is the one onActivityResult checks for camera results.
        CameraLauncher.startCamera(TaskItemShowActivity.this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture clears the stored path so a stale photo is not added
        // later.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 0) {
                localPicPath = "";
            }
            return;
        }
        if (requestCode == 0) {
            if (data != null) {
                // The camera activity returns the saved file's path in the "path" extra; without
                // data the previous path is kept and reused if non-empty.
                localPicPath = data.getStringExtra("path");
            }
            if (!TextUtils.isEmpty(localPicPath)) {
                compressAndAddImage(localPicPath);
            }
        }
    }

    /**
     * 压缩图片并添加到附件列表
     *
     * @param path
     */
    public void compressAndAddImage(String path) {
        // The progress shown here is dismissed inside the completion callback once the processed
        // image is added.
        showProgress("正在处理图片...");
        // Builds a compress task with setAddTime(true) keyed by the source path; the listener
        // receives the path of the processed file.
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setTag(path)
                .setHeader(path)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String path) {
                        // Results arriving after the screen started finishing are dropped so no
                        // views are touched.
                        if (isFinishing()){//页面关闭的情况下不作响应
                            return;
                        }
                        WorkPlanProgressImgVo tempVo = new WorkPlanProgressImgVo();
                        tempVo.setLocalPath(path);
                        // The first image creates the adapter over selectedImages with delete
                        // buttons hidden and binds it to the progress grid; later images are
                        // appended through addImage.
                        if (imageAdapter == null) {
                            if (selectedImages == null) {
                                selectedImages = new ArrayList<>();
                            }
                            selectedImages.add(tempVo);
                            imageAdapter = new ImageGridAdapter(TaskItemShowActivity.this, selectedImages);
                            imageAdapter.setShowDelete(false);
                            processImageGrid.setAdapter(imageAdapter);
                        } else {
                            imageAdapter.addImage(tempVo);
                        }
                        // The progress image grid is only made visible once it has something to
                        // show.
                        if (processImageGrid.getVisibility() != View.VISIBLE) {
                            processImageGrid.setVisibility(View.VISIBLE);
                        }
                        dismissProgress();
                    }
                }).start();
    }

    //提交回复内容
    private void submitReply() {
        // Reply needs a target picked by tapping a list item and a non-empty trimmed text.
        if (replyTarget == null) {
            ToastUtils.show(getApplicationContext(), "回复的人不能为空！");
            return;
        }
        String content = replyInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "回复的内容不能为空！");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("action", "reply");
        params.put("taskId", taskState.F_ID);
        // The reply is tied both to the person answered (respondentId) and to the entry answered
        // (replyId) of the picked target.
        params.put("respondentId", replyTarget.getRespondentId());
        params.put("replyId", replyTarget.getReplyId());
        params.put("login", BaseApplication.getInstance().getLoginName());
        params.put("content", content);

        String url = "http://task.example:8090" + getString(R.string.get_task);
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据...");
            }

            // Always clears the reply target, so the next send becomes a plain comment unless
            // another item is tapped.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                replyTarget = null;
                bottomBar.setVisibility(View.GONE);
                taskAdapter.setMode(0);
                taskAdapter.notifyDataSetChanged();
                replyInput.getText().clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody, "UTF-8");
                    JSONObject obj = new JSONObject(responseStr);
                    if (!obj.has("result")) {
                        // A successful reply is recognised by a "respondentBy" key in a body
                        // without "result".
                        if (obj.has("respondentBy")) { //回复成功
                            refreshTaskInfo();
                            processLayout.setVisibility(View.GONE);
                            Drawable drawable = getResources().getDrawable(R.drawable.task_select_line_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            commentTab.setCompoundDrawables(null, null, null, drawable);
                            commentTabHeader.setCompoundDrawables(null, null, null, drawable);
                            progressTab.setCompoundDrawables(null, null, null, null);
                            progressTabHeader.setCompoundDrawables(null, null, null, null);
                            ToastUtils.show(getApplicationContext(), "回复成功！");
                            replyTarget = null;
                            // Removes the "reply to ..." hint set in onItemClick.
                            replyInput.setHint(null);
                        } else {
                            ToastUtils.show(getApplicationContext(), "回复失败！");
                        }
                    } else {
                        String msg = obj.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "回复失败！" + statusCode);
            }
        });
    }

    //添加进度
    private void submitProcess() {
        // Hides the keyboard before validating, so it closes even when the empty check stops the
        // upload.
        bindEventListener();
        String content = processEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "添加进度内容不能为空！");
            return;
        }
        // This progress is shown before the request is built and shown again in onStart; onFinish
        // dismisses it.
        showProgress("正在准备上传...");
        RequestParams params = new RequestParams();
        params.put("action", "addProcess");
        params.put("taskId", taskState.F_ID);
        params.put("content", content);
        params.put("finish", Boolean.valueOf(false));

        // Only images whose local file still exists are attached; the part name uses the list
        // index, so with files at indexes 0 and 2 and a missing one at 1 the parts are Fujian0 and
        // Fujian2.
        if (imageAdapter != null) {
            List<ImageVo> list = imageAdapter.getImages();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    String localPath = list.get(i).getLocalPath();
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        if (file.exists()) {
                            try {
                                params.put("Fujian" + i, file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        String url = "http://task.example:8090" + getString(R.string.get_task);
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgress("正在提交数据...");
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody, "UTF-8");
                    JSONObject obj = new JSONObject(responseStr);
                    // Progress posts succeed on result equal to "ok"; other results show the
                    // server's msg.
                    if ("ok".equals(obj.getString("result"))) {
                        // After the upload succeeds the local image files attached to this entry
                        // are deleted from storage.
                        if (imageAdapter != null) {
                            List<ImageVo> list = imageAdapter.getImages();
                            if (list != null && !list.isEmpty()) {
                                for (ImageVo vo : list) {
                                    String localPath = vo.getLocalPath();
                                    if (!TextUtils.isEmpty(localPath)) {
                                        File file = new File(localPath);
                                        if (file.exists()) {
                                            file.delete(); //删除
                                        }
                                    }
                                }
                            }
                        }
                        ToastUtils.show(getApplicationContext(), "添加成功！");
                        processEdit.getText().clear();
                        // Emptying the shared list and handing it back to the adapter clears the
                        // grid for the next entry.
                        if (selectedImages != null) {
                            selectedImages.clear();
                            if (imageAdapter != null) {
                                imageAdapter.setImages(selectedImages);
                            }
                        }
                        refreshTaskInfo();
                    } else {
                        String msg = obj.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "添加进度失败！" + statusCode);
            }
        });
    }

    //拒绝任务
    private void rejectTask() {
        // Rejecting requires a note; the reason is sent as "note" along with the task id.
        bindEventListener();
        String content = claimEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "备注内容不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "reject");
        params.put("id", taskState.F_ID);
        params.put("note", content);
        String url = "http://task.example:8090" + getString(R.string.get_task);
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showProgress("正在提交数据...");
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody, "UTF-8");
                    JSONObject obj = new JSONObject(responseStr);
                    if ("ok".equals(obj.getString("result"))) { //拒绝任务成功
                        // After a rejection the mark-complete button is hidden and a dialog
                        // reports success; the dialog's listener does nothing on confirm.
                        submitButton.setVisibility(View.GONE);
                        TextView tv = new TextView(context);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp);
                        tv.setText("拒绝任务成功");
                        // setTextSize with a plain number is in scaled pixels, so the message is
                        // 20sp.
                        tv.setTextSize(20);

                        MyDialog dialog = new MyDialog(context, "提示", tv, false,
                                new MyDialog.MyDialogListener() {
                                    @Override
                                    public void onClickListener() {
                                    }
                                });
                        dialog.show();
                    } else {
                        String msg = obj.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "拒绝任务失败！" + statusCode);
            }
        });
    }

    //接收任务
    private void acceptTask() {
        // Accepting uses the same note box and note parameter as rejecting.
        bindEventListener();
        String content = claimEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "备注内容不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "accept");
        params.put("id", taskState.F_ID);
        params.put("note", content);
        String url = "http://task.example:8090" + getString(R.string.get_task);
        NetworkUtils.getAsyncClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody, "UTF-8");
                    JSONObject obj = new JSONObject(responseStr);
                    if ("ok".equals(obj.getString("result"))) { //接受任务成功
                        // Updating the cached state to "已接" lifts the pending-state gate on
                        // commenting without reloading the task.
                        taskInfo.setState("已接");//修改接受状态
                        titleBarHeader.setVisibility(View.VISIBLE);//显示页签
                        submitButton.setVisibility(View.VISIBLE);//显示提交按钮
                        processLayout.setVisibility(View.VISIBLE);//显示添加进度布局
                        // Once accepted, the claim panel is removed and the tabs, mark-complete
                        // button and progress panel take its place.
                        listView.removeHeaderView(claimView); //移除认领头部view
                        TextView tv = new TextView(context);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp);
                        tv.setText("接受任务成功");
                        tv.setTextSize(20);

                        MyDialog dialog = new MyDialog(context, "提示", tv, false,
                                new MyDialog.MyDialogListener() {
                                    @Override
                                    public void onClickListener() {
                                    }
                                });
                        dialog.show();
                    } else {
                        String msg = obj.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Progress is dismissed here and again in onFinish.
                    dismissProgress();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "接受失败！" + statusCode);
            }
        });
    }

    @Override
    protected void setupDefaults() {
        // The intent must carry the task summary as a Serializable under "task"; the two flags
        // default to false.
        taskState = (TaskItemStateVo) getIntent().getSerializableExtra("task");
        sendToMe = getIntent().getBooleanExtra("isSendToMe", false);
        fromXsgz = getIntent().getBooleanExtra("isXsgz", false);
        // Without a summary the method stops after a toast, so no headers are inflated and no
        // request is made.
        if (taskState == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            return;
        }
        // headView is added first, so it is always the first header row; listView and dpTab must
        // already be found by bindListeners.
        headView = getLayoutInflater().inflate(R.layout.task_head_view_layout, null);
        noteLayout = (LinearLayout) headView.findViewById(R.id.ll_note);
        titleView = (TextView) headView.findViewById(R.id.tv_title);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        dateView = (TextView) headView.findViewById(R.id.tv_date);
        noteView = (TextView) headView.findViewById(R.id.tv_note);
        replyView = (TextView) headView.findViewById(R.id.btn_hf);
        replyView.setOnClickListener(this);
        replyView.setVisibility(View.INVISIBLE);
        // The content view id comes from the R class of the base library package rather than this
        // app's R.
        contentView = (TextView) headView.findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
        imageGrid = (ExpandGridView) headView.findViewById(R.id.img_list_GV);
        fileList = (ExpandListView) headView.findViewById(R.id.listview_file);

        listView.addHeaderView(headView);

        // The claim and progress panels are only inflated here; bindViewCallback decides whether
        // they become header rows.
        claimView = getLayoutInflater().inflate(R.layout.task_clrw_view_layout, null);
        claimEdit = (EditText) claimView.findViewById(R.id.et_content);
        acceptButton = (Button) claimView.findViewById(R.id.btn_js);
        rejectButton = (Button) claimView.findViewById(R.id.btn_jj);
        claimLayout = (LinearLayout) claimView.findViewById(R.id.ll_clrw);

        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);

        processView = getLayoutInflater().inflate(R.layout.task_add_process_layout, null);
        processLayout = (LinearLayout) processView.findViewById(R.id.ll_process);
        processEdit = (EditText) processView.findViewById(R.id.et_content_process);
        takePicLayout = (LinearLayout) processView.findViewById(R.id.ll_take_pic);
        takePictureButton = (ImageView) processView.findViewById(R.id.btn_take_picture);
        takeFileButton = (ImageView) processView.findViewById(R.id.btn_take_file);
        takeFileLayout = (LinearLayout) processView.findViewById(R.id.ll_take_file);
        processImageGrid = (ExpandGridView) processView.findViewById(R.id.img_list_GV_process);
        processFileList = (ExpandListView) processView.findViewById(R.id.listview_file_process);
        addButton = (Button) processView.findViewById(R.id.btn_add);

        // All these buttons route to onClick; the file picker ids have no case there, so tapping
        // them does nothing.
        addButton.setOnClickListener(this);
        takePicLayout.setOnClickListener(this);
        takeFileLayout.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        takeFileButton.setOnClickListener(this);

        // Receivers see "回复" on the header button and the third tab, senders see "评论".
        if (sendToMe) {
            replyView.setText("回复");
            dpTab.setText("回复");
        } else {
            replyView.setText("评论");
            dpTab.setText("评论");
        }

        // The first load goes through bindViewCallback, which adds header rows and creates the
        // adapter.
        loadTaskDetail();//加载任务详情
    }

    /**
     * 刷新任务详情
     */
    private void refreshTaskInfo() {
        // Reloads the task record only to replace the adapter's progress and reply lists; headers,
        // texts and buttons keep their state, and taskAdapter must already exist.
        RequestParams params = new RequestParams();
        params.put("action", "getTaskInfo");
        params.put("id", taskState.F_ID);

        RequestVo requestVo = new RequestVo("", params, new TaskItemShowParser());
        requestVo.url = "http://task.example:8090" + getString(R.string.get_task);
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                onTaskInfo((TaskItemShowVo) result, resultCode);
            }

            public void onTaskInfo(TaskItemShowVo info, int action) {
                // Result codes 1 and -3 both carry parsed data, -4 means the phone is not
                // registered and -2 a failed fetch; other codes are ignored here.
                switch (action) {
                    case 1:
                    case -3:
                        // A null record keeps the current lists and just clears the progress.
                        if (info == null) {
                            dismissProgress();
                            break;
                        }
                        taskInfo = info;
                        taskAdapter.setProcesses(taskInfo.getProcesses());
                        taskAdapter.setReplies(taskInfo.getReplies());
                        taskAdapter.notifyDataSetChanged();
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.show(getApplicationContext(), "您的手机没有注册！请注册后使用！");
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    default:
                        break;
                }
            }
        }, true, "正在加载数据...");
    }

    /**
     * 加载任务详情
     */
    private void loadTaskDetail() {
        // Builds the same getTaskInfo request as refreshTaskInfo, but a successful result goes
        // through bindViewCallback.
        RequestParams params = new RequestParams();
        params.put("action", "getTaskInfo");
        params.put("id", taskState.F_ID);

        RequestVo requestVo = new RequestVo("", params, new TaskItemShowParser());
        requestVo.url = "http://task.example:8090" + getString(R.string.get_task);
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                onTaskInfo((TaskItemShowVo) result, resultCode);
            }

            public void onTaskInfo(TaskItemShowVo info, int action) {
                switch (action) {
                    case 1:
                    case -3:
                        // The record is stored even when null, but views are bound only for a
                        // non-null one.
                        taskInfo = info;
                        if (taskInfo != null) {
                            // bindViewCallback adds header rows each time it runs, so this path is
                            // meant to run once per screen.
                            bindViewCallback();
                        }
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.show(getApplicationContext(), "您的手机没有注册！请注册后使用！");
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    default:
                        break;
                }
            }
        }, true, "正在加载数据...");
    }

    //获取数据成功之后的回调方法
    protected void bindViewCallback() {
        // An empty note hides the note row, though its text is still set.
        if (TextUtils.isEmpty(taskInfo.getNote())) {
            noteLayout.setVisibility(View.GONE);
        }
        noteView.setText("备注：" + taskInfo.getNote());
        titleView.setText("" + taskInfo.getTitle());
        nameView.setText("" + taskState.UserName);
        dateView.setText(taskState.F_Time + "发布");
        // Concatenating with "" turns the Spanned from Html.fromHtml into a plain String, so
        // markup is parsed but its styling is not kept.
        contentView.setText("" + Html.fromHtml(taskInfo.getContent()));

        List<ImageVo> imgs = taskInfo.getImages(); //任务上的图片
        // Task images are shown through a grid adapter given the server base address for their
        // paths; with no images the grid is left without an adapter.
        if (imgs != null && !imgs.isEmpty()) {
            ImageGridAdapter imgAdapter = new ImageGridAdapter(context, imgs);
            imgAdapter.setBaseUrl("http://task.example:8090");
            imageGrid.setAdapter(imgAdapter);
        }

        // The header copy of the tab bar becomes the second header row; its third tab is wired up
        // but kept invisible.
        View view = getLayoutInflater().inflate(R.layout.task_item_show_head_bar_layout, null);//状态页签
        titleBarHeader = (LinearLayout) view.findViewById(R.id.ll_title_bar);
        progressTabHeader = (TextView) view.findViewById(R.id.tv_bar_jd);
        progressTabHeader.setOnClickListener(this);
        commentTabHeader = (TextView) view.findViewById(R.id.tv_bar_pl);
        commentTabHeader.setOnClickListener(this);
        View dpView = view.findViewById(R.id.tv_bar_dp);
        dpView.setOnClickListener(this);
        dpView.setVisibility(View.INVISIBLE);

        listView.addHeaderView(view);

        List<TaskProcesseVo> processes = taskInfo.getProcesses(); //进度
        List<List<ReplieVo>> replies = taskInfo.getReplies();//回复
        boolean showDelete = false; //显示删除按钮
        String state = taskInfo.getState();
        // For a pending task sent to me the claim panel and progress panel are added but the
        // progress content, tab bar, note and submit button are hidden until acceptance.
        if (sendToMe) { // 是否为发给我的任务
            if ("待接".equals(state)) { // 未接收任务
                // 页面隐藏
                listView.addHeaderView(claimView);
                listView.addHeaderView(processView);
                processLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                titleBarHeader.setVisibility(View.GONE);
                noteLayout.setVisibility(View.GONE);
            } else if ("拒绝".equals(state)) { //已经拒绝了任务
                submitButton.setVisibility(View.GONE);
            }
        } else { //我发的任务
            // The sender sees "我" instead of the publisher's name.
            nameView.setText("我");
        }
        String completeState = taskInfo.getCompleteState();
        // Tasks still running or overdue and unfinished get the add-progress panel as a header
        // row.
        if ("进行中".equals(completeState) || "逾期未完成".equals(completeState)) { //进行中状态
            //添加进度
            listView.addHeaderView(processView);
        } else if ("完成".equals(completeState) || "逾期完成".equals(completeState)) {// 已完成状态
            submitButton.setVisibility(View.GONE);
            showDelete = true;
        }

        User user;
        // The adapter is given the viewer's own user for tasks sent to me, otherwise a user built
        // from the receiver fields or from the publisher name and receiverHead.
        if (sendToMe) { //发给我的任务
            user = BaseApplication.getInstance().getCurrentUser();
        } else {
            if (fromXsgz) {
                user = new User();
                user.setNick(taskState.F_ReceiverName);
                user.setF_Head(taskState.F_ReceiverHead);
            } else {
                user = new User();
                user.setNick("" + taskState.UserName);
                user.setF_Head("" + taskState.receiverHead);
            }
            // Senders never keep the add-progress panel or the mark-complete button, whatever the
            // completion state added above.
            listView.removeHeaderView(processView);
            submitButton.setVisibility(View.GONE);
        }
        // The adapter starts in its default mode with both reply and progress lists; setMode later
        // picks which is shown.
        taskAdapter = new TaskDetailAdapter(context, replies, processes);
        taskAdapter.setUser(user);
        taskAdapter.setShowDelete(showDelete);
        listView.setAdapter(taskAdapter);

    }

    @Override
    protected void loadData() {
        // Wires listeners on the views found in bindListeners, which must already have run.
        submitButton.setOnClickListener(this);
        progressTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        dpTab.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // headCount is how many header rows sit from the tab bar header to the end: 1 with
                // just the tab bar, 2 when the progress panel follows it.
                int headCount = 1;
                if (taskInfo != null) {
                    //收件箱的进行中以及逾期未完成多一个
                    if (sendToMe && "进行中".equals(taskInfo.getCompleteState()) || "逾期未完成".equals(taskInfo.getCompleteState())) {
                        headCount = 2;
                    }
                }

                // For the sender, an overdue unfinished task whose summary state is "已接" goes back
                // to 1.
                if (taskInfo != null && taskState != null && !sendToMe) { //发件箱
                    if ("逾期未完成".equals(taskInfo.getCompleteState()) && "已接".equals(taskState.F_State)) {
                        headCount = 1;
                    }
                }

                // With three header rows and headCount 2, the fixed bar appears once item 1, the
                // tab bar header, reaches the top, and hides again when the task header is in
                // view.
                if (firstVisibleItem >= listView.getHeaderViewsCount() - headCount) {
                    titleBar.setVisibility(View.VISIBLE);
                } else {
                    titleBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Looks up views of the layout set in initViews, so initViews must have run first.
        submitButton = (Button) this.findViewById(R.id.btn_submit);
        listView = (ListView) this.findViewById(R.id.listview);
        titleBar = (LinearLayout) this.findViewById(R.id.ll_title);
        progressTab = (TextView) this.findViewById(R.id.tv_bar_jd);
        commentTab = (TextView) this.findViewById(R.id.tv_bar_pl);
        dpTab = (TextView) this.findViewById(R.id.tv_bar_dp);
        replyInput = (EditText) this.findViewById(R.id.et_sendcontext);
        sendButton = (Button) this.findViewById(R.id.btn_send);
        // The bottom bar id comes from the R class of the easeui package used by the layout.
        bottomBar = (LinearLayout) this.findViewById(com.hyphenate.easeui.R.id.rl_bottom);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.task_show_item_layout);
        // The input method manager is needed by the keyboard helper and the delayed focus
        // runnable.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 隐藏软键盘
     */
    void bindEventListener() {
        // Hides the keyboard unless the window's soft input mode is exactly
        // SOFT_INPUT_STATE_HIDDEN; with no focused view there is no token and nothing is done.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

        } else {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items pick a reply target only in comment mode; in progress mode taps are ignored.
        if (taskAdapter.getMode() == 0) {
            // The null check skips positions that yield no item, such as header rows added without
            // data.
            replyTarget = (ReplieVo) parent.getItemAtPosition(position);
            if (replyTarget != null) {
                bottomBar.setVisibility(View.VISIBLE);
                // The hint names respondentBy when the entry has one, otherwise respondent.
                if (TextUtils.isEmpty(replyTarget.getRespondentBy())) {
                    replyInput.setHint("回复" + replyTarget.getRespondent());
                } else {
                    replyInput.setHint("回复" + replyTarget.getRespondentBy());
                }
            }
        }
    }

    /**
     * Both download observer callbacks leave the screen unchanged.
     */
    @Override
    public void onDownloadProgressed(XUtilsDownloadInfo info) {
    }

    @Override
    public void onDownloadStateChanged(XUtilsDownloadInfo info) {
    }
}
