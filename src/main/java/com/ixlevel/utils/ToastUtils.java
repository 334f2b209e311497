/*
 * Shows short toasts. Every method ends in show(Context, CharSequence), and the resource variants
 * first resolve the string through the context.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息，几个名字都是同一个短提示
 */
public class ToastUtils {

	public static void show(Context context, CharSequence msg) {
		// Toast.makeText needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Calls with only an id resolve to this overload rather than the varargs one, because Java
	 * prefers non-varargs matches.
	 */
	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	// 带格式参数的字符串资源
	public static void show(Context context, int resId, Object... args) {
		// The args are used as format arguments, so a resource with placeholders needs matching
		// args.
		show(context, context.getString(resId, args));
	}

	public static void showToast(Context context, CharSequence msg) {
		show(context, msg);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showText(Context context, CharSequence msg) {
		show(context, msg);
	}

	public static void showMessage(Context context, CharSequence msg) {
		show(context, msg);
	}

	public static void showShort(Context context, CharSequence msg) {
		show(context, msg);
	}

	public static void showToastRes(Context context, int resId) {
		show(context, resId);
	}

	public static void showRes(Context context, int resId) {
		show(context, resId);
	}

	public static void showResource(Context context, int resId) {
		show(context, resId);
	}

	public static void showTextRes(Context context, int resId) {
		show(context, resId);
	}

	public static void showMessageRes(Context context, int resId) {
		show(context, resId);
	}

	public static void showShortRes(Context context, int resId) {
		show(context, resId);
	}
}
