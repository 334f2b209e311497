/*
 * Shows one page-by-page list of tasks in a single state, picked by the type given to newInstance,
 * which loadData maps to a server action. processLogic starts the first load, and pull-to-refresh
 * and load-more from the XListView call loadData again. The request callback then either replaces
 * or appends the adapter's items. The fields page, loading and adapter are shared across these
 * calls, and finishLoading ends each handled outcome. Tapping a row opens TaskItemShowActivity
 * with that task.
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

/**
 * 任务列表的子界面
 */
public class TaskChildFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	/** 列表显示的类型 */
	private int fragmentType = -100;
	/** 当前页面是否是查看下达给我的任务 */
	private boolean sendToMe = false;
	private TaskItemAdapter adapter;
	private int page = 0;
	/**
	 * Holds the fragment made by the latest newInstance call; each call overwrites it.
	 */
	private static TaskChildFragment instance;
	/** 是否正在加载数据 */
	private boolean loading = false;

	@Override
	public void onClick(View v) {

	}

	/**
	 * 创建新的Fragment实例
	 * 
	 * @param type
	 *            列表显示的类型
	 * @param isSendToMe
	 *            是否是下达给我的任务
	 */
	public static TaskChildFragment newInstance(int type, boolean isSendToMe) {
		// Type and flag travel in the arguments Bundle, so onCreate reads them back even when the
		// system recreates the fragment.
		instance = new TaskChildFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("isSendToMe", isSendToMe);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Without arguments the type stays -100, which matches no case in loadData, so the
			// action sent stays empty.
			fragmentType = arguments.getInt("type", -100);
			sendToMe = arguments.getBoolean("isSendToMe", false);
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
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		loadData(true, true);
	}

	/**
	 * showProgress is handed to getDataFromServer to show the loading dialog; isRefresh restarts
	 * from the first page and later replaces rather than appends the items.
	 */
	private void loadData(final boolean showProgress, final boolean isRefresh) {
		loading = true;
		// Saved so a failed request can undo the page change below.
		final int previousPage = page;
		if (isRefresh) {
			page = 0;
		}
		// Pages start at 1: a refresh gives 0 then 1, and a load-more after page 2 asks for page
		// 3, with 10 items per page.
		page++;
		RequestParams params = new RequestParams();
		String action = "";
		switch (fragmentType) {
		case 0:
			action = "getPendingTask";
			break;
		case 1:
			action = "getRejectedTask";
			break;
		case 2:
			action = "getAdoptedTask";
			break;
		case 3:
			action = "getTimeoutUnfinishedRecTask";
			break;
		case 4:
			action = "getTimeoutFinishedRecTask";
			break;
		case 5:
			action = "getUnderwayRecTask";
			break;
		case 6:
			action = "getFinishedRecTask";
			break;
		default:
			break;
		}
		params.put("action", action); // 0=获取待接受的任务;
		// 1=获取被拒绝的任务;
		// 2=获取被接受的任务
		// 3=获取逾期未完成的任务
		// 4=获取逾期完成的任务
		// 5=获取进行中的任务
		// 6=获取已完成的
		params.put("login", BaseApplication.getInstance().getLogin());
		params.put("page", page);
		params.put("size", 10);

		RequestVo requestVo = new RequestVo(getString(R.string.get_task),
				params, new TaskItemStateServerDataParser());
		// The request URL is set to the server base plus the get_task path.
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
				// Codes 1 and -3 both take the data path, and hasNext decides whether pull-up
				// loading stays enabled.
				case 1:
				case -3:
					if (vo != null) {
						if (vo.isHasNext()) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						List<TaskItemStateVo> data = vo.getData();
						// The first response builds the adapter from its data whether or not it
						// was a refresh; later responses replace on refresh and append on
						// load-more.
						if (adapter == null) {
							adapter = new TaskItemAdapter(getActivity(), data,
									sendToMe);
							listView.setAdapter(adapter);
						} else {
							if (isRefresh) {
								adapter.setItems(data);
							} else {
								adapter.addItems(data);
							}
						}
					}
					finishLoading();
					break;
				case -4:
					ToastUtils.show(BaseApplication.getInstance(), "您的手机未注册，请注册后使用！");
					// Restore the page from before this request. If page 3 fails, page returns to
					// 2 and the next load-more asks for 3 again.
					page = previousPage;
					finishLoading();
					break;
				case -2:
					ToastUtils.show(BaseApplication.getInstance(), "获取数据失败！");
					closeProgressDialog();
					finishLoading();
					page = previousPage;
					break;
				// Any other code leaves page, loading and the list indicators as they are.
				default:
					break;
				}
			}
		}, showProgress, "正在加载数据...");
	}

	/**
	 * 处理完下拉刷新或加载更多
	 */
	protected void finishLoading() {
		closeProgressDialog();
		// Both indicators are stopped because the same method ends a refresh and a load-more, and
		// clearing loading lets onRefresh start again.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime("MM-dd HH:mm"));
		loading = false;
	}

	@Override
	public void onRefresh() {
		// A refresh asked for while a request is in flight is dropped.
		if (loading) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadData(false, true);
		} else {
			ToastUtils.show(BaseApplication.getInstance(),
					com.hyphenate.easeui.R.string.network_unavailable);
			// Offline, the indicators are still stopped so the pulled header does not stay open.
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
			finishLoading();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TaskItemStateVo vo = (TaskItemStateVo) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), TaskItemShowActivity.class);
		// TaskItemStateVo is Serializable, which lets the whole task go into the intent under the
		// key task.
		intent.putExtra("task", vo);
		startActivity(intent);
	}
}
