/*
 * Renders to-do rows in one of two modes chosen at construction. In inbox mode each row shows the
 * sender's name, the category in parentheses and the sender's avatar from the server. In the other
 * mode each row shows a fixed "我发送的" label and the current user's own avatar. Both modes show the
 * title and time. setItems replaces the backing list and addItems appends to it, and both trigger
 * a redraw.
 */
package com.ixlevel.work.daiBanShiXiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.task.domain.TaskItemStateVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TaskItemAdapter extends BaseAdapter {
	private List<TaskItemStateVo> items;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions imageOptions;
	/**
	 * Fixed at construction; it selects which sender name, category and avatar each row shows.
	 */
	private boolean isInbox= false;
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public TaskItemAdapter(Context context, List<TaskItemStateVo> items,boolean isInbox) {
		this.items = (items == null) ? new ArrayList<TaskItemStateVo>() : items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.isInbox=isInbox;
		
        // The default avatar covers the loading, empty-URI and failure cases. Images are drawn
        // with corner radius 10 and decoded as RGB_565 at the view's exact size.
        imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	public TaskItemStateVo getItemAt(int position) {
		return this.items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder;

		if (convertView == null) {
			view = inflater.inflate(R.layout.task_item_layout, null);

			holder = new ViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.startDate = (TextView) view.findViewById(R.id.tv_start_date);
			holder.state = (TextView) view.findViewById(R.id.tv_state);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.deadline = (TextView) view.findViewById(R.id.tv_jzsj);
			holder.category = (TextView) view.findViewById(R.id.tv_name_msg);
			
			// Deadline and state are hidden once, when a row is inflated, and nothing shows them
			// again, so recycled rows keep them hidden.
			holder.deadline.setVisibility(View.GONE);
			holder.state.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		TaskItemStateVo data = getItemAt(position);
		holder.title.setText(data.F_Title);
		holder.startDate.setText(data.F_Time);
		if(isInbox){
			holder.name.setText(data.UserName);
			// A null category is written back into the item as an empty string, so the row shows
			// "()" rather than "(null)".
			if (data.CategoryName == null) {
				data.CategoryName= "";
			}
			holder.category.setText("("+data.CategoryName+")");
			//加载头像
			if (!TextUtils.isEmpty(data.senderHead)) {
				String headurl ="http://server.example:8090" + data.senderHead;
				ImageLoader.getInstance().displayImage(headurl, holder.avatar, imageOptions);
			} else {
				// Passing null makes the loader show the empty-URI avatar, which replaces an
				// avatar left over from a recycled row.
				ImageLoader.getInstance().displayImage(null, holder.avatar, imageOptions);
			}
		}else{
			holder.name.setText("我发送的");
			holder.category.setText("");
			// The current user's head path is read on every bind; the avatar is loaded only when
			// that path is non-empty.
			String head = BaseApplication.getInstance().getCurrentUser().getF_Head();
			if (!TextUtils.isEmpty(head)) {
				String headurl ="http://server.example:8090" + head;
				ImageLoader.getInstance().displayImage(headurl, holder.avatar, imageOptions);
			}
		}
		
		return view;
	}

	public void setItems(List<TaskItemStateVo> items) {
		// A null list becomes empty; otherwise the given list itself is kept, not a copy.
		this.items = (items == null) ? new ArrayList<TaskItemStateVo>() : items;
		this.notifyDataSetChanged();
	}

	public void addItems(List<TaskItemStateVo> items) {
		if (items != null) {
			// Appends to the current backing list, which may be a list the caller passed in; a
			// null argument adds nothing but still triggers a redraw.
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced or reordered.
		return position;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView title;
		TextView name; // user name
		TextView category;
		TextView startDate;
		TextView deadline;
		TextView state;
	}
}
