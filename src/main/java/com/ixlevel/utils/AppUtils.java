/*
 * Static helpers for an Android app: click throttling, package version lookup, service and network
 * checks, storage paths, a device identifier, one-line previews of chat messages and distance
 * sorting of customer records. Most methods stand alone and only read system services. The two
 * click throttles share one static timestamp, so a call to either one restarts the window for
 * both. The distance sorters write a computed distance into each record before ordering them, so
 * callers also see those values on the input objects.
 */
package com.ixlevel.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.KhDaVo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * app的工具
 * 
 */
public class AppUtils {

	// 记时间戳
	private static long lastClickTime;
    private final static String externalStoragePath = Environment
            .getExternalStorageDirectory().getPath();

    // 防止重复点击
	public static boolean shouldAllowClick() {
		// Returns true only when at least 2000 ms have passed since the previous call. The
		// timestamp is stored even when the click is refused. For example, calls at 1000 ms and
		// 2500 ms give false for the second, and the next click is allowed only from 4500 ms.
		long timeStamp = System.currentTimeMillis();
		boolean wantClick = (timeStamp - lastClickTime) >= 2000L;
		lastClickTime = timeStamp;
		return wantClick;
	}

    /**
     * Same rule with an 800 ms window. It shares lastClickTime with shouldAllowClick, so a quick
     * click also restarts the 2000 ms window.
     */
    public static boolean shouldAllowQuickClick() {
        long timeStamp = System.currentTimeMillis();
        boolean wantClick = (timeStamp - lastClickTime) >= 800L;
        lastClickTime = timeStamp;
        return wantClick;
    }

    /**
     * 获取应用程序版本号
     *
     * @param context
     * @return
     */
    public static long getVersionCode(Context context) {
        long verCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read; older releases only offer the int field.
            // If the package lookup fails, the result stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                verCode = info.getLongVersionCode();
            } else {
                verCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }


    /**
     * 获取存储路径
     *
     * @param context
     * @return
     */
    public static File getExternalDir(Context context) {
        // Returns the subdirectory named dir inside the application instance's app-specific
        // external files directory.
        return BaseApplication.getInstance().getExternalFilesDir("dir");
    }

	/**
	 * 获取应用程序版本名称信息
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		String versionName = null;
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A null name from a failed lookup and an empty name both give an empty string, so callers
		// never receive null.
		if (versionName != null && versionName.length() > 0) {
			return versionName;
		}
		return "";
	}

	/**
	 * 方法描述：判断某一Service是否正在运行
	 * 
	 * @param context
	 *            上下文
	 * @param serviceName
	 *            Service的全名
	 * @return true 代表正在运行，false代表服务没有正在运行
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 50 running services are inspected, and an empty list returns false at once.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Only services whose process name equals the app's package name count. The first one
			// whose class name matches serviceName ends the search.
			if ("com.ixlevel.fenjiugongjian".equals(serviceList.get(i).process)) {
				if (serviceList.get(i).service.getClassName().equals(
						serviceName) == true) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}

    /**
     * 检查网络状态
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }


    /**
     * 检查是否存在SDCard
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        // True only for the mounted read-write state; read-only media and every other state give
        // false.
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a one-line preview of a chat message from string resources, chosen by message type. A
     * received location returns early with the sender's id formatted into the text. Every other
     * handled type falls through to the shared return.
     */
    public static String getMessageDigest(EMMessage msg, Context context) {
        CharSequence digest = "";
        switch (msg.getType()) {
			case LOCATION:
				if (msg.direct() == EMMessage.Direct.RECEIVE) {
					digest = getStringRes(context, R.string.location_recv);
					digest = String.format(digest.toString(), msg.getFrom());
					return digest.toString();
				}
				digest = getStringRes(context, R.string.location_prefix);
				break;
			case IMAGE:
				digest = getStringRes(context, R.string.picture);
				break;
			case VOICE:
				digest = getStringRes(context, com.hyphenate.easeui.R.string.voice);
				break;
			case VIDEO:
				digest = getStringRes(context, R.string.video);
				break;
			case TXT:
				// A missing is_voice_call attribute counts as false. A text flagged with it gets
				// the voice call label put in front of its body.
				if (!msg.getBooleanAttribute("is_voice_call", false)) {
					EMTextMessageBody txtBody = (EMTextMessageBody) msg.getBody();
					digest = txtBody.getMessage();
				} else {
					EMTextMessageBody txtBody = (EMTextMessageBody) msg.getBody();
					digest = getStringRes(context, R.string.voice_call) + txtBody.getMessage();
				}
				break;
			case FILE:
				digest = getStringRes(context, R.string.file);
				break;
			// Unlisted message types print an error and yield an empty preview.
			default:
				System.err.println("error, unknow type");
				return "";
		}

		return digest.toString();
	}
	
	static String getStringRes(Context context, int resId){
        return context.getResources().getString(resId);
    }

    /**
     * Reads the telephony device id and logs it under the Msid tag. Any exception thrown here is
     * caught by getDeviceIdentifier.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        LogUtils.logInfo("Msid", imei);
        return imei;
    }

    public static String getDeviceIdentifier(Context context) {
        // Prefers the IMEI. When it is null, empty, or its lookup throws, API 29 and above use the
        // value returned by the call below, while older releases return an empty string.
        String id = "";
        try {
            id = getImei(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (com.blankj.utilcode.util.StringUtils.isEmpty(id)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                id = com.d.a.a.a(context);
            } else {
                id = "";
            }
        }
        return id;
    }

    public static String getCacheDirPath() {
        // Creates the directory on first use and returns its path ending in a separator, so
        // callers can append a file name directly.
        File file = getExternalDir(BaseApplication.getInstance());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath() + File.separator;
    }

    /**
     * 按距离从小到大排序
     */
    public static List<KhDaVo> sortKhdaByDistance(List<KhDaVo> khDaVos, LatLng latLngOrigin) {
        // A null origin returns the input list unchanged, with no distances written.
        if (latLngOrigin == null)
            return khDaVos;
        KhDaVo khda[] = new KhDaVo[khDaVos.size()];
        for (int i = 0; i < khDaVos.size(); i++) {
            LatLng latLng;
            double latitude = khDaVos.get(i).getLatitude();
            double longitude = khDaVos.get(i).getLongitude();
            // Records with both coordinates at 0 are treated as having no location. They get the
            // largest double as their distance, which puts them after every located record.
            if (latitude == 0 && longitude == 0) {
                khDaVos.get(i).setDistance(Double.MAX_VALUE);
                khda[i] = khDaVos.get(i);
            } else {
                latLng = new LatLng(latitude, longitude);
                // The computed distance is written onto the caller's object, so items in the input
                // list carry it afterwards.
                khDaVos.get(i).setDistance(DistanceUtil.getDistance(latLngOrigin, latLng));
                khda[i] = khDaVos.get(i);
            }
        }
        // Bubble sort by ascending distance. The strict greater-than test keeps equal distances in
        // input order. For example, distances 300, MAX, 120 become 120, 300, MAX.
        for (int i = 0; i < khda.length - 1; i++) {
            for (int j = 0; j < khda.length - i - 1; j++) {
                if (khda[j].getDistance() > khda[j + 1].getDistance()) {
                    KhDaVo t = khda[j];
                    khda[j] = khda[j + 1];
                    khda[j + 1] = t;
                }
            }
        }
        // The result is a fixed-size list backed by the array, so adding or removing items throws
        // UnsupportedOperationException.
        return Arrays.asList(khda);
    }

    /**
     * 按距离从小到大排序
     */
    public static List<FenJiuKhdaVo> sortFenJiuKhdaByDistance(List<FenJiuKhdaVo> fenJiuKhdaVos, LatLng latLngOrigin) {
        // Same steps as sortKhdaByDistance, applied to FenJiuKhdaVo records: a null origin returns
        // the input, zero coordinates sort last, distances are stored on the items, and the result
        // is a fixed-size list.
        if (latLngOrigin == null)
            return fenJiuKhdaVos;
        FenJiuKhdaVo khda[] = new FenJiuKhdaVo[fenJiuKhdaVos.size()];
        for (int i = 0; i < fenJiuKhdaVos.size(); i++) {
            LatLng latLng;
            double latitude = fenJiuKhdaVos.get(i).getLatitude();
            double longitude = fenJiuKhdaVos.get(i).getLongitude();
            if (latitude == 0 && longitude == 0) {
                fenJiuKhdaVos.get(i).setDistance(Double.MAX_VALUE);
                khda[i] = fenJiuKhdaVos.get(i);
            } else {
                latLng = new LatLng(latitude, longitude);
                fenJiuKhdaVos.get(i).setDistance(DistanceUtil.getDistance(latLngOrigin, latLng));
                khda[i] = fenJiuKhdaVos.get(i);
            }
        }
        for (int i = 0; i < khda.length - 1; i++) {
            for (int j = 0; j < khda.length - i - 1; j++) {
                if (khda[j].getDistance() > khda[j + 1].getDistance()) {
                    FenJiuKhdaVo t = khda[j];
                    khda[j] = khda[j + 1];
                    khda[j + 1] = t;
                }
            }
        }
        return Arrays.asList(khda);
    }


}
