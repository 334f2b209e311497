/*
 * Opens the camera screen for a result. It passes the lens flag and the request code as extras and
 * also uses the request code for the activity result. The two-argument overload defaults
 * isPostPosition to true.
 */
package com.ixlevel.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import xin.lsxjh.camera.CameraActivity;

/**
 * 拍照跳转界面
 */
public class CameraLauncher {
    public static final boolean isVivo = Build.BRAND.equalsIgnoreCase("vivo");

    public static void startCamera(final Activity context, boolean isPostPosition, int requestCode) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("isPostPosition", isPostPosition);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startCamera(final Activity context, int requestCode) {
        startCamera(context, true, requestCode);
    }
}
