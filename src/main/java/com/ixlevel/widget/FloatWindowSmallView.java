/*
 * A text view styled as a banner that carries its own overlay window parameters, so a caller can
 * add it directly to WindowManager using getLayoutParams().
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 来电时浮在屏幕上方的小窗口，显示来电同事的部门和名字。
 * 自带 WindowManager.LayoutParams，由 CallFlatWindowManager 加到 WindowManager 上。
 */
public class FloatWindowSmallView extends TextView {

	public FloatWindowSmallView(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#cc3b9cff"));
		setTextColor(Color.WHITE);
		setTextSize(18);
		setGravity(Gravity.CENTER);
		setPadding(20, 20, 20, 20);
		// From Android O, apps must use TYPE_APPLICATION_OVERLAY for such windows; older versions
		// take TYPE_PHONE.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		// FLAG_NOT_FOCUSABLE leaves key input with the window underneath. TRANSLUCENT keeps the
		// alpha of the background colour.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		// With gravity TOP, y is a pixel offset down from the top edge.
		params.y = 200;
		setLayoutParams(params);
	}
}
