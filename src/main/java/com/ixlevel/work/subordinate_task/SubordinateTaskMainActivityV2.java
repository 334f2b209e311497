/*
 * Shows the child features of the "下属工作" entry in the application's feature list and opens the
 * matching screen when one is tapped. setupDefaults finds that entry by its exact name and uses
 * its children as the list data, and loadData then attaches the click listener. onItemClick maps
 * each child's feature name to an activity. It adds a boolean extra only for the daily report and
 * track screens.
 */
package com.ixlevel.work.subordinate_task;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.gzrb.DispatchActivity;
import com.ixlevel.work.location.TrackFindActivity;
import com.ixlevel.work.subordinate_task.adapter.FeatureGridAdapter;

import java.util.List;

/**
 * 新版下属工作
 *
 */
public class SubordinateTaskMainActivityV2 extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private FeatureGridAdapter adapter;
	private List<FeaturesVo> features;

	@Override
	protected void initViews() {
		setContentView(R.layout.subordinate_task_layou);
	}

	@Override
	protected void bindListeners() {
		listView=(ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setupDefaults() {
		List<FeaturesVo> feature = BaseApplication.getInstance().getFeatures();
		for (FeaturesVo featuresVo : feature) {
			// Only the first entry with this exact name is used; if none matches, features stays
			// null and the adapter is built with null.
			if(featuresVo.getFeature().equals("下属工作")){
				features = featuresVo.getChildren();
				break;
			}
		}
		// This logs the size of the whole feature list, not the number of children shown.
		LogUtils.logError("SubordinateTaskMainActivityV2",feature.size());
		adapter=new FeatureGridAdapter(context,features);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Feature names are compared exactly, so a name that differs even slightly opens nothing.
		FeaturesVo data=(FeaturesVo) parent.getItemAtPosition(position);
		Intent intent=null;
		if (data.getFeature().equals("考勤记录")) {
			intent=new Intent(context, XsgzKqFindActivity.class);
		}else if (data.getFeature().equals("信息采集记录")) {
			intent=new Intent(context, XsgzXxcjFindActivity.class);
		}else if (data.getFeature().equals("客户拜访")) {// 客户拜访
			intent=new Intent(context, XsgzKhbfActivity.class);
		}else if (data.getFeature().equals("工作日报记录")) {// 工作日报记录
			intent=new Intent(context, DispatchActivity.class);
			// The two reused screens get a boolean extra set to true (isxs here, xsgz for the
			// track screen); the other branches start their activities with no extras.
			intent.putExtra("isxs", true);
		}else if (data.getFeature().equals("轨迹")) {// 轨迹
			intent=new Intent(context, TrackFindActivity.class);
			intent.putExtra("xsgz", true);
		}else if (data.getFeature().equals("订单")) {//订单记录
			intent=new Intent(context, XsgzDdFindActivity.class);
			
		}else if (data.getFeature().equals("申请审批")) {//申请审批
			intent=new Intent(context, XsgzSqSpFindActivity.class);
			
		}else if ("任务".equals(data.getFeature())) {
			intent=new Intent(context, XsGzTaskFindActivity.class);
		}
		// An unmatched name leaves intent null, so the tap does nothing.
		if (intent!=null) {
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}
