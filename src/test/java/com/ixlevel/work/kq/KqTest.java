/*
 * Tests the attendance screens against the test backend. setUp sets the position and address the
 * baidu.location properties give and logs in 13800000003; tearDown ends CoreService. Each test
 * opens the records screen from the 考勤 tile and goes to the check-in screen through openCheckIn.
 * It then confirms the dialog and checks the toast, the records list and the kq_records rows. The
 * class does not extend Steps, so each test reads the store from BackendServer.start().
 */
package com.ixlevel.work.kq;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Attendance: the 考勤 tile's records, and a check-in at the current position. */
@RunWith(RobolectricTestRunner.class)
public class KqTest {

	@Before
	public void setUp() throws Exception {
		// This address is the one the records list must show after a check-in.
		System.setProperty("baidu.location.lat", "37.8706");
		System.setProperty("baidu.location.lng", "112.5489");
		System.setProperty("baidu.location.addr", "山西省太原市迎泽区迎泽大街1号");
		// The returned store is not kept; the tests read it from BackendServer.start() when
		// needed.
		Steps.login("13800000003");
	}

	/** 考勤 → 考勤 → the check-in screen, with the settings loaded and the position found. */
	static WorkKQAddActivityV2 openCheckIn(WorkKQMainActivity records) {
		records.findViewById(R.id.iv_new_contact).performClick();
		WorkKQAddActivityV2 add = Steps.next(records, WorkKQAddActivityV2.class);
		// The search button only counts once it is shown; the 300 ms after gives pending work more
		// time before the caller clicks.
		assertTrue(Screen.idleUntil(() -> add.findViewById(R.id.search).isShown()));
		Screen.idleFor(300);
		return add;
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void checkInShowsInTheMonthsRecords() throws Exception {
		WorkKQMainActivity records = Steps.openTile("考勤", WorkKQMainActivity.class);
		assertTrue(Steps.shows(records, "本月没有考勤记录"));
		WorkKQAddActivityV2 add = openCheckIn(records);
		add.findViewById(R.id.search).performClick();
		// This confirm dialog names the distance to the check-in point; confirming it sends the
		// check-in.
		assertTrue(Screen.idleUntil(() -> Screen.dialogText().contains("与考勤点相差")));
		Screen.confirmDialog();
		assertTrue(Screen.idleUntil(add::isFinishing));
		assertEquals("考勤成功！", ShadowToast.getTextOfLatestToast());

		Steps.returnResult(records, add);
		assertTrue(Steps.shows(records, "山西省太原市迎泽区迎泽大街1号"));
		// The stored row for this login gives the type text shown in the list, the distance result
		// and the location kind.
		Map<String, Object> row = BackendServer.start().store.first("kq_records", Store.eq("login", "13800000003"));
		assertTrue(Screen.text(records).contains(Store.str(row, "kqlx")));
		assertEquals("1", Store.str(row, "ddjg")); // 距考勤点不到 500 米
		assertEquals("gps", Store.str(row, "dwlx"));
	}

	/** Each check-in goes to the slot whose time in kq_times is nearest now, so a day takes one per slot. */
	@Test
	public void checkInsOfADayGoToTheirSlots() throws Exception {
		WorkKQMainActivity records = Steps.openTile("考勤", WorkKQMainActivity.class);
		// the day's check times: the first slot's at the current minute, the others 6, 12 and 18 hours on
		for (String[] keys : new String[][]{{"xwxb", "swsb", "swxb", "xwsb"}, {"xwsb", "swsb", "swxb", "xwxb"}}) {
			// The first kq_times row is rewritten each round, so the first key of that round gets
			// the current minute; e.g. at 09:15, round one sets xwxb 09:15, swsb 15:15, swxb 21:15
			// and xwsb 03:15.
			Map<String, Object> times = BackendServer.start().store.first("kq_times", r -> true);
			for (int i = 0; i < keys.length; i++) {
				// LocalTime.toString starts with HH:mm, so substring(0, 5) keeps hours and
				// minutes; plusHours wraps past midnight, as 21:15 plus 6 gives 03:15.
				times.put(keys[i], java.time.LocalTime.now().plusHours(6 * i).toString().substring(0, 5));
			}
			WorkKQAddActivityV2 add = openCheckIn(records);
			add.findViewById(R.id.search).performClick();
			assertTrue(Screen.idleUntil(() -> Screen.dialogText().contains("与考勤点相差")));
			Screen.confirmDialog();
			assertTrue(Screen.idleUntil(add::isFinishing));
			Steps.returnResult(records, add);
		}
		// After both rounds the two slots that were set to the current minute appear in the
		// records list as 下午下班 and 下午上班.
		assertTrue(Steps.shows(records, "下午下班"));
		assertTrue(Steps.shows(records, "下午上班"));
	}

	@Test
	public void secondCheckInOfTheSameSlotIsRefused() throws Exception {
		WorkKQMainActivity records = Steps.openTile("考勤", WorkKQMainActivity.class);
		for (int i = 0; i < 2; i++) {
			WorkKQAddActivityV2 add = openCheckIn(records);
			add.findViewById(R.id.search).performClick();
			assertTrue(Screen.idleUntil(() -> Screen.dialogText().contains("确定提交吗")));
			Screen.confirmDialog();
			// The result of this wait is not asserted: the first round ends with the screen
			// finishing, the second with the refusal dialog, and the loop goes on either way.
			Screen.idleUntil(() -> add.isFinishing() || Screen.dialogText().contains("您已经考勤"));
		}
		assertTrue(Screen.dialogText().contains("您已经考勤或者该时段不允许考勤"));
		List<Map<String, Object>> rows = BackendServer.start().store.find("kq_records", r -> true);
		// Only the first check-in was stored.
		assertEquals(1, rows.size());
	}

	@Test
	public void withoutSettingsCheckInIsNotOffered() throws Exception {
		// Every settings row is replaced by one with an empty login and zero wzlx and kqcs. With
		// it, the check-in screen shows the notice dialog and keeps search hidden.
		BackendServer.start().store.delete("kq_settings", r -> true);
		Map<String, Object> none = new java.util.LinkedHashMap<>();
		none.put("login", "");
		none.put("wzlx", 0);
		none.put("kqcs", 0);
		BackendServer.start().store.insert("kq_settings", none);
		WorkKQMainActivity records = Steps.openTile("考勤", WorkKQMainActivity.class);
		records.findViewById(R.id.iv_new_contact).performClick();
		WorkKQAddActivityV2 add = Steps.next(records, WorkKQAddActivityV2.class);
		assertTrue(Screen.idleUntil(() -> Screen.dialogText().contains("请通知管理员设置考勤后考勤")));
		assertFalse(add.findViewById(R.id.search).isShown());
	}
}
