/*
 * Shows a list of UserLoc entries as rows that carry only the user name, reusing rows through a
 * holder stored in each view's tag. A null list is replaced by an empty one, so getCount returns 0
 * instead of failing.
 */
package com.ixlevel.work.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.location.domain.UserLoc;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater inflater;
	private List<UserLoc> locs;

	public OnlineUserAdapter(Context context, List<UserLoc> loc) {
		// Keeps the caller's list itself, so later changes to it appear once the list view
		// redraws.
		this.locs = loc == null ? new ArrayList<UserLoc>() : loc;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return locs.size();
	}

	@Override
	public Object getItem(int position) {
		return getLoc(position);
	}

	public UserLoc getLoc(int position) {
		return locs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果缓存myview为空
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取布局文件
			convertView = inflater.inflate(R.layout.online_grid_item_layout,
					null);
			// The holder keeps only the text view; a reused row just gets new text.
			holder.nameText = 
					(TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserLoc loc = getLoc(position);
		// Set on every call so a reused row never keeps the previous user's name.
		holder.nameText.setText(loc.getUserName());
		return convertView;
	}

	private static class ViewHolder {
		TextView nameText;
	}
}
