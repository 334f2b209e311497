/*
 * Drives the info-collection screens under Robolectric as a user would and checks the backend
 * store behind them. An added record with a type, text and one photo must be uploaded once with
 * the stubbed address, then listed and shown in detail. Empty content or no photo is refused with
 * a toast, and a record is deleted only once its time is today. The tests rely on a seeded record
 * 汾阳市区新开两家烟酒店 with id 301 dated before today, and on the store field and helpers inherited from
 * Steps.
 */
package com.ixlevel.work.xxcj;

import android.content.pm.PackageManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.work.xxcj.db.XxCjDao;
import com.ixlevel.work.location.Steps;
import com.welvotec.location.LocationFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Info collection: add with a photo (upload type 6), list, detail, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class XxCjTest extends Steps {

	@Before
	public void setUp() throws Exception {
		new XxCjDao(RuntimeEnvironment.getApplication()).clearPages(); // the page cache outlives a test
		// The LocationClient stub reads these on every report; without them it falls back to its
		// own coordinates and a 太原 address, and the 府前街 checks below would fail.
		System.setProperty("baidu.location.lat", "37.27");
		System.setProperty("baidu.location.lng", "111.78");
		System.setProperty("baidu.location.addr", "山西省汾阳市府前街8号");
		// Declares a camera on the package manager, so code that asks for FEATURE_CAMERA_ANY finds
		// one when the photo is added.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
	}

	/** 信息采集 tile → 添加 → type, text, photo → 提交 → uploaded → in the list → its detail. */
	@Test
	public void addedRecordIsUploadedAndListed() {
		XxCjMainActivity main = Steps.openTile("信息采集", XxCjMainActivity.class);
		// The first argument is only the failure message: the screen text is printed when the
		// seeded record is missing.
		assertTrue(Screen.text(main), Steps.shows(main, "汾阳市区新开两家烟酒店"));
		main.findViewById(R.id.iv_add).performClick();
		XxCjAddActivity add = Steps.next(main, XxCjAddActivity.class);
		Spinner types = add.findViewById(R.id.spinner);
		// The type spinner fills asynchronously, so position 3 exists only once all 4 entries have
		// arrived; the stored row must then carry typeId 3.
		assertTrue(Screen.idleUntil(() -> types.getCount() == 4));
		types.setSelection(3);
		((EditText) add.findViewById(R.id.content_et)).setText("竞品在府前街搞买二送一");
		// Adds one photo, which the confirm dialog must count as 1 and the stored photos list must
		// match.
		addPhoto(add, R.id.img_list_GV);
		add.findViewById(R.id.btn_submit).performClick();
		assertTrue(Screen.dialogText(), Screen.dialogText().contains("您将上传1张照片"));
		Screen.confirmDialog();
		LocationFacade.getInstance(RuntimeEnvironment.getApplication()).destroy(); // the next fix arrives

		// Waits for both the stored row and the success dialog, so the assertions below don't run
		// while the upload is still in flight.
		assertTrue("not uploaded", Screen.idleUntil(() -> store.first("xxcj", Store.eq("content", "竞品在府前街搞买二送一")) != null
				&& Screen.dialogText().contains("上传成功")));
		// Exactly one row: a repeated submit would store the same content twice.
		assertEquals(1, store.find("xxcj", Store.eq("content", "竞品在府前街搞买二送一")).size());
		Map<String, Object> row = store.first("xxcj", Store.eq("content", "竞品在府前街搞买二送一"));
		assertEquals("3", Store.str(row, "typeId"));
		assertEquals(1, ((List<?>) row.get("photos")).size());
		assertTrue(Store.str(row, "address").contains("府前街"));

		Steps.returnResult(main, add);
		assertTrue(Steps.shows(main, "竞品在府前街搞买二送一"));
		ListView list = main.findViewById(R.id.listview);
		// List positions count header views, so the first data row sits at getHeaderViewsCount(),
		// which is 0 when there is no header.
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(pos), pos, pos);
		XxCjItemActivity item = Steps.next(main, XxCjItemActivity.class);
		assertTrue(Screen.text(item), Steps.shows(item, "府前街8号"));
		assertEquals(1, ((GridView) item.findViewById(R.id.img_list_GV)).getAdapter().getCount());
	}

	/** Content and a photo are required: nothing is queued without them. */
	@Test
	public void emptyContentOrNoPhotoIsRefused() {
		XxCjMainActivity main = Steps.openTile("信息采集", XxCjMainActivity.class);
		main.findViewById(R.id.iv_add).performClick();
		XxCjAddActivity add = Steps.next(main, XxCjAddActivity.class);
		// Both fields are empty here; content is checked before photos, so the first toast names
		// the content.
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.content_et)).setText("只有文字");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("最少上传一张照片！", ShadowToast.getTextOfLatestToast());
	}

	/** Delete from the list's menu: the server keeps records of earlier days (fail_notDelete), removes today's. */
	@Test
	public void onlyTodaysRecordIsDeleted() {
		XxCjMainActivity main = Steps.openTile("信息采集", XxCjMainActivity.class);
		assertTrue(Steps.shows(main, "汾阳市区新开两家烟酒店"));
		// The seeded row is older than today, so the server refuses the delete and the store keeps
		// its single row.
		delete(main, 0);
		assertTrue(Screen.idleUntil(() -> "只有当天记录可以删除！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, store.find("xxcj", r -> true).size());

		// Stamps record 301 with the current time in the same format, which makes it today's
		// record and lets the second delete through.
		store.first("xxcj", Store.eq("id", "301")).put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		delete(main, 0);
		assertTrue(Screen.idleUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, store.find("xxcj", r -> true).size());
		assertTrue(Screen.idleUntil(() -> !Screen.text(main).contains("汾阳市区新开两家烟酒店")));
	}

	/**
	 * Selects a context menu item without a long press: a RoboMenuItem with id 0 whose menu info
	 * gives row as both position and id, after which the confirmation dialog is accepted.
	 */
	private static void delete(XxCjMainActivity main, int row) {
		ListView list = main.findViewById(R.id.listview);
		main.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list, row, row);
			}
		});
		Screen.confirmDialog();
	}
}
