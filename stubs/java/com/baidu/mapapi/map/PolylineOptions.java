// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): keeps a polyline's options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    int color;
    int width;
    List<LatLng> points;

    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions width(int width) { this.width = width; return this; }
    /**
     * No check in this stub, while the SDK rejects a null list or one with fewer than two points.
     */
    public PolylineOptions points(List<LatLng> points) { this.points = points; return this; }

    @Override
    Overlay createOverlay(BaiduMap map) {
        return new Polyline(map, this);
    }
}
