/*
 * Tests the staff location hub as manager 13800000002. setUp logs him in and caches 李明 by login
 * with his nick. The test goes from the hub to the users screen and picks a department through a
 * real SelectDeptActivity. It then fakes the member picker's answer and checks the labels after
 * each result. Robolectric does not return results by itself, so each one is handed back with
 * receiveResult.
 */
package com.ixlevel.work.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The staff location hub: 位置 → a department of the manager's, then its members in the list. */
@RunWith(RobolectricTestRunner.class)
public class LocationHubTest {

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000002");
		// The users screen must show this nick for the picked login 13800000003.
		User li = new User("13800000003");
		li.setNick("李明");
		Map<String, User> cache = new HashMap<>();
		cache.put("13800000003", li);
		BaseApplication.getInstance().setUserCache(cache);
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void departmentAndMembersArePicked() {
		TrackFindV2Activity hub = Robolectric.buildActivity(TrackFindV2Activity.class).setup().get();
		hub.findViewById(R.id.btn_wz).performClick();
		UsersLocationActivity users = Steps.next(hub, UsersLocationActivity.class);
		// Gives the users screen 300 ms before its department row is clicked.
		Screen.idleFor(300);

		users.findViewById(R.id.tv_dept).performClick();
		// The department picker is built from the very intent the users screen started for a
		// result, so its answer can be matched to that request.
		Intent request = shadowOf(users).getNextStartedActivityForResult().intent;
		SelectDeptActivity depts = Robolectric.buildActivity(SelectDeptActivity.class, request).setup().get();
		assertTrue(Steps.shows(depts, "销售一部"));
		ListView tree = depts.findViewById(R.id.listview);
		View row = tree.getChildAt(0);
		((ViewGroup) row).getChildAt(2).performClick();
		depts.findViewById(R.id.btn_add).performClick();
		assertTrue(depts.isFinishing());
		// The picker's own result code and intent go back to the users screen.
		shadowOf(users).receiveResult(request, shadowOf(depts).getResultCode(), shadowOf(depts).getResultIntent());
		assertEquals("销售一部", ((TextView) users.findViewById(R.id.tv_dept)).getText().toString());

		users.findViewById(R.id.tv_user_select).performClick();
		Intent pick = shadowOf(users).getNextStartedActivityForResult().intent;
		// The member picker is never built: its answer is faked as RESULT_OK with the logins under
		// "newmembers".
		shadowOf(users).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("newmembers", new String[]{"13800000003"}));
		assertTrue(Steps.shows(users, "员工（1）"));
		assertTrue(Steps.shows(users, "李明"));
	}
}
