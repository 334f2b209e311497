/*
 * Shows one daily work report in read-only form and lets the user open it for editing.
 * setupDefaults reads the list row from the "data" extra, fills the name, department and remark,
 * and then loadDetail asks the server for the full record. The reply goes through processData into
 * showEntity, which joins the summary, plan and employee items into text blocks and fills the
 * visit statistics. The edit button passes both the list row and the loaded entity to
 * GzrbAddActivity. When that screen returns RESULT_OK, the list screen is refreshed and this one
 * closes.
 */
package com.ixlevel.work.gzrb;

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

public class GzrbItemShowV2Activity extends BaseActivity {
	private TextView titleText; //标题
	private TextView editButton; //编辑按钮

	private TextView remarkText; //备注
	private LinearLayout xsgzLayout;  //销售工作布局
	private TextView nameText; //姓名
	private TextView deptText; //部门
	private TextView tsGzjhZjText;//特殊工作计划 总结
	private TextView summaryText; //工作总结
	private TextView summaryDetailText;//工作总结详细说明
	private TextView tsGzjhText; //特殊工作计划
	private TextView planText; //工作计划
	private TextView planDetailText; //工作计划详细说明
	private TextView visitCountText; //拜访总数
	private TextView visitDurationText; //拜访总时长
	private ExpandListView visitDurationList; //拜访时长详情
	private TextView planDateText; //计划日期


	/**
	 * The list row from the "data" extra. It supplies the header fields and the id for the detail
	 * request, and it is sent on unchanged to the edit screen.
	 */
	private GzRbListResponse.GzrbListVo listVo;
	/**
	 * Replaced by every detail response before its result code is checked, so it can be null after
	 * a failed or empty load; startEdit will not open the editor in that case.
	 */
	private GzRbItemV2Entity itemEntity;

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_edit) {
			startEdit();
		} 
	}


	private void startEdit(){
		Intent intent = new Intent(context,GzrbAddActivity.class);
		// The edit screen needs the loaded entity as well as the list row, so nothing starts until
		// a detail response has arrived.
		if(itemEntity== null){
			ToastUtils.show(getApplicationContext(),"entity对象未找到");
			return;
		}
		intent.putExtra("GzrbListVo",listVo);
		intent.putExtra("GzRbItemV2Entity",itemEntity);
		intent.putExtra("isUpdate",true);
		// Request code 0 is the only one that onActivityResult acts on.
		startActivityForResult(intent,0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode==0){
				// Another screen holds the list through a static instance. It is refreshed only if
				// it still exists and is not finishing. This screen then closes, because the data
				// it shows is now out of date.
				FenjiuGzrbMainActivity activity = FenjiuGzrbMainActivity.getInstance();
				if(activity!=null && !activity.isFinishing()){
					activity.onRefresh();
				}
				closeActivity();
			}
		}
	}

	@Override
	protected void setupDefaults() {
		// This writes to editButton, so bindListeners must already have found the views before
		// this runs.
		listVo= (GzRbListResponse.GzrbListVo)getIntent().getSerializableExtra("data");
		// When "isxs" is true the edit button is hidden and the report can only be viewed; it
		// defaults to false, which shows the button.
		boolean isxs=getIntent().getBooleanExtra("isxs",false);
		if(isxs){
			editButton.setVisibility(View.GONE);
		} else{
			editButton.setVisibility(View.VISIBLE);
		}
		// Without a list row there is no id to load, so the screen shows a toast and closes before
		// it touches the header views.
		if(listVo==null){
			ToastUtils.show(getApplicationContext(),"对象未找到！");
			closeActivity();
			return;
		}

		nameText.setText(listVo.getUserName());
		deptText.setText(listVo.getDept());
		remarkText.setText(listVo.getRemark());

		loadDetail(listVo.getId());
	}

	private void loadDetail(String Id) {
		// An empty or null id stops here with a toast, so no request is sent and the detail fields
		// stay blank.
		if(TextUtils.isEmpty(Id)){
			ToastUtils.show(getApplicationContext(),"对象编号未找到！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("method", "GetDayworkDetail");
		// The server is told who is asking, along with the method name and the report id.
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("id",Id);
		requestData(new RequestVo(getString(R.string.gzrb_v2), params,
				new GzRbItemV2EntityParser()), new DataCallback() {
			@Override
			public void processData(Object result, int resultCode) {
				GzRbItemV2Entity data=(GzRbItemV2Entity)result;
				itemEntity=data;
				switch (resultCode) {
					case 1://获取数据正常
					// Result code -3 is handled the same way as 1: the entity is shown whenever it
					// is non-null.
					case -3:
						if (data == null) {
							ToastUtils.show(getApplicationContext(), "没有找到数据！");
						} else {
							showEntity(data);
						}
						// Every branch dismisses the progress dialog that was opened by the true /
						// loading-message arguments below, including unknown codes.
						dismissProgress();
						break;
					case -2://获取数据失败
						ToastUtils.show(getApplicationContext(), "获取数据失败！");
						dismissProgress();
						break;
					case -4://手机未注册
						ToastUtils.show(getApplicationContext(), "手机未注册！");
						dismissProgress();
						break;
					default:
						dismissProgress();
						break;
				}
			}
		}, true, "正在加载数据...");
	}

	private void showEntity(GzRbItemV2Entity entity) {
		//拼出总结数据
		StringBuilder temp = new StringBuilder();
		// Each summary item becomes a header line and a content line. For example, hour 2, 09:00,
		// 11:00 and content X give "2 09:00-11:00" and then "内容：X".
		List<GzRbItemV2Entity_work_summaryItems> summaryItems=entity.getWork().getSummaryItems();
		if(summaryItems!=null){
			int length = summaryItems.size();
			int i=0;
			for (GzRbItemV2Entity_work_summaryItems item : summaryItems) {
				temp.append(item.getHour()).append(' ').append(item.getStart()).append('-')
						.append(item.getEnd()).append('\n').append("内容：").append(item.getContent());
				i++;
				// The counter adds a blank line between items but never after the last one. With 3
				// items, separators follow items 1 and 2 only.
				if(i<length){
					temp.append('\n').append('\n');
				}
			}
		}
		summaryText.setText(temp.toString());

		StringBuffer sb=new StringBuffer();
		//拼出总结员工数据
		List<GzRbItemV2Entity_work_summaryEmployeeWorkItems> teams= entity.getWork().getSummaryEmployeeWorkItems();
		if(teams!=null&&!teams.isEmpty()){
			int length = teams.size();
			int i=0;
			for(GzRbItemV2Entity_work_summaryEmployeeWorkItems team :teams){
				// Employee entries are written as "name:content" and separated by blank lines. An
				// empty or null list leaves the text view empty.
				sb.append(team.getEmployeeName()).append(':').append(team.getContent());
				i++;
				if(i<length){
					sb.append('\n').append('\n');
				}
			}
		}

		summaryDetailText.setText(sb.toString());

		//拼出计划数据
		StringBuilder planstemp = new StringBuilder();
		List<GzRbItemV2Entity_work_planItems> workPlanItems=entity.getWork().getPlanItems();
		if(workPlanItems!=null){
			int lengthPlan = workPlanItems.size();
			int k=0;
			for (GzRbItemV2Entity_work_planItems item : workPlanItems) {
				planstemp.append(item.getHour()).append(' ').append(item.getStart()).append('-')
						.append(item.getEnd()).append('\n').append("内容：").append(item.getContent());
				k++;
				if(k<lengthPlan){
					planstemp.append('\n').append('\n');
				}
			}
		}

		planText.setText(planstemp.toString());

		StringBuilder sbplan=new StringBuilder();
		//拼出计划员工数据
		List<GzRbItemV2Entity_work_planEmployeeWorkItems> planteams= entity.getWork().getPlanEmployeeWorkItems();
		if(planteams!=null&&!planteams.isEmpty()){
			int length = planteams.size();
			int i=0;
			for(GzRbItemV2Entity_work_planEmployeeWorkItems team :planteams){
				sbplan.append(team.getEmployeeName()).append(':').append(team.getContent());
				i++;
				if(i<length){
					sbplan.append('\n').append('\n');
				}
			}
		}

		planDetailText.setText(sbplan.toString());
		//详细数据 start
		visitCountText.setText(entity.getStatistics().getTotalVisitCount()); //拜访总数
		String visitDuration = entity.getStatistics().getTotalVisitDuration();
		if(!TextUtils.isEmpty(visitDuration)){
			// The total is divided by 60 and rounded up, so 130 shows 3 and 60 shows 1. When the
			// string is empty, the view keeps its layout text.
			int duration = Integer.valueOf(visitDuration);
			int start = duration;
			int result = (int)Math.ceil(duration *1.0f/60);
			if(start> 0 && result==0){
				result = 1;
			}
			visitDurationText.setText(""+result); //拜访总时长
		}
		List<GzRbItemV2Entity_statistics_visitDurationDetail> durationDetails = entity.getStatistics().getVisitDurationDetail();
		// The adapter is rebuilt from the statistics list each time the detail loads.
		VisitDurationAdapter adapter = new VisitDurationAdapter(context,durationDetails);
		visitDurationList.setAdapter(adapter);

		planDateText.setText("计划日期："+entity.getWork().getPlanDate());
	}

	@Override
	protected void loadData() {
		// Only the edit button needs a listener; the onClick of this activity handles it by view
		// id.
		editButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		titleText = (TextView)findViewById(R.id.tv_title);
		editButton = (TextView)findViewById(R.id.btn_edit);
		remarkText = (TextView)findViewById(R.id.tv_bz);
		xsgzLayout = (LinearLayout) findViewById(R.id.ll_xsgz);
		nameText = (TextView) findViewById(R.id.tv_name);
		deptText = (TextView) findViewById(R.id.tv_dept);
		tsGzjhZjText=(TextView) findViewById(R.id.tv_ts_gzjh_zj);
		summaryText= (TextView) findViewById(R.id.tv_zj);
		summaryDetailText= (TextView) findViewById(R.id.tv_zj_gd);
		tsGzjhText=(TextView) findViewById(R.id.tv_ts_gzjh);
		planText= (TextView) findViewById(R.id.tv_plan);
		planDetailText= (TextView) findViewById(R.id.tv_jh_gd);
		visitCountText = (TextView)findViewById(R.id.tv_bfzs);
		visitDurationText = (TextView)findViewById(R.id.tv_bfzsc);
		visitDurationList = (ExpandListView)findViewById(R.id.expandListView);
		planDateText = (TextView)findViewById(R.id.tv_plan_date);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.gzrb_item_showv2_layout);
	}
}
