/*
 * Renames each compressed image listed under three form-field keys to a hash-based name, attaches
 * the renamed files to the upload request, and saves the rewritten form fields to the stored
 * upload row. execute stores the task's DataInfo in a field and calls putQingHua25Images once per
 * key. It then issues one content-resolver update, but only if any key was processed. The helper
 * reads and mutates the shared dataInfo field, so execute must set it before any helper call.
 */
package com.ixlevel.service.upload.imagehandler;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.chat.db.UploadOffDao;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.FileUtils;
import com.welvotec.location.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * 请花25陈列图片在上传之前按hash重命名并加入上传参数的Handler
 */

public class TaskQingHua25ChenLieImageHandler implements TaskHandler<CoreService.DataInfo> {

    private Context context;
    private CoreService.DataInfo dataInfo;

    /**
     * 构造函数
     *
     * @param context
     */
    public TaskQingHua25ChenLieImageHandler(Context context) {
        this.context = context;
    }


    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo param, Handler handler) {
        // Must come first, because putQingHua25Images works on this field rather than on a
        // parameter.
        this.dataInfo = param;

        ContentValues cv = new ContentValues();

        // Each call overwrites the same _data entry in cv with a full snapshot of formFields, so
        // after all three calls it holds the rewritten JSON of every processed key.
        putQingHua25Images(cv, "qing_hua25_chen_lie_images_json_data");
        putQingHua25Images(cv, "qing_hua25_chen_lie_images_json_data_xieyi");
        putQingHua25Images(cv, "qing_hua25_chen_lie_MenTouFiles");

        // cv is empty only when no key held non-empty, parseable JSON, and then nothing is
        // written. The row is matched by an _id equal to createdAt.
        if (cv.size() > 0) {
            int rowCount = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, cv, "_id = ? ", new String[]{dataInfo.createdAt + ""});
            LogUtils.logNoTag("更新数据MD5" + rowCount + "条" + dataInfo.createdAt);
        }

        return dataInfo;
    }

    /**
     * 将 key 对应的图片按hash重命名并加入上传参数
     */
    private void putQingHua25Images(ContentValues cv, String key) {

        // 原始数据形状
        String shapeStr = dataInfo.formFields.get(key);
        if (TextUtils.isEmpty(shapeStr)) {
            return;
        }


        // 转成 可处理的数据形状
        Type listType = new TypeToken<List<UploadOffDao.FilePart>>() {
        }.getType();
        // A null parse result ends this key without touching formFields or cv.
        List<UploadOffDao.FilePart> list = (List<UploadOffDao.FilePart>) GsonUtils.fromJson(shapeStr, listType);

        if (null == list) {
            return;
        }

        // 计算hash值
        for (int i = 0; i < list.size(); i++) {
            // Entries not marked compressed keep their path and are not attached.
            if (list.get(i).isCompressed()) {
                File file = FileUtils.renameFileByHash(list.get(i).getFileName());
                if (null != file) {
                    // 文件路径替换
                    list.get(i).setFileName(file.getPath());
                    // image中的路径替换
                    ImageVo image = list.get(i).getImage();
                    image.setLocalPath(file.getPath());
                    list.get(i).setImage(image);
                    // MD5值
                    list.get(i).setFileMd5(file.getName());

                    try {
                        // The part name is the entry's file path. The contains check records a
                        // file reached twice only once, while retries rises by one for each
                        // attached file.
                        dataInfo.params.put(list.get(i).getFilePath(), file, "image/jpeg");
                        dataInfo.retries = dataInfo.retries + 1;
                        if (dataInfo.files == null) {
                            dataInfo.files = new ArrayList<File>();
                        }
                        if (!dataInfo.files.contains(file)) {
                            dataInfo.files.add(file);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        // Replacing the original JSON lets the saved record and later steps see the hashed paths
        // and MD5 names.
        dataInfo.formFields.put(key, GsonUtils.toJson(list));

        cv.put("_data", new Gson().toJson(dataInfo.formFields));

    }
}
