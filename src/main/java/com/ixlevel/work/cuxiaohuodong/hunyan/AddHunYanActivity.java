/*
 * Collects four groups of photos, a remark and a chosen date for a banquet record, uploads each
 * photo group and then posts the record. setupDefaults gives each group an add-photo grid tied to
 * a request code from 100 to 103. The camera launch, onActivityResult and the watermark callback
 * all carry that code, so a new photo lands in the matching list; 104 marks the calendar picker.
 * The activity listens for location and keeps the last fix to print in each photo's footer. submit
 * checks the input, then chains uploadCategory calls through nested callbacks in a fixed order,
 * merges the returned URL lists and sends them with the remark and date.
 */
package com.ixlevel.work.cuxiaohuodong.hunyan;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.cuxiaohuodong.hunyan.api.HunYanApi;
import com.ixlevel.work.cuxiaohuodong.hunyan.domain.UpImgUrl;
import com.ixlevel.work.khda.adapter.ImageAddGridAdapter;
import com.welvotec.location.LocationHelper;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class AddHunYanActivity extends BaseActivity implements LocationCallback {

    private JTitleBar titleBar;
    private LinearLayout dateLayout;
    private TextView dateView;
    private ExpandGridView exteriorGrid, entranceGrid, kitchenGrid, indoorGrid;
    private EditText remarkEdit;
    private Button submitButton;

    /**
     * Photo lists per group, shared with the grid adapters created in setupDefaults; the watermark
     * callback appends to them, and submit, onBackPressed and deleteLocalImages read them.
     */
    private List<ImageVo> exteriorImages = new ArrayList<>();
    private List<ImageVo> entranceImages = new ArrayList<>();
    private List<ImageVo> kitchenImages = new ArrayList<>();
    private List<ImageVo> indoorImages = new ArrayList<>();
    private ImageAddGridAdapter exteriorAdapter, entranceAdapter, kitchenAdapter, indoorAdapter;

    /**
     * Server results per group, filled by uploadCategory with the img_type letter of the group (A
     * exterior, B entrance, C kitchen, D indoor); null until that group uploads, and reset to null
     * at the start of each submit.
     */
    private List<UpImgUrl> exteriorUrls, entranceUrls, kitchenUrls, indoorUrls;

    /**
     * Raw date string from the calendar result, sent unchanged to HunYanApi.add; it stays null if
     * no date was picked, and submit passes it as it is.
     */
    private String selectedDate;
    /**
     * Last path read from a camera result, passed to addWatermarkedPhoto as both source and header
     * text.
     */
    private String picturePath;

    /**
     * Starts the screen for a result; a successful submit sets RESULT_OK before closing, so the
     * caller can act on that code.
     */
    public static void start2(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, AddHunYanActivity.class), requestCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.hun_yan_add_layout);
        // Registers this activity with the shared LocationHelper; the matching removeListener call
        // is in onDestroy.
        LocationHelper.getInstance(getApplicationContext()).addListener(this);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateView = (TextView) findViewById(R.id.tv_date);
        exteriorGrid = (ExpandGridView) findViewById(R.id.img_wj_GV);
        entranceGrid = (ExpandGridView) findViewById(R.id.img_gm_GV);
        kitchenGrid = (ExpandGridView) findViewById(R.id.img_dt_GV);
        indoorGrid = (ExpandGridView) findViewById(R.id.img_sn_GV);
        remarkEdit = (EditText) findViewById(R.id.content_et);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void setupDefaults() {
        // Starts locating early so a fix can be present when the first photo is watermarked;
        // takePhoto starts it again before each capture.
        LocationHelper.getInstance(getApplicationContext()).startLocation();

        // Each adapter's add button opens the camera with its group's request code;
        // onActivityResult hands that code to addWatermarkedPhoto, whose callback uses it to pick
        // the list and adapter to update.
        exteriorAdapter = new ImageAddGridAdapter(context, exteriorImages, new ImageGridAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                takePhoto(100);
            }
        });
        entranceAdapter = new ImageAddGridAdapter(context, entranceImages, new ImageGridAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                takePhoto(101);
            }
        });
        kitchenAdapter = new ImageAddGridAdapter(context, kitchenImages, new ImageGridAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                takePhoto(102);
            }
        });
        indoorAdapter = new ImageAddGridAdapter(context, indoorImages, new ImageGridAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                takePhoto(103);
            }
        });

        exteriorGrid.setAdapter(exteriorAdapter);
        entranceGrid.setAdapter(entranceAdapter);
        kitchenGrid.setAdapter(kitchenAdapter);
        indoorGrid.setAdapter(indoorAdapter);
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 104 marks the calendar result, which onActivityResult handles apart
                // from the photo codes 100 to 103.
                startActivityForResult(new Intent(context, CalendarView.class), 104);
            }
        });
    }

    /**
     * Checks run in order and stop at the first gap: each of the four photo groups must hold at
     * least one image, then the trimmed remark must be non-empty. The date is not checked. The
     * upload chain starts only when all of these pass.
     */
    private void submit() {
        if (exteriorImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "酒店外景照片不能为空！");
            return;
        }
        if (entranceImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "拱门照片不能为空！");
            return;
        }
        if (kitchenImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "用酒堆头照片不能为空！");
            return;
        }
        if (indoorImages.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "室内用酒实景照片不能为空！");
            return;
        }
        final String remark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.show(getApplicationContext(), "备注不能为空！");
            return;
        }
        // Upload the four image groups one after another, then submit the record
        exteriorUrls = entranceUrls = kitchenUrls = indoorUrls = null;
        uploadCategory(exteriorImages, 100, new OnCompleteListener() {
            @Override
            public void onComplete(boolean success) {
                // A failed group ends the chain. Every tap clears the stored URL fields first,
                // so the next tap uploads all groups again.
                if (!success) {
                    ToastUtils.show(getApplicationContext(), "上传外景数据失败！");
                    dismissProgress();
                    return;
                }
                uploadCategory(entranceImages, 101, new OnCompleteListener() {
                    @Override
                    public void onComplete(boolean success) {
                        if (!success) {
                            ToastUtils.show(getApplicationContext(), "上传拱门数据失败！");
                            dismissProgress();
                            return;
                        }
                        uploadCategory(kitchenImages, 102, new OnCompleteListener() {
                            @Override
                            public void onComplete(boolean success) {
                                if (!success) {
                                    ToastUtils.show(getApplicationContext(), "上传堆头数据失败！");
                                    dismissProgress();
                                    return;
                                }
                                uploadCategory(indoorImages, 103, new OnCompleteListener() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        if (!success) {
                                            ToastUtils.show(getApplicationContext(), "上传室内数据失败！");
                                            dismissProgress();
                                            return;
                                        }
                                        // All four uploads succeeded by this point. The merged
                                        // list holds the groups in A, B, C, D order. The null
                                        // checks cover a group whose upload returned no data,
                                        // which uploadCategory reports as success without setting
                                        // its list.
                                        List<UpImgUrl> upImgUrls = new ArrayList<>();
                                        if (exteriorUrls != null) upImgUrls.addAll(exteriorUrls);
                                        if (entranceUrls != null) upImgUrls.addAll(entranceUrls);
                                        if (kitchenUrls != null) upImgUrls.addAll(kitchenUrls);
                                        if (indoorUrls != null) upImgUrls.addAll(indoorUrls);
                                        showProgress("正在上传婚宴数据...");
                                        // The record is sent with the current username, the merged
                                        // image list, the remark captured when submit was tapped
                                        // and the chosen date.
                                        HunYanApi.add(BaseApplication.getInstance().getCurrentUsername(), upImgUrls, remark, selectedDate, new BaseResponseCallBack<Object>() {
                                            @Override
                                            public void onSuccess(BaseResponse<Object> data) {
                                                if (data.isSuccess()) {
                                                    ToastUtils.show(getApplicationContext(), "上传成功！");
                                                    // Processed local files are deleted only after the
                                                    // server accepts the record; a rejection or a
                                                    // failure keeps them for another attempt.
                                                    deleteLocalImages(exteriorImages);
                                                    deleteLocalImages(entranceImages);
                                                    deleteLocalImages(kitchenImages);
                                                    deleteLocalImages(indoorImages);
                                                    setResult(RESULT_OK);
                                                    closeActivity();
                                                } else {
                                                    // On a server-side rejection the stored URL lists
                                                    // are kept, but a retry clears them and uploads
                                                    // every group again.
                                                    ToastUtils.show(getApplicationContext(), data.getMsg());
                                                }
                                                dismissProgress();
                                            }

                                            @Override
                                            public void onFail(int errCode, String errMsg) {
                                                // A transport failure shows the error code. Photos
                                                // and lists stay as they are, so tapping submit
                                                // again reruns the whole chain.
                                                ToastUtils.show(getApplicationContext(), "上传数据失败！" + errCode);
                                                dismissProgress();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    // Groups that already hold stored URLs are not uploaded again; each submit clears them first
    private void uploadCategory(List<ImageVo> imageVos, final int tag, final OnCompleteListener listener) {
        // Picks the progress text for the group. An unknown tag keeps the generic text and skips
        // the stored-URL check, and its result is not saved to any list.
        String message = "正在上传图片...";
        switch (tag) {
            case 100:
                message = "正在上传外景图片...";
                if (exteriorUrls != null && !exteriorUrls.isEmpty()) {
                    listener.onComplete(true);
                    return;
                }
                break;
            case 101:
                message = "正在上传拱门图片...";
                if (entranceUrls != null && !entranceUrls.isEmpty()) {
                    listener.onComplete(true);
                    return;
                }
                break;
            case 102:
                message = "正在上传堆头图片...";
                if (kitchenUrls != null && !kitchenUrls.isEmpty()) {
                    listener.onComplete(true);
                    return;
                }
                break;
            case 103:
                message = "正在上传室内图片...";
                if (indoorUrls != null && !indoorUrls.isEmpty()) {
                    listener.onComplete(true);
                    return;
                }
                break;
        }
        // Progress text is replaced for each group; it is dismissed only on a failure or after the
        // final add call returns.
        showProgress(message);
        HunYanApi.uploadImages(BaseApplication.getInstance().getCurrentUsername(), imageVos, new BaseResponseCallBack<List<UpImgUrl>>() {
            @Override
            public void onSuccess(BaseResponse<List<UpImgUrl>> data) {
                boolean success = data.isSuccess();
                if (success) {
                    // A successful response with no data counts as success but stores nothing for
                    // this group, so its field stays null.
                    List<UpImgUrl> upImgUrls = data.getData();
                    if (upImgUrls == null) {
                        if (listener != null) {
                            listener.onComplete(success);
                        }
                        return;
                    }
                    // Each returned entry is tagged with its group's letter before it is stored;
                    // HunYanDetailActivity sorts images back into grids by this letter.
                    switch (tag) {
                        case 100:
                            exteriorUrls = new ArrayList<>();
                            for (UpImgUrl upImgUrl : upImgUrls) {
                                upImgUrl.setImg_type("A");
                                exteriorUrls.add(upImgUrl);
                            }
                            break;
                        case 101:
                            entranceUrls = new ArrayList<>();
                            for (UpImgUrl upImgUrl : upImgUrls) {
                                upImgUrl.setImg_type("B");
                                entranceUrls.add(upImgUrl);
                            }
                            break;
                        case 102:
                            kitchenUrls = new ArrayList<>();
                            for (UpImgUrl upImgUrl : upImgUrls) {
                                upImgUrl.setImg_type("C");
                                kitchenUrls.add(upImgUrl);
                            }
                            break;
                        case 103:
                            indoorUrls = new ArrayList<>();
                            for (UpImgUrl upImgUrl : upImgUrls) {
                                upImgUrl.setImg_type("D");
                                indoorUrls.add(upImgUrl);
                            }
                            break;
                    }
                }
                if (listener != null) {
                    listener.onComplete(success);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A network failure is reported as false, which makes the caller stop the chain
                // with its own message.
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }


    /**
     * Restarts location before each capture so the stored fix can be updated for this photo's
     * footer; the request code comes back through onActivityResult.
     */
    private void takePhoto(int requestCode) {
        LocationHelper.getInstance(getApplicationContext()).startLocation();
        CameraLauncher.startCamera(this, requestCode);
    }

    /**
     * Last fix from onLocationResult, read by addWatermarkedPhoto; it is still null if no fix has
     * arrived yet.
     */
    protected Location location;

    @Override
    public void onLocationResult(Location location) {
        this.location = location;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationHelper.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera and calendar results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (104 == requestCode) {
            String date = data.getStringExtra("date");
            // The picked day is parsed at midnight and compared with the current time, so only a
            // day whose midnight is still ahead is accepted. Picking today at any time after 00:00
            // fails the check; picking tomorrow passes.
            long onDateTime = DateUtils.parseDateTime(date + " 00:00:00");
            Calendar now = Calendar.getInstance();
            Calendar dataCalendar = Calendar.getInstance();
            dataCalendar.setTimeInMillis(onDateTime);
            if (onDateTime < now.getTimeInMillis()) {
                ToastUtils.show(getApplicationContext(), "请选择正确的时间！");
                return;
            }
            // The raw string is kept for submit, while the view shows the formatted form.
            selectedDate = date;
            String strDate = DateUtils.formatDate(date);
            dateView.setText(strDate);
            return;
        }
        // Any request code other than 104 is handled as a photo capture, with the file path read
        // from the path extra.
        if (data != null) {
            picturePath = data.getStringExtra("path");
        }
        if (!TextUtils.isEmpty(picturePath)) {
            // The same path is given as source and header text, so each watermark header shows the
            // file path.
            addWatermarkedPhoto(picturePath, picturePath, requestCode);
        }
    }

    /**
     * Compresses the photo and stamps the time, the location text as footer and qrCodeInfo as
     * header, falling back to the path when qrCodeInfo is empty. The callback receives the
     * processed file path and adds it to the list chosen by requestCode.
     */
    public void addWatermarkedPhoto(String picturePath, String qrCodeInfo, final int requestCode) {
        showProgress("正在处理图片...");
        if (TextUtils.isEmpty(qrCodeInfo)) {
            qrCodeInfo = picturePath;
        }
        String locationDesc = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(this).setAddTime(true).setFooter(locationDesc).setTag(picturePath).setHeader(qrCodeInfo)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String images) {
                        // The result can arrive after the screen has started finishing; it is
                        // dropped then, so no list or adapter of a closing activity is touched.
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo imageVo = new ImageVo();
                        // The processed file is stored as a local path, which is what
                        // deleteLocalImages later deletes.
                        imageVo.setLocalPath(images);
                        switch (requestCode) {
                            case 100:
                                exteriorImages.add(imageVo);
                                // setImages gets the same list object the adapter was built with,
                                // after the append, to refresh the grid.
                                exteriorAdapter.setImages(exteriorImages);
                                break;
                            case 101:
                                entranceImages.add(imageVo);
                                entranceAdapter.setImages(entranceImages);
                                break;
                            case 102:
                                kitchenImages.add(imageVo);
                                kitchenAdapter.setImages(kitchenImages);
                                break;
                            case 103:
                                indoorImages.add(imageVo);
                                indoorAdapter.setImages(indoorImages);
                                break;
                        }
                        // Progress is dismissed for any request code, including one outside 100 to
                        // 103, whose image is not added to any list.
                        dismissProgress();
                    }
                }).start();
    }

    /**
     * Deletes each image's local file, skipping entries without a path and files already gone; the
     * list itself is left unchanged.
     */
    private void deleteLocalImages(List<ImageVo> list) {
        if (list == null || list.isEmpty()) return;
        for (ImageVo imageVo : list) {
            String imgPath = imageVo.getLocalPath();
            if (TextUtils.isEmpty(imgPath)) {
                continue;
            }
            File file = new File(imgPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when all four groups are empty and the trimmed remark is blank;
        // otherwise it asks for confirmation. A chosen date alone does not count as unsaved input.
        String content = remarkEdit.getText().toString().trim();
        if (exteriorImages.isEmpty() && entranceImages.isEmpty() && kitchenImages.isEmpty() && indoorImages.isEmpty() && TextUtils.isEmpty(content)) {
            super.onBackPressed();
        } else {
            createMessageDialog("提示", "您填写的数据还未提交，确定退出吗？", new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    // Files are deleted on a background thread while the activity closes right
                    // away, so closing does not wait for disk work.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            deleteLocalImages(exteriorImages);
                            deleteLocalImages(entranceImages);
                            deleteLocalImages(kitchenImages);
                            deleteLocalImages(indoorImages);
                        }
                    }.start();
                    closeActivity();
                }
            }).show();
        }
    }

    /**
     * Empty; clicks on this screen go through the listeners set in loadData and in the grid
     * adapters.
     */
    @Override
    public void onClick(View v) {

    }
}
