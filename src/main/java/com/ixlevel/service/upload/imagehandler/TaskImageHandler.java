/*
 * Renames the images listed in dataInfo.keys and attaches each existing one as an "ImgPath<k>"
 * part. It stores the joined new paths in the "imagePath" column of the upload row whose _id
 * equals dataInfo.createdAt. Unlike the form-based handlers, it reads keys rather than formFields.
 * It writes the row whenever keys is non-null, even if no file remains.
 */
package com.ixlevel.service.upload.imagehandler;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixlevel.domain.UploadVo;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.FileUtils;
import com.welvotec.location.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class TaskImageHandler implements TaskHandler<CoreService.DataInfo> {

    private Context context;

    private CoreService.DataInfo dataInfo;

    public TaskImageHandler(Context context){
        this.context = context;
    }

    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo dataInfo, Handler handler) {
        this.dataInfo = dataInfo;
        ContentValues values = new ContentValues();
        if (dataInfo.keys != null) {
            StringBuffer buffer = new StringBuffer();
            // Every returned entry, including null or missing files skipped below, is appended to
            // dataInfo.files.
            List<File> files = FileUtils.renameFilesArray(dataInfo.keys);
            if (this.dataInfo.files == null){
                this.dataInfo.files = new ArrayList<>();
            }
            this.dataInfo.files.addAll( files );
            if (files != null && !files.isEmpty()){
                int k = 0;
                for (File file : files) {
                    // k counts only attached files. For results [a, missing, b], the parts are
                    // ImgPath0=a and ImgPath1=b, and the buffer becomes "a,b".
                    if (file == null || !file.exists()) continue;
                    buffer.append(file.getPath());
                    buffer.append(',');
                    try {
                        this.dataInfo.params.put("ImgPath" + k, file, "image/jpeg");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    k++;
                    // retries grows per existing file, even if put threw.
                    dataInfo.retries++;
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
            }

            values.put("imagePath", buffer.toString());
            // Runs whenever keys is non-null, so an empty buffer clears imagePath.
            int update = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? ", new String[]{"" + dataInfo.createdAt});
            dataInfo.remark = buffer.toString();
            // keys is replaced by the renamed paths only when at least one file existed; otherwise
            // the old keys remain.
            if(!TextUtils.isEmpty(dataInfo.remark)){
                dataInfo.keys = buffer.toString().split(",");
            }
            LogUtils.logNoTag("更新数据MD5" + update + "条" + dataInfo.createdAt);
        }
        return this.dataInfo;
    }


}
