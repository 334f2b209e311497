/*
 * Lists tasks either received by the user or appointed, chosen by the type argument (0 or 1) read
 * in onCreate, and loads them ten per page from the task server. processLogic makes the first
 * load, and XListView refresh and load-more call loadData again. The callback fills or extends a
 * shared TaskItemAdapter before finishLoading resets the list state. For type 0 both the rows and
 * the detail screen get the sent-to-me flag set.
 */
package com.ixlevel.work.task.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.task.TaskItemShowActivity;
import com.ixlevel.work.task.adapter.TaskItemAdapter;
import com.ixlevel.work.task.domain.TaskItemStateServerDataVo;
import com.ixlevel.work.task.domain.TaskItemStateVo;
import com.ixlevel.work.task.parser.TaskItemStateServerDataParser;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TaskListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private TaskItemAdapter adapter;
	/** 0=接收的任务，1=指定的任务 */
	private int type = 0;
	/** 是否正在加载数据 */
	private boolean loading = false;
	private int page = 0;
	/**
	 * Latest instance from newInstance; each call overwrites it.
	 */
	private static TaskListFragment instance;
	
	public static TaskListFragment newInstance(int type) {
		instance = new TaskListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Without arguments type stays 0, the received-task list.
			type = arguments.getInt("type", 0);
		}
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {

		return inflater.inflate(R.layout.task_child_fragment_layout, null);
	}

	@Override
	protected void findViewByid(View view) {
		listView = (XListView) view.findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected void processLogic() {
		loadData(true, true);
	}

	/**
	 * Parameter order is isRefresh then showProgress, the reverse of TaskChildFragment:
	 * processLogic passes (true, true) for a first load with a dialog, and onRefresh passes (true,
	 * false).
	 */
	private void loadData(final boolean isRefresh,final boolean showProgress) {
		loading = true;
		// Kept so the failure branches can put page back; a refresh gives 0 then 1, and a
		// load-more after page 1 asks for page 2.
		final int previousPage = page;
		if(isRefresh){
			page = 0;
		}
		page++;
		RequestParams params = new RequestParams();
		switch (type) {
		case 0:
			// 获取接收端数据
			params.put("action", "getReceivedTask");
			break;
		case 1:
			// 获取指定的
			params.put("action", "getAppointedTask");
			break;

		// Any other type sends no action parameter at all.
		default:
			break;
		}
		params.put("login", BaseApplication.getInstance().getLogin());
		params.put("page", page);
		params.put("size", 10);
		
		RequestVo requestVo = new RequestVo("http://api.example:8090"
				+ getString(R.string.get_task), params,
				new TaskItemStateServerDataParser());
		// The constructor already got the full address; url is set to the same value here.
		requestVo.url = "http://api.example:8090"
				+ getString(R.string.get_task);
		getDataFromServer(requestVo, new DataCallback() {
			@Override
			public void processData(Object object, int caseCode) {
				TaskItemStateServerDataVo vo = (TaskItemStateServerDataVo) object;
				handleServerData(vo, caseCode);
			}

			public void handleServerData(TaskItemStateServerDataVo vo,
					int caseCode) {
				switch (caseCode) {
				case 1:
				// Codes 1 and -3 both take the data path, and hasNext turns pull-up loading on or
				// off.
				case -3:
					if (vo != null) {
						if(vo.isHasNext()){
							listView.setPullLoadEnable(true);
						}else {
							listView.setPullLoadEnable(false);
						}
						List<TaskItemStateVo> data = vo.getData();
						if (adapter == null) {
							// The first response creates the adapter with type 0 mapped to the
							// sent-to-me flag; later ones replace the rows on refresh and append
							// them on load-more.
							adapter = new TaskItemAdapter(getActivity(), data,
									type == 0 ? true : false);
							listView.setAdapter(adapter);
						} else {
							if(isRefresh){
								adapter.setItems(data);
							}else {
								adapter.addItems(data);
							}
						}
					}
					finishLoading();
					break;
				case -4:
					ToastUtils.show(BaseApplication.getInstance(), "您的手机未注册，请注册后使用！");
					// Restore the earlier page so the next attempt asks for the same page.
					page = previousPage;
					finishLoading();
					break;
				case -2:
					ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
					closeProgressDialog();
					finishLoading();
					page = previousPage;
					break;
				default:
					
					break;
				}
			}
		}, showProgress, "正在加载数据...");
	}

	/**
	 * 下拉刷新或加载更多数据完成
	 */
	protected void finishLoading() {
		closeProgressDialog();
		// Both indicators stop because the same method ends a refresh and a load-more; clearing
		// loading lets onRefresh run again.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		loading = false;
	}

	@Override
	public void onRefresh() {
		// A refresh while a request is in flight is ignored.
		if (loading) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadData(true, false);
		} else {
			ToastUtils.show(BaseApplication.getInstance(),
					com.hyphenate.easeui.R.string.network_unavailable);
			finishLoading();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadData(false, false);
		} else {
			ToastUtils.show(BaseApplication.getInstance(),
					com.hyphenate.easeui.R.string.network_unavailable);
			// Offline load-more only stops the footer; no request was started, so loading is left
			// as it was.
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TaskItemStateVo vo = (TaskItemStateVo) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), TaskItemShowActivity.class);
		intent.putExtra("task", vo);
		// 是否是下达给我的
		intent.putExtra("isSendToMe", type == 0 ? true : false);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}
}
