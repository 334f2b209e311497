// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): keeps every user's conversations in memory and delivers sent messages to their recipients in the same process.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** 用户名 -> (会话id -> 会话) */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** 会话都在内存中，无需加载 */
    public void loadAllConversations() {
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        return store.computeIfAbsent(user, k -> new HashMap<>());
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        return conversationsOf(user).computeIfAbsent(id, k -> new EMConversation(id, type));
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversationsOf(EMClient.getInstance().getCurrentUser()));
    }

    public synchronized EMConversation getConversation(String id) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = getConversation(id);
        if (conversation == null && createIfNotExists) {
            conversation = conversation(EMClient.getInstance().getCurrentUser(), id, type);
        }
        return conversation;
    }

    /**
     * The deleteMessages argument is ignored: the conversation and every message in it are always
     * dropped, whereas in the real SDK passing false keeps the stored messages.
     */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).remove(id) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversationsOf(EMClient.getInstance().getCurrentUser()).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversationsOf(EMClient.getInstance().getCurrentUser()).values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * 发送方留一份（会话id为收件方），每个收件人各得一份未读的接收消息（单聊会话id为发送方，群聊为群id）。
     * 收件人是当前登录用户时同步通知消息监听；透传(CMD)消息只通知，不保存。
     */
    public void sendMessage(EMMessage message) {
        // Delivery here is synchronous and stays in this process, with no server round trip and no
        // status callback on the message as the real SDK gives, so a send never fails or is
        // delayed.
        EMConversation.EMConversationType type = EMConversation.EMConversationType.valueOf(message.getChatType().name());
        boolean keep = message.getType() != EMMessage.Type.CMD;
        String currentUser = EMClient.getInstance().getCurrentUser();
        EMMessage delivered = null;
        synchronized (this) {
            if (keep) {
                conversation(message.getFrom(), message.getTo(), type).addMessage(message);
            }
            List<String> recipients = new ArrayList<>();
            if (type == EMConversation.EMConversationType.Chat) {
                recipients.add(message.getTo());
            } else {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
                if (group != null) {
                    recipients.addAll(group.getMembers());
                    recipients.remove(message.getFrom());
                }
            }
            for (String user : recipients) {
                EMMessage copy = message.copyReceived();
                if (keep) {
                    String id = type == EMConversation.EMConversationType.Chat ? message.getFrom() : message.getTo();
                    conversation(user, id, type).addMessage(copy);
                }
                if (user != null && user.equals(currentUser)) {
                    delivered = copy;
                }
            }
        }
        if (delivered != null) {
            List<EMMessage> messages = Collections.singletonList(delivered);
            for (EMMessageListener listener : listeners) {
                if (keep) {
                    listener.onMessageReceived(messages);
                } else {
                    listener.onCmdMessageReceived(messages);
                }
            }
        }
    }
}
