// Stand-in for the overlay helper from the Baidu map demo (in no SDK artifact): adds the subclass's overlays to a BaiduMap,
// removes them again, and centres the map on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected BaiduMap mBaiduMap;
    private final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract boolean onPolylineClick(Polyline polyline);

    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions o : options) {
                overlays.add(mBaiduMap.addOverlay(o));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay o : overlays) {
            o.remove();
        }
        overlays.clear();
    }

    /** 以所有 Marker 和折线点的范围为准：地图中心移到范围中心，缩放级别按范围大小估算 */
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                points.add(((Marker) o).getPosition());
            } else if (o instanceof Polyline && ((Polyline) o).getPoints() != null) {
                points.addAll(((Polyline) o).getPoints());
            }
        }
        if (points.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-5);
        // The helper from the demo fits the map to the LatLngBounds of the markers, but here the
        // zoom is estimated as log2(360 / span) and kept between 3 and the maximum zoom level, so
        // a span of 0.1 degrees gives about 11.8.
        float zoom = (float) Math.max(3, Math.min(mBaiduMap.getMaxZoomLevel(), Math.log(360 / span) / Math.log(2)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)).zoom(zoom).build()));
    }
}
