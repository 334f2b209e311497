/*
 * Shared test plumbing for the work tests. login resets the test backend, logs a seed user in
 * through TestLogin, keeps its CoreService in core and loads the user's features over HTTP; stop
 * ends that service. The screen helpers chain Robolectric activities: a click queues a started
 * intent, next builds the screen from it, and returnResult feeds a finished screen's result code
 * and intent back to the screen that started it. Classes that call the static login without
 * extending Steps must call stop themselves.
 */
package com.ixlevel.work.location;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.service.CoreService;
import com.ixlevel.work.WorkMainFragment;
import com.ixlevel.work.parse.FeaturesParser;
import com.ixlevel.work.select_users.SelectUsersMainActivity;
import com.ixlevel.work.select_users.fragment.SelectAllUsersFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the work tests share: log in, open a work tile, follow screens. A test class extending it has its user (李明, 13800000003,
 * unless it names another) logged in before each test, the server's store at hand, and CoreService ended after each test.
 */
public abstract class Steps {

	/** CoreService of the running test: the screens bind it and its worker sends the upload rows. */
	public static ServiceController<CoreService> core;

	/**
	 * Set by logIn before each test; null until it has run.
	 */
	protected Store store;
	/**
	 * The login logIn uses; the no-argument constructor gives 13800000003.
	 */
	private final String user;

	protected Steps() {
		this("13800000003");
	}

	protected Steps(String user) {
		this.user = user;
	}

	@Before
	public void logIn() throws Exception {
		store = login(user);
	}

	@After
	public void logOut() {
		stop();
	}

	/** A seed user logged in with the features the server gives him, as the login sync leaves them; CoreService runs. */
	public static Store login(String login) throws Exception {
		// The reset comes before TestLogin.as, so the user logs in against the reset server.
		BackendServer.reset();
		TestLogin.as(login);
		core = TestLogin.core;
		// The features are fetched after the login, so the tiles openTile looks for are set.
		features(login);
		return BackendServer.start().store;
	}

	/** The features the server gives the user, set as the login sync sets them. */
	public static void features(String login) throws Exception {
		// The whole body is read as UTF-8 and handed to FeaturesParser; try-with-resources closes
		// the stream even if parsing throws.
		try (InputStream in = new URL("http://server.example:8090/get_features?msid=" + login).openStream()) {
			BaseApplication.getInstance().setFeatures(new FeaturesParser().parseFeatures(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		}
	}

	/** Another seed user logs in on the same server. */
	public static void switchTo(String login) throws Exception {
		// Unlike login, there is no reset and no feature fetch, so the store and features of the
		// earlier user stay.
		TestLogin.as(login);
		core = TestLogin.core;
	}

	/** Posts a form to the backend replacement as the app would, returning its answer. */
	public static String post(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// keyValues alternate key and value, and only values are URL-encoded: ("a", "x y", "b",
		// "1") gives a=x+y&b=1. An odd count throws ArrayIndexOutOfBoundsException at the last
		// key.
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example:8090" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// setDoOutput turns the request into a POST. A 4xx or 5xx answer makes getInputStream
		// throw IOException rather than return the body.
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Ends the test's CoreService (call in @After). */
	public static void stop() {
		// the test's current service (a later TestLogin.as replaces and ends the earlier one)
		if (TestLogin.core != null) {
			TestLogin.core.destroy();
		}
		// Both references are cleared, so a later stop, or one after a test that never logged in,
		// finds nothing to destroy.
		core = null;
		TestLogin.core = null;
	}

	/** The work tab, then the tile of this feature: the screen it starts. */
	public static <T extends Activity> T openTile(String feature, Class<T> screen) {
		// A bare FragmentActivity hosts WorkMainFragment; commitNow adds it at once, so the wait
		// below can see its views.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkMainFragment()).commitNow();
		Screen.idleUntil(() -> Screen.text(host).contains(feature));
		// Screen.find gives the view holding the feature text. Climbing parents reaches the cell
		// that is the grid's direct child, which getPositionForView and performItemClick need.
		View tile = Screen.find(host.getWindow().getDecorView(), feature, true);
		while (!(tile.getParent() instanceof AdapterView)) {
			tile = (View) tile.getParent();
		}
		AdapterView<?> grid = (AdapterView<?>) tile.getParent();
		int position = grid.getPositionForView(tile);
		// The position is passed as the item id as well.
		grid.performItemClick(tile, position, position);
		return next(host, screen);
	}

	/** The screen the activity started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		// Compares by class name; on failure the message names the screen actually started.
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void returnResult(Activity from, Activity finished) {
		// The starter must have used startActivityForResult, since only that request is taken here
		// and matched with the finished screen's result.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The form's receivers row → 全部人员 → these colleagues ticked → sent back to the form. */
	public static void pickUsers(Activity form, String... names) {
		form.findViewById(R.id.rl_select_users).performClick();
		SelectUsersMainActivity pick = next(form, SelectUsersMainActivity.class);
		Screen.tap(pick, "全部人员");
		SelectAllUsersFragment all = (SelectAllUsersFragment) pick.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SelectAllUsersFragment).findFirst().get();
		ListView users = all.getView().findViewById(R.id.listview);
		// Only the last name is waited for; once it is there, the list counts as loaded.
		assertTrue(Screen.idleUntil(() -> Screen.text(users).contains(names[names.length - 1])));
		for (String name : names) {
			Screen.clickItem(pick, name);
		}
		pick.findViewById(R.id.btn_location_send).performClick();
		returnResult(form, pick);
	}

	public static boolean shows(Activity activity, String text) {
		return Screen.idleUntil(() -> Screen.text(activity).contains(text));
	}
	/** The camera screen the host started: take the picture, accept it, hand the path back. */
	public static void takePhoto(Activity host) {
		xin.lsxjh.camera.CameraActivity camera = next(host, xin.lsxjh.camera.CameraActivity.class);
		camera.findViewById(R.id.captureButton).performClick();
		camera.findViewById(R.id.doneView).performClick();
		returnResult(host, camera);
		Screen.idleUntil(() -> true);
	}

	/** Takes a photo through the grid's add tile (its last cell) and waits until the grid shows one more. */
	public static void addPhoto(Activity activity, int gridId) {
		android.widget.GridView grid = activity.findViewById(gridId);
		assertTrue(Screen.idleUntil(() -> grid.getChildCount() > 0));
		int before = grid.getAdapter().getCount();
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imageView).performClick();
		takePhoto(activity);
		// The grid is looked up again by id, and its count must be exactly one more: e.g. 3 before
		// needs 4.
		assertTrue("photo not added", Screen.idleUntil(() -> ((android.widget.GridView) activity.findViewById(gridId)).getAdapter().getCount() == before + 1));
	}
}
