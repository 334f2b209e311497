// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): the result callback of an IM call.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
