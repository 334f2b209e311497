// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
