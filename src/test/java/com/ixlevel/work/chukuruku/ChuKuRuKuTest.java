/*
 * Drives the stock-in and stock-out screens through the app UI and checks the outcome in the
 * backend store that the test reads through the inherited store field. Each test opens the 出库入库
 * tile, chooses an entry type from the add button's popup with openAdd, fills the form and
 * submits. It then reads the stored row back to check the list row, the detail screen and the
 * product stock tile. Screens are reached in call order, so every Steps.next call is made only
 * after the click that starts that screen.
 */
package com.ixlevel.work.chukuruku;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.shangpingkucun.ShangPinKuCunMainActivity;
import com.ixlevel.work.shenqing.SearchProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock in: add a record, see it listed and in detail, and in the product stock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChuKuRuKuTest extends Steps {

	/**
	 * Picks an entry type by its label from the popup that the main screen's add button opens,
	 * then returns the add screen started by that pick.
	 */
	private AddChukuRukuActivity openAdd(ChuKuRuKuMainActivity main, String option) {
		main.findViewById(R.id.btn_add).performClick();
		// The popup is the newest one shown in the application, so it must be read right after the
		// click and before any other popup appears.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) pop.getContentView();
		// The loop does not stop at a match: every row whose item equals the label is clicked, and
		// a label with no match leads to no click at all.
		for (int i = 0; i < options.getCount(); i++) {
			if (option.equals(options.getItemAtPosition(i))) {
				// The position is also passed as the row id, and no row view is needed for the
				// click.
				options.performItemClick(null, i, i);
			}
		}
		return Steps.next(main, AddChukuRukuActivity.class);
	}

	/** 出库入库 → 商品入库 → today, 青花汾酒20年 24 "首批" → 提交 → listed under its day with its time → detail → 商品库存 shows 24. */
	@Test
	public void stockInIsSentListedAndCounted() {
		ChuKuRuKuMainActivity main = Steps.openTile("出库入库", ChuKuRuKuMainActivity.class);
		AddChukuRukuActivity add = openAdd(main, "商品入库");
		add.findViewById(R.id.ll_select_date).performClick();
		// Confirms the date dialog as it stands, so the date saved is whatever the dialog shows by
		// default.
		Screen.confirmDialog();
		add.findViewById(R.id.ll_select_spmc).performClick();
		SearchProductActivity search = Steps.next(add, SearchProductActivity.class);
		Screen.clickItem(search.findViewById(R.id.listview), "青花汾酒20年");
		// Hands the picked product back to the form before the quantity and remark are typed.
		Steps.returnResult(add, search);
		((EditText) add.findViewById(R.id.et_num)).setText("24");
		((EditText) add.findViewById(R.id.et_bz_msg)).setText("首批");
		add.findViewById(R.id.btn_add).performClick();
		// Submission completes asynchronously, so the test polls for the success toast instead of
		// reading it once.
		assertTrue(Screen.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())));
		// The store holds only this row, so the first row found is the one just sent.
		assertEquals("rk", Store.str(store.first("crk", r -> true), "type"));

		Steps.returnResult(main, add);
		// The stored time is in the form yyyy-MM-dd HH:mm…, because the list row is built from
		// fixed character positions of it.
		String crksj = Store.str(store.first("crk", r -> true), "crksj"); // the day picked and the time kept
		android.view.View row = Screen.row(main, "RK");
		// For a stored time such as "2019-04-02 09:30:00", this expects "02日\n04月": the day comes
		// from characters 8–10 and the month from characters 5–7.
		assertEquals(crksj.substring(8, 10) + "日\n" + crksj.substring(5, 7) + "月", Screen.text(row.findViewById(R.id.month_day)).trim());
		// Characters 11–16 of the same example give "09:30".
		assertEquals(crksj.substring(11, 16), Screen.text(row.findViewById(R.id.date_tv)).trim());
		Screen.clickItem(main.findViewById(R.id.listview), "RK");
		ChuKuRuKuItemShowActivity show = Steps.next(main, ChuKuRuKuItemShowActivity.class);
		assertTrue(Screen.text(show), Steps.shows(show, "青花汾酒20年") && Steps.shows(show, "24"));

		ShangPinKuCunMainActivity stock = Steps.openTile("商品库存", ShangPinKuCunMainActivity.class);
		assertTrue(Screen.text(stock), Steps.shows(stock, "青花汾酒20年") && Steps.shows(stock, "24"));
	}

	/** No date: nothing is sent. */
	@Test
	public void dateIsRequired() {
		ChuKuRuKuMainActivity main = Steps.openTile("出库入库", ChuKuRuKuMainActivity.class);
		// The stock-out type is chosen, but the date is left unpicked.
		AddChukuRukuActivity add = openAdd(main, "商品出库");
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("出库时间不能为空！", ShadowToast.getTextOfLatestToast());
		// The date check runs before anything is sent, so the crk table stays empty.
		assertEquals(0, store.table("crk").size());
	}
}
