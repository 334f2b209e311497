/*
 * Shows a list of task summaries in one of two orientations, fixed at construction. With
 * showSender true, rows show the sender's avatar. With false, the name reads "下发给<user>的任务", the
 * message line is cleared and the receiver's avatar is shown. getView settles the state label in
 * steps, where each later rule can override the text or color set by an earlier one. setItems
 * replaces the list and addItems appends to it; both refresh the view.
 */
package com.ixlevel.work.task.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.task.domain.TaskItemStateVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作任务列表显示Adapter
 */
public class TaskItemAdapter extends BaseAdapter {
	// 视图是否用来显示任务发件人（true为"我收到的任务"，false为"我发出的任务"）
	private boolean showSender = false;
	/**
	 * This is the caller's list when one is given, so addItems appends into that same list.
	 */
	private List<TaskItemStateVo> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Default avatar for loading, empty URI and failure; corner radius 10; RGB_565 to save memory.
	 */
	private DisplayImageOptions avatarOptions;

	@Override
	public Object getItem(int position) {
		return getTaskItem(position);
	}

	public TaskItemAdapter(Context context, List<TaskItemStateVo> items,
			boolean showSender) {
		// A null argument becomes an empty list so that getCount and addItems work.
		if (items == null) {
			items = new ArrayList<TaskItemStateVo>();
		}
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.showSender = showSender;
		// UIL配置项
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取表示当前位置上的任务
	 */
	public TaskItemStateVo getTaskItem(int position) {
		return (TaskItemStateVo) items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: views are looked up once per inflated row and reused through its tag.
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.task_item_layout, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.startDateView = (TextView) convertView.findViewById(R.id.tv_start_date);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.deadlineView = (TextView) convertView.findViewById(R.id.tv_jzsj);
			holder.nameMsgView = (TextView) convertView.findViewById(R.id.tv_name_msg);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		TaskItemStateVo ts = getTaskItem(position);
		holder.nameView.setText("" + ts.UserName);
		holder.startDateView.setText("" + ts.F_Time);
		holder.stateView.setText("" + ts.F_State);
		holder.titleView.setText("" + ts.F_Title);
		// Appends the deadline label straight after the raw end time text.
		holder.deadlineView.setText("" + ts.F_EndTime + "任务截止");
		// Green "完成" when the process is finished, otherwise grey. The text keeps F_State until
		// the rules below change it.
		if (!TextUtils.isEmpty(ts.F_Process)
				&& ts.F_Process.equals("完成")) {
			holder.stateView.setText("完成");
			holder.stateView
					.setTextColor(context.getResources().getColor(R.color.lv));
		} else {
			holder.stateView
					.setTextColor(context.getResources().getColor(R.color.hui));
		}
		// 任务期限
		if (!TextUtils.isEmpty(ts.F_EndTime)) {
			// A deadline that has passed turns the label red and reads "过期", or "逾期" when the task
			// was accepted ("已接"). F_State must be non-null because equals is called on it.
			long endTime = DateUtils.parseToMillis(ts.F_EndTime);
			long now = System.currentTimeMillis();
			if (now > endTime) {
				holder.stateView.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.stateView.setText("过期");
				if (ts.F_State.equals("已接")) {
					holder.stateView.setText("逾期");
				}
			}
		}
		// 接收的任务
		if (ts.F_State.equals("已接")) {
			String state = ts.F_Process;
			holder.stateView.setText(state);
		}

		// 加载图像
		if (showSender) {
			if(!TextUtils.isEmpty(ts.senderHead)) {
				ImageLoader.getInstance().displayImage(
						"http://server.example:8090" + ts.senderHead, holder.avatarView,
						avatarOptions);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.avatarView, avatarOptions);
			}
		} else {
			// In receiver mode, the name is rewritten around UserName and the message line is
			// blanked.
			holder.nameView.setText("下发给" + ts.UserName + "的任务");
			holder.nameMsgView.setText("");
			if(!TextUtils.isEmpty(ts.receiverHead)) {
				ImageLoader.getInstance().displayImage(
						"http://server.example:8090" + ts.receiverHead, holder.avatarView,
						avatarOptions);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.avatarView, avatarOptions);
			}
		}

		return convertView;
	}

	/**
	 * Replaces the whole list and treats null as empty.
	 */
	public void setItems(List<TaskItemStateVo> items) {
		if (items == null) {
			items = new ArrayList<TaskItemStateVo>();
		}
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 在list不为空的情况下，添加数据
	 */
	public void addItems(List<TaskItemStateVo> list) {
		// Appends in order. A null list adds nothing but still refreshes the view.
		if (list != null) {
			for (TaskItemStateVo item : list) {
				this.items.add(item);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Views of one task row, cached in the row's tag.
	 */
	private static class ItemHolder {
		ImageView avatarView;
		TextView nameView;
		TextView startDateView;
		TextView stateView;
		TextView titleView;
		TextView deadlineView;
		TextView nameMsgView;
	}
}
