package com.ixlevel.work.khda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.work.khbf.utils.BirthdayReminderCache;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.location.Steps;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/** Steps through the customer screens for the khda/khsb tests: 李明 (13800000003) logged in, at 迎泽大街. */
final class KhdaSteps {

	private KhdaSteps() {
	}

	/** 李明 logged in (location part's Steps: features, CoreService), standing at 迎泽大街, with no customers cached yet. */
	static Store login() throws Exception {
		Steps.login("13800000003");
		System.setProperty("baidu.location.lat", "37.8570");
		System.setProperty("baidu.location.lng", "112.5630");
		KhdaCache.getInstance().init(BaseApplication.getInstance());
		FenJiuKhdaDao.getInstance(BaseApplication.getInstance()).replaceAll(new ArrayList<>());
		KhdaCache.getInstance().clear();
		BirthdayReminderCache.getInstance(BaseApplication.getInstance()).release();
		return BackendServer.start().store;
	}

	static <T extends Activity> T openTile(String label, Class<T> type) {
		return Steps.openTile(label, type);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Steps.next(from, type);
	}

	static void giveBack(Activity to, Activity finished) {
		Steps.returnResult(to, finished);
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
