/*
 * Shows one weekly or monthly work report. setupDefaults reads the list row and report type from
 * the launching intent and fills the name, department and remark from that row. loadDetail then
 * fetches the full record from the month service when the type is 2, and from the week service
 * otherwise. The parsed entity is kept in a field, and bindEntity turns its work and statistics
 * parts into text blocks and a duration list. The edit path hands that stored entity to
 * GzrbAddActivity; a successful return refreshes FenjiuGzrbMainActivity and closes this screen.
 */
package com.ixlevel.work.gzrb.month;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.gzrb.FenjiuGzrbMainActivity;
import com.ixlevel.work.gzrb.GzrbAddActivity;
import com.ixlevel.work.gzrb.adapter.VisitDurationAdapter;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_statistics_visitDurationDetail;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_planEmployeeWorkItems;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_planItems;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_summaryEmployeeWorkItems;
import com.ixlevel.work.gzrb.domain.GzRbItemV2Entity_work_summaryItems;
import com.ixlevel.work.gzrb.domain.GzRbListResponse;
import com.ixlevel.work.gzrb.parser.GzRbItemV2EntityParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 周报/月报详情
 *
 */
public class GzsbItemShowV2Activity extends BaseActivity {

    /**
     * The list row received as the "data" extra; its id is the key for the detail request, and the
     * row is forwarded to the edit screen.
     */
    private GzRbListResponse.GzrbListVo listVo;
    private TextView titleText, userNameText, deptText, visitCountText, planTsText, planText,
            visitDurationText, planEmployeeText, remarkText, summaryText, planSummaryTsText,
            summaryEmployeeText;
    private ExpandListView visitDurationList;
    private TextView editButton;
    private LinearLayout xsgzLayout;
    /**
     * Written by the load callback for every result code, so it can be null after a failed load;
     * startEdit checks for that before opening the editor.
     */
    private GzRbItemV2Entity entity;
    /**
     * 2 selects the monthly title and service, and any other value selects the weekly ones.
     * setupDefaults replaces this initial 1 with the "type" extra, which defaults to 2 when
     * absent.
     */
    private int visitType = 1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit) {
            startEdit();
        }
    }

    /**
     * Opens the editor in update mode with both the list row and the loaded entity, or shows a
     * toast and stops if no entity has arrived yet. Request code 0 is the one onActivityResult
     * reacts to.
     */
    private void startEdit() {
        Intent intent = new Intent(context, GzrbAddActivity.class);

        if (entity == null) {
            ToastUtils.showToast(getApplicationContext(), "entity对象未找到");
            return;
        }

        intent.putExtra("GzrbListVo", listVo);
        intent.putExtra("GzRbItemV2Entity", entity);
        intent.putExtra("isUpdate", true);
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK goes on; a cancelled or any other result leaves this screen open as it
        // was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case 0://编辑成功后刷新列表;
                // The report list is reached through its static instance and refreshed only if it
                // exists and is not finishing; this detail screen then closes.
                FenjiuGzrbMainActivity instance1 = FenjiuGzrbMainActivity.getInstance();
                if (instance1 != null && !instance1.isFinishing()) {
                    instance1.onRefresh();
                }
                closeActivity();
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        listVo = (GzRbListResponse.GzrbListVo) getIntent().getSerializableExtra("data");
        getIntent().getBooleanExtra("isxs", false);
        visitType = getIntent().getIntExtra("type", 2);

        editButton.setVisibility(View.GONE);
        // Without a row there is nothing to show or load, so the screen closes before any view is
        // filled.
        if (listVo == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        if (2 == visitType) {
            titleText.setText("月报详情");
        } else {
            titleText.setText("周报详情");
        }

        // These header fields come from the row itself, so they show even if the detail request
        // later fails.
        userNameText.setText(listVo.getUserName());
        deptText.setText(listVo.getDept());
        remarkText.setText(listVo.getRemark());
        loadDetail(listVo.getId());
    }


    private void loadDetail(String id) {

        // A null or empty id ends here with a toast, and no request is sent.
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showToast(getApplicationContext(), "对象编号未找到！");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("method", "GetDayworkDetail");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("id", id);

        // Both report types send the same method and parameters; only the service path differs,
        // e.g. type 2 goes to the month path and type 1 to the week path.
        String url = 2 == visitType ? "/Platform/monthWorkReport/MonthWorkReportService.ashx" : "/Platform/weekWorkReport/WeekWorkReportService.ashx";
        RequestVo requestVo = new RequestVo(url,
                params, new GzRbItemV2EntityParser());

        requestData(requestVo, new DataCallback() {

            @Override
            public void processData(Object object, int taskId) {
                GzRbItemV2Entity entity = (GzRbItemV2Entity) object;
                handleResult(entity, taskId);
            }


            public void handleResult(GzRbItemV2Entity entity, int callBackCode) {
                // The entity is stored before the code is checked, so a failed load replaces any
                // earlier entity, possibly with null.
                GzsbItemShowV2Activity.this.entity = entity;
                // Every branch ends with dismissProgress, whatever the result code.
                switch (callBackCode) {
                    case 1:
                    case -3://-3 时同样按返回结果处理
                        // A success code with no parsed entity only shows a toast, and the views
                        // keep whatever they held.
                        if (entity == null) {
                            ToastUtils.showToast(getApplicationContext(), "没有找到数据！");
                        } else {
                            bindEntity(entity);
                        }
                        dismissProgress();
                        break;
                    case -2:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                        dismissProgress();
                        break;
                    case -4:
                        ToastUtils.showToast(getApplicationContext(), "手机未注册！");
                        dismissProgress();
                        break;
                    default:
                        dismissProgress();
                        break;
                }
            }
        }, true, "正在加载数据...");
    }

    /**
     * Each block is built the same way: items joined with one blank line between them and none
     * after the last. The method expects getWork and getStatistics to return non-null objects.
     */
    private void bindEntity(GzRbItemV2Entity entity) {

        StringBuilder sb = new StringBuilder();

        List<GzRbItemV2Entity_work_summaryItems> summaryItems = entity.getWork().getSummaryItems();

        // With no structured summary items, the free-text summary content is shown instead. Items
        // A and B give "A\n内容：a\n\nB\n内容：b".
        if (summaryItems == null || summaryItems.isEmpty()) {
            sb.append(entity.getWork().getSummaryContent());
        } else {

            int size = summaryItems.size();
            int position = 0;
            for (GzRbItemV2Entity_work_summaryItems summaryItem : summaryItems) {

                sb.append(summaryItem.getGzxmName());
                sb.append('\n');
                sb.append("内容：");
                sb.append(summaryItem.getZjnr());

                // position counts the items written so far; the separator is skipped once it
                // reaches size, so no blank line trails the last item.
                ++position;

                if (position < size) {
                    sb.append('\n');
                    sb.append('\n');
                }
            }

        }

        summaryText.setText(sb.toString());

        List<GzRbItemV2Entity_work_summaryEmployeeWorkItems> summaryEmployeeWorkItems = entity.getWork().getSummaryEmployeeWorkItems();

        StringBuffer employeeWork = new StringBuffer();

        // Unlike the summary, there is no free-text fallback here: a null or empty list sets the
        // view to an empty string.
        if (summaryEmployeeWorkItems != null && !summaryEmployeeWorkItems.isEmpty()) {

            int size = summaryEmployeeWorkItems.size();
            int position = 0;

            for (GzRbItemV2Entity_work_summaryEmployeeWorkItems summaryEmployeeWorkItem : summaryEmployeeWorkItems) {
                employeeWork.append(summaryEmployeeWorkItem.getEmployeeName());
                employeeWork.append(':');
                employeeWork.append(summaryEmployeeWorkItem.getContent());
                ++position;
                if (position < size) {
                    employeeWork.append('\n');
                    employeeWork.append('\n');
                }
            }
        }

        summaryEmployeeText.setText(employeeWork.toString());


        // The builder is reused, and clearing it keeps the summary text out of the plan block.
        sb.setLength(0);

        List<GzRbItemV2Entity_work_planItems> planItems = entity.getWork().getPlanItems();

        // Each plan item renders as "h s-e\n内容：c" from getHour h, getStart s, getEnd e and
        // getContent c. With no items, the free-text plan content is shown instead.
        if (planItems == null || planItems.isEmpty()) {
            sb.append(entity.getWork().getPlanContent());
        } else {

            int size = planItems.size();
            int position = 0;
            for (GzRbItemV2Entity_work_planItems planItem : planItems) {

                sb.append(planItem.getHour());
                sb.append(' ');
                sb.append(planItem.getStart());
                sb.append('-');
                sb.append(planItem.getEnd());
                sb.append('\n');
                sb.append("内容：");
                sb.append(planItem.getContent());

                ++position;

                if (position < size) {
                    sb.append('\n');
                    sb.append('\n');
                }
            }
        }

        planText.setText(sb.toString());


        // Cleared again for the plan employee block, which, like the summary employee block, has
        // no fallback text.
        sb.setLength(0);

        List<GzRbItemV2Entity_work_planEmployeeWorkItems> planEmployeeWorkItems = entity.getWork().getPlanEmployeeWorkItems();

        if (planEmployeeWorkItems != null && !planEmployeeWorkItems.isEmpty()) {

            int size = planEmployeeWorkItems.size();
            int position = 0;

            for (GzRbItemV2Entity_work_planEmployeeWorkItems planEmployeeWorkItem : planEmployeeWorkItems) {
                sb.append(planEmployeeWorkItem.getEmployeeName());
                sb.append(':');
                sb.append(planEmployeeWorkItem.getContent());
                ++position;
                if (position < size) {
                    sb.append('\n');
                    sb.append('\n');
                }
            }
        }

        planEmployeeText.setText(sb.toString());

        visitCountText.setText(entity.getStatistics().getTotalVisitCount());

        String totalVisitDuration = entity.getStatistics().getTotalVisitDuration();

        // The total is divided by 60 with integer division and raised to 1 only when it is
        // positive but below 60. So 45 shows 1, 150 shows 2 and 0 shows 0. An empty value leaves
        // the view's text unchanged.
        if (!TextUtils.isEmpty(totalVisitDuration)) {

            int duration = Integer.valueOf(totalVisitDuration);

            int minute = duration / 60;

            if (duration > 0 && minute == 0) {
                minute = 1;
            }
            visitDurationText.setText("" + minute);
        }


        List<GzRbItemV2Entity_statistics_visitDurationDetail> visitDurationDetail = entity.getStatistics().getVisitDurationDetail();

        // A new adapter is built on every bind from the detail rows and set on the ExpandListView.
        VisitDurationAdapter adapter = new VisitDurationAdapter(context, visitDurationDetail);

        visitDurationList.setAdapter(adapter);

    }


    @Override
    protected void loadData() {
        // Only the edit button is wired here; onClick sends btn_edit clicks to startEdit.
        editButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // setupDefaults and bindEntity write to these views, so the lookups must be done before
        // either runs.
        titleText = (TextView) findViewById(R.id.tv_title);
        editButton = (TextView) findViewById(R.id.btn_edit);
        remarkText = (TextView) findViewById(R.id.tv_bz);
        xsgzLayout = (LinearLayout) findViewById(R.id.ll_xsgz);

        userNameText = (TextView) findViewById(R.id.tv_name);
        deptText = (TextView) findViewById(R.id.tv_dept);

        planSummaryTsText = (TextView) findViewById(R.id.tv_ts_gzjh_zj);
        summaryText = (TextView) findViewById(R.id.tv_zj);

        summaryEmployeeText = (TextView) findViewById(R.id.tv_zj_gd);

        planTsText = (TextView) findViewById(R.id.tv_ts_gzjh);
        planText = (TextView) findViewById(R.id.tv_plan);

        planEmployeeText = (TextView) findViewById(R.id.tv_jh_gd);

        visitCountText = (TextView) findViewById(R.id.tv_bfzs);
        visitDurationText = (TextView) findViewById(R.id.tv_bfzsc);
        visitDurationList = (ExpandListView) findViewById(R.id.expandListView);
    }

    @Override
    protected void initViews() {
        // The layout has to be set before bindListeners looks up views, or findViewById finds
        // nothing.
        setContentView(R.layout.gzsb_item_showv2_layout);
    }

}
