/*
 * Read-only pair of a value string and its display text; with no setters, both are filled by
 * deserialization.
 */
package com.ixlevel.work.khda.domain;

import java.io.Serializable;

/**
 * 货物具体来源
 */
public class HwlyVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
