package com.ixlevel.work.khda;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.work.WorkMainFragment;
import com.ixlevel.work.parse.FeaturesParser;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps through the customer screens for the khda/khsb tests: 李明 (13800000003) logged in, at 迎泽大街. */
final class KhdaSteps {

	private KhdaSteps() {
	}

	static Store login() throws Exception {
		Store store = BackendServer.reset().store;
		TestLogin.as("13800000003");
		try (InputStream in = new URL("http://server.example:8090/get_features?msid=13800000003").openStream()) {
			String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			BaseApplication.getInstance().setFeatures(new FeaturesParser().parseFeatures(json));
		}
		System.setProperty("baidu.location.lat", "37.8570");
		System.setProperty("baidu.location.lng", "112.5630");
		KhdaCache.getInstance().init(BaseApplication.getInstance());
		KhdaCache.getInstance().clear();
		return store;
	}

	/** Work tab → the tile with this label. */
	static <T extends Activity> T openTile(String label, Class<T> type) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkMainFragment()).commitNow();
		clickItem(host, label);
		return next(host, type);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	static void giveBack(Activity to, Activity finished) {
		Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static boolean shows(Activity a, String s) {
		return Screen.idleUntil(() -> Screen.text(a).contains(s));
	}

	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Selects the spinner entry showing this text (waits for it to be loaded). */
	static void pick(Activity a, int id, String s) {
		Spinner spinner = a.findViewById(id);
		assertTrue(s + " not in spinner", Screen.idleUntil(() -> position(spinner, s) >= 0));
		spinner.setSelection(position(spinner, s));
		Screen.idleUntil(() -> true);
	}

	private static int position(Spinner spinner, String s) {
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			View v = spinner.getAdapter().getView(i, null, spinner);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the list row showing this text. */
	static void clickItem(Activity a, String s) {
		assertTrue(s + " not on:\n" + Screen.text(a), shows(a, s));
		View row = find(a.getWindow().getDecorView(), s);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Screen.idleUntil(() -> true);
	}

	/** The row view (a direct child of a list) showing this text. */
	static View row(Activity a, String s) {
		assertTrue(s + " not on:\n" + Screen.text(a), shows(a, s));
		View row = find(a.getWindow().getDecorView(), s);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	static View find(View v, String s) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), s);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
