/*
 * Renames grouped display images. The "clgg_v2_data_imgs" field holds JSON for a list of groups,
 * each a list of IDText id/path pairs. putImages renames each group's paths through
 * FileUtils.renameFileList, attaches the files as request parts and rebuilds the groups from the
 * returned files. It then stores the new JSON in formFields and in "_data", and execute writes
 * that to the upload row whose _id equals dataInfo.createdAt. No write happens when the field is
 * empty or parses to null or an empty list.
 */
package com.ixlevel.service.upload.imagehandler;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.FileUtils;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.welvotec.location.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import xin.lsxjh.baselibrary.utils.GsonUtils;

public class TaskDisplayV2ImageHandler implements TaskHandler<CoreService.DataInfo> {
    private Context context;
    /**
     * Set by execute and read by putImages, which adds parts, files and retries to it.
     */
    private CoreService.DataInfo dataInfo;
    public TaskDisplayV2ImageHandler(Context context) {
        this.context = context;
    }

    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo dataInfo, Handler handler) {
        this.dataInfo = dataInfo;
        ContentValues values = new ContentValues();
        putImages(values, dataInfo.formFields.get("clgg_v2_data_imgs"));
        if (values.size()>0) {
            int update = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? ", new String[]{"" + dataInfo.createdAt});
            LogUtils.logNoTag("更新数据MD5" + update + "条" + dataInfo.createdAt);
        }
        return this.dataInfo;
    }

    private void putImages(ContentValues values, String imgJsonV2) {
        if (TextUtils.isEmpty(imgJsonV2)){
            return;
        }
        // The outer list holds the groups, and each inner list holds one group's entries.
        List<List<IDText>> lists = GsonUtils.fromJson(imgJsonV2,new TypeToken<List<List<IDText>>>(){}.getType());
        if (lists == null || lists.isEmpty()){
            return;
        }
        List<List<IDText>> newData = new ArrayList<>();
        for (List<IDText> id_texts : lists) {
            List<String> needCompress = new ArrayList<String>();
            // modeIds ends as the id of the group's last entry, and every rebuilt entry gets that
            // id. For an empty group it stays null.
            String modeIds = null;
            for (IDText id_text : id_texts) {
                modeIds = id_text.getId();
                needCompress.add(id_text.getText());
            }
            // The rebuilt group has one entry per returned file, so its size follows this list
            // rather than the original entries.
            List<File> compressedImgs = FileUtils.renameFileList(needCompress);

            List<IDText> id_texts1 = new ArrayList<>();
            int index = 0;
            for (File compressedImg : compressedImgs) {
                IDText idText = new IDText();
                idText.setId(modeIds);
                idText.setText(compressedImg.toString());
                id_texts1.add(idText);

                try {
                    // index restarts at 0 for each group, and the group id is appended. For
                    // example, two files in group "7" become "clzp0|7" and "clzp1|7".
                    dataInfo.params.put("clzp" +(index++)+"|"+ modeIds, compressedImg, "image/jpeg");
                    if (dataInfo.files == null) {
                        dataInfo.files = new ArrayList<>();
                    }
                    // Equal paths are added only once, so the handler can run again on the same
                    // task.
                    if (!dataInfo.files.contains(compressedImg)){
                        dataInfo.files.add(compressedImg);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // retries grows once per returned file, even when put throws.
                dataInfo.retries++;
            }
            newData.add(id_texts1);
        }

        // Replaces the original JSON with the rebuilt groups, which now point to the renamed
        // files.
        dataInfo.formFields.put("clgg_v2_data_imgs", GsonUtils.toJson(newData));
        values.put("_data", new Gson().toJson(dataInfo.formFields));
    }


}
