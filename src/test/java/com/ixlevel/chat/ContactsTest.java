/*
 * Opens the contacts screen from the messages tab as 13800000003 on a fresh server. One test walks
 * 组织架构 from the company to 销售二部 and to 王芳's profile, then switches to 按部门. Others remove a contact
 * through the context menu (blacklist) or a long-press dialog (delete) and check who stays listed.
 * The last clicks the search bar's header row and expects no new screen. The tall qualifier gives
 * the screen room for the rows the tests look for.
 */
package com.ixlevel.chat;

import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.activity.ContactsMainActivity;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 李明 opens the contacts from the messages tab: all colleagues, the department tree, a colleague's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContactsTest {

	@Before
	public void setUp() throws Exception {
		ChatSteps.start("13800000003");
	}

	@Test
	public void allContactsAndByDepartment() {
		ContactsMainActivity contacts = open();
		// @getAllUsers, loaded by the list itself
		assertTrue(ChatSteps.shows(contacts, "张经理"));
		assertTrue(ChatSteps.shows(contacts, "销售二部业务员"));

		Screen.tap(contacts, "组织架构");
		Screen.clickItem(contacts, "示例酒业公司");
		// Each department level opens another ConstactsShowDeptActivity on top of the previous
		// one.
		ConstactsShowDeptActivity company = Steps.next(contacts, ConstactsShowDeptActivity.class);
		Screen.clickItem(company, "销售二部");
		ConstactsShowDeptActivity dept = Steps.next(company, ConstactsShowDeptActivity.class);
		Screen.clickItem(dept, "王芳");
		UserShowActivity wang = Steps.next(dept, UserShowActivity.class);
		assertTrue(ChatSteps.shows(wang, "wang@corp.example"));
		assertTrue(ChatSteps.shows(wang, "山西省吕梁市"));

		// Taps on contacts, the first screen, so the 按部门 view is checked there.
		Screen.tap(contacts, "按部门");
		assertTrue(ChatSteps.shows(contacts, "销售一部"));
	}

	/** 加入黑名单 from a colleague's menu: he leaves the list. */
	@Test
	public void blacklistedContactLeavesTheList() {
		ContactsMainActivity contacts = open();
		View row = Screen.row(contacts, "赵总");
		// Calls the screen's menu handler directly with a context item built for the row, as a
		// long press would supply.
		contacts.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, ChatSteps.contextItem(R.id.add_to_blacklist, row));
		assertTrue(Screen.idleUntil(() -> "移入黑名单成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(Screen.text(contacts), Screen.text(contacts).contains("赵总"));
		assertTrue(ChatSteps.shows(contacts, "张经理"));
	}

	/** A long press on 王芳 (the second contact, position 3 after the 2 header views) → 删除联系人: she leaves the list, the others stay. */
	@Test
	public void deletedContactLeavesTheList() {
		ContactsMainActivity contacts = open();
		// The long press opens a dialog whose 删除联系人 item is clicked next.
		Screen.row(contacts, "王芳").performLongClick();
		Screen.clickItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除联系人");
		assertTrue(Screen.idleUntil(() -> !Screen.text(contacts).contains("王芳")));
		assertTrue(ChatSteps.shows(contacts, "张经理"));
		assertTrue(Screen.text(contacts), Screen.text(contacts).contains("李明"));
	}

	/** A tap on the search bar row (a header view, not a contact) opens nothing; the list stays. */
	@Test
	public void tapOnTheSearchBarRowOpensNothing() {
		ContactsMainActivity contacts = open();
		assertTrue(ChatSteps.shows(contacts, "张经理"));
		View searchBar = contacts.findViewById(R.id.query);
		// Climbs parents until reaching the view placed directly in the ListView, which is the
		// header row.
		while (!(searchBar.getParent() instanceof ListView)) {
			searchBar = (View) searchBar.getParent();
		}
		ListView list = (ListView) searchBar.getParent();
		int position = list.getPositionForView(searchBar);
		// Clears earlier starts, so a null below proves this click started nothing.
		shadowOf(contacts).clearNextStartedActivities();
		list.performItemClick(searchBar, position, list.getItemIdAtPosition(position));
		Screen.idleUntil(() -> true);
		assertNull(shadowOf(contacts).getNextStartedActivity());
		assertTrue(ChatSteps.shows(contacts, "张经理"));
	}

	/** The messages tab → 通讯录. */
	private static ContactsMainActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_msg));
		// Lets the messages tab finish loading before 通讯录 is tapped.
		Screen.idleUntil(() -> true);
		Screen.tap(main, "通讯录");
		return Steps.next(main, ContactsMainActivity.class);
	}
}
