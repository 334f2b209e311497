/*
 * Queues one 客户随笔 note in the upload queue, logs in as a seed user and presses the export button
 * on DevelopActivity. It then waits for the success toast and reads the HTML report written for
 * that row. The report must show the upload path, the note text and the operator's login.
 */
package com.ixlevel.activity;

import android.content.ContentUris;
import android.os.Environment;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.service.UploadPipelineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** Exporting the upload queue: one HTML report per queued row. */
@RunWith(RobolectricTestRunner.class)
public class DevelopActivityTest {

	@Test
	public void exportWritesOneReportPerRow() throws Exception {
		// Resets the backend store so no rows from earlier tests reach the export.
		BackendServer.reset();
		// queueNote returns the row's URI; its id also names the report file.
		long id = ContentUris.parseId(UploadPipelineTest.queueNote("门头照片待补", 1));
		TestLogin.as("13800000003");
		DevelopActivity activity = Robolectric.buildActivity(DevelopActivity.class).setup().get();
		activity.findViewById(R.id.btn_off_to_sdcard).performClick();
		// Example: row id 7 gives ixlevel/log/off/客户随笔7.html under external storage.
		File report = new File(Environment.getExternalStorageDirectory(), "ixlevel/log/off/客户随笔" + id + ".html");
		// String.valueOf turns the missing toast into "null", so waiting does not throw before the
		// toast is shown.
		assertTrue(Screen.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出成功")));
		String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
		// The upload path, the note text and the operator's login must all appear in the one
		// report.
		assertTrue(html.contains("上传地址:/send_khsb") && html.contains("门头照片待补") && html.contains("操作人：13800000003"));
	}
}
