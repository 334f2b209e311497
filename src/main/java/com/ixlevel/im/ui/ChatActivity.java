/*
 * One conversation screen. onCreate reads the target and chat type from the intent, opens or
 * creates the EMClient conversation, and binds its messages to the list through RowAdapter and
 * showMessage. refresh is the single path that rereads the conversation, marks it read and scrolls
 * to the end; it runs on resume, after every send, and when the listener sees a message for this
 * conversation. Group actions (rename, leave, block a member) make blocking EMClient calls on a
 * new thread and post their results back with runOnUiThread.
 */
package com.ixlevel.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;

import java.util.List;

/**
 * 聊天页面：extra userId 为对方用户名或群组id，chatType 2 为群聊；forward_msg_id 为要转发的消息。
 * 打开即把会话标为已读，收到本会话的新消息时刷新。
 */
public class ChatActivity extends BaseActivity implements EMMessageListener {
	/**
	 * Set on create. It is cleared on destroy only if it still points to this screen, so
	 * destroying an older screen does not clear a newer one.
	 */
	public static ChatActivity instance;
	private static final int REQUEST_EDIT_NAME = 1;
	private static final int REQUEST_EXIT_GROUP = 2;

	private String toChatUsername;
	private boolean isGroup;
	private EMConversation conversation;
	private RowAdapter<EMMessage> adapter;
	private ListView listView;
	private EditText inputEdit;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.em_activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// Defaults to 1, so a missing extra means a one-to-one chat; only 2 selects a group.
		isGroup = getIntent().getIntExtra("chatType", 1) == 2;
		titleView = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.list);
		inputEdit = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.ll_group).setVisibility(isGroup ? View.VISIBLE : View.GONE);
		// true creates the conversation when none exists yet, so the list can be bound even for a
		// first chat.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
		adapter = new RowAdapter<>(this, R.layout.em_row_message, conversation.getAllMessages(), ChatActivity::showMessage);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		showTitle();
		String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
		// A forward request is sent into this conversation as soon as the screen opens.
		if (forwardMsgId != null) {
			forwardMessage(forwardMsgId);
		}
	}

	private void showTitle() {
		if (isGroup) {
			// getGroup reads the local group list; an unknown group shows its id instead of a
			// name.
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			titleView.setText(group != null ? group.getGroupName() : toChatUsername);
		} else {
			User user = BaseApplication.getInstance().getUserCache().get(toChatUsername);
			// Uses the contact name from the cache; when there is no entry or the name is empty,
			// the raw username is shown.
			titleView.setText(user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : toChatUsername);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the listener is registered, incoming messages reach onMessageReceived; it is
		// removed in onStop.
		EMClient.getInstance().chatManager().addMessageListener(this);
		refresh();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 重读会话消息，全部标为已读
	 */
	private void refresh() {
		conversation.markAllMessagesAsRead();
		adapter.clear();
		adapter.addAll(conversation.getAllMessages());
		// Scrolls to the last row, which holds the newest message.
		listView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * 发送按钮
	 */
	public void send(View view) {
		String content = inputEdit.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty and is rejected.
		if (content.length() == 0) {
			Toast.makeText(this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
			return;
		}
		sendText(content);
		// The input is cleared only after sendText has returned.
		inputEdit.setText("");
	}

	private void sendText(String content) {
		// The message is created as one-to-one; for groups the chat type is switched before
		// sending, so the message goes to the group.
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		// Refreshes at once so the outgoing message appears without waiting for a callback.
		refresh();
	}

	/**
	 * 转发：文字消息按原文重新发送
	 */
	private void forwardMessage(String forwardMsgId) {
		EMMessage message = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
		// Only text bodies are sent again, as new messages from this user; other body types and
		// unknown ids do nothing.
		if (message != null && message.getBody() instanceof EMTextMessageBody) {
			sendText(((EMTextMessageBody) message.getBody()).getMessage());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		EMMessage message = adapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		// Item id 1 is forward and 2 is block; onContextItemSelected matches on these ids.
		menu.add(0, 1, 0, "转发");
		// 群主可把其他成员移入群黑名单
		EMGroup group = isGroup ? EMClient.getInstance().groupManager().getGroup(toChatUsername) : null;
		String me = EMClient.getInstance().getCurrentUser();
		// Shown only in a group, only to its owner, and not on the owner's own messages.
		if (group != null && me.equals(group.getOwner()) && !me.equals(message.getFrom())) {
			menu.add(0, 2, 0, "移入群黑名单");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The message is found again from the position stored in the menu info the menu was built
		// with.
		EMMessage message = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		if (item.getItemId() == 1) {
			startActivity(new Intent(this, ForwardMessageActivity.class).putExtra("forward_msg_id", message.getMsgId()));
		} else if (item.getItemId() == 2) {
			final String from = message.getFrom();
			// blockUser is a blocking EMClient call, so it runs off the UI thread; both toasts go
			// back through runOnUiThread.
			new Thread(() -> {
				try {
					EMClient.getInstance().groupManager().blockUser(toChatUsername, from);
					runOnUiThread(() -> Toast.makeText(this, "已移入群黑名单", Toast.LENGTH_SHORT).show());
				} catch (HyphenateException e) {
					runOnUiThread(() -> Toast.makeText(this, "移入群黑名单失败", Toast.LENGTH_SHORT).show());
				}
			}).start();
		}
		return true;
	}

	/**
	 * 修改群名称
	 */
	public void editGroupName(View view) {
		startActivityForResult(new Intent(this, EditActivity.class).putExtra("title", "修改群名称")
				.putExtra("data", titleView.getText().toString()), REQUEST_EDIT_NAME);
	}

	/**
	 * 群黑名单
	 */
	public void groupBlacklist(View view) {
		startActivity(new Intent(this, GroupBlacklistActivity.class).putExtra("groupId", toChatUsername));
	}

	/**
	 * 退出群组
	 */
	public void exitGroup(View view) {
		startActivityForResult(new Intent(this, ExitGroupDialog.class), REQUEST_EXIT_GROUP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result does nothing, for both requests.
		if (resultCode != RESULT_OK) {
			return;
		}
		// An empty new name is rejected here on the UI thread, before any thread starts.
		if (requestCode == REQUEST_EDIT_NAME && TextUtils.isEmpty(data.getStringExtra("data"))) {
			Toast.makeText(this, "群名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both requests make blocking EMClient calls. Any other request code starts a thread that
		// does nothing.
		new Thread(() -> {
			try {
				if (requestCode == REQUEST_EDIT_NAME) {
					String name = data.getStringExtra("data");
					EMClient.getInstance().groupManager().changeGroupName(toChatUsername, name);
					runOnUiThread(this::showTitle);
				} else if (requestCode == REQUEST_EXIT_GROUP) {
					// Leaves the group first, then deletes the local conversation and its messages
					// (true), then closes the screen. If leaving fails, only the error toast shows
					// and the conversation stays.
					EMClient.getInstance().groupManager().leaveGroup(toChatUsername);
					EMClient.getInstance().chatManager().deleteConversation(toChatUsername, true);
					runOnUiThread(this::finish);
				}
			} catch (HyphenateException e) {
				runOnUiThread(() -> Toast.makeText(this, "操作失败：" + e.getMessage(), Toast.LENGTH_SHORT).show());
			}
		}).start();
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			// One-to-one messages are matched by sender and group messages by recipient, which is
			// the group id.
			String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
			if (toChatUsername.equals(id)) {
				// Callbacks arrive off the UI thread, so refresh is posted. Returning after the
				// first match gives at most one refresh per batch.
				runOnUiThread(this::refresh);
				return;
			}
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageReadAckReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}

	/**
	 * 一行一条消息：发送人和内容
	 */
	private static void showMessage(View row, EMMessage message) {
		// Uses the same fallback as the title: the cached name, else the username. Sent messages
		// show "我" instead, and non-text bodies show their type in brackets, for example [IMAGE].
		User user = BaseApplication.getInstance().getUserCache().get(message.getFrom());
		String from = user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : message.getFrom();
		((TextView) row.findViewById(R.id.tv_userid)).setText(
				message.direct() == EMMessage.Direct.SEND ? "我" : from);
		((TextView) row.findViewById(R.id.tv_chatcontent)).setText(message.getBody() instanceof EMTextMessageBody
				? ((EMTextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]");
	}
}
