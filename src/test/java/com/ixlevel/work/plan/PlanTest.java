/*
 * Robolectric tests drive the work-plan screens end to end. Each test seeds plans in the fake
 * server store or adds them through the form. The tests then check uploads, the list, the detail
 * with progress and attachments, edits, deletes, finishing and input checks. Every test starts
 * from a reset plan cache, and the observers that upload tasks leave behind are cleared
 * afterwards. serverPlan returns the stored row itself, so tests can change it before screens load
 * it and read server-side changes straight from it. open taps the first data row below the list's
 * headers. menu makes a context-menu choice on that same row through the screen's first fragment,
 * standing in for a long press. The final test builds a cache file with an older schema version
 * and checks that the app still writes and reads display types through it after the upgrade on
 * open.
 */
package com.ixlevel.work.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.ixlevel.Screen;
import com.ixlevel.alarmClock.Alarm;
import com.ixlevel.alarmClock.Alarms;
import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ChatManager;
import com.ixlevel.server.Store;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.widget.CalendarView;
import com.ixlevel.work.khda.db.KhCllxDao;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.plan.domain.WorkPlanVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work plans: add (upload type 1) and list, edit (8), delete (7), progress (2) and finish. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest extends Steps {

	@Before
	public void setUp() throws Exception {
		ChatDbHelper.getInstance(RuntimeEnvironment.getApplication()).closeAndReset(); // the plan cache outlives a test
		// The device is declared to have a camera, which the photo step of the progress test
		// needs.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
	}

	@After
	public void tearDown() {
		TaskUploadHanlder.unregisterAllObservers(); // this test's screens are never destroyed
	}

	/** A plan of today kept on the server (assigned by the manager), as the list loads it. */
	private Map<String, Object> serverPlan(String content) {
		// The plan is owned by login 13800000003 and dated today, so the list shows it; with
		// isTask 1 the detail labels it 领导指派, and the empty remindTime and fjmc mean it has no
		// reminder and no attachment.
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("msid", "13800000003");
		p.put("content", content);
		p.put("day", LocalDate.now().toString());
		p.put("urgentDegree", 1);
		p.put("isFinished", 0);
		p.put("isTask", 1);
		p.put("remindTime", "");
		p.put("realFinishTime", "");
		p.put("lrsj", "2026-12-01 08:00:00");
		p.put("fjmc", "");
		// The inserted row is returned, and tests read later server-side changes from it, for
		// example isFinished or content.
		return store.insert("plans", p);
	}

	private static JhProgressActivity open(WorkPlanMainActivity main, String content) {
		assertTrue(Steps.shows(main, content));
		ListView list = main.findViewById(R.id.jh_listview);
		// Header rows come first in a ListView, so the first plan sits at the index equal to the
		// header count: with one header, pos is 1.
		int pos = list.getHeaderViewsCount();
		// The child at pos is used as the clicked view, which assumes the list is scrolled to the
		// top.
		list.performItemClick(list.getChildAt(pos), pos, pos);
		return Steps.next(main, JhProgressActivity.class);
	}

	/** Chooses a context-menu item (0 查看, 1 删除, 2 修改) for the first plan, as a long press would. */
	private static void menu(WorkPlanMainActivity main, int itemId) {
		ListView list = main.findViewById(R.id.jh_listview);
		int pos = list.getHeaderViewsCount();
		// The context menu is handled by the screen's first fragment. The RoboMenuItem carries the
		// first plan row as its menu info, with both position and id set to pos.
		main.getSupportFragmentManager().getFragments().get(0).onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getChildAt(pos), pos, pos);
			}
		});
	}

	/** 计划 tile → no plan today, the prompt → 添加 → content, today → 保存 → uploaded and listed. */
	@Test
	public void addedPlanIsUploadedAndListed() {
		WorkPlanMainActivity main = Steps.openTile("计划", WorkPlanMainActivity.class);
		// With no plan for today the screen asks to add one, and confirming that prompt opens the
		// add form.
		assertTrue(Screen.idleUntil(() -> Screen.dialogText().contains("您今天还没有填写日程计划")));
		Screen.confirmDialog();
		AddJhActivity add = Steps.next(main, AddJhActivity.class);
		((EditText) add.findViewById(R.id.gzjh_et)).setText("拜访府前街三家烟酒店");
		add.findViewById(R.id.tv_jhrq).performClick();
		// The calendar is its own activity; pressing calendar_ok returns its default day, and the
		// assertion below expects that day to be today.
		CalendarView calendar = Steps.next(add, CalendarView.class);
		calendar.findViewById(R.id.calendar_ok).performClick();
		Steps.returnResult(add, calendar);
		add.findViewById(R.id.ll_xlsj).performClick();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// The reminder picker is the latest dialog shown. DatePicker months start at 0, so
		// getMonthValue() - 1 is used: March, which is 3, is passed as 2.
		Dialog remind = ShadowDialog.getLatestDialog();
		((DatePicker) remind.findViewById(R.id.dtd_date_picker)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		((TimePicker) remind.findViewById(R.id.dtd_time_picker)).setHour(9);
		((TimePicker) remind.findViewById(R.id.dtd_time_picker)).setMinute(30);
		Screen.confirmDialog();
		add.findViewById(R.id.save).performClick();
		// Save finishes the form at once, and the upload happens later, which is why the store is
		// awaited below.
		assertTrue(add.isFinishing());
		// The alarm stored under 200 must carry the plan's text as its label and hour 9.
		Alarm alarm = Alarms.hashAlarm(add.getContentResolver(), 200);
		assertEquals("拜访府前街三家烟酒店", alarm.label);
		assertEquals(9, alarm.hour);

		assertTrue(Screen.idleUntil(() -> store.first("plans", Store.eq("content", "拜访府前街三家烟酒店")) != null));
		Map<String, Object> row = store.first("plans", Store.eq("content", "拜访府前街三家烟酒店"));
		assertEquals("13800000003", Store.str(row, "msid"));
		assertEquals(LocalDate.now().toString(), Store.str(row, "day"));
		// The reminder is uploaded as the ISO date followed by a space and 09:30:00, in the form
		// yyyy-MM-dd HH:mm:ss.
		assertEquals(tomorrow + " 09:30:00", Store.str(row, "remindTime"));
		Steps.returnResult(main, add);
		assertTrue(Screen.text(main), Steps.shows(main, "拜访府前街三家烟酒店"));
		ListView list = main.findViewById(R.id.jh_listview);
		// The list item at position 1, with headers counted, must end up holding the id the server
		// gave the stored row.
		assertTrue(Screen.idleUntil(() -> Store.str(row, "id").equals(((WorkPlanVo) list.getItemAtPosition(1)).getId())));
		JhProgressActivity detail = open(main, "拜访府前街三家烟酒店");
		assertTrue(Steps.shows(detail, tomorrow + " 09:30:00"));
	}

	/** A plan of today on the server → its detail → progress with a photo and a file (type 2) → 完成. */
	@Test
	@Config(qualifiers = "h1600dp") // the whole list fits: sending scrolls to its end, which a frozen clock never reaches
	public void progressWithAttachmentsAndFinish() throws Exception {
		Map<String, Object> plan = serverPlan("月底前完成汾阳片区铺货");
		// The stored row is given an attachment name before the screen opens, so the detail offers
		// a download.
		plan.put("fjmc", "铺货要求.txt");
		WorkPlanMainActivity main = Steps.openTile("计划", WorkPlanMainActivity.class);
		JhProgressActivity detail = open(main, "月底前完成汾阳片区铺货");
		assertTrue(Steps.shows(detail, "领导指派"));
		detail.findViewById(R.id.file_down_btn).performClick(); // the plan's own attachment
		// The downloaded attachment is written under the app's external files dir "dir", keeping
		// its own name.
		File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("dir"), "铺货要求.txt");
		assertTrue(Screen.idleUntil(() -> saved.length() > 0));
		// The file must be non-empty and contain the plan's text.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("月底前完成汾阳片区铺货"));
		((EditText) detail.findViewById(R.id.et_sendcontext)).setText("已完成三家铺货");
		detail.findViewById(R.id.btn_take_picture).performClick();
		// takePhoto answers the camera request that btn_take_picture started.
		takePhoto(detail);
		File doc = File.createTempFile("puhuo", ".txt");
		Files.write(doc.toPath(), "铺货清单".getBytes(StandardCharsets.UTF_8));
		detail.findViewById(R.id.btn_take_file).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The file chooser is not run; its result is a file URI to the temp document.
		shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
		// The wait lasts until the grid in the progress area holds the one photo, and the send
		// happens only after that.
		assertTrue(Screen.idleUntil(() -> ((GridView) detail.findViewById(R.id.addJhProgressLL).findViewById(R.id.img_list_GV)).getCount() == 1));
		detail.findViewById(R.id.btn_send).performClick();

		assertTrue(Screen.idleUntil(() -> store.first("plan_progress", Store.eq("planId", Store.str(plan, "id"))) != null));
		Map<String, Object> row = store.first("plan_progress", Store.eq("planId", Store.str(plan, "id")));
		assertEquals("已完成三家铺货", Store.str(row, "content"));
		// The progress row stores the picked file's own name as fjmc, and exactly one image.
		assertEquals(doc.getName(), Store.str(row, "fjmc"));
		assertEquals(1, ((List<?>) row.get("images")).size());
		// The sent progress, with its file name, appears in the detail's progress list.
		assertTrue(Steps.shows(detail, doc.getName()));

		// 完成 asks for confirmation. Once confirmed, the detail finishes and the server row's
		// isFinished reads "1".
		detail.findViewById(R.id.wancheng).performClick();
		Screen.confirmDialog();
		assertTrue(Screen.idleUntil(detail::isFinishing));
		assertEquals("1", Store.str(plan, "isFinished"));
		Steps.returnResult(main, detail);
		// Back on the list, the plan shows as 已完成.
		assertTrue(Steps.shows(main, "已完成"));
	}

	/** The list's menu: 修改 sends the new text (type 8), 删除 removes the plan on the server (type 7). */
	@Test
	public void planIsEditedAndDeleted() {
		Map<String, Object> plan = serverPlan("走访三家终端");
		WorkPlanMainActivity main = Steps.openTile("计划", WorkPlanMainActivity.class);
		assertTrue(Steps.shows(main, "走访三家终端"));
		// Item id 2 is 修改, and it opens the add form filled with the plan's text.
		menu(main, 2);
		AddJhActivity edit = Steps.next(main, AddJhActivity.class);
		EditText content = edit.findViewById(R.id.gzjh_et);
		assertEquals("走访三家终端", content.getText().toString());
		content.setText("走访五家终端");
		edit.findViewById(R.id.save).performClick();
		// The edit reaches the server row itself, which is awaited because the upload runs in the
		// background.
		assertTrue(Screen.idleUntil(() -> "走访五家终端".equals(Store.str(plan, "content"))));
		Steps.returnResult(main, edit);
		assertTrue(Steps.shows(main, "走访五家终端"));

		// Item id 1 is 删除; the store is empty afterwards because this test inserted only one plan.
		menu(main, 1);
		assertTrue(Screen.idleUntil(() -> store.find("plans", r -> true).isEmpty()));
		assertTrue(Screen.idleUntil(() -> !Screen.text(main).contains("走访五家终端")));
	}

	/** 修改 of a plan with a reminder, only its text changed: the reminder stays on the server. */
	@Test
	public void editKeepsTheReminder() {
		Map<String, Object> plan = serverPlan("拜访迎泽烟酒店");
		String remind = LocalDate.now().plusDays(1) + " 09:30:00";
		plan.put("remindTime", remind);
		WorkPlanMainActivity main = Steps.openTile("计划", WorkPlanMainActivity.class);
		assertTrue(Steps.shows(main, "拜访迎泽烟酒店"));
		menu(main, 2);
		AddJhActivity edit = Steps.next(main, AddJhActivity.class);
		((EditText) edit.findViewById(R.id.gzjh_et)).setText("拜访迎泽烟酒店和府前街超市");
		edit.findViewById(R.id.save).performClick();
		assertTrue(Screen.idleUntil(() -> "拜访迎泽烟酒店和府前街超市".equals(Store.str(plan, "content"))));
		// Only the text was changed, so the reminder stored on the server must stay exactly as it
		// was.
		assertEquals(remind, Store.str(plan, "remindTime"));
	}

	/** 完成 of a plan the server no longer has: the server says fail, the plan stays open. */
	@Test
	public void finishRefusedByServer() {
		Map<String, Object> plan = serverPlan("盘点库存");
		WorkPlanMainActivity main = Steps.openTile("计划", WorkPlanMainActivity.class);
		JhProgressActivity detail = open(main, "盘点库存");
		// The plan is removed from the server after the detail opened, so the detail still shows
		// it while the server refuses the finish.
		store.delete("plans", Store.eq("id", Store.str(plan, "id")));
		detail.findViewById(R.id.wancheng).performClick();
		Screen.confirmDialog();
		assertTrue(Screen.idleUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));
		// A refused finish leaves the detail open.
		assertTrue(!detail.isFinishing());
	}

	/** The plan screen recreated (the screen turned): it holds its one plan list, not a second over the restored one. */
	@Test
	public void recreatedScreenHoldsOneList() {
		serverPlan("走访三家终端");
		WorkPlanMainActivity main = Steps.openTile("计划", WorkPlanMainActivity.class);
		// A second screen is built from the same intent and recreated, which restores its saved
		// state, as after a rotation.
		ActivityController<WorkPlanMainActivity> turned = Robolectric.buildActivity(WorkPlanMainActivity.class, main.getIntent()).setup().recreate();
		assertTrue(Steps.shows(turned.get(), "走访三家终端"));
		// After recreation the screen must hold exactly one fragment.
		assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
	}

	/** Content and the plan's day are required: nothing is queued without them. */
	@Test
	public void emptyContentOrDayIsRefused() {
		WorkPlanMainActivity main = Steps.openTile("计划", WorkPlanMainActivity.class);
		main.findViewById(R.id.iv_new_contact).performClick();
		AddJhActivity add = Steps.next(main, AddJhActivity.class);
		// Content is checked before the day, so an empty form reports the content message first.
		add.findViewById(R.id.save).performClick();
		assertEquals("工作计划内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.gzjh_et)).setText("整理客户档案");
		add.findViewById(R.id.save).performClick();
		// With content filled in, the day is the next check to fail.
		assertEquals("计划所属时间不能为空", ShadowToast.getTextOfLatestToast());
	}

	/** A cache file kept from version 10 is upgraded on opening: the customer display types are stored and read back. */
	@Test
	public void version10FileKeepsDisplayTypes() {
		// The cache file is named after the current user, and the same file is reset in setUp.
		File file = RuntimeEnvironment.getApplication().getDatabasePath(ChatManager.getInstance().getCurrentUsername() + ".db");
		SQLiteDatabase.deleteDatabase(file);
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The old schema has a display-type table with only a khdaid column and a second table.
		old.execSQL("CREATE TABLE fenjiu_khda_table (khdaid TEXT)");
		old.execSQL("CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT)");
		// Version 10 is stored in the file, so the next open runs the upgrade from 10.
		old.setVersion(10);
		old.close();
		KhCllxVo type = new KhCllxVo();
		type.setCllxId("3");
		type.setCllxName("烟酒店");
		new KhCllxDao(RuntimeEnvironment.getApplication()).saveAll(List.of(type));
		// A type saved through the DAO after the upgrade must read back by id "3" with its name.
		assertEquals("烟酒店", new KhCllxDao(RuntimeEnvironment.getApplication()).getById("3").getCllxName());
	}
}
