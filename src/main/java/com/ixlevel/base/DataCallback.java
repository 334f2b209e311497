/*
 * Callback taking a typed result and an integer code; BaseFragment sends 1, -2, -3 or -4.
 */
package com.ixlevel.base;

public interface DataCallback<T> {


    public abstract void processData(T result, int callbackcode);

}
