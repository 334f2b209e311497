// Stand-in for the Huawei HMS agent (not served): result callback of HMSAgent.Push.
package com.huawei.android.hms.agent.push.handler;

public interface DeleteTokenHandler {
    void onResult(int rst);
}
