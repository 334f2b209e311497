/*
 * Declares a one-method callback that receives a View.
 */
package com.ixlevel.work.khda;

import android.view.View;

public interface ViewCallback {
	/**
	 * 回调视图函数
	 */
	public void callBack(View view);
}
