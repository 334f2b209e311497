/*
 * Tests the user's own track screens. point and pointAt insert rows into the backend's locations
 * table in the form the tracking service uploads. setUp logs in 13800000003 and stores three of
 * his points for today plus one of 13800000004. The tests open the 定位 tile, or MLocationActivity
 * directly, and check the polyline drawn from his three points, the places list with its stay
 * time, and that btn_qyt empties the list.
 */
package com.ixlevel.work.mylocation;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 定位 tile: my track of the day on the map, then as places with stay times. */
@RunWith(RobolectricTestRunner.class)
public class MyTrackTest {

	/** A point of the user's track today, as the tracking service uploads it. */
	public static void point(String login, String time, double lat, double lng, String locType, String address) throws Exception {
		// Prefixes today's date, so time 08:30:00 becomes today's date followed by 08:30:00, the
		// locTime form pointAt stores.
		pointAt(login, DateUtils.formatNow("yyyy-MM-dd") + " " + time, lat, lng, locType, address);
	}

	public static void pointAt(String login, String dateTime, double lat, double lng, String locType, String address) throws Exception {
		// speed and direction are the same for every point.
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("msid", login);
		p.put("lat", lat);
		p.put("lng", lng);
		p.put("speed", "1.5");
		p.put("direction", "90");
		p.put("locType", locType);
		p.put("locTime", dateTime);
		p.put("address", address);
		BackendServer.start().store.insert("locations", p);
	}

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000003");
		// Two points at 迎泽大街1号 40 minutes apart, then one by jz at 柳巷8号; the 13800000004 point
		// must stay out of this user's track.
		point("13800000003", "08:30:00", 37.8571, 112.5638, "gps", "太原市迎泽区迎泽大街1号");
		point("13800000003", "09:10:00", 37.8572, 112.5639, "gps", "太原市迎泽区迎泽大街1号");
		point("13800000003", "10:05:00", 37.8679, 112.5702, "jz", "太原市迎泽区柳巷8号");
		point("13800000004", "10:00:00", 37.2620, 111.7880, "gps", "汾阳市胜利街20号");
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void todaysTrackOnTheMapAndAsPlaces() {
		TrackSearchctivity track = Steps.openTile("定位", TrackSearchctivity.class);
		Screen.idleFor(300);
		track.findViewById(R.id.btn_dq).performClick();
		MapView map = track.findViewById(R.id.bmapView);
		// Waits for more than one overlay: the polyline and at least one other.
		assertTrue(Screen.idleUntil(() -> map.getMap().getOverlays().size() > 1));
		List<Overlay> overlays = map.getMap().getOverlays();
		Polyline line = (Polyline) overlays.stream().filter(o -> o instanceof Polyline).findFirst().get();
		// Only his three points make the line; 13800000004's point is left out.
		assertEquals(3, line.getPoints().size());

		track.findViewById(R.id.btn_track).performClick();
		assertTrue(Steps.shows(track, "太原市迎泽区柳巷8号"));
		String text = Screen.text(track);
		// 08:30:00 to 09:10:00 at the same address is 40 minutes, shown as 停留40分钟.
		assertTrue(text, text.contains("08:30:00") && text.contains("停留40分钟") && text.contains("10:05:00"));
		assertTrue(text, !text.contains("汾阳市"));
	}

	@Test
	public void anotherDayWithoutPointsShowsNoTrack() {
		TrackSearchctivity track = Steps.openTile("定位", TrackSearchctivity.class);
		track.findViewById(R.id.btn_track).performClick();
		assertTrue(Steps.shows(track, "太原市迎泽区柳巷8号"));
		// After btn_qyt the list must lose 柳巷8号, since all points were stored for today only.
		track.findViewById(R.id.btn_qyt).performClick();
		assertTrue(Screen.idleUntil(() -> !Screen.text(track).contains("柳巷8号")));
	}

	@Test
	public void legacyTrackScreenDrawsTheDay() {
		// Built directly rather than from a tile, with no pause before the click.
		MLocationActivity legacy = Robolectric.buildActivity(MLocationActivity.class).setup().get();
		legacy.findViewById(R.id.btn_dq).performClick();
		MapView map = legacy.findViewById(R.id.bmapView);
		assertTrue(Screen.idleUntil(() -> map.getMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline)));
		Polyline line = (Polyline) map.getMap().getOverlays().stream().filter(o -> o instanceof Polyline).findFirst().get();
		assertEquals(3, line.getPoints().size());
	}
}
