/*
 * Lists the attachments on the to-do detail screen, one row per FileVo, with a progress bar, a
 * percent label and a download button. bindView derives the button label and the progress row's
 * visibility from the file's download state and progress. Clicks on the button and on the file
 * name both go to the owning activity's handleDownloadClick, with the row's button passed along.
 * Rows are recycled through a FileViewHolder kept in the view tag.
 */
package com.ixlevel.work.daiBanShiXiang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlevel.domain.FileVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.daiBanShiXiang.DaiBanShiXiangItemShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FileListAdapter.java
 * @Description:待办事项详情页面附件列表适配器
 */
public class FileListAdapter extends BaseAdapter {
	/**
	 * Receives every download click; the adapter keeps no download state of its own.
	 */
	private DaiBanShiXiangItemShowActivity activity;
	private List<FileVo> files;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getFileAt(position);
	}

	public FileListAdapter(DaiBanShiXiangItemShowActivity activity, List<FileVo> files) {
		this.activity = activity;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.files = (files == null) ? new ArrayList<FileVo>() : files;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return this.files.size();
	}

	public FileVo getFileAt(int position) {
		// Reads the live list, so changes the activity makes to FileVo objects appear on the next
		// getView.
		return this.files.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		FileViewHolder holder;

		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			view = inflater.inflate(R.layout.files_item_layout, null);

			holder = new FileViewHolder();
			holder.fileName = (TextView) view.findViewById(R.id.file_tv);
			holder.progressLayout = (LinearLayout) view
					.findViewById(R.id.progress_LL);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.file_down_progress_item);
			holder.progressText = (TextView) view
					.findViewById(R.id.tv_progress_item);
			holder.downloadButton = (Button) view
					.findViewById(R.id.file_down_btn_progress);
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.fileLayout = (LinearLayout) view.findViewById(R.id.rl_file);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FileViewHolder) convertView.getTag();
		}
		final FileVo data = getFileAt(position);
		holder.fileName.setText(data.getName());
		// Drops the listener left by the row's previous file before bindView attaches listeners
		// for this file.
		holder.downloadButton.setOnClickListener(null);
		bindView(holder, data);
		return view;
	}

	/**
	 * @Title: bindView
	 * @Description: 进度条、文件状态变化
	 */
	private void bindView(final FileViewHolder holder, final FileVo file) {
		// The switch sets the button label: codes 1, 2, 190 and 192 show "暂停", codes 8 and 200
		// show "打开", and every other code shows "下载".
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.progressBar.setProgress(file.getProgress());
		holder.progressText.setText(file.getProgress() + "%");
		// 按下载状态设置按钮文字
		switch (file.getDownState()) {
		case 1:
		case 2:
		case 190:
		case 192:
			holder.downloadButton.setText("暂停");
			break;
		case 4:
		case 193:
			holder.downloadButton.setText("下载");
			break;
		case 8:
		case 200:
			holder.downloadButton.setText("打开");
			break;
		case 16:
		case 412:
			holder.downloadButton.setText("下载");
			break;
		default:
			holder.downloadButton.setText("下载");
			holder.progressLayout.setVisibility(View.GONE);
			break;
		}
		// The final visibility of the progress row is set here and replaces whatever the switch
		// set. For example, state 8 with progress 100 shows the row, and state 4 with progress 0
		// makes it INVISIBLE so the row keeps its space.
		if (holder.downloadButton.getText().equals("暂停")
				|| file.getProgress() != 0) {
			holder.progressLayout.setVisibility(View.VISIBLE);
		} else {
			holder.progressLayout.setVisibility(View.INVISIBLE);
		}
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is passed along so the activity can change its label when the
				// download state changes.
				activity.handleDownloadClick(file, holder.downloadButton);
			}
		});
		holder.fileName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.handleDownloadClick(file, holder.downloadButton);
			}
		});
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they are not stable across list changes.
		return position;
	}

	private static class FileViewHolder {
		TextView fileName;
		LinearLayout progressLayout;
		Button downloadButton;
		ProgressBar progressBar;
		TextView progressText;
		LinearLayout fileLayout;
	}
}
