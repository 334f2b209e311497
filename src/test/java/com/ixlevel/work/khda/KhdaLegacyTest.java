/*
 * Robolectric tests cover the legacy 客户档案 screens: the add/edit form, its product and
 * promotion-item pickers, the list, the detail view and the older form. openForm waits for the
 * list, opens a new form and fills the base fields without submitting. Each test then adds
 * products, promotion items or a cooperation state, and submits through submit. Pickers are
 * separate activities. Each is opened from a row of its caller and closed by its add button, and
 * returnResult hands its result back before the caller is used again. Saved rows are checked in
 * the store, then in the list and detail screens.
 */
package com.ixlevel.work.khda;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.ixlevel.Screen.clickItem;
import static com.ixlevel.Screen.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The legacy archive (客户档案): a new customer with its products and promotion items, shown in the list and the detail. */
@RunWith(RobolectricTestRunner.class)
public class KhdaLegacyTest extends KhdaSteps {

	/**
	 * The list must show a seeded customer first, which proves it finished loading before the
	 * new-customer button is tapped.
	 */
	private KhdaAddOrUpdateActivity openForm(KhDaMainActivity main) {
		assertTrue(shows(main, "迎泽烟酒店"));
		main.findViewById(R.id.iv_new_contact).performClick();
		KhdaAddOrUpdateActivity form = next(main, KhdaAddOrUpdateActivity.class);
		// The form is returned unsaved, with name, type, contact, phone and a full province, city
		// and district address, so each test can add the parts it checks.
		text(form, R.id.khmc_et, "杏花岭名酒店");
		pick(form, R.id.khlx_spinner, "终端店");
		text(form, R.id.lxr_et, "赵六");
		text(form, R.id.sj_et, "13987654321");
		pick(form, R.id.select_province_sp, "山西省");
		pick(form, R.id.select_city_sp, "太原市");
		pick(form, R.id.select_area_sp, "杏花岭区");
		text(form, R.id.addr_et, "府西街9号");
		return form;
	}

	/**
	 * Clearing AppUtils' static last-click time keeps the tap from being dropped as a repeat of a
	 * recent tap.
	 */
	private void submit(KhdaAddOrUpdateActivity form) {
		org.robolectric.util.ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
		form.findViewById(R.id.btn_add).performClick();
	}

	/** 经营产品 → 青花汾酒20年 → back on the form. */
	private void chooseQinghua20(KhdaAddOrUpdateActivity form) {
		// ll_cp opens the product picker for a result.
		form.findViewById(R.id.ll_cp).performClick();
		KhdaSelectShanpinActivity products = next(form, KhdaSelectShanpinActivity.class);
		// clickItem selects the row by its text. The picker's add button returns the choice, and
		// returnResult delivers it to the form.
		clickItem(products, "青花汾酒20年");
		products.findViewById(R.id.btn_add).performClick();
		returnResult(form, products);
	}

	@Test
	public void newCustomerWithProductsAndPromotionItemsShowsInListAndDetail() {
		KhDaMainActivity main = openTile("客户档案", KhDaMainActivity.class);
		KhdaAddOrUpdateActivity form = openForm(main);

		chooseQinghua20(form);

		// The promotion-item screen starts empty, showing only its 请选择促销品 prompt.
		form.findViewById(R.id.ll_da_jian_cu_xiao_pin).performClick();
		DaJianCuXiaoPinAddActivity promo = next(form, DaJianCuXiaoPinAddActivity.class);
		assertTrue(shows(promo, "请选择促销品"));
		promo.findViewById(R.id.ll_select_spmc).performClick();
		// The item search is its own activity, and its result fills the promotion screen's item
		// name before a quantity is given.
		SearchDaJianCuXiaoPinActivity search = next(promo, SearchDaJianCuXiaoPinActivity.class);
		clickItem(search, "汾酒展示柜");
		returnResult(promo, search);
		// A quantity of 2 is entered, then tv_addpro moves the chosen item into the screen's list.
		text(promo, R.id.et_qjjhl, "2");
		promo.findViewById(R.id.tv_addpro).performClick();
		assertTrue(shows(promo, "汾酒展示柜"));
		// btn_add returns the list of items to the customer form.
		promo.findViewById(R.id.btn_add).performClick();
		returnResult(form, promo);

		// 专柜陈列 is the display type, and it is expected back as cllxId "1".
		pick(form, R.id.cllx_spinner, "专柜陈列");
		submit(form);
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = store.first("customers", Store.eq("name", "杏花岭名酒店"));
		assertNotNull(row);
		// The single chosen product 青花汾酒20年 is sent as pids "101".
		assertEquals("101", row.get("pids"));
		assertEquals("1", row.get("cllxId"));
		// jsonCxptr holds the promotion items as a list of maps, and 汾酒展示柜 is sent with id "401".
		assertEquals("401", ((List<Map<String, Object>>) row.get("jsonCxptr")).get(0).get("id"));

		returnResult(main, form);
		clickItem(main, "杏花岭名酒店");
		KhDaShowActivity detail = next(main, KhDaShowActivity.class);
		// The detail shows the address as one string: 山西省 + 太原市 + 杏花岭区 + 府西街9号 gives
		// 山西省太原市杏花岭区府西街9号.
		assertTrue(Screen.text(detail), shows(detail, "山西省太原市杏花岭区府西街9号"));
		detail.findViewById(R.id.ll_da_jian_cu_xiao_pin).performClick();
		DaJianCuXiaoPinShowActivity promoShow = next(detail, DaJianCuXiaoPinShowActivity.class);
		assertTrue(Screen.text(promoShow), shows(promoShow, "汾酒展示柜"));
	}

	/** A promotion item removed while a search shows it is not sent with the customer. */
	@Test
	public void promotionItemRemovedFromASearchIsNotSent() {
		KhDaMainActivity main = openTile("客户档案", KhDaMainActivity.class);
		KhdaAddOrUpdateActivity form = openForm(main);
		chooseQinghua20(form);
		form.findViewById(R.id.ll_da_jian_cu_xiao_pin).performClick();
		DaJianCuXiaoPinAddActivity promo = next(form, DaJianCuXiaoPinAddActivity.class);
		assertTrue(shows(promo, "请选择促销品"));
		// Each pass opens the search, picks one item, returns it and adds it with quantity 1, so
		// the list ends with 汾酒展示柜 then 门头灯箱.
		for (String item : new String[]{"汾酒展示柜", "门头灯箱"}) {
			promo.findViewById(R.id.ll_select_spmc).performClick();
			SearchDaJianCuXiaoPinActivity search = next(promo, SearchDaJianCuXiaoPinActivity.class);
			clickItem(search, item);
			returnResult(promo, search);
			text(promo, R.id.et_qjjhl, "1");
			promo.findViewById(R.id.tv_addpro).performClick();
		}
		// Filtering by 灯箱 hides 汾酒展示柜, and the wait ensures the filtered list is shown before a
		// row is tapped.
		text(promo, R.id.query, "灯箱");
		assertTrue(Screen.idleUntil(() -> !Screen.text(promo).contains("汾酒展示柜")));
		// The removal must go by item, not by row position: in the filtered view 门头灯箱 is row 0,
		// but row 0 of the full list is 汾酒展示柜.
		Screen.row(promo, "门头灯箱").findViewById(R.id.iv_sale_selected).performClick();
		promo.findViewById(R.id.btn_add).performClick();
		returnResult(form, promo);
		pick(form, R.id.cllx_spinner, "专柜陈列");
		submit(form);
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		List<Map<String, Object>> sent = (List<Map<String, Object>>) store.first("customers", Store.eq("name", "杏花岭名酒店")).get("jsonCxptr");
		// Only 汾酒展示柜, id "401", may remain in what was sent.
		assertEquals(1, sent.size());
		assertEquals("401", sent.get(0).get("id"));
	}

	@Test
	public void rowEditIsSavedAndTheListShowsIt() {
		KhDaMainActivity main = openTile("客户档案", KhDaMainActivity.class);
		// tapInRow taps the 编辑 control inside the row that shows 迎泽烟酒店.
		Screen.tapInRow(main, "迎泽烟酒店", "编辑");
		KhdaAddOrUpdateActivity form = next(main, KhdaAddOrUpdateActivity.class);
		// The name field filled from the stored customer proves the form loaded before it is
		// edited.
		assertTrue(Screen.idleUntil(() -> "迎泽烟酒店".equals(((android.widget.EditText) form.findViewById(R.id.khmc_et)).getText().toString())));
		text(form, R.id.khmc_et, "迎泽烟酒店（新店）");
		pick(form, R.id.khlx_spinner, "终端店");
		text(form, R.id.lxr_et, "赵六");
		submit(form);
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		returnResult(main, form);
		assertTrue(Screen.text(main), shows(main, "迎泽烟酒店（新店）"));
	}

	/** A long-press on a row → 编辑 opens that customer in the edit form, as the row's own 编辑 does. */
	@Test
	public void longPressEditOpensTheCustomer() {
		KhDaMainActivity main = openTile("客户档案", KhDaMainActivity.class);
		assertTrue(shows(main, "迎泽烟酒店"));
		// The row's adapter position is read from its parent AdapterView, because a context-menu
		// selection needs that position to find the customer.
		View row = Screen.row(main, "迎泽烟酒店");
		int position = ((AdapterView<?>) row.getParent()).getPositionForView(row);
		// The call stands in for a long press followed by a menu choice: item id 0 with menu info
		// for the row's view, position and id, both set to position.
		main.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, position);
			}
		});
		KhdaAddOrUpdateActivity form = next(main, KhdaAddOrUpdateActivity.class);
		assertTrue(Screen.idleUntil(() -> "迎泽烟酒店".equals(((android.widget.EditText) form.findViewById(R.id.khmc_et)).getText().toString())));
	}

	/** The older customer form (started by no screen today): its 竞品陈列 row opens the competitor list. */
	@Test
	public void olderFormOpensTheCompetitorList() {
		// No screen starts this form, so it is built and set up directly.
		KhdaAddOrUpdateActivitya form = org.robolectric.Robolectric.buildActivity(KhdaAddOrUpdateActivitya.class).setup().get();
		form.findViewById(R.id.ll_jp_clcp).performClick();
		KhdaSelectShanpinActivity picker = next(form, KhdaSelectShanpinActivity.class);
		// The picker shows the 竞品陈列产品 heading, which proves it was opened in competitor mode.
		assertTrue(Screen.text(picker), shows(picker, "竞品陈列产品"));
	}

	@Test
	public void cooperatingCustomerNeedsProducts() {
		KhDaMainActivity main = openTile("客户档案", KhDaMainActivity.class);
		KhdaAddOrUpdateActivity form = openForm(main);
		((RadioButton) form.findViewById(R.id.hzzt_yhz)).setChecked(true);
		submit(form);
		assertEquals("产品不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// The refused submit must add no row to the store.
		assertTrue(store.find("customers", Store.eq("name", "杏花岭名酒店")).isEmpty());
	}
}
