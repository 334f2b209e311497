/*
 * Tests the manager's staff track screen. setUp logs in 13800000002 and caches 李明 and 王芳 with
 * their nicks. It stores two of 李明's points for today, 50 and 5 minutes ago, and none for 王芳. open
 * reaches the track screen through the 下属工作 menu grid by feature name, and pick fakes the employee
 * picker's answer. The tests check the online count, the marker and map centre, the polyline, the
 * places screen, and the toast for an employee with no position.
 */
package com.ixlevel.work.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.ixlevel.Screen;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.subordinate_task.SelectSubordinateUser;
import com.ixlevel.work.subordinate_task.SubordinateTaskMainActivityV2;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static com.ixlevel.work.mylocation.MyTrackTest.pointAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 下属工作 → 轨迹: where the manager's staff are, one employee's position, track and places. */
@RunWith(RobolectricTestRunner.class)
public class TrackFindTest {

	/** That many minutes ago, but not before today's midnight: the track shows today's points. */
	private static String minutesAgo(int minutes) {
		long now = System.currentTimeMillis();
		long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		// Clamped at midnight so the point stays today: at 00:20, minutesAgo(50) gives 00:00:00
		// rather than 23:30 of yesterday. The 60000L keeps the product in long.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Math.max(midnight, now - minutes * 60000L)));
	}

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000002");
		Map<String, User> staff = new HashMap<>();
		for (String[] u : new String[][]{{"13800000003", "李明"}, {"13800000004", "王芳"}}) {
			User user = new User(u[0]);
			user.setNick(u[1]);
			staff.put(u[0], user);
		}
		BaseApplication.getInstance().setUserCache(staff);
		// The 5-minute point is the latest, so its address and latitude are what the marker and
		// map centre must show.
		pointAt("13800000003", minutesAgo(50), 37.8571, 112.5638, "gps", "太原市迎泽区迎泽大街1号");
		pointAt("13800000003", minutesAgo(5), 37.8679, 112.5702, "gps", "太原市迎泽区柳巷8号");
	}

	/** 下属工作's menu, then its 轨迹 entry. */
	static TrackFindActivity open() {
		SubordinateTaskMainActivityV2 menu = Robolectric.buildActivity(SubordinateTaskMainActivityV2.class).setup().get();
		// The first AdapterView found depth-first under the decor view is taken as the menu grid.
		AdapterView<?> grid = findGrid(menu.getWindow().getDecorView());
		// Waits until the adapter is set and has items.
		assertTrue(Screen.idleUntil(() -> grid.getAdapter() != null && grid.getCount() > 0));
		for (int i = 0; i < grid.getCount(); i++) {
			// Every FeaturesVo named 轨迹 is clicked with a null view; if there is none, next fails
			// its not-null check.
			if ("轨迹".equals(((FeaturesVo) grid.getItemAtPosition(i)).getFeature())) {
				grid.performItemClick(null, i, i);
			}
		}
		return Steps.next(menu, TrackFindActivity.class);
	}

	private static AdapterView<?> findGrid(View v) {
		// Returns a view as soon as it is an AdapterView, otherwise searches its children in
		// order. A non-group view or an empty group gives null.
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> grid = findGrid(((ViewGroup) v).getChildAt(i));
			if (grid != null) {
				return grid;
			}
		}
		return null;
	}

	/** The employee picker's answer, as SelectSubordinateUser gives it back. */
	static void pick(Activity track, String login, String name) {
		track.findViewById(R.id.btn_select_user).performClick();
		Intent request = shadowOf(track).getNextStartedActivityForResult().intent;
		// Checks that the button starts SelectSubordinateUser, then fakes its answer with the
		// login under "data" and the nick under "name".
		assertEquals(SelectSubordinateUser.class.getName(), request.getComponent().getClassName());
		shadowOf(track).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", login).putExtra("name", name));
		Screen.idleUntil(() -> true);
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void staffPositionTrackAndPlaces() {
		TrackFindActivity track = open();
		// Two cached staff, only one with points, gives 总人数：2,在线人数1.
		assertTrue(Steps.shows(track, "总人数：2,在线人数1"));
		GridView online = track.findViewById(R.id.gridview);
		assertEquals(1, online.getAdapter().getCount());
		assertEquals("李明", ((com.ixlevel.work.location.domain.UserLoc) online.getAdapter().getItem(0)).getUserName());

		pick(track, "13800000003", "李明");
		MapView map = track.findViewById(R.id.bmapView);
		// One overlay only: the picked employee's marker.
		assertTrue(Screen.idleUntil(() -> map.getMap().getOverlays().size() == 1));
		Marker marker = (Marker) map.getMap().getOverlays().get(0);
		assertTrue(marker.getTitle(), marker.getTitle().startsWith("李明\n太原市迎泽区柳巷8号"));
		assertEquals(37.8679, map.getMap().getMapStatus().target.latitude, 1e-6);

		track.findViewById(R.id.btn_gj).performClick();
		assertTrue(Screen.idleUntil(() -> map.getMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline)));
		Overlay line = map.getMap().getOverlays().stream().filter(o -> o instanceof Polyline).findFirst().get();
		// Both of today's points, and no more, make up the line.
		assertEquals(2, ((Polyline) line).getPoints().size());

		track.findViewById(R.id.btn_zwmap).performClick();
		LocationZhongWenActivity places = Steps.next(track, LocationZhongWenActivity.class);
		// The places screen lists today's addresses under the title 李明的中文轨迹.
		assertTrue(Steps.shows(places, "太原市迎泽区柳巷8号"));
		assertTrue(Screen.text(places).contains("李明的中文轨迹"));
	}

	@Test
	public void employeeWithoutPositionIsReported() {
		TrackFindActivity track = open();
		assertTrue(Steps.shows(track, "总人数：2,在线人数1"));
		pick(track, "13800000004", "王芳");
		// 王芳 has no stored point, so the toast reports it and no overlay is drawn.
		assertTrue(Screen.idleUntil(() -> "没有查询到的位置".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(((MapView) track.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
	}
}
