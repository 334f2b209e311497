/*
 * Renames each compressed agreement image listed as JSON under displayXieYiFiles_v3 to a
 * hash-based name, attaches the files to the upload request, and saves the updated form fields to
 * the upload row. execute sets the shared dataInfo field, passes the field's JSON to
 * putXieYiV3Images, and updates the row whose _id equals createdAt only if the helper filled cv.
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
 * 协议图片在上传之前按hash重命名并加入上传参数的Handler
 */

public class TaskXieYiV3ImageHandler implements TaskHandler<CoreService.DataInfo> {

    private Context context;
    private CoreService.DataInfo dataInfo;

    /**
     * 构造函数
     *
     * @param context
     */
    public TaskXieYiV3ImageHandler(Context context) {
        this.context = context;
    }


    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo param, Handler handler) {
        // putXieYiV3Images mutates formFields, params and files through this field, so the field
        // must be set before that call.
        this.dataInfo = param;

        ContentValues cv = new ContentValues();
        putXieYiV3Images(cv, dataInfo.formFields.get("displayXieYiFiles_v3"));

        // cv stays empty when the JSON is missing or does not parse, and then nothing is written.
        if (cv.size() > 0) {
            int rowCount = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, cv, "_id = ? ", new String[]{dataInfo.createdAt + ""});
            LogUtils.logNoTag("更新数据MD5" + rowCount + "条" + dataInfo.createdAt);
        }

        return dataInfo;
    }

    /**
     * 处理 displayXieYiFiles_v3 中的协议图片
     */
    private void putXieYiV3Images(ContentValues cv, String filesJson) {


        if (TextUtils.isEmpty(filesJson)) {
            return;
        }

        // 转成 可处理的数据形状
        Type listType = new TypeToken<List<UploadOffDao.FilePart>>() {
        }.getType();
        // A null parse result returns early, so formFields keeps its original JSON.
        List<UploadOffDao.FilePart> list = (List<UploadOffDao.FilePart>) GsonUtils.fromJson(filesJson, listType);
        if (null == list) {
            return;
        }

        // 计算hash值
        for (int i = 0; i < list.size(); i++) {
            // Only entries flagged as compressed are renamed and attached. Others pass through
            // with their original path.
            if (list.get(i).isCompressed()) {
                File file = FileUtils.renameFileByHash(list.get(i).getFileName());
                if (null != file) {
                    // 文件路径替换
                    list.get(i).setFileName(file.getPath());
                    // image中的路径替换
                    ImageVo image = list.get(i).getImage();
                    // Both the entry's file name and its nested image path are set to the renamed
                    // file, and the new file name doubles as the MD5 value.
                    image.setLocalPath(file.getPath());
                    list.get(i).setImage(image);
                    // MD5值
                    list.get(i).setFileMd5(file.getName());

                    try {
                        // The part is keyed by the entry's file path. A file already in
                        // dataInfo.files is not added twice, and retries rises once per attached
                        // file.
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

        // Rewriting the key lets the stored record and later steps point at the renamed files.
        dataInfo.formFields.put("displayXieYiFiles_v3", GsonUtils.toJson(list));

        // _data receives the whole formFields map serialised as JSON.
        cv.put("_data", new Gson().toJson(dataInfo.formFields));

    }
}
