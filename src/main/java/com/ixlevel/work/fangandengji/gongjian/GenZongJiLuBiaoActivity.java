/*
 * Lets a supervisor fill in, save as a draft, and submit a tracking record for one plan. The
 * record has a header form, one or more display-type blocks, each holding one check row per month
 * of the plan's activity period, two signatures and an approval flow. setupDefaults reads the plan
 * detail, id and type from the intent, loads the approval flows and then the saved draft, which
 * fillForm spreads over the header and the blocks built by addCllxItem and addJcmxRows. The
 * integer planType picks the server endpoint for loading, saving and submitting, and type 103 also
 * renames the block keys. saveDraft sends whatever is filled in, while submitReport checks the
 * header and then uploadReport has buildCllxData check every block and row on a pool thread before
 * posting the fields, the block JSON and both signature files.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.base.ResultCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.BackgroundTasks;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ThreadPoolManager;
import com.ixlevel.utils.TimeSyncUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.CenterListCheckBoxPopupView;
import com.ixlevel.widget.GregorianLunarCalendarDialog;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.StartEndDatePickerDialog;
import com.ixlevel.work.fangandengji.adapter.CheckDataViewHolder;
import com.ixlevel.work.fangandengji.adapter.HexiaoChouChaHolder;
import com.ixlevel.work.fangandengji.domain.GjzlbCaoGaoVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnDetailVo;
import com.ixlevel.work.fangandengji.request.GjzlbCaoGaoRequest;
import com.ixlevel.work.khbf.adapter.KhbfLevelAdapter;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.shenpi.ShenPiPaintActivity;
import com.ixlevel.work.shenpi.ShenPiShowActivity;
import com.ixlevel.work.shenqing.ShenQingShenPiSelectContactsActivity;
import com.ixlevel.work.shenqing.adapter.GuDingLiuChengAdapter;
import com.ixlevel.work.shenqing.parser.GuDingLiuChengParser;
import com.ixlevel.work.shenqing.domain.GuDingLiuChengVo;
import com.loopj.android.http.RequestParams;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvotec.location.utils.LogUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;
import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * Registers itself as the TextWatcher for the five header inputs that feed the summary sentence;
 * only onTextChanged does any work.
 */
public class GenZongJiLuBiaoActivity extends BaseActivity implements TextWatcher {

    /**
     * typeClfa is also the default planType when the intent has no "type" extra; the other plan
     * families, 102 to 105, are handled as bare literals in the endpoint choices.
     */
    private final int typeClfa = 100;
    private final int typeWeihu = 101;
    /**
     * Minimum gap in milliseconds between two accepted submit taps, compared in isSubmitTooSoon.
     */
    private final long clickIntervalMs = 5000;
    /**
     * Time of the last accepted submit tap. It is set before any validation, so a tap that fails
     * validation still blocks further taps for five seconds; the starting zero lets the first tap
     * through.
     */
    private long lastSubmitTime = 0;

    private EditText amountInput;
    private LinearLayout checkTimeLayout;
    private LinearLayout cllxContainer;
    private Button saveButton;
    private Button submitButton;
    private DisplayImageOptions displayOptions;
    private ImageView signImage1;
    private ImageView signImage2;
    private KhbfLevelAdapter unitAdapter;
    private JTitleBar titleBar;
    private TextView addDisplayText;
    private TextView checkTimeText;
    private TextView signButton1;
    private TextView signButton2;
    private TextView gzjlbMsg;
    private TextView userNameText;
    /**
     * Plan detail from the intent. addJcmxRows reads its activity period, so setupDefaults closes
     * the screen when it is missing.
     */
    private GongJianFangAnDetailVo detailVo;
    private Spinner approverSpinner;
    private Spinner planUnitSpinner;
    private LinearLayout contentLayout;
    /**
     * Contact picked through request code 1; it is created on the first result and only shown in
     * userNameText, never added to either request.
     */
    private User currentUser;
    /**
     * Plan id from the intent, sent as faid when loading and saving drafts and as exa_planid on
     * submit.
     */
    private String planId;
    /**
     * Last draft delivered by fetchDraft, which fillForm reads from.
     */
    private GjzlbCaoGaoVo draftVo;
    /**
     * Selects the approval-flow type and every endpoint; 103 also switches the block name key to
     * dtlxmc and the block list key to dtlxData.
     */
    private int planType = typeClfa;
    private EditText supervisorInput1;
    private EditText supervisorInput2;
    private EditText areaInput;
    private EditText planNameInput;
    private EditText planCountInput;
    private EditText remarkInput;
    /**
     * Local file paths returned by the signature pad for request codes 100 and 101. Submit
     * requires both, uploads them as img0 and img1, and deletes the files after the server accepts
     * the record.
     */
    private String signPath1;
    private String signPath2;
    private LinearLayout gzjlbLayout;
    private GregorianLunarCalendarDialog lunarDialog;
    private TextView typeText;
    private LinearLayout typeLayout;
    private LinearLayout userLayout;

    /**
     * Launches the screen for a result with the extras "data", "faid" and "type" that
     * setupDefaults reads back. The caller gets RESULT_OK only after a successful submit.
     */
    public static void start(Activity activity, GongJianFangAnDetailVo detailVo, String planId, int requestCode, int type) {
        Intent intent = new Intent(activity, GenZongJiLuBiaoActivity.class);
        intent.putExtra("data", detailVo);
        intent.putExtra("faid", planId);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.du_dao_gen_zong_ji_lu_biao_add_layout);

        // Signature previews use one placeholder drawable for loading, empty and failed images,
        // and are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noteice_icon).showImageForEmptyUri(R.drawable.noteice_icon).showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Only looks up views. loadData dereferences these fields, so it needs this to have run first.
     */
    @Override
    protected void bindListeners() {
        findViews();
    }

    /**
     * Assigns every view field used by the rest of the screen from the layout set in initViews.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        approverSpinner = findViewById(R.id.spinnerSplc);
        contentLayout = findViewById(R.id.ll_contents);
        signButton1 = findViewById(R.id.btn_qianziyijian);
        signImage1 = findViewById(org.litepal.R.id.image);
        signButton2 = findViewById(R.id.btn_qianziyijian02);
        signImage2 = findViewById(R.id.image_1);
        userLayout = findViewById(R.id.ll_selected_user);
        cllxContainer = findViewById(R.id.linearlayout_contents);
        userNameText = findViewById(R.id.tv_user);
        amountInput = findViewById(R.id.et_hbje);
        checkTimeLayout = findViewById(R.id.ll_jcsj);
        checkTimeText = findViewById(R.id.tv_jcsj_msg);
        addDisplayText = findViewById(R.id.tv_add_display);
        supervisorInput1 = findViewById(R.id.et_ddy1);
        supervisorInput2 = findViewById(R.id.et_ddy2);
        areaInput = findViewById(R.id.et_area);
        planNameInput = findViewById((R.id.et_famc));
        typeLayout = findViewById((R.id.ll_hdlx));
        typeText = findViewById((R.id.tv_hdlx_msg));
        planCountInput = findViewById((R.id.et_fagj));
        gzjlbLayout = findViewById((R.id.ll_gzjlb_view));
        gzjlbMsg = findViewById((R.id.tv_gzjlb_msg));
        addDisplayText = findViewById((R.id.tv_add_display));
        remarkInput = findViewById((R.id.et_bz));
        saveButton = findViewById(R.id.btn_save);
        submitButton = findViewById(R.id.btn_submit);
        planUnitSpinner = findViewById(R.id.jzxhc_spinner);

    }

    /**
     * Wires every click, text and selection listener. Each route either opens a picker or dialog
     * whose callback writes into a view and then calls updateSummaryText, or starts one of the two
     * save paths.
     */
    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(this::onBackClicked);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDraft();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReport();
            }
        });

        // Each signature button opens the same pad with its own request code, and onActivityResult
        // uses that code to decide which path and which preview to fill.
        signButton1.setOnClickListener(this::onSign1Clicked);

        signButton2.setOnClickListener(this::onSign2Clicked);

        // Request code 1 returns a username and a nick for the selected-user row.
        userLayout.setOnClickListener(this::onSelectContactsClicked);

        checkTimeLayout.setOnClickListener(this::onCheckTimeClicked);

        // Adds an empty display block whose month rows follow the plan period.
        addDisplayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCllxItem(null);
            }
        });

        // Setting a second click listener on checkTimeLayout replaces the one set above; both open
        // the same date picker.
        checkTimeLayout.setOnClickListener(this::onCheckTimeRowClicked);

        // Only inputs that appear in the summary sentence are watched, so changes to the amount
        // and the remark do not refresh it.
        supervisorInput1.addTextChangedListener(this);
        supervisorInput2.addTextChangedListener(this);
        areaInput.addTextChangedListener(this);
        planNameInput.addTextChangedListener(this);
        planCountInput.addTextChangedListener(this);

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActivityTypePicker();
            }
        });
        // Changing the plan unit refreshes the summary, which shows the unit unless the 请选择
        // placeholder is selected.
        planUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSummaryText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void onBackClicked(View v) {
        closeActivity();
    }

    private void onSign1Clicked(View v) {
        openSignPad(100);
    }

    private void onSign2Clicked(View v) {
        openSignPad(101);
    }

    private void onSelectContactsClicked(View v) {
        startActivityForResult(new Intent(context, ShenQingShenPiSelectContactsActivity.class), 1);
    }

    private void onCheckTimeClicked(View v) {
        showLunarDatePicker();
    }

    private void onCheckTimeRowClicked(View v) {
        showLunarDatePicker();
    }

    /**
     * Reads the intent extras, sets up the unit spinner and starts the load chain: approval flows
     * first, then the draft, so that a saved approver can be matched against a spinner that
     * already has its items.
     */
    @Override
    protected void setupDefaults() {
        planType = getIntent().getIntExtra("type", typeClfa);
        detailVo = (GongJianFangAnDetailVo) getIntent().getSerializableExtra("data");
        planId = getIntent().getStringExtra("faid");

        // Without the detail there is no activity period to build month rows from, so the screen
        // closes before any request starts.
        if (detailVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }

        // Stores the server time in tempCalendar when TimeSyncUtils delivers it.
        TimeSyncUtils.requestServerTime(getApplicationContext(), this::setCalendarMillis);

        // Units come from the item_hexiao_choucha_danwei array. updateSummaryText and both save
        // paths treat 请选择 as no unit.
        unitAdapter = new KhbfLevelAdapter(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.item_hexiao_choucha_danwei));
        planUnitSpinner.setAdapter(unitAdapter);
        unitAdapter.setDropDownResId(android.R.layout.simple_spinner_dropdown_item);

        // Draws the summary with all its placeholders before any data arrives.
        updateSummaryText();

        // loadDraft ignores the success flag, so the draft is fetched even when the approval flows
        // failed to load.
        loadApprovers(this::loadDraft);
    }

    private void setCalendarMillis(long millis) {
        tempCalendar.setTimeInMillis(millis);
    }

    /**
     * Requests the fixed approval flows for the current user. gdlclx is chosen from planType, and
     * for any other type it is left out. The parsed list and the status code go to
     * onApproversLoaded.
     */
    private void loadApprovers(OnCompleteListener onCompleteListener) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());

        if (planType == typeClfa) {// 方案的审批类型
            params.put("gdlclx", "clddcc_gjj");
        } else if (planType == 103) {
            params.put("gdlclx", "dtddcc");
        } else if (planType == 102) {
            params.put("gdlclx", "clddcc_qh");
        } else if (planType == typeWeihu) {
            params.put("gdlclx", "clddcc_whj");
        } else if (planType == 104) {
            params.put("gdlclx", "clddcc_qh25");
        } else if (planType == 105) {
            params.put("gdlclx", "clddcc_cy");
        }

        GuDingLiuChengParser parser = new GuDingLiuChengParser();
        // The callback forwards the list and the request status to onApproversLoaded together with
        // the completion listener.
        requestData(new RequestVo("/Platform/fa/mobile/SendFagdlc.aspx", params, parser), (list, value) -> onApproversLoaded(onCompleteListener, (List) list, value), true, "正在加载数据．．．");
    }

    /**
     * Maps the request status to a success flag: -2 and -4 show a toast, -3 and 1 are both treated
     * as data and need a non-null list, and any other code fails without a message. The listener
     * is called in every case, after the progress dialog is dismissed.
     */
    private void onApproversLoaded(OnCompleteListener onCompleteListener, List list, int value) {
        boolean success = true;

        switch (value) {
            case -2:
                ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
                success = false;
                break;
            case -4:
                ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
                success = false;
                break;
            case -3:
            case 1:
                if (list != null) {
                    // Prepends an entry that has only a name, so the spinner opens on 请选择; the
                    // list passed in is changed in place.
                    GuDingLiuChengVo selectItem = new GuDingLiuChengVo();
                    selectItem.setGdlcmc("请选择");
                    list.add(0, selectItem);
                    GuDingLiuChengAdapter adapter = new GuDingLiuChengAdapter(android.R.layout.simple_spinner_item, getHostContext(), list);
                    approverSpinner.setAdapter(adapter);

                    adapter.setDropDownLayout(android.R.layout.simple_spinner_dropdown_item);
                } else {
                    success = false;
                }
                break;
            default:
                success = false;
                break;
        }

        dismissProgress();

        if (onCompleteListener != null) {
            onCompleteListener.onComplete(success);
        }
    }

    /**
     * Receives the server time from TimeSyncUtils through setCalendarMillis.
     */
    private Calendar tempCalendar = Calendar.getInstance();

    /**
     * Runs as the completion of loadApprovers. When no draft could be loaded the form gets one
     * empty display block. A loaded draft adds its own blocks in fillForm, so a draft with no
     * cllxData leaves the container empty.
     */
    private void loadDraft(boolean v) {
        fetchDraft(new ResultCallback<GjzlbCaoGaoVo>() {
            @Override
            public void onResult(GjzlbCaoGaoVo data, boolean success) {
                if (!success || data == null) {
                    addCllxItem(null);
                }

                dismissProgress();
            }
        });
    }

    /**
     * Copies a loaded draft into the header inputs, the check date, the approver, the activity
     * type, the plan unit and the display blocks. Setting text on the watched inputs fires
     * onTextChanged, so the summary follows as fields are filled.
     */
    private void fillForm(GjzlbCaoGaoVo data) {
        if (data == null) {
            return;
        }
        this.draftVo = data;

        draftVo.getVersion();

        supervisorInput1.setText(draftVo.getDdyxm1());
        supervisorInput2.setText(draftVo.getDdyxm2());

        planCountInput.setText(draftVo.getFagj());
        areaInput.setText(draftVo.getCcqy());
        remarkInput.setText(draftVo.getBz());
        planNameInput.setText(draftVo.getCcfa());

        amountInput.setText(draftVo.getSuggestion_amount());

        // jcrq is kept as the tag, which the save paths send, while the text shows the DateUtils
        // display form.
        String jcrq = draftVo.getJcrq();
        if (!TextUtils.isEmpty(jcrq)) {
            String tdJcrq = DateUtils.formatDisplayDate(jcrq);
            checkTimeText.setText(tdJcrq);
            checkTimeText.setTag(jcrq);
        }

        // 审批流程
        String approver = draftVo.getExa_approver();
        if (!TextUtils.isEmpty(approver) && approverSpinner.getAdapter() != null) {
            // loadDraft runs only after loadApprovers completes, but the approver adapter is set
            // only when that request succeeded, so the saved approver is skipped without it.
            int i = ((GuDingLiuChengAdapter) approverSpinner.getAdapter()).getPosition(approver);
            // The index found in the adapter is applied 150 ms later through the spinner's message
            // queue.
            approverSpinner.postDelayed(() -> selectApprover(i), 150);
        }

        // 活动类型
        String cllx = draftVo.getHdlx();
        if (!TextUtils.isEmpty(cllx)) {
            typeText.setText(cllx);
        }
        // fagj_unit is matched by its text against the unit adapter and selected after the same
        // delay. fetchDraft refreshes the summary at 200 ms, after this selection has run.
        String unit = draftVo.getFagj_unit();
        if (!TextUtils.isEmpty(unit)) {
            int i = unitAdapter.indexOfItem(unit);
            planUnitSpinner.postDelayed(() -> selectPlanUnit(i), 150);
        }

        // Each saved block is rebuilt with addCllxItem, which also restores its month rows from
        // jcmxData.
        List<GjzlbCaoGaoVo.CllxDataBean> cllxDataBeans = this.draftVo.getCllxData();
        if (cllxDataBeans == null || cllxDataBeans.isEmpty()) {
            return;
        }
        for (GjzlbCaoGaoVo.CllxDataBean item : cllxDataBeans) {
            addCllxItem(item);
        }
    }

    private void selectApprover(final int position) {
        approverSpinner.setSelection(position);
    }

    private void selectPlanUnit(final int position) {
        planUnitSpinner.setSelection(position);
    }

    /**
     * Loads the saved draft from the endpoint for planType, with the user and plan id. On success
     * it fills the form before calling back. An unsuccessful response still calls back with the
     * response data and false, and a transport failure calls back with null and false.
     */
    private void fetchDraft(ResultCallback<GjzlbCaoGaoVo> callback) {
        showProgress("正在获取数据...");

        String url = null;
        switch (planType) {
            case typeClfa:
                url = "/Platform/clfa/mobile/SendGjfaddgzjl.aspx";
                break;
            case typeWeihu:
                url = "/Platform/weihu/mobile/SendWhfaddgzjl.aspx";
                break;
            case 102:
                url = "/Platform/qhc/mobile/SendQhfaddgzjl.aspx";
                break;
            case 103:
                url = "/Platform/dtfa/mobile/SendDtfaddgzjl.aspx";
                break;
            case 104:
                url = "/Platform/qh25fa/mobile/SendQh25faddgzjl.aspx";
                break;
            case 105:
                url = "/Platform/cyfa/mobile/SendCyfaddgzjl.aspx";
                break;
        }
        GjzlbCaoGaoRequest.loadDrafts(url, BaseApplication.getInstance().getCurrentUsername(), planId, new BaseResponseCallBack<GjzlbCaoGaoVo>() {
            @Override
            public void onSuccess(BaseResponse<GjzlbCaoGaoVo> response) {
                if (!response.isSuccess()) {
                    String tipMsg = response.getMsg();
                    // The zero-record messages are not shown as errors, because isRecordsFound
                    // returns false for them.
                    if (isRecordsFound(tipMsg)) {
                        ToastUtils.show(getApplicationContext(), "获取数据失败！" + response.getMsg());
                    }
                } else {
                    fillForm(response.getData());
                    // Runs after the 150 ms spinner selections queued by fillForm, so the summary
                    // includes the restored plan unit.
                    gzjlbMsg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateSummaryText();
                        }
                    }, 200);
                }
                if (callback != null) {
                    callback.onResult(response.getData(), response.isSuccess());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getApplicationContext(), "获取保存的草稿失败！code:" + code);
                if (callback != null) {
                    callback.onResult(null, false);
                }
            }
        });
    }

    /**
     * Returns false exactly for the six server messages that report zero tracking records, one per
     * plan family. It returns true for every other message, including null.
     */
    private boolean isRecordsFound(String tipMsg) {
        if ("查询失败！数据库中存在 0 条共建方案督导跟踪记录！".equals(tipMsg)) {
            return false;
        }
        if ("查询失败！数据库中存在 0 条维护方案督导跟踪记录！".equals(tipMsg)) {
            return false;
        }
        if ("查询失败！数据库中存在 0 条青花方案督导跟踪记录！".equals(tipMsg)) {
            return false;
        }
        if ("查询失败！数据库中存在 0 条堆头方案督导跟踪记录！".equals(tipMsg)) {
            return false;
        }
        if ("查询失败！数据库中存在 0 条青花25方案督导跟踪记录！".equals(tipMsg)) {
            return false;
        }
        if ("查询失败！数据库中存在 0 条餐饮方案督导跟踪记录！".equals(tipMsg)) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the fixed-template summary sentence from the current inputs. Each empty value
     * becomes ___ and a missing date becomes ____年__月__日. The check date is read from the tag, not
     * from the shown text, and the plan unit is dropped while the placeholder is selected.
     */
    private void updateSummaryText() {
        String supervisor1 = supervisorInput1.getText().toString().trim();
        String supervisor2 = supervisorInput2.getText().toString().trim();
        String area = areaInput.getText().toString().trim();
        String planName = planNameInput.getText().toString().trim();
        String planCount = planCountInput.getText().toString().trim();
        String activityType = typeText.getText().toString().trim();
        Object selectedItem = planUnitSpinner.getSelectedItem();
        String planUnit = null;
        if (selectedItem != null && !"请选择".equals(selectedItem)) {
            planUnit = selectedItem.toString();
        }
        String checkDate = "____年__月__日", supervisorText1 = "___", supervisorText2 = "___", areaText = "___", planNameText = "___", activityTypeText = "___", planCountText = "___", planUnitText = "___";

        // The tag holds year-month-day text, which is parsed as yyyy-MM-dd and shown as
        // yyyy年MM月dd日. A tag that does not parse leaves the date placeholder in place.
        if (checkTimeText.getTag() != null) {
            String time = checkTimeText.getTag().toString();

            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = parser.parse(time);
                checkDate = format.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(supervisor1)) {
            supervisorText1 = supervisor1;
        }
        if (!TextUtils.isEmpty(supervisor2)) {
            supervisorText2 = supervisor2;
        }
        if (!TextUtils.isEmpty(area)) {
            areaText = area;
        }
        if (!TextUtils.isEmpty(planName)) {
            planNameText = planName;
        }
        if (!TextUtils.isEmpty(planCount)) {
            planCountText = planCount;
        }
        if (!TextUtils.isEmpty(activityType)) {
            activityTypeText = activityType;
        }
        if (!TextUtils.isEmpty(planUnit)) {
            planUnitText = planUnit;
        }
        // The argument order follows the template: date, the two supervisors, area, plan name,
        // activity type, total count and unit.
        gzjlbMsg.setText(String.format("%s ，督导员 %s，%s 根据《市场营销费用督导实施细则》要求，对 %s 区域 %s 汾酒 %s 活动方案以现场检查的形式进行抽查，方案共计 %s %s 。", checkDate, supervisorText1, supervisorText2, areaText, planNameText, activityTypeText, planCountText, planUnitText));
    }

    /**
     * Inflates one display block, stores its CheckDataViewHolder as the view tag, appends it, and
     * builds one check row per month of the plan period. With a non-null bean it restores the
     * name, product, fee, count, display period and unit; with null the block starts empty.
     */
    private void addCllxItem(GjzlbCaoGaoVo.CllxDataBean cllxDataBean) {

        View cllxItemView = getLayoutInflater().inflate(R.layout.du_dao_gen_zong_ji_lu_biao_item_display_add_layout, null);
        CheckDataViewHolder cllxViewHolder = new CheckDataViewHolder(cllxItemView);
        // Both saveDraft and buildCllxData read blocks back only through this tag.
        cllxItemView.setTag(cllxViewHolder);

        cllxViewHolder.getClsjLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodPicker(cllxViewHolder);
            }
        });

        // The order of children in the container is the order in which blocks are saved and
        // submitted.
        cllxContainer.addView(cllxItemView);

        // Deletion asks for confirmation and then removes the whole block together with its month
        // rows.
        cllxViewHolder.getDeleteButton().setOnClickListener(view -> confirmDeleteItem(cllxItemView, view));

        addJcmxRows(cllxViewHolder.getCheckDataLayout(), cllxDataBean);

        if (cllxDataBean != null) {
            cllxViewHolder.getCllxInput().setText(cllxDataBean.getCllxmc());
            cllxViewHolder.getCpInput().setText(cllxDataBean.getClcpmc());
            cllxViewHolder.getFeeInput().setText(cllxDataBean.getClfy());
            cllxViewHolder.getCountInput().setText(cllxDataBean.getSjclsl());

            //  日期
            String ksclny = cllxDataBean.getKsclny();
            String jsclny = cllxDataBean.getJsclny();
            // The period is restored only when both months are present. The holder keeps year and
            // month separately, third and first for the start, fourth and second for the end;
            // showPeriodPicker and both save paths use the same slots.
            if (!TextUtils.isEmpty(ksclny) && !TextUtils.isEmpty(jsclny)) {
                SimpleDateFormat userFormat = new SimpleDateFormat("yyyy-MM");
                try {
                    Date ksDate = userFormat.parse(ksclny);
                    Date jsDate = userFormat.parse(jsclny);

                    Calendar ksCalendar = Calendar.getInstance();
                    Calendar jsCalendar = Calendar.getInstance();
                    ksCalendar.setTime(ksDate);
                    jsCalendar.setTime(jsDate);

                    int startYear = ksCalendar.get(Calendar.YEAR);
                    // Calendar months are zero-based, so one is added before storing and showing
                    // them; a saved month 03 reads back as MONTH 2 and is stored as 3.
                    int startMonth = ksCalendar.get(Calendar.MONTH) + 1;
                    int endYear = jsCalendar.get(Calendar.YEAR);
                    int endMonth = jsCalendar.get(Calendar.MONTH) + 1;

                    cllxViewHolder.setThirdValue(startYear);
                    cllxViewHolder.setFirstValue(startMonth);
                    cllxViewHolder.setFourthValue(endYear);
                    cllxViewHolder.setSecondValue(endMonth);
                    cllxViewHolder.getClsjMsg().setText(String.format("%d年%d月-%d年%d月", startYear, startMonth, endYear, endMonth));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            //  单位
            String planUnit = cllxDataBean.getSjclsl_unit();
            if (!TextUtils.isEmpty(planUnit)) {
                if (cllxViewHolder.getSpinnerAdapter() != null) {
                    int i = cllxViewHolder.getSpinnerAdapter().indexOfItem(planUnit);
                    cllxViewHolder.getCountSpinner().postDelayed(() -> selectCllxUnit(cllxViewHolder, i), 150);
                }
            }
        }

    }

    /**
     * The block view is removed only after the user confirms in the popup.
     */
    private void confirmDeleteItem(View view, View button) {
        new XPopup.Builder(getHostContext()).asConfirm("提示", "确定删除吗？", () -> removeItem(view)).show();
    }

    private void removeItem(View view) {
        cllxContainer.removeView(view);
    }

    private static void selectCllxUnit(CheckDataViewHolder cllxViewHolder, int i) {
        cllxViewHolder.getCountSpinner().setSelection(i);
    }

    /**
     * Creates one start and end month picker per block on first use and keeps it in the holder, so
     * later opens reuse it with its last values. On confirm it checks the years, then year and
     * month together, and only a range whose end is not before its start is written to the holder
     * and shown as 年月-年月.
     */
    private void showPeriodPicker(CheckDataViewHolder cllxViewHolder) {
        StartEndDatePickerDialog dateDialog = cllxViewHolder.getDatePicker();
        if (dateDialog == null) {
            dateDialog = new StartEndDatePickerDialog(context, new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    int startYear = cllxViewHolder.getDatePicker().getStartYear();
                    int endYear = cllxViewHolder.getDatePicker().getEndYear();
                    if (endYear < startYear) {
                        ToastUtils.show(getApplicationContext(), "结束日期不能小于开始日期");
                    } else {
                        int startMonth = cllxViewHolder.getDatePicker().getStartMonth();
                        int endMonth = cllxViewHolder.getDatePicker().getEndMonth();

                        // Year and formatted month text are concatenated into one integer for each
                        // end, so one comparison covers ranges inside a year and across years.
                        Integer startTemp = Integer.valueOf(startYear + DateUtils.formatMonth(startMonth));
                        Integer endTemp = Integer.valueOf(endYear + DateUtils.formatMonth(endMonth));

                        if (endTemp < startTemp) {
                            ToastUtils.show(getApplicationContext(), "结束日期不能小于开始日期");
                        } else {
                            cllxViewHolder.setThirdValue(startYear);
                            cllxViewHolder.setFirstValue(startMonth);
                            cllxViewHolder.setFourthValue(endYear);
                            cllxViewHolder.setSecondValue(endMonth);
                            cllxViewHolder.getClsjMsg().setText(String.format("%d年%d月-%d年%d月", startYear, startMonth, endYear, endMonth));
                        }
                    }
                }
            });

            // pickerCalendar is filled from the server time by the first picker opened and then
            // shared by all blocks.
            if (pickerCalendar == null) {
                long time= TimeSyncUtils.getServerTime();
                pickerCalendar = Calendar.getInstance();
                pickerCalendar.setTimeInMillis(time);
            }

            int month = pickerCalendar.get(Calendar.MONTH);
            dateDialog.show();
            cllxViewHolder.setDatePicker(dateDialog);
        } else {
            dateDialog.show();
        }
    }

    /**
     * Set lazily from TimeSyncUtils.getServerTime by the first showPeriodPicker call.
     */
    private Calendar pickerCalendar;

    /**
     * Builds one check row per month of the plan's activity period, taken from
     * detailVo.getHdsjShow(), and fills the rows whose yyyy-MM key matches a saved jcmx entry.
     */
    private void addJcmxRows(LinearLayout container, GjzlbCaoGaoVo.CllxDataBean cllxDataBean) {
        String hdsj = detailVo.getHdsjShow();

        Calendar ksTempCalendar = Calendar.getInstance();
        Calendar jsTempCalendar = Calendar.getInstance();

        // Slashes become hyphens before splitting, and the first two pieces are taken as start and
        // end. The 年 and 月 markers then become hyphens, so text like X年Y月 turns into X-Y-; parsing
        // with yyyy-MM reads from the beginning and ignores the trailing hyphen.
        String[] dateArray = hdsj.replaceAll("/", "-").split("-");
        String ks = dateArray[0];
        String js = dateArray[1];

        ks = ks.replaceAll("年", "-").replaceAll("月", "-");
        js = js.replaceAll("年", "-").replaceAll("月", "-");


        Date startDate, endDate;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        try {
            startDate = format.parse(ks);
            endDate = format.parse(js);
            ksTempCalendar.setTime(startDate);
            jsTempCalendar.setTime(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<Calendar> items = monthsBetween(ksTempCalendar, jsTempCalendar);
        if (items == null) {
            return;
        }

        // Saved entries are keyed by jcny; when keys repeat, the later entry wins.
        Map<String, GjzlbCaoGaoVo.CllxDataBean.JcmxDataBean> dataMap = new HashMap<>();
        if (cllxDataBean != null) {
            List<GjzlbCaoGaoVo.CllxDataBean.JcmxDataBean> jcmxDataBeans = cllxDataBean.getJcmxData();
            if (jcmxDataBeans != null) {
                for (GjzlbCaoGaoVo.CllxDataBean.JcmxDataBean item : jcmxDataBeans) {
                    dataMap.put(item.getJcny(), item);
                }
            }
        }

        for (Calendar item : items) {
            View layout = getLayoutInflater().inflate(R.layout.du_dao_gen_zong_ji_lu_biao_item_add_layout, container, false);
            HexiaoChouChaHolder viewHolder = new HexiaoChouChaHolder(layout);
            // The title shows yyyy年MM月 and its tag keeps yyyy-MM, which both save paths send as
            // jcny.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");

            String text = sdf1.format(item.getTime());
            String key = sdf2.format(item.getTime());

            viewHolder.getTitleView().setText(text);
            viewHolder.getTitleView().setTag(key);
            // Each row's holder is stored as its tag and read back by saveDraft and buildCllxData.
            layout.setTag(viewHolder);

            GjzlbCaoGaoVo.CllxDataBean.JcmxDataBean jcmxDataBean = dataMap.get(key);
            if (jcmxDataBean != null) {
                // Restores the three counts and the fee, then queues each unit selection the same
                // way fillForm does.
                viewHolder.getReinspectInput().setText(jcmxDataBean.getScjzxhgsl());
                viewHolder.getSjscsInput().setText(jcmxDataBean.getXcccsl());
                viewHolder.getQualifiedInput().setText(jcmxDataBean.getHgsl());
                viewHolder.getFeeInput().setText(jcmxDataBean.getClfy());

                String scjzxhgslUnit = jcmxDataBean.getScjzxhgsl_unit();
                if (!TextUtils.isEmpty(scjzxhgslUnit)) {
                    if (viewHolder.getJzxhgAdapter() != null) {
                        int i = viewHolder.getJzxhgAdapter().indexOfItem(scjzxhgslUnit);
                        viewHolder.getReinspectSpinner().postDelayed(() -> selectScjzxhgslUnit(viewHolder, i), 150);
                    }
                }

                String xcccslUnit = jcmxDataBean.getXcccsl_unit();
                if (!TextUtils.isEmpty(xcccslUnit)) {
                    if (viewHolder.getXccAdapter() != null) {
                        int i = viewHolder.getXccAdapter().indexOfItem(xcccslUnit);
                        viewHolder.getInspectionSpinner().postDelayed(() -> selectXcccslUnit(viewHolder, i), 150);
                    }
                }

                String hgslUnit = jcmxDataBean.getHgsl_unit();
                if (!TextUtils.isEmpty(hgslUnit)) {
                    if (viewHolder.getCchgAdapter() != null) {
                        int i = viewHolder.getCchgAdapter().indexOfItem(hgslUnit);
                        viewHolder.getCheckSpinner().postDelayed((() -> selectHgslUnit(viewHolder, i)), 150);
                    }
                }
            }

            container.addView(layout);
        }

    }

    /**
     * These three helpers apply the indexes queued by addJcmxRows to the row's three unit
     * spinners.
     */
    private static void selectScjzxhgslUnit(HexiaoChouChaHolder viewHolder, int i) {
        viewHolder.getReinspectSpinner().setSelection(i);
    }

    private static void selectXcccslUnit(HexiaoChouChaHolder viewHolder, int i) {
        viewHolder.getInspectionSpinner().setSelection(i);
    }

    private static void selectHgslUnit(HexiaoChouChaHolder viewHolder, int i) {
        viewHolder.getCheckSpinner().setSelection(i);
    }

    /**
     * Returns a calendar for every month from start to end, with the end month included. It steps
     * one month at a time on a clone, so the arguments stay unchanged, and each entry is its own
     * clone. Null arguments give null, and an end before the start gives an empty list. For
     * example, a start in month 11 and an end in month 2 of the next year yield four entries: 11,
     * 12, 1, 2.
     */
    private List<Calendar> monthsBetween(Calendar start, Calendar end) {
        if (start == null || end == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

        List<Calendar> result = new ArrayList<>();

        Calendar current = (Calendar) start.clone();

        while (current.before(end) || isSameMonth(current, end)) {
            Calendar calendar = (Calendar) current.clone();

            String monthStr = sdf.format(calendar.getTime());

            result.add(calendar);

            current.add(Calendar.MONTH, 1);
        }

        return result;
    }

    /**
     * Compares only the year and month fields. This lets the loop in monthsBetween include the end
     * month, where before() is false because both calendars are at the first of the same month.
     */
    private boolean isSameMonth(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        int month1 = cal1.get(Calendar.MONTH);
        int month2 = cal2.get(Calendar.MONTH);
        return year1 == year2 && month1 == month2;
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // 检查时间
        String jcsj = null;
        // Collects every non-empty header field, the id of the selected flow, the plan unit unless
        // it is the placeholder, and all blocks and rows, leaving out empty values. Nothing is
        // validated, so a partly filled form can be saved at any time.
        if (checkTimeText.getTag() != null) {
            jcsj = checkTimeText.getTag().toString();
        }

        String supervisorName1 = supervisorInput1.getText().toString().trim();
        String supervisorName2 = supervisorInput2.getText().toString().trim();

        String suggestionAmount = amountInput.getText().toString().trim();
        String bz = remarkInput.getText().toString().trim();

        String distributionArea = areaInput.getText().toString().trim();
        String monitoredBrand = planNameInput.getText().toString().trim();
        // 活动类型
        String activityType = typeText.getText().toString().trim();
        String count = planCountInput.getText().toString().trim();

        // Only a flow with a non-empty id is saved as gdlc_id.
        GuDingLiuChengVo approver = (GuDingLiuChengVo) approverSpinner.getSelectedItem();


        Map<String, Object> map = new HashMap<>();

        if (!TextUtils.isEmpty(suggestionAmount)) {
            map.put("suggestion_amount", suggestionAmount);
        }
        if (approver != null && !TextUtils.isEmpty(approver.getGdlcId())) {
            map.put("gdlc_id", approver.getGdlcId());
        }
        if (!TextUtils.isEmpty(jcsj)) {
            map.put("jcrq", jcsj);
        }
        if (!TextUtils.isEmpty(supervisorName1)) {
            map.put("ddyxm1", supervisorName1);
        }
        if (!TextUtils.isEmpty(supervisorName2)) {
            map.put("ddyxm2", supervisorName2);
        }
        if (!TextUtils.isEmpty(distributionArea)) {
            map.put("ccqy", distributionArea);
        }
        if (!TextUtils.isEmpty(monitoredBrand)) {
            map.put("ccfa", monitoredBrand);
        }
        if (!TextUtils.isEmpty(activityType)) {
            map.put("hdlx", activityType);
        }
        if (!TextUtils.isEmpty(count)) {
            map.put("fagj", count);
        }
        if (!TextUtils.isEmpty(bz)) {
            map.put("bz", bz);
        }
        String planUnit = planUnitSpinner.getSelectedItem().toString();
        if ("请选择".equals(planUnit)) {
            planUnit = null;
        }
        if (!TextUtils.isEmpty(planUnit)) {
            map.put("fagj_unit", planUnit);
        }

        // Every draft is tagged with version 1.
        map.put("version", 1);

        int cllxChildCount = cllxContainer.getChildCount();

        List<Map<String, Object>> cllxDataList = new ArrayList<>();

        // Blocks are walked in container order. A block or month row whose fields are all empty is
        // dropped, and jcmxData is attached only when at least one row has data.
        for (int i = 0; i < cllxChildCount; i++) {
            Map<String, Object> cllxDataItemMap = new HashMap<>();
            View view = cllxContainer.getChildAt(i);
            CheckDataViewHolder viewHolder = (CheckDataViewHolder) view.getTag();

            int checkDataChildCount = viewHolder.getCheckDataLayout().getChildCount();

            // The placeholder unit becomes null, so it is not saved.
            String selectedUnit = viewHolder.getCountSpinner().getSelectedItem().toString();
            if ("请选择".equals(selectedUnit)) {
                selectedUnit = null;
            }

            String name = viewHolder.getCllxInput().getText().toString().trim();
            int startYear = viewHolder.getThirdValue();
            int startMonth = viewHolder.getFirstValue();
            int endYear = viewHolder.getFourthValue();
            int endMonth = viewHolder.getSecondValue();
            String cp = viewHolder.getCpInput().getText().toString().trim();

            // A block whose period was never picked gets empty strings from formatPeriod, so
            // ksclny and jsclny are left out.
            String ksclny = formatPeriod(startYear, startMonth);
            String jsclny = formatPeriod(endYear, endMonth);

            String fee = viewHolder.getFeeInput().getText().toString().trim();
            String number = viewHolder.getCountInput().getText().toString().trim();

            if (!TextUtils.isEmpty(name)) {
                cllxDataItemMap.put("cllxmc", name);
            }
            if (!TextUtils.isEmpty(ksclny)) {
                cllxDataItemMap.put("ksclny", ksclny);
            }
            if (!TextUtils.isEmpty(jsclny)) {
                cllxDataItemMap.put("jsclny", jsclny);
            }
            if (!TextUtils.isEmpty(cp)) {
                cllxDataItemMap.put("clcpmc", cp);
            }
            if (!TextUtils.isEmpty(fee)) {
                cllxDataItemMap.put("clfy", fee);
            }
            if (!TextUtils.isEmpty(number)) {
                cllxDataItemMap.put("sjclsl", number);
            }
            if (!TextUtils.isEmpty(selectedUnit)) {
                cllxDataItemMap.put("sjclsl_unit", selectedUnit);
            }


            List<Map<String, Object>> childDataList = new ArrayList<>();

            for (int j = 0; j < checkDataChildCount; j++) {
                View child = viewHolder.getCheckDataLayout().getChildAt(j);
                HexiaoChouChaHolder childViewHolder = (HexiaoChouChaHolder) child.getTag();

                String hgsl = childViewHolder.getQualifiedInput().getText().toString().trim();
                String xcccsl = childViewHolder.getSjscsInput().getText().toString().trim();
                String date = childViewHolder.getTitleView().getText().toString().trim();
                // jcny comes from the row title's tag; the shown title read above is not sent.
                String jcny = childViewHolder.getTitleView().getTag().toString();
                String am = childViewHolder.getReinspectInput().getText().toString().trim();
                String u1 = childViewHolder.getReinspectSpinner().getSelectedItem().toString();
                String u2 = childViewHolder.getInspectionSpinner().getSelectedItem().toString();
                String u3 = childViewHolder.getCheckSpinner().getSelectedItem().toString();
                String f = childViewHolder.getFeeInput().getText().toString().trim();

                if ("请选择".equals(u1)) {
                    u1 = null;
                }
                if ("请选择".equals(u2)) {
                    u2 = null;
                }
                if ("请选择".equals(u3)) {
                    u3 = null;
                }

                Map<String, Object> childMap = new HashMap<>();
                if (!TextUtils.isEmpty(am)) {
                    childMap.put("scjzxhgsl", am);
                }
                if (!TextUtils.isEmpty(jcny)) {
                    childMap.put("jcny", jcny);
                }
                if (!TextUtils.isEmpty(xcccsl)) {
                    childMap.put("xcccsl", xcccsl);
                }
                if (!TextUtils.isEmpty(hgsl)) {
                    childMap.put("hgsl", hgsl);
                }
                if (!TextUtils.isEmpty(u1)) {
                    childMap.put("scjzxhgsl_unit", u1);
                }
                if (!TextUtils.isEmpty(u2)) {
                    childMap.put("xcccsl_unit", u2);
                }
                if (!TextUtils.isEmpty(u3)) {
                    childMap.put("hgsl_unit", u3);
                }
                if (!TextUtils.isEmpty(f)) {
                    childMap.put("clfy", f);
                }
                if (!childMap.isEmpty()) {
                    childDataList.add(childMap);
                }
            }
            if (!childDataList.isEmpty()) {
                cllxDataItemMap.put("jcmxData", childDataList);
            }
            if (!cllxDataItemMap.isEmpty()) {
                cllxDataList.add(cllxDataItemMap);
            }
        }

        if (!cllxDataList.isEmpty()) {
            map.put("cllxData", cllxDataList);
        }

        if (map.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "保存成功");
            return;
        }

        // The draft goes as one JSON string in jsonstr, next to login and faid, and is posted
        // without files to the AddUpdate endpoint for planType.
        String json = GsonUtils.toJson(map);

        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("login", BaseApplication.getInstance().getCurrentUsername());
        stringMap.put("faid", planId);
        stringMap.put("jsonstr", json);

        String path = null;

        switch (planType) {
            case typeClfa:
                path = "/Platform/clfa/mobile/AddUpdateGjfaddgzjl.aspx";
                break;
            case typeWeihu:
                path = "/Platform/weihu/mobile/AddUpdateWhfaddgzjl.aspx";
                break;
            case 102:
                path = "/Platform/qhc/mobile/AddUpdateQhfaddgzjl.aspx";
                break;
            case 103:
                path = "/Platform/dtfa/mobile/AddUpdateDtfaddgzjl.aspx";
                break;
            case 104:
                path = "/Platform/qh25fa/mobile/AddUpdateQh25faddgzjl.aspx";
                break;
            case 105:
                path = "/Platform/cyfa/mobile/AddUpdateCyfaddgzjl.aspx";
                break;
        }
        KhdaApi.postWithFiles(path, stringMap, null, new BaseResponseCallBack<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    ToastUtils.show(getApplicationContext(), "保存成功！");
                } else {
                    ToastUtils.show(getApplicationContext(), "保存失败！" + response.getMsg());
                }
                dismissProgress();
            }

            @Override
            public void onFail(int code, String msg) {
                dismissProgress();
                ToastUtils.show(getApplicationContext(), "保存失败！code:" + code);
            }
        });
    }

    /**
     * Builds the multi-choice popup once and reuses it. The selected labels are joined with 、 into
     * the activity type, so 普通陈列 and 地堆 give 普通陈列、地堆, and an empty selection clears it. Either way
     * the summary is refreshed.
     */
    private void showActivityTypePicker() {
        if (popupView == null) {

            CenterListCheckBoxPopupView centerListPopupView = new CenterListCheckBoxPopupView(GenZongJiLuBiaoActivity.this);
            centerListPopupView.setStringData("请选择活动类型", new String[]{"普通陈列", "专柜", "地堆"}, null);
            centerListPopupView.setOnSelectListener(new CenterListCheckBoxPopupView.OnSelectListener() {
                @Override
                public void onSelect(List<Integer> positionList, List<String> stringList) {
                    if (stringList == null || stringList.isEmpty()) {
                        typeText.setText(null);
                        updateSummaryText();
                        return;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (String s : stringList) {
                        builder.append(s).append('、');
                    }
                    // Removes the separator added after the last label.
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    typeText.setText(builder);
                    updateSummaryText();
                }
            });

            popupView = new XPopup.Builder(getHostContext()).asCustom(centerListPopupView);
        }
        popupView.show();
    }

    /**
     * Cached activity-type popup, created by the first showActivityTypePicker call.
     */
    BasePopupView popupView;

    /**
     * Creates the single-day picker once. On confirm the text shows the dialog's own result
     * string, while the tag gets year-month-day built from the numbers; updateSummaryText,
     * saveDraft and submitReport use that tag as the check date.
     */
    private void showLunarDatePicker() {
        if (lunarDialog == null) {
            lunarDialog = new GregorianLunarCalendarDialog(getHostContext(), new GregorianLunarCalendarDialog.Callback() {
                @Override
                public void onDateListener(boolean isLunar, int year, int month, int dayOfMonth, String result) {
                    // Only the month goes through DateUtils.formatMonth; the day is appended as a
                    // plain number.
                    String current = year + "-" + DateUtils.formatMonth(month) + "-" + dayOfMonth;
                    checkTimeText.setText(result);
                    checkTimeText.setTag(current);

                    updateSummaryText();
                }
            });
            lunarDialog.setTitle("请选择检查时间");
            lunarDialog.setGregorianSingle(true);
        }
        lunarDialog.show();
    }

    /**
     * True while fewer than clickIntervalMs have passed since lastSubmitTime. With taps at t and
     * t+3000 ms the second is ignored, while a tap at t+5000 ms passes because the check is
     * strictly less than.
     */
    private boolean isSubmitTooSoon() {
        long timeMillis = System.currentTimeMillis();
        return timeMillis - lastSubmitTime < clickIntervalMs;
    }

    /**
     * Checks the header fields in order and stops at the first missing one with a toast, then
     * requires both signatures and an approval flow with an id. It shows progress, picks the
     * submit endpoint from planType, and hands the header map to uploadReport on the thread pool,
     * where the blocks are checked and serialized.
     */
    private void submitReport() {
        if (isSubmitTooSoon()) {
            return;
        }
        lastSubmitTime = System.currentTimeMillis();

        // Emptiness is judged on the shown date text, but the value sent as jcrq is the tag set by
        // the date picker or by fillForm.
        String jcsj = checkTimeText.getText().toString().trim();
        if (TextUtils.isEmpty(jcsj)) {
            ToastUtils.show(getApplicationContext(), "检查时间不能为空！");
            return;
        }

        jcsj = checkTimeText.getTag().toString();

        // At least one block is required here; each block's own fields are checked later in
        // buildCllxData.
        int childCount = cllxContainer.getChildCount();
        if (childCount <= 0) {
            ToastUtils.show(getApplicationContext(), "陈列检查数据不能为空!");
            return;
        }

        String suggestionAmount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(suggestionAmount)) {
            ToastUtils.show(getApplicationContext(), "建议核报金额不能为空！");
            return;
        }

        String supervisorName1 = supervisorInput1.getText().toString().trim();
        if (TextUtils.isEmpty(supervisorName1)) {
            ToastUtils.show(getApplicationContext(), "督导员1姓名不能为空");
            return;
        }

        String supervisorName2 = supervisorInput2.getText().toString().trim();
        if (TextUtils.isEmpty(supervisorName2)) {
            ToastUtils.show(getApplicationContext(), "督导员2姓名不能为空");
            return;
        }

        // The remark is optional and is sent even when empty.
        String bz = remarkInput.getText().toString().trim();

        String distributionArea = areaInput.getText().toString().trim();
        if (TextUtils.isEmpty(distributionArea)) {
            ToastUtils.show(getApplicationContext(), "方案区域不能为空！");
            return;
        }
        String monitoredBrand = planNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(monitoredBrand)) {
            ToastUtils.show(getApplicationContext(), "方案名称不能为空！");
            return;
        }
        // 活动类型
        String activityType = typeText.getText().toString().trim();
        if (TextUtils.isEmpty(activityType)) {
            ToastUtils.show(getApplicationContext(), "活动类型不能为空！");
            return;
        }

        String count = planCountInput.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            ToastUtils.show(getApplicationContext(), "方案共计数量不能为空！");
            return;
        }

        // The placeholder counts as a missing unit, as it does in saveDraft.
        String planUnit = planUnitSpinner.getSelectedItem().toString();
        if ("请选择".equals(planUnit)) {
            ToastUtils.show(getApplicationContext(), "方案共计单位不能为空！");
            return;
        }

        // Both signatures are required because both files are uploaded and later deleted.
        if (TextUtils.isEmpty(signPath1) || TextUtils.isEmpty(signPath2)) {
            ToastUtils.show(getApplicationContext(), "必须两个督导员签名！");
            return;
        }

        GuDingLiuChengVo approver = (GuDingLiuChengVo) approverSpinner.getSelectedItem();

        if (approver == null || TextUtils.isEmpty(approver.getGdlcId())) {
            ToastUtils.show(getApplicationContext(), "审批流程不能为空");
            return;
        }

        showProgress("正在上传数据...");

        String login = BaseApplication.getInstance().getCurrentUsername();
        String url = null;
        // Submits go to an .ashx handler for each plan family, while drafts use the .aspx
        // endpoints.
        if (planType == 103) {
            url = "/Platform/dtfa/mobile/DT_Mobile_Interface.ashx";
        } else if (planType == typeClfa) {
            url = "/Platform/clfa/mobile/DdgzMobileGjfa.ashx";
        } else if (planType == 102) {
            url = "/Platform/qhc/mobile/QHC_Mobile_Interface.ashx";
        } else if (planType == typeWeihu) {
            url = "/Platform/weihu/mobile/WH_Mobile_Interface.ashx";
        } else if (planType == 104) {
            url = "/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx";
        } else if (planType == 105) {
            url = "/Platform/cyfa/mobile/CyfaDdgzMobile.ashx";
        }

        // Every header value goes as a form field under the action sub_data_display_v3;
        // uploadReport adds the block JSON and the signature files.
        HashMap<String, String> map = new HashMap<>();
        map.put("msid", login);
        map.put("action", "sub_data_display_v3");
        map.put("exa_planid", planId);
        map.put("suggestion_amount", suggestionAmount);
        map.put("gdlc_id", approver.getGdlcId());
        map.put("jcrq", jcsj);
        map.put("ddyxm1", supervisorName1);
        map.put("ddyxm2", supervisorName2);
        map.put("ccqy", distributionArea);
        map.put("ccfa", monitoredBrand);
        map.put("hdlx", activityType);
        map.put("fagj", count);
        map.put("fagj_unit", planUnit);
        map.put("bz", bz);

        // Copied into an effectively final local so the lambda can capture it.
        String finalUrl = url;
        ThreadPoolManager.instance.execute(() -> uploadReport(map, finalUrl));
    }

    /**
     * Runs buildCllxData on the pool thread. On success the JSON goes under dtlxData for type 103
     * or under cllxData otherwise, and the upload with both signature files is posted through
     * BackgroundTasks. On failure only a log line is written, because the validation helpers have
     * already shown a toast.
     */
    private void uploadReport(HashMap map, String url) {
        buildCllxData(new ResultCallback<String>() {
            private void hideProgress() {
                dismissProgress();
            }

            @Override
            public void onResult(String t, boolean success) {
                // The progress shown by submitReport is dismissed through BackgroundTasks for both
                // outcomes; uploadData shows it again for the upload.
                BackgroundTasks.getInstance().post(this::hideProgress);

                if (success) {
                    LogUtils.logNoTag(t);
                    if (planType == 103) {
                        map.put("dtlxData", t);
                    } else {
                        map.put("cllxData", t);
                    }

                    // Kept so the signature files can be deleted once the server accepts the
                    // record; after a failed upload they stay for another try.
                    List<File> deleteTask = Arrays.asList(new File(signPath1), new File(signPath2));


                    Map<String, File> fileMap = new HashMap<>();
                    fileMap.put("img0", new File(signPath1));
                    fileMap.put("img1", new File(signPath2));

                    BackgroundTasks.getInstance().post(() -> uploadData(url, map, fileMap, deleteTask));
                } else {
                    LogUtils.logNoTag("上传内容转换失败！");
                }
            }

            private void uploadData(String url, HashMap map, Map<String, File> fileMap, List<File> deleteFileList) {
                // Shows progress again for the network call; both outcomes dismiss it.
                showProgress("正在上传数据...");
                KhdaApi.postWithFiles(url, map, fileMap, new BaseResponseCallBack<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(getApplicationContext(), "提交成功！");
                            // RESULT_OK tells the caller of start() that the record was submitted,
                            // before the screen closes.
                            setResult(RESULT_OK);
                            deleteFiles(deleteFileList);
                            closeActivity();
                        } else {
                            ToastUtils.show(getApplicationContext(), "提交数据失败！" + response.getMsg());
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.show(getApplicationContext(), "提交数据失败！" + code);
                        dismissProgress();
                    }
                });
            }

        });
    }

    /**
     * Checks every block and each of its month rows in container order and serializes them to a
     * JSON list. The first problem found posts a helper through BackgroundTasks that shows the
     * toast and calls back with null and false, and the method returns at once. When everything
     * passes, the callback gets the JSON and true directly on the calling thread.
     */
    private void buildCllxData(ResultCallback<String> callback) {
        int cllxChildCount = cllxContainer.getChildCount();// 陈列类型总数

        List<Map<String, Object>> cllxDataList = new ArrayList<>();

        for (int i = 0; i < cllxChildCount; i++) {// 陈列类型
            View view = cllxContainer.getChildAt(i);
            CheckDataViewHolder viewHolder = (CheckDataViewHolder) view.getTag();

            LinearLayout layout = viewHolder.getCheckDataLayout();
            int checkDataChildCount = layout.getChildCount();

            // A block without month rows cannot be submitted.
            if (checkDataChildCount == 0) {// 检查项没有
                BackgroundTasks.getInstance().post(() -> showNoCheckData(callback));
                return;
            }

            // The unit placeholder is rejected with the actual-count message, before the name and
            // the other fields are checked.
            String selectedUnit = viewHolder.getCountSpinner().getSelectedItem().toString();
            if ("请选择".equals(selectedUnit)) {// 实际陈列数量
                BackgroundTasks.getInstance().post(() -> showActualCountRequired(callback));
                return;
            }

            String name = viewHolder.getCllxInput().getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                BackgroundTasks.getInstance().post(() -> showCllxNameRequired(callback));
                return;
            }

            // These are the slots filled by showPeriodPicker or addCllxItem; a period with year 0
            // yields empty text from formatPeriod and fails the time check below.
            int startYear = viewHolder.getThirdValue();
            int startMonth = viewHolder.getFirstValue();
            int endYear = viewHolder.getFourthValue();
            int endMonth = viewHolder.getSecondValue();

            String cp = viewHolder.getCpInput().getText().toString().trim();
            if (TextUtils.isEmpty(cp)) {// 产品名
                BackgroundTasks.getInstance().post(() -> showProductRequired(callback));
                return;
            }

            String ksclny = formatPeriod(startYear, startMonth);
            String jsclny = formatPeriod(endYear, endMonth);

            if (TextUtils.isEmpty(ksclny) || TextUtils.isEmpty(jsclny)) {
                BackgroundTasks.getInstance().post(() -> showTimeRequired(callback));
                return;
            }

            String fee = viewHolder.getFeeInput().getText().toString().trim();
            if (TextUtils.isEmpty(fee)) {
                BackgroundTasks.getInstance().post(() -> showCostRequired(callback));
                return;
            }

            String number = viewHolder.getCountInput().getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                BackgroundTasks.getInstance().post(() -> showActualCountEmpty(callback));
                return;
            }

            Map<String, Object> item = new HashMap<>();

            // Type 103 uses dtlxmc for the block name; all the other keys are shared by every plan
            // type.
            if (planType == 103) {
                item.put("dtlxmc", name);
            } else {
                item.put("cllxmc", name);
            }
            item.put("ksclny", ksclny);
            item.put("jsclny", jsclny);

            item.put("clcpmc", cp);
            item.put("clfy", fee);
            item.put("sjclsl", number);
            item.put("sjclsl_unit", selectedUnit);

            List<Map<String, Object>> jcmxList = new ArrayList<>();

            for (int j = 0; j < checkDataChildCount; j++) {// 检查明细
                View child = layout.getChildAt(j);
                HexiaoChouChaHolder childViewHolder = (HexiaoChouChaHolder) child.getTag();

                String hgsl = childViewHolder.getQualifiedInput().getText().toString().trim();
                String sjscs = childViewHolder.getSjscsInput().getText().toString().trim();
                String text = childViewHolder.getTitleView().getText().toString().trim();
                String jcny = childViewHolder.getTitleView().getTag().toString();
                String scjzxhgsl = childViewHolder.getReinspectInput().getText().toString().trim();
                String jcmxFee = childViewHolder.getFeeInput().getText().toString().trim();

                String scjzxhgslUnit = childViewHolder.getReinspectSpinner().getSelectedItem().toString();
                String xcccslUnit = childViewHolder.getInspectionSpinner().getSelectedItem().toString();
                String hgslUnit = childViewHolder.getCheckSpinner().getSelectedItem().toString();

                // Row checks run in this order: fee, the three counts, then the three units. Each
                // message starts with the row's month title so the user can find the row.
                if (TextUtils.isEmpty(jcmxFee)) {
                    BackgroundTasks.getInstance().post(() -> showRowCostRequired(text, callback));
                    return;
                }

                if (TextUtils.isEmpty(scjzxhgsl)) {
                    BackgroundTasks.getInstance().post(() -> showQualifiedUploadRequired(text, callback));
                    return;
                }

                if (TextUtils.isEmpty(sjscs)) {
                    BackgroundTasks.getInstance().post(() -> showActualSampleRequired(text, callback));
                    return;
                }

                if (TextUtils.isEmpty(hgsl)) {
                    BackgroundTasks.getInstance().post(() -> showQualifiedCountRequired(text, callback));
                    return;
                }

                if (TextUtils.isEmpty(scjzxhgslUnit) || "请选择".equals(scjzxhgslUnit)) {
                    BackgroundTasks.getInstance().post(() -> showUploadUnitRequired(text, callback));
                    return;
                }

                if (TextUtils.isEmpty(xcccslUnit) || "请选择".equals(xcccslUnit)) {
                    BackgroundTasks.getInstance().post(() -> showSampleUnitRequired(text, callback));
                    return;
                }

                if (TextUtils.isEmpty(hgslUnit) || "请选择".equals(hgslUnit)) {
                    BackgroundTasks.getInstance().post(() -> showSampleQualifiedUnitRequired(text, callback));
                    return;
                }

                Map<String, Object> jcmxItem = new HashMap<>();

                jcmxItem.put("scjzxhgsl", scjzxhgsl);
                jcmxItem.put("jcny", jcny);
                jcmxItem.put("xcccsl", sjscs);
                jcmxItem.put("hgsl", hgsl);
                jcmxItem.put("clfy", jcmxFee);

                jcmxItem.put("scjzxhgsl_unit", scjzxhgslUnit);
                jcmxItem.put("xcccsl_unit", xcccslUnit);
                jcmxItem.put("hgsl_unit", hgslUnit);
                jcmxList.add(jcmxItem);
            }

            // Every accepted block carries all of its rows, none filtered out, unlike saveDraft.
            item.put("jcmxData", jcmxList);
            cllxDataList.add(item);
        }
        String json = null;
        // With a null callback nothing is serialized.
        if (callback != null) {
            json = GsonUtils.toJson(cllxDataList);
            callback.onResult(json, true);
        }
    }

    /**
     * Each show helper toasts one message and reports failure to the callback; buildCllxData posts
     * them through BackgroundTasks.
     */
    private void showNoCheckData(ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), "检查数据不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showActualCountRequired(ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), "实际陈列数量不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showCllxNameRequired(ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), "陈列类型名称不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showProductRequired(ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), "陈列产品不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showTimeRequired(ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), "陈列时间不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showCostRequired(ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), "陈列费用不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showActualCountEmpty(ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), "实际陈列数量不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    /**
     * The row-level helpers put the row's month title, in yyyy年MM月 form, in front of the message.
     */
    private void showRowCostRequired(String text, ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), text + "费用不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showQualifiedUploadRequired(String text, ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), text + "上传九州行合格数量不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showActualSampleRequired(String text, ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), text + "实际抽查数量不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showQualifiedCountRequired(String text, ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), text + "合格数量不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showUploadUnitRequired(String text, ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), text + "上传九州行合格数量计量单位不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showSampleUnitRequired(String text, ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), text + "现场抽查数量计量单位不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    private void showSampleQualifiedUnitRequired(String text, ResultCallback<String> callback) {
        ToastUtils.show(getApplicationContext(), text + "现场抽查合格数量计量单位不能为空！");
        if (callback != null) {
            callback.onResult(null, false);
        }
    }

    /**
     * Returns year-month text for the save paths, or an empty string when the year is 0 or
     * DateUtils gives no month text. buildCllxData treats the empty string as a missing period,
     * and saveDraft leaves the key out.
     */
    private String formatPeriod(int startYear, int startMonth) {
        if (startYear == 0) {
            return "";
        }
        String month = DateUtils.formatMonth(startMonth);
        if (TextUtils.isEmpty(month)) {
            return "";
        }
        return startYear + "-" + month;
    }

    /**
     * Removes the signature files after a successful submit; null entries and files already gone
     * are skipped, and the delete results are not checked.
     */
    private void deleteFiles(List<File> files) {
        for (File file : files) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Puts the display size into static fields of ShenPiShowActivity before launching
     * ShenPiPaintActivity. Its result, the extra "path", arrives in onActivityResult under the
     * same request code.
     */
    private void openSignPad(int type) {
        DisplayMetrics dm = new DisplayMetrics();
        GenZongJiLuBiaoActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ShenPiShowActivity.screenWidth = dm.widthPixels;
        ShenPiShowActivity.screenHeight = dm.heightPixels;

        startActivityForResult(new Intent(context, ShenPiPaintActivity.class), type);
    }

    /**
     * Every keystroke in a watched input rebuilds the whole summary.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSummaryText();
    }

    /**
     * Ignores any result but RESULT_OK. Request 1 stores the chosen contact, and requests 100 and
     * 101 keep the signature path and show it through a file URI; a result without data changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:// 选择一个用户
                if (data == null) {
                    return;
                }
                String username = data.getStringExtra("username");
                String nick = data.getStringExtra("nick");
                if (currentUser == null) {
                    currentUser = new User();
                }
                currentUser.setUsername(username);
                currentUser.setNick(nick);
                userNameText.setText(nick);

                break;
            case 100:// 签字
                if (data == null) {
                    return;
                }
                signPath1 = data.getStringExtra("path");
                if (!TextUtils.isEmpty(signPath1)) {
                    ImageLoader.getInstance().displayImage("file:///" + signPath1, signImage1, displayOptions);
                    signImage1.setVisibility(View.VISIBLE);
                }
                break;
            case 101:
                if (data == null) {
                    return;
                }

                signPath2 = data.getStringExtra("path");
                if (!TextUtils.isEmpty(signPath2)) {
                    ImageLoader.getInstance().displayImage("file:///" + signPath2, signImage2, displayOptions);
                    signImage2.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Required by TextWatcher; the summary is refreshed from onTextChanged instead.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Required by TextWatcher and left empty for the same reason.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Left empty; each view gets its own listener in loadData.
     */
    @Override
    public void onClick(View view) {

    }
}
