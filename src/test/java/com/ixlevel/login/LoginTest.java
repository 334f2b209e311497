/*
 * Exercises log-in, the sync that follows it, logout, phone registration and password change
 * against a BackendServer. Each test starts with a fresh server store, so server.store queries see
 * only that test's rows. setUp also fixes the device id, binds the core service and grants the
 * phone-state and SMS permissions these flows ask for. loginWith fills the form and calls login.
 * waitForStart polls for the next activity intent and consumes it. toast polls until the latest
 * toast matches exactly. Tests then assert on the started intent, the client's login state, local
 * DAOs and the server rows.
 */
package com.ixlevel.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.TestLogin;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.activity.RegisterActivity;
import com.ixlevel.activity.RegisterPhoneActivity;
import com.ixlevel.alarmClock.Alarms;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ChatManager;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.utils.UserConfigUtils;
import com.ixlevel.work.ResetPasswordActivity;
import com.ixlevel.work.khda.KhdafenjiuMainActivity;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the post-login sync, logout, register and password change, on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Application app;
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// reset gives an empty backend state for each test; this field is the only handle tests
		// use to read it.
		server = BackendServer.reset();
		app = RuntimeEnvironment.getApplication();
		TestLogin.deviceId();
		TestLogin.bindCoreService();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS");
	}

	private JHLoginActivity loginWith(String user, String pwd) {
		JHLoginActivity login = Robolectric.buildActivity(JHLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(pwd);
		// login takes the clicked View; a fresh View stands in for the button.
		login.login(new View(login));
		return login;
	}

	private Intent waitForStart() {
		// peek waits without consuming and get then removes the intent, so the next wait sees only
		// a newer start. When nothing starts, get returns null and the callers' assertions fail on
		// it.
		Screen.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private static boolean toast(String text) {
		// The match is on the whole text of the most recent toast, not a substring.
		return Screen.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void seedUserLogsInSyncsAndReachesTheMainScreen() {
		UserConfigUtils.getInstance(app).saveFeatureFlag(null); // a singleton kept across tests: this device's first login
		loginWith("13800000003", "123456");
		Intent next = waitForStart();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ChatManager.getInstance().isLoggedIn());
		// The application's current username must be the one typed into the form.
		assertEquals("13800000003", BaseApplication.getInstance().getCurrentUsername());
		// the sync kept the colleagues
		assertTrue(UserDao.getInstance(app).getAllUsers().containsKey("13800000004"));
		// and, on this first login, the attendance reminders (08:30 … 18:00)
		assertNotNull(Alarms.hashAlarm(app.getContentResolver(), 202));
		assertNotNull(Alarms.hashAlarm(app.getContentResolver(), 205));
		// the login log went out through the upload pipeline (a type 10 row)
		assertTrue(Screen.idleUntil(() -> !server.store.find("login_logs", Store.eq("sjhm", "13800000003")).isEmpty()));

		// Main is built from the very intent the login started, so it receives the same extras.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(Screen.text(main).contains("工作"));
	}

	/**
	 * Right after a login through the form, 工作 → 客户拜访 lists the user's stores (the login sets up the customer cache).
	 * JUnit's default order runs it first in this class's fresh JVM, before any other login has set the cache up.
	 */
	@Test
	public void formLoginOpensCustomerVisitsWithStores() {
		loginWith("13800000003", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStart()).setup().get();
		main.findViewById(R.id.btn_work_list).performClick();
		Screen.clickItem(main, "客户拜访");
		// The visits list must already hold the user's store row when it is first opened after the
		// form login.
		assertNotNull(Screen.row(Steps.next(main, KhdafenjiuMainActivity.class), "迎泽烟酒店"));
	}

	/** A company whose server holds no departments yet (it answers "nodata"): the login still reaches the main screen. */
	@Test
	public void loginWithoutDepartmentsReachesTheMainScreen() {
		// The predicate matches every row, so the server holds no departments at all.
		server.store.delete("depts", d -> true);
		loginWith("13800000003", "123456");
		Intent next = waitForStart();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		// A wrong password gives a toast carrying the server's code, starts no activity and leaves
		// the client logged out.
		loginWith("13800000003", "wrong");
		assertTrue(toast("用户名或密码错误！ code：fail"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(ChatManager.getInstance().isLoggedIn());

		// Each empty field gives its own toast.
		loginWith("", "123456");
		assertTrue(toast("用户名不能为空"));
		loginWith("13800000003", "");
		assertTrue(toast("密码不能为空"));
	}

	@Test
	public void loggedInUserGoesStraightToMainAndLogsOut() throws Exception {
		// With the client already logged in, just creating the login screen must forward to
		// MainActivity without the form.
		TestLogin.as("13800000003");
		Robolectric.buildActivity(JHLoginActivity.class).setup();
		Intent next = waitForStart();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		// Lets the settings page finish its work before the logout button is clicked.
		Screen.idleFor(200);
		main.findViewById(R.id.btn_logout).performClick();
		Intent login = waitForStart();
		assertEquals(JHLoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(ChatManager.getInstance().isLoggedIn());
		assertTrue(main.isFinishing());
	}

	@Test
	public void registerByPhoneCreatesAUserWhoCanLogIn() {
		RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.et_phone_number)).setText("13900000009");
		phone.findViewById(R.id.btn_getyzm).performClick();
		// The verification code is read back from the "functionConfig" preferences under YZM_NUM
		// instead of from an SMS.
		assertTrue(Screen.idleUntil(() -> !app.getSharedPreferences("functionConfig", 0).getString("YZM_NUM", "").isEmpty()));
		String code = app.getSharedPreferences("functionConfig", 0).getString("YZM_NUM", "");
		((EditText) phone.findViewById(R.id.et_yzm)).setText(code);
		phone.findViewById(R.id.btn_next).performClick();
		Intent next = waitForStart();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		((EditText) register.findViewById(R.id.et_username)).setText("新用户");
		((EditText) register.findViewById(R.id.et_password)).setText("abc123");
		((EditText) register.findViewById(R.id.et_confirm_password)).setText("abc123");
		((EditText) register.findViewById(R.id.et_qiye_name)).setText("新酒业");
		((EditText) register.findViewById(R.id.et_name)).setText("周新");
		((EditText) register.findViewById(R.id.et_address)).setText("山西省太原市");
		register.findViewById(R.id.btn_register).performClick();
		// Registration must create the user on the server, keyed by the phone number as login.
		assertTrue(Screen.idleUntil(() -> server.store.first("users", Store.eq("login", "13900000009")) != null));

		// Logs in with the password the server stored for the new user, so the test proves the
		// stored record works for login.
		loginWith("13900000009", Store.str(server.store.first("users", Store.eq("login", "13900000009")), "pwd"));
		assertNotNull(waitForStart());
	}

	@Test
	public void passwordChangeIsCheckedAndKeptByTheServer() throws Exception {
		TestLogin.as("13800000003");
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		((EditText) reset.findViewById(R.id.et_ypwd)).setText("123456");
		((EditText) reset.findViewById(R.id.et_newpwd)).setText("6543210");
		((EditText) reset.findViewById(R.id.et_newpwd2)).setText("6543211");
		reset.findViewById(R.id.btn_submit).performClick();
		// Confirmation "6543211" differs from "6543210", so the change is refused with the
		// mismatch toast.
		assertTrue(toast("两次密码输入不一致"));

		((EditText) reset.findViewById(R.id.et_newpwd2)).setText("6543210");
		reset.findViewById(R.id.btn_submit).performClick();
		assertTrue(toast("修改成功！"));
		// The server's user row must now hold the new password.
		assertEquals("6543210", Store.str(server.store.first("users", Store.eq("login", "13800000003")), "pwd"));
	}
}
