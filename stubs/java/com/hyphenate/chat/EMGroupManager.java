// Stand-in for the Easemob IM SDK (not served; needs native code and a vendor cloud): keeps the groups in memory (create, look up, leave, rename, blacklist).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private long lastId = System.currentTimeMillis();

    EMGroupManager() {
    }

    /** 群组都在内存中，无需加载 */
    public void loadAllGroups() {
    }

    /** 当前用户所在的群组 */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> joined = new ArrayList<>();
        String user = EMClient.getInstance().getCurrentUser();
        for (EMGroup group : groups.values()) {
            if (group.getMembers().contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    /**
     * Returns the in-memory list without any server call, unlike the real SDK, which fetches the
     * joined groups from the server.
     */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return getAllGroups();
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    private EMGroup find(String groupId) throws HyphenateException {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new HyphenateException("group not found: " + groupId);
        }
        return group;
    }

    /** 当前用户为群主，并加入 members 中的用户 */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] members) throws HyphenateException {
        String owner = EMClient.getInstance().getCurrentUser();
        if (owner == null) {
            throw new HyphenateException("not logged in");
        }
        EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, owner);
        group.members.add(owner);
        for (String member : members) {
            if (!group.members.contains(member)) {
                group.members.add(member);
            }
        }
        groups.put(group.getGroupId(), group);
        return group;
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMGroup group = find(groupId);
        synchronized (group) {
            group.members.remove(EMClient.getInstance().getCurrentUser());
        }
    }

    public void changeGroupName(String groupId, String groupName) throws HyphenateException {
        find(groupId).setGroupName(groupName);
    }

    /** 移出群组并加入群黑名单 */
    public void blockUser(String groupId, String username) throws HyphenateException {
        // No owner or admin check is made here, though the real SDK refuses this call from an
        // ordinary member.
        EMGroup group = find(groupId);
        synchronized (group) {
            group.members.remove(username);
            if (!group.blackList.contains(username)) {
                group.blackList.add(username);
            }
        }
    }

    public void unblockUser(String groupId, String username) throws HyphenateException {
        EMGroup group = find(groupId);
        synchronized (group) {
            group.blackList.remove(username);
        }
    }

    public List<String> getBlockedUsers(String groupId) throws HyphenateException {
        EMGroup group = find(groupId);
        synchronized (group) {
            return new ArrayList<>(group.blackList);
        }
    }
}
