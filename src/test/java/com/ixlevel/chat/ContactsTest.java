package com.ixlevel.chat;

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

import static org.junit.Assert.assertTrue;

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
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_msg));
		Screen.idleUntil(() -> true);
		Screen.tap(main, "通讯录");
		ContactsMainActivity contacts = Steps.next(main, ContactsMainActivity.class);
		// @getAllUsers, loaded by the list itself
		assertTrue(ChatSteps.shows(contacts, "张经理"));
		assertTrue(ChatSteps.shows(contacts, "销售二部业务员"));

		Screen.tap(contacts, "组织架构");
		Screen.clickItem(contacts, "示例酒业公司");
		ConstactsShowDeptActivity company = Steps.next(contacts, ConstactsShowDeptActivity.class);
		Screen.clickItem(company, "销售二部");
		ConstactsShowDeptActivity dept = Steps.next(company, ConstactsShowDeptActivity.class);
		Screen.clickItem(dept, "王芳");
		UserShowActivity wang = Steps.next(dept, UserShowActivity.class);
		assertTrue(ChatSteps.shows(wang, "wang@corp.example"));
		assertTrue(ChatSteps.shows(wang, "山西省吕梁市"));

		Screen.tap(contacts, "按部门");
		assertTrue(ChatSteps.shows(contacts, "销售一部"));
	}
}
