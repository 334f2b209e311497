/*
 * Runs the periodic check MainActivity schedules by taking the intent AlarmUtils put into the
 * alarm and passing it to NotifyReceiver. Two preference flags decide the outcome: tracking must
 * be on and the user must not have left it.
 */
package com.ixlevel.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixlevel.service.TrackService;
import com.ixlevel.utils.AlarmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The periodic check MainActivity schedules restarts tracking when the feature is on and the user has not left it. */
@RunWith(RobolectricTestRunner.class)
public class NotifyReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void tick(boolean lbs, boolean exited) {
		app.getSharedPreferences("functionConfig", Context.MODE_PRIVATE).edit()
				.putBoolean("function_lbs", lbs).putBoolean("location_service_exit", exited).commit();
		AlarmUtils.schedule(app);
		// AlarmUtils.schedule sets the alarm; the intent saved in its PendingIntent is what the
		// periodic check would deliver, and it is handed to NotifyReceiver directly.
		Intent check = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation).getSavedIntent();
		// Clears earlier service starts so only a start made by this tick is seen.
		shadowOf(app).clearStartedServices();
		new NotifyReceiver().onReceive(app, check);
	}

	@Test
	public void checkRestartsTracking() {
		tick(true, false);
		assertEquals(TrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void checkLeavesTrackingOffAfterUserLeftIt() {
		tick(true, true);
		// Even with the feature on, the exit flag keeps the service from starting.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
