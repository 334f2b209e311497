/*
 * Sets up the app's libraries once per process through an eagerly created singleton. init runs the
 * steps in a fixed order: app config, the location service and daemon service, JPush (plus Huawei
 * push on EMUI), the image loader, the chat manager, the login-dependent cache, the utility
 * library, Bugly crash reporting and the LitePal database. initLoginServices reads ChatManager's
 * login state, so in init it runs after initChatManager. The single debugMode flag drives JPush
 * logging and both Bugly debug switches.
 */
package com.ixlevel.base;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.huawei.android.hms.agent.HMSAgent;
import com.hyphenate.easeui.utils.Rom;
import com.ixlevel.im.ChatManager;
import com.ixlevel.service.TrackService;
import com.ixlevel.utils.AppConfig;
import com.ixlevel.utils.KhdaCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.obtevel.hellodaemon.DaemonEnv;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.utils.LogUtils;

import org.litepal.LitePal;

/**
 * Process-wide singleton, created eagerly. init runs all third-party setup in a fixed order.
 */
public class AppInitializer {


    /**
     * Passed to JPush debug logging and to both Bugly calls; while it is false, crash reports are
     * sent without debug output and the device is not marked as a development device.
     */
    private boolean debugMode = false;


    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AppInitializer instance = new AppInitializer();

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {

        initConfig(context);

        initLocationAndDaemon(context);


        initPush(context);

        iniImageLoader(context);

        initChatManager(context);

        // Must follow initChatManager, because it asks ChatManager whether a chat session is
        // logged in.
        initLoginServices(context);

        Utils.init(BaseApplication.getInstance());

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", debugMode);
        //标记当前设备是否为开发设备
        CrashReport.setIsDevelopmentDevice(context, debugMode);

        LitePal.initialize(context);


    }

    /**
     * 根据当前的登录状态来判断是否初始化
     */
    public void initLoginServices(Context context) {


        // TextUtils.isEmpty also treats null as empty, so without a stored username nothing
        // happens; the cache is initialized only when a username exists and the chat session is
        // also logged in.
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getCurrentUsername())) {

            boolean isLoggedIn = ChatManager.getInstance().isLoggedIn();
            LogUtils.log("是否已经登录" + isLoggedIn);
            if (isLoggedIn) {
                KhdaCache.getInstance().init(context);

            }


        }

    }

    private void initConfig(Context context) {
        AppConfig.getInstance().init(context);
    }

    private void initLocationAndDaemon(Context context) {

        // 初始化定位服务
        LocationFacade.getInstance(context);

        //开启守护进程
        DaemonEnv.initialize(context, TrackService.class, 3600 * 100);
    }

    /**
     * 初始化推送服务，包含极光，华为
     */
    private void initPush(Context context) {

        JPushInterface.setDebugMode(debugMode);      // 设置开启日志,发布时请关闭日志
        JPushInterface.init(context);            // 初始化 JPush


        // JPush is always initialized above; Huawei push is added only on EMUI devices, and the
        // result of HMSAgent.init is only logged, never checked.
        if (Rom.isEmui()) {
            //使用华为推送
            LogUtils.log("华为推送初始化：" + HMSAgent.init(BaseApplication.getInstance()));
        }

    }

    private void initChatManager(Context context) {
        ChatManager.getInstance().init(context);
    }

    private void iniImageLoader(Context context) {
        // Loader threads run two steps below normal priority, memory keeps one size per image,
        // disk files are named by an MD5 hash, the disk cache is 50 * 1024 * 1024 = 52,428,800
        // bytes, and the most recently queued image loads first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder
                (context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

}
