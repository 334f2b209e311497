/*
 * Shows a paged, pull-to-refresh list of work reports, filtered by an optional date range and by
 * either the whole department or one chosen subordinate. The filter pickers only change fields
 * (startDate, endDate, allDept, selectedUser); nothing is fetched until the search button or a
 * pull calls onRefresh. onRefresh runs loadData(boolean, boolean) with paging reset. loadData
 * builds request params from those fields and the type extra, and its callback fills or extends
 * the adapter and ends the loading state through onLoadFinished.
 */
package com.ixlevel.work.subordinate_task;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.DatePicker;
import com.ixlevel.widget.DatePickerPop;
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.gzrb.GzrbItemShowV2Activity;
import com.ixlevel.work.gzrb.adapter.GzRbListAdapter;
import com.ixlevel.work.gzrb.parser.GzRbListResponseParser;
import com.ixlevel.work.gzrb.domain.GzRbListResponse;
import com.ixlevel.work.gzrb.month.GzsbItemShowV2Activity;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class XsgzGzrbListV2Activity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private TextView titleView;
	private Button searchButton;
	
	private TextView startDateView;// 起始日期
	private TextView endDateView; // 结束日期
	private TextView userView; // 显示选择用户

	private XListView listView;
	/**
	 * Only a refresh sets this and onLoadFinished clears it, so onRefresh ignores repeat pulls
	 * until the pending result arrives.
	 */
	private boolean loading = false;
	private boolean allDept = true;// 是否查询全部成员
	private DatePickerPop startDatePop;// 起始时间选择窗
	private DatePickerPop endDatePop;// 结束时间选择窗
	private DefaultPop userPop;
	private ArrayList<String> userOptions;

	private Calendar startDate;
	private Calendar endDate;
	private String selectedUser; // 选择用户
	/**
	 * Number of the last requested page, counted from 1; loadData increments it before each
	 * request.
	 */
	private int page;
	private GzRbListAdapter adapter;
	/**
	 * From the "type" extra: 1 selects the weekly summary service and 2 the monthly one, and
	 * either also switches the detail screen opened on tap.
	 */
	private int type = 0;
	
	/**
	 * Choosing a filter never fetches by itself; only the search button does, through onRefresh.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_start_date:
			showStartDatePicker(v);
			break;
		case R.id.tv_select_end_date:
			showEndDatePicker(v);
			break;
		case R.id.tv_select_user:
			showUserPopup(v);
			break;
		case R.id.search:
			onRefresh();
			break;
		}
	}
	
	/**
	 * 显示人员选择弹出窗
	 */
	private void showUserPopup(View v) {
		// The popup and its two options are built on the first tap and shown at once; later taps
		// toggle it between shown and dismissed.
		if (userPop == null) {
			userOptions = new ArrayList<String>();
			userOptions.add("全部成员");
			userOptions.add("单个成员");
			userPop = new DefaultPop(context, userOptions, new DefaultPop.CallBack() {

				@Override
				public void selected(String selectedItem) {
					if (!TextUtils.isEmpty(selectedItem)) {
						userView.setText("" + selectedItem);
						// The single-member entry only opens the subordinate picker; allDept and
						// selectedUser change in onActivityResult, so a cancelled pick keeps the
						// previous filter while the label already shows the new choice.
						if (selectedItem.equals("单个成员")) {
							Intent intent = new Intent(context, SelectSubordinateUser.class);
							XsgzGzrbListV2Activity.this.startActivityForResult(intent, 0);
						} else {
							selectedUser = null;
							allDept = true;
						}
					}
					setArrowState(userView, false);
				}
			});
			userPop.showAsDropDown(v);
			setArrowState(userView, true);
		} else {
			if (userPop != null && userPop.isShowing()) {
				userPop.dismiss();
				setArrowState(userView, false);
			} else {
				userPop.showAsDropDown(v);
				setArrowState(userView, true);
			}
		}
	}
	
	/**
	 * 显示结束时间选择窗
	 */
	private void showEndDatePicker(View v) {
		// Created on first open, so once the picker has been opened every later request sends an
		// end date.
		if (endDate == null) {
			endDate = Calendar.getInstance();
		}
		if (endDatePop == null) {
			endDatePop = new DatePickerPop(context, endDate.getTimeInMillis(), new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The wheel listener writes straight into endDate, so the confirm callback
					// below already sees the chosen date.
					endDate.set(Calendar.YEAR, year);
					endDate.set(Calendar.MONTH, monthOfYear);
					endDate.set(Calendar.DATE, dayOfMonth);
				}
			}, new DatePickerPop.DatePopCallBack() {

				@Override
				public void selected(boolean isRightClick) {
					setArrowState(endDateView, false);
					if (startDate == null) {
						ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
						return;
					}
					// 结束时间小于开始时间，并且不是同一天
					if (startDate == null || startDate.getTimeInMillis() > endDate.getTimeInMillis()) {
						// When start is later than end on a different day, start is reset to the
						// end date; end is left unchanged.
						if (!DateUtils.isSameDay(startDate, endDate)) {
							ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
							// The clone keeps the two fields as separate objects, so later wheel
							// changes to endDate do not also move startDate.
							startDate = (Calendar) endDate.clone();
						}
					}
				}
			});
			endDatePop.showAsDropDown(v);
		} else {
			endDatePop.setTime(endDate.getTimeInMillis());
			endDatePop.showAsDropDown(v);
		}
		setArrowState(endDateView, true);
	}
	
	/**
	 * 显示起始时间选择窗
	 */
	private void showStartDatePicker(View v) {
		if (startDate == null) {
			startDate = Calendar.getInstance();
		}
		if (startDatePop == null) {
			startDatePop = new DatePickerPop(context, startDate.getTimeInMillis(),
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							startDate.set(Calendar.YEAR, year);
							startDate.set(Calendar.MONTH, monthOfYear);
							startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						}
					}, new DatePickerPop.DatePopCallBack() {

						@Override
						public void selected(boolean isRightClick) {
							setArrowState(startDateView, false);
						}
					});
			startDatePop.showAsDropDown(v);
		} else {
			// The popup is reused, so the current value is pushed back in; startDate may have been
			// replaced by the end picker's reset.
			startDatePop.setTime(startDate.getTimeInMillis());
			startDatePop.showAsDropDown(v);
		}
		setArrowState(startDateView, true);
	}
	
	/**
	 * 设置视图状态
	 * 
	 * @param tv
	 *            要设置的视图
	 * @param selected
	 *            是否为选中状态
	 */
	private void setArrowState(TextView tv, boolean selected) {
		// setBounds is needed because setCompoundDrawables draws each drawable with its existing
		// bounds.
		if (selected) {
			tv.setTextColor(getResources().getColor(R.color.blue));
			Drawable d = getResources().getDrawable(R.drawable.title_bar_an_sj);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tv.setCompoundDrawables(null, null, d, null);
		} else {
			tv.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_login_pressed));
			Drawable d = getResources().getDrawable(R.drawable.sort_arrow_down_normal);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			tv.setCompoundDrawables(null, null, d, null);
		}
	}

	@Override
	protected void setupDefaults() {
		String title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		titleView.setText(title);
		loadData(true, true);
	}
	
	/**
	 * 加载数据
	 * 
	 * @param showProgress
	 *            是否显示进度
	 * @param refresh
	 *            是否是刷新
	 */
	private void loadData(boolean showProgress, boolean refresh) {
		// Kept so a failed request can roll back, e.g. page is 2, a load-more raises it to 3, and
		// a -2 status restores 2 so the next pull asks for page 3 again.
		final int previousPage = page;
		if (refresh) {
			// A refresh restarts paging: page becomes 0 here and 1 after the increment.
			page = 0;
			loading = true;
		}
		page++;
		RequestParams params = new RequestParams();
		// Department mode sends the logged-in user's name; single-member mode sends the
		// subordinate returned by the picker.
		if (allDept) {
			params.put("method", "GetDeptDaywork");
			params.put("login", BaseApplication.getInstance().getCurrentUsername());
		} else {
			params.put("method", "GetMyDaywork");
			params.put("login", selectedUser);
		}
		params.put("page", page);
		params.put("size", 10);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		boolean queryByDate = false;
		if (startDate != null) {
			params.put("startDate", sdf.format(startDate.getTime()));
			queryByDate = true;
		}
		// With only a start date the end defaults to today in the same yyyy-MM-dd form; with only
		// an end date, it is sent alone.
		if (endDate != null) {
			params.put("endDate", sdf.format(endDate.getTime()));
		} else if (queryByDate) {
			params.put("endDate", DateUtils.getCurrentTime("yyyy-MM-dd"));
		}

		String path = getString(R.string.gzrb_v2);
		// Unknown type values keep the resource path set above.
		switch (type) {
		case 0:
			path = getString(R.string.gzrb_v2);
			break;
		case 1://周总结
			path = "/Platform/weekWorkReport/WeekWorkReportService.ashx";
			break;
		case 2://月总结
			path = "/Platform/monthWorkReport/MonthWorkReportService.ashx";
			break;
		default:
			break;
		}
		requestData(new RequestVo(path, params, new GzRbListResponseParser()), new DataCallback() {

			@Override
			public void processData(Object object, int status) {
				handleResult((GzRbListResponse) object, status);
			}
			
			public void handleResult(GzRbListResponse response, int status) {
				switch (status) {
				// Statuses -3 and 1 are handled alike as a usable result.
				case -3:
				case 1:
					if (response != null) {
						listView.setPullLoadEnable(response.isHasNext());
						// The adapter is created on the first usable result; after that a refresh
						// replaces its items and a load-more appends them.
						if (adapter == null) {
							adapter = new GzRbListAdapter(context, response.getData());
							listView.setAdapter(adapter);
						} else {
							if (refresh) {
								adapter.setItems(response.getData());
							} else {
								adapter.appendItems(response.getData());
							}
						}
					} else {//没有更多数据
						// A null response with a usable status turns load-more off.
						listView.setPullLoadEnable(false);
					}
					onLoadFinished();
					break;
				// Failure statuses restore the earlier page so the page that failed is requested
				// again; the default branch leaves page advanced.
				case -4:
					page = previousPage;
					ToastUtils.showToast(getApplicationContext(), "您的手机没有注册！");
					onLoadFinished();
					break;
				case -2:
					page = previousPage;
					ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
					onLoadFinished();
					break;
				default:
					onLoadFinished();
					break;
				}
			}
		}, showProgress, "正在加载数据...");
	}

	/**
	 * 显示/刷新完毕后调用
	 */
	protected void onLoadFinished() {
		// Reached from every result branch, so the progress dialog, the loading flag and both list
		// animations are reset whatever the outcome.
		dismissProgress();
		loading = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
	}

	@Override
	protected void loadData() {
		// Uses the views looked up in bindListeners, which must run first or these fields are
		// null.
		searchButton.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		userView.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) findViewById(R.id.tv_title);
		searchButton = (Button) findViewById(R.id.search);
		startDateView = (TextView) findViewById(R.id.tv_select_start_date);
		endDateView = (TextView) findViewById(R.id.tv_select_end_date);
		userView = (TextView) findViewById(R.id.tv_select_user);
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.xsgz_gzrb_find_layout);
	}

	@Override
	public void onRefresh() {
		// Without network the refresh header is stopped so it does not keep spinning.
		if (loading) {
			return;
		}
		// 验证网络可用性
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadData(false, true);
		} else {
			ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// 验证网络可用性
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// With refresh false, page advances from its current value and results are appended.
			loadData(false, false);
		} else {
			ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GzRbListResponse.GzrbListVo data = (GzRbListResponse.GzrbListVo) parent.getItemAtPosition(position);
		Class targetClazz = GzrbItemShowV2Activity.class;
		if(1 == type || 2 == type){
			targetClazz = GzsbItemShowV2Activity.class;
		}
		// Types 1 and 2 open the summary detail screen, others the daily one; the row is passed
		// whole with isxs true and the current type.
		Intent intent = new Intent(context, targetClazz);
		intent.putExtra("data", data);
		intent.putExtra("isxs", true);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the subordinate picker started from the user popup.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			if (data != null) {
				// Single-member mode starts only once a user string arrives; the next search then
				// sends GetMyDaywork with it.
				selectedUser = data.getStringExtra("data");
				allDept = false;
			}
			break;
		}
	}
}
