/*
 * Checks the order report for a manager's department, totalled by product, by customer and by
 * salesman, and the switch to the previous year. setUp logs in the manager and stores two of
 * today's orders for two salesmen, with the same customer and product. Together they give 3
 * bottles for ￥1404.00: ￥936.00 for one salesman and ￥468.00 for the other.
 */
package com.ixlevel.work.dingdanTongji;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** Order statistics of a manager's department by product, customer and salesman. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DingDanTongJiTest {

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000002");
		// Two bottles at ￥936.00 for the first salesman.
		order("13800000003", "201", "101", 2, 936);
		// One bottle at ￥468.00 for the second; 936 + 468 gives the ￥1404.00 total.
		order("13800000004", "201", "101", 1, 468);
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	/** An order of today as send_order keeps it. */
	static void order(String sjhm, String khdaid, String pid, int amount, double moneys) throws Exception {
		// Field names end in 1 because they fill the order's first product line.
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("sjhm", sjhm);
		o.put("khdaid", khdaid);
		o.put("pid1", pid);
		o.put("amount1", String.valueOf(amount));
		// Amounts are stored with two decimals, so 936 becomes "936.00".
		o.put("moneys1", String.format("%.2f", moneys));
		// The order time is now, so both orders fall in the current year that the report opens on.
		o.put("xdsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		BackendServer.start().store.insert("orders", o);
	}

	/** 订单报表 → by product 3 bottles ￥1404.00; by customer 迎泽烟酒店; by salesman 李明 ￥936.00 and 王芳 ￥468.00. */
	@Test
	public void departmentTotalsByProductCustomerAndSalesman() {
		DingDanTongJiMainActivity main = Steps.openTile("订单报表", DingDanTongJiMainActivity.class);
		assertTrue(Screen.text(main), Steps.shows(main, "青花汾酒20年") && Steps.shows(main, "1404.00"));
		main.findViewById(R.id.btn_keHuTongJi).performClick();
		assertTrue(Screen.text(main), Steps.shows(main, "迎泽烟酒店"));
		main.findViewById(R.id.btn_yeWuYuanTongJi).performClick();
		// The by-salesman view lists both salesmen, with the first one's ￥936.00 among the totals.
		assertTrue(Screen.text(main), Steps.shows(main, "李明") && Steps.shows(main, "王芳") && Steps.shows(main, "936.00"));
	}

	/** The left arrow steps back a year and shows that year's totals: last year has no orders. */
	@Test
	public void previousYearShowsItsOwnTotals() {
		DingDanTongJiMainActivity main = Steps.openTile("订单报表", DingDanTongJiMainActivity.class);
		// Waits for the current year's total before stepping back, so the later ￥0.00 cannot come
		// from a screen that has not loaded yet.
		assertTrue(Screen.text(main), Steps.shows(main, "1404.00"));
		main.findViewById(R.id.btn_left).performClick();
		// Both orders are dated this year, so the previous year totals ￥0.00.
		assertTrue(Screen.text(main), Steps.shows(main, "总金额：￥0.00"));
	}
}
