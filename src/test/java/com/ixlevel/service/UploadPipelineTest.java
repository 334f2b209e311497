/*
 * Queues rows in the UploadVo content provider and watches CoreService's worker post them to the
 * BackendServer. Progress is seen three ways: the row's retry_count, or its deletion shown as -1;
 * the "uploadReceiver" broadcasts the pipeline sends; and the states reported to a
 * TaskUploadHanlder observer. A successful post deletes the row and broadcasts "success" with the
 * row's type and id. A "fail" answer keeps the row and raises retry_count. queueNote and
 * retryCount are public static so other tests, such as TrackServiceTest, reuse them.
 */
package com.ixlevel.service;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.service.upload.UploadObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The upload pipeline: a queued row is taken by CoreService's worker and POSTed to the backend. */
@RunWith(RobolectricTestRunner.class)
public class UploadPipelineTest {

	/**
	 * Every broadcast the upload action delivers, in order; tests read the last one.
	 */
	private final List<Intent> broadcasts = new ArrayList<>();
	/**
	 * Every state the observer reported, in order.
	 */
	private final List<UploadObserver.State> states = new ArrayList<>();
	private final UploadObserver observer = new UploadObserver() {
		@Override
		public void onStateChange(CoreService.DataInfo info) {
			states.add(info.state);
		}
	};
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh server store, so "khsb" holds only this test's notes.
		server = BackendServer.reset();
		// logging in starts CoreService, as BaseApplication does
		TestLogin.as("13800000003");
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter("com.ixlevel.fenjiugongjian.uploadReceiver"));
		// The observer is registered statically and removed in tearDown, so later tests do not
		// keep filling this instance's lists.
		TaskUploadHanlder.registerObserver(observer);
	}

	@After
	public void tearDown() {
		TaskUploadHanlder.unregisterObserver(observer);
	}

	/** A customer note (type 12) as the offline queue keeps it; retryCount > 0 marks a row that failed before. */
	public static Uri queueNote(String content, int retryCount) {
		// LinkedHashMap keeps the keys in insertion order in the JSON.
		Map<String, String> data = new LinkedHashMap<>();
		data.put("msid", "13800000003");
		data.put("cusId", "201");
		data.put("content", content);
		ContentValues values = new ContentValues();
		values.put("_url", "/send_khsb");
		values.put("_data", new Gson().toJson(data));
		values.put("_type", 12);
		// Every row these tests queue starts with _state -1.
		values.put("_state", -1);
		values.put("retry_count", retryCount);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
	}

	/** retry_count of a row, or -1 when the row is gone. */
	public static int retryCount(Uri row) {
		// The row is found by the _id parsed from the Uri the insert returned, and the cursor is
		// closed by try-with-resources.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(UploadVo.Upload.CONTENT_URI, null,
				"_id = ?", new String[]{String.valueOf(ContentUris.parseId(row))}, null)) {
			return c.moveToFirst() ? c.getInt(c.getColumnIndex("retry_count")) : -1;
		}
	}

	@Test
	public void queuedNoteIsPostedThenDeleted() {
		Uri row = queueNote("老板说下周补货", 0);
		// Waits for both the row's deletion and a last broadcast whose "state" is "success".
		assertTrue(Screen.idleUntil(() -> retryCount(row) == -1 && !broadcasts.isEmpty()
				&& "success".equals(broadcasts.get(broadcasts.size() - 1).getStringExtra("state"))));
		assertNotNull(server.store.first("khsb", Store.eq("content", "老板说下周补货")));
		Intent done = broadcasts.get(broadcasts.size() - 1);
		assertEquals(12, done.getIntExtra("type", 0));
		// The broadcast carries the id of the row it reports on.
		assertEquals(ContentUris.parseId(row), done.getLongExtra("_id", 0));
		assertTrue(states.contains(UploadObserver.State.SUCCESS));
	}

	@Test
	public void notePhotoGoneBeforeUploadIsStillPosted() {
		Map<String, String> data = new LinkedHashMap<>();
		data.put("msid", "13800000003");
		data.put("cusId", "201");
		data.put("content", "照片已删除");
		ContentValues values = new ContentValues();
		values.put("_url", "/send_khsb");
		values.put("_data", new Gson().toJson(data));
		values.put("_type", 12);
		values.put("_state", -1);
		// The image path points at a file never created in the cache dir, and the note must still
		// reach the server.
		values.put("imagePath", RuntimeEnvironment.getApplication().getCacheDir() + "/gone.jpg");
		RuntimeEnvironment.getApplication().getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
		assertTrue(Screen.idleUntil(() -> server.store.first("khsb", Store.eq("content", "照片已删除")) != null));
	}

	@Test
	public void failAnswerRaisesRetryCount() {
		// An empty content makes the server answer fail, so retry_count goes from 0 to 1 and
		// nothing is stored.
		Uri row = queueNote("", 0);
		assertTrue(Screen.idleUntil(() -> retryCount(row) == 1));
		assertTrue(Screen.idleUntil(() -> states.contains(UploadObserver.State.FAILURE)));
		assertEquals(0, server.store.find("khsb", r -> true).size());
	}

	/** A log row (type 10) the server keeps failing on is posted once per wake-up, not again and again. */
	@Test
	public void failingLogLeavesThePendingQuery() throws Exception {
		AtomicInteger posts = new AtomicInteger();
		// This route counts each POST and always answers "fail".
		server.route("/failing_log", req -> {
			posts.incrementAndGet();
			return "fail";
		});
		ContentValues values = new ContentValues();
		values.put("_url", "/failing_log");
		values.put("_data", "{\"sjhm\":\"13800000003\",\"leType\":\"登录\"}");
		values.put("_type", 10);
		values.put("_state", -1);
		Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
		assertTrue(Screen.idleUntil(() -> retryCount(row) == 1));
		// After the first failure, one second passes; fewer than 10 posts shows the row is not
		// re-sent in a tight loop.
		Thread.sleep(1000);
		assertTrue(String.valueOf(posts.get()), posts.get() < 10);
	}
}
