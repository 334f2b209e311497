/*
 * Drives the notice screens under Robolectric as a logged-in user and checks both what the screens
 * show and what the backend store holds afterwards. Each test logs in through Steps, opens the 公告
 * work tile and walks the send or show activities by clicking their views. It then reads rows
 * through BackendServer.start().store. The chat database is reset before and after every test, and
 * Steps.stop runs after each one, so no test sees another's cached notices. The pick helper stands
 * in for the user picker by answering the send screen's activity-for-result with a list of logins.
 */
package com.ixlevel.work.noteice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ixlevel.Screen;
import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.select_users.SelectUsersMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices: send to picked users (upload type 3), the sent list, read and reply, the sender's view of reads and replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class NoteiceTest {

	@Before
	public void setUp() {
		ChatDbHelper.getInstance(RuntimeEnvironment.getApplication()).closeAndReset(); // the notice cache outlives a test
	}

	@After
	public void tearDown() {
		Steps.stop();
		ChatDbHelper.getInstance(RuntimeEnvironment.getApplication()).closeAndReset(); // the notice cache outlives a test
	}

	/** 张经理: 公告 → 发布; title, content and 李明 are required; the sent notice shows under 我发的公告 with 0已读. */
	@Test
	public void managerSendsNotice() throws Exception {
		Steps.login("13800000002");
		NoteiceMainActivity main = Steps.openTile("公告", NoteiceMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		NoteiceSendActivity send = Steps.next(main, NoteiceSendActivity.class);
		// With title, content and receivers all empty, the latest toast names the title, so the
		// title is checked ahead of the receivers.
		send.findViewById(R.id.save).performClick();
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.title_et)).setText("六月销售例会");
		((EditText) send.findViewById(R.id.content_et)).setText("请于周五下午三点到三楼会议室参加例会");
		send.findViewById(R.id.save).performClick();
		// Title and content are now filled, so the refusal moves on to the missing receiver list.
		assertEquals("发送人不能为空！", ShadowToast.getTextOfLatestToast());
		pick(send, "13800000003");
		send.findViewById(R.id.save).performClick();

		Store store = BackendServer.start().store;
		// idleUntil polls until the send screen reports RESULT_OK, and only then is the row looked
		// up, so the lookup does not race the upload.
		assertTrue(Screen.idleUntil(() -> shadowOf(send).getResultCode() == Activity.RESULT_OK));
		Map<String, Object> row = store.first("noteices", Store.eq("title", "六月销售例会"));
		// The row keeps receivers as a list of logins, here exactly the one login picked.
		assertEquals(List.of("13800000003"), row.get("receivers"));
		// Handing the send screen's result back to main is what brings the new notice into its
		// list, with no reads counted yet.
		Steps.returnResult(main, send);
		assertTrue(Screen.text(main), Steps.shows(main, "六月销售例会\n0已读"));
	}

	/** 李明 opens the seed notice: it is marked read; an empty reply is refused, his reply is kept and shown under his name. */
	@Test
	public void receiverReadsAndReplies() throws Exception {
		Steps.login("13800000003");
		NoteiceMainActivity main = Steps.openTile("公告", NoteiceMainActivity.class);
		// The seed notice starts unread for this receiver; opening it must flip it to read both on
		// screen and in row 801's read list.
		assertTrue(Screen.text(main), Steps.shows(main, "五月销售例会通知\n未读"));
		Screen.clickItem(main, "五月销售例会通知");
		NoteiceShowActivity show = Steps.next(main, NoteiceShowActivity.class);
		assertTrue(Screen.text(show), Steps.shows(show, "李明\n已读"));
		Map<String, Object> row = BackendServer.start().store.first("noteices", Store.eq("id", "801"));
		assertTrue(((List<?>) row.get("read")).contains("13800000003"));

		show.findViewById(R.id.btn_hf).performClick();
		// An empty reply is refused before anything is sent.
		assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) show.findViewById(R.id.et_hf)).setText("收到，准时参加");
		show.findViewById(R.id.btn_hf).performClick();
		assertTrue(Screen.text(show), Steps.shows(show, "收到，准时参加"));
		// After a reply the show screen stays open with the reply listed and its result already
		// set to RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
	}

	/** 张经理 opens his sent notice: who read it and 王芳's reply. */
	@Test
	public void senderSeesReadsAndReplies() throws Exception {
		Steps.login("13800000002");
		NoteiceMainActivity main = Steps.openTile("公告", NoteiceMainActivity.class);
		// btn_me_send switches the list to notices this login sent, where the counter reads one
		// read for the seed notice.
		main.findViewById(R.id.btn_me_send).performClick();
		assertTrue(Screen.text(main), Steps.shows(main, "五月销售例会通知\n1已读"));
		Screen.clickItem(main, "五月销售例会通知");
		NoteiceShowActivity show = Steps.next(main, NoteiceShowActivity.class);
		assertTrue(Screen.text(show), Steps.shows(show, "李明\n未读"));
		assertTrue(Steps.shows(show, "王芳\n已读\n收到，准时参加"));
		// The reply box ll_hf is hidden in the sender's view, which only lists the receivers'
		// states and replies.
		assertEquals(View.GONE, show.findViewById(R.id.ll_hf).getVisibility());
	}

	/** The server refuses a notice none of whose receivers it knows: the upload fails and nothing is kept. */
	@Test
	public void unknownReceiverFails() throws Exception {
		Steps.login("13800000002");
		Store store = BackendServer.start().store;
		// Removing the receiver's user row before the screen opens leaves the server knowing none
		// of the picked receivers.
		store.delete("users", Store.eq("login", "13800000004"));
		NoteiceMainActivity main = Steps.openTile("公告", NoteiceMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		NoteiceSendActivity send = Steps.next(main, NoteiceSendActivity.class);
		((EditText) send.findViewById(R.id.title_et)).setText("离职交接");
		((EditText) send.findViewById(R.id.content_et)).setText("交接客户档案");
		pick(send, "13800000004");
		send.findViewById(R.id.save).performClick();
		// The failure arrives as a toast after the upload answers, so the test waits for it rather
		// than checking at once.
		assertTrue(Screen.idleUntil(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast())));
		// store.first gives null when no row matches, so null shows that no notice row was kept.
		assertEquals(null, store.first("noteices", Store.eq("title", "离职交接")));
	}

	/** A draft with a photo, reopened and then recreated (the screen turned): the form holds that photo once and sends it once. */
	@Test
	public void draftPhotoIsKeptOnceWhenTheScreenIsRecreated() throws Exception {
		// The camera feature is switched on so the photo tile can be used on this form.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		Steps.login("13800000002");
		NoteiceMainActivity main = Steps.openTile("公告", NoteiceMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		NoteiceSendActivity draft = Steps.next(main, NoteiceSendActivity.class);
		((EditText) draft.findViewById(R.id.title_et)).setText("门店陈列检查");
		((EditText) draft.findViewById(R.id.content_et)).setText("按照片整改陈列");
		pick(draft, "13800000003");
		Steps.addPhoto(draft, R.id.img_list_GV);
		// Leaving with back keeps the filled form as a draft, which the next 添加 brings back.
		draft.onBackPressed();

		main.findViewById(R.id.btn_add).performClick();
		// The reopened screen is built by hand from the intent main started, so the test holds its
		// controller and can call recreate on it.
		ActivityController<NoteiceSendActivity> reopened = Robolectric.buildActivity(NoteiceSendActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		reopened.recreate();
		NoteiceSendActivity send = reopened.get();
		// One photo plus the add tile gives 2; the photo restored twice would give 3.
		assertEquals(2, ((GridView) send.findViewById(R.id.img_list_GV)).getAdapter().getCount()); // the photo and the add tile
		send.findViewById(R.id.save).performClick();

		Store store = BackendServer.start().store;
		assertTrue(Screen.idleUntil(() -> store.first("noteices", Store.eq("title", "门店陈列检查")) != null));
		// A single entry in files shows the photo was sent once, not once per restore.
		assertEquals(1, ((List<?>) store.first("noteices", Store.eq("title", "门店陈列检查")).get("files")).size());
	}

	/** What the user picker hands back for these logins. */
	private static void pick(NoteiceSendActivity send, String... logins) {
		// Clicks the receiver row, checks that it started SelectUsersMainActivity for a result,
		// then answers with RESULT_OK and the logins under "newmembers", the key the picker itself
		// returns in SelectUsersTest.
		send.findViewById(R.id.rl_select_users).performClick();
		Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(SelectUsersMainActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("newmembers", new ArrayList<>(List.of(logins))));
	}
}
