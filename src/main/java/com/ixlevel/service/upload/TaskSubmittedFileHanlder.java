/*
 * Routes an upload record to one of two image-upload handlers chosen by its type code, after first
 * checking network connectivity. Without a network it marks the record paused and returns it.
 */
package com.ixlevel.service.upload;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.NetworkUtils;

/**
 * @function : 按类型分派图片文件提交任务<br>
 */

public class TaskSubmittedFileHanlder implements TaskHandler<CoreService.DataInfo> {
    private static final String TAG = TaskSubmittedFileHanlder.class.getName();
    private Context context;
    private Gson gson;

    /**
     * Both delegate handlers are built once in the constructor and reused for every execute call.
     */
    private TaskHandler<CoreService.DataInfo> xxcjImageHandler;
    private TaskHandler<CoreService.DataInfo> khbfImageHandler;
    private CoreService.DataInfo currentInfo;

    public TaskSubmittedFileHanlder(Context context) {
        this.context = context;
        gson = new Gson();
        xxcjImageHandler = new TaskXXCJImageHandler(context);
        khbfImageHandler = new TaskKhbfImageHandler(context);
    }

    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo currentInfo, Handler handler) {
        // A null record returns null and leaves the stored currentInfo unchanged.
        if (currentInfo == null) return null;
        // Stored before the network check, so even a record that gets paused is remembered.
        this.currentInfo = currentInfo;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            currentInfo.paused = true;
            return currentInfo;
        }

        // 6：信息采集图片，4：客户拜访图片
        switch (currentInfo.type) {
            case 6:
                currentInfo = xxcjImageHandler.execute(currentInfo, handler);
                break;
            case 4:
                currentInfo = khbfImageHandler.execute(currentInfo, handler);
                break;
        }
        return currentInfo;
    }
}
