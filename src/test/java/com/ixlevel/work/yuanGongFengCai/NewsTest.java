/*
 * Logs in before each test and calls Steps.stop after it, then opens the 公司动态 and 员工风采 tiles. Both
 * lists open the same detail screen, YuanGongFengCaiShowActivity, through openFirst. The staff
 * test adds ten items to the backend store and expects a first page of 10, then one more after
 * load-more. The last test removes the first company item after its list has loaded, so opening
 * that item's detail fails.
 */
package com.ixlevel.work.yuanGongFengCai;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.gongSiDongTai.GongSiDongTaiActivity;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Company news and staff showcase: the list of each kind and the detail of an item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the work grid shows every tile
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000004");
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	@Test
	public void companyNewsDetail() {
		GongSiDongTaiActivity list = Steps.openTile("公司动态", GongSiDongTaiActivity.class);
		assertTrue(Steps.shows(list, "公司召开年度经销商大会"));
		// A title that must not appear here, showing that the company list holds only its own kind
		// of news.
		assertFalse(Screen.text(list).contains("月度之星"));
		YuanGongFengCaiShowActivity show = openFirst(list);
		assertTrue(Screen.text(show), Steps.shows(show, "六月一日，公司在太原召开年度经销商大会。"));
		// The shared detail screen titles itself after the list that opened it; the staff test
		// expects 员工风采 instead.
		assertEquals("公司动态", ((TextView) show.findViewById(R.id.title)).getText().toString());
		assertTrue(Screen.text(show).contains("2019-06-01发布"));
	}

	/** The staff list pages by 10: an 11th item comes with load-more. */
	@Test
	public void staffShowcasePagesAndOpens() throws Exception {
		Store store = BackendServer.start().store;
		// Ten new staff items plus one already seeded make the 11 expected after load-more. The
		// day is 10+i, so it runs from 11 to 20 with two digits, which makes 风采第10期 the latest
		// item and the first one shown.
		for (int i = 1; i <= 10; i++) {
			Map<String, Object> n = new LinkedHashMap<>();
			n.put("kind", "staff");
			n.put("Title", "风采第" + i + "期");
			n.put("Date", "2019-07-" + (10 + i));
			n.put("Content", "<p>第" + i + "期</p>");
			store.insert("news", n);
		}
		YuanGongFengCaiActivity list = Steps.openTile("员工风采", YuanGongFengCaiActivity.class);
		assertTrue(Steps.shows(list, "风采第10期"));
		ListView rows = list.findViewById(R.id.listView);
		// The adapter count includes header and footer views, such as a load-more footer, so both
		// are subtracted to count the data rows.
		assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// Called directly instead of scrolling to the footer.
		list.onLoadMore();
		assertTrue(Screen.idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 11));
		YuanGongFengCaiShowActivity show = openFirst(list);
		assertTrue(Steps.shows(show, "第10期"));
		assertEquals("员工风采", ((TextView) show.findViewById(R.id.title)).getText().toString());
	}

	/** An item the server no longer has: the detail shows the failure. */
	@Test
	public void removedItemFailsToLoad() throws Exception {
		GongSiDongTaiActivity list = Steps.openTile("公司动态", GongSiDongTaiActivity.class);
		assertTrue(Steps.shows(list, "公司召开年度经销商大会"));
		// Removed after the list has loaded, so item 501 is still shown but its detail request
		// finds nothing; 501 must be the first company item.
		BackendServer.start().store.delete("news", Store.eq("ID", "501"));
		openFirst(list);
		assertTrue(Screen.idleUntil(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast())));
	}

	private static YuanGongFengCaiShowActivity openFirst(Activity activity) {
		AdapterView<?> rows = activity.findViewById(R.id.listView);
		// Skips header views so the click lands on the first data row; both list screens use
		// R.id.listView.
		int position = ((ListView) rows).getHeaderViewsCount();
		rows.performItemClick(rows.getChildAt(position), position, position);
		return Steps.next(activity, YuanGongFengCaiShowActivity.class);
	}
}
