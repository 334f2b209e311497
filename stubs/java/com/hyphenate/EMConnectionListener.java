// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): told when the in-process IM session starts and ends.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
