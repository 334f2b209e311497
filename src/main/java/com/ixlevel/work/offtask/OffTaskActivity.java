/*
 * Lists the rows of the upload content provider, minus a set of excluded types, and shows each
 * one's upload progress and status. setupDefaults loads the rows into tasks and hands them to
 * OffTaskAdapter. loadData registers an UploadListener with TaskUploadHanlder. Each callback maps
 * its task id to a list index through positionOf, which memoizes results in positionCache, and
 * updateItemProgress then redraws that row if it is on screen. Users can select and delete rows,
 * or tap a row to reset its retry count and notify the provider URI.
 */
package com.ixlevel.work.offtask;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.offtask.adapter.OffTaskAdapter;
import com.ixlevel.work.offtask.domain.OffTaskVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class OffTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView						listView;

	private OffTaskAdapter					adapter;

	private List<OffTaskVo>					tasks;

	private ImageButton						deleteButton;

	private Button							cancelButton;

	private ProgressReceiver				receiver;

	/**
	 * Last known percent per task id. ProgressReceiver and ProgressTask write it, and a hit lets
	 * ProgressReceiver update the adapter directly.
	 */
	private HashMap<Long, Integer>			progressMap;

	private LinearLayout					actionBar;

	private UploadListener					uploadListener;

	// taskId, position 表示该task在List中的位置
	private HashMap<Long, Integer>			positionCache	= new HashMap<Long, Integer>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_delete:
				// Select mode swaps the delete button for cancel and shows the action bar.
				// notifyDataSetChanged redraws the rows so the adapter can render their selection
				// state.
				if (adapter != null) {
					adapter.setSelectMode(true);

					deleteButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					actionBar.setVisibility(View.VISIBLE);

					
				}
				break;
			case R.id.btn_quxiao:
				if (adapter != null) {
					adapter.setSelectMode(false);
					deleteButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					actionBar.setVisibility(View.GONE);
				}
				break;
		}
	}

	public void uploadAll(View v) {
		Uri url = UploadVo.Upload.CONTENT_URI;
		// Nothing is written here; observers registered on the upload URI are only notified of a
		// change.
		this.getHostContext().getContentResolver().notifyChange(url, null);
	}

	public void selectAll(View v) {
		if (adapter != null) {
			adapter.selectAll();
		}
	}

	public void delete(View v) {
		if (adapter != null) {
			HashMap<Long, OffTaskVo> selectedItems = adapter.getSelectedItems();
			Set<Long> selecteds = selectedItems.keySet();
			// Each selected task is deleted by its own _id. Afterwards setupDefaults reloads the
			// list, which also clears positionCache.
			for (Long id : selecteds) {
				OffTaskVo off = selectedItems.get(id);
				int line = this.getHostContext().getContentResolver().delete(UploadVo.Upload.CONTENT_URI,
						"_id = ? ", new String[] { String.valueOf(off.get_id()) });
			}
			setupDefaults();
		}
	}

	@Override
	protected void setupDefaults() {
		if (tasks == null) {
			tasks = new ArrayList<OffTaskVo>();
		}
		// tasks and positionCache are cleared together, so no cached index can point into a list
		// that has been rebuilt.
		tasks.clear();
		positionCache.clear();
		showProgress("加载数据...");
		Uri url = UploadVo.Upload.CONTENT_URI;
		Cursor cursor = getContentResolver().query(url, null, null, null, null);
		// A null cursor skips the loop and leaves the list empty.
		while (null != cursor && cursor.moveToNext()) {
			OffTaskVo off = new OffTaskVo(cursor);
			// 这些类型的任务不在离线列表中显示
			switch (off.getType()) {
			// For these types, continue moves the while loop to the next row. For example, a type
			// 6 row is kept and a type 7 row is skipped.
			case 0:
			case 1:
			case 2:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 15:
			case 16:
				continue;
			default:
				tasks.add(off);
			}
			
		}
		if (cursor != null) {
			cursor.close();
		}
		dismissProgress();
		if (null != adapter) {
			adapter.setItems(tasks);
		} else {
			// The first load builds the adapter and attaches it, so listView must already be
			// bound. Later loads only pass the new list through setItems.
			adapter = new OffTaskAdapter(context, tasks, getCoreService());
			listView.setAdapter(adapter);
		}
	}

	class UploadListener implements UploadObserver {
		@Override
		public void onProgress(final CoreService.DataInfo info) {
			// info.createdAt is compared with each task's _id. An id not in the list gives -1 and
			// the update is dropped before anything is posted.
			final int position = positionOf(info.createdAt);
			if (position == -1)
				return;
			runOnUiThread(new Runnable() {
				public void run() {
					updateItemProgress(info, position);
				}
			});
		}

		@Override
		public void onStateChange(final CoreService.DataInfo info) {
			final int position = positionOf(info.createdAt);
			if (position == -1)
				return;
			runOnUiThread(new Runnable() {
				public void run() {
					updateItemProgress(info, position);
				}
			});
		}
	}

	private void updateItemProgress(CoreService.DataInfo info, int position) {
		// Only rows on screen have a child view. For example, with first visible position 5,
		// position 7 is child index 2. Updates for off-screen rows are dropped.
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		if (position < start || position > end) {
			return;
		}
		int viewIndex = position - start;
		View convertView = listView.getChildAt(viewIndex);
		Object tag = convertView.getTag();
		if (tag instanceof OffTaskAdapter.ViewHolder) {
			OffTaskAdapter.ViewHolder viewHolder = (OffTaskAdapter.ViewHolder) tag;
			// Progress is set before the switch. RETRY then resets it to 0 and SUCCESS sets it to
			// 100.
			viewHolder.progressBar.setProgress(info.percent);
			String status;
			switch (info.state) {
				case CANCELLED:
					status = "上传已取消";
					break;
				case FAILURE:
					status = "上传失败";
					break;
				case LOADING:
					status = "上传中" + info.percent + "%";
					break;
				case RETRY:
					status = "重试中";
					viewHolder.progressBar.setProgress(0);
					break;
				case STARTED:
					status = "开始上传";
					break;
				case SUCCESS:
					status = "上传成功";
					viewHolder.progressBar.setProgress(100);
					// A finished upload leaves the list; its status text is still set on this view
					// below. Removed by id: the state is read when this runs, so several posted
					// updates of one upload may all see SUCCESS.
					adapter.updateProgress(info.createdAt, 100);
					// With the cache cleared, positionOf rescans tasks on the next update instead
					// of reusing a stored index.
					positionCache.clear();
					break;
				case WAITING:
					status = "等待";
					break;
				// Any state not listed is shown as a failure.
				default:
					status = "上传失败";
			}
			viewHolder.statusView.setText(status);
		}
	}

	@Override
	protected void loadData() {
		listView.setOnItemClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		//注册服务监听
		uploadListener = new UploadListener();
		// Paired with unregisterObserver in onDestroy.
		TaskUploadHanlder.registerObserver(uploadListener);
	}

	/**
	 * @param taskId
	 * @return -1:没有找到
	 */
	public int positionOf(long taskId) {
        // A cached index is returned without checking it, so every change to tasks must clear the
        // cache. For example, with ids [12, 40, 7], positionOf(40) finds index 1 and caches 40 to
        // 1.
        if (positionCache.containsKey(taskId)) {
            return positionCache.get(taskId);
        }
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).get_id() == taskId) {
                //缓存起来
                positionCache.put(taskId, i);
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void bindListeners() {
		cancelButton = (Button) findViewById(R.id.btn_quxiao);
		deleteButton = (ImageButton) findViewById(R.id.btn_delete);
		listView = (ListView) findViewById(R.id.listview);
		actionBar = (LinearLayout) findViewById(R.id.ll_action_bar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.off_task_layout);
		progressMap = new HashMap<Long, Integer>();
	}

	/**
	 * Takes the arguments (taskId, progress). It checks off the UI thread whether the id is in
	 * tasks, then records the progress and updates the adapter on the UI thread.
	 */
	private class ProgressTask extends AsyncTask<Long, Long, Boolean> {

		private long	taskId;
		private long	progress;

		@Override
		protected Boolean doInBackground(Long... params) {
			taskId = params[0];
			progress = params[1];
			return hasTask(taskId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Narrowed to int to match progressMap.
			progressMap.put(taskId, (int) progress);
			adapter.updateProgress(taskId, progress);
		}

	}

	private class ProgressReceiver extends BroadcastReceiver {

		OffTaskActivity	activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents with no state are ignored. A missing _id is read as 0.
			String state = intent.getStringExtra("state");
			if (TextUtils.isEmpty(state)) {
				return;
			}
			int type = intent.getIntExtra("type", 0);
			// Progress is handled only for type 6. Because state equals "progress" here, the
			// percent is read from the extra named "progress".
			if (state.equals("progress") && type == 6) {
				// 已记录过进度的任务直接更新，否则交给后台任务处理
				int progress = intent.getIntExtra(state, 0);
				long taskId = intent.getLongExtra("_id", 0);
				if (activity.progressMap.containsKey(taskId)) {
					activity.adapter.updateProgress(taskId, progress);
				} else {
					activity.new ProgressTask().execute(taskId, (long) progress);
				}
				// Stored after either branch, so later progress for the same id takes the direct
				// path.
				activity.progressMap.put(taskId, progress);
			} else if (state.equals("success")) {
				long taskId = intent.getLongExtra("_id", 0);
				if (activity.progressMap.containsKey(taskId)) {
					activity.adapter.updateProgress(taskId, 100);
				} else {
					activity.new ProgressTask().execute(taskId, (long) 100);
				}
			}
		}

	}

	private boolean hasTask(long taskId) {
		if (tasks != null && !tasks.isEmpty()) {
			for (OffTaskVo vo : tasks) {
				if (vo.get_id() == taskId) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter.isSelectMode()) {
			adapter.toggleSelect(position);
			adapter.setSelectedPosition(position);
		} else {
			OffTaskVo offTask = adapter.getOffTask(position);
			// Tasks that already have an entry in the adapter's upload progress are refused with a
			// toast.
			if (adapter.getUploadProgress().containsKey(offTask.get_id())) {
				ToastUtils.show(BaseApplication.getInstance(), "已经在上传...");
				return;
			}
			// Builds the row URI by appending the task id. retry_count is reset to 0, then that
			// row's URI is notified.
			Uri uri = ContentUris.appendId(UploadVo.Upload.CONTENT_URI.buildUpon(), offTask.get_id()).build();

			ContentValues values = new ContentValues();
			values.put("retry_count", 0);
			int line = this.getHostContext().getContentResolver().update(uri, values, null, null);
			LogUtils.debug(OffTaskActivity.class.getSimpleName(), "离线任务 更新了 " + line + "行数据 。");
			this.getHostContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each unregister is guarded, so only a receiver or listener that exists is removed.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (uploadListener != null) {
			TaskUploadHanlder.unregisterObserver(uploadListener);
		}

	}
}
