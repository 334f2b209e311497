/*
 * Serializable pair of public id and text strings, read and written directly without accessors.
 */
package com.ixlevel.work.khda.domain;

import java.io.Serializable;

/**
 * 功能：客户类型
 */

public class KhLxVo implements Serializable{
    private static final long serialVersionUID = 6169259628673732836L;
    public String id;
    public String text;
}
