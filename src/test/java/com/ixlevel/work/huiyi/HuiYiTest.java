/*
 * Covers meetings and training. A manager publishes a meeting with a time, members and a file, and
 * a member signs in on the meeting's day while the server refuses sign-in on another day. The
 * location system properties set before each test give the address that a sign-in records. Member
 * lists and the file chooser are answered directly through their started requests. Each test logs
 * in through Steps and checks the meetings rows in the server store.
 */
package com.ixlevel.work.huiyi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.login.LoadUsersTaskHandler;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.utils.UserConfigUtils;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetings and training: publish with members and a time, the lists, sign-in on the meeting's day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class HuiYiTest {

	@Before
	public void setUp() {
		// The location is taken from these properties; the sign-in test expects this address on
		// the detail.
		System.setProperty("baidu.location.lat", "37.8706");
		System.setProperty("baidu.location.lng", "112.5489");
		System.setProperty("baidu.location.addr", "山西省太原市迎泽区迎泽大街1号");
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	/** 张经理: 会议培训 → 发起; the time is required; tomorrow 09:30 with 李明 and 王芳 is published and listed under 我发起的. */
	@Test
	public void managerPublishesMeeting() throws Exception {
		Steps.login("13800000002");
		LoadUsersTaskHandler users = new LoadUsersTaskHandler(); // the colleagues, as the login sync keeps them
		UserConfigUtils.getInstance(BaseApplication.appContext).setFlagGuid(null); // a new test's empty contacts must reload
		users.setContext(BaseApplication.appContext);
		users.setUrl("http://server.example:8090/getAllUsers");
		users.setMsid("13800000002");
		// Runs the colleague sync for the manager before the tile opens, so the detail can show
		// names for the member logins.
		users.execute(new TaskStateVo(), null);
		HuiYiMainActivity main = Steps.openTile("会议培训", HuiYiMainActivity.class);
		// The seeded meeting is listed before anything is published.
		assertTrue(Screen.text(main), Steps.shows(main, "五月新品培训"));
		main.findViewById(R.id.btn_add).performClick();
		AddHuiYiActivity add = Steps.next(main, AddHuiYiActivity.class);
		((EditText) add.findViewById(R.id.title_et)).setText("六月终端陈列培训");
		((EditText) add.findViewById(R.id.content_et)).setText("青花系列终端陈列标准讲解");
		// Save with a title and content but no time is refused locally.
		add.findViewById(R.id.save).performClick();
		assertEquals("会议时间不能为空！", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.ll_zksj).performClick();
		Calendar tomorrow = Calendar.getInstance();
		// The dialog gets tomorrow's date and 09:30 from the same Calendar that the partTime
		// assertion formats, so both agree on the day.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtd_date_picker)).updateDate(
				tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		((android.widget.TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtd_time_picker)).setHour(9);
		((android.widget.TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtd_time_picker)).setMinute(30);
		Screen.confirmDialog();
		add.findViewById(R.id.rl_select_users).performClick();
		// The member picker is not run: its request is answered with a newmembers list of two
		// logins, stored in that order.
		Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("newmembers", new ArrayList<>(List.of("13800000003", "13800000004"))));
		File doc = File.createTempFile("chenlie", ".txt");
		Files.write(doc.toPath(), "陈列标准".getBytes(StandardCharsets.UTF_8));
		add.findViewById(R.id.file_text).performClick();
		Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
		// The chooser is answered with a file Uri; the detail later lists the file by its name.
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
		Thread.sleep(1000); // the screen ignores a second tap within a second
		add.findViewById(R.id.save).performClick();

		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(add::isFinishing));
		Map<String, Object> row = BackendServer.start().store.first("meetings", Store.eq("title", "六月终端陈列培训"));
		// partTime joins the picked day with 09:30:00, for example tomorrow's yyyy-MM-dd followed
		// by 09:30:00.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 09:30:00", row.get("partTime"));
		assertEquals(List.of("13800000003", "13800000004"), row.get("members"));
		Steps.returnResult(main, add);
		assertTrue(Screen.text(main), Steps.shows(main, "六月终端陈列培训"));
		Screen.clickItem(main, "六月终端陈列培训");
		HuiYiShowActivity show = Steps.next(main, HuiYiShowActivity.class);
		assertTrue(Screen.text(show), Steps.shows(show, doc.getName()));
		// Both members are listed by name, in the order picked, since neither has signed in.
		assertTrue(Steps.shows(show, "未签到人：李明,王芳"));
	}

	/** 李明 signs in at today's meeting where he is; the detail then counts him among those signed in, with the address. */
	@Test
	public void memberSignsInOnTheDay() throws Exception {
		Steps.login("13800000003");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("title", "今日晨会");
		m.put("content", "通报本周终端拜访情况");
		m.put("publisher", "13800000002");
		m.put("members", new ArrayList<>(List.of("13800000003")));
		// Dated today, the only day the server accepts a sign-in, as the refusal test shows.
		m.put("partTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:00");
		BackendServer.start().store.insert("meetings", m);
		HuiYiShowActivity show = openMeeting("今日晨会");
		assertTrue(Screen.text(show), Steps.shows(show, "未签到人：李明"));

		show.findViewById(R.id.btn_qian_dao).performClick();
		Screen.confirmDialog();
		assertTrue(Screen.idleUntil(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast())));
		// 1/1 means the only member has signed in.
		assertTrue(Screen.text(show), Steps.shows(show, "签到情况（已签到人员（1/1）"));
		assertTrue(Steps.shows(show, "山西省太原市迎泽区迎泽大街1号"));
	}

	/** The server takes sign-ins only on the meeting's day: the May meeting refuses one. */
	@Test
	public void signInOnAnotherDayIsRefused() throws Exception {
		Steps.login("13800000003");
		// The seeded meeting is on another day, so the same sign-in path is refused.
		HuiYiShowActivity show = openMeeting("五月新品培训");
		assertTrue(Screen.text(show), Steps.shows(show, "未签到人：李明"));
		show.findViewById(R.id.btn_qian_dao).performClick();
		Screen.confirmDialog();
		assertTrue(Screen.idleUntil(() -> "只有会议当天可以签到！".equals(ShadowToast.getTextOfLatestToast())));
		// Seeded meeting 811 already has one sign-in; the refused attempt leaves the count at one.
		assertEquals(1, ((List<?>) BackendServer.start().store.first("meetings", Store.eq("id", "811")).get("signs")).size());
	}

	/**
	 * Opens the meeting by title from the 会议培训 list, checking first that the title is shown.
	 */
	private static HuiYiShowActivity openMeeting(String title) {
		HuiYiMainActivity main = Steps.openTile("会议培训", HuiYiMainActivity.class);
		assertTrue(Screen.text(main), Steps.shows(main, title));
		Screen.clickItem(main, title);
		return Steps.next(main, HuiYiShowActivity.class);
	}
}
