/*
 * Builds one display-change draft for a single customer record and stores it on the device as
 * JSON. On start it loads the dealer list, then the display-type list, and then adds the first
 * display row. The user then picks a month range, a dealer and a display type, and takes display,
 * agreement and door photos. Each photo is compressed and time-stamped before it is appended to
 * the matching grid. Saving checks the inputs, serializes a QhClggData through KhbfConfigUtils and
 * returns RESULT_OK. Building any row reads that stored draft back, and location callbacks supply
 * the footer text for camera photos.
 */
package com.ixlevel.work.khbf.v2;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.chat.db.UploadOffDao;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.GregorianLunarCalendarDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.StartEndDatePickerDialog;
import com.ixlevel.widget.dialog.AlertDialog;
import com.ixlevel.work.adapter.SpinnerAdapter;
import com.ixlevel.work.domain.IDTextSpinnerVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khbf.domain.QhClggData;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.adapter.KhCllxAdapter;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.khda.adapter.ImageGridAdapter2;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 青花25陈列更改添加画面
 */

public class Qh25ClggAddActivity extends BaseActivity implements LocationCallback {


    /**
     * 选择经销商
     */
    private Spinner jxsSpinner;
    /**
     * 陈列类型列表
     */
    private List<KhCllxVo> cllxList;

    /**
     * 开始选择陈列日期
     */
    private LinearLayout startLayout;
    /**
     * 结束选择陈列日期
     */
    private LinearLayout endLayout;
    /**
     * 陈列开始日期显示
     */
    private TextView startDateMsgView;
    /**
     * 陈列结束日期显示
     */
    private TextView endDateMsgView;
    /**
     * 陈列项目列表容器
     */
    private LinearLayout itemContainer;
     /**
     * 增加陈列项
     */

    private TextView addCkdhView;

    /**
     * Tapping this layout opens the month-range dialog, and dateMsgView shows the chosen range or
     * the range restored from the draft.
     */
    private LinearLayout dateLayout;
    /**
     * 陈列日期显示view
     */
    private TextView dateMsgView;
    private JTitleBar titleBar;
    /**
     * 开始选择陈列日期对话框
     */
    private GregorianLunarCalendarDialog startDialog;
    /**
     * 结束选择陈列日期对话框
     */
    private GregorianLunarCalendarDialog endDialog;
    /**
     * 开始日期
     */
    private Calendar startCalendar;
    /**
     * 结束日期
     */
    private Calendar endCalendar;
    /**
     * Last agreement-photo path, from the camera (request 0) or the gallery (request 1); it is set
     * back to null when the file no longer exists.
     */
    private String picturePath;
    /**
     * Reassigned every time a row is built, so saveData reads door photos from the adapter of the
     * most recently built row.
     */
    private ImageGridAdapter menTouAdapter;
    /**
     * Set by startCameraForPhotoList just before the camera opens, so the compression callback in
     * processPhotoImage appends the new photo to the grid of the row whose add button was tapped.
     */
    List<ImageVo> photoList;
    ImageGridAdapter photoAdapter;
    /**
     * Result code 100 routes camera output to the display photos of the current row.
     */
    private final int takePhotoRequest = 100;
    /**
     * Result code 101 routes camera output to the door photos.
     */
    private final int pickPhotoRequest = 101;
    private String cameraPath = null;
    /**
     * Latest fix from onLocationResult; it stays null until the first callback and is turned into
     * the watermark footer for display and door photos.
     */
    private Location location;
    /**
     * Customer record passed in under "data"; setupDefaults closes the screen when it is missing.
     */
    private FenJiuKhdaVo khdaVo;
    /**
     * Created lazily and shared with menTouAdapter, so appending here and calling setImages
     * updates the door grid.
     */
    private List<ImageVo> menTouImages;
    /**
     * 当前选中的陈列类型id
     */
    private List<String> selectedCllxIds = new ArrayList<>();

    /**
     * The same Gson instance writes the draft in saveData and reads it back in setupItemView.
     */
    private Gson gson = new Gson();
    /**
     * 开始年份
     */
    private int startYear;
    /**
     * 开始月份
     */
    private int startMonth;
    /**
     * 结束年份
     */
    private int endYear;
    /**
     * 结束月份
     */
    private int endMonth = -1;
    //开始年
    int startYearSel;
    //开始月
    int startMonthSel;
    //开始日
    int startDaySel;
    //结束年
    int endYearSel;
    //结束月
    int endMonthSel;
    //结束日
    int endDaySel;
    /**
     * 两次点击保存的最小时间间隔
     */
    private final long clickInterval = 2000;
    /**
     * Starts at 0, so the first save always passes isClickTooFast because the current epoch millis
     * far exceed the 2000 ms interval.
     */
    private long lastClickTime;
    /**
     * Created on first use and reused, so its callback always reads the values of this one dialog
     * instance.
     */
    private StartEndDatePickerDialog dateRangeDialog;

    /**
     * Starts the screen for a result with the customer record under "data"; after a successful
     * save the caller gets RESULT_OK with that same intent.
     */
    public static void start5(Activity activity, FenJiuKhdaVo khdaVo, int requestCode) {
        Intent intent = new Intent(activity, Qh25ClggAddActivity.class);
        intent.putExtra("data", khdaVo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Listeners are attached one by one in loadData, so the shared click handler has nothing to
     * do.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void bindListeners() {
        // findViewById returns null until setContentView has run, so these lookups rely on
        // initViews having already set the layout.
        findViews();

    }

    /**
     * 查找控件
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        startLayout=findViewById(R.id.ll_clsj_start);
        endLayout=findViewById(R.id.ll_clsj_end);
        jxsSpinner = findViewById(R.id.jxs_spinner);
        startDateMsgView=findViewById(R.id.tv_clsj_start_msg);
        endDateMsgView=findViewById(R.id.tv_clsj_end_msg);
        itemContainer = findViewById(R.id.ll_cl);
        addCkdhView = findViewById(R.id.tv_add_ckdh);
        dateLayout = findViewById(R.id.ll_clsj);
        dateMsgView = findViewById(R.id.tv_clsj_msg);
        titleBar.setTitle("青花25陈列更改");
    }



    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_qhclgg_add_layout);
        // Registers this activity for location results; onDestroy removes the registration again.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        LocationUtils.stopLocationListener(getApplicationContext());
    }

    @Override
    protected void setupDefaults() {
        // The record must have been put into the intent as a Serializable under "data".
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        // Returning after closeActivity stops the network loads below from running for a record
        // that does not exist.
        if(khdaVo==null){
            ToastUtils.show(getApplicationContext(), "对象未找到");
            closeActivity();
            return;
        }

        // An empty cooperative state also closes the screen before anything loads.
        if(TextUtils.isEmpty(khdaVo.getCooperativeState())){
            ToastUtils.show(getApplicationContext(), "终端类型不正确，请确定网络链接正常并重试");
            closeActivity();
            return;
        }
        // 加载经销商列表
        loadJxsList(z -> {
            loadCllxTypes(z1 -> {
                // The success flag is passed along but addItemAfterCllx ignores it; setupItemView
                // learns about a failed type load through the empty cllxList instead.
                addItemAfterCllx(z1);
            });
        });
    }


    /**
     * 添加陈列项
     */
    private void addItemAfterCllx(boolean result){
        // 添加陈列项

        List<IDText> ckdhList = null;
        // ckdhList is null here; addCllxItem only passes it along to setupItemView.
        addCllxItem(ckdhList);
    }

    /**
     * 获取经销商列表
     */
    private void loadJxsList(OnCompleteListener listener) {
        // This progress dialog is not dismissed in this method's callbacks; the chained
        // loadCllxTypes dismisses it when it finishes.
        showProgress("正在加载经销商");
        KhdaApi.fetchAgents(BaseApplication.getInstance().getCurrentUsername(), khdaVo.getQyscid(), new BaseResponseCallBack<List<IDText>>() {

            @Override
            public void onSuccess(BaseResponse<List<IDText>> reponse) {
                if (reponse.isSuccess()) {
                    // The spinner's items are the returned IDText list; saveData later casts the
                    // selected item to IDTextSpinnerVo, and setupItemView looks up positions
                    // through this adapter.
                    SpinnerAdapter adapter = new SpinnerAdapter<>(context,
                            reponse.getData(), android.R.layout.simple_spinner_item);
                    // 设置下拉列表的风格
                    adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                    // 将adapter 添加到spinner中
                    jxsSpinner.setAdapter(adapter);
                    if(listener!=null){
                        listener.onComplete(true);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "获取数据失败！" + reponse.getMsg());
                    if(listener!=null){
                        listener.onComplete(false);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Only the failure code is shown; msg is dropped.
                ToastUtils.show(getApplicationContext(), "获取数据失败！" + code);
                if(listener!=null){
                    listener.onComplete(false);
                }
            }
        });

    }

    /**
     * 加载陈列类型
     */
    private void loadCllxTypes(OnCompleteListener listener) {
        showProgress("正在加载陈列类型");
        KhdaApi.fetchQh25Types(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<KhCllxVo>>() {
            @Override
            public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                if (response.isSuccess()) {
                    // Cached for the whole activity; addCllxItem and onSpinnerTouch request the
                    // list again only when this cache is null or empty.
                    cllxList = response.getData();
                    if(listener!=null){
                        listener.onComplete(true);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                    if(listener!=null){
                        listener.onComplete(false);
                    }
                }
                // Dismissed after the listener has run, so in the startup chain the first row is
                // already built when the progress dialog closes.
                dismissProgress();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败！" + code);
                if(listener!=null){
                    listener.onComplete(false);
                }
                dismissProgress();
            }
        });
    }

    @Override
    protected void loadData() {

        // Chooses the year and month range that saveData writes into the draft.
        dateLayout.setOnClickListener(view -> showDateRangeDialog(view ));

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                // Every tap goes through saveData, which drops repeated taps within two seconds.
                saveData();
            }
        });

        // 添加陈列点
        addCkdhView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates one more row, but saveData reads only the first child of
                // itemContainer.
                List<IDText> ckdhList = null;
                addCllxItem(ckdhList);
            }
        });

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses a start day; the result updates startCalendar and the start text.
                showStartDialog();
            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end-day dialog rejects any choice until a start day exists.
                showEndDialog();
            }
        });

    }

    /**
     * 显示陈列日期范围对话框
     *
     */
    private void showDateRangeDialog(View view) {
        // The dialog and its callback are created on first use; later taps only show it again.
        if(dateRangeDialog==null){
            dateRangeDialog = new StartEndDatePickerDialog(context, ()->{
                int startYear = dateRangeDialog.getStartYear();
                int endYear = dateRangeDialog.getEndYear();
                // An end year before the start year is rejected straight away; the month
                // comparison below covers ranges within the same year or across years.
                if(endYear<startYear){
                    ToastUtils.show(getApplicationContext(), "结束日期不能小于开始日期");
                    return;
                }
                int startMonth = dateRangeDialog.getStartMonth();
                int endMonth = dateRangeDialog.getEndMonth();
                // The year and two-digit month are joined and parsed as an integer, so 2024 and
                // month 3 become 202403. An end of 2024 and month 1 becomes 202401, which is less,
                // so the range is rejected.
                Integer startDate = Integer.valueOf(startYear + DateUtils.formatTwoDigits(startMonth));
                Integer endDate = Integer.valueOf(endYear + DateUtils.formatTwoDigits(endMonth));
                if(endDate<startDate){
                    ToastUtils.show(getApplicationContext(), "结束日期不能小于开始日期");
                    return;
                }
                // The locals shadow the fields, so this. is needed to keep the range for saveData.
                this.startYear = startYear;
                this.startMonth = startMonth;
                this.endYear = endYear;
                this.endMonth = endMonth;
                // For example, 2024, 3 to 2024, 6 is shown as 2024年3月-2024年6月.
                dateMsgView.setText(String.format("%d年%d月-%d年%d月",startYear,startMonth,endYear,endMonth));
            });
        }

        dateRangeDialog.show();
    }

    /**
     * 保存相关调用
     */
    private void saveData() {
        // A second tap within clickInterval of the last accepted tap is ignored.
        if(isClickTooFast()){
            return ;
        }
        // The time is recorded before validation, so a save rejected for missing data also blocks
        // another try for two seconds.
        lastClickTime = System.currentTimeMillis();
        // endMonth starts at -1, so saving is refused until a range is picked or restored from the
        // draft. The other three fields start at 0 and do not trip this check.
        if (startYear == -1 || endYear == -1 || startMonth==-1  || endMonth==-1) {
            ToastUtils.show(getApplicationContext(), "陈列开始时间不能为空！");
            return;
        }

        // 必须选择经销商
        IDTextSpinnerVo jrps = null;
        // If the selected item is not an IDTextSpinnerVo, the ClassCastException is caught and
        // jrps stays null, giving the same toast as no selection.
        try {
            jrps = (IDTextSpinnerVo) jxsSpinner.getSelectedItem();
        } catch (Exception v) {
            v.printStackTrace();
        }
        if (jrps == null || TextUtils.isEmpty(jrps.getId())) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // Captured in a final local so the background thread below can use it.
        final String jxsId = jrps.getId();
        if (itemContainer.getChildCount() <= 0) {
            ToastUtils.show(getApplicationContext(), "陈列数据不能为空！");
            return;
        }
        showProgress("正在准备数据...");

        // The draft is built off the UI thread. Toasts, dismissProgress, setResult and
        // closeActivity are posted back with runOnUiThread.
        new Thread(){

            @Override
            public void run() {
                QhClggData.DisplayDate displayDate = new QhClggData.DisplayDate();
                QhClggData clggData = new QhClggData();
                clggData.setJxsId(jxsId);

                displayDate.setmStartYear(startYear);
                displayDate.setmStartMonth(startMonth);
                displayDate.setmEndYear(endYear);
                displayDate.setmEndMonth(endMonth);
                clggData.setDisplayDate(displayDate);


                // Only the first row is serialized; the draft holds a single display type and a
                // single set of display photos.
                View itemLayout = itemContainer.getChildAt(0);
                ItemHolder holder = (ItemHolder) itemLayout.getTag();
                // Rows built by setupItemView carry their holder as a tag; a new holder is made
                // only when the tag is missing.
                if (holder == null) {
                    holder = new ItemHolder(itemLayout);
                }
                KhCllxVo cllxVo = (KhCllxVo) holder.cllxSpinner.getSelectedItem();
                // A null selection becomes "", so a missing selection and a blank entry are both
                // rejected.
                String cllxId = cllxVo == null ? "" : cllxVo.getCllxId();
                if ("".equals(cllxId)) {
                    runOnUiThread(()->{
                        ToastUtils.show(getApplicationContext(), "陈列类型不能为空！");
                        dismissProgress();
                    });
                    // Returning ends the thread without saving; progress was already dismissed on
                    // the UI thread.
                    return;
                }
                clggData.setDisplayTypeId(cllxId);


                // Each row's display grid holds an ImageGridAdapter set in setupItemView.
                ImageGridAdapter adapter = (ImageGridAdapter) holder.imgListGrid.getAdapter();
                List<ImageVo> data = adapter.getImages();
                if (data == null || data.isEmpty()) {
                    runOnUiThread(()->{
                        ToastUtils.show(getApplicationContext(), "陈列照片不能为空！");
                        dismissProgress();
                    });
                    return;
                }
                // index numbers the display photos and ends equal to their count. With 3 photos
                // the keys are qh25cliezp0, qh25cliezp1 and qh25cliezp2, and clzpsl becomes 3.
                int index = 0;
                for (ImageVo img : data) {
                    UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                    String localPath = img.getLocalPath();
                    part.setImage(img);
                    // The local path goes into the file name, and a numbered key goes into the
                    // file path.
                    part.setFileName(localPath);
                    part.setFilePath("qh25cliezp" + index);
                    // The compressed flag is true only when the image has a local path, which
                    // every photo added through the compression handlers has.
                    if (TextUtils.isEmpty(localPath)) {
                        part.setCompressed(false);
                    } else {
                        part.setCompressed(true);
                    }
                    clggData.addDisplayFile(part);
                    index++;
                }
                // Agreement photos are optional; index1 stays 0 when there are none and becomes
                // clxyzpsl.
                ImageGridAdapter2 adapter2 = (ImageGridAdapter2) holder.imgXyListGrid.getAdapter();
                List<ImageVo> xyList = adapter2.getImages();
                int index1 = 0;
                if(xyList!=null && !xyList.isEmpty()){
                    for (ImageVo img : xyList) {
                        UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                        String localPath = img.getLocalPath();
                        part.setImage(img);
                        part.setFileName(img.getLocalPath());
                        part.setFilePath("qh25cliexyzp" + index1);
                        if (TextUtils.isEmpty(localPath)) {
                            part.setCompressed(false);
                        } else {
                            part.setCompressed(true);
                        }
                        clggData.addDisplayXieYiFile(part);
                        index1++;
                    }
                }

                // Door photos come from menTouAdapter, the adapter of the last row built, and no
                // count is stored for them.
                List<ImageVo> menTouData = menTouAdapter.getImages();
                if(menTouData!=null && !menTouData.isEmpty()){
                    int idx = 0;
                    for (ImageVo img : menTouData) {
                        UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                        String localPath = img.getLocalPath();
                        part.setImage(img);
                        part.setFileName(img.getLocalPath());
                        part.setFilePath("qh25clieggmtzp" + idx);
                        if (TextUtils.isEmpty(localPath)) {
                            part.setCompressed(false);
                        } else {
                            part.setCompressed(true);
                        }
                        clggData.addDisplayMenTouFile(part);
                        idx++;
                    }
                }
                // Only the display and agreement photo counts are stored.
                clggData.setClzpsl(index);
                clggData.setClxyzpsl(index1);
                // 保存到本地，并关闭当前画面
                KhbfConfigUtils.setQingHua25ChenLie(context, gson.toJson(clggData));
                runOnUiThread(()->{
                    // The caller receives its own launch intent back with RESULT_OK.
                    setResult(RESULT_OK, getIntent());
                    closeActivity();
                });
            }
        }.start();

    }

    /**
     * 点击太频繁
     */
    private boolean isClickTooFast(){
        // With the last accepted tap at 10,000 ms and now at 11,500 ms, the gap of 1,500 is below
        // 2000, so the tap counts as too fast.
        return (System.currentTimeMillis()-lastClickTime) < clickInterval;
    }

    private void showStartDialog() {
        // The dialog is built once; its callback overwrites the start selection each time it
        // fires.
        if(startDialog==null){
            startDialog=new GregorianLunarCalendarDialog(getHostContext(), (effective, year, month, day, dateText) -> {
                startYearSel = year;
                startMonthSel = month;
                startDaySel = day;
                if (startCalendar == null) {
                    // Calendar.getInstance keeps the current time of day, and only the date fields
                    // are replaced below.
                    startCalendar = Calendar.getInstance();
                }
                startCalendar.set(Calendar.YEAR,year);
                // Calendar months count from 0, while the dialog's month is shown as given, so it
                // is reduced by one here.
                startCalendar.set(Calendar.MONTH,month-1);
                startCalendar.set(Calendar.DAY_OF_MONTH,day);
                startDateMsgView.setText(String.format("%d年%d月%d日",startYearSel,startMonthSel,startDaySel));
            });
        }

        startDialog.setTitle("请选择开始时间");
        startDialog.setGregorianSingle(true);
        startDialog.show();
    }
    private void showEndDialog() {
        if(endDialog==null){
            endDialog=new GregorianLunarCalendarDialog(getHostContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean effective, int year, int month, int day, String dateText) {
                    // The end date is checked against startCalendar, so it cannot be chosen before
                    // a start date.
                    if(startCalendar==null){
                        ToastUtils.show(getApplicationContext(),"请先选择开始时间!");
                        return;
                    }
                    Calendar tempCalendar = Calendar.getInstance();
                    tempCalendar.set(Calendar.YEAR,year);
                    tempCalendar.set(Calendar.MONTH,month-1);
                    tempCalendar.set(Calendar.DAY_OF_MONTH,day);
                    // Both calendars carry the time of day at which they were created, so before
                    // alone could accept the same date with a later time. isSameDay also rejects
                    // the same date, so the end must fall at least one day after the start.
                    boolean before= tempCalendar.getTime().before(startCalendar.getTime());
                    boolean equalDate=DateUtils.isSameDay(startCalendar,tempCalendar);
                    if (before||equalDate){
                        ToastUtils.show(getApplicationContext(),"结束日期不能小于起始时间!");
                    }else{
                        endYearSel = year;
                        endMonthSel = month;
                        endDaySel = day;
                        endCalendar=tempCalendar;
                        endDateMsgView.setText(String.format("%d年%d月%d日",endYearSel,endMonthSel,endDaySel));
                    }
                }
            });
        }

        // The title and the single Gregorian mode are applied before every show.
        endDialog.setTitle("请选择开始时间");
        endDialog.setGregorianSingle(true);
        endDialog.show();
    }



    private void addCllxItem(List<IDText> ckdhList) {
        // 添加陈列项
        View view = getLayoutInflater().inflate(R.layout.khbf_clgg_item_add_layout, itemContainer, false);
        // The element-photo section of the shared row layout is hidden on this screen.
        view.findViewById(R.id.ll_yuansu_pz).setVisibility(View.GONE);
        // With no cached types, the list is requested first and the row is built in the callback,
        // so it appears only after the network answers.
        if (cllxList == null || cllxList.isEmpty()) {
            // 加载陈列类型
            loadCllxTypes(success ->{
                setupItemAfterLoad(view,ckdhList,success);
            });
        }else{
            setupItemAfterLoad(view,ckdhList,true);
        }

    }

    private void setupItemAfterLoad(View view,List ckdhList,boolean success){
        // Only reorders the arguments for setupItemView; the success flag and list pass through
        // unchanged.
        setupItemView(view, success,ckdhList);
    }

    private void setupItemView(View view, boolean success,List<IDText> ckdhList){
        ItemHolder holder = new ItemHolder(view);
        // The adapter gets a copy, so later replacements by fillCllxAdapter do not change cllxList
        // itself.
        List<KhCllxVo> clllxList = new ArrayList<>();
        if (cllxList != null) {
            clllxList.addAll(cllxList);
        }
        KhCllxAdapter cllxAdapter = new KhCllxAdapter(context, android.R.layout.simple_spinner_item, clllxList);
        cllxAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
        // Deleting asks for confirmation first, then removes the row's root view.
        holder.deleteButton.setOnClickListener(v -> confirmDeleteItem(view, v));
        holder.cllxSpinner.setAdapter(cllxAdapter);
        if (null != cllxList && !cllxList.isEmpty()) {
            // Position 1 is preselected whenever types exist; position 0 is what the duplicate
            // check resets a row to.
            holder.cllxSpinner.setSelection(1);
        }
        holder.cllxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KhCllxVo cllxVo = (KhCllxVo) parent.getItemAtPosition(position);
                // A type with an empty id shows no standard text and skips the duplicate check.
                if (TextUtils.isEmpty(cllxVo.getCllxId())) {
                    holder.getTypeMsgView().setText("");
                    // 空白时表示无
                } else{
                    String msg= getStandardText(cllxVo);
                    // getStandardText can return null when the quarterly standard is missing, and
                    // then only the label is shown.
                    msg=msg==null? "陈列标准：" :"陈列标准："+msg;
                    holder.getTypeMsgView().setText(msg);

                    // 判断重复项
                    int itemCount = itemContainer.getChildCount();
                    selectedCllxIds.clear();
                    for(int i=0;i<itemCount;i++){
                        View itemView = itemContainer.getChildAt(i);

                        ItemHolder itemHolder = (ItemHolder) itemView.getTag();
                        if (null == itemHolder) {
                            itemHolder = new ItemHolder(itemView);
                        }
                        KhCllxVo cllxVo1 = (KhCllxVo) itemHolder.cllxSpinner.getSelectedItem();
                        String cllxId = cllxVo1 == null ? "" : cllxVo1.getCllxId();
                        if (!TextUtils.isEmpty(cllxId)) {
                            if (selectedCllxIds.contains(cllxId)) {
                                ToastUtils.show(getApplicationContext(), "陈列类型不能重复！");
                                itemHolder.cllxSpinner.setSelection(0);
                                return;
                            } else {
                                selectedCllxIds.add(cllxId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // When the type load failed, the adapter starts empty and the list is requested again on
        // the next touch of this spinner.
        if (!success) {
            // 加载陈列失败，需要触摸spinner时再加载
            holder.cllxSpinner.setOnTouchListener((v, event) -> onSpinnerTouch(cllxAdapter, v, event));
        }
        // The holder is stored as a tag so saveData and the duplicate check can reuse it without
        // new lookups.
        view.setTag(holder);
        itemContainer.addView(view);

        // 读取本地保存的陈列数据
        List<ImageVo> data=new ArrayList<>();
        // Every new row re-reads the saved draft. xieYiImages and menTouImages are activity
        // fields, so the saved agreement and door images are added to them only while they are empty.
        String clggData = KhbfConfigUtils.getQingHua25ChenLie(getApplicationContext());
        if (!TextUtils.isEmpty(clggData)) {
            try {
                // Malformed JSON or a missing DisplayDate throws, and the exception is caught
                // below, so the row keeps its defaults.
                QhClggData clggVo = gson.fromJson(clggData, QhClggData.class);

                QhClggData.DisplayDate displayDate = clggVo.getDisplayDate();
                // The stored month range overwrites the current fields each time any row is built.
                startYear=displayDate.getmStartYear();
                startMonth=displayDate.getmStartMonth();
                endYear=displayDate.getmEndYear();
                endMonth=displayDate.getmEndMonth();
                dateMsgView.setText(String.format("%d年%d月-%d年%d月",startYear,startMonth,endYear,endMonth));

                // 经销商
                String jxsId = clggVo.getJxsId();
                // This relies on loadJxsList having set a SpinnerAdapter on the dealer spinner
                // before the row is built.
                SpinnerAdapter adapter = (SpinnerAdapter) jxsSpinner.getAdapter();
                if(!TextUtils.isEmpty(jxsId)){
                    int  position = adapter.getPositionById(jxsId);
                    jxsSpinner.setSelection(position);
                }

                String displayTypeId = clggVo.getDisplayTypeId();
                if(!TextUtils.isEmpty(displayTypeId)){
                    // The stored type is selected through this row's adapter, which also fires the
                    // duplicate check.
                    int  position = cllxAdapter.positionOfId(displayTypeId);
                    holder.cllxSpinner.setSelection(position);
                }

                List<UploadOffDao.FilePart> xyFiles = clggVo.getDisplayXieYiFiles();
                List<UploadOffDao.FilePart> cliezpFiles = clggVo.getDisplayFiles();
                List<UploadOffDao.FilePart> menTouFiles = clggVo.getDisplayMenTouFiles();

                // Display photos go into this row's own new list, so every new row starts with the
                // draft's display photos.
                if (cliezpFiles != null) {
                    for (UploadOffDao.FilePart filePart : cliezpFiles) {
                        ImageVo imageVo = filePart.getImage();
                        data.add(imageVo);
                    }
                }


                if (xyFiles != null && xieYiImages.isEmpty()) {
                    for (UploadOffDao.FilePart filePart : xyFiles) {
                        ImageVo imageVo = filePart.getImage();
                        xieYiImages.add(imageVo);
                    }
                }

                // Door photos are restored only while menTouImages is null or empty, so building
                // more rows does not add them twice.
                if(menTouFiles !=null && (menTouImages==null || menTouImages.isEmpty())){
                    if(menTouImages==null){
                        menTouImages=new ArrayList<>();
                    }
                    for (UploadOffDao.FilePart filePart : menTouFiles) {
                        ImageVo imageVo = filePart.getImage();
                        menTouImages.add(imageVo);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 加载陈列照片
        final ImageGridAdapter adapterItem = new ImageGridAdapter(context, data, null);
        adapterItem.setOnAddClickListener(() -> startCameraForPhotoList(adapterItem));
        adapterItem.setReadOnly(false);
        holder.imgListGrid.setAdapter(adapterItem);

        // 加载协议照片
        xieYiAdapter = new ImageGridAdapter2(context, xieYiImages, () -> addXieYiPhoto());
        xieYiAdapter.setReadOnly(false);
        holder.imgXyListGrid.setAdapter(xieYiAdapter);

        // 门头照片
        menTouAdapter = new ImageGridAdapter(context, menTouImages, () -> addMenTouPhoto());
        menTouAdapter.setReadOnly(false);
        // Door photos have no upper limit.
        menTouAdapter.setMaxCount(Integer.MAX_VALUE);
        holder.imgMtListGrid.setAdapter(menTouAdapter);
    }

    /**
     * 删除陈列项确认
     */
    private void confirmDeleteItem(final View view, View dialogView) {
        // The message view is built in code and passed into MyDialog as its content.
        TextView content = new TextView(this.context);
        content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setText("确定删除吗？");
        content.setTextSize(20);
        // The confirm callback removes the row; dismissing the dialog keeps it.
        new MyDialog(context, "提示", content, () -> removeItemView(view)).show();
    }

    /**
     * 加载陈列项类型
     */
    private boolean onSpinnerTouch(KhCllxAdapter cllxAdapter, View v, MotionEvent event) {
        // Only ACTION_DOWN starts a load, so one touch sequence does not send several requests.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (cllxList == null || cllxList.isEmpty()) {
            // 加载陈列类型列表
            loadCllxTypes(success -> {
                fillCllxAdapter(cllxAdapter,success);
            });
        }
        // Returning false lets the Spinner handle the touch as usual and open its dropdown.
        return false;
    }

    /**
     * 填充陈列类型列表
     */
    private void fillCllxAdapter(KhCllxAdapter cllxAdapter,boolean success){
        // On failure the adapter stays empty, and the next touch tries again.
        if(success){
            cllxAdapter.setItems(new ArrayList<>(cllxList));
        }
    }

    /**
     * 移除陈列项
     */
    private void removeItemView(View v) {
        // The rows that follow move up, so removing the first row makes the next one the row that
        // saveData reads.
        itemContainer.removeView(v);
    }

    /**
     * 添加陈列照片
     */
    private void startCameraForPhotoList(ImageGridAdapter adapter) {
        // Remembers the target list and adapter, because the camera result reaches
        // onActivityResult without any reference to the row.
        photoList = adapter.getImages();
        photoAdapter = adapter;
        CameraLauncher.startCamera(this, takePhotoRequest);
    }




    private void addXieYiPhoto() {
        // Agreement photos offer a choice between the camera and the gallery.
        showPhotoDialog();
    }

    private void addMenTouPhoto() {
        // Door photos go straight to the camera, and the result comes back under request code 101.
        CameraLauncher.startCamera(this, pickPhotoRequest);
    }

    private List<ImageVo> xieYiImages = new ArrayList<>();

    private ImageGridAdapter2 xieYiAdapter;

    /**
     * 获取陈列规范文字显示
     */
    private String getStandardText(KhCllxVo cllxVo) {
        // A non-empty clbz is used first; otherwise the text depends on the current quarter.
        String display = cllxVo.getClbz();
        if(!TextUtils.isEmpty(display)){
            return display;
        }
        KhCllxVo.Stardard been = cllxVo.getStardard();
        if (been == null) {
            return "";
        }
        //当前日期
        Date today=new Date();
        // Quarters 1 to 4 select standard1 to standard4; any other value returns the empty or null
        // clbz read above.
        int season=DateUtils.getQuarter(today);
        if(1==season){
            display=been.getStandard1();
        }else if(2==season){
            display=been.getStandard2();
        }else if(3==season){
            display=been.getStandard3();
        }else if(4==season){
            display=been.getStandard4();
        }
        return display;
    }

    private void showPhotoDialog() {
        // Shows a bottom sheet across the full width with take, select and cancel actions.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.take_image_dialog_layout).formBottom(true).fullWidth().show();

        // Taking a photo here goes through takePhoto with request code 0.
        dialog.setOnclickListener(R.id.tv_take, view -> onTakePhotoClick(dialog, view));
        //相册选择图片
        dialog.setOnclickListener(R.id.tv_select, view -> onPickPhotoClick(dialog, view));
        dialog.setOnclickListener(xin.lsxjh.baselibrary.R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // 拍照
    private void onTakePhotoClick(AlertDialog dialog, View view) {
        takePhoto();
        dialog.dismiss();
    }

    /**
     * 相片选择
     */
    private void onPickPhotoClick(AlertDialog dialog, View view) {

        // Opens the image gallery for a single image with cropping and no built-in compression;
        // the result arrives under request code 1.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(true)
                .sizeMultiplier(0.5f)
                .compress(false)
                .glideOverride(120, 120)
                .isGif(false)
                .openClickSound(false)
                .previewEggs(true)
                .forResult(1);

        dialog.dismiss();
    }
    public void takePhoto() {
        // The request code is 100 - 100 = 0, which onActivityResult sends to the agreement handler
        // with fromGlay false.
        CameraLauncher.startCamera(this, takePhotoRequest - 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Agreement photo from the camera.
            case 0: {
                if (data != null) {
                    // 获取照片路径
                    picturePath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(picturePath)) {
                    // 压缩图片
                    processPickedImage(picturePath, false);
                }
                break;
            }
            // Display photo from the camera; it is added to the row stored in photoAdapter.
            case takePhotoRequest: {
                if (data != null) {
                    // 获取照片路径
                    cameraPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(cameraPath)) {
                    // 压缩图片
                    processPhotoImage(cameraPath);
                }
                break;
            }
            // Door photo from the camera.
            case pickPhotoRequest: {
                if (data != null) {
                    String path = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(path)) {
                        processMenTouImage(path);
                    }
                }
                break;
            }
            case 1:
                // Gallery result; only the first selected image is used.
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if(localMedias !=null && !localMedias.isEmpty()){
                    LocalMedia localMedia = localMedias.get(0);
                    picturePath=localMedia.getPath();
                    if (!TextUtils.isEmpty(picturePath)) {
                        // 压缩图片
                        processPickedImage(picturePath, true);
                    }
                }
                break;
        }
    }

    /**
     * 处理协议照片
     *
     * @param path     素材路径
     * @param fromGlay 是否来自图库
     */
    private void processPickedImage(String path, boolean fromGlay) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            // A path that no longer exists on disk is cleared, and nothing is added.
            picturePath = null;
            return;
        }
        showProgress("正在处理图片...");
        String header = "";
        if (fromGlay) {
            // 图库的照片输出到APP目录
            File appDir = AppUtils.getExternalDir(BaseApplication.getInstance());
            // The file name is the current epoch millis, so each gallery image gets a new output
            // file.
            File resultFile = new File(appDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg");
            header = resultFile.getPath();
        } else {
            // 摄像头拍下的直接覆盖原文件
            header = path;
        }
        // The chosen output path is passed as the header, a time stamp is added, and no location
        // footer is set, unlike display and door photos.
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setTag(path)
                .setHeader(header)
                .setAddTime(true)
                .setListener(path1 -> addXieYiImage(path1))
                .start();
    }

    private void addXieYiImage(String path) {
        // A compression that finishes after the screen started closing is dropped.
        if (isFinishing()) {
            return;
        }
        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(path);
        if (xieYiImages == null) {
            xieYiImages = new ArrayList<>();
        }
        xieYiImages.add(imageVo);
        // The shared list is handed back to the agreement adapter, so every row's agreement grid
        // shows the new photo.
        xieYiAdapter.setImages(xieYiImages);
        // Progress is dismissed only here, after the image has been appended.
        dismissProgress();
    }


    /**
     * 处理门头照片
     *
     * @param path 照片路径
     */
    private void processMenTouImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File image = new File(path);
        if (!image.exists()) {
            return;
        }
        showProgress("正在处理图片...");
        // The footer describes the latest location, which may still be null if no fix has arrived.
        String footer = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setFooter(footer).setTag(path).setHeader(path)
                .setListener(this::addMenTouImage)
                .start();

    }

    /**
     * Appends a compressed door photo; it ends the progress dialog started in processMenTouImage.
     */
    private void addMenTouImage(String path) {
        if (isFinishing()) {
            return;
        }

        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(path);
        if (menTouImages == null) {
            menTouImages = new ArrayList<>();
        }
        menTouImages.add(imageVo);
        menTouAdapter.setImages(menTouImages);
        dismissProgress();
    }


    /**
     * 处理拍摄的照片
     *
     * @param path 照片路径
     */
    private void processPhotoImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            // A missing camera file clears cameraPath, so the old path is not used again.
            cameraPath = null;
            return;
        }

        showProgress("正在处理图片...");
        String footer = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setFooter(footer).setTag(path).setHeader(path)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String path1) {
                        // A photo that finishes while the screen is closing is not added.
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo imageVo = new ImageVo();
                        imageVo.setLocalPath(path1);
                        if (photoList == null) {
                            photoList = new ArrayList<>();
                        }
                        // photoList is the list of the row chosen in startCameraForPhotoList, and
                        // setImages refreshes that row's grid.
                        photoList.add(imageVo);
                        photoAdapter.setImages(photoList);
                        dismissProgress();
                    }
                })
                .start();

    }


    /**
     * Looks up the child views of one display row by id; setupItemView stores one as each row's
     * tag.
     */
    public static class ItemHolder {


        private Spinner cllxSpinner;
        private TextView cllxTextView;
        private ExpandGridView imgListGrid;
        private ExpandGridView imgMtListGrid;
        private Button deleteButton;
        private ExpandGridView imgXyListGrid;

        private LinearLayout xyzpLayout;

        private TextView typeMsgView;

        public ItemHolder(View view) {
            cllxSpinner = view.findViewById(R.id.cllx_spinner);
            cllxTextView = view.findViewById(R.id.cllx_tv);
            imgListGrid = view.findViewById(R.id.img_list_GV);
            imgMtListGrid = view.findViewById(R.id.img_mt_list_GV);
            deleteButton = view.findViewById(R.id.btn_delete);
            imgXyListGrid = view.findViewById(R.id.img_xy_list_GV);
            xyzpLayout = view.findViewById(R.id.ll_xyzp);
            typeMsgView = view.findViewById(R.id.tv_type_msg);
        }

        /**
         * Used to show the standard text for the selected display type.
         */
        public TextView getTypeMsgView(){
            return typeMsgView;
        }


    }

    @Override
    public void onLocationResult(Location location) {
        // Keeps only the latest fix; earlier ones are replaced.
        this.location=location;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initViews, so the location source no longer holds
        // this activity.
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }
}
