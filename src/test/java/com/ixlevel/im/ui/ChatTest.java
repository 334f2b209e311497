/*
 * Drives the chat screens under Robolectric against the IM client, with user 13800000003 logged in
 * by ChatSteps.login before every test. Each test builds a real activity, acts on its views and
 * then checks two things: what the screen shows, and what the client's conversation store holds. A
 * test therefore only passes when the UI and the stored message agree. Screen.idleUntil runs the
 * looper until an asynchronous condition holds, and its boolean result is always asserted.
 */
package com.ixlevel.im.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixlevel.Screen;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.chat.ChatSteps;
import com.ixlevel.work.location.Steps;
import com.ixlevel.fenjiugongjian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 李明 (13800000003) chats with his colleagues: messages tab, unread badge, chat, forward. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() throws Exception {
		ChatSteps.login("13800000003");
	}

	/** 张经理 writes; the messages tab shows the badge and the row, the row opens the chat, a reply goes back. */
	@Test
	public void receivesAndRepliesFromTheMessagesTab() {
		// The message arrives before MainActivity is built, so the unread count already exists
		// when the tab first draws.
		ChatSteps.receive("13800000002", "明天九点开会");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The badge is looked up under the message button's parent, so the count checked is the
		// one attached to that tab.
		TextView badge = ((View) main.findViewById(R.id.btn_msg).getParent()).findViewById(R.id.unread_msg_number);
		assertTrue(Screen.idleUntil(() -> badge.isShown() && "1".equals(badge.getText().toString())));
		main.onTabClicked(main.findViewById(R.id.btn_msg));
		// The row label is the peer id followed by its unread count, here 1.
		Screen.clickItem(main, "13800000002 (1)");
		ChatActivity chat = Steps.next(main, ChatActivity.class);
		assertTrue(ChatSteps.shows(chat, "张经理"));
		assertTrue(ChatSteps.shows(chat, "明天九点开会"));

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(ChatSteps.shows(chat, "收到"));
		// The reply must land in the conversation keyed by the peer's id, not only be drawn on
		// screen.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation("13800000002");
		assertEquals("收到", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
		// The counts are refreshed by hand; having read the chat, the badge must now hide.
		main.refreshUnreadCounts();
		assertTrue(Screen.idleUntil(() -> !badge.isShown()));
	}

	/** An empty message is not sent. */
	@Test
	public void emptyMessageIsNotSent() {
		// This peer never wrote, so the conversation starts empty and any message in it would have
		// come from this send.
		ChatActivity chat = open("13800000004");
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("  ");
		chat.findViewById(R.id.btn_send).performClick();
		// A text of two spaces counts as blank: it gives the toast and leaves the conversation
		// with no messages.
		assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
		assertTrue(EMClient.getInstance().chatManager().getConversation("13800000004").getAllMessages().isEmpty());
	}

	/** A message from 张经理 is forwarded to 王芳 through the contact picker. */
	@Test
	public void forwardsAMessage() {
		ChatSteps.receive("13800000002", "本周销量表已发");
		ChatActivity chat = open("13800000002");
		// Context item id 1 on the received message's row is the one that starts a forward.
		chat.onContextItemSelected(ChatSteps.contextItem(1, Screen.row(chat, "本周销量表已发")));
		ForwardMessageActivity pick = Steps.next(chat, ForwardMessageActivity.class);
		Screen.clickItem(pick, "王芳");
		// The confirmation dialog's button is found by the platform's OK string and clicked.
		Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(android.R.string.ok), true).performClick();
		ChatActivity toWang = Steps.next(pick, ChatActivity.class);
		assertTrue(ChatSteps.shows(toWang, "本周销量表已发"));
		// The forwarded copy must be the last message in the picked contact's conversation,
		// 13800000004.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation("13800000004");
		assertEquals("本周销量表已发", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
	}

	/**
	 * Builds ChatActivity through its full lifecycle, with the peer passed in the "userId" extra.
	 */
	static ChatActivity open(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", userId);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}
}
