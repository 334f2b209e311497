/*
 * Covers write-off of an executed plan. The applicant opens 核销, adds an application, picks the
 * plan and submits it, and the approver approves it from the same list screen in its approval
 * mode. A second test posts an application straight to the server first, so that the one made
 * through the form is refused as a duplicate. Both tests share openHeXiao and fillApplication, and
 * the state lives only in the server store, which the login reset clears.
 */
package com.ixlevel.work.fangandengji;

import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Write-off of an executed plan: 核销 → 添加 → pick the plan → 提交; the superior approves it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Ui.TALL)
public class HeXiaoTest {

	@Before
	public void setUp() throws Exception {
		// Resets the server and logs in as the applicant, who files the applications.
		Ui.login("13800000003");
	}

	private HeXiaoListActivity openHeXiao() {
		DuDaoDispatchActivity menu = Ui.openMenu();
		// The 核销 item of the supervision menu opens the write-off list directly, with no plan type
		// step.
		Screen.clickItem(menu, "核销");
		return Steps.next(menu, HeXiaoListActivity.class);
	}

	/** 添加 → the flow spinner filled → 选择方案 → the executed plan 迎泽按店陈列. */
	private AddHeXiaoActivity fillApplication(HeXiaoListActivity list) {
		Screen.tap(list, "添加");
		AddHeXiaoActivity add = Steps.next(list, AddHeXiaoActivity.class);
		// The approval step must be loaded in the flow spinner before a plan is picked, since
		// submitting sends it.
		Ui.assertShows(add, "督导审批（张经理）");
		add.findViewById(R.id.ll_hxfa).performClick();
		SearchFaActivity search = Steps.next(add, SearchFaActivity.class);
		// The picked row is a seeded plan whose id is 601, as the refusal test shows by posting
		// that id for the same plan.
		Screen.clickItem(search, "迎泽按店陈列");
		Ui.returnResult(add, search);
		Ui.assertShows(add, "方案类型：按店陈列");
		return add;
	}

	@Test
	public void writeOffIsAppliedForAndApproved() throws Exception {
		HeXiaoListActivity list = openHeXiao();
		AddHeXiaoActivity add = fillApplication(list);
		Screen.tap(add, "提交");
		assertTrue(Screen.idleUntil(add::isFinishing));
		Ui.returnResult(list, add);
		Ui.assertShows(list, "方案名：迎泽按店陈列");
		assertTrue(Screen.text(list).contains("处理中"));

		Ui.switchTo("13800000002");
		HeXiaoListActivity approvals = openHeXiao();
		// btn_shenpi switches the list to applications waiting on this user.
		approvals.findViewById(R.id.btn_shenpi).performClick();
		DuDaoDetailActivity detail = Ui.openRow(approvals, "方案名：迎泽按店陈列", DuDaoDetailActivity.class, "进行中");
		assertTrue(Screen.text(detail).contains("陈列店数：10"));
		((EditText) detail.findViewById(R.id.content_et)).setText("核销通过");
		Screen.tap(detail, "同意");
		assertTrue(Screen.idleUntil(detail::isFinishing));
		// The write-off row is found by the plan id 601 and must now be passed.
		assertEquals("passed", Store.str(BackendServer.start().store.first("fa_hexiao", Store.eq("faid", "601")), "spState"));
	}

	@Test
	public void secondApplicationForTheSamePlanIsRefused() throws Exception {
		// Posted straight to the handler as the applicant before any screen opens, so plan 601
		// already has an application when the form submits.
		Steps.post("/Platform/dudao/mobile/DdhxMobile.ashx", "action", "hx_send", "faid", "601", "msid", "13800000003", "gdlcId", "701");
		AddHeXiaoActivity add = fillApplication(openHeXiao());
		Screen.tap(add, "提交");
		assertTrue(Screen.idleUntil(() -> "申请失败：该方案已申请核销！".equals(ShadowToast.getTextOfLatestToast())));
		// Only the posted application is stored; the refused one adds no row.
		assertEquals(1, BackendServer.start().store.find("fa_hexiao", r -> true).size());
	}
}
