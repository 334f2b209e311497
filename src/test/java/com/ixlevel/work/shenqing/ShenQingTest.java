/*
 * Drives the applicant's side: each test logs in as the applicant, opens one application type from
 * the work tab's 申请 tile, fills the form and picks an approver through the contacts picker, then
 * submits. After the submit it checks both the reloaded list and the store row. Helpers chain the
 * screens: openList, then openForm via the 新增 popup, then field setters and date dialogs, then
 * pick, which returns the picker's result to the form, and finally submit, which waits for the
 * form to finish and hands its result to the list. approve() stands in for the approver by editing
 * the stored row directly, after which the list must be told to reload before the approved state
 * shows.
 */
package com.ixlevel.work.shenqing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.ixlevel.Screen.clickItem;
import static com.ixlevel.work.location.Steps.next;
import static com.ixlevel.work.location.Steps.openTile;
import static com.ixlevel.work.location.Steps.returnResult;
import static com.ixlevel.work.location.Steps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applications of 李明 (13800000003) to 张经理 (13800000002), from the work tab's 申请 tile. */
@RunWith(RobolectricTestRunner.class)
public class ShenQingTest {

	private Store store;

	@Before
	public void setUp() throws Exception {
		// The login gives back the store the tests read rows from; the static feature is cleared
		// so the 申请 menu is not left with a value from an earlier test.
		store = Steps.login("13800000003");
		FenjiuShenQingMainActivity.shenQingFeature = null;
	}

	// ---------- steps ----------

	/** Work tab → 申请 → the type's list of my applications. */
	private FenjiuQingJiaMainActivity openList(String type) {
		FenjiuShenQingMainActivity menu = openTile("申请", FenjiuShenQingMainActivity.class);
		clickItem(menu, type);
		return next(menu, FenjiuQingJiaMainActivity.class);
	}

	/** The list's 新增 → 自由流程 (or 固定流程): the form. */
	private <T extends Activity> T openForm(FenjiuQingJiaMainActivity list, Class<T> type, boolean fixed) {
		list.findViewById(R.id.btn_add).performClick();
		// The 新增 button opens a popup window, not an activity, so its buttons are reached through
		// the latest popup window the shadow application recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(fixed ? R.id.btn_guding : R.id.btn_ziyou).performClick();
		return next(list, type);
	}

	/** Taps the approver row of a form and picks the named colleague in the contacts picker. */
	private void pick(Activity form, int rowId, String name) {
		form.findViewById(rowId).performClick();
		ShenQingShenPiSelectContactsActivity picker = next(form, ShenQingShenPiSelectContactsActivity.class);
		clickItem(picker, name);
		picker.findViewById(R.id.btn_submit).performClick();
		// The picker's result carries the chosen colleague back to the form; without it the form
		// would have no approver.
		returnResult(form, picker);
	}

	/** Submits a form and hands its result to the list, which reloads. */
	private void submit(Activity list, Activity form, int buttonId) {
		form.findViewById(buttonId).performClick();
		// Submission is asynchronous: the form finishes only after the server accepts, and on
		// failure the latest toast is the assertion message.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		returnResult(list, form);
	}

	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Opens a date button's picker, sets the date and confirms with the dialog's button. */
	private static void date(Activity a, int id, Calendar c, int button) {
		a.findViewById(id).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based in both Calendar and updateDate, so passing Calendar.MONTH
		// straight through keeps the date right.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Each caller passes the button its form's date dialog confirms with: leave forms use
		// BUTTON_NEGATIVE and trip forms BUTTON_POSITIVE.
		d.getButton(button).performClick();
		Screen.idleUntil(() -> true); // the dialog button runs its listener from the looper
	}

	/**
	 * Dates are counted from today, so forms always get future dates: inDays(1) is tomorrow and
	 * inDays(3) two days after it, a span the leave form records as 2 days.
	 */
	private static Calendar inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** The approvals part's decision, as the approver's screen leaves the row. */
	private void approve(String table) {
		// This takes the first row, the only application the test sent, and marks it approved with
		// no approver left. It appends a step with the fields the approval screens fill in, so the
		// list and progress screens see a finished approval.
		Map<String, Object> row = store.find(table, r -> true).get(0);
		row.put("state", "批准");
		row.put("approverLogin", "");
		((List<Object>) row.get("steps")).add(Map.of("login", "13800000002", "userName", "张经理", "state", "批准", "offer", "同意",
				"objection", "", "time", "2030-01-01 09:00:00", "head", "", "signature", ""));
	}

	private QingJiaAddActivity leaveForm(FenjiuQingJiaMainActivity list) {
		QingJiaAddActivity form = openForm(list, QingJiaAddActivity.class, false);
		// The days field "2" goes with a start tomorrow and an end in three days, the span set by
		// the two date calls below.
		text(form, R.id.et_qing_jia_tian_shu, "2");
		text(form, R.id.content_et, "家中有事");
		date(form, R.id.btn_start_date, inDays(1), DialogInterface.BUTTON_NEGATIVE);
		date(form, R.id.btn_end_date, inDays(3), DialogInterface.BUTTON_NEGATIVE);
		return form;
	}

	// ---------- jobs ----------

	@Test
	public void leaveIsSentAndShowsInMyListWithItsProgress() {
		FenjiuQingJiaMainActivity list = openList("请假申请");
		QingJiaAddActivity form = leaveForm(list);
		form.findViewById(R.id.ll_xlsj).performClick(); // 销假提醒 at the leave's end
		Calendar end = inDays(3);
		((android.widget.DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dtd_date_picker))
				.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		pick(form, R.id.ll_selected_user, "张经理");
		submit(list, form, R.id.btn_submit);
		assertEquals("您该销假了", com.ixlevel.alarmClock.Alarms.hashAlarm(form.getContentResolver(), 206).label);
		assertTrue(shows(list, "理由：家中有事"));
		assertTrue(Screen.text(list), Screen.text(list).contains("时间：2天") && Screen.text(list).contains("进行中"));

		Map<String, Object> row = store.find("leave_apps", r -> true).get(0);
		// The picked colleague's login becomes the application's approverLogin, and the free-flow
		// leave is stored with type 事假.
		assertEquals("13800000002", row.get("approverLogin"));
		assertEquals("事假", row.get("type"));

		clickItem(list, "家中有事");
		ShenQingShenPiProgressActivity detail = next(list, ShenQingShenPiProgressActivity.class);
		assertTrue(Screen.text(detail), shows(detail, "张经理  未处理"));
		assertTrue(Screen.text(detail).contains("类型：事假"));
	}

	@Test
	public void oneDayLeaveIsSent() {
		FenjiuQingJiaMainActivity list = openList("请假申请");
		QingJiaAddActivity form = leaveForm(list);
		// Days become 1 and the end moves back to the start day, so the stored startTime and
		// endTime must be equal.
		text(form, R.id.et_qing_jia_tian_shu, "1");
		date(form, R.id.btn_end_date, inDays(1), DialogInterface.BUTTON_NEGATIVE);
		pick(form, R.id.ll_selected_user, "张经理");
		submit(list, form, R.id.btn_submit);
		Map<String, Object> row = store.find("leave_apps", r -> true).get(0);
		assertEquals(row.get("startTime"), row.get("endTime"));
	}

	@Test
	public void approverStaysChosenWhenThePickersSearchBarIsTapped() {
		QingJiaAddActivity form = leaveForm(openList("请假申请"));
		form.findViewById(R.id.ll_selected_user).performClick();
		ShenQingShenPiSelectContactsActivity picker = next(form, ShenQingShenPiSelectContactsActivity.class);
		clickItem(picker, "张经理");
		android.widget.ListView contacts = picker.findViewById(R.id.list);
		// Header rows come before the contacts, so the last header, at index getHeaderViewsCount()
		// - 1, is the search bar. With two headers that is position 1, and tapping it must not
		// clear the approver already chosen.
		int searchBar = contacts.getHeaderViewsCount() - 1;
		contacts.performItemClick(contacts.getChildAt(searchBar), searchBar, contacts.getItemIdAtPosition(searchBar));
		picker.findViewById(R.id.btn_submit).performClick();
		returnResult(form, picker);
		assertEquals("张经理", ((android.widget.TextView) form.findViewById(R.id.tv_user)).getText().toString());
	}

	@Test
	public void approvedLeaveIsExtendedThenCancelled() {
		FenjiuQingJiaMainActivity list = openList("请假申请");
		QingJiaAddActivity form = leaveForm(list);
		pick(form, R.id.ll_selected_user, "张经理");
		submit(list, form, R.id.btn_submit);
		approve("leave_apps");
		// The store was changed behind the app's back, so the list is told to reload through its
		// result callback; without this call it would still show the pending row.
		list.onActivityResult(0, Activity.RESULT_OK, null); // the list reloads
		clickItem(list, "未销假");
		ShenQingShenPiProgressActivity detail = next(list, ShenQingShenPiProgressActivity.class);
		assertTrue(shows(detail, "张经理  批准"));

		detail.findViewById(R.id.btn_xu_jia).performClick(); // 续假, free flow
		// Item 0 of the 续假 choice is the free flow, which opens the leave form again for the
		// extension.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		QingJiaAddActivity more = next(detail, QingJiaAddActivity.class);
		text(more, R.id.et_qing_jia_tian_shu, "1");
		text(more, R.id.content_et, "车票改签");
		date(more, R.id.btn_end_date, inDays(4), DialogInterface.BUTTON_NEGATIVE);
		// Picking the applicant himself is refused by the server with a toast, and the form stays
		// open so a valid approver can be picked and sent.
		pick(more, R.id.ll_selected_user, "李明");
		more.findViewById(R.id.btn_submit).performClick();
		assertTrue(Screen.idleUntil(() -> "续假申请失败，续假申请不能提交给申请人自己".equals(ShadowToast.getTextOfLatestToast())));
		pick(more, R.id.ll_selected_user, "张经理");
		// The extension's result goes to the progress screen, which then finishes and passes the
		// reload on to the list.
		submit(detail, more, R.id.btn_submit);
		assertTrue(detail.isFinishing());
		returnResult(list, detail);
		clickItem(list, "未销假");
		detail = next(list, ShenQingShenPiProgressActivity.class);
		assertTrue(shows(detail, "续假天数：1天"));
		assertTrue(Screen.text(detail).contains("车票改签"));

		detail.findViewById(R.id.btn_xiao_jia).performClick(); // 销假
		((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_content)).getChildAt(0)).setText("提前返岗");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(Screen.idleUntil(detail::isFinishing));
		assertEquals("提前返岗", store.find("leave_apps", r -> true).get(0).get("xjbz"));
		returnResult(list, detail);
		assertTrue(shows(list, "已销假"));
	}

	@Test
	public void matterWithAttachmentIsSent() throws Exception {
		sendMatterWithAttachment();
	}

	@Test
	public void attachmentIsDownloadedFromTheProgressScreen() throws Exception {
		ShenQingShenPiProgressActivity detail = sendMatterWithAttachment();
		// The download finishes on the looper, and the row then offers "打开" instead of "下载".
		Screen.tap(detail, "下载");
		// FileDownloader hands its callbacks to the main thread 10 ms later: the looper's clock moves on meanwhile
		assertTrue(Screen.text(detail), Screen.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			return Screen.find(detail.getWindow().getDecorView(), "打开", true) != null;
		}));
		// The attachment must land once in the app's cache directory, with the same UTF-8 bytes
		// that were uploaded.
		java.io.File[] saved = new java.io.File(AppUtils.getCacheDirPath()).listFiles((dir, name) -> name.endsWith(".txt"));
		assertEquals(1, saved.length);
		assertEquals("名单", new String(java.nio.file.Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
	}

	/** 事项申请 with a text file attached, sent to 张经理; its progress screen, showing the attachment's row. */
	private ShenQingShenPiProgressActivity sendMatterWithAttachment() throws Exception {
		FenjiuQingJiaMainActivity list = openList("事项申请");
		ShiXiangAddActivity form = openForm(list, ShiXiangAddActivity.class, false);
		text(form, R.id.title_et, "申请样品酒");
		text(form, R.id.content_et, "迎泽店品鉴会用酒6瓶");
		// A temp file stands in for the user's pick, and its name is what the progress screen must
		// list as the attachment.
		java.io.File file = java.io.File.createTempFile("品鉴会", ".txt");
		java.nio.file.Files.write(file.toPath(), "名单".getBytes(StandardCharsets.UTF_8));
		form.findViewById(R.id.file_text).performClick();
		// Tapping the file row starts a chooser for a result; handing back a file URI is what
		// selects the attachment.
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
		pick(form, R.id.ll_selected_user, "张经理");
		submit(list, form, R.id.btn_submit);
		assertTrue(shows(list, "内容：迎泽店品鉴会用酒6瓶"));
		clickItem(list, "申请样品酒");
		ShenQingShenPiProgressActivity detail = next(list, ShenQingShenPiProgressActivity.class);
		assertTrue(shows(detail, "张经理  未处理"));
		assertTrue(Screen.text(detail), Screen.text(detail).contains(file.getName()));
		return detail;
	}

	@Test
	public void expenseIsSentAndShowsItsDetail() {
		FenjiuQingJiaMainActivity list = openList("费用申请");
		FenjiuShenQingFeiYongActivity form = openForm(list, FenjiuShenQingFeiYongActivity.class, false);
		text(form, R.id.ed_title, "太原出差费用");
		text(form, R.id.et_content, "出租车费");
		text(form, R.id.et_price, "56.5");
		// tv_add appends a second cost row. The form-wide lookups in text() hit the first match in
		// the view tree, so the new row is reached through ll_content's child at index 1.
		form.findViewById(R.id.tv_add).performClick();
		ViewGroup content = form.findViewById(R.id.ll_content);
		((EditText) content.getChildAt(1).findViewById(R.id.et_content)).setText("住宿费");
		((EditText) content.getChildAt(1).findViewById(R.id.et_price)).setText("180");
		pick(form, R.id.ll_sendTo, "张经理");
		submit(list, form, R.id.btn_add);
		assertTrue(shows(list, "太原出差费用"));
		clickItem(list, "太原出差费用");
		FeiYongShowActivity detail = next(list, FeiYongShowActivity.class);
		assertTrue(shows(detail, "住宿费"));
		String shown = Screen.text(detail);
		assertTrue(shown, shown.contains("出租车费") && shown.contains("56.5") && shown.contains("张经理  未处理"));
	}

	@Test
	public void largeExpenseIsSentToTheCent() {
		FenjiuQingJiaMainActivity list = openList("费用申请");
		FenjiuShenQingFeiYongActivity form = openForm(list, FenjiuShenQingFeiYongActivity.class, false);
		text(form, R.id.ed_title, "年度糖酒会费用");
		text(form, R.id.et_content, "展位费");
		text(form, R.id.et_price, "200000.01");
		pick(form, R.id.ll_sendTo, "张经理");
		submit(list, form, R.id.btn_add);
		// The amount keeps its two decimals through to the stored detailInfo: 200000.01 is stored
		// as 200000.01, not rounded.
		assertEquals("[{content=展位费, amount=200000.01}]", String.valueOf(store.find("fee_apps", r -> true).get(0).get("detailInfo")));
	}

	/** A goods payment of one row (payee 太原汾酒经销公司, 汾阳, 500ml*6) sent to 张经理. */
	private void sendGoodsPayment(FenjiuQingJiaMainActivity list, String title, String note, String product, String price, String quantity) {
		ShenPingHuoKuanAddActivity form = openForm(list, ShenPingHuoKuanAddActivity.class, false);
		text(form, R.id.ed_title, title);
		text(form, R.id.ed_bz, note);
		text(form, R.id.ed_payee, "太原汾酒经销公司");
		text(form, R.id.ed_product, product);
		text(form, R.id.ed_origin, "汾阳");
		text(form, R.id.ed_spec, "500ml*6");
		text(form, R.id.ed_price, price);
		text(form, R.id.ed_quantity, quantity);
		pick(form, R.id.ll_sendTo, "张经理");
		submit(list, form, R.id.btn_add);
	}

	@Test
	public void goodsPaymentIsSentAndShowsItsDetail() {
		FenjiuQingJiaMainActivity list = openList("货款申请");
		sendGoodsPayment(list, "三月货款", "青花20年补货", "青花汾酒20年", "468", "10");
		assertTrue(shows(list, "三月货款"));
		// totalAmount is the row's price times quantity with two decimals: 468 × 10 gives 4680.00.
		assertEquals("4680.00", store.find("goods_apps", r -> true).get(0).get("totalAmount"));
		clickItem(list, "三月货款");
		HuoKuanShowActivity detail = next(list, HuoKuanShowActivity.class);
		assertTrue(shows(detail, "太原汾酒经销公司"));
		assertTrue(Screen.text(detail), Screen.text(detail).contains("总金额：4680.00"));
	}

	@Test
	public void largeGoodsPaymentIsSentToTheCent() {
		FenjiuQingJiaMainActivity list = openList("货款申请");
		sendGoodsPayment(list, "年度货款", "青花30年年度备货", "青花汾酒30年", "6888.88", "120");
		Map<String, Object> row = store.find("goods_apps", r -> true).get(0);
		// 6888.88 × 120 is 826665.60, exact to the cent in both the total and the row's own amount
		// inside detailInfo.
		assertEquals("826665.60", row.get("totalAmount"));
		assertTrue(String.valueOf(row.get("detailInfo")), String.valueOf(row.get("detailInfo")).contains("826665.60"));
	}

	@Test
	public void priceRequestIsSentAndShowsItsDetail() {
		FenjiuQingJiaMainActivity list = openList("价格申请");
		JiaGeAddActivity form = openForm(list, JiaGeAddActivity.class, false);
		// The customer and the product each come from their own picker activity, and each choice
		// must be handed back to the form through returnResult.
		form.findViewById(R.id.rl_khmc).performClick();
		Activity customers = next(form, com.ixlevel.work.sale.SelectKhActivity.class);
		clickItem(customers, "迎泽烟酒店");
		returnResult(form, customers);
		form.findViewById(R.id.ll_select_spmc).performClick();
		SearchProductActivity products = next(form, SearchProductActivity.class);
		clickItem(products, "青花汾酒20年");
		returnResult(form, products);
		text(form, R.id.et_price, "450");
		text(form, R.id.et_bz, "竞品降价");
		pick(form, R.id.ll_selected_user, "张经理");
		submit(list, form, R.id.btn_send);
		assertTrue(shows(list, "迎泽烟酒店"));
		clickItem(list, "迎泽烟酒店");
		JiaGeShowActivity detail = next(list, JiaGeShowActivity.class);
		assertTrue(shows(detail, "青花汾酒20年"));
		assertTrue(Screen.text(detail), Screen.text(detail).contains("张经理  未处理"));
	}

	@Test
	public void tripIsSentAndCheckedInWithPhotos() throws Exception {
		FenjiuQingJiaMainActivity list = openList("出差申请");
		sendTrip(list, 1, "吕梁", "经销商年度会议");
		assertTrue(shows(list, "经销商年度会议"));
		approve("trip_apps");
		// As in the leave test, the list reloads only through this callback after approve()
		// changed the store.
		list.onActivityResult(6, Activity.RESULT_OK, null);
		clickItem(list, "经销商年度会议");
		ChuChaiShenQingDetailActivity detail = next(list, ChuChaiShenQingDetailActivity.class);
		assertTrue(shows(detail, "张经理  批准"));
		detail.findViewById(R.id.btnAdd).performClick();
		ChuChaiQianDaoActivity checkIn = next(detail, ChuChaiQianDaoActivity.class);
		java.io.File photo = java.io.File.createTempFile("trip", ".jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// compressImage is called directly with a real JPEG, in place of the camera, to add one
		// photo to the check-in.
		checkIn.compressImage(photo.getPath());
		android.widget.GridView grid = checkIn.findViewById(R.id.img_list_GV);
		// The grid's adapter shows the photo plus one add slot, so a count of 2 means the
		// compressed photo was added.
		assertTrue(Screen.idleUntil(() -> grid.getAdapter().getCount() == 2)); // the photo and the add slot
		checkIn.findViewById(R.id.btn_send).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(checkIn::isFinishing));
		detail.findViewById(R.id.ll_qdlb).performClick();
		ChuChaiQianDaoListActivity photos = next(detail, ChuChaiQianDaoListActivity.class);
		// The check-in list shows the day the photos were sent, formatted as yyyy-MM-dd, and the
		// store holds one trip_photos row.
		assertTrue(shows(photos, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		assertEquals(1, store.find("trip_photos", r -> true).size());

		// a new trip, still pending, takes the approved trip's row at the top of the list and shows its own state
		sendTrip(list, 5, "汾阳", "新店开业");
		// Screen.row finds the list row holding the new trip's reason, and its text must show the
		// new trip's own pending state.
		String row = Screen.text(Screen.row(list, "新店开业"));
		assertTrue(row, row.contains("进行中"));
	}

	/** A business trip from the given day on, for three days, sent to 张经理. */
	private void sendTrip(FenjiuQingJiaMainActivity list, int fromDay, String place, String reason) throws Exception {
		EvectionAddActivity form = openForm(list, EvectionAddActivity.class, false);
		date(form, R.id.btn_start_date, inDays(fromDay), DialogInterface.BUTTON_POSITIVE);
		date(form, R.id.btn_end_date, inDays(fromDay + 2), DialogInterface.BUTTON_POSITIVE);
		text(form, R.id.ed_cxdd, place);
		text(form, R.id.content_et, reason);
		pick(form, R.id.ll_selected_user, "张经理");
		submit(list, form, R.id.btn_submit);
	}

	@Test
	public void leaveWithoutDaysIsNotSent() {
		QingJiaAddActivity form = leaveForm(openList("请假申请"));
		text(form, R.id.et_qing_jia_tian_shu, "");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请假天数不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(store.find("leave_apps", r -> true).isEmpty());
	}

	@Test
	public void fixedFlowWithoutSuperiorIsRefusedByTheServer() throws Exception {
		// This login has no superior, so the fixed flow has no approver and the server must refuse
		// it.
		TestLogin.as("13800000001"); // 赵总 has no superior
		FenjiuQingJiaMainActivity list = openList("请假申请");
		QingJiaAddActivity fixed = openForm(list, QingJiaAddActivity.class, true);
		android.widget.Spinner flows = fixed.findViewById(R.id.splclx_spinner);
		// The flow spinner is filled after a load, so the test waits for both entries before
		// filling the form.
		assertTrue(Screen.idleUntil(() -> flows.getAdapter() != null && flows.getAdapter().getCount() == 2));
		text(fixed, R.id.et_qing_jia_tian_shu, "1");
		text(fixed, R.id.content_et, "年假");
		date(fixed, R.id.btn_start_date, inDays(1), DialogInterface.BUTTON_NEGATIVE);
		date(fixed, R.id.btn_end_date, inDays(2), DialogInterface.BUTTON_NEGATIVE);
		fixed.findViewById(R.id.btn_submit).performClick();
		// The server's refusal comes back as a toast; the form stays open and no leave row is
		// stored.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(() -> "该审批流程没有审批人！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(fixed.isFinishing());
		assertTrue(store.find("leave_apps", r -> true).isEmpty());
	}
}
