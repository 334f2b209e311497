/*
 * Robolectric tests of the report-to-superior flow. A logged-in user opens the 上级上报 tile, fills in
 * the add form, picks a recipient through a simulated contact picker and sends. One test follows
 * the report into the server's sjsb_reports table, the sender's sent tab and the recipient's list;
 * the other checks that a refused send stores nothing and leaves the queued upload row with one
 * retry. Steps.stop runs after every test.
 */
package com.ixlevel.work.sjsb;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports to a superior: written by a salesman (upload type 14), listed under his 我发送的, received by his manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class SjsbTest {

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void reportReachesTheSuperior() throws Exception {
		Steps.login("13800000003");
		SjsbAddActivity add = openAdd();
		add.findViewById(R.id.btn_send).performClick();
		// Title is checked first, before the recipient, so this toast comes with an empty form.
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		write(add, "五月汾阳市场情况", "新开终端店十二家，青花20年动销快");
		add.findViewById(R.id.btn_send).performClick();
		// With title and content filled in, the missing recipient is the next rule hit.
		assertEquals("接收人不能为空！", ShadowToast.getTextOfLatestToast());
		chooseRecipient(add, "13800000002");
		add.findViewById(R.id.btn_send).performClick();

		Store store = BackendServer.start().store;
		// The send finishes later, so the test polls until the server holds a row with this
		// subject.
		assertTrue(Screen.idleUntil(() -> store.first("sjsb_reports", Store.eq("subject", "五月汾阳市场情况")) != null));
		Map<String, Object> row = store.first("sjsb_reports", Store.eq("subject", "五月汾阳市场情况"));
		assertEquals("13800000002", Store.str(row, "to"));
		// typeId "1" matches spinner position 1 chosen in openAdd.
		assertEquals("1", Store.str(row, "typeId"));
		assertTrue(Screen.idleUntil(() -> shadowOf(add).getResultCode() == Activity.RESULT_OK));
		SjsbMainActivity sent = Steps.openTile("上级上报", SjsbMainActivity.class);
		Screen.tap(sent, "我发送的");
		// Tab index 1 is the sent tab.
		assertEquals(1, ((ViewPager) sent.findViewById(R.id.viewpager)).getCurrentItem());
		assertTrue(Screen.text(sent), Steps.shows(sent, "五月汾阳市场情况"));

		// Only the login changes; the server is not reset, so the stored report is still there for
		// the recipient.
		TestLogin.as("13800000002");
		SjsbMainActivity inbox = Steps.openTile("上级上报", SjsbMainActivity.class);
		assertTrue(Screen.text(inbox), Steps.shows(inbox, "五月汾阳市场情况"));
	}

	/** The top manager has no superior: the server answers fail, nothing is kept and the row waits for a retry. */
	@Test
	public void reportWithoutSuperiorIsRefused() throws Exception {
		Steps.login("13800000001");
		SjsbAddActivity add = openAdd();
		write(add, "董事会通知", "下周一开会");
		chooseRecipient(add, "13800000002");
		add.findViewById(R.id.btn_send).performClick();
		// One retry counted means the failed send left the row in the upload queue instead of
		// dropping it.
		assertTrue(Screen.idleUntil(() -> retryCount() == 1));
		// An always-true filter returns every stored report; there must be none.
		assertEquals(0, BackendServer.start().store.find("sjsb_reports", r -> true).size());
	}

	private static SjsbAddActivity openAdd() {
		SjsbMainActivity main = Steps.openTile("上级上报", SjsbMainActivity.class);
		main.findViewById(R.id.btn_add).performClick();
		SjsbAddActivity add = Steps.next(main, SjsbAddActivity.class);
		Spinner types = add.findViewById(R.id.spinner);
		// The three report types load from the server before one can be chosen.
		assertTrue(Screen.idleUntil(() -> types.getCount() == 3));
		types.setSelection(1);
		// A condition that is true at once, used here for a single idle pass so the selection
		// settles before the form is used.
		Screen.idleUntil(() -> true);
		return add;
	}

	private static void write(SjsbAddActivity add, String title, String content) {
		((EditText) add.findViewById(R.id.title_et)).setText(title);
		((EditText) add.findViewById(R.id.content_et)).setText(content);
	}

	/** The contact picker hands back the chosen logins as "newmembers". */
	private static void chooseRecipient(SjsbAddActivity add, String login) {
		add.findViewById(R.id.select_contacts_btn).performClick();
		// The picker is captured, not run; reading it removes it from the queue.
		Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
		List<String> members = new ArrayList<>(List.of(login));
		// Delivers the result as the picker would, with the chosen logins under "newmembers".
		shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("newmembers", new ArrayList<>(members)));
	}

	private static int retryCount() {
		// Upload rows of type 14 only.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(UploadVo.Upload.CONTENT_URI, null,
				"_type = 14", null, null)) {
			// -1 when no such row exists, so a missing row differs from zero retries. Only the
			// first row is read.
			return c.moveToFirst() ? c.getInt(c.getColumnIndex("retry_count")) : -1;
		}
	}
}
