/*
 * Uploads one queued record per execute call and turns the server's answer into local bookkeeping.
 * execute strips image fields from the request parameters and posts them. The response callbacks
 * then update the shared upload table: a success deletes the row and dispatches per-type result
 * handling, and a failure raises retry_count and, for some types, marks the local plan or progress
 * entry failed. Progress and state changes go to a static observer list shared by all instances.
 * Outcomes for the UI leave as package-scoped broadcasts or as message 102 on the Handler saved by
 * execute, so execute must run before any callback that uses it.
 */
package com.ixlevel.service.upload;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.hyphenate.util.EMLog;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.work.plan.db.WorkPlanDao;
import com.ixlevel.work.plan.db.WorkProgressDao;
import com.ixlevel.work.plan.domain.WorkPlanVo;
import com.ixlevel.work.plan.domain.WorkProgress;
import com.ixlevel.work.plan.parser.WorkPlanVoListParser;
import com.ixlevel.work.plan.parser.WorkProgressListParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welvotec.location.utils.DebugLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUploadHanlder implements TaskHandler<CoreService.DataInfo> {

    private static final String TAG = TaskUploadHanlder.class.getName();
    private Context context;
    private long startTime = 0;
    /**
     * Shared by every upload this instance runs; onStart puts it back to 0, so the first progress
     * value of an upload is compared against zero.
     */
    private int lastPercent = 0;//上次通知的上传进度
    /**
     * Replaced on each execute call and used later by handleResult and handleFailure to post
     * message 102; it is null until execute has run.
     */
    private Handler handler;

    public TaskUploadHanlder(Context context) {
        this.context = context;
    }

    /**
     * Static, so an observer registered once receives events from every instance; register,
     * unregister and both notify methods lock on this list.
     */
    private static ArrayList<UploadObserver> observers = new ArrayList<>();

    /**
     * Duplicates are rejected through contains, which uses equals, so one observer is called at
     * most once per event.
     */
    public static void registerObserver(UploadObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
                LogUtils.logErrorMessage(TAG, "成功注册上传观察者,注册后大小" + observers.size());
            }
        }
    }

    public static void unregisterObserver(UploadObserver observer) {
        synchronized (observers) {
            if (observers.contains(observer)) {
                observers.remove(observer);
                LogUtils.logErrorMessage(TAG, "成功取消注册上传观察者,取消后大小：" + observers.size());
            }
        }
    }

    public static void unregisterAllObservers() {
        int b_size = observers.size();
        observers.clear();
        int a_size = observers.size();
        LogUtils.logErrorMessage(TAG, "取消注册所有上传观察者，已经注册的数量是" + b_size + "，取消注册后的数量是" + a_size);

    }

    /**
     * Callbacks run on the calling thread while the list lock is held, so a slow observer delays
     * other register, unregister and notify calls, and an observer must not register or unregister
     * from inside its own callback while the list is being iterated.
     */
    public static void notifyStateChanged(CoreService.DataInfo info) {

        LogUtils.logErrorMessage(TAG, "上传状态发生了改变,编号是：" + info.createdAt);
        synchronized (observers) {
            for (UploadObserver observer : observers) {
                observer.onStateChanged(info);
            }
        }
    }

    public static void notifyProgressChanged(CoreService.DataInfo info) {
        LogUtils.logErrorMessage(TAG, "上传进度发生了改变,编号是：" + info.createdAt);
        synchronized (observers) {
            for (UploadObserver observer : observers) {
                observer.onProgressChanged(info);
            }
        }
    }

    @Override
    public CoreService.DataInfo execute(final CoreService.DataInfo info, Handler handler) {//上传处理
        // A null record yields null and nothing is posted.
        if (info == null) return null;
        this.handler = handler;

        // The request path is info.name appended to a fixed base address.
        final String url = "http://server.example:8090" + info.name;


        // A type 4 record carrying the requestFail marker that onSuccess stores for a
        // fail_ckdh_repeat answer is never posted again: its retry_count is set to 3 and it is
        // returned as is. Example: a first upload answered with fail_ckdh_repeat saves formFields
        // with requestFail into _data, and when that row is executed again this branch skips it.
        if (info.type == 4) {
            if (info.formFields.containsKey("requestFail")) {//存在requestFail键
                String requestValue = info.formFields.get("requestFail");
                if ("fail_ckdh_repeat".equals(requestValue)) {//出库单号重复
                    ContentValues values = new ContentValues();
                    values.put("retry_count", 3);
                    context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values, "_id = ? ", new String[]{info.createdAt + ""});
                    LogUtils.logErrorMessage(TAG, "出库单号重复，过滤===============");
                    return info;
                }
            }
        }

        // 这些字段不随请求提交
        info.params.remove("clzp");
        // Removing a key that is absent changes nothing, so one list of keys serves every record
        // type.
        info.params.remove("xyImages");
        info.params.remove("jhtjImgs");
        info.params.remove("clgg_v2_data_imgs");
        info.params.remove("displayFiles_v3");
        info.params.remove("displayXieYiFiles_v3");
        info.params.remove("displayMenTouFiles_v3");
        info.params.remove("duitou_images_json_data_v2");
        info.params.remove("duitou_images_json_data_xieyi_v2");
        info.params.remove("duitouMenTouFiles_v3");
        info.params.remove("shouju_image_v1");
        info.params.remove("khbf_mentou_images");
        info.params.remove("khbf_dui_tou_images");
        info.params.remove("qing_hua25_chen_lie_images_json_data");
        info.params.remove("qing_hua25_chen_lie_images_json_data_xieyi");
        info.params.remove("qing_hua25_chen_lie_MenTouFiles");
        info.params.remove("duitou_images");
        info.params.remove("displayYuanSuFiles_v3");

        LogUtils.logDebugMessage(TAG, "上传地址：" + url);
        LogUtils.logDebugMessage(TAG, "上传参数：" + info.params.toString());
        // The callbacks below mutate the same info object that execute returns, and observers see
        // each change through notifyStateChanged or notifyProgressChanged.
        NetworkUtils.getSyncClient().post(context, url, info.params, new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (bytesWritten == totalSize) {
                    DebugLogger.log("上传完成时间" + System.currentTimeMillis());
                }
                info.state = UploadObserver.State.LOADING;
                // Observers are notified only when the value returned by setProgress differs from
                // the last one notified, so many small byte callbacks that round to the same
                // percent produce a single notification.
                int percent = info.setProgress(bytesWritten, totalSize);
                if (lastPercent != percent) {
                    notifyProgressChanged(info);
                    lastPercent = percent;
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                LogUtils.logErrorMessage(TAG, "submita 重试" + retryNo + "," + "----" + info.totalBytes);
                // A retry restarts the byte count, so done and percent go back to 0 before
                // observers are told the state is RETRY.
                info.state = UploadObserver.State.RETRY;
                info.done = 0;
                info.percent = 0;
                notifyStateChanged(info);
            }

            @Override
            public void onStart() {
                super.onStart();
                lastPercent = 0;
                startTime = 0;
                info.state = UploadObserver.State.STARTED;
                notifyStateChanged(info);
                // The start broadcast carries type, state start, _id set to info.createdAt and
                // info_id set to info.totalBytes.
                sendBroadcastIntent(new Intent("com.ixlevel.fenjiugongjian.uploadReceiver")
                        .putExtra("type", info.type).putExtra("state", "start")
                        .putExtra("_id", info.createdAt)
                        .putExtra("info_id", info.totalBytes));
                LogUtils.logErrorMessage(TAG, "submita 开始上传数据" + info.createdAt);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                DebugLogger.log("上传结束时间：" + System.currentTimeMillis());
                String result = "";
                try {
                    // If decoding failed, result would stay empty, which the check below treats as
                    // a failure.
                    result = new String(responseBody, "UTF-8");
                    LogUtils.logErrorMessage(CoreService.class.getName(), "submita 上传结果：" + result);


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Success is a case-sensitive substring test over the whole body: any body
                // containing success, OK or ok counts, while Ok or SUCCESS alone does not.
                if (!(result.contains("success") || result.contains("OK") || result.contains("ok"))) {
                    // maxRetry is read as the current retry count, and the stored value becomes
                    // one higher, e.g. 2 becomes 3.
                    int repeatCount = info.maxRetry;
                    repeatCount += 1;
                    switch (info.type) {
                        // Type 0 only raises the count and lets handleFailure decide whether the
                        // row is deleted; it leaves state unchanged and notifies no observer.
                        case 0://位置数据
                            raiseRetryCount(info);
                            handleFailure(info);
                            return;
                        case 4:
                            // Only a body exactly equal to fail_ckdh_repeat triggers this;
                            // retry_count is pinned at 3 and the marker is saved in formFields so
                            // execute skips the row next time.
                            if ("fail_ckdh_repeat".equals(result)) {//重复提交
                                repeatCount = 3;
                                info.formFields.put("requestFail", result);
                            }
                            break;
                        // Types 10 and 11 only raise the count, with no UI update and no observer
                        // notification.
                        case 10:
                        case 11:
                            raiseRetryCount(info);
                            return;
                    }

                    ContentValues cv = new ContentValues();
                    // _data is rewritten with the current formFields, which is how the requestFail
                    // marker survives to the next attempt.
                    cv.put("_data", new Gson().toJson(info.formFields));
                    cv.put("retry_count", repeatCount);
                    context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, cv, "_id = ? ", new String[]{info.createdAt + ""});//重试
                    info.state = UploadObserver.State.FAILURE;
                    handleFailure(info);//更新界面
                    notifyStateChanged(info);
                    return;
                }

                // The queue row is deleted before handleResult runs, so if result handling throws,
                // the upload is not repeated.
                context.getContentResolver().delete(UploadVo.Upload.CONTENT_URI, "_id = ? ", new String[]{String.valueOf(info.createdAt)});
                info.state = UploadObserver.State.SUCCESS;
                handleResult(info, result);
                notifyStateChanged(info);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The body is only logged; the handling below depends on neither it nor
                // statusCode.
                if (responseBody != null) {
                    try {
                        String result = new String(responseBody, "UTF-8");
                        LogUtils.logErrorMessage(TAG, info.totalBytes + "submita 错误结果" + result);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                switch (info.type) {
                    case 0://位置数据
                        raiseRetryCount(info);
                        handleFailure(info);
                        return;
                    case 10:
                    case 11:
                        raiseRetryCount(info);
                        return;
                }
                // Unlike onSuccess, this path leaves _data untouched and only raises retry_count,
                // e.g. maxRetry 0 stores 1.
                int repeatCount = info.maxRetry;
                repeatCount += 1;
                ContentValues cv = new ContentValues();
                cv.put("retry_count", repeatCount);
                context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, cv, "_id = ? ", new String[]{info.createdAt + ""});//重试
                info.state = UploadObserver.State.FAILURE;
                handleFailure(info);//更新界面
                notifyStateChanged(info);

            }

        });
        return info;//返回
    }

    /**
     * Dispatches on info.type; a type with no case, and types 7 and 9, leave intent null, so
     * sendBroadcastIntent sends nothing. Types 4, 5, 6, 12 and 13 also post message 102 with a
     * text to the Handler saved by execute, and types 3, 4, 6 and 14 delete the record's files
     * after the upload.
     */
    private void handleResult(final CoreService.DataInfo info, String result) {//解析上传结果
        Intent intent = null;
        String CREATEDAT = "_id";
        switch (info.type) {
            case 1:
            case 8:
                intent = parseWorkPlanResult(info, result, intent);
                break;
            case 2:
                intent = parseProgressResult(info, result, intent);
                break;
            case 3:
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", 3);
                intent.putExtra(CREATEDAT, info.createdAt);
                intent.putExtra("state", "success");
                EMLog.e("CoreService", "发送通知结果：：" + result);
                deleteFiles(info.files);
                break;
            case 4://客户拜访
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", 4);
                intent.putExtra(CREATEDAT, info.createdAt);
                intent.putExtra("state", "success");
                deleteFiles(info.files);
                handler.obtainMessage(102, "客户拜访提交成功！").sendToTarget();
                break;
            case 5:
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", 5);
                intent.putExtra("state", "success");
                intent.putExtra(CREATEDAT, info.createdAt);
                EMLog.e("CoreService", "发送通知结果：：" + result);
                handler.obtainMessage(102, "资料发送成功！").sendToTarget();
                break;
            case 6:
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", 6);
                intent.putExtra(CREATEDAT, info.createdAt);
                intent.putExtra("state", "success");
                deleteFiles(info.files);
                handler.obtainMessage(102, "信息采集上传成功！").sendToTarget();
                break;
            case 7:
                // Types 7 and 9 remove the local plan or progress entry whose local id is
                // info.totalBytes and broadcast nothing.
                new WorkPlanDao(context).deleteByLocalId(info.totalBytes);
                EMLog.e("CoreService", "删除结果：" + result);
                break;
            case 9:
                new WorkProgressDao(context).deleteByLocalId(info.totalBytes);
                EMLog.e("CoreService", "删除结果：" + result);
                break;
            case 12://客户随笔
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", 12);
                intent.putExtra(CREATEDAT, info.createdAt);
                intent.putExtra("state", "success");
                handler.obtainMessage(102, "客户随笔提交成功！").sendToTarget();
                break;
            case 13://订单
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", 13);
                intent.putExtra(CREATEDAT, info.createdAt);
                intent.putExtra("state", "success");
                handler.obtainMessage(102, "订单提交成功！").sendToTarget();
                break;
            case 14:
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", info.type);
                intent.putExtra(CREATEDAT, info.createdAt);
                intent.putExtra("state", "success");
                deleteFiles(info.files);
                break;
        }
        sendBroadcastIntent(intent);
    }

    /**
     * Skips null entries and files that no longer exist; the boolean from delete is not checked,
     * and any exception ends the loop and is only printed.
     */
    private void deleteFiles(List<File> files) {
        try {
            if (files != null && !files.isEmpty()) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object with state and data; the first parsed WorkProgress gets
     * info.totalBytes as its local id and replaces the local entry. A missing key, unparsable
     * data, a null list or an empty list (get(0) throws and is caught below) returns the intent
     * passed in, which handleResult passes as null, so no success broadcast goes out.
     */
    private Intent parseProgressResult(final CoreService.DataInfo info, String responseBody, Intent intent) {

        try {
            JSONObject jo = new JSONObject(responseBody);
            EMLog.e("CoreService", jo.getString("state"));
            String data = jo.getString("data");
            WorkProgressListParser wpv_list = new WorkProgressListParser();
            try {
                List<WorkProgress> wps = wpv_list.parseList(data);
                if (wps == null)
                    return intent;
                WorkProgress wp = wps.get(0);
                WorkProgressDao wpDao = new WorkProgressDao(
                        context);
                wp.setLocal_id(info.totalBytes);

                wpDao.updateProgress(wp);
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", 2);
                intent.putExtra("state", "success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same flow as parseProgressResult for work plans, with an extra null check on the first
     * element; the broadcast keeps info.type, so types 1 and 8 stay distinguishable.
     */
    private Intent parseWorkPlanResult(final CoreService.DataInfo info, String responseBody, Intent intent) {

        try {
            JSONObject jo = new JSONObject(responseBody);
            EMLog.e("CoreService", jo.getString("state"));
            String data = jo.getString("data");
            WorkPlanVoListParser wpv_list = new WorkPlanVoListParser();

            try {
                List<WorkPlanVo> wps = wpv_list.parseList(data);
                if (wps == null)
                    return intent;
                WorkPlanVo wp = wps.get(0);
                if (wp == null)
                    return intent;
                WorkPlanDao wpDao = new WorkPlanDao(context);
                wp.setLocal_id(info.totalBytes);

                wpDao.update(wp);
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", info.type);
                intent.putExtra("state", "success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * A location, log or exception record that failed leaves the pending query, so the drain loop
     * moves on; UploadWorker's next wake-up resets it to 0 and it is tried again.
     */
    private void raiseRetryCount(CoreService.DataInfo info) {
        // The new count is maxRetry + 1, e.g. 0 becomes 1, written to the row whose _id equals
        // info.createdAt.
        ContentValues cv = new ContentValues();
        cv.put("retry_count", info.maxRetry + 1);
        context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, cv, "_id = ? ", new String[]{info.createdAt + ""});
    }

    /**
     * Type 0 returns early without a broadcast. Types 1, 8 and 2 set _state to -2 on the local
     * plan or progress entry with local id info.totalBytes and broadcast fail. Type 3 deletes the
     * queue row, so it is not tried again, and posts message 102. Other types change nothing here.
     */
    private void handleFailure(final CoreService.DataInfo info) {//更新界面
        Intent intent = null;
        ContentValues cv = new ContentValues();
        switch (info.type) {
            case 0:
                String locType = info.formFields.get("locType");
                // Only a jz record is dropped on failure; any other location record keeps its row
                // with the raised retry_count.
                if("jz".equals(locType)){
                   context.getContentResolver().delete(UploadVo.Upload.CONTENT_URI, "_id = ? ",
                            new String[]{String.valueOf(info.createdAt)});
                }
                return;
            case 1:
            case 8:
                WorkPlanDao wpDao = new WorkPlanDao(context);
                cv.clear();
                cv.put("_state", -2);
                wpDao.updateByLocalId(info.totalBytes, cv);
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", info.type);
                intent.putExtra("state", "fail");
                break;
            case 2:
                WorkProgressDao wProDao = new WorkProgressDao(context);
                cv.clear();
                cv.put("_state", -2);
                wProDao.updateByLocalId(info.totalBytes, cv);
                intent = new Intent();
                intent.setAction("com.ixlevel.fenjiugongjian.uploadReceiver");
                intent.putExtra("type", 2);
                intent.putExtra("state", "fail");
                break;
            case 3:
                context.getContentResolver().delete(UploadVo.Upload.CONTENT_URI, "_id = ? ",
                        new String[]{String.valueOf(info.createdAt)});
                handler.obtainMessage(102, "发送失败！").sendToTarget();
                break;
        }

        sendBroadcastIntent(intent);
    }

    /**
     * Null is allowed so callers can pass an intent no case built; setPackage limits delivery to
     * receivers in this app's package.
     */
    protected void sendBroadcastIntent(Intent intent) {

        if (intent != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

}
