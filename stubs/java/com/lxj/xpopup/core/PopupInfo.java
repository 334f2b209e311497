// Stand-in for XPopup 1.8.x (not served): the options a Builder sets on a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public Boolean isDismissOnTouchOutside = true;
    public XPopupCallback xPopupCallback;
}
