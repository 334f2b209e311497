/*
 * Robolectric tests drive the v2 customer form from the 客户拜访 list, either for a new customer or
 * for an existing one, and submit it through the title bar. fill sets every field a valid save
 * needs and answers the map request with a fixed point instead of running the map screen. submit
 * clears the shared tap-guard state before it taps. Tests that edit an existing customer first
 * change its stored row, then idle the main looper until the form shows the loaded values. After a
 * save they hand the form's result back to the list and check both the list text and the store
 * row.
 */
package com.ixlevel.work.khda;

import android.content.Intent;
import android.widget.RadioButton;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.work.khda.v2.KhdaAddUpdateActivity02;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static com.ixlevel.Screen.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing customers with the v2 form (客户拜访 → 添加 / 编辑). */
@RunWith(RobolectricTestRunner.class)
public class KhdaFormTest extends KhdaSteps {

	/** Fills every required field of the v2 form; the map point comes from the map screen. */
	private void fill(KhdaAddUpdateActivity02 form, String name) {
		((RadioButton) form.findViewById(R.id.hzzt_yhz)).setChecked(true);
		// The spinner values passed to pick must match entries the form offers; the two 板块 pickers
		// and the three address pickers are set parent first, province before city before
		// district.
		text(form, R.id.khmc_et, name);
		pick(form, R.id.khlx_spinner, "终端店");
		pick(form, R.id.select_province_sp_dj, "太原市场");
		pick(form, R.id.select_area_sp_bk, "迎泽板块");
		text(form, R.id.lxr_et, "刘强");
		text(form, R.id.sj_et, "13912345678");
		pick(form, R.id.select_province_sp, "山西省");
		pick(form, R.id.select_city_sp, "太原市");
		pick(form, R.id.select_area_sp, "小店区");
		text(form, R.id.addr_et, "长治路1号");
		text(form, R.id.et_htdz, "长治路1号");
		text(form, R.id.htrwl_et, "100");
		// btn_Options starts the map screen for a result, and the test answers that request
		// itself.
		form.findViewById(R.id.btn_Options).performClick();
		// The request must be taken from the queue before receiveResult, because the form matches
		// the result to the intent it started.
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		// RESULT_OK with lat 37.80 and lng 112.58 stands in for a point picked on the map, so the
		// form counts the location as marked.
		shadowOf(form).receiveResult(request, android.app.Activity.RESULT_OK,
				new Intent().putExtra("lat", 37.80).putExtra("lng", 112.58));
	}

	/** The title bar's 提交 (a tap counts only 2 s after the last one, which an earlier test may have left late). */
	private void submit(KhdaAddUpdateActivity02 form) {
		// Setting the static last-click time to 0 means the next tap is not taken as a repeat of a
		// tap from an earlier test in the same JVM.
		ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
		// With the guard at 0 and the clock moved on by 3 s, the gap since the "last" tap is at
		// least 3000 ms, which is past the 2000 ms window.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		// find searches the title bar for the exact label 提交, and false makes an exact match
		// rather than a partial one.
		Screen.find(form.findViewById(R.id.title_bar), "提交", false).performClick();
	}

	@Test
	public void savedContractRowsShowInTheEditForm() {
		// The saved contract rows are written into customer 202's row before the list opens, so
		// the edit form reads two products with quantities 40 and 30.
		store.first("customers", Store.eq("khdaid", "202")).put("htsp", "[{\"pid\":\"102\",\"htrwl\":\"40\"},{\"pid\":\"103\",\"htrwl\":\"30\"}]");
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		Screen.row(main, "柳巷名酒行").findViewById(R.id.btn_edit).performClick();
		KhdaAddUpdateActivity02 edit = next(main, KhdaAddUpdateActivity02.class);
		// Each saved row should render as product name, quantity and 删除, in stored order: pid 102
		// as 青花汾酒30年 with 40, then pid 103 as 老白汾10年 with 30.
		String shown = "青花汾酒30年 500ml*6/瓶 53度清香型\n40\n删除\n老白汾10年 475ml*12/瓶 53度清香型\n30\n删除\n";
		// Each pass idles the main looper for 200 ms so delayed loads can post their rows, and the
		// loop stops once the text matches; the result is then checked below so a mismatch shows a
		// diff.
		Screen.idleUntil(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shown.equals(Screen.text(edit.findViewById(R.id.ll_content)));
		});
		assertEquals(shown, Screen.text(edit.findViewById(R.id.ll_content)));
	}

	@Test
	public void addedCustomerShowsInTheList() {
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		assertTrue(shows(main, "柳巷名酒行"));
		main.findViewById(R.id.btn_add).performClick();
		KhdaAddUpdateActivity02 form = next(main, KhdaAddUpdateActivity02.class);
		fill(form, "杏花村酒行");
		submit(form);
		// The latest toast is the failure message, so a refused save reports the reason the form
		// gave instead of a bare false.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		// The finished form's result goes back to the list before the list text is read.
		returnResult(main, form);
		assertTrue(Screen.text(main), shows(main, "杏花村酒行"));
		Map<String, Object> row = store.first("customers", Store.eq("name", "杏花村酒行"));
		assertNotNull(row);
		// fill sets no owner, so the stored owner must come from the logged-in session.
		assertEquals("13800000003", row.get("owner"));
		// Picking 太原市 must be stored as the numeric city code 1401, held as a Long rather than a
		// string.
		assertEquals(1401L, row.get("cityCode"));
	}

	@Test
	public void emptyNameAndRepeatedNameAreRefused() {
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		KhdaAddUpdateActivity02 form = next(main, KhdaAddUpdateActivity02.class);
		// Every other field is valid, so the empty name is the only reason for refusal; this toast
		// is checked right after the tap.
		fill(form, "");
		submit(form);
		assertEquals("客户名称不能为空！", ShadowToast.getTextOfLatestToast());
		// The same open form is reused with the name of a customer the list already shows, so only
		// the duplicate check can refuse it.
		text(form, R.id.khmc_et, "柳巷名酒行");
		submit(form);
		// Unlike the empty-name toast, the duplicate message arrives only after idling, so it is
		// awaited.
		assertTrue(Screen.idleUntil(() -> "客户名称重复，请重新填写！".equals(ShadowToast.getTextOfLatestToast())));
		// A refused save must keep the form open.
		assertFalse(form.isFinishing());
	}

	/** The map opens on the customer's saved point; a location fix arriving then leaves it: 确定 returns the saved point. */
	@Test
	public void mapKeepsTheSavedPointWhenAFixArrives() {
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		Screen.row(main, "柳巷名酒行").findViewById(R.id.btn_edit).performClick();
		KhdaAddUpdateActivity02 form = next(main, KhdaAddUpdateActivity02.class);
		// 已标注 on the map button means the customer's saved point has been loaded into the form;
		// opening the map before that would start it without the point.
		assertTrue(Screen.idleUntil(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return "已标注".equals(((android.widget.Button) form.findViewById(R.id.btn_Options)).getText().toString());
		}));
		form.findViewById(R.id.btn_Options).performClick();
		OptionsActivity map = next(form, OptionsActivity.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A location fix is pushed to the map screen after it has settled, which is the moment the
		// saved point could be overwritten.
		com.ixlevel.utils.LocationUtils.requestLocation(map);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		map.findViewById(R.id.btn_location_send).performClick();
		// 37.8679 is the latitude the map must return for this customer, compared within 1e-6; it
		// differs from fill's 37.80 because this form was never filled.
		assertEquals(37.8679, shadowOf(map).getResultIntent().getDoubleExtra("lat", 0), 1e-6);
	}

	@Test
	public void editedCustomerIsSavedAndShown() {
		// The test changes the row that store.first returns before any screen opens, so the edit
		// form loads these market, 板块, contact, address, volume and state values.
		Map<String, Object> c = store.first("customers", Store.eq("khdaid", "202"));
		c.put("qyscid", "1");
		c.put("bkscid", "11");
		c.put("contact", "王五");
		c.put("htyjdz", "柳巷8号");
		c.put("htrwl", "50");
		c.put("cooperativeState", "共建终端");
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		Screen.row(main, "柳巷名酒行").findViewById(R.id.btn_edit).performClick();
		KhdaAddUpdateActivity02 form = next(main, KhdaAddUpdateActivity02.class);
		assertTrue(Screen.idleUntil(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return "柳巷名酒行".equals(((android.widget.EditText) form.findViewById(R.id.khmc_et)).getText().toString());
		}));
		// The htrwl value of "50" written above must appear in the form, which proves the edit
		// form shows stored fields and not only the name.
		assertEquals("50", ((android.widget.EditText) form.findViewById(R.id.htrwl_et)).getText().toString());
		text(form, R.id.khmc_et, "柳巷名酒行（新店）");
		submit(form);
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		returnResult(main, form);
		assertTrue(Screen.text(main), shows(main, "柳巷名酒行（新店）"));
		// The new name is stored under the same khdaid of 202, so the save updated the existing
		// row rather than adding another.
		assertEquals("柳巷名酒行（新店）", store.first("customers", Store.eq("khdaid", "202")).get("name"));
	}
}
