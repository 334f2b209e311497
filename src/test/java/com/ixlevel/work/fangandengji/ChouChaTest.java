/*
 * Exercises spot checks of approved co-built terminal plans through the Ui and Steps helpers.
 * checkedPlan logs in a supervisor, creates an approved plan and opens it from the 抽查 query in
 * spot-check mode. From there the tests view the plan's customers, save a tracking-record draft
 * and read it back, and check that the form takes its time from the server clock. The last test
 * posts a tracking record straight to the backend, has a superior approve it, and checks the
 * result in the approved list and in the supervisor's 抽查记录.
 */
package com.ixlevel.work.fangandengji;

import android.widget.EditText;
import android.widget.Spinner;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.utils.TimeSyncUtils;
import com.ixlevel.work.fangandengji.gongjian.ChouChaDetailActivity;
import com.ixlevel.work.fangandengji.gongjian.ChouChaKeHuDetailActivity;
import com.ixlevel.work.fangandengji.gongjian.ChouChaKeHuListActivity;
import com.ixlevel.work.fangandengji.gongjian.ChouChaMainActivity;
import com.ixlevel.work.fangandengji.gongjian.ChouChaShenPiListActivity;
import com.ixlevel.work.fangandengji.gongjian.ChouChaYiShenPiActivity;
import com.ixlevel.work.fangandengji.gongjian.GenZongJiLuBiaoActivity;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnDetailActivity;
import com.ixlevel.work.location.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Spot-checks of approved plans: the plan, its customers, the tracking-record draft, and approving a record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Ui.TALL)
public class ChouChaTest {

	/** 抽查 → 共建终端方案 → 查询 → the approved plan's detail in spot-check mode. */
	private GongJianFangAnDetailActivity checkedPlan() throws Exception {
		// The plan is created after login, so the query that follows finds it.
		Ui.login("13800000002");
		Ui.plan("GJ-2019-021", "迎泽共建终端", true);
		ChouChaMainActivity main = Ui.gongJian("抽查", ChouChaMainActivity.class);
		Screen.tap(main, "查询");
		// The detail screen is awaited until the form's entry text shows, which marks the
		// spot-check mode.
		GongJianFangAnDetailActivity plan = Ui.openRow(main, "方案号：GJ-2019-021", GongJianFangAnDetailActivity.class, "填写督导跟踪记录表");
		// A plan not yet spot-checked shows 未抽查; the tests rely on starting from that state.
		assertTrue(Screen.text(plan).contains("方案状态：未抽查"));
		return plan;
	}

	@Test
	public void planCustomersOfASpotCheck() throws Exception {
		GongJianFangAnDetailActivity plan = checkedPlan();
		Screen.tap(plan, "点击查看客户列表");
		ChouChaKeHuListActivity customers = Steps.next(plan, ChouChaKeHuListActivity.class);
		Ui.assertShows(customers, "柳巷名酒行");
		// 陈列时间 on the customer list opens the month range dialog
		Screen.tap(customers, "陈列时间：");
		// The month range dialog opens on the plan's display months, starting with January 2019.
		assertTrue(Screen.dialogText(), Screen.dialogText().contains("2019年01月"));
		ChouChaKeHuDetailActivity customer = Ui.openRow(customers, "迎泽烟酒店", ChouChaKeHuDetailActivity.class, "迎泽烟酒店");
	}

	@Test
	public void trackingRecordDraftIsKept() throws Exception {
		GongJianFangAnDetailActivity plan = checkedPlan();
		Screen.tap(plan, "填写督导跟踪记录表");
		GenZongJiLuBiaoActivity form = Steps.next(plan, GenZongJiLuBiaoActivity.class);
		Spinner flows = form.findViewById(R.id.spinnerSplc);
		// Waits until the approval-flow spinner is loaded with its three flows, since the form
		// fills it asynchronously.
		assertTrue(Screen.idleUntil(() -> flows.getAdapter() != null && flows.getAdapter().getCount() == 3));
		((EditText) form.findViewById(R.id.et_ddy1)).setText("王督导");
		((EditText) form.findViewById(R.id.et_area)).setText("迎泽区");
		Screen.tap(form, "保存");
		// Saving is asynchronous, so the test polls for the success toast before reopening the
		// form.
		assertTrue(Screen.idleUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));

		Screen.tap(plan, "填写督导跟踪记录表");
		// Reopened from the same plan, the form loads the saved draft again.
		GenZongJiLuBiaoActivity again = Steps.next(plan, GenZongJiLuBiaoActivity.class);
		assertTrue(Screen.idleUntil(() -> "王督导".equals(((EditText) again.findViewById(R.id.et_ddy1)).getText().toString())));
		assertEquals("迎泽区", ((EditText) again.findViewById(R.id.et_area)).getText().toString());
	}

	/** The tracking-record form takes its time (for its pickers and photo stamps) from the server, here a day ahead of the phone. */
	@Test
	public void trackingRecordFormTakesTheServerTime() throws Exception {
		GongJianFangAnDetailActivity plan = checkedPlan();
		// One day in milliseconds: 86,400,000.
		long day = 24 * 3600 * 1000L;
		// Moves the backend clock a day ahead of the device clock.
		BackendServer.clockOffset = day;
		Screen.tap(plan, "填写督导跟踪记录表");
		Steps.next(plan, GenZongJiLuBiaoActivity.class);
		// Half a day (43,200,000 ms) is the threshold, so only a server-synced time passes and
		// small timing gaps do not matter.
		assertTrue(Screen.idleUntil(() -> TimeSyncUtils.getServerTime() - System.currentTimeMillis() > day / 2));
	}

	@Test
	public void superiorApprovesTrackingRecord() throws Exception {
		// The superior's account approves records that a supervisor files.
		Ui.login("13800000001");
		String id = Ui.plan("GJ-2019-022", "柳巷共建终端", true);
		// Files the tracking record directly as the supervisor, with one display type and one
		// monthly check, so the record exists without filling the form.
		Steps.post("/Platform/clfa/mobile/DdgzMobileGjfa.ashx", "action", "sub_data_display_v3", "msid", "13800000002",
				"exa_planid", id, "suggestion_amount", "1200", "gdlc_id", "702", "jcrq", "2019-04-02", "ddyxm1", "王督导",
				"ddyxm2", "赵督导", "ccqy", "迎泽区", "ccfa", "柳巷共建终端", "hdlx", "陈列", "fagj", "10", "fagj_unit", "家", "bz", "",
				"cllxData", "[{\"cllxmc\":\"共建专柜陈列\",\"ksclny\":\"2019-01\",\"jsclny\":\"2019-03\",\"clcpmc\":\"青花汾酒20年\",\"clfy\":\"1200\",\"sjclsl\":\"10\",\"sjclsl_unit\":\"家\","
						+ "\"jcmxData\":[{\"jcny\":\"2019-02\",\"scjzxhgsl\":\"8\",\"scjzxhgsl_unit\":\"家\",\"xcccsl\":\"5\",\"xcccsl_unit\":\"家\",\"hgsl\":\"5\",\"hgsl_unit\":\"家\",\"clfy\":\"400\"}]}]");
		ChouChaShenPiListActivity list = Ui.gongJian("抽查审批", ChouChaShenPiListActivity.class);
		ChouChaDetailActivity record = Ui.openRow(list, "柳巷共建终端", ChouChaDetailActivity.class, "陈列产品：青花汾酒20年");
		// Built from the posted start month 2019-01 and end month 2019-03.
		Ui.assertShows(record, "陈列时间：2019年01月-2019年03月");
		// Built from the posted check month 2019-02 with its count 8 and unit 家.
		Ui.assertShows(record, "2019年02月 上传九州行合格 8 家");
		((EditText) record.findViewById(R.id.content_et)).setText("情况属实");
		Screen.tap(record, "同意");
		// Approval closes the record screen, which is awaited before the store is read.
		assertTrue(Screen.idleUntil(record::isFinishing));
		// The stored tracking record for this plan changes to the approved state.
		assertEquals("已通过", Store.str(BackendServer.start().store.first("fa_tracks", Store.eq("plan_id", id)), "state"));

		list.findViewById(R.id.rl_yishenpi).performClick();
		ChouChaYiShenPiActivity done = Steps.next(list, ChouChaYiShenPiActivity.class);
		Ui.assertShows(done, "柳巷共建终端");
		// The approved list shows the record with the status text 抽查通过.
		assertTrue(Screen.text(done).contains("状态：抽查通过"));

		Ui.switchTo("13800000002"); // the supervisor who filed it sees the outcome under 抽查记录
		ChouChaMainActivity main = Ui.gongJian("抽查", ChouChaMainActivity.class);
		Screen.tap(main, "抽查记录");
		// After the switch, the supervisor's 抽查记录 shows the approval made by the superior.
		Ui.assertShows(main, "状态：抽查通过");
	}
}
