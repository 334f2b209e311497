/*
 * Shows the customer-record list: records are read from KhdaCache on a background thread, sorted
 * by distance from a recent location and filtered by a search header as the user types. If the
 * cache is empty, or needReload is set, onRefresh asks the host KhdafenjiuMainActivity to fetch
 * the data. The result is written to KhdaCache and then reloaded through loadLocalData. When there
 * is no location fix younger than five minutes, needLocation stays set, and the next
 * onLocationResult sorts on a new thread through run(). Each sort goes through sortByDistance,
 * which hands the dialog and list updates to the BackgroundTasks executor and ends in
 * finishRefresh. khdaList and currentLatLng are written from several threads.
 */
package com.ixlevel.work.khda.v2;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.mapapi.model.LatLng;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BackgroundTasks;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khda.KhDaShowActivity;
import com.ixlevel.work.khda.KhdafenjiuMainActivity;
import com.ixlevel.work.khda.adapter.KhdaListAdapter;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * 客户档案主页列表界面
 * 
 */
public class KhDaListFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, LocationCallback,
		Runnable {

	/**
	 * Static, so any code can ask for a reload. It is checked in onResume and loadData, and
	 * cleared by loadLocalData.
	 */
	public static boolean needReload; // 是否丛新加载
	private LayoutInflater layoutInflater;
	private InputMethodManager inputMethodManager;

	private XListView listView;
	private EditText searchEditText;
	private ImageButton clearButton;
	private KhdaListAdapter adapter;
	private LatLng currentLatLng; // 当前位置(本地缓存)
	/**
	 * The latest cached list, which sortByDistance replaces with its sorted result.
	 */
	private List<FenJiuKhdaVo> khdaList;
	/**
	 * onRefresh returns early while this is true; finishRefresh clears it.
	 */
	private boolean refreshing = false; // 是否正在更新数据，防止重复加载
	/**
	 * Set when no usable recent fix was found; onLocationResult uses it up once.
	 */
	private boolean needLocation = true;
	private boolean loadPending = false;
	/**
	 * Read from the "shzt" argument; getInt gives 0 when the key is missing.
	 */
	private int auditStatus = 0;

	/*
	 * 初始化方法，加载布局文件
	 */
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// The listener registered here is removed again in onDestroy.
		LocationFacade.getInstance(getActivity()).addLocationListener(this);

		this.layoutInflater = inflater;
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		return layoutInflater.inflate(R.layout.fenjiu_khda_fragment, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationFacade.getInstance(getActivity()).removeLocationListener(this);
	}

	/*
	 * 查找布局控件
	 */
	@Override
	protected void findViewByid(View view) {
		listView = (XListView) view.findViewById(R.id.listview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
		this.auditStatus = arguments.getInt("shzt");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needReload) {
			onRefresh();
		}
	}

	/*
	 * 设置监听事件
	 */
	@Override
	protected void setListener() {
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
	}

	/*
	 * 加载数据
	 */
	@Override
	protected void processLogic() {
		setupSearchBar();
		adapter = new KhdaListAdapter(null, getActivity());
		listView.setAdapter(adapter);
		/*
		 * 立即从本地加载数据，首次加载则从网络获取数据
		 */
		loadData();
	}

	/**
	 * Runs after a successful fetch. With an empty cache it ends the refresh at once. With a fresh
	 * fix the sort path ends it through updateList. Without one, the dialog and list stay as they
	 * are until a location callback triggers run().
	 */
	public void loadLocalData() {
		if (!isAdded()) {
			return;
		}
		needReload = false;
		showProgressDialog("正在加载数据...");
		new Thread() {

			public void run() {
				List<FenJiuKhdaVo> list = KhdaCache.getInstance().getAllKhda();
				khdaList = list;
				if (list == null || list.isEmpty()) {
					BackgroundTasks.getInstance().submit(() -> finishLoad());
					return;
				}
				Location location = LocationFacade.getInstance(getContext()).getLastLocation();
				// A fix within 0.01 degrees of (0,0) on both axes counts as no fix. For example,
				// latitude 0.004 with longitude 0.009 is discarded.
				if (location != null && Math.abs(location.getLatitude() - 0.0D) < 0.01D && Math.abs(location.getLongitude() - 0.0D) < 0.01D) {
					location = null;
				}
				// 取最近5分钟内的位置信息
				if (location != null && System.currentTimeMillis() - location.getTime() < (1000 * 60 * 5)) {
					// The age limit is 1000*60*5 = 300000 ms, so a fix taken 240000 ms ago is used
					// and one taken 360000 ms ago is not.
					currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					sortByDistance(khdaList, currentLatLng);
					needLocation = false;
				} else {
					// 需要实时定位
					needLocation = true;
					LocationUtils.stopLocationListener(getContext());
				}
			}

			private void finishLoad() {
				finishRefresh();
			}
		}.start();
	}

	/**
	 * Like loadLocalData, except that an empty cache leads to a network fetch through onRefresh
	 * instead of ending the load.
	 */
	public void loadData() {
		if (needReload) {
			onRefresh();
			return;
		}
		showProgressDialog("加载数据中...");
		new Thread() {
			@Override
			public void run() {
				List<FenJiuKhdaVo> list = KhdaCache.getInstance().getAllKhda();
				khdaList = list;
				if (list == null || list.isEmpty()) {
					/*
					 * 从网络获取数据
					 */
					BackgroundTasks.getInstance().getExecutor().execute(() -> reloadOnRefresh());
					return;
				}
				Location location = LocationFacade.getInstance(getContext()).getLastLocation();
				if (location != null && Math.abs(location.getLatitude() - 0.0D) < 0.01D && Math.abs(location.getLongitude() - 0.0D) < 0.01D) {
					location = null;
				}
				// 取最近5分钟内的位置信息
				if (location != null && System.currentTimeMillis() - location.getTime() < (1000 * 60 * 5)) {
					currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					sortByDistance(khdaList, currentLatLng);
					needLocation = false;
				} else {
					// 需要实时定位
					needLocation = true;
					LocationUtils.stopLocationListener(getContext());
				}
			}

			private void reloadOnRefresh() {
				onRefresh();
			}
		}.start();
	}

	/**
	 * 设置搜索栏
	 */
	private void setupSearchBar() {
		// The search bar is added as a list header, so it scrolls with the rows. Its clear button
		// goes to this fragment's onClick.
		View header = layoutInflater.inflate(R.layout.search_bar, null);
		searchEditText = (EditText) header.findViewById(R.id.query);
		clearButton = (ImageButton) header.findViewById(R.id.search_clear);
		clearButton.setOnClickListener(this);
		listView.addHeaderView(header);

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				adapter.getSearchFilter().filter(sequence);
				if (sequence.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onLocationResult(Location location) {
		// 获取最新位置
		if (location != null) {
			currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		}
		// needLocation is used up by the first callback after it is set; later callbacks only
		// update currentLatLng.
		if (needLocation) {
			needLocation = false;
			new Thread(this).start();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list still handle the touch for scrolling and clicks.
		hideKeyboard();
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	void hideKeyboard() {
		if (getActivity().isFinishing()) {
			return;
		}
		// The keyboard is only hidden when the soft input mode is not already HIDDEN and some view
		// has focus, since the window token comes from that view.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FenJiuKhdaVo item = (FenJiuKhdaVo) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), KhDaShowActivity.class);
		intent.putExtra("data", item);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		if (refreshing) {
			return;
		}
		// 判断是否有网络
		if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
			// Without a network the pull indicator is stopped, the dialog closed and the flag cleared.
			ToastUtils.show(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
			closeProgressDialog();
			refreshing = false;
			return;
		}

		// The host activity must be KhdafenjiuMainActivity, because it performs the request.
		KhdafenjiuMainActivity activity = (KhdafenjiuMainActivity) getActivity();
		showProgressDialog("正在加载数据...");
		activity.requestKhdaData(new BaseResponseCallBack<List<FenJiuKhdaVo>>() {

			@Override
			public void onSuccess(BaseResponse<List<FenJiuKhdaVo>> response) {
				// The cache is written on a new thread, and loadLocalData is then submitted to
				// BackgroundTasks. An unsuccessful response or a failure ends the refresh
				// directly.
				if (response.isSuccess()) {
					new Thread() {
						@Override
						public void run() {
							KhdaCache.getInstance().updateList(response.getData());
							BackgroundTasks.getInstance().submit(new Runnable() {
								@Override
								public void run() {
									loadLocalData();
								}
							});
						}
					}.start();
				} else {
					ToastUtils.show(getContext(), "获取数据失败...");
					finishRefresh();
				}
			}

			@Override
			public void onFail(int code, String failMsg) {
				ToastUtils.show(getContext(), "获取数据失败...");
				finishRefresh();
			}

		});
	}

	public void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.format("MM-dd HH:mm"));
		refreshing = false;
		closeProgressDialog();
	}

	@Override
	public void onLoadMore() {
		// do nothing...
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_clear) {
			searchEditText.getText().clear();
		}
	}

	/*
	 * 收到定位后按距离重新排序
	 */
	@Override
	public void run() {
		// Runs on the thread started by onLocationResult and sorts the current list around the
		// latest position.
		sortByDistance(khdaList, currentLatLng);
	}

	/**
	 * A null list is sorted as an empty list. The sort itself runs on the calling thread, while
	 * the dialog and the list update go through the executor. khdaList is replaced by the sorted
	 * result.
	 */
	private void sortByDistance(List<FenJiuKhdaVo> list, LatLng currentLatLng) {
		List<FenJiuKhdaVo> thisList = list;
		if (thisList == null) {
			thisList = new ArrayList<>();
		}
		final List<FenJiuKhdaVo> datas = thisList;
		BackgroundTasks.getInstance().getExecutor().execute(() -> showSortProgress());
		final List<FenJiuKhdaVo> sorted = khdaList = AppUtils.sortFenJiuKhdaByDistance(datas, currentLatLng);
		BackgroundTasks.getInstance().getExecutor().execute(() -> updateList(sorted));
	}

	private void showSortProgress() {
		showProgressDialog("正在排序...");
	}

	/**
	 * The current search text is applied again to the new items, so an active filter and the clear
	 * button's visibility survive a reload.
	 */
	private void updateList(List<FenJiuKhdaVo> datas) {
		adapter.setItems(datas);
		if (adapter != null) {
			String text = searchEditText.getText().toString();
			adapter.getSearchFilter().filter(text);
			if (text.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
		finishRefresh();
	}
}
