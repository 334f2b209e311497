/*
 * Gathers the steps the supervision tests share: logging in with or without a server reset,
 * seeding plans through the server's handlers, walking the 督导核销 menus, opening list rows and
 * handing a finished screen's result back to its starter. Each walk returns the next started
 * screen, so calls follow the taps in order. Results must be returned in the order their screens
 * were started.
 */
package com.ixlevel.work.fangandengji;

import android.app.Activity;
import android.content.Intent;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the supervision tests share: log in, open the 督导核销 tile, follow started screens. */
final class Ui {

	/** A tall screen, so long forms and list headers are laid out whole. */
	static final String TALL = "w400dp-h3000dp";

	private Ui() {
	}

	/** A seed user logged in, with the features the server gives him, as the login sync leaves them. */
	static void login(String login) throws Exception {
		// The reset comes first so each test starts from the seed data; switchTo alone keeps what
		// earlier steps stored.
		BackendServer.reset();
		switchTo(login);
	}

	/** Another seed user logs in; what the server keeps stays. */
	static void switchTo(String login) throws Exception {
		TestLogin.as(login);
		Steps.features(login);
		// The field is static and outlives the previous login in the same process, so it is reset
		// to keep one user's value from reaching the next.
		DuDaoDispatchActivity.supervisorFeature = null;
	}

	/** A 共建终端 plan registered by 李明 (13800000003), approved by 张经理 when asked; returns its id. */
	static String plan(String fah, String famc, boolean approved) throws Exception {
		// Posted as the applicant login whoever is logged in. The single display entry with khsl
		// 10 is what the assessment form later shows as 10 terminals.
		Steps.post("/Platform/clfa/mobile/JsClfa_gjj.aspx", "login", "13800000003", "fah", fah, "famc", famc, "fafzr", "李明",
				"fanr", "名酒店共建陈列", "qyscid", "1", "zdrwwcbl", "0.80", "bkscidStr", "11", "khlxidStr", "1", "agidStr", "301",
				"hdys", "3", "startYear", "2019", "startMonth", "01", "endYear", "2019", "endMonth", "03",
				"cllxData", "[{\"cllxId\":\"1001\",\"khsl\":\"10\"}]");
		// The id is read back by plan number, so the number must not already be in the store, or
		// the first matching row's id is returned.
		String id = Store.str(BackendServer.start().store.first("fa_plans", Store.eq("fah", fah)), "id");
		if (approved) {
			// Approval is posted as the superior login with an opinion, which the approval screen
			// also requires.
			Steps.post("/Platform/clfa/mobile/GjfaMobile.ashx", "action", "gjfa_gdlc_pass", "login", "13800000002", "clfaid", id, "offer", "同意");
		}
		return id;
	}

	/** The work tab, then its 督导核销 tile: the supervision menu. */
	static DuDaoDispatchActivity openMenu() {
		return Steps.openTile("督导核销", DuDaoDispatchActivity.class);
	}

	/** The supervision menu's item, then its 共建终端方案: the screen that opens. */
	static <T extends Activity> T gongJian(String item, Class<T> type) {
		return plans(item, "共建终端方案", type);
	}

	/** The supervision menu's item, then the plan type (青花陈列方案…): the screen that opens. */
	static <T extends Activity> T plans(String item, String plan, Class<T> type) {
		DuDaoDispatchActivity menu = openMenu();
		Screen.clickItem(menu, item);
		// The menu item opens a second screen of the same class that lists the plan types.
		DuDaoDispatchActivity types = Steps.next(menu, DuDaoDispatchActivity.class);
		Screen.clickItem(types, plan);
		return Steps.next(types, type);
	}

	/** Taps the list row showing rowText: the screen it opens, once that shows the text. */
	static <T extends Activity> T openRow(Activity list, String rowText, Class<T> type, String shown) {
		Screen.clickItem(list, rowText);
		T screen = Steps.next(list, type);
		assertShows(screen, shown);
		return screen;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void returnResult(Activity from, Activity finished) {
		// Fails fast while the screen is still open, which is how a refused submission shows up in
		// a test.
		assertTrue(finished.getClass().getSimpleName() + " still open", finished.isFinishing());
		// Robolectric hands back the oldest pending request, so each started screen must be
		// returned once, in the order it was started.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static void assertShows(Activity activity, String text) {
		assertTrue("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ":\n" + Screen.text(activity), Steps.shows(activity, text));
	}
}
