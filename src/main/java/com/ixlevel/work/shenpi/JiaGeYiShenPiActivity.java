/*
 * Shows the price applications the current user has already approved, as a paged list with
 * pull-to-refresh and load-more. Tapping an entry opens a detail screen. setupDefaults starts the
 * first load. loadList then asks the server for ten items per page under the shared page counter,
 * and its callback fills or extends one adapter. Every response ends in finishListLoading.
 */
package com.ixlevel.work.shenpi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.shenpi.adapter.ShenPiListAdapter2;
import com.ixlevel.work.shenpi.parser.ShenPiListParser;
import com.ixlevel.work.shenpi.domain.JiaGeShenPiListServerInfo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 已审批获取 
 */
public class JiaGeYiShenPiActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		com.ixlevel.widget.XListView.IXListViewListener {
	
	/**
	 * Only a refresh sets loading to true, so only onRefresh checks it; a refresh pulled while
	 * another refresh runs is ignored.
	 */
	private XListView listView;
	//适配器
	private ShenPiListAdapter2 adapter;
	// 是否正在刷新
	private boolean loading = false;
	// 当前页码
	private int page=0;

	@Override
	public void onClick(View view) {

	}
	
	@Override
	protected void setupDefaults() {
		//获取数据
		loadList(true, true);
	}

	/**
	 * Runs on every response path so the progress dialog, the loading flag and the list's refresh
	 * header and load-more footer are reset.
	 */
	protected void finishListLoading() {
		dismissProgress();
		loading = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
	}
	
	/**
	 * The page is saved first so a failed request can roll it back. Example: after page 2,
	 * load-more asks for page 3; a refresh resets to 0 and asks for page 1.
	 */
	private void loadList(final boolean refresh, boolean showProgress) {
		final int previousPage = page;
		if (refresh) {
			loading = true;
			page=0;
		}
		page++;
		RequestParams params = new RequestParams();
		params.put("action", "GetMyApprovedApplications");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("size", 10);
		params.put("page",  page);
		RequestVo vo = new RequestVo(getString(R.string.shenqing_jiage), params, new ShenPiListParser());
		requestData(vo, new DataCallback<JiaGeShenPiListServerInfo>() {

			@Override
			public void processData(JiaGeShenPiListServerInfo result, int resultCode) {
				switch (resultCode) {
				case 1:
				case -3:
					if (result != null) {
						// The server's hasNext flag turns the load-more footer on or off.
						listView.setPullLoadEnable(result.isHasNext());
						List<JiaGeShenPiListServerInfo.Info> data = result.getData();
						// The first response creates the adapter whatever refresh is. After that,
						// a refresh replaces the items and a load-more appends them.
						if (adapter == null) {
							adapter = new ShenPiListAdapter2(context, data,true);
							listView.setAdapter(adapter);
						} else if (refresh) {
							adapter.setItems(data);
						} else {
							adapter.addItems(data);
						}
					}
					finishListLoading();
					break;
				case -2:
					// Restore the page from before this request, so the next attempt asks for the
					// same page again.
					page = previousPage;
					ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
					finishListLoading();
					break;
				case -4:
					// Rolled back as for -2, so a retry asks for the same page.
					page = previousPage;
					ToastUtils.show(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
					finishListLoading();
					break;
				default:
					finishListLoading();
					break;
				}
			}

		}, showProgress, "正在加载数据...");

	}


	@Override
	protected void loadData() {
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void bindListeners() {
		listView = (XListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.yi_shen_pi_layout);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped Info object is handed to the detail screen under the "data" extra.
		JiaGeShenPiListServerInfo.Info item = (JiaGeShenPiListServerInfo.Info) parent.getItemAtPosition(position);
		Intent intent = new Intent(context, JiaGeShenPiShowActvity.class);
		intent.putExtra("data", item);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Prevents a second refresh from resetting the page while one is still running.
		if (loading) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadList(true, false);
		} else {
			ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh, this does not check the loading flag.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			loadList(false, false);
		} else {
			ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}
	}
}
