// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): a small in-code city list; start()
// finishes a city's "download" at once (ratio 100), pause/remove change its state, and the listener hears of each change.
// The downloads are kept for the process, as the SDK keeps them on the device: a new or destroyed map still lists them.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    private final ArrayList<MKOLSearchRecord> offlineCities = new ArrayList<>();
    private final ArrayList<MKOLSearchRecord> hotCities = new ArrayList<>();
    private final Map<Integer, MKOLSearchRecord> cities = new LinkedHashMap<>();
    private static final Map<Integer, MKOLUpdateElement> updates = new LinkedHashMap<>();
    private MKOfflineMapListener listener;

    /**
     * The city list is fixed in code in this stub, unlike the SDK's, which covers all the cities
     * it offers for download.
     */
    public MKOfflineMap() {
        offlineCities.add(city(131, "北京市", 98_000_000));
        offlineCities.add(city(289, "上海市", 86_000_000));
        offlineCities.add(province(10, "山西省", city(176, "太原市", 24_000_000),
                city(238, "晋中市", 15_000_000), city(355, "大同市", 13_000_000)));
        offlineCities.add(province(7, "广东省", city(257, "广州市", 61_000_000),
                city(340, "深圳市", 57_000_000)));
        for (int id : new int[] {131, 289, 257, 340, 176}) {
            hotCities.add(cities.get(id));
        }
    }

    private MKOLSearchRecord city(int id, String name, int size) {
        MKOLSearchRecord r = new MKOLSearchRecord(id, name, size);
        cities.put(id, r);
        return r;
    }

    private MKOLSearchRecord province(int id, String name, MKOLSearchRecord... children) {
        MKOLSearchRecord p = city(id, name, 0);
        p.childCities = new ArrayList<>();
        for (MKOLSearchRecord c : children) {
            p.childCities.add(c);
            p.size += c.size;
        }
        return p;
    }

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }

    public synchronized ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<>(offlineCities);
    }

    public synchronized ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<>(hotCities);
    }

    public synchronized ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        for (MKOLSearchRecord r : cities.values()) {
            if (r.cityName.contains(name)) {
                found.add(r);
            }
        }
        return found;
    }

    /** 没有任何下载记录时返回 null */
    public synchronized ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return updates.isEmpty() ? null : new ArrayList<>(updates.values());
    }

    public synchronized MKOLUpdateElement getUpdateInfo(int cityID) {
        return updates.get(cityID);
    }

    public boolean start(int cityID) {
        synchronized (this) {
            MKOLSearchRecord r = cities.get(cityID);
            if (r == null) {
                return false;
            }
            MKOLUpdateElement e = updates.get(cityID);
            if (e == null) {
                e = new MKOLUpdateElement();
                e.cityID = cityID;
                e.cityName = r.cityName;
                e.serversize = r.size;
                updates.put(cityID, e);
            }
            e.status = MKOLUpdateElement.DOWNLOADING;
            // The whole city counts as downloaded at once in this stub, while the SDK downloads
            // over the network and reports progress through the listener as ratio rises.
            e.ratio = 100;
            e.size = e.serversize;
        }
        notifyChange(cityID);
        return true;
    }

    public boolean pause(int cityID) {
        synchronized (this) {
            MKOLUpdateElement e = updates.get(cityID);
            if (e == null || e.status == MKOLUpdateElement.FINISHED) {
                return false;
            }
            e.status = MKOLUpdateElement.SUSPENDED;
        }
        notifyChange(cityID);
        return true;
    }

    public boolean remove(int cityID) {
        synchronized (this) {
            if (updates.remove(cityID) == null) {
                return false;
            }
        }
        notifyChange(cityID);
        return true;
    }

    private void notifyChange(int cityID) {
        if (listener != null) {
            listener.onGetOfflineMapState(0, cityID);
        }
    }
}
