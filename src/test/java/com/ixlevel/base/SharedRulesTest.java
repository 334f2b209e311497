/*
 * Checks four shared rules. Server answers are routed through BaseActivity.requestData to become
 * result codes: fail is -2, nodata and an empty array are -3, noexist is -4, and any other body
 * goes through the parser with code 1. RequestVo adds the host only to relative paths. XListView's
 * footer loads more only with paging on and not while a load is running. DateUtils splits and
 * renders server timestamps.
 */
package com.ixlevel.base;

import android.view.View;
import android.widget.ArrayAdapter;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.server.BackendServer;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.ResetPasswordActivity;
import com.ixlevel.widget.XListView;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the parts rest on: the server-answer codes, RequestVo's host rule, list paging, dates. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	@Test
	public void serverAnswersBecomeResultCodes() throws Exception {
		// The probe route answers with whatever the answer parameter holds, so each case controls
		// the raw body.
		BackendServer.reset().route("/probe", req -> req.get("answer"));
		TestLogin.as("13800000003");
		BaseActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		BaseParser parser = new BaseParser() {
			@Override
			public Object parse(String json) {
				return "parsed " + json;
			}
		};
		// Each pair is the raw answer and the code and result the callback must see; only the last
		// one reaches the parser.
		String[][] cases = {{"fail", "-2 null"}, {"nodata", "-3 null"}, {"[]", "-3 null"}, {"noexist", "-4 null"},
				{"{\"a\":1}", "1 parsed {\"a\":1}"}};
		for (String[] c : cases) {
			List<String> got = new ArrayList<>();
			RequestParams params = new RequestParams();
			params.put("answer", c[0]);
			screen.requestData(new RequestVo("/probe", params, parser), (result, code) -> got.add(code + " " + result), false, "");
			// requestData answers asynchronously, so the loop waits for the callback before
			// reading it.
			Screen.idleUntil(() -> !got.isEmpty());
			assertEquals(c[0], c[1], got.get(0));
		}
	}

	@Test
	public void requestVoPrefixesTheHostOnlyToRelativePaths() {
		assertEquals("http://server.example:8090/get_dept", new RequestVo("/get_dept", null, null).url);
		assertEquals("http://api.example:8090/x.aspx", new RequestVo("http://api.example:8090/x.aspx", null, null).url);
	}

	@Test
	public void listLoadsMoreOnlyWhenPagingIsOnAndNotAlreadyLoading() {
		XListView list = new XListView(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
		list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, new String[]{"a"}));
		// A one-element array lets the anonymous listener increment the count.
		int[] loads = {0};
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		View footer = list.findViewById(R.id.xlistview_footer_hint_textview);
		// The hint text's parent is the footer row that takes the click.
		View footerRow = (View) footer.getParent();
		footerRow.performClick();
		assertEquals(0, loads[0]);
		list.setPullLoadEnable(true);
		footerRow.performClick();
		// The first click starts a load; the second comes while loading and is ignored, so the
		// count stays at 1.
		footerRow.performClick();
		assertEquals(1, loads[0]);
		// Ends the load, so the next click is counted again.
		list.stopLoadMore();
		footerRow.performClick();
		assertEquals(2, loads[0]);
	}

	@Test
	public void serverDatesAreShownInTheAppsForms() {
		assertEquals("2019-05-06", DateUtils.formatDate("2019-05-06 10:20:00"));
		assertEquals("10:20", DateUtils.formatTime("2019-05-06 10:20:00"));
		assertEquals("2019年05月06日", DateUtils.formatDisplayDate("2019-05-06 10:20:00"));
		// The current time, formatted the way the server sends it, must read as 今天.
		assertEquals("今天", DateUtils.describeDate(DateUtils.getNowString("yyyy-MM-dd HH:mm:ss")));
	}
}
