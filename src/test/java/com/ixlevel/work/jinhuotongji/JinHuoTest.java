/*
 * Robolectric UI tests of purchase reporting, each run as the user whose login the constructor
 * hands to Steps. The tests drive screens with Screen taps and Steps navigation, then check what
 * the backend store kept in the "jh" or "customers" tables and what the record and detail screens
 * show. openDistributors walks from the work tile to the distributor main screen. addLine fills
 * and adds one product line on whichever report form it is given. The tests expect the store to
 * hold the distributor under khdaid 205 and the store customer under khdaid 204.
 */
package com.ixlevel.work.jinhuotongji;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.work.fenxiaoshang.FenXiangShangJinHuoJiLuFragment;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangDetailActivity;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangEditActivity;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangJinHuoListByIdActivity;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangJinHuoShangBaoActivity;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangListActivity;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangMainActivity;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangShangBaoDetailActivity;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.shenqing.SearchProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Purchase reporting (进货上报) as 王芳 (13800000004): her distributor 离石糖酒公司 and her store 汾阳商贸超市. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JinHuoTest extends Steps {

	/**
	 * The same login is written into the row inserted by myReportsTabOpensAReport, so that row
	 * counts as this user's own report.
	 */
	public JinHuoTest() {
		super("13800000004");
	}

	/**
	 * The location is fixed through system properties before each test, so every screen that asks
	 * for a fix gets the same coordinates.
	 */
	@Before
	public void setUp() throws Exception {
		System.setProperty("baidu.location.lat", "37.2560");
		System.setProperty("baidu.location.lng", "111.7800");
	}

	/**
	 * Fails early unless the distributor list shows the expected distributor, so a later step
	 * can't fail on an empty list for an unrelated reason.
	 */
	private static FenXiaoShangMainActivity openDistributors() {
		DispatchJinHuoTonfJiActivity hub = Steps.openTile("进货上报", DispatchJinHuoTonfJiActivity.class);
		Screen.tap(hub, "分销商进货上报");
		FenXiaoShangMainActivity fxs = Steps.next(hub, FenXiaoShangMainActivity.class);
		assertTrue(Screen.text(fxs), Steps.shows(fxs, "离石糖酒公司"));
		return fxs;
	}

	/** Picks amount × product at price on a report form and adds the line. */
	private static void addLine(Activity form, String product, String amount, String price) {
		Screen.tap(form, "选择商品名称");
		// The product is chosen on a separate search screen. Its choice reaches the form only
		// through returnResult, before 添加商品 is tapped.
		SearchProductActivity search = Steps.next(form, SearchProductActivity.class);
		Screen.clickItem(search, product);
		Steps.returnResult(form, search);
		((EditText) form.findViewById(R.id.et_qjjhl)).setText(amount);
		((EditText) form.findViewById(R.id.et_dj)).setText(price);
		// 添加商品 turns the typed amount and price into one line of the form.
		Screen.tap(form, "添加商品");
	}

	/** 分销商 tab → 离石糖酒公司 → 进货上报: an empty form is refused; 6 × 青花汾酒20年 at 468 with outbound CK-FX-01 is kept with total 2808.00, listed in 上报记录 and shown in its detail. */
	@Test
	public void distributorReportIsKeptAndShownInItsRecords() {
		FenXiaoShangMainActivity fxs = openDistributors();
		Screen.tapInRow(fxs, "离石糖酒公司", "进货上报");
		FenXiaoShangJinHuoShangBaoActivity form = Steps.next(fxs, FenXiaoShangJinHuoShangBaoActivity.class);
		// An empty form must be refused with a toast, and nothing is sent.
		Screen.tap(form, "提交");
		assertEquals("商品不能为空", ShadowToast.getTextOfLatestToast());

		addLine(form, "青花汾酒20年", "6", "468");
		((EditText) form.findViewById(R.id.et_ckdh)).setText("CK-FX-01");
		// The outbound number counts only once 添加出库单号 adds it. The detail later shows it with its
		// label, 出库单号：.
		Screen.tap(form, "添加出库单号");
		Screen.tap(form, "提交");
		// Success means the form finishes. The latest toast is the assertion message, so a refusal
		// reports its own reason.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		// The kept report is found by the distributor's khdaid. Its one line gives jhzje 6 × 468 =
		// 2808, stored with two decimals as "2808.00".
		Map<String, Object> kept = store.first("jh", Store.eq("khdaid", "205"));
		assertNotNull(kept);
		assertEquals("2808.00", Store.str(kept, "jhzje"));

		Screen.tapInRow(fxs, "离石糖酒公司", "上报记录");
		FenXiaoShangJinHuoListByIdActivity records = Steps.next(fxs, FenXiaoShangJinHuoListByIdActivity.class);
		assertTrue(Screen.text(records), Steps.shows(records, "离石糖酒公司"));
		// Row 0 is the only report kept in this test, so it is the one just submitted.
		Screen.clickRow(records, 0);
		FenXiaoShangShangBaoDetailActivity detail = Steps.next(records, FenXiaoShangShangBaoDetailActivity.class);
		// The detail must show the product, the labelled outbound number and the same total as the
		// store.
		assertTrue(Screen.text(detail), Steps.shows(detail, "青花汾酒20年") && Steps.shows(detail, "出库单号：CK-FX-01") && Steps.shows(detail, "2808.00"));
	}

	/** 进货记录 tab lists the user's kept distributor report; its row opens the detail with the reported goods. */
	@Test
	public void myReportsTabOpensAReport() {
		// The report is inserted straight into the store instead of going through the form. login
		// matches the test user, so the 进货记录 tab lists it, and khdaid ties it to the distributor.
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("jhid", "9001");
		r.put("login", "13800000004");
		r.put("khdaid", "205");
		// jhmx holds the lines as a JSON string. The detail is expected to turn pid 102 into its
		// product name.
		r.put("jhmx", "[{\"pid\":\"102\",\"jhl\":\"2\"}]");
		r.put("jhzje", "1796.00");
		r.put("photos", List.of());
		r.put("lrsj", "2019-05-20 10:00:00");
		store.insert("jh", r);
		FenXiaoShangMainActivity fxs = openDistributors();
		Screen.tap(fxs, "进货记录");
		// The tab's list lives in a fragment, so the fragment is found by type among those the
		// activity holds. get() fails the test if the tab never attached.
		FenXiangShangJinHuoJiLuFragment tab = (FenXiangShangJinHuoJiLuFragment) fxs.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FenXiangShangJinHuoJiLuFragment).findFirst().get();
		Screen.clickRow((ListView) tab.getView().findViewById(R.id.listview), 0);
		FenXiaoShangShangBaoDetailActivity detail = Steps.next(fxs, FenXiaoShangShangBaoDetailActivity.class);
		assertTrue(Screen.text(detail), Steps.shows(detail, "青花汾酒30年") && Steps.shows(detail, "1796.00"));
	}

	/**
	 * Contract goods are edited in the distributor list with edit buttons (FenXiaoShangListActivity, which the app declares
	 * but nothing starts): a row without an amount is refused; 100 × 青花汾酒20年 is kept and shows in the distributor's detail, with its 板块市场.
	 */
	@Test
	public void contractGoodsAreEditedAndShownInTheDetail() {
		// Built directly with Robolectric rather than reached by navigation; its edit screen is
		// still opened from it through Steps.next.
		FenXiaoShangListActivity list = Robolectric.buildActivity(FenXiaoShangListActivity.class).setup().get();
		Screen.tapInRow(list, "离石糖酒公司", "编辑");
		FenXiaoShangEditActivity edit = Steps.next(list, FenXiaoShangEditActivity.class);
		assertTrue(Screen.text(edit), Steps.shows(edit, "龙凤大街66号"));
		Screen.tap(edit, "添加合同商品");
		// The contract product is picked by its full spinner label. The row still lacks its
		// amount, so the first submit is refused.
		Screen.pick(edit, R.id.spinner_contract, "青花汾酒20年 500ml*6/瓶 53度清香型");
		Screen.tap(edit, "提交");
		assertEquals("请填写完整数据!", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_price)).setText("100");
		Screen.tap(edit, "提交");
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(edit::isFinishing));
		// htsp is checked as a string by substring, so the order of its fields and any other
		// fields don't matter.
		assertTrue(Store.str(store.first("customers", Store.eq("khdaid", "205")), "htsp").contains("\"htrwl\":\"100\""));

		// bkscid 21 is set on the distributor row before the detail opens; the detail is then
		// expected to show 离石板块.
		store.first("customers", Store.eq("khdaid", "205")).put("bkscid", "21");
		FenXiaoShangMainActivity fxs = openDistributors();
		Screen.clickItem(fxs, "离石糖酒公司");
		FenXiaoShangDetailActivity detail = Steps.next(fxs, FenXiaoShangDetailActivity.class);
		// The product is shown as name followed by unit and spec, and the contact number comes
		// from the customer row.
		assertTrue(Screen.text(detail), Steps.shows(detail, "青花汾酒20年瓶/500ml*6") && Steps.shows(detail, "0358-4000005"));
		assertTrue(Screen.text(detail), Screen.text(detail).contains("离石板块"));
	}

	/** 终端店进货上报 → 汾阳商贸超市 → 进货上报: an empty form is refused; 2 × 青花汾酒30年 at 850 and 12 × 老白汾15年 at 190 are kept with total 3980.00 and show in 进货记录 and the store's 上报记录, each opening its detail. */
	@Test
	public void storeReportIsKeptAndShownInItsRecords() {
		DispatchJinHuoTonfJiActivity hub = Steps.openTile("进货上报", DispatchJinHuoTonfJiActivity.class);
		Screen.tap(hub, "终端店进货上报");
		ZhongDuanJinHuoTongJiMainActivity main = Steps.next(hub, ZhongDuanJinHuoTongJiMainActivity.class);
		Screen.tapInRow(main, "汾阳商贸超市", "进货上报");
		ZhongDuanJinHuoAddActivity form = Steps.next(main, ZhongDuanJinHuoAddActivity.class);
		Screen.tap(form, "提交");
		// This form's empty-submit toast ends with a full-width ！, unlike the distributor form's
		// toast.
		assertEquals("商品不能为空！", ShadowToast.getTextOfLatestToast());

		addLine(form, "青花汾酒30年", "2", "850");
		addLine(form, "老白汾15年", "12", "190");
		// Submitting first opens a confirm dialog that counts lines, outbound numbers and photos:
		// 2, 0 and 0 here.
		Screen.tap(form, "提交");
		assertTrue(Screen.dialogText(), Screen.dialogText().contains("您将提交 2 个商品，0 个出库单号，0 张照片"));
		// Only confirming the dialog sends the report.
		Screen.confirmDialog();
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		// Total for khdaid 204: 2 × 850 + 12 × 190 = 1700 + 2280 = 3980.00.
		assertEquals("3980.00", Store.str(store.first("jh", Store.eq("khdaid", "204")), "jhzje"));
		// The finished form's result is delivered to the main screen before its tabs are read.
		Steps.returnResult(main, form);
		Screen.tap(main, "进货记录");
		ZhongDuanJiluListFragment mine = (ZhongDuanJiluListFragment) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ZhongDuanJiluListFragment).findFirst().get();
		Screen.clickRow((ListView) mine.getView().findViewById(R.id.listview), 0);
		// Row 0 of 进货记录 is the only report, so its detail names the first line's product.
		assertTrue(Steps.shows(Steps.next(main, ZhongDuanJinHuoDetailActivity.class), "青花汾酒30年"));

		// The same report is reached a second way, through the store row's 上报记录. Its detail must
		// name the second line's product and the store.
		Screen.tapInRow(main, "汾阳商贸超市", "上报记录");
		ZhongDuanJiLuByIdActivity records = Steps.next(main, ZhongDuanJiLuByIdActivity.class);
		Screen.clickRow(records, 0);
		ZhongDuanJinHuoDetailActivity detail = Steps.next(records, ZhongDuanJinHuoDetailActivity.class);
		assertTrue(Screen.text(detail), Steps.shows(detail, "老白汾15年") && Steps.shows(detail, "汾阳商贸超市"));
	}

	/** Two store reports: in the later one's detail only the outbound number the earlier one used is marked 重复. */
	@Test
	public void onlyAReusedOutboundNumberIsMarked() {
		DispatchJinHuoTonfJiActivity hub = Steps.openTile("进货上报", DispatchJinHuoTonfJiActivity.class);
		Screen.tap(hub, "终端店进货上报");
		ZhongDuanJinHuoTongJiMainActivity main = Steps.next(hub, ZhongDuanJinHuoTongJiMainActivity.class);
		// Two reports are sent in turn. The first uses CK-ZD-01. The second uses the new CK-ZD-02
		// and then CK-ZD-01 again.
		for (String[] numbers : new String[][]{{"CK-ZD-01"}, {"CK-ZD-02", "CK-ZD-01"}}) {
			Screen.tapInRow(main, "汾阳商贸超市", "进货上报");
			ZhongDuanJinHuoAddActivity form = Steps.next(main, ZhongDuanJinHuoAddActivity.class);
			addLine(form, "青花汾酒20年", "6", "468");
			// Each number goes through the field and 添加出库单号 on its own, in order, so the second
			// report holds CK-ZD-02 before CK-ZD-01.
			for (String no : numbers) {
				((EditText) form.findViewById(R.id.et_ckdh)).setText(no);
				Screen.tap(form, "添加出库单号");
			}
			Screen.tap(form, "提交");
			Screen.confirmDialog();
			assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
			// The form's result is delivered before the next pass opens another form from the main
			// screen.
			Steps.returnResult(main, form);
		}
		Screen.tapInRow(main, "汾阳商贸超市", "上报记录");
		ZhongDuanJiLuByIdActivity records = Steps.next(main, ZhongDuanJiLuByIdActivity.class);
		// Row 0 is expected to be the later report, since its detail lists both numbers.
		Screen.clickRow(records, 0);
		ZhongDuanJinHuoDetailActivity detail = Steps.next(records, ZhongDuanJinHuoDetailActivity.class);
		assertTrue(Steps.shows(detail, "青花汾酒20年"));
		// Each number is shown with its label. 重复 follows only CK-ZD-01, which the earlier report
		// already used; CK-ZD-02 has no mark.
		assertEquals("出库单号：CK-ZD-02\n出库单号：CK-ZD-01\n重复\n", Screen.text(detail.findViewById(R.id.ll_ckdh_content)));
	}
}
