/*
 * Static helpers around HMSAgent push: connect reaches HMSAgent only when Rom.isEmui() is true and
 * otherwise reports success at once, while getToken, deleteToken and getPushStatus start push
 * requests whose result codes are only logged.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.hyphenate.easeui.utils.Rom;
import com.ixlevel.base.OnCompleteListener;
import com.welvotec.location.utils.LogUtils;

public class HMUtils {

    public static void connect(Activity mActivity, OnCompleteListener onCompleteListener){
        // 判断手机是否是华为手机
        if (Rom.isEmui()) {
            // 连接华为推送
            HMSAgent.connect(mActivity, i -> {
                LogUtils.log("华为推送链接：HMS connect end:" + i);
                if(null != onCompleteListener){
                    // A code of 0 becomes true; any other code, such as an error value, becomes
                    // false.
                    onCompleteListener.onComplete(i == 0);
                }
            });
        } else{
            // Off EMUI the listener is called synchronously with true, so callers continue without
            // a push connection.
            if(null != onCompleteListener){
                onCompleteListener.onComplete(true);
            }
        }
    }

    /**
     * 华为推送获取token
     */
    public static void getToken(){
        if (Rom.isEmui()) {
            LogUtils.log("华为推送开始获取Token");
            HMSAgent.Push.getToken(i -> {
                LogUtils.log("华为推送获取Token状态：" + i);
            });
        }
    }

    /**
     * 华为推送-注销推送
     */
    public static void deleteToken(){
        // Unlike getToken, this call is made whatever Rom.isEmui() returns.
        HMSAgent.Push.deleteToken("", new DeleteTokenHandler() {
            @Override
            public void onResult(int i) {
                LogUtils.log("华为推送注销Token" + i);
            }
        });
    }

    public static void getPushStatus(){
        HMSAgent.Push.getPushState(new GetPushStateHandler() {
            @Override
            public void onResult(int i) {
                LogUtils.log("华为推送注销Token" + i);
            }
        });
    }

}
