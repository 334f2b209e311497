/*
 * Keep-alive helpers that act on an Activity. One shows a dialog asking the user to exempt the app
 * from battery optimization, but only when the system supports the exemption and the app lacks it.
 * The other sends the user to the launcher so the activity is left running instead of finishing.
 */
package com.obtevel.hellodaemon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 保活相关的界面操作：请用户把应用加入电池优化白名单；返回键只回到桌面而不结束界面
 */
public class IntentWrapper {

    /**
     * 应用没有忽略电池优化时，提示用户去设置中加入白名单
     *
     * @param reason 需要加入白名单的原因，例如 "定位服务正在运行"
     */
    public static void whiteListMatters(final Activity activity, String reason) {
        // The battery-optimization exemption exists from API 23 (M); on older systems there is
        // nothing to ask for, so no dialog appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Once the package is exempt nothing is shown, so calling this on every start prompts only
        // until the user grants it.
        if (pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return;
        }
        // The message is the caller's reason followed by fixed advice, so reason should read as
        // the start of a sentence.
        new AlertDialog.Builder(activity)
                .setTitle("需要加入白名单")
                .setMessage(reason + "，请在设置中将本应用加入电池优化白名单，以免后台服务被系统关闭。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system list of optimization settings, where the user finds the
                        // app themselves; no package is preselected.
                        activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 返回键回到桌面，界面和服务继续运行
     */
    public static void onBackPressed(Activity activity) {
        // Starting the home screen instead of calling finish keeps this activity alive in its task
        // behind the launcher.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // The NEW_TASK flag brings the launcher forward in its own task rather than stacking it
        // onto this activity's task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }
}
