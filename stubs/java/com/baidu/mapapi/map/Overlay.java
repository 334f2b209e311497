// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): an overlay kept in a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
