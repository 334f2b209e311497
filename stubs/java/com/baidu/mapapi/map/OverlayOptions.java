// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): the options an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
