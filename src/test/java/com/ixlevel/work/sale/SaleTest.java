/*
 * Walks the order screens from the 订单管理 tile and checks the order rows the server store receives.
 * The main test chains the add form, customer picker, product list, cart and quantity screens.
 * Each result is handed back with Steps.returnResult, innermost screen first, before the total
 * shows. The other tests check refusals: a price that is not a number, a missing customer, and an
 * order detail opened after the user's row is removed from the store.
 */
package com.ixlevel.work.sale;

import android.widget.EditText;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders: place one through the cart (queued as upload type 13), see it in the list, open its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SaleTest extends Steps {

	/** 订单管理 → 新增 → customer 迎泽烟酒店, 3 × 青花汾酒20年 at 450 → 提交 → uploaded → pending list → detail. */
	@Test
	public void orderPlacedThroughCartIsSentAndListed() {
		SaleMainActivity main = Steps.openTile("订单管理", SaleMainActivity.class);
		main.findViewById(R.id.search).performClick();
		SaleAddActivity add = Steps.next(main, SaleAddActivity.class);

		add.findViewById(R.id.rl_khmc).performClick();
		// The customer picked here is the one stored under khdaid 201, which the uploaded order is
		// found by.
		SelectKhActivity kh = Steps.next(add, SelectKhActivity.class);
		Screen.clickItem(kh.findViewById(R.id.listview), "迎泽烟酒店");
		Steps.returnResult(add, kh);

		add.findViewById(R.id.rl_sale).performClick();
		SaleSpAllListActivity sp = Steps.next(add, SaleSpAllListActivity.class);
		Screen.clickItem(sp.findViewById(R.id.listview), "青花汾酒20年");
		sp.findViewById(R.id.rl_right).performClick();
		ShoppingCartActivity cart = Steps.next(sp, ShoppingCartActivity.class);
		ListView cartList = cart.findViewById(R.id.listview);
		// Waits for the cart to draw its single row before a child view can be clicked.
		assertTrue(Screen.idleUntil(() -> cartList.getChildCount() == 1));
		// btn_caozuo on the cart row opens the quantity and price screen for that product.
		cartList.getChildAt(0).findViewById(R.id.btn_caozuo).performClick();
		SelectNumActivity num = Steps.next(cart, SelectNumActivity.class);
		((EditText) num.findViewById(R.id.et_gm_num)).setText("3");
		((EditText) num.findViewById(R.id.et_gm_price)).setText("450");
		num.findViewById(R.id.btn_send).performClick();
		// Results go back innermost first, quantity to cart, cart to list and list to form, since
		// each screen reads the one it started.
		Steps.returnResult(cart, num);
		cart.findViewById(R.id.btn_submit).performClick();
		Steps.returnResult(sp, cart);
		Steps.returnResult(add, sp);
		// 3 × 450 = 1350, shown with two decimals as 1350.00.
		assertTrue(Screen.text(add), Screen.text(add).contains("1350.00"));

		// Read before submit so the stored sdsj can be compared with what the form showed.
		String day = ((TextView) add.findViewById(R.id.tv_sdsj)).getText().toString(); // 送达时间: today by default
		((EditText) add.findViewById(R.id.et_name)).setText("王老板");
		add.findViewById(R.id.btn_submit).performClick();
		assertTrue("not uploaded", Screen.idleUntil(() -> store.first("orders", Store.eq("khdaid", "201")) != null));
		Map<String, Object> o = store.first("orders", Store.eq("khdaid", "201"));
		// The row keeps amount1 and moneys as strings, "3" and "1350.00".
		assertEquals("3", Store.str(o, "amount1"));
		assertEquals("1350.00", Store.str(o, "moneys"));
		assertEquals("王老板", Store.str(o, "inceptPerson"));
		// The delivery day must be in yyyy-MM-dd form and must match what was sent.
		assertTrue(day, day.matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(day, Store.str(o, "sdsj"));

		Steps.returnResult(main, add);
		main.findViewById(R.id.btn_DaiShenHeDingDan).performClick(); // 待审核 (state 0)
		// The pending list is the fragment whose arguments hold type 0; fragments without
		// arguments are skipped.
		Fragment pending = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.getArguments() != null && f.getArguments().getInt("type", -1) == 0).findFirst().get();
		ListView list = pending.getView().findViewById(R.id.listview);
		Screen.clickItem(list, "迎泽烟酒店");
		OrdersActivity detail = Steps.next(main, OrdersActivity.class);
		assertTrue(Screen.idleUntil(() -> Screen.text(detail).contains("王老板") && Screen.text(detail).contains("1350")));
		assertEquals(day, ((TextView) detail.findViewById(R.id.tv_sdsj)).getText().toString());
		detail.findViewById(R.id.rl_sale).performClick();
		OrderShowActivity show = Steps.next(detail, OrderShowActivity.class);
		assertTrue(Screen.text(show), Screen.idleUntil(() -> Screen.text(show).contains("青花汾酒20年")));
	}

	/** A price that is no number (a lone point) is refused with a message; the quantity screen stays open. */
	@Test
	public void priceThatIsNoNumberIsRefused() {
		SaleMainActivity main = Steps.openTile("订单管理", SaleMainActivity.class);
		main.findViewById(R.id.search).performClick();
		SaleAddActivity add = Steps.next(main, SaleAddActivity.class);
		add.findViewById(R.id.rl_sale).performClick();
		SaleSpAllListActivity sp = Steps.next(add, SaleSpAllListActivity.class);
		Screen.clickItem(sp.findViewById(R.id.listview), "青花汾酒20年");
		sp.findViewById(R.id.rl_right).performClick();
		ShoppingCartActivity cart = Steps.next(sp, ShoppingCartActivity.class);
		ListView cartList = cart.findViewById(R.id.listview);
		assertTrue(Screen.idleUntil(() -> cartList.getChildCount() == 1));
		cartList.getChildAt(0).findViewById(R.id.btn_caozuo).performClick();
		SelectNumActivity num = Steps.next(cart, SelectNumActivity.class);
		((EditText) num.findViewById(R.id.et_gm_num)).setText("3");
		((EditText) num.findViewById(R.id.et_gm_price)).setText(".");
		num.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入正确的价格！", ShadowToast.getTextOfLatestToast());
		assertTrue(!num.isFinishing());
	}

	/** An order's detail for a phone the server no longer knows: told so, and the loading dialog goes. */
	@Test
	public void orderDetailForUnregisteredPhoneIsTold() throws Exception {
		// The order is placed by posting to /send_order instead of through the cart: 2 × 468.0 =
		// 936.00 for the same customer.
		Steps.post("/send_order", "sjhm", "13800000003", "khdaid", "201", "moneys", "936.00", "pid1", "101", "price1", "468.0", "amount1", "2", "moneys1", "936.00");
		SaleMainActivity main = Steps.openTile("订单管理", SaleMainActivity.class);
		main.findViewById(R.id.btn_DaiShenHeDingDan).performClick();
		Fragment pending = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.getArguments() != null && f.getArguments().getInt("type", -1) == 0).findFirst().get();
		ListView list = pending.getView().findViewById(R.id.listview);
		assertTrue(Screen.idleUntil(() -> Screen.text(list).contains("迎泽烟酒店")));
		Screen.clickItem(list, "迎泽烟酒店");
		// The user row is removed after the list has loaded but before the detail loads its data.
		store.delete("users", Store.eq("login", "13800000003"));
		Steps.next(main, OrdersActivity.class);
		assertTrue(Screen.idleUntil(() -> "您的手机没有注册！请注册后使用！".equals(ShadowToast.getTextOfLatestToast())));
		// The loading dialog is dismissed along with the refusal toast.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** Without a customer nothing is sent. */
	@Test
	public void customerIsRequired() {
		SaleMainActivity main = Steps.openTile("订单管理", SaleMainActivity.class);
		main.findViewById(R.id.search).performClick();
		SaleAddActivity add = Steps.next(main, SaleAddActivity.class);
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("客户不能为空！", ShadowToast.getTextOfLatestToast());
		// An empty orders table shows that nothing was sent.
		assertEquals(0, store.table("orders").size());
	}
}
