/*
 * Lists the user's customer records sorted by distance from the device and opens a customer's
 * stock when a row is tapped. The records come from KhdaCache when it holds any; otherwise, and on
 * pull-to-refresh, customer types are fetched and saved through KhLxDao, and then the records are
 * fetched. Sorting runs in run() on a worker thread once a location is known, either the last
 * known fix or the first one delivered to onLocationResult, and handler passes the result back to
 * the main thread. The flags coordinate these paths: needLocate allows one sort per wait for a
 * location, needSave updates the cache only after a download, and refreshing allows one refresh at
 * a time.
 */
package com.ixlevel.work.kc;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.kc.adapter.FenJiuKhdaAdapter;
import com.ixlevel.work.khda.db.KhLxDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.khda.parser.KhLxRequest;
import com.ixlevel.work.khda.parser.KhdaRequest;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.util.List;

public class KcMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, LocationCallback, Runnable {

	private TextView nameText;
	private Button searchButton;
	private XListView listView;

	private LatLng location;

	/**
	 * True while a sort is waiting for a location; whichever path starts the worker thread clears
	 * it so the sort does not start a second time.
	 */
	private boolean needLocate = true;
	/**
	 * Set when a download has replaced customers, telling run() to write them into KhdaCache
	 * before reading the cache back.
	 */
	private boolean needSave = false;
	private KhLxDao khLxDao;
	private List<FenJiuKhdaVo> customers;
	private FenJiuKhdaAdapter adapter;
	/**
	 * Starts true, so pull-to-refresh is ignored until the first load ends in finishRefresh.
	 */
	private boolean refreshing = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// The search button opens KcAddActivity, the stock entry form.
			startActivity(new Intent(context, KcAddActivity.class));
			break;
		}
	}

	@Override
	protected void setupDefaults() {
		// 加载缓存数据
		customers = KhdaCache.getInstance().getAllKhda();

		// 如果已有客户数据，不再刷新
		if (customers != null && customers.size() > 0) {
			showProgress("正在智能排序...");
			// With cached records and a last known fix, sorting starts at once; without a fix, the
			// location listener is stopped and needLocate stays true.
			Location lastLocation = LocationFacade.getInstance(getHostContext()).getLastLocation();
			if (lastLocation != null) {
				location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
				new Thread(this).start();
				needLocate = false;
			} else {
				onLocationUnavailable();
			}
		} else {
			refreshing = true;
			loadKhLx(true);
		}
	}

	private void loadKhLx(final boolean showLoading) {
		RequestParams params = new RequestParams();
		String msid = BaseApplication.getInstance().getCurrentUsername();
		params.put("msid", msid);
		RequestVo requestVo = new RequestVo(getString(R.string.getkhlx), params, new KhLxRequest());
		DataCallback callback = new DataCallback() {
			@Override
			public void processData(Object result, int resultCode) {
				@SuppressWarnings("unchecked")
				List<KhLxVo> datas = (List<KhLxVo>) result;
				handleResult(datas, resultCode);
			}

			private void handleResult(List<KhLxVo> datas, int resultCode) {
				switch (resultCode) {
				case 1:
					if (datas != null) {
						// The DAO is created on first use and reused on later refreshes.
						if (khLxDao == null) {
							khLxDao = new KhLxDao(getApplicationContext());
						}
						khLxDao.saveAll(datas);
					}
					// 继续加载客户档案
				case -3:
					// Code 1 reaches this point by falling through after saving the types, and -3
					// comes here directly, so customer records are loaded in both cases.
					loadCustomers(showLoading);
					break;
				default:
					ToastUtils.show(getApplicationContext(), "获取数据失败");
					finishRefresh();
					break;
				}
			}
		};
		requestData(requestVo, callback, showLoading, "正在加载数据");
	}

	private void loadCustomers(final boolean showLoading) {
		// Set before the request so that the sort after the download writes the new list into
		// KhdaCache.
		needSave = true;
		RequestParams params = new RequestParams();
		String msid = BaseApplication.getInstance().getCurrentUsername();
		params.put("login", msid);
		RequestVo requestVo = new RequestVo("/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx", params,
				KhdaRequest.getInstance());
		DataCallback callback = new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				@SuppressWarnings(value = { "unchecked" })
				List<FenJiuKhdaVo> datas = (List<FenJiuKhdaVo>) result;
				handleResult(datas, resultCode);
			}

			public void handleResult(List<FenJiuKhdaVo> datas, int resultCode) {
				// customers is replaced before the code is checked, so it holds whatever the
				// parser returned even on failure; run() sends message 2 when that is null.
				customers = datas;
				switch (resultCode) {
				case 1:
					if (showLoading) {
						showProgress("正在为处理数据...");
					}
					Location lastLocation = LocationFacade.getInstance(getApplicationContext()).getLastLocation();
					if (lastLocation != null) {
						location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
						new Thread(KcMainActivity.this).start();
						needLocate = false;
					} else {
						onLocationUnavailable();
					}
					break;
				case -3:
					// Code -3 shows the returned list as it is, without sorting it or updating the
					// cache.
					adapter = new FenJiuKhdaAdapter(KcMainActivity.this, customers);
					listView.setAdapter(adapter);
					finishRefresh();
					break;
				default:
					ToastUtils.show(BaseApplication.getInstance(), "获取数据失败");
					finishRefresh();
					break;
				}
			}
		};
		requestData(requestVo, callback, showLoading, "正在加载客户档案...");
	}

	private void onLocationUnavailable() {
		LocationUtils.stopLocationListener(getApplicationContext());
	}

	@Override
	protected void loadData() {
		listView.setXListViewListener(this);
		searchButton.setOnClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void bindListeners() {
		nameText = (TextView) findViewById(R.id.name);
		searchButton = (Button) findViewById(R.id.search);
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.kc_main_layout);
		// Registered here and removed again in onDestroy, so location callbacks stop once the
		// screen is gone.
		LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
	}

	@Override
	public void run() {
		// Runs on a worker thread and only computes and posts a message, leaving all view work to
		// handler on the main thread. A null list skips sorting and just ends the refresh.
		if (customers == null) {
			handler.sendEmptyMessage(2);
			return;
		}
		// 更新缓存
		if (needSave) {
			KhdaCache.getInstance().updateList(customers);
		}
		// The list is read back from the cache, so the sorted result is whatever the cache holds
		// after the update.
		customers = KhdaCache.getInstance().getAllKhda();
		// 智能排序
		customers = AppUtils.sortFenJiuKhdaByDistance(customers, location);
		handler.sendEmptyMessage(1);
		// Cleared after posting, so a later sort without a new download does not rewrite the
		// cache.
		needSave = false;
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		// The flag is set before the network check; without a network it is cleared again so the
		// next pull can retry.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			needLocate = true;
			needSave = true;
			refreshing = true;
			// Passing false also skips the second progress message in loadCustomers.
			loadKhLx(false);
		} else {
			ToastUtils.showResource(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
			refreshing = false;
		}
	}

	public void finishRefresh() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		// The last refresh time is shown as month-day hour:minute.
		listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
		refreshing = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FenJiuKhdaVo item = (FenJiuKhdaVo) parent.getItemAtPosition(position);
		Intent intent = new Intent(context, KcItemShowActivity.class);
		// The record goes under the "data" key, which KcItemShowActivity reads.
		intent.putExtra("data", item);
		startActivity(intent);
	}

	@Override
	public void onLocationResult(Location location) {
		// A null location keeps the previous coordinates, and a sort starts only for the first
		// result after needLocate was set.
		if (location != null) {
			this.location = new LatLng(location.getLatitude(), location.getLongitude());
		}

		if (needLocate) {
			new Thread(this).start();
			needLocate = false;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views: 1 shows the
	 * sorted customers and 2 only ends the refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new FenJiuKhdaAdapter(context, customers);
				listView.setAdapter(adapter);
				finishRefresh();
				break;
			case 2:
				finishRefresh();
				break;
			}
		}
	};
}
