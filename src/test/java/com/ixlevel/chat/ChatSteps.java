/*
 * Helpers for the chat tests. start resets the server, logs in and clears the contacts flag, and
 * login adds to this by deleting every chat conversation and running LoadUsersTaskHandler against
 * /getAllUsers. The other helpers deliver a message, pass a finished screen's result back to its
 * caller, wait for text on a screen and build a context menu item for a list row.
 */
package com.ixlevel.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.login.LoadUsersTaskHandler;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.server.BackendServer;
import com.ixlevel.utils.UserConfigUtils;

import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the chat and contacts tests share. */
public final class ChatSteps {

	private ChatSteps() {
	}

	/** A fresh server, a seed user logged in with no chats, and his colleagues loaded as the login sync loads them. */
	public static void login(String login) throws Exception {
		start(login);
		// Deletes every conversation the chat client holds, so each test starts with no chats.
		for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
			EMClient.getInstance().chatManager().deleteConversation(id, true);
		}
		// The same load the login sync runs, run here directly against the test server's
		// /getAllUsers.
		LoadUsersTaskHandler task = new LoadUsersTaskHandler();
		task.setContext(BaseApplication.appContext);
		task.setUrl("http://server.example:8090/getAllUsers");
		task.setMsid(login);
		task.execute(new TaskStateVo(), null);
	}

	/** A fresh server and a seed user logged in. */
	public static void start(String login) throws Exception {
		BackendServer.reset();
		TestLogin.as(login);
		// the contacts flag is kept by a singleton across tests: a new test's empty database must reload
		UserConfigUtils.getInstance(BaseApplication.appContext).setFlagGuid(null);
	}

	/** A colleague's text message arrives for the logged-in user. */
	public static EMMessage receive(String from, String text) {
		// The message is addressed to the current user and then given the colleague as sender, so
		// it reads as coming from him.
		EMMessage message = EMMessage.createTxtSendMessage(text, EMClient.getInstance().getCurrentUser());
		message.setFrom(from);
		EMClient.getInstance().chatManager().sendMessage(message);
		return message;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void returnResult(Activity from, Activity finished) {
		// Fails early if the finished screen did not call finish, since its result would otherwise
		// be missing.
		assertTrue(finished.getClass().getSimpleName() + " still open", finished.isFinishing());
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		// Passes the finished screen's result code and data to the caller as the answer to its
		// most recent start-for-result.
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// A condition that is already true just runs the pending work once.
		Screen.idleUntil(() -> true);
	}

	/** Waits until the screen shows the text; fails with what it shows instead. */
	public static boolean shows(Activity activity, String text) {
		assertTrue("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ":\n" + Screen.text(activity),
				Screen.idleUntil(() -> Screen.text(activity).contains(text)));
		// Returns true so callers can wrap the call in assertTrue; a missing text fails inside.
		return true;
	}

	/** The context menu item a long press on the row would give. */
	public static MenuItem contextItem(int id, View row) {
		// The row's parent must be the AdapterView, so a row taken from some other layout fails
		// the cast.
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		return new RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				// The menu info carries the row's own position and an id of 0, as the screen reads
				// it from a long press.
				return new AdapterView.AdapterContextMenuInfo(row, list.getPositionForView(row), 0);
			}
		};
	}
}
