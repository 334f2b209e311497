/*
 * Exports every row of the upload content provider as one HTML report file per row under the
 * external storage directory "ixlevel/log/off/". A click on the export button shows progress and
 * runs exportTasks on a background executor. For each row it writes the user, app version, every
 * Build field, the row's upload fields and the output of TaskFileMd5Hanlder, with each returned
 * file inlined as a base64 image. After the loop the cursor is closed and completion is posted to
 * the UI thread, where a toast shows the folder and the progress dialog is dismissed.
 */
package com.ixlevel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.service.CoreService.DataInfo;
import com.ixlevel.service.upload.TaskFileMd5Hanlder;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.offtask.domain.OffTaskVo;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import xin.lsxjh.baselibrary.utils.GsonUtils;
import xin.lsxjh.baselibrary.utils.JsonTool;

public class DevelopActivity extends BaseActivity {

    private JTitleBar titleBar;
    private Button offToSdcardButton;

    /**
     * Opens the screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, DevelopActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Needs the layout from initViews to be set already; otherwise both lookups return null.
     */
    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        offToSdcardButton = (Button) findViewById(R.id.btn_off_to_sdcard);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void setupDefaults() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.develop_layout);
    }

    @Override
    protected void loadData() {
        // Relies on findViews having filled both fields before this runs.
        titleBar.setLeftClickListener(this::onLeftClick);
        offToSdcardButton.setOnClickListener(this::onExportClick);
    }

    @Override
    public void onClick(View view) {

    }

    private void onLeftClick(View view) {
        closeActivity();
    }

    private void onExportClick(View view) {
        showProgress("正在到处数据...");
        // Each click makes its own single-thread executor, so the database query, file reads and
        // base64 encoding all run off the main thread.
        Executors.newSingleThreadExecutor().execute(this::exportInBackground);
    }


    private void exportInBackground() {
        exportTasks(this::onExportFinished);
    }

    /**
     * Runs on the UI thread through notifyComplete. The path in the toast is the same directory
     * that exportTasks writes to.
     */
    private void onExportFinished(boolean success) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/ixlevel/log/off/";
        ToastUtils.showToast(this.getApplicationContext(), "导出成功！\n位置:" + path);
        dismissProgress();
    }

    private void exportTasks(OnCompleteListener listener) {
        // If the package lookup fails, this stays empty and the report prints an empty version.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Queries all columns of all rows. A null or empty cursor skips the loop, and the listener
        // is still notified afterwards.
        Cursor cursor = getContentResolver().query(UploadVo.Upload.CONTENT_URI, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            OffTaskVo uploadVo = new OffTaskVo(cursor);
            // The type string plus the row id gives the name, so type "A" with id 12 yields
            // "A12.html". The same row maps to the same file on every export.
            String fileName = uploadVo.getTypeStr() + uploadVo.get_id() + ".html";
            // Every append returns the same StringBuilder, so builder1 and builder always point at
            // one buffer.
            StringBuilder builder1;
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/ixlevel/log/off/" + fileName;
            StringBuilder builder = new StringBuilder();
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            builder.append("<html>");
            builder.append("<head>");
            builder.append("<meta   ");
            builder.append("   name=\"viewport\"   ");
            builder.append("   content=\"width=device-width, initial-scale=1, shrink-to-fit=no\"");
            builder.append("</head>");
            builder.append("<body>");
            builder.append("<div>");
            builder.append("操作人：" + BaseApplication.getInstance().getCurrentUsername());
            builder.append("<br/>程序的版本号为" + versionName +"<br/>");
            builder.append("<br/>");

            //手机信息
            builder.append("手机的硬件信息：");
            try {
                // Reads each static field of Build by reflection; field.get(null) works because no
                // instance is needed. A null value makes toString throw, and the catch below then
                // appends the message and drops the remaining fields.
                Field[] fields = Build.class.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    field.setAccessible(true);
                    builder.append(field.getName() + " = ");
                    Object value = field.get(null);
                    String valueStr = value.toString();
                    // Array fields are turned into JSON because toString on an array prints only
                    // its type and hash.
                    if (value.getClass().isArray()) {
                        valueStr = GsonUtils.toJson(value);
                    }
                    builder.append(valueStr);
                    builder.append("<br/>");
                }
            } catch (Exception e) {
                builder.append("获取手机信息发生错误：" + e.getMessage());
            }

            builder.append("<hr/>");
            builder.append("上传类型:" + uploadVo.getTypeStr() + "<br/>");
            builder.append("上传地址:" + uploadVo.getUrl() + "<br/>");
            // The pre tag keeps the indentation that formatJson adds to the row's data.
            builder.append("上传data：<pre>" + JsonTool.formatJson(uploadVo.getData()) + "</pre><br/>");
            builder.append("图片数据：" + uploadVo.getImgPath() + "<br/><hr/>");
            builder.append("文件数据：" + uploadVo.getFilePath() + "<br/>");
            builder.append("<hr/><br/>");
            try {
                // Rebuilds a DataInfo from the cursor's current row and runs the MD5 handler
                // synchronously on this background thread.
                DataInfo dataInfo = buildDataInfo(cursor);
                DataInfo result = new TaskFileMd5Hanlder(getHostContext()).execute(dataInfo, null);
                builder1 = builder.append(result.params.toString());
                List<File> files = result.files;
                // For each returned file, writes its name and then either an inline 100x100 JPEG
                // data URI or a red not-found notice.
                if (files != null) {
                    builder1.append("<br/><h2> 共" + files.size() + "张图片 </h2>");
                    for (File file : files) {
                        builder.append("<br/> 名称：");
                        builder.append(file.getName() + "<br/>");
                        if (file.exists()) {
                            // 将图片文件编码为Base64字符串
                            String string = EncodeUtils.base64Encode2String(FileIOUtils.readFile2BytesByStream(file));
                            builder1 = builder
                                    .append("<img style=\"height: 100px; width:100px\"" +
                                            " src = 'data:image/jpeg;base64,");
                            builder1.append("" + string);
                            builder1.append("'/>");
                        } else {
                            builder1 = builder.append("<span style='color:red'>找不到图片</span>");
                        }
                        builder1.append("<hr/>");
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                builder1 = builder.append("MD5出现错误" + e.getMessage());
            }
            builder1.append("</div></body></html>");

            // With append set to false, each export overwrites the previous report for the row.
            FileIOUtils.writeFileFromString(filePath, builder.toString(), false);
        }
        if (cursor != null) {
            cursor.close();
        }

        // Posted through runOnUiThread because the callback shows a toast and dismisses the
        // dialog. The listener always receives true.
        if (listener != null) {
            runOnUiThread(() -> notifyComplete(listener));
        }

    }

    private static void notifyComplete(OnCompleteListener listener) {
        listener.onComplete(true);
    }

    /**
     * Maps provider columns onto DataInfo: _id becomes createdAt, info_id becomes totalBytes,
     * file_path becomes url and values, and imagePath becomes remark and keys. getColumnIndex
     * returns -1 for an absent column, so each named column must be present.
     */
    private DataInfo buildDataInfo(Cursor cursor) throws FileNotFoundException {
        long createdAt = cursor.getLong(cursor.getColumnIndex("_id"));
        String uri = cursor.getString(cursor.getColumnIndex("_url"));
        String data = cursor.getString(cursor.getColumnIndex("_data"));
        String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        int type = cursor.getInt(cursor.getColumnIndex("_type"));
        long length = cursor.getLong(cursor.getColumnIndex("info_id"));
        // The _data JSON is parsed into a string map. The same map instance backs both params and
        // formFields.
        HashMap<String, String> dataMap = GsonUtils.fromJson(data, new TypeToken<HashMap<String, String>>() {
        }.getType());
        int maxRetry = cursor.getInt(cursor.getColumnIndex("retry_count"));
        int md5 = cursor.getInt(cursor.getColumnIndex("hash_md5"));

        DataInfo info = new DataInfo();
        // A row counts as uploaded whenever hash_md5 is non-zero.
        info.uploaded = !(md5 == 0);
        RequestParams params = new RequestParams(dataMap);

        List<File> files = new ArrayList<>();
        info.createdAt = createdAt;
        info.name = uri;
        info.totalBytes = length;
        info.params = params;
        info.type = type;
        info.formFields = dataMap;
        info.files = files;
        info.maxRetry = maxRetry;
        info.url = filePath;
        info.remark = imagePath;


        // Comma-separated lists are split into arrays, for example "a.jpg,b.jpg" becomes two
        // entries. When the column is null or empty, values and keys are left unset.
        if (!TextUtils.isEmpty(filePath)) {
            info.values = filePath.split(",");
        }
        if (!TextUtils.isEmpty(imagePath)) {
            info.keys = imagePath.split(",");
        }
        return info;
    }



}
