/*
 * Shows one plan's details followed by its assessment report, using the list item passed in by
 * start. setupDefaults first requests the plan detail; handleDetailResponse fills the plan,
 * execution and display sections through showDetail and stores detailVo, then reports to
 * loadAssessInfo. Only when that step succeeded and detailVo is set is the assessment requested;
 * handleAssessResponse builds the report text and the signature image, and loadDetailInfo closes
 * the progress dialog. The two requests must run in that order, because the report text reads the
 * plan name and leader from detailVo. activityType, read from the intent, picks the server
 * endpoints for both requests and switches some wording and fields for type 105.
 */
package com.ixlevel.work.fangandengji.pinggubaogao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.parser.GongJianFangAnDetailParser;
import com.ixlevel.work.fangandengji.parser.PingGuBaoGaoDetailParser;
import com.ixlevel.work.fangandengji.domain.ChouChaListVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnDetailVo;
import com.ixlevel.work.fangandengji.domain.PingGuBaoGaoDetailVo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：评估报告详情页面
 */

public class PingGuBaoGaoDetailActivity extends BaseActivity {


    private JTitleBar titleBar;
    /**
     * The list item from the intent; its getFaid value is the plan id sent in both requests.
     */
    private ChouChaListVo sampleListVo;

    //方案信息
    private TextView planNumber;
    private TextView planName;
    private TextView planLeader;
    private TextView planContent;

    //执行信息
    private TextView executeStatus;
    private TextView executeCustomerCount;
    private TextView executeTotalAmount;
    private TextView executeStartDate;
    private TextView executeEndDate;
    private TextView executeTime;
    private ImageView signatureImage;
    private TextView recordNote;
    private TextView signatureContent;
    private LinearLayout signatureLayout;
    /**
     * Set only by showDetail; loadAssessInfo checks it before asking for the report, and
     * showAssessReport reads the plan name and leader from it.
     */
    private GongJianFangAnDetailVo detailVo;

    private TextView agent;
    private TextView completionRate;
    private TextView activityTime;
    private TextView stateView;
    private LinearLayout contentLayout;

    private TextView displayTitle;
    private TextView region;
    private TextView board;
    private TextView terminalType;
    protected DisplayImageOptions imageOptions;
    /**
     * Defaults to 100 when the intent carries no type; values 100 to 105 each map to their own
     * pair of endpoints, and 105 also hides the total amount and the reward lines.
     */
    private int activityType = 100;

    /**
     * The extra keys "data" and "type" must match the ones setupDefaults reads; the list item
     * travels as a Serializable extra.
     */
    public static void start(Context context, ChouChaListVo view, int type) {
        Intent starter = new Intent(context, PingGuBaoGaoDetailActivity.class);
        starter.putExtra("isShenQing", true);
        starter.putExtra("data", view);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * Binds every view field, so it must run before any request result arrives; bindListeners is
     * its only caller here.
     */
    private void findViews() {
        titleBar = findViewById(R.id.title_bar);
        planNumber = (TextView) findViewById(R.id.tv_fah);
        planName = (TextView) findViewById(R.id.tv_famc);
        planLeader = (TextView) findViewById(R.id.tv_fafzr);
        planContent = (TextView) findViewById(R.id.tv_fanr);
        region = (TextView) findViewById(R.id.tv_qy);
        board = (TextView) findViewById(R.id.tv_bk);
        terminalType = (TextView) findViewById(R.id.tv_zdlx);
        agent = (TextView) findViewById(R.id.tv_jxs);
        completionRate = (TextView) findViewById(R.id.tv_wcbl);
        activityTime = (TextView) findViewById(R.id.tv_hdsjShow);
        contentLayout = (LinearLayout) findViewById(R.id.ll_display_content);
        executeStatus = (TextView) findViewById(R.id.tv_zxzt);
        executeCustomerCount = (TextView) findViewById(R.id.tv_zxkehu);
        executeTotalAmount = (TextView) findViewById(R.id.tv_zx_zongjine);
        executeStartDate = (TextView) findViewById(R.id.tv_zx_ksrq);
        executeEndDate = (TextView) findViewById(R.id.tv_zx_jsrq);
        executeTime = (TextView) findViewById(R.id.tv_zx_date);
        recordNote = (TextView) findViewById(R.id.tv_ddjlbnr);
        signatureImage = (ImageView) findViewById(R.id.iv_qm1);
        signatureContent = (TextView) findViewById(R.id.tv_qianzi_content);
        signatureLayout = (LinearLayout) findViewById(R.id.ll_qm);
        stateView = (TextView) findViewById(R.id.tv_state);
        displayTitle = (TextView) findViewById(R.id.tv_display_title);
    }

    @Override
    protected void setupDefaults() {
        // Falls back to 100 when the caller passed no type, so the first branch of each endpoint
        // chain is used.
        activityType = getIntent().getIntExtra("type", 100);
        sampleListVo = (ChouChaListVo) getIntent().getSerializableExtra("data");
        // Without the list item there is no plan id to send, so the page shows a message and
        // closes instead of requesting.
        if (sampleListVo == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
        } else {
            // loadAssessInfo runs once the detail request has finished and receives whether it
            // succeeded.
            requestDetailInfo(this::loadAssessInfo);
        }
    }

    /**
     * loadDetail is the success flag passed by handleDetailResponse; a failure or a missing
     * detailVo ends the chain here and closes the progress dialog.
     */
    private void loadAssessInfo(boolean loadDetail) {
        if (!loadDetail || detailVo == null) {
            dismissProgress();
            return;
        }
        showProgress("正在加载评估报告...");
        requestAssessInfo(this::loadDetailInfo);
    }

    /**
     * Last step of the chain; the progress dialog is closed whatever the flag says.
     */
    private void loadDetailInfo(boolean loadAssess) {
        dismissProgress();
    }

    private void onLeftClick(View view) {
        closeActivity();
    }

    @Override
    protected void loadData() {
        // titleBar is assigned in findViews, so this depends on bindListeners having run
        // before loadData.
        titleBar.setLeftClickListener(this::onLeftClick);
    }

    /**
     * Sends the plan id as "faid" with the current user's login and action "get_assess_info"; the
     * reply is parsed by PingGuBaoGaoDetailParser and passed to handleAssessResponse together with
     * the listener.
     */
    private void requestAssessInfo(OnCompleteListener listener) {
        RequestParams params = new RequestParams();
        params.put("action", "get_assess_info");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("faid", sampleListVo.getFaid());
        String url = null;
        if (activityType == 100) {
            url = "/Platform/clfa/mobile/SendAssessInfo.ashx";
        } else if (activityType == 101) {
            url = "/Platform/weihu/mobile/SendAssessInfo_wh.ashx";
        } else if (activityType == 102) {
            url = "/Platform/qhc/mobile/SendAssessInfo_qh.ashx";
        } else if (activityType == 103) {
            url = "/Platform/dtfa/mobile/SendAssessInfo_dt.ashx";
        } else if (activityType == 104) {
            url = "/Platform/qh25fa/mobile/SendAssessInfo_qh25.ashx";
        } else if (activityType == 105) {
            url = "/Platform/cyfa/mobile/SendAssessInfo_cy.ashx";
        }
        requestData(new RequestVo(url, params,
                PingGuBaoGaoDetailParser.getInstance()),
                (DataCallback<PingGuBaoGaoDetailVo>) (data, total) -> handleAssessResponse(listener, data, total), true,
                "正在加载评估报告...");


    }

    /**
     * total is a status code from the request layer: -4 and -2 show a message and report failure;
     * -3 and 1 render the report when data is present; any other code reports success without
     * rendering. For example, total 0 calls listener.onComplete(true) and leaves the report text
     * empty.
     */
    private void handleAssessResponse(OnCompleteListener listener, PingGuBaoGaoDetailVo data, int total) {
        switch (total) {
            case -4:
                ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                if (listener != null) {
                    listener.onComplete(false);
                }
                return;
            case -2:
                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                if (listener != null) {
                    listener.onComplete(false);
                }
                return;
            case -3:
            case 1:
                // Data missing under a success code counts as a failure, so the listener is told
                // false and the final true call is skipped.
                if (data != null) {
                    showAssessReport(data);
                } else {
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                    return;
                }
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onComplete(true);
        }
    }

    /**
     * Builds the report as one text for recordNote: a numbered summary of checks, the
     * data-provider line, the expected terminal count, the grouped grade lines, the reward totals
     * and the two amounts. detailVo must already be set, so this only runs after the detail
     * request.
     */
    private void showAssessReport(PingGuBaoGaoDetailVo data) {
        StringBuilder assessReport = new StringBuilder();
        assessReport.append("1. ")
                .append(detailVo.getFamc())
                .append(" 活动在执行中，督导员 ")
                .append(data.getDDY())
                .append(" 根据方案、活动执行督导要点进行检查：审核资料 ")
                .append(data.getT_SH_ZDSL())
                .append(" 家， ")
                .append("其中现场抽查 ")
                .append(data.getT_XCCC_ZDSL())
                .append(" 家， ")
                .append("其它核查方式如活动专项微信群核查照片 ")
                .append(data.getT_QTSH_ZDSL())
                .append(" 家， ")
                .append("电话抽查 ")
                .append(data.getT_DHCC_ZDSL())
                .append(" 家")
                .append("。共计合格")
                .append(data.getT_ZDSL_YS())
                .append(" 家；\n")
                .append("2. 区域项目负责人")
                .append(detailVo.getFafzr())
                .append("提供核报资料，并对资料真实性负责。资料包括：如销量报表、核查奖励费用明细表、照片(如有其它资料都写全），板块负责人、督导员审核并签字；\n")
                .append("3. 费用合计：方案预计参加活动终端 ").append(data.getYj_khsl()).append(" 。\n");
        // Grade rows are grouped by their getLcmc value; with rows of levels A, B, A the map holds
        // A with two rows and B with one. A null level is a valid HashMap key and is appended as
        // the text null.
        List<PingGuBaoGaoDetailVo.DatalistBean> datalist = data.getDatalist();
        if (datalist != null) {
            Map<String, List<PingGuBaoGaoDetailVo.DatalistBean>> levelMap = new HashMap<>();
            for (PingGuBaoGaoDetailVo.DatalistBean bean : datalist) {
                String level = bean.getLcmc();
                List<PingGuBaoGaoDetailVo.DatalistBean> beanList = levelMap.get(level);
                if (beanList == null) {
                    beanList = new ArrayList<>();
                }
                beanList.add(bean);
                levelMap.put(level, beanList);
            }
            // HashMap does not define iteration order, so the level groups may appear in any order
            // in the report.
            for (Map.Entry<String, List<PingGuBaoGaoDetailVo.DatalistBean>> entry : levelMap.entrySet()) {
                String levelName = entry.getKey();
                assessReport.append("\n其中 ").append(levelName).append(" 档级 ");
                List<PingGuBaoGaoDetailVo.DatalistBean> beans = entry.getValue();
                if (beans == null || beans.isEmpty()) {
                    continue;
                }
                for (PingGuBaoGaoDetailVo.DatalistBean bean : beans) {
                    assessReport.append(bean.getT_ASS_GRADE_DATE())
                            .append(" 合格 ")
                            .append(bean.getT_ASS_GRADE_NUM());
                    // Type 105 lists only the qualified count per row; other types also append the
                    // reward value of the row.
                    if (activityType == 105) {
                        assessReport.append(" 家;\n");
                    } else {
                        assessReport.append(" 家，")
                                .append("发放奖励 ")
                                .append(bean.getT_ASS_GRADE_BZ())
                                .append("；\n");
                    }
                }
            }
        }
        // The reward count and cost totals are left out for type 105, matching the per-row wording
        // above.
        if (activityType != 105) {
            assessReport.append("\n共计发放奖励 ")
                    .append(data.getT_FFJL_SUM()).append(" ，").append("金额 ")
                    .append(data.getT_FFJL_COST_SUM()).append(" \n");
        }
        // Both amounts pass through AddPingGuBaoGaoActivity.convertToChinese before being
        // appended.
        assessReport.append("本次活动核报金额： ").append(AddPingGuBaoGaoActivity.convertToChinese(data.getYj_faje())).append(" ，")
                .append("核减金额： ").append(AddPingGuBaoGaoActivity.convertToChinese(data.getT_CODE_HJ())).append(" 。");
        recordNote.setText(assessReport);

        String signatureNote = data.getPASS_C_NOTE();
        signatureContent.setText(signatureNote);
        List<PingGuBaoGaoDetailVo.ImgBean> imgs = data.getImg();
        // Only the first image is shown; with no images the image view keeps whatever it had and
        // gets no click handler.
        if (imgs != null && imgs.size() > 0) {
            PingGuBaoGaoDetailVo.ImgBean imgBean = imgs.get(0);
            // The server path from getUrl is joined to a fixed host prefix; onImageClick builds
            // the same address, so both must change together.
            ImageLoader.getInstance().displayImage("http://app.example:8090" + imgBean.getUrl(), signatureImage, imageOptions);//显示图片
            signatureImage.setOnClickListener(v -> onImageClick(imgBean, v));
        }
    }

    private void onImageClick(PingGuBaoGaoDetailVo.ImgBean imgBean, View view) {
        openImagePreview("http://app.example:8090" + imgBean.getUrl());
    }

    /**
     * The preview screen receives a list with a single remote address and isLocal set to false.
     */
    private void openImagePreview(String url) {
        ArrayList<String> imgUrls = new ArrayList<>();
        imgUrls.add(url);

        context.startActivity(new Intent(context, ImageDetailActivity.class)
                .putStringArrayListExtra("imgs", imgUrls)
                .putExtra("isLocal", false));
    }

    @Override
    protected void bindListeners() {
        // Wiring here is only view lookup; the title bar click is attached later in loadData.
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fang_an_ping_gu_bao_gao_detail_layout);

            // Shared by every displayImage call on this page; downloaded images are cached in
            // memory and on disk and decoded as RGB_565.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.url_image_loading) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.url_image_loading) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.url_image_failed) // 设置图片加载或解码过程中发生错误显示的图片
                    .imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 兼容7.0以上的Html转换
     *
     * @param source Html字符串
     * @return `CharSequence` 将Html经解析后的结果
     */
    public CharSequence toHtml(String source) {
        // From Android 7.0 (API 24) the mode flag is required, and FROM_HTML_MODE_LEGACY keeps the
        // older parsing; earlier versions use the single-argument call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * The plan id key depends on the type: types 102 and 103 send it as "dtfaid", the others as
     * "clfaid"; the reply is parsed by GongJianFangAnDetailParser.
     */
    private void requestDetailInfo(OnCompleteListener listener) {

        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());

        String url = null;
        if (activityType == 100) {
            params.put("clfaid", sampleListVo.getFaid());
            url = "/Platform/clfa/mobile/SendOneGjfa.aspx";
        } else if (activityType == 103) {
            params.put("dtfaid", sampleListVo.getFaid());
            url = "/Platform/dtfa/mobile/SendOneDtfa.aspx";
        } else if (activityType == 102) {
            params.put("dtfaid", sampleListVo.getFaid());
            url = "/Platform/qhc/mobile/SendOneQhfa.aspx";
        } else if (activityType == 101) {
            params.put("clfaid", sampleListVo.getFaid());
            url = "/Platform/weihu/mobile/SendOneWhfa.aspx";
        } else if (activityType == 104) {
            params.put("clfaid", sampleListVo.getFaid());
            url = "/Platform/qh25fa/mobile/SendOneQh25fa.aspx";
        } else if (activityType == 105) {
            params.put("clfaid", sampleListVo.getFaid());
            url = "/Platform/cyfa/mobile/SendOneCyfa.aspx";
        }

        requestData(new RequestVo(url,
                params,
                GongJianFangAnDetailParser.getInstance()),
                (DataCallback<GongJianFangAnDetailVo>) (data, total) -> handleDetailResponse(listener, data, total), true,
                "正在加载详细信息...");
    }

    /**
     * Uses the same status codes as handleAssessResponse: -4 and -2 fail with a message, -3 and 1
     * render when data is present, and other codes report success without rendering. In that last
     * case detailVo stays null, so loadAssessInfo stops without requesting the report.
     */
    private void handleDetailResponse(OnCompleteListener listener, GongJianFangAnDetailVo data, int total) {
        switch (total) {
            case -4:
                ToastUtils.show(getApplicationContext(), "您的手机没有注册，请注册后使用！");
                if (listener != null) {
                    listener.onComplete(false);
                }
                return;
            case -2:
                ToastUtils.show(getApplicationContext(), "获取数据失败！");
                if (listener != null) {
                    listener.onComplete(false);
                }
                return;
            case -3:
            case 1:
                if (data != null) {
                    showDetail(data);
                } else {
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                    return;
                }
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onComplete(true);
        }
    }

    private void showDetail(GongJianFangAnDetailVo data) {
        if (data == null) {
            return;
        }
        // Stored before any view is filled, so the assessment step can use it even if filling the
        // views fails later.
        detailVo = data;
        planNumber.setText("方案号：" + data.getFah());
        planName.setText("方案名称：" + data.getFamc());
        planLeader.setText("方案负责人：" + data.getFafzr());
        planContent.setText("方案内容：" + data.getFanr());

        region.setText("区域：" + data.getQyscmc());
        board.setText("板块：" + data.getBkscmcShow());
        terminalType.setText("终端类型：" + data.getKhlxmcShow());
        agent.setText("经销商：" + data.getAgentNameShow());
        completionRate.setText("完成比例：" + data.getZdrwwcblShow());
        activityTime.setText("活动时间：" + data.getHdsjShow());

        String state = data.getStateShow();
        // Rejected and refused states are shown in red via an HTML font tag converted by toHtml;
        // other states are shown as plain text.
        if ("驳回".equals(state) || "拒绝".equals(state)) {
            stateView.setText(toHtml(String.format("方案状态：<font color='#FF0000'>%s</font>", state)));
        } else {
            stateView.setText("方案状态：" + state);
        }

        // Only the exact string "1" counts as executed; null or any other value shows not
        // executed.
        if ("1".equals(data.getZxzt())) {
            executeStatus.setText("执行状态：已执行");
        } else {
            executeStatus.setText("执行状态：未执行");
        }
        // For type 105 the total amount row is hidden, but its text is still set below.
        if (activityType == 105) {
            executeTotalAmount.setVisibility(View.GONE);
        }
        executeCustomerCount.setText("执行客户总数量：" + valueOrUnknown(data.getZx_khsl()));
        executeTotalAmount.setText("执行总金额：" + valueOrUnknown(data.getZx_faje()));
        executeStartDate.setText("执行开始日期：" + valueOrUnknown(data.getZxksrq()));
        executeEndDate.setText("执行结束日期：" + valueOrUnknown(data.getZxjsrq()));
        executeTime.setText("执行时间：" + valueOrUnknown(data.getZxsj()));
        List<GongJianFangAnDetailVo.GjcllxDataBean> list = data.getGjcllxData();
        // Display rows are added only when the list has entries; the section title reads pile type
        // for type 103 and display type otherwise.
        if (list != null && !list.isEmpty()) {
            if (activityType == 103) {
                displayTitle.setText("堆头类型：");
            }else{
                displayTitle.setText("陈列类型：");
            }
            for (GongJianFangAnDetailVo.GjcllxDataBean bean : list) {
                // Each row is inflated with contentLayout as parent but not attached, then added
                // explicitly at the end of the loop.
                View chenLieItem = getLayoutInflater().inflate(R.layout.fangan_deng_ji_chen_lie_item_layout, contentLayout, false);

                TextView name = (TextView) chenLieItem.findViewById(R.id.tv_name);
                TextView num = (TextView) chenLieItem.findViewById(R.id.tv_num);
                TextView zxkhsl = (TextView) chenLieItem.findViewById(R.id.tv_zxkhsl);
                TextView zxje = (TextView) chenLieItem.findViewById(R.id.tv_zxje);
                if (activityType == 103) {
                    name.setText("堆头类型：" + bean.getCllxNameShow());
                }else{
                    name.setText("陈列类型：" + bean.getCllxNameShow());
                }

                num.setText("终端家数：" + bean.getKhsl());
                // The execution count and amount lines are hidden when their value is null or
                // empty and shown otherwise.
                if (TextUtils.isEmpty(bean.getZx_khsl())) {
                    zxkhsl.setVisibility(View.GONE);
                } else {
                    zxkhsl.setText("执行客户数量：" + bean.getZx_khsl());
                    zxkhsl.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(bean.getZxje())) {
                    zxje.setVisibility(View.GONE);
                } else {
                    zxje.setVisibility(View.VISIBLE);
                    zxje.setText("执行金额：" + bean.getZxje());
                }
                contentLayout.addView(chenLieItem);
            }
        }
    }

    /**
     * Returns "未知" for null or empty input, so the execution fields never show a blank value.
     */
    private String valueOrUnknown(String value) {
        return TextUtils.isEmpty(value) ? "未知" : value;
    }

}
