/*
 * Shows a paged, pull-to-refresh list of records, filtered by an optional start and end date and
 * an optional staff member, and opens a detail screen when a row is tapped. Taps on the search
 * button, the two date labels and the member label all come through onClick. The date popups write
 * straight into the shared startDate and endDate fields. Choosing a single member starts a picker
 * activity, and its result sets staffId. loadData reads these fields to build the request, then
 * its callback replaces or extends the list, and finishListLoading stops the indicators and clears
 * the loading flag.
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
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.DatePicker;
import com.ixlevel.widget.DatePickerPop;
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.xxcj.XxCjItemActivity;
import com.ixlevel.work.xxcj.adapter.XxCjListAdapter;
import com.ixlevel.work.xxcj.domain.XxCjServierData;
import com.ixlevel.work.xxcj.domain.XxCjVo;
import com.ixlevel.work.xxcj.request.XxCjServiceDataParser;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * bindListeners registers this one instance as the click, item-click and XListView listener.
 */
public class XsgzXxcjFindActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	private Button searchButton;
	private TextView startDateView;
	private TextView endDateView;
	private TextView userView;
	private XListView listView;
	
	private DatePickerPop startDatePop;
	private DatePickerPop endDatePop;
	private DefaultPop userPop;
	
	/**
	 * These stay null until the user opens the matching picker, and loadData sends a date only
	 * when its Calendar is non-null.
	 */
	private Calendar startDate;
	private Calendar endDate;
	
	private ArrayList<String> userNames;
	
	/**
	 * Holds the last requested page; loadData increments it before sending, so a refresh sends
	 * page 1.
	 */
	private int pageNo = 0;
	/**
	 * Null means all members. It is set from the picker result under the "data" key and cleared
	 * when the all-members entry is chosen.
	 */
	private String staffId = null;
	/**
	 * Set only for refresh requests and cleared in finishListLoading; onRefresh returns early
	 * while it is true.
	 */
	private boolean loading = false;
	
	private XxCjServiceDataParser requestHandler;
	private XxCjListAdapter adapter;
	private List<XxCjVo> dataList;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.search:
			// Search always restarts from page 1 and shows the progress dialog.
			loadData(true, true);
			break;
		case R.id.tv_select_start_date:
			// Just opening the picker makes startDate non-null at the current time, so later
			// searches send a start date even if the popup is dismissed unchanged.
			if(startDate == null) {
				startDate = Calendar.getInstance();
			}
			if (startDatePop == null) {
				// The popup is built once and reused; its listener reads the startDate field on
				// each change, so it keeps working after the field is replaced by a clone.
				startDatePop = new DatePickerPop(context,
						startDate.getTimeInMillis(),
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								LogUtils.logDebugMessage("XsgzXxcjFindActivity", "onDateChanged nian"+year+",yue"+monthOfYear);
								startDate.set(Calendar.YEAR, year);
								startDate.set(Calendar.MONTH,
										monthOfYear);
								startDate.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);
								LogUtils.logDebugMessage("XsgzXxcjFindActivity", "onDateChanged "+startDate.getTimeInMillis());
							}
						}, new DatePickerPop.DatePopCallBack() {

							@Override
							public void selected(boolean isOk) {
								setArrowState(startDateView,false);
							}
						});

				startDatePop.showAsDropDown(v);
			} else {
				// Resyncs the reused popup, because the end-date check may have reset startDate
				// since the popup was last shown.
				startDatePop.setTime(startDate.getTimeInMillis());
				startDatePop.showAsDropDown(v);
			}
			setArrowState(startDateView,true);
			break;
		case R.id.tv_select_end_date:
			if(endDate == null) {
				endDate = Calendar.getInstance();
			}
			if (endDatePop == null) {
				endDatePop = new DatePickerPop(context,
						endDate.getTimeInMillis(),
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								LogUtils.logDebugMessage("XsgzXxcjFindActivity", "onDateChanged nian"+year+",yue"+monthOfYear);
								endDate.set(Calendar.YEAR, year);
								endDate.set(Calendar.MONTH,
										monthOfYear);
								endDate.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);
							}
						}, new DatePickerPop.DatePopCallBack() {

							@Override
							public void selected(boolean isOk) {
								setArrowState(endDateView,false);
								// With no start date the message is shown and no range check runs.
								if (startDate == null) {
									ToastUtils.showToast(
											getApplicationContext(), "结束日期不能小于起始时间!");
									return;
								}
								if ((startDate != null && startDate.getTimeInMillis() > endDate
										.getTimeInMillis())
										&& !DateUtils.isValidDateRange(
												startDate, endDate)) {
									ToastUtils.showToast(
											getApplicationContext(), "结束日期不能小于起始时间!");
									// When the start date is after the end date and DateUtils
									// rejects the range, the start date is reset to the end date.
									startDate = (Calendar) endDate.clone();
								}
							}
						});
				endDatePop.showAsDropDown(v);
			} else {
				endDatePop.setTime(endDate.getTimeInMillis());
				endDatePop.showAsDropDown(v);
			}
			setArrowState(endDateView,true);
			break;
		case R.id.tv_select_user:
			// The first tap builds and shows the popup; later taps toggle it open or closed.
			if(userPop == null) {
				userNames = new ArrayList<String>();
				userNames.add("全部成员");
				userNames.add("单个成员");
				userPop = new DefaultPop(context, userNames, new DefaultPop.CallBack() {
					
					@Override
					public void selected(String value) {
						if(!TextUtils.isEmpty(value)) {
							userView.setText(""+value);
							// Request code 0 is handled in onActivityResult. staffId only changes
							// if the picker returns OK, so a cancel keeps the earlier value while
							// the label reads single member.
							if(value.equals("单个成员")) {
								Intent intent = new Intent(context, SelectSubordinateUser.class);
								startActivityForResult(intent, 0);
							}else {
								staffId = null;
							}
						}
						setArrowState(userView, false);
					}
				});
				userPop.showAsDropDown(v);
				setArrowState(userView, true);
			}else if(userPop != null && userPop.isShowing()) {
				userPop.dismiss();
				setArrowState(userView, false);
			}else {
				userPop.showAsDropDown(v);
				setArrowState(userView, true);
			}
			break;
		}
	}
	
	/**
	 * While a popup is open, the label turns blue with an up arrow; false restores the normal
	 * colour and down arrow.
	 */
	private void setArrowState(TextView textView,boolean up) {
		if(up) {
			textView.setTextColor(getResources().getColor(R.color.blue));
			Drawable drawable = getResources().getDrawable(R.drawable.title_bar_an_sj);
			// setCompoundDrawables draws nothing unless the drawable already has bounds, so they
			// are set from its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
		}else {
			textView.setTextColor(getResources().getColor(
					com.hyphenate.easeui.R.color.btn_login_pressed));
			Drawable drawable = getResources().getDrawable(R.drawable.sort_arrow_down_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	@Override
	protected void setupDefaults() {
		// First load when the screen opens, with the progress dialog.
		loadData(true, true);
	}
	
	private void loadData(boolean isProgressShow, final boolean refresh) {
		
		// Kept so a failed response can put the page counter back.
		final int previousPageNo = pageNo;
		if(refresh) {
			pageNo = 0;
			loading = true;
		}
		
		// Example: a load-more after page 3 sends page 4; a refresh goes 0 then 1.
		pageNo++;
		
		RequestParams params = new RequestParams();
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("page", pageNo);
		params.put("size", 10);
		
		// The staff filter is sent only after a member was picked.
		if (!TextUtils.isEmpty(staffId)) {
			params.put("staff", staffId);
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		boolean startSeted = false;
		if(startDate != null) {
			startSeted = true;
			params.put("startDate", formatter.format(startDate.getTime()));
		}
		if(endDate != null) {
			params.put("endDate", formatter.format(endDate.getTime()));
		}else {
			// With a start date but no end date, the end defaults to today; with neither set, no
			// date parameters are sent.
			if(startSeted) {
				params.put("endDate", DateUtils.formatNow("yyyy-MM-dd"));
			}
		}
		
		// One parser is created lazily and reused for every request.
		if(requestHandler == null) {
			requestHandler = new XxCjServiceDataParser();
		}
		
		requestData(new RequestVo(getString(R.string.xsgz_xxcj),
				params, requestHandler), new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				XxCjServierData data = (XxCjServierData)result;
				// result 1 goes on normally, -3 rolls back the page but still shows the data, anything else fails
				if(resultCode == 1) {

				}else if(resultCode == -3) {
					// Example: a request for page 4 returning -3 sets pageNo back to 3, so the
					// next load-more asks for page 4 again, while this response is still shown.
					pageNo--;
				}else {
					// On failure the earlier page is restored and the list is left untouched; only
					// the loading indicators are stopped.
					pageNo = previousPageNo;
					finishListLoading();
					return;
				}
				
				if(data != null) {
					List<XxCjVo> datas = data.getData();
					// More pages can be pulled only while the server reports a next page.
					if(data.isHasNext()) {
						listView.setPullLoadEnable(true);
					}else {
						listView.setPullLoadEnable(false);
					}
					// The first response builds the adapter; dataList keeps that response list so
					// later pages are appended to it before notifyDataSetChanged.
					if(adapter == null) {
						adapter = new XxCjListAdapter(context, datas, true);
						listView.setAdapter(adapter);
						dataList = datas;
					}else {
						if(refresh) {
							dataList = datas;
							adapter.setItems(dataList);
						}else {
							dataList.addAll(datas);
							adapter.notifyDataSetChanged();
						}
					}
				}else {
					// A null payload empties the list and drops the adapter, so the next response
					// builds a new one.
					listView.setAdapter(null);
					adapter = null;
				}
				finishListLoading();
			}
		}, isProgressShow, "正在加载数据...");
	}
	
	/**
	 * Runs on both the success and failure paths of the callback, which is what re-enables
	 * onRefresh.
	 */
	protected void finishListLoading() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
		loading = false;
	}

	@Override
	protected void bindListeners() {
		searchButton.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		userView.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initViews() {
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.xsgz_xxcj_find_layout);
		searchButton = (Button)findViewById(R.id.search);
		startDateView = (TextView)findViewById(R.id.tv_select_start_date);
		endDateView = (TextView)findViewById(R.id.tv_select_end_date);
		userView = (TextView)findViewById(R.id.tv_select_user);
		listView = (XListView)findViewById(R.id.listview);
	}

	/**
	 * Loading is done by the two-argument overload instead.
	 */
	@Override
	protected void loadData() {
	}
	
	@Override
	public void onRefresh() {
		// Ignores a pull while a refresh is still running, so overlapping refreshes cannot reset
		// the page counter.
		if(loading) {
			return;
		}
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
		if(isNetworkAvailable) {
			loadData(false, true);
		} else {
			ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh, this does not check the loading flag.
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
		if(isNetworkAvailable) {
			loadData(false, false);
		} else {
			ToastUtils.showToast(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped record goes to the detail screen as the "data" extra, with the "xsgz" flag
		// set to true.
		XxCjVo data = (XxCjVo)parent.getItemAtPosition(position);
		Intent intent = new Intent(context, XxCjItemActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("xsgz", true);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results are ignored; request code 0 is the subordinate picker.
		if(resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 0:
			if(data != null) {
				// The new staffId takes effect on the next search or refresh; no reload is started
				// here.
				staffId = data.getStringExtra("data");
			}
			break;
		}
		
	}
}
