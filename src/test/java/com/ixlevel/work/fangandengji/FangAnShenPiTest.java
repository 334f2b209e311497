/*
 * Drives plan approval end to end. A plan is posted for the applicant, and the approver opens it
 * from the 方案审批 list and must write an opinion before 同意. The test then checks spState in the
 * server store, the approver's 已审批 list and the applicant's own list. Users change with
 * Ui.switchTo, which keeps the server's data, so the plan posted under one login is seen by the
 * other.
 */
package com.ixlevel.work.fangandengji;

import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnDetailActivity;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnYiShenPiActivity;
import com.ixlevel.work.location.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The superior approves a plan: 方案审批 list → plan detail → 同意; it moves to 已审核 and shows 批准 to its applicant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Ui.TALL)
public class FangAnShenPiTest {

	/**
	 * Switches user without a server reset and opens 方案审批 and then 共建终端方案 as that user.
	 */
	private DuDaoDispatchActivity approvalsOf(String login) throws Exception {
		Ui.switchTo(login);
		return Ui.gongJian("方案审批", DuDaoDispatchActivity.class);
	}

	@Test
	public void superiorApprovesPlan() throws Exception {
		Ui.login("13800000002");
		// Posted unapproved under the applicant login whoever is logged in, so the plan waits in
		// the approver's list.
		Ui.plan("GJ-2024-007", "柳巷共建终端", false);
		DuDaoDispatchActivity host = approvalsOf("13800000002");
		GongJianFangAnDetailActivity detail = Ui.openRow(host, "方案名称：柳巷共建终端", GongJianFangAnDetailActivity.class, "进行中");
		assertTrue(Screen.text(detail).contains("经销商：太原汾酒经销公司"));
		((EditText) detail.findViewById(R.id.content_et)).setText("同意执行");
		Screen.tap(detail, "同意");
		assertTrue(Screen.idleUntil(detail::isFinishing));
		Ui.returnResult(host, detail);
		// Once the detail's result is back, the pending list must no longer show the approved
		// plan.
		assertTrue(Screen.idleUntil(() -> !Screen.text(host).contains("柳巷共建终端")));
		assertEquals("passed", Store.str(BackendServer.start().store.first("fa_plans", Store.eq("fah", "GJ-2024-007")), "spState"));

		// rl_yishenpi opens the list of plans this user has already decided.
		host.findViewById(R.id.rl_yishenpi).performClick();
		GongJianFangAnYiShenPiActivity done = Steps.next(host, GongJianFangAnYiShenPiActivity.class);
		Ui.assertShows(done, "方案名称：柳巷共建终端");
		assertTrue(Screen.text(done).contains("状态：批准"));

		DuDaoDispatchActivity mine = approvalsOf("13800000003");
		// btn_shenqing switches the same screen to the user's own plans, where an approved plan
		// shows 未抽查.
		mine.findViewById(R.id.btn_shenqing).performClick();
		Ui.assertShows(mine, "方案名称：柳巷共建终端");
		assertTrue(Screen.text(mine).contains("状态：未抽查"));
	}

	@Test
	public void approvalWithoutOpinionIsNotSent() throws Exception {
		Ui.login("13800000002");
		Ui.plan("GJ-2024-008", "晋源共建终端", false);
		DuDaoDispatchActivity host = approvalsOf("13800000002");
		GongJianFangAnDetailActivity detail = Ui.openRow(host, "方案名称：晋源共建终端", GongJianFangAnDetailActivity.class, "进行中");
		Screen.tap(detail, "同意");
		assertEquals("审批建议不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		// untreated is the state the plan was posted in, and it stays unchanged when the opinion
		// is missing.
		assertEquals("untreated", Store.str(BackendServer.start().store.first("fa_plans", Store.eq("fah", "GJ-2024-008")), "spState"));
	}
}
