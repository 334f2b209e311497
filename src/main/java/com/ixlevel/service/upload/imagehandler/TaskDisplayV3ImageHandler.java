/*
 * Renames, attaches and records compressed display images stored as FilePart JSON under three form
 * keys. execute runs putImages for each key in turn against the shared dataInfo. Every call that
 * parses successfully serializes the complete formFields map into "_data", so the last successful
 * call's value includes all earlier changes. The upload row whose _id equals dataInfo.createdAt is
 * updated once, and only if any key produced data.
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
import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.utils.GsonUtils;

public class TaskDisplayV3ImageHandler implements TaskHandler<CoreService.DataInfo> {
    private Context context;
    /**
     * The task under work; execute sets it before any putImages call reads or changes it.
     */
    private CoreService.DataInfo dataInfo;
    public TaskDisplayV3ImageHandler(Context context) {
        this.context = context;
    }

    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo dataInfo, Handler handler) {
        this.dataInfo = dataInfo;
        ContentValues values = new ContentValues();
        putImages(values,"displayFiles_v3");
        putImages(values,"displayMenTouFiles_v3");
        putImages(values,"displayYuanSuFiles_v3");

        // A single update covers all three keys. It is skipped when every key is empty or fails to
        // parse.
        if (values.size()>0){
            int update = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? ", new String[]{"" + dataInfo.createdAt});
            LogUtils.logNoTag("更新数据MD5" + update + "条" + dataInfo.createdAt);
        }
        return this.dataInfo;
    }

    private void putImages(ContentValues values,String key) {
        String json = dataInfo.formFields.get(key);
        if (TextUtils.isEmpty(json)){
            return;
        }
        List<UploadOffDao.FilePart> imgJsonV2 = GsonUtils.fromJson(json,new TypeToken<List<UploadOffDao.FilePart>>(){}.getType());
        if (imgJsonV2 == null){
            return;
        }
        for (int i = 0; i < imgJsonV2.size(); i++) {
            if (imgJsonV2.get(i).isCompressed()){
                // Only compressed entries are renamed. A null result leaves the entry as it was.
                File compressedImg = FileUtils.renameFileByHash(imgJsonV2.get(i).getFileName());
                if (compressedImg!=null){
                    imgJsonV2.get(i).setFileName(compressedImg.getPath());
                    ImageVo imageVo = imgJsonV2.get(i).getImage();
                    imageVo.setLocalPath(compressedImg.getPath());
                    imgJsonV2.get(i).setImage(imageVo);
                    // The renamed file's name is stored as fileMd5, and its path replaces both the
                    // entry's file name and its image's local path.
                    imgJsonV2.get(i).setFileMd5(compressedImg.getName());
                    try {
                        // The entry's file path is the part name. On FileNotFoundException,
                        // retries and files are left unchanged while the JSON keeps the new path.
                        dataInfo.params.put(imgJsonV2.get(i).getFilePath(), compressedImg, "image/jpeg");
                        dataInfo.retries++;
                        if (dataInfo.files == null) {
                            dataInfo.files = new ArrayList<>();
                        }
                        // File equality compares paths, so reprocessing the same task does not add
                        // duplicates.
                        if (!dataInfo.files.contains(compressedImg)){
                            dataInfo.files.add(compressedImg);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs even when no entry was compressed, so any parsed key causes "_data" to be written.
        dataInfo.formFields.put(key, GsonUtils.toJson(imgJsonV2));
        values.put("_data", new Gson().toJson(dataInfo.formFields));
    }


}
