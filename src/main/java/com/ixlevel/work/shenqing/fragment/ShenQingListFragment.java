/*
 * Shows a page-by-page list of applications fetched from the server and stores the raw JSON of
 * each non-empty page in the local ShenQingDao table. Type 1 uses the "l_" actions and any other
 * type uses the "i_" list action. processLogic starts the first load with a progress dialog, and
 * pull-to-refresh and load-more from the XListView also go through loadData. Its callback fills or
 * extends the adapter, then ends loading through stopLoading, while the shared page and refreshing
 * fields track the last page asked for and whether a refresh is waiting to finish. Tapping an item
 * either hands it back to the calling activity in import mode or opens its approval progress
 * screen, and a RESULT_OK reply from that screen reloads the list.
 */
package com.ixlevel.work.shenqing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenqing.ShenQingShenPiProgressActivity;
import com.ixlevel.work.shenqing.adapter.ShenQingListAdapter;
import com.ixlevel.work.shenqing.parser.ShenQingParser;
import com.ixlevel.work.shenqing.db.ShenQingDao;
import com.ixlevel.work.shenqing.domain.ShenQingServierDataVo;
import com.ixlevel.work.shenqing.domain.ShenQingVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * <p>
 * 当前Fragment是申请审批中待审批或者已审批列表
 * </p>
 * 
 */
public class ShenQingListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Selects the server actions: 1 uses the "l_" list and detail actions, any other value the
	 * "i_" list action, and onItemClick adds a detail action only for 0 and 1.
	 */
	private int type;
	private XListView listView;
	private ShenQingListAdapter adapter;
	private TextView tipView;
	/**
	 * Number of the last page requested; it is 0 before any load, so the first request after a
	 * reset asks for page 1.
	 */
	private int page = 0;
	/**
	 * Set when a refresh starts in loadData and cleared in stopLoading; onRefresh ignores pulls
	 * while it is true.
	 */
	private boolean refreshing = false;
	private ShenQingDao dao;
	/**
	 * When true, tapping an item returns it to the calling activity instead of opening its
	 * details.
	 */
	private boolean isImport = false;

	public static ShenQingListFragment newInstance(int type) {
		return newInstance(type, false);
	}

	/**
	 * Both values are stored in the arguments Bundle and read back in onCreate, so they come back
	 * when the fragment is recreated from its arguments.
	 */
	public static ShenQingListFragment newInstance(int type, boolean isImport) {
		ShenQingListFragment fragment = new ShenQingListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putBoolean("isImport", isImport);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			type = args.getInt("type", 0);
			isImport = args.getBoolean("isImport", false);
		}
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// The DAO is created here, before processLogic starts the first load, because cacheData
		// and logCount use it from the request callback.
		dao = new ShenQingDao(getActivity());
		View view = inflater.inflate(R.layout.noteice_fragment_listview_layout,
				null);
		return view;
	}

	@Override
	protected void findViewByid(View v) {
		listView = (XListView) v.findViewById(R.id.listview);
		tipView = (TextView) v.findViewById(R.id.tv_msg);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void processLogic() {
		loadData(true, true);
	}

	/**
	 * 从服务器请求一页申请数据，并把非空结果缓存到本地数据库
	 * 
	 * @param isRefresh
	 *            true：从第一页重新加载；false：加载下一页
	 * @param showProgress
	 *            是否显示进度框
	 */
	private void loadData(final boolean isRefresh, final boolean showProgress) {
		LogUtils.logErrorMessage("ShenQingListFragment", "服务器数据");
		// Saved so a failed request can restore the page counter exactly, whether this call is a
		// refresh or a load-more.
		final int previousPage = page;
		if (isRefresh) {
			page = 0;
			refreshing = isRefresh;
		}
		// A refresh resets to 0 first and so always asks for page 1; a load-more after page 2 asks
		// for page 3.
		page++;
		RequestParams params = new RequestParams();
		if (type == 1) {
			params.put("action", "l_get");
		} else {
			params.put("action", "i_get");
		}
		params.put("msid", BaseApplication.getInstance().getMsid());
		params.put("page", page);
		params.put("size", 10);
		RequestVo requestVo = new RequestVo(
				getString(R.string.shenqing_shenpi), params,
				new ShenQingParser());
		getDataFromServer(requestVo, new DataCallback() {

			@Override
			public void processData(Object result,
					int resultCode) {
				handleResult((ShenQingServierDataVo) result, resultCode);
			}

			public void handleResult(ShenQingServierDataVo result, int code) {
				// Code 1 is a normal result and -3 is still shown but moves the counter back one,
				// e.g. a load-more that asked for page 3 and got -3 leaves page at 2 and caches
				// its data under page 2.
				switch (code) {
				case 1:// 服务器数据获取成功，刷新适配器
					break;
				case -3:
					page--;
					break;
				// On any other code the page number is restored from before this request and the
				// list is left untouched, so the next load-more asks for the same page again.
				default:// 其他错误信息
					page = previousPage;
					stopLoading();
					return;
				}
				// A null result with code 1 or -3 leaves the list untouched but still ends
				// loading.
				if (result != null) {
					// 是否有下一页数据
					if (result.isHasNext()) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					List<ShenQingVo> lst = result.getData();
					// The first result that gets here builds the adapter, whatever isRefresh is.
					if (adapter == null) {// 第一次刷新服务器数据
						adapter = new ShenQingListAdapter(getActivity(), lst,
								type);
						listView.setAdapter(adapter);
						// For a non-empty first or refreshed page, logCount first deletes every
						// cached page of this type and cacheData then stores this one, so the
						// cache restarts from this response.
						if (lst != null && !lst.isEmpty()) {
							// 缓存下载的数据
							logCount(type);
							cacheData(type, page, result.getJsonResult());
						}
					} else if (isRefresh) {// 下拉刷新数据
						adapter.setData(lst);
						if (lst != null && !lst.isEmpty()) {
							// 缓存下载的数据
							logCount(type);
							cacheData(type, page, result.getJsonResult());
						}
					} else {// 加载更多数据
						// Load-more appends without clearing the cache, and this page is stored
						// only if no row for this type and page exists yet.
						adapter.addData(lst);
						if (lst != null && !lst.isEmpty()) {
							// 缓存下载的数据
							cacheData(type, page, result.getJsonResult());
						}
					}
				}
				// Reached only for codes 1 and -3; every other code ends loading in the default
				// branch.
				stopLoading();
			}
		}, showProgress, "正在加载数据...");
	}

	/**
	 * 将服务器返回的Json字符串存入本地数据库（该页尚未缓存时）
	 * 
	 * @param requestCode
	 *            当前请求数据的type
	 * @param page
	 *            当前请求数据的页数
	 * @param data
	 *            服务器返回的Json 字符串
	 */
	private void cacheData(int requestCode, int page, String data) {
		// An already cached page keeps its stored JSON and the new data is not written, so this
		// method never inserts a second row for the same type and page.
		if (!dao.hasPage(requestCode, page)) {
			dao.insertData(data, page, requestCode);
		}
	}

	/**
	 * 删除该type的本地缓存并记录删除条数
	 */
	private void logCount(int requestCode) {
		// The number of removed rows is only logged.
		int count = dao.deleteByType(requestCode);
		LogUtils.logErrorMessage("ShenQingListFragment", "删除" + count + "条数据");
	}

	/**
	 * 结束加载状态并关闭进度框
	 */
	protected void stopLoading() {
		// Both indicators are stopped because this ends either kind of request, and refreshing is
		// cleared so the next pull is accepted.
		closeProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatNow("MM-dd HH:mm"));
		refreshing = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShenQingVo vo = (ShenQingVo) parent.getItemAtPosition(position);
		// Import mode sends the tapped item back with an "update" flag and closes the host
		// activity.
		if (isImport) {// 导入当前申请单
			Intent data = new Intent();
			data.putExtra("update", true);
			data.putExtra("data", vo);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else {// 查看当前申请单的详情
			Intent intent = new Intent(getActivity(),
					ShenQingShenPiProgressActivity.class);
			// Follows the same type split as the list request; for other types no action extra is
			// added.
			switch (type) {
			case 0:
				intent.putExtra("action", "i_apprval_state_data");
				break;
			case 1:
				intent.putExtra("action", "l_apprval_state_data");
				break;
			default:
				break;
			}
			intent.putExtra("id", vo.getId());
			intent.putExtra("approverId", vo.getApproverId());// 审批人id
			intent.putExtra("data", vo);
			intent.putExtra("type", type);
			// Request code 100 is matched in onActivityResult to reload the list after the detail
			// screen returns RESULT_OK.
			startActivityForResult(intent,
					100);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 100:// 刷新数据
			onRefresh();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh started by loadData is still waiting for stopLoading.
		if (refreshing) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadData(true, false);
		} else {
			ToastUtils.showToast(
					BaseApplication.getInstance(),
					com.hyphenate.easeui.R.string.network_unavailable);
			// No request is made, so only the pull indicator has to be stopped here.
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadData(false, false);
		} else {
			ToastUtils.showToast(
					BaseApplication.getInstance(),
					com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}
	}
}
