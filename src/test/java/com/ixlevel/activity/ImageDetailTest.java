/*
 * Logs in, adds two photo names to the first stored xxcj record on the test server, opens that
 * record from the 信息采集 tile and taps its second photo to reach the image viewer. The viewer is
 * then driven with synthetic touches from tap: two quick taps switch the photo to MATRIX scaling,
 * two more bring back FIT_CENTER, and a lone tap followed by a 400 ms idle finishes the activity.
 * tearDown calls Steps.stop after every test.
 */
package com.ixlevel.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.widget.PhotoView;
import com.ixlevel.work.location.Steps;
import com.ixlevel.work.xxcj.XxCjItemActivity;
import com.ixlevel.work.xxcj.XxCjMainActivity;
import com.ixlevel.work.xxcj.db.XxCjDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image viewer as a record's photo opens it: double tap zooms in and out, a single tap closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class ImageDetailTest {

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void photoOfARecordZoomsAndCloses() throws Exception {
		Steps.login("13800000003");
		new XxCjDao(RuntimeEnvironment.getApplication()).clearPages();
		((List<Object>) BackendServer.start().store.first("xxcj", r -> true).get("photos")).addAll(List.of("a.jpg", "b.jpg"));
		XxCjMainActivity main = Steps.openTile("信息采集", XxCjMainActivity.class);
		assertTrue(Steps.shows(main, "汾阳市区新开两家烟酒店"));
		ListView list = main.findViewById(R.id.listview);
		// Header views come before the first data row, so their count is the position of the first
		// record.
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(pos), pos, pos);
		XxCjItemActivity item = Steps.next(main, XxCjItemActivity.class);
		GridView grid = item.findViewById(R.id.img_list_GV);
		assertTrue(Screen.idleUntil(() -> grid.getChildCount() == 2));
		// Index 1 is b.jpg, so the viewer is expected to open on page 1.
		grid.getChildAt(1).findViewById(R.id.imageView).performClick();

		ImageDetailActivity viewer = Steps.next(item, ImageDetailActivity.class);
		ArrayList<String> shown = viewer.getIntent().getStringArrayListExtra("imgs");
		// The extras hold server paths built from the record's folder and id, in the order the
		// names were added.
		assertEquals(List.of("/upload/xxcj/301/a.jpg", "/upload/xxcj/301/b.jpg"), shown);
		android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		PhotoView photo = pager.getChildAt(0).findViewById(R.id.imageView);
		// Each tap idles 100 ms, so this pair of taps lands close enough together to count as a
		// double tap.
		tap(photo);
		tap(photo);
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
		tap(photo);
		tap(photo);
		assertEquals(ImageView.ScaleType.FIT_CENTER, photo.getScaleType());
		tap(photo);
		// The lone tap has no partner, and 400 ms passes before finishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(viewer.isFinishing());
	}

	/**
	 * Sends down and up 50 ms apart at (100, 100), both with the same down time, then advances the
	 * main looper 100 ms so any posted work runs.
	 */
	private static void tap(PhotoView view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
