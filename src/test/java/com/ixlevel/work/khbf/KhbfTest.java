/*
 * Robolectric tests of customer visits. A visit starts either through the customer list's start
 * screen or through openForm, which writes the start state into KhbfConfigUtils and builds the
 * visit form directly. Each display or report item opens its own screen, whose result returns to
 * the form. Ending the visit queues an upload through the content provider, and the backend store
 * then holds it under visits. Before each test the config is reset, two customers get qyscid and
 * one gets htrwl, location comes from system properties and the camera features are switched on.
 * The helpers at the end read the upload queue and open a visit's record detail from the kept row.
 */
package com.ixlevel.work.khbf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.domain.IDTextSpinnerVo;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.KhdafenjiuMainActivity;
import com.ixlevel.work.khda.v2.KhdaAddUpdateActivity02;
import com.ixlevel.work.khbf.v2.ClggAddActivityV2;
import com.ixlevel.work.khbf.v2.DuiTouAddActivity;
import com.ixlevel.work.khbf.v2.Qh25ClggAddActivity;
import com.ixlevel.work.khbf.v2.QhClggAddActivity;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import xin.lsxjh.camera.CameraActivity;

import static com.ixlevel.Screen.clickItem;
import static com.ixlevel.Screen.clickRow;
import static com.ixlevel.Screen.pick;
import static com.ixlevel.Screen.tap;
import static com.ixlevel.Screen.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer visits: start, the visit form and its upload, the records of a customer, the camera. */
@RunWith(RobolectricTestRunner.class)
public class KhbfTest extends Steps {

	/**
	 * KhbfConfigUtils holds the visit state and drafts shared between screens. Resetting it first
	 * means no earlier test's customer, start time or drafts carry over.
	 */
	@Before
	public void setUp() throws Exception {
		KhbfConfigUtils.reset();
		KhbfConfigUtils.resetBaiFangMingXi(RuntimeEnvironment.getApplication());
		// 迎泽烟酒店 has its contract volume entered; 李明 stands in front of it
		store.first("customers", Store.eq("khdaid", "201")).put("htrwl", "120");
		for (String id : new String[]{"201", "202"}) { // both in 太原市场 / 迎泽板块, served by 太原汾酒经销公司
			store.first("customers", Store.eq("khdaid", id)).put("qyscid", "1");
		}
		// The start screen and form read the fix and address from these properties. An empty
		// address makes the start screen fall back to another lookup.
		System.setProperty("baidu.location.lat", "37.8572");
		System.setProperty("baidu.location.lng", "112.5639");
		System.setProperty("baidu.location.addr", "山西省太原市迎泽区迎泽大街1号");
		// Both camera features are declared on the shadow package manager, so the photo steps find
		// a camera.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/**
	 * System properties outlive a test. Clearing them keeps, for example, a blanked address from
	 * reaching the next test.
	 */
	@After
	public void tearDown() {
		for (String key : new String[]{"baidu.location.lat", "baidu.location.lng", "baidu.location.addr"}) {
			System.clearProperty(key);
		}
	}

	/** From the work tab: 客户拜访 → 终端店拜访 → start → photo and summary → 结束拜访 → uploaded → in the records. */
	@Test
	public void visitFromCustomerListIsUploadedAndShownInRecords() {
		KhdafenjiuMainActivity list = Steps.openTile("客户拜访", KhdafenjiuMainActivity.class);
		tapInRow(list, "迎泽烟酒店", "终端店拜访");
		KhbfStartActivity start = Steps.next(list, KhbfStartActivity.class);
		assertTrue(Steps.shows(start, "迎泽大街"));
		tap(start, "开始拜访");
		// 开始拜访 finishes the start screen once the visit begins. The toast and screen text explain
		// a failure.
		assertTrue(ShadowToast.getTextOfLatestToast() + "\n" + Screen.text(start), Screen.idleUntil(start::isFinishing));
		KhbfAddActivitya form = Steps.next(start, KhbfAddActivitya.class);
		assertTrue(loaded(form, "迎泽烟酒店"));

		// One photo goes into the form's grid. The upload is later expected to report photoCount 1
		// and a files entry holding ImgPath0.
		addPhoto(form, R.id.img_list_GV);
		((EditText) form.findViewById(R.id.et_content)).setText("货架整齐，青花20年缺货");
		// A visit can't end within 3 minutes of its start, so the clock is moved 4 minutes ahead
		// before 结束拜访.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		tap(form, "结束拜访");

		// The upload finishes asynchronously, so the store is polled until a visits row for khdaid
		// 201 appears.
		assertTrue("visit not uploaded", Screen.idleUntil(() -> visit("201") != null));
		Map<String, Object> v = visit("201");
		assertEquals("货架整齐，青花20年缺货", Store.str(v, "bfzj"));
		assertEquals("1", Store.str(v, "photoCount"));
		assertTrue(Store.str(v, "files"), Store.str(v, "files").contains("ImgPath0"));
		// After the visit ends, the customer id kept in config is empty again.
		assertEquals("", KhbfConfigUtils.getKhdaId(form));

		tapInRow(list, "迎泽烟酒店", "拜访记录");
		FenjiuKhbfMainActivity records = Steps.next(list, FenjiuKhbfMainActivity.class);
		assertTrue(Screen.text(records), Steps.shows(records, "迎泽大街1号"));
		clickRow(records, 0);
		FenjiuKhbfItemShowActivity detail = Steps.next(records, FenjiuKhbfItemShowActivity.class);
		assertTrue(Screen.text(detail), Steps.shows(detail, "货架整齐，青花20年缺货"));
	}

	/** A fix without an address: the start screen shows the one looked up, though no nearby place comes with it. */
	@Test
	public void addressLookedUpWithoutNearbyPlacesIsShown() {
		System.setProperty("baidu.location.addr", "");
		KhdafenjiuMainActivity list = Steps.openTile("客户拜访", KhdafenjiuMainActivity.class);
		tapInRow(list, "迎泽烟酒店", "终端店拜访");
		KhbfStartActivity start = Steps.next(list, KhbfStartActivity.class);
		// With no address in the fix, the start screen shows the looked-up coordinates with six
		// decimals: 37.8572 becomes 37.857200 and 112.5639 becomes 112.563900.
		assertTrue(Screen.text(start), Steps.shows(start, "(37.857200,112.563900)"));
	}

	/** 迎泽烟酒店 with no contract volume yet: 终端店拜访 asks for it first; that edit shows and keeps its type, state and contact, and its visit is of a 终端店. */
	@Test
	public void contractUpdateKeepsTheCustomerAsItIs() {
		// Without htrwl, the start screen first asks in a dialog for the contract volume to be
		// updated.
		store.first("customers", Store.eq("khdaid", "201")).remove("htrwl");
		KhdafenjiuMainActivity list = Steps.openTile("客户拜访", KhdafenjiuMainActivity.class);
		tapInRow(list, "迎泽烟酒店", "终端店拜访");
		KhbfStartActivity start = Steps.next(list, KhbfStartActivity.class);
		assertTrue(Screen.idleUntil(() -> Screen.dialogText().contains("请先更新合同任务量")));
		Screen.confirmDialog();
		KhdaAddUpdateActivity02 edit = Steps.next(start, KhdaAddUpdateActivity02.class);
		// The edit screen fills its fields after loading. Each poll advances the main looper 200
		// ms, until the name field holds the customer's name.
		assertTrue(Screen.idleUntil(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return "迎泽烟酒店".equals(((EditText) edit.findViewById(R.id.khmc_et)).getText().toString());
		}));
		assertEquals("终端店", ((IDTextSpinnerVo) ((android.widget.Spinner) edit.findViewById(R.id.khlx_spinner)).getSelectedItem()).getText());
		pick(edit, R.id.select_area_sp_bk, "迎泽板块");
		((EditText) edit.findViewById(R.id.et_htdz)).setText("迎泽大街1号");
		((EditText) edit.findViewById(R.id.htrwl_et)).setText("120");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		// 提交 is looked up only inside the title bar, not across the whole screen.
		Screen.find(edit.findViewById(R.id.title_bar), "提交", false).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(edit::isFinishing));
		Map<String, Object> c = store.first("customers", Store.eq("khdaid", "201"));
		// type, cooperativeState and contact are joined by spaces. All three must keep their
		// values after the update.
		assertEquals("1 维护终端 周建国", Store.str(c, "type") + " " + Store.str(c, "cooperativeState") + " " + Store.str(c, "contact"));
		// The edit's result goes back to the start screen, which can then start the visit.
		Steps.returnResult(start, edit);
		tap(start, "开始拜访");
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(start::isFinishing));
		// The visit ended from the new form is recorded with khlxmc 终端店.
		assertEquals("终端店", Store.str(endVisit(Steps.next(start, KhbfAddActivitya.class), "201"), "khlxmc"));
	}

	/** A visit ends no sooner than 3 minutes after it started: nothing is queued before. */
	@Test
	public void visitCannotEndWithinThreeMinutes() {
		// openForm sets the start time to now, so 结束拜访 without moving the clock comes too early.
		KhbfAddActivitya form = openForm("201");
		tap(form, "结束拜访");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("后才能结束拜访"));
		// uploadRows counts the provider's queue, so 0 shows nothing was queued.
		assertEquals(0, uploadRows());
	}

	/** CameraLauncher opens the camera; its picture comes back as a file path. */
	@Test
	public void cameraReturnsThePicturePath() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Request code 7 must come back unchanged as the requestCode extra of the camera's result.
		com.ixlevel.utils.CameraLauncher.startCamera(host, false, 7);
		CameraActivity camera = Steps.next(host, CameraActivity.class);
		camera.findViewById(R.id.captureButton).performClick();
		camera.findViewById(R.id.doneView).performClick();
		assertTrue(camera.isFinishing());
		String path = shadowOf(camera).getResultIntent().getStringExtra("path");
		// A missing file has length 0, so this checks that the picture was written.
		assertTrue(path, new java.io.File(path).length() > 0);
		assertEquals(7, shadowOf(camera).getResultIntent().getIntExtra("requestCode", 0));
	}

	/** The record of an unknown visit: the server answers fail and the screen says so. */
	@Test
	public void unknownRecordShowsLoadFailure() {
		// 999999 names no kept visit. The record screen must then show its load-failure toast.
		com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo item = new com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo();
		item.setKhbfId("999999");
		item.setKhmc("迎泽烟酒店");
		Robolectric.buildActivity(FenjiuKhbfItemShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FenjiuKhbfItemShowActivity.class).putExtra("data", item)).setup();
		assertTrue(Screen.idleUntil(() -> "加载数据失败！".equals(ShadowToast.getTextOfLatestToast())));
	}


	/** 陈列更改 from the visit form, photo from the camera; the visit carries it into the record's 陈列更改详情. */
	@Test
	public void displayChangeGoesWithTheVisit() {
		KhbfAddActivitya form = openForm("201");
		addDisplay(form, "陈列更改", ClggAddActivityV2.class, "维护级终端陈列");
		assertTrue(Steps.shows(form, "已填写"));
		Map<String, Object> v = endVisit(form, "201");
		// The store keeps the id of the chosen display type under cllxId.
		assertEquals("12", Store.str(v, "cllxId"));
		assertRecordShows(v, "陈列更改详情", ClggDetailActivity.class, "陈列类型：维护级终端陈列");
	}

	/** 陈列更改 with a storefront photo, opened again and given a second type: the storefront photo is saved once. */
	@Test
	public void displayChangeKeepsItsStorefrontPhotoOnce() {
		KhbfAddActivitya form = openForm("201");
		tap(form, "陈列更改");
		ClggAddActivityV2 display = Steps.next(form, ClggAddActivityV2.class);
		// The storefront photo grid is waited for, since the screen builds it after loading.
		assertTrue(Screen.idleUntil(() -> display.findViewById(R.id.img_mt_list_GV) != null));
		addPhoto(display, R.id.img_mt_list_GV);
		fillDisplay(display, "维护级终端陈列");
		Steps.returnResult(form, display);
		tap(form, "陈列更改");
		ClggAddActivityV2 again = Steps.next(form, ClggAddActivityV2.class);
		// Opened again, the screen rebuilds one row from the saved draft, and 添加陈列类型 adds a
		// second.
		android.widget.LinearLayout rows = again.findViewById(R.id.ll_cl);
		assertTrue(Screen.idleUntil(() -> rows.getChildCount() == 1));
		tap(again, "添加陈列类型");
		assertTrue(Screen.idleUntil(() -> rows.getChildCount() == 2));
		tap(again, "保存");
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(again::isFinishing));
		String saved = KhbfConfigUtils.getClggContentV3(again);
		// split with limit -1 keeps trailing empty pieces, so pieces minus 1 counts occurrences.
		// One clggmtzp gives 2 pieces, so the result is 1.
		assertEquals(1, saved.split("clggmtzp", -1).length - 1);
	}

	/** 堆头陈列 of a 共建终端: type, dealer, quarter, photo; shown again as 堆头陈列详情 of the record. */
	@Test
	public void stackHeadDisplayGoesWithTheVisit() {
		// Only a 共建终端 gets stack-head types, so customer 202 is switched to that state first.
		store.first("customers", Store.eq("khdaid", "202")).put("cooperativeState", "共建终端");
		KhbfAddActivitya form = openForm("202");
		tap(form, "堆头陈列");
		DuiTouAddActivity dt = Steps.next(form, DuiTouAddActivity.class);
		pick(dt, R.id.cllx_spinner, "大堆头");
		// Picking the type shows its standard on the screen.
		assertTrue(Steps.shows(dt, "陈列标准：堆头不少于30箱"));
		fillDisplay(dt, "大堆头");
		Steps.returnResult(form, dt);
		Map<String, Object> v = endVisit(form, "202");
		assertEquals("15", Store.str(v, "dtlxId"));
		assertRecordShows(v, "堆头陈列详情", DuiTouDetailActivity.class, "大堆头");
	}

	/** A 维护终端 (not 共建) customer gets no stack-head types: saving says the type is missing. */
	@Test
	public void stackHeadNeedsAType() {
		KhbfAddActivitya form = openForm("201");
		tap(form, "堆头陈列");
		DuiTouAddActivity dt = Steps.next(form, DuiTouAddActivity.class);
		// The quarter is confirmed so that the type is the only field left empty.
		tap(dt, "陈列季度：");
		Screen.confirmDialog();
		tap(dt, "保存");
		assertEquals("堆头类型不能为空！", ShadowToast.getTextOfLatestToast());
		// A refused save leaves the screen open.
		assertTrue(!dt.isFinishing());
	}

	/** 青花陈列 and 青花25陈列 of a customer in both programmes; the visit carries both into the record. */
	@Test
	public void qinghuaDisplaysGoWithTheVisit() {
		KhbfAddActivitya form = openForm("201");
		addDisplay(form, "青花陈列", QhClggAddActivity.class, "青花专柜陈列");
		addDisplay(form, "青花25陈列", Qh25ClggAddActivity.class, "青花25专柜陈列");
		Map<String, Object> v = endVisit(form, "201");
		// Each display keeps its own type id field: qhcllxId for 青花陈列 and qh25cllxId for 青花25陈列.
		assertEquals("13", Store.str(v, "qhcllxId"));
		assertEquals("14", Store.str(v, "qh25cllxId"));
		assertRecordShows(v, "青花25陈列详情", QingHuaChenLieDetailActivity.class, "青花25专柜陈列");
	}

	/** The form shows the items the server enables: a 销量识别 of two products goes with the visit into the record. */
	@Test
	public void salesReportGoesWithTheVisit() {
		KhbfAddActivitya form = openForm("201");
		tap(form, "销量识别");
		com.ixlevel.work.khda.KhbfXlsbMainActivity report = Steps.next(form, com.ixlevel.work.khda.KhbfXlsbMainActivity.class);
		// Each of the two products is searched, returned, given the amount 8 and added to the
		// list.
		for (String product : new String[]{"青花汾酒20年", "老白汾10年"}) {
			tap(report, "商品名称：");
			com.ixlevel.work.shenqing.SearchProductActivity search = Steps.next(report, com.ixlevel.work.shenqing.SearchProductActivity.class);
			clickItem(search, product);
			Steps.returnResult(report, search);
			((EditText) report.findViewById(R.id.et_qjxl)).setText("8");
			tap(report, "添加到列表");
		}
		tap(report, "提交");
		Steps.returnResult(form, report);
		assertEquals("已填写", ((TextView) form.findViewById(R.id.tv_xlsb_state)).getText().toString());
		// The clmSpinner choice is kept as clmsl.
		pick(form, R.id.clmSpinner, "3");
		Map<String, Object> v = endVisit(form, "201");
		assertEquals("3", Store.str(v, "clmsl"));
		// xlsb is a JSON string. It must hold both products' pids, 101 and 103, whichever order
		// they come in.
		assertTrue(Store.str(v, "xlsb"), Store.str(v, "xlsb").contains("\"pid\":\"101\"") && Store.str(v, "xlsb").contains("\"pid\":\"103\""));
		// The record's 销量识别 opens the same report screen the form used, now showing the kept
		// lines.
		assertRecordShows(v, "销量识别", com.ixlevel.work.khda.KhbfXlsbMainActivity.class, "老白汾10年");
	}

	/** The dealer picked in 青花陈列 is the record's 承办经销商. */
	@Test
	public void qinghuaDisplayShowsItsDealer() {
		KhbfAddActivitya form = openForm("201");
		addDisplay(form, "青花陈列", QhClggAddActivity.class, "青花专柜陈列");
		assertRecordShows(endVisit(form, "201"), "青花陈列详情", QingHuaChenLieDetailActivity.class, "承办经销商：太原汾酒经销公司");
	}

	/** The visit form's item opens its display form, which is filled and saved; the answer goes back to the visit form. */
	private static void addDisplay(KhbfAddActivitya form, String item, Class<? extends Activity> screen, String type) {
		tap(form, item);
		Activity display = Steps.next(form, screen);
		fillDisplay(display, type);
		Steps.returnResult(form, display);
	}

	/** The visit's record opens the detail of this item, which shows the text. */
	private static void assertRecordShows(Map<String, Object> visit, String item, Class<? extends Activity> screen, String text) {
		FenjiuKhbfItemShowActivity detail = openRecord(visit);
		tap(detail, item);
		Activity shown = Steps.next(detail, screen);
		assertTrue(Screen.text(shown), Steps.shows(shown, text));
	}

	/** A display form: dealer, type, this quarter, a photo; saved. */
	private static void fillDisplay(Activity screen, String type) {
		// confirmDialog accepts whatever quarter the dialog opens with.
		pick(screen, R.id.jxs_spinner, "太原汾酒经销公司");
		pick(screen, R.id.cllx_spinner, type);
		tap(screen, "陈列季度：");
		Screen.confirmDialog();
		addPhoto(screen, R.id.img_list_GV);
		tap(screen, "保存");
		boolean saved = Screen.idleUntil(screen::isFinishing);
		// On failure, the message carries the latest toast and the screen's text.
		assertTrue(ShadowToast.getTextOfLatestToast() + "\n" + Screen.text(screen), saved);
	}


	/** 进货统计: product, quantity, price, outbound number; the record's 进货统计详情 lists them. */
	@Test
	public void stockIntakeGoesWithTheVisit() {
		KhbfAddActivitya form = openForm("201");
		tap(form, "进货统计");
		StockAddActivity stock = Steps.next(form, StockAddActivity.class);
		tap(stock, "选择商品名称");
		com.ixlevel.work.shenqing.SearchProductActivity search = Steps.next(stock, com.ixlevel.work.shenqing.SearchProductActivity.class);
		clickItem(search, "青花汾酒20年");
		Steps.returnResult(stock, search);
		((EditText) stock.findViewById(R.id.et_qjjhl)).setText("6");
		((EditText) stock.findViewById(R.id.et_dj)).setText("468");
		tap(stock, "添加商品");
		((EditText) stock.findViewById(R.id.et_ckdh)).setText("CK20190601");
		tap(stock, "添加出库单号");
		// Saving the intake asks for confirmation before the screen finishes.
		tap(stock, "保存");
		Screen.confirmDialog();
		assertTrue(Screen.idleUntil(stock::isFinishing));
		Steps.returnResult(form, stock);
		Map<String, Object> v = endVisit(form, "201");
		assertEquals("CK20190601", Store.str(v, "ckdhStr"));
		// One line of 6 × 468 gives jhzje 2808.00. ckdhStr holds the single outbound number.
		assertEquals("2808.00", Store.str(v, "jhzje"));
		FenjiuKhbfItemShowActivity detail = openRecord(v);
		tap(detail, "进货统计详情");
		KhbfJhtjDetailActivity shown = Steps.next(detail, KhbfJhtjDetailActivity.class);
		assertTrue(Screen.text(shown), Steps.shows(shown, "青花汾酒20年") && Steps.shows(shown, "CK20190601"));
	}

	/** An outbound number already used by another visit: the server refuses it and the row is not retried. */
	@Test
	public void repeatedOutboundNumberIsRefused() {
		// Another customer's visit already holds the outbound number the draft below will send.
		store.insert("visits", new java.util.HashMap<>(Map.of("khdaid", "202", "dataId", "x", "ckdhStr", "CK20190601")));
		// The intake draft is written straight into config with that number and no lines, so
		// ending the visit sends it.
		KhbfConfigUtils.setJhtjContent(RuntimeEnvironment.getApplication(), "{\"ckdhStr\":\"CK20190601\",\"data\":[]}");
		KhbfAddActivitya form = openForm("201");
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		tap(form, "结束拜访");
		// The test waits until the upload row's retry_count reads 3, then checks that no visit for
		// 201 was kept.
		assertTrue(Screen.idleUntil(() -> retries() == 3));
		assertEquals(null, store.first("visits", Store.eq("khdaid", "201")));
	}

	/** The hidden items of the form (竞品识别, 参与活动, 窜货假货, 协议更改) open their screens; their drafts are kept. */
	@Test
	public void competitorReportIsKeptForTheVisit() {
		KhbfAddActivitya form = openForm("201");
		// These items are hidden on the form, so they are clicked by view id instead of by their
		// text.
		form.findViewById(R.id.ll_jpsb).performClick();
		KHBFJPSBaddActivity jpsb = Steps.next(form, KHBFJPSBaddActivity.class);
		tap(jpsb, "选择商品名称");
		JPSearchProductActivity search = Steps.next(jpsb, JPSearchProductActivity.class);
		clickItem(search, "五粮春");
		Steps.returnResult(jpsb, search);
		((EditText) jpsb.findViewById(R.id.et_price)).setText("299");
		((EditText) jpsb.findViewById(R.id.et_hdnr)).setText("买二送一");
		tap(jpsb, "添加竞品");
		assertTrue(Steps.shows(jpsb, "活动内容：买二送一"));
		tap(jpsb, "提交");
		Steps.returnResult(form, jpsb);
		assertEquals("已填写", ((TextView) form.findViewById(R.id.tv_jpsb_state)).getText().toString());
		// The kept draft names the competitor product by the id the search returned, 902.
		assertTrue(KhbfConfigUtils.getJpsbContent(form), KhbfConfigUtils.getJpsbContent(form).contains("\"jpId\":\"902\""));
	}

	/** 参与活动 needs its activity number; once given, the promotion is kept for the visit. */
	@Test
	public void promotionNeedsItsNumber() {
		KhbfAddActivitya form = openForm("201");
		form.findViewById(R.id.ll_cyhd).performClick();
		KHBFCYHDaddActivity cyhd = Steps.next(form, KHBFCYHDaddActivity.class);
		tap(cyhd, "提交");
		// Submitting without 活动编号 is refused. The number and 支出金额 are then filled in and submitted
		// again.
		assertEquals("活动编号不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) cyhd.findViewById(R.id.et_hdfaid)).setText("HD2019-06");
		((EditText) cyhd.findViewById(R.id.et_zcje)).setText("500");
		tap(cyhd, "提交");
		Steps.returnResult(form, cyhd);
		assertEquals("已填写", ((TextView) form.findViewById(R.id.tv_cyhd_state)).getText().toString());
		assertTrue(KhbfConfigUtils.getCyhdContent(form).contains("HD2019-06"));
	}

	/** 窜货假货 and 协议更改 from the form: their answers come back to it. */
	@Test
	public void crossRegionAndProtocolAnswersComeBack() {
		KhbfAddActivitya form = openForm("201");
		form.findViewById(R.id.ll_jia_huo_cuan_huo).performClick();
		CuanHuoJiaHuoActivity ch = Steps.next(form, CuanHuoJiaHuoActivity.class);
		// Saving the empty form is enough for the visit form to mark the item 已填写.
		tap(ch, "保存");
		Steps.returnResult(form, ch);
		assertEquals("已填写", ((TextView) form.findViewById(R.id.tv_jia_huo_cuan_huo_state)).getText().toString());
		form.findViewById(R.id.ll_xie_yi_geng_gai).performClick();
		XieYiGengGaiActivity xy = Steps.next(form, XieYiGengGaiActivity.class);
		tap(xy, "确定");
		Steps.returnResult(form, xy);
		assertEquals("已填写", ((TextView) form.findViewById(R.id.tv_xie_yi_geng_gai_state)).getText().toString());
	}

	/**
	 * Reads retry_count of the first upload row. It returns -1 when the cursor is null or empty,
	 * and try-with-resources closes the cursor.
	 */
	private static int retries() {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(UploadVo.Upload.CONTENT_URI, null, null, null, null)) {
			return c != null && c.moveToFirst() ? c.getInt(c.getColumnIndex("retry_count")) : -1;
		}
	}

	// ---- steps

	/** The visit form of a customer, as KhbfStartActivity leaves it after 开始拜访. */
	static KhbfAddActivitya openForm(String khdaid) {
		// Only the id and name are set on the customer object. The form loads the rest from the
		// server.
		com.ixlevel.work.khda.domain.FenJiuKhdaVo customer = new com.ixlevel.work.khda.domain.FenJiuKhdaVo();
		customer.setKhdaid(khdaid);
		customer.setName(Store.str(store().first("customers", Store.eq("khdaid", khdaid)), "name"));
		android.content.Context c = RuntimeEnvironment.getApplication();
		// These writes copy what 开始拜访 would leave in config: customer id, wall-clock start,
		// location, address and elapsed-time start.
		KhbfConfigUtils.setKhdaId(c, khdaid);
		KhbfConfigUtils.setStartTime(c, System.currentTimeMillis());
		KhbfConfigUtils.setKhdaLocation(c, 37.8572, 112.5639);
		KhbfConfigUtils.setAddress(c, "山西省太原市迎泽区迎泽大街1号");
		KhbfConfigUtils.setRunStartTime(c, android.os.SystemClock.elapsedRealtime());
		KhbfAddActivitya form = Robolectric.buildActivity(KhbfAddActivitya.class,
				new Intent(c, KhbfAddActivitya.class).putExtra("data", customer)).setup().get();
		// The wait's result is ignored here. A form that never loads fails at a later step
		// instead.
		loaded(form, customer.getName());
		return form;
	}

	/** The visit form once it shows the customer and the items the server enables (it then hides 协议更改), and holds its server copy of the customer (what the display forms get) with the qh checks done. */
	static boolean loaded(KhbfAddActivitya form, String name) {
		// Polls until four things hold: the text shows the name, 协议更改 is gone, the khdaVo field
		// has a cooperativeState, and the progressDialog field is null. Both fields are read by
		// reflection.
		return Screen.idleUntil(() -> Screen.text(form).contains(name) && !Screen.text(form).contains("协议更改")
				&& ReflectionHelpers.<com.ixlevel.work.khda.domain.FenJiuKhdaVo>getField(form, "khdaVo").getCooperativeState() != null
				&& ReflectionHelpers.getField(form, "progressDialog") == null);
	}

	/**
	 * Static helpers can't reach the inherited store field, so they get the store from
	 * BackendServer.start(). Any failure becomes an AssertionError.
	 */
	static Store store() {
		try {
			return BackendServer.start().store;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The first visits row kept for this customer, or null until one is uploaded.
	 */
	private Map<String, Object> visit(String khdaid) {
		return store.first("visits", Store.eq("khdaid", khdaid));
	}

	/**
	 * Number of rows queued in the upload provider, or 0 when the query returns no cursor.
	 */
	static int uploadRows() {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(UploadVo.Upload.CONTENT_URI, null, null, null, null)) {
			return c == null ? 0 : c.getCount();
		}
	}

	/** Ends the visit 4 minutes after it started; returns the visit as the server keeps it. */
	static Map<String, Object> endVisit(KhbfAddActivitya form, String khdaid) {
		// Moving the clock 4 minutes ahead passes the 3-minute rule before 结束拜访.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		tap(form, "结束拜访");
		assertTrue("visit not uploaded", Screen.idleUntil(() -> store().first("visits", Store.eq("khdaid", khdaid)) != null));
		return store().first("visits", Store.eq("khdaid", khdaid));
	}

	/** The record detail of a visit, as the customer's records open it. */
	static FenjiuKhbfItemShowActivity openRecord(Map<String, Object> visit) {
		// Only khbfId and khmc are copied from the kept visit. The record screen loads everything
		// else by khbfId.
		com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo item = new com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo();
		item.setKhbfId(Store.str(visit, "khbfId"));
		item.setKhmc(Store.str(visit, "khmc"));
		FenjiuKhbfItemShowActivity detail = Robolectric.buildActivity(FenjiuKhbfItemShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FenjiuKhbfItemShowActivity.class).putExtra("data", item)).setup().get();
		// The wait's result is not checked. A later tap or assertion fails if the record never
		// loaded.
		Screen.idleUntil(() -> Screen.text(detail).contains(Store.str(visit, "khmc")));
		return detail;
	}
}
