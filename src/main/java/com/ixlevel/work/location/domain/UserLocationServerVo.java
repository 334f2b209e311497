/*
 * Carries every staff member's position: a total headcount, an online count and one UserLoc per
 * person, read only through getters.
 */
package com.ixlevel.work.location.domain;

import java.util.List;

/**
 * 全部员工的位置：总人数、在线人数和每人的位置
 */
public class UserLocationServerVo {

    private int userCount;
    private int onlineCount;
    private List<UserLoc> userLocInfo;

    public int getUserCount() {
        return userCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public List<UserLoc> getUserLocInfo() {
        return userLocInfo;
    }
}
