/*
 * Shows one plan's details for one of six plan types, picked by an int extra from 100 to 105, and
 * shapes the screen to the launch mode: the applicant's own view, a pending approval, an already
 * approved plan, a spot-check (抽查) or an evaluation report (评估报告). The static start methods put
 * one value object and the mode flags into the intent, and setupDefaults reads them to work out
 * planId and approverId and fill the header. loadDetail fetches the plan, and its completion calls
 * setupBottomButtons. That method then checks permission and adds spot-check buttons, adds
 * evaluation buttons, or loads the approval progress list. In pending approval mode a signing
 * panel lets the user draw a signature, then approve or reject by posting to the endpoint for the
 * plan type; a child screen that returns OK on request code 101 closes this screen with RESULT_OK.
 */
package com.ixlevel.work.fangandengji.gongjian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DensityUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.adapter.ShenPiProgressAdapter;
import com.ixlevel.work.fangandengji.parser.DuDaoShenPiProgressParser;
import com.ixlevel.work.fangandengji.parser.GongJianFangAnDetailParser;
import com.ixlevel.work.fangandengji.domain.ChouChaListVo;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiProgressVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnDetailVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnShenPiVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnVo;
import com.ixlevel.work.fangandengji.pinggubaogao.AddPingGuBaoGaoActivity;
import com.ixlevel.work.shenpi.ShenPiPaintActivity;
import com.ixlevel.work.shenpi.ShenPiShowActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 共建终端方案详情
 */
public class GongJianFangAnDetailActivity extends BaseActivity {
    private JTitleBar titleBar;
    private TextView tvPlanNo;
    private TextView tvPlanName;
    private LinearLayout pingGuBaoGaoLayout;
    private TextView tvPlanLeader;
    private TextView tvPlanContent;
    private TextView tvArea;
    private TextView tvBoard;
    private TextView tvTerminalType;
    private TextView tvAgent;
    private TextView tvCompletionRatio;
    private TextView tvActivityTime;
    private TextView tvDisplayTitle;
    private LinearLayout displayContentLayout;
    private TextView tvExecuteStatus;
    private LinearLayout shenPiContentLayout;
    private LinearLayout zhiXingContentLayout;
    private ExpandListView listView;
    private Button btnSend;
    private TextView tvExecuteCustomer;
    private TextView tvExecuteTotalAmount;
    private TextView tvExecuteStartDate;
    private TextView tvExecuteEndDate;
    private TextView tvExecuteDate;
    private ShenPiProgressAdapter adapter;
    private View qianZiView;
    private LinearLayout chouChaLayout;
    private LinearLayout stateLayout;
    private TextView tvState;
    /**
     * Set in setupDefaults from the value object the mode supplied, and sent as approverId in the
     * approval-state request.
     */
    private String approverId;
    /**
     * Plan id, read from clfaid in the applicant and approval modes and from faid in the
     * spot-check and evaluation modes. The detail request, the approval-state request and the
     * child screens all receive it.
     */
    private String planId;
    /**
     * Avatar options with rounded corners, built in initViews. imageOptions below is the same set
     * without rounding and is used for the signature preview.
     */
    private DisplayImageOptions roundImageOptions;
    private DisplayImageOptions imageOptions;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvDept;
    private TextView tvDate;
    /**
     * Each start method fills only one of these three: applyVo for the applicant view, shenPiVo
     * for both approval modes, and chouChaVo for the spot-check and evaluation modes.
     */
    private GongJianFangAnVo applyVo;
    private GongJianFangAnShenPiVo shenPiVo;
    private ChouChaListVo chouChaVo;

    /**
     * Mode flags read from the intent. setupDefaults tests isShenPi, then isChouCha, then
     * isPingGuBaoGao, so the first true flag decides the mode. Only startYiShenPi sets isYiShenPi,
     * and it sets it together with isShenPi.
     */
    private boolean isShenPi = false;
    private boolean isYiShenPi = false;
    private boolean isChouCha = false;
    private boolean isPingGuBaoGao = false;
    /**
     * Plan type code. Every title, endpoint path and parameter name branches on 100, 101, 102,
     * 103, 104 or 105, and 100 is also the default when the intent lacks the extra. Any other
     * value matches none of the branches.
     */
    private int planType = 100;

    /**
     * Set only by showDetail after a parsed detail arrives. The spot-check and evaluation button
     * handlers read its activity time and pass it on, so setupBottomButtons adds no buttons in
     * those modes while it is still null.
     */
    private GongJianFangAnDetailVo detailVo;

    /**
     * 签字元素
     */
    EditText etOpinion;
    /**
     * The signing-panel views are bound only by bindSignView, which runs only in pending approval
     * mode. In every other mode they stay null.
     */
    TextView tvSignOpinion;
    ImageView ivSignImage;
    LinearLayout contentsLayout;
    Button btnAgree;
    Button btnReject;
    LinearLayout signBtnsLayout;

    /**
     * 抽查或评估报告时隐藏的用户布局
     */
    RelativeLayout userLayout;

    /**
     * Opens the applicant view. isShenPi is false and no other flag is set, so setupDefaults takes
     * its final branch, which requires the GongJianFangAnVo.
     */
    public static void start(Context context, GongJianFangAnVo vo, int planType) {
        Intent intent = new Intent(context, GongJianFangAnDetailActivity.class);
        intent.putExtra("shenQing_data", vo);
        intent.putExtra("isShenPi", false);
        intent.putExtra("type", planType);
        context.startActivity(intent);
    }

    /**
     * Pending approval mode. The caller receives RESULT_OK after an approve or reject succeeds, or
     * after a child form started with code 101 returns OK.
     */
    public static void startShenPiForResult(Activity activity, GongJianFangAnShenPiVo vo, int requestCode, int planType) {
        Intent intent = new Intent(activity, GongJianFangAnDetailActivity.class);
        intent.putExtra("shenpi_data", vo);
        intent.putExtra("isShenPi", true);
        intent.putExtra("type", planType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Already-approved mode: the same data as a pending approval, but isYiShenPi stops the signing
     * panel from being added. It starts with plain startActivity, so the caller gets no result.
     */
    public static void startYiShenPi(Activity activity, GongJianFangAnShenPiVo vo, int planType) {
        Intent intent = new Intent(activity, GongJianFangAnDetailActivity.class);
        intent.putExtra("shenpi_data", vo);
        intent.putExtra("isShenPi", true);
        intent.putExtra("isYiShenPi", true);
        intent.putExtra("type", planType);
        activity.startActivity(intent);
    }

    /**
     * Spot-check mode. requestCode belongs to the caller and is separate from the 101 this screen
     * uses for its own children.
     */
    public static void startChouCha(Activity activity, ChouChaListVo vo, int requestCode, int planType) {
        Intent intent = new Intent(activity, GongJianFangAnDetailActivity.class);
        intent.putExtra("chouCha_data", vo);
        intent.putExtra("isChouCha", true);
        intent.putExtra("type", planType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Evaluation-report mode. It carries the same ChouChaListVo as spot-check but sets a different
     * flag, which leads to different bottom buttons.
     */
    public static void startPingGuBaoGao(Activity activity, ChouChaListVo vo, int requestCode, int planType) {
        Intent intent = new Intent(activity, GongJianFangAnDetailActivity.class);
        intent.putExtra("chouCha_data", vo);
        intent.putExtra("isPingGuBaoGao", true);
        intent.putExtra("type", planType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing. Every button here has its own listener set through a method reference or an
     * anonymous class.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the views of the content layout. It has to run after setContentView in initViews,
     * because findViewById returns null before a layout is set. bindListeners calls it.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        tvPlanNo = findViewById(R.id.tv_fah);
        tvPlanName = findViewById(R.id.tv_famc);
        tvPlanLeader = findViewById(R.id.tv_fafzr);
        tvPlanContent = findViewById(R.id.tv_fanr);
        tvArea = findViewById(R.id.tv_qy);
        tvBoard = findViewById(R.id.tv_bk);
        tvTerminalType = findViewById(R.id.tv_zdlx);
        tvAgent = findViewById(R.id.tv_jxs);
        tvCompletionRatio = findViewById(R.id.tv_wcbl);
        tvActivityTime = findViewById(R.id.tv_hdsjShow);
        displayContentLayout = findViewById(R.id.ll_display_content);
        tvExecuteStatus = findViewById(R.id.tv_zxzt);
        shenPiContentLayout = findViewById(R.id.ll_shen_pi_content);
        listView = findViewById(R.id.list_view);
        btnSend = findViewById(R.id.btn_send);
        zhiXingContentLayout = findViewById(R.id.ll_zhixing_content);
        tvExecuteCustomer = findViewById(R.id.tv_zxkehu);
        tvExecuteTotalAmount = findViewById(R.id.tv_zx_zongjine);
        tvExecuteStartDate = findViewById(R.id.tv_zx_ksrq);
        tvExecuteEndDate = findViewById(R.id.tv_zx_jsrq);
        tvExecuteDate = findViewById(R.id.tv_zx_date);
        listView.setFocusable(false);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvDept = findViewById(R.id.tv_bm);
        tvDate = findViewById(R.id.date_tv);
        userLayout = findViewById(R.id.rl_user);
        chouChaLayout = findViewById(R.id.ll_choucha);
        stateLayout = findViewById(R.id.ll_state);
        tvState = findViewById(R.id.tv_state);
        tvDisplayTitle = findViewById(R.id.tv_display_title);
        pingGuBaoGaoLayout = findViewById(R.id.ll_ping_gu_bao_gao);
    }


    @Override
    protected void setupDefaults() {
        // Read first because setupTitle and every request builder branch on it.
        planType = getIntent().getIntExtra("type", 100);
        // setupTitle writes to titleBar and tvDisplayTitle, so findViews must
        // already have run. planType must be read before this call.
        setupTitle();
        shenPiVo = (GongJianFangAnShenPiVo) getIntent().getSerializableExtra("shenpi_data");
        applyVo = (GongJianFangAnVo) getIntent().getSerializableExtra("shenQing_data");
        isShenPi = getIntent().getBooleanExtra("isShenPi", false);
        isYiShenPi = getIntent().getBooleanExtra("isYiShenPi", false);
        isChouCha = getIntent().getBooleanExtra("isChouCha", false);
        isPingGuBaoGao = getIntent().getBooleanExtra("isPingGuBaoGao", false);
        chouChaVo = (ChouChaListVo) getIntent().getSerializableExtra("chouCha_data");
        // Approval modes fill the header from the approval record (the proposer's avatar, name,
        // department and date), not from the logged-in user.
        if (isShenPi) {
            if (shenPiVo == null) {
                ToastUtils.show(getApplicationContext(), "对象未找到！");
                closeActivity();
                return;
            }
            planId = shenPiVo.getClfaid();
            approverId = shenPiVo.getApproverId();
            String headUrl = shenPiVo.getHeadUrl();
            if (!TextUtils.isEmpty(headUrl)) {
                // headUrl is a path relative to the server, so it is appended to the fixed server
                // prefix before the image loader fetches it.
                ImageLoader.getInstance().displayImage("http://server.example:8090" + headUrl, ivAvatar, roundImageOptions);
            }
            tvName.setText(shenPiVo.getProposerName());
            tvDept.setText(shenPiVo.getDeptName());
            tvDate.setText(shenPiVo.getFadjsj());

            // Only a pending approval gets the signing panel. It is inserted at index 0, ahead of
            // any children shenPiContentLayout already holds.
            if (!isYiShenPi) {
                View view = createSignView();
                shenPiContentLayout.addView(view, 0);
            }
        } else if (isChouCha) {
            // Spot-check mode shows the plan state row and hides both the approval section and the
            // user header.
            stateLayout.setVisibility(View.VISIBLE);
            shenPiContentLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            planId = chouChaVo.getFaid();
            approverId = chouChaVo.getApproverId();
        } else if (isPingGuBaoGao) {
            // The evaluation mode takes its ids from chouChaVo as spot-check does, but keeps the
            // state row in its layout default.
            planId = chouChaVo.getFaid();
            approverId = chouChaVo.getApproverId();
            shenPiContentLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
        } else {
            // Applicant view: the header shows the logged-in user. If getCurrentUser returns null
            // the header stays empty, but the plan still loads.
            if (applyVo == null) {
                ToastUtils.show(getApplicationContext(), "对象未找到！");
                closeActivity();
                return;
            }
            planId = applyVo.getClfaid();
            approverId = applyVo.getApproverId();
            User user = BaseApplication.getInstance().getCurrentUser();
            if (user != null) {
                String head = user.getF_Head();
                if (!TextUtils.isEmpty(head)) {
                    ImageLoader.getInstance().displayImage("http://server.example:8090" + head, ivAvatar, roundImageOptions);
                }
                tvName.setText(user.getNick());
                tvDept.setText(user.getF_dept());
                tvDate.setText(applyVo.getLrsj());
            }
        }
        // The adapter starts with no data. showApprovalState later gives it the list of approval
        // steps.
        adapter = new ShenPiProgressAdapter(context, null);
        listView.setAdapter(adapter);
        // setupBottomButtons runs once the detail request completes. The 抽查 and 评估 modes add
        // no buttons when no detail was loaded; otherwise which buttons appear depends on the mode.
        loadDetail(this::setupBottomButtons);
    }

    /**
     * success is not read. The branch depends only on the mode flags and on whether showDetail has
     * set detailVo. Each branch ends by dismissing the progress dialog, either here or through the
     * callback it starts.
     */
    private void setupBottomButtons(boolean success) {
        if ((isChouCha || isPingGuBaoGao) && detailVo == null) {
            dismissProgress();
            return;
        }
        // Runs the permission check first. addChouChaButtons receives the server's isallow flag,
        // or false on any failure.
        if (isChouCha) {
            checkAllowed(this::addChouChaButtons);
        } else if (isPingGuBaoGao) {
            // Both evaluation buttons share one LayoutParams object, with 10dp converted to pixels
            // as the top and bottom margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = layoutParams.bottomMargin = DensityUtils.dip2px(context, 10.0f);
            Button chouChaListBtn = new Button(context);
            chouChaListBtn.setLayoutParams(layoutParams);
            chouChaListBtn.setBackgroundResource(R.drawable.chat_send_btn_selector);
            chouChaListBtn.setTextColor(ContextCompat.getColor(context, R.color.blue));
            chouChaListBtn.setText("点击查看客户列表");
            chouChaListBtn.setTextSize(14.0f);
            chouChaListBtn.setOnClickListener(this::onChouChaListClick);
            pingGuBaoGaoLayout.addView(chouChaListBtn);
            Button pingGuBaoGaoBtn = new Button(context);
            pingGuBaoGaoBtn.setLayoutParams(layoutParams);
            pingGuBaoGaoBtn.setBackgroundResource(R.drawable.chat_send_btn_selector);
            pingGuBaoGaoBtn.setTextColor(ContextCompat.getColor(context, R.color.blue));
            pingGuBaoGaoBtn.setText("填写评估报告");
            pingGuBaoGaoBtn.setTextSize(14.0f);
            pingGuBaoGaoBtn.setOnClickListener(this::onPingGuClick);
            pingGuBaoGaoLayout.addView(pingGuBaoGaoBtn);
            dismissProgress();
        } else {
            // Applicant and approval modes load the approval progress. onDetailRefreshed then only
            // dismisses the progress dialog.
            loadApprovalState(this::onDetailRefreshed);
        }
    }

    /**
     * The customer-list button is always added. When allowed is true the tracking-record form
     * button is added too; otherwise a done label may be added, depending on the activity time.
     */
    private void addChouChaButtons(boolean allowed) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = layoutParams.bottomMargin = DensityUtils.dip2px(context, 10.0f);
        Button chouChaListBtn = new Button(context);
        chouChaListBtn.setLayoutParams(layoutParams);
        chouChaListBtn.setBackgroundResource(R.drawable.chat_send_btn_selector);
        chouChaListBtn.setTextColor(ContextCompat.getColor(context, R.color.blue));
        chouChaListBtn.setText("点击查看客户列表");
        chouChaListBtn.setTextSize(14.0f);
        chouChaListBtn.setOnClickListener(this::onChouChaClick);
        chouChaLayout.addView(chouChaListBtn);
        if (allowed) {
            // The form opens with request code 101, so an OK return from it closes this screen and
            // passes RESULT_OK back.
            Button genZongJiLuBiaoBtn = new Button(context);
            genZongJiLuBiaoBtn.setLayoutParams(layoutParams);
            genZongJiLuBiaoBtn.setBackgroundResource(R.drawable.chat_send_btn_selector);
            genZongJiLuBiaoBtn.setTextColor(ContextCompat.getColor(context, R.color.blue));
            genZongJiLuBiaoBtn.setText("填写督导跟踪记录表");
            genZongJiLuBiaoBtn.setTextSize(14.0f);
            genZongJiLuBiaoBtn.setOnClickListener(this::onGenZongClick);
            chouChaLayout.addView(genZongJiLuBiaoBtn);
        } else {
            // Index 1 of the split is the text between the first and second dash, taken as the end
            // month. For an activity time written as start-end, the part parsed is end.
            String time = detailVo.getHdsjShow();
            if (!TextUtils.isEmpty(time)) {
                String date = time.split("-")[1];
                // Parsing yyyy年MM月 gives the first day of the end month. Adding one month gives
                // the first day of the month after, and the done label appears only once the
                // current time is later than that moment.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                try {
                    Date date1 = format.parse(date);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date1);
                    calendar.add(Calendar.MONTH, 1);
                    Date lastDate = calendar.getTime();
                    Date today = new Date();
                    if (today.compareTo(lastDate) > 0) {
                        TextView tvSigned = new TextView(context);
                        tvSigned.setLayoutParams(layoutParams);
                        tvSigned.setText("已填写督导跟踪记录表");
                        tvSigned.setTextSize(16);
                        tvSigned.setTextColor(ContextCompat.getColor(context, R.color.lv));
                        tvSigned.setGravity(Gravity.CENTER);
                        tvSigned.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        chouChaLayout.addView(tvSigned);
                    }
                } catch (ParseException e) {
                    // An end month that does not match the pattern leaves only the customer-list
                    // button.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Passes the plan id, the activity-time text and the plan type to the customer list. It starts
     * through getHostContext rather than for a result, so returning from the list does not close
     * this screen.
     */
    private void onChouChaClick(View view) {
        String time = detailVo.getHdsjShow();
        ChouChaKeHuListActivity.start(getHostContext(), planId, time, planType);
    }

    /**
     * Request code 101 connects to onActivityResult: an OK result there sets RESULT_OK and closes
     * this screen.
     */
    private void onGenZongClick(View view) {
        GenZongJiLuBiaoActivity.start(this, detailVo, planId, 101, planType);
    }

    /**
     * Starts the same customer list with the same arguments as onChouChaClick, for the evaluation
     * mode.
     */
    private void onChouChaListClick(View view) {
        String time = detailVo.getHdsjShow();
        ChouChaKeHuListActivity.start(getHostContext(), planId, time, planType);
    }

    /**
     * Uses request code 101 like the tracking form, so a submitted report closes this screen with
     * RESULT_OK.
     */
    private void onPingGuClick(View view) {
        AddPingGuBaoGaoActivity.start(this, detailVo, planId, 101, planType);
    }

    /**
     * Last callback of the applicant and approval chain. success is not read.
     */
    private void onDetailRefreshed(boolean success) {
        dismissProgress();
    }

    /**
     * Only type 103 labels the display section 堆头类型; the other five types use 陈列类型. A type outside
     * 100 to 105 leaves both texts as the layout sets them.
     */
    private void setupTitle() {
        if (planType == 100) {
            titleBar.setTitle("共建终端方案详情");
            tvDisplayTitle.setText("陈列类型");
        } else if (planType == 103) {
            titleBar.setTitle("堆头方案详情");
            tvDisplayTitle.setText("堆头类型");
        } else if (planType == 102) {
            titleBar.setTitle("青花陈列方案详情");
            tvDisplayTitle.setText("陈列类型");
        } else if (planType == 101) {
            titleBar.setTitle("维护终端方案详情");
            tvDisplayTitle.setText("陈列类型");
        } else if (planType == 104) {
            titleBar.setTitle("青花25陈列方案详情");
            tvDisplayTitle.setText("陈列类型");
        } else if (planType == 105) {
            titleBar.setTitle("餐饮方案详情");
            tvDisplayTitle.setText("陈列类型");
        }
    }

    /**
     * Asks the type's tracking endpoint whether the current user may submit (action IsSub) for the
     * spot-checked plan. The listener gets isallow when the result is success. It gets false on an
     * empty body, on a non-success result (whose msg is shown in a toast), on any parse error and
     * on an HTTP failure. The progress dialog is shown here and dismissed in onFinish, whatever
     * the outcome.
     */
    private void checkAllowed(OnCompleteListener listener) {
        showProgress("正在加载数据...");
        RequestParams params = new RequestParams();
        params.put("action", "IsSub");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("faid", chouChaVo.getFaid());
        String url = null;
        if (planType == 100) {
            url = "/Platform/clfa/mobile/DdgzMobileGjfa.ashx";
        } else if (planType == 103) {
            url = "/Platform/dtfa/mobile/DT_Mobile_Interface.ashx";
        } else if (planType == 102) {
            url = "/Platform/qhc/mobile/QHC_Mobile_Interface.ashx";
        } else if (planType == 101) {
            url = "/Platform/weihu/mobile/WH_Mobile_Interface.ashx";
        } else if (planType == 104) {
            url = "/Platform/qh25fa/mobile/Qh25faDdgzMobile.ashx";
        } else if (planType == 105) {
            url = "/Platform/cyfa/mobile/CyfaDdgzMobile.ashx";
        }
        NetworkUtils.getAsyncClient().get("http://server.example:8090" + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // An empty body counts as a failure: it is shown in a toast and reported as
                    // false.
                    String body = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(body)) {
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    String result = json.getString("result");
                    // This comparison ignores case, unlike the two submit handlers, which compare
                    // exactly.
                    if ("success".equalsIgnoreCase(result)) {
                        // getBoolean throws if isallow is missing or not boolean-like. The
                        // exception lands in the catch below, which reports false.
                        boolean isAllowed = json.getBoolean("isallow");
                        if (listener != null) {
                            listener.onComplete(isAllowed);
                        }
                    } else {
                        String msg = json.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "获取数据失败！" + statusCode);
                if (listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

    /**
     * Builds the detail request for the plan type. Types 103 and 102 send the id as dtfaid and the
     * others as clfaid, and every type also sends the login name. The response goes through
     * GongJianFangAnDetailParser, and the callback passes the parsed object and status code to
     * onDetailLoaded.
     */
    private void loadDetail(OnCompleteListener listener) {
        RequestParams params = new RequestParams();
        String url = null;
        if (planType == 100) {
            url = "/Platform/clfa/mobile/SendOneGjfa.aspx";
            params.put("clfaid", planId);
        } else if (planType == 103) {
            url = "/Platform/dtfa/mobile/SendOneDtfa.aspx";
            params.put("dtfaid", planId);
        } else if (planType == 102) {
            url = "/Platform/qhc/mobile/SendOneQhfa.aspx";
            params.put("dtfaid", planId);
        } else if (planType == 101) {
            url = "/Platform/weihu/mobile/SendOneWhfa.aspx";
            params.put("clfaid", planId);
        } else if (planType == 104) {
            url = "/Platform/qh25fa/mobile/SendOneQh25fa.aspx";
            params.put("clfaid", planId);
        } else if (planType == 105) {
            url = "/Platform/cyfa/mobile/SendOneCyfa.aspx";
            params.put("clfaid", planId);

        }
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        GongJianFangAnDetailParser parser = GongJianFangAnDetailParser.getInstance();
        requestData(new RequestVo(url, params, parser), (DataCallback<GongJianFangAnDetailVo>) (vo, code) -> onDetailLoaded(listener, vo, code), true, "正在加载详细信息...");
    }

    /**
     * Codes -4 and -2 show a toast and report false. Codes -3 and 1 show the detail and report
     * true when an object was parsed, and report false when it is null. Any other code reports
     * true without showing anything, so detailVo stays null; in the spot-check and evaluation
     * modes setupBottomButtons then stops early.
     */
    private void onDetailLoaded(OnCompleteListener listener, GongJianFangAnDetailVo vo, int code) {
        switch (code) {
            case -4:
                // 未注册
                ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                if (listener != null) {
                    listener.onComplete(false);
                }
                return;
            case -3:
            case 1:
                if (vo == null) {
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                    return;
                }
                showDetail(vo);
                break;
            case -2:
                // 获取数据失败
                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                if (listener != null) {
                    listener.onComplete(false);
                }
                return;
            default:
                break;
        }
        if (listener != null) {
            listener.onComplete(true);
        }
    }

    /**
     * Stores the object for the button handlers, then fills each field behind its Chinese label.
     * The execution summary fields fall back to 未知 when empty.
     */
    private void showDetail(GongJianFangAnDetailVo detailVo) {
        if (detailVo == null) {
            return;
        }
        this.detailVo = detailVo;
        tvPlanNo.setText("方案号：" + detailVo.getFah());
        tvPlanName.setText("方案名称：" + detailVo.getFamc());
        tvPlanLeader.setText("方案负责人：" + detailVo.getFafzr());
        tvPlanContent.setText("方案内容：" + detailVo.getFanr());
        tvArea.setText("区域：" + detailVo.getQyscmc());
        tvBoard.setText("板块：" + detailVo.getBkscmcShow());
        tvTerminalType.setText("终端类型：" + detailVo.getKhlxmcShow());
        tvAgent.setText("经销商：" + detailVo.getAgentNameShow());
        tvCompletionRatio.setText("完成比例：" + detailVo.getZdrwwcblShow());
        tvActivityTime.setText("活动时间：" + detailVo.getHdsjShow());
        tvState.setText("方案状态：" + detailVo.getStateShow());
        // Only the string "1" shows 已执行. Any other value, null included, shows 未执行.
        if ("1".equals(detailVo.getZxzt())) {
            tvExecuteStatus.setText("执行状态：已执行");
        } else {
            tvExecuteStatus.setText("执行状态：未执行");
        }
        tvExecuteCustomer.setText("执行客户总数量：" + textOrUnknown(detailVo.getZx_khsl()));
        // Type 105 hides the total-amount row. Its text is still set on the next line, so it
        // simply stays hidden.
        if (planType == 105) {
            tvExecuteTotalAmount.setVisibility(View.GONE);
        }
        tvExecuteTotalAmount.setText("执行总金额：" + textOrUnknown(detailVo.getZx_faje()));
        tvExecuteStartDate.setText("执行开始日期：" + textOrUnknown(detailVo.getZxksrq()));
        tvExecuteEndDate.setText("执行结束日期：" + textOrUnknown(detailVo.getZxjsrq()));
        tvExecuteDate.setText("执行时间：" + textOrUnknown(detailVo.getZxsj()));
        List<GongJianFangAnDetailVo.GjcllxDataBean> list = detailVo.getGjcllxData();
        // With no display-type rows, the method returns here and displayContentLayout stays empty.
        if (list == null || list.isEmpty()) {
            return;
        }

        for (GongJianFangAnDetailVo.GjcllxDataBean item : list) {
            // Inflated with the parent so the row gets that parent's layout params, but with
            // attachToRoot false; addView at the end of the loop attaches it.
            View view = getLayoutInflater().inflate(R.layout.fangan_deng_ji_chen_lie_item_layout, displayContentLayout, false);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvNum = view.findViewById(R.id.tv_num);
            TextView tvZxKhsl = view.findViewById(R.id.tv_zxkhsl);
            TextView tvZxJe = view.findViewById(R.id.tv_zxje);
            // Each row's label follows the same rule as setupTitle: 堆头类型 for type 103, 陈列类型
            // otherwise.
            if (planType == 103) {
                tvName.setText("堆头类型：" + item.getCllxNameShow());
            } else {
                tvName.setText("陈列类型：" + item.getCllxNameShow());
            }
            tvNum.setText("终端家数：" + item.getKhsl());
            // Unlike the summary fields, an empty count or amount in a row hides its view instead
            // of showing 未知.
            if (TextUtils.isEmpty(item.getZx_khsl())) {
                tvZxKhsl.setVisibility(View.GONE);
            } else {
                tvZxKhsl.setText("执行客户数量：" + item.getZx_khsl());
                tvZxKhsl.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.getZxje())) {
                tvZxJe.setVisibility(View.GONE);
            } else {
                tvZxJe.setVisibility(View.VISIBLE);
                tvZxJe.setText("执行金额：" + item.getZxje());
            }
            displayContentLayout.addView(view);
        }
    }

    /**
     * Returns 未知 for null or empty text, and the text unchanged otherwise.
     */
    private String textOrUnknown(String text) {
        if (TextUtils.isEmpty(text)) {
            return "未知";
        }
        return text;
    }


    /**
     * Inflates the panel with no parent, so the caller's addView supplies its layout params. It
     * also keeps the root in qianZiView.
     */
    private View createSignView() {
        qianZiView = getLayoutInflater().inflate(R.layout.qianzi_content_layout, null);
        bindSignView(qianZiView);
        return qianZiView;
    }

    /**
     * Connects the signing panel. Tapping the opinion label opens the drawing screen, and each
     * button runs its submit method only when AppUtils.shouldAllowClick returns true; a false
     * return drops the tap.
     */
    private void bindSignView(View rootView) {
        etOpinion = rootView.findViewById(R.id.content_et);
        ivSignImage = rootView.findViewById(R.id.image);
        tvSignOpinion = rootView.findViewById(R.id.btn_qianziyijian);
        contentsLayout = rootView.findViewById(R.id.ll_contents);
        btnAgree = rootView.findViewById(R.id.btn_tongyi);
        btnReject = rootView.findViewById(R.id.btn_bohui);
        signBtnsLayout = rootView.findViewById(R.id.ll_btns);

        tvSignOpinion.setOnClickListener(this::onPaintClick);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.shouldAllowClick()) {
                    return;
                }
                submitApprove();
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.shouldAllowClick()) {
                    return;
                }
                submitReject();
            }
        });
    }

    /**
     * Writes the screen size into ShenPiShowActivity's static fields before opening the drawing
     * screen. Request code 100 is the one onActivityResult treats as a returned signature image
     * path.
     */
    private void onPaintClick(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        GongJianFangAnDetailActivity.this.getWindowManager()
                .getDefaultDisplay().getMetrics(displayMetrics);
        ShenPiShowActivity.screenWidth = displayMetrics.widthPixels;
        ShenPiShowActivity.screenHeight = displayMetrics.heightPixels;
        Intent intent = new Intent(context, ShenPiPaintActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Uses the same type dispatch as the submit methods, with a separate action name for each
     * type. Only type 103 sends dtfaid here; type 102 sends clfaid, unlike in loadDetail. It also
     * sends the login name and approverId.
     */
    private void loadApprovalState(OnCompleteListener listener) {
        RequestParams params = new RequestParams();
        String url = null;
        if (planType == 100) {
            url = "/Platform/clfa/mobile/GjfaMobile.ashx";
            params.put("action", "gjfa_apprval_state_data");
            params.put("clfaid", planId);
        } else if (planType == 103) {
            url = "/Platform/dtfa/mobile/DtfaMobile.ashx";
            params.put("action", "dtfa_apprval_state_data");
            params.put("dtfaid", planId);
        } else if (planType == 102) {
            url = "/Platform/qhc/mobile/T_QH_Mobile_Interface.ashx";
            params.put("action", "qhfa_apprval_state_data");
            params.put("clfaid", planId);
        } else if (planType == 101) {
            url = "/Platform/weihu/mobile/WhfaMobile.ashx";
            params.put("action", "whfa_apprval_state_data");
            params.put("clfaid", planId);
        } else if (planType == 104) {
            url = "/Platform/qh25fa/mobile/Qh25faMobile.ashx";
            params.put("action", "qh25fa_apprval_state_data");
            params.put("clfaid", planId);
        } else if (planType == 105) {
            url = "/Platform/cyfa/mobile/CyfaMobile.ashx";
            params.put("action", "cyfa_apprval_state_data");
            params.put("clfaid", planId);

        }
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("approverId", approverId);
        DuDaoShenPiProgressParser parser = DuDaoShenPiProgressParser.getInstance();
        requestData(new RequestVo(url, params, parser), (DataCallback<DuDaoShenPiProgressVo>) (apply, code) -> onApprovalStateLoaded(listener, apply, code), true, "正在加载数据...");
    }

    /**
     * Codes -4 and -2 show a toast and report false. Codes -3 and 1 with a parsed object show it
     * and report true. With a null object it reports true, but only when a listener is present,
     * and returns at once. Every other path reports isSuccess and then dismisses the progress
     * dialog.
     */
    private void onApprovalStateLoaded(OnCompleteListener listener, DuDaoShenPiProgressVo apply, int code) {
        boolean isSuccess = false;
        switch (code) {
            case -4:
                // 未注册
                ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                break;
            case -3:
            case 1:
                if (apply == null) {
                    if (listener != null) {
                        isSuccess = true;
                        listener.onComplete(isSuccess);
                    }
                    return;
                }
                showApprovalState(apply);
                isSuccess = true;
                break;
            case -2:
                // 数据获取失败
                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                break;
        }

        if (listener != null) {
            listener.onComplete(isSuccess);
        }
        dismissProgress();
    }

    /**
     * The button's background marks the state: 拒绝 red, 进行中 the approval selector, 批准 green. Any
     * other text keeps the previous background but still becomes the button label. The list of
     * steps replaces the adapter's data.
     */
    private void showApprovalState(DuDaoShenPiProgressVo apply) {
        String state = apply.getProcessState();
        if (state.equals("拒绝")) {
            btnSend.setBackgroundResource(R.drawable.btn_red_style);
        } else if (state.equals("进行中")) {
            btnSend.setBackgroundResource(R.drawable.btn_shenpi_selector);
        } else if (state.equals("批准")) {
            btnSend.setBackgroundResource(R.drawable.btn_lv_style);
        }
        btnSend.setText(state);
        List<DuDaoShenPiProgressVo.StateInfoBean> stateInfos = apply.getStateInfo();
        adapter.setStateInfos(stateInfos);
    }

    private void onBackClick(View view) {
        closeActivity();
    }

    @Override
    protected void loadData() {
        // Only sets up the title bar's back action. The detail request starts in setupDefaults.
        titleBar.setLeftClickListener(this::onBackClick);
    }

    @Override
    protected void bindListeners() {
        // Here it only caches view references through findViews. setupDefaults and loadData both
        // use those references.
        findViews();
    }

    @Override
    protected void initViews() {
        // Sets the content view and builds both image-option sets, which the avatar and signature
        // loads use later.
        setContentView(R.layout.fangan_gong_jian_detail_layout);
        roundImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)//设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.noteice_icon)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.noteice_icon)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//是否緩存都內存中
                .cacheOnDisk(true)//是否緩存到sd卡上
                .displayer(new RoundedBitmapDisplayer(50)) //是否设置为圆角，弧度为多少
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)//设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.noteice_icon)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.noteice_icon)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//是否緩存都內存中
                .cacheOnDisk(true)//是否緩存到sd卡上
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();
    }

    /**
     * Local path of the drawn signature, set by a result on request code 100. When it is set, both
     * submit methods attach the file under the key file.
     */
    private String imagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including cancelling the drawing screen, is ignored, so an
        // earlier signature stays in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 签字图片
            case 100:
                if (null == data) {
                    return;
                }
                imagePath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(imagePath)) {
                    ImageLoader.getInstance().displayImage("file:///" + imagePath, ivSignImage, imageOptions);
                    ivSignImage.setVisibility(View.VISIBLE);
                }
                break;
            // A child tracking or report form finished. Its OK is passed back to this screen's
            // caller and the screen closes.
            case 101:
                setResult(RESULT_OK);
                closeActivity();
                break;
        }
    }

    /**
     * Needs a non-empty trimmed opinion. It posts the type's pass action with the approval
     * record's id (as dtfaid for type 103), the opinion as offer, the workflow id gdlcId and the
     * signature file if one was drawn. On success it sets RESULT_OK and closes; on a non-success
     * result it shows the server's msg in a toast.
     */
    private void submitApprove() {

        String suggestion = etOpinion.getText().toString().trim();
        if (TextUtils.isEmpty(suggestion)) {
            ToastUtils.show(getApplicationContext(), "审批建议不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        String url = null;
        if (planType == 100) {
            url = "/Platform/clfa/mobile/GjfaMobile.ashx";
            params.put("action", "gjfa_gdlc_pass");
            params.put("clfaid", shenPiVo.getClfaid());
        } else if (planType == 103) {
            url = "/Platform/dtfa/mobile/DtfaMobile.ashx";
            params.put("action", "dtfa_gdlc_pass");
            params.put("dtfaid", shenPiVo.getClfaid());
        } else if (planType == 102) {
            url = "/Platform/qhc/mobile/T_QH_Mobile_Interface.ashx";
            params.put("action", "qhfa_gdlc_pass");
            params.put("clfaid", shenPiVo.getClfaid());
        } else if (planType == 101) {
            url = "/Platform/weihu/mobile/WhfaMobile.ashx";
            params.put("action", "whfa_gdlc_pass");
            params.put("clfaid", shenPiVo.getClfaid());
        } else if (planType == 104) {
            url = "/Platform/qh25fa/mobile/Qh25faMobile.ashx";
            params.put("action", "qh25fa_gdlc_pass");
            params.put("clfaid", shenPiVo.getClfaid());
        } else if (planType == 105) {
            url = "/Platform/cyfa/mobile/CyfaMobile.ashx";
            params.put("action", "cyfa_gdlc_pass");
            params.put("clfaid", shenPiVo.getClfaid());

        }
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("offer", suggestion);
        params.put("gdlcId", shenPiVo.getGdlcId());

        // If a signature path is set but its file no longer exists, the method returns without
        // posting and without a message.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (!file.exists()) {
                return;
            }
            try {
                // A FileNotFoundException is caught and printed, and the request goes on without
                // the file.
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The progress dialog is shown in onStart and dismissed in onFinish, so it covers the
        // request whatever the outcome.
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String body = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(body)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    String result = json.getString("result");
                    // Exact match, unlike the case-insensitive check in checkAllowed.
                    if ("success".equals(result)) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String msg = json.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);

            }
        });
    }

    /**
     * Follows submitApprove but posts the reject action for the type, sends the opinion as
     * objection, and sends no gdlcId. The same empty-opinion check and signature attachment apply.
     */
    private void submitReject() {
        String suggestion = etOpinion.getText().toString().trim();
        if (TextUtils.isEmpty(suggestion)) {
            ToastUtils.show(getApplicationContext(), "意见不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        String url = null;
        if (planType == 100) {
            url = "/Platform/clfa/mobile/GjfaMobile.ashx";
            params.put("action", "gjfa_reject");
            params.put("clfaid", shenPiVo.getClfaid());
        } else if (planType == 103) {
            url = "/Platform/dtfa/mobile/DtfaMobile.ashx";
            params.put("action", "dtfa_reject");
            params.put("dtfaid", shenPiVo.getClfaid());
        } else if (planType == 102) {
            url = "/Platform/qhc/mobile/T_QH_Mobile_Interface.ashx";
            params.put("action", "qhfa_reject");
            params.put("clfaid", shenPiVo.getClfaid());
        } else if (planType == 101) {
            url = "/Platform/weihu/mobile/WhfaMobile.ashx";
            params.put("action", "whfa_reject");
            params.put("clfaid", shenPiVo.getClfaid());
        } else if (planType == 104) {
            url = "/Platform/qh25fa/mobile/Qh25faMobile.ashx";
            params.put("action", "qh25fa_reject");
            params.put("clfaid", shenPiVo.getClfaid());
        } else if (planType == 105) {
            url = "/Platform/cyfa/mobile/CyfaMobile.ashx";
            params.put("action", "cyfa_reject");
            params.put("clfaid", shenPiVo.getClfaid());

        }
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("objection", suggestion);
        // Same rule as in submitApprove: a path whose file is gone stops the submit before any
        // request.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (!file.exists()) {
                return;
            }
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // On a success result it sets RESULT_OK and closes, so the caller started with
        // startShenPiForResult can refresh its list.
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在提交数据...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String body = new String(responseBody, "UTF-8");
                    if (TextUtils.isEmpty(body)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    String result = json.getString("result");
                    if ("success".equals(result)) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        String msg = json.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getApplicationContext(), "提交失败！" + statusCode);

            }
        });
    }
}
