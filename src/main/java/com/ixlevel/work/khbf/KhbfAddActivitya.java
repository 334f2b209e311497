/*
 * Runs one customer-visit form: it loads the visit-item flags in bfmx (from the server, or from
 * the copy cached in KhbfConfigUtils when offline), shows or hides each section from them, and
 * refills the form from draft values that KhbfConfigUtils keeps between screens. Sub-screens are
 * opened with startActivityForResult, and most results only switch a state label to "已填写", because
 * the child screens write their content into KhbfConfigUtils themselves. When the visit is ended,
 * submitData checks two time gates, merges every section into one flat string map, stores it as
 * JSON in a row of the upload content provider, and an UploadProgressObserver follows that row's
 * id to drive the upload dialog. saveDraft writes the in-memory state back on back press and in
 * onSaveInstanceState. setupDefaults and loadData use views looked up in bindListeners, so the
 * base class must call bindListeners before them.
 */
package com.ixlevel.work.khbf;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.adapter.BaseImageAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.chat.db.UploadOffDao.FilePart;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BackgroundTasks;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.TimeSyncUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.UpLoadDialog;
import com.ixlevel.widget.dialog.AlertDialog;
import com.ixlevel.work.khbf.adapter.KhbfImageAdapter;
import com.ixlevel.work.khbf.adapter.MapEntryAdapter;
import com.ixlevel.work.khbf.domain.ClggData;
import com.ixlevel.work.khbf.domain.FenjiuBfmx;
import com.ixlevel.work.khbf.domain.MapEntry;
import com.ixlevel.work.khbf.domain.QhClggData;
import com.ixlevel.work.khbf.domain.StockParams;
import com.ixlevel.work.khbf.request.BfmxParser;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khbf.v2.ClggAddActivityV2;
import com.ixlevel.work.khbf.v2.DuiTouAddActivity;
import com.ixlevel.work.khbf.v2.Qh25ClggAddActivity;
import com.ixlevel.work.khbf.v2.QhClggAddActivity;
import com.ixlevel.work.khda.KhbfBhgListActivity;
import com.ixlevel.work.khda.KhbfXlsbMainActivity;
import com.ixlevel.work.khda.KhdaSelectShanpinActivity;
import com.ixlevel.work.khda.KhdafenjiuMainActivity;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.parser.KhdaRequestFactory;
import com.ixlevel.work.sale.SaleAddActivity;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.shenqing.SearchProductActivity;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * The location callback only keeps the latest fix, which is later used as the watermark footer on
 * every photo taken in this screen; the radio-group callback sets the yes/no booleans for the two
 * goods sections.
 */
public class KhbfAddActivitya extends BaseActivity implements RadioGroup.OnCheckedChangeListener, LocationCallback {

    /**
     * Wall-clock time of the last submit that passed both gates; it starts at 0, so the first
     * five-second check always passes.
     */
    private long lastSubmitTime;
    private EditText activityContentEdit;
    private Spinner activityTypeSpinner;
    private Spinner channelSpinner;
    private EditText chRemarkEdit;
    /**
     * Three-minute lock used by checkSubmitInterval when the device has not rebooted since the
     * stored start time.
     */
    private final long longLockMillis;
    /**
     * This is static, so the visit-item flags outlive this instance and survive recreation. A
     * non-zero getter means that section is enabled. It is set to null after a successful queue
     * and on cancel, so the next visit loads them again.
     */
    private static FenjiuBfmx bfmx;
    private EditText contentEdit;
    private TextView khlxText;
    private TextView khmcText;
    private LinearLayout bfzjLayout;
    private Gson gson;
    private EditText jhRemarkEdit;
    private LinearLayout pzLayout;
    private TextView productMsgText;
    private Button startButton;
    private LinearLayout productLayout;
    private LinearLayout jhLayout;
    private LinearLayout chLayout;
    private LinearLayout ddLayout, chenLieLayout;
    private Button stopButton;
    private EditText qualifiedCountEdit;
    private EditText deliveredCountEdit;
    private ExpandGridView imgListGrid;
    private EditText saleCountEdit;
    private KhbfImageAdapter photoAdapter;
    private List<ImageVo> photoImages;
    /**
     * Minimum gap between two accepted submit taps, read by isSubmitTooSoon.
     */
    private final long submitIntervalMillis;
    /**
     * Two-minute lock used by checkSubmitInterval when the stored start time is later than the
     * current uptime, which means the uptime clock was reset by a reboot.
     */
    private final long shortLockMillis;
    /**
     * Path from the camera for request codes 0 and 100; it keeps its old value when a result
     * arrives without data, and is cleared only when request 0 comes back without RESULT_OK.
     */
    private String tempPath;
    private Spinner clmSpinner;
    private LinearLayout clmLayout;
    private LinearLayout jiaHuoCuanHuoLayout;
    private FenJiuKhdaVo khdaVo;
    private FenJiuKhdaDao khdaDao;
    private TextView ddStateText;
    private UploadResultReceiver uploadReceiver;
    private UpLoadDialog uploadDialog;
    private ProductVo selectedProduct;
    private LinearLayout shoujuLayout;
    private ExpandGridView shoujuImgGrid;
    private TextView jiaHuoCuanHuoStateText, chenLieStateText;
    /**
     * Stays null until the first location callback; LocationUtils.getLocationDescription receives
     * it as is when a watermark footer is built.
     */
    private Location location;
    private TextView xlsbStateText, jpsbStateText, cyhdStateText;
    private LinearLayout xlsbLayout;
    private LinearLayout jpsbLayout;
    private LinearLayout cyhdLayout;
    private JTitleBar titleBar;

    private ImageGridAdapter clAdapter;
    /**
     * Receipt photos shown in shoujuImgGrid; saveClImages stores them as a comma-joined path list,
     * and addShoujuImages sends them as JSON with the count in sjzpsl.
     */
    private List<ImageVo> clImages;
    private SharedPreferences prefs;
    private UploadProgressObserver uploadObserver;
    private LinearLayout xieYiLayout;

    private TextView xieYiStateText;
    /**
     * Remark texts returned by CuanHuoJiaHuoActivity (request 5); saveDraft stores them, and
     * submitData sends them as cuanHuoBz and jiaHuoBz once the matching state has left NORMAL.
     */
    String cuanHuoContent = "";
    String jiaHuoContent = "";
    private LinearLayout productChangeLayout;
    private TextView productChangeStateText;
    public List<ProductVo> selectedProducts = new ArrayList<>();

    private LinearLayout qh25Layout;
    private TextView qh25StateText;
    private LinearLayout duitouLayout;
    private TextView duitouStateText;
    private LinearLayout stockLayout;
    private TextView stockStateText;

    /**
     * Each goods section keeps a yes/no flag plus a state; NORMAL means the question has not been
     * answered, and then submitData leaves both the flag and the remark out of the request.
     */
    private boolean hasCuanHuo = false;
    private KhbfConfigUtils.JiaHuoCuanHuoState cuanHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.NORMAL;
    private boolean hasJiaHuo = false;
    private KhbfConfigUtils.JiaHuoCuanHuoState jiaHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.NORMAL;
    private ImageGridAdapter duitouAdapter;
    private ImageGridAdapter mentouAdapter;
    private List<ImageVo> duitouImages;
    private List<ImageVo> mentouImages;
    private LinearLayout duitouPzLayout;
    private LinearLayout mentouPzLayout;
    private ExpandGridView mentouImgGrid;
    private ExpandGridView duitouImgGrid;
    private LinearLayout qhLayout;
    private TextView qhStateText;
    /**
     * Backs yuansuAdapter; saveQhImages stores it as FilePart JSON, and addYuanSuImages reads the
     * same images back from the adapter at submit time.
     */
    private List<ImageVo> qhImages;
    private LinearLayout yuansuLayout;
    private ExpandGridView yuansuImgGrid;
    private ImageGridAdapter yuansuAdapter;

    /**
     * The windows are in milliseconds: 2 * 60 * 1000 = 120000 and 3 * 60 * 1000 = 180000; the
     * door-head and head-to-head lists are created here so their adapters in setupDefaults get
     * non-null lists.
     */
    public KhbfAddActivitya() {
        shortLockMillis = 2 * 60 * 1000;
        longLockMillis = 3 * 60 * 1000;
        submitIntervalMillis = 5 * 1000; // 5s提交间隙
        duitouImages = new ArrayList<>();
        mentouImages = new ArrayList<>();
    }

    /**
     * Called from bindListeners; it finds the product and count views and then sets the product
     * row's click listener, so the product row works even though loadData does not register it.
     */
    private void bindViews() {
        activityContentEdit = (EditText) findViewById(R.id.et_hdnr);
        channelSpinner = (Spinner) findViewById(R.id.qdSpinner);
        activityTypeSpinner = (Spinner) findViewById(R.id.hdlxSpinner);
        productLayout = (LinearLayout) findViewById(R.id.ll_cp);
        productMsgText = (TextView) findViewById(R.id.tv_cp_msg);
        saleCountEdit = (EditText) findViewById(R.id.et_zssl);
        qualifiedCountEdit = (EditText) findViewById(R.id.et_hgsl);
        deliveredCountEdit = (EditText) findViewById(R.id.et_dhsl);
        setListeners();
    }

    private void setListeners() {
        productLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each request code sent from here maps to one case in onActivityResult; the stop button
        // is the only entry point that leads to submitData.
        switch (v.getId()) {
            case R.id.btn_start_bf:
                stopButton.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_stop_khbf:
                // Without network the user gets a confirm dialog whose OK still calls submitData,
                // so a visit can be queued offline and uploaded later.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showNetworkWarning();
                } else {
                    submitData();
                }
                break;
            case R.id.ll_cp:
                openSearchProduct();
                break;
            case R.id.ll_dd:
                // Request 1 opens order entry with the customer record and iskhbf set, so that
                // screen knows it was opened from a visit.
                startActivityForResult(
                        new Intent(context, SaleAddActivity.class).putExtra("khda", khdaVo).putExtra("iskhbf", true),
                        1);
                break;
            case R.id.ll_xlsb:
                startActivityForResult(new Intent(context, KhbfXlsbMainActivity.class).putExtra("data", khdaVo), 2);
                break;
            case R.id.ll_cyhd:
                startActivityForResult(new Intent(context, KHBFCYHDaddActivity.class), 3);
                break;
            case R.id.ll_jpsb:
                startActivityForResult(new Intent(context, KHBFJPSBaddActivity.class), 4);
                break;
            case R.id.ll_jia_huo_cuan_huo:
                // The child screen gets both current answers and remarks so it can show what was
                // entered before; its answer comes back in request 5.
                Intent intent = new Intent(context, CuanHuoJiaHuoActivity.class);
                intent.putExtra("hasCh", hasCuanHuo);
                intent.putExtra("chContent", cuanHuoContent);
                intent.putExtra("hasJh", hasJiaHuo);
                intent.putExtra("jhContent", jiaHuoContent);
                // This reads the static flags. bfmx is loaded from setupDefaults and rebuilt in
                // onRestoreInstanceState.
                int hasChqk = bfmx.getHasChqk();
                int hasJhqk = bfmx.getHasJhqk();
                // Non-zero flags turn into booleans that tell the child screen which of the two
                // halves to load.
                intent.putExtra("loadCh", hasChqk != 0);
                intent.putExtra("loadJh", hasJhqk != 0);
                startActivityForResult(intent, 5);
                break;
            case R.id.ll_chen_lie_geng_gai:
                openClggEdit();
                break;
            case R.id.ll_xie_yi_geng_gai:
                openXieYiEdit();
                break;
            case R.id.ll_chan_ping_genggai:
                openProductSelector();
                break;
        }
    }

    //打开产品选择
    private void openProductSelector() {
        // Preselected ids come from the saved product-change string when there is one, otherwise
        // from the customer's own pids; for example a saved "p1,p2" preselects p1 and p2 even if
        // the customer record lists other ids. The result comes back in request 9 and goes to
        // onProductsChanged.
        ArrayList<String> selects = new ArrayList<>();
        String cpggContent = KhbfConfigUtils.getCpggContent(getApplicationContext());
        if (TextUtils.isEmpty(cpggContent)) {
            if (khdaVo.getPids() != null) {
                selects.addAll(khdaVo.getPids());
            }
        } else {
            String[] split = cpggContent.split(",");
            selects.addAll(Arrays.asList(split));
        }
        Intent intent = new Intent(context, KhdaSelectShanpinActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("otherType", 6);
        intent.putStringArrayListExtra("selectPids", selects);
        startActivityForResult(intent, 9);
    }

    private void openXieYiEdit() {
        Intent intent = new Intent(this, XieYiGengGaiActivity.class);
        startActivityForResult(intent, 8);
    }

    //打开陈列更改
    private void openClggEdit() {
        // Request 7 returns here and only marks the display-change label as filled; the content
        // itself is read at submit time with getClggContentV3.
        ClggAddActivityV2.start(this, khdaVo, 7);
    }

    private void openSearchProduct() {
        startActivityForResult(new Intent(context, SearchProductActivity.class), 6);
    }

    /**
     * Copies the in-memory answers into KhbfConfigUtils so that bindEventListener can rebuild the
     * form later. With no flags loaded nothing is saved and the screen closes, and this also
     * happens when onSaveInstanceState is the caller.
     */
    private void saveDraft() {
        if (bfmx == null) {
            closeActivity();
            return;
        }
        //非0，true
        if (bfmx.getHasChqk() != 0) {
            // The state is saved even while it is NORMAL, but a remark is saved only when
            // non-empty, so clearing a remark leaves the older stored text in place.
            KhbfConfigUtils.setChState(getApplicationContext(), cuanHuoState);
            String chBzContent = this.cuanHuoContent;
            if (!TextUtils.isEmpty(chBzContent)) {
                KhbfConfigUtils.setChBzContent(getApplicationContext(), chBzContent);
            }
        }
        if (bfmx.getHasJhqk() != 0) {
            KhbfConfigUtils.setJhState(getApplicationContext(), jiaHuoState);
            String jhBzContent = this.jiaHuoContent;
            if (!TextUtils.isEmpty(jhBzContent)) {
                KhbfConfigUtils.setJhBzContent(getApplicationContext(), jhBzContent);
            }
        }
        // Visit photos are saved through bindViewCallback before the summary text, and
        // bindViewCallback itself depends on bfmx, which the null check above guarantees.
        bindViewCallback();
        if (bfmx.getHasBfzj() != 0) {
            String bfzjContent = contentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(bfzjContent)) {
                KhbfConfigUtils.setBfzjContent(getApplicationContext(), bfzjContent);
            }
        }
    }

    /**
     * Joins the non-empty local paths of the visit photos with commas, removes the trailing comma
     * and stores the string with setImgContent; for example "/a.jpg" and "/b.jpg" become
     * "/a.jpg,/b.jpg". bindEventListener splits the same string on commas, so paths must not
     * contain commas. It is also called after every new photo, so bfmx must already be set.
     */
    public void bindViewCallback() {
        if (bfmx.getHasPhoto() != 0) {
            if (photoImages != null && !photoImages.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (ImageVo imageVo : photoImages) {
                    String localPath = imageVo.getLocalPath();
                    if (!TextUtils.isEmpty(localPath)) {
                        sb.append(localPath).append(',');
                    }
                }
                sb.deleteCharAt(sb.length() - 1);
                KhbfConfigUtils.setImgContent(getApplicationContext(), sb.toString());
            }
        }
    }

    private void showNetworkWarning() {
        // Confirming the dialog goes through submitData, so the same lock and debounce checks
        // still apply.
        MyDialog networkDialog = createMessageDialog("提示", "当前网络不可用，提交可能没有位置信息，确定提交吗？", new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                submitData();
            }
        });
        networkDialog.show();
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Created on first use, because the JSON parsing below and most add helpers rely on this
        // field.
        if (gson == null) gson = new Gson();
        // The visit lock is checked first and the five-second debounce second; lastSubmitTime is
        // set only after both pass.
        if (!checkSubmitInterval())
            return;

        if (isSubmitTooSoon())
            return;

        showProgress("正在准备提交数据...");

        // Set before any data is gathered, so a second tap within five seconds is dropped even if
        // this attempt later aborts or the insert fails.
        lastSubmitTime = System.currentTimeMillis();

        // The data id is the user name, an underscore and a random UUID, so every attempt gets a
        // new id even for the same customer.
        UUID uuid = UUID.randomUUID();
        String dataId = BaseApplication.getInstance().getCurrentUsername() + "_" + uuid.toString();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("dataId", dataId);
        paramsMap.put("IMEI", AppUtils.getDeviceIdentifier(getApplicationContext()));
        paramsMap.put("DEVICE", Build.BRAND);
        paramsMap.put("login", BaseApplication.getInstance().getCurrentUsername());
        paramsMap.put("khdaid", khdaVo.getKhdaid());
        paramsMap.put("dwlx", "jz");
        // Visit duration is sent in whole seconds since the stored start time; for example a
        // 125400 ms gap becomes "125". A start time of 0 means no visit was started, and the
        // submit stops with an error toast.
        long startTime = KhbfConfigUtils.getStartTime(getApplicationContext());
        paramsMap.put("bfDuration", "" + (System.currentTimeMillis() - startTime) / 1000L);
        if (startTime == 0)
        {
            ToastUtils.show(getApplicationContext(), "操作错误！");
            dismissProgress();
            return;
        }
        paramsMap.put("startTime", DateUtils.formatTime(startTime));

        // The position stored for this visit is required; when it is missing the submit stops, so
        // no row is queued without coordinates.
        LatLng loc = KhbfConfigUtils.getKhdaLocation(getApplicationContext());
        if (loc == null) {
            ToastUtils.show(getApplicationContext(), "操作错误！");
            dismissProgress();
            return;
        }
        paramsMap.put("latitude", "" + loc.latitude);
        paramsMap.put("longitude", "" + loc.longitude);
        paramsMap.put("wz", KhbfConfigUtils.getAddress(getApplicationContext()));
        // The distance in warp is added only when both the visit position and the customer's
        // stored position are not the 0,0 point, so a customer without saved coordinates sends no
        // distance.
        if (loc.latitude != 0 || loc.longitude != 0) {
            if (khdaVo.getLatitude() != 0 || khdaVo.getLongitude() != 0) {
                double distance = DistanceUtil.getDistance(loc, new LatLng(khdaVo.getLatitude(),
                        khdaVo.getLongitude()));
                paramsMap.put("warp", "" + distance);
            }
        }
        // Collects the visit photo paths for the imagePath column of the upload row, separate from
        // the JSON payload.
        StringBuffer photoPaths = new StringBuffer();
        // Local copy of the static flags; the rest of the block still reads the static field,
        // which nothing clears before the insert.
        FenjiuBfmx bfmx = KhbfAddActivitya.bfmx;
        if (bfmx != null) {
            int hasXlsb = bfmx.getHasXlsb();
            if (hasXlsb != 0) {
                String xlsbContent = KhbfConfigUtils.getXlsbContent(getApplicationContext());
                if (!TextUtils.isEmpty(xlsbContent)) {
                    paramsMap.put("xlsb", xlsbContent);
                }
            }

            int hasDdtj = KhbfAddActivitya.bfmx.getHasDdtj();
            if (hasDdtj != 0) {
                String ddtjContent = KhbfConfigUtils.getDdtjContent(getApplicationContext());
                if (!TextUtils.isEmpty(ddtjContent)) {
                    // Order data is stored as a JSON object of string pairs and merged flat into
                    // the request, so any of its keys can overwrite a key set earlier.
                    HashMap<String, String> params = gson.fromJson(
                            ddtjContent, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                    if (!params.isEmpty())
                        paramsMap.putAll(params);
                }
            }

            int hasCyhd = KhbfAddActivitya.bfmx.getHasCyhd();
            if (hasCyhd != 0) {
                String cyhdContent = KhbfConfigUtils.getCyhdContent(getApplicationContext());
                if (!TextUtils.isEmpty(cyhdContent)) {
                    // Event data is merged the same way, after the order data, so on a clash of
                    // keys the event value wins.
                    HashMap<String, String> params = gson.fromJson(
                            cyhdContent, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                    if (!params.isEmpty())
                        paramsMap.putAll(params);
                }
            }

            int hasJpqk = KhbfAddActivitya.bfmx.getHasJpqk();
            if (hasJpqk != 0)
                paramsMap.put("jpqk", KhbfConfigUtils.getJpsbContent(getApplicationContext()));

            if (KhbfAddActivitya.bfmx.getHasChqk() != 0) {
                // Only an answered section is sent; the flag is encoded as "1" or "0".
                if (this.cuanHuoState != KhbfConfigUtils.JiaHuoCuanHuoState.NORMAL) {
                    paramsMap.put("hasCuanHuo", this.hasCuanHuo ? "1" : "0");
                    paramsMap.put("cuanHuoBz", this.cuanHuoContent);
                }
            }
            if (KhbfAddActivitya.bfmx.getHasJhqk() != 0) {
                if (this.jiaHuoState != KhbfConfigUtils.JiaHuoCuanHuoState.NORMAL) {
                    paramsMap.put("hasJiaHuo", this.hasJiaHuo ? "1" : "0");
                    paramsMap.put("jiaHuoBz", this.jiaHuoContent);
                }
            }
            if (KhbfAddActivitya.bfmx.getHasBfzj() != 0) {
                // The summary is trimmed, matching the trimmed text that saveDraft stores.
                paramsMap.put("bfzj", contentEdit.getText().toString().trim());
            }

            if (KhbfAddActivitya.bfmx.getHasClm() != 0) {
                // The spinner keys run from -1 to 10, where -1 is the "请选择" entry, so clmsl is
                // sent only after a real number was picked.
                MapEntry mapEntry = (MapEntry) clmSpinner.getSelectedItem();
                int key = (Integer) mapEntry.getKey();
                if (key >= 0) {
                    paramsMap.put("clmsl", "" + key);
                }
            }

            int hasPhoto = KhbfAddActivitya.bfmx.getHasPhoto();
            // photoCount starts at "0" and is replaced with the list size only when photos are
            // enabled and present; the paths are joined with commas and the trailing comma
            // removed.
            paramsMap.put("photoCount", "0");
            if (hasPhoto != 0) {
                if (photoImages != null && !photoImages.isEmpty()) {
                    //拿到多张图片的地址
                    for (ImageVo image : photoImages) {
                        photoPaths.append(image.getLocalPath()).append(',');
                    }
                    photoPaths.deleteCharAt(photoPaths.length() - 1);
                    paramsMap.put("photoCount", "" + photoImages.size());
                }
            }
        }
        // jhzpsl defaults to "0" and is overwritten below only when stock images exist.
        paramsMap.put("jhzpsl", "0");
        {//拼jhtj
            // The stock section is stored as a StockParams JSON string; each product becomes a
            // {pid, jhl} entry of the jhtj JSON array, and allPrice values are added as BigDecimal
            // and rounded half up to two places, so 12.345 and 0.5 give "12.85".
            String jhtjContent = KhbfConfigUtils.getJhtjContent(getApplicationContext());
            if (!TextUtils.isEmpty(jhtjContent)) {
                StockParams stockParams = gson.fromJson(jhtjContent, StockParams.class);
                List<ProductVo> data = stockParams.getData();
                List<ImageVo> imgs = stockParams.getImgs();
                String ckdhStr = stockParams.getCkdhStr();
                // The outbound order number string is sent only when filled; a duplicate number
                // later shows up as the requestFail marker handled in UploadProgressObserver.
                if (!TextUtils.isEmpty(ckdhStr)) {
                    paramsMap.put("ckdhStr", ckdhStr);
                }
                List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                if (data != null) {
                    BigDecimal total = new BigDecimal(0);
                    for (ProductVo productVo : data) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("pid", productVo.getPid());
                        params.put("jhl", "" + productVo.getNumStr());
                        //累加到汇总金额
                        total = total.add(new BigDecimal(productVo.allPrice));
                        list.add(params);
                    }
                    paramsMap.put("jhtj", gson.toJson(list));
                    paramsMap.put("jhzje", total.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
                //把图片也传递
                if (imgs != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (ImageVo imgVo : imgs) {
                        stringBuilder.append(imgVo.getLocalPath()).append(',');
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    paramsMap.put("jhtjImgs", stringBuilder.toString());
                    paramsMap.put("jhzpsl", "" + imgs.size());
                }
            }
        }
        //单品共建
        {
            // pids is present only when onProductsChanged found a selection that differs from the
            // customer's own list.
            String cpggContent = KhbfConfigUtils.getCpggContent(getApplicationContext());
            if (!TextUtils.isEmpty(cpggContent)) {
                paramsMap.put("pids", cpggContent);
            }
        }
        /** 陈列改更部分 start */
        {
            // Each add helper first writes its own count keys as "0" and then overwrites them from
            // saved data, so the server receives every count key whether or not the section was
            // filled.
            paramsMap = addClData(paramsMap);
            paramsMap.put("xyzpsl", "0");//协议
        }
        /** 陈列改更部分 end */
        //收据图片
        {
            paramsMap = addShoujuImages(paramsMap);
        }
        //对头
        {

            paramsMap = addDuitouData(paramsMap);
        }
        //请花25
        {
            paramsMap = addQh25Data(paramsMap);
        }
        //请花
        {
            paramsMap = addQhData(paramsMap);
        }
        //拜访对头
        {

            paramsMap = addBfDuitouImages(paramsMap);
        }
        //拜访门头
        {

            paramsMap = addBfMentouImages(paramsMap);
        }
        //原素图片
        {

            paramsMap = addYuanSuImages(paramsMap);
        }
        // The app version code is added last, after every section.
        paramsMap.put("version", AppUtils.getVersionCode(getApplicationContext()) + "");
        com.welvotec.location.utils.Logger.log(paramsMap.toString());
        // The whole map goes into _data as one JSON object; _type 4 is the same type the broadcast
        // receiver filters progress on, and imagePath carries the comma-joined visit photo paths.
        ContentValues values = new ContentValues();
        values.put("_url", "/Platform/CustomerVisit/mobile/JsKhbf_v7.aspx");
        values.put("_data", gson.toJson(paramsMap));
        values.put("file_path", "");
        values.put("imagePath", photoPaths.toString());
        values.put("_type", 4);
        values.put("_state", -1);
        values.put("info_id", 0);
        Uri uri = getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
        // A null uri means the row was not stored; only after a successful insert are the visit
        // time, the local customer record and the static flags changed.
        if (uri != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // khbfsj in the functionConfig preferences gets the wall-clock time of this queued
            // visit.
            editor.putLong("khbfsj", System.currentTimeMillis());
            editor.apply();

            // Clears the stored visit details once they have been copied into the queued row, so
            // the next visit starts from an empty draft.
            KhbfConfigUtils.resetBaiFangMingXi(getApplicationContext());
            if (khdaDao == null) khdaDao = FenJiuKhdaDao.getInstance(getApplicationContext());
            // The local customer copy gets the new last-visit time in "yyyy-MM-dd HH:mm:ss" format
            // and is saved again.
            khdaVo.setLastBfsj(DateUtils.currentTime("yyyy-MM-dd HH:mm:ss"));
            khdaDao.saveOrReplace(khdaVo);

            // The new row id is what UploadProgressObserver matches against dataInfo.createdAt to
            // tell this upload from others in the queue.
            long id = ContentUris.parseId(uri);

            LogUtils.logErrorMessage("KhbfAddActivitya", "上传的唯一编号是：---- " + id);
            // 监听上传进度
            registerUploadObserver(id);

            // The dialog's button calls onUploadFinished, which closes this screen whether or not
            // the upload has completed.
            uploadDialog = new UpLoadDialog(context, "正在上传", () -> onUploadFinished());
            uploadDialog.show();
            // Cleared only after a successful queue, so a failed insert keeps the flags for
            // another attempt.
            KhbfAddActivitya.bfmx = null;
        } else {
            ToastUtils.show(getApplicationContext(), "提交失败！");
        }

    }

    /**
     * Refreshes the main customer screen and the list screen if their static instances still
     * exist, then returns RESULT_OK and closes.
     */
    private void onUploadFinished() {
        uploadDialog.dismiss();
        // 刷新上一个界面
        KhdafenjiuMainActivity activity = KhdafenjiuMainActivity.getInstance();
        if (activity != null) {
            activity.bindEventListener();
        }
        //刷新
        KhbfBhgListActivity khbfActivity = KhbfBhgListActivity.getInstance();
        if (khbfActivity != null) {
            khbfActivity.onRefresh();
        }
        setResult(RESULT_OK);
        closeActivity();
    }

    /**
     * Takes the images from yuansuAdapter, not from a saved string; each becomes a FilePart whose
     * param name is the last path segment and whose file path is "bfyszp" plus its index, so
     * "/x/y/123.jpg" at index 0 gets param "123.jpg" and "bfyszp0".
     */
    private HashMap<String, String> addYuanSuImages(HashMap<String, String> dataMap) {
        List<ImageVo> yuanSuImages = yuansuAdapter.getImages();
        if (yuanSuImages != null && !yuanSuImages.isEmpty()) {
            dataMap.put("bfyszpsl", String.valueOf(yuanSuImages.size()));
            List<FilePart> fileParts = new ArrayList<FilePart>();
            for (ImageVo imag : yuanSuImages) {
                FilePart part = new FilePart();
                String s = imag.getLocalPath();
                String[] s2 = s.split("/");
                part.setImage(imag);
                part.setParamName(s2[s2.length - 1]);
                part.setFileName(imag.getLocalPath());
                part.setCompressed(true);//都压缩，不用动
                part.setFilePath("bfyszp" + fileParts.size());
                fileParts.add(part);
            }
            dataMap.put("yuan_su_bai_fang_images_json_data", GsonUtils.toJson(fileParts));
        } else {
            dataMap.put("bfyszpsl", "0");
        }
        return dataMap;
    }

    /**
     * Adds the second flower display section: the three counts default to "0", and with nothing
     * saved nothing else is added. Otherwise the saved QhClggData JSON supplies the start and end
     * year and month, type id, dealer id, an inclusive month count and three image lists as JSON
     * with their sizes.
     */
    private HashMap<String, String> addQh25Data(HashMap<String, String> dataMap) {
        //请花25 start
        dataMap.put("qh25clggmtzpsl", "0");
        dataMap.put("qh25clzpsl", "0");//陈列
        dataMap.put("qh25clxyzpsl", "0");//协议
        String s = KhbfConfigUtils.getQingHua25ChenLie(getApplicationContext());
        if (TextUtils.isEmpty(s)) {
            return dataMap;
        }
        QhClggData qhClggData = gson.fromJson(s, QhClggData.class);
        QhClggData.DisplayDate displayDate = qhClggData.getDisplayDate();
        dataMap.put("qh25startYear", "" + displayDate.getmStartYear());
        dataMap.put("qh25startMonth", "" + DateUtils.formatMonth(displayDate.getmStartMonth()));
        dataMap.put("qh25endYear", "" + displayDate.getmEndYear());
        dataMap.put("qh25endMonth", "" + DateUtils.formatMonth(displayDate.getmEndMonth()));
        dataMap.put("qh25cllxId", qhClggData.getDisplayTypeId());
        dataMap.put("qh25cl_agid", qhClggData.getJxsId());
        // Only year and month matter to monthsBetween; the day is set to 1 so both calendars are
        // at the start of their month.
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.YEAR, displayDate.getmStartYear());
        startCalendar.set(Calendar.MONTH, displayDate.getmStartMonth());
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endCalendar.set(Calendar.YEAR, displayDate.getmEndYear());
        endCalendar.set(Calendar.MONTH, displayDate.getmEndMonth());
        endCalendar.set(Calendar.DAY_OF_MONTH, 1);
        dataMap.put("qh25clys", "" + (monthsBetween(startCalendar, endCalendar)));
        List<FilePart> imagList = qhClggData.getDisplayFiles();
        if (imagList != null) {
            //设置
            dataMap.put("qing_hua25_chen_lie_images_json_data", GsonUtils.toJson(imagList));
            dataMap.put("qh25clzpsl", "" + imagList.size());//陈列
        }
        List<FilePart> imagXieYiList = qhClggData.getDisplayXieYiFiles();
        if (imagXieYiList != null) {
            //设置
            dataMap.put("qing_hua25_chen_lie_images_json_data_xieyi", GsonUtils.toJson(imagXieYiList));
            dataMap.put("qh25clxyzpsl", "" + imagXieYiList.size());
        }
        List<FilePart> imagMenTouList = qhClggData.getDisplayMenTouFiles();
        if (imagMenTouList != null) {
            //设置
            dataMap.put("qing_hua25_chen_lie_MenTouFiles", "" + gson.toJson(imagMenTouList));
            dataMap.put("qh25clggmtzpsl", "" + imagMenTouList.size());
        }
        return dataMap;
    }

    /**
     * Same steps as addQh25Data for the first flower display section, using the qh-prefixed keys
     * and getQingHuaChenLie.
     */
    private HashMap<String, String> addQhData(HashMap<String, String> dataMap) {
        //请花 start
        String s = KhbfConfigUtils.getQingHuaChenLie(getApplicationContext());
        dataMap.put("qhclggmtzpsl", "0");
        dataMap.put("qhclzpsl", "0");//陈列
        dataMap.put("qhclxyzpsl", "0");//协议
        if (TextUtils.isEmpty(s)) {
            return dataMap;
        }
        QhClggData qhClggData = gson.fromJson(s, QhClggData.class);
        QhClggData.DisplayDate displayDate = qhClggData.getDisplayDate();
        dataMap.put("qhstartYear", "" + displayDate.getmStartYear());
        dataMap.put("qhstartMonth", "" + DateUtils.formatMonth(displayDate.getmStartMonth()));
        dataMap.put("qhendYear", "" + displayDate.getmEndYear());
        dataMap.put("qhendMonth", "" + DateUtils.formatMonth(displayDate.getmEndMonth()));
        dataMap.put("qhcllxId", qhClggData.getDisplayTypeId());
        dataMap.put("qhcl_agid", qhClggData.getJxsId());
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.YEAR, displayDate.getmStartYear());
        startCalendar.set(Calendar.MONTH, displayDate.getmStartMonth());
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endCalendar.set(Calendar.YEAR, displayDate.getmEndYear());
        endCalendar.set(Calendar.MONTH, displayDate.getmEndMonth());
        endCalendar.set(Calendar.DAY_OF_MONTH, 1);
        dataMap.put("qhclys", "" + (monthsBetween(startCalendar, endCalendar)));
        List<FilePart> imagList = qhClggData.getDisplayFiles();
        if (imagList != null) {
            //设置
            dataMap.put("qing_hua_chen_lie_images_json_data", GsonUtils.toJson(imagList));
            dataMap.put("qhclzpsl", "" + imagList.size());//陈列
        }
        List<FilePart> imagXieYiList = qhClggData.getDisplayXieYiFiles();
        if (imagXieYiList != null) {
            //设置
            dataMap.put("qing_hua_chen_lie_images_json_data_xieyi", GsonUtils.toJson(imagXieYiList));
            dataMap.put("qhclxyzpsl", "" + imagXieYiList.size());
        }
        List<FilePart> imagMenTouList = qhClggData.getDisplayMenTouFiles();
        if (imagMenTouList != null) {
            //设置
            dataMap.put("qing_hua_chen_lie_MenTouFiles", "" + gson.toJson(imagMenTouList));
            dataMap.put("qhclggmtzpsl", "" + imagMenTouList.size());
        }
        return dataMap;
    }

    /**
     * Counts months inclusive of both ends from the YEAR and MONTH fields: from month 10 of one
     * year to month 1 of the next gives 1 * 12 + 1 - 10 + 1 = 4. Either argument null returns 0,
     * and an end before the start gives zero or a negative count.
     */
    public int monthsBetween(Calendar a, Calendar b) {
        if (a == null || b == null)
            return 0;
        int year1 = a.get(Calendar.YEAR);
        int year2 = b.get(Calendar.YEAR);
        int month1 = a.get(Calendar.MONTH);
        int month2 = b.get(Calendar.MONTH);

        int year = year2 - year1;
        int month = year * 12 + month2 - month1 + 1;//+1包括自己月份
        return month;
    }

    /**
     * Each head-to-head photo becomes a FilePart named "bfduitouzp" plus its index; compressed is
     * true only when the path is non-empty, and bfdtzpsl gets the number of parts.
     */
    private HashMap<String, String> addBfDuitouImages(HashMap<String, String> dataMap) {
        dataMap.put("bfdtzpsl", "0");
        if (duitouImages != null && !duitouImages.isEmpty()) {
            int index = 0;
            List<FilePart> fileParts = new ArrayList<FilePart>();
            for (ImageVo imag : duitouImages) {
                FilePart part = new FilePart();
                String s = imag.getLocalPath();
                part.setImage(imag);
                part.setFileName(imag.getLocalPath());
                part.setFilePath("bfduitouzp" + index);
                if (TextUtils.isEmpty(s)) {
                    part.setCompressed(false);
                } else {
                    part.setCompressed(true);//都压缩，不用动
                }
                fileParts.add(part);
                index++;
            }
            dataMap.put("bfdtzpsl", "" + index);
            dataMap.put("khbf_dui_tou_images", GsonUtils.toJson(fileParts));
        }
        return dataMap;
    }

    /**
     * Same steps as addBfDuitouImages for door-head photos, using "bfmtzp" names and the bfmtzpsl
     * count.
     */
    private HashMap<String, String> addBfMentouImages(HashMap<String, String> dataMap) {
        //拜访门头图片
        dataMap.put("bfmtzpsl", "0");
        if (mentouImages != null && !mentouImages.isEmpty()) {
            int index = 0;
            List<FilePart> fileParts = new ArrayList<FilePart>();
            for (ImageVo imag : mentouImages) {
                FilePart part = new FilePart();
                String s = imag.getLocalPath();
                part.setImage(imag);
                part.setFileName(imag.getLocalPath());
                part.setFilePath("bfmtzp" + index);
                if (TextUtils.isEmpty(s)) {
                    part.setCompressed(false);
                } else {
                    part.setCompressed(true);//都压缩，不用动
                }
                fileParts.add(part);
                index++;
            }
            dataMap.put("bfmtzpsl", "" + index);
            dataMap.put("khbf_mentou_images", GsonUtils.toJson(fileParts));
        }
        return dataMap;
    }

    /**
     * Receipt photos are sent as the ImageVo list serialized directly, not wrapped in FileParts
     * like the other photo groups.
     */
    private HashMap<String, String> addShoujuImages(HashMap<String, String> map) {
        map.put("sjzpsl", "0");
        if (clImages == null || clImages.isEmpty()) {
            return map;
        }
        String s1 = gson.toJson(clImages);
        map.put("shouju_image_v1", s1);
        map.put("sjzpsl", "" + clImages.size());
        return map;
    }

    /**
     * All seven count keys are set to "0" first; if a display change is saved and has a date,
     * canYin decides whether the date, type and dealer go under the cy-prefixed keys or the plain
     * ones. The image JSON keys are the same in both modes and only the count keys differ; element
     * images are sent only in canYin mode.
     */
    private HashMap<String, String> addClData(HashMap<String, String> params) {
        String s = KhbfConfigUtils.getClggContentV3(getApplicationContext());
        params.put("clzpsl", "0");
        params.put("clxyzpsl", "0");//协议数量
        params.put("clggmtzpsl", "0");//clggmtzpsl

        params.put("cyyszpsl", "0");//cyyszpsl原素

        params.put("cyclggmtzpsl", "0");//cyclggmtzpsl
        params.put("cyclzpsl", "0");
        params.put("cyclxyzpsl", "0");
        if (TextUtils.isEmpty(s)) {
            return params;
        }
        ClggData clggData = gson.fromJson(s, ClggData.class);
        boolean canYin = clggData.isCanYin();
        ClggData.DisplayDate displayDate = clggData.getDisplayDate();
        // A saved change without a date sends only the zero counts, even if images were stored.
        if (displayDate == null) {
            return params;
        }
        if (canYin) {
            params.put("cy_clsjYear", "" + displayDate.getYear());
            params.put("cy_clsjJidu", "" + displayDate.getQuarterly());
            params.put("cy_cllxId", "" + clggData.getDisplayTypeId());
            params.put("cycl_agid", "" + clggData.getJxsId());
        } else {
            params.put("clsjYear", "" + displayDate.getYear());
            params.put("clsjJidu", "" + displayDate.getQuarterly());
            params.put("cllxId", "" + clggData.getDisplayTypeId());
            params.put("cl_agid", "" + clggData.getJxsId());
        }
        List<FilePart> imagList = clggData.getDisplayFiles();
        if (imagList != null) {
            if (canYin) {
                params.put("cyclzpsl", "" + imagList.size());
            } else {
                params.put("clzpsl", "" + imagList.size());
            }
            //设置
            params.put("displayFiles_v3", "" + gson.toJson(imagList));
        }
        List<FilePart> imagXieYiList = clggData.getDisplayXieYiFiles();
        if (imagXieYiList != null) {
            params.put("displayXieYiFiles_v3", "" + gson.toJson(imagXieYiList));
            if (canYin) {
                params.put("cyclxyzpsl", "" + imagXieYiList.size());
            } else {
                params.put("clxyzpsl", "" + imagXieYiList.size());
            }
        }
        List<FilePart> imagMenTouList = clggData.getDisplayMenTouFiles();
        if (imagMenTouList != null) {
            params.put("displayMenTouFiles_v3", "" + gson.toJson(imagMenTouList));
            if (canYin) {
                params.put("cyclggmtzpsl", "" + imagMenTouList.size());
            } else {
                params.put("clggmtzpsl", "" + imagMenTouList.size());
            }
        }
        if (canYin) {
            List<FilePart> imagYuanSuList = clggData.getDisplayYuanSuFiles();
            if (imagYuanSuList != null) {
                params.put("displayYuanSuFiles_v3", "" + gson.toJson(imagYuanSuList));
                params.put("cyyszpsl", "" + imagYuanSuList.size());
            }
        }
        return params;
    }

    /**
     * Head-to-head display change: three counts default to "0"; if saved, its ClggData supplies
     * year, quarter, type id, dealer id and the three image lists with their sizes. A string that
     * parses to null leaves only the defaults.
     */
    private HashMap<String, String> addDuitouData(HashMap<String, String> params) {
        //对头 start
        params.put("dtzpsl", "0");
        params.put("dtxyzpsl", "0");
        params.put("dtggmtzpsl", "0");
        String s = KhbfConfigUtils.getDuiTouContentV2(getApplicationContext());
        if (TextUtils.isEmpty(s)) return params;
        ClggData clggData = (ClggData) GsonUtils.fromJson(s, new TypeToken<ClggData>() {
        }.getType());
        if (clggData == null) {
            return params;
        }
        ClggData.DisplayDate displayDate = clggData.getDisplayDate();
        params.put("dt_clsjYear", "" + displayDate.getYear());
        params.put("dt_clsjJidu", "" + displayDate.getQuarterly());
        params.put("dtlxId", "" + clggData.getDisplayTypeId());
        params.put("dt_agid", "" + clggData.getJxsId());

        List<FilePart> imagList = clggData.getDisplayFiles();
        if (imagList != null) {
            params.put("duitou_images_json_data_v2", GsonUtils.toJson(imagList));
            params.put("dtzpsl", "" + imagList.size());
        }
        List<FilePart> imagXieYiList = clggData.getDisplayXieYiFiles();
        if (imagXieYiList != null) {
            params.put("duitou_images_json_data_xieyi_v2", GsonUtils.toJson(imagXieYiList));
            params.put("dtxyzpsl", "" + imagXieYiList.size());
        }
        List<FilePart> imagMenTouList = clggData.getDisplayMenTouFiles();
        if (imagMenTouList != null) {
            params.put("duitouMenTouFiles_v3", "" + gson.toJson(imagMenTouList));
            params.put("dtggmtzpsl", "" + imagMenTouList.size());
        }
        return params;
    }

    /**
     * 距上次提交不足5秒时返回true
     */
    private boolean isSubmitTooSoon() {
        return System.currentTimeMillis() - lastSubmitTime < submitIntervalMillis;
    }

    /**
     * 开始拜访后未满限定时间不能结束拜访
     */
    private boolean checkSubmitInterval() {
        // 上次结束的时间大于当前系统持续开机的时间。状态：手机重启过
        long lastStopTime = KhbfConfigUtils.getRunStartTime(getApplicationContext());
        long nowTime = SystemClock.elapsedRealtime();
        //手机是否重启
        if (lastStopTime > nowTime) {
            if (nowTime > shortLockMillis) {
                return true;
            }
            int rightTime = (int) ((shortLockMillis - nowTime) / 1000);
            String disTime = formatCountdown(rightTime);
            ToastUtils.show(getApplicationContext(), disTime);
            return false;
        } else {
            long dis = nowTime - lastStopTime;
            if (dis > longLockMillis) {
                return true;
            }
            int disSecond = (int) (dis / 1000);
            int rightTime = (int) (longLockMillis / 1000) - disSecond;
            String disTime = formatCountdown(rightTime);
            ToastUtils.show(getApplicationContext(), disTime);
            return false;
        }
    }

    /**
     * Whole seconds above 60 are shown as minutes and seconds, so 80 gives "1分钟20秒后才能结束拜访"; 60 or
     * less is shown as plain seconds.
     */
    private String formatCountdown(long tnTime) {
        String disTime;
        if (tnTime > 60) {
            long s = tnTime % 60;
            long m = tnTime / 60;
            disTime = m + "分钟" + s + "秒后才能结束拜访";
        } else {
            disTime = String.valueOf(tnTime + "秒后才能结束拜访");
        }
        return disTime;
    }

    /**
     * The observer is kept in a field so onDestroy can unregister it; it ignores events for any
     * row other than uploadId.
     */
    private void registerUploadObserver(long uploadId) {

        uploadObserver = new UploadProgressObserver(uploadId);
        TaskUploadHanlder.registerObserver(uploadObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }

        if (uploadObserver != null) {
            TaskUploadHanlder.unregisterObserver(uploadObserver);
        }
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
        com.welvotec.location.utils.Logger.log(getClass().getName() + "--->onDestroy");
    }

    @Override
    protected void setupDefaults() {
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        if (khdaVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        mentouImgGrid = (ExpandGridView) findViewById(R.id.mt_img_list_GV);
        duitouImgGrid = (ExpandGridView) findViewById(R.id.duitou_img_list_GV);
        mentouAdapter = new ImageGridAdapter(context, mentouImages, new BaseImageAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                pickMentouImage();
            }
        });
        mentouAdapter.setMaxCount(Integer.MAX_VALUE);
        mentouImgGrid.setAdapter(mentouAdapter);

        duitouAdapter = new ImageGridAdapter(context, duitouImages, new BaseImageAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                pickDuitouImage();
            }
        });
        duitouAdapter.setMaxCount(Integer.MAX_VALUE);
        duitouImgGrid.setAdapter(duitouAdapter);

        // Visit photos use a KhbfImageAdapter with no add-tile listener; new photos arrive through
        // request 0 and addPhoto.
        photoImages = new ArrayList<>();
        photoAdapter = new KhbfImageAdapter(context, photoImages, false);
        imgListGrid.setAdapter(photoAdapter);

        clImages = new ArrayList<>();
        clAdapter = new ImageGridAdapter(context, clImages, new BaseImageAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                checkClimate();
            }
        });
        clAdapter.setMaxCount(Integer.MAX_VALUE);
        shoujuImgGrid.setAdapter(clAdapter);

        qhImages = new ArrayList<>();
        yuansuAdapter = new ImageGridAdapter(context, qhImages, new BaseImageAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                CameraLauncher.startCamera(KhbfAddActivitya.this, 15);
            }
        });
        yuansuImgGrid.setAdapter(yuansuAdapter);
        //拜访项目
        if (bfmx == null)
            loadBfmx();
        else
            bindEventListener();

        khmcText.setText("" + khdaVo.getName());
        khlxText.setText(khdaVo.getKhlxmc());
        // The customer load starts the chain onKhdaLoaded, onCooperationChecked, then for
        // non-canteen customers fetchFlagOne and fetchFlagTwo, and checkChenLie at the end.
        loadKhda(khdaVo, new OnCompleteListener() {
            @Override
            public void onComplete(boolean flag) {
                onCooperationChecked(flag);
            }
        });
    }

    private void pickDuitouImage() {
        CameraLauncher.startCamera(KhbfAddActivitya.this, 13);
    }

    private void pickMentouImage() {
        CameraLauncher.startCamera(KhbfAddActivitya.this, 12);
    }

    private void checkClimate() {
        showImageSourceDialog();
    }

    private void onCooperationChecked(boolean flag) {
        // For the "餐饮终端" state both flower checks are skipped, because onKhdaLoaded has already
        // hidden both flower sections for it.
        if ("餐饮终端".equals(khdaVo.getCooperativeState())) {
            //执行陈列改更的判断
            checkChenLie();
            return;
        }
        //判断是否显示请花UI
        fetchFlagOne(new OnCompleteListener() {
            @Override
            public void onComplete(boolean flag1) {
                loadKhdaThenCheck(flag1);
            }
        });
    }

    /**
     * The result of the first check is ignored; the second check runs either way and then
     * checkChenLie runs whatever it returns.
     */
    private void loadKhdaThenCheck(boolean flag) {
        fetchFlagTwo(new OnCompleteListener() {
            @Override
            public void onComplete(boolean flag) {
                checkChenLie();
            }
        });
    }

    /**
     * Asks the server whether the first flower display exists for this customer and shows its
     * section only on a true answer. The listener gets true on a successful response and false on
     * a server error or request failure, and progress is dismissed in every branch.
     */
    private void fetchFlagOne(final OnCompleteListener listener) {
        showProgress("正在获取数据...");

        KhdaApi.isQhclAdded(BaseApplication.getInstance().getCurrentUsername(), khdaVo.getKhdaid(),
                new BaseResponseCallBack<Boolean>() {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> resp) {
                        dismissProgress();
                        if (resp.isSuccess()) {
                            if (resp.getData()) {
                                qhLayout.setVisibility(View.VISIBLE);
                            } else {
                                qhLayout.setVisibility(View.GONE);
                            }
                            if (listener != null) {
                                listener.onComplete(true);
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + resp.getMsg());
                            if (listener != null) {
                                listener.onComplete(false);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + errCode);
                        dismissProgress();
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                });
    }

    /**
     * Same steps as fetchFlagOne for the second flower display, switching qh25Layout.
     */
    private void fetchFlagTwo(final OnCompleteListener listener) {
        showProgress("正在获取数据...");

        KhdaApi.isQh25clAdded(BaseApplication.getInstance().getCurrentUsername(), khdaVo.getKhdaid(),
                new BaseResponseCallBack<Boolean>() {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> resp) {
                        dismissProgress();
                        if (resp.isSuccess()) {
                            if (resp.getData()) {
                                qh25Layout.setVisibility(View.VISIBLE);
                            } else {
                                qh25Layout.setVisibility(View.GONE);
                            }
                            if (listener != null) {
                                listener.onComplete(true);
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" + resp.getMsg());
                            if (listener != null) {
                                listener.onComplete(false);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + errCode);
                        dismissProgress();
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                });
    }

    /**
     * The camera choice goes to request 100 and the gallery choice to request 101; both results
     * end in addClImage through the compress helpers.
     */
    private void showImageSourceDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.take_image_dialog_layout).formBottom(true).fullWidth()
                .show();
        //调用系统相机拍摄照片
        dialog.setOnclickListener(R.id.tv_take, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
                dialog.dismiss();
            }
        });
        //选择系统相册
        dialog.setOnclickListener(R.id.tv_select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One image at a time, with cropping on and the library's own compression off,
                // since the picked file is compressed and watermarked later by compressClToFile.
                PictureSelector.create(KhbfAddActivitya.this).openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4).selectionMode(1).previewImage(true).previewVideo(false)
                        .enablePreviewAudio(false).isCamera(false)
                        .enableCrop(true).sizeMultiplier(0.5f).compress(false)
                        .glideOverride(120, 120).isGif(false)
                        .openClickSound(false).previewEggs(true).forResult(101);
                dialog.dismiss();
            }
        });
        //取消
        dialog.setOnclickListener(xin.lsxjh.baselibrary.R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void takePicture() {
        CameraLauncher.startCamera(KhbfAddActivitya.this, 100);
    }

    /**
     * Reloads the customer record from the server so the cooperation state and display data used
     * below are current, not the copy passed in the intent.
     */
    private void loadKhda(FenJiuKhdaVo khda, OnCompleteListener listener) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khdaid", khda.getKhdaid());

        requestData(new RequestVo("/Platform/CustomerProfiles/mobile/SendOneKhda_V3.aspx", params,
                        KhdaRequestFactory.getInstance()),
                (DataCallback<FenJiuKhdaVo>) (khdaData, flag) -> onKhdaLoaded(listener, khdaData, flag),
                true, "正在加载数据...");
    }

    /**
     * Flag 1 replaces khdaVo with the server copy and sets section visibility from the cooperation
     * state; -2 and any other flag count as failure. Progress is dismissed and the listener called
     * in every case, with true only for flag 1.
     */
    private void onKhdaLoaded(OnCompleteListener listener, FenJiuKhdaVo khda, int flag) {
        boolean suc = true;
        switch (flag) {
            case -2:
                ToastUtils.show(getApplicationContext(), "获取数据失败！FAIL");
                suc = false;
                break;
            case 1:
                khdaVo = khda;
                String cooperativeState = khda.getCooperativeState();
                if ("餐饮终端".equals(cooperativeState)) {
                    yuansuLayout.setVisibility(View.VISIBLE);
                    //请花
                    qhLayout.setVisibility(View.GONE);
                    qh25Layout.setVisibility(View.GONE);
                    //对头
                    duitouLayout.setVisibility(View.GONE);
                    duitouPzLayout.setVisibility(View.GONE);
                } else {
                    yuansuLayout.setVisibility(View.GONE);
                }
                // Checked after the canteen branch, so a "共建终端" customer shows the head-to-head
                // section.
                if ("共建终端".equals(cooperativeState)) {
                    duitouLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                suc = false;
                break;
        }
        dismissProgress();
        if (listener != null) {
            listener.onComplete(suc);
        }
    }

    /**
     * Stops without a prompt when the record has no display data or its year or quarter is empty;
     * otherwise it fetches the server time so the expiry check does not depend on the device
     * clock.
     */
    private void checkChenLie() {
        if (khdaVo == null) {
            dismissProgress();
            return;
        }
        FenJiuKhdaVo.DisplayData clData = khdaVo.getClData();
        if (clData == null) return;
        String ySearch = clData.getClsjYear();
        String season = clData.getClsjJidu();
        if (TextUtils.isEmpty(ySearch) || TextUtils.isEmpty(season)) {
            return;
        }
        TimeSyncUtils.fetchSysTime(getApplicationContext(), time -> checkChenLieExpiry(ySearch, season, time));
    }

    /**
     * The time arrives asynchronously, so a finishing screen is skipped. The prompt appears when
     * the current year is past the expiry year, or in the same year when the quarter from the
     * fetched time is past the expiry quarter: expiry quarter 2 prompts in quarter 3 but not in
     * quarter 2.
     */
    private void checkChenLieExpiry(final String ySearch, final String season, final long time) {
        if (isFinishing()) {
            return;
        }
        final int expireYear = Integer.valueOf(ySearch);
        final int expireQuarter = Integer.valueOf(season);
        final Date date = new Date(time);
        final Calendar calendar = Calendar.getInstance();
        final int nowYear = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        final int nowQuarter = DateUtils.getQuarter(date);
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (nowYear > expireYear) {
                    createMessageDialog("提示", "陈列到期,是否更改陈列?",
                            () -> openClggEdit()).show();
                } else if (nowYear == expireYear) {
                    boolean result = nowQuarter > expireQuarter;
                    if (result) {
                        createMessageDialog("提示", "陈列到期,是否更改陈列?",
                                () -> openClggEdit()).show();
                    }
                }
                dismissProgress();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveDraft();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (bfmx == null) {
            bfmx = new FenjiuBfmx();
            bfmx.setHasPhoto(1);
            bfmx.setHasBfzj(1);
            bindEventListener();
        } else {
            //拜访项目
            bindEventListener();
        }
    }

    @Override
    public void onBackPressed() {
        saveDraft();
        finish();
    }

    /**
     * Online, the flags come from the server; flags -3 and 1 are both accepted, while -2 and -4
     * show a toast and leave the form unbound. Offline, the cached flag string is parsed; a parse
     * failure leaves bfmx null and bindEventListener then skips every flag-dependent section.
     */
    private void loadBfmx() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            RequestParams params = new RequestParams();
            params.put("login", BaseApplication.getInstance().getCurrentUsername());
            requestData(
                    new RequestVo(getString(R.string.get_fenjiu_bfmx), params, BfmxParser.getInstance()),
                    new DataCallback<FenjiuBfmx>() {
                        @Override
                        public void processData(FenjiuBfmx data, int flag) {
                            switch (flag) {
                                case -2: {
                                    ToastUtils.show(getApplicationContext(), "获取拜访项目失败...");
                                    dismissProgress();
                                    return;
                                }
                                case -3:
                                case 1: {
                                    bfmx = data;
                                    bindEventListener();
                                    break;
                                }
                                case -4: {
                                    ToastUtils.show(getApplicationContext(), "您的手机未注册，请注册后使用！");
                                    dismissProgress();
                                    return;
                                }
                            }
                        }
                    }, true, "正在加载拜访项目...");
        } else {
            String bfmxData = KhbfConfigUtils.getBaiFangMingXi(getApplicationContext());
            if (!TextUtils.isEmpty(bfmxData))
                try {
                    bfmx = BfmxParser.getInstance().parseBfmx(bfmxData);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            bindEventListener();
        }
    }


    /**
     * Rebuilds the form from the flags and stored drafts; it clears each image list before
     * refilling it, so calling it again does not duplicate photos. Sections outside the flag block
     * are refreshed even when bfmx is null.
     */
    protected void bindEventListener() {
        if (bfmx != null) {
            //拜访项目
            bfmx.getHasXygg();
            // The agreement section is hidden whatever the flags say.
            xieYiLayout.setVisibility(View.GONE);
            if (bfmx.getHasBfzj() == 0) {
                bfzjLayout.setVisibility(View.GONE);
            } else {
                bfzjLayout.setVisibility(View.VISIBLE);
                String bfzjContent = KhbfConfigUtils.getBfzjContent(getApplicationContext());
                contentEdit.setText(bfzjContent);
            }
            int hasChqk = bfmx.getHasChqk();
            int hasJhqk = bfmx.getHasJhqk();

            if (hasChqk == 0 && hasJhqk == 0)
                jiaHuoCuanHuoLayout.setVisibility(View.GONE);
            else
                jiaHuoCuanHuoLayout.setVisibility(View.VISIBLE);
            // When the preferences hold the "khbf_has_ch" key, the yes/no answer decides the
            // state; otherwise the saved three-way state is used and yes is derived from it.
            if (hasChqk != 0) {//是否有窜货
                cuanHuoContent = KhbfConfigUtils.getChBzContent(getApplicationContext());
                SharedPreferences pre = KhbfConfigUtils.getPrefs(getApplicationContext());
                if (pre.contains("khbf_has_ch")) {
                    hasCuanHuo = KhbfConfigUtils.hasCh(getApplicationContext());
                    if (hasCuanHuo) {
                        cuanHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.HAVE;
                    } else {
                        cuanHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.NOT;
                    }
                } else {
                    //没有该配置时按保存的状态判断
                    cuanHuoState = KhbfConfigUtils.getChState(getApplicationContext());
                    hasCuanHuo = cuanHuoState == KhbfConfigUtils.JiaHuoCuanHuoState.HAVE;
                }
            }
            if (hasJhqk != 0) {
                jiaHuoContent = KhbfConfigUtils.getJhBzContent(getApplicationContext());
                SharedPreferences pre = KhbfConfigUtils.getPrefs(getApplicationContext());
                if (pre.contains("khbf_has_ch")) {
                    hasJiaHuo = KhbfConfigUtils.hasJh(getApplicationContext());
                    if (hasJiaHuo) {
                        jiaHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.HAVE;
                    } else {
                        jiaHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.NOT;
                    }
                } else {
                    //没有该配置时按保存的状态判断
                    jiaHuoState = KhbfConfigUtils.getJhState(getApplicationContext());
                    hasJiaHuo = jiaHuoState == KhbfConfigUtils.JiaHuoCuanHuoState.HAVE;
                }
            }
            // The goods label depends on a separate edited flag in KhbfConfigUtils, not on the
            // states read above.
            if (KhbfConfigUtils.getChJhEdit(getApplicationContext())) {
                jiaHuoCuanHuoStateText.setText("已填写");
            } else {
                jiaHuoCuanHuoStateText.setText("未填写");
            }
            if (bfmx.getHasCyhd() == 0) {
                cyhdLayout.setVisibility(View.GONE);
            } else {
                cyhdLayout.setVisibility(View.VISIBLE);
                String cyhdContent = KhbfConfigUtils.getCyhdContent(getApplicationContext());
                if (!TextUtils.isEmpty(cyhdContent)) {
                    cyhdStateText.setText("已填写");
                }
            }
            if (bfmx.getHasDdtj() == 0) {
                ddLayout.setVisibility(View.GONE);
            } else {
                ddLayout.setVisibility(View.VISIBLE);
                String ddtjContent = KhbfConfigUtils.getDdtjContent(getApplicationContext());
                if (!TextUtils.isEmpty(ddtjContent)) {
                    ddStateText.setText("已填写");
                }
            }
            if (bfmx.getHasJpqk() == 0) {
                jpsbLayout.setVisibility(View.GONE);
            } else {
                jpsbLayout.setVisibility(View.VISIBLE);
                String jpsbContent = KhbfConfigUtils.getJpsbContent(getApplicationContext());
                if (!TextUtils.isEmpty(jpsbContent)) {
                    jpsbStateText.setText("已填写");
                }
            }

            if (bfmx.getHasPhoto() == 0) {
                pzLayout.setVisibility(View.GONE);
            } else {
                pzLayout.setVisibility(View.VISIBLE);
                // Stored photo paths are split on commas and only files that still exist are kept,
                // so deleted photos drop out without a message.
                String imgContent = KhbfConfigUtils.getImgContent(getApplicationContext());
                if (photoImages == null) photoImages = new ArrayList<ImageVo>();
                photoImages.clear();
                if (!TextUtils.isEmpty(imgContent)) {
                    String[] ss = imgContent.split(",");
                    for (String s : ss) {
                        ImageVo imageVo = new ImageVo();
                        File file = new File(s);
                        if (file.exists()) {
                            imageVo.setLocalPath(s);
                            photoImages.add(imageVo);
                        }
                    }
                    if (photoAdapter != null) photoAdapter.notifyDataSetChanged();
                }
            }
            if (bfmx.getHasXlsb() == 0) {
                xlsbLayout.setVisibility(View.GONE);
            } else {
                xlsbLayout.setVisibility(View.VISIBLE);
                String xlsbContent = KhbfConfigUtils.getXlsbContent(getApplicationContext());
                if (!TextUtils.isEmpty(xlsbContent)) {
                    xlsbStateText.setText("已填写");
                }
            }
            if (bfmx.getHasClm() == 0) {
                clmLayout.setVisibility(View.GONE);
            } else {
                clmLayout.setVisibility(View.VISIBLE);
                // The spinner is rebuilt each time the section is shown, so any earlier choice
                // goes back to "请选择".
                setupClmSpinner();
            }
        }
        // Stock, display-change and product-change labels do not depend on the flag block; product
        // change is shown only when flags exist and hasCpgg is non-zero.
        String jhtjContent = KhbfConfigUtils.getJhtjContent(getApplicationContext());
        if (!TextUtils.isEmpty(jhtjContent)) {
            stockStateText.setText("已填写");
        } else {
            stockStateText.setText("未填写");
        }
        String clggContentV3 = KhbfConfigUtils.getClggContentV3(getApplicationContext());
        if (!TextUtils.isEmpty(clggContentV3)) {
            chenLieStateText.setText("已填写");
        }
        String cpggContent = KhbfConfigUtils.getCpggContent(getApplicationContext());
        if (bfmx == null || bfmx.getHasCpgg() == 0) {
            productChangeLayout.setVisibility(View.GONE);
        } else {
            productChangeLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cpggContent)) {
                productChangeStateText.setText("未更改");
            } else {
                productChangeStateText.setText("已更改");
            }
        }
        // Receipt, door-head and head-to-head photos are rebuilt the same way: split the stored
        // comma list and keep paths whose files still exist.
        String shouJuImagesPath = KhbfConfigUtils.getShouJuImages(getApplicationContext());
        if (clImages == null) clImages = new ArrayList<ImageVo>();
        clImages.clear();
        if (!TextUtils.isEmpty(shouJuImagesPath)) {
            String[] ss = shouJuImagesPath.split(",");
            if (ss != null) {
                for (String s : ss) {
                    ImageVo imageVo = new ImageVo();
                    File file = new File(s);
                    if (file.exists()) {
                        imageVo.setLocalPath(s);
                        clImages.add(imageVo);
                    }
                }
                if (clAdapter != null) clAdapter.notifyDataSetChanged();
            }
        }
        String mentouImagesPath = KhbfConfigUtils.getMentouImages(getApplicationContext());
        if (mentouImages == null) mentouImages = new ArrayList<ImageVo>();
        mentouImages.clear();
        if (!TextUtils.isEmpty(mentouImagesPath)) {
            String[] ss = mentouImagesPath.split(",");
            for (String s : ss) {
                ImageVo imageVo = new ImageVo();
                File file = new File(s);
                if (file.exists()) {
                    imageVo.setLocalPath(s);
                    mentouImages.add(imageVo);
                }
            }
            if (mentouAdapter != null) mentouAdapter.notifyDataSetChanged();
        }
        String duiTouImagesPath = KhbfConfigUtils.getDuiTouImages(getApplicationContext());
        if (duitouImages == null) duitouImages = new ArrayList<ImageVo>();
        duitouImages.clear();
        if (!TextUtils.isEmpty(duiTouImagesPath)) {
            String[] ss = duiTouImagesPath.split(",");
            for (String s : ss) {
                ImageVo imageVo = new ImageVo();
                File file = new File(s);
                if (file.exists()) {
                    imageVo.setLocalPath(s);
                    duitouImages.add(imageVo);
                }
            }
            if (duitouAdapter != null) duitouAdapter.notifyDataSetChanged();
        }
        String duiTouContent = KhbfConfigUtils.getDuiTouContentV2(getApplicationContext());
        if (!TextUtils.isEmpty(duiTouContent)) {
            duitouStateText.setText("已填写");
        }
        String qingHuaChenLieContent = KhbfConfigUtils.getQingHuaChenLie(getApplicationContext());
        if (!TextUtils.isEmpty(qingHuaChenLieContent)) {
            qhStateText.setText("已填写");
        }
        String qingHuaChenLieContent2 = KhbfConfigUtils.getQingHua25ChenLie(getApplicationContext());
        if (!TextUtils.isEmpty(qingHuaChenLieContent2)) {
            qh25StateText.setText("已填写");
        }
        // Element photos are stored as FilePart JSON by saveQhImages; the file name holds the
        // local path, and unlike the other groups these paths are not checked for existence.
        String yuanSuImagePa = KhbfConfigUtils.getYuanSuImages(getApplicationContext());
        if (!TextUtils.isEmpty(yuanSuImagePa)) {
            List<FilePart> imageVoList = (List<FilePart>) GsonUtils.fromJson(yuanSuImagePa,
                    new TypeToken<List<FilePart>>() {
                    }.getType());
            if (qhImages == null) {
                qhImages = new ArrayList<ImageVo>();
            }
            qhImages.clear();
            if (!imageVoList.isEmpty()) {
                for (FilePart it : imageVoList) {
                    ImageVo imageVo = new ImageVo();
                    imageVo.setLocalPath(it.getFileName());
                    qhImages.add(imageVo);
                }
                if (yuansuAdapter != null) {
                    yuansuAdapter.setImages(qhImages);
                }
            }
        }
        // Closes whatever progress the flag load or restore left open.
        dismissProgress();
    }

    /**
     * Adds twelve entries with keys -1 to 10; -1 shows "请选择", and submitData reads the key of the
     * selected entry.
     */
    private void setupClmSpinner() {
        ArrayList<MapEntry<Integer, String>> list = new ArrayList<MapEntry<Integer, String>>();
        for (int i = -1; i < 11; i++) {
            String value = "" + i;
            if (i == -1) {
                value = "请选择";
            }
            list.add(new MapEntry(i, value));
        }
        MapEntryAdapter adapter = new MapEntryAdapter(context, list, android.R.layout.simple_spinner_item);
        clmSpinner.setAdapter(adapter);
        // 为适配器设置下拉列表下拉时的菜单样式。
        adapter.setDropDownResId(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * On confirm it clears the stored visit details and the static flags, refreshes the main
     * customer screen if it exists and closes without queuing anything.
     */
    private void cancelBf() {
        createMessageDialog("提示", "确定取消拜访吗？", new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                KhbfConfigUtils.resetBaiFangMingXi(getApplicationContext());
                ToastUtils.show(BaseApplication.getInstance(), "取消成功！");
                //清除缓存的拜访项目
                bfmx = null;
                KhdafenjiuMainActivity activity = KhdafenjiuMainActivity.getInstance();
                if (activity != null) {
                    activity.bindEventListener();
                }
                closeActivity();
            }
        }).show();
    }

    @Override
    protected void loadData() {
        qh25Layout.setOnClickListener(v -> onQh25Click(v));
        qhLayout.setOnClickListener(v -> onQhClick(v));
        duitouLayout.setOnClickListener(v -> onDuitouClick(v));
        stockLayout.setOnClickListener(v -> onStockClick(v));
        titleBar.setLeftClickListener(v -> onBackClick(v));
        titleBar.addAction(new JTitleBar.TextAction("取消拜访") {
            @Override
            public void performAction(View view) {
                cancelBf();
            }
        });
        startButton.setOnClickListener(this);
        ddLayout.setOnClickListener(this);
        xlsbLayout.setOnClickListener(this);
        cyhdLayout.setOnClickListener(this);
        jpsbLayout.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        jiaHuoCuanHuoLayout.setOnClickListener(this);
        chenLieLayout.setOnClickListener(this);
        xieYiLayout.setOnClickListener(this);
        productChangeLayout.setOnClickListener(this);
    }

    private void onQh25Click(View v) {
        Qh25ClggAddActivity.start5(KhbfAddActivitya.this, khdaVo, 16);
    }

    private void onQhClick(View v) {
        QhClggAddActivity.start6(KhbfAddActivitya.this, khdaVo, 14);
    }

    private void onDuitouClick(View v) {
        DuiTouAddActivity.launch(this, khdaVo, 11);
    }

    private void onStockClick(View v) {
        startActivityForResult(new Intent(context, StockAddActivity.class), 10);
    }

    private void onBackClick(View v) {
        closeActivity();
    }

    @Override
    protected void bindListeners() {
        titleBar = ((JTitleBar) findViewById(R.id.title_bar));
        khmcText = ((TextView) findViewById(R.id.tv_khmc));
        startButton = ((Button) findViewById(R.id.btn_start_bf));
        khlxText = ((TextView) findViewById(R.id.tv_khlx));
        xlsbLayout = ((LinearLayout) findViewById(R.id.ll_xlsb));
        xlsbStateText = ((TextView) findViewById(R.id.tv_xlsb_state));
        cyhdLayout = ((LinearLayout) findViewById(R.id.ll_cyhd));
        cyhdStateText = ((TextView) findViewById(R.id.tv_cyhd_state));
        jpsbLayout = ((LinearLayout) findViewById(R.id.ll_jpsb));
        jpsbStateText = ((TextView) findViewById(R.id.tv_jpsb_state));
        imgListGrid = ((ExpandGridView) findViewById(R.id.img_list_GV));
        stopButton = ((Button) findViewById(R.id.btn_stop_khbf));
        chLayout = (LinearLayout) findViewById(R.id.ll_ch);
        jhLayout = (LinearLayout) findViewById(R.id.ll_jh);
        pzLayout = ((LinearLayout) findViewById(R.id.ll_pz));
        ddLayout = (LinearLayout) findViewById(R.id.ll_dd);
        ddStateText = ((TextView) findViewById(R.id.tv_dd_state));
        bfzjLayout = (LinearLayout) findViewById(R.id.ll_et_bfzj);
        chRemarkEdit = (EditText) findViewById(R.id.et_chbz);
        jhRemarkEdit = (EditText) findViewById(R.id.et_jhbz);
        contentEdit = (EditText) findViewById(R.id.et_content);
        jiaHuoCuanHuoLayout = (LinearLayout) findViewById(R.id.ll_jia_huo_cuan_huo);
        jiaHuoCuanHuoStateText = (TextView) findViewById(R.id.tv_jia_huo_cuan_huo_state);
        chenLieLayout = (LinearLayout) findViewById(R.id.ll_chen_lie_geng_gai);
        chenLieStateText = (TextView) findViewById(R.id.tv_chen_lie_geng_gai_state);
        shoujuLayout = (LinearLayout) findViewById(R.id.ll_sjpz);
        shoujuImgGrid = (ExpandGridView) findViewById(R.id.img_sj_list_GV);
        clmLayout = (LinearLayout) findViewById(R.id.ll_clm);
        clmSpinner = (Spinner) findViewById(R.id.clmSpinner);
        bindViews();
        xieYiLayout = (LinearLayout) findViewById(R.id.ll_xie_yi_geng_gai);
        xieYiStateText = (TextView) findViewById(R.id.tv_xie_yi_geng_gai_state);
        productChangeLayout = (LinearLayout) findViewById(R.id.ll_chan_ping_genggai);
        productChangeStateText = (TextView) findViewById(R.id.tv_chan_ping_geng_gai_state);
        stockLayout = (LinearLayout) findViewById(R.id.ll_jhtj);
        stockStateText = (TextView) findViewById(R.id.tv_jhtj_state);
        duitouLayout = (LinearLayout) findViewById(R.id.ll_duitou);
        duitouStateText = (TextView) findViewById(R.id.tv_duitou_state);
        duitouPzLayout = (LinearLayout) findViewById(R.id.ll_duitou_pz);
        mentouPzLayout = (LinearLayout) findViewById(R.id.ll_mt_pz);
        mentouImgGrid = (ExpandGridView) findViewById(R.id.mt_img_list_GV);
        duitouImgGrid = (ExpandGridView) findViewById(R.id.duitou_img_list_GV);
        qhLayout = (LinearLayout) findViewById(R.id.ll_chen_lie_geng_gai_qing_hua);
        qhStateText = (TextView) findViewById(R.id.tv_chen_lie_geng_gai_qing_hua_state);
        yuansuLayout = (LinearLayout) findViewById(R.id.ll_yuansu_pz);
        yuansuImgGrid = (ExpandGridView) findViewById(R.id.yuansu_img_list_GV);
        qh25Layout = (LinearLayout) findViewById(R.id.ll_chen_lie_geng_gai_qing_hua25);
        qh25StateText = (TextView) findViewById(R.id.tv_chen_lie_geng_gai_qing_hua25_state);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_add_layout);
        prefs = getSharedPreferences("functionConfig", MODE_PRIVATE);
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        LocationFacade.getInstance(getApplicationContext()).destroy();
    }

    /**
     * Opens the camera with request 0, whose result goes to addPhoto for the visit photo grid.
     */
    public void initComponents() {
        CameraLauncher.startCamera(KhbfAddActivitya.this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0://拜访拍照
                        if (data != null) {
                            // Without data the previous tempPath is used, so an earlier photo path
                            // can be processed again.
                            tempPath = data.getStringExtra("path");
                        }
                        if (!TextUtils.isEmpty(tempPath)) {
                            addPhoto(tempPath);
                        }
                        break;
                    case 1://订单添加
                        ddStateText.setText("已填写");
                        break;
                    case 2:
                        xlsbStateText.setText("已填写");
                        break;
                    case 3://餐饮活动
                        cyhdStateText.setText("已填写");
                        break;
                    case 4:
                        jpsbStateText.setText("已填写");
                        break;
                    case 5://窜货加货

                        if (data != null) {
                            // The returned booleans set the states to HAVE or NOT, so after this
                            // screen both goods sections count as answered; the remarks are
                            // replaced by the returned extras.
                            hasCuanHuo = data.getBooleanExtra("hasCh", false);
                            hasJiaHuo = data.getBooleanExtra("hasJh", false);
                            if (hasCuanHuo)
                                cuanHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.HAVE;
                            else
                                cuanHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.NOT;
                            if (hasJiaHuo) {
                                jiaHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.HAVE;
                            } else {
                                jiaHuoState = KhbfConfigUtils.JiaHuoCuanHuoState.NOT;
                            }
                            jiaHuoCuanHuoStateText.setText("已填写");
                            cuanHuoContent = data.getStringExtra("chContent");
                            jiaHuoContent = data.getStringExtra("jhContent");
                        }
                        break;
                    case 6://商品选择
                        if (data == null) return;
                        selectedProduct = (ProductVo) data.getSerializableExtra("data");
                        if (selectedProduct == null) {
                            productMsgText.setText("请选择商品");
                        } else {
                            // With a description or spec the label becomes name(description/spec);
                            // name "A", description "B" and empty spec gives "A(B/)".
                            StringBuilder sb = new StringBuilder();
                            if (!TextUtils.isEmpty(selectedProduct.getSpec())
                                    || !TextUtils.isEmpty(selectedProduct.getDescription())) {
                                sb.append(selectedProduct.getProductName()).append('(').append(selectedProduct.getDescription()).append('/').append(selectedProduct.getSpec()).append(')');
                            } else {
                                sb.append(selectedProduct.getProductName());
                            }
                            productMsgText.setText(sb);
                        }
                        break;
                    case 7://陈列更改
                        if (data == null) return;
                        chenLieStateText.setText("已填写");
                        break;
                    case 8: {//协议
                        if (data == null) return;
                        xieYiStateText.setText("已填写");
                        break;
                    }
                    case 9: {//设置产品
                        onProductsChanged(data);
                        break;
                    }
                    case 10: {//进货统计添加
                        stockStateText.setText("已填写");
                        break;
                    }
                    case 11: {//对头
                        duitouStateText.setText("已填写");
                        break;
                    }
                    case 12: {//拜访门头
                        if (data != null) {
                            String path = data.getStringExtra("path");
                            if (!TextUtils.isEmpty(path)) compressMentouImage(path);
                        }
                        break;
                    }
                    case 13: {//拜访对头
                        if (data != null) {
                            String path = data.getStringExtra("path");
                            if (!TextUtils.isEmpty(path)) compressDuitouImage(path);
                        }
                        break;
                    }
                    case 14: {//请花更改陈列
                        qhStateText.setText("已填写");
                        break;
                    }
                    case 15: {//原素图片
                        if (data != null) {
                            String path = data.getStringExtra("path");
                            if (!TextUtils.isEmpty(path)) compressQhImage(path);
                        }
                        break;
                    }
                    case 16: {//请花25陈列
                        qh25StateText.setText("已填写");
                        break;
                    }
                    case 100: {//随手拍
                        if (data != null) {
                            tempPath = data.getStringExtra("path");
                        }
                        if (!TextUtils.isEmpty(tempPath)) {
                            compressClImage(tempPath);
                        }
                        break;
                    }
                    case 101: {//从相册选取
                        // Only the first picked image is used; its compressed copy is written to
                        // the external app folder under the current millisecond time with a .jpg
                        // name.
                        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                        if (list == null || list.isEmpty()) return;
                        LocalMedia localMedia = list.get(0);
                        String absPath = localMedia.getPath();
                        if (!TextUtils.isEmpty(absPath)) {
                            String parent = AppUtils.getExternalDir(BaseApplication.getInstance()).getPath();
                            String path = parent + File.separator + System.currentTimeMillis() + ".jpg";
                            compressClToFile(absPath, path);
                        }
                        break;
                    }
                }
                break;
            default:
                if (requestCode == 0) {
                    tempPath = "";
                }
                break;
        }
    }

    /**
     * Compression and the time and location watermark run through
     * ImageCompressAddTimeWaterHandler; its callback passes the new path to addClImage, which also
     * closes the progress shown here.
     */
    public void compressClImage(String path) {
        showProgress("正在处理图片...");
        String description1 = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(KhbfAddActivitya.this).setTag(path).setHeader(path)
                .setFooter(description1).setAddTime(true)
                .setListener(new ImageCompressAddTimeWaterHandler.OnCompressFinished() {
                    @Override
                    public void compressFinished(String path) {
                        addClImage(path);
                    }
                }).start();
    }

    /**
     * A result that arrives while the screen is finishing is dropped; otherwise the photo is
     * added, the grid refreshed and the list saved right away so it survives leaving the screen.
     */
    private void addClImage(String path) {
        if (isFinishing()) return;
        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(path);
        if (clImages == null) clImages = new ArrayList<ImageVo>();
        clImages.add(imageVo);
        clAdapter.setImages(clImages);
        dismissProgress();
        saveClImages();
    }

    public void compressMentouImage(String path) {
        showProgress("正在处理图片...");
        String description1 = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(KhbfAddActivitya.this).setTag(path).setHeader(path)
                .setFooter(description1).setAddTime(true)
                .setListener(new ImageCompressAddTimeWaterHandler.OnCompressFinished() {
                    @Override
                    public void compressFinished(String path) {
                        addMentouImage(path);
                    }
                }).start();
    }

    private void addMentouImage(String path) {
        if (isFinishing()) return;
        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(path);
        if (mentouImages == null) mentouImages = new ArrayList<ImageVo>();
        mentouImages.add(imageVo);
        mentouAdapter.setImages(mentouImages);
        dismissProgress();
        saveMentouImages();
    }

    /**
     * Same comma-joined path format as the other lists, read back by bindEventListener through
     * getMentouImages.
     */
    private void saveMentouImages() {
        if (mentouImages != null && !mentouImages.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ImageVo imageVo : mentouImages) {
                String localPath = imageVo.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    sb.append(localPath).append(',');
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            KhbfConfigUtils.setMentouImages(getApplicationContext(), sb.toString());
        }
    }

    public void compressQhImage(String path) {
        showProgress("正在处理图片...");
        String description1 = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(KhbfAddActivitya.this).setTag(path).setHeader(path)
                .setFooter(description1).setAddTime(true)
                .setListener(new ImageCompressAddTimeWaterHandler.OnCompressFinished() {
                    @Override
                    public void compressFinished(String path) {
                        addQhImage(path);
                    }
                }).start();
    }

    /**
     * Same compress-and-watermark flow as compressClImage, ending in addDuitouImage.
     */
    public void compressDuitouImage(String path) {
        showProgress("正在处理图片...");
        String description1 = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(KhbfAddActivitya.this).setTag(path).setHeader(path)
                .setFooter(description1).setAddTime(true)
                .setListener(new ImageCompressAddTimeWaterHandler.OnCompressFinished() {
                    @Override
                    public void compressFinished(String path) {
                        addDuitouImage(path);
                    }
                }).start();
    }

    private void addDuitouImage(String path) {
        if (isFinishing()) return;
        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(path);
        if (duitouImages == null) duitouImages = new ArrayList<ImageVo>();
        duitouImages.add(imageVo);
        duitouAdapter.setImages(duitouImages);
        dismissProgress();
        saveDuitouImages();
    }

    /**
     * Appends an element photo and saves the whole list again as FilePart JSON.
     */
    private void addQhImage(String path) {
        if (isFinishing()) return;
        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(path);
        if (qhImages == null) {
            qhImages = new ArrayList<ImageVo>();
        }
        qhImages.add(imageVo);
        yuansuAdapter.setImages(qhImages);
        dismissProgress();
        saveQhImages();
    }

    /**
     * Each element photo is stored as a FilePart named "clzp" plus its index, with compressed true
     * when the path is non-empty; bindEventListener rebuilds the grid from the file names.
     */
    private void saveQhImages() {
        if (qhImages != null && !qhImages.isEmpty()) {
            List<FilePart> fileParts = new ArrayList<FilePart>();
            int index = 0;
            for (ImageVo imag : qhImages) {
                FilePart part = new FilePart();
                String s = imag.getLocalPath();
                part.setImage(imag);
                part.setFileName(s);
                part.setFilePath("clzp" + index);
                if (TextUtils.isEmpty(s)) {
                    part.setCompressed(false);
                } else {
                    part.setCompressed(true);//都压缩，不用动
                }
                index++;
                fileParts.add(part);
            }
            //设置图片
            KhbfConfigUtils.setYuanSuImages(getApplicationContext(), GsonUtils.toJson(fileParts));
        }
    }

    /**
     * Stores head-to-head paths as a comma list, read back through getDuiTouImages.
     */
    private void saveDuitouImages() {
        if (duitouImages != null && !duitouImages.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ImageVo imageVo : duitouImages) {
                String localPath = imageVo.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    sb.append(localPath).append(',');
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            KhbfConfigUtils.setDuiTouImages(getApplicationContext(), sb.toString());
        }
    }

    /**
     * The compressed visit photo goes to addPhotoImage, which saves the list through
     * bindViewCallback.
     */
    public void addPhoto(String path) {
        showProgress("正在处理图片...");
        String description = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(KhbfAddActivitya.this).setTag(path).setHeader(path)
                .setFooter(description).setAddTime(true)
                .setListener(new ImageCompressAddTimeWaterHandler.OnCompressFinished() {
                    @Override
                    public void compressFinished(String destPath) {
                        addPhotoImage(destPath);
                    }
                }).start();
    }

    private void addPhotoImage(String path) {
        if (isFinishing()) return;
        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(path);
        if (photoImages == null) photoImages = new ArrayList<ImageVo>();
        photoImages.add(imageVo);
        photoAdapter.setImages(photoImages);
        dismissProgress();
        bindViewCallback();
    }

    /**
     * Unlike the other helpers, the header gets the output path instead of the source path; the
     * result goes into the receipt grid.
     */
    public void compressClToFile(String path, String outPath) {
        showProgress("正在处理图片...");
        String description1 = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(KhbfAddActivitya.this).setTag(path).setHeader(outPath)
                .setFooter(description1).setAddTime(true)
                .setListener(new ImageCompressAddTimeWaterHandler.OnCompressFinished() {
                    @Override
                    public void compressFinished(String path) {
                        addClImage(path);
                    }
                }).start();
    }

    private void saveClImages() {
        if (clImages != null && !clImages.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ImageVo imageVo : clImages) {
                String localPath = imageVo.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    sb.append(localPath).append(',');
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            KhbfConfigUtils.setShouJuImages(getApplicationContext(), sb.toString());
        }
    }

    //产品更改结果
    private void onProductsChanged(Intent data) {
        productChangeStateText.setText("未更改");
        if (data == null) return;
        ArrayList<ProductVo> list = (ArrayList<ProductVo>) data.getSerializableExtra("data");
        if (list == null || list.isEmpty()) return;
        List<String> pids1 = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (ProductVo vo : list) {
            pids1.add(vo.getPid());
            sb.append(vo.getPid()).append(',');
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        List<String> pids2 = khdaVo.getPids();
        if (pids2 == null) pids2 = new ArrayList<>();
        Collections.sort(pids1);
        Collections.sort(pids2);
        if (Arrays.equals(pids1.toArray(), pids2.toArray())) {
            KhbfConfigUtils.setCpggContent(getApplicationContext(), null);
        } else {
            KhbfConfigUtils.setCpggContent(getApplicationContext(), sb.toString());
            productChangeStateText.setText("已更改");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_ch:
                if (checkedId == R.id.rb_ych) {
                    hasCuanHuo = true;
                } else {
                    hasCuanHuo = false;
                }
                break;
            case R.id.rg_jh:
                if (checkedId == R.id.rb_yjh) {
                    hasJiaHuo = true;
                } else {
                    hasJiaHuo = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationResult(Location loc) {
        this.location = loc;
    }

    /**
     * 广播接收
     */
    @Deprecated
    private class UploadResultReceiver extends BroadcastReceiver {
        KhbfAddActivitya activity;
        private long uploadId;

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("state");
            if (TextUtils.isEmpty(state)) return;
            int type = intent.getIntExtra("type", 0);
            if (state.equals("progress") && type == 4) {
                int progress = intent.getIntExtra(state, 0);
                long id = intent.getLongExtra("_id", 0);
                if (uploadId != id) return;
                activity.uploadDialog.setProgress(progress);
            } else if (state.equals("success")) {
                long id = intent.getLongExtra("_id", 0);
                if (uploadId != id) return;
                activity.uploadDialog.setProgress(100);
                activity.uploadDialog.setBtnMsg("确定");
                activity.setResult(KhbfAddActivitya.RESULT_OK);
            }
        }
    }

    /**
     * Upload callbacks are posted to the UI thread before touching the dialog, and events for rows
     * other than uploadId are ignored.
     */
    private class UploadProgressObserver implements UploadObserver {

        private long uploadId;

        public UploadProgressObserver(long uploadId) {
            this.uploadId = uploadId;
        }

        @Override
        public void onStateChanged(final CoreService.DataInfo dataInfo) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Each state maps to a dialog title; on FAILURE a requestFail value of
                    // "fail_ckdh_repeat" switches the text to the duplicate outbound-number
                    // message. SUCCESS also sets progress to 100, changes the button text and
                    // returns RESULT_OK.
                    if (dataInfo.createdAt == uploadId) {
                        String text = "上传失败";
                        switch (dataInfo.state) {
                            case CANCELLED:
                                text = "上传已取消";
                                break;
                            case STARTED:
                                text = "开始上传";
                                break;
                            case LOADING:
                                text = "上传中";
                                break;
                            case WAITING:
                                text = "等待";
                                break;
                            case FAILURE:
                                text = "上传失败";
                                if (dataInfo.formFields != null) {
                                    String ckdh = dataInfo.formFields.get("requestFail");
                                    if ("fail_ckdh_repeat".equals(ckdh)) {
                                        text = "出库单号重复，请重新填写";
                                    }
                                }
                                break;
                            case SUCCESS:
                                text = "上传成功";
                                uploadDialog.setProgress(100);
                                uploadDialog.setBtnMsg("确定");
                                setResult(KhbfAddActivitya.RESULT_OK);
                                break;
                            case RETRY:
                                uploadDialog.setProgress(dataInfo.percent);
                                text = "重试中";
                                break;
                        }
                        uploadDialog.setProgresstitle(text);
                    }
                }
            });
        }

        @Override
        public void onProgressChanged(final CoreService.DataInfo dataInfo) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Progress events for this row update both the bar and the title.
                    if (dataInfo.createdAt == uploadId) {
                        uploadDialog.setProgress(dataInfo.percent);
                        uploadDialog.setProgresstitle("正在上传");
                    }
                }
            });
        }

    }
}
