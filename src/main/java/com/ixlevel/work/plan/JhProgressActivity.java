/*
 * Shows one work plan with its progress entries, lets the user add a new entry (text plus photos
 * or one file), mark the plan finished, delete entries, and download or open the plan's
 * attachment. Entries come first from the local WorkProgressDao and otherwise from a network
 * request; new entries are written to that DAO and queued as rows in the upload content provider,
 * whose callbacks update the list through UploadListener. Download state is read on worker threads
 * by initComponents, which fills workPlan and progressList and then posts messages to the UI
 * handler. workPlan, progressList and progressAdapter are shared by the UI thread, worker threads
 * and upload callbacks. setupDefaults uses the DAOs built in initViews and the views found in
 * bindListeners, so both must run before it.
 */
package com.ixlevel.work.plan;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.util.EMLog;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.download.DownloadManager;
import com.ixlevel.download.Downloads;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.plan.adapter.PlanImageAdapter;
import com.ixlevel.work.plan.adapter.PlanProgressAdapter;
import com.ixlevel.work.plan.adapter.WorkPlanImgAdapter;
import com.ixlevel.work.plan.db.WorkPlanDao;
import com.ixlevel.work.plan.db.WorkProgressDao;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;
import com.ixlevel.work.plan.domain.WorkPlanProgressImgVo;
import com.ixlevel.work.plan.domain.WorkPlanVo;
import com.ixlevel.work.plan.domain.WorkProgress;
import com.ixlevel.work.plan.parser.WorkProgressListParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements Runnable so that new Thread(this) runs initComponents off the UI thread;
 * setupDefaults, the download observer and nothing else start it this way. It also acts as the
 * XListView refresh listener and as the focus listener of the text box.
 */
public class JhProgressActivity extends BaseActivity implements
        View.OnFocusChangeListener, XListView.IXListViewListener, Runnable {

    private ProgressBar progressBar;
    private Button downloadButton;
    private DownloadManager downloadManager;
    private WorkPlanDao planDao;
    private WorkProgressDao progressDao;
    /**
     * Progress rows of the current plan, reloaded from the DAO after each change. It is read and
     * replaced by the UI thread, by worker threads in initComponents and loadProgress, and by
     * upload callbacks.
     */
    private List<WorkProgress> progressList;
    private Button finishButton;
    private LinearLayout addProgressLayout;
    private ExpandGridView imageGridView;

    /**
     * Photos picked for the entry being written; created on the first compressed photo and emptied
     * by resetInput after sending.
     */
    private List<WorkPlanProgressImgVo> imageList;
    private PlanImageAdapter imageAdapter;
    private UploadListener uploadListener;

    private XListView listView;
    private WorkPlanVo workPlan;
    private PlanProgressAdapter progressAdapter;

    private Button addButton,
            sendButton;
    private EditText contentEdit;
    private ImageView cameraButton,
            fileButton;

    private TextView fileLabel,
            pictureLabel,
            fileNameView;

    private LinearLayout buttonContainer;


    /**
     * filePath holds the chosen attachment; null or empty means sendProgress sends no file.
     * picturePath holds the last camera result and is set to "" when the camera is cancelled.
     */
    private String picturePath, filePath;
    private TextView progressText;

    /**
     * Message codes for handler: localLoadWhat refreshes the list, downloadStateWhat refreshes the
     * header's download widgets.
     */
    private final int localLoadWhat = 0,
            downloadStateWhat  = 1;


    /**
     * Set by loadProgress and cleared by bindEventListener; while set, setupDefaults returns at
     * once so a second load cannot start over a running one.
     */
    private boolean isLoading = false;
    private DownloadObserver downloadObserver = null;
    /**
     * Set by onRefresh and cleared by bindEventListener; while set, setupDefaults skips the
     * local-data shortcut and goes to the network.
     */
    private boolean isRefreshing = false;

    /**
     * Cache from a progress local id to its last found index in progressList, used by
     * indexOfLocalId. Entries are never removed; each read is checked against the current list
     * instead.
     */
    private HashMap<Long, Integer> idPositionMap = new HashMap<Long, Integer>();

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage always runs on the UI thread even when initComponents sends from a worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first message builds the adapter with the current progressList; later
                // messages only notify it. bindEventListener then dismisses the loading dialog
                // that setupDefaults opened.
                case localLoadWhat:
                    if (progressAdapter == null) {
                        progressAdapter = new PlanProgressAdapter(JhProgressActivity.this, workPlan, progressList);
                        listView.setAdapter(progressAdapter);
                        EMLog.e("JhProgressActivity", "本地数据");
                    }
                    progressAdapter.notifyDataSetChanged();
                    bindEventListener();
                    break;
                // Uses the progress and downState that initComponents just wrote into workPlan.
                case downloadStateWhat:
                    progressBar.setProgress(workPlan.getProgress());
                    progressText.setText(workPlan.getProgress() + "%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    // Same status groups as toggleDownload, so the label always names the action a
                    // click will take: 1, 2, 190 and 192 show the pause label; 4, 193, 16 and 412
                    // show the download label; 8 and 200 show the open label and hide the bar; any
                    // other status shows the download label and hides the bar.
                    switch (workPlan.getDownState()) {
                        case 1:
                        case 2:
                        case 190:
                        case 192:
                            downloadButton.setText("暂停");
                            break;
                        case 4:
                        case 193:
                            downloadButton.setText("下载");
                            break;
                        case 8:
                        case 200:
                            downloadButton.setText("打开");
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);
                            break;
                        case 16:
                        case 412:
                            downloadButton.setText("下载");
                            break;
                        default:
                            downloadButton.setText("下载");
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void onBackPressed() {
        // Closes at once only when the text is blank, no file is chosen and no photo is pending;
        // otherwise it asks first.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())
                && TextUtils.isEmpty(filePath) && (imageList == null || imageList.size() <= 0)) {
            closeActivity();
        } else {
            createMessageDialog("提示", "您填写的信息还未提交，确定退出吗？", new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    if (null != imageList && imageList.size() > 0) {
                        // Deletes the pending photos' local files on a separate thread so the file
                        // work does not hold the UI thread; closeActivity runs right away without
                        // waiting for it.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                for (ImageVo vo : imageList) {
                                    String path = vo.getLocalPath();
                                    if (!TextUtils.isEmpty(path)) {
                                        File localPath = new File(path);
                                        if (localPath.exists()) {
                                            localPath.delete();
                                        }
                                    }
                                }
                                LogUtils.logDebugMessage("JhProgressActivity", "删除图片完成！");
                            }
                        }.start();
                    }
                    closeActivity();
                }
            }).show();
        }
    }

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
        // Releases the two DAOs and the observers registered in initViews and loadData.
        planDao.close();
        progressDao.close();
        getContentResolver().unregisterContentObserver(downloadObserver);
        TaskUploadHanlder.unregisterObserver(uploadListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_down_btn:
                // The URL joins the server base with the plan's attachment path and is normalized;
                // the local path joins the cache directory with the attachment name.
                // toggleDownload then picks open, pause, resume, restart or enqueue from the
                // stored status.
                String downloadUrl = "http://server.example:8090" + workPlan.getFujian();
                downloadUrl = NetworkUtils.normalizeUrl(downloadUrl);
                String localPath = AppUtils.getCacheDirPath() + workPlan.getFjmc();
                toggleDownload(localPath, downloadUrl, workPlan.getFjmc(), (Button) view);
                break;
            case R.id.btn_send:
                sendProgress();
                break;
            case R.id.btn_take_picture:
                bindViewCallback();
                break;
            case R.id.btn_take_file:
                chooseFile();
                break;
            case R.id.wancheng:
                showFinishDialog();
                break;
            // Shows or hides the row holding the camera and file buttons; bindListeners starts it
            // hidden.
            case R.id.btn_add:
                if (buttonContainer.getVisibility() == View.GONE) {
                    buttonContainer.setVisibility(View.VISIBLE);
                } else {
                    buttonContainer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then sends a GET to the finish endpoint with the user name and plan
     * id. The progress dialog is shown in onStart and dismissed in onFinish, so it also closes
     * after errors.
     */
    private void showFinishDialog() {
        View contentView = new TextView(context);
        ((TextView) contentView).setText("确定完成吗？");
        ((TextView) contentView).setTextSize(20);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                -2, -2));
        MyDialog finishDialog = new MyDialog(context, "提示",
                contentView, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                AsyncHttpClient client = NetworkUtils.getAsyncClient();
                RequestParams params = new RequestParams();
                params.put("Msid", BaseApplication.getInstance().getCurrentUsername());
                params.put("Id", workPlan.getId());
                String localPath = "http://server.example:8090"
                        + getString(R.string.finishGzjh);
                client.get(localPath, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress("正在提交...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String json;
                        try {
                            json = new String(responseBody, "UTF-8");
                            // Success is decided only by whether the body contains the substring
                            // "success"; any other body shows the failure toast. On success the
                            // local plan row gets isFinished 1 and the caller gets RESULT_OK.
                            if (json.contains("success")) {
                                ContentValues values = new ContentValues();
                                values.put("isFinished",
                                        1);
                                planDao.updateById(workPlan.getId(), values);
                                ToastUtils.show(getApplicationContext(),
                                        "提交成功");
                                setResult(RESULT_OK);
                                closeActivity();
                            } else {
                                ToastUtils.show(getApplicationContext(),
                                        "提交失败");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtils.show(getApplicationContext(),
                                "提交失败");
                    }
                });
            }
        });
        finishDialog.show();
    }

    /**
     * Acts on workPlan's downState and down_id, which initComponents keeps in step with the
     * download provider. The button label is set at once, and the next downloadStateWhat message
     * overwrites it from the provider's status. Example: status 4 resumes download down_id and
     * sets the pause label.
     */
    public void toggleDownload(String localPath, String downloadUrl, String fileName, Button button) {
        long downloadId = workPlan.getDown_id();
        int downloadStatus = workPlan.getDownState();
        switch (downloadStatus) {
            case 8:
            case 200:
                // For a finished download, opens the file if an opener intent exists; otherwise
                // restarts the same download id.
                Intent intent = FileOpenUtils.getOpenFileIntent(localPath);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    //重新下载
                    downloadManager.restartDownload(downloadId);
                    Toast toast = Toast.makeText(getApplicationContext(), "本地文件不存在，正在重新下载", Toast.LENGTH_LONG);
                    toast.show();
                    EMLog.d("JhProgressActivity", "本地文件不存在，重新下载");
                    button.setText("暂停");
                }
                EMLog.d("JhProgressActivity", "打开文件");
                break;
            case 1:
            case 2:
            case 190:
            case 192:
                downloadManager.pauseDownload(downloadId);
                EMLog.d("JhProgressActivity", "暂停下载");
                button.setText("下载");
                break;
            case 4:
            case 193:
                downloadManager.resumeDownload(downloadId);
                EMLog.d("JhProgressActivity", "继续下载");
                button.setText("暂停");
                break;
            case 16:
            case 412:
                downloadManager.restartDownload(downloadId);
                EMLog.d("JhProgressActivity", "重新下载");
                button.setText("暂停");
                break;
            // Status 0 means initComponents found no provider row. A task is enqueued only while
            // no download id is stored, so repeated clicks do not add a second task.
            case 0:
                //添加下载任务
                if (downloadId == 0) {
                    // Removes any old file at the cache path before the new download begins.
                    File localFile = new File(localPath);
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                    Uri uri = Uri.parse(downloadUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setDestinationInExternalFilesDir(BaseApplication.getInstance(), "dir", fileName);
                    long id = downloadManager.enqueue(request);
                    // The new id is kept in memory and in the plan row, along with down_size 0 and
                    // downState 1, so a later initComponents finds this task in the provider.
                    workPlan.setDown_id(id);
                    if (null == planDao) {
                        planDao = new WorkPlanDao(context);
                    }
                    ContentValues values = new ContentValues();
                    values.put("down_id", id);
                    values.put("down_size", 0);
                    values.put("downState", 1);
                    planDao.updateById(workPlan.getId(), values);
                    button.setText("暂停");
                }
                break;
            // Any status outside the listed groups only shows a toast with its number.
            default:
                ToastUtils.show(getApplicationContext(), "未知错误" + downloadStatus);
        }
    }

    /**
     * position is a list-view position that counts header rows, which is why the upload callbacks
     * pass index + 2. FAILURE and SUCCESS reload every row from the DAO; other states change only
     * the row's text, and only while that row is on screen.
     */
    protected void refreshItem(CoreService.DataInfo info, int position) {
        System.out.println("更新的索引是" + position);
        switch (info.state) {
            case FAILURE:
            case SUCCESS:
                progressList = progressDao.listByWorkPlanId(workPlan.getId());
                if (null != progressAdapter) {
                    progressAdapter.setProgresses(progressList);
                }
                break;
            default:
                // Example: first visible 3, position 5 gives child index 2; positions outside the
                // visible range return, since no view exists to update.
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();

                if (position < firstVisiblePosition || position > lastVisiblePosition) {
                    return;
                } else {
                    final int childIndex = position - firstVisiblePosition;
                    final View view = listView.getChildAt(childIndex);
                    Object tag = view.getTag();
                    // The tag check lets header views, which have no progress ViewHolder, be
                    // passed over.
                    if (tag instanceof PlanProgressAdapter.ViewHolder) {
                        PlanProgressAdapter.ViewHolder holder = (PlanProgressAdapter.ViewHolder) view.getTag();
                        // Starts with the percent text; the state switch below may replace it for
                        // failure, retry or waiting.
                        holder.timeTv.setText("上传进度：" + info.percent + "%");
                        holder.timeTv.setVisibility(View.VISIBLE);

                        String state = "";
                        switch (info.state) {
                            case CANCELLED:
                                break;
                            case FAILURE:
                                state = "上传失败";
                                holder.timeTv.setText(state);
                                break;
                            case LOADING:
                                state = "上传中" + info.percent + "%";
                                break;
                            case RETRY:
                                holder.timeTv.setText("0%");
                                break;
                            case STARTED:
                                break;
                            case SUCCESS:
                                break;
                            case WAITING:
                                holder.timeTv.setText(state + "等待");
                                break;
                            default:
                                state = "上传失败";
                                holder.timeTv.setText(state);
                                break;

                        }
                    }
                }
        }
    }

    /**
     * Synchronized on the activity, like initComponents, so a worker thread cannot walk
     * progressList while this method replaces it. Blank text is refused; otherwise a WorkProgress
     * is built for the list and a map of form fields for the upload queue.
     */
    private synchronized void sendProgress() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(),
                    "内容不能为空");
            return;
        }


        WorkProgress workProgress = new WorkProgress(workPlan);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("Msid", BaseApplication.getInstance().getCurrentUsername());
        workProgress.setMsid(BaseApplication.getInstance().getCurrentUsername());
        stringHashMap.put("PlanId", workPlan.getId() + "");
        stringHashMap.put("Content", content);
        workProgress.setContent(content);
        // hasFj and imgCount default to "0" and are raised below when a file or photos are
        // attached.
        stringHashMap.put("hasFj", "0");
        stringHashMap.put("imgCount", "0");

        ContentValues values = new ContentValues();
        // A file picked on this device counts as already downloaded, so down_size 100 and
        // downState 8 let the row open it directly. The name is the last "/" segment:
        // "/sdcard/doc/a.pdf" gives "a.pdf".
        if (!TextUtils.isEmpty(filePath)) {
            values.put("file_path", filePath);
            stringHashMap.put("hasFj", "1");
            workProgress.setFile_loacl_path(filePath);
            workProgress.setDown_size(100);
            workProgress.setDownState(8);
            //fjmc
            String[] a = filePath.split("/");
            String fileName = a[a.length - 1];
            workProgress.setFjmc(fileName);
        }

        if (null != imageList && imageList.size() > 0) {
            // Joins the photo paths with commas, and deleteCharAt drops the trailing one: two
            // photos give "x.jpg,y.jpg". The list is non-empty here, so a comma always exists to
            // remove.
            StringBuffer imageListBuffer = new StringBuffer();
            for (WorkPlanProgressImgVo img : imageList) {
                imageListBuffer.append(img.getLocalPath());
                imageListBuffer.append(",");
            }
            imageListBuffer.deleteCharAt(imageListBuffer.length() - 1);
            values.put("imagePath", imageListBuffer.toString());
            workProgress.setImgData(imageList);
            workProgress.setImgCount(imageList.size());
            stringHashMap.put("imgCount", imageList.size() + "");
        }

        // The upload row carries the endpoint, the JSON form fields and type 2; UploadListener
        // handles only callbacks of type 2.
        String data = new Gson().toJson(stringHashMap);
        values.put("_url", getString(R.string.uploadWorkPlanProgress));
        values.put("_data", data);
        values.put("_type", 2);
        workProgress.setLy(1);
        workProgress.setProgress(0);

        // The new row's state is -1 when a network is available and -2 when it is not.
        if (NetworkUtils.isNetworkAvailable(context)) {
            workProgress.setState(-1);
        } else {
            workProgress.setState(-2);
        }

        // The progress row is inserted first because its generated local id becomes the upload
        // row's info_id, which later links upload callbacks back to this row.
        Long id = progressDao.insertProgress(workProgress);
        workProgress.setLocal_id(id);
        progressAdapter.addProgress(workProgress);

        values.put("info_id", id);
        getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);

        if (progressList != null) {
            progressList.clear();
        }

        // Reloads from the DAO so the list holds the stored row as the DAO returns it; the adapter
        // gets the new list and the input is cleared.
        progressList = progressDao.listByWorkPlanId(workPlan.getId());
        progressAdapter.setProgresses(progressList);
        resetInput();
        listView.smoothScrollToPosition(listView.getBottom() - 1);
    }

    /**
     * The position found on a lookup is cached per local id. Later calls return the cached index
     * only while progressList still holds that id there. Returns -1 when no row matches.
     */
    private int indexOfLocalId(long localid) {
        Integer cached = idPositionMap.get(localid);
        if (cached != null && cached < progressList.size()
                && progressList.get(cached).getLocal_id() == localid) {
            return cached;
        } else {
            // On a cache miss or a stale entry, scans from the start, takes the first match and
            // refreshes the cache. Example: cached 4, but after a reload the id sits at 5, so the
            // check fails and the scan stores 5.
            for (int i = 0; i < progressList.size(); i++) {
                if (progressList.get(i).getLocal_id() == localid) {
                    idPositionMap.put(localid, i);
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Puts the input area back to its empty state. The camera and file click listeners are set
     * again because onActivityResult removes the file button's listener after a file is chosen.
     */
    private void resetInput() {
        contentEdit.setText("");
        cameraButton.setImageResource(R.drawable.chat_tool_camera);
        cameraButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        fileLabel.setText("文件");
        filePath = null;
        picturePath = null;
        pictureLabel.setText("拍照");
        if (imageList != null) {
            imageList.clear();
        }
        if(null != imageAdapter) {
            imageAdapter.clearImgs();
        }
    }

    /**
     * Request code 1 is the camera branch in onActivityResult.
     */
    public void bindViewCallback() {
        CameraLauncher.startCamera(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, code 0 sets filePath and code 1 sets picturePath to "", which both count as
        // empty elsewhere.
        if (resultCode != RESULT_OK) {
            switch (requestCode) {
                case 0:
                    filePath = "";
                    break;
                case 1:
                    picturePath = "";
                    break;
            }
            return;
        }
        switch (requestCode) {
            case 0:
                // A file is kept only if the URI resolves to a path and the size is at most
                // 20971520 bytes, the 20 MB limit the toast names. Example: 25,000,000 bytes is
                // over the limit, so filePath becomes null.
                Uri url = data.getData();
                filePath = UriPathUtils.getPathFromUri(this, url);
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.show(getApplicationContext(),
                            "文件不存在！");
                    return;
                }
                //判断文件大小是否超过限制
                File procEssFile = new File(filePath);
                EMLog.i("JhProgressActivity", "文件路径" + filePath + "," + procEssFile.length() + ",最大20971520");
                if (procEssFile.length() > 20971520) {
                    //文件大于20M
                    ToastUtils.show(getApplicationContext(),
                            "上传单个文件最大20M！");
                    filePath = null;
                    return;
                }

                String[] a = filePath.split("/");
                String fileName = a[a.length - 1];
                fileLabel.setText(fileName);
                // Only one file per entry: the file button stops reacting until resetInput sets
                // its listener again.
                fileButton.setOnClickListener(null);
                break;
            case 1:
                if (data != null) {
                    // The camera result path comes from the "path" extra; a null data intent
                    // leaves picturePath unchanged.
                    picturePath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(picturePath)) {
                    compressImage(picturePath);
                }
                break;
        }
    }

    /**
     * Shows a progress dialog and starts the time-stamp compression handler; the callback adds the
     * photo to the pending list and dismisses the dialog.
     */
    public void compressImage(String path) {
        showProgress("正在处理图片...");
        new ImageCompressAddTimeWaterHandler.Builder(this).setAddTime(true).
                setTag(path).setHeader(path).setListener(new ImageCompressTask.OnCompleteListener() {
            @Override
            public void onComplete(String localPath) {
                // If the activity is finishing, the callback returns without touching views.
                if (isFinishing()) {
                    return;
                } else {
                    WorkPlanProgressImgVo vo = new WorkPlanProgressImgVo();
                    vo.setLocalPath(picturePath);

                    // The first photo creates imageList and the adapter; later photos go through
                    // imageAdapter.addImg.
                    if (null == imageAdapter) {
                        if (null == imageList) {
                            imageList = new ArrayList<WorkPlanProgressImgVo>();
                        }
                        imageList.add(vo);
                        imageAdapter = new PlanImageAdapter(JhProgressActivity.this, imageList, false);
                        imageGridView.setAdapter(imageAdapter);
                    } else {
                        imageAdapter.addImg(vo);
                    }

                    dismissProgress();
                }
            }
        }).build();
    }

    /**
     * Request code 0 is the file branch in onActivityResult; without any app to pick content, a
     * toast asks the user to install a file manager.
     */
    private void chooseFile() {
        Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
        getContentIntent.setType("*/*");
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(getContentIntent, "请选择"), 0);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getApplicationContext(),
                    "请安装一个文件管理器");
        }
    }


    /**
     * Runs the first load. The plan from the intent is replaced by the DAO copy, so stored
     * download fields are used; if either is missing, the activity closes.
     */
    @Override
    protected void setupDefaults() {
        if (isLoading) {
            return;
        }
        workPlan = (WorkPlanVo) getIntent().getSerializableExtra("workPlan");
        if (workPlan == null) {
            ToastUtils.show(getApplicationContext(),
                    "没有找到对象");
            closeActivity();
            return;
        } else {
            WorkPlanVo plan = planDao.getById(workPlan.getId());
            if (null != plan) {
                workPlan = plan;
            } else {
                ToastUtils.show(getApplicationContext(),
                        "没有找到对象");
                closeActivity();
                return;
            }
        }
        // This dialog is dismissed by bindEventListener once data reaches the list.
        showProgress("正在加载数据...");

        addListHeader();

        // Only an unfinished plan gets the delete context menu; a finished one also loses pull
        // refresh, the finish button and the input area.
        if (workPlan.getIsFinished() == 0) {
            registerForContextMenu(listView);
        }
        // 已完成不能发送
        if (workPlan.getIsFinished() == 1) {
            listView.setPullRefreshEnable(false);
            finishButton.setVisibility(View.GONE);
            addProgressLayout.setVisibility(View.GONE);
        }
        // 列表中读取数据
        if (!isRefreshing) {
            // When local rows exist, they are shown through initComponents on a worker thread and
            // no network request is made.
            progressList = progressDao.listByWorkPlanId(workPlan.getId());
            if (progressList != null && progressList.size() > 0) {
                new Thread(this).start();
                return;
            }
        }

        // With no local rows and no network, an empty adapter is set and loading ends.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(getApplicationContext(),
                    com.hyphenate.easeui.R.string.network_unavailable);
            progressAdapter = new PlanProgressAdapter(JhProgressActivity.this, workPlan, null);
            listView.setAdapter(progressAdapter);
            bindEventListener();
            return;
        } else {
            loadProgress(true);
        }
    }

    /**
     * flag and the message text are passed to requestData with WorkProgressListParser; isLoading
     * is set first so setupDefaults cannot start a second load.
     */
    private void loadProgress(final boolean flag) {
        RequestParams params = new RequestParams();
        params.put("planid", workPlan.getId() + "");


        isLoading = true;
        requestData(
                new RequestVo(getString(R.string.getWorkProgress), params,
                        new WorkProgressListParser()), new DataCallback() {
                    @Override
                    public void processData(Object object, int method) {
                        handleProgressList((List<WorkProgress>) object, method);
                    }

                    public void handleProgressList(
                            final List<WorkProgress> list,
                            int method) {
                        // Both handled results run their database work on a new thread. They then
                        // hand the list to the UI thread. bindEventListener below runs right away
                        // and does not wait for that thread. Any other method value sets an
                        // adapter if none exists and ends the loading state.
                        switch (method) {
                            case -3:
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Deletes every local row with state 0 for this plan, by
                                        // server id, then reloads the remaining rows.
                                        progressList = progressDao.listByWorkPlanIdAndState(workPlan.getId(), 0);
                                        if (null != progressList && progressList.size() > 0) {
                                            //有本地记录
                                            for (int i = 0; i < progressList.size(); i++) {
                                                progressDao.deleteById(progressList.get(i).getId());
                                            }
                                        }
                                        progressList = progressDao.listByWorkPlanId(workPlan.getId());
                                        initComponents();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressAdapter == null) {
                                                    progressAdapter = new PlanProgressAdapter(JhProgressActivity.this, workPlan, progressList);
                                                    listView.setAdapter(progressAdapter);
                                                } else {
                                                    progressAdapter.setProgresses(progressList);
                                                }
                                            }
                                        });
                                    }
                                }.start();
                                break;
                            case 1:
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Tags each downloaded row with this plan's id before
                                        // saveAll stores them.
                                        for (int i = 0; i < list.size(); i++) {
                                            list.get(i).setWorkPlanid(workPlan.getId());
                                        }
                                        progressDao.saveAll(list);
                                        //将list集合中没有的删除
                                        //查询本地数据，进行删除
                                        progressList = progressDao.listByWorkPlanIdAndState(workPlan.getId(), 0);
                                        //如果范围大于加载下来的范围，则进行删除，否则不处理
                                        if (list.size() < progressList.size()) {
                                            //有本地记录
                                            if (progressList.removeAll(list)) {
                                                for (int i = 0; i < progressList.size(); i++) {
                                                    progressDao.deleteById(progressList.get(i).getId());
                                                }
                                            }
                                        }
                                        progressList = progressDao.listByWorkPlanId(workPlan.getId());
                                        initComponents();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressAdapter == null) {
                                                    progressAdapter = new PlanProgressAdapter(JhProgressActivity.this, workPlan, progressList);
                                                    listView.setAdapter(progressAdapter);
                                                } else {
                                                    progressAdapter.setProgresses(progressList);
                                                }
                                            }
                                        });
                                    }
                                }.start();
                                break;
                            default:
                                // Any other method value builds an adapter over the current
                                // progressList only when none exists yet.
                                if (progressAdapter == null) {
                                    progressAdapter = new PlanProgressAdapter(JhProgressActivity.this, workPlan, progressList);
                                    listView.setAdapter(progressAdapter);
                                }
                                break;
                        }
                        bindEventListener();

                    }

                }, flag, "正在加载数据...");
    }

    /**
     * The plan header is added only while the list has exactly one header, so setupDefaults
     * running again cannot add a second copy.
     */
    private void addListHeader() {
        if (listView.getHeaderViewsCount() == 1) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.work_plan_header_item, null);
            LinearLayout ll = ((LinearLayout) view
                    .findViewById(R.id.file_down_LL));
            downloadButton = ((Button) view
                    .findViewById(R.id.file_down_btn));
            downloadButton.setTag("http://server.example:8090" + workPlan.getFujian());
            progressBar = (ProgressBar) view
                    .findViewById(R.id.file_down_progress);
            progressText = (TextView) view.findViewById(R.id.tv_progress);
            TextView jhwc = (TextView) view.findViewById(R.id.tv_isfinish);
            TextView time = (TextView) view
                    .findViewById(R.id.tv_jhwc_item_time);
            TextView content = (TextView) view
                    .findViewById(R.id.tv_jh_item_content);
            TextView source = (TextView) view
                    .findViewById(R.id.tv_jhly_item_from);
            TextView jjcd = (TextView) view
                    .findViewById(R.id.tv_jjcd);
            TextView isldzp = (TextView) view
                    .findViewById(R.id.tv_isldzp);
            fileNameView = (TextView) view.findViewById(R.id.tv_fj);
            fileNameView.setText(workPlan.getFjmc());
            ExpandGridView imgGrid = (ExpandGridView) view.findViewById(R.id.img_list_GV);
            // Maps the plan's 0/1 flags to the finished, urgency and source labels shown in the
            // header.
            String finished = workPlan.getIsFinished() == 0 ? "未完成" : "已完成";
            String isJj = workPlan.getUrgentDegree() == 0 ? "不重要" : "重要";
            String isLdzp = workPlan.getIsTask() == 0 ? " 自己填写" : "领导指派";
            jhwc.setText(finished + "");
            time.setText(workPlan.getRemindTime() + "");
            // The plan content is shown as HTML-formatted text.
            content.setText(Html.fromHtml(workPlan.getContent()) + "");
            source.setText((workPlan.getLy() == 1 ? "手机" : "电脑") + "");
            jjcd.setText(isJj + "");
            isldzp.setText(isLdzp + "");
            ArrayList<WorkPlanImgVo> data = workPlan.getImgData();
            // The image grid is hidden when the plan has no images.
            if (null != data && data.size() > 0) {
                imgGrid.setAdapter(new WorkPlanImgAdapter(
                        context, data, true));
            } else {
                imgGrid.setVisibility(View.GONE);
            }
            // The attachment row is hidden when the plan has no attachment path.
            if (TextUtils.isEmpty(workPlan.getFujian())) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
                final String localPath = workPlan.getFile_local_path();
                // With a known local file, the button opens it; if no app can open it, the click
                // falls through to onClick and the download flow.
                if (!TextUtils.isEmpty(localPath)) {
                    downloadButton.setText("打开");
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = FileOpenUtils.getOpenFileIntent(localPath);
                            if (intent != null) {
                                startActivity(intent);
                            } else {
                                JhProgressActivity.this.onClick(v);
                            }
                        }
                    });
                } else {
                    //允许下载附件
                    downloadButton.setOnClickListener(this);
                }
            }
            // A null data object with isSelectable false makes this header unclickable, and it
            // gives null from getItem, which onContextItemSelected checks for.
            listView.addHeaderView(view, null, false);
        }
    }

    @Override
    protected void loadData() {

        // Pull-to-load-more is turned off, so onLoadMore is never reached; pull refresh calls
        // onRefresh.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        contentEdit.setOnFocusChangeListener(this);

        // The listener is created once and registered with the upload handler; onDestroy
        // unregisters it.
        if (uploadListener == null) {
            uploadListener = new UploadListener();
        }
        TaskUploadHanlder.registerObserver(uploadListener);

    }

    @Override
    protected void bindListeners() {
        listView = (XListView) findViewById(R.id.listview);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        // The camera and file button row starts hidden; btn_add toggles it.
        buttonContainer.setVisibility(View.GONE);
        addButton = (Button) findViewById(R.id.btn_add);
        sendButton = (Button) findViewById(R.id.btn_send);
        contentEdit = (EditText) findViewById(R.id.et_sendcontext);
        cameraButton = (ImageView) findViewById(R.id.btn_take_picture);
        fileButton = (ImageView) findViewById(R.id.btn_take_file);
        fileLabel = (TextView) findViewById(R.id.file_tv);
        pictureLabel = (TextView) findViewById(R.id.pic_tv);
        finishButton = (Button) findViewById(R.id.wancheng);
        addProgressLayout = (LinearLayout) findViewById(R.id.addJhProgressLL);
        imageGridView = (ExpandGridView) findViewById(R.id.img_list_GV);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.jh_progress_activity);

        // The DAOs are made only if absent; toggleDownload also creates planDao when it finds it
        // null.
        if (null == planDao) {
            planDao = new WorkPlanDao(context);
        }

        if (null == progressDao) {
            progressDao = new WorkProgressDao(context);
        }

        // setAccessAllDownloads(true) lets initComponents query the download provider by id,
        // including tasks enqueued by toggleDownload.
        downloadManager = new DownloadManager(
                context.getContentResolver(), context.getPackageName());
        downloadManager.setAccessAllDownloads(true);
        // The observer's Handler is created here on the UI thread. Registration includes
        // descendant URIs, so a change to any single download also notifies it.
        downloadObserver = new DownloadObserver(new Handler());
        getContentResolver().registerContentObserver(Downloads.CONTENT_URI,
                true, downloadObserver);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        loadProgress(false);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Ends every loading state: the dialog, the list's refresh and load-more animations, and both
     * flags. It also stamps the last refresh time.
     */
    public void bindEventListener() {
        dismissProgress();
        listView.stopRefresh();
        listView.stopLoadMore();
        // 刷新完毕更改获取新值的时间
        listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
        isLoading = false;
        isRefreshing = false;
    }

    /**
     * Called on worker threads only. It touches views only through handler messages. It holds the
     * activity's lock, as sendProgress does, so progressList is not changed while it walks it.
     */
    public synchronized void initComponents() {
        //获取下载的id
        long downId = workPlan.getDown_id();
        //查询本地数据库
        Cursor c = this.getContentResolver().query(Downloads.CONTENT_URI, null, "_id = ?",
                new String[]{String.valueOf(downId)}, null);
        try {
            // Both stay 0 when the provider has no row for the id.
            int percent = 0;
            int downloadState = 0;
            if (c.moveToFirst()) {
                long max = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
                long now = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
                downloadState = c.getInt(c.getColumnIndexOrThrow("status"));
                LogUtils.logDebugMessage("JhProgressActivity", "下载状态:" + downloadState);
                //计算百分比
                percent = calcPercent(max, now);
                workPlan.setDownState(downloadState);
                workPlan.setProgress(percent);
            } else {
                // With no provider row, the stored download id is reset to 0 in the DAO and in
                // memory, so toggleDownload will enqueue a new task. If the plan's local file
                // still exists, status 8 makes the header offer to open it.
                ContentValues values = new ContentValues();
                values.put("down_id", 0);
                planDao.updateById(workPlan.getId(), values);
                //不存在
                workPlan.setDownState(0);
                workPlan.setProgress(percent);
                workPlan.setDown_id(0);
                String localPath = workPlan.getFile_local_path();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        downloadState = 8;
                        workPlan.setDownState(downloadState);
                    }
                }
            }
            // Sent after workPlan's fields are set, so the handler reads the new values.
            handler.sendEmptyMessage(downloadStateWhat);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        if (null != progressList) {
            // Each progress row gets the same lookup; here down_size holds a percent, not a byte
            // count.
            for (WorkProgress progress : progressList) {
                //获取下载的id
                long progressDownId = progress.getDown_id();
                //查询本地数据库
                Cursor cur = this.getContentResolver().query(Downloads.CONTENT_URI, null, "_id = ?",
                        new String[]{String.valueOf(progressDownId)}, null);
                try {
                    if (cur.moveToFirst()) {
                        long max = cur.getLong(cur.getColumnIndexOrThrow("total_bytes"));
                        long now = cur.getLong(cur.getColumnIndexOrThrow("current_bytes"));
                        int downloadState = cur.getInt(cur.getColumnIndexOrThrow("status"));
                        LogUtils.logDebugMessage("JhProgressActivity", "下载状态:" + downloadState);
                        //计算百分比
                        progress.setDown_size(calcPercent(max, now));
                        progress.setDownState(downloadState);
                    } else {
                        //不存在
                        progress.setDown_size(0);
                        progress.setDownState(0);
                        progress.setDown_id(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cur.close();
                }
            }
        }
        // Sent last, so the list redraws only after every row's download fields are updated.
        handler.sendEmptyMessage(localLoadWhat);
    }

    /**
     * 根据最大以及当前来换算下载
     *
     * @param max 最大
     * @param now 现在
     * @return 百分比
     */
    public int calcPercent(long max, long now) {
        // A total of -1 gives 0; otherwise integer division truncates. Example: 500 of 2000 gives
        // 25, and 1999 of 2000 gives 99.
        if (max == -1) {
            return 0;
        }
        return (int) (now * 100 / max);
    }

    /**
     * Each change starts a new thread running initComponents; the synchronized method makes those
     * threads run one after another.
     */
    public class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //监听下载状态并更新下载状态
            new Thread(JhProgressActivity.this).start();
        }

    }

    /**
     * Matches upload callbacks of type 2 to rows in progressList. Its UI work runs through
     * runOnUiThread, so the callbacks may arrive on any thread.
     */
    private class UploadListener implements UploadObserver {

        @Override
        public void onProgressChanged(final CoreService.DataInfo info) {
            if (info.type != 2) {
                return;
            }

            // info.totalBytes is looked up as the local_id of the progress row. sendProgress links
            // that id through the upload row's info_id. indexOfLocalId returns -1 when no row in
            // progressList has this id, and such callbacks are ignored.
            final int position = indexOfLocalId(info.totalBytes);
            if (position < 0) {
                return;
            }
            progressList.get(position).setProgress(info.percent);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adds 2 to turn the list index into a list-view position that counts the
                    // header rows.
                    refreshItem(info, position + 2);
                }
            });
        }

        @Override
        public void onStateChanged(final CoreService.DataInfo info) {
            if (info.type != 2) {
                return;
            }

            // Same lookup and offset as onProgressChanged; refreshItem then reloads the list for
            // FAILURE and SUCCESS.
            final int position = indexOfLocalId(info.totalBytes);
            if (position < 0) {
                return;
            }
            progressList.get(position).setProgress(info.percent);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshItem(info, position + 2);
                }
            });
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // A single item with id 0, "delete"; the menu is registered only for unfinished plans.
        menu.add(0, 0, 0, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        // The list's adapter includes the header rows, so the context-menu position can be used
        // directly; a header gives null and is ignored.
        Object object = listView.getAdapter().getItem(position);
        if (object == null) {
            return true;
        }
        final WorkProgress progress = (WorkProgress) object;
        if (item.getItemId() == 0) {
            //删除该进度下的所有数据
            //删除进度关联的附件
            String fjmc = progress.getFjmc();
            // Removes the entry's cached attachment and its image files before the row itself.
            if (!TextUtils.isEmpty(fjmc)) {
                String localPath = AppUtils.getCacheDirPath() + fjmc;
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            //删除图片
            if (progress.getImgCount() > 0) {
                List<WorkPlanProgressImgVo> imgData = progress.getImgData();
                for (ImageVo vo : imgData) {
                    deleteImageFiles(vo);
                }
            }

            // Without a server id, the entry has not been uploaded, so its queued upload row and
            // local row are deleted outright. Otherwise a delete request of type 9 is queued, and
            // the local row is marked _state 2 instead of being deleted.
            if (TextUtils.isEmpty(progress.getId())) {
                //删除上传表相关数据
                getContentResolver().delete(UploadVo.Upload.CONTENT_URI,
                        "info_id = ? ",
                        new String[]{String.valueOf(progress.getLocal_id())});
                //删除进度表
                progressDao.deleteByLocalId(progress.getLocal_id());
                //刷新adapter
                progressAdapter.removeProgress(progress);
            } else {

                //构建上传数据更新状态
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("msid", BaseApplication.getInstance().getCurrentUsername());
                stringHashMap.put("keyValues", progress.getId());
                String data = new Gson().toJson(stringHashMap);
                ContentValues values = new ContentValues();
                values.put("_url", getString(R.string.delGzjh_progress));
                values.put("_state", -1);
                values.put("_data", data);
                values.put("_type", 9);
                values.put("info_id", progress.getLocal_id());
                getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);

                values.clear();
                values.put("_state", 2);
                progressDao.updateByLocalId(progress.getLocal_id(), values);
                //刷新adapter
                progressAdapter.removeProgress(progress);
            }
        }

        return true;
    }

    /**
     * Deletes the cached files named by BitmapUtils.md5 of the slt and imgPath values in
     * BitmapUtils.imageDir, then the local file. Nothing is deleted when slt is empty.
     */
    private void deleteImageFiles(ImageVo vo) {
        String slt = vo.getSlt();
        if (!TextUtils.isEmpty(slt)) {
            String localPath = BitmapUtils.md5(slt);
            String localFilePath = BitmapUtils.imageDir + localPath;
            File localFile = new File(localFilePath);
            if (localFile.exists()) {
                localFile.delete();
            }
            slt = vo.getImgPath();
            localPath = BitmapUtils.md5(slt);
            localFilePath = BitmapUtils.imageDir + localPath;
            File imgFile = new File(localFilePath);
            if (imgFile.exists()) {
                imgFile.delete();
            }

            String imgPath = vo.getLocalPath();
            if (!TextUtils.isEmpty(imgPath)) {
                File imgFileLocal = new File(imgPath);
                if (imgFileLocal.exists()) {
                    imgFileLocal.delete();
                }
            }
        }

    }

    /**
     * Removes the photo from the pending list that sendProgress and onBackPressed read.
     */
    public void removeImage(WorkPlanProgressImgVo vo) {
        imageList.remove(vo);
    }

    @Override
    public void run() {
        initComponents();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Waits 300 ms before scrolling the list toward its end after the text box gains
            // focus.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(listView.getBottom() - 1);
                }
            }, 300);
        }
    }

}
