/*
 * Collects and submits one of six kinds of plan. The kind comes from the launching intent's "type"
 * extra and decides the title, which type list is fetched, which submit request is sent, and some
 * labels and JSON keys. Setup runs three steps in a chain: the region list fills qySpinner, then
 * the kind's display-type list is fetched into cllxList, then a first input row is added to
 * zdlxContentLayout. Board markets, terminal types and dealers come back from three picker
 * activities through onActivityResult, keyed by request codes 100, 101 and 102. Each row keeps a
 * CllxItemHolder in its tag and its own adapter copy of cllxList, and submit validates everything
 * in a fixed order before sending one string map.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BackgroundTasks;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ThreadPoolManager;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DatePickerDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.adapter.SpinnerAdapter;
import com.ixlevel.work.domain.IDTextSpinnerVo;
import com.ixlevel.work.fangandengji.adapter.CllxItemHolder;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khda.adapter.KhCllxAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.KhCllxVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * 方案登记-共建终端
 */

public class FangAnDengJiGongJianZhongDuanAddActivity extends BaseActivity {

    /**
     * Plan kinds carried in the "type" extra. Each value selects one branch in setupTitle,
     * loadCllxByType and submit. A value matching none of them sets no title and starts no type
     * request, so the listener chain from setupDefaults never reaches addZdlxRow and submit stops
     * at its empty-row check.
     */
    private final int TYPE_CREATE = 100; // 共建终端方案
    private final int TYPE_MAINTAIN = 101; // 维护终端方案
    private final int TYPE_QINGHUA = 102; // 青花陈列方案
    private final int TYPE_DUITOU = 103; // 堆头陈列方案
    private final int TYPE_QINGHUA25 = 104; // 青花25陈列方案
    private final int TYPE_CANYIN = 105; // 餐饮方案
    /**
     * Read once in setupDefaults. It stays TYPE_CREATE when the intent has no "type" extra.
     */
    private int type = TYPE_CREATE;// 方案类型

    private JTitleBar titleBar;
    private EditText fahInput; // 方案号
    private EditText famcInput; // 方案名称
    private EditText fafzrInput; // 方案负责人
    private EditText fanrInput; // 方案内容
    private EditText wcblInput; // 完成比例
    /**
     * Holds one inflated row per display-type entry. Its child count is what submit, validateRows
     * and the duplicate check iterate, and each child's tag is expected to be a CllxItemHolder.
     */
    private LinearLayout zdlxContentLayout; // 终端类型容器

    private Spinner qySpinner; // 区域spinner
    private TextView bkText;
    private LinearLayout bankuaiLayout;
    private TextView zdlxText;
    private LinearLayout zdlxSelectLayout;
    private TextView jxsText;
    private LinearLayout jxsSelectLayout;
    private TextView startDateText;
    private LinearLayout startDateLayout;
    private TextView endDateText;
    private LinearLayout endDateLayout;
    private TextView addButton;

    /**
     * These three lists are set only from picker results in onActivityResult, and each is null
     * until its picker returns RESULT_OK. bkList is also reset to null whenever the region
     * changes, because the board-market picker is opened for a specific qyId.
     */
    private ArrayList<IDText> bkList;// 板块市场
    private ArrayList<IDText> zdlxList;// 终端类型
    private ArrayList<IDText> jxsList;// 经销商
    /**
     * Each calendar is created lazily on the first tap of its date row, at day 1 of the current
     * month. It stays null until then, and submit rejects a null calendar.
     */
    private Calendar startCalendar;// 开始日期
    private Calendar endCalendar;// 结束日期
    private DatePickerDialog startDialog;
    private DatePickerDialog endDialog;

    /**
     * Id of the region chosen in qySpinner, null until the spinner reports a selection. It is sent
     * as qyscid and passed to the board-market and dealer pickers. For TYPE_MAINTAIN it is also
     * the key the display-type request needs.
     */
    private String qyId;// 区域id

    private TextView displayTitleText;

    /**
     * Shared source list of display types for the current kind. Every row adapter gets a copy of
     * it, so clearing this list does not by itself empty existing rows. When the list is null or
     * empty, the next spinner touch refetches it.
     */
    private List<KhCllxVo> cllxList;
    /**
     * Rebuilt from scratch on each row selection. Only its keys are consulted, to spot the same
     * type id chosen in two rows.
     */
    private HashMap<String, KhCllxVo> selectedCllxMap = new HashMap<>(); // 已经选择的陈列类型容器

    /**
     * Launches the form for a result. type should be one of the TYPE_ constants. requestCode comes
     * back to the caller's onActivityResult, which gets RESULT_OK only after a successful submit.
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, FangAnDengJiGongJianZhongDuanAddActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fangan_dengji_gong_jian_zhong_duan_add_layout);
    }

    @Override
    protected void setupDefaults() {
        // The type must be read before setupTitle and the type load, since both branch on it.
        // setupTitle also uses titleBar and displayTitleText, which findViews sets from
        // bindListeners, so that hook has to have run first.
        type = getIntent().getIntExtra("type", TYPE_CREATE);
        setupTitle();
        // Starts the setup chain: region list, then display types, then the first row. Each step
        // goes on whatever success flag the previous one reports.
        loadZdlxList(this::loadCllxThenRefresh);
    }

    /**
     * Ignores the region result, so a failed region load still moves on to the type load.
     */
    private void loadCllxThenRefresh(boolean isListenerSuccess) {
        loadCllxByType(this::refreshRows);
    }

    /**
     * Hides the progress shown by the loads and adds the first row even when the type load failed.
     * In that case addZdlxRow swaps the null cllxList for an empty one, and the row's spinner
     * starts empty until a touch refetches.
     */
    private void refreshRows(boolean isListSuccess) {
        dismissProgress();
        addZdlxRow();
    }

    /**
     * Only the TYPE_DUITOU branch also relabels the display-type heading; the other kinds keep the
     * layout's text.
     */
    private void setupTitle() {
        if (TYPE_CREATE == type) {
            titleBar.setTitle("共建终端方案");
        } else if (TYPE_MAINTAIN == type) {
            titleBar.setTitle("维护终端方案");
        } else if (TYPE_QINGHUA == type) {
            titleBar.setTitle("青花陈列方案");
        } else if (TYPE_DUITOU == type) {
            titleBar.setTitle("堆头陈列方案");
            displayTitleText.setText("堆头类型");
        } else if (TYPE_QINGHUA25 == type) {
            titleBar.setTitle("青花25陈列方案");
        } else if (TYPE_CANYIN == type) {
            titleBar.setTitle("餐饮方案");
        }
    }

    /**
     * 按方案类型加载陈列类型
     *
     * @param listener 事件监听
     */
    private void loadCllxByType(OnCompleteListener listener) {
        // Each branch below picks the endpoint for the current kind and stores the returned list
        // in cllxList only on success. It reports the outcome to listener, which may be null. Most
        // branches dismiss this progress in their callbacks; the TYPE_CREATE callbacks leave that
        // to the listener, and both listeners used here (refreshRows, applyCllxList) dismiss it.
        showProgress("正在加载数据...");
        // 共建终端
        if (TYPE_CREATE == type) {
            KhdaApi.fetchClfaTypes(BaseApplication.getInstance().getCurrentUsername(),
                    new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            // In this branch an unsuccessful response only reports false to the
                            // listener, with no toast, and a failed one toasts the HTTP code.
                            boolean isSuccess = response.isSuccess();
                            if (isSuccess) {
                                cllxList = response.getData();
                            }
                            if (null != listener) {
                                listener.onComplete(isSuccess);
                            }
                        }

                        @Override
                        public void onFail(int httpErrorCode, String message) {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                    httpErrorCode);
                            if (null != listener) {
                                listener.onComplete(false);
                            }
                        }
                    });
        } else if (TYPE_MAINTAIN == type) {
            // Maintenance types are fetched per region. With no region chosen yet, the listener
            // gets false at once and no request is made, leaving the progress for the listener to
            // hide.
            if (TextUtils.isEmpty(qyId)) {
                if (null != listener) {
                    listener.onComplete(false);
                }
                return;
            }
            KhdaApi.fetchTypesByQysc(BaseApplication.getInstance().getCurrentUsername(),
                    qyId, new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            if (response.isSuccess()) {
                                cllxList = response.getData();
                                if (null != listener) {
                                    listener.onComplete(true);
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                        response.getMsg());
                                if (null != listener) {
                                    listener.onComplete(false);
                                }
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int httpErrorCode, String message) {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                    httpErrorCode);
                            if (null != listener) {
                                listener.onComplete(false);
                            }
                            dismissProgress();
                        }
                    });
        } else if (TYPE_QINGHUA == type) {
            // Same success and failure handling as the maintenance branch, but with a
            // kind-specific endpoint and no region argument. The next three branches repeat this
            // pattern.
            KhdaApi.fetchQhTypes(BaseApplication.getInstance().getCurrentUsername(),
                    new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            if (response.isSuccess()) {
                                cllxList = response.getData();
                                if (null != listener) {
                                    listener.onComplete(true);
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                        response.getMsg());
                                if (null != listener) {
                                    listener.onComplete(false);
                                }
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int httpErrorCode, String message) {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                    httpErrorCode);
                            if (null != listener) {
                                listener.onComplete(false);
                            }
                            dismissProgress();
                        }
                    });
        } else if (TYPE_QINGHUA25 == type) {
            KhdaApi.fetchQh25Types(BaseApplication.getInstance().getCurrentUsername(),
                    new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            if (response.isSuccess()) {
                                cllxList = response.getData();
                                if (null != listener) {
                                    listener.onComplete(true);
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                        response.getMsg());
                                if (null != listener) {
                                    listener.onComplete(false);
                                }
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int httpErrorCode, String message) {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                    httpErrorCode);
                            if (null != listener) {
                                listener.onComplete(false);
                            }
                            dismissProgress();
                        }
                    });
        } else if (TYPE_CANYIN == type) {
            KhdaApi.fetchCycTypes(BaseApplication.getInstance().getCurrentUsername(),
                    new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            if (response.isSuccess()) {
                                cllxList = response.getData();
                                if (null != listener) {
                                    listener.onComplete(true);
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                        response.getMsg());
                                if (null != listener) {
                                    listener.onComplete(false);
                                }
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int httpErrorCode, String message) {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                    httpErrorCode);
                            if (null != listener) {
                                listener.onComplete(false);
                            }
                            dismissProgress();
                        }
                    });
        } else if (TYPE_DUITOU == type) {
            KhdaApi.fetchDtfaTypes(BaseApplication.getInstance().getCurrentUsername(),
                    new BaseResponseCallBack<List<KhCllxVo>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<KhCllxVo>> response) {
                            if (response.isSuccess()) {
                                cllxList = response.getData();
                                if (null != listener) {
                                    listener.onComplete(true);
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                        response.getMsg());
                                if (null != listener) {
                                    listener.onComplete(false);
                                }
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onFail(int httpErrorCode, String message) {
                            ToastUtils.show(getApplicationContext(), "获取数据失败！" +
                                    httpErrorCode);
                            if (null != listener) {
                                listener.onComplete(false);
                            }
                            dismissProgress();
                        }
                    });
            // Runs as soon as the request is queued, before its callback, so for TYPE_DUITOU the
            // indicator is hidden while the response is still pending. The callbacks then dismiss
            // again.
            dismissProgress();
        }
    }

    /**
     * Reuses picker when one is given; otherwise it builds a DatePickerDialog seeded from
     * calendar. The one-element array lets the confirm listener reach the dialog it is being
     * passed to. On confirm, the chosen date is copied into calendar, the same object submit later
     * reads. textView then shows year and month, with 月初 for the start view and 月底 for any other.
     * Calendar.MONTH is zero-based, so month index 2 shows 3月. The day is kept in calendar, but
     * only year and month are shown or sent.
     */
    public void showDatePicker(final Calendar calendar, final TextView textView, DatePickerDialog picker) {
        final DatePickerDialog[] mDialog = {picker};
        if (mDialog[0] == null) {
            mDialog[0] = new DatePickerDialog(context, calendar.getTimeInMillis(), new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    calendar.setTime(mDialog[0].getCalendar().getTime());
                    int month = calendar.get(Calendar.MONTH);
                    String text;
                    if (textView.getId() == R.id.tv_start_date) {
                        text = String.format("%d年%d月初", calendar.get(Calendar.YEAR), month + 1);
                    } else {
                        text = String.format("%d年%d月底", calendar.get(Calendar.YEAR), month + 1);
                    }
                    textView.setText(text);
                }
            });
            // The upper bound is computed only when the dialog is built: the current year plus
            // one.
            mDialog[0].setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        }
        // Pushes calendar's fields into the dialog before showing it. When a picker is reused, it
        // then opens on the last confirmed date instead of the date it was built with.
        mDialog[0].onDateChanged(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mDialog[0].show();
    }

    /**
     * Fetches the region list and binds it to qySpinner. The adapter is built from
     * response.getData() before the success flag is checked, so an unsuccessful response still
     * gets an adapter, and the server message is toasted. Binding the adapter is what lets the
     * spinner report its first selection, and that selection sets qyId.
     */
    private void loadZdlxList(OnCompleteListener listener) {
        showProgress("正在加载区域列表...");
        KhdaApi.fetchQyscList(BaseApplication.getInstance().getCurrentUsername(),
                new BaseResponseCallBack<List<IDText>>() {
                    @Override
                    public void onSuccess(
                            BaseResponse<List<IDText>> response) {
                        SpinnerAdapter adapter = new SpinnerAdapter<>(context,
                                response.getData(), android.R.layout.simple_spinner_item);
                        adapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
                        qySpinner.setAdapter(adapter);
                        boolean isSuccess = response.isSuccess();
                        if (!isSuccess) {
                            ToastUtils.show(getApplicationContext(),
                                    response.getMsg());
                        }

                        if (null != listener) {
                            listener.onComplete(isSuccess);
                        }
                    }

                    @Override
                    public void onFail(int httpErrorCode, String message) {
                        ToastUtils.show(getApplicationContext(),
                                "获取区域列表数据失败" + message);
                        if (null != listener) {
                            listener.onComplete(false);
                        }
                    }
                });
    }

    private void onBackClick(View v) {
        closeActivity();
    }

    @Override
    protected void loadData() {
        // Wires every control and relies on findViews having set the fields. The left title action
        // closes the form; the "提交" action calls submit.
        titleBar.setLeftClickListener(v -> onBackClick(v));
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submit();
            }
        });
        bankuaiLayout.setOnClickListener(this::onBankuaiClick);
        zdlxSelectLayout.setOnClickListener(this::onZdlxClick);
        qySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                IDTextSpinnerVo idTextSpinnerVo = (IDTextSpinnerVo) parent.getItemAtPosition(position);
                // A new region invalidates the board-market choice, since that picker is scoped by
                // qyId, so bkList and its label are reset. jxsList is kept even though its picker
                // also takes qyId. For TYPE_MAINTAIN, validateRows then empties the type lists,
                // because those types were fetched for the old region.
                qyId = idTextSpinnerVo.getId();
                // 更新板块
                bkList = null;
                bkText.setText("未填写");

                // 刷新数据
                validateRows();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        jxsSelectLayout.setOnClickListener(this::onJxsClick);

        startDateLayout.setOnClickListener(this::onStartDateClick);
        endDateLayout.setOnClickListener(this::onEndDateClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    private void onBankuaiClick(View v) {
        // Request code 100 routes the picker's result into bkList in onActivityResult.
        BanKuaiSelectActivity.start(this, qyId, bkList, 100);
    }

    private void onZdlxClick(View v) {
        // Request code 101 routes the result into zdlxList. Unlike the other two pickers, this one
        // gets no region.
        ZhongDuanLeiXingSelectActivity.start(this, zdlxList, 101);
    }

    private void onJxsClick(View v) {
        // Request code 102 routes the result into jxsList. The picker receives qyId, which is
        // still null if no region has been selected yet.
        JingXiaoShangSelectActivity.start(this, qyId, jxsList, 102);
    }

    private void onStartDateClick(View v) {
        // The first tap creates the calendar. Later taps reuse it, so the dialog opens on the last
        // confirmed date.
        if (null == startCalendar) {
            startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.DATE, 1);
        }
        showDatePicker(startCalendar, startDateText, startDialog);
    }

    private void onEndDateClick(View v) {
        // Same lazy setup as the start date. Once the calendar is created here, submit treats the
        // end date as set even if the dialog was dismissed, using the current month.
        if (null == endCalendar) {
            endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.DATE, 1);
        }
        showDatePicker(endCalendar, endDateText, endDialog);
    }

    private void onAddClick(View v) {
        // Appends another row, built from whatever cllxList holds at this moment.
        addZdlxRow();
    }

    /**
     * Only TYPE_MAINTAIN reacts, since only its types depend on the region. It empties the shared
     * list and then each row's adapter, so the next spinner touch refetches for the new qyId. With
     * no rows, the progress is hidden at once. Otherwise the row work runs on the thread pool and
     * onVerifyFinished hides the progress.
     */
    private void validateRows() {
        if (TYPE_MAINTAIN == type) {
            showProgress("正在验证数据");
            cllxList.clear();
            int zdlxRowCount = zdlxContentLayout.getChildCount();
            if (zdlxRowCount <= 0) {
                dismissProgress();
                return;
            }
            ThreadPoolManager.instance.execute(() -> checkRows(zdlxRowCount));
        }

    }

    /**
     * Reads each row's holder and adapter on the pool thread and posts the actual clearing through
     * BackgroundTasks. onVerifyFinished is posted after all the row clears. zdlxRowCount is the
     * count captured when validateRows ran, not a fresh read.
     */
    private void checkRows(int zdlxRowCount) {
        for (int i = 0; i < zdlxRowCount; i++) {
            View row = zdlxContentLayout.getChildAt(i);
            final CllxItemHolder holder = (CllxItemHolder) row.getTag();
            final KhCllxAdapter adapter = (KhCllxAdapter) holder.getCllxSpinner().getAdapter();

            // 清空该行的陈列类型
            BackgroundTasks.getInstance().post(() -> {
                clearCllxList(adapter);
            });
        }
        BackgroundTasks.getInstance().post(this::onVerifyFinished);
    }

    /**
     * Hands null to setItems, so the row drops its copied types. A later touch finds the shared
     * list empty and refetches into this adapter.
     */
    private static void clearCllxList(final KhCllxAdapter adapter) {
        adapter.setItems((List<KhCllxVo>) null);
    }

    private void onVerifyFinished() {
        dismissProgress();
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Throttles repeated taps. The checks below run in order, and the first failure toasts and
        // stops, so each tap reports only one problem.
        if (!AppUtils.shouldAllowClick()) {
            return;
        }
        String fah = fahInput.getText().toString().trim();// 方案号
        if (TextUtils.isEmpty(fah)) {
            ToastUtils.show(getApplicationContext(), "方案号不能为空");
            return;
        }
        String famc = famcInput.getText().toString().trim();// 方案名称
        if (TextUtils.isEmpty(famc)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        String fafzr = fafzrInput.getText().toString().trim();// 方案负责人
        if (TextUtils.isEmpty(fafzr)) {
            ToastUtils.show(getApplicationContext(), "方案负责人不能为空！");
            return;
        }
        String fanr = fanrInput.getText().toString().trim();// 方案内容
        if (TextUtils.isEmpty(fanr)) {
            ToastUtils.show(getApplicationContext(), "方案内容不能为空！");
            return;
        }
        String wcbl = wcblInput.getText().toString().trim();// 完成比例
        if (TextUtils.isEmpty(wcbl)) {
            ToastUtils.show(getApplicationContext(), "完成比例不能为空！");
            return;
        }

        // This counts rows, not filled rows. Rows left blank are screened in the row loop further
        // down.
        int zdlxRowCount = zdlxContentLayout.getChildCount();
        if (zdlxRowCount <= 0) {
            if (TYPE_DUITOU == type) {
                ToastUtils.show(getApplicationContext(), "堆头类型不能为空！");
            } else {
                ToastUtils.show(getApplicationContext(), "陈列类型不能为空！");
            }
            return;
        }

        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("login", BaseApplication.getInstance().getCurrentUsername());
        requestMap.put("fah", fah);
        requestMap.put("famc", famc);
        requestMap.put("fafzr", fafzr);
        requestMap.put("fanr", fanr);
        requestMap.put("qyscid", qyId);
        try {
            // The percentage is entered as a whole number and becomes a two-decimal fraction: "85"
            // gives 0.85 and "120" gives 1.20. Input such as "85.5", or a number past int range,
            // makes Integer.valueOf throw, which ends with 完成比例错误！ and discards the map built so
            // far.
            requestMap.put("zdrwwcbl",
                    String.format("%.2f", Integer.valueOf(wcbl) / 100.0f));
        } catch (Exception e) {
            ToastUtils.show(getApplicationContext(), "完成比例错误！");
            return;
        }

        // 板块市场
        if (null == bkList || bkList.isEmpty()) {
            // A null list means the picker never returned OK; an empty list means it returned with
            // nothing chosen. Either one stops submission.
            ToastUtils.show(getApplicationContext(), "板块市场不能为空！");
            return;
        }
        // Joins non-empty ids with commas and drops blank ones: ids "3", "" and "7" give "3,7".
        // The trailing comma is removed only when something was appended, so a list of all-blank
        // ids sends "".
        StringBuilder sb = new StringBuilder();
        for (IDText bk : bkList) {
            if (!TextUtils.isEmpty(bk.getId())) {
                sb.append(bk.getId());
                sb.append(',');
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        requestMap.put("bkscidStr", sb.toString());

        // 终端类型
        if (null == zdlxList || zdlxList.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "终端类型不能为空！");
            return;
        }
        // Same comma join as for board markets, sent under khlxidStr.
        sb = new StringBuilder();
        for (IDText zdlx : zdlxList) {
            if (!TextUtils.isEmpty(zdlx.getId())) {
                sb.append(zdlx.getId());
                sb.append(',');
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        requestMap.put("khlxidStr", sb.toString());

        // 经销商
        if (null == jxsList || jxsList.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "经销商不能为空！");
            return;
        }
        // Same comma join again, sent under agidStr.
        sb = new StringBuilder();
        for (IDText jxs : jxsList) {
            if (!TextUtils.isEmpty(jxs.getId())) {
                sb.append(jxs.getId());
                sb.append(',');
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        requestMap.put("agidStr", sb.toString());

        // 活动时间
        if (null == startCalendar || null == endCalendar) {
            ToastUtils.show(getApplicationContext(), "活动时间不能为空！");
            return;
        }
        // monthsBetween counts months inclusively, so start and end in the same month gives 1 and
        // passes. Only an end month before the start month gives 0 or less.
        int hdys = monthsBetween(startCalendar, endCalendar);
        if (hdys <= 0) {
            ToastUtils.show(getApplicationContext(), "开始时间不能比结束时间小！");
            return;
        }
        requestMap.put("hdys", hdys + "");
        requestMap.put("startYear", startCalendar.get(Calendar.YEAR) + "");
        // Calendar.MONTH is zero-based, so 1 is added before DateUtils formats it for the request.
        requestMap.put("startMonth", DateUtils.formatMonth(startCalendar.get(Calendar.MONTH) + 1));
        requestMap.put("endYear", endCalendar.get(Calendar.YEAR) + "");
        requestMap.put("endMonth", DateUtils.formatMonth(endCalendar.get(Calendar.MONTH) + 1));

        // 陈列类型
        List<Map<String, String>> cllxmxList = new ArrayList<>();
        // Each row yields one {type id, count} entry. A row with neither a type nor a count is
        // ignored, while a row with only one of them stops submission. The 请选择 placeholder's
        // empty id counts as no type.
        for (int i = 0; i < zdlxRowCount; i++) {
            View row = zdlxContentLayout.getChildAt(i);
            final CllxItemHolder holder = (CllxItemHolder) row.getTag();
            KhCllxVo cllx = (KhCllxVo) holder.getCllxSpinner().getSelectedItem();
            if (cllx != null && TextUtils.isEmpty(cllx.getCllxId())) {
                cllx = null;
            }
            String khsl = holder.getZdjsInput().getText().toString().trim();
            if (null == cllx && TextUtils.isEmpty(khsl)) {
                continue;
            }

            // 未填写完全时提示并返回
            if (null == cllx || TextUtils.isEmpty(khsl)) {
                if (TYPE_DUITOU == type) {
                    ToastUtils.show(getApplicationContext(), "堆头数据不能为空，请检查！");
                } else {
                    ToastUtils.show(getApplicationContext(), "陈列数据不能为空，请检查！");
                }
                return;
            }

            // The key name depends on the kind: TYPE_DUITOU rows send dtlxId and the others send
            // cllxId, matching the outer dtlxData or cllxData key below. For example, one row with
            // type id "a" and count "5" becomes a one-element array holding cllxId a and khsl 5,
            // under cllxData.
            Map<String, String> cllxRequestMap = new HashMap<>();
            if (TYPE_DUITOU == type) {
                cllxRequestMap.put("dtlxId", cllx.getCllxId());
            } else {
                cllxRequestMap.put("cllxId", cllx.getCllxId());
            }
            cllxRequestMap.put("khsl", khsl);
            cllxmxList.add(cllxRequestMap);
        }
        // Reached when every row was blank in both its type and its count.
        if (cllxmxList.isEmpty()) {
            if (TYPE_DUITOU == type) {
                ToastUtils.show(getApplicationContext(), "堆头数据不能为空！");
            } else {
                ToastUtils.show(getApplicationContext(), "陈列数据不能为空！");
            }
            return;
        }

        if (TYPE_DUITOU == type) {
            requestMap.put("dtlxData", GsonUtils.toJson(cllxmxList));
        } else {
            requestMap.put("cllxData", GsonUtils.toJson(cllxmxList));
        }
        // The progress stays up until a callback runs. Success closes the activity; an
        // unsuccessful response or a failure hides the progress and leaves the form filled so it
        // can be edited and resent. The endpoint is chosen by the same type that shaped the map.
        showProgress("正在提交数据...");
        if (TYPE_CREATE == type) {
            KhdaApi.queryClfaGjj(requestMap, new BaseResponseCallBack<Object>() {

                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    if (response.isSuccess()) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        // RESULT_OK is set before closing, so the caller that used start sees the
                        // success in its onActivityResult. The other branches follow the same
                        // order.
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                                response.getMsg());
                        dismissProgress();
                    }
                }

                @Override
                public void onFail(int httpErrorCode, String message) {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                            httpErrorCode);
                    dismissProgress();
                }
            });
        } else if (TYPE_MAINTAIN == type) {
            KhdaApi.queryWhfa(requestMap, new BaseResponseCallBack<Object>() {

                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    if (response.isSuccess()) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                                response.getMsg());
                        dismissProgress();
                    }
                }

                @Override
                public void onFail(int httpErrorCode, String message) {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                            httpErrorCode);
                    dismissProgress();
                }
            });
        } else if (TYPE_QINGHUA == type) {
            KhdaApi.queryQhc(requestMap, new BaseResponseCallBack<Object>() {

                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    if (response.isSuccess()) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                                response.getMsg());
                        dismissProgress();
                    }
                }

                @Override
                public void onFail(int httpErrorCode, String message) {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                            httpErrorCode);
                    dismissProgress();
                }
            });
        } else if (TYPE_QINGHUA25 == type) {
            KhdaApi.queryQh25fa(requestMap, new BaseResponseCallBack<Object>() {

                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    if (response.isSuccess()) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                                response.getMsg());
                        dismissProgress();
                    }
                }

                @Override
                public void onFail(int httpErrorCode, String message) {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                            httpErrorCode);
                    dismissProgress();
                }
            });
        } else if (TYPE_CANYIN == type) {
            KhdaApi.queryCyfa(requestMap, new BaseResponseCallBack<Object>() {

                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    if (response.isSuccess()) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                                response.getMsg());
                        dismissProgress();
                    }
                }

                @Override
                public void onFail(int httpErrorCode, String message) {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                            httpErrorCode);
                    dismissProgress();
                }
            });
        } else if (TYPE_DUITOU == type) {
            KhdaApi.queryDtfa(requestMap, new BaseResponseCallBack<Object>() {

                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    if (response.isSuccess()) {
                        ToastUtils.show(getApplicationContext(), "提交成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                                response.getMsg());
                        dismissProgress();
                    }
                }

                @Override
                public void onFail(int httpErrorCode, String message) {
                    ToastUtils.show(getApplicationContext(), "提交数据失败！" +
                            httpErrorCode);
                    dismissProgress();
                }
            });
        }
    }

    /**
     * 获取月数差（含首尾月）
     *
     * @param date  开始日期
     * @param date2 结束日期
     */
    public int monthsBetween(Calendar date, Calendar date2) {
        // Counts months inclusively from year and month only, ignoring days. The same month gives
        // 1. Start month index 10 with end month index 1 of the next year gives 12 + 1 - 10 + 1 =
        // 4. An end one month before the start gives 0. Null on either side returns 0, which
        // submit treats as invalid.
        if (date == null || date2 == null) {
            return 0;
        }
        int startYear = date.get(Calendar.YEAR);
        int endYear = date2.get(Calendar.YEAR);
        int startMonth = date.get(Calendar.MONTH);
        int endMonth = date2.get(Calendar.MONTH);
        int difMonth = (endYear - startYear) * 12 + endMonth - startMonth + 1;
        return difMonth;
    }

    @Override
    protected void bindListeners() {
        // findViews runs from this hook, and every other method touches the view fields, so it
        // must run before setupDefaults and loadData.
        findViews();
    }

    /**
     * Inflates one type row and stores its holder as the tag that the other methods read back. Its
     * spinner gets a private copy of cllxList, so later setItems calls affect this row only. The
     * lint suppression covers the touch listener below, which returns false and never performs a
     * click itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addZdlxRow() {
        final View row = getLayoutInflater().inflate(R.layout
                .fangan_zhong_duan_lei_xing_add_layout, zdlxContentLayout, false);
        final CllxItemHolder holder = new CllxItemHolder(row);
        row.setTag(holder);

        holder.getDeleteButton().setOnClickListener(v -> {
            onRowDelete(row, v);
        });

        if (TYPE_DUITOU == type) {
            holder.getDisplayTitle().setText("堆头类型：");
        }

        // A failed or skipped type load leaves cllxList null. An empty list is substituted so the
        // copy below works, and onSpinnerTouch later sees it empty and refetches.
        if (null == cllxList) {
            cllxList = new ArrayList<>();
        }

        final KhCllxAdapter adapter = new KhCllxAdapter(context, android.R.layout
                .simple_spinner_item, new ArrayList<>(cllxList));
        adapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
        holder.getCllxSpinner().setAdapter(adapter);
        holder.getCllxSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KhCllxVo khCllxVo = (KhCllxVo) parent.getItemAtPosition(position);
                // A null item leaves nothing to compare, so the duplicate check is skipped.
                if (khCllxVo == null) {
                    return;
                }
                // Rebuilds selectedCllxMap from every row's current selection and skips rows whose
                // selected id is empty. At the first id already in the map, it toasts, moves that
                // later row back to its first item and stops, so earlier rows keep their choice.
                // For example, if rows 1 and 2 both hold id "x", row 1 adds "x", then row 2 finds
                // it and is reset.
                int zdlxRowCount = zdlxContentLayout.getChildCount();
                selectedCllxMap.clear();
                for (int i = 0; i < zdlxRowCount; i++) {
                    View row = zdlxContentLayout.getChildAt(i);
                    CllxItemHolder cllxItemHolder = (CllxItemHolder) row.getTag();
                    // Rows built by addZdlxRow always carry a holder. This fallback wraps a
                    // tagless child in a new one.
                    if (cllxItemHolder == null) {
                        cllxItemHolder = new CllxItemHolder(row);
                    }
                    String cllxId = ((KhCllxVo) cllxItemHolder.getCllxSpinner().getSelectedItem()).getCllxId();
                    if (TextUtils.isEmpty(cllxId)) {
                        continue;
                    }
                    if (selectedCllxMap.containsKey(cllxId)) { // 该陈列类型已被其他行选择
                        ToastUtils.show(getApplicationContext(), "陈列类型不能重复！");
                        cllxItemHolder.getCllxSpinner().setSelection(0);
                        return;
                    }
                    selectedCllxMap.put(cllxId, khCllxVo);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The touch listener is the refill hook for rows whose types were cleared or never loaded.
        holder.getCllxSpinner().setOnTouchListener(((v, event) -> {
            return onSpinnerTouch(adapter, v, event);
        }));

        row.setTag(holder);
        zdlxContentLayout.addView(row);
    }

    private void onRowDelete(View row, View v) {
        confirmDeleteRow(row);
    }

    /**
     * Acts only on ACTION_DOWN, and only when the quick-click throttle allows it. If the shared
     * list is null or empty, it refetches for the current kind and fills this row's adapter on
     * success. If this adapter holds exactly one item, it is refilled with a fresh copy of the
     * shared list. It always returns false, so the spinner still handles the touch and opens its
     * dropdown.
     */
    private boolean onSpinnerTouch(final KhCllxAdapter adapter, View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (!AppUtils.shouldAllowQuickClick()) {
            return false;
        }
        if (cllxList == null || cllxList.isEmpty()) {
            loadCllxByType((listener) ->
                    applyCllxList(adapter, listener));
            return false;
        }
        if (adapter.getItems().size() == 1) {
            adapter.setItems(new ArrayList<>(cllxList));
        }
        return false;
    }

    /**
     * Fills the touched row only when the fetch succeeded. The progress from loadCllxByType is
     * hidden either way.
     */
    private void applyCllxList(final KhCllxAdapter adapter, boolean isListener) {
        if (isListener) {
            adapter.setItems(new ArrayList<>(cllxList));
        }
        dismissProgress();
    }

    /**
     * 确认删除行
     */
    private void confirmDeleteRow(final View row) {
        // The row is removed only on confirm. After that, submit and the duplicate check simply
        // see one fewer child.
        createMessageDialog("提示", "确定删除吗？",
                () -> removeRow(row)).show();
    }

    private void removeRow(View row) {
        zdlxContentLayout.removeView(row);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous list and its label unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        // The request codes match the three picker launches. Each picker returns its list under
        // the "data" extra, and the label reads 已填写 only for a non-empty list.
        if (100 == requestCode) {// 板块市场数据
            bkList = (ArrayList<IDText>) data.getSerializableExtra("data");
            if (null != bkList && !bkList.isEmpty()) {
                bkText.setText("已填写");
            } else {
                bkText.setText("未填写");
            }
        } else if (101 == requestCode) {// 终端类型
            zdlxList = (ArrayList<IDText>) data.getSerializableExtra("data");
            if (null != zdlxList && !zdlxList.isEmpty()) {
                zdlxText.setText("已填写");
            } else {
                zdlxText.setText("未填写");
            }
        } else if (102 == requestCode) {// 经销商
            jxsList = (ArrayList<IDText>) data.getSerializableExtra("data");
            if (null != jxsList && !jxsList.isEmpty()) {
                jxsText.setText("已填写");
            } else {
                jxsText.setText("未填写");
            }
        }
    }

    /**
     * Binds every view field. The date text ids matter beyond lookup, because showDatePicker
     * compares its textView id with R.id.tv_start_date to choose 月初 or 月底.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        fahInput = findViewById(R.id.etFah);
        wcblInput = findViewById(R.id.et_wcbl);
        famcInput = findViewById(R.id.etFamc);
        fafzrInput = findViewById(R.id.et_fafzr);
        fanrInput = findViewById(R.id.et_fanr);
        qySpinner = findViewById(R.id.spinner_qy);
        bkText = findViewById(R.id.tv_bk);
        zdlxSelectLayout = findViewById(R.id.ll_selzdlx);
        zdlxText = findViewById(R.id.tv_selzdlx);
        jxsSelectLayout = findViewById(R.id.ll_seljxs);
        jxsText = findViewById(R.id.tv_seljxs);
        startDateLayout = findViewById(R.id.ll_startDate);
        startDateText = findViewById(R.id.tv_start_date);
        endDateLayout = findViewById(R.id.ll_endDate);
        endDateText = findViewById(R.id.tv_end_date);
        zdlxContentLayout = findViewById(R.id.ll_zdlx_content);
        addButton = findViewById(R.id.tv_add);
        bankuaiLayout = findViewById(R.id.ll_bankuai);

        // Found here so that setupTitle can relabel it for TYPE_DUITOU.
        displayTitleText = findViewById(R.id.tv_display_title);
    }

    @Override
    public void onClick(View v) {

    }
}
