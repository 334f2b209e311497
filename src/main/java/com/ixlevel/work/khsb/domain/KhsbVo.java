/*
 * Read-only content and time strings; without setters, the values arrive through deserialization.
 */
package com.ixlevel.work.khsb.domain;

import java.io.Serializable;

/**
 * 客户随笔
 */
public class KhsbVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
