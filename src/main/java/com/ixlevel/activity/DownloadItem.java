/*
 * Acts as a list row that flips its child checkbox when a tap both starts and ends within a strip
 * at its left edge, then reports the new state with the row's download id to a listener. Touches
 * elsewhere fall through to the normal RelativeLayout handling.
 */
package com.ixlevel.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ixlevel.fenjiugongjian.R;

/**
 * A custom View for the list of downloaded files that toggles its Checkbox
 * when touched within the checkmark area.
 */
public class DownloadItem extends RelativeLayout {

    private CheckBox cbChecked;
    private long downloadId;

    private boolean touchingCheckmark = false;

    public interface OnSelectListener {
        boolean isSelectable(long downloadId);

        void onSelectionChanged(long downloadId, boolean isChecked);
    }

    private OnSelectListener listener;

    /**
     * Uses -1 as an "unloaded" marker; the pixel width is read from the resource once and shared
     * by every row.
     */
    private static float checkmarkArea = -1;

    public DownloadItem(Context context) {
        super(context);

        initCheckmarkArea();
    }

    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initCheckmarkArea();
    }

    private void initCheckmarkArea() {
        if (checkmarkArea == -1) {
            checkmarkArea = getResources().getDimensionPixelSize(R.dimen.checkmark_area);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The checkbox is only available after inflation, and toggleSelection depends on it.
        cbChecked = (CheckBox) findViewById(R.id.download_checkbox);
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Returning true on the down event is what makes the matching up event arrive
                // here. With a 48px strip, a down at x=30 claims the gesture, an up at x=40
                // toggles, and an up at x=60 does not.
                if (event.getX() < checkmarkArea) {
                    touchingCheckmark = true;
                    handled = true;
                }

                break;

            case MotionEvent.ACTION_UP:
                if (touchingCheckmark && event.getX() < checkmarkArea) {
                    toggleSelection();
                    handled = true;
                }

                touchingCheckmark = false;

                break;

            case MotionEvent.ACTION_CANCEL:
                touchingCheckmark = false;
                break;
            default:
                break;
        }

        // A handled gesture triggers a redraw; anything else goes to the parent class so normal
        // clicks still work.
        if (handled) {
            postInvalidate();
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    private void toggleSelection() {
        // Toggles first, so the listener receives the new checked state. The listener must be set
        // before the first tap in the strip.
        cbChecked.toggle();

        listener.onSelectionChanged(downloadId, cbChecked.isChecked());
    }
}
