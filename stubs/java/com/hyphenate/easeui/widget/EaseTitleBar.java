// Stand-in for the Easemob UI kit (not served; its IM SDK needs native code and a vendor cloud): a title bar built in code, a left (back) area, the title and a right text area.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final TextView leftLayout;
    private final TextView titleView;
    private final TextView rightLayout;

    public EaseTitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        leftLayout = new TextView(context);
        // The back area is a plain "<" text here, whereas the EaseUI title bar puts an image
        // inside its left layout.
        leftLayout.setText("<");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        rightLayout = new TextView(context);
        addView(leftLayout);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightLayout);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightText(String text) {
        rightLayout.setText(text);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
}
