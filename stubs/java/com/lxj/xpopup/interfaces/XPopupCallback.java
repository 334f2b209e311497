// Stand-in for XPopup 1.8.x (not served): lifecycle callback of a popup.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();

    void onShow();

    void onDismiss();

    /** Returns true when the back press is handled and the popup must stay. */
    boolean onBackPressed();
}
