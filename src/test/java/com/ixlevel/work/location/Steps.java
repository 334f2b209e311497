package com.ixlevel.work.location;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.service.CoreService;
import com.ixlevel.work.WorkMainFragment;
import com.ixlevel.work.parse.FeaturesParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the location and attendance tests share: log in, open a work tile, follow screens, tap by text. */
public final class Steps {

	private Steps() {
	}

	/** CoreService of the running test: the screens bind it and its worker sends the upload rows. */
	public static ServiceController<CoreService> core;

	/** A seed user logged in with the features the server gives him, as the login sync leaves them; CoreService runs. */
	public static void login(String login) throws Exception {
		BackendServer.reset();
		TestLogin.as(login);
		core = TestLogin.core;
		try (InputStream in = new URL("http://server.example:8090/get_features?msid=" + login).openStream()) {
			BaseApplication.getInstance().setFeatures(new FeaturesParser().parseFeatures(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		}
	}

	/** Ends the test's CoreService (call in @After). */
	public static void stop() {
		// the test's current service (a later TestLogin.as replaces and ends the earlier one)
		if (TestLogin.core != null) {
			TestLogin.core.destroy();
		}
		core = null;
		TestLogin.core = null;
	}

	/** The work tab, then the tile of this feature: the screen it starts. */
	public static <T extends Activity> T openTile(String feature, Class<T> screen) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkMainFragment()).commitNow();
		Screen.idleUntil(() -> Screen.text(host).contains(feature));
		View tile = find(host.getWindow().getDecorView(), feature);
		while (!(tile.getParent() instanceof AdapterView)) {
			tile = (View) tile.getParent();
		}
		AdapterView<?> grid = (AdapterView<?>) tile.getParent();
		int position = grid.getPositionForView(tile);
		grid.performItemClick(tile, position, position);
		return next(host, screen);
	}

	/** The screen the activity started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void returnResult(Activity from, Activity finished) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	public static boolean shows(Activity activity, String text) {
		return Screen.idleUntil(() -> Screen.text(activity).contains(text));
	}

	/** Confirms the dialog shown last. */
	public static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		Screen.idleUntil(() -> true);
	}

	/** The visible text of the dialog shown last. */
	public static String dialogText() {
		return Screen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
