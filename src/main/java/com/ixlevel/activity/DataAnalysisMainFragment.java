/*
 * Chooses which chart fragment to show in a child container from a mode argument, with two toggle
 * buttons that swap between chart type 0 and chart type 1.
 */
package com.ixlevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.fenjiugongjian.R;

/**
 * 数据页：按模式显示我的数据（图表类型 0）和/或部门数据（类型 1）。
 * 模式 0 两者都有（可切换），1 只有我的数据，2 只有部门数据，3 都没有。
 */
public class DataAnalysisMainFragment extends Fragment implements View.OnClickListener {

	private int mode;
	private View myButton;
	private View deptButton;

	public static DataAnalysisMainFragment newInstance(int mode) {
		DataAnalysisMainFragment fragment = new DataAnalysisMainFragment();
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without the argument, mode falls back to 3, which shows no chart.
		mode = getArguments().getInt("mode", 3);
		View view = inflater.inflate(R.layout.data_analysis_main_layout, container, false);
		myButton = view.findViewById(R.id.btn_my_data);
		deptButton = view.findViewById(R.id.btn_dept_data);
		myButton.setOnClickListener(this);
		deptButton.setOnClickListener(this);
		// 只有一种数据时不显示切换按钮
		view.findViewById(R.id.ll_data_tabs).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		// Skipped when restoring, because the child fragment manager puts the previous chart back
		// by itself. Mode 2 starts on type 1; modes 0 and 1 start on type 0.
		if (mode != 3 && savedInstanceState == null) {
			show(mode == 2 ? 1 : 0);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		show(v == deptButton ? 1 : 0);
	}

	private void show(int type) {
		myButton.setSelected(type == 0);
		deptButton.setSelected(type == 1);
		// replace removes whatever chart is already in the container, so repeated clicks never
		// stack charts.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_data_content, DataAnalysisChartFragment.newInstance(type)).commit();
	}
}
