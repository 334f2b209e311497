/*
 * Drives the offline map screen under Robolectric. Each test reaches DownOffBaiduMapActivity from
 * the settings fragment, taps 北京市 on the city list page, then checks the download page of the same
 * ViewPager. Page 1 of the pager holds the city list and page 0 the download list.
 * Screen.idleUntil waits for each page switch and adapter before any rows are read.
 */
package com.ixlevel.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixlevel.Screen;
import com.ixlevel.chat.SettingsFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings → 离线地图: the city list, a city's download, and the download list. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000003");
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void downloadedCityShowsInTheDownloadList() {
		DownOffBaiduMapActivity maps = openMaps();
		ViewPager pager = maps.findViewById(R.id.viewpager);
		downloadBeijing(maps, pager);
		maps.findViewById(R.id.btn_down_manage).performClick();
		ListView downloads = maps.findViewById(R.id.local_map_download_list);
		// Exactly one row is expected: the city just downloaded.
		assertTrue(Screen.idleUntil(() -> pager.getCurrentItem() == 0 && downloads.getAdapter() != null && downloads.getAdapter().getCount() == 1));
		// The row is built with a null convertView, so it reflects the adapter's current data and
		// not a recycled view.
		String row = Screen.text(downloads.getAdapter().getView(0, null, downloads));
		assertTrue(row, row.contains("北京市") && row.contains("已下载"));
	}

	/** A downloaded city with an update: its row's download button stays enabled, to fetch the update. */
	@Test
	public void downloadedCityWithAnUpdateCanBeDownloadedAgain() {
		DownOffBaiduMapActivity maps = openMaps();
		ViewPager pager = maps.findViewById(R.id.viewpager);
		downloadBeijing(maps, pager);
		// Marks entry 131 of the update info as having a newer version before the download list is
		// opened, so the row is built with that state.
		maps.getOfflineMap().getUpdateInfo(131).update = true; // 服务器上有新版本
		maps.findViewById(R.id.btn_down_manage).performClick();
		ListView downloads = maps.findViewById(R.id.local_map_download_list);
		assertTrue(Screen.idleUntil(() -> pager.getCurrentItem() == 0 && downloads.getAdapter() != null && downloads.getAdapter().getCount() == 1));
		assertTrue(downloads.getAdapter().getView(0, null, downloads).findViewById(R.id.local_map_download_list_city_download).isEnabled());
	}

	/** A city tapped again in the city list after its download: the download list shows it once. */
	@Test
	public void cityDownloadedAgainIsListedOnce() {
		DownOffBaiduMapActivity maps = openMaps();
		ViewPager pager = maps.findViewById(R.id.viewpager);
		ListView downloads = maps.findViewById(R.id.local_map_download_list);
		// The download list's adapter must exist before the taps, because the count below reads it
		// without waiting for it.
		assertTrue(Screen.idleUntil(() -> downloads.getAdapter() != null));

		for (int tap = 0; tap < 2; tap++) {
			downloadBeijing(maps, pager);
			// Lets 300 ms of queued work run between the two taps.
			Screen.idleFor(300);
		}
		maps.findViewById(R.id.btn_down_manage).performClick();
		assertTrue(Screen.idleUntil(() -> pager.getCurrentItem() == 0));
		int rows = 0;
		// Counts every row that names 北京市, so a duplicate entry would make rows equal 2.
		for (int i = 0; i < downloads.getAdapter().getCount(); i++) {
			if (Screen.text(downloads.getAdapter().getView(i, null, downloads)).contains("北京市")) {
				rows++;
			}
		}
		assertEquals(1, rows);
	}

	/** 设置 → 离线地图: the offline map screen. */
	private static DownOffBaiduMapActivity openMaps() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its ll_map_down view can be found on
		// the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
		host.findViewById(R.id.ll_map_down).performClick();
		return Steps.next(host, DownOffBaiduMapActivity.class);
	}

	/** 城市列表, then a tap on 北京市 (confirming the mobile-network prompt if it comes). */
	private static void downloadBeijing(DownOffBaiduMapActivity maps, ViewPager pager) {
		maps.findViewById(R.id.btn_city_list).performClick();
		assertTrue(Screen.idleUntil(() -> pager.getCurrentItem() == 1 && Screen.text(maps).contains("北京市")));
		ExpandableListView cities = maps.findViewById(R.id.local_map_city_list);
		int beijing = -1;
		// The loop keeps the last group whose header text contains 北京市.
		for (int i = 0; i < cities.getExpandableListAdapter().getGroupCount(); i++) {
			if (Screen.text(cities.getExpandableListAdapter().getGroupView(i, false, null, cities)).contains("北京市")) {
				beijing = i;
			}
		}
		// performItemClick takes a flat list position, which the packed group position is
		// converted to, since expanded children shift the positions after them.
		cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(beijing)), 0);
		// The prompt is confirmed only when a dialog is showing, so the helper works with or
		// without it.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			Screen.confirmDialog(); // 移动网络下先确认
		}
	}
}
