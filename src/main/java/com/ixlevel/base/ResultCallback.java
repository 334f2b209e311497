/*
 * Callback that delivers a typed result together with a success flag.
 */
package com.ixlevel.base;

public interface ResultCallback<T> {

    public abstract void onResult(T result, boolean isSuccess);

}
