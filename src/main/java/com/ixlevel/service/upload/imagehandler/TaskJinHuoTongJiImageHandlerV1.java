/*
 * Renames the purchase statistics images listed as comma-separated paths in "jhtjImgs" and
 * attaches each existing file as a numbered "jhzp<k>" part. putImages replaces the field with the
 * joined new paths and stores the whole formFields map as "_data". execute then writes that to the
 * upload row whose _id equals dataInfo.createdAt, unless the field was empty.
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

public class TaskJinHuoTongJiImageHandlerV1 implements TaskHandler<CoreService.DataInfo> {
    private Context context;
    private CoreService.DataInfo dataInfo;
    public TaskJinHuoTongJiImageHandlerV1(Context context) {
        this.context = context;
    }

    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo dataInfo, Handler handler) {
        this.dataInfo = dataInfo;
        ContentValues values = new ContentValues();
        // Hands over the field's comma-separated value, not its key.
        putImages(values, dataInfo.formFields.get("jhtjImgs"));
        if (values.size()>0){
            int update = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? ", new String[]{"" + dataInfo.createdAt});
            LogUtils.logNoTag("更新数据MD5" + update + "条" + dataInfo.createdAt);
        }
        return this.dataInfo;
    }

    private void putImages(ContentValues values,String keya) {
        if(TextUtils.isEmpty(keya)){
            return;
        }
        String[] keys = keya.split(",");
        int k=0;
        StringBuffer buffer = new StringBuffer();
        // Every returned entry, including null or missing files that the loop skips, is added to
        // dataInfo.files.
        List<File> files = FileUtils.renameFilesArray(keys);
        if (dataInfo.files == null) {
            dataInfo.files = new ArrayList<>();
        }
        dataInfo.files.addAll(files);
        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                // Skipped files take no number. For results [a, missing, b], the parts are jhzp0=a
                // and jhzp1=b, and the field becomes "a,b".
                if (file == null || !file.exists()) continue;
                buffer.append(file.getPath());
                buffer.append(',');
                try {
                    dataInfo.params.put("jhzp" + k, file, "image/jpeg");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                k++;
                // Counted for each existing file, even when put throws.
                dataInfo.retries++;
            }
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }

        // Set to an empty string when none of the renamed files exists.
        dataInfo.formFields.put("jhtjImgs",buffer.toString());
        values.put("_data", new Gson().toJson(dataInfo.formFields));
    }


}
