/*
 * Lists chat User objects by display name, reusing rows through a holder stored in each view's
 * tag. setUsers replaces the list and redraws. A null list becomes an empty one in both places.
 */
package com.ixlevel.work.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<User> users;

	public UserAdapter(Context context, List<User> user) {
		this.users = user == null ? new ArrayList<User>() : user;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public User getUser(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果缓存myview为空
		if (convertView == null) {
			// 获取布局文件
			convertView = inflater.inflate(R.layout.location_users_item_layout,
					null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User user = getUser(position);
		// Prefers the nick and falls back to the username; if both are null the row shows "null"
		// because of the concatenation below.
		String nick = user.getNick()!=null?user.getNick():user.getUsername();
		holder.nameText.setText(""+nick);
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView nameText;
	}

	/**
	 * UsersLocationListFragment passes its own members list here and at creation, so this holds
	 * that same list object.
	 */
	public void setUsers(List<User> users) {
		this.users = users == null ? new ArrayList<User>() : users;
		notifyDataSetChanged();
	}
}
