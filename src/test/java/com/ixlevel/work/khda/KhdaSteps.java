/*
 * Base for the customer tests. Before each test it fixes the position the baidu.location
 * properties give, and empties the cached customers and birthday reminders. After each test it
 * runs the app's own logout before Steps ends CoreService. text fills one EditText on a screen.
 */
package com.ixlevel.work.khda;

import android.app.Activity;
import android.widget.EditText;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.work.khbf.utils.BirthdayReminderCache;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Steps through the customer screens for the khda tests: 李明 (13800000003) logged in, at 迎泽大街, on a tall screen. */
@Config(qualifiers = "h2000dp")
public abstract class KhdaSteps extends Steps {

	/** 李明 (logged in by Steps: features, CoreService) standing at 迎泽大街, with no customers cached yet. */
	@Before
	public void atYingZe() {
		System.setProperty("baidu.location.lat", "37.8570");
		System.setProperty("baidu.location.lng", "112.5630");
		// JUnit runs the superclass @Before first, so this emptying comes after Steps has logged
		// in, and no customer row from an earlier test is left.
		FenJiuKhdaDao.getInstance(BaseApplication.getInstance()).replaceAll(new ArrayList<>());
		BirthdayReminderCache.getInstance(BaseApplication.getInstance()).release();
	}

	/** 李明 logs out as the app does (its customer cache emptied), so the next test's login finds none cached. */
	@After
	@Override
	public void logOut() {
		// The app's logout comes first, while CoreService still runs; super.logOut then ends the
		// service.
		BaseApplication.getInstance().performLogout(null);
		super.logOut();
	}

	/**
	 * The view is cast to EditText, so the id must name one; an id not on the screen gives null
	 * and setText then throws NullPointerException.
	 */
	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
