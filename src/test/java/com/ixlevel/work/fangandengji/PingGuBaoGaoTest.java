/*
 * Covers the assessment report of an approved plan. reportForm posts an approved plan, opens it
 * from 评估报告 and fills the report form. The tests then submit with or without a signature. The
 * signature screen is never run: its started request is answered directly with a file path.
 * Results are checked in the fa_assess rows and the 已申请 list.
 */
package com.ixlevel.work.fangandengji;

import android.content.Intent;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.fangandengji.gongjian.GongJianFangAnDetailActivity;
import com.ixlevel.work.fangandengji.pinggubaogao.AddPingGuBaoGaoActivity;
import com.ixlevel.work.fangandengji.pinggubaogao.PingGuBaoGaoDetailActivity;
import com.ixlevel.work.fangandengji.pinggubaogao.PingGuBaoGaoMainActivity;
import com.ixlevel.work.location.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assessment report of an approved plan: 评估报告 → the plan → 填写评估报告 → 提交; then it shows under 已申请. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Ui.TALL)
public class PingGuBaoGaoTest {

	/**
	 * Logs in as the approver login, which files the report here, and posts the plan already
	 * approved so it shows under 评估报告.
	 */
	private AddPingGuBaoGaoActivity reportForm() throws Exception {
		Ui.login("13800000002");
		Ui.plan("GJ-2019-031", "晋祠共建终端", true);
		PingGuBaoGaoMainActivity main = Ui.gongJian("评估报告", PingGuBaoGaoMainActivity.class);
		GongJianFangAnDetailActivity plan = Ui.openRow(main, "晋祠共建终端", GongJianFangAnDetailActivity.class, "填写评估报告");
		Screen.tap(plan, "填写评估报告");
		AddPingGuBaoGaoActivity form = Steps.next(plan, AddPingGuBaoGaoActivity.class);
		// 10 comes from the khsl of the single display entry that Ui.plan sends.
		Ui.assertShows(form, "方案预计参加活动终端 10 家");
		FangAnDengJiTest.text(form, R.id.et_bianhao, "PG-2019-01");
		// The later checks expect 10 from et_shzl in the list row and 9 from et_all in hg_zd_num;
		// 4 + 2 + 3 also make 9.
		FangAnDengJiTest.text(form, R.id.et_shzl, "10");
		FangAnDengJiTest.text(form, R.id.et_xccc, "4");
		FangAnDengJiTest.text(form, R.id.et_other, "2");
		FangAnDengJiTest.text(form, R.id.et_phone, "3");
		FangAnDengJiTest.text(form, R.id.et_all, "9");
		FangAnDengJiTest.text(form, R.id.content_et, "陈列到位");
		return form;
	}

	@Test
	public void reportIsSubmittedAndShown() throws Exception {
		AddPingGuBaoGaoActivity form = reportForm();
		Screen.tap(form, "点击签字");
		// The signature request is answered with a path extra naming a three-byte temp file, so no
		// signature screen runs.
		File sign = File.createTempFile("sign", ".png");
		Files.write(sign.toPath(), new byte[]{1, 2, 3});
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("path", sign.getPath()));
		Screen.tap(form, "提交");
		assertTrue(Screen.idleUntil(form::isFinishing));
		// hg_zd_num holds 9, the value typed into et_all, and the row is found by the number typed
		// into et_bianhao.
		assertEquals("9", Store.str(BackendServer.start().store.first("fa_assess", Store.eq("asscode", "PG-2019-01")), "hg_zd_num"));

		PingGuBaoGaoMainActivity main = Ui.gongJian("评估报告", PingGuBaoGaoMainActivity.class);
		Screen.tap(main, "已申请");
		// The row under 已申请 must show the 10 typed into et_shzl.
		PingGuBaoGaoDetailActivity report = Ui.openRow(main, "晋祠共建终端", PingGuBaoGaoDetailActivity.class, "审核资料 10 家");
	}

	@Test
	public void reportWithoutSignatureIsNotSent() throws Exception {
		AddPingGuBaoGaoActivity form = reportForm();
		Screen.tap(form, "提交");
		// Without a path from the signature step the form refuses locally, stays open and stores
		// nothing.
		assertEquals("签名不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(BackendServer.start().store.find("fa_assess", r -> true).isEmpty());
	}
}
