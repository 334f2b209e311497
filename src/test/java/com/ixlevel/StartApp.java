/*
 * Launch command run through the test runner. It brings up the backend replacement and a device
 * id, binds CoreService, then builds the login activity as the launcher would. Optionally it fills
 * in credentials, logs in and builds whatever activity login started. It ends by writing a 480x800
 * PNG and the screen's visible text under target/start/.
 */
package com.ixlevel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.login.JHLoginActivity;
import com.ixlevel.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: starts the backend replacement, launches the launcher
 * activity as the host would, optionally logs in (-Dstart.user, -Dstart.pwd), then writes a
 * screenshot and the visible text of the screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The backend has to be up before the login screen or the login can send any request.
		BackendServer.start();
		TestLogin.deviceId();
		TestLogin.bindCoreService();
		// setup takes the activity through create, start and resume, as a real launch would.
		Activity shown = Robolectric.buildActivity(JHLoginActivity.class).setup().get();
		String user = System.getProperty("start.user");
		// Without -Dstart.user the login screen itself is captured.
		if (user != null && !user.isEmpty()) {
			((EditText) shown.findViewById(R.id.et_username)).setText(user);
			((EditText) shown.findViewById(R.id.et_password)).setText(System.getProperty("start.pwd", ""));
			// Granted up front because no user is there to answer a permission prompt.
			shadowOf(shown.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS");
			((JHLoginActivity) shown).login(new View(shown));
			Application app = shown.getApplication();
			// Waits up to 10 s for login to start another activity; only peeks, so the intent is
			// still there to take next.
			Screen.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent next = shadowOf(app).getNextStartedActivity();
			// Null when login never moved on, e.g. wrong password; the login screen is captured
			// then.
			if (next != null) {
				// Robolectric records the start without launching anything, so the activity is
				// built here from the intent's class name and with that same intent.
				shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				// Gives the new screen 3 s to load its data before the capture.
				Screen.idleFor(3000);
			}
		}
		File dir = new File("target/start");
		Screen.png(shown, new File(dir, "screen.png"));
		// The screen's class name goes first, so the text file shows which screen was captured.
		String text = shown.getClass().getName() + "\n" + Screen.text(shown);
		Files.write(new File(dir, "screen.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
		System.out.println("=== screen ===\n" + text);
	}
}
