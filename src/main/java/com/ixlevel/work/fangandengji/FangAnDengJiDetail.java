/*
 * Shows one registered display plan. It takes the plan object passed in the starting intent under
 * "data", uses its faid to request the full record from the server, and renders the reply.
 * showDetail first replaces currentDetail with the fetched record. It then inflates one
 * plan-type-specific block into contentLayout, fills the shared header rows, sets the execution
 * status and appends one result row per execution record. Which block and which result rows appear
 * depends on the falx code ("adcl", "hzjzgcl", "gpjcl" or "hzjcl"), and the results area is
 * revealed only when zxzt is not "0". The header views come from findViews, so it must have run
 * before a reply arrives.
 */
package com.ixlevel.work.fangandengji;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.fangandengji.domain.FadjDetail;
import com.ixlevel.work.fangandengji.parser.FadjDetailParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 方案登记详情
 */
public class FangAnDengJiDetail extends BaseActivity {

    private JTitleBar titleBar;
    private TextView planNoView;
    private TextView planTypeView;
    private TextView planNameView;
    private TextView planContentView;
    private TextView cityView;
    private TextView distributorView;
    private TextView eventTimeView;
    private FrameLayout contentLayout;
    private TextView executeStatusView;
    private LinearLayout executeResultLayout;
    /**
     * Starts as the object from the intent extra, which is used only for its faid. showDetail then
     * replaces it with the server reply, and every later show method reads that reply from here
     * rather than from its own argument.
     */
    private FadjDetail currentDetail;

    // 按店陈列
    TextView adclCategoryView;
    /**
     * The adcl fields are assigned only by bindAdclViews when an "adcl" plan is shown; for any
     * other type they stay null.
     */
    TextView adclProductView;
    TextView adclStoreCountView;
    TextView adclMonthFeeView;
    TextView adclSalesCheckView;
    TextView adclPlanAmountView;
    // 盒装酒专柜陈列
    TextView hzjzgCategoryView;
    /**
     * Assigned only by bindHzjzgViews for "hzjzgcl" plans; unset otherwise.
     */
    TextView hzjzgProductView;
    TextView hzjzgCabinetCountView;
    TextView hzjzgMonthFeeView;
    TextView hzjzgSalesCheckView;
    TextView hzjzgPlanAmountView;
    // 光瓶酒陈列 / 盒装酒陈列
    TextView gpjTitleView;
    /**
     * Shared by the "gpjcl" and "hzjcl" blocks, which inflate the same layout; bindGpjViews
     * assigns them.
     */
    TextView gpjCategoryView;
    TextView gpjProductView;
    TextView gpjUnitFeeView;
    TextView gpjCabinetCountView;
    TextView gpjMonthFeeView;
    TextView gpjSalesCheckView;
    TextView gpjPlanAmountView;

    @Override
    public void onClick(View v) {

    }

    /**
     * The results container is looked up once here. showExecuteResults appends rows to it, and the
     * per-type show methods switch it to visible.
     */
    private void findResultViews() {
        executeResultLayout = (LinearLayout) findViewById(R.id.ll_zxjg);
    }

    /**
     * Caches every view that showDetail writes. It is called from bindListeners, and the response
     * handler relies on these fields being set before it runs.
     */
    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        planNoView = (TextView) findViewById(R.id.tv_fah);
        planTypeView = (TextView) findViewById(R.id.tv_falx);
        planNameView = (TextView) findViewById(R.id.tv_famc);
        planContentView = (TextView) findViewById(R.id.tv_fanr);
        cityView = (TextView) findViewById(R.id.tv_cs);
        distributorView = (TextView) findViewById(R.id.tv_jxs);
        eventTimeView = (TextView) findViewById(R.id.tv_hdsj);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        executeStatusView = (TextView) findViewById(R.id.tv_zxzt);
        findResultViews();
    }

    @Override
    protected void setupDefaults() {
        // The extra only needs to carry the plan id, because the full record is fetched from the
        // server.
        currentDetail = (FadjDetail) getIntent().getSerializableExtra("data");
        // Without the extra there is no faid to send, so the screen closes; the return keeps
        // loadDetail from calling getFaid on null.
        if (currentDetail == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            finish();
            return;
        }
        loadDetail();
    }

    // 请求方案详情
    private void loadDetail() {
        // Sends the current user's login and the plan's faid. FadjDetailParser turns the reply
        // into a FadjDetail, which arrives in processData together with a status code. A progress
        // dialog with the given message is shown while the request runs.
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("faid", currentDetail.getFaid());
        final RequestVo requestVo = new RequestVo(
                "/Platform/dudao/mobile/SendOneFa.aspx", params, FadjDetailParser.getInstance());
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object object, int errorCode) {
                handleResult((FadjDetail) object, errorCode);
            }

            public void handleResult(FadjDetail object,
                                     int errorCode) {
                // Both -3 and 1 render the returned object, while -4 and -2 only show a toast. Any
                // other code shows nothing, and the progress dialog is dismissed after every
                // branch.
                switch (errorCode) {
                    case -4:
                        ToastUtils.show(getApplicationContext(),
                                "您的手机没有注册，请注册后使用！");
                        break;
                    case -3:
                        showDetail(object);
                        break;
                    case -2:
                        ToastUtils
                                .show(getApplicationContext(), "获取数据失败！");
                        break;
                    case 1:
                        showDetail(object);
                        break;
                }
                dismissProgress();
            }
        }, true, "正在加载数据...");
    }

    @Override
    protected void loadData() {
        // titleBar is only assigned in findViews, so bindListeners must have run before
        // this.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void initViews() {
        // findViews looks up its ids in this layout, so the content view has to exist before those
        // lookups.
        setContentView(R.layout.fadj_detail_layout);
    }

    /**
     * Fills the whole screen from one fetched record. Nothing removes earlier children, so each
     * call adds another type block to contentLayout and more rows to the results list.
     */
    private void showDetail(FadjDetail detail) {
        // The record is stored before showDetailForType because the per-type methods read
        // currentDetail, not the detail argument.
        this.currentDetail = detail;
        showDetailForType(detail.getFalx());
        planNoView.setText(fromHtmlCompat(String.format("方案号：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getFah()
        ))));
        // getPlanTypeName is not passed through valueOrUnknown, so an unrecognised falx shows an
        // empty value rather than "未知".
        planTypeView.setText(fromHtmlCompat(String.format("方案类型：<font color='#999999'>%s</font>", getPlanTypeName(
                currentDetail.getFalx()
        ))));
        planNameView.setText(fromHtmlCompat(String.format("方案名称：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getFamc()
        ))));
        planContentView.setText(fromHtmlCompat(String.format("方案内容：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getFanr()
        ))));
        cityView.setText(fromHtmlCompat(String.format("城市：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getCityName()
        ))));
        distributorView.setText(fromHtmlCompat(String.format("经销商：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getJxsmc()
        ))));
        eventTimeView.setText(fromHtmlCompat(String.format("陈列时间：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getHdsjShow()
        ))));
        String zxzt = currentDetail.getZxzt();
        showExecuteStatus(executeStatusView, zxzt);
        // Passes the same falx as showDetailForType so the result rows match the block inflated
        // above.
        showExecuteResults(detail.getFalx());
    }

    @SuppressWarnings("deprecation")
    public CharSequence fromHtmlCompat(String data) {
        // From API 24 the flag argument is required. FROM_HTML_MODE_LEGACY keeps the older
        // single-argument parsing, so both branches render the font colour tags the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(data);
        }
    }

    // 获取类别名字
    private String getPlanTypeName(String falx) {
        // An unknown code returns the empty string. falx must be non-null, because a switch on a
        // null String throws NullPointerException.
        String result = "";
        switch (falx) {
            case "adcl":
                result = "按店陈列";
                break;
            case "hzjzgcl":
                result = "盒装酒专柜陈列";
                break;
            case "gpjcl":
                result = "光瓶酒陈列";
                break;
            case "hzjcl":
                result = "盒装酒陈列";
                break;
        }
        return result;
    }

    /**
     * The literal comes first in each equals check, so a null or unknown type adds no block.
     * "hzjcl" reuses the gpj layout through showBoxWineDisplay.
     */
    private void showDetailForType(String type) {
        if ("adcl".equals(type)) {
            showAdDetail();
        } else if ("hzjzgcl".equals(type)) {
            showHzjzgDetail();
        } else if ("gpjcl".equals(type)) {
            showGpjDetail();
        } else if ("hzjcl".equals(type)) {
            showBoxWineDisplay();
        }
    }

    // 盒装酒陈列
    private void showBoxWineDisplay() {
        // Uses the same layout and bindings as showGpjDetail. The only difference is the title
        // overwritten below: "hzjcl" shows "盒装酒陈列", while "gpjcl" keeps whatever tv_falx holds in
        // the layout.
        View detailView = getLayoutInflater().inflate(R.layout.fadj_gpjcl_detail_layout, null);
        bindGpjViews(detailView);
        gpjTitleView.setText("盒装酒陈列");
        gpjCategoryView.setText(fromHtmlCompat(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getCllxName()
        ))));
        gpjProductView.setText(fromHtmlCompat(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getClcp()
        ))));
        gpjUnitFeeView.setText(fromHtmlCompat(String.format("瓶/年费用：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getPnfy()
        ))));
        gpjCabinetCountView.setText(fromHtmlCompat(String.format("陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getClgs()
        ))));
        gpjMonthFeeView.setText(fromHtmlCompat(String.format("柜/月费用：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getGyfy()
        ))));
        gpjSalesCheckView.setText(fromHtmlCompat(String.format("销量考核：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getXlkh()
        ))));
        gpjPlanAmountView.setText(fromHtmlCompat(String.format("方案金额：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getFaje()
        ))));
        contentLayout.addView(detailView);
        // 执行状态
        String zxzt = currentDetail.getZxzt();
        // When zxzt is "0" the results area is left as it is. Any other value, null included,
        // reveals the area even if no rows follow. Example: zxzt "1" with an empty fazxData list
        // shows an empty results area.
        if ("0".equals(zxzt)) {
            // 未完成
            return;
        }
        executeResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the 光瓶酒 block from currentDetail. It has the bottle/year fee row, which the hzjzg
     * block lacks, alongside the cabinet count, cabinet/month fee, sales check and amount.
     */
    private void showGpjDetail() {
        View detailView = getLayoutInflater().inflate(R.layout.fadj_gpjcl_detail_layout, null);
        bindGpjViews(detailView);
        gpjCategoryView.setText(fromHtmlCompat(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getCllxName()
        ))));
        gpjProductView.setText(fromHtmlCompat(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getClcp()
        ))));
        gpjUnitFeeView.setText(fromHtmlCompat(String.format("瓶/年费用：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getPnfy()
        ))));
        gpjCabinetCountView.setText(fromHtmlCompat(String.format("陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getClgs()
        ))));
        gpjMonthFeeView.setText(fromHtmlCompat(String.format("柜/月费用：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getGyfy()
        ))));
        gpjSalesCheckView.setText(fromHtmlCompat(String.format("销量考核：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getXlkh()
        ))));
        gpjPlanAmountView.setText(fromHtmlCompat(String.format("方案金额：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getFaje()
        ))));
        contentLayout.addView(detailView);
        // 执行状态
        String zxzt = currentDetail.getZxzt();
        if ("0".equals(zxzt)) {
            // 未完成
            return;
        }
        executeResultLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Box-wine counter block. It uses its own layout and field set and has the same rows as the
     * gpj block except the bottle/year fee.
     */
    private void showHzjzgDetail() {
        View detailView = getLayoutInflater().inflate(R.layout.fadj_hzjzgcl_detail_layout, null);
        bindHzjzgViews(detailView);
        hzjzgCategoryView.setText(fromHtmlCompat(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getCllxName()
        ))));
        hzjzgProductView.setText(fromHtmlCompat(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getClcp()
        ))));
        hzjzgCabinetCountView.setText(fromHtmlCompat(String.format("陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getClgs()
        ))));
        hzjzgMonthFeeView.setText(fromHtmlCompat(String.format("柜/月费用：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getGyfy()
        ))));
        hzjzgSalesCheckView.setText(fromHtmlCompat(String.format("销量考核：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getXlkh()
        ))));
        hzjzgPlanAmountView.setText(fromHtmlCompat(String.format("方案金额：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getFaje()
        ))));
        contentLayout.addView(detailView);
        // 执行状态
        String zxzt = currentDetail.getZxzt();
        if ("0".equals(zxzt)) {
            // 未完成
            return;
        }
        executeResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps zxzt to a label. "0" gives 执行中 and "2" gives 部分执行, both in grey; "1" gives 执行完成 in
     * green; anything else, null included, gives 未知状态.
     */
    private void showExecuteStatus(TextView executeStatusView, String zxzt) {
        if ("0".equals(zxzt)) {
            // 未完成
            executeStatusView.setText(fromHtmlCompat(String.format("执行结果：<font color='#999999'>%s</font>", "执行中")));
        } else if ("1".equals(zxzt)) {
            executeStatusView.setText(fromHtmlCompat(String.format("执行结果：<font color='#3fc04a'>%s</font>", "执行完成")));
        } else if ("2".equals(zxzt)) {
            executeStatusView.setText(fromHtmlCompat(String.format("执行结果：<font color='#999999'>%s</font>", "部分执行")));
        } else {
            executeStatusView.setText(fromHtmlCompat(String.format("执行结果：<font color='#999999'>%s</font>", "未知状态")));
        }
    }

    /**
     * Per-store block. It shows store count and store/month fee where the other types show cabinet
     * rows.
     */
    private void showAdDetail() {
        View detailView = getLayoutInflater().inflate(R.layout.fadj_adcl_detail_layout, null);
        bindAdclViews(detailView);
        adclCategoryView.setText(fromHtmlCompat(String.format("陈列类型：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getCllxName()
        ))));
        adclProductView.setText(fromHtmlCompat(String.format("陈列产品：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getClcp()
        ))));
        adclStoreCountView.setText(fromHtmlCompat(String.format("陈列店数：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getClds()
        ))));
        adclMonthFeeView.setText(fromHtmlCompat(String.format("店/月费用：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getDyfy()
        ))));
        adclSalesCheckView.setText(fromHtmlCompat(String.format("销量考核：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getXlkh()
        ))));
        adclPlanAmountView.setText(fromHtmlCompat(String.format("方案金额：<font color='#999999'>%s</font>", valueOrUnknown(
                currentDetail.getFaje()
        ))));
        contentLayout.addView(detailView);
        // 执行状态
        String zxzt = currentDetail.getZxzt();
        if ("0".equals(zxzt)) {
            // 未完成
            return;
        }
        executeResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one row per execution record. It stops early when zxzt is "0" or the list is null or
     * empty, so the area is only made visible here when at least one row exists. The type decides
     * which count rows stay: adcl keeps store count, hzjzgcl keeps cabinet count, and gpjcl and
     * hzjcl keep cabinet and bottle counts; the other count rows are set GONE.
     */
    private void showExecuteResults(String type) {
        List<FadjDetail.Data> executeResults = currentDetail.getFazxData();
        // 执行状态
        String zxzt = currentDetail.getZxzt();
        if ("0".equals(zxzt)) {
            // 未完成
            return;
        }
        if (executeResults == null || executeResults.isEmpty()) {
            return;
        }
        executeResultLayout.setVisibility(View.VISIBLE);
        for (FadjDetail.Data data : executeResults) {
            // A fresh row is inflated for each record, so its ids repeat across rows and are
            // looked up within view, not the activity.
            View view = getLayoutInflater().inflate(R.layout.fangan_zhixing_jieguo_layout, null);
            TextView zxsjgView = (TextView) view.findViewById(R.id.tv_zxsjg);
            TextView scsjView = (TextView) view.findViewById(R.id.tv_scsj);
            TextView zxfajeView = (TextView) view.findViewById(R.id.tv_zxfaje);
            TextView zxcldsView = (TextView) view.findViewById(R.id.tv_zxclds);
            TextView zxclgsView = (TextView) view.findViewById(R.id.tv_zxclgs);
            TextView zxclpsView = (TextView) view.findViewById(R.id.tv_zxclps);
            // The period label bypasses valueOrUnknown, so a null value prints as "null".
            zxsjgView.setText(String.format("%s执行结果", data.getZxnyShow()));
            // For a type matching none of the branches only the heading is set; the other rows
            // keep the layout's text and stay visible.
            if ("adcl".equals(type)) {
                scsjView.setText(fromHtmlCompat(String.format("结果生成时间：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZxsj()
                ))));
                zxfajeView.setText(fromHtmlCompat(String.format("执行总金额：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_faje()
                ))));
                zxcldsView.setText(fromHtmlCompat(String.format("执行陈列店数：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_clds()
                ))));
                zxclgsView.setVisibility(View.GONE);
                zxclpsView.setVisibility(View.GONE);
            } else if ("hzjzgcl".equals(type)) {
                // Labels the amount 执行方案金额, unlike adcl's 执行总金额.
                scsjView.setText(fromHtmlCompat(String.format("结果生成时间：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZxsj()
                ))));
                zxfajeView.setText(fromHtmlCompat(String.format("执行方案金额：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_faje()
                ))));
                zxclgsView.setText(fromHtmlCompat(String.format("执行陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_clgs()
                ))));
                zxclpsView.setVisibility(View.GONE);
                zxcldsView.setVisibility(View.GONE);
            } else if ("gpjcl".equals(type)) {
                scsjView.setText(fromHtmlCompat(String.format("结果生成时间：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZxsj()
                ))));
                zxfajeView.setText(fromHtmlCompat(String.format("执行方案金额：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_faje()
                ))));
                zxclgsView.setText(fromHtmlCompat(String.format("执行陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_clgs()
                ))));
                zxclpsView.setText(fromHtmlCompat(String.format("执行陈列瓶数：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_clps()
                ))));
                zxcldsView.setVisibility(View.GONE);
            } else if ("hzjcl".equals(type)) {
                scsjView.setText(fromHtmlCompat(String.format("结果生成时间：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZxsj()
                ))));
                zxfajeView.setText(fromHtmlCompat(String.format("执行方案金额：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_faje()
                ))));
                zxclgsView.setText(fromHtmlCompat(String.format("执行陈列柜数：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_clgs()
                ))));
                zxclpsView.setText(fromHtmlCompat(String.format("执行陈列瓶数：<font color='#999999'>%s</font>", valueOrUnknown(
                        data.getZx_clps()
                ))));
                zxcldsView.setVisibility(View.GONE);
            }
            executeResultLayout.addView(view);
        }
    }

    /**
     * Ids such as tv_cllx recur in every block layout, so they are searched in the just-inflated
     * detailView rather than the activity.
     */
    private void bindAdclViews(View detailView) {
        adclCategoryView = (TextView) detailView.findViewById(R.id.tv_cllx);
        adclProductView = (TextView) detailView.findViewById(R.id.tv_clcp);
        adclStoreCountView = (TextView) detailView.findViewById(R.id.tv_clds);
        adclMonthFeeView = (TextView) detailView.findViewById(R.id.tv_dyfy);
        adclSalesCheckView = (TextView) detailView.findViewById(R.id.tv_xlkh);
        adclPlanAmountView = (TextView) detailView.findViewById(R.id.tv_faje);
    }

    private void bindHzjzgViews(View detailView) {
        hzjzgCategoryView = (TextView) detailView.findViewById(R.id.tv_cllx);
        hzjzgProductView = (TextView) detailView.findViewById(R.id.tv_clcp);
        hzjzgCabinetCountView = (TextView) detailView.findViewById(R.id.tv_clgs);
        hzjzgMonthFeeView = (TextView) detailView.findViewById(R.id.tv_gyfy);
        hzjzgSalesCheckView = (TextView) detailView.findViewById(R.id.tv_xlkh);
        hzjzgPlanAmountView = (TextView) detailView.findViewById(R.id.tv_faje);
    }

    /**
     * Also binds gpjTitleView from tv_falx, which only showBoxWineDisplay overwrites.
     */
    private void bindGpjViews(View detailView) {
        gpjTitleView = (TextView) detailView.findViewById(R.id.tv_falx);
        gpjCategoryView = (TextView) detailView.findViewById(R.id.tv_cllx);
        gpjProductView = (TextView) detailView.findViewById(R.id.tv_clcp);
        gpjUnitFeeView = (TextView) detailView.findViewById(R.id.tv_pnfy);
        gpjCabinetCountView = (TextView) detailView.findViewById(R.id.tv_clgs);
        gpjMonthFeeView = (TextView) detailView.findViewById(R.id.tv_gyfy);
        gpjSalesCheckView = (TextView) detailView.findViewById(R.id.tv_xlkh);
        gpjPlanAmountView = (TextView) detailView.findViewById(R.id.tv_faje);
    }

    /**
     * An empty or null value becomes "未知", so "" becomes "未知" and "12" stays "12".
     */
    private String valueOrUnknown(String string) {
        return TextUtils.isEmpty(string) ? "未知" : string;
    }
}
