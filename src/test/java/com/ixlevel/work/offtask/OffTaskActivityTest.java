package com.ixlevel.work.offtask;

import android.net.Uri;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.UploadPipelineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static com.ixlevel.service.UploadPipelineTest.retryCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The offline queue screen: rows that failed to upload are listed, one is deleted, one is sent again. */
@RunWith(RobolectricTestRunner.class)
public class OffTaskActivityTest {

	@Test
	public void listDeleteAndRetry() throws Exception {
		BackendServer server = BackendServer.reset();
		TestLogin.as("13800000003");
		Uri kept = UploadPipelineTest.queueNote("补货单已拍照", 1);
		Uri dropped = UploadPipelineTest.queueNote("作废的随笔", 2);
		ServiceController<CoreService> service = UploadPipelineTest.startCoreService();
		OffTaskActivity activity = Robolectric.buildActivity(OffTaskActivity.class).setup().get();
		String shown = Screen.text(activity);
		assertTrue(shown, shown.contains("上传类型：客户随笔") && shown.contains("内容：补货单已拍照") && shown.contains("内容：作废的随笔"));

		ListView list = activity.findViewById(R.id.listview);
		activity.findViewById(R.id.btn_delete).performClick();
		list.performItemClick(null, 1, 1);
		activity.delete(null);
		assertEquals(-1, retryCount(dropped));
		assertFalse(Screen.text(activity).contains("作废的随笔"));

		activity.findViewById(R.id.btn_quxiao).performClick();
		list.performItemClick(null, 0, 0);
		assertTrue(Screen.idleUntil(() -> retryCount(kept) == -1 && !Screen.text(activity).contains("补货单已拍照")));
		assertEquals(1, server.store.find("khsb", Store.eq("content", "补货单已拍照")).size());
		service.destroy();
	}
}
