/*
 * Opens a customer's detail screen for a logged-in user with known coordinates and presses the
 * location button. It then checks that the map screen shows the address joined with the point's
 * coordinates, and that the map's first overlay is a marker at that longitude. The address comes
 * from a system property set before login.
 */
package com.ixlevel.activity;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.ixlevel.Screen;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khda.KhDaShowActivity;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.location.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A customer's detail → 位置: the customer on the map, with the address of that point. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

	@After
	public void tearDown() {
		// Stops whatever Steps started, so the next test begins clean.
		Steps.stop();
	}

	@Test
	public void customerIsShownOnTheMap() throws Exception {
		// The same address the assertion expects; it is set before login and the screens are
		// built.
		System.setProperty("baidu.location.addr", "山西省太原市迎泽区迎泽大街1号");
		Steps.login("13800000003");
		FenJiuKhdaVo customer = new FenJiuKhdaVo();
		customer.setKhdaid("201");
		customer.setName("迎泽烟酒店");
		customer.setLatitude(37.8571);
		customer.setLongitude(112.5638);
		KhDaShowActivity detail = Robolectric.buildActivity(KhDaShowActivity.class,
				new Intent().putExtra("data", customer)).setup().get();
		// Lets the detail screen's startup work run before the button is pressed.
		Screen.idleFor(500);
		detail.findViewById(R.id.btn_location).performClick();
		BaiduMapActivity map = Steps.next(detail, BaiduMapActivity.class);
		// Coordinates print with six decimals: 37.8571 becomes 37.857100.
		assertTrue(Steps.shows(map, "山西省太原市迎泽区迎泽大街1号(37.857100,112.563800)"));
		// The customer marker is the map's first overlay.
		Marker marker = (Marker) ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
		// Compared within 1e-6 degrees, since the marker holds a double.
		assertEquals(112.5638, marker.getPosition().longitude, 1e-6);
	}
}
