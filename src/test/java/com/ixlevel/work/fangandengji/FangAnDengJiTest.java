/*
 * Drives plan registration from the supervision menu through the registration form and checks both
 * the applicant's list and the rows the server stores. openForm walks the menus, fills every field
 * and the three pickers, and hands back the form together with the screen that started it. The
 * tests then submit the form and check the outcome: a plan that is listed, a different display
 * type, the legacy form, locally refused empty fields, and a plan number the server rejects. Each
 * test starts from a reset server, so fa_plans holds only what the test itself adds.
 */
package com.ixlevel.work.fangandengji;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.fangandengji.gongjian.BanKuaiSelectActivity;
import com.ixlevel.work.fangandengji.gongjian.FangAnDengJiGongJianZhongDuanAddActivity;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnDetailActivity;
import com.ixlevel.work.fangandengji.gongjian.JingXiaoShangSelectActivity;
import com.ixlevel.work.fangandengji.gongjian.ZhongDuanLeiXingSelectActivity;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Registering a plan (type 100 共建终端, and a 102 青花陈列 one) from the 督导核销 tile, and the applicant's list of plans. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Ui.TALL)
public class FangAnDengJiTest {

	@Before
	public void setUp() throws Exception {
		// Ui.login resets the server before switching to the applicant login, so no plan row
		// survives from an earlier test.
		Ui.login("13800000003");
	}

	/** 督导核销 → 方案申请 → 共建终端方案 → 登记: the registration screen, filled in. */
	static FangAnDengJiGongJianZhongDuanAddActivity openForm(DuDaoDispatchActivity[] host) {
		return openForm(host, "共建终端方案");
	}

	/** 督导核销 → 方案申请 → the plan type → 登记: the registration screen, filled in with the first display type of the app's list. */
	static FangAnDengJiGongJianZhongDuanAddActivity openForm(DuDaoDispatchActivity[] host, String plan) {
		// host[0] receives the plan list screen that starts the form, because the method can
		// return only the form. Callers need that screen to hand the form's result back to it with
		// Ui.returnResult.
		host[0] = Ui.plans("方案申请", plan, DuDaoDispatchActivity.class);
		Screen.tap(host[0], "登记");
		FangAnDengJiGongJianZhongDuanAddActivity form = Steps.next(host[0], FangAnDengJiGongJianZhongDuanAddActivity.class);
		Spinner region = form.findViewById(R.id.spinner_qy);
		// Index 1 is selected next, so the adapter must hold more than one entry. The assertion
		// fails the test if the region list never loads, rather than selecting into a spinner that
		// is still empty.
		assertTrue(Screen.idleUntil(() -> region.getAdapter() != null && region.getAdapter().getCount() > 1));
		region.setSelection(1); // 太原市场
		Screen.idleUntil(() -> true);
		text(form, R.id.etFah, "GJ-2024-001");
		text(form, R.id.etFamc, "迎泽共建终端");
		text(form, R.id.et_fafzr, "李明");
		text(form, R.id.et_fanr, "迎泽区名酒店共建陈列");
		// Typed as a plain 85; registeredPlanShowsInMyPlans expects the server to keep it as 85%
		// in zdrwwcblShow.
		text(form, R.id.et_wcbl, "85");
		// Each picker opens from its row, has the named entry clicked and returns before the next
		// one opens, because returnResult pairs results with started requests in order.
		pick(form, R.id.ll_bankuai, BanKuaiSelectActivity.class, "迎泽板块");
		pick(form, R.id.ll_selzdlx, ZhongDuanLeiXingSelectActivity.class, "终端店");
		pick(form, R.id.ll_seljxs, JingXiaoShangSelectActivity.class, "太原汾酒经销公司");
		// Each date row opens a dialog that is confirmed straight away, so the start and end keep
		// the dates the dialogs offer.
		form.findViewById(R.id.ll_startDate).performClick();
		Screen.confirmDialog();
		form.findViewById(R.id.ll_endDate).performClick();
		Screen.confirmDialog();
		Spinner cllx = form.findViewById(R.id.spinner_cllx);
		// The display type list is waited on like the region list, since index 1 must exist. Index
		// 0 is the prompt entry that the empty-field test selects again.
		assertTrue(Screen.idleUntil(() -> cllx.getAdapter().getCount() > 1));
		cllx.setSelection(1);
		text(form, R.id.et_zdjs, "12");
		return form;
	}

	static void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens a picker from the form, ticks the first row (the region's first entry) and returns it. */
	static void pick(Activity form, int id, Class<? extends Activity> picker, String first) {
		// The click starts the picker for a result. Ui.returnResult later takes that started
		// request, so one picker must be closed before the next row is clicked.
		form.findViewById(id).performClick();
		Activity list = Steps.next(form, picker);
		Screen.clickItem(list, first);
		// btn_add confirms the clicked row; returnResult then asserts that the picker is finishing
		// before it passes on the picker's result.
		list.findViewById(R.id.btn_add).performClick();
		Ui.returnResult(form, list);
	}

	@Test
	public void registeredPlanShowsInMyPlans() throws Exception {
		DuDaoDispatchActivity[] host = new DuDaoDispatchActivity[1];
		FangAnDengJiGongJianZhongDuanAddActivity form = openForm(host);
		// tv_bk shows only a filled marker, not the block name, so this checks that the block
		// picker's result reached the form.
		assertEquals("已填写", ((android.widget.TextView) form.findViewById(R.id.tv_bk)).getText().toString());
		Screen.tap(form, "提交");
		// The form must be finishing before its result goes to the host. The host is then expected
		// to list the plan with its number, the 处理中 state and the region chosen at index 1.
		assertTrue(Screen.idleUntil(form::isFinishing));
		Ui.returnResult(host[0], form);
		assertTrue(Steps.shows(host[0], "方案名称：迎泽共建终端"));
		String list = Screen.text(host[0]);
		assertTrue(list, list.contains("GJ-2024-001") && list.contains("状态：处理中") && list.contains("区域：太原市场"));

		// The stored row holds what the server derived: the approver is the superior login that
		// FangAnShenPiTest approves with, the 85 becomes 85%, and the client type name comes from
		// the picker.
		Map<String, Object> plan = BackendServer.start().store.first("fa_plans", Store.eq("fah", "GJ-2024-001"));
		assertEquals("13800000002", plan.get("approverId"));
		assertEquals("85%", plan.get("zdrwwcblShow"));
		assertEquals("终端店", plan.get("khlxmcShow"));
	}

	/** A 青花 plan registered with the display type picked from the app's list: its detail names that type. */
	@Test
	public void qinghuaPlanNamesItsDisplayType() throws Exception {
		DuDaoDispatchActivity[] host = new DuDaoDispatchActivity[1];
		// Filled with the same texts as the 共建 plan, so the row is found by the same plan name;
		// only the plan type chosen in the menu differs.
		FangAnDengJiGongJianZhongDuanAddActivity form = openForm(host, "青花陈列方案");
		Screen.tap(form, "提交");
		// The latest toast is the assertion message, so a refused submission reports its reason.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		Ui.returnResult(host[0], form);
		// The detail must name 青花专柜陈列, the entry at index 1 of this plan type's display list.
		Ui.openRow(host[0], "方案名称：迎泽共建终端", GongJianFangAnDetailActivity.class, "陈列类型：青花专柜陈列");
	}

	/** The legacy registration form (declared, nothing starts it): its dealer picker lists the dealers, and the plan with the one picked is sent. */
	@Test
	public void legacyPlanWithPickedDealerIsSent() throws Exception {
		AddFangAnDengJiActivity form = Robolectric.buildActivity(AddFangAnDengJiActivity.class).setup().get();
		text(form, R.id.etFamc, "小店按店陈列");
		form.findViewById(R.id.ll_startDate).performClick();
		Screen.confirmDialog();
		form.findViewById(R.id.ll_endDate).performClick();
		Screen.confirmDialog();
		form.findViewById(R.id.ll_seljxs).performClick();
		FangAnJingXiaoShangActivity dealers = Steps.next(form, FangAnJingXiaoShangActivity.class);
		// The dealer list is a tree, so the row's own check box is clicked, not the row, before 确定
		// returns the choice.
		Screen.row(dealers, "太原汾酒经销公司").findViewById(R.id.id_treeNode_check).performClick();
		Screen.tap(dealers, "确定");
		Ui.returnResult(form, dealers);
		pick(form, R.id.ll_cllx, ChenLieLeiXingSelectActivity.class, "按店陈列");
		text(form, R.id.et_clcp, "青花汾酒20年");
		text(form, R.id.et_clds, "10");
		text(form, R.id.et_fy, "200");
		Screen.tap(form, "提交");
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(form::isFinishing));
		// 301 is the dealer id that Ui.plan also sends as agidStr; the approval test reads that
		// dealer back by name.
		assertEquals("301", Store.str(BackendServer.start().store.first("fa_legacy", Store.eq("famc", "小店按店陈列")), "jxsid"));
	}

	@Test
	public void requiredFieldLeftEmptyIsNotSent() throws Exception {
		FangAnDengJiGongJianZhongDuanAddActivity form = openForm(new DuDaoDispatchActivity[1]);
		// Clearing one required field is enough: the form refuses before sending and shows the
		// toast.
		text(form, R.id.et_fafzr, "");
		Screen.tap(form, "提交");
		assertEquals("方案负责人不能为空！", ShadowToast.getTextOfLatestToast());
		text(form, R.id.et_fafzr, "李明");
		((Spinner) form.findViewById(R.id.spinner_cllx)).setSelection(0); // 请选择, with the count 12 left in
		Screen.tap(form, "提交");
		assertEquals("陈列数据不能为空，请检查！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(BackendServer.start().store.find("fa_plans", r -> true).isEmpty());
	}

	@Test
	public void duplicatePlanNumberIsRefusedByTheServer() throws Exception {
		// The clashing row is under another login and matches only on falx and fah. The server
		// refuses the new form without needing the same applicant.
		BackendServer.start().store.insert("fa_plans", Map.of("falx", "100", "fah", "GJ-2024-001", "login", "13800000004"));
		FangAnDengJiGongJianZhongDuanAddActivity again = openForm(new DuDaoDispatchActivity[1]);
		Screen.tap(again, "提交");
		assertTrue(Screen.idleUntil(() -> "提交数据失败！方案号已存在！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
		// Still one row: the refused plan was not stored next to the inserted one.
		assertEquals(1, BackendServer.start().store.find("fa_plans", r -> true).size());
	}
}
