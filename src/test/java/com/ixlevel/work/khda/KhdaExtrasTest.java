/*
 * Robolectric tests that drive a customer's protocol-image screen and the per-product sales report
 * through their activities, then check the result both on screen and in the store inherited from
 * KhdaSteps. The upload test reaches AddXieYiImageActivity from the 客户拜访 list, takes a photo,
 * uploads it, then builds a fresh instance for the same customer to see the image in the sent
 * grid. The refusal test opens the same screen for a khdaid the store lacks. The report test fills
 * KhbfXlsbMainActivity, reads back what KhbfConfigUtils kept, and stores that string on a visit
 * row so a read-only instance can show it.
 */
package com.ixlevel.work.khda;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.v2.AddXieYiImageActivity;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.sale.domain.ProductVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Protocol images of a customer and the per-product sales report. */
@RunWith(RobolectricTestRunner.class)
public class KhdaExtrasTest extends KhdaSteps {

	/**
	 * Returns 0 while no adapter is set, so idleUntil can poll this before the screen has loaded
	 * its images.
	 */
	private static int count(GridView grid) {
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	@Test
	public void protocolImageIsUploadedAndShownAsSent() {
		// The camera feature is declared on the shadow package manager before any screen opens,
		// since the photo taken later in this test runs on this device.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		Screen.row(main, "迎泽烟酒店").findViewById(R.id.tv_bczl).performClick();
		AddXieYiImageActivity xy = next(main, AddXieYiImageActivity.class);
		assertTrue(Screen.text(xy), shows(xy, "陈列协议"));
		GridView grid = xy.findViewById(R.id.img_display_list_GV);
		// The grid must have laid out children before the last one can be tapped.
		assertTrue(Screen.idleUntil(() -> grid.getChildCount() > 0));
		// The last cell is the add cell: after one photo the grid counts 2, the photo plus that
		// cell, so before it only the add cell is there.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imageView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_take).performClick();
		takePhoto(xy);
		assertTrue(Screen.idleUntil(() -> count(grid) == 2)); // the photo and the add cell

		// Zeroing the click throttle keeps the 上传 tap from being dropped as a repeat of an earlier
		// click.
		ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
		Screen.find(xy.findViewById(R.id.title_bar), "上传", false).performClick();
		// On timeout, the latest toast becomes the failure message, showing why the screen stayed
		// open.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(xy::isFinishing));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The zxclxyzp list on the store row for khdaid 201 must hold exactly the one photo taken
		// above.
		List<?> sent = (List<?>) store.first("customers", Store.eq("khdaid", "201")).get("zxclxyzp");
		assertEquals(1, sent.size());

		// A new instance has to load the already-sent images itself, so the sent grid
		// (img_display_list_GV_ysc) should reach one item.
		AddXieYiImageActivity again = Robolectric.buildActivity(AddXieYiImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddXieYiImageActivity.class).putExtra("data", customer("201"))).setup().get();
		GridView sentGrid = again.findViewById(R.id.img_display_list_GV_ysc);
		assertTrue(Screen.idleUntil(() -> count(sentGrid) == 1));
	}

	@Test
	public void unknownCustomerCannotUpload() {
		AddXieYiImageActivity xy = Robolectric.buildActivity(AddXieYiImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddXieYiImageActivity.class).putExtra("data", customer("999"))).setup().get();
		// For khdaid 999 the load fails asynchronously, so the test waits for its toast before
		// tapping 上传.
		assertTrue(Screen.idleUntil(() -> "获取数据失败！FAIL".equals(ShadowToast.getTextOfLatestToast())));
		Screen.find(xy.findViewById(R.id.title_bar), "上传", false).performClick();
		// Checked right after the tap without idling, so the empty-content refusal happens
		// synchronously.
		assertEquals("请检查数据！提交内容不能为空！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Only khdaid and name are set; every other field keeps the value new FenJiuKhdaVo() gives it.
	 */
	private static FenJiuKhdaVo customer(String khdaid) {
		FenJiuKhdaVo vo = new FenJiuKhdaVo();
		vo.setKhdaid(khdaid);
		vo.setName("迎泽烟酒店");
		return vo;
	}

	@Test
	public void salesReportIsKeptAndShownForTheVisit() {
		// Clearing the kept report first means the later contains() checks can only match rows
		// added in this test.
		KhbfConfigUtils.setXlsbContent(RuntimeEnvironment.getApplication(), "");
		KhbfXlsbMainActivity report = Robolectric.buildActivity(KhbfXlsbMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KhbfXlsbMainActivity.class).putExtra("data", customer("201"))).setup().get();
		assertTrue(shows(report, "迎泽烟酒店"));
		report.findViewById(R.id.ll_select_spmc).performClick();
		// The product picker is started for a result; the test answers that request itself with a
		// ProductVo, without driving the picker screen.
		Intent request = shadowOf(report).getNextStartedActivityForResult().intent;
		ProductVo product = new ProductVo();
		product.setPid("101");
		product.setProductName("青花汾酒20年");
		shadowOf(report).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().putExtra("data", product));
		// Quantities 12, 8 and 4 and price 460 go into the row added by tv_addpro below.
		text(report, R.id.et_qjjhl, "12");
		text(report, R.id.et_qjxl, "8");
		text(report, R.id.et_xkc, "4");
		text(report, R.id.et_sjxsjg, "460");
		report.findViewById(R.id.tv_addpro).performClick();
		report.findViewById(R.id.btn_submit).performClick();
		assertTrue(report.isFinishing());
		String saved = KhbfConfigUtils.getXlsbContent(RuntimeEnvironment.getApplication());
		// pid is kept as the quoted string "101", while xsl is a bare number, the 8 typed into
		// et_qjxl.
		assertTrue(saved, saved.contains("\"pid\":\"101\"") && saved.contains("\"xsl\":8"));

		// the visit that carried the report, shown read-only from the visit record
		Map<String, Object> visit = store.insert("visits", Map.of("khbfId", "9001", "login", "13800000003", "khdaid", "201", "xlsb", saved));
		// Only isShow and khbfId are passed, no "data", so this instance must find the report
		// through the visit row with khbfId 9001.
		KhbfXlsbMainActivity shown = Robolectric.buildActivity(KhbfXlsbMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KhbfXlsbMainActivity.class).putExtra("isShow", true)
						.putExtra("khbfId", (String) visit.get("khbfId"))).setup().get();
		assertTrue(Screen.text(shown), shows(shown, "青花汾酒20年"));
	}
}
