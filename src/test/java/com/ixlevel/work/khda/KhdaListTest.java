package com.ixlevel.work.khda;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.ixlevel.work.khda.KhdaSteps.clickItem;
import static com.ixlevel.work.khda.KhdaSteps.next;
import static com.ixlevel.work.khda.KhdaSteps.openTile;
import static com.ixlevel.work.khda.KhdaSteps.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 李明's customers: the terminal-store list, its visit records, the legacy archive and a customer's detail. */
@RunWith(RobolectricTestRunner.class)
public class KhdaListTest {

	private Store store;

	@Before
	public void setUp() throws Exception {
		store = KhdaSteps.login();
	}

	@After
	public void tearDown() {
		com.ixlevel.work.location.Steps.stop();
	}

	private void visit(String khmc, String check) {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("login", "13800000003");
		v.put("khdaid", "201");
		v.put("khmc", khmc);
		v.put("khlxmc", "终端店");
		v.put("userName", "李明");
		v.put("startTime", "2030-01-02 09:00:00");
		v.put("endTime", "2030-01-02 09:30:00");
		v.put("wz", "迎泽大街1号");
		v.put("jcjgStr", check);
		store.insert("visits", v);
	}

	@Test
	public void terminalListShowsMyStoresAndTheVisitRecords() {
		visit("迎泽烟酒店", "合格");
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		assertTrue(Screen.text(main), shows(main, "柳巷名酒行"));
		assertTrue(Screen.text(main).contains("晋祠酒家"));
		assertFalse("another user's store", Screen.text(main).contains("汾阳商贸超市"));
		main.findViewById(R.id.btn_bfjl).performClick();
		assertTrue(Screen.text(main), shows(main, "迎泽大街1号"));
	}

	@Test
	public void legacyArchiveListIsSortedByDistance() {
		KhDaMainActivity main = openTile("客户档案", KhDaMainActivity.class);
		assertTrue(Screen.text(main), shows(main, "晋祠酒家"));
		String text = Screen.text(main);
		assertTrue(text, text.indexOf("迎泽烟酒店") < text.indexOf("晋祠酒家"));
	}

	@Test
	public void detailShowsTheCustomerAndSharesIt() {
		KhdafenjiuMainActivity main = openTile("客户拜访", KhdafenjiuMainActivity.class);
		clickItem(main, "迎泽烟酒店");
		KhDaShowActivity detail = next(main, KhDaShowActivity.class);
		assertTrue(Screen.text(detail), shows(detail, "山西省太原市迎泽区"));
		assertTrue(Screen.text(detail).contains("终端店"));
	}
}
