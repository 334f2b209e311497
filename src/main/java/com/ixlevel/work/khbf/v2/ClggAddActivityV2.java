/*
 * Screen that collects one display-spec entry for the terminal record passed in the intent and
 * stores it as a JSON draft. setupDefaults checks the record, loads the agent list and then the
 * display-type list, and only then adds the first item row; loadData wires the title bar, the add
 * button and the pickers. Each row binds a type spinner and photo grids, and restores values from
 * the stored draft or, failing that, from the record's own display data. Photos arrive through
 * onActivityResult, get a time (and sometimes location) watermark, and are appended to lists
 * behind the grid adapters. saveData validates on the UI thread, builds ClggData on a worker
 * thread from the first row plus the activity-wide door and element photos, writes it through
 * KhbfConfigUtils and finishes with RESULT_OK.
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
import com.ixlevel.widget.ClDataPickerDialog;
import com.ixlevel.widget.ClDatePicker;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.GregorianLunarCalendarDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.dialog.AlertDialog;
import com.ixlevel.work.adapter.SpinnerAdapter;
import com.ixlevel.work.domain.IDTextSpinnerVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khbf.domain.ClggData;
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
 * 陈列规格添加
 */

public class ClggAddActivityV2 extends BaseActivity implements LocationCallback {

    /**
     * View references assigned in findViews, which bindListeners calls; every method that touches
     * them assumes findViews has already run.
     */
    private JTitleBar titleBar;
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private Spinner jxsSpinner;
    private TextView startDateText;
    private TextView endDateText;
    private LinearLayout cllxContainer;
    private TextView addButton;
    private LinearLayout quarterLayout;
    private TextView quarterText;
    /**
     * Created lazily on the first quarter pick and reused afterwards, so the dialog keeps its last
     * selection between openings.
     */
    private ClDataPickerDialog quarterDialog;
    /**
     * Type list from the most recent successful loadCllxList; null until then, and left unchanged
     * when a load fails. Each row's spinner adapter gets its own copy of it.
     */
    private List<KhCllxVo> cllxList;

    /**
     * loadCllxList sets cooperativeType to one of these from the terminal's state text; saveData
     * checks TYPE_CATERING to pick file-path prefixes and to add element photos.
     */
    private final int TYPE_JOINT = 1;
    private final int TYPE_NORMAL = 2;
    private final int TYPE_CATERING = 3;


    /**
     * Stays 0 until loadCllxList has run once, so saveData must not run before the type list was
     * requested.
     */
    private int cooperativeType = 0;

    /**
     * The record is passed under the "data" key, which setupDefaults reads back; the caller only
     * gets RESULT_OK on its request code after saveData has stored the draft.
     */
    public static void start(Activity context, FenJiuKhdaVo prop, int code) {
        Intent intent = new Intent(context, ClggAddActivityV2.class);
        intent.putExtra("data", prop);
        context.startActivityForResult(intent, code);
    }

    private FenJiuKhdaVo khdaVo;

    @Override
    protected void setupDefaults() {

        // A missing record or an empty cooperative state closes the screen at once. The state is
        // needed because loadCllxList picks its endpoint from it and bindCllxItem uses it to show
        // or hide the element-photo section.
        khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
        if (khdaVo == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到");
            closeActivity();
            return;
        }
        if (TextUtils.isEmpty(khdaVo.getCooperativeState())) {
            ToastUtils.showToast(getApplicationContext(), "终端类型不正确，请确定网络链接正常并重试");
            closeActivity();
            return;
        }

        // Agents load first so that jxsSpinner already has its adapter when bindCllxItem restores
        // the saved agent. Both callbacks run on success and on failure alike, so a first row is
        // always added, even when one of the lists could not be fetched.
        loadJxsList(new OnCompleteListener() {
            @Override
            public void onComplete(boolean success) {
                //经销商加载完成
                loadCllxList(new OnCompleteListener() {
                    @Override
                    public void onComplete(boolean success) {
                        // Adds the first row; if the type list came back empty or failed,
                        // addCllxItem tries to load it once more before binding.
                        addCllxItem(null);
                    }
                });
            }
        });

    }


    /**
     * 加载经销商列表，用于显示在列表中
     **/
    private void loadJxsList(final OnCompleteListener listener) {
        // Never dismisses its own progress dialog; setupDefaults always follows with loadCllxList,
        // which shows its own message and dismisses in every branch.
        showProgress("正在加载经销商");

        // Agents are requested per current user and the terminal's getQyscid value; the list is
        // put into jxsSpinner only when the response reports success.
        KhdaApi.fetchAgents(BaseApplication.getInstance().getCurrentUsername(), khdaVo.getQyscid(),
                new BaseResponseCallBack<List<IDText>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<IDText>> response) {
                        if (response.isSuccess()) {
                            // bindCllxItem later asks this adapter for getPositionById to reselect
                            // a stored agent, so the spinner must hold a SpinnerAdapter.
                            SpinnerAdapter adapter = new SpinnerAdapter(context, response.getData(), android.R.layout.simple_spinner_item);
                            adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                            jxsSpinner.setAdapter(adapter);
                            if (listener != null) {
                                listener.onComplete(true);
                            }
                        } else {

                            // On failure the spinner keeps no adapter, so saveData later finds no
                            // selected item and stops with the empty-agent message.
                            ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + response.getMsg());
                            if (listener != null) {
                                listener.onComplete(false);
                            }
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                        ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + errorCode);
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                });
    }

    /**
     * 加载陈列类型列表，用于显示在列表中
     **/
    // 根据终端类型加载陈列规格类型列表
    private void loadCllxList(final OnCompleteListener listener) {

        // Each of the three branches dismisses the progress dialog after calling the listener, in
        // both the success and the failure callbacks.
        showProgress("正在加载陈列类型");
        String state = khdaVo.getCooperativeState();
        // The state text is matched exactly. For example "餐饮终端" selects TYPE_CATERING and a
        // request with only the username, while any other non-empty text falls into TYPE_NORMAL
        // and a request keyed by the terminal id.
        if ("共建终端".equals(state)) {
            cooperativeType = TYPE_JOINT;
            KhdaApi.fetchTypesByKhda(BaseApplication.getInstance().getCurrentUsername(),
                    khdaVo.getKhdaid(),
                    new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            if (response.isSuccess()) {
                                // Replaces any earlier list; a failed call keeps the previous
                                // cllxList, so rows bound earlier still have their items.
                                cllxList = response.getData();
                                if (listener != null) {
                                    listener.onComplete(true);
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + response.getMsg());
                                if (listener != null) {
                                    listener.onComplete(false);
                                }
                            }
                            // Dismissed after the listener, so the row that the listener adds is
                            // bound while the progress dialog is still up.
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int errorCode, String erroMsg) {
                            ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + errorCode);

                            if (listener != null) {
                                listener.onComplete(false);
                            }
                            dismissProgress();
                        }
                    });

        } else if ("餐饮终端".equals(state)) {
            cooperativeType = TYPE_CATERING;
            KhdaApi.fetchCycTypes(BaseApplication.getInstance().getCurrentUsername(),
                    new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            if (response.isSuccess()) {
                                cllxList = response.getData();
                                if (listener != null) {
                                    listener.onComplete(true);
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + response.getMsg());
                                if (listener != null) {
                                    listener.onComplete(false);
                                }
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int errorCode, String erroMsg) {
                            ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + errorCode);

                            if (listener != null) {
                                listener.onComplete(false);
                            }
                            dismissProgress();
                        }
                    });
        } else {
            // Every state other than the two exact texts lands here, including ones with extra
            // spaces.
            cooperativeType = TYPE_NORMAL;
            KhdaApi.fetchWhjzdTypes(
                    BaseApplication.getInstance().getCurrentUsername(),
                    khdaVo.getKhdaid(), new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            if (response.isSuccess()) {
                                cllxList = response.getData();
                                if (listener != null) {
                                    listener.onComplete(true);
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(),
                                        "获取数据失败！" + response.getMsg());
                                if (listener != null) {
                                    listener.onComplete(false);
                                }
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int errorCode, String erroMsg) {
                            ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + errorCode);

                            if (listener != null) {
                                listener.onComplete(false);
                            }
                            dismissProgress();
                        }
                    });
        }
    }

    @Override
    protected void loadData() {
        // "保存" runs saveData, which validates the form and saves it.
        quarterLayout.setOnClickListener(v -> showQuarterPicker(v));
        // The back arrow closes without setResult, so the caller sees the default result and no
        // draft is written.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("保存") {
            @Override
            public void performAction(View v) {
                saveData();
            }
        });

        // Each tap binds a new row. The agreement, door and element adapters are activity fields
        // that the newest row replaces, so later photos of those kinds show in the last row's
        // grids.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCllxItem(null);
            }
        });
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDatePicker();
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndDatePicker();
            }
        });

    }

    /**
     * The lambda runs updateQuarterText when a value is picked; setHasYear(false) is reapplied
     * before each show.
     */
    private void showQuarterPicker(View v) {
        if (quarterDialog == null) {
            quarterDialog = new ClDataPickerDialog(context, () -> updateQuarterText());
        }
        quarterDialog.setHasYear(false);
        quarterDialog.show();
    }

    /**
     * quarter is used as an index into stringsForQuarter, so it holds a 0-based position. For
     * example, a picked index 2 shows stringsForQuarter[2] after the year.
     */
    private void updateQuarterText() {
        year = quarterDialog.getYear();
        quarter = quarterDialog.getQuarterly();
        quarterText.setText(String.format("%d年%s", year, ClDatePicker.stringsForQuarter[quarter]));
    }

    private void saveData() {

        // lastClickTime is stamped before validation, so a second tap within 2000 ms is ignored
        // even when the first one failed a check.
        if (isTooFrequent()) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // year 0 or quarter -1 means the quarter was never picked and nothing was restored from a
        // draft or from the record.
        if (year == 0 || quarter == -1) {
            ToastUtils.showToast(getApplicationContext(), "陈列开始时间不能为空！");
            return;
        }

        //校验
        IDTextSpinnerVo jxsVo = null;
        // getSelectedItem returns null when the spinner has no adapter or no items; the cast is
        // wrapped so that an item of another type also ends in the empty-agent message.
        try {
            jxsVo = (IDTextSpinnerVo) jxsSpinner.getSelectedItem();
        } catch (Exception e) {
            e.printStackTrace();
        }


        //校验经销商不能为空
        if (null == jxsVo || TextUtils.isEmpty(jxsVo.getId())) {
            ToastUtils.showToast(getApplicationContext(), "经销商不能为空！");
            return;
        }


        // Covers negative values that the exact-sentinel check above lets through.
        if (year <= 0 || quarter < 0) {
            ToastUtils.showToast(getApplicationContext(), "陈列时间不能为空！");
            return;
        }

        // At least one row must exist, because the worker thread reads child 0 without checking.
        if (cllxContainer.getChildCount() <= 0) {
            ToastUtils.showToast(getApplicationContext(), "陈列数据不能为空！");
            return;
        }
        // Only a year earlier than the device's current year is rejected. With current year Y, a
        // pick of Y-1 fails while Y or Y+1 passes; the quarter is not compared.
        if (Calendar.getInstance().get(Calendar.YEAR) > year) {
            ToastUtils.showToast(getApplicationContext(), "请选择正确的陈列时间！");
            return;
        }


        // The agent id is read on the UI thread and captured by the worker thread below.
        String jxsId = jxsVo.getId();
        showProgress("正在准备数据...");
        // Validation failures are posted back with runOnUiThread, and those helpers dismiss the
        // progress dialog. The success path closes the activity without dismissing it.
        new Thread() {
            @Override
            public void run() {
                ClggData data = new ClggData();
                data.setDisplayDate(year, quarter);
                data.setJxsId(jxsId);
                // Only the first row is read; rows added later add nothing to ClggData.
                View v = cllxContainer.getChildAt(0);
                // bindCllxItem stores the holder as the row's tag; building a new one here only
                // looks the same child views up again.
                ItemHolder holder = (ItemHolder) v.getTag();
                if (holder == null) {
                    holder = new ItemHolder(v);
                }
                KhCllxVo vo = (KhCllxVo) holder.cllxSpinner.getSelectedItem();
                // An item whose getCllxId is empty counts as no type; the duplicate check also
                // resets rows to position 0.
                String typeId = vo == null ? "" : vo.getCllxId();
                if ("".equals(typeId)) {
                    runOnUiThread(() -> showEmptyTypeError());
                    return;
                }
                //2.陈列类型
                data.setDisplayTypeId(typeId);
                // bindCllxItem always gives clGrid an ImageGridAdapter, which this cast depends
                // on; an empty list stops the save with the empty-photo message.
                List<ImageVo> images = ((ImageGridAdapter) holder.clGrid.getAdapter()).getImages();
                if (images == null || images.isEmpty()) {
                    runOnUiThread(() -> showEmptyPhotoError());
                    return;
                }
                // i becomes the display-photo count passed to setClzpsl. Each part's path key is a
                // prefix plus its index: two photos on a catering terminal give "cycliezp0" and
                // "cycliezp1", otherwise "clzp0" and "clzp1".
                int i = 0;
                for (ImageVo clImage : images) {
                    UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                    String clPhotoPath = clImage.getLocalPath();
                    part.setImage(clImage);
                    part.setFileName(clPhotoPath);

                    if (TYPE_CATERING == cooperativeType) {
                        part.setFilePath("cycliezp" + i);
                    } else {
                        part.setFilePath("clzp" + i);
                    }
                    // A part is flagged as compressed only when the image has a local path; images
                    // restored from a draft keep whatever path they were saved with.
                    if (TextUtils.isEmpty(clPhotoPath)) {
                        part.setCompressed(false);
                    } else {
                        part.setCompressed(true);
                    }
                    data.addDisplayFile(part);
                    i++;
                }

                // Agreement photos come from the row's own grid, whose ImageGridAdapter2 was built
                // on the shared xieYiImages list; j becomes the count for setClxyzpsl.
                List<ImageVo> xieyiImages = ((ImageGridAdapter2) holder.xieYiGrid.getAdapter()).getImages();
                int j = 0;
                if (null != xieyiImages || !xieyiImages.isEmpty()) {
                    for (ImageVo clXyImage : xieyiImages) {
                        UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                        String clPhotoPath = clXyImage.getLocalPath();
                        part.setImage(clXyImage);
                        part.setFileName(clXyImage.getLocalPath());

                        if (TYPE_CATERING == cooperativeType) {
                            part.setFilePath("cycliexyzp" + j);
                        } else {
                            part.setFilePath("clxyzp" + j);
                        }
                        if (TextUtils.isEmpty(clPhotoPath)) {
                            part.setCompressed(false);
                        } else {
                            part.setCompressed(true);
                        }
                        data.addDisplayXieYiFile(part);
                        j++;
                    }
                }

                // Door photos come from the activity-wide menTouAdapter, not from the row holder;
                // their keys are "clggmtzp" or "cyclieggmtzp" plus the index, and no count is
                // stored for them.
                List<ImageVo> menTouImages = menTouAdapter.getImages();

                int k = 0;
                if (null != menTouImages || !menTouImages.isEmpty()) {
                    for (ImageVo mtImage : menTouImages) {
                        UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                        String clPhotoPath = mtImage.getLocalPath();
                        part.setImage(mtImage);
                        part.setFileName(mtImage.getLocalPath());

                        if (TYPE_CATERING == cooperativeType) {
                            part.setFilePath("cyclieggmtzp" + k);
                        } else {
                            part.setFilePath("clggmtzp" + k);
                        }

                        if (TextUtils.isEmpty(clPhotoPath)) {
                            part.setCompressed(false);
                        } else {
                            part.setCompressed(true);
                        }
                        data.addDisplayMenTouFile(part);
                        k++;
                    }
                }

                // Only the display and agreement photo counts are recorded; door and element
                // photos are carried only as their file lists.
                data.setClzpsl(i);
                data.setClxyzpsl(j);

                // Catering terminals are marked with setCanYin and get their element photos keyed
                // "cyclieggyszp0", "cyclieggyszp1", and so on.
                if (TYPE_CATERING == cooperativeType) {
                    data.setCanYin(true);
                    List<ImageVo> yuanSuImages = yuanSuAdapter.getImages();
                    if (null != yuanSuImages || !yuanSuImages.isEmpty()) {
                        int m = 0;
                        for (ImageVo yuanSuImage : yuanSuImages) {
                            UploadOffDao.FilePart part = new UploadOffDao.FilePart();
                            String clPhotoPath = yuanSuImage.getLocalPath();
                            part.setImage(yuanSuImage);
                            part.setFileName(yuanSuImage.getLocalPath());
                            part.setFilePath("cyclieggyszp" + m);
                            if (TextUtils.isEmpty(clPhotoPath)) {
                                part.setCompressed(false);
                            } else {
                                part.setCompressed(true);
                            }
                            data.addDisplayYuanSuFile(part);
                            m++;
                        }
                    }
                }

                // The JSON replaces the stored draft; bindCllxItem reads the same entry back when
                // it binds rows. Nothing is uploaded here.
                KhbfConfigUtils.setClggContentV3(context, gson.toJson(data));
                // Finishing must happen on the UI thread, so it is posted there.
                runOnUiThread(() -> returnResult());
            }


            // Runs on the UI thread via runOnUiThread; it dismisses the progress that saveData
            // showed and leaves the form open for correction.
            private void showEmptyTypeError() {
                ToastUtils.showToast(getApplicationContext(), "陈列类型不能为空！");
                dismissProgress();
            }

            private void showEmptyPhotoError() {
                ToastUtils.showToast(getApplicationContext(), "陈列照片不能为空！");
                dismissProgress();
            }

            // Returns the launching intent unchanged with RESULT_OK.
            private void returnResult() {
                setResult(Activity.RESULT_OK, getIntent());
                closeActivity();
            }
        }.start();
    }

    /**
     * 0 and -1 mean "not chosen"; updateQuarterText or the restore code in bindCllxItem fill them.
     */
    private int year;
    private int quarter = -1;

    /**
     * Minimum gap between accepted save taps, in milliseconds.
     */
    private final long CLICK_INTERVAL = 2000L;
    private long lastClickTime = 0;

    /**
     * With lastClickTime at 0 the first tap always passes; any tap less than 2000 ms after the
     * last stamp returns true.
     */
    private boolean isTooFrequent() {
        return System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL;
    }

    /**
     * 显示开始时间
     **/
    private GregorianLunarCalendarDialog startDialog;

    /**
     * The start and end dates are only shown on screen; saveData does not put them into
     * ClggData.
     */
    private void showStartDatePicker() {
        // Built once and reused; the callback lambda forwards every pick to onStartDateSelected.
        if (startDialog == null) {
            startDialog = new GregorianLunarCalendarDialog(getHostContext(),
                    (single, year, month, day, text) -> onStartDateSelected(single, year, month, day, text));
        }
        startDialog.setTitle("请选择开始时间");
        startDialog.setGregorianSingle(true);
        startDialog.show();
    }

    /**
     * startCalendar is what the end picker checks against; it stays null until a start date is
     * chosen, which blocks end selection.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    int startYear = 0;
    int startMonth = 0;
    int startDay = 0;

    /**
     * The dialog delivers a 1-based month while Calendar.MONTH is 0-based, hence month - 1: a pick
     * of month 3 is stored as Calendar.MONTH 2. The text shows the 1-based values, and the time of
     * day stays at the moment getInstance was called.
     */
    private void onStartDateSelected(boolean isSingle, int year, int month, int day, String text) {

        this.startYear = year;
        this.startMonth = month;
        this.startDay = day;


        if (startCalendar == null) {
            startCalendar = Calendar.getInstance();
        }
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month - 1);
        startCalendar.set(Calendar.DAY_OF_MONTH, day);
        startDateText.setText(String.format("%d年%d月%d日", this.startYear, this.startMonth, this.startDay));

    }

    /**
     * End date fields, set only after a pick passes the check against startCalendar.
     */
    int endYear = 0;
    int endMonth = 0;
    int endDay = 0;
    private GregorianLunarCalendarDialog endDialog;

    private void showEndDatePicker() {
        if (endDialog == null) {
            endDialog = new GregorianLunarCalendarDialog(getHostContext(),
                    new GregorianLunarCalendarDialog.Callback() {
                        @Override
                        public void onDateListener(boolean isSingle, int year, int month, int day, String text) {
                            // The end date cannot be checked without a start date, so the pick is
                            // dropped with a hint.
                            if (startCalendar == null) {
                                ToastUtils.showToast(getApplicationContext(), "请先选择开始时间!");
                                return;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            // Both dates carry a time of day from getInstance, so before alone
                            // could accept the same calendar day; isSameDay covers that. With a
                            // start on day 10, an end on day 10 or earlier is rejected and day 11
                            // is accepted.
                            boolean ok1 = calendar.getTime().before(startCalendar.getTime());
                            boolean ok2 = DateUtils.isSameDay(startCalendar, calendar);
                            if (ok1 || ok2) {
                                ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
                                return;
                            }
                            endYear = year;
                            endMonth = month;
                            endDay = day;
                            // endCalendar is replaced only after the check passes, so a rejected
                            // pick keeps the previous end date.
                            endCalendar = calendar;
                            endDateText.setText(String.format("%d年%d月%d日", endYear, endMonth, endDay));
                        }
                    });
        }
        endDialog.setTitle("请选择开始时间");
        endDialog.setGregorianSingle(true);
        endDialog.show();
    }

    /**
     * The row is inflated without attaching; it is bound at once when types are loaded, or after
     * one more loadCllxList, whose success flag decides whether the spinner gets a retry-on-touch
     * listener.
     */
    private void addCllxItem(final List<IDText> urls) {
        View v = getLayoutInflater().inflate(R.layout.khbf_clgg_item_add_layout, cllxContainer, false);
        if (cllxList == null || cllxList.isEmpty()) {
            loadCllxList(new OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {
                    addCllxItemWhenReady(v, urls, success);
                }
            });
        } else {
            bindCllxItem(v, true, urls);
        }

    }

    /**
     * Forwards the load outcome so bindCllxItem can attach the retry listener when loading failed.
     */
    private void addCllxItemWhenReady(final View v, final List<IDText> urls, final boolean success) {
        bindCllxItem(v, success, urls);
    }

    private void bindCllxItem(final View v, final boolean success, final List<IDText> urls) {

        // Element photos are only shown for catering terminals, matching saveData, which only
        // reads them for TYPE_CATERING.
        final ItemHolder holder = new ItemHolder(v);
        if ("餐饮终端".equals(khdaVo.getCooperativeState())) {
            holder.yuanSuLayout.setVisibility(View.VISIBLE);
        } else {
            holder.yuanSuLayout.setVisibility(View.GONE);
        }
        // The adapter gets its own list, so fillCllxList's setItems on one row does not touch
        // cllxList or another row's adapter.
        List<KhCllxVo> datas = new ArrayList<>();
        if (cllxList != null) {
            datas.addAll(cllxList);
        }
        final KhCllxAdapter adapter = new KhCllxAdapter(context,
                android.R.layout.simple_spinner_item, datas);
        adapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
        // Deletion asks for confirmation first; the lambda keeps the row view v so removeItem can
        // drop it.
        holder.deleteButton.setOnClickListener(view -> confirmRemove(v, view));
        holder.cllxSpinner.setAdapter(adapter);
        // With types present the spinner starts at position 1; position 0 is where the duplicate
        // check sends a clashing row.
        if (cllxList != null && !cllxList.isEmpty()) {
            holder.cllxSpinner.setSelection(1);
        }

        // On each pick the type standard is shown, then selectedCllxIds is rebuilt by scanning
        // every row in container order. At the first repeated id, the row where it is met is reset
        // to 0 and the scan stops; if the first row is changed to match the second, the second row
        // is the one reset.
        holder.cllxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KhCllxVo vo = (KhCllxVo) parent.getItemAtPosition(position);
                if (TextUtils.isEmpty(vo.getCllxId())) {
                    holder.getTypeMsg().setText("");
                    return;
                }

                // getCllxStandard can return an empty string or null; in both cases only the label
                // prefix is shown.
                String standard = getCllxStandard(vo);
                if (standard == null) {
                    standard = "陈列标准：";
                } else {
                    standard = "陈列标准：" + standard;
                }

                holder.getTypeMsg().setText(standard);
                int count = cllxContainer.getChildCount();

                selectedCllxIds.clear();
                for (int i = 0; i < count; i++) {
                    View v = cllxContainer.getChildAt(i);
                    ItemHolder h = (ItemHolder) v.getTag();
                    if (h == null) {
                        h = new ItemHolder(v);
                    }
                    KhCllxVo typeVo = (KhCllxVo) h.cllxSpinner.getSelectedItem();
                    String typeId = typeVo == null ? "" : typeVo.getCllxId();
                    if (!TextUtils.isEmpty(typeId)) {
                        if (selectedCllxIds.contains(typeId)) {
                            ToastUtils.showToast(getApplicationContext(),
                                    "陈列类型不能重复！");
                            h.cllxSpinner.setSelection(0);
                            return;
                        } else {
                            selectedCllxIds.add(typeId);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // After a failed load, pressing the spinner tries the load again and refills this row's
        // adapter when it succeeds.
        if (!success) {
            holder.cllxSpinner.setOnTouchListener((v1, event) -> onCllxTouch(adapter, v1, event));
        }
        // The tag lets saveData and the duplicate scan reuse this holder instead of looking the
        // views up again.
        v.setTag(holder);
        cllxContainer.addView(v);

        /** 加载非终端上保存的数据 **/

        List<ImageVo> vos = new ArrayList<>();
        // A stored draft takes priority over the record's own display data; it restores quarter,
        // agent, type and photos for the row being bound.
        String clData = KhbfConfigUtils.getClggContentV3(getApplicationContext());
        if (!TextUtils.isEmpty(clData)) {
            try {
                ClggData data = gson.fromJson(clData, ClggData.class);
                ClggData.DisplayDate clsj = data.getDisplayDate();
                year = clsj.getYear();
                quarter = clsj.getQuarterly();
                // The stored quarter is decremented before use as an index, so the value read back
                // is treated as 1-based: a stored 2 shows stringsForQuarter[1].
                quarter--;
                quarterText.setText(String.format("%d年%s", year,
                        ClDatePicker.stringsForQuarter[quarter]));
                String agid = data.getJxsId();

                // Depends on loadJxsList having set a SpinnerAdapter; any exception here is caught
                // below and ends the draft restore early.
                SpinnerAdapter adapter1 = (SpinnerAdapter) jxsSpinner.getAdapter();
                if (!TextUtils.isEmpty(agid)) {
                    int pos = adapter1.getPositionById(agid);
                    jxsSpinner.setSelection(pos);
                }

                String cllx = data.getDisplayTypeId();
                if (!TextUtils.isEmpty(cllx)) {
                    int pos = adapter.positionOfId(cllx);
                    holder.cllxSpinner.setSelection(pos);
                }

                List<UploadOffDao.FilePart> xyFiles = data.getDisplayXieYiFiles();
                List<UploadOffDao.FilePart> clFiles = data.getDisplayFiles();
                List<UploadOffDao.FilePart> mtFiles = data.getDisplayMenTouFiles();

                List<UploadOffDao.FilePart> ysFiles = data.getDisplayYuanSuFiles();
                // Agreement, door and element photo lists are shared across rows, so they are
                // filled from the draft only once; display photos go into vos and are restored for
                // every new row.
                if (ysFiles != null && !draftSharedImagesLoaded) {
                    if (yuanSuImages == null) {
                        yuanSuImages = new ArrayList<>();
                    }
                    for (UploadOffDao.FilePart part : ysFiles) {
                        yuanSuImages.add(part.getImage());
                    }
                }
                if (clFiles != null) {
                    for (UploadOffDao.FilePart part : clFiles) {
                        vos.add(part.getImage());
                    }
                }
                if (xyFiles != null && !draftSharedImagesLoaded) {
                    if (xieYiImages == null) {
                        xieYiImages = new ArrayList<>();
                    }
                    for (UploadOffDao.FilePart part : xyFiles) {
                        xieYiImages.add(part.getImage());
                    }
                }
                if (mtFiles != null && !draftSharedImagesLoaded) {
                    if (menTouImages == null) {
                        menTouImages = new ArrayList<>();
                    }
                    for (UploadOffDao.FilePart part : mtFiles) {
                        menTouImages.add(part.getImage());
                    }
                }
                // Set after the first successful draft read, even when some of the file lists were
                // null.
                draftSharedImagesLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            //加载终端上保存数据
            FenJiuKhdaVo.DisplayData clData1 = khdaVo.getClData();
            // Without a draft, the record's own display data is used; year and quarter are applied
            // only when both strings are present, and the quarter is decremented as in the draft
            // branch.
            if (clData1 != null) {
                String clsjter = clData1.getClsjYear();
                String clsjjidu = clData1.getClsjJidu();
                if (!TextUtils.isEmpty(clsjter) && !TextUtils.isEmpty(clsjjidu)) {
                    year = Integer.parseInt(clsjter);
                    quarter = Integer.parseInt(clsjjidu);
                    quarter--;
                    quarterText.setText(String.format("%d年%s", year,
                            ClDatePicker.stringsForQuarter[quarter]));

                }
                String agid = clData1.getAgid();
                if (!TextUtils.isEmpty(agid)) {
                    SpinnerAdapter adapter1 = (SpinnerAdapter) jxsSpinner.getAdapter();
                    // Unlike the draft branch, a missing agent adapter is skipped here instead of
                    // ending in the catch.
                    if (adapter1 != null && !TextUtils.isEmpty(agid)) {
                        int pos = adapter1.getPositionById(agid);
                        jxsSpinner.setSelection(pos);
                    }
                }

                String cllxid = clData1.getCllxId();
                if (!TextUtils.isEmpty(cllxid)) {
                    int pos = adapter.positionOfId(cllxid);
                    holder.cllxSpinner.setSelection(pos);
                }
            }
        }

        // Each row gets its own display-photo list; tapping add goes through pickClImage, which
        // records this adapter as the target for the next camera result.
        ImageGridAdapter adapter1 = new ImageGridAdapter(context, vos, null);

        adapter1.setOnAddListener(new ImageGridAdapter.OnAddListener() {
            @Override
            public void onAdd() {
                pickClImage(adapter1);
            }
        });
        // Deletion is turned off on all four grids.
        adapter1.setDeletable(false);
        holder.clGrid.setAdapter(adapter1);


        // Agreement photos use the shared xieYiImages list; add opens the take-or-choose sheet
        // instead of going straight to the camera.
        xieYiAdapter = new ImageGridAdapter2(context, xieYiImages, () -> showXieYiImageDialog());
        xieYiAdapter.setDeletable(false);
        holder.xieYiGrid.setAdapter(xieYiAdapter);


        // Door photos go straight to the camera; the maximum count of Integer.MAX_VALUE leaves no
        // practical cap.
        menTouAdapter = new ImageGridAdapter(context, menTouImages, () -> pickMenTouImage());

        menTouAdapter.setDeletable(false);
        menTouAdapter.setMaxCount(Integer.MAX_VALUE);
        holder.menTouGrid.setAdapter(menTouAdapter);


        // Built for every row, including non-catering ones where its layout is hidden, so
        // saveData's catering branch always has an adapter.
        yuanSuAdapter = new ImageGridAdapter(context, yuanSuImages, () -> {
            pickYuanSuImage();
        });
        yuanSuAdapter.setDeletable(false);
        yuanSuAdapter.setMaxCount(Integer.MAX_VALUE);
        holder.yuanSuGrid.setAdapter(yuanSuAdapter);


    }

    /**
     * Removing an item is confirmed first; removing the first item changes which item
     * saveData reads.
     */
    private void confirmRemove(final View v, View view) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("确定删除吗？");
        textView.setTextSize(20f);
        // The lambda runs removeItem only on confirmation; selectedCllxIds is not touched here and
        // is rebuilt on the next type pick.
        MyDialog dialog = new MyDialog(context, "提示", textView, () -> removeItem(v));
        dialog.show();
    }

    private void removeItem(final View v) {
        cllxContainer.removeView(v);
    }


    /**
     * Acts only on ACTION_DOWN and always returns false, so the spinner still opens on the press
     * while the reload is in flight, possibly with its old items.
     */
    private boolean onCllxTouch(final KhCllxAdapter adapter, View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (cllxList == null || cllxList.isEmpty()) {
            loadCllxList(new OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {
                    fillCllxList(adapter, success);
                }
            });
            return false;
        }
        return false;
    }

    /**
     * A failed reload leaves the adapter as it was.
     */
    private void fillCllxList(KhCllxAdapter adapter, boolean success) {
        if (success) {
            adapter.setItems(new ArrayList<KhCllxVo>(cllxList));
        }
    }

    /**
     * Looks up one row's child views by id; bindCllxItem stores the holder as the row's tag.
     */
    public static class ItemHolder {
        private Spinner cllxSpinner;
        private TextView cllxText;
        private ExpandGridView clGrid;
        private ExpandGridView xieYiGrid;
        private Button deleteButton;
        private ExpandGridView menTouGrid;
        private LinearLayout xieYiLayout;
        private TextView typeMsg;
        private LinearLayout yuanSuLayout;
        private ExpandGridView yuanSuGrid;

        public ItemHolder(View v) {
            cllxSpinner = (Spinner) v.findViewById(R.id.cllx_spinner);
            cllxText = (TextView) v.findViewById(R.id.cllx_tv);
            clGrid = (ExpandGridView) v
                    .findViewById(R.id.img_list_GV);
            menTouGrid = (ExpandGridView) v.findViewById(R.id.img_mt_list_GV);
            deleteButton = (Button) v.findViewById(R.id.btn_delete);
            xieYiGrid = (ExpandGridView) v.findViewById(R.id.img_xy_list_GV);
            xieYiLayout = (LinearLayout) v.findViewById(R.id.ll_xyzp);
            typeMsg = v.findViewById(R.id.tv_type_msg);


            yuanSuLayout = v.findViewById(R.id.ll_yuansu_pz);
            yuanSuGrid = v.findViewById(R.id.img_yuansu_list_GV);
        }

        public TextView getTypeMsg() {
            return typeMsg;
        }


    }

    /**
     * Request codes for the display, door and element cameras; the agreement camera and gallery
     * use 0 and 1 in onActivityResult.
     */
    private final int REQ_CL_PHOTO = 100;
    private final int REQ_MENTOU_PHOTO = 101;// 门头照片requet_code
    private final int REQ_YUANSU_PHOTO = 102;// 要素照片requet_code
    /**
     * Path of the last display-photo camera result; cleared when the file is missing.
     */
    private String clPhotoPath = null;

    private ImageGridAdapter2 xieYiAdapter;// 协议陈列照片
    private String xieYiPhotoPath;// 协议陈列照片地址

    private ImageGridAdapter menTouAdapter;// 门头照片
    private List<ImageVo> menTouImages;// 门头照片集合

    private ImageGridAdapter yuanSuAdapter;// 要素照片
    private List<ImageVo> yuanSuImages;// 要素照片集合

    /**
     * Becomes true once the shared photo lists have been filled from a draft, so rows added later
     * do not append the same images again.
     */
    private boolean draftSharedImagesLoaded = false;

    /**
     * Working set for the duplicate scan in the type spinner listener; it is cleared and refilled
     * on every pick.
     */
    private List<String> selectedCllxIds = new ArrayList<>();

    /**
     * One Gson instance writes the draft in saveData and reads it back in bindCllxItem.
     */
    private Gson gson = new Gson();

    /**
     * Target list and adapter for the next display photo, set by pickClImage before the camera
     * starts and used by processClPhoto when the result comes back.
     */
    List<ImageVo> clImages;
    ImageGridAdapter clAdapter;

    private void pickClImage(ImageGridAdapter adapter) {
        clImages = adapter.getImages();
        clAdapter = adapter;
        CameraLauncher.startCamera(this, REQ_CL_PHOTO);
    }

    private void pickMenTouImage() {
        CameraLauncher.startCamera(this, REQ_MENTOU_PHOTO);
    }

    private void pickYuanSuImage() {
        CameraLauncher.startCamera(this, REQ_YUANSU_PHOTO);
    }

    /**
     * Starts non-null so the first bound row's agreement adapter has a list to share.
     */
    private List<ImageVo> xieYiImages = new ArrayList<>();

    private void showXieYiImageDialog() {
        showImagePickDialog();
    }

    /**
     * A non-empty getClbz wins; otherwise the standard for the current calendar quarter is used,
     * for example a date in quarter 3 gives getStandard3. Without a Stardard object the result is
     * an empty string.
     */
    private String getCllxStandard(KhCllxVo vo) {
        String standard = vo.getClbz();
        if (!TextUtils.isEmpty(standard)) {
            return standard;
        }
        KhCllxVo.Stardard standard1 = vo.getStardard();
        if (standard1 == null) {
            return "";
        }
        int quarter = DateUtils.getQuarter(new Date());
        if (1 == quarter) {
            standard = standard1.getStandard1();
        } else if (2 == quarter) {
            standard = standard1.getStandard2();
        } else if (3 == quarter) {
            standard = standard1.getStandard3();
        } else if (4 == quarter) {
            standard = standard1.getStandard4();
        }
        return standard;
    }

    /**
     * A full-width bottom sheet: take starts the camera with request 0 and select opens the
     * gallery with request 1; each choice dismisses the sheet.
     */
    private void showImagePickDialog() {
        AlertDialog dialog = new AlertDialog.Builder(ClggAddActivityV2.this)
                .setContentView(R.layout.take_image_dialog_layout)
                .formBottom(true).fullWidth().show();
        dialog.setOnclickListener(R.id.tv_take, view -> onTakePhotoClick(dialog, view));
        dialog.setOnclickListener(R.id.tv_select, view -> onSelectPhotoClick(dialog, view));
        dialog.setOnclickListener(xin.lsxjh.baselibrary.R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void onTakePhotoClick(AlertDialog dialog, View view) {
        bindViewCallback();
        dialog.dismiss();
    }

    private void onSelectPhotoClick(AlertDialog dialog, View view) {
        // Results arrive in onActivityResult under request code 1, where only the first selected
        // item is used; selector compression is off, so processXieYiPhoto handles it.
        PictureSelector.create(ClggAddActivityV2.this).openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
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

    /**
     * Request code 0 routes the result to the agreement-photo branch of onActivityResult.
     */
    public void bindViewCallback() {
        CameraLauncher.startCamera(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled or failed returns fall through with no change.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        if (data != null) {
                            // When data is null, the field keeps its previous value and that path
                            // is processed again.
                            xieYiPhotoPath = data.getStringExtra("path");
                        }
                        if (!TextUtils.isEmpty(xieYiPhotoPath)) {
                            processXieYiPhoto(xieYiPhotoPath, false);

                        }
                        break;
                    case 1:
                        // The gallery branch reads the selector's result list; an empty or null
                        // list ends handling at once.
                        List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                        if (images == null || images.isEmpty()) {
                            return;
                        }
                        xieYiPhotoPath = images.get(0).getPath();
                        if (!TextUtils.isEmpty(xieYiPhotoPath)) {
                            // Gallery photos are passed with compress true, which gives the
                            // watermark handler a new header path.
                            processXieYiPhoto(xieYiPhotoPath, true);
                        }
                        break;

                    case REQ_CL_PHOTO:
                        if (data != null) {
                            clPhotoPath = data.getStringExtra("path");
                        }
                        if (!TextUtils.isEmpty(clPhotoPath)) {
                            processClPhoto(clPhotoPath);
                        }

                        break;
                    case REQ_MENTOU_PHOTO:
                        if (data != null) {
                            String path = data.getStringExtra("path");
                            if (!TextUtils.isEmpty(path)) {
                                processMenTouPhoto(path);
                            }
                        }
                        break;
                    case REQ_YUANSU_PHOTO:
                        if (null != data) {
                            String path = data.getStringExtra("path");
                            if (!TextUtils.isEmpty(path)) {
                                processYuanSuPhoto(path);
                            }
                        }
                        break;
                }
                break;

        }
    }

    /**
     * A missing file clears xieYiPhotoPath. Camera photos use the source path as header; gallery
     * photos get a new .jpg path in the app's external dir named by the current millis. Agreement
     * photos get a time mark but no location footer.
     */
    private void processXieYiPhoto(String src, boolean compress) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        File file = new File(src);
        if (!file.exists()) {
            xieYiPhotoPath = null;
            return;
        }
        showProgress("正在处理图片...");
        String header = src;
        if (compress) {
            File saveFile = AppUtils.getExternalDir(BaseApplication.getInstance());
            header = saveFile.getPath() + File.separator
                    + System.currentTimeMillis() + ".jpg";
        }

        new ImageCompressAddTimeWaterHandler.Builder(ClggAddActivityV2.this)
                .setTag(src)
                .setHeader(header)
                .setAddTime(true).setListener(compressPath -> addXieYiImage(compressPath)).start();
    }

    /**
     * Dropped if the activity is finishing; otherwise the shared list grows and the adapter of the
     * most recently bound row is refreshed.
     */
    private void addXieYiImage(String imgPath) {

        if (isFinishing()) {
            return;
        }
        ImageVo vo = new ImageVo();// 图片上传对象
        vo.setLocalPath(imgPath);

        if (xieYiImages == null) {
            xieYiImages = new ArrayList<>();
        }
        xieYiImages.add(vo);
        xieYiAdapter.setImages(xieYiImages);
        dismissProgress();
    }


    private void processMenTouPhoto(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        File file = new File(src);
        if (!file.exists()) {

            return;
        }
        showProgress("正在处理图片...");
        // location is whatever onLocationResult last delivered, or null if no result has arrived
        // yet.
        String footer = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(ClggAddActivityV2.this)
                .setAddTime(true)
                .setFooter(footer)
                .setTag(src)
                .setHeader(src)
                .setListener(compressPath -> addMenTouImage(compressPath)).start();
    }

    /**
     * Appends to the shared door list and refreshes the most recently bound row's door grid;
     * progress is dismissed only on this path.
     */
    private void addMenTouImage(String imgPath) {

        if (isFinishing()) {
            return;
        }
        ImageVo vo = new ImageVo();// 图片上传对象
        vo.setLocalPath(imgPath);

        if (menTouImages == null) {
            menTouImages = new ArrayList<>();
        }

        menTouImages.add(vo);
        menTouAdapter.setImages(menTouImages);
        dismissProgress();


    }


    /**
     * Same flow as door photos: time mark plus location footer, with the source path as both tag
     * and header.
     */
    private void processYuanSuPhoto(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        File file = new File(src);
        if (!file.exists()) {

            return;
        }
        showProgress("正在处理图片...");
        String footer = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(ClggAddActivityV2.this)
                .setAddTime(true)
                .setFooter(footer)
                .setTag(src)
                .setHeader(src)
                .setListener(compressPath -> addYuanSuImage(compressPath)).start();
    }

    /**
     * Appends to the shared element list; a finishing activity skips the update and leaves the
     * progress dialog as it is.
     */
    private void addYuanSuImage(String imgPath) {

        if (isFinishing()) {
            return;
        }
        ImageVo vo = new ImageVo();// 图片上传对象
        vo.setLocalPath(imgPath);

        if (yuanSuImages == null) {
            yuanSuImages = new ArrayList<>();
        }

        yuanSuImages.add(vo);
        yuanSuAdapter.setImages(yuanSuImages);
        dismissProgress();


    }

    /**
     * The parameter shadows the field, so a missing file clears the field through
     * this.clPhotoPath.
     */
    private void processClPhoto(String clPhotoPath) {
        if (TextUtils.isEmpty(clPhotoPath)) {
            return;
        }
        File file = new File(clPhotoPath);
        if (!file.exists()) {
            this.clPhotoPath = null;
            return;
        }
        showProgress("正在处理图片...");

        String footer = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(ClggAddActivityV2.this)
                .setAddTime(true)
                .setFooter(footer)
                .setTag(clPhotoPath)
                .setHeader(clPhotoPath)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String compressPath) {
                        // The compressed path goes into clImages, the list of the row whose add
                        // button started the camera, captured in pickClImage.
                        if (isFinishing()) {
                            return;
                        }
                        ImageVo vo = new ImageVo();// 图片上传对象
                        vo.setLocalPath(compressPath);

                        if (clImages == null) {
                            clImages = new ArrayList<>();
                        }

                        clImages.add(vo);
                        clAdapter.setImages(clImages);
                        dismissProgress();
                    }
                }).start();
    }

    /**
     * No click handling is done here; every view gets its own listener in loadData and
     * bindCllxItem.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Views are looked up here, so any code that reads the view fields must run after this.
     */
    @Override
    protected void bindListeners() {
        findViews();
    }

    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        quarterLayout = (LinearLayout) findViewById(R.id.ll_clsj);
        quarterText = (TextView) findViewById(R.id.tv_clsj_msg);
        startLayout = (LinearLayout) findViewById(R.id.ll_clsj_start);
        endLayout = (LinearLayout) findViewById(R.id.ll_clsj_end);
        jxsSpinner = (Spinner) findViewById(R.id.jxs_spinner);
        startDateText = (TextView) findViewById(R.id.tv_clsj_start_msg);
        endDateText = (TextView) findViewById(R.id.tv_clsj_end_msg);
        cllxContainer = (LinearLayout) findViewById(R.id.ll_cl);
        addButton = (TextView) findViewById(R.id.tv_add_ckdh);
    }

    /**
     * Registers this activity for location results, which supply the footer text for the display,
     * door and element photo watermarks.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_clgg_add_layout);
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        LocationUtils.stopLocationListener(getApplicationContext());
    }

    private Location location;

    /**
     * Only keeps the latest fix; it is read when a photo is processed.
     */
    @Override
    public void onLocationResult(Location location) {
        this.location = location;
    }

    /**
     * Unregisters the listener added in initViews, so the location facade no longer holds this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }


}
