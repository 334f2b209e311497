/*
 * Checks background tracking end to end. Tracking is started by MainActivity when function_lbs is
 * on and location_service_exit is off. Each new position it gets becomes an upload row that
 * reaches the server as a "locations" row for the user. The position comes from system properties
 * set before login and changed mid-test. Every wake-up of the service through startCommand either
 * uploads a point or, when the position has not moved, does not. Steps.stop after each test shuts
 * down what login and tracking started.
 */
package com.ixlevel.service;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixlevel.Screen;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background tracking: started by the main screen when 定位 is on; each new point goes up as an upload row of type 0. */
@RunWith(RobolectricTestRunner.class)
public class TrackServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// These properties are read per fix, since changing lat later yields a new point.
		System.setProperty("baidu.location.lat", "37.8571");
		System.setProperty("baidu.location.lng", "112.5638");
		System.setProperty("baidu.location.addr", "山西省太原市迎泽区迎泽大街1号");
		Steps.login("13800000003");
		server = BackendServer.start();
		// Sets the two flags that let MainActivity start tracking.
		app.getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit()
				.putBoolean("function_lbs", true).putBoolean("location_service_exit", false).commit();
	}

	private List<Map<String, Object>> points() {
		return server.store.find("locations", Store.eq("msid", "13800000003"));
	}

	/** The tracking service as DaemonEnv starts it from the intent the app sent. */
	private ServiceController<TrackService> startedTracking() {
		// Drains started-service intents until the TrackService one is found. The test fails if
		// the queue runs out first.
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
			assertNotNull("tracking was not started", intent);
		} while (!TrackService.class.getName().equals(intent.getComponent().getClassName()));
		// startId 1 is the first start; later wake-ups in the test use 2 and 3.
		return Robolectric.buildService(TrackService.class, intent).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void mainScreenStartsTrackingAndPointsReachTheServer() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ServiceController<TrackService> tracking = startedTracking();
		assertTrue(Screen.idleUntil(() -> points().size() == 1));
		Map<String, Object> p = points().get(0);
		assertEquals("37.8571", Store.str(p, "lat"));
		assertEquals("gps", Store.str(p, "locType"));
		assertEquals("山西省太原市迎泽区迎泽大街1号", Store.str(p, "address"));

		// 定时唤醒：原地不动不再上传，移动后上传新点
		tracking.startCommand(0, 2);
		// After half a second with the same position, the count must still be one.
		Screen.idleFor(500);
		assertEquals(1, points().size());
		// The latitude changes from 37.8571 to 37.8679, so the next wake-up has moved and uploads
		// a second point.
		System.setProperty("baidu.location.lat", "37.8679");
		tracking.startCommand(0, 3);
		assertTrue(Screen.idleUntil(() -> points().size() == 2));
		tracking.destroy();
	}

	@Test
	public void stoppedTrackingQueuesNothing() {
		// The static stopped flag is set before the service starts and cleared afterwards, so it
		// does not leak into other tests.
		TrackService.stopped = true;
		ServiceController<TrackService> tracking = Robolectric.buildService(TrackService.class).create().startCommand(0, 1);
		Screen.idleFor(500);
		assertTrue(points().isEmpty());
		TrackService.stopped = false;
		tracking.destroy();
	}

	@Test
	public void refusedBaseStationPointIsDropped() {
		// A base-station ("jz") point for a number the server does not know.
		ContentValues values = new ContentValues();
		values.put("_url", "/send_location");
		values.put("_data", "{\"msid\":\"13900000000\",\"lat\":\"37.8\",\"lng\":\"112.5\",\"locType\":\"jz\"}");
		values.put("_type", 0);
		values.put("_state", -1);
		Uri row = app.getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
		// The row's disappearance, with retryCount giving -1, shows the pipeline dropped it rather
		// than keeping it for retry.
		assertTrue(Screen.idleUntil(() -> UploadPipelineTest.retryCount(row) == -1));
		assertTrue(server.store.find("locations", r -> true).isEmpty());
	}
}
