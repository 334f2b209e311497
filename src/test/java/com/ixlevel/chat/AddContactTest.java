/*
 * Searches user names from AddContactActivity on the test server as 13800000003. search types a
 * name, taps 搜索 and waits until either the user panel shows or a new toast appears. A found user
 * who is not a local contact can be sent a request. One already synced through the contacts screen
 * is reported as already a friend. An unknown name gives a toast, and an empty one gives a dialog.
 */
package com.ixlevel.chat;

import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.activity.ContactsMainActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 李明 looks a colleague up by user name (@getUserInfo) from the contacts screen and asks to add him. */
@RunWith(RobolectricTestRunner.class)
public class AddContactTest {

	/**
	 * Set either by open() through the contacts screen or directly by a test.
	 */
	private AddContactActivity add;

	@Before
	public void setUp() throws Exception {
		ChatSteps.start("13800000003");
	}

	private void open() {
		ContactsMainActivity contacts = Robolectric.buildActivity(ContactsMainActivity.class).setup().get();
		// Waits for 王芳 to appear, a sign the contacts sync has ended before 添加 is tapped.
		ChatSteps.shows(contacts, "王芳"); // the contacts sync has ended
		Screen.tap(contacts, "添加");
		add = Steps.next(contacts, AddContactActivity.class);
	}

	private void search(String name) {
		((EditText) add.findViewById(R.id.edit_note)).setText(name);
		// The count taken before the tap lets the wait recognise a new toast even when its text
		// repeats an earlier one.
		int toasts = ShadowToast.shownToastCount();
		Screen.tap(add, "搜索");
		Screen.idleUntil(() -> add.findViewById(R.id.ll_user).isShown() || ShadowToast.shownToastCount() > toasts);
	}

	/** 王芳 joined after 李明's contacts were last synced (opening the contacts screen syncs them). */
	@Test
	public void findsAndAddsAColleague() {
		// Removing her locally and clearing the user cache, then building the screen directly
		// without the contacts screen, keeps her unsynced.
		UserDao.getInstance(BaseApplication.appContext).deleteUser("13800000004");
		BaseApplication.getInstance().setUserCache(null);
		add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		search("13800000004");
		assertTrue(ChatSteps.shows(add, "王芳"));
		assertTrue(ChatSteps.shows(add, "销售二部"));
		Screen.tap(add, "添加");
		// The confirm button in the add dialog sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(Screen.idleUntil(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aSyncedColleagueIsAlreadyAFriend() throws Exception {
		open();
		search("13800000004");
		Screen.tap(add, "添加");
		assertTrue(Screen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此用户已是你的好友"));
	}

	@Test
	public void unknownOrEmptyNameFindsNobody() {
		open();
		search("13899999999");
		assertEquals("没有此用户！", ShadowToast.getTextOfLatestToast());
		// An empty name yields a dialog rather than a toast.
		search("");
		assertTrue(Screen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入用户名"));
	}
}
