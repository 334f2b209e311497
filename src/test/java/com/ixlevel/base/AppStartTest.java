/*
 * Checks that the application object is BaseApplication, that the package's launch intent names
 * JHLoginActivity, and that building that activity from the launch intent shows the user name and
 * password fields and the 记住密码 check box.
 */
package com.ixlevel.base;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.login.JHLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** The host creates BaseApplication and launches the manifest's launcher: the login form. */
	@Test
	public void startsToTheLoginForm() {
		Application app = RuntimeEnvironment.getApplication();
		// Done before anything else here, so the application's core service is bound when the
		// login screen is built.
		com.ixlevel.TestLogin.bindCoreService();
		assertTrue(app instanceof BaseApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(JHLoginActivity.class.getName(), launch.getComponent().getClassName());

		// Built from the resolved launch intent, so the screen starts as the launcher would start
		// it.
		JHLoginActivity login = Robolectric.buildActivity(JHLoginActivity.class, launch).setup().get();
		assertTrue(login.findViewById(R.id.et_username) instanceof EditText);
		assertTrue(login.findViewById(R.id.et_password) instanceof EditText);
		assertTrue(login.findViewById(R.id.cb_jzmm).isShown());
	}
}
