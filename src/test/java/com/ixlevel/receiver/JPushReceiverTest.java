/*
 * Delivers JPush-style intents straight to JPushReceiver. A received notification raises the
 * WorkUnreadCinfigUtils counter chosen by its JSON extras, and an opened notification starts a
 * screen. Counters are read before delivery and checked as plus one, because the stored counts can
 * carry over from earlier deliveries.
 */
package com.ixlevel.receiver;

import android.app.Application;
import android.content.Intent;

import com.ixlevel.TestLogin;
import com.ixlevel.im.ChatManager;
import com.ixlevel.login.JHLoginActivity;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.shenpi.FenjiuShenPiListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A JPush notification as the push SDK delivers it: its JSON extras pick the handler, which counts it; a tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void deliver(String action, String extras) {
		// The action is the push SDK's prefix plus the given suffix, with the JSON under its EXTRA
		// key and notification id 7.
		Intent intent = new Intent("cn.jpush.android.intent." + action);
		intent.putExtra("cn.jpush.android.EXTRA", extras);
		intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
		new JPushReceiver().onReceive(app, intent);
	}

	private int count(String key) {
		return WorkUnreadCinfigUtils.getInstance(app).getCount(key);
	}

	@Test
	public void leaveApprovalIsCountedAndTapOpensApprovals() throws Exception {
		TestLogin.as("13800000002");
		int leave = count("push_unread_count_shen_qing_qing_jia");
		int approvals = count("push_unread_count_shen_pi");
		// One leaveApproval raises two counters by one each: the leave one and the approvals one.
		deliver("NOTIFICATION_RECEIVED", "{\"msgType\":\"leaveApproval\"}");
		assertEquals(leave + 1, count("push_unread_count_shen_qing_qing_jia"));
		assertEquals(approvals + 1, count("push_unread_count_shen_pi"));

		deliver("NOTIFICATION_OPENED", "{\"msgType\":\"leaveApproval\"}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(FenjiuShenPiListActivity.class.getName(), opened.getComponent().getClassName());
		// The opened approval list is asked for type 0 through the "type" extra.
		assertEquals(0, opened.getIntExtra("type", -1));
	}

	@Test
	public void unknownPushCountsAsNoticeAndTapWithoutLoginOpensLogin() {
		// Logged out, so a tap on any notification must lead to the login screen.
		ChatManager.getInstance().setLoggedIn(false);
		int notices = count("push_unread_count_noteice");
		// JSON without a msgType falls back to the notice counter.
		deliver("NOTIFICATION_RECEIVED", "{\"news\":\"1\"}");
		assertEquals(notices + 1, count("push_unread_count_noteice"));

		deliver("NOTIFICATION_OPENED", "{\"action\":\"success_xiaDan\"}");
		assertEquals(JHLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
