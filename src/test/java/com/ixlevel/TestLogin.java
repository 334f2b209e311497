/*
 * Puts the app into the state a finished login leaves. It sets a device id, binds a fresh
 * CoreService with FileDownloader's service running, copies a seed user's row from the backend
 * store into the local user table, and marks ChatManager as logged in and saved. Only then does it
 * start the post-login services. The static core keeps the running CoreService between calls, so
 * the next call can replace it.
 */
package com.ixlevel;

import android.content.Intent;
import android.provider.Settings;

import com.ixlevel.base.AppInitializer;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.im.ChatManager;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.upload.UploadWorker;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Puts a seed user of the backend replacement in the logged-in state, as a finished login leaves it. */
public final class TestLogin {

	private TestLogin() {
	}

	/** The device id a phone would report (Robolectric has none), which login and uploads send. */
	public static void deviceId() {
		// A fixed ANDROID_ID, so requests and uploads carry the same device id on every run.
		Settings.Secure.putString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/** The running CoreService: one at a time, so one upload worker takes the queued rows. */
	public static ServiceController<CoreService> core;

	/**
	 * Lets activities bind CoreService, and FileDownloader reach its download service, as the host would
	 * (Robolectric hands them no binder, and starts no service, by itself).
	 */
	public static ServiceController<CoreService> bindCoreService() {
		// a service of this test's application is replaced (one worker); an earlier test's application is
		// gone, and its upload workers end with it as a process's threads would
		if (core != null && core.get().getApplication() == BaseApplication.getInstance()) {
			// Destroys only a service of this test's application.
			core.destroy();
		}
		// Shuts down every UploadWorker thread alive in the JVM, including those from earlier
		// tests, so only the new service's worker takes queued rows.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof UploadWorker) {
				((UploadWorker) thread).shutdown();
			}
		}
		Intent bind = new Intent(BaseApplication.appContext, CoreService.class);
		// create runs onCreate only; no start command is sent to CoreService.
		core = Robolectric.buildService(CoreService.class, bind).create();
		// Registers the service's binder, so any bindService to CoreService from this application
		// receives it.
		shadowOf(BaseApplication.getInstance()).setComponentNameAndServiceForBindService(bind.getComponent(), core.get().onBind(bind));
		// Starts the download service with flags 0 and start id 1, as a first start would.
		Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
		return core;
	}

	public static User as(String login) throws Exception {
		deviceId();
		bindCoreService();
		// start() hands back the running backend; its store gives the first users row whose login
		// matches.
		Map<String, Object> row = BackendServer.start().store.first("users", Store.eq("login", login));
		User user = new User(login);
		user.setLogin(login);
		user.setName(Store.str(row, "name"));
		user.setNick(Store.str(row, "name"));
		user.setPhone(Store.str(row, "phone"));
		user.setSystemRole(Store.str(row, "systemRole"));
		// The seed row's deptId must be a numeric string, or Long.valueOf throws.
		user.setDeptId(Long.valueOf(Store.str(row, "deptId")));
		List<User> users = new ArrayList<>();
		users.add(user);
		UserDao.getInstance(BaseApplication.appContext).saveUsers(users);
		ChatManager.getInstance().setCurrentUsername(login);
		ChatManager.getInstance().setPassword(Store.str(row, "pwd"));
		ChatManager.getInstance().setLoggedIn(true);
		// Saving persists the name, password and logged-in flag, not just the in-memory state.
		ChatManager.getInstance().save();
		// Runs after the user and logged-in state are in place, as a real login completes.
		AppInitializer.getInstance().initLoginServices(BaseApplication.appContext);
		return user;
	}
}
