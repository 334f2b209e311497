/*
 * Backs a task detail list that shows either a flat list of replies (mode 0) or the task's
 * progress entries (mode 1), with mode starting at 1. The constructor flattens the grouped replies
 * into one list and builds two image-loader option sets, one for each kind of avatar. getCount,
 * getItem and getItemViewType all switch on mode, and getView uses that view type to pick
 * getReplyView or getProcessView, each of which fills a cached holder. setUser has to be called
 * before progress rows are drawn, because getProcessView reads the nick and head from that user
 * with no null check. setMode does not notify the list, so a caller that switches mode must
 * refresh it afterwards.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.task.domain.ReplieVo;
import com.ixlevel.work.task.domain.TaskProcesseVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情页面Adapter，包括任务进度及回复内容 <br/>
 */
public class TaskDetailAdapter extends BaseAdapter {
	// 当前模式，0回复，1进度
	private int mode = 1;
	/**
	 * Flattened replies, filled in the constructor and refilled in place by setReplies; the field
	 * itself is never reassigned after the constructor.
	 */
	private List<ReplieVo> replies;
	private List<TaskProcesseVo> processes;
	private LayoutInflater inflater;
	private Context context;
	private List<List<ReplieVo>> replyGroups;
	// 是否在第一项显示顶部视图
	private boolean showDelete = false;
	/**
	 * Source of the name and avatar on every progress row; it is dereferenced directly, so it must
	 * be non-null while mode is 1.
	 */
	private User user;
	protected DisplayImageOptions replyOptions;
	protected DisplayImageOptions processOptions;

	public TaskDetailAdapter(Context context,
			List<List<ReplieVo>> replyGroups, List<TaskProcesseVo> processes) {
		// 可以为空，但不能是null
		if (replyGroups == null) {
			// Substitutes empty lists so that the flattening loop and getCount never see null.
			replyGroups = new ArrayList<List<ReplieVo>>();
		}
		if (processes == null) {
			processes = new ArrayList<TaskProcesseVo>();
		}
		// Flattens the groups in order and skips null or empty ones. For example, [[a,b], null,
		// [], [c]] becomes [a,b,c].
		replies = new ArrayList<ReplieVo>();
		for(List<ReplieVo> list : replyGroups) {
			if (list == null || list.isEmpty()) {
				continue;
			}
			for(ReplieVo r : list) {
				replies.add(r);
			}
		}
		this.context = context;
		this.replyGroups = replyGroups;
		this.processes = processes;
		inflater = LayoutInflater.from(context);
		// Reply avatars use the loading drawable both while loading and for an empty URI, and a
		// separate drawable on failure. They use RGB_565 to halve memory per pixel and corner
		// radius 10.
		replyOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.url_image_loading)
				.showImageForEmptyUri(R.drawable.url_image_loading)
				.showImageOnFail(R.drawable.url_image_failed)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
		 		.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// Progress avatars use the same icon for loading, empty URI and failure, with a larger
		// corner radius of 50.
		processOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noteice_icon)
				.showImageForEmptyUri(R.drawable.noteice_icon)
				.showImageOnFail(R.drawable.noteice_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(50))
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * 刷新数据
	 */
	public void setReplies(List<List<ReplieVo>> replyGroups) {
		// A null argument empties the current replies instead of leaving stale rows on screen.
		if (replyGroups == null) {
			replies.clear();
			notifyDataSetChanged();
		}else {
			// Rebuilds the same list instance with the same skip rules as the constructor.
			replies.clear();
			for(List<ReplieVo> list : replyGroups) {
				if (list == null || list.isEmpty()) {
					continue;
				}
				for(ReplieVo r : list) {
					replies.add(r);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 切换模式
	 */
	public void setMode(int mode) {
		// Takes effect on the next layout pass through getCount and getItemViewType; any value
		// other than 0 or 1 makes getCount return 0.
		this.mode = mode;
	}

	/**
	 * 刷新数据
	 */
	public void setProcesses(List<TaskProcesseVo> processes) {
		// Null clears the held list in place. A non-null list replaces the reference, so a later
		// null call clears that caller's list.
		if (processes == null) {
			this.processes.clear();
			notifyDataSetChanged();
		}else{
			this.processes = processes;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 是否在第一项显示顶部视图
	 */
	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Counts only the list for the active mode.
		switch (mode) {
		case 0:
			count = replies.size();
			break;
		case 1:
			count = processes.size();
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		// Returns null for any mode other than 0 or 1.
		switch (mode) {
		case 0:
			item = replies.get(position);
			break;
		case 1:
			item = processes.get(position);
			break;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching modes 0 and 1, so the ListView never hands a reply row to the
		// progress binder or the other way round.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row has the same type, the current mode, so a mode switch changes the type of all
		// rows together.
		return mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			convertView = getReplyView(position, convertView, parent);
			break;
		case 1:
			convertView = getProcessView(position, convertView, parent);
			break;
		case 2:
			convertView = getEmptyView(position, convertView, parent);
			break;
		default:
			break;
		}
		return convertView;
	}

	private View getEmptyView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 处理回复的视图
	 */
	private View getReplyView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: views are looked up once per inflated row and reused through the view's
		// tag.
		ReplyHolder holder = null;
		if (convertView == null) {
			holder = new ReplyHolder();
			convertView = inflater
					.inflate(R.layout.task_reply_item_layout, null);
			holder.contentView = (TextView) convertView
					.findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.dpslView = (TextView) convertView.findViewById(R.id.tv_dpsl);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.replyNameView = (TextView) convertView.findViewById(R.id.tv_hf_name);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ReplyHolder) convertView.getTag();
		}
		// Safe to cast because rows of type 0 exist only while mode is 0, and then getItem reads
		// from replies.
		ReplieVo vo = (ReplieVo) getItem(position);
		// String concatenation turns a null field into the text "null".
		holder.contentView.setText("" + vo.getContent());
		holder.dateView.setText("" + vo.getTime());
		holder.nameView.setText("" + vo.getRespondent());
		// With no reply target, this is a direct reply that shows the replier's avatar. Otherwise
		// the name shows the reply target, the second line reads "回复 <respondent>：" and the
		// target's avatar is shown.
		if (TextUtils.isEmpty(vo.getRespondentBy())) {
			holder.replyNameView.setText("");
			if(!TextUtils.isEmpty(vo.getReplyerHead())) {
				// 头像
				ImageLoader.getInstance().displayImage("http://server.example:8090" + vo.getReplyerHead(), holder.avatarView, replyOptions);
			} else {
				// A null URI makes the loader show the empty-URI drawable from replyOptions, so a
				// recycled row loses its previous avatar.
				ImageLoader.getInstance().displayImage(null, holder.avatarView, replyOptions);
			}
		} else {
			// A tab separates the label from the respondent name.
			holder.replyNameView.setText("回复\t" + vo.getRespondent() + "：");
			holder.nameView.setText("" + vo.getRespondentBy());
			if(!TextUtils.isEmpty(vo.getReplyByHead())) {
				// 头像
				ImageLoader.getInstance().displayImage("http://server.example:8090" + vo.getReplyByHead(), holder.avatarView, replyOptions);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.avatarView, replyOptions);
			}
		}
		
		return convertView;
	}

	/**
	 * 处理任务进度的视图
	 */
	private View getProcessView(int position, View convertView, ViewGroup parent) {
		TaskProcessHolder holder = null;
		if (convertView == null) {
			holder = new TaskProcessHolder();
			convertView = inflater
					.inflate(R.layout.task_list_item_layout, null);
			holder.imageGridView = (ExpandGridView) convertView
					.findViewById(R.id.img_list_GV);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.fileListView = (ExpandListView) convertView
					.findViewById(R.id.listview_file);
			holder.bottomView = (RelativeLayout) convertView
					.findViewById(R.id.rl_bottom_view);
			holder.topView = (RelativeLayout) convertView
					.findViewById(R.id.rl_top_view);
			holder.contentView = (TextView) convertView.findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_jzsj);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (TaskProcessHolder) convertView.getTag();
		}
		// Safe to cast because rows of type 1 come only from processes.
		TaskProcesseVo vo = (TaskProcesseVo) getItem(position);
		holder.timeView.setText("" + vo.getTime());
		holder.contentView.setText("" + vo.getContent());
		// Every progress row shows the same user, the one given to setUser.
		holder.nameView.setText("" + user.getNick());
		// 加载头像
		String head = user.getF_Head();
		// Relative head paths are appended to the server base. If the head is empty, no display
		// call is made for the avatar.
		if (!TextUtils.isEmpty(head)) {
			ImageLoader.getInstance().displayImage(
					"http://server.example:8090" + head, holder.avatarView,
					processOptions);
		}
		// Only the last row shows the bottom section; with 3 entries, that is position 2.
		if (position == processes.size() - 1) {
			holder.bottomView.setVisibility(View.VISIBLE);
		} else {
			holder.bottomView.setVisibility(View.GONE);
		}
		List<ImageVo> images = vo.getImages();
		if (images == null || images.isEmpty()) {
			holder.imageGridView.setVisibility(View.GONE);
		} else {
			holder.imageGridView.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, so a recycled row always shows the
			// current entry's images.
			ImageGridAdapter adapter = new ImageGridAdapter(context, images);
			holder.imageGridView.setAdapter(adapter);
		}
		// The top section appears only on position 0, and only when showDelete is set. It is
		// hidden on every other path so that recycled rows do not keep it.
		if (this.showDelete) {
			if(position == 0) {
				// 显示顶部视图
				holder.topView.setVisibility(View.VISIBLE);
			}else {
				holder.topView.setVisibility(View.GONE);
			}
		}else {
			holder.topView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Views of one reply row, cached in the row's tag.
	 */
	private static class ReplyHolder {
		TextView dpslView;
		// 姓名
		TextView nameView;
		// 内容
		TextView contentView;
		// 时间
		TextView dateView;
		// 回复人
		TextView replyNameView;
		// 头像
		ImageView avatarView;
	}

	/**
	 * Views of one progress row, cached in the row's tag.
	 */
	private static class TaskProcessHolder {
		// 底部视图
		RelativeLayout bottomView;
		RelativeLayout topView;
		// 头像
		ImageView avatarView;
		// 昵称
		TextView nameView;
		// 时间
		TextView timeView;
		// 内容
		TextView contentView;
		// 图片列表
		ExpandGridView imageGridView;
		// 附件列表
		ExpandListView fileListView;
	}
}
