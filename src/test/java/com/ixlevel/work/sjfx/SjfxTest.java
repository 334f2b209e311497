/*
 * Robolectric tests of the data tab on the main screen and of the analysis screens its rows open,
 * run against a test backend that HTTP form posts fill with data. setUp resets the server, logs
 * the salesman in and syncs his features, then record posts one new customer and two finished
 * visits, so every test starts from the same totals. The helpers find the tab's chart list, locate
 * a row by its "type" key, tap it and build the started screen from the captured intent. Other
 * helpers read screen text or chart points once loading has finished. openMain must come before
 * open, because it empties the start intents left by the launch.
 */
package com.ixlevel.work.sjfx;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.activity.DataAnalysisMainFragment;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.login.FunctionLoadTask;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.utils.UserConfigUtils;
import com.ixlevel.work.parse.FeaturesParser;
import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data tab and the analysis screens it opens, on what 李明 (13800000003) recorded: a customer
 * added today, a visit to 迎泽烟酒店 today (600 s; 青花汾酒20年 bought 12, sold 5, stock 30, price 480;
 * 老白汾10年 bought 3, sold 9; 800 yuan activity money) and one to 柳巷名酒行 two days ago (300 s;
 * 青花汾酒20年 bought 6, sold 2, stock 20).
 */
@RunWith(RobolectricTestRunner.class)
public class SjfxTest {

	/**
	 * Form path for every finished visit that visit posts.
	 */
	static final String VISITS = "/Platform/CustomerVisit/mobile/JsKhbf_v7.aspx";

	@Before
	public void setUp() throws Exception {
		// login must run before record: it resets the server, so anything posted earlier would be
		// lost.
		login("13800000003");
		record();
	}

	/** What 李明 recorded (see the class comment). */
	static void record() throws Exception {
		// A new-customer form. Its qyscid and bkscid values are passed as they stand.
		post("/send_khda", "login", "13800000003", "name", "新开烟酒店", "qyscid", "1", "bkscid", "11");
		// Today, customer 201: product 101 bought 12, sold 5, stock 30, price 480; product 103
		// bought 3, sold 9; activity money 800. The tests assert totals built from these, e.g.
		// product 101 bought 12 + 6 = 18 across both visits.
		visit("13800000003", "201", 0, 600, "[{\"pid\":\"101\",\"jhl\":12,\"xsl\":5,\"kcl\":30,\"sjPrice\":480.0},"
				+ "{\"pid\":\"103\",\"jhl\":3,\"xsl\":9,\"kcl\":4,\"sjPrice\":130.0}]", "[{\"pid\":\"101\",\"jhl\":\"10\"}]", "800");
		// Two days ago, customer 202. The null stock intake and money are dropped from the form by
		// post.
		visit("13800000003", "202", 2, 300, "[{\"pid\":\"101\",\"jhl\":6,\"xsl\":2,\"kcl\":20,\"sjPrice\":470.0}]", null, null);
	}

	/** A fresh server and a seed user logged in, with the features the login sync stores. */
	public static void login(String login) throws Exception {
		// Resetting first keeps users and records from an earlier test out of this one.
		BackendServer.reset();
		TestLogin.as(login);
		UserConfigUtils.getInstance(BaseApplication.appContext).saveFeatureFlag(null); // a singleton: kept across tests
		// The feature sync is wired up by hand: app context, an editor on the "functionConfig"
		// preferences, and a /get_features request for this login (sent as msid) parsed by
		// FeaturesParser.
		FunctionLoadTask task = new FunctionLoadTask();
		task.setContext(BaseApplication.appContext);
		task.setEditor(BaseApplication.appContext.getSharedPreferences("functionConfig", 0).edit());
		RequestParams params = new RequestParams();
		params.put("msid", login);
		task.setRequest(new RequestVo("/get_features", params, new FeaturesParser()));
		task.execute(new TaskStateVo(), null);
	}

	/** A finished visit as the upload pipeline posts it (days ago, duration, sales report, stock intake, activity money). */
	public static void visit(String login, String khdaid, int daysAgo, int seconds, String xlsb, String jhtj, String money) throws Exception {
		// dataId joins login, customer and days ago, so each visit gets its own id. startTime is
		// 09:00 on the day that lies daysAgo back.
		post(VISITS, "login", login, "khdaid", khdaid, "dataId", login + "_" + khdaid + "_" + daysAgo,
				"startTime", LocalDate.now().minusDays(daysAgo) + " 09:00:00", "bfDuration", "" + seconds,
				"xlsb", xlsb, "jhtj", jhtj, "huoDongMoney", money);
	}

	public static void post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		// kv is read as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException at
		// the last key.
		for (int i = 0; i < kv.length; i += 2) {
			// A null value drops its whole pair, so optional fields are left out rather than sent
			// as text.
			if (kv[i + 1] != null) {
				// "&" goes only between pairs. Values are URL-encoded as UTF-8 so the Chinese
				// names reach the server intact.
				form.append(form.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example:8090" + path).openConnection();
		// setDoOutput makes the connection send a request body, so the request goes out as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any reply but "success" fails the caller. An HTTP error status makes getInputStream
		// throw, which fails it too.
		assertEquals("success", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The program's main screen; the data tab is the first one when a data feature is on. */
	static MainActivity openMain() {
		// setup() runs the activity through create, start and resume. The idle period lets the
		// launch loading finish.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.idleFor(300);
		// getNextStartedActivity removes each intent it returns, so this loop empties the queue.
		// open then sees only the intent from its own tap.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the start may open (none expected): not the ones under test
		}
		return main;
	}

	/** The chart list the data tab shows now (mine or department). */
	static ListView chartList(MainActivity main) {
		// If several such fragments exist, the last one wins. If none exists, the assertion below
		// fails.
		DataAnalysisMainFragment tab = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DataAnalysisMainFragment) {
				tab = (DataAnalysisMainFragment) f;
			}
		}
		assertNotNull("no data tab", tab);
		// The list is taken from whatever fragment sits in the tab's content container right now,
		// so switching to department data changes what this returns.
		Fragment charts = tab.getChildFragmentManager().findFragmentById(R.id.fl_data_content);
		return charts.getView().findViewById(R.id.listview);
	}

	/** The list position of the row of this type (the list's rows are maps with "type"). */
	static int position(ListView list, int type) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// The row's type must equal a boxed Integer. A type stored as another number class or
			// as text does not match.
			if (item instanceof Map && Integer.valueOf(type).equals(((Map<?, ?>) item).get("type"))) {
				return i;
			}
		}
		// A missing row fails the test and names the type it looked for.
		throw new AssertionError("no row of type " + type);
	}

	static void tapRow(ListView list, int type) {
		int i = position(list, type);
		// No view is passed, and the position doubles as the item id.
		list.performItemClick(null, i, i);
	}

	/** The text of the row of this type, laid out off screen too. */
	static String rowText(ListView list, int type) {
		// A null convertView makes the adapter build a fresh row view, so rows off screen can be
		// read too.
		return Screen.text(list.getAdapter().getView(position(list, type), null, list));
	}

	/** From the data tab: the row's screen, created and shown. */
	static <T extends Activity> T open(MainActivity main, int type, Class<T> screen) {
		tapRow(chartList(main), type);
		// Robolectric records the intent instead of starting the screen. Reading it here also
		// removes it from the queue.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("row " + type + " opened nothing", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building the screen with the captured intent hands it the extras the row put in.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static boolean shows(Activity a, String... texts) {
		// Every text must be present at the same time, and each is matched as a substring of the
		// whole screen text.
		boolean shown = Screen.idleUntil(() -> {
			String t = Screen.text(a);
			for (String s : texts) {
				if (!t.contains(s)) {
					return false;
				}
			}
			return true;
		});
		if (!shown) {
			// On timeout the screen text is printed to help diagnosis, and false makes the
			// caller's assertTrue fail.
			System.out.println("=== " + a.getClass().getSimpleName() + " shows:\n" + Screen.text(a));
		}
		return shown;
	}

	/** True when the first text is shown above the second. */
	static boolean above(Activity a, String first, String second) {
		String t = Screen.text(a);
		// Compares first occurrences. If the second text is missing its indexOf is -1, so the
		// result is false.
		return t.indexOf(first) >= 0 && t.indexOf(first) < t.indexOf(second);
	}

	/** The y value the chart draws at x (x 7 = the last day asked for, today); null before the data came. */
	static Float chartAt(LineChartView chart, int x) {
		// Only the first line is read. Exact float equality on x holds because points sit on
		// whole-number x.
		for (PointValue p : chart.getLineChartData().getLines().get(0).getValues()) {
			if (p.getX() == x) {
				return p.getY();
			}
		}
		// Stays null until the data arrives, which the tests poll for with idleUntil.
		return null;
	}

	/** The date label the chart's x axis puts at x; null when none. */
	static String dayAt(LineChartView chart, int x) {
		for (AxisValue v : chart.getLineChartData().getAxisXBottom().getValues()) {
			if (v.getValue() == x) {
				return new String(v.getLabelAsChars());
			}
		}
		return null;
	}

	@Test
	public void dataTabShowsMyCustomersAndVisits() {
		MainActivity main = openMain();
		// The department tabs stay hidden for this user.
		assertFalse(main.findViewById(R.id.ll_data_tabs).isShown()); // 业务员: 我的数据 only
		ListView list = chartList(main);
		tapRow(list, 0);
		// Two visits fall within the week: today's and the one two days ago.
		assertTrue(shows(main, "当前客户总数量：4", "本月新增客户数：1", "合作店面数量：3", "近一周拜访次数：2"));
		// 600 s + 300 s = 900 s, shown as 15 minutes. Row 3 is read through the adapter in case it
		// lies off screen.
		assertTrue(rowText(list, 3).contains("近一周拜访时长：15分"));
	}

	@Test
	public void productRankingByPurchaseAndBySales() {
		// Row type 1 ranks by purchase first: product 101 at 12 + 6 = 18 is above product 103 at
		// 3.
		DataAnalysisShowSJFXActivity ranking = open(openMain(), 1, DataAnalysisShowSJFXActivity.class);
		assertTrue(shows(ranking, "青花汾酒20年", "18", "老白汾10年"));
		assertTrue(above(ranking, "青花汾酒20年", "老白汾10年"));
		// Ranking by sales flips the order: product 103 sold 9, product 101 sold 5 + 2 = 7.
		ranking.findViewById(R.id.btn_xslpm).performClick();
		// The reload happens after the tap, so the test waits for the order to flip.
		assertTrue(Screen.idleUntil(() -> above(ranking, "老白汾10年", "青花汾酒20年")));
		assertTrue(shows(ranking, "9", "7"));
	}

	@Test
	public void oneStoresProductRanking() {
		// Row type 4 ranks products within one store, starting with the first store.
		DataAnalysisShowSJFXActivity ranking = open(openMain(), 4, DataAnalysisShowSJFXActivity.class);
		Spinner stores = ranking.findViewById(R.id.spinner);
		assertTrue(shows(ranking, "青花汾酒20年", "12", "老白汾10年")); // the first store: 迎泽烟酒店
		stores.setSelection(1); // 柳巷名酒行
		// Customer 202 never reported product 103, so its name vanishing shows that the second
		// store has loaded.
		assertTrue(Screen.idleUntil(() -> !Screen.text(ranking).contains("老白汾10年")));
		// 6 is product 101's purchase at customer 202.
		assertTrue(shows(ranking, "青花汾酒20年", "6"));
	}

	@Test
	public void customersRankedForOneProduct() {
		DataAnalysisShowSJFX_DPKHJXLActivity ranking = open(openMain(), 5, DataAnalysisShowSJFX_DPKHJXLActivity.class);
		// Product 101 bought 12 at customer 201 and 6 at customer 202, so customer 201 ranks
		// first.
		assertTrue(shows(ranking, "迎泽烟酒店", "12", "柳巷名酒行", "6"));
		assertTrue(above(ranking, "迎泽烟酒店", "柳巷名酒行"));
	}

	@Test
	public void productStockDayByDay() {
		DataAnalysisDanPinKuCunActivity stock = open(openMain(), 6, DataAnalysisDanPinKuCunActivity.class);
		LineChartView chart = stock.findViewById(R.id.chart);
		assertTrue(Screen.idleUntil(() -> chartAt(chart, 7) != null));
		assertEquals(50f, chartAt(chart, 7), 0.01f); // today: 30 in 迎泽烟酒店 + 20 in 柳巷名酒行
		assertEquals(20f, chartAt(chart, 5), 0.01f); // two days ago: only 柳巷名酒行 had reported
		// x 4 is three days ago, before any report, so the chart draws 0.
		assertEquals(0f, chartAt(chart, 4), 0.01f);
	}

	@Test
	public void oneStoresStockAndPrice() {
		DataAnalysisDanDianDanPinKuCunActivity stock = open(openMain(), 7, DataAnalysisDanDianDanPinKuCunActivity.class);
		LineChartView chart = stock.findViewById(R.id.chart);
		assertTrue(Screen.idleUntil(() -> chartAt(chart, 7) != null));
		// The first store's stock today is 30, from the today visit's report.
		assertEquals(30f, chartAt(chart, 7), 0.01f);

		// A fresh main screen is built for the second screen, so the first screen's queued intents
		// don't interfere.
		DataAnalysisDanDianDanPinJiaGeActivity price = open(openMain(), 8, DataAnalysisDanDianDanPinJiaGeActivity.class);
		LineChartView priceChart = price.findViewById(R.id.chart);
		assertTrue(Screen.idleUntil(() -> chartAt(priceChart, 7) != null));
		// 480 is the shelf price reported for product 101 in today's visit.
		assertEquals(480f, chartAt(priceChart, 7), 0.01f);
	}

	/** Today's stock is drawn at x 7 and its date sits under it. */
	@Test
	public void oneStoresStockIsLabelledWithItsDay() {
		DataAnalysisDanDianDanPinKuCunActivity stock = open(openMain(), 7, DataAnalysisDanDianDanPinKuCunActivity.class);
		LineChartView chart = stock.findViewById(R.id.chart);
		assertTrue(Screen.idleUntil(() -> chartAt(chart, 7) != null));
		// substring(5) drops "yyyy-" from the ISO date and leaves "MM-dd", the form the axis label
		// must have.
		assertEquals(LocalDate.now().toString().substring(5), dayAt(chart, 7));
	}

	/** Today's price is drawn at x 7 and its date sits under it. */
	@Test
	public void oneStoresPriceIsLabelledWithItsDay() {
		DataAnalysisDanDianDanPinJiaGeActivity price = open(openMain(), 8, DataAnalysisDanDianDanPinJiaGeActivity.class);
		LineChartView chart = price.findViewById(R.id.chart);
		assertTrue(Screen.idleUntil(() -> chartAt(chart, 7) != null));
		assertEquals(LocalDate.now().toString().substring(5), dayAt(chart, 7));
	}

	@Test
	public void vendorInvestmentRanking() {
		DataAnalysisChangJiaTouRuJineActivity ranking = open(openMain(), 9, DataAnalysisChangJiaTouRuJineActivity.class);
		assertTrue(shows(ranking, "迎泽烟酒店", "800"));
	}

	/** An order 李明 placed today for 迎泽烟酒店 (2 × 青花汾酒20年 at 468), as the orders part keeps it. */
	@Test
	public void myOrderAmountsByProduct() throws Exception {
		// LinkedHashMap keeps key order. pid1, price1, amount1 and moneys1 describe the order's
		// first line.
		Map<String, Object> order = new java.util.LinkedHashMap<>();
		for (String[] kv : new String[][]{{"sjhm", "13800000003"}, {"khdaid", "201"}, {"moneys", "936.00"}, {"pid1", "101"},
				{"price1", "468.0"}, {"amount1", "2"}, {"moneys1", "936.00"}, {"xdsj", LocalDate.now() + " 10:00:00"}}) {
			order.put(kv[0], kv[1]);
		}
		// The order goes straight into the server store. 2 × 468 = 936, the total the screen must
		// show.
		BackendServer.start().store.insert("orders", order);
		DataAnalysisSaleTongJiActivity ranking = open(openMain(), 11, DataAnalysisSaleTongJiActivity.class);
		assertTrue(shows(ranking, "商品订单金额排名", "青花汾酒20年", "总金额：￥936.00"));
	}

	/** 张经理 sees both tabs; the department's rows open the region, visit-duration and visit-count screens. */
	@Test
	public void departmentDataOfAManager() throws Exception {
		// Logging in again resets the server, so the salesman's records have to be posted again.
		login("13800000002");
		record();
		// A visit by a third login, one day ago, lasting 125 s, with no reports.
		visit("13800000004", "205", 1, 125, null, null, null);
		MainActivity main = openMain();
		assertTrue(main.findViewById(R.id.ll_data_tabs).isShown());
		// Switching to department data changes the tab's list. The idle period lets it reload.
		main.findViewById(R.id.btn_dept_data).performClick();
		Screen.idleFor(200);

		DataAnalysisKeHuShuLiangFenXiActivity regions = open(main, 16, DataAnalysisKeHuShuLiangFenXiActivity.class);
		assertTrue(shows(regions, "太原市场", "未分区域", "5"));
		ListView list = regions.findViewById(R.id.expandListView);
		// Region order is not fixed, so the tapped position depends on which region's name comes
		// first in the list text.
		int taiyuan = Screen.text(list).startsWith("太原市场") ? 0 : 1;
		list.performItemClick(null, taiyuan, taiyuan);
		// The region screen opens its sub-screen from its own list, so the intent is taken from
		// its shadow rather than through open.
		Intent intent = shadowOf(regions).getNextStartedActivity();
		Activity plates = Robolectric.buildActivity(DataAnalysisKeHuShuLiangFenXiQuYuActivity.class, intent).setup().get();
		assertTrue(shows(plates, "太原市场客户数量分析", "迎泽板块", "1"));

		DataAnalysisYeWuYuanBaiFangShiChangActivity durations = open(main, 10, DataAnalysisYeWuYuanBaiFangShiChangActivity.class);
		// 900 s is shown as 15分0秒 and 125 s as 2分5秒, and the longer total sorts first.
		assertTrue(shows(durations, "李明", "15分0秒", "王芳", "2分5秒"));
		assertTrue(above(durations, "李明", "王芳"));
		DataAnalysisYeWuYuanBaiFangCiShuActivity counts = open(main, 14, DataAnalysisYeWuYuanBaiFangCiShuActivity.class);
		// Visit counts are 2, 1 and 0; the manager recorded no visits.
		assertTrue(shows(counts, "李明", "2", "王芳", "1", "张经理", "0"));

		DataAnalysisDanDianDanPinKuCunActivity stock = open(main, 7, DataAnalysisDanDianDanPinKuCunActivity.class);
		Spinner stores = stock.findViewById(R.id.spinner_dd);
		// The store list has to finish loading before the chart is read.
		assertTrue(Screen.idleUntil(() -> stores.getCount() == 6)); // the department's stores
		LineChartView chart = stock.findViewById(R.id.chart);
		assertTrue(Screen.idleUntil(() -> chartAt(chart, 7) != null));
		assertEquals(30f, chartAt(chart, 7), 0.01f);
	}

	/** A phone the server doesn't know is told so. */
	@Test
	public void unregisteredPhoneIsTold() throws Exception {
		MainActivity main = openMain();
		// The user is deleted after the main screen has loaded, so only the ranking screen's own
		// request meets the unknown phone.
		BackendServer.start().store.delete("users", Store.eq("login", "13800000003"));
		open(main, 1, DataAnalysisShowSJFXActivity.class);
		assertTrue(Screen.idleUntil(() -> "您的手机没有注册！".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A store removed on the server meanwhile: the server answers "fail", the screen says the load failed. */
	@Test
	public void failedLoadIsReported() throws Exception {
		DataAnalysisShowSJFXActivity ranking = open(openMain(), 4, DataAnalysisShowSJFXActivity.class);
		Spinner stores = ranking.findViewById(R.id.spinner);
		assertTrue(shows(ranking, "老白汾10年"));
		// Customer 202 is deleted before it is selected, so the reload for it gets "fail".
		BackendServer.start().store.delete("customers", Store.eq("khdaid", "202"));
		stores.setSelection(1);
		assertTrue(Screen.idleUntil(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The region screen needs its region: without one it says so and closes. */
	@Test
	public void regionScreenWithoutRegionCloses() {
		// Built with no intent, so no region reaches the screen.
		Activity plates = Robolectric.buildActivity(DataAnalysisKeHuShuLiangFenXiQuYuActivity.class).setup().get();
		assertEquals("对象未找到！", ShadowToast.getTextOfLatestToast());
		// isFinishing is true because the screen called finish during setup.
		assertTrue(plates.isFinishing());
	}
}
