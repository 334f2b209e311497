package com.ixlevel.work.gzrb;

import android.support.v4.app.FragmentActivity;
import com.ixlevel.Screen;
import com.ixlevel.work.WorkMainFragment;
import com.ixlevel.work.location.Steps;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTileTest {
	@Test
	public void tiles() throws Exception {
		Steps.login("13800000004");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkMainFragment()).commitNow();
		Screen.idleFor(2000);
		System.out.println("DBG " + Screen.text(host).replace("\n", "|"));
		Steps.stop();
	}
}
