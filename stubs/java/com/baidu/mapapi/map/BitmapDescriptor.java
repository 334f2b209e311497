// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): names the image a marker would show.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    /** 资源 id（来自 fromResource），否则为 0 */
    public final int resourceId;
    /** assets 中的文件名（来自 fromAsset），否则为 null */
    public final String assetName;

    BitmapDescriptor(int resourceId, String assetName) {
        this.resourceId = resourceId;
        this.assetName = assetName;
    }
}
