/*
 * Builds the pick list from BaseApplication's user cache, drops the two fixed list entries and the
 * current user, and sorts by username. Tapping a row calls onContactPicked, which subclasses can
 * override; the default returns the username with RESULT_OK and closes.
 */
package com.ixlevel.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择一个联系人（没有复选框）。默认把选中的用户名放在 "username" 中返回
 */
public class PickContactNoCheckboxActivity extends BaseActivity {

	/**
	 * Protected so subclasses can read the picked EaseUser in their own onContactPicked.
	 */
	protected PickAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_pick_contact_no_checkbox);
		listView = (ListView) findViewById(R.id.list);
		List<EaseUser> contacts = new ArrayList<EaseUser>();
		for (User user : BaseApplication.getInstance().getUserCache().values()) {
			// 两个固定条目和自己不能选
			if (user.getUsername().equals("item_new_friends") || user.getUsername().equals("item_groups")
					|| user.getUsername().equals(BaseApplication.getInstance().getCurrentUsername()))
				continue;
			EaseUser easeUser = new EaseUser(user.getUsername());
			// The display name is name, falling back to nick when name is null or empty.
			easeUser.setNick(TextUtils.isEmpty(user.getName()) ? user.getNick() : user.getName());
			contacts.add(easeUser);
		}
		// String.compareTo is case-sensitive, so "Bob" sorts before "alice".
		Collections.sort(contacts, (a, b) -> a.getUsername().compareTo(b.getUsername()));
		adapter = new PickAdapter(this, contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onContactPicked(position);
			}
		});
	}

	protected void onContactPicked(int pos) {
		setResult(RESULT_OK, new Intent().putExtra("username", adapter.getItem(pos).getUsername()));
		finish();
	}

	protected static class PickAdapter extends ArrayAdapter<EaseUser> {

		public PickAdapter(Context context, List<EaseUser> users) {
			// The resource id 0 is never used, because getView inflates the row itself.
			super(context, 0, users);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list supplies one; only the name text is set.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.ease_row_contact, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getNick());
			return convertView;
		}
	}
}
