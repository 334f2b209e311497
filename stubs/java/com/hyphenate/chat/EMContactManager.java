// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): contact requests are accepted at once in the same process; keeps each user's blacklist in memory.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    /** 用户名 -> 黑名单 */
    private final Map<String, List<String>> blackLists = new HashMap<>();
    private EMContactListener contactListener;

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    /**
     * The listener fires at once and the reason is ignored; in the real SDK this only sends a
     * request, and the contact is added when the other user accepts.
     */
    public void addContact(String username, String reason) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException("not logged in");
        }
        if (contactListener != null) {
            contactListener.onContactAdded(username);
        }
    }

    public void deleteContact(String username) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException("not logged in");
        }
        EMClient.getInstance().chatManager().deleteConversation(username, true);
        if (contactListener != null) {
            contactListener.onContactDeleted(username);
        }
    }

    private List<String> blackList() {
        return blackLists.computeIfAbsent(EMClient.getInstance().getCurrentUser(), k -> new ArrayList<>());
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList());
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException("not logged in");
        }
        if (!blackList().contains(username)) {
            blackList().add(username);
        }
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException("not logged in");
        }
        blackList().remove(username);
    }
}
