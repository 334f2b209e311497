// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): the checked error of an IM call.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
