/*
 * Loads the list of app features the current user may use and turns it into boolean switches in
 * shared preferences. It skips the download when the server's feature flag matches the one stored
 * on the phone. The task has no constructor, so its context, request and editor come from setters
 * and must all be set before execute runs. execute first calls needsUpdate, which asks the server
 * for the current flag for the logged-in username and keeps it in featureFlag; only when an update
 * is needed does it fetch the feature list. saveFeatures then stores that flag, publishes the list
 * on the application, clears every switch, and turns on the switch for each recognised feature
 * name.
 */
package com.ixlevel.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.UserConfigUtils;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.fangandengji.DuDaoDispatchActivity;
import com.ixlevel.work.shenpi.FenjiuShenPiMainActivity;
import com.ixlevel.work.shenqing.FenjiuShenQingMainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.welvotec.location.utils.DebugLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FunctionLoadTask implements TaskHandler<TaskStateVo> {
    private Context context;
    /**
     * Created fresh in execute and filled either directly or by the feature-list callbacks.
     */
    private TaskStateVo result;
    private RequestVo request;
    private SharedPreferences.Editor editor;
    /**
     * Set by needsUpdate from the server reply and persisted by saveFeatures, so that the next run
     * can compare against it. It is not assigned when the flag request fails or its reply has no
     * flag key.
     */
    private String featureFlag;

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void setRequest(RequestVo request) {
        this.request = request;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public TaskStateVo execute(TaskStateVo data, Handler handler) {
        if (handler != null) {
            // The progress text goes out with message code 1000; a null handler means no progress
            // message.
            Message message = handler.obtainMessage(1000);
            message.obj = "正在加载功能点...";
            handler.sendMessage(message);
        }
        result = new TaskStateVo();
        SyncHttpClient syncClient = NetworkUtils.getSyncClient();
        // Both requests share one client and run one after the other on the calling thread.
        boolean needUpdate = needsUpdate(syncClient);
        // The boolean is boxed into obj so the caller can tell whether the feature list was
        // actually refetched.
        result.obj = needUpdate;
        // When no update is needed, the stored switches are kept as they are and no feature
        // request is made. A null client also ends here, because needsUpdate then returns false.
        if (!needUpdate) {
            result.state = TaskState.SUCCESS;
            result.msg = "更新功能点成功！";
            return result;
        }
        syncClient.get(request.url, request.params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String retString = new String(responseBody, "UTF-8");
                    LogUtils.logErrorMessage("LoadFunctionTaskHanlder", "获取功能点结果：" + retString);
                    if (retString.equals("fail")) {
                        result.state = TaskState.ERROR;
                        result.msg = "获取功能数据失败！";
                    } else if (retString.equals("nodata")) {
                        result.state = TaskState.SUCCESS;
                        result.msg = "没有数据";
                        // Passing null makes saveFeatures save the flag, publish an empty list and
                        // turn every switch off, then report success with its own message.
                        result = saveFeatures(null);
                    } else if (retString.equals("noexist")) {
                        result.state = TaskState.ERROR;
                        result.msg = "您的手机没有注册";
                    } else {
                        try {
                            // Exceptions from the cast, from parsing or from saveFeatures all end
                            // up as the parse-error result.
                            List<FeaturesVo> parserData = (List<FeaturesVo>) request.jsonParser.parse(retString);
                            result = saveFeatures(parserData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result.state = TaskState.ERROR;
                            result.msg = "解析服务器数据错误！";
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();// 返回结果异常
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    try {
                        String retString = new String(responseBody, "UTF-8");
                        LogUtils.logErrorMessage("LoadFunctionTaskHanlder", "" + retString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();// 返回结果异常
                    }
                }
                result.state = TaskState.ERROR;
                // The status code is appended to the message, so a 503 reply gives "加载功能点失败503".
                result.msg = "加载功能点失败" + statusCode;
            }
        });
        return result;
    }

    /**
     * 判断是否需要更新功能点
     *
     * @return 如果比较存储的标志与服务器返回的标志，得到需要更新返回true,否则false
     */
    private boolean needsUpdate(SyncHttpClient syncClient) {
        // A one-element array lets the anonymous callback write the answer back. This works
        // because the synchronous client runs the callback before get returns.
        final boolean[] needUpdate = new boolean[1];
        needUpdate[0] = false;
        if (syncClient == null) {
            return needUpdate[0];
        }
        RequestParams params = new RequestParams();
        String currLoginUsername = BaseApplication.getInstance().getCurrentUsername();
        params.put("login", currLoginUsername);
        syncClient.get("http://app.example:8090/Platform/MobileFeature/mobile/SendSjGndBdFlag.aspx", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    DebugLog.log("功能点标志是：" + result);
                    JSONObject json = new JSONObject(result);
                    // A reply without a flag key counts as not needing an update. Exceptions in
                    // this block, such as a reply that is not JSON, also leave the answer false.
                    if (json.has("flag")) {
                        featureFlag = json.getString("flag");
                        //获取手机上存储的数据与服务器的返回值进行比较
                        UserConfigUtils userConfig = UserConfigUtils.getInstance(context);
                        String featureBuBiaoZhi = userConfig.getFeatureFlag();
                        // For example, a stored "a1" and a server "a1" give false, while a stored
                        // "a1" with a server "b2", or no stored flag at all, gives true.
                        if (!TextUtils.isEmpty(featureBuBiaoZhi) && featureBuBiaoZhi.equals(featureFlag)) {
                            // 不需要更新
                            needUpdate[0] = false;
                        } else {
                            // 需要更新
                            needUpdate[0] = true;
                        }
                    } else {
                        needUpdate[0] = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.logErrorMessage("LoadFunctionTaskHanlder", "获取功能点标志发生错误" + statusCode);
                // A failed flag request is treated as needing an update, so the feature list is
                // still fetched.
                needUpdate[0] = true;
            }
        });
        return needUpdate[0];
    }

    private TaskStateVo saveFeatures(List<FeaturesVo> features) {
        // 首先存储更新标志
        UserConfigUtils userConfig = UserConfigUtils.getInstance(context);
        // The flag is stored before anything else, even when the feature list turns out to be
        // empty.
        userConfig.saveFeatureFlag(featureFlag);
        if (features == null) {
            features = new ArrayList<FeaturesVo>();
        }
        // The application-wide list is replaced with the new list, or with an empty one when the
        // server had no data. Resetting every switch before the loop means any feature missing
        // from the list ends up false. The reset commits once, while each saveFlag call below
        // commits on its own.
        BaseApplication.getInstance().setFeatures(features);
        // 首先清空已经有的功能点
        resetFeatureFlags();
        // 对不同的功能点进行权限管理
        for (FeaturesVo vo : features) {
            // Feature names are matched exactly; a name with no branch is logged and otherwise
            // ignored. For example, a list holding "考勤" and "定位" leaves only function_KaoQing and
            // function_lbs true.
            LogUtils.logErrorMessage("LoadFunctionTaskHanlder", "功能点初始化" + vo.getFeature());
            String feature = vo.getFeature();
            if ("客户拜访".equals(feature)) {
                saveFlag("function_khbf", true);
            } else if ("信息采集".equals(feature)) {
                saveFlag("function_xxjc", true);
            } else if ("资料库".equals(feature)) {
                saveFlag("function_dataBase", true);
            } else if ("下属工作".equals(feature)) {
                saveFlag("function_subordinate_task", true);
            } else if ("公告".equals(feature)) {
                saveFlag("function_Noteice", true);
            } else if ("考勤".equals(feature)) {
                saveFlag("function_KaoQing", true);
            } else if ("工作日报".equals(feature)) {
                saveFlag("function_gzzj", true);
            } else if ("定位".equals(feature)) {
                // Besides setting the switch, the location branch calls
                // LocationUtils.clearLocationServiceExit with the task's context.
                saveFlag("function_lbs", true);
                //  当重新设置定位权限时，需要初始化标志
                LocationUtils.clearLocationServiceExit(getContext());
            } else if ("客户档案".equals(feature)) {
                saveFlag("function_KeHuDangAn", true);
            } else if ("计划".equals(feature)) {
                saveFlag("function_workplan", true);
            } else if ("客户拜访".equals(feature)) {
                saveFlag("function_khbf", true);
            } else if ("申请".equals(feature)) {
                // For 申请, 审批 and 督导核销, the whole feature object is also placed in a static field
                // of the matching activity.
                FenjiuShenQingMainActivity.shenQingFeature = vo;
                saveFlag("function_shenqing", true);
            } else if ("审批".equals(feature)) {
                FenjiuShenPiMainActivity.approvalFeature = vo;
                saveFlag("function_shenpi", true);
            } else if ("订单管理".equals(feature)) {
                saveFlag("function_sale", true);
            } else if ("订单报表".equals(feature)) {
                saveFlag("function_dingdanbaobiao", true);
            } else if ("终端库存".equals(feature)) {
                saveFlag("function_zhongduan_kucun", true);
            } else if ("任务".equals(feature)) {
                saveFlag("function_Task", true);
            } else if ("我的数据".equals(feature)) {
                // The key, trailing space included, must match the key written in
                // resetFeatureFlags so that the reset clears it.
                saveFlag("function_wo_shu_ju_tong_ji ", true);
            } else if ("部门数据".equals(feature)) {
                saveFlag("function_bm_shu_ju_tong_ji", true);
            } else if ("待办事项".equals(feature)) {
                saveFlag("function_dai_ban_shi_xiang", true);
            } else if ("商品库存".equals(feature)) {
                saveFlag("function_shang_ping_ku_cun", true);
            } else if ("出库入库".equals(feature)) {
                saveFlag("function_chu_ku_ru_ku", true);
            } else if ("会议培训".equals(feature)) {
                saveFlag("function_hui_yi", true);
            } else if ("督导核销".equals(feature)) {
                DuDaoDispatchActivity.supervisorFeature = vo;
                saveFlag("function_fang_an_deng_ji", true);
            }
        }
        // This point is reached whatever features matched; the result is success as long as
        // nothing above threw.
        result.state = TaskState.SUCCESS;
        result.msg = "加载功能点成功！";
        return result;
    }

    private void resetFeatureFlags() {
        // All these puts are written by the single commit at the end. Each key here must match one
        // used in saveFeatures, or that switch would never be turned off. The "first" key is also
        // written as false.
        editor.putBoolean("first", false);
        editor.putBoolean("function_lbs", false); // 定位
        editor.putBoolean("function_Task", false); // 任务
        editor.putBoolean("function_Noteice", false); // 公告
        editor.putBoolean("function_KaoQing", false); // 考勤
        editor.putBoolean("function_KeHuDangAn", false); // 客户档案
        editor.putBoolean("function_dataBase", false);
        editor.putBoolean("function_gzzj", false);
        editor.putBoolean("function_xxjc", false);
        editor.putBoolean("function_khbf", false);
        editor.putBoolean("function_subordinate_task", false); // 下属工作
        editor.putBoolean("function_workplan", false); // 计划
        editor.putBoolean("function_sale", false); // 订单管理
        editor.putBoolean("function_shenqing", false); // 申请
        editor.putBoolean("function_shenpi", false); // 审批
        editor.putBoolean("function_dingdanbaobiao", false); // 订单报表
        editor.putBoolean("function_zhongduan_kucun", false); // 终端库存
        editor.putBoolean("function_Task", false); // 任务
        editor.putBoolean("function_wo_shu_ju_tong_ji ", false); // 我的数据统计
        editor.putBoolean("function_bm_shu_ju_tong_ji", false); // 部门数据统计
        editor.putBoolean("function_dai_ban_shi_xiang", false); //待办事项
        editor.putBoolean("function_shang_ping_ku_cun", false); //商品库存
        editor.putBoolean("function_chu_ku_ru_ku", false); //出库入库
        editor.putBoolean("function_hui_yi", false); //会议培训
        editor.putBoolean("function_fang_an_deng_ji", false); //督导核销
        editor.commit();
    }

    private void saveFlag(String flag, boolean value) {
        editor.putBoolean(flag, value);
        // commit writes synchronously; its outcome is only logged, not acted on.
        boolean b_save = editor.commit();
        LogUtils.logErrorMessage("LoadFunctionTaskHanlder", flag + ", 添加成功？" + b_save);
    }

}
