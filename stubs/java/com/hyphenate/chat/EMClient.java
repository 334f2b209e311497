// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): an in-process IM client that keeps the logged-in user and hands out the managers.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** 登录：用户名不为空即成功，回调同步执行 */
    public void login(String username, String password, EMCallBack callback) {
        // The password is never checked, unlike the real SDK, which authenticates against the
        // server and reports the result asynchronously.
        if (username == null || username.isEmpty()) {
            if (callback != null) {
                callback.onError(1, "username is empty");
            }
            return;
        }
        currentUser = username;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * unbindToken is ignored and the callback runs at once on the caller's thread, whereas the
     * real SDK logs out asynchronously and unbinds the push token when asked.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        boolean wasLoggedIn = currentUser != null;
        currentUser = null;
        if (wasLoggedIn) {
            for (EMConnectionListener listener : connectionListeners) {
                listener.onDisconnected(0);
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
