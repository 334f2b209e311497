/*
 * Opens 13800000003's own profile and waits for his email to show. submit switches to edit mode,
 * fills the three fields, saves and returns the next toast, and serverRow reads the stored user
 * row back for comparison. All fields empty is refused on the device; an invalid email is refused
 * by the server; in both cases the stored email stays as it was. The avatar test serves a written
 * JPEG through the Gallery provider, picks it from the album, confirms the crop, and expects the
 * server and the local user table to hold the same new head path.
 */
package com.ixlevel.chat;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.ixlevel.Screen;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.server.BackendServer;
import com.ixlevel.server.Store;
import com.ixlevel.work.location.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 李明's own profile: contact details changed on the server, the avatar replaced. */
@RunWith(RobolectricTestRunner.class)
public class UserShowTest {

	/**
	 * Built in setUp for the logged-in user's own id, which makes it his profile.
	 */
	private UserShowActivity profile;

	@Before
	public void setUp() throws Exception {
		ChatSteps.login("13800000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserShowActivity.class).putExtra("user_id", "13800000003");
		profile = Robolectric.buildActivity(UserShowActivity.class, intent).setup().get();
		// The email comes from the server, so seeing it means the profile has loaded.
		assertTrue(ChatSteps.shows(profile, "li@corp.example"));
	}

	private String submit(String telephone, String email, String qq) {
		Screen.tap(profile, "修改");
		((EditText) profile.findViewById(R.id.et_telephone)).setText(telephone);
		((EditText) profile.findViewById(R.id.et_email)).setText(email);
		((EditText) profile.findViewById(R.id.et_qq)).setText(qq);
		// The toast count is taken before saving, so the wait detects the toast this save
		// produces.
		int toasts = ShadowToast.shownToastCount();
		Screen.tap(profile, "保存");
		Screen.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Map<String, Object> serverRow() throws Exception {
		// Reads straight from the test server's store, not from the screen.
		return BackendServer.start().store.first("users", Store.eq("login", "13800000003"));
	}

	@Test
	public void updatesContactDetails() throws Exception {
		assertEquals("更新数据成功！", submit("0351-6000003", "liming@corp.example", "20003"));
		assertTrue(ChatSteps.shows(profile, "0351-6000003"));
		assertEquals("liming@corp.example", Store.str(serverRow(), "email"));
	}

	@Test
	public void emptyDetailsAreNotSent() throws Exception {
		// All fields empty is refused before sending, so the stored email is unchanged.
		assertEquals("请填写完成后提交数据！", submit("", "", ""));
		assertEquals("li@corp.example", Store.str(serverRow(), "email"));
	}

	@Test
	public void serverRefusalIsShown() throws Exception {
		// liming fails the server's email check, and its message is the toast.
		assertEquals("邮箱格式不正确！", submit("", "liming", ""));
		assertEquals("li@corp.example", Store.str(serverRow(), "email"));
	}

	/** 从相册选择: the picked photo is cropped to a square head and uploaded; the server keeps its path. */
	@Test
	public void replacesTheAvatar() throws Exception {
		// A 400 × 300 JPEG is written to app storage, so the crop has a non-square picture to cut
		// down to a square.
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Set before the provider is queried, since the provider's query answers with this path.
		Gallery.path = photo.getPath();
		// Registered under the MediaStore authority, so the album URI below resolves to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// The profile's photo flow checks external storage state, so it is mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		profile.findViewById(R.id.head_iv).performClick();
		// Item 1 of the avatar dialog is 从相册选择.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ImageFilterCropActivity crop = Steps.next(profile, ImageFilterCropActivity.class);
		Screen.tap(crop, "确定");
		int toasts = ShadowToast.shownToastCount();
		// The crop screen's result goes back to the profile, which then uploads the head.
		ChatSteps.returnResult(profile, crop);
		Screen.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("更换成功！", ShadowToast.getTextOfLatestToast());
		String head = Store.str(serverRow(), "f_Head");
		// The stored path starts with the user's login; the rest varies per upload.
		assertTrue(head, head.startsWith("/head/13800000003_"));
		assertEquals(head, UserDao.getInstance(BaseApplication.appContext).getUser("13800000003").getF_Head());
	}

	/** The phone's photo gallery: one picture, at the path the test wrote. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because the provider instance is created by Robolectric, not by the test.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{path});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
