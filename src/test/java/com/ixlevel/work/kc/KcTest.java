/*
 * Robolectric UI tests of terminal stock counts, checked against the store's kucun table and the
 * main list. From the 终端库存 tile a test opens the add form, then chooses a customer and products on
 * separate screens. Each pick comes back through Steps.returnResult one screen at a time. In
 * choose, the count screen opens on top of the product list, so the count goes back to the product
 * screen first and the product screen to the form second. Without both returns in that order, the
 * form never gets the line.
 */
package com.ixlevel.work.kc;

import android.widget.EditText;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.sale.domain.ProductVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Terminal stock: count a customer's stock, then see it in the customer's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class KcTest extends Steps {

	/** 终端库存 → 新增 → 迎泽烟酒店, 青花汾酒20年 × 12 "货架" → 提交 → the customer's detail shows 12. */
	@Test
	public void stockCountIsSentAndShown() {
		KcMainActivity main = Steps.openTile("终端库存", KcMainActivity.class);
		// The search view is what opens the add form on this screen.
		main.findViewById(R.id.search).performClick();
		KcAddActivity add = Steps.next(main, KcAddActivity.class);
		add.findViewById(R.id.rl_khmc).performClick();
		KcSelectKhActivity kh = Steps.next(add, KcSelectKhActivity.class);
		// The customer is chosen by name. The kept row is looked up later by its khdaid, 201.
		Screen.clickItem(kh.findViewById(R.id.listview), "迎泽烟酒店");
		Steps.returnResult(add, kh);
		add.findViewById(R.id.rl_sale).performClick();
		KcSelectProductActivity sp = Steps.next(add, KcSelectProductActivity.class);
		Screen.clickItem(sp.findViewById(R.id.listview), "青花汾酒20年");
		KcSelectNumActivity num = Steps.next(sp, KcSelectNumActivity.class);
		((EditText) num.findViewById(R.id.et_kc_num)).setText("12");
		((EditText) num.findViewById(R.id.et_bz)).setText("货架");
		num.findViewById(R.id.btn_send).performClick();
		// Order matters: the count screen's result goes to the product screen first, and that
		// screen's result goes to the form.
		Steps.returnResult(sp, num);
		Steps.returnResult(add, sp);
		// btn_location_send submits the form. Success shows only as a toast, so the toast is
		// polled until it reads 提交成功！.
		add.findViewById(R.id.btn_location_send).performClick();
		assertTrue(Screen.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())));
		// amount holds the count typed into et_kc_num, kept as a string.
		assertEquals("12", Store.str(store.first("kucun", Store.eq("khdaid", "201")), "amount"));

		// Once sent, the customer appears in the main list, and its row opens the stock detail.
		Screen.clickItem(main.findViewById(R.id.listview), "迎泽烟酒店");
		KcItemShowActivity show = Steps.next(main, KcItemShowActivity.class);
		assertTrue(Screen.text(show), Steps.shows(show, "青花汾酒20年") && Steps.shows(show, "12"));
	}

	/** 青花汾酒20年 and 老白汾15年 chosen, the first removed, 老白汾15年 chosen again: it adds to its row. */
	@Test
	public void goodsChosenAgainAfterARemovalAddUp() {
		KcMainActivity main = Steps.openTile("终端库存", KcMainActivity.class);
		main.findViewById(R.id.search).performClick();
		KcAddActivity add = Steps.next(main, KcAddActivity.class);
		// Counts 12 and 3 first. The first row is then removed, and 2 more of the second product
		// are chosen.
		choose(add, "青花汾酒20年", "12");
		choose(add, "老白汾15年", "3");
		// Removal goes through the row's iv_sale_selected icon and takes effect only once the
		// dialog is confirmed.
		Screen.row(add, "青花汾酒20年").findViewById(R.id.iv_sale_selected).performClick();
		Screen.confirmDialog();
		choose(add, "老白汾15年", "2");
		ListView goods = add.findViewById(R.id.listview);
		// A product chosen again adds to its existing row instead of making a new one: one row,
		// with num 3 + 2 = 5.
		assertEquals(1, goods.getAdapter().getCount());
		assertEquals(5, ((ProductVo) goods.getAdapter().getItem(0)).getNum());
	}

	/** 商品 → this product → its count → back on the form. */
	private static void choose(KcAddActivity add, String product, String count) {
		add.findViewById(R.id.rl_sale).performClick();
		KcSelectProductActivity sp = Steps.next(add, KcSelectProductActivity.class);
		Screen.clickItem(sp.findViewById(R.id.listview), product);
		KcSelectNumActivity num = Steps.next(sp, KcSelectNumActivity.class);
		((EditText) num.findViewById(R.id.et_kc_num)).setText(count);
		num.findViewById(R.id.btn_send).performClick();
		Steps.returnResult(sp, num);
		Steps.returnResult(add, sp);
	}

	/** No customer: nothing is sent. */
	@Test
	public void customerIsRequired() {
		KcMainActivity main = Steps.openTile("终端库存", KcMainActivity.class);
		main.findViewById(R.id.search).performClick();
		KcAddActivity add = Steps.next(main, KcAddActivity.class);
		// Submitting with no customer is refused by a toast. The test also checks that the kucun
		// table stays empty, not only the message.
		add.findViewById(R.id.btn_location_send).performClick();
		assertEquals("客户不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, store.table("kucun").size());
	}
}
