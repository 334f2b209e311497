package com.ixlevel.guidancelibrary.base;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */

public class BaseFragment extends Fragment {
}
