// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): offline map events (type 0: a city's download changed; state = city id).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
