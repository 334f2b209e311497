/*
 * Robolectric tests cover what one user's customer screens show: the 客户拜访 list and its visit
 * records, the 客户档案 list, a customer's detail with its sharing and sub-lists, birthday reminders
 * and the list of failed visits. visit seeds visit rows straight into the store. Other tests
 * change seeded customer rows before a screen opens, so the screen loads those values. Several
 * tests idle until asynchronous loads settle before they assert. The birthday tests depend on
 * opening 客户拜访 first, which loads the customers the reminder cache counts. One birthday test logs
 * out and logs in as a second user to check that unread counts are kept per user.
 */
package com.ixlevel.work.khda;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.login.JHLoginActivity;
import com.ixlevel.server.Store;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.khbf.utils.BirthdayReminderCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.ixlevel.Screen.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 李明's customers: the terminal-store list, its visit records, the legacy archive, a customer's detail, birthdays, abnormal visits. */
@RunWith(RobolectricTestRunner.class)
public class KhdaListTest extends KhdaSteps {

	/**
	 * visit stores one visit by login 13800000003 (李明) to customer 201, on fixed times and at
	 * 迎泽大街1号; khmc is the customer name shown and check is the result text, such as 合格 or 不合格.
	 */
	private void visit(String khmc, String check) {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("login", "13800000003");
		v.put("khdaid", "201");
		v.put("khmc", khmc);
		v.put("khlxmc", "终端店");
		v.put("userName", "李明");
		v.put("startTime", "2030-01-02 09:00:00");
		v.put("endTime", "2030-01-02 09:30:00");
		v.put("wz", "迎泽大街1号");
		v.put("jcjgStr", check);
		store.insert("visits", v);
	}

	@Test
	public void terminalListShowsMyStoresAndTheVisitRecords() {
		visit("迎泽烟酒店", "合格");
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		assertTrue(Screen.text(main), shows(main, "柳巷名酒行"));
		assertTrue(Screen.text(main).contains("晋祠酒家"));
		// 汾阳商贸超市 is seeded for another user, and the list must leave it out.
		assertFalse("another user's store", Screen.text(main).contains("汾阳商贸超市"));
		// btn_bfjl switches the screen to visit records, where the seeded visit's address 迎泽大街1号
		// appears.
		main.findViewById(R.id.btn_bfjl).performClick();
		assertTrue(Screen.text(main), shows(main, "迎泽大街1号"));
	}

	@Test
	public void legacyArchiveListIsSortedByDistance() {
		KhDaMainActivity main = openTile("客户档案", KhDaMainActivity.class);
		assertTrue(Screen.text(main), shows(main, "晋祠酒家"));
		String text = Screen.text(main);
		// The list text is one string, so sorting is checked by where each name first appears:
		// 迎泽烟酒店 must appear before 晋祠酒家.
		assertTrue(text, text.indexOf("迎泽烟酒店") < text.indexOf("晋祠酒家"));
	}

	/** A user without customers opens the legacy archive: the loading dialog goes and the empty message shows. */
	@Test
	public void legacyArchiveWithoutCustomersShowsTheEmptyMessage() {
		// All customers are removed before the screen opens, so its load returns an empty list.
		store.delete("customers", row -> true);
		KhDaMainActivity main = openTile("客户档案", KhDaMainActivity.class);
		// Both must hold together: tv_msg visible and the latest dialog, the loading one, no
		// longer showing.
		assertTrue(Screen.idleUntil(() -> main.findViewById(R.id.tv_msg).getVisibility() == View.VISIBLE
				&& !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void detailShowsTheCustomerAndSharesIt() {
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		clickItem(main, "迎泽烟酒店");
		KhDaShowActivity detail = next(main, KhDaShowActivity.class);
		assertTrue(Screen.text(detail), shows(detail, "山西省太原市迎泽区"));
		assertTrue(Screen.text(detail).contains("终端店"));

		detail.findViewById(R.id.btn_share).performClick();
		// The member picker is not run; its result is a newmembers list holding one login.
		Intent picked = new Intent().putStringArrayListExtra("newmembers", new ArrayList<>(Arrays.asList("13800000004")));
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		// The confirm dialog counts the people picked: one login gives 分享给1个人.
		assertTrue(Screen.dialogText(), Screen.dialogText().contains("分享给1个人"));
		Screen.confirmDialog();
		assertTrue(Screen.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())));
		// After confirming, the stored customer holds the shared login in fxrLogins.
		assertEquals("13800000004", store.first("customers", Store.eq("khdaid", "201")).get("fxrLogins"));
	}

	@Test
	public void birthdayReminderListsTodaysCustomerWithDetail() {
		// The birthday is stored as 1975-MM-dd with today's month and day, so it matches today
		// whatever the current year is.
		String today = DateUtils.getNowString("MM-dd");
		store.first("customers", Store.eq("khdaid", "202")).put("khsrYangliShow", "1975-" + today);
		openTile("客户拜访", KhdafenjiuMainActivity.class); // loads and caches the customers
		// Only customer 202 has a birthday today, so the cache must report exactly one unread
		// entry.
		assertTrue(Screen.idleUntil(() -> BirthdayReminderCache.getInstance(RuntimeEnvironment.getApplication()).getUnreadCount() == 1));
		BirthdayListActivity list = Robolectric.buildActivity(BirthdayListActivity.class).setup().get();
		assertTrue(shows(list, "未读"));
		clickItem(list, "柳巷名酒行");
		BirthdayDetailActivity detail = next(list, BirthdayDetailActivity.class);
		assertTrue(Screen.text(detail), shows(detail, "客户类型：终端店"));
		assertTrue(Screen.text(detail).contains("客户地址：山西省太原市迎泽区"));
		// Opening a reminder's detail marks it read, and the list, still alive behind the detail,
		// now shows 已读.
		assertTrue(Screen.text(list).contains("已读"));
		// An empty greeting is refused with a toast before anything is sent.
		text(detail, R.id.ed_content, "");
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
	}

	/** 李明 reads his customer's birthday and logs out; 王芳 logs in through the form: both her birthdays today count as unread. */
	@Test
	public void nextUserCountsHerOwnUnreadBirthdays() {
		// Customers 202, 204 and 205 all get today's birthday; the assertions expect 李明 to see one
		// of them and the next user two.
		for (String id : new String[]{"202", "204", "205"}) {
			store.first("customers", Store.eq("khdaid", id)).put("khsrYangliShow", "1975-" + DateUtils.getNowString("MM-dd"));
		}
		assertTrue(shows(openTile("客户拜访", KhdafenjiuMainActivity.class), "柳巷名酒行"));
		BirthdayListActivity list = Robolectric.buildActivity(BirthdayListActivity.class).setup().get();
		clickItem(list, "柳巷名酒行");
		// Opening 柳巷名酒行's detail marks 李明's reminder read before he logs out.
		next(list, BirthdayDetailActivity.class);
		BaseApplication.getInstance().performLogout(null);

		// Both permissions are granted before the login screen is built, so it does not stop on a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS");
		JHLoginActivity login = Robolectric.buildActivity(JHLoginActivity.class).setup().get();
		text(login, R.id.et_username, "13800000004");
		text(login, R.id.et_password, "123456");
		// login is called directly with a throwaway View, and the wait below lasts until it starts
		// the next screen.
		login.login(new View(login));
		assertTrue(Screen.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
		// The started intent is kept so MainActivity can be built with it, as the login would
		// start it.
		Intent started = shadowOf(login).getNextStartedActivity();
		// Opening 客户拜访 as the new user loads her customers, which fills the birthday cache for
		// her.
		assertTrue(shows(openTile("客户拜访", KhdafenjiuMainActivity.class), "离石糖酒公司"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_msg));
		// The badge is the unread_msg_number view beside the 生日提醒 label, found through the label's
		// parent.
		TextView badge = ((View) Screen.find(main.getWindow().getDecorView(), "生日提醒", true).getParent()).findViewById(R.id.unread_msg_number);
		// The badge must read 2, her two birthdays; 李明 having read 202 must not lower her count.
		Screen.idleUntil(() -> "2".equals(badge.getText().toString()));
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void abnormalVisitsListTheFailedStores() {
		visit("晋祠酒家", "不合格");
		visit("迎泽烟酒店", "合格");
		// A plain host activity calls the static start with a null second argument, and the
		// started list is then taken from the host.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		KhbfBhgListActivity.start(host, null);
		KhbfBhgListActivity list = next(host, KhbfBhgListActivity.class);
		assertTrue(Screen.text(list), shows(list, "晋祠酒家"));
		// Only the visit whose check is 不合格 is listed.
		assertFalse(Screen.text(list).contains("迎泽烟酒店"));
	}

	@Test
	public void detailOpensRebatesYearlyVolumeAndDealers() {
		Map<String, Object> c = store.first("customers", Store.eq("khdaid", "201"));
		// The rebate list holds product id 102, which the rebate screen shows as 青花汾酒30年.
		c.put("jsonProductFanLi", Arrays.asList(Map.of("id", "102", "amount", "5")));
		// Yearly volume id 2 is shown as 老白汾系列.
		c.put("jsonYearSalesVolume", Arrays.asList(Map.of("id", "2", "amount", "300")));
		c.put("qyscid", "1");
		// Market 1 and dealer id 301 make the dealer list show 太原汾酒经销公司.
		c.put("fxsids", "301");
		KhDaShowActivity detail = detailOf("迎泽烟酒店");
		detail.findViewById(R.id.ll_fan_li).performClick();
		FanLiShowActivity rebates = next(detail, FanLiShowActivity.class);
		assertTrue(Screen.text(rebates), shows(rebates, "青花汾酒30年"));
		detail.findViewById(R.id.ll_nian_xiao_liang).performClick();
		NianXiaoLiangShowActivity volume = next(detail, NianXiaoLiangShowActivity.class);
		assertTrue(Screen.text(volume), shows(volume, "老白汾系列"));
		detail.findViewById(R.id.ll_jhly).performClick();
		com.ixlevel.work.khda.v2.DealerListActivity dealers = next(detail, com.ixlevel.work.khda.v2.DealerListActivity.class);
		assertTrue(Screen.text(dealers), shows(dealers, "太原汾酒经销公司"));
	}

	/** A seed customer kept without rebates or promotion items: 返利 and 大件促销品 open, each with an empty list. */
	@Test
	public void detailOpensEmptyRebatesAndPromotionItems() {
		KhDaShowActivity detail = detailOf("柳巷名酒行");
		detail.findViewById(R.id.ll_fan_li).performClick();
		Activity rebates = next(detail, FanLiShowActivity.class);
		detail.findViewById(R.id.ll_da_jian_cu_xiao_pin).performClick();
		Activity promos = next(detail, DaJianCuXiaoPinShowActivity.class);
		for (Activity shown : new Activity[]{rebates, promos}) {
			// Both screens use the id listview; each is awaited until its adapter is set, because
			// an unset adapter would look empty too.
			android.widget.ListView list = shown.findViewById(R.id.listview);
			assertTrue(shown.getLocalClassName(), Screen.idleUntil(() -> list.getAdapter() != null));
			// Header and footer views are counted by the adapter, so they are taken off: one
			// header and no data gives 1 - 1 - 0 = 0 rows.
			assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		}
	}

	/** The city database can't be opened (as on a full disk): a customer's detail still opens, with its street address. */
	@Test
	public void detailOpensWithoutTheCityDatabase() {
		// The database file is replaced by a directory at the same path, so any attempt to open it
		// as a database fails.
		java.io.File db = RuntimeEnvironment.getApplication().getDatabasePath("city_v1.db");
		db.delete();
		db.mkdirs();
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		clickItem(main, "迎泽烟酒店");
		KhDaShowActivity detail = next(main, KhDaShowActivity.class);
		// The street address must still show even though the province, city and district names
		// cannot be looked up.
		assertTrue(Screen.text(detail), shows(detail, "迎泽大街1号"));
	}

	/** 客户拜访 → the customer's row → its detail, once shown. */
	private KhDaShowActivity detailOf(String customer) {
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		clickItem(main, customer);
		KhDaShowActivity detail = next(main, KhDaShowActivity.class);
		assertTrue(shows(detail, "山西省"));
		return detail;
	}
}
