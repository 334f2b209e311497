/*
 * Opens the settings tab as 13800000003 after a full chat login. The blacklist test blocks 王芳 in
 * the chat client, removes her through the row's context item, and checks both the empty-list text
 * and the client's blacklist. The help test opens 群聊 and the permission guide page, checking its
 * URL, then checks the version shown on the about screen.
 */
package com.ixlevel.chat;

import android.webkit.WebView;

import com.hyphenate.chat.EMClient;
import com.ixlevel.Screen;
import com.ixlevel.activity.AboutActivity;
import com.ixlevel.activity.CzscActivity;
import com.ixlevel.activity.HelpActivity;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab's rows of this part: blacklist, help, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

	/**
	 * Built in setUp with the settings tab selected; both tests start from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		ChatSteps.login("13800000003");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_setting));
		// ll_about exists only once the settings tab's view is in place.
		Screen.idleUntil(() -> main.findViewById(R.id.ll_about) != null);
	}

	@Test
	public void blacklistShowsAndReleasesABlockedColleague() throws Exception {
		// Blocked directly in the chat client, so the blacklist screen lists her when it opens.
		EMClient.getInstance().contactManager().addUserToBlackList("13800000004", false);
		main.findViewById(R.id.ll_black_list).performClick();
		BlacklistActivity blacklist = Steps.next(main, BlacklistActivity.class);
		blacklist.onContextItemSelected(ChatSteps.contextItem(R.id.remove, Screen.row(blacklist, "王芳")));
		assertTrue(ChatSteps.shows(blacklist, "黑名单为空"));
		assertFalse(EMClient.getInstance().contactManager().getBlackListUsernames().contains("13800000004"));
	}

	@Test
	public void helpAndAbout() {
		main.findViewById(R.id.ll_czsc).performClick();
		HelpActivity help = Steps.next(main, HelpActivity.class);
		// 群聊 expands in place on the help screen, while 手机权限设置说明 opens a new screen.
		Screen.clickItem(help, "群聊");
		assertTrue(ChatSteps.shows(help, "新建群组"));
		Screen.clickItem(help, "手机权限设置说明");
		CzscActivity page = Steps.next(help, CzscActivity.class);
		WebView web = page.findViewById(R.id.webview);
		// The guide page is loaded as a fixed URL into the screen's WebView.
		assertEquals("http://app.example:8090/Platform/App/guide/guide_permission.html", shadowOf(web).getLastLoadedUrl());

		main.findViewById(R.id.ll_about).performClick();
		AboutActivity about = Steps.next(main, AboutActivity.class);
		assertTrue(ChatSteps.shows(about, "V1.0"));
	}
}
