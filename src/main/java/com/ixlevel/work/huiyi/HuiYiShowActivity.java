/*
 * Shows one meeting's details, lets an invited user sign in with their location and up to three
 * photos, and manages the download of the meeting's one non-image attachment. Views are found in
 * bindListeners, then used by setupDefaults and loadData, so bindListeners has to run before both.
 * Sign-in goes from a confirm dialog to requestLocation, then onLocationResult, then an address
 * from the location or from reverse geocoding, and ends in submitSign's multipart post. For the
 * download, a ContentObserver on the downloads provider starts run() on a worker thread, which
 * reads the file's row into downloadFile. progressHandler then redraws the button and progress on
 * the main thread, and onFileButtonClick acts on the state last read.
 */
package com.ixlevel.work.huiyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.EMLog;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.FileVo;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.download.DownloadManager;
import com.ixlevel.download.Downloads;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.huiyi.adapter.AttachmentAdapter;
import com.ixlevel.work.huiyi.adapter.ImageShowAdapter;
import com.ixlevel.work.huiyi.adapter.ReadEntityAdapter;
import com.ixlevel.work.huiyi.domain.HuiYiResponse;
import com.ixlevel.work.huiyi.domain.HuiYiServerVo;
import com.ixlevel.work.huiyi.parser.HuiYiResponseParser;
import com.ixlevel.work.khda.OptionsActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * 会议详情
 */
public class HuiYiShowActivity extends BaseActivity implements LocationCallback, Runnable {
    private TextView titleText, nameText, publishDateText;
    private XListView listView;
    private LinearLayout signLayout;
    private TextView contentText, timeText, unsignedText;
    private LinearLayout replyLayout;
    private ExpandGridView fileGridView;
    private LinearLayout fileLayout;
    private LinearLayout unsignedLayout;
    private TextView fileNameText;
    private Button fileDownButton;
    private ProgressBar downloadProgressBar;
    private TextView progressText;
    private Button signButton;
    private ExpandGridView signImageGrid;
    private HuiYiServerVo.HuiYiVo meeting;
    private ReadEntityAdapter signAdapter;
    private View noticeHeadView;
    private View signHeaderView;
    private HuiYiResponse meetingResponse;
    private AttachmentAdapter attachmentAdapter;
    private List<HuiYiResponse.AttachmentsEntity> attachments;
    private HuiYiResponse.AttachmentsEntity fileAttachment;
    private List<ImageVo> imageList;
    private String picturePath;
    private ImageShowAdapter imageAdapter;
    private Button updateButton;
    private Button selectLocationButton;
    private TextView locationText;
    private Location location;
    /**
     * Set only by requestLocation and cleared by the first onLocationResult after it, so location
     * updates that arrive outside a sign-in attempt are ignored.
     */
    private boolean locating = false;
    private DownloadManager downloadManager;
    /**
     * Shared between the worker thread that fills it from the downloads provider and the
     * main-thread handler and click code that read it; created only when the meeting has a
     * non-image attachment.
     */
    private FileVo downloadFile;
    private DownloadObserver downloadObserver = null;
    private boolean locationPicked = false;
    private List<Location> presetLocations = new ArrayList<>();

    /**
     * Parses a fixed JSON array of eight coordinate entries into presetLocations, using a
     * TypeToken so Gson builds a List of Location objects rather than untyped maps.
     */
    public HuiYiShowActivity() {
        presetLocations = (List<Location>) GsonUtils.fromJson("[{\"mLatitude\":38.44034,\"mLongitude\":112.732606,\"mProvider\":\"jz\"},\n\n{\"mLatitude\":38.441188,\"mLongitude\":112.737601,\"mProvider\":\"jz\"},\n\n{\"mLatitude\":38.441245,\"mLongitude\":112.744033,\"mProvider\":\"jz\"},\n\n{\"mLatitude\":38.434179,\"mLongitude\":112.721216,\"mProvider\":\"jz\"},\n\n{\"mLatitude\":38.430392,\"mLongitude\":112.721468,\"mProvider\":\"jz\"},\n\n{\"mLatitude\":38.422025,\"mLongitude\":112.732571,\"mProvider\":\"jz\"},\n\n{\"mLatitude\":38.404609,\"mLongitude\":112.724917,\"mProvider\":\"jz\"},\n\n{\"mLatitude\":38.405825,\"mLongitude\":112.741895,\"mProvider\":\"jz\"}]",
                new TypeToken<List<Location>>() {}.getType());
    }

    @Override
    public void onClick(View v) {
        // The three buttons routed here get this activity as their listener in loadData.
        switch (v.getId()) {
            case R.id.btn_qian_dao:
                confirmSignIn();
                break;
            case R.id.btn_update:
                editMeeting();
                break;
            case R.id.file_down_btn:
                onFileButtonClick(); //下载文件
                break;
            default:
                break;
        }
    }

    private void editMeeting() {
        // Opens the editor in update mode with both the list item and the loaded detail, using
        // request code 1. A successful edit makes onActivityResult refresh the main list and close
        // this screen.
        Intent intent = new Intent(context, AddHuiYiActivity.class);
        intent.putExtra("isUpdate", true);
        intent.putExtra("hueiyi", meeting);
        intent.putExtra("data", meetingResponse);
        startActivityForResult(intent, 1);
    }

    private void confirmSignIn() {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText("确定签到吗？");
        tv.setTextSize(20);
        // Only the dialog's confirm action starts the location step; closing the dialog does
        // nothing.
        MyDialog dialog = new MyDialog(context, "提示", tv, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                showProgress("正在更新位置...");
                requestLocation();
            }
        });
        dialog.show();
    }

    private void requestLocation() {
        // Raising the flag first makes the next onLocationResult go on with the sign-in. The
        // progress dialog stays up until that callback or a later step dismisses it.
        locating = true;
        LocationUtils.stopLocationListener(getApplicationContext());
        showProgress("正在确定您的位置...");

    }

    @Override
    protected void setupDefaults() {
        // The meeting arrives as a Serializable under "data". Without it the screen closes at
        // once, before any view is set up.
        meeting = (HuiYiServerVo.HuiYiVo) getIntent().getSerializableExtra("data");
        boolean isMeSend = getIntent().getBooleanExtra("isMeSend", false);
        if (meeting == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        boolean signState = meeting.signState;
        // The publisher gets the edit button and never the sign section; anyone else sees the sign
        // section only while signState is false.
        if (isMeSend) {
            signLayout.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
        } else {
            updateButton.setVisibility(View.GONE);
            if (signState) {
                signLayout.setVisibility(View.GONE);
            } else {
                signLayout.setVisibility(View.VISIBLE);
            }
        }
        // Both headers go in before any adapter. The null adapter leaves only the headers showing
        // until loadMeetingDetail sets the sign list adapter.
        listView.addHeaderView(noticeHeadView);
        listView.addHeaderView(signHeaderView);
        listView.setAdapter(null);
        // imageList is usually still null here; compressAndAddImage creates it and hands it to
        // this adapter through setImages.
        imageAdapter = new ImageShowAdapter(context, imageList, false);
        signImageGrid.setAdapter(imageAdapter);


        // The detail request is asynchronous, so title and content are first filled from the
        // intent's object and the rest comes in the callback.
        loadMeetingDetail();
        showMeeting(meeting);
    }

    private void loadMeetingDetail() {
        RequestParams params = new RequestParams();
        // Asks the huiyi endpoint for the full record by id. The parser's code picks the branch: 1
        // is success, -2 to -4 still carry a response, and other codes leave the previous
        // meetingResponse as it was.
        params.put("method", "GetById");
        params.put("id", meeting.id);
        requestData(new RequestVo(getString(R.string.huiyi), params, new HuiYiResponseParser()), new DataCallback() {
            @Override
            public void processData(Object object, int code) {
                HuiYiResponse response = (HuiYiResponse) object;
                int unReadCount = 0;
                int readCount = 0;
                switch (code) {
                    case 1:
                        if (response != null) {
                            meetingResponse = response;
                            // A null read or unread list counts as zero, so the header never fails
                            // on a missing list.
                            readCount = meetingResponse.getRead() != null ? meetingResponse.getRead().size() : 0;
                            unReadCount = meetingResponse.getUnread() != null ? meetingResponse.getUnread().size() : 0;
                            if (signAdapter == null) {
                                signAdapter = new ReadEntityAdapter(context, meetingResponse.getRead());
                                // The header shows signed over total invitees, e.g. 3 read and 2
                                // unread gives "（3/5）".
                                signAdapter.setHeaderText("签到情况（已签到人员（" + readCount + "/" + (unReadCount + readCount) + "）");
                                listView.setAdapter(signAdapter);
                            } else {
                                signAdapter.setHeaderText("签到情况（已签到人员（" + readCount + "/" + (unReadCount + readCount) + "）");
                                signAdapter.setEntities(meetingResponse.getRead());
                            }

                            timeText.setText("召开时间：" + meetingResponse.getPartTime());

                        }

                        break;
                    case -2:
                    case -3:
                    case -4:
                        // These codes replace the adapter with a new one but set no header text,
                        // unlike the success branch.
                        meetingResponse = response;
                        if (meetingResponse != null) {
                            signAdapter = new ReadEntityAdapter(context, meetingResponse.getRead());
                            listView.setAdapter(signAdapter);
                        }
                        break;
                    default:
                        break;
                }

                if (meetingResponse != null) {
                    // Each load rebuilds the grid from scratch, so the attachments list is cleared
                    // before it is refilled.
                    List<HuiYiResponse.AttachmentsEntity> _attachments = meetingResponse.getAttachments();
                    if (attachments == null) {
                        attachments = new ArrayList<>();
                    }
                    attachments.clear();
                    if (_attachments != null) {
                        for (int i = 0; i < _attachments.size(); i++) {
                            // An attachment with no thumbnail is taken as the downloadable file;
                            // when there are several, the last one wins. Entries with a thumbnail
                            // go to the image grid.
                            if (TextUtils.isEmpty(_attachments.get(i).getThumb())) {
                                fileAttachment = _attachments.get(i);
                            } else {
                                attachments.add(_attachments.get(i));
                            }
                        }
                    }
                    attachmentAdapter = new AttachmentAdapter(context, attachments);
                    fileGridView.setAdapter(attachmentAdapter);
                    if (fileAttachment == null) {
                        fileLayout.setVisibility(View.GONE);
                    } else {
                        fileLayout.setVisibility(View.VISIBLE);
                        fileNameText.setText(fileAttachment.getName());
                        downloadFile = new FileVo();
                        downloadFile.setName(new File(fileAttachment.getName()).getName());
                        downloadFile.setUrl(fileAttachment.getPath());
                        // Reads the current download state off the main thread so the button shows
                        // the right label (download, pause or open) as soon as the section
                        // appears.
                        new Thread(HuiYiShowActivity.this).start();
                    }

                    List<HuiYiResponse.UnreadEntity> unreadEntities = meetingResponse.getUnread();
                    StringBuilder builder = new StringBuilder();
                    if (unreadEntities != null) {
                        for (HuiYiResponse.UnreadEntity entity : unreadEntities) {
                            builder.append(entity.getName());
                            builder.append(',');
                        }
                    }
                    // Drops the trailing separator, so names A and B become "A,B"; an empty list
                    // leaves the label with no names.
                    if (builder.length() > 0)
                        builder.deleteCharAt(builder.length() - 1);
                    unsignedText.setText("未签到人：" + builder);
                    unsignedLayout.setVisibility(View.VISIBLE);
                    nameText.setText(meetingResponse.getPublisher());
                    publishDateText.setText(meetingResponse.getTime());
                } else {
                    unsignedLayout.setVisibility(View.GONE);
                }

                // Reached on every code, so the loading dialog from requestData is closed even
                // when the response is null.
                dismissProgress();
            }
        }, true, "正在加载详细信息...");
    }

    private void showMeeting(HuiYiServerVo.HuiYiVo meeting) {
        titleText.setText(meeting.title);
        // The server sends line breaks as the two characters backslash and n; these are turned
        // into real newlines, so "a\nb" shows on two lines.
        contentText.setText(meeting.content.replace("\\n", "\n"));
    }


    /**
     * Looks up the views inside the sign header, which is inflated separately, so the activity's
     * own findViewById can't reach them.
     */
    private void bindSignViews(View view) {
        signLayout = (LinearLayout) view.findViewById(R.id.ll_qd);
        signImageGrid = (ExpandGridView) view.findViewById(R.id.img_list_GV_hy);
        signButton = (Button) view.findViewById(R.id.btn_qian_dao);
    }

    private void bindNoticeViews(View view) {
        timeText = (TextView) view.findViewById(R.id.tv_zkdate);
        contentText = (TextView) view.findViewById(R.id.content_tv);
        fileGridView = (ExpandGridView) view.findViewById(R.id.img_list_GV);
        fileLayout = (LinearLayout) view.findViewById(R.id.file_ll);
        fileNameText = (TextView) view.findViewById(R.id.tv_fj);
        fileDownButton = (Button) view.findViewById(R.id.file_down_btn);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.file_down_progress);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        replyLayout = (LinearLayout) view.findViewById(R.id.ll_hf);
        // Reply and download progress views start hidden; progressHandler later decides whether
        // the progress views show.
        replyLayout.setVisibility(View.GONE);
        unsignedLayout = (LinearLayout) view.findViewById(R.id.ll_wqd);
        unsignedText = (TextView) view.findViewById(R.id.tv_wqd);
        downloadProgressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        signButton.setOnClickListener(this);
        fileDownButton.setOnClickListener(this);
        // The list only holds the sign records, so pull-to-refresh and load-more are turned off.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        updateButton.setOnClickListener(this);
        selectLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OptionsActivity.class);
               // OptionsActivity gets the last known location, or fixed fallback coordinates equal
               // to one of the preset entries, and returns its choice under request code 1000.
               if (location != null){
                    intent.putExtra("lat", location.getLatitude());
                    intent.putExtra("lng", location.getLongitude());
                } else {
                    intent.putExtra("lat", 38.422025);
                    intent.putExtra("lng", 112.732571);
                }
                startActivityForResult(intent, 1000);
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    protected void bindListeners() {
        titleText = (TextView) findViewById(R.id.tv_ntc_title);
        nameText = (TextView) findViewById(R.id.tv_name);
        publishDateText = (TextView) findViewById(R.id.tv_date);
        listView = (XListView) findViewById(R.id.listview);
        updateButton = (Button) findViewById(R.id.btn_update);

        // Inflated with no parent because the list adds these as header views itself; the
        // SuppressLint above covers this.
        noticeHeadView = getLayoutInflater().inflate(R.layout.noteice_show_head_layout, null);
        bindNoticeViews(noticeHeadView);

        signHeaderView = getLayoutInflater().inflate(R.layout.hui_yi_qian_dao_header_layout, null);
        bindSignViews(signHeaderView);
        selectLocationButton = (Button) findViewById(R.id.btn_select_location);
        locationText = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_hui_yi_show_layout);
        // Registers for location results that onLocationResult filters by the locating flag. The
        // observer watches the downloads URI and its child rows, and its Handler, made here on the
        // main thread, is where onChange runs.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        downloadManager.setAccessAllDownloads(true);
        downloadObserver = new DownloadObserver(new Handler());
        getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, downloadObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the captured photo files and then removes the two listeners that initViews
        // added.
        onPermissionDenied(imageList);
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    public void bindViewCallback() {
        // At exactly three photos the camera isn't started. Request code 0 sends the picture path
        // back to onActivityResult.
        if (null != imageList && imageList.size() == 3) {
            ToastUtils.showToast(getApplicationContext(), "最多只能拍三张！");
            return;
        }
        CameraLauncher.startCamera(this, 0);
    }

    public void removeImage(ImageVo vo) {
        // Takes the entry out of the list only; the compressed file stays on disk until
        // onPermissionDenied runs.
        imageList.remove(vo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera clears picturePath so a stale path is never compressed. Other
        // cancelled requests are ignored.
        if (resultCode != RESULT_OK) {
            if (requestCode == 0) {
                picturePath = "";
            }
            return;
        }
        switch (requestCode) {
            case 0:
                if (data != null) {
                    picturePath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(picturePath)) {
                    compressAndAddImage(picturePath);
                }
                break;
            case 1:
                // After a successful edit, the main list activity gets bindEventListener if an
                // instance is still alive, and this detail screen closes.
                HuiYiMainActivity activity = HuiYiMainActivity.bindViewCallback();
                if (activity != null && !activity.isFinishing()) {
                    activity.bindEventListener();
                }
                closeActivity();
                break;
            case 1000:
                if (data != null){
                    // Missing extras give 0 for lat or lng. The picked point is stored as a
                    // Location with provider "jz" and is what resolveAddress reverse-geocodes.
                    LatLng latLng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
                    location = new Location("jz");
                    location.setLatitude(latLng.latitude);
                    location.setLongitude(latLng.longitude);
                    data.putExtra("localtion", location);
                    locationPicked = true;
                    locationText.setText("已选择位置：纬度" + latLng.latitude + "经度" + latLng.longitude);
                }
                break;
            default:
                break;
        }

    }

    public void compressAndAddImage(String path) {
        showProgress("正在处理图片...");
        // Compresses the photo and stamps a time watermark in the background. The callback gets
        // the path of the processed file, which becomes the list entry.
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setTag(path).setHeader(path)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String result) {
                        // A result that arrives after the screen has started finishing is dropped,
                        // so no view or list is touched on a closing activity.
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo vo = new ImageVo();
                        vo.setLocalPath(result);
                        if (null == imageList) {
                            imageList = new ArrayList<>();
                        }
                        imageList.add(vo);
                        imageAdapter.setImages(imageList);
                        dismissProgress();
                    }
                }).start();
    }

    private void resolveAddress() {
        // With no network the progress dialog is closed and a toast shown; the sign-in stops
        // without a request.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            dismissProgress();
            ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            return;
        }
        LocationUtils.reverseGeocodeLocation(location, new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only a result with no error supplies the address for submitSign; any failure
                // closes progress and asks the user to retry.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    StringBuilder builder = new StringBuilder(reverseGeoCodeResult.getAddress());
                    submitSign(location, builder.toString());
                } else {
                    dismissProgress();
                    ToastUtils.showToast(getApplicationContext(), "解析位置失败，请重试！");
                }
            }
        });
    }

    protected void submitSign(Location location, String address) {
        showProgress("正在提交数据...");
        RequestParams params = new RequestParams();

        // Sends the sign-in as a multipart form: method, current user's login, meeting id,
        // coordinates and the address text.
        params.put("method", "MeetingSign");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("id", meeting.id);
        params.put("lng", location.getLongitude());
        params.put("lat", location.getLatitude());
        params.put("position", address);

        int i = 0;
        // Photo fields are numbered only for files that still exist, so if the second of three is
        // missing the others go as ImgPath0 and ImgPath1 with no gap.
        if (imageList != null && !imageList.isEmpty()) {
            for (ImageVo imageVo : imageList) {
                String path = imageVo.getLocalPath();
                final File file = new File(path);
                if (file.exists()) {
                    try {
                        params.put("ImgPath" + i, file, "image/jpeg");
                        i++;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.huiyi), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "UTF-8");
                    // The plain response body decides the result: "success" signs in, "fail_qdsj"
                    // means signing is only open on the meeting day, and any other text is shown
                    // after the failure message.
                    if ("success".equals(json)) {
                        ToastUtils.showToast(getApplicationContext(), "签到成功！");

                        // On success the sign section is hidden, the main list is refreshed, the
                        // uploaded photo files are deleted and the detail is reloaded to show the
                        // new count.
                        signLayout.setVisibility(View.GONE);
                        HuiYiMainActivity activity = HuiYiMainActivity.bindViewCallback();
                        if (activity != null) {
                            activity.bindEventListener();
                        }
                        onPermissionDenied(imageList);
                        loadMeetingDetail();
                    } else if ("fail_qdsj".equals(json)) {
                        ToastUtils.showToast(getApplicationContext(), "只有会议当天可以签到！");
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "签到失败！" + json);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(getApplicationContext(), "签到失败！错误代码：" + statusCode);
                dismissProgress();
            }
        });

    }

    protected void onPermissionDenied(List<ImageVo> imageList) {
        // Deletes the file behind each image that has a non-empty path. The list itself isn't
        // changed, so it still holds entries for files that are gone.
        if (imageList == null || imageList.isEmpty()) return;
        for (ImageVo imageVo : imageList) {
            String path = imageVo.getLocalPath();
            if (TextUtils.isEmpty(path)) continue;
            File img = new File(path);
            if (img.exists()) {
                img.delete();
            }
        }
    }

    /**
     * 计算下载进度
     */
    public int calcProgress(long total, long current) {
        // A total of -1 means the size isn't known yet and gives 0. Otherwise the multiply comes
        // first so small ratios survive: 512 of 2048 bytes gives 51200 / 2048 = 25.
        if (total == -1)
            return 0;
        return (int) ((current * 100L) / total);
    }

    @Override
    public void run() {
        // Runs on the worker threads started after a detail load and by DownloadObserver, so the
        // provider query stays off the main thread.
        refreshDownloadState(downloadFile);
    }

    private void refreshDownloadState(FileVo downloadFile) {
        Cursor cursor = null;
        // Finds the download row whose uri column equals the normalized full URL of the
        // attachment, the same string that onFileButtonClick enqueues.
        cursor = getContentResolver().query(Downloads.CONTENT_URI, null,
                "uri = ?", new String[]{NetworkUtils.normalizeUrl("http://server.example:8090" + downloadFile.getUrl())}, null);
        try {
            if (cursor.moveToFirst()) {
                long downId = cursor.getLong(cursor
                        .getColumnIndexOrThrow("_id"));
                long total = cursor.getLong(cursor
                        .getColumnIndexOrThrow("total_bytes"));
                long current = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow("current_bytes"));
                int status = cursor.getInt(cursor
                        .getColumnIndexOrThrow("status"));
                int downProgress = calcProgress(total, current);
                downloadFile.setDownId(downId);
                downloadFile.setDownState(status);
                downloadFile.setProgress(downProgress);
                this.downloadFile = downloadFile;
            } else {
                this.downloadFile.setDownId(0);
                this.downloadFile.setDownState(0);
                this.downloadFile.setProgress(0);
            }
            // Sent whether or not a row was found, so the UI always reflects the state just read;
            // the handler reads downloadFile on the main thread.
            progressHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            downloadProgressBar.setProgress(downloadFile.getProgress());
            progressText.setText(downloadFile.getProgress() + "%");
            // 下载状态码
            switch (downloadFile.getDownState()) {
                case 8:
                case 200:
                    fileDownButton.setText("打开");
                    progressText.setVisibility(View.GONE);
                    downloadProgressBar.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                case 190:
                case 192:
                    fileDownButton.setText("暂停");
                    break;
                case 4:
                case 193:
                    fileDownButton.setText("下载");
                    break;
                case 16:
                case 412:
                    fileDownButton.setText("下载");
                    break;
                default:
                    fileDownButton.setText("下载");
                    break;

            }
            // Progress views hide only at 0% when the button isn't showing pause, so a running
            // download that has just started still shows its bar.
            if (downloadFile.getProgress() == 0 && !fileDownButton.getText().equals("暂停")) {
                downloadProgressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
            } else {
                downloadProgressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
            }
        }
    };

    private void onFileButtonClick() {
        // The click action depends on the state last read into downloadFile, and the button text
        // is changed at once rather than waiting for the next provider update.
        switch (downloadFile.getDownState()) {
            case 1:
            case 2:
            case 190:
            case 192: // 下载中
                downloadManager.pauseDownload(downloadFile.getDownId());
                fileDownButton.setText("下载");
                break;
            case 4:
            case 193: // 暂停
                downloadManager.resumeDownload(downloadFile.getDownId());
                fileDownButton.setText("暂停");
                break;
            case 0:
                // With state 0, a download is enqueued only if no id is known. Any old cached copy
                // is deleted first, and the state is set to 1 so an early second click pauses
                // instead of enqueueing again.
                if (downloadFile.getDownId() == 0) {

                    File localFile = new File(AppUtils.getCacheDirPath() + downloadFile.getName());
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                    Uri srcUri = Uri.parse(NetworkUtils.normalizeUrl("http://server.example:8090" + downloadFile.getUrl()));
                    DownloadManager.Request request = new DownloadManager.Request(srcUri);
                    request.setDestinationInExternalFilesDir(BaseApplication.getInstance(), "dir", downloadFile.getName());
                    long id = downloadManager.enqueue(request);
                    downloadFile.setDownId(id);
                    downloadFile.setDownState(1);
                    downloadFile.setProgress(0);
                    downloadFile.setLocalPath(AppUtils.getCacheDirPath() + downloadFile.getName());
                    fileDownButton.setText("暂停");
                }
                break;
            case 16:
            case 412: // 下载失败时重新下载
                downloadManager.restartDownload(downloadFile.getDownId());
                EMLog.d("JhProgressActivity", "重新下载");
                fileDownButton.setText("暂停");
                break;
            case 8:
            case 200:
                // For finished states the cached file is opened. When FileOpenUtils returns no
                // intent, the same download id is restarted.
                Intent intent = FileOpenUtils.getOpenIntent(AppUtils.getCacheDirPath()
                        + downloadFile.getName());
                if (intent != null) {
                    startActivity(intent);
                } else {
                    downloadManager.restartDownload(downloadFile.getDownId());
                    Toast.makeText(getApplicationContext(), "本地文件不存在，正在重新下载",
                            Toast.LENGTH_LONG).show();
                    EMLog.d("JhProgressActivity", "本地文件不存在，重新下载");
                    fileDownButton.setText("暂停");
                }

                break;
            default:
                // Any state not listed, such as a provider status outside these groups, only shows
                // a toast.
                ToastUtils.showToast(getApplicationContext(), "未知错误");
                break;

        }
    }

    /**
     * Turns any change in the downloads provider into a new state read for the attachment.
     */
    public class DownloadObserver extends ContentObserver {

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Changes are handled only while the attachment section is visible, that is when the
            // meeting has a downloadable file. Each change starts a new thread.
            if (fileLayout.getVisibility() == View.VISIBLE) {
                new Thread(HuiYiShowActivity.this).start();
            }
        }
    }




    @Override
    public void onLocationResult(Location location) {
        // Results that arrive while the screen is finishing, or outside a sign-in, are dropped;
        // clearing the flag makes one sign-in use only one result.
        if (HuiYiShowActivity.this.isFinishing())
            return;
        if (!locating)
            return;
        locating = false;
        dismissProgress();
        if (null != location) {
            LocationParameter parameter = com.welvotec.location.utils.LocationUtils
                    .getLocationParameter(location);
            if (null == parameter) {
                parameter = new LocationParameter();
            }
            // An address from the location parameters is used directly. Otherwise the location is
            // kept in the field and resolveAddress reverse-geocodes it before submitting.
            if (!TextUtils.isEmpty(parameter.getAddress())) {
                StringBuilder builder = new StringBuilder(parameter.getAddress());
                submitSign(location, builder.toString());
            } else {//如果地址为空，则再次解析地址
                this.location = location;
                resolveAddress();
            }
        } else {
            ToastUtils.showToast(getApplicationContext(), "获取位置失败，请重试！");
        }
    }
}
