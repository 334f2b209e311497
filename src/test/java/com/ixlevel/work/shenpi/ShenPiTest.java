/*
 * Drives the approver's side of each kind of application through the real screens under
 * Robolectric. Each test starts from a fresh backend store and posts the applicant's request
 * straight to the server, as the applicant's app would. It then reaches the list, the detail and
 * the decision through row and button clicks, and hands the detail's result back to the list so it
 * reloads. Assertions read both the screen text and the store rows, where the last entry of a
 * row's steps list holds the newest decision. The order matters: decide before the dialog, done
 * before reading the store, and returnResult before checking the list.
 */
package com.ixlevel.work.shenpi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.push.handler.CcPushHandler;
import com.ixlevel.push.handler.LeaveApprovalPush;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.WorkMainFragment;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.shenqing.FenjiuQingJiaMainActivity;
import com.ixlevel.work.shenqing.FenjiuShenQingMainActivity;
import com.ixlevel.work.shenqing.ShenQingShenPiProgressActivity;
import com.ixlevel.work.shenqing.ShenQingShenPiSelectContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.ixlevel.Screen.clickItem;
import static com.ixlevel.work.location.Steps.next;
import static com.ixlevel.work.location.Steps.returnResult;
import static com.ixlevel.work.location.Steps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 张经理 (13800000002) approves the applications 李明 (13800000003) sent him, from the work tab's 审批 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShenPiTest {

	/**
	 * LI is the applicant's login and ZHANG the approver's; ZHANG is logged in before every test,
	 * and LI appears only as the sender in posted requests, except where a test switches to LI.
	 */
	private static final String LI = "13800000003", ZHANG = "13800000002";
	private Store store;

	@Before
	public void setUp() throws Exception {
		// reset() hands back a new store for every test, so row(table) can take the first row as
		// the one application the test posted.
		store = BackendServer.reset().store;
		login(ZHANG);
	}

	// ---------- steps ----------

	private static void login(String login) throws Exception {
		// Each login replaces the session and the feature set, and the two static features below
		// are cleared after it. Static fields outlive a single activity and a single test, so a
		// cleared value stops one user's menu from carrying into the next user's screens.
		TestLogin.as(login);
		Steps.features(login);
		FenjiuShenPiMainActivity.approvalFeature = null;
		FenjiuShenQingMainActivity.shenQingFeature = null;
	}

	/** 李明's application, posted as his app posts it. */
	private static void apply(String path, String... keyValues) throws Exception {
		// The server's answer is returned as text and used as the assertion message, so a refused
		// post shows what the server said.
		String answer = Steps.post(path, keyValues);
		assertTrue(answer, answer.contains("success") || answer.contains("ok"));
	}

	private void leave() throws Exception {
		// Days "2" matches the two-day span of startTime and endTime, and the detail later shows
		// it as "请假时间：2天"; the type and reason are the texts the tests click and look for.
		apply("/shenqing_shenpi", "action", "l_send", "msid", LI, "approver", ZHANG, "type", "事假", "reason", "家中有事", "days", "2",
				"startTime", "2030-5-6", "endTime", "2030-5-7");
	}

	/** Work tab → a tile → the tile's menu → one of its rows. */
	private static <T extends Activity> T open(String tile, Class<? extends Activity> menuType, String row, Class<T> type) {
		// The tile opens the menu activity, the named row starts the target, and next() takes the
		// activity the previous one started, failing if it is of another type.
		Activity menu = Steps.openTile(tile, menuType);
		clickItem(menu, row);
		return next(menu, type);
	}

	private static FenjiuShenPiListActivity approvals(String row) {
		return open("审批", FenjiuShenPiMainActivity.class, row, FenjiuShenPiListActivity.class);
	}

	/** Opens the row showing this text and returns the screen it starts. */
	private static <T extends Activity> T openRow(Activity list, String s, Class<T> type) {
		clickItem(list, s);
		return next(list, type);
	}

	/** Writes the opinion and taps a button of the decision screen. */
	private static void decide(Activity detail, String opinion, int button) {
		((EditText) detail.findViewById(R.id.content_et)).setText(opinion);
		// The opinion has to be set before the click, because a blank one is refused with a toast
		// (see decisionWithoutOpinionIsNotSent).
		detail.findViewById(button).performClick();
	}

	/** In the free flow's 同意 dialog: 审批结束 (or the default 转交), then 确定. */
	private static void agreeDialog(boolean end) {
		// This takes the latest dialog, so it must run right after decide(); a dialog opened in
		// between would be the one clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		if (end) {
			// Without this click the dialog keeps its default choice of passing the application
			// on, and confirming opens the contacts picker instead of ending the flow.
			d.findViewById(R.id.rb_tongyi).performClick();
		}
		d.findViewById(R.id.btn_dialog_confirm).performClick();
	}

	private static void done(Activity detail) {
		// The detail finishes only after the server accepts, which happens after looper work, so
		// the test waits for it; on a timeout the latest toast, usually the server's refusal,
		// becomes the failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(detail::isFinishing));
	}

	private Map<String, Object> row(String table) {
		// The predicate accepts every row and get(0) takes the first, so this assumes exactly one
		// application in the table, which holds for each test here.
		return store.find(table, r -> true).get(0);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> lastStep(String table) {
		// Steps are appended as the application moves on, so the last element is the decision just
		// made; the cast is unchecked because the store keeps plain maps and lists.
		List<Map<String, Object>> steps = (List<Map<String, Object>>) row(table).get("steps");
		return steps.get(steps.size() - 1);
	}

	// ---------- jobs ----------

	@Test
	public void leaveIsApprovedFromTheMenuAndTheApplicantSeesIt() throws Exception {
		leave();
		// The leave-approval push is handled before the work tab is built, and the menu is then
		// expected to show one pending leave next to its row.
		new LeaveApprovalPush().handlePush(PushTypeEnum.LEAVE_APPROVAL, RuntimeEnvironment.getApplication()); // JPushReceiver's handler
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds the fragment at once, so its tiles are already in the view tree when
		// clickItem searches for "审批".
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkMainFragment()).commitNow();
		clickItem(host, "审批");
		FenjiuShenPiMainActivity menu = next(host, FenjiuShenPiMainActivity.class);
		assertTrue(Screen.text(menu), shows(menu, "审批请假申请\n1"));
		clickItem(menu, "请假审批");
		FenjiuShenPiListActivity list = next(menu, FenjiuShenPiListActivity.class);
		assertTrue(shows(list, "需要我审批的(1)"));
		ShenPiShowActivity detail = openRow(list, "类型:事假", ShenPiShowActivity.class);
		assertTrue(shows(detail, "张经理  未处理"));
		assertTrue(Screen.text(detail), Screen.text(detail).contains("家中有事") && Screen.text(detail).contains("请假时间：2天"));
		decide(detail, "同意休假", R.id.btn_tongyi);
		// true ends the flow, so the row's state becomes 批准 rather than the application passing to
		// another approver.
		agreeDialog(true);
		done(detail);
		assertEquals("批准", row("leave_apps").get("state"));
		assertEquals("同意休假", lastStep("leave_apps").get("offer"));
		// The detail's result is delivered to the list, which reloads and drops the pending count
		// from 1 to 0.
		returnResult(list, detail);
		assertTrue(shows(list, "需要我审批的(0)"));
		// rl_yishenpi leads to the handled list, where the approved leave must now appear.
		list.findViewById(R.id.rl_yishenpi).performClick();
		YiShenPiActivity handled = next(list, YiShenPiActivity.class);
		assertTrue(shows(handled, "类型:事假"));

		// The applicant logs in and opens his own list through the 申请 tile, where the progress
		// screen shows the approver's decision and opinion.
		login(LI);
		FenjiuQingJiaMainActivity mine = open("申请", FenjiuShenQingMainActivity.class, "请假申请", FenjiuQingJiaMainActivity.class);
		ShenQingShenPiProgressActivity progress = openRow(mine, "家中有事", ShenQingShenPiProgressActivity.class);
		assertTrue(Screen.text(progress), shows(progress, "张经理  批准"));
		assertTrue(Screen.text(progress).contains("同意休假"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void extensionOfAnApprovedLeaveIsApproved() throws Exception {
		leave();
		String id = row("leave_apps").get("id").toString();
		// The leave is approved on the server with l_pass_end before any screen opens, because an
		// extension is posted against the approved leave's id.
		apply("/shenqing_shenpi", "action", "l_pass_end", "msid", ZHANG, "id", id, "offer", "同意");
		apply("/xujia_shenqing", "qjsqId", id, "login", LI, "sprLogin", ZHANG, "days", "1", "reason", "路途耽搁", "endTime", "2030-5-8");
		// The extension is expected to bring the same leave back into the pending list with its
		// extra days shown, decided through the same detail screen.
		ShenPiShowActivity detail = openRow(approvals("请假审批"), "类型:事假", ShenPiShowActivity.class);
		assertTrue(shows(detail, "续假天数：1天"));
		decide(detail, "准予续假", R.id.btn_tongyi);
		agreeDialog(true);
		done(detail);
		// Extensions sit in the leave row's xujia list, and this one, at index 0, gets its own
		// state.
		Map<String, Object> extension = ((List<Map<String, Object>>) row("leave_apps").get("xujia")).get(0);
		assertEquals("批准", extension.get("state"));
	}

	@Test
	public void signedMatterIsPassedOnToTheNextApprover() throws Exception {
		// i_send posts a matter, which the menu lists under 事项审批 and the detail shows by title and
		// content.
		apply("/shenqing_shenpi", "action", "i_send", "msid", LI, "approver", ZHANG, "title", "申请样品酒", "content", "品鉴会用酒6瓶");
		ShenPiShowActivity detail = openRow(approvals("事项审批"), "标题:申请样品酒", ShenPiShowActivity.class);
		assertTrue(shows(detail, "品鉴会用酒6瓶"));
		detail.findViewById(R.id.btn_qianziyijian).performClick();
		ShenPiPaintActivity pad = next(detail, ShenPiPaintActivity.class);
		View paint = pad.findViewById(R.id.screenPaintView);
		// One stroke, down at (20,20) and up at (120,60) ten milliseconds later, leaves a mark on
		// the pad before 完成 is tapped.
		paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 120, 60, 0));
		pad.findViewById(R.id.btn_wancheng).performClick();
		assertTrue(pad.isFinishing());
		// The signature image only appears on the detail once the pad's result is handed back.
		returnResult(detail, pad);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());

		decide(detail, "请赵总定夺", R.id.btn_tongyi);
		// false keeps the dialog's pass-on choice, so confirming starts the contacts picker
		// instead of ending the flow.
		agreeDialog(false);
		ShenQingShenPiSelectContactsActivity picker = next(detail, ShenQingShenPiSelectContactsActivity.class);
		clickItem(picker, "赵总");
		picker.findViewById(R.id.btn_submit).performClick();
		// The picked approver is returned to the detail, which then sends the decision and
		// finishes.
		returnResult(detail, picker);
		done(detail);
		// The application now waits on the picked colleague's login and stays 进行中; the last step
		// keeps the signature as a saved .png.
		assertEquals("13800000001", row("item_apps").get("approverLogin"));
		assertEquals("进行中", row("item_apps").get("state"));
		assertTrue(lastStep("item_apps").get("signature").toString().endsWith(".png"));

		// The next approver does not need the menu: building ShenPiMainActivity directly must list
		// the passed-on matter.
		login("13800000001"); // the next approver finds it in the older two-tab approvals screen
		ShenPiMainActivity old = Robolectric.buildActivity(ShenPiMainActivity.class).setup().get();
		assertTrue(Screen.text(old), shows(old, "标题:申请样品酒"));
	}

	@Test
	public void expenseIsRejectedAndShowsAmongHandled() throws Exception {
		// detailInfo is a JSON array of content and amount rows, and the detail shows each row's
		// content.
		apply("/shenqing_feiyong", "action", "Add", "login", LI, "approverLogin", ZHANG, "title", "太原出差费用",
				"detailInfo", "[{\"content\":\"住宿费\",\"amount\":180}]");
		FenjiuShenPiListActivity list = approvals("费用审批");
		ShenPiFeiyongShowActivity detail = openRow(list, "太原出差费用", ShenPiFeiyongShowActivity.class);
		assertTrue(shows(detail, "住宿费"));
		decide(detail, "票据不全", R.id.btn_bohui);
		// Rejecting offers no end-or-pass choice, so only the dialog's confirm button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		done(detail);
		assertEquals("拒绝", row("fee_apps").get("state"));
		// A rejection is kept in the step's objection field, while an approval goes to offer.
		assertEquals("票据不全", lastStep("fee_apps").get("objection"));
		returnResult(list, detail);
		list.findViewById(R.id.rl_yishenpi).performClick();
		FeiYongYiShenPiActivity handled = next(list, FeiYongYiShenPiActivity.class);
		ShenPiFeiyongShowActivity again = openRow(handled, "太原出差费用", ShenPiFeiyongShowActivity.class);
		assertTrue(shows(again, "张经理  拒绝"));
		// Once an application is handled its decision buttons are hidden, so opening it again from
		// the handled list only shows the result.
		assertEquals(View.GONE, again.findViewById(R.id.ll_btns).getVisibility());
	}

	@Test
	public void goodsPaymentOnAFixedFlowIsApproved() throws Exception {
		// gdlcId selects a fixed flow, so no approver is named; the totalAmount 4680.00 is the
		// single row's 468 × 10.
		apply("/shenqing_huokuan", "action", "Add", "login", LI, "gdlcId", "1", "title", "三月货款", "note", "青花20年补货", "totalAmount", "4680.00",
				"detailInfo", "[{\"payee\":\"太原汾酒经销公司\",\"product\":\"青花汾酒20年\",\"price\":\"468\",\"quantity\":\"10\",\"amount\":\"4680.00\"}]");
		FenjiuShenPiListActivity list = approvals("货款审批");
		ShenPiHuoKuanItemShowActivity detail = openRow(list, "三月货款", ShenPiHuoKuanItemShowActivity.class);
		assertTrue(shows(detail, "太原汾酒经销公司"));
		assertTrue(Screen.text(detail), Screen.text(detail).contains("总金额：4680.00") && Screen.text(detail).contains("审批流程：直属上级审批"));
		// This flow needs no choice dialog: the decision goes straight to the server and the
		// detail finishes.
		decide(detail, "同意付款", R.id.btn_tongyi);
		done(detail);
		assertEquals("批准", row("goods_apps").get("state"));
		returnResult(list, detail);
		list.findViewById(R.id.rl_yishenpi).performClick();
		assertTrue(shows(next(list, HuoKuanYiShenPiActivity.class), "三月货款"));
	}

	@Test
	public void priceRequestIsApproved() throws Exception {
		// customer and product are ids, so the list and detail show the names behind them, the
		// customer's store and the product name.
		apply("/shenqing_jiage", "action", "Add", "login", LI, "approver", ZHANG, "customer", "201", "paymentMethod", "现金", "gist", "竞品降价",
				"includeTax", "1", "priceType", "出厂价", "priceDetail", "[{\"product\":\"101\",\"price\":\"450\",\"policy\":\"\"}]");
		FenjiuShenPiListActivity list = approvals("价格审批");
		JiaGeShenPiShowActvity detail = openRow(list, "迎泽烟酒店", JiaGeShenPiShowActvity.class);
		assertTrue(shows(detail, "青花汾酒20年"));
		decide(detail, "同意此价格", R.id.btn_tongyi);
		agreeDialog(true);
		done(detail);
		assertEquals("批准", row("price_apps").get("state"));
		returnResult(list, detail);
		list.findViewById(R.id.rl_yishenpi).performClick();
		assertTrue(shows(next(list, JiaGeYiShenPiActivity.class), "迎泽烟酒店"));
	}

	@Test
	public void tripFromThePushGoesToTheFlowsSecondApprover() throws Exception {
		// gdlcId "2" is a fixed flow with a second approver after the first, so approving here
		// moves the trip on instead of ending it.
		apply("/Platform/Mobile/Application_Approval.ashx", "action", "cc_send", "msid", LI, "gdlcId", "2", "kssj", "2030-05-06", "jssj", "2030-05-08", "ccdd", "吕梁", "ccsy", "经销商年度会议");
		new CcPushHandler().handleRevoke(PushTypeEnum.TRIP_APPROVAL, RuntimeEnvironment.getApplication()); // the push is tapped
		// The test gets the intent the push handling started and builds the list from it, so any
		// extras the intent carries reach the list.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		FenjiuShenPiListActivity list = Robolectric.buildActivity(FenjiuShenPiListActivity.class, opened).setup().get();
		ChuChaiDetailActivity detail = openRow(list, "经销商年度会议", ChuChaiDetailActivity.class);
		assertTrue(shows(detail, "张经理  未处理"));
		decide(detail, "同意出差", R.id.btn_tongyi);
		done(detail);
		// After this approver agrees, the trip waits on the flow's next approver's login.
		assertEquals("13800000001", row("trip_apps").get("approverLogin"));
		returnResult(list, detail);
		list.findViewById(R.id.rl_yishenpi).performClick();
		assertTrue(shows(next(list, ChuChaiYiShenPiActivity.class), "经销商年度会议"));
	}

	// ---------- rules ----------

	@Test
	public void decisionWithoutOpinionIsNotSent() throws Exception {
		leave();
		ShenPiShowActivity detail = openRow(approvals("请假审批"), "类型:事假", ShenPiShowActivity.class);
		// A single space counts as an empty opinion: the toast appears, the detail stays open, and
		// the leave is still 进行中.
		decide(detail, " ", R.id.btn_bohui);
		assertEquals("审批意见不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertEquals("进行中", row("leave_apps").get("state"));
	}

	@Test
	public void serverRefusesAnApplicationAlreadyHandled() throws Exception {
		leave();
		ShenPiShowActivity detail = openRow(approvals("请假审批"), "类型:事假", ShenPiShowActivity.class);
		// The leave is approved on the server after the detail has loaded, so the screen still
		// offers a decision the server will no longer take.
		apply("/shenqing_shenpi", "action", "l_pass_end", "msid", ZHANG, "id", row("leave_apps").get("id").toString(), "offer", "已在电脑上批准");
		decide(detail, "不同意", R.id.btn_bohui);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		// The refusal arrives after the request completes, so the test waits for the toast; the
		// detail stays open and the state stays the earlier approval.
		assertTrue(Screen.idleUntil(() -> "提交失败！该申请已处理或不需要您审批！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(detail.isFinishing());
		assertEquals("批准", row("leave_apps").get("state"));
	}
}
