package com.ixlevel.work.gzrb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.work.gzrb.domain.FenjiuGzrbVo;
import com.ixlevel.work.gzrb.month.GzsbAddActivity;
import com.ixlevel.work.gzrb.month.GzsbItemShowV2Activity;
import com.ixlevel.work.gzrb.month.GzsbMainActivity;
import com.ixlevel.work.location.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work reports: the daily report (write, list, detail with the day's visits, edit) and the weekly and monthly ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class GzrbTest extends Steps {

	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** 李明: 工作日报 → 工作日报 → 添加; every span's summary is required; the report is listed and its detail counts today's visit. */
	@Test
	public void dailyReportIsWrittenAndShown() throws Exception {
		Map<String, Object> visit = new LinkedHashMap<>();
		visit.put("login", "13800000003");
		visit.put("khmc", "迎泽烟酒店");
		visit.put("endTime", today + " 10:30:00");
		visit.put("bfDuration", "1500");
		store.insert("visits", visit);
		FenjiuGzrbMainActivity list = open("工作日报", FenjiuGzrbMainActivity.class);
		assertTrue(Screen.text(list), Steps.shows(list, "迎泽区终端铺货"));
		list.findViewById(R.id.btn_add).performClick();
		GzrbAddActivity add = Steps.next(list, GzrbAddActivity.class);
		assertTrue(Screen.text(add), Steps.shows(add, "08:30-12:00"));
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("总结的内容不能为空！", ShadowToast.getTextOfLatestToast());
		fill(add, R.id.ll_zj, "拜访迎泽烟酒店", "整理本周订单");
		fill(add, R.id.ll_plan, "拜访柳巷名酒行", "参加例会");
		((EditText) add.findViewById(R.id.et_remark)).setText("新开两家终端");
		Thread.sleep(1000); // the screen ignores a second tap within a second
		add.findViewById(R.id.btn_add).performClick();

		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(add::isFinishing));
		Map<String, Object> row = store.first("gzrb_reports", Store.eq("remark", "新开两家终端"));
		assertEquals(today, row.get("summaryDate"));
		Steps.returnResult(list, add);
		assertTrue(Screen.text(list), Steps.shows(list, "新开两家终端"));
		Screen.clickItem(list, "新开两家终端");
		GzrbItemShowV2Activity show = Steps.next(list, GzrbItemShowV2Activity.class);
		assertTrue(Screen.text(show), Steps.shows(show, "上午 08:30-12:00\n内容：拜访迎泽烟酒店"));
		assertTrue(Steps.shows(show, "下午 14:00-18:00\n内容：参加例会"));
		assertTrue(Steps.shows(show, "迎泽烟酒店\n25分"));
	}

	/** A photo picked for the daily report's summary is sent with the report and kept by the server. */
	@Test
	public void dailyReportSendsItsPhoto() throws Exception {
		FenjiuGzrbMainActivity list = open("工作日报", FenjiuGzrbMainActivity.class);
		list.findViewById(R.id.btn_add).performClick();
		GzrbAddActivity add = Steps.next(list, GzrbAddActivity.class);
		assertTrue(Screen.text(add), Steps.shows(add, "08:30-12:00"));
		fill(add, R.id.ll_zj, "拜访迎泽烟酒店", "整理本周订单");
		fill(add, R.id.ll_plan, "拜访柳巷名酒行", "参加例会");
		((EditText) add.findViewById(R.id.et_remark)).setText("附照片");
		addPhoto(add, R.id.btn_zj_pz, R.id.egv_zj_img);
		add.findViewById(R.id.btn_add).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(add::isFinishing));
		assertNotNull(store.file((String) store.first("gzrb_reports", Store.eq("remark", "附照片")).get("zjzp0")));
	}

	/** Today's report is edited from its detail; the list shows the new remark. */
	@Test
	public void todaysReportIsEdited() throws Exception {
		Map<String, Object> r = new LinkedHashMap<>(store.first("gzrb_reports", Store.eq("id", "821")));
		r.put("id", null);
		r.put("summaryDate", today);
		r.put("pubTime", today + " 18:00:00");
		r.put("remark", "上午铺货");
		store.insert("gzrb_reports", r);
		FenjiuGzrbMainActivity list = open("工作日报", FenjiuGzrbMainActivity.class);
		GzrbItemShowV2Activity show = detail(list, "上午铺货");
		GzrbAddActivity edit = Steps.next(show, GzrbAddActivity.class);
		assertEquals("拜访迎泽烟酒店，补货两箱", ((EditText) ((ViewGroup) edit.findViewById(R.id.ll_zj)).getChildAt(0).findViewById(R.id.et_content)).getText().toString());
		((EditText) edit.findViewById(R.id.et_remark)).setText("上午铺货，下午回访");
		edit.findViewById(R.id.btn_add).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(edit::isFinishing));
		Steps.returnResult(show, edit);
		assertTrue(show.isFinishing());
		assertTrue(Screen.text(list), Steps.shows(list, "上午铺货，下午回访"));
	}

	/** The server keeps a report editable only on its day: the May report's edit is refused. */
	@Test
	public void oldReportEditIsRefused() throws Exception {
		FenjiuGzrbMainActivity list = open("工作日报", FenjiuGzrbMainActivity.class);
		GzrbAddActivity edit = Steps.next(detail(list, "迎泽区终端铺货"), GzrbAddActivity.class);
		edit.findViewById(R.id.btn_add).performClick();
		assertTrue(Screen.idleUntil(() -> "该总结只能在当天24点之前修改！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("迎泽区终端铺货", store.first("gzrb_reports", Store.eq("id", "821")).get("remark"));
	}

	/** 工作周报 and 工作月报: a summary per work item and a plan; each is listed and its detail shows them. */
	@Test
	public void weeklyAndMonthlyReports() throws Exception {
		for (String kind : new String[] {"工作周报", "工作月报"}) {
			GzsbMainActivity list = open(kind, GzsbMainActivity.class);
			list.findViewById(R.id.btn_add).performClick();
			GzsbAddActivity add = Steps.next(list, GzsbAddActivity.class);
			assertTrue(Screen.text(add), Steps.shows(add, "客户开发"));
			fill(add, R.id.ll_zj, "拜访终端店十二家", "新开客户三家");
			((EditText) add.findViewById(R.id.et_tomorrow_workplan)).setText("铺货青花系列");
			((EditText) add.findViewById(R.id.et_remark)).setText(kind + "已交");
			add.findViewById(R.id.btn_add).performClick();
			assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(add::isFinishing));
			Steps.returnResult(list, add);
			assertTrue(Screen.text(list), Steps.shows(list, kind + "已交"));
			Screen.clickItem(list, kind + "已交");
			GzsbItemShowV2Activity show = Steps.next(list, GzsbItemShowV2Activity.class);
			assertTrue(Screen.text(show), Steps.shows(show, "终端拜访\n内容：拜访终端店十二家"));
			assertTrue(Steps.shows(show, "铺货青花系列"));
		}
		assertEquals(List.of("week", "month"), store.find("gzrb_reports", Store.eq("login", "13800000003")).stream()
				.map(r -> r.get("kind")).filter(k -> !"day".equals(k)).collect(java.util.stream.Collectors.toList()));
	}

	/** A photo picked for the weekly report's plan is sent with the report and kept by the server. */
	@Test
	public void weeklyReportSendsItsPhoto() throws Exception {
		GzsbMainActivity list = open("工作周报", GzsbMainActivity.class);
		list.findViewById(R.id.btn_add).performClick();
		GzsbAddActivity add = Steps.next(list, GzsbAddActivity.class);
		assertTrue(Screen.text(add), Steps.shows(add, "客户开发"));
		fill(add, R.id.ll_zj, "拜访终端店十二家", "新开客户三家");
		((EditText) add.findViewById(R.id.et_tomorrow_workplan)).setText("铺货青花系列");
		((EditText) add.findViewById(R.id.et_remark)).setText("周报附照片");
		addPhoto(add, R.id.btn_jh_pz, R.id.egv_jh_img);
		add.findViewById(R.id.btn_add).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(add::isFinishing));
		assertNotNull(store.file((String) store.first("gzrb_reports", Store.eq("remark", "周报附照片")).get("jhzp0")));
	}

	/** 补充说明 of a report: its summary and the summary's pictures. Nothing in the app starts this screen; it is started with the report it reads. */
	@Test
	public void supplementShowsSummaryAndPictures() {
		FenjiuGzrbVo.Report report = new FenjiuGzrbVo.Report();
		report.summary = "拜访迎泽烟酒店";
		report.summaryAttach = List.of(new FenjiuGzrbVo.Attach());
		FenjiuGzrbVo vo = new FenjiuGzrbVo();
		vo.setReport(report);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenjiuGzrbShowDataBcsmActivity.class).putExtra("data", vo);
		FenjiuGzrbShowDataBcsmActivity show = Robolectric.buildActivity(FenjiuGzrbShowDataBcsmActivity.class, intent).setup().get();
		assertTrue(Steps.shows(show, "拜访迎泽烟酒店"));
		assertEquals(1, ((GridView) show.findViewById(R.id.egv_jh_img)).getAdapter().getCount());
	}

	/** The older daily-report form (which nothing starts) has a plan row for each time span of the day. */
	@Test
	public void olderFormHasAPlanRowPerSpan() {
		FenjiuGzrbAddActivity add = Robolectric.buildActivity(FenjiuGzrbAddActivity.class).setup().get();
		assertTrue(Screen.text(add), Steps.shows(add, "上午 08:30-12:00\n") && Steps.shows(add, "下午 14:00-18:00\n"));
	}

	/** 工作日报 tile → the hub → the list of this kind. */
	private static <T extends Activity> T open(String kind, Class<T> screen) {
		DispatchActivity hub = Steps.openTile("工作日报", DispatchActivity.class);
		Screen.tap(hub, kind);
		return Steps.next(hub, screen);
	}

	/** The report's detail, 编辑 tapped: it opens the form filled from the report. */
	private static GzrbItemShowV2Activity detail(FenjiuGzrbMainActivity list, String remark) {
		assertTrue(Screen.text(list), Steps.shows(list, remark));
		Screen.clickItem(list, remark);
		GzrbItemShowV2Activity show = Steps.next(list, GzrbItemShowV2Activity.class);
		assertTrue(Screen.text(show), Steps.shows(show, "内容：拜访迎泽烟酒店"));
		show.findViewById(R.id.btn_edit).performClick();
		return show;
	}

	/** 拍照 button → 相册 in the dialog, confirmed → a picture picked from the gallery; the grid shows it. */
	private static void addPhoto(Activity form, int button, int grid) throws Exception {
		form.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_select_img).performClick();
		Screen.confirmDialog();
		File picture = new File(form.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(Screen.idleUntil(() -> ((GridView) form.findViewById(grid)).getAdapter() != null));
	}

	/** Types the texts into the rows of this container, one a row. */
	private static void fill(Activity activity, int container, String... texts) {
		ViewGroup rows = activity.findViewById(container);
		for (int i = 0; i < texts.length; i++) {
			((EditText) rows.getChildAt(i).findViewById(R.id.et_content)).setText(texts[i]);
		}
	}
}
