/*
 * Converts dp to pixels by screen density, adding 0.5 before truncating so positive results round.
 * For example, 3 dp at density 1.5 is 4.5 + 0.5, which gives 5.
 */
package com.ixlevel.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}
}
