/*
 * One entry of a title popup: a title plus a drawable loaded from a resource id at construction.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * TitlePopup 里的一项：图标和文字
 */
public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		// Loaded here, so a bad id fails when the item is built rather than when it is shown.
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
