package com.ixlevel.work.khbf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.UploadPipelineTest;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.KhdafenjiuMainActivity;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import xin.lsxjh.camera.CameraActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer visits: start, the visit form and its upload, the records of a customer, the camera. */
@RunWith(RobolectricTestRunner.class)
public class KhbfTest {

	private Store store;
	private ServiceController<CoreService> service;

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000003");
		store = BackendServer.start().store;
		KhbfConfigUtils.reset();
		KhbfConfigUtils.resetBaiFangMingXi(RuntimeEnvironment.getApplication());
		// 迎泽烟酒店 has its contract volume entered; 李明 stands in front of it
		store.first("customers", Store.eq("khdaid", "201")).put("htrwl", "120");
		System.setProperty("baidu.location.lat", "37.8572");
		System.setProperty("baidu.location.lng", "112.5639");
		System.setProperty("baidu.location.addr", "山西省太原市迎泽区迎泽大街1号");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		service = UploadPipelineTest.startCoreService();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	/** From the work tab: 客户拜访 → 终端店拜访 → start → photo and summary → 结束拜访 → uploaded → in the records. */
	@Test
	public void visitFromCustomerListIsUploadedAndShownInRecords() {
		KhdafenjiuMainActivity list = Steps.openTile("客户拜访", KhdafenjiuMainActivity.class);
		tapInRow(list, "迎泽烟酒店", "终端店拜访");
		KhbfStartActivity start = Steps.next(list, KhbfStartActivity.class);
		assertTrue(Steps.shows(start, "迎泽大街"));
		tap(start, "开始拜访");
		KhbfAddActivitya form = Steps.next(start, KhbfAddActivitya.class);
		assertTrue(Steps.shows(form, "迎泽烟酒店"));

		tapAddTile(form, R.id.img_list_GV);
		takePhoto(form);
		((EditText) form.findViewById(R.id.et_content)).setText("货架整齐，青花20年缺货");
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		tap(form, "结束拜访");

		assertTrue("visit not uploaded", Screen.idleUntil(() -> visit("201") != null));
		Map<String, Object> v = visit("201");
		assertEquals("货架整齐，青花20年缺货", Store.str(v, "bfzj"));
		assertEquals("1", Store.str(v, "photoCount"));
		assertTrue(Store.str(v, "files"), Store.str(v, "files").contains("ImgPath0"));
		assertEquals("", KhbfConfigUtils.getKhdaId(form));

		tapInRow(list, "迎泽烟酒店", "拜访记录");
		FenjiuKhbfMainActivity records = Steps.next(list, FenjiuKhbfMainActivity.class);
		assertTrue(Steps.shows(records, Store.str(v, "startTime").substring(0, 4)));
		clickRow(records, 0);
		FenjiuKhbfItemShowActivity detail = Steps.next(records, FenjiuKhbfItemShowActivity.class);
		assertTrue(Screen.text(detail), Steps.shows(detail, "货架整齐，青花20年缺货"));
	}

	/** A visit ends no sooner than 3 minutes after it started: nothing is queued before. */
	@Test
	public void visitCannotEndWithinThreeMinutes() {
		KhbfAddActivitya form = openForm("201");
		tap(form, "结束拜访");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("后才能结束拜访"));
		assertEquals(0, uploadRows());
	}

	/** CameraLauncher opens the camera; its picture comes back as a file path. */
	@Test
	public void cameraReturnsThePicturePath() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		com.ixlevel.utils.CameraLauncher.startCamera(host, false, 7);
		CameraActivity camera = Steps.next(host, CameraActivity.class);
		camera.findViewById(R.id.captureButton).performClick();
		camera.findViewById(R.id.doneView).performClick();
		assertTrue(camera.isFinishing());
		String path = shadowOf(camera).getResultIntent().getStringExtra("path");
		assertTrue(path, new java.io.File(path).length() > 0);
		assertEquals(7, shadowOf(camera).getResultIntent().getIntExtra("requestCode", 0));
	}

	/** The record of an unknown visit: the server answers fail and the screen says so. */
	@Test
	public void unknownRecordShowsLoadFailure() {
		com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo item = new com.ixlevel.work.khbf.domain.FenjiuKhbfJlListVo();
		item.setKhbfId("999999");
		item.setKhmc("迎泽烟酒店");
		Robolectric.buildActivity(FenjiuKhbfItemShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FenjiuKhbfItemShowActivity.class).putExtra("data", item)).setup();
		assertTrue(Screen.idleUntil(() -> "加载数据失败！".equals(ShadowToast.getTextOfLatestToast())));
	}

	// ---- steps

	/** The visit form of a customer, as KhbfStartActivity leaves it after 开始拜访. */
	static KhbfAddActivitya openForm(String khdaid) {
		com.ixlevel.work.khda.domain.FenJiuKhdaVo customer = new com.ixlevel.work.khda.domain.FenJiuKhdaVo();
		customer.setKhdaid(khdaid);
		customer.setName(Store.str(store().first("customers", Store.eq("khdaid", khdaid)), "name"));
		android.content.Context c = RuntimeEnvironment.getApplication();
		KhbfConfigUtils.setKhdaId(c, khdaid);
		KhbfConfigUtils.setStartTime(c, System.currentTimeMillis());
		KhbfConfigUtils.setKhdaLocation(c, 37.8572, 112.5639);
		KhbfConfigUtils.setAddress(c, "山西省太原市迎泽区迎泽大街1号");
		KhbfConfigUtils.setRunStartTime(c, android.os.SystemClock.elapsedRealtime());
		KhbfAddActivitya form = Robolectric.buildActivity(KhbfAddActivitya.class,
				new Intent(c, KhbfAddActivitya.class).putExtra("data", customer)).setup().get();
		Screen.idleUntil(() -> Screen.text(form).contains(customer.getName()));
		return form;
	}

	static Store store() {
		try {
			return BackendServer.start().store;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private Map<String, Object> visit(String khdaid) {
		return store.first("visits", Store.eq("khdaid", khdaid));
	}

	static int uploadRows() {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(UploadVo.Upload.CONTENT_URI, null, null, null, null)) {
			return c == null ? 0 : c.getCount();
		}
	}

	/** The camera screen the host started: take the picture, accept it, hand the path back. */
	static void takePhoto(Activity host) {
		CameraActivity camera = Steps.next(host, CameraActivity.class);
		camera.findViewById(R.id.captureButton).performClick();
		camera.findViewById(R.id.doneView).performClick();
		Steps.returnResult(host, camera);
		Screen.idleUntil(() -> true);
	}

	/** The "add a photo" tile, the last cell of a photo grid. */
	static void tapAddTile(Activity activity, int gridId) {
		GridView grid = activity.findViewById(gridId);
		assertTrue(Screen.idleUntil(() -> grid.getChildCount() > 0));
		View tile = grid.getChildAt(grid.getChildCount() - 1);
		tile.findViewById(R.id.imageView).performClick();
	}

	/** Taps the visible view showing exactly this text. */
	static void tap(Activity activity, String text) {
		assertTrue(Screen.text(activity), Steps.shows(activity, text));
		View v = find(activity.getWindow().getDecorView(), text, true);
		v.performClick();
		Screen.idleUntil(() -> true);
	}

	/** Taps the view showing buttonText inside the list row that shows rowText. */
	static void tapInRow(Activity activity, String rowText, String buttonText) {
		assertTrue(Screen.text(activity), Steps.shows(activity, rowText));
		View row = find(activity.getWindow().getDecorView(), rowText, false);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		View button = find(row, buttonText, true);
		assertNotNull(buttonText, button);
		button.performClick();
		Screen.idleUntil(() -> true);
	}

	static void clickRow(Activity activity, int index) {
		AdapterView<?> list = activity.findViewById(R.id.listview);
		int position = index + ((android.widget.ListView) list).getHeaderViewsCount();
		assertTrue(Screen.idleUntil(() -> list.getChildCount() > position));
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Screen.idleUntil(() -> true);
	}

	static View find(View v, String text, boolean exact) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView) {
			String shown = ((TextView) v).getText().toString();
			if (exact ? shown.equals(text) : shown.contains(text)) {
				return v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text, exact);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
