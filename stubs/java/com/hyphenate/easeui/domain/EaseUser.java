// Stand-in for the Easemob UI kit (not served; its IM SDK needs native code and a vendor cloud): a chat user, username and nickname.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nick;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** 未设置昵称时为用户名 */
    public String getNick() {
        return nick == null ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
