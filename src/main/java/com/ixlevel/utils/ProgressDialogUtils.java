/*
 * Holds one process-wide dialog helper; getInstance ignores its context argument after the first
 * call as well.
 */
package com.ixlevel.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 共用的进度对话框
 */
public class ProgressDialogUtils {

	private static ProgressDialogUtils instance;
	private ProgressDialog dialog;

	public static synchronized ProgressDialogUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ProgressDialogUtils();
		}
		return instance;
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a second call finds nothing to dismiss.
		dialog = null;
	}
}
