/*
 * Creates or edits a data library entry made of a title, content, attached files and images. If
 * the intent carries a DataBaseVo under the key data, setupDefaults switches to edit mode and
 * loads that item from the server to fill the fields, the file list and the image grid. Files come
 * from the system chooser and are kept in fileList. In edit mode they are also mirrored as FileVo
 * entries in files. Removed server items are remembered as ids for the next save. submit does not
 * post directly: it inserts an upload row into a content provider and then follows that row
 * through progress broadcasts caught by UploadReceiver and shown in an UpLoadDialog.
 */
package com.ixlevel.work.database;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.FileVo;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.UpLoadDialog;
import com.ixlevel.work.database.adapter.FileAdapter;
import com.ixlevel.work.database.adapter.ImageGridAdapter;
import com.ixlevel.work.database.domain.DataBaseVo;
import com.ixlevel.work.database.parser.DataBaseVoParser;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBaseAddOrUpdateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView titleView;

    private Button saveButton;
    private ExpandListView listView;
    private FileAdapter fileAdapter;
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Each map holds the picked File under file, its display name under file_name and its size
     * text under file_zise. In edit mode it also holds the linked FileVo under file_vo. Only these
     * picked files are uploaded on submit.
     */
    private List<HashMap<String, Object>> fileList;
    private Button fileButton;
    private Gson gson;
    private DataBaseVo dataVo;
    /**
     * Becomes true only when the intent carries an item to edit.
     */
    private boolean editMode = false;
    /**
     * In edit mode this is the list the file adapter shows: the server's files plus any newly
     * picked ones.
     */
    private List<FileVo> files;
    private ExpandGridView imageGrid;
    private List<ImageVo> images;
    private ImageGridAdapter imageAdapter;
    /**
     * Removes the image at the given position and records its pid for deletion on save. It then
     * sets the button label to the combined count of files and images, so with 2 files and 3
     * images left the label reads 5.
     */
    private ImageGridAdapter.OnDeleteListener imageDeleteListener = new ImageGridAdapter.OnDeleteListener() {
        @Override
        public void onDelete(int position) {
            ImageVo imageVo = images.get(position);
            images.remove(position);
            if (deletedImageIds == null) {
                deletedImageIds = new ArrayList<>();
            }
            deletedImageIds.add(imageVo.getPid());
            int fileCount = 0;
            if (files != null) {
                fileCount = files.size();
            }
            int imageCount = 0;
            if (images != null) {
                imageCount = images.size();
            }
            int total = fileCount + imageCount;
            fileButton.setText(total + "");
            imageAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Both lists are joined into the delIds value on submit.
     */
    private List<String> deletedImageIds;
    private List<String> deletedFileIds;
    private UploadReceiver uploadReceiver;
    private UpLoadDialog uploadDialog;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_file:
                openFileChooser();
                break;
            case R.id.save:
                submit();
                break;
        }
    }

    /**
     * Asks for confirmation before leaving if the title, the content or either list holds
     * anything. Otherwise it falls back to the default back handling.
     */
    @Override
    public void onBackPressed() {
        //判断数据是否填写
        boolean hasData = !TextUtils.isEmpty(titleEdit.getText().toString().trim());
        String content = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            hasData = true;
        }
        if (files != null && !files.isEmpty()) {
            hasData = true;
        }
        if (images != null && !images.isEmpty()) {
            hasData = true;
        }
        if (hasData) {
            createMessageDialog("提示", "您填写的数据还未提交，确定退出吗？", new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    if (images != null && !images.isEmpty()) {
                        //删除图片
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                for (ImageVo imageVo : images) {
                                    String localPath = imageVo.getLocalPath();
                                    if (!TextUtils.isEmpty(localPath)) {
                                        File file = new File(localPath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                                LogUtils.logDebugMessage("DataBaseAddOrUpdateActivity", "删除图片完成！");
                            }
                        }.start();
                    }

                    closeActivity();
                }
            }).show();
        } else {

            super.onBackPressed();
        }
    }

    /**
     * Title and content must be non-empty. At least one attachment is required only when creating,
     * so an edit may save with no new files.
     */
    private void submit() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(getApplicationContext(), "标题不能为空！");
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getApplicationContext(), "内容不能为空！");
            return;
        }
        if (!editMode) {
            if (fileList == null || fileList.size() <= 0) {
                ToastUtils.showToast(getApplicationContext(), "附件不能为空！");
                return;
            }
        }

        Map<String, Object> dataCollection = new HashMap<>();
        dataCollection.put("title", title);
        dataCollection.put("content", content);
        dataCollection.put("userName", BaseApplication.getInstance().getCurrentUsername());

        if (editMode) {
            dataCollection.put("id", dataVo.getId());

            // Each id is followed by a type tag. For example, image id 7 and file id 9 give
            // 7,image9,file.
            StringBuffer deletedIds = new StringBuffer();
            if (deletedImageIds != null) {
                for (int i = 0; i < deletedImageIds.size(); i++) {
                    deletedIds.append(deletedImageIds.get(i));
                    deletedIds.append(",image");
                }
            }
            if (deletedFileIds != null) {
                for (int i = 0; i < deletedFileIds.size(); i++) {
                    deletedIds.append(deletedFileIds.get(i));
                    deletedIds.append(",file");
                }
            }
            if (deletedIds.length() > 0) {
                dataCollection.put("delIds", deletedIds.toString());
            }
        }
        if (gson == null) {
            gson = new Gson();
        }

        // The upload row carries the target URL, chosen by mode, and the JSON body. _type 5 is the
        // same value UploadReceiver checks on progress broadcasts.
        ContentValues uploadData = new ContentValues();
        String data = gson.toJson(dataCollection);
        String url = getString(R.string.send_DataBase);
        uploadData.put("_url", editMode ? getString(R.string.update_DataBase) : url);
        uploadData.put("_data", data);
        if (fileList != null && !fileList.isEmpty()) {
            StringBuilder builders = new StringBuilder();
            for (int i = 0; i < fileList.size(); i++) {
                HashMap<String, Object> map = fileList.get(i);
                File file = (File) map.get("file");
                String path = file.getPath();
                builders.append(path);
                builders.append(',');
            }
            // Drops the trailing comma, so /a.pdf and /b.doc become /a.pdf,/b.doc. The list is
            // non-empty here, so the builder always ends in a comma.
            builders.deleteCharAt(builders.length() - 1);
            uploadData.put("file_path", builders.toString());
        }
        uploadData.put("_type", 5);
        uploadData.put("_state", -1);
        uploadData.put("info_id", 0);
        // The id in the returned URI identifies this upload in later broadcasts. If insert returns
        // null, no receiver or dialog is created and the screen stays open.
        Uri uri = getContentResolver().insert(UploadVo.Upload.CONTENT_URI, uploadData);
        if (uri != null) {
            long id = ContentUris.parseId(uri);
            LogUtils.logErrorMessage("DataBaseAddOrUpdateActivity", "上传的唯一编号是：---- " + id);
            registerUploadReceiver(id);

            // The dialog's button closes the activity.
            uploadDialog = new UpLoadDialog(context, "正在上传", new UpLoadDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    closeActivity();
                }
            });
            uploadDialog.show();
        }
    }

    /**
     * The receiver keeps the row id so that it reacts only to broadcasts for this upload.
     * onDestroy unregisters it.
     */
    private void registerUploadReceiver(long id) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixlevel.fenjiugongjian.uploadReceiver");
        filter.setPriority(Integer.MAX_VALUE);
        uploadReceiver = new UploadReceiver(id);
        registerReceiver(uploadReceiver, filter);
    }

    /**
     * Asks for any openable content of any MIME type. The result comes back to onActivityResult
     * with request code 0, and if no app can handle the request a toast is shown instead.
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择"), 0);
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtils.showToast(getApplicationContext(), "请安装一个文件管理器");
        }
    }

    @Override
    public void back(View btnView) {
        closeActivity();
    }

    @Override
    protected void setupDefaults() {
        // Without this extra the screen stays in create mode and nothing is loaded.
        dataVo = (DataBaseVo) getIntent().getSerializableExtra("data");
        if (dataVo == null) return;
        editMode = true;

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", dataVo.getId());
        String url = getString(R.string.getDataBase_item);
        RequestVo requestVo = new RequestVo(url, requestParams, new DataBaseVoParser());
        // The edit form is filled only on flag 1 with a non-null item. Any other reply shows a
        // failure toast and leaves the fields empty.
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object object, int flag) {
                handleItemData((DataBaseVo) object, flag);
            }

            public void handleItemData(DataBaseVo itemData, int flag) {
                switch (flag) {
                    case 1:
                        if (itemData != null) {
                            // The server copy replaces the passed-in item, so later id and list
                            // reads use the loaded data.
                            dataVo = itemData;
                            titleView.setText("编辑资料库");
                            titleEdit.setText(dataVo.getTitle());
                            contentEdit.setText(dataVo.getContent());
                            files = dataVo.getFiles();
                            images = dataVo.getImgData();

                            // In edit mode the adapter is built over files rather than over
                            // fileList.
                            fileAdapter = new FileAdapter(DataBaseAddOrUpdateActivity.this, null, files, true);
                            listView.setAdapter(fileAdapter);

                            int fileCount = 0;
                            if (files != null) {
                                fileCount = files.size();
                            }
                            int imageCount = 0;
                            if (images != null) {
                                imageCount = images.size();
                            }
                            int total = fileCount + imageCount;
                            fileButton.setText(total + "");

                            imageAdapter = new ImageGridAdapter(DataBaseAddOrUpdateActivity.this, images, imageDeleteListener);
                            imageGrid.setAdapter(imageAdapter);
                            imageGrid.setVisibility(View.VISIBLE);

                            dismissProgress();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "获取数据失败...");
                        }
                        break;
                    default:
                        ToastUtils.showToast(getApplicationContext(), "获取数据失败...");
                        break;
                }

            }
        }, true, "正在加载数据...");
    }

    @Override
    protected void loadData() {
        fileButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        listView = (ExpandListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.title_tv);
        saveButton = (Button) findViewById(R.id.save);
        titleEdit = (EditText) findViewById(R.id.title_et);
        contentEdit = (EditText) findViewById(R.id.content_tv);
        fileButton = (Button) findViewById(R.id.btn_file);
        imageGrid = (ExpandGridView) findViewById(R.id.workProgress_img_list_GV);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.add_database_layout);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // Request code 0 is the file chooser started by openFileChooser.
            case 0:
                // An empty path means the chosen URI could not be resolved to a file.
                String path = UriPathUtils.getPathFromUri(this, data.getData());
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showToast(getApplicationContext(), "文件不存在！");
                    return;
                }
                if (fileList == null) {
                    fileList = new ArrayList<>();
                }
                //大小
                File file = new File(path);

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("file", file);
                //获取文件名称
                String fileName = getFileName(path);
                if (!TextUtils.isEmpty(fileName)) {
                    // The display name is the base name without its extension when getFileName
                    // finds one, and the full path otherwise. The file entry still keeps the real
                    // File.
                    path = fileName;
                }
                hashMap.put("file_name", path);
                // Size is whole kilobytes by integer division. Above 1024 KB it is shown in
                // megabytes with two decimals, so 3,500,000 bytes gives 3417 KB and then 3.34M.
                // Exactly 1024 KB still shows 1024k, and files under 1 KB show 0k.
                long size = file.length() / 1024;
                String sizeText;
                if (size > 1024) {
                    double sizeMb = size;
                    sizeMb = sizeMb / 1024;
                    sizeText = String.format("%.2fM", sizeMb);
                } else {
                    sizeText = size + "k";
                }
                hashMap.put("file_zise", sizeText);
                fileList.add(hashMap);

                // The FileVo carries only the name, and the map keeps a reference to it so that a
                // later delete can find the map.
                if (editMode) {
                    FileVo fileVo = new FileVo();
                    fileVo.setName(path);
                    hashMap.put("file_vo", fileVo);
                    // The first file picked for an item that had none creates the list and its
                    // adapter.
                    if (files == null) {
                        files = new ArrayList<>();
                        fileAdapter = new FileAdapter(DataBaseAddOrUpdateActivity.this, null, files, true);
                        listView.setAdapter(fileAdapter);
                    }
                    files.add(fileVo);
                    fileAdapter.notifyDataSetInvalidated();

                    int fileCount = 0;
                    if (files != null) {
                        fileCount = files.size();
                    }
                    int imageCount = 0;
                    if (images != null) {
                        imageCount = images.size();
                    }
                    int total = fileCount + imageCount;
                    fileButton.setText(total + "");
                } else {

                    // In create mode the adapter is built over fileList on the first pick and only
                    // refreshed afterwards.
                    if (fileAdapter == null) {
                        fileAdapter = new FileAdapter(DataBaseAddOrUpdateActivity.this, fileList, null, false);
                        listView.setAdapter(fileAdapter);
                    } else {
                        fileAdapter.notifyDataSetChanged();
                    }
                    fileButton.setText(fileList.size() + "");
                }


                break;
        }

    }

    /**
     * This returns the text between the last '/' and the last '.', which drops the extension. It
     * returns null when either character is absent or the last '.' comes before the last '/'.
     * For example, "/sdcard/doc/report.pdf" gives
     * "report".
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end > start) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        TextView textView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText("确定删除吗？");
        textView.setTextSize(20);
        MyDialog dialog = new MyDialog(context, "提示", textView, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                if (editMode) {

                    FileVo fileVo = files.get(position);
                    files.remove(position);
                    if (fileList != null) {
                        for (int i = 0; i < fileList.size(); i++) {
                            // Matches by reference, so only the map created for this exact FileVo
                            // is removed.
                            if (fileList.get(i).get("file_vo") == fileVo) {
                                fileList.remove(i);
                                break;
                            }
                        }
                    }
                    if (deletedFileIds == null) {
                        deletedFileIds = new ArrayList<>();
                    }
                    // Only entries with a pid are recorded; files picked in this session have none
                    // and are not sent in delIds.
                    if (!TextUtils.isEmpty(fileVo.getPid()))
                        deletedFileIds.add(fileVo.getPid());

                    int fileCount = 0;
                    if (files != null) {
                        fileCount = files.size();
                    }
                    int imageCount = 0;
                    if (images != null) {
                        imageCount = images.size();
                    }
                    int total = fileCount + imageCount;
                    fileButton.setText(total + "");
                } else {

                    fileList.remove(position);
                    fileButton.setText(fileList.size() + "");
                }

                fileAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editMode) {

        } else {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editMode) {

        } else {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only after a submit whose insert succeeded.
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Follows the broadcasts for one upload row and moves the dialog on.
     */
    private class UploadReceiver extends BroadcastReceiver {

        private long id = 0;

        public UploadReceiver(long id) {
            this.id = id;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("state");
            if (TextUtils.isEmpty(state)) {
                return;
            }
            int type = intent.getIntExtra("type", 0);
            // Progress broadcasts count only when their type is 5. The percentage is read from the
            // extra named progress, which is the state string itself.
            if (state.equals("progress") && type == 5) {
                int progress = intent.getIntExtra(state, 0);
                long _id = intent.getLongExtra("_id", 0);
                if (id == _id) {
                    uploadDialog.setProgress(progress);
                }
            } else if (state.equals("success")) {
                long _id = intent.getLongExtra("_id", 0);
                if (id == _id) {
                    uploadDialog.setProgress(100);
                    uploadDialog.setBtnMsg("确定");
                    DataBaseAddOrUpdateActivity.this.setResult(RESULT_OK);
                }
            }
        }
    }
}
