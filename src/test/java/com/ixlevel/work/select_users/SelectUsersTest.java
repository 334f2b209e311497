/*
 * Opens the user picker directly as a logged-in user, switches to its 全部人员 tab and checks the
 * logins handed back under "newmembers", the key the notice send screen reads. allUsers waits
 * until the list has loaded before returning it. The two tests tap a person's row or the search
 * row and then send.
 */
package com.ixlevel.work.select_users;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.chat.ChatSteps;
import com.ixlevel.chat.domain.User;
import com.ixlevel.work.select_users.fragment.SelectAllUsersFragment;
import com.ixlevel.fenjiugongjian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 张经理 picks the people for a notice, as the notice, task and share screens start the picker. */
@RunWith(RobolectricTestRunner.class)
public class SelectUsersTest {

	@Before
	public void setUp() throws Exception {
		ChatSteps.login("13800000002");
	}

	/** The picker's 全部人员 list, once it holds the people below 张经理 (@get_xs_users; the search bar is row 0). */
	private static ListView allUsers(SelectUsersMainActivity pick) {
		Screen.tap(pick, "全部人员");
		SelectAllUsersFragment all = (SelectAllUsersFragment) pick.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SelectAllUsersFragment).findFirst().get();
		ListView list = all.getView().findViewById(R.id.listview);
		// Three rows means the search bar at row 0 plus two people.
		assertTrue(Screen.idleUntil(() -> list.getCount() == 3 && Screen.text(list).contains("李明")));
		return list;
	}

	@Test
	public void picksASubordinateFromAllUsers() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectUsersMainActivity.class);
		SelectUsersMainActivity pick = Robolectric.buildActivity(SelectUsersMainActivity.class, intent).setup().get();
		ListView list = allUsers(pick);
		// Starts at 1 to skip the search row; getChildAt takes an index counted from the first
		// visible position.
		for (int i = 1; i < list.getCount(); i++) {
			if ("王芳".equals(((User) list.getItemAtPosition(i)).getName())) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
			}
		}
		// The counter shows one picked person before sending.
		assertTrue(ChatSteps.shows(pick, "选择的项目1"));
		pick.findViewById(R.id.btn_location_send).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// Only the picked person's login comes back.
		assertEquals(Arrays.asList("13800000004"), shadowOf(pick).getResultIntent().getStringArrayListExtra("newmembers"));
	}

	/** A tap on the search bar (list row 0), beside its field, picks no one. */
	@Test
	public void searchBarTapPicksNoOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectUsersMainActivity.class);
		SelectUsersMainActivity pick = Robolectric.buildActivity(SelectUsersMainActivity.class, intent).setup().get();
		ListView list = allUsers(pick);
		// Row 0 is the search bar, so this tap must pick no one.
		list.performItemClick(list.getChildAt(0), 0, 0);
		pick.findViewById(R.id.btn_location_send).performClick();
		// The extra is an empty list rather than missing, so isEmpty can be called on it.
		assertTrue(shadowOf(pick).getResultIntent().getStringArrayListExtra("newmembers").isEmpty());
	}
}
