/*
 * Seeds two store visits on the test server for 13800000003, then opens the purchase alert from
 * the messages tab. A row counts when a visit's reported jhl and its intake jhl differ: 12 against
 * 10 is listed, 5 against 5 is not. openAlert waits for the 进货量提醒 header, drops earlier activity
 * starts and taps the header, so each test receives a ready alert screen. The distributor case
 * logs in as another user with a visit that has no intake. The last case opens the alert with no
 * intent extras.
 */
package com.ixlevel.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.sjfx.SjfxTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixlevel.work.location.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase alert: a store whose reported purchase (the visit's sales report) differs from its
 * intake (the visit's stock intake) is listed. 迎泽烟酒店 reported 12 青花汾酒20年 bought but took in 10;
 * 晋祠酒家 reported 5 and took in 5.
 */
@RunWith(RobolectricTestRunner.class)
public class InconsistentPurchaseTest {

	@Before
	public void setUp() throws Exception {
		SjfxTest.login("13800000003");
		// Store 201 reports jhl 12 in the sales report but 10 in the intake, so it is the
		// mismatch.
		SjfxTest.visit("13800000003", "201", 0, 600, "[{\"pid\":\"101\",\"jhl\":12,\"xsl\":5,\"kcl\":30}]", "[{\"pid\":\"101\",\"jhl\":\"10\"}]", null);
		// Store 203 reports 5 and takes in 5, so it must stay off the list.
		SjfxTest.visit("13800000003", "203", 0, 600, "[{\"pid\":\"101\",\"jhl\":5,\"xsl\":1,\"kcl\":9}]", "[{\"pid\":\"101\",\"jhl\":\"5\"}]", null);
	}

	/** The messages tab's 进货量提醒 header, once the count has come: the alert screen it opens. */
	static InconsistentPurchaseMainActivity openAlert() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_msg));
		// The header only appears once the alert count has loaded; tapping earlier would open the
		// screen without its count.
		assertTrue(Screen.idleUntil(() -> {
			View header = Screen.find(main.getWindow().getDecorView(), "进货量提醒", true);
			return header != null && header.isShown();
		}));
		// Drains every start queued so far, so next() below finds the alert screen and not a
		// screen started before it.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// earlier starts: not the one under test
		}
		Screen.tap(main, "进货量提醒");
		return next(main, InconsistentPurchaseMainActivity.class);
	}

	@Test
	public void alertListsTheTerminalWhosePurchaseDiffers() {
		InconsistentPurchaseMainActivity alert = openAlert();
		assertTrue(alert.findViewById(R.id.llzhongduandian).isShown());
		// Only 201 differs, so the terminal count reads 1 and the distributor row stays hidden.
		assertEquals("1", ((TextView) alert.findViewById(R.id.zhongduandian_unread_number)).getText().toString());
		assertFalse(alert.findViewById(R.id.llfenxiaoshang).isShown());
		alert.findViewById(R.id.llzhongduandian).performClick();
		Activity list = next(alert, InconsistentPurchaseZhongDuanDianListActivity.class);
		assertTrue(Screen.idleUntil(() -> Screen.text(list).contains("迎泽烟酒店")));
		assertFalse(Screen.text(list).contains("晋祠酒家"));
		assertTrue(Screen.text(list), Screen.text(list).contains("完成比例：0%")); // no contract target yet
	}

	/** 王芳's distributor 离石糖酒公司 reported 20 bought with no intake. */
	@Test
	public void alertListsTheDistributor() throws Exception {
		SjfxTest.login("13800000004");
		// A jhl of 20 with null intake is still a mismatch.
		SjfxTest.visit("13800000004", "205", 1, 300, "[{\"pid\":\"101\",\"jhl\":20,\"xsl\":15,\"kcl\":6}]", null, null);
		// Gives customer 205 board market id 21; the list is expected to show 板块市场：离石板块 for it.
		BackendServer.start().store.first("customers", Store.eq("khdaid", "205")).put("bkscid", "21");
		InconsistentPurchaseMainActivity alert = openAlert();
		assertTrue(alert.findViewById(R.id.llfenxiaoshang).isShown());
		// This user has only the distributor visit, so 13800000003's terminal visits from setUp do
		// not show here.
		assertFalse(alert.findViewById(R.id.llzhongduandian).isShown());
		alert.findViewById(R.id.llfenxiaoshang).performClick();
		Activity list = next(alert, InconsistentPurchaseFenXiaoShangListActivity.class);
		assertTrue(Screen.idleUntil(() -> Screen.text(list).contains("离石糖酒公司")));
		assertTrue(Screen.text(list), Screen.text(list).contains("板块市场：离石板块"));
	}

	/** The alert screen needs its count: opened without one it says so and closes. */
	@Test
	public void alertWithoutCountCloses() {
		// Built without the intent its header tap would supply, so the count it needs is missing.
		Activity alert = Robolectric.buildActivity(InconsistentPurchaseMainActivity.class).setup().get();
		assertEquals("对象未找到！", ShadowToast.getTextOfLatestToast());
		assertTrue(alert.isFinishing());
	}
}
