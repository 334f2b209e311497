/*
 * Fills the offline upload queue with customer notes through UploadPipelineTest.queueNote before
 * login, then opens the offline task screen as a user would, from the work grid. The single test
 * lists the queued rows, deletes one in delete mode, and taps another to resend it. It checks the
 * result three ways: the list's notes, each queued Uri's retryCount, and the khsb rows on the
 * server. notes reads the adapter back as content strings so the remaining order can be compared
 * as one string.
 */
package com.ixlevel.work.offtask;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.service.UploadPipelineTest;
import com.ixlevel.work.WorkMainFragment;
import com.ixlevel.work.adapter.WorkItemAdapter;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.offtask.domain.OffTaskVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.ixlevel.service.UploadPipelineTest.retryCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline queue screen, from its work tile: rows that failed to upload are listed, one is deleted, one is sent again. */
@RunWith(RobolectricTestRunner.class)
public class OffTaskActivityTest {

	/** The notes the list holds now. */
	private static String notes(ListView list) {
		List<String> notes = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's note text sits under the content key of its data map; List.toString then
			// gives the "[a, b]" form compared later.
			notes.add(((OffTaskVo) list.getAdapter().getItem(i)).getDataMap().get("content"));
		}
		return notes.toString();
	}

	/** The work tab with the features the server gives the user, then its 离线任务 tile. */
	private static OffTaskActivity openFromWorkTab() throws Exception {
		// Loads the server's feature list for this login, which decides whether the grid holds the
		// 离线任务 tile at all.
		Steps.features("13800000003");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkMainFragment()).commitNow();
		GridView grid = host.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Tiles are matched by their ItemText, and every matching position is clicked; the
			// screen is then built from the intent the host started, so it opens as the tile would
			// open it.
			if ("离线任务".equals(((WorkItemAdapter) grid.getAdapter()).getItemMap(i).get("ItemText"))) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent open = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(OffTaskActivity.class, open).setup().get();
	}

	@Test
	public void listDeleteAndRetry() throws Exception {
		// A reset server starts with no khsb rows, so the counts below only see what this test
		// sends.
		BackendServer server = BackendServer.reset();
		// notes that failed to upload before this start of the app
		Uri kept = UploadPipelineTest.queueNote("补货单已拍照", 1);
		Uri dropped = UploadPipelineTest.queueNote("作废的随笔", 2);
		Uri waiting = UploadPipelineTest.queueNote("明天再报", 1);
		TestLogin.as("13800000003");
		OffTaskActivity activity = openFromWorkTab();
		String shown = Screen.text(activity);
		assertTrue(shown, shown.contains("上传类型：客户随笔") && shown.contains("内容：补货单已拍照") && shown.contains("内容：作废的随笔"));

		ListView list = activity.findViewById(R.id.listview);
		// btn_delete enters delete mode; row 1 is the second note, and delete(null) runs the
		// delete handler directly without a clicked view.
		activity.findViewById(R.id.btn_delete).performClick();
		list.performItemClick(null, 1, 1);
		activity.delete(null);
		// The test expects -1 from retryCount once a row is removed from the queue.
		assertEquals(-1, retryCount(dropped));
		// The two remaining notes keep their queued order.
		assertEquals("[补货单已拍照, 明天再报]", notes(list));

		// btn_quxiao leaves delete mode, so the next row tap resends that row instead of selecting
		// it.
		activity.findViewById(R.id.btn_quxiao).performClick();
		list.performItemClick(null, 0, 0);
		// Waits until the tapped row leaves the queue and the list, which happen only after the
		// upload answers.
		assertTrue(Screen.idleUntil(() -> retryCount(kept) == -1 && list.getAdapter().getCount() == 1));
		assertEquals(1, retryCount(waiting)); // only the tapped row is sent again
		assertEquals(1, server.store.find("khsb", Store.eq("content", "补货单已拍照")).size());
		// The deleted note never reached the server.
		assertEquals(0, server.store.find("khsb", Store.eq("content", "作废的随笔")).size());
	}
}
