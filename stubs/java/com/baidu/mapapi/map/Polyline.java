// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): a polyline kept with its options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final PolylineOptions options;

    Polyline(BaiduMap map, PolylineOptions options) {
        super(map);
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }
}
