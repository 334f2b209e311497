// Stand-in for XPopup 1.8.x (not served): a popup shown in the middle of the screen (a Dialog centres its content), showing the getImplLayoutId() layout.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {

    /**
     * This adds nothing over BasePopupView here, whereas XPopup wraps the content in a centred
     * container that is limited by getMaxWidth.
     */
    public CenterPopupView(Context context) {
        super(context);
    }
}
