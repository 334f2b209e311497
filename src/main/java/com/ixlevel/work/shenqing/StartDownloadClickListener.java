/*
 * Click listener that holds the buttons, progress bar, download URL and local path for one
 * download row, and on click passes them, with the clicked view, to
 * ShenQingShenPiProgressActivity.startDownload.
 */
package com.ixlevel.work.shenqing;

import android.view.View;
import android.widget.Button;

import com.daimajia.numberprogressbar.NumberProgressBar;

public final class StartDownloadClickListener implements View.OnClickListener {
    private final ShenQingShenPiProgressActivity activity;
    private final Button btnStopDown;
    private final Button btnOpenFile;
    private final Button btnDelete;
    private final String downloadUrl;
    private final String localPath;
    private final NumberProgressBar progressBar;

    public StartDownloadClickListener(ShenQingShenPiProgressActivity activity, Button btnStopDown,
                                      Button btnOpenFile, Button btnDelete, String downloadUrl, String localPath,
                                      NumberProgressBar progressBar) {
        this.activity = activity;
        this.btnStopDown = btnStopDown;
        this.btnOpenFile = btnOpenFile;
        this.btnDelete = btnDelete;
        this.downloadUrl = downloadUrl;
        this.localPath = localPath;
        this.progressBar = progressBar;
    }

    @Override
    public final void onClick(View v) {
        // Every argument is fixed at construction; the clicked view is the only value that changes
        // per click.
        this.activity.startDownload(this.btnStopDown, this.btnOpenFile, this.btnDelete, this.downloadUrl, this.localPath, this.progressBar, v);
    }
}
