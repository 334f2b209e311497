// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): a map status to apply.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
