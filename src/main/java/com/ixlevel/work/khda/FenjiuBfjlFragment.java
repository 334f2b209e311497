/*
 * Shows the current user's visit records in a paged list, ten per page, with pull-to-refresh and
 * load-more. loadRecords drives every request: a refresh asks for page 1 and replaces the items,
 * while a load-more asks for the next page and appends them. The server's hasNext flag decides
 * whether load-more stays enabled. Every handled response ends in refreshView, which switches
 * between the list and the empty message, stops the list's animations and clears the refresh flag.
 * Tapping a row opens that record's detail screen.
 */
package com.ixlevel.work.khda;

import android.content.Intent;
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
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.khbf.FenjiuKhbfItemShowActivity;
import com.ixlevel.work.khbf.adapter.JlListAdapter;
import com.ixlevel.work.khbf.domain.FenJiuKhbfJlServerDataVo;
import com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo;
import com.ixlevel.work.khbf.request.JlDataParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class FenjiuBfjlFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView listView;
	private List<FenjiuKhbfJlListVo> records;
	private JlListAdapter adapter;
	/**
	 * Last page requested, counting from 1 once loading starts; 0 before the first request.
	 */
	private int page = 0;
	/**
	 * True while a refresh request is in flight; onRefresh ignores pulls until refreshView clears
	 * it.
	 */
	private boolean isRefreshing = false;
	private TextView emptyView;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fenjiu_bfjl_fragment_layout, null);
	}

	@Override
	protected void findViewByid(View view) {
		listView = (XListView) view.findViewById(R.id.listview);
		emptyView = (TextView) view.findViewById(R.id.tv_msg);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		loadRecords(true, true);
		listView.setXListViewListener(this);
	}

	private void loadRecords(boolean showProgress, final boolean reset) {
		// Saved so a failed request can restore it.
		final int previousPage = page;
		if (reset) {
			isRefreshing = true;
			page = 0;
		}
		// A reset goes from 0 to 1; otherwise it moves to the next page, for example from 2 to 3.
		page += 1;
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("page", page);
		params.put("size", 10);
		RequestVo vo = new RequestVo(getString(R.string.fenjiu_ke_hu_bai_fang_ji_lu_all), params,
				new JlDataParser());
		getDataFromServer(vo, new DataCallback() {

			@Override
			public void processData(Object returnData, int resultCode) {
				handleRecordResult((FenJiuKhbfJlServerDataVo) returnData, resultCode);

			}

			public void handleRecordResult(FenJiuKhbfJlServerDataVo resultData, int resultCode) {
				switch (resultCode) {
				case -3:
				case 1:
					if (resultData != null) {
						listView.setPullLoadEnable(resultData.isHasNext());
						List<FenjiuKhbfJlListVo> data = resultData.getData();
						// The first response creates and binds the adapter in either mode; after
						// that a reset replaces the items and a load-more appends them.
						if (adapter == null) {
							records = data;

							adapter = new JlListAdapter(getActivity(), records);
							listView.setAdapter(adapter);

						} else if (reset) {
							records = data;
							adapter.setItems(records);

						} else {
							adapter.appendItems(data);
						}
					} else {
						// An empty response turns load-more off; on a load-more the items already
						// shown stay.
						listView.setPullLoadEnable(false);
						if (adapter == null) {
							records = null;

							adapter = new JlListAdapter(getActivity(), records);
							listView.setAdapter(adapter);

						} else if (reset) {
							records = null;
							adapter.setItems(records);
						}
					}

					refreshView();
					break;
				case -2:
					// Goes back to the page shown before the request, so the next load-more asks for
					// the page after it. For example, with page 2 shown, a failed request for 3 or a
					// failed refresh leaves page at 2.
					page = previousPage;
					ToastUtils.showToast(BaseApplication.getInstance(), "获取拜访记录数据失败！");
					refreshView();
					break;
				case -4:
					ToastUtils.showToast(BaseApplication.getInstance(), "您的手机没有注册，请注册后使用！");
					page = previousPage;
					refreshView();
					break;
				}
			}

		}, showProgress, "正在加载数据");

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Ignores pulls once the fragment is no longer attached, when getActivity would be null.
		if (!isAdded()) {
			return;
		}
		if (isRefreshing) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadRecords(false, true);
		} else {
			ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
			// Offline, refreshView still runs so the pull header stops and the view state is
			// redrawn.
			refreshView();
		}

	}

	protected void refreshView() {
		// Depends on records, the list last set by a first load or a reset; appended pages do not
		// change it here.
		if (records == null || records.isEmpty()) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		closeProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.formatCurrent("MM-dd HH:mm"));
		isRefreshing = false;
	}

	@Override
	public void onLoadMore() {
		// Offline, only the footer animation is stopped; page is untouched because no request was
		// sent.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadRecords(false, false);
		} else {
			ToastUtils.showToast(BaseApplication.getInstance(), com.hyphenate.easeui.R.string.network_unavailable);
			listView.stopLoadMore();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent so the list itself resolves the position to its
		// adapter item.
		FenjiuKhbfJlListVo item = (FenjiuKhbfJlListVo) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), FenjiuKhbfItemShowActivity.class);
		intent.putExtra("data", item);
		startActivity(intent);
	}
}
