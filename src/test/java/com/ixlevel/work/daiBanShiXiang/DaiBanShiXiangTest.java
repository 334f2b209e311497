/*
 * Covers the to-do feature across accounts. A manager sends a to-do with an attached file to two
 * receivers, a receiver leaves a message and the manager replies to it, and the form's required
 * fields are checked along with the server's refusal for a deleted to-do. The class extends Steps:
 * the constructor passes the manager's number to it, switchTo changes the acting account mid-test,
 * and store gives direct access to the backend's tables. serverToDo puts a to-do straight into the
 * store so the message tests need not use the send form. open then reaches that to-do from
 * whichever account is current.
 */
package com.ixlevel.work.daiBanShiXiang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** To-dos: a manager sends one to two people with a file; they read it and leave messages; he replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // every work tile is laid out, 待办事项 among them
public class DaiBanShiXiangTest extends Steps {

	/**
	 * The manager's number is passed to Steps, so that account is the acting user until switchTo
	 * changes it.
	 */
	public DaiBanShiXiangTest() {
		super("13800000002");
	}

	/** 待办事项 tile → 新增 → title, content, a file, 李明 and 王芳 → 发送 → 我发送的; 王芳 reads it with its receivers and file. */
	@Test
	public void managerSendsToDoWithFile() throws Exception {
		DaiBanShiXiangMainActivity main = Steps.openTile("待办事项", DaiBanShiXiangMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		DaiBanShiXiangAddActivity add = Steps.next(main, DaiBanShiXiangAddActivity.class);
		((EditText) add.findViewById(R.id.et_task_title)).setText("月底报销单");
		((EditText) add.findViewById(R.id.et_task_content)).setText("月底前交本月报销单");
		// A real temporary file with content, so the attachment can be read and uploaded.
		File form = File.createTempFile("baoxiao", ".txt");
		Files.write(form.toPath(), "报销单模板".getBytes(StandardCharsets.UTF_8));
		add.findViewById(R.id.tv_file).performClick();
		// The file chooser started for a result is intercepted, and its request is answered with
		// the temporary file's URI as a successful pick.
		Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(form)));
		// Picks two receivers by display name; the store later shows them as two phone numbers.
		Steps.pickUsers(add, "李明", "王芳");
		add.findViewById(R.id.btn_send).performClick();

		// Waits for the add screen to close before the toast and the stored row are checked.
		assertTrue(Screen.idleUntil(add::isFinishing));
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = store.first("todos", Store.eq("title", "月底报销单"));
		// Receivers are compared as sets, so their stored order does not matter.
		assertEquals(Set.of("13800000003", "13800000004"), new HashSet<>((List<?>) row.get("receivers")));
		// The attachment is stored under the temporary file's own name.
		assertEquals(form.getName(), Store.str(row, "fjmc"));
		Steps.returnResult(main, add);
		assertTrue(Steps.shows(main, "我发送的"));
		assertTrue(Steps.shows(main, "月底报销单"));

		// Switches to the second receiver to check that the to-do is delivered to someone other
		// than the sender.
		switchTo("13800000004");
		DaiBanShiXiangItemShowActivity show = open("月底报销单");
		assertTrue(Steps.shows(show, "接收人："));
		// Both receivers' names appear on the detail screen.
		assertTrue(Screen.text(show).contains("李明") && Screen.text(show).contains("王芳"));
		assertTrue(Steps.shows(show, "月底前交本月报销单"));
		assertTrue(Steps.shows(show, form.getName()));
	}

	/** 李明 leaves a message on a to-do; 张经理 opens it from 我发送的 and replies to that message. */
	@Test
	public void messageAndReply() throws Exception {
		// The to-do is inserted directly into the store, with the first receiver as its only
		// receiver.
		Map<String, Object> todo = serverToDo("准备周会材料");
		switchTo("13800000003");
		DaiBanShiXiangItemShowActivity show = open("准备周会材料");
		// Opens the message input before text is typed into it.
		show.findViewById(R.id.btn_hf).performClick();
		((EditText) show.findViewById(R.id.et_sendcontext)).setText("材料周二前发您");
		show.findViewById(R.id.btn_send).performClick();
		assertTrue(Screen.idleUntil(() -> "留言成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Steps.shows(show, "材料周二前发您"));

		switchTo("13800000002");
		DaiBanShiXiangMainActivity main = Steps.openTile("待办事项", DaiBanShiXiangMainActivity.class);
		main.findViewById(R.id.btn_me_send).performClick();
		// The manager's 我发送的 list holds only to-dos he sent, so the inserted one appears there.
		Screen.clickItem(main, "准备周会材料");
		DaiBanShiXiangItemShowActivity mine = Steps.next(main, DaiBanShiXiangItemShowActivity.class);
		// Tapping the message turns the input into a reply to its author, which the hint then
		// shows.
		Screen.clickItem(mine, "材料周二前发您");
		EditText input = mine.findViewById(R.id.et_sendcontext);
		assertEquals("回复李明", input.getHint().toString());
		input.setText("好的");
		mine.findViewById(R.id.btn_send).performClick();
		assertTrue(Screen.idleUntil(() -> "回复成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Steps.shows(mine, "回复\t李明："));
		// The map returned by insert is read after the reply, and the first message's entry holds
		// two items: the message and the reply to it.
		assertEquals(2, ((List<?>) ((List<?>) todo.get("replies")).get(0)).size());
	}

	/** Title, content and receivers are checked on the form; a message to a to-do the server no longer has is refused. */
	@Test
	public void incompleteToDoAndServerRefusal() throws Exception {
		DaiBanShiXiangMainActivity main = Steps.openTile("待办事项", DaiBanShiXiangMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		DaiBanShiXiangAddActivity add = Steps.next(main, DaiBanShiXiangAddActivity.class);
		add.findViewById(R.id.btn_send).performClick();
		// The form checks title, then content, then receivers, so each send shows the next missing
		// field.
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_task_title)).setText("盘点");
		add.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_task_content)).setText("盘点仓库");
		add.findViewById(R.id.btn_send).performClick();
		assertEquals("接收人不能为空！", ShadowToast.getTextOfLatestToast());

		Map<String, Object> todo = serverToDo("核对库存");
		switchTo("13800000003");
		DaiBanShiXiangItemShowActivity show = open("核对库存");
		// The to-do is deleted on the server after the detail screen has opened, so the screen
		// still shows it while the server no longer has it.
		store.delete("todos", Store.eq("id", Store.str(todo, "id")));
		show.findViewById(R.id.btn_hf).performClick();
		((EditText) show.findViewById(R.id.et_sendcontext)).setText("收到");
		show.findViewById(R.id.btn_send).performClick();
		// The message is refused by the server, not by the form, so the test polls for the toast.
		assertTrue(Screen.idleUntil(() -> "待办事项不存在！".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A to-do from 张经理 to 李明 kept on the server. */
	private Map<String, Object> serverToDo(String title) {
		// A LinkedHashMap keeps the fields in the order they are put.
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("sender", "13800000002");
		// A modifiable copy, because List.of gives an unmodifiable list.
		t.put("receivers", new ArrayList<>(List.of("13800000003")));
		t.put("title", title);
		t.put("content", title + "，周三开会用");
		t.put("time", "2026-12-01 09:00");
		t.put("fjmc", "");
		// The inserted row is returned, and the tests read its id and replies from it.
		return store.insert("todos", t);
	}

	/** The logged-in user's 待办事项 tile → the to-do sent to him with this title. */
	private static DaiBanShiXiangItemShowActivity open(String title) {
		DaiBanShiXiangMainActivity main = Steps.openTile("待办事项", DaiBanShiXiangMainActivity.class);
		// Picks the row by its title text.
		Screen.clickItem(main, title);
		return Steps.next(main, DaiBanShiXiangItemShowActivity.class);
	}
}
