/*
 * Builds an Android screen for filing a text record with a chosen type and at least one camera
 * photo, then queues the record for background upload. Types come from a network request or, when
 * offline, from JSON cached in the functionConfig preferences. The type, text and photo paths are
 * kept as a draft in the sp_xxcj preferences and reloaded once the network type list arrives.
 * Submitting shows a confirmation, then sets awaitingLocation so that the next onLocationResult
 * call supplies coordinates and an address, sometimes through reverse geocoding. submitRecord then
 * inserts a row into the upload content provider, clears the draft and registers an observer that
 * updates the upload dialog for that row's id.
 */
package com.ixlevel.work.xxcj;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.UpLoadDialog;
import com.ixlevel.work.xxcj.adapter.PhotoGridAdapter;
import com.ixlevel.work.xxcj.adapter.XxcjTypeAdapter;
import com.ixlevel.work.xxcj.domain.XxcjType;
import com.ixlevel.work.xxcj.request.XxcjTypeListParser;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Receives spinner selections for the record type and location results from LocationFacade, which
 * initViews registers and onDestroy removes.
 */
public class XxCjAddActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener, LocationCallback {

    private DisplayImageOptions imageOptions;
    /**
     * Observer for the one upload row inserted by submitRecord, kept so onDestroy can unregister
     * it.
     */
    private UploadProgressObserver uploadObserver;
    /**
     * Path of the last camera capture; reset to "" when the capture is cancelled, and saved in
     * instance state only while imageList is empty.
     */
    private String imagePath;
    private Button submitButton;
    private TextView typeLabel;
    private Spinner typeSpinner;
    private ExpandGridView imageGrid;
    /**
     * Photos for the record, in the order they were taken; submit needs at least one.
     */
    private List<ImageVo> imageList;
    private PhotoGridAdapter imageAdapter;
    private XxcjTypeAdapter typeAdapter;
    private EditText contentEdit;
    /**
     * Type picked in the spinner; the placeholder at index 0 has an empty id, so submitRecord
     * leaves typeId out.
     */
    private XxcjType selectedType;
    /**
     * Receiver that onDestroy unregisters only when this field is non-null.
     */
    private UploadResultReceiver progressReceiver;
    /**
     * Most recent location from any callback, used for the watermark footer in processImage even
     * while no submit is waiting.
     */
    private Location lastLocation;

    /**
     * Preferences holding the cached type list JSON under the key xxcjJson, read only when there
     * is no network.
     */
    private SharedPreferences functionConfigPrefs;
    /**
     * Draft store with the keys sp_type, sp_content and sp_photos; submitRecord clears it once the
     * insert succeeds.
     */
    private SharedPreferences draftPrefs;
    /**
     * Created by submitRecord on the UI thread, and updated both by the observer and by the
     * receiver.
     */
    private UpLoadDialog uploadDialog;
    /**
     * Set by startLocating and cleared by the first onLocationResult call that follows, so each
     * confirmed submit yields one record.
     */
    private boolean awaitingLocation = false;

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; validation stops at the first failing check before
        // the confirmation dialog is shown.
        int id = v.getId();
        switch (id) {
            case R.id.btn_submit:
                // Text is trimmed first, so input made only of whitespace counts as empty.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    ToastUtils.showToast(getApplicationContext(), "内容不能为空！");
                    return;
                }
                if (imageList == null || imageList.isEmpty()) {
                    ToastUtils.showToast(getApplicationContext(), "最少上传一张照片！");
                    return;
                }
                // The %d placeholder takes the photo count, for example 3 gives a prompt asking to
                // confirm uploading 3 photos; only the confirm action starts locating.
                createMessageDialog(
                        "提示",
                        String.format("您将上传%d张照片，确定提交吗？",
                                imageList.size()),
                        new MyDialog.MyDialogListener() {
                            @Override
                            public void onClickListener() {
                                startLocating();
                            }
                        }).show();
                break;
        }
    }

    /**
     * Launches the camera with request code 0, which onActivityResult uses to recognise the
     * capture result.
     */
    public void bindEventListener() {
        CameraLauncher.startCamera(this, 0);
    }

    /**
     * 同步输入内容
     */
    public void bindViewCallback() {
        // Writes the draft synchronously with commit, so it is already stored when onBackPressed
        // goes on to finish the screen.
        SharedPreferences.Editor editor = draftPrefs.edit();
        if (selectedType != null) {
            editor.putString("sp_type", selectedType.getId());
        } else {
            // Storing null for sp_type lets restoreDraft read back null when no type was chosen.
            editor.putString("sp_type", null);
        }
        editor.putString("sp_content", contentEdit.getText().toString().trim());
        // With no photos, sp_photos is not written, so any value saved earlier stays in place.
        if (imageList != null && !imageList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ImageVo image : imageList) {
                sb.append(image.getLocalPath()).append(',');
            }
            // Drops the trailing comma, for example a.jpg and b.jpg give "a.jpg,b.jpg".
            sb.deleteCharAt(sb.length() - 1);
            editor.putString("sp_photos", sb.toString());
        }
        editor.commit();
    }

    /**
     * Runs only after the network type list has filled typeAdapter, because the saved type id is
     * looked up in that adapter.
     */
    private void restoreDraft() {
        String typeId = draftPrefs.getString("sp_type", null);
        selectedType = typeAdapter.findById(typeId);
        int pos = typeAdapter.indexOf(selectedType);
        typeSpinner.setSelection(pos);

        String text = draftPrefs.getString("sp_content", null);
        contentEdit.setText(text);

        // The photo list is replaced only when a non-empty list was saved; otherwise imageList is
        // left unchanged.
        String photos = draftPrefs.getString("sp_photos", null);
        if (!TextUtils.isEmpty(photos)) {
            String[] arr = photos.split(",");
            if (imageList == null) {
                imageList = new ArrayList<ImageVo>();
            }
            // Clears any photos already present so that restored paths are not added twice.
            imageList.clear();
            for (String path : arr) {
                File file = new File(path);
                // Paths whose files no longer exist on disk are skipped, so "a.jpg,b.jpg" with
                // b.jpg deleted restores one photo.
                if (file.exists()) {
                    ImageVo image = new ImageVo();
                    image.setLocalPath(path);
                    imageList.add(image);
                }
            }
            imageAdapter.setData(imageList);
        }
    }

    /**
     * Saves the draft before leaving so that the next visit can restore it.
     */
    @Override
    public void onBackPressed() {
        bindViewCallback();
        super.onBackPressed();
    }

    /**
     * Called from the location flow with the final coordinates and address; a null location
     * arrives as 0.0, 0.0 with empty address and time.
     */
    private void submitRecord(double longitude, double latitude,
                              String address, String dateTime) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The record id is the msid, an underscore and a random UUID, so each submit gets a new
        // id.
        dataMap.put("dataId", BaseApplication.getInstance().getMsid() + "_"
                + UUID.randomUUID());
        dataMap.put("content", contentEdit.getText().toString().trim());
        dataMap.put("msid", BaseApplication.getInstance().getMsid());
        // Coordinates are sent as strings, for example 112.5 becomes "112.5".
        dataMap.put("longitude", longitude + "");
        dataMap.put("latitude", latitude + "");
        dataMap.put("address", address);
        dataMap.put("locType", "jz");
        dataMap.put("action", "add");
        dataMap.put("locTime", dateTime);

        // The placeholder type has an empty id and is therefore left out of the JSON.
        if (selectedType != null && !TextUtils.isEmpty(selectedType.getId())) {
            dataMap.put("typeId", selectedType.getId());
        }

        Gson gson = new Gson();
        String dataJson = gson.toJson(dataMap);

        // Photo paths are joined with commas and the trailing comma is removed, the same format
        // the draft uses.
        StringBuilder photos = new StringBuilder();
        if (imageList != null && !imageList.isEmpty()) {
            for (int i = 0; i < imageList.size(); i++) {
                photos.append(imageList.get(i).getLocalPath()).append(',');
            }
            photos.deleteCharAt(photos.length() - 1);
        }

        // The row carries the target URL, the JSON body and the photo paths; _type 6 is the value
        // UploadResultReceiver checks for in progress broadcasts.
        ContentValues values = new ContentValues();
        values.put("_url", getString(R.string.xxcj_yan_zheng)); // url
        values.put("_data", dataJson); // data
        values.put("file_path", ""); // file_path
        values.put("imagePath", photos.toString());
        values.put("_type", 6);
        values.put("_state", -1);
        values.put("info_id", 0);
        Uri uri = getContentResolver().insert(
                UploadVo.Upload.CONTENT_URI, values);
        // Closes the location progress dialog whether or not the insert worked.
        dismissProgress();
        // A null Uri means the insert failed: the draft is kept and a toast reports the failure.
        if (uri != null) {
            // 提交数据后，清空保存的内容
            SharedPreferences.Editor editor = draftPrefs.edit();
            // The draft is cleared only once the record is stored, so a failed insert leaves the
            // input recoverable.
            editor.clear();
            editor.commit();

            long id = ContentUris.parseId(uri);
            LogUtils.logErrorMessage("XxCjAddActivity", "上传的唯一编号是：---- " + id);
            // The row id from the returned Uri is the id the observer compares with
            // DataInfo.createdAt.
            startUploadTask(id);

            // The dialog is built with runOnUiThread, so it is created on the main thread
            // whichever thread called submitRecord.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadDialog = new UpLoadDialog(context, "正在上传",
                            new UpLoadDialog.MyDialogListener() {

                                @Override
                                public void onClickListener() {
                                    uploadDialog.dismiss();
                                    // Pressing the dialog button closes the screen; on success the
                                    // observer has already set RESULT_OK.
                                    closeActivity();
                                }
                            }
                    );
                    uploadDialog.show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getApplicationContext(), "提交失败！");
                }
            });
        }
    }

    /**
     * Registers the observer only after the row exists, so it can filter events by the row id.
     */
    private void startUploadTask(long id) {
        uploadObserver = new UploadProgressObserver(id);
        TaskUploadHanlder.registerObserver(uploadObserver);
    }

    /**
     * Handles upload broadcasts for one task: progress updates need type 6 and a matching _id,
     * while success needs only a matching _id.
     */
    private class UploadResultReceiver extends BroadcastReceiver {

        XxCjAddActivity activity;
        private long taskId;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a state extra are ignored.
            String state = intent.getStringExtra("state");
            if (TextUtils.isEmpty(state)) {
                return;
            }
            int type = intent.getIntExtra("type", 0);
            if (state.equals("progress") && type == 6) {
                // The percentage is read from an extra whose key is the state value itself, that
                // is "progress".
                int progress = intent.getIntExtra(state, 0);
                long id = intent.getLongExtra("_id", 0L);
                // Updates the dialog only for the row this screen inserted; an _id missing from
                // the intent reads as 0.
                if (taskId == id) {
                    activity.uploadDialog.setProgress(progress);
                }
            } else if (state.equals("success")) {
                long id = intent.getLongExtra("_id", 0L);
                if (taskId == id) {
                    activity.uploadDialog.setProgress(100);
                    activity.uploadDialog.setBtnMsg("确定");
                    activity.setResult(RESULT_OK);
                }
            }
        }

    }

    /**
     * Forwards events from TaskUploadHanlder to uploadDialog on the UI thread, ignoring every row
     * except the one whose id was given to the constructor.
     */
    private class UploadProgressObserver implements UploadObserver {

        private long taskId;

        public UploadProgressObserver(long taskId) {
            super();
            this.taskId = taskId;
        }

        /**
         * Maps each upload state to a dialog title; RETRY and SUCCESS also set the progress bar,
         * and FAILURE or an unknown state shows the failure text.
         */
        @Override
        public void onStateChanged(final CoreService.DataInfo dataInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // DataInfo.createdAt is compared with the content provider row id to tell this
                    // upload apart from other uploads.
                    if (dataInfo.createdAt != UploadProgressObserver.this.taskId) {
                        return;
                    }
                    String msg;
                    switch (dataInfo.state) {
                        case STARTED:
                            msg = "开始上传";
                            break;
                        case LOADING:
                            msg = "上传中";
                            break;
                        case WAITING:
                            msg = "等待";
                            break;
                        case RETRY:
                            msg = "重试中";
                            // A retry shows the percentage carried by the event instead of
                            // resetting the bar.
                            uploadDialog.setProgress(dataInfo.percent);
                            break;
                        case SUCCESS:
                            msg = "上传成功";
                            uploadDialog.setProgress(100);
                            uploadDialog.setBtnMsg("确定");
                            setResult(RESULT_OK);
                            break;
                        case CANCELLED:
                            msg = "上传已取消";
                            break;
                        case FAILURE:
                        default:
                            msg = "上传失败";
                            break;
                    }
                    // Applied after the switch, so every state, including an unknown one, updates
                    // the dialog title.
                    uploadDialog.setProgresstitle(msg);
                }
            });
        }

        /**
         * Progress events for this row set the bar to the event's percentage and change the title
         * back to the uploading text.
         */
        @Override
        public void onProgressChanged(final CoreService.DataInfo dataInfo) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (dataInfo.createdAt == UploadProgressObserver.this.taskId) {
                        uploadDialog.setProgress(dataInfo.percent);
                        uploadDialog.setProgresstitle("正在上传");
                    }
                }
            });

        }

    }

    /**
     * Does not request a location itself: it shows a progress dialog and sets the flag that makes
     * the next onLocationResult call submit the record.
     */
    private void startLocating() {
        LocationUtils.stopLocationListener(getApplicationContext());
        showProgress("正在确定您的位置...");
        awaitingLocation = true;
    }

    /**
     * Fills the type spinner, from the cache when offline and from the server otherwise.
     */
    @Override
    protected void setupDefaults() {
        LocationFacade.getInstance(getApplicationContext()).destroy();
        XxcjTypeListParser parser = new XxcjTypeListParser();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            functionConfigPrefs = getSharedPreferences("functionConfig",
                    MODE_PRIVATE);
            // Offline with cached type JSON, the cache fills the spinner and the method returns
            // before the request and before restoreDraft. A parse error falls through to the
            // network request.
            if (functionConfigPrefs.contains("xxcjJson")) {
                String json = functionConfigPrefs.getString("xxcjJson", "");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        List<XxcjType> types = parser.parseJSON(json);
                        setupTypeSpinner(types);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The request sends the msid as the login parameter and uses the same parser as the
        // offline cache.
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getMsid());
        RequestVo vo = new RequestVo(getString(R.string.get_xxjc_type), params,
                parser);
        requestData(vo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleTypes((List<XxcjType>) result, resultCode);
            }

            // Result code -4 means the phone is unregistered and -2 means the request failed; in
            // every case the spinner is still filled and the draft restored.
            private void handleTypes(List<XxcjType> types, int resultCode) {
                switch (resultCode) {
                    case -4:
                        ToastUtils.showToast(getApplicationContext(), "您的手机未注册，请注册后使用！");
                        break;
                    case -2:
                        ToastUtils.showToast(getApplicationContext(), "获取类型失败！");
                        break;
                }
                // A null result becomes a list holding only the placeholder, so restoreDraft
                // always has an adapter to search.
                setupTypeSpinner(types);
                restoreDraft();
            }

        }, true, "正在加载数据...");
    }

    /**
     * Changes the list it is given by inserting the placeholder at index 0, then builds the
     * adapter and closes the loading dialog.
     */
    private void setupTypeSpinner(List<XxcjType> types) {
        if (types == null) {
            types = new ArrayList<XxcjType>();
        }
        XxcjType zero = new XxcjType();
        zero.setId("");
        zero.setName("请选择");
        // The placeholder, with an empty id, sits at index 0 so that the spinner starts with no
        // real type chosen.
        types.add(0, zero);

        typeAdapter = new XxcjTypeAdapter(context,
                android.R.layout.simple_spinner_item, types);
        typeSpinner.setAdapter(typeAdapter);
        typeAdapter
                .setDropDownResId(android.R.layout.simple_spinner_dropdown_item);
        dismissProgress();
    }

    /**
     * Needs the views found by bindListeners; the photo grid adapter starts from imageList, which
     * may still be null.
     */
    @Override
    protected void loadData() {
        submitButton.setOnClickListener(this);
        imageAdapter = new PhotoGridAdapter(this, imageList, false);
        imageGrid.setAdapter(imageAdapter);

        typeSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Looks up views in the layout set by initViews, so that layout must already be in place; the
     * type label and spinner are made visible here.
     */
    @Override
    protected void bindListeners() {
        typeSpinner = (Spinner) findViewById(R.id.spinner);
        typeLabel = (TextView) findViewById(R.id.tv_type);
        typeLabel.setVisibility(View.VISIBLE);
        typeSpinner.setVisibility(View.VISIBLE);
        contentEdit = (EditText) findViewById(R.id.content_et);
        imageGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * Opens the draft preferences before any other step, sets the layout and registers this screen
     * with LocationFacade so location results arrive.
     */
    @Override
    protected void initViews() {
        draftPrefs = getSharedPreferences("sp_xxcj", MODE_PRIVATE);
        setContentView(R.layout.xxcj_add_layout);

        // The options build rounded images with a radius of 50, cached in memory and on disk,
        // decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.url_image_loading)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.url_image_failed)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置成圆角图片
                .displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
    }

    /**
     * Handles only request code 0, the camera launched by bindEventListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // A cancelled capture clears imagePath so that a stale path is not saved in instance
            // state.
            if (requestCode == 0) {
                imagePath = "";
            }
            return;
        }
        if (requestCode == 0) {
            // When the result has no data, the imagePath already held, for example one restored
            // from saved state, is used.
            if (data != null) {
                imagePath = data.getStringExtra("path");
            }
            if (!TextUtils.isEmpty(imagePath)) {
                processImage(imagePath);
            }
        }
    }

    /**
     * 处理图片
     */
    public void processImage(final String path) {
        // The footer text is built from lastLocation, so it reflects the most recent location
        // callback rather than a new fix.
        showProgress("正在处理图片...");
        String footer = LocationUtils.getLocationDescription(lastLocation);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setFooter(footer)
                .setTag(path)
                .setHeader(path)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String destPath) {
                        // A callback arriving after the screen has started finishing is dropped
                        // without changing the list.
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo iv = new ImageVo();
                        iv.setLocalPath(destPath);

                        if (imageList == null) {
                            imageList = new ArrayList<ImageVo>();
                        }
                        imageList.add(iv);
                        imageAdapter.setData(imageList);
                        dismissProgress();
                        // Saves the draft after each new photo so that a processed image is not
                        // lost if the screen closes.
                        bindViewCallback();
                    }
                })
                .start();
    }

    /**
     * Saves either the pending capture path, when there are no photos yet, or every photo path,
     * but never both.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageList == null || imageList.isEmpty()) {
            if (!TextUtils.isEmpty(imagePath)) {
                outState.putString("imgPath", imagePath);
            }
        } else {
            String[] pathArr = new String[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                ImageVo image = imageList.get(i);
                pathArr[i] = image.getLocalPath();
            }
            outState.putStringArray("imgs", pathArr);
        }
    }

    /**
     * Re-adds the saved photo paths to imageList, creating the adapter if loadData has not yet
     * made one.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            return;
        }
        boolean hasImgs = savedInstanceState.containsKey("imgs");
        if (savedInstanceState.containsKey("imgPath")) {
            imagePath = savedInstanceState.getString("imgPath");
        }
        if (hasImgs) {
            String[] array = savedInstanceState.getStringArray("imgs");
            if (imageList == null) {
                imageList = new ArrayList<ImageVo>();
            }
            // Paths are appended without clearing, so they are added to any photos already in
            // imageList.
            for (int i = 0; i < array.length; i++) {
                ImageVo image = new ImageVo();
                image.setLocalPath(array[i]);
                imageList.add(image);
            }
            if (imageAdapter == null) {
                imageAdapter = new PhotoGridAdapter(context, imageList, false);
                imageGrid.setAdapter(imageAdapter);
            } else {
                imageAdapter.setData(imageList);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logErrorMessage("XxCjAddActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logErrorMessage("XxCjAddActivity", "onPause");
    }

    /**
     * Removes the location listener, the receiver and the upload observer, each only if it was
     * set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logErrorMessage("XxCjAddActivity", "onDestroy");
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
        if (progressReceiver != null) {
            unregisterReceiver(progressReceiver);
        }
        if (uploadObserver != null) {
            TaskUploadHanlder.unregisterObserver(uploadObserver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logErrorMessage("XxCjAddActivity", "屏幕旋转了");
    }

    /**
     * Choosing the placeholder also sets selectedType, with an empty id and the prompt text as its
     * name.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        selectedType = (XxcjType) parent.getItemAtPosition(pos);
        LogUtils.logErrorMessage("XxCjAddActivity", "客户类型：" + selectedType.getName());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Guards awaitingLocation so that only one location callback consumes a submit request.
     */
    final Object locationLock = new Object();

    /**
     * Every callback updates lastLocation, but a record is submitted only when awaitingLocation is
     * set.
     */
    @Override
    public void onLocationResult(final Location location) {
        lastLocation = location;
        synchronized (locationLock) {
            // With no submit waiting, the result is stored and nothing is sent.
            if (!awaitingLocation) {
                // result may not be needed at this point
                return;
            } else {
                awaitingLocation = false;
            }
            // A null location still submits a record, with zero coordinates and empty address and
            // time.
            if (location != null) {
                lastLocation = location;
                LogUtils.logErrorMessage("XxCjAddActivity", "onReceive");
                final LocationParameter parameter =
                        com.welvotec.location.utils.LocationUtils.getLocationParameter(location);
                // An address already present in the location parameter is used as it is, with no
                // geocoding.
                if (!TextUtils.isEmpty(parameter.getAddress())) {
                    StringBuilder stringBuilder =
                            new StringBuilder(parameter.getAddress());
                    submitRecord(location.getLongitude(), location.getLatitude(),
                            stringBuilder.toString(), parameter.getDateTimeStr());
                } else {
                    // Offline, reverse geocoding is skipped and the record is sent with an empty
                    // address.
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        submitRecord(location.getLongitude(), location.getLatitude(),
                                "", parameter.getDateTimeStr());
                    } else {
                        LogUtils.logErrorMessage("XxCjAddActivity", "准备运行反地址解析...");
                        // Online, the address comes from reverse geocoding and the record is
                        // submitted in its callback.
                        LocationUtils.reverseGeocodeLocation(location,
                                new OnGetGeoCoderResultListener() {

                                    @Override
                                    public void onGetReverseGeoCodeResult(
                                            ReverseGeoCodeResult result) {
                                        dismissProgress();
                                        // A missing or failed geocoding result still submits the
                                        // record, with an empty address.
                                        if (result == null
                                                || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                            submitRecord(location.getLongitude(),
                                                    location.getLatitude(), "", parameter.getDateTimeStr());
                                        } else {
                                            StringBuilder stringBuilder = new StringBuilder(
                                                    result.getAddress());
                                            List<PoiInfo> poiList = result
                                                    .getPoiList();
                                            // Appends at most three POI names to the address, for
                                            // example "Road X" with POIs A, B, C and D gives "Road
                                            // X,A,B,C".
                                            if (poiList != null && !poiList.isEmpty()) {
                                                int length = 0;
                                                for (PoiInfo poiInfo : poiList) {
                                                    stringBuilder.append(',');
                                                    stringBuilder.append(poiInfo.name);
                                                    // The counter rises before the comparison, so the
                                                    // loop stops right after the third name is added.
                                                    if (++length == 3) {
                                                        break;
                                                    }
                                                }
                                            }
                                            submitRecord(location.getLongitude(),
                                                    location.getLatitude(),
                                                    stringBuilder.toString(), parameter.getDateTimeStr());
                                        }
                                    }

                                    @Override
                                    public void onGetGeoCodeResult(GeoCodeResult result) {
                                    }
                                });
                    }
                }
            } else {
                // The zero coordinates and empty strings stand for a failed fix, so the record is
                // still queued.
                submitRecord(0.0, 0.0, "", "");
            }
        }
    }
}
