/*
 * Robolectric tests of the task flow between the manager (the constructor's login) and a
 * subordinate. A task is created through the add form or inserted straight into the server store
 * by serverTask, then opened as the subordinate after switchTo and acted on through the detail
 * screen. Assertions check both the screen (toasts, dialogs, lists) and the stored task map, which
 * serverTask returns and the tests read again after the screen acts. open goes through the tile of
 * whoever is logged in, so switchTo must come first.
 */
package com.ixlevel.work.task;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tasks: a manager sends one, the receiver accepts or rejects it, reports progress, completes it, and both talk about it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // every work tile is laid out, 任务 among them
public class TaskTest extends Steps {

	public TaskTest() {
		super("13800000002");
	}

	/** 任务 tile → 新增 → title, content, deadline, 李明 picked → 发送 → listed under 我发送的, and 李明 receives it. */
	@Test
	public void managerSendsTaskToSubordinate() throws Exception {
		TaskMainActivity main = Steps.openTile("任务", TaskMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		TaskAddActivity add = Steps.next(main, TaskAddActivity.class);
		((EditText) add.findViewById(R.id.et_task_title)).setText("汾阳片区铺货");
		((EditText) add.findViewById(R.id.et_task_content)).setText("本周内完成十家终端铺货");
		// Opens the deadline date dialog. DatePicker months start at 0, hence the minus one below.
		add.findViewById(R.id.tv_task_jzrq).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		LocalDateTime end = LocalDateTime.now().plusDays(3);
		((DatePicker) date.findViewById(R.id.dtd_date_picker)).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		Screen.confirmDialog();
		// Picks the receiver by name in the user picker.
		Steps.pickUsers(add, "李明");
		assertTrue(Steps.shows(add, "李明"));
		add.findViewById(R.id.btn_send).performClick();

		// Sending finishes later, so the test waits for the form to close.
		assertTrue(Screen.idleUntil(add::isFinishing));
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = store.first("tasks", Store.eq("title", "汾阳片区铺货"));
		assertEquals("13800000003", Store.str(row, "receiver"));
		assertEquals("待接", Store.str(row, "state"));
		// Hands the add form's result back to the main screen so it refreshes its list.
		Steps.returnResult(main, add);
		assertTrue(Steps.shows(main, "下发给李明的任务"));

		// Switches the login without resetting the server, so the new task is there for the
		// receiver.
		switchTo("13800000003");
		TaskMainActivity received = Steps.openTile("任务", TaskMainActivity.class);
		assertTrue(Steps.shows(received, "汾阳片区铺货"));
		assertTrue(Screen.text(received).contains("张经理"));
	}

	/** 李明 opens the task, accepts it with a note, adds progress, then marks it complete. */
	@Test
	public void receiverAcceptsReportsAndCompletes() throws Exception {
		// A pending task, so the accept and reject buttons are offered.
		Map<String, Object> task = serverTask("走访三家新店", "待接");
		switchTo("13800000003");
		TaskItemShowActivity show = open("走访三家新店");
		assertTrue(Steps.shows(show, "接受"));
		show.findViewById(R.id.btn_js).performClick();
		// An empty note is refused before any request is made.
		assertEquals("备注内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) show.findViewById(R.id.et_content)).setText("今天下午去");
		show.findViewById(R.id.btn_js).performClick();
		assertTrue(Screen.idleUntil(() -> Screen.dialogText().contains("接受任务成功")));
		// The map returned by serverTask now shows the accepted state and note, because the
		// screen's request updated the stored row.
		assertEquals("已接", Store.str(task, "state"));
		assertEquals("今天下午去", Store.str(task, "note"));

		((EditText) show.findViewById(R.id.et_content_process)).setText("已走访两家");
		show.findViewById(R.id.btn_add).performClick();
		assertTrue(Screen.idleUntil(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Steps.shows(show, "已走访两家"));
		// Adding progress appended one entry to the task's processes list.
		assertEquals(1, ((List<?>) task.get("processes")).size());

		show.findViewById(R.id.btn_submit).performClick();
		// Completing asks for confirmation first.
		Screen.confirmDialog();
		assertTrue(Screen.idleUntil(show::isFinishing));
		// finishTime starts with today's date once the task is completed.
		assertTrue(Store.str(task, "finishTime").startsWith(LocalDateTime.now().toLocalDate().toString()));
	}

	/** 李明 comments on an accepted task; 张经理 opens it from 我发送的 and replies to the comment. */
	@Test
	public void commentAndReply() throws Exception {
		Map<String, Object> task = serverTask("整理客户档案", "已接");
		switchTo("13800000003");
		TaskItemShowActivity show = open("整理客户档案");
		// btn_hf opens the comment input.
		show.findViewById(R.id.btn_hf).performClick();
		((EditText) show.findViewById(R.id.et_sendcontext)).setText("档案缺少联系人电话");
		show.findViewById(R.id.btn_send).performClick();
		assertTrue(Screen.idleUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Steps.shows(show, "档案缺少联系人电话"));

		switchTo("13800000002");
		TaskMainActivity main = Steps.openTile("任务", TaskMainActivity.class);
		main.findViewById(R.id.btn_me_send).performClick();
		Screen.clickItem(main, "整理客户档案");
		TaskItemShowActivity mine = Steps.next(main, TaskItemShowActivity.class);
		// Switches the detail screen to its comments; tapping a comment makes the reply target its
		// author, as the hint shows.
		mine.findViewById(R.id.tv_bar_pl).performClick();
		Screen.clickItem(mine, "档案缺少联系人电话");
		EditText input = mine.findViewById(R.id.et_sendcontext);
		assertEquals("回复李明", input.getHint().toString());
		input.setText("电话找王芳要");
		mine.findViewById(R.id.btn_send).performClick();
		assertTrue(Screen.idleUntil(() -> "回复成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Steps.shows(mine, "电话找王芳要"));
		assertTrue(Screen.text(mine).contains("回复\t李明："));
		// replies holds groups; the first group holds the comment plus the reply, 2 entries.
		List<?> group = (List<?>) ((List<?>) task.get("replies")).get(0);
		assertEquals(2, group.size());
	}

	/** Rejecting: the server keeps it; a second answer to the same task is refused with the server's message. */
	@Test
	public void rejectAndSecondAnswerRefused() throws Exception {
		Map<String, Object> task = serverTask("周末加班盘点", "待接");
		switchTo("13800000003");
		TaskItemShowActivity show = open("周末加班盘点");
		((EditText) show.findViewById(R.id.et_content)).setText("周末请假");
		show.findViewById(R.id.btn_jj).performClick();
		assertTrue(Screen.idleUntil(() -> Screen.dialogText().contains("拒绝任务成功")));
		assertEquals("拒绝", Store.str(task, "state"));
		// A second answer goes to the server, which refuses it with its message; the state stays
		// rejected.
		show.findViewById(R.id.btn_js).performClick();
		assertTrue(Screen.idleUntil(() -> "该任务已经处理过了！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("拒绝", Store.str(task, "state"));
	}

	/** The form's rules: title, content and a deadline are checked here; a missing receiver is refused by the server. */
	@Test
	public void incompleteTaskIsRefused() {
		TaskMainActivity main = Steps.openTile("任务", TaskMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		TaskAddActivity add = Steps.next(main, TaskAddActivity.class);
		// Title is checked first.
		add.findViewById(R.id.btn_send).performClick();
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_task_title)).setText("盘点");
		((EditText) add.findViewById(R.id.et_task_content)).setText("盘点仓库");
		add.findViewById(R.id.btn_send).performClick();
		// The deadline is checked after title and content.
		assertEquals("任务截止日期不能为空！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.tv_task_jzrq).performClick();
		LocalDateTime end = LocalDateTime.now().plusDays(1);
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtd_date_picker)).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		Screen.confirmDialog();
		add.findViewById(R.id.btn_send).performClick();
		// Client checks passed, so the missing receiver is refused by the server; nothing is
		// stored.
		assertTrue(Screen.idleUntil(() -> "请选择任务接收人！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(store.find("tasks", r -> true).isEmpty());
	}

	/** A task from 张经理 to 李明 kept on the server. */
	private Map<String, Object> serverTask(String title, String state) {
		// Minute precision, "yyyy-MM-dd HH:mm".
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("sender", "13800000002");
		t.put("receiver", "13800000003");
		t.put("receivers", new ArrayList<>(List.of("13800000003")));
		t.put("title", title);
		t.put("content", title + "，注意拍照");
		// Sent yesterday with a deadline two days ahead.
		t.put("time", LocalDateTime.now().minusDays(1).format(f));
		t.put("endTime", LocalDateTime.now().plusDays(2).format(f));
		t.put("state", state);
		t.put("note", "");
		t.put("finishTime", "");
		// Returns the stored map; the tests read it again after the screen has acted.
		return store.insert("tasks", t);
	}

	/** The logged-in user's 任务 tile → the received task with this title. */
	private static TaskItemShowActivity open(String title) {
		// Uses the tile of whoever is logged in at the time.
		TaskMainActivity main = Steps.openTile("任务", TaskMainActivity.class);
		Screen.clickItem(main, title);
		return Steps.next(main, TaskItemShowActivity.class);
	}
}
