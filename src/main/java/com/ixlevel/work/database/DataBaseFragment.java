/*
 * Shows one category of the library as a paged, pull-to-refresh list loaded from the server, and
 * caches each page's raw response in a local DAO. loadViewLayout opens the DAO and registers an
 * upload broadcast receiver, and onDestroy releases both; processLogic starts the first load.
 * Pulling down calls onRefresh and pulling up calls onLoadMore. Both go through loadData, which
 * moves the shared page counter forward in buildRequest and lets the callback move it back on
 * failure. For admin responses a context menu offers view, delete and edit. A successful delete or
 * a type-5 upload broadcast triggers a refresh.
 */
package com.ixlevel.work.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hyphenate.util.EMLog;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.database.adapter.DataBaseAdapter;
import com.ixlevel.work.database.db.DataBaseDao;
import com.ixlevel.work.database.domain.DataBaseServierData;
import com.ixlevel.work.database.domain.DataBaseType;
import com.ixlevel.work.database.domain.DataBaseVo;
import com.ixlevel.work.database.parser.DataBaseServierDataParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

/**
 * 资料库
 * 
 */
public class DataBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private XListView listView;

	private TextView emptyTextView;// 无数据文字
	private LinearLayout emptyLayout;// 无数据提示布局
	/**
	 * The list being shown. refreshView chooses between the list and the empty layout from its
	 * size alone.
	 */
	private List<DataBaseVo> dataList;
	private DataBaseAdapter adapter;

	private final int pageSize = 10;
	/**
	 * The last page requested. buildRequest increments it before sending, so 0 means nothing has
	 * been requested yet and the first request asks for page 1.
	 */
	private int page = 0;
	/**
	 * Set from loadData until refreshView. It starts true, so a pull before the first response
	 * finishes is ignored by onRefresh.
	 */
	private boolean loading = true;

	private DataBaseDao dao;
	private DataBaseType type;
	/**
	 * Registered on the host activity in loadViewLayout and unregistered through the same activity
	 * in onDestroy.
	 */
	private UploadReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments there is no category to request, so the host activity is closed and
		// type stays null.
		if (args == null) {
			ToastUtils.show(getActivity(), "对象未找到！");
			getActivity().finish();
		} else {
			type = (DataBaseType) args.getSerializable("data");
		}
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		dao = new DataBaseDao(getActivity());
		IntentFilter uploadFilter = new IntentFilter();
		uploadFilter.addAction("com.ixlevel.fenjiugongjian.uploadReceiver");
		receiver = new UploadReceiver();
		getActivity().registerReceiver(receiver, uploadFilter);
		return inflater.inflate(R.layout.noteice_fragment_listview_layout,
				container, false);
	}

	@Override
	protected void findViewByid(View view) {
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_msg);
		listView = (XListView) view.findViewById(R.id.listview);
		emptyTextView = (TextView) view.findViewById(R.id.tv_msg);
		emptyTextView.setText("无资料");
	}

	@Override
	protected void setListener() {
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		loadData(true, true);
	}

	/**
	 * When refresh is true, loading starts again at page 1 and the shown list is replaced;
	 * otherwise the next page is appended. showDialog only controls the progress dialog.
	 */
	private void loadData(boolean showDialog, final boolean refresh) {
		// Saved so that a failed refresh can put page back. Example: after three pages page is 3;
		// a refresh sets it to 0 and buildRequest makes it 1; on failure page returns to 3, so the
		// next load-more asks for page 4.
		final int lastPage = page;
		if (refresh) {
			page = 0;
		}
		LogUtils.logDebug("DataBaseFragment", "服务器数据");
		RequestVo reqVo = buildRequest();
		loading = true;
		getDataFromServer(reqVo, new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				handleResult((DataBaseServierData) result, resultCode);

			}

			// Status 1 is success. Any other status except -3 rolls page back (a refresh restores
			// the page it replaced) and stops, so the same page is requested again next time. -3
			// also rolls page back but still handles the response.
			public void handleResult(DataBaseServierData response, int status) {
				if (status == -3) { // 回退页码
					page--;
				} else if (status != 1) {
					page = refresh ? lastPage : page - 1;
					refreshView();
					return;
				}
				if (response != null) {
					// dataList is taken from the first non-null response and from each refresh, so
					// refreshView follows the list. Later pages reach it through addItems.
					if (dataList == null || refresh) {
						dataList = response.getEntities();
					}
					if (response.isHasNext()) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					// Only admins get the context menu and the host's add button.
					if (response.isAdmin()) {// 绑定功能菜单
						((DataBaseListActivity) getActivity())
								.bindViewCallback();
						registerForContextMenu(listView);
					}

					// The first response with data creates the adapter over dataList itself, so
					// the list and the adapter share the same items.
					if (adapter == null) {
						adapter = new DataBaseAdapter(getActivity(), dataList);
						listView.setAdapter(adapter);
						if (dataList != null && !dataList.isEmpty()) {
							// Stores the raw response under its page number; saveCache skips a
							// page number that is already stored.
							saveCache(page, response.getResult());
						}
					} else {
						if (refresh) {
							adapter.setItems(response.getEntities());
							// Every cached page is dropped before page 1 is stored, so pages from
							// the old list don't remain and saveCache's hasPage check doesn't skip
							// the new page 1.
							clearLocalData();// 先删除，在缓存

							// dataList now holds only the new entities, so a refresh that returns
							// nothing caches nothing.
							if (dataList != null && !dataList.isEmpty()) {
								saveCache(page, response.getResult());
							}
						} else {
							adapter.addItems(response.getEntities());
							// dataList still holds the earlier pages here, so a load-more page
							// that has no entities is cached as long as something was shown
							// before.
							if (dataList != null && !dataList.isEmpty()) {
								saveCache(page, response.getResult());
							}
						}
					}
				} else {// 无数据
					// The empty layout is forced here only while nothing has ever been shown; once
					// an adapter exists, refreshView decides from dataList.
					if (adapter == null) {
						listView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
				refreshView();
			};
		}, showDialog, "正在加载数据");
	}

	/**
	 * Runs at the end of every load, whether it succeeded or failed, and from onRefresh when
	 * offline. It closes the dialog, picks the list or the empty layout, ends both pull
	 * animations, stamps the refresh time and clears loading.
	 */
	private void refreshView() {
		closeProgressDialog();
		if (dataList != null && dataList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}

		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatCurrentTime("MM-dd HH:mm"));
		loading = false;
	}

	/**
	 * page is incremented here rather than in the callback, so the rollback in handleResult has to
	 * undo it on failure.
	 */
	private RequestVo buildRequest() {
		page++;
		RequestParams params = new RequestParams();
		params.put("userName", BaseApplication.getInstance()
				.getCurrentUsername());
		params.put("page", page + "");
		params.put("size", pageSize);
		params.put("category", type.getId());
		return new RequestVo(getString(R.string.getDataBase), params,
				new DataBaseServierDataParser());
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataBaseVo item = (DataBaseVo) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), DataBaseItemShowActivity.class);
		intent.putExtra("data", item);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// When offline, refreshView still runs so the pull-down header stops spinning.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			ToastUtils.show(BaseApplication.getInstance(),
					R.string.network_unavailable);
			refreshView();
			return;
		}
		// A load is already in flight; starting another would move page a second time before the
		// first response arrives.
		if (loading) {
			EMLog.i(DataBaseFragment.class.getName(), "onRefresh =true");
			return;
		}
		loadData(false, true);
	}

	@Override
	public void onLoadMore() {
		loadData(false, false);
	}

	@Override
	public void onDestroy() {
		// The receiver and DAO are released before super.onDestroy, while getActivity() still
		// returns the host.
		getActivity().unregisterReceiver(receiver);
		dao.close();
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The item ids 0, 1 and 2 must match the switch cases in onContextItemSelected.
		menu.add(0, 0, 0, "查看");
		menu.add(0, 1, 0, "删除");
		menu.add(0, 2, 0, "修改");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = info.position;
		// The menu position is looked up in the adapter the list reports, just as onItemClick
		// looks it up through the parent.
		ListAdapter adapter = listView.getAdapter();
		DataBaseVo vo = (DataBaseVo) adapter.getItem(position);
		Intent intent;
		switch (item.getItemId()) { // 得到当前被选中的item信息
		case 0: // 查看
			intent = new Intent(getActivity(), DataBaseItemShowActivity.class);
			intent.putExtra("data", vo);
			startActivity(intent);
			break;
		case 1:
			deleteItem(vo);
			break;
		case 2:
			intent = new Intent(getActivity(), DataBaseAddOrUpdateActivity.class);
			intent.putExtra("data", vo);
			startActivity(intent);
			break;
		}
		return true;
	}

	/**
	 * Sends a GET request with the item id. A progress dialog is shown from onStart to onFinish,
	 * and the result is judged only from the response body text.
	 */
	private void deleteItem(DataBaseVo vo) {
		AsyncHttpClient client = NetworkUtils.getAsyncClient();

		String url = "http://server.example:8090"
				+ getString(R.string.delete_dataBase);

		RequestParams params = new RequestParams();
		params.put("id", vo.getId());

		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在删除数据...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String result;
				try {
					result = new String(bytes, "UTF-8");
					LogUtils.logDebugMessage("DataBaseFragment", "删除资料库结果："
							+ result);
					// Any body containing the word success counts, wherever it appears.
					if (result.contains("success")) {
						ToastUtils.show(BaseApplication.getInstance(), "删除成功！");
						// After the cache is cleared, onRefresh reloads page 1; offline or during
						// a running load it returns without reloading.
						clearLocalData();
						onRefresh();
					} else {
						ToastUtils.show(BaseApplication.getInstance(), "删除失败！");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					ToastUtils.show(BaseApplication.getInstance(), "未知错误！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] bytes, Throwable throwable) {
				ToastUtils.show(BaseApplication.getInstance(), "操作失败！");
			}
		});
	}

	/**
	 * Keeps one cache row per page number and never overwrites an existing row, which is why the
	 * refresh path clears everything first.
	 */
	private void saveCache(int page, String result) {
		if (!dao.hasPage(page)) {
			dao.insertRecord(result, page);
		}
	}

	private void clearLocalData() {
		dao.deleteAll();
	}
	
	/**
	 * 上传文件的广播接收器
	 * 
	 */
	private class UploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				EMLog.e("JhMainFragment", "广播类型：" + action);

				if (action.equals("com.ixlevel.fenjiugongjian.uploadReceiver")) {
					int type = intent.getIntExtra("type", 0);
					String state = intent.getStringExtra("state");
					// Only uploads of type 5 reporting success refresh the list; other types and
					// states are ignored.
					if (type == 5) {
						if (state.equals("success")) {
							ToastUtils.show(BaseApplication.getInstance(), "有资料上传成功哦~");
							onRefresh();
						}
					}
				}
			}
		}

	}
}
