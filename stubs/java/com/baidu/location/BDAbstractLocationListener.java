// Stand-in for the Baidu location SDK (not served; needs native code and a vendor cloud): the listener LocationClient reports to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
