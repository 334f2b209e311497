/*
 * Single-method callback that reports only whether an operation succeeded.
 */
package com.ixlevel.base;

public interface OnCompleteListener {

    public abstract void onComplete(boolean isSuccess);
}
