package com.ixlevel.work.fangandengji;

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
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.WorkMainFragment;
import com.ixlevel.work.parse.FeaturesParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the supervision tests share: log in, open the 督导核销 tile, follow started screens, tap by text. */
final class Ui {

	/** A tall screen, so long forms and list headers are laid out whole. */
	static final String TALL = "w400dp-h3000dp";

	private Ui() {
	}

	/** A seed user logged in, with the features the server gives him, as the login sync leaves them. */
	static void login(String login) throws Exception {
		BackendServer.reset();
		switchTo(login);
	}

	/** Another seed user logs in; what the server keeps stays. */
	static void switchTo(String login) throws Exception {
		TestLogin.as(login);
		try (InputStream in = new URL("http://server.example:8090/get_features?msid=" + login).openStream()) {
			String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			BaseApplication.getInstance().setFeatures(new FeaturesParser().parseFeatures(json));
		}
		DuDaoDispatchActivity.supervisorFeature = null;
	}

	/** Posts a form to the backend replacement as the app would, returning its answer. */
	static String post(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example:8090" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A 共建终端 plan registered by 李明 (13800000003), approved by 张经理 when asked; returns its id. */
	static String plan(String fah, String famc, boolean approved) throws Exception {
		post("/Platform/clfa/mobile/JsClfa_gjj.aspx", "login", "13800000003", "fah", fah, "famc", famc, "fafzr", "李明",
				"fanr", "名酒店共建陈列", "qyscid", "1", "zdrwwcbl", "0.80", "bkscidStr", "11", "khlxidStr", "1", "agidStr", "301",
				"hdys", "3", "startYear", "2019", "startMonth", "01", "endYear", "2019", "endMonth", "03",
				"cllxData", "[{\"cllxId\":\"1001\",\"khsl\":\"10\"}]");
		String id = Store.str(BackendServer.start().store.first("fa_plans", Store.eq("fah", fah)), "id");
		if (approved) {
			post("/Platform/clfa/mobile/GjfaMobile.ashx", "action", "gjfa_gdlc_pass", "login", "13800000002", "clfaid", id, "offer", "同意");
		}
		return id;
	}

	/** The work tab, then its 督导核销 tile: the supervision menu. */
	static DuDaoDispatchActivity openMenu() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WorkMainFragment work = new WorkMainFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, work).commitNow();
		Screen.idleUntil(() -> true);
		clickItem(host, "督导核销");
		return next(host, DuDaoDispatchActivity.class);
	}

	/** The screen the activity started last, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void returnResult(Activity from, Activity finished) {
		assertTrue(finished.getClass().getSimpleName() + " still open", finished.isFinishing());
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static boolean shows(Activity activity, String text) {
		return Screen.idleUntil(() -> Screen.text(activity).contains(text));
	}

	static void assertShows(Activity activity, String text) {
		assertTrue("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ":\n" + Screen.text(activity), shows(activity, text));
	}

	/** Taps the visible view showing exactly this text (a button, a title-bar action, a row). */
	static void click(Activity activity, String text) {
		try { // a person does not tap twice within AppUtils' 2-second guard
			java.lang.reflect.Field guard = com.ixlevel.utils.AppUtils.class.getDeclaredField("lastClickTime");
			guard.setAccessible(true);
			guard.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		View v = find(activity.getWindow().getDecorView(), text, true);
		assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ":\n" + Screen.text(activity), v);
		v.performClick();
		Screen.idleUntil(() -> true);
	}

	/** Taps the list row whose text contains this text (rows are built from the list's adapter, so rows off screen count too). */
	static void clickItem(Activity activity, String text) {
		assertTrue("no row \"" + text + "\" on " + activity.getClass().getSimpleName() + ":\n" + Screen.text(activity),
				Screen.idleUntil(() -> row(activity.getWindow().getDecorView(), text) != null));
		Object[] found = row(activity.getWindow().getDecorView(), text);
		AdapterView<?> list = (AdapterView<?>) found[0];
		int position = (Integer) found[1];
		list.performItemClick((View) found[2], position, list.getItemIdAtPosition(position));
		Screen.idleUntil(() -> true);
	}

	/** {list, position, row view} of the first visible list row showing the text. */
	private static Object[] row(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (list.getAdapter().getItem(i) != null && find(row, text, false) != null) {
					return new Object[]{list, i, row};
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Object[] found = row(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Confirms the dialog shown last (date pickers, confirmations). */
	static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(com.ixlevel.fenjiugongjian.R.id.btn_dialog_confirm).performClick();
		Screen.idleUntil(() -> true);
	}

	private static View find(View v, String text, boolean exact) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		String shown = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text, exact);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
