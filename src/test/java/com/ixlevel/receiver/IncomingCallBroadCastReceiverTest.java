/*
 * Feeds phone-state broadcasts straight into IncomingCallBroadCastReceiver and checks the overlay
 * views it adds to the window manager. The colleague list is first stored by running
 * LoadUsersTaskHandler the way the post-login sync does. A ringing call from a stored number must
 * add one overlay that ends with the caller's name. An unknown number adds none, and returning to
 * idle removes the overlay.
 */
package com.ixlevel.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import com.ixlevel.TestLogin;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.login.LoadUsersTaskHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A call from a colleague shows his department and name over the screen until the phone is idle again. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallBroadCastReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void phoneState(int state, String number) {
		// The shadow's call state is set first, then the matching broadcast is delivered with the
		// same number, so the receiver's view of the phone and the intent agree.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		new IncomingCallBroadCastReceiver().onReceive(app, intent);
	}

	private List<View> overlays() {
		WindowManager wm = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		// Views currently added to the application's window manager, which is where the overlay
		// appears.
		return ((ShadowWindowManagerImpl) shadowOf((WindowManagerImpl) wm)).getViews();
	}

	@Test
	public void colleagueCallShowsNameOverlay() throws Exception {
		TestLogin.as("13800000003");
		// the colleagues, as the post-login sync stores them
		LoadUsersTaskHandler users = new LoadUsersTaskHandler();
		users.setContext(app);
		users.setUrl("http://server.example:8090/getAllUsers");
		users.setMsid("13800000003");
		// execute runs on its own thread and the test joins it, so the users are stored before any
		// call arrives.
		Thread sync = new Thread(() -> users.execute(null, null));
		sync.start();
		sync.join();
		// Clears the application's user cache so lookups do not rely on a cache built before this
		// sync.
		BaseApplication.getInstance().setUserCache(null);

		phoneState(TelephonyManager.CALL_STATE_RINGING, "13900009999");
		// A number not among the stored colleagues shows nothing.
		assertEquals(0, overlays().size());
		phoneState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
		assertEquals(1, overlays().size());
		String caller = ((TextView) overlays().get(0)).getText().toString();
		// The text may start with the department; only the name at its end is checked.
		assertTrue(caller, caller.endsWith("张经理"));
		phoneState(TelephonyManager.CALL_STATE_IDLE, "13800000002");
		// Going idle must remove the overlay again.
		assertEquals(0, overlays().size());
	}
}
