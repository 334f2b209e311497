/*
 * Robolectric tests of the manager's 下属工作 menu. Each test seeds records straight into the server
 * store through row, opens a child screen from the menu through child, and checks what that screen
 * lists for the manager's subordinates. Filters are driven by choose, which taps a drop-down and
 * clicks the matching entry in the popup list. The subordinate picker's result is handed back with
 * Steps.returnResult. setUp opens the menu before every test, so child always taps into a fresh
 * SubordinateTaskMainActivityV2.
 */
package com.ixlevel.work.subordinate_task;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.gzrb.DispatchActivity;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.location.TrackFindActivity;
import com.ixlevel.work.shenqing.ShenQingShenPiProgressActivity;
import com.ixlevel.work.task.TaskItemShowActivity;
import com.ixlevel.work.xxcj.XxCjItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 张经理's 下属工作: the records of 李明 and 王芳, screen by screen, and picking one of them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // every work tile is laid out, 下属工作 among them
public class SubordinateTaskTest extends Steps {

	/**
	 * ISO date, computed once when the class loads. Timestamps are built by appending a time to
	 * it.
	 */
	private static final String TODAY = LocalDate.now().toString();
	/**
	 * Reassigned in setUp before each test.
	 */
	private SubordinateTaskMainActivityV2 menu;

	public SubordinateTaskTest() {
		super("13800000002");
	}

	@Before
	public void setUp() throws Exception {
		menu = Steps.openTile("下属工作", SubordinateTaskMainActivityV2.class);
	}

	/** A record a subordinate left on the server (kept by another part). */
	private Map<String, Object> row(String table, Object... keyValues) {
		// Keys and values alternate; each key must be a String. Insertion order is kept.
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			r.put((String) keyValues[i], keyValues[i + 1]);
		}
		// Returns whatever store.insert returns for the new row.
		return store.insert(table, r);
	}

	private <T extends Activity> T child(String label, Class<T> screen) {
		// Taps the menu entry by its label, then expects that exact screen to be the next one
		// started.
		Screen.clickItem(menu, label);
		return Steps.next(menu, screen);
	}

	/** Opens a filter's drop-down list and picks one of its options. */
	private static void choose(View filter, String option) {
		filter.performClick();
		// The drop-down's content view is taken as a ListView from the latest popup window.
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < options.getCount(); i++) {
			// Every position whose item equals the option is clicked. If none matches, nothing is
			// clicked and the filter stays as it was.
			if (option.equals(options.getItemAtPosition(i))) {
				options.performItemClick(null, i, i);
			}
		}
	}

	/** 考勤: the month's check-ins of all staff; 单个成员 → 王芳 picked → only hers (none). */
	@Test
	public void attendanceOfAllOrOneSubordinate() {
		assertTrue(Steps.shows(menu, "申请审批"));
		assertTrue(Screen.text(menu).contains("Check work attendance"));
		TrackFindActivity track = child("定位轨迹", TrackFindActivity.class); // the location part's screen, for staff
		// The xsgz extra set to true is what the staff variant of the track screen receives.
		assertTrue(track.getIntent().getBooleanExtra("xsgz", false));
		// The record is inserted before 考勤 opens, so the screen's first load includes it.
		row("kq_records", "login", "13800000003", "userName", "李明", "categoryName", "销售一部", "kqlx", "上午上班",
				"kqsj", TODAY + " 08:55:00", "wz", "山西省汾阳市府前街8号", "gzjg", 1, "ddjg", 1, "isValid", 1, "bdjg", 1);
		XsgzKqFindActivity kq = child("考勤", XsgzKqFindActivity.class);
		assertTrue(Steps.shows(kq, "山西省汾阳市府前街8号"));
		assertTrue(Screen.text(kq).contains("李明"));

		choose(kq.findViewById(R.id.tv_select_user), "单个成员");
		SelectSubordinateUser pick = Steps.next(kq, SelectSubordinateUser.class);
		Screen.clickItem(pick, "王芳");
		// The picker finishes on the tap; returnResult then passes its result to the attendance
		// screen.
		assertTrue(pick.isFinishing());
		Steps.returnResult(kq, pick);
		// The new filter takes effect only after search is tapped.
		kq.findViewById(R.id.search).performClick();
		// The only record belongs to the other subordinate, so picking this one hides it.
		assertTrue(Screen.idleUntil(() -> !Screen.text(kq).contains("山西省汾阳市府前街8号")));
	}

	/** 终端店拜访 → 单个成员: the subordinate picker, once it lists 王芳. */
	private SelectSubordinateUser picker() {
		XsgzKhbfActivity visits = child("终端店拜访", XsgzKhbfActivity.class);
		choose(visits.findViewById(R.id.tv_select_user), "单个成员");
		SelectSubordinateUser pick = Steps.next(visits, SelectSubordinateUser.class);
		// Waits until the subordinate list has loaded.
		assertTrue(Steps.shows(pick, "王芳"));
		return pick;
	}

	/** The picker lists the manager's own staff only (not 赵总, his superior) and finds them by name. */
	@Test
	public void pickerListsAndFindsSubordinates() {
		SelectSubordinateUser pick = picker();
		assertTrue(Screen.text(pick).contains("李明"));
		assertFalse(Screen.text(pick).contains("赵总"));
		((EditText) pick.findViewById(R.id.query)).setText("王");
		pick.findViewById(R.id.btn_find).performClick();
		// The typed fragment matches only one name, so the other drops out.
		assertTrue(Screen.idleUntil(() -> !Screen.text(pick).contains("李明")));
		assertTrue(Screen.text(pick).contains("王芳"));
	}

	/** A tap on the picker's search bar, beside its fields, picks no one and leaves the picker open. */
	@Test
	public void pickerSearchBarTapPicksNoOne() {
		SelectSubordinateUser pick = picker();
		ListView list = pick.findViewById(R.id.listview);
		// The search bar is part of the list, so its position is looked up from its view.
		int bar = list.getPositionForView(pick.findViewById(R.id.query));
		// The click passes the on-screen child (offset by the first visible position) and the
		// adapter's id, as a real tap would.
		list.performItemClick(list.getChildAt(bar - list.getFirstVisiblePosition()), bar, list.getItemIdAtPosition(bar));
		assertFalse(pick.isFinishing());
	}

	/** 信息采集 (李明's seed record, opened) and 终端店拜访 (his visit today). */
	@Test
	public void infoCollectionAndVisits() {
		XsgzXxcjFindActivity xxcj = child("信息采集", XsgzXxcjFindActivity.class);
		assertTrue(Steps.shows(xxcj, "汾阳市区新开两家烟酒店"));
		Screen.clickItem(xxcj, "汾阳市区新开两家烟酒店");
		XxCjItemActivity item = Steps.next(xxcj, XxCjItemActivity.class);
		assertTrue(Steps.shows(item, "府前街"));

		// The visit row is inserted before the visit screen opens, so its first load shows it.
		row("visits", "login", "13800000003", "khbfId", "901", "khmc", "府前街烟酒店", "khlxmc", "终端店", "wz", "山西省汾阳市府前街12号",
				"warp", "15", "startTime", TODAY + " 09:00:00", "endTime", TODAY + " 09:40:00", "cfckdh", "");
		XsgzKhbfActivity visits = child("终端店拜访", XsgzKhbfActivity.class);
		assertTrue(Steps.shows(visits, "府前街烟酒店"));
		assertTrue(Screen.text(visits).contains("李明"));
	}

	/** 工作上报 → 工作日报 (李明's report), 订单 (王芳's order), 申请审批 (李明's leave). */
	@Test
	public void reportsOrdersAndApplications() {
		row("gzrb_reports", "kind", "day", "login", "13800000003", "summaryDate", TODAY, "pubTime", TODAY + " 18:00:00",
				"remark", "今日走访五家终端");
		DispatchActivity hub = child("工作上报", DispatchActivity.class);
		// llgzrb leads to the daily report list.
		hub.findViewById(R.id.llgzrb).performClick();
		XsgzGzrbListV2Activity reports = Steps.next(hub, XsgzGzrbListV2Activity.class);
		assertTrue(Steps.shows(reports, "今日走访五家终端"));

		row("orders", "orderId", "801", "showOrderId", "dd801", "sjhm", "13800000004", "f_Name", "城关烟酒行", "khmc", "城关烟酒行",
				"xdsj", TODAY + " 10:00:00", "scsj", TODAY + " 10:00:00", "state", 0, "logisticsState", 0, "moneys", "1280", "inceptPhone", "0358-7123456");
		XsgzDdFindActivity orders = child("订单", XsgzDdFindActivity.class);
		assertTrue(Steps.shows(orders, "城关烟酒行"));
		// showOrderId "dd801" is shown upper-cased as DD801.
		assertTrue(Screen.text(orders).contains("DD801"));
		// The department is not in the order row; the screen gets it for the ordering login from
		// elsewhere.
		assertTrue(Screen.text(orders), Screen.text(orders).contains("销售二部"));

		row("leave_apps", "login", "13800000003", "type", "事假", "reason", "家中老人住院", "days", "2", "sendTime", TODAY + " 08:00:00",
				"state", "进行中", "approverLogin", "13800000002", "lclx", "自由流程", "steps", new ArrayList<>());
		XsgzSqSpFindActivity apps = child("申请审批", XsgzSqSpFindActivity.class);
		assertTrue(Steps.shows(apps, "申请内容：家中老人住院"));
		assertTrue(Screen.text(apps).contains("李明"));
	}

	/** 订单 of one day, then 单天 again and 取消: the orders of every day show, under 全部时间. */
	@Test
	public void cancelledDayPickShowsAllOrders() {
		LocalDate yesterday = LocalDate.now().minusDays(1);
		row("orders", "orderId", "801", "showOrderId", "dd801", "sjhm", "13800000004", "f_Name", "城关烟酒行", "khmc", "城关烟酒行",
				"xdsj", TODAY + " 10:00:00", "scsj", TODAY + " 10:00:00", "state", 0, "logisticsState", 0, "moneys", "1280", "inceptPhone", "0358-7123456");
		row("orders", "orderId", "802", "showOrderId", "dd802", "sjhm", "13800000004", "f_Name", "府前街烟酒店", "khmc", "府前街烟酒店",
				"xdsj", yesterday + " 10:00:00", "scsj", yesterday + " 10:00:00", "state", 0, "logisticsState", 0, "moneys", "640", "inceptPhone", "0358-7123456");
		XsgzDdFindActivity orders = child("订单", XsgzDdFindActivity.class);
		TextView date = orders.findViewById(R.id.tv_select_date);
		choose(date, "单天");
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, hence the minus one.
		day.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screen.idleUntil(() -> !day.isShowing()));
		orders.findViewById(R.id.search).performClick();
		// With the day filter set to yesterday, only yesterday's order is left.
		assertTrue(Screen.idleUntil(() -> Screen.text(orders).contains("府前街烟酒店") && !Screen.text(orders).contains("城关烟酒行")));
		choose(date, "单天");
		DatePickerDialog again = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Cancelling the second date pick resets the filter to 全部时间, so both orders come back.
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Screen.idleUntil(() -> !again.isShowing()));
		orders.findViewById(R.id.search).performClick();
		assertTrue(Steps.shows(orders, "城关烟酒行"));
		assertEquals("全部时间", date.getText().toString());
	}

	/** 费用 picked but not searched yet: the leave still shown opens as a leave. */
	@Test
	public void shownApplicationOpensAfterAnotherTypeIsPicked() {
		row("leave_apps", "login", "13800000003", "type", "事假", "reason", "家中老人住院", "days", "2", "sendTime", TODAY + " 08:00:00",
				"state", "进行中", "approverLogin", "13800000002", "lclx", "自由流程", "steps", new ArrayList<>());
		XsgzSqSpFindActivity apps = child("申请审批", XsgzSqSpFindActivity.class);
		assertTrue(Steps.shows(apps, "申请内容：家中老人住院"));
		// The type filter changes but no search is run, so the list still shows the leave.
		choose(apps.findViewById(R.id.tv_select_type), "费用");
		Screen.clickItem(apps, "家中老人住院");
		// The shown leave still opens the progress screen, despite the changed type filter.
		Steps.next(apps, ShenQingShenPiProgressActivity.class);
	}

	/** 任务: the tasks 李明 received, opened read-only from the manager's side. */
	@Test
	public void subordinatesTasks() {
		// The endTime lies far ahead, so the task is not past its deadline.
		row("tasks", "sender", "13800000001", "receiver", "13800000003", "receivers", new ArrayList<>(List.of("13800000003")),
				"title", "春节备货", "content", "春节前完成备货", "time", TODAY + " 09:00", "endTime", "2099-01-01 18:00", "state", "待接",
				"note", "", "finishTime", "");
		XsGzTaskFindActivity tasks = child("任务", XsGzTaskFindActivity.class);
		assertTrue(Steps.shows(tasks, "春节备货"));
		// The row names both the sender and the receiver.
		assertTrue(Screen.text(tasks).contains("赵总发送给李明的任务"));
		Screen.clickItem(tasks, "春节备货");
		TaskItemShowActivity show = Steps.next(tasks, TaskItemShowActivity.class);
		assertTrue(Steps.shows(show, "春节前完成备货"));
		// The submit button is gone, so the manager cannot act on the subordinate's task.
		assertEquals(View.GONE, show.findViewById(R.id.btn_submit).getVisibility());
	}
}
