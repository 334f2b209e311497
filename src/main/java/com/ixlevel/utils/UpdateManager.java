/*
 * Handles in-app updates: it asks a remote config endpoint for a newer build, shows an update
 * popup, downloads the package with a progress bar, and installs it after matching its package
 * name and signatures against the running app. checkUpdate reports through UpdateCallback, and the
 * caller then passes the returned UpdateInfo to showUpdateDialog. The single instance holds the
 * open popup, the running download handle and the last shown percentage as shared state.
 * Dismissing the popup cancels the download and clears the popup.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.UpdateInfo;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.lxj.xpopup.XPopup;
import com.welvotec.location.utils.DebugLog;
import com.welvotec.location.utils.HttpUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.Header;

import xin.lsxjh.baselibrary.utils.GsonUtils;
import xin.lsxjh.baselibrary.view.UpdatePopup;

/**
 * Apk更新管理类
 */
public class UpdateManager
{
    /**
     * Resolved once at class load, from the external storage root plus a folder under the app's
     * package name.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/com.ixlevel.fenjiugongjian/file/";
    private static final UpdateManager instance = new UpdateManager();
    // 更新配置接口
    private final String configPath = "/Platform/Mobile/GetAppConfig.aspx";
    /**
     * Non-null while a popup built here exists. It is cleared in onDismiss so that a later
     * showUpdateDialog can build a new one.
     */
    private UpdatePopup updatePopup = null;
    private RequestHandle downloadHandle;
    private int downloadProgress = 0;
    private String saveDir = storageDir;
    /**
     * Every download writes to this one fixed path, replacing any earlier file.
     */
    private String apkPath = saveDir + "fenjiu.apk";

    public UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    public void showUpdateDialog(Context context, UpdateInfo updateInfo) {
        // A null updateInfo returns silently before the context check, while a null context
        // throws.
        if (updateInfo == null) {
            return;
        }
        if (context == null) {
            throw new NullPointerException("context 不能为空！");
        }

        // An update popup already on screen blocks a second one.
        if (updatePopup != null && updatePopup.isShow()) {
            return;
        }

        String forceUpgrade = updateInfo.getForceUpgrade();
        boolean isForce = false;
        // Boolean.valueOf is true only for true in any letter case, so any other value or an empty
        // string leaves the update optional.
        if (!TextUtils.isEmpty(forceUpgrade)) {
            isForce = Boolean.valueOf(forceUpgrade);
        }
        updatePopup = new UpdatePopup(context);
        updatePopup.setContent(updateInfo.getMsg());
        updatePopup.isForce(isForce);
        updatePopup.setTitle("更新提醒");
        updatePopup.setBtnOkClickListener(view -> onUpdateConfirm(context, updateInfo, view));
        boolean finalIsForce = isForce;
        // Tapping outside never dismisses the popup. The callback below runs when the popup closes
        // or back is pressed.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(Boolean.valueOf(false))
                .setPopupCallback(new com.lxj.xpopup.interfaces.XPopupCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {
                        // Leaving the popup stops a running download and frees the slot for the
                        // next dialog.
                        if (downloadHandle != null) {
                            downloadHandle.cancel(true);
                        }
                        updatePopup = null;
                        DebugLog.log("更新 opup 退出");
                    }

                    @Override
                    public boolean onBackPressed() {
                        // For a forced update, back opens the home screen and consumes the key, so
                        // the popup stays. Otherwise, returning false leaves the key to the
                        // popup's own handling.
                        if (finalIsForce) {
                            // 强制更新点击返回按钮回到手机桌面
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            context.startActivity(intent);
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .asCustom(updatePopup)
                .show();

        // The close listener closes the popup through dismissPopup, which leads to onDismiss.
        updatePopup.setCloseClickListener((view) -> onCloseClick(view));
    }


    /**
     * 去更新
     *
     * @param updateInfo
     */
    private void onUpdateConfirm(Context context, UpdateInfo updateInfo, View view) {
        // Hides OK so the download is not started twice, joins the fixed update host with the app
        // path from updateInfo, and shows the progress bar.
        updatePopup.getBtnOk().setVisibility(View.GONE);
        String path = updateInfo.getAppPath();
        String url = "http://update.example:8090/" + path;
        downloadApk(context, url);
        updatePopup.setNumberProgressBarVisibility(View.VISIBLE);
    }

    /**
     * 关闭更新提示
     *
     * @param view
     */
    private void onCloseClick(View view) {
        dismissPopup();
    }

    /**
     * 安装APK
     *
     * @param apkFile
     */
    private void installApk(Context context, File apkFile) {
        // A missing file shows a not-found toast. A file whose package name or signatures differ
        // shows a check-failed toast and is not installed.
        if (apkFile.exists()) {
            if (!isSignedLikeApp(context, apkFile)) {
                ToastUtils.show(context.getApplicationContext(), "安装包校验失败！");
                return;
            }
            AndPermission.with(context).install()
                    .file(apkFile)
                    .onGranted(UpdateManager::discardFile)
                    .onDenied(UpdateManager::promptGrantInstallPermission)
                    .start();
        } else {
            ToastUtils.show(context.getApplicationContext(), "安装包未找到！");
        }
    }

    private static void discardFile(File file) {
    }

    /**
     * 校验安装包的包名及签名与当前应用一致
     */
    @SuppressWarnings("deprecation")
    private static boolean isSignedLikeApp(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Null archive info, meaning the file could not be parsed, or a different package name
        // fails the check at once.
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] a = archive.signatures;
            Signature[] b = installed.signatures;
            // Missing or empty signature arrays on either side fail. Otherwise both arrays are
            // compared as sets, so order and duplicates do not matter.
            if (a == null || b == null || a.length == 0 || b.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void promptGrantInstallPermission(File file) {
        ToastUtils.show(BaseApplication.getInstance(), "请授权后安装！");
    }

    /**
     * Does nothing when no popup exists. Dismissing runs onDismiss, which cancels any download.
     */
    public void dismissPopup() {
        if (updatePopup != null) {
            updatePopup.dismiss();
        }
    }

    /**
     * 下载APK
     *
     * @param apkUrl
     */
    private void downloadApk(Context context, String apkUrl) {
        // Creates the save folder if needed, then streams the response into apkPath. The new
        // handle replaces the previous one.
        File file_dir = new File(saveDir);
        if (!file_dir.exists()) {
            file_dir.mkdirs();
        }
        File apkFile = new File(apkPath);
        downloadHandle = NetworkUtils.getAsyncClient().get(context, apkUrl, new FileAsyncHttpResponseHandler(apkFile) {
            @Override
            public void onProgress(long bytesWritten, long downloadSize) {
                super.onProgress(bytesWritten, downloadSize);
                // The percentage is computed in float and truncated; for example, 512 of 2048
                // bytes gives 25. The bar is updated only when the whole number changes.
                int progress = (int) ((float) bytesWritten / downloadSize * 100);
                if (downloadProgress != progress) {
                    downloadProgress = progress;
                    updatePopup.setNumberProgressBarVisibility(View.VISIBLE);
                    updatePopup.setDowloadProgress(progress);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // On failure, the error text includes the HTTP status code, and OK reappears as a
                // retry button that runs downloadApk again with the same address.
                if (updatePopup != null) {
                    updatePopup.setError("下载出错：请检查网络连接！错误码：" + statusCode);
                    updatePopup.getBtnOk().setVisibility(View.VISIBLE);
                    updatePopup.getBtnOk().setText("重试");
                    updatePopup.setBtnOkClickListener(view -> retryDownload(context, apkUrl, view));
                }
            }

            private void retryDownload(Context context, String apkUrl, View view) {
                // Clears the error, hides the button and restarts the download into the same file.
                updatePopup.setError(null);
                updatePopup.getBtnOk().setVisibility(View.GONE);
                updatePopup.setNumberProgressBarVisibility(View.VISIBLE);
                downloadApk(context, apkUrl);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Installation starts at once. OK then becomes an install button, so the user can
                // start it again from the popup.
                installApk(context, file);
                if (updatePopup != null) {
                    updatePopup.getBtnOk().setVisibility(View.VISIBLE);
                    updatePopup.getBtnOk().setText("安装");
                    updatePopup.setBtnOkClickListener(view -> installFromDialog(context, file, view));
                }
            }

            private void installFromDialog(Context context, File file, View view) {
                installApk(context, file);
            }
        });
    }

    /**
     * 检查更新
     *
     * @param versionCode
     * @param versionName
     */
    public void checkUpdate(Context context, long versionCode, String versionName, UpdateCallback callback) {
        //检查网络是否可用
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // With no network, the callback gets false and null directly on the calling thread,
            // and no request is sent.
            if (callback != null) callback.onUpdate(false, null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("versionName", versionName);
        params.put("versionCode", String.valueOf(versionCode));
        // Sends the device type, version name and version code as parameters to the config
        // endpoint on the update host.
        HttpUtils.get("http://update.example:8090" + configPath, params, new Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                notifyUpdateResult(callback, false, null);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // A non-success HTTP status reports false with no info. A parsed response whose
                // isSuccess is false reports false together with the info.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    UpdateInfo updateInfo = GsonUtils.fromJson(json, UpdateInfo.class);
                    if (updateInfo.isSuccess()) {
                        // An update is reported only when the returned code is strictly higher: 12
                        // against 11 gives true, and 11 against 11 gives false.
                        if (Long.valueOf(updateInfo.getNewVersionCode()) > versionCode) {
                            notifyUpdateResult(callback, true, updateInfo);
                        } else {
                            notifyUpdateResult(callback, false, updateInfo);
                        }
                    } else {
                        notifyUpdateResult(callback, false, updateInfo);
                    }
                } else {
                    notifyUpdateResult(callback, false, null);
                }
            }
        });
    }

    private void notifyUpdateResult(UpdateCallback callback, boolean result, UpdateInfo updateInfo) {
        // Every network result reaches the callback through BackgroundTasks instead of directly
        // from the HTTP callback.
        BackgroundTasks.getInstance().execute(() -> invokeUpdateCallback(callback, result, updateInfo));
    }

    private static void invokeUpdateCallback(UpdateCallback callback, boolean hasUpdate, UpdateInfo updateInfo) {
        if (callback != null) {
            callback.onUpdate(hasUpdate, updateInfo);
        }
    }

    /**
     * 检查更新回调接口
     */
    public interface UpdateCallback {

        /**
         * 监听检查更新
         *
         * @param updateInfo 更新信息
         */
        void onUpdate(boolean hasUpdate, UpdateInfo updateInfo);
    }

}
