/*
 * Checks reminder scheduling end to end under Robolectric. Attendance times loaded at login become
 * daily reminders of types 202 to 205, and the shadow AlarmManager must hold the earliest one.
 * Firing it through AlarmReceiver posts a notification, and logout removes the reminders. The
 * second test adds two one-shot reminders for one instant and fires the queued broadcast twice,
 * relying on setNextAlert to reschedule from the fired time.
 */
package com.ixlevel.alarmClock;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixlevel.TestLogin;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.login.AttendanceLoadTask;
import com.ixlevel.parse.KqDateParser;
import com.ixlevel.server.BackendServer;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance reminders: set from the server's attendance times at login, fired as a notification, cancelled on logout. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The first of the seed's times 08:30, 12:00, 14:00, 18:00 after now, or 08:30 tomorrow. */
	private static long nextAttendanceTime(long now) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(now);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		for (int minutes : new int[]{8 * 60 + 30, 12 * 60, 14 * 60, 18 * 60, 32 * 60 + 30}) {
			if (day.getTimeInMillis() + minutes * 60000L > now) {
				return day.getTimeInMillis() + minutes * 60000L;
			}
		}
		return 0;
	}

	@Test
	public void attendanceRemindersScheduledFiredAndCancelledOnLogout() throws Exception {
		BackendServer.reset();
		TestLogin.as("13800000003");
		RequestParams params = new RequestParams();
		params.put("sjhm", "13800000003");
		RequestVo request = new RequestVo("/getKqSj", params, new KqDateParser());
		// The task runs on its own thread, and join waits for it, so the reminders are stored and
		// scheduled before the checks read them.
		Thread load = new Thread(() -> new AttendanceLoadTask(request, app,
				app.getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit()).execute(null, null));
		load.start();
		load.join();

		Alarm morning = Alarms.hashAlarm(app.getContentResolver(), 202);
		assertEquals(8, morning.hour);
		assertEquals(30, morning.minutes);
		assertNotNull(Alarms.hashAlarm(app.getContentResolver(), 205));
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		// The queued trigger must equal the next seeded time counted from the clock read here.
		assertEquals(nextAttendanceTime(System.currentTimeMillis()), next.getTriggerAtMs());

		// the alarm goes off
		new AlarmReceiver().onReceive(app, shadowOf(next.operation).getSavedIntent());
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).endsWith("打卡时间到了"));

		BaseApplication.getInstance().performLogout(null);
		assertNull(Alarms.hashAlarm(app.getContentResolver(), 202));
		// After logout nothing is queued, so the shared PendingIntent was cancelled.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	/** Two plan reminders set for the same time: each goes off, the second right after the first. */
	@Test
	public void twoRemindersAtTheSameTimeBothGoOff() throws Exception {
		long time = System.currentTimeMillis() + 500;
		for (String label : new String[] {"拜访柳巷名酒行", "参加例会"}) {
			Alarm alarm = new Alarm();
			alarm.enabled = true;
			alarm.time = time;
			alarm.label = label;
			// Type 200 is outside 202 to 205, so these are one-shot reminders.
			alarm.type = 200;
			Alarms.addAlarm(app, alarm);
		}
		// When they are fired, both times are already in the past.
		Thread.sleep(1000); // both are due
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		for (int i = 0; i < 2; i++) {
			ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
			assertNotNull("reminder " + (i + 1) + " not scheduled", next);
			// Firing the first disables it and reschedules from its time; the second, with an
			// equal time, passes the time >= now check and is queued for immediate delivery.
			new AlarmReceiver().onReceive(app, shadowOf(next.operation).getSavedIntent());
		}
		// The notification ids differ by alarm id, so neither notification replaces the other.
		assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
	}
}
