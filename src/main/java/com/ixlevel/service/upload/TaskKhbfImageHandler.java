package com.ixlevel.service.upload;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UploadOffDao;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * @function : 上传客户拜访数据中的图片文件<br>
 */

public class TaskKhbfImageHandler implements TaskHandler<CoreService.DataInfo> {
    /**
     * Held in a field because the response callbacks below read and replace it.
     */
    private Context context;
    private CoreService.DataInfo currentInfo;

    public TaskKhbfImageHandler(Context context) {
        this.context = context;
    }

    @Override
    public CoreService.DataInfo execute(CoreService.DataInfo currentInfo, Handler handler) {
        // Assigned before the null check, so a null task also clears state left by the previous
        // one.
        this.currentInfo = currentInfo;
        if (currentInfo == null) {
            return null;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            currentInfo.paused = true;
            return this.currentInfo;
        }
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        String dataId = currentInfo.formFields.get("dataId");
        if (TextUtils.isEmpty(dataId)) {
            currentInfo.paused = true;
            return currentInfo;
        }
        params.put("dataId", dataId);
        // SyncHttpClient runs the request on this thread and calls responseHandler before get
        // returns, so the callbacks have already changed currentInfo by the next line.
        client.get("http://upload.example:8090" + context.getString(R.string.khbf_yan_zheng), params, responseHandler);
        // This is null when the server reported an error or the request failed, because those
        // callbacks clear currentInfo.
        return this.currentInfo;
    }

    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            com.welvotec.location.utils.LogUtils.log("检查文件图片上传开始onStart");
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
            com.welvotec.location.utils.LogUtils.log("检查文件图片上传开始onProgress" + bytesWritten + "/" + totalSize);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            com.welvotec.location.utils.LogUtils.log("检查文件图片结束onFinish");
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                String response = new String(bytes, "UTF-8");
                com.welvotec.location.utils.LogUtils.log("检查图片结果" + response);
                // Any body containing "result" is read as an error object with a "msg" field. Any
                // other body is read as a JSON array of path entries.
                if (response.contains("result")) {
                    JSONObject jOjb = new JSONObject(response);
                    String msg = jOjb.getString("msg");
                    //上传标记至数据库
                    int retryCount = currentInfo.maxRetry + 1;
                    ContentValues values = new ContentValues();
                    values.put("retry_count", retryCount);
                    // Upload rows are keyed by the task's createdAt value.
                    context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? ", new String[]{currentInfo.createdAt + ""});
                    // Listeners receive a new object that carries only createdAt and state, not
                    // the whole task.
                    CoreService.DataInfo dataInfo = new CoreService.DataInfo();
                    dataInfo.createdAt = currentInfo.createdAt;
                    dataInfo.state = UploadObserver.State.FAILURE;
                    TaskUploadHanlder.notifyStateChanged(dataInfo);
                    currentInfo = null;
                    com.welvotec.location.utils.LogUtils.log("有错误！错误信息：" + msg);
                } else {
                    List<String> pathList;
                    // An empty array means no local path is excluded.
                    if ("[]".equals(response)) {
                        pathList = new ArrayList<>();
                    } else {
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        pathList = GsonUtils.fromJson(response, type);
                    }
                    if (currentInfo.keys == null) {
                    }
                    // Params are rebuilt from the text fields on every run, so file parts from an
                    // earlier attempt are not carried over.
                    currentInfo.params = new RequestParams(currentInfo.formFields);
                    // The remark holds comma-separated local paths. Each group gets its own key
                    // prefix, such as ImgPath0 and ImgPath1.
                    uploadPathList(pathList, currentInfo.remark, "ImgPath");
                    String imageList = currentInfo.formFields.get("clzp");
                    uploadPathList(pathList, imageList, "clzp");
                    imageList = currentInfo.formFields.get("xyImages");
                    uploadPathList(pathList, imageList, "xyzp");
                    imageList = currentInfo.formFields.get("jhtjImgs");
                    uploadPathList(pathList, imageList, "jhzp");

                    String dtPaths = currentInfo.formFields.get("duitou_images");
                    uploadPathList(pathList, dtPaths, "dtzp");

                    String imgListStr = currentInfo.formFields.get("clgg_v2_data_imgs");
                    uploadIdTextImages(imgListStr, pathList);

                    imgListStr = currentInfo.formFields.get("displayFiles_v3");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("displayXieYiFiles_v3");
                    uploadFilePartList(imgListStr, pathList);

                    imgListStr = currentInfo.formFields.get("shouju_image_v1");
                    uploadSjzpImages(imgListStr, pathList);

                    imgListStr = currentInfo.formFields.get("duitou_images_json_data_v2");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("duitou_images_json_data_xieyi_v2");
                    uploadFilePartList(imgListStr, pathList);

                    imgListStr = currentInfo.formFields.get("khbf_mentou_images");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("khbf_dui_tou_images");
                    uploadFilePartList(imgListStr, pathList);

                    //门头照片
                    imgListStr = currentInfo.formFields.get("displayMenTouFiles_v3");
                    uploadFilePartList(imgListStr, pathList);
                    //要素照片
                    imgListStr = currentInfo.formFields.get("displayYuanSuFiles_v3");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("yuan_su_bai_fang_images_json_data");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("duitouMenTouFiles_v3");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("qing_hua_chen_lie_MenTouFiles");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("qing_hua_chen_lie_images_json_data_xieyi");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("qing_hua_chen_lie_images_json_data");
                    uploadFilePartList(imgListStr, pathList);

                    imgListStr = currentInfo.formFields.get("qing_hua25_chen_lie_images_json_data");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("qing_hua25_chen_lie_images_json_data_xieyi");
                    uploadFilePartList(imgListStr, pathList);
                    imgListStr = currentInfo.formFields.get("qing_hua25_chen_lie_MenTouFiles");
                    uploadFilePartList(imgListStr, pathList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A transport or HTTP failure marks the row the same way as an error reply from the
            // server.
            int retryCount = currentInfo.maxRetry + 1;
            ContentValues values = new ContentValues();
            values.put("retry_count", retryCount);
            context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? ", new String[]{currentInfo.createdAt + ""});
            CoreService.DataInfo dataInfo = new CoreService.DataInfo();
            dataInfo.createdAt = currentInfo.createdAt;
            dataInfo.state = UploadObserver.State.FAILURE;
            TaskUploadHanlder.notifyStateChanged(dataInfo);
            currentInfo = null;
        }
    };


    /**
     * Receipt images use the "sjzp" key prefix.
     */
    private void uploadSjzpImages(String imageList, List<String> filterList) {
        uploadImageList(filterList, imageList, "sjzp");
    }

    /**
     * The key index counts only attached files, so keys stay consecutive. For example, with three
     * images where the second is missing, the keys are sjzp0 and sjzp1. The retries field grows by
     * one for each attached image.
     */
    private void uploadImageList(List<String> filterList, String imageList, String kPrefix) {
        if (TextUtils.isEmpty(imageList)) return;
        List<ImageVo> imageVoList = GsonUtils.fromJson(imageList, new TypeToken<List<ImageVo>>() {
        }.getType());
        if (imageVoList == null) return;
        int index = 0;
        for (int i = 0; i < imageVoList.size(); i++) {
            String fileName = imageVoList.get(i).getLocalPath();
            if (!TextUtils.isEmpty(fileName) && !isExcluded(filterList, fileName)) {
                File file = new File(fileName);
                if (file.exists()) {
                    try {
                        currentInfo.params.put(kPrefix + index, file, "image/jpeg");
                        currentInfo.retries++;
                        if (currentInfo.files == null) {
                            currentInfo.files = new ArrayList<>();
                        }
                        // files holds each path once, even when several groups list the same
                        // image.
                        if (!currentInfo.files.contains(file))
                            currentInfo.files.add(file);
                        index++;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Keys use the position in the comma list, so skipped entries leave gaps. For "a.jpg,b.jpg"
     * with a.jpg excluded, only kPrefix1 is added. A FileNotFoundException is passed up to the
     * caller.
     */
    private void uploadPathList(List<String> filterList, String paths, String kPrefix) throws FileNotFoundException {
        if (TextUtils.isEmpty(paths)) return;
        String[] pathArr = paths.split(",");
        for (int i = 0; i < pathArr.length; i++) {
            if (!isExcluded(filterList, pathArr[i])) {
                File file = new File(pathArr[i]);
                if (file.exists()) {
                    currentInfo.params.put(kPrefix + i, file, "image/jpeg");
                    if (currentInfo.files == null) {
                        currentInfo.files = new ArrayList<>();
                    }
                    if (!currentInfo.files.contains(file))
                        currentInfo.files.add(file);
                }
            }
        }
    }

    private void uploadFilePartList(String imageList, List<String> filterList) {
        if (TextUtils.isEmpty(imageList)) return;
        List<UploadOffDao.FilePart> filePartList = GsonUtils.fromJson(imageList, new TypeToken<List<UploadOffDao.FilePart>>() {
        }.getType());
        if (filePartList == null) return;
        for (int i = 0; i < filePartList.size(); i++) {
            // Only parts flagged as compressed are attached. The part's file path becomes the form
            // field name, and its file name is the local file to send.
            if (filePartList.get(i).isCompressed()) {
                String fileName = filePartList.get(i).getFileName();
                if (!TextUtils.isEmpty(fileName) && !isExcluded(filterList, fileName)) {
                    try {
                        File file = new File(fileName);
                        if (file.exists()) {
                            currentInfo.params.put(filePartList.get(i).getFilePath(), file, "image/jpeg");
                            if (currentInfo.files == null) {
                                currentInfo.files = new ArrayList<>();
                            }
                            if (!currentInfo.files.contains(file))
                                currentInfo.files.add(file);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The input is a list of groups of id/path pairs. The index restarts at zero in each group and
     * counts only kept items. For example, the second kept item with id "7" is sent as "clzp1|7".
     */
    private void uploadIdTextImages(String imgListStr, List<String> filterList) {
        if (TextUtils.isEmpty(imgListStr)) return;
        List<List<IDText>> imgTypeList = GsonUtils.fromJson(imgListStr, new TypeToken<List<List<IDText>>>() {
        }.getType());
        if (imgTypeList == null || imgTypeList.isEmpty()) return;
        for (List<IDText> items : imgTypeList) {
            int index = 0;
            for (IDText item : items) {
                String key = item.getId();
                String fileName = item.getText();
                if (isExcluded(filterList, fileName)) continue;
                File file = new File(fileName);
                try {
                    currentInfo.params.put("clzp" + index + "|" + key, file, "image/jpeg");
                    if (currentInfo.files == null) {
                        currentInfo.files = new ArrayList<>();
                    }
                    if (!currentInfo.files.contains(file)) {
                        currentInfo.files.add(file);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                index++;
            }
        }
    }

    //路径是否包含服务器返回列表中的任一项
    private boolean isExcluded(List<String> filterList, String imgPath) {
        // With no server list, nothing is excluded.
        if (filterList == null || filterList.isEmpty()) return false;
        boolean isExcluded = false;
        for (String path : filterList) {
            // This is a substring match, so one entry can exclude several local paths.
            if (imgPath.contains(path)) {
                isExcluded = true;
                break;
            }
        }
        return isExcluded;
    }
}
