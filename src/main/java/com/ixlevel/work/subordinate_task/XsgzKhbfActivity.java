/*
 * Shows a paged list of visit records, either for the signed-in user or for one user picked in
 * SelectSubordinateUser, with an optional start and end date. The search button, pull-to-refresh
 * and pull-up all go through requestRecords. It builds each request from the shared fields page,
 * allUsers, selectedLogin and the two Calendars, and its callback fills or extends JlListAdapter
 * and then calls finishListLoading. The date pops write straight into startCalendar and
 * endCalendar. The user pop either switches back to all users and refreshes, or opens the picker,
 * whose result in onActivityResult switches to that one user and refreshes.
 */
package com.ixlevel.work.subordinate_task;

import android.app.Activity;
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
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DatePicker;
import com.ixlevel.widget.DatePickerPop;
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khbf.FenjiuKhbfItemShowActivity;
import com.ixlevel.work.khbf.adapter.JlListAdapter;
import com.ixlevel.work.khbf.request.XsGzParser;
import com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo;
import com.ixlevel.work.khbf.domain.FenjiuKhbfXsGzServerDataVo;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XsgzKhbfActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	// 选择开始时间
	private TextView tvStartDate;
	// 结束时间
	private TextView tvEndDate;
	// 拜访记录列表
	private XListView listView;
	// 开始时间日期选择器
	private DatePickerPop startDatePop;
	// 结束时间日期选择器
	private DatePickerPop endDatePop;
	// 表示开始时间
	private Calendar startCalendar;
	// 表示结束时间
	private Calendar endCalendar;
	// 表示用户查询条件
	private TextView tvSelectUser;
	// 用户列表
	private DefaultPop userPop;
	/**
	 * Labels of the user pop, built once with two entries; the second must match the string the
	 * pop callback tests to open the picker.
	 */
	private ArrayList<String> userItems;

	private Button btnSearch;
	// 拜访记录适配器
	private JlListAdapter adapter;
	// 表示选择的用户名
	private String selectedLogin = null;
	/**
	 * Department and display name returned with selectedLogin; they reach the adapter only while
	 * allUsers is false.
	 */
	private String selectedDept = null;
	private String selectedName = null;

	/**
	 * Number of the last page requested. requestRecords increments it before sending, so a first
	 * or refreshing call asks for page 1 and each load-more asks for the next one (2, 3, ...).
	 */
	private int page = 0;
	// 表示查询是否是自己的
	private boolean allUsers = true;

	@Override
	protected void initViews() {
		setContentView(R.layout.xsgz_khbf_find_layout);
	}

	@Override
	protected void bindListeners() {
		// loadData dereferences these fields, so it needs this lookup to have run first.
		btnSearch = (Button) findViewById(R.id.search);
		tvStartDate = (TextView) findViewById(R.id.tv_select_start_date);
		tvEndDate = (TextView) findViewById(R.id.tv_select_end_date);
		tvSelectUser = (TextView) findViewById(R.id.tv_select_user);
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	protected void loadData() {
		// All four views send their clicks to this activity, and onClick dispatches on the view
		// id.
		btnSearch.setOnClickListener(this);
		tvStartDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		tvSelectUser.setOnClickListener(this);
		// 设置上拉刷新的监听器
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * showDialog is true here and for the search button, while pull-to-refresh and load-more pass
	 * false.
	 */
	@Override
	protected void setupDefaults() {
		// 一进门加载自己的拜访和客户记录 应该加载第一页
		requestRecords(true, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// This path checks only the network, not the loading flag, so it can start a refresh
			// while another request is still running.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				requestRecords(true, true);
			} else {
				ToastUtils.showToast(getApplicationContext(),
						com.hyphenate.easeui.R.string.network_unavailable);
			}

			break;
		case R.id.tv_select_start_date:
			toggleStartDatePop(v);
			break;
		case R.id.tv_select_end_date:
			toggleEndDatePop(v);
			break;
		case R.id.tv_select_user:
			toggleUserPop(v);
			break;
		default:
			break;
		}

	}

	

	/**
	 * Three-state toggle: the first call builds and shows the pop, a later call hides it if it is
	 * showing and otherwise shows it again, and the arrow on tvSelectUser follows each change.
	 */
	private void toggleUserPop(View anchor) {
		if (userPop == null) {
			userItems = new ArrayList<String>();
			userItems.add("全部成员");
			userItems.add("单个成员");
			userPop = new DefaultPop(context, userItems, new DefaultPop.CallBack() {

				@Override
				public void selected(String msg) {
					if (!TextUtils.isEmpty(msg)) {
						tvSelectUser.setText("" + msg);
						// Choosing the single-member entry does not query yet; the query runs from
						// onActivityResult once the picker returns RESULT_OK.
						if (msg.equals("单个成员")) {
							Intent intent = new Intent(context, SelectSubordinateUser.class);
							startActivityForResult(intent, 0);
						} else {
							// Clearing selectedLogin and setting allUsers makes requestRecords
							// send the current username to xsgz_fenjiu_get_khbf again.
							selectedLogin = null;
							allUsers = true;
							onRefresh();
						}
					}
					setArrowState(tvSelectUser, false);
				}
			});
			userPop.showAsDropDown(anchor);
			setArrowState(tvSelectUser, true);
		} else if (userPop != null && userPop.isShowing()) {
			userPop.dismiss();
			setArrowState(tvSelectUser, false);
		} else {
			userPop.showAsDropDown(anchor);
			setArrowState(tvSelectUser, true);
		}
	}

	/**
	 * 结束时间的pop操作
	 */
	private void toggleEndDatePop(View anchor) {
		// endCalendar stays null until the end pop is first opened, and requestRecords sends
		// endDate only when both Calendars exist.
		if (endCalendar == null) {
			endCalendar = Calendar.getInstance();
		}
		if (endDatePop == null) {
			endDatePop = new DatePickerPop(context,
					endCalendar.getTimeInMillis(),
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							LogUtils.logDebugMessage("XsgzKhbfActivity",
							"onDateChanged nian" + year + ",yue"
									+ monthOfYear);
							// Each picker change writes into endCalendar at once, so the value has
							// already changed when the pop closes; selected does not read
							// isConfirm.
							endCalendar.set(Calendar.YEAR, year);
							endCalendar.set(Calendar.MONTH, monthOfYear);
							endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						}
					}, new DatePickerPop.DatePopCallBack() {

						@Override
						public void selected(boolean isConfirm) {
							setArrowState(tvEndDate, false);
							
							// With no start date there is nothing to compare against, so only the
							// toast is shown and the picked end date is kept.
							if (startCalendar == null) {
								ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
								return;
							}
							// Being on the same day counts as valid even if the end time of day is
							// earlier. Otherwise an end date before the start resets the start to
							// the end date.
							if ((startCalendar == null || startCalendar
									.getTimeInMillis() > endCalendar.getTimeInMillis())
									&& !DateUtils.isSameDay(startCalendar, endCalendar)) {
								ToastUtils.showToast(getApplicationContext(), "结束日期不能小于起始时间!");
								// clone gives start its own Calendar, so later picker edits to
								// endCalendar do not move it.
								startCalendar = (Calendar) endCalendar.clone();
							}
						}
					});
			endDatePop.showAsDropDown(anchor);
		} else {
			// The pop is built once and reused; setTime loads the current endCalendar into it
			// before showing.
			endDatePop.setTime(endCalendar.getTimeInMillis());
			endDatePop.showAsDropDown(anchor);
		}
		setArrowState(tvEndDate, true);
	}

	/**
	 * 开始时间的pop操作
	 */
	private void toggleStartDatePop(View anchor) {
		// Opening the start pop defaults the start to now, and from then on requestRecords sends
		// startDate.
		if (startCalendar == null) {
			startCalendar = Calendar.getInstance();
		}
		if (startDatePop == null) {
			startDatePop = new DatePickerPop(context,
					startCalendar.getTimeInMillis(),
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							LogUtils.logDebugMessage("XsgzKhbfActivity",
							"onDateChanged nian" + year + ",yue"
									+ monthOfYear);
							startCalendar.set(Calendar.YEAR, year);
							startCalendar.set(Calendar.MONTH, monthOfYear);
							startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							LogUtils.logDebugMessage("XsgzKhbfActivity",
							"onDateChanged " + startCalendar.getTimeInMillis());
						}
					}, new DatePickerPop.DatePopCallBack() {

						@Override
						public void selected(boolean isConfirm) {
							setArrowState(tvStartDate, false);
						}
					});
			startDatePop.showAsDropDown(anchor);
		} else {
			// Reopening loads startCalendar into the picker, which the end pop may have replaced
			// with a copy of the end date.
			startDatePop.setTime(startCalendar.getTimeInMillis());
			startDatePop.showAsDropDown(anchor);
		}
		setArrowState(tvStartDate, true);
	}

	/**
	 * true paints the label blue with title_bar_an_sj, and false restores the btn_login_pressed
	 * color with sort_arrow_down_normal. setBounds is needed because setCompoundDrawables draws
	 * with the drawable's existing bounds.
	 */
	private void setArrowState(TextView tView, boolean state) {
		if (state) {
			tView.setTextColor(getResources().getColor(R.color.blue));
			Drawable drawable = getResources().getDrawable(
					R.drawable.title_bar_an_sj);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tView.setCompoundDrawables(null, null, drawable, null);
		} else {
			tView.setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.btn_login_pressed));
			Drawable drawable = getResources().getDrawable(
					R.drawable.sort_arrow_down_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/** 表示正在刷新中 */
	private boolean loading = false;

	/**
	 * refresh restarts at page 1 and raises the loading flag; otherwise the next page is fetched
	 * and appended. loading is cleared only in finishListLoading.
	 */
	private void requestRecords(final boolean showDialog, final boolean refresh) {
		if (refresh) {
			// 将page重置为0
			page = 0;
			loading = true;
		}
		page++;
		RequestParams params = new RequestParams();
		String requestURL = "";
		// allUsers picks both the login and the endpoint: the current username with
		// xsgz_fenjiu_get_khbf, or selectedLogin with xsgz_fenjiu_get_user_khbf.
		if (allUsers) {
			params.put("login", BaseApplication.getInstance().getCurrentUsername());
			requestURL = getString(R.string.xsgz_fenjiu_get_khbf);
		} else {
			params.put("login", selectedLogin);
			requestURL = getString(R.string.xsgz_fenjiu_get_user_khbf);
		}
		params.put("page", page);
		params.put("size", 10);
		// flag ties endDate to startDate: if only endCalendar is set (the end pop was opened
		// first), neither date is sent.
		boolean flag = false;
		if (startCalendar != null) {
			params.put("startDate", formatDate(startCalendar));
			flag = true;
		}
		if (endCalendar != null && flag) {
			params.put("endDate", formatDate(endCalendar));
		}
		requestData(new RequestVo(requestURL, params, new XsGzParser()),
				new DataCallback() {

					@Override
					public void processData(Object object, int actionResult) {
						handleResult((FenjiuKhbfXsGzServerDataVo) object,
								actionResult);
					}

					public void handleResult(FenjiuKhbfXsGzServerDataVo object,
							int actionResult) {
						switch (actionResult) {
						// Codes 1 and -3 are both handled as success. With a null object the list
						// is left as it is, but loading still finishes.
						case 1:
						case -3:
							if (object != null) {
								listView.setPullLoadEnable(object.isHasNext());
								List<FenjiuKhbfJlListVo> data = object.getData();
								// The first response creates the adapter with its data whether or
								// not it was a refresh; later responses replace the items on a
								// refresh and append them on load-more.
								if (adapter == null) {
									adapter = new JlListAdapter(context, data);
									adapter.setShowUser(true);
									listView.setAdapter(adapter);
								} else {
									if (refresh) {
										adapter.setItems(data);
									} else {
										adapter.appendItems(data);
									}
									adapter.notifyDataSetChanged();
								}
								// The adapter overwrites the shown owner with selectedDept and
								// selectedName only while a single user is picked; switching back
								// turns that off again.
								if (!allUsers) {
									adapter.setCategoryName(selectedDept);
									adapter.setUserName(selectedName);
									adapter.setOverwriteOwner(true);
								} else {
									adapter.setOverwriteOwner(false);
								}
							}
							break;
						case -2:
							ToastUtils.showToast(
									BaseApplication.getInstance(),
									"获取拜访记录数据失败！");
							break;
						case -4:// 手机没有注册
							ToastUtils.showToast(
									BaseApplication.getInstance(),
									"您的手机没有注册，请注册后使用！");
							break;
						// Any other code returns before finishListLoading, so the dialog, the list
						// indicators and the loading flag stay as they were.
						default:
							return;
						}
						finishListLoading();
					}

				}, showDialog, "正在加载数据");
	}

	/**
	 * Ends every visible loading state and clears loading, which lets onRefresh run again.
	 */
	protected void finishListLoading() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		loading = false;
	}

	/**
	 * Returns null for a null Calendar; otherwise it returns the date in yyyy-MM-dd form.
	 */
	protected String formatDate(Calendar calendar) {
		if (calendar == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(calendar.getTime());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns here, leaving allUsers and the previous selection unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			// 获得选择的下属的数据
			if (data != null) {
				// The picker returns the login under data, plus dept and name. Turning allUsers
				// off makes requestRecords use selectedLogin and the single-user endpoint.
				selectedLogin = data.getStringExtra("data");
				selectedDept = data.getStringExtra("dept");
				selectedName = data.getStringExtra("name");
				allUsers = false;
				onRefresh();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh is pending; load-more requests do not set loading, so they never
		// block this.
		if (loading) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			requestRecords(false, true);
		} else {
			ToastUtils.showToast(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			// The header is stopped here because no request runs that would call
			// finishListLoading.
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Not guarded by loading, so a load-more can overlap a refresh; each call advances page by
		// one.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			requestRecords(false, false);
		} else {
			ToastUtils.showToast(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FenjiuKhbfJlListVo object = (FenjiuKhbfJlListVo) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(context, FenjiuKhbfItemShowActivity.class);
		intent.putExtra("data", object);
		startActivity(intent);
	}

}
