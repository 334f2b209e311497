// Stand-in for the Baidu location SDK (not served; needs native code, a device and a vendor cloud): reports the position
// set in System properties baidu.location.lat / baidu.location.lng / baidu.location.addr, on the main looper.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationClient {
    private static final Pattern ADDRESS = Pattern.compile("^(.+?(?:省|自治区))?(.+?(?:市|自治州|地区|盟))?(.+?(?:区|县|市|旗))?(.*)$");

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Notification foregroundNotification;

    public LocationClient(Context context) {
        this.context = context;
    }

    public synchronized void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Reports once for each start() or requestLocation(). The option's scan span is ignored here,
     * whereas the Baidu SDK keeps reporting at that interval when it is 1000 ms or more.
     */
    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    /** 0: 请求已发出；1: 服务没有启动 */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    public void enableLocInForeground(int id, Notification notification) {
        foregroundNotification = notification;
    }

    public void disableLocInForeground(boolean removeNotification) {
        foregroundNotification = null;
    }

    private void report() {
        final BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "37.87"));
        location.longitude = Double.parseDouble(System.getProperty("baidu.location.lng", "112.55"));
        // Every fix here is a GPS fix with radius 10, whereas the Baidu SDK also reports network,
        // offline and error types.
        location.locType = BDLocation.TypeGpsLocation;
        location.radius = 10f;
        location.gpsAccuracyStatus = 1;
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (option.isNeedAddress) {
            String addr = System.getProperty("baidu.location.addr", "山西省太原市小店区");
            Matcher m = ADDRESS.matcher(addr);
            m.matches();
            location.addrStr = addr;
            location.city = m.group(2);
            location.province = m.group(1) != null ? m.group(1) : location.city;
            location.district = m.group(3);
            location.street = m.group(4);
        }
        final List<BDAbstractLocationListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener l : targets) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
