/*
 * Lets the user take up to three photos, stamps each with the time and a description of the
 * current location, and posts them with the location as the cc_uploadPhoto action. Location fixes
 * reach onLocationResult through a listener that initViews registers and onDestroy removes. The
 * needLocation flag lets only the first fix after setupDefaults or refreshLocation fill the
 * address and coordinate views and close the progress dialog. Photos go from the camera result
 * through compressImage into the images list and its grid adapter. confirmSubmit validates and
 * asks for confirmation, then uploadPhotos posts them, and the temp files are deleted after a
 * successful upload or when the user leaves.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.shenqing.adapter.ImageGridAdapter;
import com.ixlevel.work.shenqing.domain.ChuChaiListVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.litepal.R;

/**
 * Implements LocationCallback so the location facade can deliver fixes to onLocationResult.
 */
public class ChuChaiQianDaoActivity extends BaseActivity implements LocationCallback {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView msgText;

    private TextView addressText;
    private TextView longitudeText;
    private TextView latitudeText;

    private ImageButton updateButton;
    private ExpandGridView imageGrid;
    private Button sendButton;


    private ImageGridAdapter imageAdapter;
    /**
     * Record passed in the "data" intent extra; its ccsqId is sent with the upload, and
     * setupDefaults closes the screen when it is missing.
     */
    private ChuChaiListVo.DataBean chuChaiData;

    /**
     * Most recent fix, overwritten by every onLocationResult call, including ignored ones; it
     * feeds the photo footer and the upload's longitude and latitude, which are left out while it
     * is null.
     */
    private Location location;
    /**
     * Time in milliseconds of the last accepted refresh, used to drop taps less than 2000 ms
     * apart.
     */
    private long lastLocateTime = 0;
    /**
     * Compressed photos waiting for upload; null until the first one is added, and shared with the
     * grid adapter and deleteTempImages.
     */
    private List<ImageVo> images;
    /**
     * Time of the last accepted send tap, filtered by the same 2000 ms rule as lastLocateTime.
     */
    private long lastSendTime = 0;

    /**
     * True while a fix is awaited: the next onLocationResult consumes it, updates the views and
     * clears it, and later fixes only update location.
     */
    private boolean needLocation = true;

    public void capturePhoto() {
        // Caps the list at three photos; with three already taken the camera is not opened.
        if (images != null && images.size() == 3) {
            ToastUtils.showToast(getApplicationContext(), "最多三张照片！");
            return;
        }

        boolean next = imageAdapter.getCount() > 1;
        int inx = 0;
        CameraLauncher.startCamera(this, next, inx);
    }

    /**
     * Path reported by the camera result; it is cleared to empty when request 0 is cancelled.
     */
    private String imagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK stops here, after clearing the pending path for request 0.
        if (resultCode != RESULT_OK) {
            if (requestCode == 0) {
                imagePath = "";
            }
            return;
        }
        if (requestCode == 0) {
            // The path comes from the "path" extra, and compression starts only when it is
            // non-empty.
            if (data != null) {
                imagePath = data.getStringExtra("path");
            }
            if (!TextUtils.isEmpty(imagePath)) {
                compressImage(imagePath);
            }
        }
    }

    public void compressImage(final String path) {
        showProgress("正在处理图片...");
        // The footer text reflects the location field at the time of capture, not the position at
        // upload.
        String locationDescription = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setFooter(locationDescription)
                .setTag(path)
                .setHeader(path).setListener(new ImageCompressTask.OnCompleteListener() {
            @Override
            public void onComplete(String output) {
                // Results that arrive after the activity has started finishing are dropped, so no
                // view is touched.
                if (isFinishing()) {
                    return;
                }
                ImageVo vo = new ImageVo();
                vo.setLocalPath(output);
                if (images == null) {
                    images = new ArrayList<>();
                }
                // The compressed output path is stored, not the camera path; these are the files
                // that are uploaded and later deleted.
                images.add(vo);
                imageAdapter.setData(images);
                dismissProgress();
            }
        }).start();
    }

    @Override
    protected void setupDefaults() {
        // Without the "data" record there is nothing to submit, so the activity closes at once.
        chuChaiData = (ChuChaiListVo.DataBean) getIntent().getSerializableExtra("data");
        if (chuChaiData == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！ ");
            finish();
            return;
        }
        // This progress dialog stays open until onLocationResult consumes the first fix.
        showProgress("正在确定您的位置...");
        needLocation = true;
        LocationUtils.stopLocationListener(getApplicationContext());
    }

    private void refreshLocation() {

        // Taps within 2000 ms of the last accepted one are ignored, e.g. taps at 0, 1500 and 2100
        // ms refresh only at 0 and 2100.
        long current = System.currentTimeMillis();
        if (current - lastLocateTime < 2000) {
            return;
        } else {
            lastLocateTime = current;
        }
        showProgress("正在更新位置...");
        // This dialog can be cancelled so the user can dismiss it if no fix arrives; needLocation
        // stays set, so the next fix still updates the views.
        progressDialog.setCancelable(true);
        needLocation = true;
        LocationUtils.stopLocationListener(getApplicationContext());
    }


    @Override
    protected void loadData() {
        // Relies on findViews having run in bindListeners; the adapter starts with images, which
        // is null until a photo is added.
        sendButton.setOnClickListener(this);
        imageAdapter = new ImageGridAdapter(this, images, false);
        imageGrid.setAdapter(imageAdapter);
        updateButton.setOnClickListener(this);
    }

    private void findViews() {

        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.title_tv);
        msgText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_msg);
        updateButton = (ImageButton) findViewById(com.ixlevel.fenjiugongjian.R.id.iv_update);
        addressText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_addr);
        longitudeText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_longitude);
        latitudeText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_latitude);

        imageGrid = (ExpandGridView) findViewById(com.ixlevel.fenjiugongjian.R.id.img_list_GV);
        sendButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.btn_send);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }


    @Override
    protected void initViews() {
        setContentView(com.ixlevel.fenjiugongjian.R.layout.chuchai_qiandao_layout);
        // Registered here and removed in onDestroy, so fixes stop reaching the activity once it is
        // gone.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the refresh and send buttons are handled; other clicks do nothing.
        switch (v.getId()) {

            case com.ixlevel.fenjiugongjian.R.id.iv_update:
                refreshLocation();
                break;

            case com.ixlevel.fenjiugongjian.R.id.btn_send:
                confirmSubmit();
                break;

        }
    }

    private void confirmSubmit() {
        // Uses the same 2000 ms tap filter as refreshLocation, applied before validation, so a
        // rejected tap also restarts the window.
        long current = System.currentTimeMillis();
        if (current - lastSendTime < 2000) {
            return;
        } else {
            lastSendTime = current;
        }
        if (images == null || images.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "请至少上传一张照片");
            return;
        }

        // Builds the 20sp message view for the dialog; the upload starts only from the dialog's
        // listener.
        TextView textView = new TextView(this.context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        textView.setText("确定签到吗？");
        textView.setTextSize(20);

        MyDialog dialog = new MyDialog(context, "提示", textView, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                uploadPhotos();
            }
        });
        dialog.show();


    }


    private void uploadPhotos() {
        // wz is taken from the visible address text and is omitted when that text is blank.
        String address = addressText.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("action", "cc_uploadPhoto");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("ccsqId", chuChaiData.getCcsqId());
        if (!TextUtils.isEmpty(address)) {
            params.put("wz", address);
        }
        // photoCount is the list size, counted before missing files are skipped below.
        params.put("photoCount", images.size());

        if (location != null) {
            params.put("longitude", location.getLongitude());
            params.put("latitude", location.getLatitude());
        }

        // inx advances only for files that exist, so part names stay consecutive: if the second of
        // three files is gone, the parts are ImgPath0 and ImgPath1.
        int inx = 0;
        for (ImageVo vo : images) {
            String localPath = vo.getLocalPath();
            File file = new File(localPath);
            if (!file.exists()) {
                continue;
            }
            try {
                // A file that disappears between the exists check and this put throws
                // FileNotFoundException and is skipped.
                params.put("ImgPath" + inx, file, "image/jpeg");
                inx++;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        NetworkUtils.getAsyncClient().post(this, "http://app.example:8090/Platform/Mobile/Application_Approval.ashx", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据 0 %");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The byte counts are narrowed to int before calcProgress turns them into a
                // percentage.
                int progress = calcProgress((int) bytesWritten, (int) totalSize);
                showProgress("正在提交数据 " + progress + " %");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the progress dialog after either success or failure.
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is read as UTF-8 JSON with a result field; an empty body counts as
                    // a failure.
                    String text = new String(responseBody, "UTF-8");

                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToast(getApplicationContext(), "提交失败！");
                        return;
                    }

                    System.out.println(text);

                    JSONObject object = new JSONObject(text);
                    String result = object.getString("result");
                    // On success the caller gets RESULT_OK, the temp photos are deleted and the
                    // screen closes; otherwise the server's msg is shown and the photos stay for
                    // another attempt.
                    if ("success".equals(result)) {
                        ToastUtils.showToast(getApplicationContext(), "提交成功！");
                        setResult(RESULT_OK);
                        deleteTempImages();
                        closeActivity();
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.showToast(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    // A missing field or bad JSON is only printed, and no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The HTTP status code is appended to the failure toast.
                ToastUtils.showToast(getApplicationContext(), "提交数据失败！" + statusCode);
            }
        });

    }

    /**
     * Percentage of bytes sent, e.g. 512 of 2048 gives 25; a full 100 is reported as 99, leaving
     * completion to onFinish closing the dialog.
     */
    public int calcProgress(int bytesWritten, int totalSize) {
        double p = 1.0d * bytesWritten / totalSize * 100;
        int progress = (int) p;
        if (100 == progress) {
            progress = 99;
        }
        return progress;
    }


    @Override
    public void onBackPressed() {
        // With unsent photos the user must confirm leaving, and confirming deletes the temp files
        // before closing.
        int size = images != null ? images.size() : 0;
        if (size > 0) {
            MyDialog dialog = createMessageDialog("提示", "您填写的数据还未提交，确定退出吗？", new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    deleteTempImages();
                    closeActivity();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void deleteTempImages() {
        if (images == null || images.isEmpty()) {
            return;
        }

        // Files are deleted on a background thread that iterates the same images list.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                for (ImageVo vo : images) {
                    File file = new File(vo.getLocalPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        };
        thread.start();
    }


    @Override
    public void onLocationResult(final android.location.Location location) {
        Logger.d("onLocation" + needLocation);
        // location is stored before any check, so fixes that do not update the views still change
        // the values used for the footer and upload.
        this.location = location;
        if (isFinishing()) {
            return;
        }

        // Only the first fix after needLocation is set updates the screen and closes the progress
        // dialog.
        if (!needLocation) {
            return;
        }

        needLocation = false;
        dismissProgress();
        // A null fix still clears needLocation and closes the dialog, but leaves the views
        // unchanged.
        if (null == location) {
            return;
        }

        this.location = location;

        // Address data comes from the location library; when it returns nothing, an empty
        // LocationParameter is used, so the address falls back to reverse geocoding.
        LocationParameter parameter = com.welvotec.location.utils.LocationUtils.getLocationParameter(location);
        if (parameter == null) {
            parameter = new LocationParameter();
        }
        final LocationParameter resolved = parameter;

        final boolean hasAddress = !TextUtils.isEmpty(resolved.getAddress());
        // View changes are posted with runOnUiThread so they run on the main thread, whatever
        // thread delivered the fix.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasAddress) {
                    // The address is stored in the view's tag as well as its text.
                    addressText.setText(""+resolved.getAddress());
                    addressText.setTag(resolved.getAddress());
                } else {
                    resolveAddress();
                }

                if (longitudeText != null) {
                    longitudeText.setText("" + location.getLongitude());
                }
                if (latitudeText != null) {
                    latitudeText.setText("" + location.getLatitude());
                }
            }
        });
    }


    private void resolveAddress() {
        // Without a network no geocode is attempted; the progress dialog closes and a toast is
        // shown.
        boolean available = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (!available) {
            dismissProgress();
            ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            return;
        }

        LocationUtils.reverseGeocodeLocation(location, new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                // A null result or any error code puts the failure message into the address view
                // itself.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    dismissProgress();
                    addressText.setText("解析位置失败，请重试！");
                    ToastUtils.showToast(getApplicationContext(), "解析位置失败，请重试！");
                    return;
                }

                // Builds the address followed by up to three nearby POI names, e.g. "A,P1,P2,P3"
                // when five are returned.
                StringBuilder builder = new StringBuilder(result.getAddress());
                List<PoiInfo> lists = result.getPoiList(); //获取周边poi信息
                if (lists == null) {
                    lists = new ArrayList<>();
                }
                int mark = 0;
                for (PoiInfo p : lists) {
                    builder.append(',');
                    builder.append(p.name);//如果要其他信息，请查看PoiInfo这个类
                    // The pre-increment stops the loop right after the third name is appended.
                    if (++mark == 3) {
                        break;
                    }
                }

                addressText.setText(""+builder.toString());
                addressText.setTag(builder.toString());

            }
        });
    }


}
