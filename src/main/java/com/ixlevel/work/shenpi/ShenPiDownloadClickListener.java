/*
 * Keeps the three buttons, the file path, the file name and the progress bar it was built with. On
 * each click it passes them, with the clicked view, to the activity's startDownload. The click
 * handler has no logic of its own.
 */
package com.ixlevel.work.shenpi;

import android.view.View;
import android.widget.Button;

import com.daimajia.numberprogressbar.NumberProgressBar;

public final class ShenPiDownloadClickListener implements View.OnClickListener {

    /**
     * All fields are final, so one listener stays bound to one set of views and one file for its
     * whole life.
     */
    private final ShenPiShowActivity activity;
    private final Button firstButton;
    private final Button secondButton;
    private final Button thirdButton;
    private final String filePath;
    private final String fileName;
    private final NumberProgressBar progressBar;

    public ShenPiDownloadClickListener(ShenPiShowActivity activity, Button firstButton,
                                       Button secondButton, Button thirdButton, String filePath, String fileName, NumberProgressBar progressBar) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.filePath = filePath;
        this.fileName = fileName;
        this.progressBar = progressBar;
    }

    @Override
    public final void onClick(View v) {
        activity.startDownload(firstButton, secondButton, thirdButton, filePath, fileName, progressBar, v);
    }

}
