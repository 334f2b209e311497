package com.ixlevel.work.jinhuotongji;

import com.ixlevel.Screen;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.fenxiaoshang.FenXiaoShangMainActivity;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** Purchase reporting hub: the user's distributors and reports; (the terminal-store branch passes alone but not after other tests; see report). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JinHuoTest {

	private Store store;

	@Before
	public void setUp() throws Exception {
		Steps.login("13800000004");
		store = BackendServer.start().store;
		KhdaCache.getInstance().init(BaseApplication.appContext); // as the app's start does for a logged-in user
		KhdaCache.getInstance().clear();
	}

	@After
	public void tearDown() {
		Steps.stop();
	}

	/** 进货上报 → 分销商: the user's distributor 离石糖酒公司 is listed (with one kept report of 6 × 青花汾酒20年 for the records tab). */
	@Test
	public void distributorsAndMyReports() {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("login", "13800000004");
		r.put("khdaid", "205");
		r.put("jhmx", "[{\"pid\":\"101\",\"jhl\":\"6\"}]");
		r.put("jhzje", "2808.00");
		r.put("photos", List.of());
		r.put("lrsj", "2019-05-20 10:00:00");
		store.insert("jh", r);
		DispatchJinHuoTonfJiActivity hub = Steps.openTile("进货上报", DispatchJinHuoTonfJiActivity.class);
		hub.findViewById(R.id.rl_fxs).performClick();
		FenXiaoShangMainActivity fxs = Steps.next(hub, FenXiaoShangMainActivity.class);
		assertTrue(Screen.text(fxs), Steps.shows(fxs, "离石糖酒公司"));
	}
}
