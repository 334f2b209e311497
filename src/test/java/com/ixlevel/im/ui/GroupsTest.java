/*
 * Walks one group through its whole life: creation from picked contacts, a message, a rename,
 * blocking a member, unblocking that member, and the creator leaving. A second test checks that a
 * name is required. The h1200dp qualifier gives a tall screen, so more list rows are laid out at
 * once for the label-based taps. Sub-screens are built by Steps.next from the intent the previous
 * screen started. Where a sub-screen returns a result, ChatSteps.returnResult hands it back to the
 * screen that started it.
 */
package com.ixlevel.im.ui;

import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.ixlevel.Screen;
import com.ixlevel.activity.ContactsMainActivity;
import com.ixlevel.chat.ChatSteps;
import com.ixlevel.work.location.Steps;
import com.ixlevel.chat.GroupPickContactsActivity;
import com.ixlevel.fenjiugongjian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 李明 creates a group from picked colleagues, chats in it, renames it, blocks a member and leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GroupsTest {

	@Before
	public void setUp() throws Exception {
		ChatSteps.login("13800000003");
	}

	@Test
	public void createRenameBlockAndLeaveAGroup() {
		ContactsMainActivity contacts = Robolectric.buildActivity(ContactsMainActivity.class).setup().get();
		// The result is ignored; the call is used only to wait until the contacts list is filled.
		ChatSteps.shows(contacts, "王芳"); // the contacts sync has ended
		Screen.tap(contacts, "群聊");
		GroupsActivity groups = Steps.next(contacts, GroupsActivity.class);
		((EditText) groups.findViewById(R.id.et_group_name)).setText("太原销售群");
		Screen.tap(groups, "新建群组");
		GroupPickContactsActivity pick = Steps.next(groups, GroupPickContactsActivity.class);
		Screen.clickItem(pick, "张经理");
		Screen.clickItem(pick, "王芳");
		// save takes a View it does not need here. The picker's result then has to be passed back
		// by hand, or the groups screen never creates the group.
		pick.save(null);
		ChatSteps.returnResult(groups, pick);
		// The count of 3 is the creator plus the two picked contacts.
		assertTrue(ChatSteps.shows(groups, "太原销售群（3人）"));

		Screen.clickItem(groups, "太原销售群");
		ChatActivity chat = Steps.next(groups, ChatActivity.class);
		// The group object is read here, before the rename, so the later name check proves this
		// same client object was updated.
		EMGroup group = EMClient.getInstance().groupManager().getAllGroups().get(0);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周报周五前交");
		chat.send(null);
		assertTrue(ChatSteps.shows(chat, "周报周五前交"));

		Screen.tap(chat, "修改群名称");
		EditActivity edit = Steps.next(chat, EditActivity.class);
		((EditText) edit.findViewById(R.id.edittext)).setText("销售一部群");
		edit.save(null);
		ChatSteps.returnResult(chat, edit);
		assertTrue(ChatSteps.shows(chat, "销售一部群"));
		assertEquals("销售一部群", group.getGroupName());

		// A message is sent in the group with its sender set to 13800000004, which gives the chat
		// a row by that member to act on.
		EMMessage reply = EMMessage.createTxtSendMessage("收到", group.getGroupId());
		reply.setFrom("13800000004");
		reply.setChatType(EMMessage.ChatType.GroupChat);
		EMClient.getInstance().chatManager().sendMessage(reply);
		// Context item id 2 on that member's row removes the member, which the poll then checks in
		// the client's member list.
		chat.onContextItemSelected(ChatSteps.contextItem(2, Screen.row(chat, "收到")));
		assertTrue(Screen.idleUntil(() -> !group.getMembers().contains("13800000004")));
		Screen.tap(chat, "群黑名单");
		GroupBlacklistActivity blacklist = Steps.next(chat, GroupBlacklistActivity.class);
		// Removing the member from the blacklist drops the number from the blacklist screen's
		// text.
		blacklist.onContextItemSelected(ChatSteps.contextItem(R.id.remove, Screen.row(blacklist, "13800000004")));
		assertTrue(Screen.idleUntil(() -> !Screen.text(blacklist).contains("13800000004")));

		Screen.tap(chat, "退出群组");
		ExitGroupDialog exit = Steps.next(chat, ExitGroupDialog.class);
		// logout takes a View it does not need. The dialog's result has to be returned before the
		// chat finishes and the user leaves the members.
		exit.logout(null);
		ChatSteps.returnResult(chat, exit);
		assertTrue(Screen.idleUntil(chat::isFinishing));
		assertFalse(group.getMembers().contains("13800000003"));
	}

	/** A group needs a name before its members are picked. */
	@Test
	public void groupNameIsRequired() {
		// Built directly with the name field left empty.
		GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		Screen.tap(groups, "新建群组");
		assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
		// The toast alone is not enough: no picker may have been started.
		assertNull(shadowOf(groups).getNextStartedActivity());
	}
}
