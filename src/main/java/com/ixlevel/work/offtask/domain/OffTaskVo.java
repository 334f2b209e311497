/*
 * Holds one offline task read from a database row. Its JSON data is parsed into a string map, and
 * its comma-separated image and file paths become lists holding only the paths that exist on disk.
 * getTypeStr turns the numeric type into a Chinese label and, as a side effect, sets content,
 * either from the map's "content" key or to a fixed text. init re-derives the map and both lists
 * from the raw fields, so it must run again after the raw strings change.
 */
package com.ixlevel.work.offtask.domain;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 离线任务类,用于保存离线的任务
 */
public class OffTaskVo implements Serializable {
    private static final long serialVersionUID = 9071349442749472229L;
    private long info_id;
    private long _id;
    private String url;
    private String data;
    private String filePath;
    private String imgPath;
    private int type;

    private HashMap<String, String> dataMap;
    private List<String> imageVos;
    private List<String> files;

    private String content;
    private String typeStr;

    /**
     * Here data, imgPath and filePath are still null, so dataMap stays null and both lists start
     * empty.
     */
    public OffTaskVo() {
        this.initData();
        this.initImage();
        this.initFile();
    }

    /**
     * The column names must exist in the cursor; the row is read at the cursor's current position.
     */
    public OffTaskVo(Cursor cursor) {
        this._id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.url = cursor.getString(cursor.getColumnIndex("_url"));
        this.data = cursor.getString(cursor.getColumnIndex("_data"));
        this.imgPath = cursor.getString(cursor.getColumnIndex("imagePath"));
        this.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        this.type = cursor.getInt(cursor.getColumnIndex("_type"));
        this.info_id = cursor.getLong(cursor.getColumnIndex("info_id"));
        this.dataMap = new Gson().fromJson(data,
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        // init parses data again only when it is non-empty; an empty data keeps the result of the
        // parse just above.
        this.init();
    }

    public void initData() {
        if (!TextUtils.isEmpty(this.data)) {
            this.dataMap = new Gson().fromJson(this.data,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
        }
    }

    /**
     * The list is rebuilt from scratch each call. For example, "a.pdf,b.pdf" where only a.pdf
     * exists yields [a.pdf].
     */
    public void initFile() {
        this.files = new ArrayList<String>();
        if (!TextUtils.isEmpty(this.filePath)) {
            String[] array = this.filePath.split(",");
            for (int i = 0; i < array.length; i++) {
                if (new File(array[i]).exists()) {
                    this.files.add(array[i]);
                }
            }
        }
    }

    public void initImage() {
        this.imageVos = new ArrayList<String>();
        if (!TextUtils.isEmpty(this.imgPath)) {
            String[] array = this.imgPath.split(",");
            for (int i = 0; i < array.length; i++) {
                // Empty segments such as the one between ",," are skipped before the disk check.
                if (!TextUtils.isEmpty(array[i]) && new File(array[i]).exists()) {
                    this.imageVos.add(array[i]);
                }
            }
        }
    }

    public void init() {
        this.initData();
        this.initImage();
        this.initFile();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public long getInfo_id() {
        return info_id;
    }

    public void setInfo_id(long info_id) {
        this.info_id = info_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(HashMap<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public List<String> getImageVos() {
        return imageVos;
    }

    public void setImageVos(List<String> imageVos) {
        this.imageVos = imageVos;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    /**
     * Types 3 to 6 and 12 take content from dataMap, so dataMap must be non-null for them. For
     * example, type 4 with data {"content":"x"} gives "客户拜访" and content "x". Types 13 and 14 use
     * fixed text, and any other type leaves typeStr and content as they were, null on a fresh
     * object.
     */
    public String getTypeStr() {
        switch (type) {
            case 3:
                typeStr = "通知公告";
                content = dataMap.get("content");
                break;
            case 4:
                typeStr = "客户拜访";
                content = dataMap.get("content");
                break;
            case 5:
                typeStr = "发送资料";
                content = dataMap.get("content");
                break;
            case 6:
                typeStr = "信息采集";
                content = dataMap.get("content");
                break;
            case 12:
                typeStr = "客户随笔";
                content = dataMap.get("content");
                break;
            case 13:
                typeStr = "订单";
                content = "订单";
                break;
            case 14:
                typeStr = "客户随笔";
                content = "客户随笔";
                break;
        }
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
