/*
 * Contract for push handlers: process an incoming push of a given type, or its revocation.
 */
package com.ixlevel.push;

import android.content.Context;

public interface PushHandler {
    /**
     * 处理Push的数据内容
     */
    void handlePush(PushTypeEnum pte, Context context);

    /**
     * 处理Push的撤回数据
     */
    void handleRevoke(PushTypeEnum pte, Context context);
}
