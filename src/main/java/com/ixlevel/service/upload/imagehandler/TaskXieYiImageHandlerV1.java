/*
 * Renames the comma-separated agreement image paths held in xyImages, attaches each resulting file
 * as a numbered xyzp part, and stores the new comma-joined paths back in xyImages and in the
 * upload row. execute sets the shared dataInfo field, calls putXieYiImages, and updates the row
 * whose _id equals createdAt when cv was filled.
 */
package com.ixlevel.service.upload.imagehandler;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.FileUtils;
import com.welvotec.location.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 协议图片在上传之前重命名并加入上传参数的Handler
 */

public class TaskXieYiImageHandlerV1 implements TaskHandler<CoreService.DataInfo> {

    private Context context;
    private CoreService.DataInfo dataInfo;

    /**
     * 构造函数
     *
     * @param context
     */
    public TaskXieYiImageHandlerV1(Context context) {
        this.context = context;
    }


    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo param, Handler handler) {
        this.dataInfo = param;

        String fileString = dataInfo.formFields.get("xyImages");

        ContentValues cv = new ContentValues();
        putXieYiImages(cv, fileString);

        if (cv.size() > 0) {
            int rowCount = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, cv, "_id = ? ", new String[]{dataInfo.createdAt + ""});
            LogUtils.logNoTag("更新数据MD5" + rowCount + "条" + dataInfo.createdAt);
        }

        return dataInfo;
    }

    /**
     * 处理以逗号分隔的协议图片路径
     */
    private void putXieYiImages(ContentValues cv, String fileString) {
        if (TextUtils.isEmpty(fileString)) {
            return;
        }

        // 拆分出各个文件路径
        String[] paths = fileString.split(",");

        StringBuffer buffer = new StringBuffer();
        // All paths are renamed in one call. The returned list is appended to dataInfo.files in
        // full, with no contains check.
        List<File> files = FileUtils.renameFilesArray(paths);

        if (dataInfo.files == null) {
            dataInfo.files = new ArrayList<File>();
        }
        dataInfo.files.addAll(files);

        if (files != null && !files.isEmpty()) {
            int index = 0;
            for (File file : files) {
                // Null or missing files are skipped entirely: they add no path, no part and no
                // index.
                if (file != null && file.exists()) {
                    buffer.append(file.getPath()).append(',');
                    try {
                        dataInfo.params.put("xyzp" + index, file, "image/jpeg");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // index advances even when put throws, so a failed attach leaves a gap in the
                    // xyzp numbering.
                    index++;
                    dataInfo.retries = dataInfo.retries + 1;
                }
            }
            // Removes the trailing comma, so two kept files give path1,path2.
            if (buffer.length() > 0) {
                buffer = buffer.deleteCharAt(buffer.length() - 1);
            }
        }

        // If no file survived, xyImages becomes an empty string.
        dataInfo.formFields.put("xyImages", buffer.toString());

        cv.put("_data", new Gson().toJson(dataInfo.formFields));

    }
}
