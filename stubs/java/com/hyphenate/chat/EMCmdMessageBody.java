// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): the action of a command (pass-through) message.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
