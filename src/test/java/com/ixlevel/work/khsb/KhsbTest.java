/*
 * Tests a customer's note screens against the test backend. Each test builds the note list for one
 * customer, opens the add screen from it, submits, and checks the toast, the list and the khsb
 * rows in the server store. The store field is set by Steps, whose login runs before each test and
 * whose stop runs after.
 */
package com.ixlevel.work.khsb;

import android.content.Intent;
import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khda.domain.KhDaVo;
import com.ixlevel.work.location.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notes on a customer (客户随笔), opened for a customer as the customer adapter does. */
@RunWith(RobolectricTestRunner.class)
public class KhsbTest extends Steps {

	/**
	 * Only id and name are set on the KhDaVo passed under the "data" extra; setup takes the screen
	 * through create, start and resume.
	 */
	private static KhSbMainActivity notesOf(String id, String name) {
		KhDaVo customer = new KhDaVo();
		customer.setId(id);
		customer.setName(name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KhSbMainActivity.class).putExtra("data", customer);
		return Robolectric.buildActivity(KhSbMainActivity.class, intent).setup().get();
	}

	@Test
	public void noteIsAddedAndShownInTheCustomersList() {
		KhSbMainActivity list = notesOf("202", "柳巷名酒行");
		list.findViewById(R.id.btn_add).performClick();
		KhsbAddActivity add = Steps.next(list, KhsbAddActivity.class);
		assertTrue(Steps.shows(add, "柳巷名酒行的客户随笔"));
		((EditText) add.findViewById(R.id.content_tv)).setText("店主想进青花30年，下周带样品");
		add.findViewById(R.id.btn_submit).performClick();
		// The latest toast is the assertion message, so a failed upload shows why the screen never
		// finished.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screen.idleUntil(add::isFinishing));
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		// The add screen's result goes back to the list, which must then show the new note.
		Steps.returnResult(list, add);
		assertTrue(Screen.text(list), Steps.shows(list, "店主想进青花30年，下周带样品"));
		// The stored row carries the id of the customer the note was written for, 202.
		assertEquals("202", store.first("khsb", r -> true).get("cusId"));
		// A fresh list for customer 201 must not show 202's note.
		assertFalse("another customer's list", Screen.text(notesOf("201", "迎泽烟酒店")).contains("青花30年"));
	}

	@Test
	public void emptyNoteIsNotSent() {
		KhSbMainActivity list = notesOf("202", "柳巷名酒行");
		list.findViewById(R.id.btn_add).performClick();
		KhsbAddActivity add = Steps.next(list, KhsbAddActivity.class);
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The empty content is refused with a toast and no row reaches the store.
		assertTrue(store.table("khsb").isEmpty());
	}
}
