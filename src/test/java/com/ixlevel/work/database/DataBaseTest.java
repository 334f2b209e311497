/*
 * Covers the document library under Robolectric against the in-process BackendServer. A regular
 * user opens a document, downloads its attachment and hands it to a viewer, while a manager adds,
 * edits and deletes documents. Each test logs in itself because the accounts differ, and tearDown
 * stops the session. managersProductList and menu reach the manager's list and imitate a long
 * press on its first row.
 */
package com.ixlevel.work.database;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.Screen;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Document library: types, list by type, detail with download, add with a file, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class DataBaseTest {

	@After
	public void tearDown() {
		Steps.stop();
	}

	/** 资料库 tile → 产品资料 → the manual → its text and attachment; 下载 fetches the file, 打开 hands it to a viewer. */
	@Test
	public void documentIsShownAndDownloaded() throws Exception {
		Steps.login("13800000003");
		DataBaseMainActivity main = Steps.openTile("资料库", DataBaseMainActivity.class);
		// The screen text is the failure message, so a missing category shows what was on screen.
		assertTrue(Screen.text(main), Steps.shows(main, "制度文件"));
		Screen.clickItem(main, "产品资料");
		DataBaseListActivity list = Steps.next(main, DataBaseListActivity.class);
		Screen.clickItem(list, "青花汾酒产品手册");
		DataBaseItemShowActivity show = Steps.next(list, DataBaseItemShowActivity.class);
		assertTrue(Screen.text(show), Steps.shows(show, "青花系列产品介绍与陈列要求"));
		assertTrue(Steps.shows(show, "青花汾酒产品手册.txt"));
		Screen.tap(show, "下载");
		// The download lands in the app's external files directory under the attachment's name.
		File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("dir"), "青花汾酒产品手册.txt");
		// The download is asynchronous, so the test waits for a non-empty file before reading it.
		assertTrue(Screen.idleUntil(() -> saved.length() > 0));
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("青花系列产品介绍与陈列要求"));
		// The button reads 打开 once the file is on disk; tapping it starts a viewer intent.
		assertTrue(Screen.idleUntil(() -> Screen.text(show).contains("打开")));
		Screen.tap(show, "打开");
		Intent view = shadowOf(show).getNextStartedActivity();
		assertEquals("content", view.getData().getScheme()); // a file:// address is refused when handed to another app
		// The viewer needs the read grant flag to open the content uri.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading the uri back through the content resolver shows that the FileProvider maps it to
		// the downloaded file.
		try (java.io.InputStream in = show.getContentResolver().openInputStream(view.getData())) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("青花系列产品介绍与陈列要求"));
		}
	}

	/** A manager adds a document with a file (upload type 5) from the empty 无类型 list's 添加; that list then shows it, and its file downloads as uploaded. Title and a file are required. */
	@Test
	public void managerAddsDocumentWithFile() throws Exception {
		Steps.login("13800000002");
		DataBaseMainActivity main = Steps.openTile("资料库", DataBaseMainActivity.class);
		Screen.clickItem(main, "无类型");
		DataBaseListActivity list = Steps.next(main, DataBaseListActivity.class);
		// The 无类型 category starts empty.
		assertTrue(Steps.shows(list, "无资料"));
		Screen.tap(list, "添加"); // shown when the list answers isAdmin
		DataBaseAddOrUpdateActivity add = Steps.next(list, DataBaseAddOrUpdateActivity.class);
		add.findViewById(R.id.save).performClick();
		// An empty form is refused on the title first; once title and body are set, the missing
		// attachment is refused next.
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.title_et)).setText("2019年陈列标准");
		((EditText) add.findViewById(R.id.content_tv)).setText("终端店陈列照片要求");
		add.findViewById(R.id.save).performClick();
		assertEquals("附件不能为空！", ShadowToast.getTextOfLatestToast());

		File doc = File.createTempFile("chenlie", ".txt");
		Files.write(doc.toPath(), "陈列标准全文".getBytes(StandardCharsets.UTF_8));
		add.findViewById(R.id.btn_file).performClick();
		Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
		add.findViewById(R.id.save).performClick();

		Store store = BackendServer.start().store;
		// The upload is asynchronous, so the test waits until the row appears on the server.
		assertTrue(Screen.idleUntil(() -> store.first("database_docs", Store.eq("title", "2019年陈列标准")) != null));
		Map<String, Object> row = store.first("database_docs", Store.eq("title", "2019年陈列标准"));
		// The 无类型 category is stored as an empty string.
		assertEquals("", Store.str(row, "category"));
		// files holds just the uploaded file's name.
		assertEquals(List.of(doc.getName()), row.get("files"));
		assertTrue(Screen.text(list), Steps.shows(list, "2019年陈列标准")); // the list it was added from, empty before, shows it
		Screen.clickItem(list, "2019年陈列标准");
		DataBaseItemShowActivity show = Steps.next(list, DataBaseItemShowActivity.class);
		Screen.tap(show, "下载");
		File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("dir"), doc.getName());
		assertTrue(Screen.idleUntil(() -> saved.length() > 0));
		// The downloaded copy must equal the uploaded text exactly.
		assertEquals("陈列标准全文", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	/** A manager's list has the menu: 修改 re-uploads (update), 删除 removes it on the server. */
	@Test
	public void managerEditsAndDeletes() throws Exception {
		DataBaseListActivity list = managersProductList();
		menu(list, 2);
		DataBaseAddOrUpdateActivity edit = Steps.next(list, DataBaseAddOrUpdateActivity.class);
		EditText title = edit.findViewById(R.id.title_et);
		// The edit form loads the document asynchronously; waiting for the title keeps the new
		// text from being overwritten by that load.
		assertTrue(Screen.idleUntil(() -> title.getText().toString().equals("青花汾酒产品手册")));
		title.setText("青花汾酒产品手册（2019版）");
		edit.findViewById(R.id.save).performClick();
		assertTrue(Steps.shows(list, "青花汾酒产品手册（2019版）"));

		menu(list, 1);
		// Delete reports through a toast once the server answers.
		assertTrue(Screen.idleUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())));
		// No document remains in database_docs.
		assertEquals(0, BackendServer.start().store.find("database_docs", r -> true).size());
	}

	/** 修改: a file picked and removed again before saving is not uploaded. */
	@Test
	public void removedPickIsNotUploaded() throws Exception {
		DataBaseListActivity list = managersProductList();
		menu(list, 2);
		DataBaseAddOrUpdateActivity edit = Steps.next(list, DataBaseAddOrUpdateActivity.class);
		EditText title = edit.findViewById(R.id.title_et);
		assertTrue(Screen.idleUntil(() -> title.getText().toString().equals("青花汾酒产品手册")));
		File doc = File.createTempFile("chenlie", ".txt");
		Files.write(doc.toPath(), "陈列标准全文".getBytes(StandardCharsets.UTF_8));
		edit.findViewById(R.id.btn_file).performClick();
		Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
		// Tapping the picked file's row, shown without .txt, and confirming the dialog removes it
		// from the form before saving.
		Screen.clickItem(edit, doc.getName().replace(".txt", ""));
		Screen.confirmDialog();
		title.setText("青花汾酒产品手册（2019版）");
		edit.findViewById(R.id.save).performClick();
		assertTrue(Steps.shows(list, "青花汾酒产品手册（2019版）"));

		Map<String, Object> row = BackendServer.start().store.first("database_docs", Store.eq("title", "青花汾酒产品手册（2019版）"));
		// The stored files list must not contain the removed pick; the assert message shows what
		// was stored.
		assertFalse(String.valueOf(row.get("files")), String.valueOf(row.get("files")).contains(doc.getName()));
	}

	/** 张经理 (a manager) → 资料库 → 产品资料, showing 青花汾酒产品手册. */
	private static DataBaseListActivity managersProductList() throws Exception {
		Steps.login("13800000002");
		DataBaseMainActivity main = Steps.openTile("资料库", DataBaseMainActivity.class);
		Screen.clickItem(main, "产品资料");
		DataBaseListActivity list = Steps.next(main, DataBaseListActivity.class);
		assertTrue(Steps.shows(list, "青花汾酒产品手册"));
		return list;
	}

	/** Chooses a context-menu item (0 查看, 1 删除, 2 修改) for the first row, as a long press would. */
	private static void menu(Activity activity, int itemId) {
		ListView listView = activity.findViewById(R.id.listview);
		// Header views come first, so this is the first data row.
		int position = listView.getHeaderViewsCount();
		// With FEATURE_CONTEXT_MENU, onMenuItemSelected routes to the activity's
		// onContextItemSelected; overriding getMenuInfo supplies the AdapterContextMenuInfo that a
		// real long press would attach.
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(listView.getChildAt(position), position, position);
			}
		});
		Screen.idleUntil(() -> true);
	}
}
