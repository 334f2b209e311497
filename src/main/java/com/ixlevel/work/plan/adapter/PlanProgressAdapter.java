/*
 * Lists a work plan's progress entries and binds each row from a WorkProgress. State 0 gives a
 * synced layout: time, content, attachment controls and image grid. Any other state gives an
 * unsynced layout: upload percentage or not-synced text, plus a retry on failure. Attachments open
 * from a local path through FileOpenUtils, or are driven through the app's DownloadManager, where
 * DownloadClickListener maps the stored download state to resume, restart, pause, open or first
 * enqueue. Each entry's images go to a read-only PlanImageAdapter set into a nested
 * ExpandGridView.
 */
package com.ixlevel.work.plan.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.EMLog;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.download.DownloadManager;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.plan.JhProgressActivity;
import com.ixlevel.work.plan.db.WorkProgressDao;
import com.ixlevel.work.plan.domain.WorkPlanProgressImgVo;
import com.ixlevel.work.plan.domain.WorkPlanVo;
import com.ixlevel.work.plan.domain.WorkProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlanProgressAdapter extends BaseAdapter {

	private List<WorkProgress> progresses;

	private LayoutInflater inflater;

	private JhProgressActivity activity;

	private DownloadManager downloadManager;

	/**
	 * Written only by addProgress, mapping a progress's local_id to the index it was appended at;
	 * the fourth entry added, for example, gets 3.
	 */
	private HashMap<Long, Integer> localIdIndex = new HashMap<Long, Integer>();

	/**
	 * vo is not stored. The DownloadManager is built from the activity's ContentResolver and
	 * package name, and every row's download listener shares it.
	 */
	public PlanProgressAdapter(JhProgressActivity activity, WorkPlanVo vo,
			List<WorkProgress> progresses2) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		progresses = progresses2 == null ? new ArrayList<WorkProgress>()
				: progresses2;
		downloadManager = new DownloadManager(activity.getContentResolver(),
				activity.getPackageName());
	}

	/**
	 * Replaces the backing list wholesale, with null becoming empty, and redraws; localIdIndex is
	 * not touched.
	 */
	public void setProgresses(List<WorkProgress> progresses) {
		this.progresses = progresses == null ? new ArrayList<WorkProgress>()
				: progresses;
		notifyDataSetChanged();
	}

	public void addProgress(WorkProgress progress) {
		if (progresses == null) {
			progresses = new ArrayList<WorkProgress>();
		}
		progresses.add(progress);
		// size() - 1 after the add is the new entry's position at the end.
		localIdIndex.put(progress.getLocal_id(), progresses.size() - 1);
		notifyDataSetChanged();

	}

	public void removeProgress(WorkProgress progress) {
		if (progresses == null) {
			return;
		}
		// Removes the first equal WorkProgress; if none matches, the list is unchanged but the
		// view still redraws.
		progresses.remove(progress);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return progresses.size();
	}

	@Override
	public Object getItem(int position) {
		return getProgress(position);
	}

	public WorkProgress getProgress(int position) {
		return progresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view without a ViewHolder tag is inflated again and all its child views are
		// looked up once.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jh_item_layout, null);
			viewHolder.uploadProgressTv = (TextView) convertView
					.findViewById(R.id.jh_progress_tv);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.contentTv = (TextView) convertView
					.findViewById(R.id.content_et);
			viewHolder.fileNameTv = (TextView) convertView
					.findViewById(R.id.tv_fj_name_item);
			viewHolder.fileLayout = (LinearLayout) convertView
					.findViewById(R.id.file_ll);
			viewHolder.downloadBtn = (Button) convertView
					.findViewById(R.id.file_down_btn_progress);
			viewHolder.downloadProgressBar = (ProgressBar) convertView
					.findViewById(R.id.file_down_progress_item);
			viewHolder.downloadPercentTv = (TextView) convertView
					.findViewById(R.id.tv_progress_item);
			viewHolder.errorLayout = (RelativeLayout) convertView
					.findViewById(R.id.error_rl);
			viewHolder.imgListGrid = (ExpandGridView) convertView
					.findViewById(R.id.img_list_GV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final WorkProgress progress = getProgress(position);
		// State 0 takes the synced layout; every other value, including -1 and -2, takes the
		// unsynced branch below.
		if (progress.getState() == 0) {
			viewHolder.errorLayout.setVisibility(View.GONE);
			// Only the row at position 0 shows uploadProgressTv; all others hide it.
			if (position != 0) {
				viewHolder.uploadProgressTv.setVisibility(View.GONE);
			} else {
				viewHolder.uploadProgressTv.setVisibility(View.VISIBLE);
			}
			if (progress.getState() == -2) {
				viewHolder.errorLayout.setVisibility(View.VISIBLE);
			}
			viewHolder.timeTv.setText(progress.getCreateTime() + "");
			viewHolder.contentTv.setText(progress.getContent() + "");
			// A local attachment that still exists takes priority, and only when none is bound
			// does bindDownload set up server download controls.
			boolean isLocal = bindLocalFile(viewHolder, progress);
			if (!isLocal) {
				bindDownload(viewHolder, progress);
			}
			// A new read-only PlanImageAdapter is created on every bind, so a recycled grid never
			// keeps another row's images.
			if (progress.getImgCount() > 0) {
				List<WorkPlanProgressImgVo> imgDatas = progress.getImgData();
				PlanImageAdapter imgAdapter = new PlanImageAdapter(activity,
						imgDatas, true);
				viewHolder.imgListGrid.setAdapter(imgAdapter);
				viewHolder.imgListGrid.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgListGrid.setVisibility(View.GONE);
			}
		} else {
			if (position != 0) {
				viewHolder.uploadProgressTv.setVisibility(View.GONE);
			} else {
				viewHolder.uploadProgressTv.setVisibility(View.VISIBLE);
			}
			// State -2 marks a failed upload; its error area becomes tappable to confirm a retry.
			if (progress.getState() == -2) {
				// Copied to a final local so the dialog callback hides the error area on this same
				// row.
				final ViewHolder clickHolder = viewHolder;
				viewHolder.errorLayout.setVisibility(View.VISIBLE);
				viewHolder.errorLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final TextView messageTv = new TextView(activity);
						ViewGroup.LayoutParams lpm = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						messageTv.setLayoutParams(lpm);
						messageTv.setText("确定重新上传吗？");
						messageTv.setTextSize(20);
						new MyDialog(activity, "提示", messageTv,
								new MyDialog.MyDialogListener() {
									@Override
									public void onClickListener() {

										// Without a network the retry stops here and the entry
										// keeps state -2.
										if (!NetworkUtils
												.isNetworkAvailable(activity)) {
											Toast.makeText(BaseApplication
													.getInstance(), "请检查网络连接",
													Toast.LENGTH_LONG).show();
											return;
										}

										clickHolder.errorLayout
												.setVisibility(View.GONE);
										ContentValues values = new ContentValues();
										values.put("_state", -1);
										// The entry is moved to state -1 in memory and in the
										// list; the upload side learns of it only through the
										// change notification below.
										progress.setState(-1);
										progresses.set(position, progress);
										// Finds the upload row whose info_id equals this
										// progress's local_id. Only the first match is notified,
										// at CONTENT_URI/_id, so observers of that row's URI are
										// told it changed.
										Cursor cursor = activity
												.getContentResolver()
												.query(UploadVo.Upload.CONTENT_URI,
														null,
														"info_id = ? ",
														new String[] { progress
																.getLocal_id()
																+ "" }, null);
										try {
											if (cursor != null) {
												if (cursor.moveToFirst()) {
													long _id = cursor
															.getLong(cursor
																	.getColumnIndex("_id"));
													Uri uri = ContentUris
															.appendId(
																	UploadVo.Upload.CONTENT_URI
																			.buildUpon(),
																	_id)
															.build();
													activity.getContentResolver()
															.notifyChange(uri,
																	null);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											// Closed in finally so the cursor is released even
											// when the lookup throws.
											if (cursor != null
													&& !cursor.isClosed()) {
												cursor.close();
											}
										}
									}
								}).show();
					}
				});
			} else {
				viewHolder.errorLayout.setVisibility(View.GONE);
			}
			// A negative value shows the not-synced text; otherwise, for example, 45 shows as an
			// upload label ending in 45%.
			int progressVal = progress.getProgress();
			if (progressVal < 0) {
				viewHolder.timeTv.setText("未同步");
			} else {
				viewHolder.timeTv.setText("上传进度：" + progressVal + "%");
			}
			viewHolder.contentTv.setText(progress.getContent() + "");
			bindLocalFile(viewHolder, progress);
			if (progress.getImgCount() > 0) {
				List<WorkPlanProgressImgVo> imgDatas = progress.getImgData();
				PlanImageAdapter imgAdapter = new PlanImageAdapter(activity,
						imgDatas, true);
				viewHolder.imgListGrid.setAdapter(imgAdapter);
				viewHolder.imgListGrid.setVisibility(View.VISIBLE);
			} else {
				// Unlike the synced branch, the adapter is cleared as well as hidden, so a
				// recycled grid drops its old images.
				viewHolder.imgListGrid.setAdapter(null);
				viewHolder.imgListGrid.setVisibility(View.GONE);
			}
		}
		ViewGroup viewGroup = (ViewGroup) convertView;
		// Blocking descendant focus stops the row's button and grid from taking focus, so the list
		// can still handle clicks on the row itself.
		viewGroup
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return convertView;
	}

	/**
	 * 将下载的附件与布局绑定
	 * 
	 * @param holder
	 * @param progress
	 */
	private void bindDownload(final ViewHolder holder,
			final WorkProgress progress) {
		// An empty server attachment path hides the file area.
		if (TextUtils.isEmpty(progress.getFujian())) {
			holder.fileLayout.setVisibility(View.GONE);
		} else {
			holder.fileLayout.setVisibility(View.VISIBLE);
			final String localUrl = "http://server.example:8090"
					+ progress.getFujian();
			holder.fileNameTv.setText(progress.getFjmc() + "");
			// down_size is used both as the bar value and as the percent text, so the code treats
			// it as a 0–100 value.
			holder.downloadProgressBar.setProgress(progress.getDown_size());
			holder.downloadPercentTv.setText(progress.getDown_size() + "%");
			// State codes are grouped by the label they give the button.
			// DownloadClickListener.onClick switches on the same groups, so a new code must be
			// added in both places to keep label and action matching.
			switch (progress.getDownState()) {
			case 1:
			case 2:
			case 190:
			case 192:
				holder.downloadBtn.setText("暂停");
				break;
			case 4:
			case 193:
				holder.downloadBtn.setText("下载");
				break;
			case 8:
			case 200: // 完成
				holder.downloadBtn.setText("打开");
				holder.downloadPercentTv.setVisibility(View.GONE);
				holder.downloadProgressBar.setVisibility(View.GONE);
				break;
			case 16:
			case 412:
				holder.downloadBtn.setText("下载");
				break;
			default:
				holder.downloadBtn.setText("下载");
				break;
			}

			// At zero size the bar and percent stay invisible unless the button shows the pause
			// label. For example, state 2 with down_size 0 still shows an empty bar at 0%.
			if (progress.getDown_size() == 0
					&& !holder.downloadBtn.getText().equals("暂停")) {
				holder.downloadPercentTv
						.setVisibility(android.view.View.INVISIBLE);
				holder.downloadProgressBar
						.setVisibility(android.view.View.INVISIBLE);
			} else {
				holder.downloadPercentTv
						.setVisibility(android.view.View.VISIBLE);
				holder.downloadProgressBar
						.setVisibility(android.view.View.VISIBLE);
			}
			holder.downloadBtn
					.setOnClickListener(new DownloadClickListener(progress,
							localUrl, holder, false));
		}
	}

	/**
	 * 绑定打开本地下载的附件事件
	 * 
	 * @param holder
	 * @param progress
	 * @return 如果绑定成功返回true
	 */
	private boolean bindLocalFile(final ViewHolder holder,
			final WorkProgress progress) {
		// Returns true only when the local path is non-empty and the file exists. If the file is
		// gone, it returns false without touching fileLayout, leaving that to bindDownload.
		boolean isbind = false;
		if (TextUtils.isEmpty(progress.getFile_loacl_path())) {
			holder.fileLayout.setVisibility(View.GONE);
		} else {
			File file = new File(progress.getFile_loacl_path());
			// 文件被删除时不绑定
			if (file.exists()) {
				isbind = true;
				holder.fileLayout.setVisibility(View.VISIBLE);
				holder.fileNameTv.setText(progress.getFjmc() + "");
				holder.downloadBtn.setText("打开");
				holder.downloadPercentTv.setVisibility(View.GONE);
				holder.downloadProgressBar.setVisibility(View.GONE);
				String localUrl = "http://server.example:8090"
						+ progress.getFujian();
				// isLocal true makes the click try to open this local path before anything else.
				holder.downloadBtn
						.setOnClickListener(new DownloadClickListener(progress,
								localUrl, holder, true));
			}
		}
		return isbind;
	}

	public static class ViewHolder {
		public TextView uploadProgressTv;
		public TextView timeTv;
		public TextView contentTv;
		public ProgressBar downloadProgressBar;
		public LinearLayout fileLayout;
		public Button downloadBtn;
		public TextView downloadPercentTv;
		public TextView fileNameTv;
		public RelativeLayout errorLayout;
		public ExpandGridView imgListGrid;
	}

	/**
	 * progressDao is created on the first enqueue from this listener and reused by later clicks on
	 * it.
	 */
	private class DownloadClickListener implements View.OnClickListener {
		private ViewHolder holder;
		private WorkProgress progress;
		private String localUrl;
		private boolean isLocal = false;
		private WorkProgressDao progressDao;

		public DownloadClickListener(WorkProgress progress, String localUrl,
				ViewHolder vHolder, boolean isLocal) {
			holder = vHolder;
			this.localUrl = localUrl;
			this.progress = progress;
			this.isLocal = isLocal;
		}

		@Override
		public void onClick(View v) {
			// Local mode opens the file when FileOpenUtils returns an intent. Otherwise it falls
			// through to the state switch, showing a toast first when no download id is stored
			// yet.
			if (this.isLocal) {
				Intent intent = FileOpenUtils.getOpenIntent(progress
						.getFile_loacl_path());
				if (intent != null) {
					activity.startActivity(intent);
					return;
				}
				if (progress.getDown_id() == 0) {
					Toast.makeText(activity, "本地文件不存在，正在重新下载",
							Toast.LENGTH_LONG).show();
				}
			}

			// Each case sets the button label at once without waiting for the manager; the next
			// bindDownload recomputes it from the stored state.
			switch (progress.getDownState()) {
			case 4:
			case 193:
				downloadManager.resumeDownload(progress.getDown_id());
				EMLog.d(JhProgressActivity.class.getSimpleName(), "继续下载");
				holder.downloadBtn.setText("暂停");
				break;
			case 16:
			case 412:
				downloadManager.restartDownload(progress.getDown_id());
				EMLog.d(JhProgressActivity.class.getSimpleName(), "重新下载");
				holder.downloadBtn.setText("暂停");
				break;
			case 1:
			case 2:
			case 190:
			case 192:
				downloadManager.pauseDownload(progress.getDown_id());
				EMLog.d(JhProgressActivity.class.getSimpleName(), "暂停下载");
				holder.downloadBtn.setText("下载");
				break;
			case 8:
			case 200:
				// A finished download is opened from the app cache directory plus the attachment
				// name. If no intent comes back, the download is restarted and the button switches
				// to the pause label.
				Intent intent = FileOpenUtils.getOpenIntent(AppUtils
						.getCacheDirPath()
						+ progress.getFjmc());
				if (intent != null) {
					activity.startActivity(intent);
				} else {
					downloadManager.restartDownload(progress.getDown_id());
					Toast.makeText(activity, "本地文件不存在，正在重新下载",
							Toast.LENGTH_LONG).show();
					EMLog.d(JhProgressActivity.class.getSimpleName(),
							"本地文件不存在，重新下载");
					holder.downloadBtn.setText("暂停");
				}
				EMLog.d(JhProgressActivity.class.getSimpleName(), "打开文件");
				break;
			case 0:
				// State 0 with no download id means no download exists yet. A leftover file of the
				// same name in the cache directory is deleted first, then a request with
				// destination "dir" and the attachment name is enqueued.
				if (progress.getDown_id() == 0) {
					File file = new File(
							AppUtils.getCacheDirPath() + progress.getFjmc());
					// 首先判断一下文件是否存在，如果存在，就删除文件
					if (file.exists()) {
						file.delete();
					}
					Uri uri = Uri.parse(localUrl);
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setDestinationInExternalFilesDir(
							BaseApplication.getInstance(), "dir",
							progress.getFjmc());
					// The new id is set on the in-memory entry and saved by the entry's id, with
					// down_size and downState reset to 0.
					long id = downloadManager.enqueue(request);
					progress.setDown_id(id);

					if (progressDao == null) {
						progressDao = new WorkProgressDao(activity);
					}
					ContentValues values = new ContentValues();
					values.put("down_id", id);
					values.put("down_size", 0);
					values.put("downState", 0);
					progressDao.updateById(progress.getId(), values);
					holder.downloadBtn.setText("暂停");
					holder.fileLayout.setVisibility(View.VISIBLE);
					holder.downloadProgressBar
							.setVisibility(android.view.View.VISIBLE);
					holder.downloadPercentTv
							.setVisibility(android.view.View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}
}
