/*
 * Shows one plan (方案) record handed in as a serialized DuDaoShenPiVo, and for pending items lets
 * the user pass or reject it. Everything scrolls as ListView header views: a detail header, an
 * optional signing block and a status button, with the approval steps as the list rows. After
 * setupDefaults adds the headers it fills the applicant line, then runs a chain of requests:
 * loadDetail feeds fillDetail, which picks a per-type sub-layout and execution rows, then calls
 * loadProgress, whose result colours the status button and fills the adapter. The signing block
 * keeps its drawn-signature path in imagePath for submitPass or submitReject. Either of those
 * closes the screen with RESULT_OK once the server replies with success.
 */
package com.ixlevel.work.fangandengji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.adapter.ShenPiProgressAdapter;
import com.ixlevel.work.fangandengji.parser.DuDaoShenPiProgressParser;
import com.ixlevel.work.fangandengji.parser.FadjDetailParser;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiProgressVo;
import com.ixlevel.work.fangandengji.domain.DuDaoShenPiVo;
import com.ixlevel.work.fangandengji.domain.FadjDetail;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The BaseActivity hooks share view fields, so their order matters: initViews sets the content
 * view and image options, and bindListeners must run findViews before setupDefaults reads
 * listView.
 */
public class DuDaoDetailActivity extends BaseActivity {

    // 公共
    private JTitleBar titleBar;
    private ListView listView;
    /**
     * Root of the inflated detail header; createHeadView assigns it and setupDefaults assigns the
     * same view again.
     */
    private View headView;

    /**
     * Item passed in the "data" extra; its faid, appId, approver and gdlcId key every request this
     * screen makes.
     */
    private DuDaoShenPiVo shenPiVo;
    private ShenPiProgressAdapter progressAdapter;
    /**
     * Parsed detail response; it must be set before showTypeDetail and fillResults, since both
     * read it rather than taking a parameter.
     */
    private FadjDetail fadjDetail;

    // 详情头部
    ImageView avatarView;
    TextView nameView;
    TextView deptView;
    TextView dateView;
    TextView contentMsgView;
    TextView planNumberView; // 方案号
    TextView planTypeView; // 方案类型
    TextView planNameView; // 方案名称
    TextView planContentView; // 方案内容
    TextView cityView; // 城市
    TextView distributorView; // 经销商
    TextView displayTimeView; // 陈列时间
    /**
     * Holder in the header for the per-type sub-layout that one of the show*Detail methods
     * inflates and adds.
     */
    FrameLayout contentLayout;
    TextView resultMsgView;
    /**
     * Container for execution-result rows; fillResults adds one inflated row per result entry.
     */
    LinearLayout executionLayout; // 执行结果

    // 方案类型 - 按店陈列
    TextView adclTypeView; // 陈列类型
    TextView adclProductView; // 陈列产品
    TextView adclShopCountView; // 陈列店数
    TextView adclShopFeeView; // 店/月费用
    TextView adclSalesCheckView; // 销量考核
    TextView adclAmountView; // 方案金额

    // 方案类型 - 光瓶酒陈列/盒装酒陈列
    TextView gpjTitleView;
    TextView gpjTypeView; // 陈列类型
    TextView gpjProductView; // 陈列产品
    TextView gpjBottleFeeView; // 瓶/年费用
    TextView gpjCabinetCountView; // 陈列柜数
    TextView gpjCabinetFeeView; // 柜/月费用
    TextView gpjSalesCheckView; // 销量考核
    TextView gpjAmountView; // 方案金额

    // 方案类型 - 盒装酒专柜陈列
    TextView hzjzgTypeView; // 陈列类型
    TextView hzjzgProductView; // 陈列产品
    TextView hzjzgCabinetCountView; // 陈列柜数
    TextView hzjzgCabinetFeeView; // 柜/月费用
    TextView hzjzgSalesCheckView; // 销量考核
    TextView hzjzgAmountView; // 方案金额

    /**
     * avatarOptions draws rounded avatars; imageOptions shows the drawn signature without
     * rounding.
     */
    private DisplayImageOptions avatarOptions, imageOptions;

    // 审批签字部分
    private View signView;
    EditText opinionEdit; // 审批意见
    ImageView imageView;
    TextView signOpinionView;
    LinearLayout contentsLayout;
    Button agreeButton, rejectButton;
    LinearLayout buttonsLayout;
    /**
     * Local file path of the drawn signature returned by the paint screen; when non-empty, both
     * submit methods attach it as "file".
     */
    private String imagePath;


    // 底部审批进度
    Button sendButton;

    /**
     * Minimum gap, in milliseconds, between two accepted taps on the pass or reject button.
     */
    private final long CLICK_INTERVAL = 2000;
    /**
     * Time of the last accepted tap; it starts at 0, so the very first tap is always accepted.
     */
    private long lastClickTime = 0;

    /**
     * Read from the "yiShenPi" extra, defaulting to true, so the signing block is hidden when the
     * caller passes nothing.
     */
    private boolean isYiShenPi = true;//是否是已审批（隐藏意见等布局）
    /**
     * Read from the "isShenQing" extra; when true the header shows the signed-in user instead of
     * the item's proposer.
     */
    private boolean isApplying=false;//是否是申请中

    /**
     * Called from bindListeners; listView must be assigned here before setupDefaults adds headers
     * to it.
     */
    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setupDefaults() {
        isYiShenPi = getIntent().getBooleanExtra("yiShenPi", true);//（区分申请中和已审批）
        isApplying = getIntent().getBooleanExtra("isShenQing", false);
        shenPiVo = (DuDaoShenPiVo) getIntent().getSerializableExtra("data");
        // Every later step dereferences shenPiVo, so a missing extra ends the screen before any
        // header or request is set up.
        if (shenPiVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            finish();
            return;
        }

        // Header order fixes the on-screen order: detail header, then the optional signing block,
        // then the status button, then the progress rows from the adapter.
        headView = createHeadView();
        listView.addHeaderView(headView);

        // This local hides the signView field; createSignView still assigns the field as a side
        // effect.
        View signView = null;
        // The signing block appears only when both flags are false, for example yiShenPi=false and
        // isShenQing=false; if either one is true, the block is left out.
        if (!(isApplying || isYiShenPi)) {
            //不是点击申请中进来的
            signView = createSignView();
            listView.addHeaderView(signView);
        }

        View eventLisView = createSendView();
        listView.addHeaderView(eventLisView);

        // The adapter starts with no data; fillProgress supplies the state list later, once the
        // progress request returns.
        progressAdapter = new ShenPiProgressAdapter(context, null);
        //加入适配器
        listView.setAdapter(progressAdapter);
        // Runs before the network calls, so the applicant line shows at once from the passed-in
        // item.
        fillHeader(shenPiVo);

        //加载详情
        loadDetail(shenPiVo.getFaid());
    }

    private View createSendView() {
        View eventLisView = getLayoutInflater().inflate(R.layout.shenpi_state_layout, null);
        bindSendView(eventLisView);
        return eventLisView;
    }

    private View createSignView() {
        signView = getLayoutInflater().inflate(R.layout.qianzi_content_layout, null);
        bindSignViews(signView);
        return signView;
    }

    /**
     * Picks the applicant's avatar, name and department from the signed-in user or from the item,
     * then writes them and the item's date into the header.
     */
    private void fillHeader(DuDaoShenPiVo vo) {

        String avatar = null;
        String name = null;
        String dept = null;
        if (isApplying) {
            //点击申请中进来的
            User user = BaseApplication.getInstance().getCurrentUser();
            // With no signed-in user the method returns early, so the date line is left unset as
            // well.
            if (user == null) {
                return;
            }
            avatar = user.getF_Head();
            name = user.getName();
            dept = user.getF_dept();
        } else {
            //其他
            avatar = vo.getHead();
            name = vo.getProposer();
            dept = vo.getDept();
        }
        // Empty avatar paths are skipped, so the view keeps the image it already has; a non-empty
        // path is resolved against the fixed server prefix.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage("http://server.example:8090" + avatar, avatarView, avatarOptions);
        }
        nameView.setText(name);
        deptView.setText(dept);
        dateView.setText(vo.getFadjsj());
    }

    /**
     * Requests the full plan detail by id for the signed-in username; the parsed FadjDetail
     * arrives in the callback together with a state code.
     */
    private void loadDetail(String faid) {
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("faid", faid);//方案id
        RequestVo requestVo = new RequestVo("/Platform/dudao/mobile/SendOneFa.aspx", params, FadjDetailParser.getInstance());
        requestData(requestVo, new DataCallback<FadjDetail>() {
            @Override
            public void processData(FadjDetail result, int what) {
                onDetailResult(result, what);
            }

            private void onDetailResult(FadjDetail detail, int state) {
                // State codes as handled here: -2 means failure and -4 means the phone is not
                // registered, both with a toast; 1 and -3 carry data; anything else just closes
                // the progress indicator.
                switch (state) {
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        return;
                    case 1:
                    case -3:
                        // The progress indicator is not closed on this path because fillDetail
                        // goes on to loadProgress, whose callback closes it.
                        fillDetail(detail);
                        break;
                    case -4:
                        ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        dismissProgress();
                        return;
                    default:
                        dismissProgress();
                        return;
                }
            }
        }, true, "正在加载数据...");
    }

    /**
     * Stores the detail first, then builds the type-specific block, the common labelled lines, the
     * execution rows and finally the progress request.
     */
    private void fillDetail(FadjDetail detail) {
        fadjDetail = detail;
        showTypeDetail(detail.getFalx());

        // Each line is a label plus a grey HTML value; empty values show as "未知" through
        // valueOrUnknown.
        planNumberView.setText(formatHtml(String.format("方案号：<font color='#999999'>%s</font>", valueOrUnknown(detail.getFah()))));
        planTypeView.setText(formatHtml(String.format("方案类型：<font color='#999999'>%s</font>", typeName(detail.getFalx()))));
        planNameView.setText(formatHtml(String.format("方案名称：<font color='#999999'>%s</font>", valueOrUnknown(detail.getFamc()))));
        planContentView.setText(formatHtml(String.format("方案内容：<font color='#999999'>%s</font>", valueOrUnknown(detail.getFanr()))));
        cityView.setText(formatHtml(String.format("城市：<font color='#999999'>%s</font>", valueOrUnknown(detail.getCityName()))));
        distributorView.setText(formatHtml(String.format("经销商：<font color='#999999'>%s</font>", valueOrUnknown(detail.getJxsmc()))));
        displayTimeView.setText(formatHtml(String.format("陈列时间：<font color='#999999'>%s</font>", valueOrUnknown(detail.getHdsjShow()))));

        // For example, with fah "A12" the two section titles read "A12号方案详细内容" and "A12号方案执行结果".
        contentMsgView.setText(valueOrUnknown(detail.getFah()) + "号方案详细内容");
        resultMsgView.setText(valueOrUnknown(detail.getFah()) + "号方案执行结果");

        fillResults(detail.getFalx());

        loadProgress();
    }

    /**
     * Adds one inflated result row per execution entry; the type code decides which counters each
     * row shows and which it hides.
     */
    private void fillResults(String falx) {
        List<FadjDetail.Data> data = fadjDetail.getFazxData();
        String zxzt = fadjDetail.getZxzt();
        // Execution state "0" skips the rows entirely, even if result entries exist.
        if ("0".equals(zxzt)) {
            return;
        }
        if (data != null && !data.isEmpty()) {
            executionLayout.setVisibility(View.VISIBLE);
            for (FadjDetail.Data zxjg : data) {
                View view = getLayoutInflater().inflate(R.layout.fangan_zhixing_jieguo_layout, null);
                TextView nianyueView = (TextView) view.findViewById(R.id.tv_zxsjg);
                TextView scsjView = (TextView) view.findViewById(R.id.tv_scsj);
                TextView faje = (TextView) view.findViewById(R.id.tv_zxfaje);
                TextView clds = (TextView) view.findViewById(R.id.tv_zxclds);
                TextView clgs = (TextView) view.findViewById(R.id.tv_zxclgs);
                TextView clps = (TextView) view.findViewById(R.id.tv_zxclps);

                nianyueView.setText(String.format("%s执行结果", zxjg.getZxnyShow()));
                // For "adcl" a row shows total amount and store count and hides cabinet and bottle
                // counts; "hzjzgcl" shows amount and cabinet count; "gpjcl" and "hzjcl" show
                // amount, cabinet and bottle counts.
                if ("adcl".equals(falx)) {
                    // faje/clds
                    scsjView.setText(formatHtml(String.format("结果生成时间：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZxsj()))));
                    faje.setText(formatHtml(String.format("执行总金额：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_faje()))));
                    clds.setText(formatHtml(String.format("执行陈列店数：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_clds()))));
                    clgs.setVisibility(View.GONE);
                    clps.setVisibility(View.GONE);
                } else if ("hzjzgcl".equals(falx)) {
                    // faje/clgs
                    scsjView.setText(formatHtml(String.format("结果生成时间：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZxsj()))));
                    faje.setText(formatHtml(String.format("执行方案金额：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_faje()))));
                    clgs.setText(formatHtml(String.format("执行陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_clgs()))));
                    clps.setVisibility(View.GONE);
                    clds.setVisibility(View.GONE);
                } else if ("gpjcl".equals(falx)) {
                    // faje/clgs/clps
                    scsjView.setText(formatHtml(String.format("结果生成时间：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZxsj()))));
                    faje.setText(formatHtml(String.format("执行方案金额：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_faje()))));
                    clgs.setText(formatHtml(String.format("执行陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_clgs()))));
                    clps.setText(formatHtml(String.format("执行陈列瓶数：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_clps()))));
                    clds.setVisibility(View.GONE);
                } else if ("hzjcl".equals(falx)) {
                    // faje/clgs/clps
                    scsjView.setText(formatHtml(String.format("结果生成时间：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZxsj()))));
                    faje.setText(formatHtml(String.format("执行方案金额：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_faje()))));
                    clgs.setText(formatHtml(String.format("执行陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_clgs()))));
                    clps.setText(formatHtml(String.format("执行陈列瓶数：<font color='#999999'>%s</font>", valueOrUnknown(zxjg.getZx_clps()))));
                    clds.setVisibility(View.GONE);
                }
                // Rows are added without clearing, so calling this twice on the same header would
                // list the results twice.
                executionLayout.addView(view);
            }
        }
    }

    /**
     * Fetches the approval state and step list for this item's appId and approver; it runs only
     * after the detail request has returned data.
     */
    private void loadProgress() {
        RequestParams params = new RequestParams();
        params.put("action", "hx_apprval_state_data");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("id", shenPiVo.getAppId());
        params.put("approver", shenPiVo.getApprover());

        RequestVo requestVo = new RequestVo("/Platform/dudao/mobile/DdhxMobile.ashx", params, DuDaoShenPiProgressParser.getInstance());
        requestData(requestVo, new DataCallback<DuDaoShenPiProgressVo>() {
            public void processData(DuDaoShenPiProgressVo result, int what) {
                onProgressResult(result, what);
            }

            private void onProgressResult(DuDaoShenPiProgressVo progress, int what) {
                switch (what) {
                    case -2:
                        ToastUtils.show(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        return;
                    case 1:
                    case -3:
                        break;
                    case -4:
                        ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                        dismissProgress();
                        return;
                    default:
                        dismissProgress();
                        return;
                }
                // Even with a success code, a null parse result just closes the indicator and
                // leaves the status button and list unchanged.
                if (progress == null) {
                    dismissProgress();
                    return;
                }
                fillProgress(progress);

                // Closes the indicator left open by loadDetail's success path.
                dismissProgress();
            }

        }, true, "正在加载详细进度...");
    }

    /**
     * Sets the button background by state: "拒绝" red, "进行中" the approval selector, "批准" green. Any
     * other state keeps the layout's background but still shows its text.
     */
    private void fillProgress(DuDaoShenPiProgressVo progress) {
        String processState = progress.getProcessState();
        if (processState.equals("拒绝")) {
            sendButton.setBackgroundResource(R.drawable.btn_red_style);
        } else if (processState.equals("进行中")) {
            sendButton.setBackgroundResource(R.drawable.btn_shenpi_selector);
        } else if (processState.equals("批准")) {
            sendButton.setBackgroundResource(R.drawable.btn_lv_style);

        }
        sendButton.setText(processState);
        List<DuDaoShenPiProgressVo.StateInfoBean> stateInfos = progress.getStateInfo();
        // The step list goes to the adapter, which renders the rows under the header views.
        progressAdapter.setStateInfos(stateInfos);
    }

    /**
     * Dispatches on the plan type code; an unrecognised or null code adds no type block.
     */
    private void showTypeDetail(String falx) {
        if ("adcl".equals(falx)) {
            showAdclDetail();
        } else if ("hzjzgcl".equals(falx)) {
            showHzjzgDetail();
        } else if ("gpjcl".equals(falx)) {
            showGpjDetail();
        } else if ("hzjcl".equals(falx)) {
            showHzjclDetail();
        }
    }

    /**
     * Reuses the gpjcl layout and only retitles it; the fields bound are the same as in
     * showGpjDetail.
     */
    private void showHzjclDetail() {
        View view = getLayoutInflater().inflate(R.layout.fadj_gpjcl_detail_layout, null);
        bindGpjViews(view);
        gpjTitleView.setText("盒装酒陈列");

        gpjTypeView.setText(formatHtml(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getCllxName()))));
        gpjProductView.setText(formatHtml(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getClcp()))));
        gpjBottleFeeView.setText(formatHtml(String.format("瓶/年费用：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getPnfy()))));
        gpjCabinetCountView.setText(formatHtml(String.format("陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getClgs()))));
        gpjCabinetFeeView.setText(formatHtml(String.format("柜/月费用：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getGyfy()))));
        gpjSalesCheckView.setText(formatHtml(String.format("销量考核：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getXlkh()))));
        gpjAmountView.setText(formatHtml(String.format("方案金额：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getFaje()))));

        // Every show*Detail method also makes the execution section visible, including when
        // fillResults later adds no rows.
        contentLayout.addView(view);
        executionLayout.setVisibility(View.VISIBLE);
    }

    private void showGpjDetail() {
        View view = getLayoutInflater().inflate(R.layout.fadj_gpjcl_detail_layout, null);
        bindGpjViews(view);

        gpjTypeView.setText(formatHtml(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getCllxName()))));
        gpjProductView.setText(formatHtml(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getClcp()))));
        gpjBottleFeeView.setText(formatHtml(String.format("瓶/年费用：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getPnfy()))));
        gpjCabinetCountView.setText(formatHtml(String.format("陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getClgs()))));
        gpjCabinetFeeView.setText(formatHtml(String.format("柜/月费用：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getGyfy()))));
        gpjSalesCheckView.setText(formatHtml(String.format("销量考核：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getXlkh()))));
        gpjAmountView.setText(formatHtml(String.format("方案金额：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getFaje()))));

        contentLayout.addView(view);
        executionLayout.setVisibility(View.VISIBLE);
    }

    private void showHzjzgDetail() {
        View view = getLayoutInflater().inflate(R.layout.fadj_hzjzgcl_detail_layout, null);
        bindHzjzgViews(view);
        hzjzgTypeView.setText(formatHtml(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getCllxName()))));
        hzjzgProductView.setText(formatHtml(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getClcp()))));
        hzjzgCabinetCountView.setText(formatHtml(String.format("陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getClgs()))));
        hzjzgCabinetFeeView.setText(formatHtml(String.format("柜/月费用：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getGyfy()))));
        hzjzgSalesCheckView.setText(formatHtml(String.format("销量考核：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getXlkh()))));
        hzjzgAmountView.setText(formatHtml(String.format("方案金额：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getFaje()))));

        contentLayout.addView(view);
        executionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Per-store display has store count and store/month fee in place of the cabinet and bottle
     * fields.
     */
    private void showAdclDetail() {
        View view = getLayoutInflater().inflate(R.layout.fadj_adcl_detail_layout, null);
        bindAdclViews(view);
        adclTypeView.setText(formatHtml(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getCllxName()))));
        adclProductView.setText(formatHtml(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getClcp()))));
        adclShopCountView.setText(formatHtml(String.format("陈列店数：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getClds()))));
        adclShopFeeView.setText(formatHtml(String.format("店/月费用：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getDyfy()))));
        adclSalesCheckView.setText(formatHtml(String.format("销量考核：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getXlkh()))));
        adclAmountView.setText(formatHtml(String.format("方案金额：<font color='#999999'>%s</font>", valueOrUnknown(fadjDetail.getFaje()))));

        contentLayout.addView(view);
        executionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each bind method repoints its fields to the newly inflated sub-layout; different layouts
     * reuse ids such as tv_cllx, so each lookup runs against the view passed in.
     */
    private void bindAdclViews(View view) {
        adclTypeView = (TextView) view.findViewById(R.id.tv_cllx);
        adclProductView = (TextView) view.findViewById(R.id.tv_clcp);
        adclShopCountView = (TextView) view.findViewById(R.id.tv_clds);
        adclShopFeeView = (TextView) view.findViewById(R.id.tv_dyfy);
        adclSalesCheckView = (TextView) view.findViewById(R.id.tv_xlkh);
        adclAmountView = (TextView) view.findViewById(R.id.tv_faje);
    }

    private void bindHzjzgViews(View view) {
        hzjzgTypeView = (TextView) view.findViewById(R.id.tv_cllx);
        hzjzgProductView = (TextView) view.findViewById(R.id.tv_clcp);
        hzjzgCabinetCountView = (TextView) view.findViewById(R.id.tv_clgs);
        hzjzgCabinetFeeView = (TextView) view.findViewById(R.id.tv_gyfy);
        hzjzgSalesCheckView = (TextView) view.findViewById(R.id.tv_xlkh);
        hzjzgAmountView = (TextView) view.findViewById(R.id.tv_faje);
    }

    private void bindGpjViews(View view) {
        gpjTitleView = (TextView) view.findViewById(R.id.tv_falx);
        gpjTypeView = (TextView) view.findViewById(R.id.tv_cllx);
        gpjProductView = (TextView) view.findViewById(R.id.tv_clcp);
        gpjBottleFeeView = (TextView) view.findViewById(R.id.tv_pnfy);
        gpjCabinetCountView = (TextView) view.findViewById(R.id.tv_clgs);
        gpjCabinetFeeView = (TextView) view.findViewById(R.id.tv_gyfy);
        gpjSalesCheckView = (TextView) view.findViewById(R.id.tv_xlkh);
        gpjAmountView = (TextView) view.findViewById(R.id.tv_faje);
    }

    /**
     * Returns "未知" for both null and empty input; other strings, including whitespace-only ones,
     * pass through unchanged.
     */
    private String valueOrUnknown(String value) {
        if (TextUtils.isEmpty(value)) {
            return "未知";
        }
        return value;
    }

    /**
     * The returned Spanned applies the font colour tags used by the detail lines.
     */
    public CharSequence formatHtml(String target) {
        // android api 24 之后，fromHtml(String)被标注为已弃用的
        CharSequence resultChar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resultChar = Html.fromHtml(target, Html.FROM_HTML_MODE_LEGACY);
        } else {
            resultChar = Html.fromHtml(target);
        }
        return resultChar;
    }

    /**
     * Maps a type code to its display name: null gives "未知", while an unknown code such as "xyz"
     * gives an empty string, so the type line shows a blank value.
     */
    private String typeName(String falx) {
        if (falx == null) {
            return "未知";
        }
        String typeName = "";
        switch (falx) {
            case "gpjcl":
                typeName = "光瓶酒陈列";
                break;
            case "adcl":
                typeName = "按店陈列";
                break;
            case "hzjcl":
                typeName = "盒装酒陈列";
                break;
            case "hzjzgcl":
                typeName = "盒装酒专柜陈列";
                break;
            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    /**
     * Inflates the detail header and binds all of its child views, which fillHeader and fillDetail
     * need before they run.
     */
    private View createHeadView() {
        headView = getLayoutInflater().inflate(R.layout.dudao_detail_head_layout, null);
        bindHeadViews(headView);
        return headView;
    }

    @Override
    protected void loadData() {
        // The title bar's left button calls back(v) from BaseActivity.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Only looks up the title bar and list; the real listeners are attached in loadData and
        // bindSignViews.
        findViews();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        // The content view must be set here, before findViews runs its findViewById lookups.
        setContentView(R.layout.dudao_detail_layout);

        // Avatar options: a placeholder for loading, empty and failed states, memory and disk
        // caching, corner radius 50, exact scaling and RGB_565 to halve the bitmap memory compared
        // with ARGB_8888.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noteice_icon)
                .showImageForEmptyUri(R.drawable.noteice_icon)
                .showImageOnFail(R.drawable.noteice_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * All lookups run against the inflated header, not the activity, because these views live
     * inside a ListView header.
     */
    private void bindHeadViews(View headView) {
        avatarView = (ImageView) headView.findViewById(R.id.iv_avatar);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        deptView = (TextView) headView.findViewById(R.id.tv_bm);
        dateView = (TextView) headView.findViewById(R.id.date_tv);
        contentMsgView = (TextView) headView.findViewById(R.id.tv_content_msg);

        planNumberView = (TextView) headView.findViewById(R.id.tv_fah); // 方案号
        planTypeView = (TextView) headView.findViewById(R.id.tv_falx); // 方案类型
        planNameView = (TextView) headView.findViewById(R.id.tv_famc); // 方案名称
        planContentView = (TextView) headView.findViewById(R.id.tv_fanr); // 方案内容
        cityView = (TextView) headView.findViewById(R.id.tv_cs); // 城市
        distributorView = (TextView) headView.findViewById(R.id.tv_jxs); // 经销商
        displayTimeView = (TextView) headView.findViewById(R.id.tv_hdsj); // 陈列时间
        contentLayout = (FrameLayout) headView.findViewById(R.id.fl_content);
        resultMsgView = (TextView) headView.findViewById(R.id.tv_result_msg);
        executionLayout = (LinearLayout) headView.findViewById(R.id.ll_zxjg);
    }

    /**
     * Binds the signing widgets and wires three actions: open the drawing screen, pass, and
     * reject.
     */
    private void bindSignViews(View signView) {
        opinionEdit = (EditText) signView.findViewById(R.id.content_et);
        imageView = (ImageView) signView.findViewById(R.id.image);
        signOpinionView = (TextView) signView.findViewById(R.id.btn_qianziyijian);
        contentsLayout = (LinearLayout) signView.findViewById(R.id.ll_contents);
        agreeButton = (Button) signView.findViewById(R.id.btn_tongyi);
        rejectButton = (Button) signView.findViewById(R.id.btn_bohui);
        buttonsLayout = (LinearLayout) signView.findViewById(R.id.ll_btns);

        signOpinionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen size is written into static fields of ShenPiShowActivity before the
                // paint screen starts, which suggests the drawing code reads them from there.
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);

                //设置屏幕宽高
                ShenPiShowActivity.screenWidth = metric.widthPixels;
                ShenPiShowActivity.screenHeight = metric.heightPixels;
                Intent intent = new Intent(context, ShenPiPaintActivity.class);
                // Request code 100 is matched in onActivityResult to receive the drawn image path.
                startActivityForResult(intent, 100);
            }

        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRepeatClick()) {
                    return;
                }
                // The time is recorded before submitting, so a tap rejected for an empty opinion
                // still blocks further taps for 2 s.
                lastClickTime = System.currentTimeMillis();
                submitPass();
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRepeatClick()) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                submitReject();
            }
        });
    }

    /**
     * @return true:两次点击时间间隔小于2s，false:不需要阻止点击！
     */
    private boolean isRepeatClick() {
        // For example, with lastClickTime 5000, a tap at 6500 gives 1500 < 2000 and is ignored,
        // while a tap at 7100 gives 2100 and goes through.
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL) {//此次点击时间-上次点击时间 < 阻止多次点击时间间隔
            //不执行点击后操作！
            return true;
        }
        return false;
    }

    /*
    审批成功页面关闭，审批失败,留在审批页面
     */
    private void submitPass() {
        String opinion = opinionEdit.getText().toString().trim();
        // The trimmed opinion is required, so input that is only spaces counts as empty and
        // nothing is sent.
        if (TextUtils.isEmpty(opinion)) {
            ToastUtils.show(getApplicationContext(), "审批建议不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "hx_gdlc_pass");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        // The pass call sends the application id as "sqid" and the opinion as "offer"; the reject
        // call uses "id" and "objection" instead.
        params.put("sqid", shenPiVo.getAppId());//申请id
        params.put("offer", opinion);//签字意见
        params.put("gdlcId", shenPiVo.getGdlcId());
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // If a signature path was set but the file is gone, the method returns without a toast
            // or a request.
            if (!file.exists()) {
                return;
            }
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The post goes through the shared async client; onStart and onFinish bracket the request
        // with the progress dialog, whatever the outcome.
        NetworkUtils.getAsyncClient().post("http://server.example:8090/Platform/dudao/mobile/DdhxMobile.ashx", params, new AsyncHttpResponseHandler() {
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
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "result" value of exactly "success" closes the screen; any other
                    // value shows the server's "msg" text.
                    String msg = jsonObject.getString("result");
                    if ("success".equals(msg)) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        // RESULT_OK lets the opening screen know the item was handled before this
                        // screen closes.
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        msg = jsonObject.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The toast appends the HTTP status code i.
                ToastUtils.show(getApplicationContext(), "提交失败！" + i);
            }
        });
    }

    /*
    审批提交成功后关闭当前页面
     */
    private void submitReject() {
        // Same flow as submitPass, differing only in action name, parameter keys and the
        // empty-opinion message.
        String opinion = opinionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(opinion)) {
            ToastUtils.show(getApplicationContext(), "意见不能为空！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "hx_reject");
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("id", shenPiVo.getAppId());
        params.put("objection", opinion);//签字意见
        params.put("gdlcId", shenPiVo.getGdlcId());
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
        NetworkUtils.getAsyncClient().post("http://server.example:8090/Platform/dudao/mobile/DdhxMobile.ashx", params, new AsyncHttpResponseHandler() {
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
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(getApplicationContext(), "提交失败！");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("result");
                    if ("success".equals(msg)) {
                        ToastUtils.show(getApplicationContext(), "审批成功！");
                        setResult(RESULT_OK);
                        closeActivity();
                    } else {
                        msg = jsonObject.getString("msg");
                        ToastUtils.show(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.show(getApplicationContext(), "提交失败！" + i);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any signature already shown stays in place.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            // imagePath is overwritten even when the extra is missing, which clears an earlier
            // signature for the next submit while the old image stays on screen.
            imagePath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(imagePath)) {
                //有传回图像
                ImageLoader.getInstance().displayImage("file:///" + imagePath, imageView, imageOptions);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the status button that fillProgress later recolours and labels.
     */
    private void bindSendView(View sendView) {
        sendButton = (Button) sendView.findViewById(R.id.btn_send);
    }
}
