// Stand-in for XPopup 1.8.x (not served): cancel button callback.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
