/*
 * Lists the groups EMClient holds locally and reloads them on every resume and after each change.
 * Creating a group takes two steps: newGroup checks the name field and asks
 * GroupPickContactsActivity for members, then onActivityResult creates the group from the name
 * still in the field. Leaving stores the long-pressed group in exitingGroup, asks ExitGroupDialog
 * to confirm, and on OK leaves the group and deletes its conversation. Both network calls run on a
 * new thread, with the list refresh posted back.
 */
package com.ixlevel.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.ixlevel.chat.GroupPickContactsActivity;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;

/**
 * 群聊列表：点击进入群聊；填写群名称后挑选成员新建群组；长按退出群组
 */
public class GroupsActivity extends BaseActivity {
	/**
	 * Cleared on destroy only when it still points to this screen.
	 */
	public static GroupsActivity instance;
	private static final int REQUEST_PICK_MEMBERS = 0;
	private static final int REQUEST_EXIT_GROUP = 1;

	private ListView groupListView;
	private EditText groupNameEdit;
	private RowAdapter<EMGroup> adapter;
	private EMGroup exitingGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.em_fragment_groups);
		groupListView = (ListView) findViewById(R.id.list);
		groupNameEdit = (EditText) findViewById(R.id.et_group_name);
		// Each row shows the name and the member count, for example "Sales（5人）".
		adapter = new RowAdapter<>(this, R.layout.ease_row_contact, new ArrayList<EMGroup>(), (row, group) ->
				((TextView) row.findViewById(R.id.name)).setText(group.getGroupName() + "（" + group.getMembers().size() + "人）"));
		groupListView.setAdapter(adapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// chatType 2 makes ChatActivity open a group chat for this group id.
				startActivity(new Intent(GroupsActivity.this, ChatActivity.class).putExtra("chatType", 2)
						.putExtra("userId", adapter.getItem(position).getGroupId()));
			}
		});
		groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept until the dialog returns, because the result carries no group.
				exitingGroup = adapter.getItem(position);
				startActivityForResult(new Intent(GroupsActivity.this, com.ixlevel.chat.ExitGroupDialog.class)
						.putExtra("deleteToast", "确定退出群组“" + exitingGroup.getGroupName() + "”？"), REQUEST_EXIT_GROUP);
				return true;
			}
		});
	}

	/**
	 * 群组变化时 MainActivity 也会调用此方法刷新列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshGroups();
	}

	private void refreshGroups() {
		adapter.clear();
		adapter.addAll(EMClient.getInstance().groupManager().getAllGroups());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 新建群组：先填群名称，再挑选成员
	 */
	public void newGroup(View view) {
		// Checked here so members are never picked for a group without a name. The name is read
		// again when the members come back.
		if (TextUtils.isEmpty(groupNameEdit.getText().toString().trim())) {
			Toast.makeText(this, "群组名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(new Intent(this, GroupPickContactsActivity.class), REQUEST_PICK_MEMBERS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String[] members = requestCode == REQUEST_PICK_MEMBERS ? data.getStringArrayExtra("newmembers") : null;
		// An empty pick is rejected before any thread starts.
		if (requestCode == REQUEST_PICK_MEMBERS && (members == null || members.length == 0)) {
			Toast.makeText(this, "请选择群成员", Toast.LENGTH_SHORT).show();
			return;
		}
		final String groupName = groupNameEdit.getText().toString().trim();
		// Copied to a local so the thread works on the group chosen for this dialog.
		final EMGroup group = exitingGroup;
		new Thread(() -> {
			try {
				if (requestCode == REQUEST_PICK_MEMBERS) {
					EMClient.getInstance().groupManager().createGroup(groupName, "", members);
					runOnUiThread(() -> groupNameEdit.setText(""));
				} else if (requestCode == REQUEST_EXIT_GROUP && group != null) {
					EMClient.getInstance().groupManager().leaveGroup(group.getGroupId());
					EMClient.getInstance().chatManager().deleteConversation(group.getGroupId(), true);
				}
				// Runs after either action succeeds; on failure only the error toast shows.
				runOnUiThread(this::refreshGroups);
			} catch (HyphenateException e) {
				runOnUiThread(() -> Toast.makeText(this, "操作失败：" + e.getMessage(), Toast.LENGTH_SHORT).show());
			}
		}).start();
	}
}
