// Stand-in for the Huawei HMS agent (not served): result callback of HMSAgent.connect.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onResult(int rst);
}
