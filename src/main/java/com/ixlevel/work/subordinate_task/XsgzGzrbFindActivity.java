/*
 * Searches daily work reports, either for the whole department or for one chosen subordinate,
 * within an optional date range, and shows them in a paged pull-to-refresh list. Clicks go through
 * onClick to the search button, two date pickers and a member chooser. Choosing a single member
 * opens another activity, and its result sets the login, department and name. Every load starts at
 * loadGzrbListByDept, which hands off to loadGzrbList when allMembers is false. Both loads share
 * pageNum, loading and one adapter, and each response ends in finishListLoading.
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
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DatePicker;
import com.ixlevel.widget.DatePickerPop;
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.gzrb.adapter.GzRbAdapter;
import com.ixlevel.work.gzrb.adapter.GzrbItemAdapter;
import com.ixlevel.work.gzrb.domain.FenjiuGzrbServerData;
import com.ixlevel.work.gzrb.domain.FenjiuGzrbVo;
import com.ixlevel.work.gzrb.parser.FenjiuGzrbServerDataParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as click, list-item and pull-to-refresh listener for its own views, so one instance
 * routes all user input.
 */
public class XsgzGzrbFindActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Button searchButton;
	private TextView startDateView;
	private TextView endDateView;
	private TextView userSelectView;

	private XListView listView;

	private Calendar startDate;
	private Calendar endDate;

	private DatePickerPop startDatePop;
	private DatePickerPop endDatePop;

	private DefaultPop userPop;

	private ArrayList<String> userOptions;
	private String selectedUserLogin; // 选中成员的login
	/**
	 * Page number last requested, starting at 1. A reload resets it to 0 and then increments it,
	 * so the first page sent is 1.
	 */
	private int pageNum;
	/**
	 * Set true only by a reload and cleared in finishListLoading. onRefresh ignores pulls while it
	 * is true, but onLoadMore does not check it.
	 */
	private boolean loading = false;
	/**
	 * Built by the first successful response of either load path, then reused by both.
	 */
	private GzrbItemAdapter gzrbAdapter;
	private GzrbItemAdapter subordinateAdapter;
	private String deptName;
	private String userName;
	/**
	 * Starts true, so the first load is department-wide. It becomes false once a member comes back
	 * from the picker.
	 */
	private boolean allMembers = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// Search always reloads from page 1 without a dialog, and only when a network is
			// available.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				loadGzrbListByDept(false, true);
			} else {
				ToastUtils.showToastRes(getApplicationContext(),
						com.hyphenate.easeui.R.string.network_unavailable);
			}
			break;
		case R.id.tv_select_end_date:
			showEndDatePop(v);
			break;
		case R.id.tv_select_start_date:
			showStartDatePop(v);
			break;
		case R.id.tv_select_user:
			showUserPop(v);
			break;
		}
	}

	private void showUserPop(View v) {
		// The first click builds and shows the popup. Later clicks toggle it between shown and
		// dismissed, and the arrow state is kept in step.
		if (userPop == null) {
			userOptions = new ArrayList<String>();
			userOptions.add("全部成员");
			userOptions.add("单个成员");

			userPop = new DefaultPop(context, userOptions,
					new DefaultPop.CallBack() {

						@Override
						public void selected(String value) {
							// An empty value changes nothing, but the arrow is still reset below.
							if (!TextUtils.isEmpty(value)) {
								userSelectView.setText("" + value);
								// The text is shown at once, but allMembers and the login change
								// only when the picker returns RESULT_OK with data. Request code 0
								// is the one onActivityResult matches.
								if (value.equals("单个成员")) {
									Intent intent = new Intent(context,
											SelectSubordinateUser.class);
									startActivityForResult(intent, 0);
								} else {
									// Clearing the login and setting the flag sends the next load
									// down the department path.
									selectedUserLogin = null;
									allMembers = true;
									if (subordinateAdapter != null) {
										subordinateAdapter.setOverrideUser(false);
									}
								}
							}
							setArrowState(userSelectView, false);
						}
					});
			userPop.showAsDropDown(v);

			setArrowState(userSelectView, true);

		} else if (userPop != null && userPop.isShowing()) {
			userPop.dismiss();
			setArrowState(userSelectView, false);
		} else {
			userPop.showAsDropDown(v);
			setArrowState(userSelectView, true);
		}
	}

	private void showEndDatePop(View v) {
		// The end date defaults to today the first time its picker opens.
		if (endDate == null) {
			endDate = Calendar.getInstance();
		}

		if (endDatePop == null) {
			endDatePop = new DatePickerPop(context, endDate.getTimeInMillis(),
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							LogUtils.logDebugMessage("XsgzGzrbFindActivity",
									"onDateChanged nian" + year + ",yue"
											+ monthOfYear);
							// Each wheel change is written straight into endDate, before and
							// whether or not the popup is confirmed, since isOk is not read.
							endDate.set(Calendar.YEAR, year);
							endDate.set(Calendar.MONTH, monthOfYear);
							endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						}
					}, new DatePickerPop.DatePopCallBack() {

						@Override
						public void selected(boolean isOk) {
							setArrowState(endDateView, false);

							// With no start date chosen yet, the same warning is shown and the
							// range check is skipped.
							if (startDate == null) {
								ToastUtils.showToast(getApplicationContext(),
										"结束日期不能小于起始时间!");
								return;
							}

							// Example: start 10 June, end 5 June is a later start on a different
							// day, so the warning shows. A start later in the day on the same date
							// passes without a warning because of isSameDay.
							if (startDate != null
									&& startDate.getTimeInMillis() > endDate
											.getTimeInMillis()) {
								if (!DateUtils.isSameDay(startDate, endDate)) {
									ToastUtils.showToast(getApplicationContext(),
											"结束日期不能小于起始时间!");
									// The start is reset to the end date, and the
									// start field's text is not touched here.
									startDate = (Calendar) endDate.clone();
								}
							}

						}
					});
			endDatePop.showAsDropDown(v);
		} else {
			// The reused popup is resynced to the current endDate before it is shown again.
			endDatePop.setTime(endDate.getTimeInMillis());
			endDatePop.showAsDropDown(v);
		}
		setArrowState(endDateView, true);
	}

	private void showStartDatePop(View v) {
		// The start date defaults to now the first time its picker opens.
		if (startDate == null) {
			startDate = Calendar.getInstance();
		}

		if (startDatePop == null) {
			startDatePop = new DatePickerPop(context,
					startDate.getTimeInMillis(), new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							LogUtils.logDebugMessage("XsgzGzrbFindActivity",
									"onDateChanged nian" + year + ",yue"
											+ monthOfYear);
							// Like the end picker, every wheel change updates startDate
							// immediately.
							startDate.set(Calendar.YEAR, year);
							startDate.set(Calendar.MONTH, monthOfYear);
							startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							LogUtils.logDebugMessage("XsgzGzrbFindActivity",
									"onDateChanged " + startDate.getTimeInMillis());
						}
					}, new DatePickerPop.DatePopCallBack() {

						@Override
						public void selected(boolean isOk) {
							setArrowState(startDateView, false);
						}
					});

			startDatePop.showAsDropDown(v);
		} else {
			// startDate may have been replaced by a clone of the end date, so the reused popup is
			// resynced to it.
			startDatePop.setTime(startDate.getTimeInMillis());
			startDatePop.showAsDropDown(v);
		}
		setArrowState(startDateView, true);
	}

	/**
	 * true gives the open look, blue text with the title_bar_an_sj drawable. false gives the
	 * pressed-button colour with sort_arrow_down_normal.
	 */
	private void setArrowState(TextView textView, boolean isClick) {
		if (isClick) {
			textView.setTextColor(getResources().getColor(R.color.blue));
			Drawable drawable = getResources().getDrawable(
					R.drawable.title_bar_an_sj);
			// setCompoundDrawables uses the drawable's own bounds, so they must be set or nothing
			// is drawn.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
		} else {
			textView.setTextColor(getResources().getColor(
					com.hyphenate.easeui.R.color.btn_login_pressed));
			Drawable drawable = getResources().getDrawable(
					R.drawable.sort_arrow_down_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/*
	 * 选择成员返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the previous selection and mode unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 0) {
			if (data != null) {
				// The picker returns the login under "data", the department under "dept" and the
				// display name under "name".
				selectedUserLogin = data.getStringExtra("data");
				deptName = data.getStringExtra("dept");
				userName = data.getStringExtra("name");

				allMembers = false;

				if (subordinateAdapter != null) {
					subordinateAdapter.setDept(deptName);
					subordinateAdapter.setUserName(userName);
					subordinateAdapter.setOverrideUser(true);
				}
			}
		}
	}

	@Override
	protected void setupDefaults() {
		// The first load shows the progress dialog and asks for page 1. Because allMembers starts
		// true, it is the department query.
		loadGzrbListByDept(true, true);
	}

	// 加载选中成员的工作日报信息
	private void loadGzrbList(boolean isShowDialog, boolean isReload) {
		// Saved before the reset so that failure codes -2 and -4 can roll the page back.
		final int previousPageNum = pageNum;
		if (isReload) {
			pageNum = 0;
			loading = true;
		}

		// Example: a reload goes 0 to 1. A load-more after page 2 goes 2 to 3 and requests 10 more
		// rows.
		pageNum++;

		RequestParams params = new RequestParams();
		// Queries the member chosen in the picker, not the current user.
		params.put("login", selectedUserLogin);
		params.put("page", pageNum);
		params.put("size", 10);
		boolean isAdd = false;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// A start date with no end sends today as endDate. An end date alone is sent alone. With
		// neither, no date filter is sent.
		if (startDate != null) {
			params.put("startDate", format.format(startDate.getTime()));
			isAdd = true;
		}
		if (endDate != null) {
			params.put("endDate", format.format(endDate.getTime()));
		} else {
			if (isAdd) {
				params.put("endDate", DateUtils.formatCurrentTime("yyyy-MM-dd"));
			}
		}

		requestData(
				new RequestVo(getString(R.string.get_fenjiu_gzrblist), params,
						new FenjiuGzrbServerDataParser()),
				new DataCallback() {

					@Override
					public void processData(Object result,
							int resultCode) {
						FenjiuGzrbServerData serverData = (FenjiuGzrbServerData) result;
						// -3 也按正常结果处理返回数据
						if (resultCode == 1 || resultCode == -3) {
							if (serverData != null) {
								// The server's hasNext flag decides whether the load-more footer
								// stays active.
								listView.setPullLoadEnable(serverData
										.isHasNext());
								List<FenjiuGzrbVo> gzrbList = serverData
										.getData();
								if (gzrbAdapter == null) {
									gzrbAdapter = new GzrbItemAdapter(context,
											gzrbList);
									// Rows show a user, and the chosen member's department and
									// name override each row's own values.
									gzrbAdapter.setShowUser(true);
									gzrbAdapter.setDept(deptName);
									gzrbAdapter.setUserName(userName);
									gzrbAdapter.setOverrideUser(true);
									listView.setAdapter(gzrbAdapter);
								} else {
									// A reload replaces the rows and a load-more appends them. The
									// override is reapplied either way.
									if (isReload) {
										gzrbAdapter.setItems(gzrbList);
									} else {
										gzrbAdapter.addItems(gzrbList);
									}

									gzrbAdapter.setDept(deptName);
									gzrbAdapter.setUserName(userName);
									gzrbAdapter.setOverrideUser(true);
									gzrbAdapter.notifyDataSetChanged();
								}
							} else {
								// An ok code with no parsed data ends paging.
								listView.setPullLoadEnable(false);
							}

							finishListLoading();
						} else if (resultCode == -2) {
							// Restores the earlier page so the next load-more asks for the same page
							// again; other failure codes keep the advanced page number.
							pageNum = previousPageNum;
							ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
							finishListLoading();
						} else if (resultCode == -4) {
							// Same rollback as -2, with a message that the phone is not
							// registered.
							pageNum = previousPageNum;
							ToastUtils.showToast(getApplicationContext(), "您的手机没有注册！");
							finishListLoading();
						} else {
							// Any other code only ends the loading state. No message is shown and
							// the page is not rolled back.
							finishListLoading();
						}
					}

				}, isShowDialog, "正在加载数据...");
	}

	// 全部成员时按部门加载，否则加载选中成员的日报
	private void loadGzrbListByDept(boolean isShowDialog, boolean isReload) {
		// In single-member mode, the member query takes over and gets the same flags.
		if (!allMembers) {
			loadGzrbList(isShowDialog, isReload);
			return;
		}

		final int previousPageNum = pageNum;
		if (isReload) {
			pageNum = 0;
			loading = true;
		}

		pageNum++;

		RequestParams params = new RequestParams();
		// The department query is keyed by the logged-in user's name from BaseApplication.
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("page", pageNum);
		params.put("size", 10);
		boolean isAdd = false;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (startDate != null) {
			params.put("startDate", format.format(startDate.getTime()));
			isAdd = true;
		}
		if (endDate != null) {
			params.put("endDate", format.format(endDate.getTime()));
		} else {
			if (isAdd) {
				params.put("endDate", DateUtils.formatCurrentTime("yyyy-MM-dd"));
			}
		}

		requestData(
				new RequestVo(getString(R.string.get_fenjiu_gzrblist_by_bm),
						params, new FenjiuGzrbServerDataParser()),
				new DataCallback() {

					@Override
					public void processData(Object result,
							int resultCode) {
						FenjiuGzrbServerData serverData = (FenjiuGzrbServerData) result;
						// -3 也按正常结果处理返回数据
						if (resultCode == 1 || resultCode == -3) {
							if (serverData != null) {
								listView.setPullLoadEnable(serverData
										.isHasNext());
								List<FenjiuGzrbVo> gzrbList = serverData
										.getData();
								if (gzrbAdapter == null) {
									gzrbAdapter = new GzrbItemAdapter(context,
											gzrbList);
									gzrbAdapter.setShowUser(true);
									// Clearing the override makes each row show its own author's
									// department and name.
									gzrbAdapter.setOverrideUser(false);
									listView.setAdapter(gzrbAdapter);
								} else {
									if (isReload) {
										gzrbAdapter.setItems(gzrbList);
									} else {
										gzrbAdapter.addItems(gzrbList);
									}
									gzrbAdapter.setOverrideUser(false);
									gzrbAdapter.notifyDataSetChanged();
								}
							} else {
								listView.setPullLoadEnable(false);
							}

							finishListLoading();
						} else if (resultCode == -2) {
							pageNum = previousPageNum;
							ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
							finishListLoading();
						} else if (resultCode == -4) {
							pageNum = previousPageNum;
							ToastUtils.showToast(getApplicationContext(), "您的手机没有注册！");
							finishListLoading();
						} else {
							finishListLoading();
						}
					}

				}, isShowDialog, "正在加载数据...");
	}

	/**
	 * Every response branch calls this. It closes the dialog, stops both the header and footer
	 * spinners, stamps the refresh time as MM-dd HH:mm and allows the next pull-to-refresh.
	 */
	protected void finishListLoading() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
		loading = false;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.xsgz_gzrb_find_layout);
	}

	@Override
	protected void loadData() {
		// These listeners use views looked up in bindListeners, so that method must have run
		// first.
		searchButton.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		userSelectView.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void bindListeners() {
		// Finds the views that loadData and the load callbacks later use.
		searchButton = (Button) findViewById(R.id.search);
		startDateView = (TextView) findViewById(R.id.tv_select_start_date);
		endDateView = (TextView) findViewById(R.id.tv_select_end_date);
		userSelectView = (TextView) findViewById(R.id.tv_select_user);
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	public void onRefresh() {
		// A pull during a reload in flight is dropped, so a second page-1 request does not race
		// the first.
		if (loading) {
			return;
		}

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadGzrbListByDept(false, true);
		} else {
			ToastUtils.showToastRes(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			// The header is stopped by hand because no request was made, and finishListLoading
			// will not run.
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// A load-more keeps the current rows and asks for the next page in the current mode.
			loadGzrbListByDept(false, false);
		} else {
			ToastUtils.showToastRes(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			// The footer spinner is stopped directly because no response will arrive to end it.
			listView.stopLoadMore();
		}
	}

}
