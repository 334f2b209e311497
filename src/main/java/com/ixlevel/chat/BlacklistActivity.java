/*
 * Lists the user names on the Hyphenate SDK's blacklist in sorted order and lets a long press
 * remove one. The SDK call comes first, and the row is dropped from the adapter only if that call
 * succeeds. Rows show the cached contact name when the user cache has one.
 */
package com.ixlevel.chat;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * 黑名单列表：长按移出黑名单
 */
public class BlacklistActivity extends BaseActivity {
	private ListView listView;
	private TextView emptyView;
	private BlacklistAdapter adapter;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_black_list);
	}

	@Override
	protected void bindListeners() {
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		// The empty view appears automatically whenever the adapter has no rows, including after
		// the last user is removed.
		listView.setEmptyView(emptyView);
		// Long-pressing a row opens the context menu built in onCreateContextMenu.
		registerForContextMenu(listView);
	}

	@Override
	protected void loadData() {
		List<String> blacklist = EMClient.getInstance().contactManager().getBlackListUsernames();
		// Sorts in place, so the adapter shows and indexes the same sorted order.
		Collections.sort(blacklist);
		adapter = new BlacklistAdapter(this, blacklist);
	}

	@Override
	protected void setupDefaults() {
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.em_remove_from_blacklist, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.remove) {
			// The menu info's position is the long-pressed row, which indexes the adapter's list.
			String username = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			try {
				EMClient.getInstance().contactManager().removeUserFromBlackList(username);
				adapter.remove(username);
			} catch (HyphenateException e) {
				// The row is kept because the SDK call threw before the adapter removal ran.
				ToastUtils.show(this, "移出黑名单失败");
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 显示联系人姓名，没有时显示用户名
	 */
	private static class BlacklistAdapter extends ArrayAdapter<String> {

		BlacklistAdapter(Context context, List<String> usernames) {
			super(context, 0, usernames);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when nothing is recycled; the name view is looked up again on each
				// call.
				convertView = View.inflate(getContext(), R.layout.ease_row_contact, null);
			}
			String username = getItem(position);
			// Falls back to the user name when the cache has no entry or the entry has no name.
			User user = BaseApplication.getInstance().getUserCache().get(username);
			((TextView) convertView.findViewById(R.id.name)).setText(user != null && user.getName() != null ? user.getName() : username);
			return convertView;
		}
	}
}
