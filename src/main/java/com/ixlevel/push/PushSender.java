/*
 * Routes a push, or its revocation, to whichever handler the registry returns for its type,
 * looking the handler up anew on every call.
 */
package com.ixlevel.push;

import android.content.Context;

public class PushSender {
    /**
     * Overwritten on every dispatch.
     */
    private PushHandler handler;

    /**
     * 分发
     */
    public void dispatch(PushTypeEnum pte, Context context) {
        this.handler = PushHandlerRegistry.getInstance().getHandler(pte);
        this.handler.handlePush(pte, context);
    }

    /**
     * 分发撤回数据
     */
    public void dispatchRevoke(PushTypeEnum pte, Context context) {
        this.handler = PushHandlerRegistry.getInstance().getHandler(pte);
        this.handler.handleRevoke(pte, context);
    }

}
