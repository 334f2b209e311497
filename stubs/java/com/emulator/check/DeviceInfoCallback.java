// Stand-in for an in-house emulator check module (not served; no public artifact): receives the device summary the check looked at.
package com.emulator.check;

public interface DeviceInfoCallback {
    void onDeviceInfo(String info);
}
