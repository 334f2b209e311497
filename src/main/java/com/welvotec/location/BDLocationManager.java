/*
 * Wraps the location SDK client in a process-wide singleton that turns each SDK fix into an
 * android Location and posts it to registered callbacks on the handler's thread. onReceiveLocation
 * passes the fix to convertLocation. That method copies coordinates and address data into a
 * LocationParameter kept in the Location's extras, substitutes the real position when the SDK
 * reports a mock strategy, and marks the fix as cached when it matches one of the last ten. It
 * then rewrites the timestamp, using the synced server clock when available and otherwise
 * offsetting cached fixes from a base fix. The listener lists are guarded by lock. One-shot
 * listeners are dropped after the next received fix. The client delivers fixes only after start or
 * addOneShotListener has started it.
 */
package com.welvotec.location;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ixlevel.utils.NotificationUtils;
import com.welvotec.location.listener.LocationCallback;
import com.welvotec.location.listener.LocationClient2;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.utils.HttpUtils;
import com.welvotec.location.utils.LocationUtils;
import com.welvotec.location.utils.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Serves as the SDK's listener, through onReceiveLocation, and as the LocationClient2 facade that
 * callers use to register callbacks and start or stop updates.
 */
public class BDLocationManager extends BDAbstractLocationListener implements LocationClient2 {

    /**
     * Created by the first getInstance call; that call's Context is the one kept.
     */
    private static BDLocationManager instance;
    private Context context;
    private LocationClient locationClient = null;
    private LocationClientOption locationOption;
    /**
     * Ordered list of callbacks with no duplicates, because addLocationListener checks contains
     * before adding.
     */
    private List<LocationCallback> listeners = new ArrayList<>();
    /**
     * Most recent non-null one-shot listener; it is removed again after each received fix.
     */
    private LocationCallback currentListener;
    /**
     * One-shot listeners waiting for the next fix; onReceiveLocation removes them from listeners
     * and then clears this list.
     */
    private List<LocationCallback> oneShotListeners = new ArrayList<>();

    // 最后一次定位信息
    private Location lastLocation;

    /**
     * Up to ten of the latest converted fixes, oldest first, compared against new fixes to tell
     * whether a fix is a repeat.
     */
    private List<Location> recentLocations = new ArrayList<>();
    /**
     * First fix classified as fresh gps or network; it is assigned only while null and is never
     * reset here, so it stays the reference for correcting cached-fix times.
     */
    private Location baseLocation;

    /**
     * Guards listeners and oneShotListeners; intrinsic locks are reentrant, so the nested
     * synchronized blocks in onReceiveLocation and removeLocationListener do not deadlock.
     */
    private Object lock = new Object();

    // 服务器时间 与 同步时的开机运行时长
    private long serverTime = 0, elapsedAtSync = 0;

    /**
     * Bound to the looper of the thread running the constructor, so getInstance must first be
     * called on a thread that has a Looper.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private BDLocationManager() {
    }

    /**
     * The time sync is asynchronous, so serverTime may still be 0 when the first fixes arrive;
     * adjustTimestamp handles that case by retrying the sync.
     */
    private BDLocationManager(Context context) {
        this.context = context;

        LogUtils.tag("BDLocationManager");

        // 启动之后立即同步服务器时间
        syncServerTime();
        initClient(context);
    }

    /**
     * 同步服务器时间
     */
    private void syncServerTime() {
        // A failed request leaves serverTime and elapsedAtSync at 0, which adjustTimestamp treats
        // as not yet synced.
        HttpUtils.get("http://www.oa-server.example/oa/Platform/CustomerVisit/mobile/SendServerTime.aspx", null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String serverTimeNE = response.body().string();

                    // The server time text may use slashes as date separators; they are turned
                    // into dashes to match the parser pattern below.
                    serverTimeNE = serverTimeNE.replaceAll("/", "-");

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // SimpleDateFormat reads the text in the device's default time zone, so
                        // serverTime is epoch milliseconds under that assumption.
                        Date date = formatter.parse(serverTimeNE);
                        // 成功获取到系统时间
                        serverTime = date.getTime();
                        // 获取从开机到现在的毫秒数
                        elapsedAtSync = SystemClock.elapsedRealtime();
                        // Pairing the server time with the monotonic boot clock lets later code
                        // compute the current time as serverTime plus the boot time elapsed since
                        // this point.
                        LogUtils.log("成功获取到系统时间:%s+运行时间:%s",
                                serverTime, elapsedAtSync);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 添加定位监听
     *
     * @param listener 监听器
     */
    @Override
    public void addLocationListener(LocationCallback listener) {
        // A listener already present is ignored. A null listener can be stored, but
        // dispatchLocation skips it.
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除监听
     *
     * @param listener
     */
    @Override
    public void removeLocationListener(LocationCallback listener) {

        if (listener == null) {
            return;
        }

        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 分发定位结果
     *
     * @param location 定位结果
     */
    public void dispatchLocation(final Location location) {
        // Posts one Runnable per listener, all sharing the same Location object. Each Runnable
        // captures its listener, so a listener removed right after dispatch still receives this
        // fix.
        synchronized (lock) {
            for (final LocationCallback listener : listeners) {
                if (listener == null) {
                    continue;
                }

                // 在创建本对象的线程中回调监听器
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationResult(location);
                    }
                });

            }
        }
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static BDLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new BDLocationManager(context);
        }
        return instance;
    }

    /**
     * 设置客户端 参数
     *
     * @param context
     */
    public void initClient(Context context) {
        // 初始化 SDK
        SDKInitializer.initialize(context);
        // Each call builds a new client and registers this object on it; configureClient then
        // stores and applies the default option.
        locationClient = new LocationClient(context);
        // 注册监听
        locationClient.registerLocationListener(this);

        // 配置定位配置信息
        configureClient();
    }

    /**
     * 配置定位SDK参数
     */
    private void configureClient() {
        // Keeps the option in a field so setScanInterval can change it and apply it again.
        locationOption = createDefaultOption();
        applyOption(locationOption);
    }

    public LocationClientOption createDefaultOption() {

        LocationClientOption option = new LocationClientOption();

        // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setCoorType("bd09ll");

        option.setScanSpan(100);

        // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        // 可选，设置是否需要设备方向结果
        option.setNeedDeviceDirect(true);

        // 可选，设置是否需要海拔信息
        option.setIsNeedAltitude(true);

        // 可选，默认false，设置是否使用gps
        option.setOpenGps(true);

        // 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(false);

        // 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(true);

        // 可选，默认false，设置是否需要POI结果，可以在BDLocation. getPoiList里得到
        option.setIsNeedLocationPoiList(false);

        // 可选，设置是否在stop的时候杀死定位SDK所在的进程
        option.setIgnoreKillProcess(false);

        // 可选，设置是否收集CRASH信息
        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);

        // WiFi缓存超时时间 5分钟
        option.setWifiCacheTimeOut(5 * 60 * 1000);

        return option;
    }

    /**
     * 开启自动回调模式并重新应用配置
     *
     * @param minScanSpan
     * @param scanSpanRatio
     */
    @Override
    public void setScanInterval(int minScanSpan, int scanSpanRatio) {
        if (locationOption == null) {
            // Without an earlier configuration, the defaults are built first so the auto-notify
            // settings are added on top of them.
            locationOption = createDefaultOption();
        }
        locationOption.setOpenAutoNotifyMode(
                minScanSpan,
                scanSpanRatio,
                1
        );
        // Reapplying makes the new interval take effect on the client, which is restarted if it
        // was running.
        applyOption(locationOption);
    }


    /**
     * 应用配置信息给LocationSDK
     *
     * @param option
     */
    private void applyOption(LocationClientOption option) {
        if (option == null) {
            throw new NullPointerException("LocationClientOption 配置参数不能为空！");
        }

        // setLocOption is applied while the client is stopped, and the client is restarted only if
        // it was running before, so a stopped client stays stopped.
        boolean wasStarted = locationClient.isStarted();
        if (wasStarted) {
            locationClient.stop();
        }
        locationClient.registerLocationListener(this);
        locationClient.setLocOption(option);
        if (wasStarted) {
            locationClient.start();
        }
        LogUtils.log("设置option成功");
    }

    /**
     * 获取一次定位
     *
     * @param listener
     */
    @Override
    public void addOneShotListener(LocationCallback listener) {

        // A null listener skips registration, yet the client is still started and a fix is still
        // requested; destroy goes through this path.
        if (listener != null) {
            currentListener = listener;
            addLocationListener(listener);
            synchronized (lock) {
                oneShotListeners.add(listener);
            }

        }
        if (!locationClient.isStarted()) {
            start();
        }


        // When the request returns 6 and an earlier fix exists, that earlier fix is sent to every
        // listener at once and this listener is removed; it stays in oneShotListeners until the
        // next onReceiveLocation clears it.
        int result = locationClient.requestLocation();
        if (6 == result) {
            if (lastLocation != null) {
                if (lastLocation == null) {
                    lastLocation = new Location("network_cache");
                }
                dispatchLocation(lastLocation);

                //将临时监听器 从监听列表中移除
                removeLocationListener(listener);
            }
        }

        LogUtils.log("请求返回结果：==========" + result);
    }

    /**
     * 定位推送消息的时候 返回 location 的信息
     *
     * @param location 定位结果
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Conversion, dispatch and one-shot cleanup run under one lock, so no listener can be
        // added between the dispatch and the removal.
        synchronized (lock) {

            dispatchLocation(convertLocation(location));

            // 分发之后即刻将 相关临时监听移除
            removeLocationListener(currentListener);
            for (LocationCallback oneShot : oneShotListeners) {
                removeLocationListener(oneShot);
            }
            oneShotListeners.clear();
        }

    }

    @Override
    public void stop() {
        // Start and stop lock on the class object, separately from lock, so they serialize only
        // with each other.
        synchronized (BDLocationManager.class) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
                // Foreground mode is turned off only when the client was actually running.
                locationClient.disableLocInForeground(true);
            }

        }
    }

    @Override
    public void start() {
        synchronized (BDLocationManager.class) {
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
                // From Android O the client is switched to foreground mode with a notification,
                // which start builds only when it actually starts the client.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    locationClient.enableLocInForeground(Integer.MAX_VALUE, new NotificationUtils(context).createNotification("定位服务", "正在后台定位"));//启动前台定位
                }

            }
        }
    }

    /**
     * 将 baiduLocation 转化为 androidLocation
     *
     * @param baiduLocation BDLocation 结果集
     * @return 自定义的 android 定位
     */
    public Location convertLocation(BDLocation baiduLocation) {

        LocationParameter mLocationParameter = new LocationParameter();
        Location location = new Location("GPS");

        // The mock strategy and probability come from the reported fix; a positive strategy
        // together with a real location makes step 2 below replace the coordinates.
        int strategy = baiduLocation.getMockGpsStrategy();
        int possible = baiduLocation.getMockGpsProbability();
        LogUtils.logNoTag("定位作弊概率 " + possible);
        BDLocation realll = baiduLocation.getReallLocation();

        // 0 解析定位结果中的时间
        long locTime = parseTime(baiduLocation.getTime());

        location.setLatitude(baiduLocation.getLatitude());
        location.setLongitude(baiduLocation.getLongitude());
        location.setSpeed(baiduLocation.getSpeed());
        location.setAccuracy(baiduLocation.getRadius());
        location.setAltitude(baiduLocation.getAltitude());
        location.setBearing(baiduLocation.getDirection());
        location.setTime(locTime);
        // Any type other than a GPS fix is labelled "jz" here; resolveProvider may later set its
        // own label as well.
        location.setProvider(baiduLocation.getLocType() == BDLocation.TypeGpsLocation ?
                "gps" : "jz");

        // 1 解析所获取结果的类型 比如100 161什么
        String sfType = resolveProvider(baiduLocation.getLocType(), location);
        int locType = baiduLocation.getLocType();
        // 2 作弊定位点的情况下
        if (strategy > 0 && realll != null) {
            locType = realll.getLocType();
            location.setProvider(locType ==
                    BDLocation.TypeGpsLocation ? "gps" : "jz");
            // 覆盖 location type
            sfType = resolveProvider(locType, location);
            double realLat = realll.getLatitude();
            double relaLog = realll.getLongitude();
            location.setLatitude(realLat);
            location.setLongitude(relaLog);
        }

        // 3 记录定位结果中的原始时间
        mLocationParameter.setRawTime(baiduLocation.getTime());
        // 距离系统启动的时间
        long mrTime = SystemClock.elapsedRealtime();
        // 4 创建一个Bundle 用于存放location type, 给位置一个类型定义信息
        Bundle extras = new Bundle();
        extras.putInt("loc_type", locType); // 将 baidu type 引用到 bundle 里面用户区分是是否是作弊点


        // 5 解析地址信息
        String addStr = baiduLocation.getAddrStr();
        String loProDescribe = baiduLocation.getLocationDescribe();
        // The address is addStr followed directly by the location description, with no separator;
        // when both are empty the address is null.
        String finallAddr = "";
        StringBuilder finalSBAddr = new StringBuilder();
        if (!TextUtils.isEmpty(addStr)) {
            finalSBAddr.append(addStr);
        }
        if (!TextUtils.isEmpty(loProDescribe)) {
            finalSBAddr.append(loProDescribe);
        }
        if (!TextUtils.isEmpty(finalSBAddr.toString())) {
            finallAddr = finalSBAddr.toString();
            mLocationParameter.setAddress(finallAddr);
        } else {
            mLocationParameter.setAddress(null);
        }


        // 6 设置地址位置的字符串化监测信息
        mLocationParameter.setMockProbability(possible);
        mLocationParameter.setDateTimeStr(baiduLocation.getTime());
        mLocationParameter.setCity(baiduLocation.getCity());
        mLocationParameter.setDistrict(baiduLocation.getDistrict());
        mLocationParameter.setProvince(baiduLocation.getProvince());
        mLocationParameter.setRealtimeByBoot(mrTime); //用户获取系统中的开关机时间的计时
        mLocationParameter.setStreet(baiduLocation.getStreet());
        mLocationParameter.setLocType(sfType);
        extras.putSerializable("location_parameter", mLocationParameter);
        extras.putInt("GPS_ACCURACY", baiduLocation.getGpsAccuracyStatus());
        location.setExtras(extras);

        // 7 判断是否为缓存点，记录基准点并放入缓存列表，再校正时间
        boolean isMe = isCachedLocation(location);
        rememberBaseLocation(sfType, location); // 确定这个定位点基本信息
        cacheLocation(location); // 将这个定位点存入缓存列表

        // Only the timestamp fields change here; coordinates and extras keys stay as built above.
        location = mergeLocation(location, baseLocation, isMe);

        // Unavailable fixes are still returned and dispatched, but they never replace
        // lastLocation.
        if (!"to_no_avail".equals(sfType)) {
            lastLocation = location;
        }
        return location;
    }

    /**
     * 校正定位点的时间
     *
     * @param isCachedLocation 是否是缓存点
     * @param androidLocation  android 定位
     * @param baiduLocation    基准定位点
     */
    private Location mergeLocation(Location androidLocation, Location baiduLocation, boolean isCachedLocation) {
        androidLocation = adjustTimestamp(isCachedLocation, androidLocation, baiduLocation);
        return androidLocation;
    }


    /**
     * 如果还没有基准点且当前类型可用（非缓存），就将当前的定位点设置为基准点
     *
     * @param type     位置类型
     * @param location android 类型的定位点
     */
    private void rememberBaseLocation(String type, Location location) {
        // Unavailable and cached fixes are rejected, so the base always carries a fresh SDK time
        // that cached fixes can be offset from.
        if (baseLocation == null
                && !"to_no_avail".equals(type)
                && !"gps_cache".equals(type)
                && !"network_cache".equals(type)) {

            baseLocation = location;
        }
    }

    /**
     * 将定位点放入最近定位列表，最多保留10个
     *
     * @param baiduLocation 当前定位点
     */
    private void cacheLocation(Location baiduLocation) {
        // Evicts the oldest entry when the list is full, so it never holds more than ten fixes.
        if (recentLocations.size() >= 10) {
            recentLocations.remove(0);
        }

        recentLocations.add(baiduLocation);
    }


    /**
     * 根据百度定位类型得到位置类型
     *
     * @param locType 百度定位类型
     * @return 位置类型
     */
    private String resolveProvider(int locType, Location location) {
        // 65 and any type other than GPS or network both map to "to_no_avail"; GPS and network
        // results get a "_cache" suffix when they repeat a recent fix.
        String provider = null;
        switch (locType) {
            // 65 按不可用处理
            case 65:
                provider = "to_no_avail";
                break;
            // GPS定位结果
            case BDLocation.TypeGpsLocation:
                // 判断当前定位结果是否是之前已经出现过的缓存定位
                if (isCachedLocation(location)) {
                    provider = "gps_cache";
                } else {
                    provider = "gps";
                }

                break;

            // 网络定位结果
            case BDLocation.TypeNetWorkLocation:
                if (isCachedLocation(location)) {
                    provider = "network_cache";
                } else {
                    provider = "network";
                }
                break;

            default:
                provider = "to_no_avail";
                break;
        }
        return provider;
    }

    /**
     * 判断当前定位结果是否是之前已经出现过的缓存定位
     *
     * @param baiduLocation android 定位
     */
    private boolean isCachedLocation(Location baiduLocation) {
        // Linear scan that stops at the first match; an empty list gives false.
        boolean isMyLoc = false;
        if (!recentLocations.isEmpty()) {
            for (Location item : recentLocations) {
                if (LocationUtils.isSameLocation(item, baiduLocation)) {
                    isMyLoc = true;
                    break;
                }
            }
        }


        return isMyLoc;
    }


    /**
     * 缓存点的时间按基准点时间加上两次定位的运行时差来校正
     *
     * @param isCachedLoc true | false
     * @param myCurrLocation
     * @param basedLoc
     * @return
     */
    private Location applyServerTime(boolean isCachedLoc, Location myCurrLocation, Location basedLoc) {

        // Used only before a server sync. Non-cached fixes keep their parsed SDK time, and a null
        // base leaves the fix unchanged.
        Location location = myCurrLocation;
        if (basedLoc == null) {
            return location;
        }

        Bundle mBundle = location.getExtras(); // 获取自定义bundle
        LocationParameter mLocPar = LocationUtils.getLocationParameter(location);

        // Example: base time T with boot time 1000 ms, and a cached fix with boot time 61000 ms;
        // timeDiff gives 60000, so the fix's time becomes T + 60000.
        if (isCachedLoc) { // 只调整缓存点
            // 1. 获取本次定位与基准点之间的时间差
            long timeDiff = timeDiff(basedLoc, mLocPar);

            // 2. 基准点时间加上时间差 得到定位时间
            long samiAfTime = addTimes(basedLoc.getTime(), timeDiff);

            // 3. 更新定位点时间
            location.setTime(samiAfTime);

            // 4. 更新 LocationParameter 中的时间
            mLocPar.setDateTimeStr(formatTime(samiAfTime));
            // 4.1 自定义bundle
            mBundle.putSerializable("location_parameter", mLocPar);
            // The modified LocationParameter is written back under the same key that
            // convertLocation used.
            location.setExtras(mBundle);
        }

        return location;
    }



    /**
     * 已同步服务器时间时，用服务器时间加上运行时长作为定位时间；否则尝试重新同步并按基准点校正
     *
     * @param isCachedLoc true | false
     * @param myCurrLocation
     * @param basedLoc
     * @return
     */
    private Location adjustTimestamp(boolean isCachedLoc, Location myCurrLocation, Location basedLoc) {

        Location location = myCurrLocation;

        // Both values at zero mean no successful sync yet. A new async sync is started, but this
        // fix still falls back to the base-fix correction.
        if (serverTime == 0 && elapsedAtSync == 0) {
            Context context = this.context;
            if (context != null && LocationUtils.isNetworkAvailable(context)) {
                syncServerTime();
            }
            return applyServerTime(isCachedLoc, location, basedLoc);
        }

        Bundle mBundle = location.getExtras(); // 获取自定义bundle
        LocationParameter mLocPar = LocationUtils.getLocationParameter(location);
        // Example: elapsedAtSync 5000 ms and fix boot time 65000 ms give 60000, so the time
        // becomes serverTime + 60000; this applies to every fix, cached or not.
        long actuSynTime = mLocPar.getRealtimeByBoot() - elapsedAtSync; // 同步之后经过的运行时长
        long atServerTime = addTimes(serverTime, actuSynTime); // 服务器时间加上经过的运行时长 = 现在的时间

        // 1 更新定位点时间
        location.setTime(atServerTime);

        // 2 更新 LocationParameter
        mLocPar.setDateTimeStr(formatTime(atServerTime));
        mBundle.putSerializable("location_parameter", mLocPar);
        location.setExtras(mBundle);

        return location;
    }


    /**
     * 计算两次定位之间的运行时间间隔
     */
    private long timeDiff(Location myCurrLocation, LocationParameter mLocPar) {

        // The first argument is the base fix, so the result is current minus base and is positive
        // when the base came first.
        long locatTime = mLocPar.getRealtimeByBoot();
        long basedLocaTime = LocationUtils.getLocationParameter(myCurrLocation).getRealtimeByBoot();
        long timeSpan = locatTime - basedLocaTime;
        LogUtils.log("两次定位时差" + timeSpan);
        return timeSpan;
    }

    /**
     * 将时间格式化
     */
    public String formatTime(long millis) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; the output uses the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(millis));
    }


    /**
     * 解析时间字符串，失败时返回当前时间
     */
    public long parseTime(String odlDateStr) {
        // Starts with the current wall-clock time, which stays the result when the text cannot be
        // parsed.
        long time = System.currentTimeMillis();


        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(odlDateStr);
            time = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void destroy() {
        // Calls addOneShotListener with null, which registers nothing but starts the client if it
        // is stopped and requests one fix.
        addOneShotListener(null);
    }

    @Override
    public Location getLastLocation() {
        // Null until the first fix that is not classified as unavailable.
        return lastLocation;
    }

    /**
     * 时间累加
     */
    private long addTimes(long timeA, long timeB) {
        return timeA + timeB;
    }
}
