/*
 * Shows a paged list of KqRecordVo records, filtered by three drop-down pops: month (this or
 * last), result type (all, normal, abnormal) and member (all, or one picked in
 * SelectSubordinateUser). The month and type choices live only as the text of tvDate and tvType,
 * and requestRecords reads those labels back when it builds the request; the member choice is kept
 * in selectedLogin. Choosing in a pop never queries. The search button, pull-to-refresh and
 * pull-up call requestRecords, whose callback fills or extends KqRecordAdapter according to the
 * refreshing flag and then calls finishListLoading. Tapping a row opens ChatActivity with that
 * record's login.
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
import com.ixlevel.im.ui.ChatActivity;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DefaultPop;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.kq.adapter.KqRecordAdapter;
import com.ixlevel.work.kq.domain.KqRecordServiceData;
import com.ixlevel.work.kq.domain.KqRecordVo;
import com.ixlevel.work.kq.parser.KqRecordServiceDataParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XsgzKqFindActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private TextView tvDate;
	private TextView tvType;
	private TextView tvUser;
	private Button btnSearch;
	private XListView listView;
	private DefaultPop datePop;
	private DefaultPop typePop;
	private DefaultPop userPop;
	private List<String> dateItems;
	private List<String> typeItems;
	private List<String> userItems;
	private Calendar calendar;
	private List<KqRecordVo> records;
	private KqRecordAdapter adapter;
	/**
	 * Parser built on the first request and reused for every later one.
	 */
	private KqRecordServiceDataParser recordRequest;
	/**
	 * Rows asked for per request, sent as size.
	 */
	private int pageSize = 10;
	/**
	 * Last page number requested; requestRecords raises it before sending and rolls it back when a
	 * request fails.
	 */
	private int page = 0;
	/**
	 * Login of the picked member, sent as querySjhms; null or empty sends no querySjhms.
	 */
	private String selectedLogin = null;

	@Override
	protected void initViews() {
		setContentView(R.layout.xsgz_kq_find_layout);
	}

	@Override
	protected void bindListeners() {
		btnSearch = (Button) findViewById(R.id.search);
		tvDate = (TextView) findViewById(R.id.tv_select_date);
		tvType = (TextView) findViewById(R.id.tv_select_type);
		tvUser = (TextView) findViewById(R.id.tv_select_user);
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	protected void loadData() {
		// All four views send their clicks to onClick, which dispatches on the view id.
		btnSearch.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		tvType.setOnClickListener(this);
		tvUser.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void setupDefaults() {
		// 一进门就加载属于自己的考勤记录
		requestRecords(true, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				// Setting refreshing before requestRecords makes the callback replace the list
				// instead of appending. This path does not check whether a refresh is already
				// running.
				refreshing = true;
				requestRecords(true, true);
			} else {
				ToastUtils.showToast(getApplicationContext(),
						com.hyphenate.easeui.R.string.network_unavailable);
			}
			break;
		case R.id.tv_select_date:
			// All three pops follow the same toggle: built and shown on the first click, hidden if
			// showing, otherwise shown again, with the label's arrow following.
			if (datePop == null) {
				dateItems = new ArrayList<String>();
				dateItems.add("本月");
				dateItems.add("上月");
				datePop = new DefaultPop(context, dateItems, new DefaultPop.CallBack() {
					
					@Override
					public void selected(String msg) {
						if (!TextUtils.isEmpty(msg)) {
							// Only the label changes here. requestRecords later compares this text
							// against 本月 and 上月, so the pop entries and those tests must stay
							// identical.
							tvDate.setText(""+msg);
						}
						setArrowState(tvDate, false);
					}
				});
				datePop.showAsDropDown(v);
				setArrowState(tvDate, true);
			} else if (datePop != null && datePop.isShowing()) {
				datePop.dismiss();
				setArrowState(tvDate, false);
			} else {
				datePop.showAsDropDown(v);
				setArrowState(tvDate, true);
			}
			break;
		case R.id.tv_select_type:
			if (typePop == null) {
				typeItems = new ArrayList<String>();
				typeItems.add("全部类型");
				typeItems.add("正常");
				typeItems.add("异常");
				typePop = new DefaultPop(context, typeItems, new DefaultPop.CallBack() {

					@Override
					public void selected(String msg) {
						if (!TextUtils.isEmpty(msg)) {
							tvType.setText("" + msg);
						}
						setArrowState(tvType, false);
					}
				});
				typePop.showAsDropDown(v);
				setArrowState(tvType, true);
			} else if (typePop != null && typePop.isShowing()) {
				typePop.dismiss();
				setArrowState(tvType, false);
			}else {
				typePop.showAsDropDown(v);
				setArrowState(tvType, true);
			}
			break;
		case R.id.tv_select_user:
			if (userPop == null) {
				userItems = new ArrayList<String>();
				userItems.add("全部成员");
				userItems.add("单个成员");
				userPop = new DefaultPop(context, userItems, new DefaultPop.CallBack() {

					@Override
					public void selected(String msg) {
						if (!TextUtils.isEmpty(msg)) {
							tvUser.setText("" + msg);
							// Picking one member waits for onActivityResult to fill selectedLogin;
							// picking all clears it, so querySjhms is dropped.
							if (msg.equals("单个成员")) {
								Intent intent = new Intent(context, SelectSubordinateUser.class);
								startActivityForResult(intent, 0);
							} else {
								selectedLogin = null;
							}
						}
						setArrowState(tvUser, false);
					}
				});
				userPop.showAsDropDown(v);
				setArrowState(tvUser, true);
			} else if (userPop != null && userPop.isShowing()) {
				userPop.dismiss();
				setArrowState(tvUser, false);
			} else {
				userPop.showAsDropDown(v);
				setArrowState(tvUser, true);
			}
			break;
		}
	}

	/**
	 * true shows the blue color and title_bar_an_sj; false restores btn_login_pressed and
	 * sort_arrow_down_normal. setBounds is required before setCompoundDrawables.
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

	/** 标识查询还是刷新 */
	private boolean refreshing = false;

	private void requestRecords(final boolean showDialog, final boolean refresh) {
		// previousPage lets a failed request restore the page count it started from, even after a
		// refresh has reset it.
		final int previousPage = page;
		if (refresh) {
			page = 0;
		}
		page++;
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		params.put("page", page);
		params.put("size", pageSize);
		// If tvDate holds neither month label, no year or month is sent.
		String temp = tvDate.getText().toString().trim();
		// 得到具体的时间的值
		if ("本月".equals(temp)) {
			calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so +1 gives 1..12 before the two-digit formatting.
			int month = calendar.get(Calendar.MONTH) + 1;
			String monthStr = DateUtils.formatTwoDigits(month);
			int year = calendar.get(Calendar.YEAR);
			params.put("year", year);
			params.put("month", monthStr);
		} else if ("上月".equals(temp)) {
			calendar = Calendar.getInstance();
			// add rolls the year over: in January, month index 0 becomes 11 and the year drops by
			// one, so month 12 of the previous year is sent.
			calendar.add(Calendar.MONTH, -1);
			int month = calendar.get(Calendar.MONTH) + 1;
			String monthStr = DateUtils.formatTwoDigits(month);
			int year = calendar.get(Calendar.YEAR);
			params.put("year", year);
			params.put("month", monthStr);
		}
		temp = tvType.getText().toString().trim();
		// 正常 maps to kqjg 1 and 异常 to 0; 全部类型 or any other label sends no kqjg.
		if (!"全部类型".equals(temp)) {
			if ("正常".equals(temp)) {
				params.put("kqjg", 1);
			} else if ("异常".equals(temp)) {
				params.put("kqjg", 0);
			}
		}
		if (!TextUtils.isEmpty(selectedLogin)) {
			params.put("querySjhms", selectedLogin);
		}
		if (recordRequest == null) {
			recordRequest = new KqRecordServiceDataParser();
		}
		requestData(new RequestVo(getString(R.string.xsgz_kq), params,
				recordRequest), new DataCallback() {

			@Override
			public void processData(Object object, int actionResult) {
				handleResult((KqRecordServiceData) object,
						actionResult);
			}

			
			public void handleResult(KqRecordServiceData object,int actionResult) {
				switch (actionResult) {
				// 1 keeps the advanced page. -3 still shows the data but steps page back, so the
				// next load-more asks for the same number again: page 2 returning -3 leaves page
				// at 1, and the next pull-up requests 2.
				case 1:
					break;
				case -3:
					page--;
					break;
				// Any other code restores the earlier page and stops the indicators without touching
				// the list.
				default:
					// Example: a load-more from page 3 to 4 that fails puts page back to 3.
					page = previousPage;
					finishListLoading();
					return;
				}
				// A null object empties the adapter and turns off pull-up.
				if (object != null) {
					// 后面是否还有数据
					if (object.isHasNext()) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					List<KqRecordVo> data = object.getData();
					// 上拉加载或者是刷新或者是查询操作重新刷新
					if (adapter == null) {
						records = data;
						adapter = new KqRecordAdapter(context, records,true);
						listView.setAdapter(adapter);
					} else {
						if (refreshing) {
							records = data;
							adapter.setRecords(records);
						} else {
							adapter.addRecords(data);
						}
					}
				} else {
					if (adapter != null) {
						adapter.setRecords(null);
					}
					listView.setPullLoadEnable(false);
				}
				finishListLoading();
			}

		}, showDialog, "正在加载数据...");
	}

	/**
	 * Clearing refreshing both lets onRefresh run again and makes later responses append.
	 */
	protected void finishListLoading() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		refreshing = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			// 获得选择的下属的数据
			if (data != null) {
				// Only the login is stored; the list is not reloaded until search or a refresh.
				selectedLogin = data.getStringExtra("data");
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh or search is pending.
		if (refreshing) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			refreshing = true;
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
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// refreshing stays false, so the response is appended and page advances by one.
			requestRecords(false,false);
		} else {
			ToastUtils.showToast(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击进入和他的对话界面
		KqRecordVo object = (KqRecordVo) parent.getItemAtPosition(position);
		// Rows with no login do nothing, and the current user's own row shows a toast instead of
		// opening a chat.
		String login = object.getLogin();
		if (TextUtils.isEmpty(login)) {
			return;
		}
		if (BaseApplication.getInstance().getCurrentUsername().equals(login)) {// 不能和自己聊天
			ToastUtils.showToast(getApplicationContext(), "不能和自己聊天");
			return;
		} else {// 和好友聊天
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("userId", login);
			startActivity(intent);
		}
	}

}
