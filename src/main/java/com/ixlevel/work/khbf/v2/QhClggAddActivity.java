/*
 * Lets the user fill in one display-check record for a customer passed in the intent and stores it
 * as JSON in local config instead of uploading it. Start-up chains three steps: loadJxsList fills
 * the dealer spinner, then loadCllxList fetches the display types, then one item row is inflated.
 * Each row has a type spinner and three image grids: display photos, agreement photos and door
 * photos. Images come from the camera or the gallery and go through onActivityResult, which
 * compresses and watermarks them before adding them to a grid. A previously saved record is read
 * back from the same config key when a row is set up, so the form reopens with the last values.
 */
package com.ixlevel.work.khbf.v2;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.khda.adapter.ImageGridAdapter2;
import com.ixlevel.work.khda.adapter.KhCllxAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.luck.picture.lib.PictureSelector;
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
 * Implements LocationCallback so that the latest fix can be written into photo watermarks as an
 * address.
 */
public class QhClggAddActivity extends BaseActivity implements LocationCallback {
    private JTitleBar titleBar;

    /**
     * Caches the view references used everywhere else; it runs from bindListeners, and any later
     * code that touches these fields depends on it having run.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        startLayout = findViewById(R.id.ll_clsj_start);
        endLayout = findViewById(R.id.ll_clsj_end);
        jxsSpinner = findViewById(R.id.jxs_spinner);
        startDateText = findViewById(R.id.tv_clsj_start_msg);
        endDateText = findViewById(R.id.tv_clsj_end_msg);
        cllxContainer = findViewById(R.id.ll_cl);
        addButton = findViewById(R.id.tv_add_ckdh);
        clsjLayout = findViewById(R.id.ll_clsj);
        clsjMsgText = findViewById(R.id.tv_clsj_msg);

    }

    /**
     * Opens the screen for a result and passes the customer under the "data" key, which
     * setupDefaults reads back. On a successful save the result is RESULT_OK.
     */
    public static void start6(Activity activty, FenJiuKhdaVo model, int requestCode) {
        Intent intent = new Intent(activty, QhClggAddActivity.class);
        intent.putExtra("data", model);
        activty.startActivityForResult(intent, requestCode);
    }

    private Gson gson = new Gson();
    private TextView addButton;
    private LinearLayout cllxContainer;
    private LinearLayout startLayout;
    private LinearLayout endLayout;

    /**
     * Time of the last accepted save tap, in milliseconds; it starts at 0, so the first tap always
     * passes the 2000 ms check.
     */
    private long lastClickTime;
    private final long clickInterval = 2 * 1000;


    @Override
    protected void setupDefaults() {
        // The screen cannot work without a customer that has a cooperative state, so either
        // missing value closes the activity before any network call is made.
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        if (khdaVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到");
            closeActivity();
            return;
        }
        if (TextUtils.isEmpty(khdaVo.getCooperativeState())) {
            ToastUtils.show(getApplicationContext(), "终端类型不正确，请确定网络链接正常并重试");
            closeActivity();
            return;
        }

        // Both callbacks in this chain ignore their success flag. A failed dealer or type load
        // still ends with one empty item row being added.
        loadJxsList(this::ensureCllxLoaded);
    }

    /**
     * Runs after the dealer load finishes, whatever its outcome, and moves on to the display-type
     * load.
     */
    private void ensureCllxLoaded(boolean success) {
        loadCllxList(this::addDefaultCllxItem);
    }

    /**
     * Adds the first item row once the type load has finished. If the load failed, the row is
     * still added and its spinner retries the load when touched.
     */
    private void addDefaultCllxItem(boolean success) {
        addCllxItem(null);
    }

    private void loadJxsList(OnCompleteListener listener) {
        // This method never dismisses the progress; it relies on loadCllxList, which runs next in
        // the start-up chain, to dismiss it.
        showProgress("正在加载经销商");
        KhdaApi.fetchAgents(BaseApplication.getInstance()
                .getCurrentUsername(), khdaVo.getQyscid(), new BaseResponseCallBack<List<IDText>>() {
            @Override
            public void onSuccess(BaseResponse<List<IDText>> response) {
                if (response.isSuccess()) {
                    // The dealer spinner gets the server list as is; saveData later reads the
                    // selected item back and needs a non-empty id from it.
                    SpinnerAdapter<IDText> adapter = new SpinnerAdapter<IDText>(context, response.getData(), android.R.layout.simple_spinner_item);
                    adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                    jxsSpinner.setAdapter(adapter);
                    if (listener != null) {
                        listener.onComplete(true);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败！" + statusCode);
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

    private void loadCllxList(OnCompleteListener listener) {
        showProgress("正在加载陈列类型");
        KhdaApi.fetchQhTypes(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<KhCllxVo>>() {
            @Override
            public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                if (response.isSuccess()) {
                    // Kept in a field because each new row copies this list into its own adapter,
                    // and an empty or null list makes rows retry the load.
                    cllxList = response.getData();
                    if (listener != null) {
                        listener.onComplete(true);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                }
                dismissProgress();
            }

            @Override
            public void onFail(int statusCode, String msg) {
                ToastUtils.show(getApplicationContext(), "获取数据失败！" + statusCode);
                if (listener != null) {
                    listener.onComplete(false);
                }
                dismissProgress();
            }
        });
    }

    @Override
    protected void loadData() {

        // The year-month range picker sets the start and end fields that saveData checks. The
        // separate start and end day pickers below fill only the selected* fields.
        clsjLayout.setOnClickListener(v -> {
            showStartDatePicker(v);
        });

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // The title-bar "保存" action is the only path to saveData.
        titleBar.addAction(new JTitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                saveData();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCllxItem(null);
            }
        });
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartLunarDialog();
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndLunarDialog();
            }
        });
    }

    private LinearLayout clsjLayout;
    private TextView clsjMsgText;
    private StartEndDatePickerDialog datePickerDialog;
    private int startYear;
    private int startMonth;
    private int endYear;
    /**
     * Starts at -1, so the empty-time check in saveData blocks saving until a range has been
     * picked or restored from the cached record.
     */
    private int endMonth = -1;
    /**
     * Customer passed in through the intent; its id scopes the dealer list request.
     */
    private FenJiuKhdaVo khdaVo;
    /**
     * Display types from the server, shared by all rows; null until the first successful load.
     */
    private List<KhCllxVo> cllxList;
    /**
     * Last location reported through onLocationResult; it stays null until a fix arrives and is
     * passed as-is to the watermark address lookup.
     */
    private Location location;

    private void showStartDatePicker(View view) {

        // The dialog is created once and reused, so it keeps the last picked values between
        // openings.
        if (datePickerDialog == null) {
            datePickerDialog = new StartEndDatePickerDialog(context, () -> {
                updateDisplayDate();
            });
        }
        datePickerDialog.show();
    }

    /**
     * Locals shadow the fields on purpose: the fields change only when the range is valid, so a
     * rejected pick leaves the previous range intact.
     */
    private void updateDisplayDate() {
        int startYear = datePickerDialog.getStartYear();
        int endYear = datePickerDialog.getEndYear();
        if (endYear < startYear) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于开始日期");
            return;
        }
        int startMonth = datePickerDialog.getStartMonth();
        int endMonth = datePickerDialog.getEndMonth();
        // The year and the formatted month are joined as text and parsed, so the months can be
        // compared as one number. For example, 2023 with "03" gives 202303, and 2022 with "12"
        // gives 202212, which is smaller, so that range is rejected.
        Integer startTime = Integer.valueOf(startYear + DateUtils.formatTwoDigits(startMonth));
        Integer endTime = Integer.valueOf(endYear + DateUtils.formatTwoDigits(endMonth));
        if (endTime < startTime) {
            ToastUtils.show(getApplicationContext(), "结束日期不能小于开始日期");
        } else {
            this.startYear = startYear;
            this.startMonth = startMonth;
            this.endYear = endYear;
            this.endMonth = endMonth;
            clsjMsgText.setText(String.format("%d年%d月-%d年%d月", this.startYear, this.startMonth, this.endYear, this.endMonth));
        }

    }


    /**
     * Validates on the UI thread, then builds and stores the record on a worker thread. Any failed
     * check shows a toast and returns without saving.
     */
    private void saveData() {
        if (isClickTooFrequent()) {
            return;
        }
        // The timestamp is set before validation, so a tap that fails a check also starts the
        // 2-second lockout.
        lastClickTime = System.currentTimeMillis();
        if (startYear == -1 || endYear == -1 || startMonth == -1 || endMonth == -1
        ) {
            ToastUtils.show(getApplicationContext(), "陈列开始时间不能为空！");
            return;
        }

        IDTextSpinnerVo jxsItem = null;
        try {
            // The cast is guarded because the adapter's item type may not be IDTextSpinnerVo. On
            // failure jxsItem stays null and the dealer-empty message is shown.
            jxsItem = (IDTextSpinnerVo) jxsSpinner.getSelectedItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jxsItem == null || TextUtils.isEmpty(jxsItem.getId())) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }

        if (cllxContainer.getChildCount() <= 0) {
            ToastUtils.show(getApplicationContext(), "陈列数据不能为空！");
            return;
        }

        showProgress("正在准备数据...");

        String jxsId = jxsItem.getId();

        // 在后台线程中组装数据并保存到本地配置
        new Thread() {
            @Override
            public void run() {
                QhClggData.DisplayDate dateTimes = new QhClggData.DisplayDate();

                QhClggData ckdhData = new QhClggData();
                ckdhData.setJxsId(jxsId);
                dateTimes.setmStartYear(startYear);
                dateTimes.setmStartMonth(startMonth);
                dateTimes.setmEndYear(endYear);
                dateTimes.setmEndMonth(endMonth);
                ckdhData.setDisplayDate(dateTimes);

                // Only the first row in the container is read. Any extra rows are not written to
                // the record.
                View child = cllxContainer.getChildAt(0);

                // Rows are normally tagged with their holder in setupCllxItem; building a new one
                // from the view covers an untagged row.
                ClggItemHolder itemHolder = (ClggItemHolder) child.getTag();
                if (itemHolder == null) {
                    itemHolder = new ClggItemHolder(child);
                }
                KhCllxVo cllxData = (KhCllxVo) itemHolder.cllxSpinner.getSelectedItem();
                String cllxId = cllxData == null ? "" : cllxData.getCllxId();
                // An empty type id means nothing real is selected. The toast and the progress
                // dismissal must run on the UI thread, hence runOnUiThread.
                if ("".equals(cllxId)) {
                    runOnUiThread(() -> showCllxEmpty());
                    return;
                }
                ckdhData.setDisplayTypeId(cllxId);

                // At least one display photo is required. Agreement and door photos are optional
                // and are skipped when their lists are empty.
                List<ImageVo> photos = ((ImageGridAdapter) itemHolder.imageGrid.getAdapter()).getImages();
                if (photos == null || photos.isEmpty()) {
                    runOnUiThread(() -> showPhotoEmpty());
                    return;
                }
                // Each image becomes a FilePart whose file path is a key made of a prefix plus a
                // running index, such as "qhcliezp0" and "qhcliezp1". Parts with a non-empty local
                // path are flagged as compressed.
                int idx = 0;
                for (ImageVo img : photos) {
                    UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                    String path = img.getLocalPath();
                    part.setImage(img);
                    part.setFileName(path);
                    part.setFilePath("qhcliezp" + idx);
                    if (TextUtils.isEmpty(path)) {
                        part.setCompressed(false);
                    } else {
                        part.setCompressed(true);
                    }
                    ckdhData.addDisplayFile(part);
                    idx++;
                }
                //协议图
                int xyIdx = 0;
                // The agreement images get keys "qhcliexyzp0", "qhcliexyzp1" and so on; xyIdx ends
                // as their count.
                List<ImageVo> xyImgs = ((ImageGridAdapter2) itemHolder.xieYiGrid.getAdapter()).getImages();
                if (xyImgs != null && !xyImgs.isEmpty()) {
                    for (ImageVo img : xyImgs) {
                        UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                        String path = img.getLocalPath();
                        part.setImage(img);
                        part.setFileName(img.getLocalPath());
                        part.setFilePath("qhcliexyzp" + xyIdx);
                        if (TextUtils.isEmpty(path)) {
                            part.setCompressed(false);
                        } else {
                            part.setCompressed(true);

                        }
                        ckdhData.addDisplayXieYiFile(part);
                        xyIdx++;
                    }
                }
                int mtIdx = 0;
                // Door images come from the menTouAdapter field, which is the adapter of the most
                // recently set up row, not from itemHolder.
                List<ImageVo> mtImgs = menTouAdapter.getImages();
                if (mtImgs != null && !mtImgs.isEmpty()) {
                    for (ImageVo img : mtImgs) {
                        UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                        String path = img.getLocalPath();
                        part.setImage(img);
                        part.setFileName(img.getLocalPath());
                        part.setFilePath("qhclieggmtzp" + mtIdx);
                        if (TextUtils.isEmpty(path)) {
                            part.setCompressed(false);
                        } else {
                            part.setCompressed(true);

                        }
                        ckdhData.addDisplayMenTouFile(part);
                        mtIdx++;
                    }
                }

                // After the loops, idx and xyIdx equal the numbers of display and agreement
                // images; no door count is stored.
                ckdhData.setClzpsl(idx);
                ckdhData.setClxyzpsl(xyIdx);
                // The whole record is stored as one JSON string under the config key that
                // setupCllxItem reads on its next run.
                KhbfConfigUtils.setQingHuaChenLie(context, gson.toJson(ckdhData));
                runOnUiThread(() -> finishWithResult());
            }


            private void showCllxEmpty() {
                ToastUtils.show(getApplicationContext(), "陈列类型不能为空！");
                dismissProgress();
            }

            private void showPhotoEmpty() {
                ToastUtils.show(getApplicationContext(), "陈列照片不能为空！");
                dismissProgress();
            }


            private void finishWithResult() {
                // Returns the launching intent unchanged with RESULT_OK so the caller knows that a
                // record was stored.
                setResult(RESULT_OK, getIntent());
                closeActivity();
            }
        }.start();


    }

    /**
     * Rebuilt on every type selection to find duplicate type ids across all rows; it holds no
     * state between selections.
     */
    private List<String> selectedCllxIds = new ArrayList<>();

    /**
     * With clickInterval at 2000 ms, a tap 1500 ms after the last one is ignored and a tap 2500 ms
     * after it goes through.
     */
    private boolean isClickTooFrequent() {
        return System.currentTimeMillis() - lastClickTime < clickInterval;
    }


    /**
     * Day-level start and end picks from the calendar dialogs. They drive only the two date labels
     * and startCalendar/endCalendar, not the saved record.
     */
    int selectedStartMonth = 0;
    int selectedEndMonth = 0;
    int selectedStartYear = 0;
    int selectedEndYear = 0;
    int selectedStartDay = 0;
    int selectedEndDay = 0;
    private Calendar startCalendar;
    private Calendar endCalendar;
    private GregorianLunarCalendarDialog startLunarDialog;
    private GregorianLunarCalendarDialog endLunarDialog;

    private void showStartLunarDialog() {

        if (startLunarDialog == null) {
            // Built once and reused; the callback is onStartDateSet.
            startLunarDialog = new GregorianLunarCalendarDialog(getHostContext(), this::onStartDateSet);
        }
        startLunarDialog.setTitle("请选择开始时间");
        startLunarDialog.setGregorianSingle(true);
        startLunarDialog.show();
    }

    private void onStartDateSet(boolean isLunar, int year, int month, int day, String lunar) {
        selectedStartYear = year;
        selectedStartMonth = month;
        selectedStartDay = day;
        if (startCalendar == null) {
            startCalendar = Calendar.getInstance();
        }
        startCalendar.set(Calendar.YEAR, year);
        // The dialog gives 1-based months while Calendar.MONTH is 0-based, so March (3) is stored
        // as 2.
        startCalendar.set(Calendar.MONTH, month - 1);
        startCalendar.set(Calendar.DAY_OF_MONTH, day);
        startDateText.setText(String.format("%d年%d月%d日", selectedStartYear, selectedStartMonth, selectedStartDay));
    }

    private void showEndLunarDialog() {

        if (endLunarDialog == null) {
            endLunarDialog = new GregorianLunarCalendarDialog(getHostContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int day, String lunar) {
                    // The end pick is checked against startCalendar, so a start date has to be
                    // chosen first.
                    if (startCalendar == null) {
                        ToastUtils.show(getApplicationContext(), "请先选择开始时间!");
                        return;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);

                    Date endTime = calendar.getTime();
                    Date startTime = startCalendar.getTime();
                    // The end date is rejected if it is before the start or if
                    // DateUtils.isInvalidRange flags the pair. Only an accepted pick updates the
                    // end fields and endCalendar.
                    if (endTime.before(startTime) || DateUtils.isInvalidRange(startCalendar, calendar)) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于起始时间!");
                    } else {
                        selectedEndYear = year;
                        selectedEndMonth = month;
                        selectedEndDay = day;
                        endCalendar = calendar;
                        endDateText.setText(String.format("%d年%d月%d日", selectedEndYear, selectedEndMonth, selectedEndDay));
                    }

                }
            });
        }
        endLunarDialog.setTitle("请选择结束时间");
        endLunarDialog.setGregorianSingle(true);
        endLunarDialog.show();
    }


    private Spinner jxsSpinner;
    private TextView startDateText;
    private TextView endDateText;


    /**
     * Inflates a row and hides its ll_yuansu_pz section. If no types are loaded yet, it loads them
     * first, and the row is set up either way, with the load result passed as loadSuccess.
     */
    private void addCllxItem(List<IDText> deniedPermissions) {
        View child = getLayoutInflater().inflate(R.layout.khbf_clgg_item_add_layout, cllxContainer, false);
        child.findViewById(R.id.ll_yuansu_pz).setVisibility(View.GONE);
        // 如果陈列类型列表为空，尝试重新加载
        if (cllxList == null || cllxList.isEmpty()) {
            loadCllxList(loaded -> addCllxItemWithCallback(child, deniedPermissions, loaded));
        } else {
            setupCllxItem(child, true, deniedPermissions);
        }
    }

    private void addCllxItemWithCallback(View child, List<IDText> deniedPermissions, boolean loadSuccess) {
        setupCllxItem(child, loadSuccess, deniedPermissions);
    }

    /**
     * Wires one row: a type spinner with its own copy of the type list, a delete button, duplicate
     * checking, and three image grids. It also restores the cached record into this row and into
     * the shared date, dealer, agreement and door state.
     */
    private void setupCllxItem(View child, boolean loadSuccess, List<IDText> deniedPermissions) {
        ClggItemHolder itemHolder = new ClggItemHolder(child);

        // 准备陈列类型数据
        List<KhCllxVo> cllxData = new ArrayList<>();
        if (cllxList != null) {
            cllxData.addAll(cllxList);
        }

        // 设置删除按钮
        KhCllxAdapter finalCllxAdapter = new KhCllxAdapter(context, android.R.layout.simple_spinner_item, cllxData);
        finalCllxAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
        itemHolder.deleteButton.setOnClickListener(view -> confirmDeleteItem(child, view));

        // 设置陈列类型适配器
        itemHolder.cllxSpinner.setAdapter(finalCllxAdapter);

        if (cllxList != null && !cllxList.isEmpty()) {
            // Preselects position 1 rather than 0 whenever types exist; a cached type id found
            // below may override this.
            itemHolder.cllxSpinner.setSelection(1);
        }

        // 设置陈列类型选择监听器
        itemHolder.cllxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KhCllxVo selectedItem = (KhCllxVo) parent.getItemAtPosition(position);
                // An item with an empty id clears the tip and skips the duplicate check.
                if (TextUtils.isEmpty(selectedItem.getCllxId())) {
                    itemHolder.getTipText().setText("");
                    return;
                }
                // getCllxStandard may return null, for example when the quarter-specific standard
                // is missing, and then only the label prefix is shown.
                String cllxStandard = getCllxStandard(selectedItem);
                if (cllxStandard == null) {
                    cllxStandard = "陈列标准：";
                } else {
                    cllxStandard = "陈列标准：" + cllxStandard;
                }

                itemHolder.getTipText().setText(cllxStandard);

                // 检查重复选择


                int childCount = cllxContainer.getChildCount();
                // Scans the rows in container order. The first row found holding an id already
                // seen is reset to position 0 and the scan stops, so one toast appears per change.
                selectedCllxIds.clear();
                for (int i = 0; i < childCount; i++) {
                    View child = cllxContainer.getChildAt(i);
                    // 处理每个子项
                    ClggItemHolder itemHolder = (ClggItemHolder) child.getTag();
                    if (itemHolder == null) {
                        itemHolder = new ClggItemHolder(child);
                    }
                    KhCllxVo cllxData = (KhCllxVo) itemHolder.cllxSpinner.getSelectedItem();
                    String cllxId = cllxData == null ? "" : cllxData.getCllxId();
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

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 处理加载状态
        if (!loadSuccess) {
            // Only rows set up after a failed load get this hook, which reloads the types the next
            // time the spinner is touched.
            itemHolder.cllxSpinner.setOnTouchListener((v, event) -> onCllxTouch(finalCllxAdapter, v, event));
        }

        // 设置tag并添加到容器
        child.setTag(itemHolder);
        cllxContainer.addView(child);

        List<ImageVo> photoFiles = new ArrayList<>();

        // The cached record from the last save, if any. A parse failure is caught and only
        // printed, which leaves the row with empty grids and default selections.
        String cacheData = KhbfConfigUtils.getQingHuaChenLie(getApplicationContext());

        if (!TextUtils.isEmpty(cacheData)) {
            try {
                QhClggData QhClggData = gson.fromJson(cacheData, QhClggData.class);
                QhClggData.DisplayDate dateTimes = QhClggData.getDisplayDate();
                this.startYear = dateTimes.getmStartYear();
                this.startMonth = dateTimes.getmStartMonth();
                this.endYear = dateTimes.getmEndYear();
                this.endMonth = dateTimes.getmEndMonth();
                clsjMsgText.setText(String.format("%d年%d月-%d年%d月", startYear, startMonth, endYear, endMonth));

                String jxsId = QhClggData.getJxsId();
                // The cast assumes the dealer adapter from loadJxsList is already set, which the
                // start-up chain ensures for the first row.
                SpinnerAdapter<IDText> jxsAdapter = (SpinnerAdapter<IDText>) jxsSpinner.getAdapter();
                if (!TextUtils.isEmpty(jxsId)) {
                    int sccjIdx = jxsAdapter.getPositionById(jxsId);
                    jxsSpinner.setSelection(sccjIdx);
                }

                String cllxId = QhClggData.getDisplayTypeId();
                if (!TextUtils.isEmpty(cllxId)) {
                    int pos = finalCllxAdapter.positionOfId(cllxId);
                    itemHolder.cllxSpinner.setSelection(pos);
                }
                List<UploadOffDao.FilePart> xyzp = QhClggData.getDisplayXieYiFiles();
                List<UploadOffDao.FilePart> clzp = QhClggData.getDisplayFiles();
                List<UploadOffDao.FilePart> mtzp = QhClggData.getDisplayMenTouFiles();

                // Display photos are restored into this row's own list. Agreement and door lists
                // are shared fields and are filled only while empty, so a second row does not copy
                // them again.
                if (clzp != null) {
                    for (UploadOffDao.FilePart xy : clzp) {
                        photoFiles.add(xy.getImage());
                    }
                }
                if (xyzp != null && xieYiImages.isEmpty()) {
                    for (UploadOffDao.FilePart xy : xyzp) {
                        xieYiImages.add(xy.getImage());
                    }
                }
                if (mtzp != null && (menTouImages == null || menTouImages.isEmpty())) {
                    if (menTouImages == null) {
                        menTouImages = new ArrayList<>();
                    }

                    for (UploadOffDao.FilePart xy : mtzp) {
                        menTouImages.add(xy.getImage());
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each row's display grid has its own list; the add button passes this adapter on so the
        // camera result lands in the right row.
        ImageGridAdapter adapter = new ImageGridAdapter(context, photoFiles, null);
        adapter.setOnAddClickListener(() -> {
            onPhotoAddClick(adapter);
        });
        adapter.setDeletable(false);
        itemHolder.imageGrid.setAdapter(adapter);
        // The xieYiAdapter and menTouAdapter fields are overwritten by each new row but keep
        // pointing at the same shared image lists, so earlier rows' grids show the same images.
        xieYiAdapter = new ImageGridAdapter2(context, xieYiImages, () -> {
            pickXieYiImage();
        });

        xieYiAdapter.setDeletable(false);
        itemHolder.xieYiGrid.setAdapter(xieYiAdapter);


        menTouAdapter = new ImageGridAdapter(context, menTouImages, () -> {
            pickMenTouImage();
        });

        menTouAdapter.setDeletable(false);
        // The door grid has no limit on its image count.
        menTouAdapter.setMaxCount(Integer.MAX_VALUE);
        itemHolder.menTouGrid.setAdapter(menTouAdapter);
    }


    private ImageGridAdapter menTouAdapter;

    private void confirmDeleteItem(final View view, View button) {
        final TextView instructionText = new TextView(context);
        instructionText.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        instructionText.setText("确定删除吗？");
        instructionText.setTextSize(20);

        // The row is removed only when the user confirms in the dialog; it is dropped from the
        // container and nothing is stored.
        new MyDialog(context, "提示", instructionText, () -> removeItem(view)).show();
    }

    private void removeItem(View view) {
        cllxContainer.removeView(view);
    }

    /**
     * Returns false in every case so the spinner still opens normally. The reload starts only on
     * ACTION_DOWN and only while the type list is empty.
     */
    private boolean onCllxTouch(KhCllxAdapter finalCllxAdapter, View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (cllxList == null || cllxList.isEmpty()) {
            loadCllxList(loaded -> fillCllxList(finalCllxAdapter, loaded));
        }
        return false;
    }

    /**
     * Fills the touched row's adapter with a copy of the freshly loaded list; on failure the row
     * keeps its current items.
     */
    private void fillCllxList(KhCllxAdapter finalCllxAdapter, boolean loaded) {
        if (loaded) {
            finalCllxAdapter.setItems(new ArrayList<>(cllxList));
        }
    }

    /**
     * Last camera path for a display photo; it is cleared when the file is missing.
     */
    private String photoPath = null;

    /**
     * Image list and adapter of the row whose add button was tapped last, kept so that the camera
     * result can be added to that row.
     */
    List<ImageVo> photos;
    ImageGridAdapter photoAdapter;

    private void onPhotoAddClick(ImageGridAdapter photoAdapter) {
        photos = photoAdapter.getImages();
        this.photoAdapter = photoAdapter;
        // The result returns in onActivityResult with request code 100.
        CameraLauncher.startCamera(this, REQUEST_TAKE_PHOTO);
    }

    private void pickXieYiImage() {
        // Agreement images can come from the camera (request code 0) or the gallery (request code
        // 1), chosen in a bottom dialog.
        showPhotoDialog();
    }

    /**
     * Shared agreement image list, shown by every row's agreement grid and read by saveData.
     */
    private List<ImageVo> xieYiImages = new ArrayList<>();
    private ImageGridAdapter2 xieYiAdapter;
    /**
     * Path of the last agreement image from the camera or the gallery.
     */
    private String pickedPath;

    private void pickMenTouImage() {
        // The literal 101 equals REQUEST_PICK_PHOTO, so door camera results are routed to
        // compressAndAddMenTou.
        CameraLauncher.startCamera(this, 101);
    }

    private final int REQUEST_TAKE_PHOTO = 100;
    private final int REQUEST_PICK_PHOTO = 101;

    /**
     * Prefers the item's own clbz text. Otherwise it picks the standard for the current quarter
     * from Stardard, for example getStandard2 in the second quarter, and returns "" when Stardard
     * is null.
     */
    private String getCllxStandard(KhCllxVo item) {
        String standardStr = item.getClbz();
        if (!TextUtils.isEmpty(standardStr)) {
            return standardStr;
        }
        KhCllxVo.Stardard stardard = item.getStardard();
        if (stardard == null) {
            return "";
        }
        Date time = new Date();
        int quarter = DateUtils.getQuarter(time);
        if (1 == quarter) {
            standardStr = stardard.getStandard1();
        } else if (2 == quarter) {
            standardStr = stardard.getStandard2();

        } else if (3 == quarter) {

            standardStr = stardard.getStandard3();
        } else if (4 == quarter) {
            standardStr = stardard.getStandard4();
        }
        return standardStr;

    }


    private void showPhotoDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(this).setContentView(R.layout.take_image_dialog_layout)
                .formBottom(true).fullWidth().show();
        dialog.setOnclickListener(R.id.tv_take, v -> {
            onTakePhoto(dialog, v);
        });
        dialog.setOnclickListener(R.id.tv_select, v -> {
            onSelectPhoto(dialog, v);
        });
        dialog.setOnclickListener(xin.lsxjh.baselibrary.R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void onTakePhoto(AlertDialog dialog, View view) {
        bindViewCallback();
        dialog.dismiss();
    }

    /**
     * Single selection from the gallery with cropping enabled and the picker's own compression
     * turned off. The result returns with request code 1 and is compressed here instead.
     */
    private void onSelectPhoto(AlertDialog dialog, View view) {
        // 打开图片选择器
        PictureSelector.create(this)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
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


    public void bindViewCallback() {
        CameraLauncher.startCamera(this, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Each request code below maps to one image
        // target.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Code 0 is the agreement camera shot; the file is compressed in place because
            // needDelete is false.
            case 0:
                if (data != null) {
                    pickedPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(pickedPath)) {
                    compressAndAddXieYi(pickedPath, false);
                }
                break;
            // Code 100 is a display photo for the row saved in onPhotoAddClick.
            case REQUEST_TAKE_PHOTO:
                if (data != null) {
                    photoPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(photoPath)) {
                    compressAndAddPhoto(photoPath);
                }

                break;
            case REQUEST_PICK_PHOTO:
                if (data != null) {
                    String path = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(path)) {
                        compressAndAddMenTou(path);
                    }
                }

                break;
            // Code 1 is the gallery pick; only the first selected item is used, and it is written
            // to a new file.
            case 1:
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList == null || selectList.isEmpty()) {
                    return;
                }
                pickedPath = selectList.get(0).getPath();
                if (!TextUtils.isEmpty(pickedPath)) {
                    compressAndAddXieYi(pickedPath, true);

                }
                break;

        }

    }


    /**
     * When needDelete is true, the output goes to a new file in the external dir named
     * "<millis>.jpg", so the gallery source is left alone; otherwise the source file is
     * overwritten. A missing file clears pickedPath and shows no progress.
     */
    private void compressAndAddXieYi(String path, boolean needDelete) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            pickedPath = null;
            return;
        }
        showProgress("正在处理图片...");

        String destPath = path;

        if (needDelete) {
            String picture = System.currentTimeMillis() + ".jpg";
            File externalDir = AppUtils.getExternalDir(BaseApplication.getInstance());
            destPath = externalDir.getPath() + File.separator + picture;

        }
        // Agreement photos are watermarked without an address, unlike display and door photos.
        new ImageCompressAddTimeWaterHandler.Builder(this).setSrcPath(path).
                setDestPath(destPath).setAddWater(true).
                setOnCompleteListener(outPath -> {
                    addXieYiImage(outPath);
                }).start();


    }

    private void addXieYiImage(String outPath) {
        // The compression finishes asynchronously, so the activity may already be finishing; the
        // image is then dropped.
        if (isFinishing()) {
            return;
        }
        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(outPath);
        if (xieYiImages == null) {
            xieYiImages = new ArrayList<>();
        }
        xieYiImages.add(imageVo);
        xieYiAdapter.setImages(xieYiImages);
        dismissProgress();
    }

    private void compressAndAddMenTou(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        showProgress("正在处理图片...");
        // The watermark address comes from the latest location fix; the output overwrites the
        // camera file.
        String address = LocationUtils.getLocationDescription(location);
        String destPath = path;
        new ImageCompressAddTimeWaterHandler.Builder(this).setAddWater(true).
                setAddress(address). //设置水印地址
                setSrcPath(path).
                setDestPath(destPath).
                setOnCompleteListener(outPath -> {
                    addMenTouImage(outPath);
                }).start();
    }

    private void addMenTouImage(String outPath) {
        if (isFinishing()) {
            return;
        }
        ImageVo imageVo = new ImageVo();
        imageVo.setLocalPath(outPath);
        if (menTouImages == null) {
            menTouImages = new ArrayList<>();
        }
        menTouImages.add(imageVo);
        menTouAdapter.setImages(menTouImages);
        dismissProgress();
    }

    /**
     * Shared door image list; it stays null until a door image is added or restored from the
     * cache.
     */
    private List<ImageVo> menTouImages;

    private void compressAndAddPhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            photoPath = null;
            return;
        }
        showProgress("正在处理图片...");
        String address = LocationUtils.getLocationDescription(location);
        // Display photos overwrite the camera file with a watermarked copy that includes the
        // current address.
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddWater(true)
                .setAddress(address)
                .setSrcPath(path)
                .setDestPath(path)
                .setOnCompleteListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String outPath) {
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo imageVo = new ImageVo();
                        imageVo.setLocalPath(outPath);
                        // Appends to the list captured from the tapped row's adapter, then pushes
                        // it back so that grid refreshes.
                        if (photos == null) {
                            photos = new ArrayList<>();
                        }
                        photos.add(imageVo);
                        photoAdapter.setImages(photos);
                        dismissProgress();
                    }
                }).start();
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_qhclgg_add_layout);
        // Starts receiving location updates for watermarks; the listener is removed in onDestroy.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        LocationUtils.stopLocationListener(getApplicationContext());

    }

    @Override
    public void onClick(View v) {


    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onLocationResult(Location location) {
        // Only the latest fix is kept; later fixes replace it.
        this.location = location;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    /**
     * Holds the views of one item row, found by id inside that row, so that all code reads the
     * same spinner and grids.
     */
    public static class ClggItemHolder {
        private Spinner cllxSpinner;
        private TextView cllxText;
        private TextView tipText;
        private ExpandGridView imageGrid;
        private ExpandGridView menTouGrid;
        private Button deleteButton;
        private LinearLayout itemContainer;
        private ExpandGridView xieYiGrid;

        public ClggItemHolder(View child) {
            cllxSpinner = (Spinner) child.findViewById(R.id.cllx_spinner);
            cllxText = (TextView) child.findViewById(R.id.cllx_tv);
            imageGrid = (ExpandGridView) child.findViewById(R.id.img_list_GV);
            menTouGrid = (ExpandGridView) child.findViewById(R.id.img_mt_list_GV);
            deleteButton = (Button) child.findViewById(R.id.btn_delete);
            xieYiGrid = (ExpandGridView) child.findViewById(R.id.img_xy_list_GV);
            itemContainer = (LinearLayout) (child.findViewById(R.id.ll_xyzp));
            tipText = (TextView) (child.findViewById(R.id.tv_type_msg));
        }

        public TextView getTipText() {
            return tipText;
        }
    }


}
