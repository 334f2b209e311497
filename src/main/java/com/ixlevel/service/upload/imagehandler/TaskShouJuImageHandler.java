/*
 * Renames each receipt image listed under shouju_image_v1 to a hash-based name, attaches it to the
 * upload as a numbered part, and saves the rewritten form fields to the upload row. execute sets
 * the shared dataInfo field and calls putShoujuImages. That method checks that the field is
 * present and delegates to putPrefixedImages, which parses the ImageVo list and renames the files.
 * execute then writes cv to the row whose _id equals createdAt if anything was put.
 */
package com.ixlevel.service.upload.imagehandler;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * 收据图片在上传之前按hash重命名并加入上传参数的Handler
 */

public class TaskShouJuImageHandler implements TaskHandler<CoreService.DataInfo> {

    private Context context;
    private CoreService.DataInfo dataInfo;

    /**
     * 构造函数
     *
     * @param context
     */
    public TaskShouJuImageHandler(Context context) {
        this.context = context;
    }


    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo param, Handler handler) {
        // putPrefixedImages reads and changes this field, so it must be set before that call.
        this.dataInfo = param;

        ContentValues cv = new ContentValues();


        putShoujuImages(cv, dataInfo.formFields.get("shouju_image_v1"));

        // cv is empty when the field is missing or its JSON does not parse, and then no database
        // update is issued.
        if (cv.size() > 0) {
            int rowCount = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, cv, "_id = ? ", new String[]{dataInfo.createdAt + ""});
            LogUtils.logNoTag("更新数据MD5" + rowCount + "条" + dataInfo.createdAt);
        }

        return dataInfo;
    }

    /**
     * 处理收据图片
     */
    private void putShoujuImages(ContentValues cv, String fileString) {
        if (TextUtils.isEmpty(fileString)) {
            return;
        }

        // putPrefixedImages fetches the value again by key, so fileString serves only as the
        // emptiness check. Part names are built from the prefix sjzp.
        putPrefixedImages(cv, "shouju_image_v1", "sjzp");
    }

    /**
     * 插入 xx 形似的图片
     *
     * @param name 保存在field 中的key
     */
    private void putPrefixedImages(ContentValues cv, String name, String prefixedName) {


        // 原始数据形状
        String shapeStr = dataInfo.formFields.get(name);
        if (TextUtils.isEmpty(shapeStr)) {
            return;
        }


        // 转成 可处理的数据形状
        Type listType = new TypeToken<List<ImageVo>>() {
        }.getType();
        List<ImageVo> list = (List<ImageVo>) GsonUtils.fromJson(shapeStr, listType);

        if (null == list) {
            return;
        }

        // 这个num为需要添加到 params 需要添加的次数
        int num = 0;

        // 计算hash值
        for (int i = 0; i < list.size(); i++) {

            // Entries with an empty path, or whose file is no longer on disk, stay in the list
            // unchanged and get no part.
            String localPath = list.get(i).getLocalPath();
            // 只处理路径不为空且文件仍存在的图片
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                // 修改文件名称
                File file = FileUtils.renameFileByHash(list.get(i).getLocalPath());
                // A null rename result leaves the entry as it was and moves on without using a
                // part index.
                if (null == file) {
                    continue;
                }
                // 文件路径替换
                list.get(i).setLocalPath(file.getPath());


                // --------- 追加到params中
                try {
                    // num counts only successful puts, so part names stay contiguous: with three
                    // images where the second file is missing, the parts are sjzp0 and sjzp1.
                    dataInfo.params.put(prefixedName + num, file, "image/jpeg");
                    dataInfo.retries = dataInfo.retries + 1;
                    if (dataInfo.files == null) {
                        dataInfo.files = new ArrayList<File>();
                    }
                    if (!dataInfo.files.contains(file)) {
                        dataInfo.files.add(file);
                    }
                    // Reached only when put did not throw, so a failed attach does not use up an
                    // index.
                    num++;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


        // Written back even when no file was renamed, re-serialised from the parsed ImageVo
        // objects.
        dataInfo.formFields.put(name, GsonUtils.toJson(list));

        // _data carries the full formFields map, not only this key.
        cv.put("_data", new Gson().toJson(dataInfo.formFields));

    }
}
