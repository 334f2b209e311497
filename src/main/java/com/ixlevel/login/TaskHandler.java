/*
 * Defines a loading step that returns a state, with a two-value outcome enum.
 */
package com.ixlevel.login;

import android.os.Handler;

public interface TaskHandler<T> {
    enum TaskState {SUCCESS, ERROR}

    T execute(T data, Handler handler);
}
