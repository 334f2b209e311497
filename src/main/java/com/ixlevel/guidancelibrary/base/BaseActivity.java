package com.ixlevel.guidancelibrary.base;

import android.support.v4.app.FragmentActivity;

/**
 * Activity基类
 */

public class BaseActivity extends FragmentActivity {
}
