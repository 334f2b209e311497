/*
 * Walks the wedding banquet flow of promotions under Robolectric against the in-process
 * BackendServer. The form takes a date from an activity result, one photo in each of the four
 * grids, and a remark. After submitting, the test reads the stored row and checks the list and
 * detail screens. setUp logs in and reports a camera to the package manager so the photo steps can
 * run.
 */
package com.ixlevel.work.cuxiaohuodong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.cuxiaohuodong.hunyan.AddHunYanActivity;
import com.ixlevel.work.cuxiaohuodong.hunyan.HunYanDetailActivity;
import com.ixlevel.work.cuxiaohuodong.hunyan.HunYanListActivity;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotions → wedding banquets: add with the date and the four photo groups, then list and detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class HunYanTest {

	/**
	 * Photo grid ids shared by the form and the detail screen; each must end up holding one
	 * picture.
	 */
	private static final int[] GRIDS = {R.id.img_wj_GV, R.id.img_gm_GV, R.id.img_dt_GV, R.id.img_sn_GV};

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000003");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void banquetWithPhotosIsListedAndShown() throws Exception {
		HunYanListActivity list = openList();
		AddHunYanActivity add = openAdd(list);
		add.findViewById(R.id.ll_date).performClick();
		String day = LocalDate.now().plusDays(7).toString();
		// The date picker is answered by delivering its result directly, with the date in
		// yyyy-MM-dd form from LocalDate.toString, which the stored row must echo.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("date", day));
		for (int grid : GRIDS) {
			Steps.addPhoto(add, grid);
		}
		((EditText) add.findViewById(R.id.content_et)).setText("杏花村酒店 王府婚宴 30桌");
		add.findViewById(R.id.btn_submit).performClick();
		// The form finishing is the sign that the server accepted the submit.
		assertTrue(Screen.idleUntil(add::isFinishing));
		Store store = BackendServer.start().store;
		Map<String, Object> row = store.first("hunyan", Store.eq("remark", "杏花村酒店 王府婚宴 30桌"));
		// One picture per grid gives four images.
		assertEquals(4, ((List<?>) row.get("imgList")).size());
		assertEquals(day, row.get("date"));

		// Hands the form's result back to the list, which then shows the new banquet.
		Steps.returnResult(list, add);
		assertTrue(Steps.shows(list, "杏花村酒店 王府婚宴 30桌"));
		AdapterView<?> rows = list.findViewById(R.id.listview);
		// Skipping the header views makes position the first data row.
		int position = ((android.widget.ListView) rows).getHeaderViewsCount();
		rows.performItemClick(rows.getChildAt(position), position, position);
		HunYanDetailActivity detail = Steps.next(list, HunYanDetailActivity.class);
		// The detail must show the createtime that the server stored for this row.
		assertTrue(Steps.shows(detail, Store.str(row, "createtime")));
		for (int grid : GRIDS) {
			assertEquals(1, ((GridView) detail.findViewById(grid)).getAdapter().getCount());
		}
	}

	/** All four groups need a photo, and the remark is required. */
	@Test
	public void missingPhotosOrRemarkAreRefused() throws Exception {
		AddHunYanActivity add = openAdd(openList());
		add.findViewById(R.id.btn_submit).performClick();
		// With nothing filled, the first refusal concerns the exterior photo group, so the photo
		// checks run before the remark check.
		assertEquals("酒店外景照片不能为空！", ShadowToast.getTextOfLatestToast());
		for (int grid : GRIDS) {
			Steps.addPhoto(add, grid);
		}
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("备注不能为空！", ShadowToast.getTextOfLatestToast());
		// Neither refused submit added anything to the server's hunyan_photos table.
		assertEquals(0, BackendServer.start().store.find("hunyan_photos", r -> true).size());
	}

	private static HunYanListActivity openList() {
		CuXiaoHuoDongMainActivity main = Steps.openTile("促销活动", CuXiaoHuoDongMainActivity.class);
		main.findViewById(R.id.rl_hunyan).performClick();
		return Steps.next(main, HunYanListActivity.class);
	}

	private static AddHunYanActivity openAdd(HunYanListActivity list) {
		// Screen.find locates the 添加 view inside the title bar.
		Screen.find(list.findViewById(R.id.title_bar), "添加", true).performClick();
		return Steps.next(list, AddHunYanActivity.class);
	}
}
