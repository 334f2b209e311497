/*
 * Shows one submitted request, either a general item request (type 0) or a leave request (type 1),
 * with its approval progress, any leave-renewal history and attachments. From that screen the
 * viewer can resubmit a rejected request, apply for a renewal or cancel an approved leave.
 * setupDefaults reads the intent extras and fills the header. For type 0 it also builds the
 * attachment rows. It then posts a progress query whose callback, onProgressLoaded, sets the
 * status button, the approver list and the renewal rows. shenQingVo, progressVo, type and isXs are
 * shared across these steps; startXuJia reads progressVo later, so it depends on the query having
 * answered. Attachment downloads go through the shared FileDownloader, with the running task for
 * each URL kept in downloadTasks.
 */
package com.ixlevel.work.shenqing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.shenqing.adapter.StateInfoAdapter;
import com.ixlevel.work.shenqing.parser.ShenQingProgressParser;
import com.ixlevel.work.shenqing.domain.ShenQingProgressVo;
import com.ixlevel.work.shenqing.domain.ShenQingVo;
import com.ixlevel.work.shenqing.domain.StateInfo;
import com.ixlevel.work.shenqing.domain.XuJiaInfo;
import com.ixlevel.work.shenqing.domain.XuJiaProgressInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The four lifecycle hooks are BaseActivity overrides. Their names do not match their work:
 * bindListeners looks up the views, while loadData attaches the click listeners. setupDefaults
 * writes to those view fields and uses imageOptions, so initViews and bindListeners must have run
 * before it.
 */
public class ShenQingShenPiProgressActivity extends BaseActivity {

    private static final String TAG = "com.ixlevel.work.shenqing.ShenQingShenPiProgressActivity";
    private ImageView avatarImage;
    private TextView nameText, deptText, dateText, typeText, durationText, reasonText, reasonLabelText;
    private Button sendButton;
    private ExpandListView listView;
    private StateInfoAdapter stateAdapter;
    private TextView titleText, xiaoJiaNoteText;
    private Button xuJiaButton;
    private LinearLayout qingJiaLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView destroyTimeText;
    private LinearLayout buttonsLayout;
    private Button xiaoJiaButton;
    private DisplayImageOptions imageOptions;
    /**
     * When true, the header shows the applicant carried in the request data, and the rejection and
     * cancel-leave actions stay hidden. When false, the header shows the logged-in user.
     */
    private boolean isXs = false;
    /**
     * Selects the layout branch in setupDefaults and the edit screen in openEditScreen: 0 is an
     * item request, 1 is a leave request. Any other value leaves the type-specific fields
     * untouched.
     */
    private int type = 1;
    private ShenQingVo shenQingVo;
    /**
     * Null until the progress query answers. startXuJia checks it for null before reading it.
     */
    private ShenQingProgressVo progressVo;
    private LinearLayout xuJiaLayout, progressLayout;
    private LinearLayout fileLayout;
    /**
     * Written by setupDefaults and then rewritten for each renewal in showXuJiaList, so after
     * loading it holds the flow type of the last renewal listed.
     */
    private boolean isFixedFlow = false;
    //下载任务集合
    private Map<String, BaseDownloadTask> downloadTasks = new HashMap<>();

    /**
     * Builds one row per attachment path in the request. Each row's buttons are wired so that
     * download, pause and open swap visibility with the download state.
     */
    private void addFileViews() {
        //绑定附件列表
        String fjPath = shenQingVo.getFjPath();
        //附件区域
        fileLayout = findViewById(R.id.file_ll);
        // With no attachment string the whole area is hidden and no rows are added.
        if (TextUtils.isEmpty(fjPath)) {
            fileLayout.setVisibility(View.GONE);
        } else {
            fileLayout.setVisibility(View.VISIBLE);
            // The pipe is escaped because split takes a regular expression, where a bare pipe
            // would mean alternation. Empty segments are skipped below, so "a/x.pdf||b/y.doc|"
            // yields exactly two rows.
            String[] fileList = fjPath.split("\\|");
            for (String filePath : fileList) {
                if (!TextUtils.isEmpty(filePath)) {
                    //生成一个文件附件item
                    View itemView = getLayoutInflater().inflate(R.layout.files_item_layout02, fileLayout, false);
                    TextView nameText = itemView.findViewById(R.id.file_tv);
                    Button downloadBtn = itemView.findViewById(R.id.file_down_btn_progress);
                    Button pauseBtn = itemView.findViewById(R.id.file_pause_btn_progress);
                    Button openBtn = itemView.findViewById(R.id.file_open_btn_progress);
                    LinearLayout progressLayout = itemView.findViewById(R.id.progress_LL);
                    NumberProgressBar pb = itemView.findViewById(R.id.file_down_progress_item);
                    String[] split = filePath.split("/");
                    // Only the text after the last slash is shown as the file name, for example
                    // "y.doc" for "b/y.doc".
                    nameText.setText(split[split.length - 1]);
                    String downloadDir = AppUtils.getCacheDirPath();
                    String fullPath = "http://app.example:8090" + filePath;
                    URI uri = URI.create(fullPath);
                    // toASCIIString percent-encodes non-ASCII characters, so file names in Chinese
                    // become a valid download URL. This encoded string is the key for the task id,
                    // the saved name and downloadTasks.
                    String path = uri.toASCIIString();
                    // Takes the text after the last dot and lowercases it, so ".../report.PDF"
                    // gives "pdf", which becomes ".pdf" and is appended to the saved file name.
                    String fileLastName = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                    if (!TextUtils.isEmpty(fileLastName)) {
                        fileLastName = "." + fileLastName;
                    }
                    // The generated name depends only on the URL, so the same attachment maps to
                    // the same local file on every visit. That lets a finished or partly finished
                    // download be found again.
                    String saveFile = downloadDir + FileDownloadUtils.generateFileName(path) + fileLastName;
                    //获取该任务id
                    int taskId = FileDownloadUtils.generateId(path, saveFile);
                    //获取该任务的下载状态
                    byte datai = FileDownloader.getImpl().getStatus(taskId, saveFile);
                    // If the saved file has been deleted since it was downloaded, the row is reset
                    // to its download state and the download is restarted by clicking the download
                    // button in code. Otherwise an open intent is requested, and nothing happens
                    // when none is returned.
                    openBtn.setOnClickListener((view) -> {
                        File file = new File(saveFile);
                        if (!file.exists()) {
                            openBtn.setVisibility(View.GONE);
                            pauseBtn.setVisibility(View.GONE);
                            downloadBtn.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.VISIBLE);
                            downloadBtn.performClick();
                        } else {
                            Intent intent = FileOpenUtils.getOpenIntent(saveFile);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    });
                    pauseBtn.setOnClickListener((view) -> {
                        // The task is looked up by URL. It is null if no download was started for
                        // this row during this screen's life, in which case only the buttons
                        // change.
                        BaseDownloadTask downloadTask = downloadTasks.get(path);
                        if (downloadTask != null) {
                            downloadTask.pause();
                        }
                        openBtn.setVisibility(View.GONE);
                        pauseBtn.setVisibility(View.GONE);
                        downloadBtn.setVisibility(View.VISIBLE);
                    });
                    // StartDownloadClickListener is given everything startDownload needs for this
                    // row, since each row has its own buttons and bar.
                    downloadBtn.setOnClickListener(new StartDownloadClickListener(this, pauseBtn, openBtn, downloadBtn, path, saveFile, pb));
                    //判断改文件是否已经下载
                    if (datai == -3) {
                        openBtn.setVisibility(View.VISIBLE);
                        pauseBtn.setVisibility(View.GONE);
                        downloadBtn.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        // Restores the bar from the downloader's recorded byte counts, so a file
                        // paused on an earlier visit shows how far it got.
                        long max = FileDownloader.getImpl().getTotal(taskId);
                        long lowLevelCurrent = FileDownloader.getImpl().getSoFar(taskId);
                        pb.setMax((int) max);
                        pb.setProgress((int) lowLevelCurrent);
                    }
                    fileLayout.addView(itemView);
                }
            }
        }

    }

    /**
     * Downloads one attachment row's file (StartDownloadClickListener on its download button):
     * shows the pause button while the task runs, the open button when it completes.
     */
    void startDownload(Button pauseBtn, Button openBtn, Button downloadBtn, String path, String saveFile,
                       NumberProgressBar pb, View view) {
        // Buttons are switched before the task starts, so the user can pause at once.
        openBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.VISIBLE);
        downloadBtn.setVisibility(View.GONE);
        BaseDownloadTask task = FileDownloader.getImpl().create(path).setPath(saveFile);
        // Each click builds a fresh task and replaces any earlier task stored for the same URL.
        // The pause button therefore always reaches the latest one.
        downloadTasks.put(path, task);
        task.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask callbackTask, int soFar, int total) {
                // Each callback returns early unless callbackTask.getId() equals that
                // of the task built by this click. Events carrying any other e()
                // value then leave this row's bar and buttons alone.
                if (task.getId() != callbackTask.getId()) {
                    return;
                }
                pb.setMax(total);
                pb.setProgress(soFar);
            }

            @Override
            protected void progress(BaseDownloadTask callbackTask, int soFar, int total) {
                if (task.getId() != callbackTask.getId()) {
                    return;
                }
                pb.setMax(total);
                pb.setProgress(soFar);
            }

            @Override
            protected void completed(BaseDownloadTask callbackTask) {
                if (task.getId() != callbackTask.getId()) {
                    return;
                }
                // Setting max and progress both to 1 fills the bar completely, whatever totals
                // were reported before.
                pb.setMax(1);
                pb.setProgress(1);
                openBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
            }

            @Override
            protected void paused(BaseDownloadTask callbackTask, int soFar, int total) {
                if (task.getId() != callbackTask.getId()) {
                    return;
                }
                pb.setMax(total);
                pb.setProgress(soFar);
            }

            @Override
            protected void error(BaseDownloadTask callbackTask, Throwable throwable) {
                if (task.getId() != callbackTask.getId()) {
                    return;
                }
                // On failure the row returns to the download button, so pressing it starts a new
                // task.
                openBtn.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                ToastUtils.showToast(getApplicationContext(), ("下载失败！" + throwable.getMessage()));
            }

            @Override
            protected void warn(BaseDownloadTask callbackTask) {
                if (task.getId() != callbackTask.getId()) {
                    return;
                }
                // Handled like an error: the row goes back to its download button, but with a
                // fixed network message instead of the exception text.
                openBtn.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                ToastUtils.showToast(getApplicationContext(), "下载失败！请检查网络连接！");
            }
        });
        // Nothing is transferred until start is called, so the listener above is in place before
        // the first callback can arrive.
        task.start();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The send button only gets this listener in onProgressLoaded
        // after a rejection, and only when isXs is false.
        switch (v.getId()) {
            case R.id.btn_send:
                openEditScreen();
                break;
            case R.id.btn_xu_jia:
                showFlowChoiceDialog();
                break;
            case R.id.btn_xiao_jia:
                showCancelLeaveDialog();
                break;
            default:
                break;
        }
    }

    private void showFlowChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择流程");
        // which is the index into the two items: 0 for free flow, 1 for fixed flow. startXuJia
        // tests it against 1.
        builder.setItems(new String[]{"自由流程", "固定流程"}, (dialog, which) -> {
            startXuJia(which);
        });
        builder.create().show();
    }

    private void openEditScreen() {
        Intent intent;
        switch (type) {
            // An item request opens its edit screen and leaves this one open underneath.
            case 0:
                intent = new Intent(context, ShiXiangAddActivity.class);
                intent.putExtra("update", true);
                intent.putExtra("data", shenQingVo);
                startActivity(intent);
                break;
            // A leave request opens its edit screen with the current data and closes this screen.
            case 1:
                intent = new Intent(context, QingJiaAddActivity.class);
                intent.putExtra("update", true);
                intent.putExtra("data", shenQingVo);
                startActivity(intent);
                closeActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出销假对话框
     */
    private void showCancelLeaveDialog() {
        EditText editText = new EditText(this);
        editText.setHint("请填写销假备注");
        // AbsListView layout params are used here even though the EditText is handed to MyDialog
        // rather than to a list.
        editText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        editText.setMaxLines(6);
        //最大输入量为200
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        MyDialog dialog = new MyDialog(context, "提示", editText, true, () -> {
            onCancelConfirm(editText);
        });
        dialog.show();
    }

    private void onCancelConfirm(EditText editText) {
        // Trimming turns a note of only spaces into an empty string, so requestCancelLeave then
        // sends no note field at all.
        String msg = editText.getText().toString().trim();
        //请求销假
        requestCancelLeave(msg);
    }

    private void requestCancelLeave(String msg) {
        RequestParams params = new RequestParams();
        params.put("method", "BackFromLeave");
        params.put("id", shenQingVo.getId());
        // The note parameter is only sent when the user typed something, so an empty dialog
        // submits just the method and request id.
        if (!TextUtils.isEmpty(msg)) {
            params.put("xjbz", msg);
        }
        String path = "http://app.example:8090" + getString(R.string.qing_jia_xiao_jia);
        NetworkUtils.getAsyncClient().post(path, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress indicator opened here is closed in onFinish, which runs after
                // either success or failure.
                showProgress("正在提交数据...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String content;
                try {
                    content = new String(bytes, "UTF-8");
                    // The body is read as UTF-8 JSON. A missing "result" or "msg" key throws
                    // JSONException, which the catch only prints, so the user then sees no
                    // message.
                    JSONObject object = new JSONObject(content);
                    String result = object.getString("result");
                    if ("ok".equals(result)) {
                        ToastUtils.showToast(getApplicationContext(), "销假成功！");
                        // RESULT_OK is set before closing so the opening screen knows the request
                        // changed.
                        setResult(Activity.RESULT_OK);
                        closeActivity();
                    } else {
                        String errMessage = object.getString("msg");
                        ToastUtils.showToast(getApplicationContext(), ("" + errMessage));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                //请求失败
                ToastUtils.showToast(getApplicationContext(), ("销假失败！错误代码：" + i));
            }
        });
    }

    private void startXuJia(int flowType) {
        Intent intent;
        intent = new Intent(context, QingJiaAddActivity.class);
        // Defaults to the original leave's end date when there are no renewals.
        String endTime = shenQingVo.getEndTime();
        if (progressVo != null) {
            List<XuJiaInfo> xuJiaInfos = progressVo.getXuJiaInfo();
            if (xuJiaInfos != null && !xuJiaInfos.isEmpty()) {
                // Every renewal that was not rejected overwrites endTime, so the last such renewal
                // in list order wins. For renewals ending A (approved), B (rejected) and C (in
                // progress), the new renewal starts from C.
                for (XuJiaInfo info : xuJiaInfos) {
                    if (!"拒绝".equals(info.getState())) {
                        endTime = info.getXjEndTime();
                    }
                }
            }
        }
        // Type 102, together with the start date, request id and leave type, tells
        // QingJiaAddActivity this is a renewal of the given leave.
        intent.putExtra("type", 102);
        intent.putExtra("startDate", endTime);
        intent.putExtra("id", shenQingVo.getId());
        intent.putExtra("qjType", shenQingVo.getType());
        if (1 == flowType) {//固定流程
            intent.putExtra("isgdlc", true);
        }
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens return here without closing this one.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //续假申请
            case 1000:
                // A successful renewal is reported upward and this screen closes, since its data
                // is now out of date.
                setResult(Activity.RESULT_OK);
                closeActivity();
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        String id = intent.getStringExtra("id");
        String approverId = intent.getStringExtra("approverId");
        type = intent.getIntExtra("type", 0);
        isXs = intent.getBooleanExtra("isxs", false);
        // The request object is read once here for the flow label and again below into shenQingVo.
        // Both reads come from the same extra.
        ShenQingVo data = (ShenQingVo) intent.getSerializableExtra("data");
        String gdlc = data.getGdlcmc();
        String lclx = data.getLclx();
        String leixing = "审批流程：";
        // Any non-empty flow type other than free flow counts as fixed flow and shows the fixed
        // flow's name. An empty or missing value falls back to the free-flow label.
        if (!TextUtils.isEmpty(lclx) && !lclx.equals("自由流程")) {
            isFixedFlow = true;
            leixing = leixing + gdlc + "\n";
        } else {
            isFixedFlow = false;
            leixing = leixing + "自由流程" + "\n";
        }
        shenQingVo = (ShenQingVo) intent.getSerializableExtra("data");
        switch (type) {
            case 0:
                typeText.setText("事项申请");
                durationText.setVisibility(View.GONE);
                reasonText.setText("" + shenQingVo.getContent());
                reasonLabelText.setText("内容:");
                if (TextUtils.isEmpty(shenQingVo.getTitle())) {
                    // For item requests the flow label is prefixed to the title line.
                    titleText.setText(leixing + "标题：");
                } else {
                    titleText.setText(leixing + "标题：" + shenQingVo.getTitle());
                }
                //绑定附件列表
                addFileViews();
                break;
            case 1:
                typeText.setText("请假申请");
                // For leave requests the flow label is placed before the leave duration instead.
                durationText.setText(leixing + "请假时间：" + shenQingVo.getDays() + "天");
                reasonText.setText("" + shenQingVo.getReason());
                reasonLabelText.setText("理由:");
                qingJiaLayout.setVisibility(View.VISIBLE);
                String leaveStart = DateUtils.formatDate(shenQingVo.getStartTime());
                String leaveEnd = DateUtils.formatDate(shenQingVo.getEndTime());
                startTimeText.setText("开始时间：" + leaveStart);
                endTimeText.setText("结束时间：" + leaveEnd);
                if (TextUtils.isEmpty(shenQingVo.getType())) {
                    titleText.setText("类型：");
                } else {
                    titleText.setText("类型：" + shenQingVo.getType());
                }
                String destroyTime = shenQingVo.getDestroyTime();
                // A non-empty cancel time means the leave was already cancelled, so the time and
                // note are shown. Otherwise the cancel-time line is hidden.
                if (!TextUtils.isEmpty(destroyTime)) {
                    String formatDate = DateUtils.formatDateTime(destroyTime);
                    destroyTimeText.setText("销假时间：" + formatDate);
                    xiaoJiaNoteText.setText("销假备注：" + shenQingVo.getXjbz());
                    xiaoJiaNoteText.setVisibility(View.VISIBLE);
                } else {
                    destroyTimeText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        dateText.setText(shenQingVo.getSendTime());
        // In this mode the applicant's name, department and avatar come from the request itself.
        if (isXs) {
            nameText.setText("" + shenQingVo.getProposer());
            deptText.setText("" + shenQingVo.getDept());
            String headImgPath = shenQingVo.getProposerHead();
            if (!TextUtils.isEmpty(headImgPath)) {
                ImageLoader.getInstance().displayImage("http://app.example:8090" + headImgPath, avatarImage, imageOptions);
            }
        } else {
            BaseApplication application = BaseApplication.getInstance();
            User user = application.getCurrentUser();
            if (user != null) {
                String nick = user.getNick();
                // Falls back to the username when the user has no nickname.
                if (nick == null) {
                    nick = user.getUsername();
                }
                nameText.setText("" + nick);
                deptText.setText("" + user.getF_dept());
                String headImgPath = user.getF_Head();
                if (!TextUtils.isEmpty(headImgPath)) {
                    ImageLoader.getInstance().displayImage("http://app.example:8090" + headImgPath, avatarImage, imageOptions);
                }
            }
        }
        //加载审批流程进度信息
        RequestParams params = new RequestParams();
        params.put("action", action);
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("id", id);
        params.put("approver", approverId);
        // The query result is parsed by ShenQingProgressParser and handed to processData as a
        // ShenQingProgressVo, which may be null.
        requestData(new RequestVo(getString(R.string.shenqing_shenpi), params, new ShenQingProgressParser()), new DataCallback() {
            @Override
            public void processData(Object result, int code) {
                //加载审批流程进度
                onProgressLoaded((ShenQingProgressVo) result, code);
            }

            public void onProgressLoaded(ShenQingProgressVo vo, int code) {
                // Stored before the null check, so a failed load leaves progressVo null, and
                // startXuJia then uses the original end date.
                progressVo = vo;
                if (vo != null) {
                    String state = vo.getProcessState();
                    // A rejection turns the status button red. Only a non-approver viewer gets the
                    // resubmit text and the click listener that opens the edit screen.
                    if (state.equals("拒绝")) {
                        if (!isXs) {
                            state = "已被驳回，请修改申请";
                            sendButton.setOnClickListener(ShenQingShenPiProgressActivity.this);
                        }
                        sendButton.setBackgroundResource(R.drawable.btn_red_style);
                    } else if (state.equals("进行中") || state.equals("续假处理中")) {
                        sendButton.setBackgroundResource(R.drawable.btn_shenpi_selector);
                    } else if (state.equals("批准")) {
                        sendButton.setBackgroundResource(R.drawable.btn_lv_style);
                        // For an approved leave the text is replaced by its cancel state. The
                        // renew and cancel buttons appear only when the leave is not yet cancelled
                        // and isXs is false.
                        if (type == 1) {
                            if (shenQingVo.getDestroyState() == 0) {
                                state = "未销假";
                                if (!isXs) {
                                    buttonsLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                state = "已销假";
                                buttonsLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // States matched by none of the branches above are shown as sent by the
                    // server, with the background unchanged.
                    sendButton.setText(state);
                    stateAdapter = new StateInfoAdapter(context, vo.getStateInfo());
                    listView.setAdapter(stateAdapter);
                    //显示续假列表
                    showXuJiaList(progressVo);
                }
                // Runs for null results too, so the loading indicator always closes once the
                // callback arrives.
                dismissProgress();
            }

        }, true, "正在加载数据...");
    }

    /**
     * Adds two things per renewal: a detail view in xuJiaLayout and a separate approver list in
     * progressLayout, both in the same order. Views are only appended, so calling this twice would
     * list every renewal twice.
     */
    protected void showXuJiaList(ShenQingProgressVo data) {
        List<XuJiaInfo> xuJiaInfos = data.getXuJiaInfo();
        if (xuJiaInfos != null && !xuJiaInfos.isEmpty()) {
            for (XuJiaInfo info : xuJiaInfos) {
                View view = getLayoutInflater().inflate(R.layout.xujia_content_layout, null);
                TextView xujiaDate = view.findViewById(R.id.tv_xujia_end_date);
                TextView liyou = view.findViewById(R.id.tv_liyou);
                TextView xujiaDays = view.findViewById(R.id.tv_xujia_days);
                TextView state = view.findViewById(R.id.tv_state);
                TextView leixing = view.findViewById(R.id.tv_splc);
                String gdlc = info.getGdlcmc();
                String lclx = info.getLclx();
                String lcmc = "审批流程：";
                if (!TextUtils.isEmpty(lclx) && !lclx.equals("自由流程")) {
                    isFixedFlow = true;
                    lcmc = lcmc + gdlc;
                } else {
                    isFixedFlow = false;
                    lcmc = lcmc + "自由流程";
                }
                leixing.setText(lcmc);
                xujiaDays.setText("续假天数：" + info.getXjDays() + "天");
                String endTime = info.getXjEndTime();
                xujiaDate.setText("续假结束时间：" + DateUtils.formatDate(endTime));
                String xjState = info.getState();
                // The state line is only made visible for rejected renewals. Other states stay
                // hidden.
                if ("拒绝".equals(xjState)) {
                    state.setText("审批状态：" + info.getState());
                    state.setVisibility(View.VISIBLE);
                }
                liyou.setText(info.getXjReason());
                xuJiaLayout.addView(view);
                ExpandListView listView = new ExpandListView(this, null);
                listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                //审批进度
                List<StateInfo> list = new ArrayList<>();
                List<XuJiaProgressInfo> xjsplc = info.getXjsplc();
                if (xjsplc != null && !xjsplc.isEmpty()) {
                    for (XuJiaProgressInfo progressInfo : xjsplc) {
                        list.add(new StateInfo(progressInfo));
                    }
                }
                listView.setAdapter(new StateInfoAdapter(context, list));
                progressLayout.addView(listView);
            }
        }
    }

    @Override
    protected void loadData() {
        // Both buttons always get listeners, but they can only be pressed while buttonsLayout is
        // visible, which onProgressLoaded allows only for an approved, uncancelled leave.
        xuJiaButton.setOnClickListener(this);
        xiaoJiaButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        avatarImage = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        deptText = findViewById(R.id.tv_bm);
        dateText = findViewById(R.id.date_tv);
        typeText = findViewById(R.id.tv_shenpi_type);
        durationText = findViewById(R.id.tv_qingjia_shijian);
        reasonText = findViewById(R.id.tv_liyou);
        sendButton = findViewById(R.id.btn_send);
        listView = findViewById(R.id.listview);
        reasonLabelText = findViewById(R.id.tv_liyou_ts);
        qingJiaLayout = findViewById(R.id.ll_qingjia);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        titleText = findViewById(R.id.tv_title);
        xiaoJiaNoteText = findViewById(R.id.tv_xiao_jia_bz);
        buttonsLayout = findViewById(R.id.ll_btns);
        xuJiaButton = findViewById(R.id.btn_xu_jia);
        xiaoJiaButton = findViewById(R.id.btn_xiao_jia);
        destroyTimeText = findViewById(R.id.tv_destroyTime);
        xuJiaLayout = findViewById(R.id.ll_xujia_layout);
        progressLayout = findViewById(R.id.ll_progress);
    }

    @Override
    protected void initViews() {
        // The layout must be set before bindListeners looks up its views.
        setContentView(R.layout.shenqing_shenpi_show_layout);
        // 初始化头像设置
        imageOptions = new DisplayImageOptions.Builder()
                // 设置图片在加载中显示的图片
                .showImageOnLoading(R.drawable.noteice_icon)
                // 设置图片URL为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.noteice_icon)
                // 设置图片加载/解码错误的时候显示的图片
                .showImageOnFail(R.drawable.noteice_icon)        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置成圆角图片
                .displayer(new RoundedBitmapDisplayer(50))
                // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                // 设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.EXACTLY)
                // 设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 生成图片配置
                .build();
    }

    @Override
    protected void onDestroy() {
        //关闭所有任务
        FileDownloader.getImpl().pauseAll();
        super.onDestroy();
    }
}
