/*
 * Paged list of handled approvals, where type 0 or 1 selects the server action. Each page is read
 * from the local cache first and fetched from the network only on a miss. Network pages that hold
 * items are cached by type and page number. A reset or first load clears this type's cached pages
 * before it saves page 1. The page counter is shared by the cache and network paths: each path
 * raises it before loading and lowers it again on a miss or failure.
 */
package com.ixlevel.work.shenpi;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenpi.adapter.ShenPiListAdapter;
import com.ixlevel.work.shenpi.db.ShenPiDao;
import com.ixlevel.work.shenpi.domain.ShenPiServierDataVo;
import com.ixlevel.work.shenpi.domain.ShenPiVo;
import com.ixlevel.work.shenpi.parser.ShenPiServerDataParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class YiShenPiActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView listView;
	/**
	 * Read from the "type" extra with a default of 0. It is also passed to the adapter and to the
	 * detail screen.
	 */
	private int type;
	private ShenPiListAdapter adapter;
	private ShenPiDao dao;

	/**
	 * Number of the last page loaded. It starts at 0, so the first request asks for page 1.
	 */
	private int page = 0;
	private boolean refreshing = false;

	@Override
	protected void loadData() {
		// type is set here, and dao comes from initViews, so initViews must run before this.
		type = getIntent().getIntExtra("type", 0);
		// Trace: page goes from 0 to 1; a cache hit parses page 1; a miss sets page back to 0, and
		// the reset network load then sets it to 0 and raises it to 1.
		page++;
		String result = dao.getData(type, page, 0);
		if (!TextUtils.isEmpty(result)) {
			loadLocalData(result);
		} else {
			page--;
			loadNetworkData(true, true);
		}
	}

	/**
	 * 加载本地数据
	 */
	private void loadLocalData(String result) {
		LogUtils.logErrorMessage("YiShenPiActivity", "本地数据");
		ShenPiServerDataParser parser = new ShenPiServerDataParser();
		try {
			ShenPiServierDataVo dataVo = parser.parseServerData(result);
			if (dataVo.isHasNext()) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			List<ShenPiVo> temp = dataVo.getData();
			// The first result creates the adapter. Later results replace its data while
			// refreshing is true and are appended otherwise.
			if (adapter == null) {
				adapter = new ShenPiListAdapter(context, temp, type);
				listView.setAdapter(adapter);
			} else {
				if (refreshing) {
					adapter.setData(temp);
				} else {
					adapter.appendData(temp);
				}
			}
			finishListLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缓存数据
	 */

	private void saveCache(int type, int page, String data) {
		// A row is inserted only if none exists for this type, page and flag 0, so an existing
		// cached page is never overwritten.
		boolean exists = dao.exists(type, page, 0);
		if (!exists) {
			dao.insert(data, page, type, 0);
		}

	}

	private void logDeletedCount(int type) {
		// Removes every cached page of this type with flag 0, so after a reset, load-more finds no
		// older pages and goes to the network.
		int count = dao.deleteByTypeAndFinish(type, 0);
		LogUtils.logErrorMessage("YiShenPiActivity", "删除" + count + "条数据");
	}

	/**
	 * 加载网络数据
	 */

	private void loadNetworkData(boolean showProgress, final boolean reset) {
		LogUtils.logErrorMessage("YiShenPiActivity", "网络数据");
		// Kept so that a failed request can restore the counter. Example: with page at 2,
		// load-more requests page 3, and a failure puts it back to 2.
		final int previousPage = page;
		if (reset) {
			page = 0;
		}
		page++;
		RequestParams requestParams = new RequestParams();
		// Any other type adds no action parameter.
		switch (type) {
		case 0:
			requestParams.put("action", "i_my_approval_handled");
			break;
		case 1:
			requestParams.put("action", "l_my_approval_handled");
			break;

		default:
			break;
		}
		String userName = BaseApplication.getInstance().getCurrentUsername();
		requestParams.put("msid", userName);
		requestParams.put("page", page);
		requestParams.put("size", 10);
		RequestVo mRequestVo = new RequestVo(
				getString(R.string.shenqing_shenpi), requestParams,
				new ShenPiServerDataParser());
		requestData(mRequestVo, new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				handleResult((ShenPiServierDataVo) result, resultCode);
			}

			public void handleResult(ShenPiServierDataVo dataVo, int requestStatus) {
				switch (requestStatus) {
				// Status 1 keeps the page. -3 rolls it back but still uses dataVo. Any other
				// status restores the page from before this request and stops.
				case -3:
					page--;
					break;
				case 1:
					break;
				default:
					page = previousPage;
					finishListLoading();
					return;
				}
				// A null dataVo skips the list and cache updates but still stops the loading
				// indicators.
				if (dataVo != null) {
					boolean hasNext = dataVo.isHasNext();
					if (hasNext) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					List<ShenPiVo> temp = dataVo.getData();
					if (adapter == null) {
						adapter = new ShenPiListAdapter(context, temp, type);
						listView.setAdapter(adapter);
						// After status -3, page has already been lowered, so the cache key is one
						// less than the page that was requested.
						if (temp != null && !temp.isEmpty()) {
							logDeletedCount(type);
							saveCache(type, page, dataVo.getJsonResult());
						}
					} else {
						if (reset) {
							adapter.setData(temp);
							if (temp != null && !temp.isEmpty()) {
								logDeletedCount(type);
								saveCache(type, page, dataVo.getJsonResult());
							}
						} else {
							adapter.appendData(temp);
							if (temp != null && !temp.isEmpty()) {
								saveCache(type, page, dataVo.getJsonResult());
							}
						}
					}
				}
				finishListLoading();
			}
		}, showProgress, "正在加载数据...");

	}

	/**
	 * Called at the end of every load path except a parse error. It stops the progress dialog and
	 * both list indicators, and stamps the refresh time.
	 */
	protected void finishListLoading() {
		dismissProgress();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatDate("MM-dd HH:mm"));
		refreshing = false;
	}

	@Override
	protected void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected void initViews() {
		initContentView();
		listView = (XListView) findViewById(R.id.listview);

	}

	private void initContentView() {
		setContentView(R.layout.yi_shen_pi_layout);
		// The DAO is created here, inside initViews, because loadData depends on it.
		dao = new ShenPiDao(getApplicationContext());
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// A refresh always goes to the network with reset and no progress dialog; with no
			// network it only stops the refresh indicator.
			loadNetworkData(false, true);
		} else {
			ToastUtils.showToast(BaseApplication.getInstance(),
					com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
		}

	}

	@Override
	public void onLoadMore() {
		// The next page is tried from the cache. A hit is delivered 500 ms later through a Handler
		// on the current thread's looper. A miss sets page back and fetches from the network,
		// appending the result.
		page++;
		final String result = dao.getData(type, page, 0);
		if (!TextUtils.isEmpty(result)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadLocalData(result);
				}
			}, 500);

		} else {
			page--;
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				loadNetworkData(false, false);
			} else {
				ToastUtils.showToast(BaseApplication.getInstance(),
						com.hyphenate.easeui.R.string.network_unavailable);
				listView.stopLoadMore();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped item is passed as "data", with isfinish true and the current type; putExtra
		// requires ShenPiVo to be Serializable or Parcelable.
		ShenPiVo vo = (ShenPiVo) parent.getItemAtPosition(position);
		Intent intent = new Intent(context, ShenPiShowActivity.class);
		intent.putExtra("isfinish", true);
		intent.putExtra("data", vo);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	protected void setupDefaults() {
	}
}
