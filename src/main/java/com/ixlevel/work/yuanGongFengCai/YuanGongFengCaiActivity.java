/*
 * Shows a paged list of employee posts with pull-to-refresh and load-more. The initial
 * setupDefaults call and both gestures go through loadData(showProgress, isRefresh), which works
 * out the next page number, requests ten items parsed by NewServiceParser and, in the callback,
 * creates, replaces or extends the NewServiceAdapter. The loading flag and pageIndex are shared
 * across requests; the callback rolls pageIndex back on the -2 and -4 errors and calls
 * finishLoading on every path. Tapping a row opens YuanGongFengCaiShowActivity with that item.
 */
package com.ixlevel.work.yuanGongFengCai;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.yuanGongFengCai.adapter.NewServiceAdapter;
import com.ixlevel.work.yuanGongFengCai.domain.NewServiceVo;
import com.ixlevel.work.yuanGongFengCai.request.NewServiceParser;
import com.loopj.android.http.RequestParams;

/**
 * 员工风采
 *
 */
public class YuanGongFengCaiActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private NewServiceAdapter adapter;
	/**
	 * Set at the start of loadData and cleared only in finishLoading; onRefresh checks it to skip
	 * a refresh while a request is running.
	 */
	private boolean loading = false;// 是否正在刷新数据
	/**
	 * Last page requested; 0 before the first request, 1 or more afterwards.
	 */
	private int pageIndex = 0;// 当前页数

	@Override
	protected void setupDefaults() {
		loadData(true, true);
	}

	/**
	 * 加载数据
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	private void loadData(boolean showProgress, final boolean isRefresh) {
		loading = true;
		RequestParams params = new RequestParams();
		// Saved so a failed request can roll back: with pageIndex 3, a load-more asks for page 4,
		// and on -2 the index returns to 3.
		final int previousPageIndex = pageIndex;
		if (isRefresh) {
			// A refresh always starts over: 0 plus the increment gives page 1, whatever was loaded
			// before.
			pageIndex = 0;
		}
		pageIndex++;
		params.put("method", "GetAllEmpoyeeTrends");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("page", pageIndex);
		// Page size is fixed at ten items.
		params.put("size", 10);
		requestData(new RequestVo(getString(R.string.news_service), params,
				new NewServiceParser()), new DataCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void processData(Object data, int code) {
				NewServiceVo result = (NewServiceVo) data;
				handleResult(result, code);
			}

			private void handleResult(NewServiceVo result,
					int resultCode) {
				// resultCode carries a status. -2 and -4 restore the earlier page so a retry asks for
				// the same page again; -3 and 1 both apply the result. Any other value changes
				// nothing and keeps the incremented page.
				switch (resultCode) {
				case -2:
					ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
					pageIndex = previousPageIndex;
					finishLoading();
					return;
				case -4:
					ToastUtils.showToast(getApplicationContext(),
							"您的手机没有注册，请注册后使用！");
					pageIndex = previousPageIndex;
					finishLoading();
					return;
				case -3:
				case 1:
					if (result != null) {
						// The result's hasNext flag turns load-more on or off for the next scroll.
						listView.setPullLoadEnable(result.isHasNext());
						// The first usable result creates the adapter whether it came from a
						// refresh or a load-more; later results replace the items on refresh and
						// append them on load-more.
						if (adapter == null) {
							adapter = new NewServiceAdapter(getHostContext(),
									result.getData());
							listView.setAdapter(adapter);
						} else {
							if (isRefresh) {
								adapter.setData(result.getData());
							} else {
								adapter.addData(result.getData());
							}
						}
					} else {
						// A null result on refresh empties the list; on load-more the items
						// already shown stay.
						if (isRefresh && adapter != null) {
							adapter.setData(null);
						}
					}
					break;
				}
				finishLoading();
			}
		}, showProgress, "正在加载数据...");
	}

	/**
	 * 刷新结束
	 */
	private void finishLoading() {
		// Closes the progress dialog even when none was shown, ends whichever pull indicator is
		// active, and stamps the header with the current time as MM-dd HH:mm.
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		loading = false;
	}

	@Override
	protected void bindListeners() {
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.yuan_gong_feng_cai_activity_layout);
		listView = (XListView) findViewById(R.id.listView);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		if (loading) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadData(false, true);
		} else {
			ToastUtils.showToastRes(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			// Offline, no request starts and no callback will call finishLoading, so the refresh
			// indicator is stopped here.
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadData(false, false);
		} else {
			ToastUtils.showToastRes(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			// Same offline handling for load-more; pageIndex is untouched because loadData never
			// ran.
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's item is passed whole as the data extra; no type extra is set, so the detail
		// screen falls back to type 0 and labels it 员工风采.
		NewServiceVo.NewService news = (NewServiceVo.NewService) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(getHostContext(),
				YuanGongFengCaiShowActivity.class);
		intent.putExtra("data", news);
		startActivity(intent);
	}

}
