/*
 * One per-category yearly figure: typeName is read-only, while typeId and countNumber can be set.
 * countNumber is a String, so any text, empty included, is stored without parsing.
 */
package com.ixlevel.work.khda.domain;

import java.io.Serializable;

/**
 * 客户年销量（按品类）
 */
public class NianXiaoLiangVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String typeId;
    private String typeName;
    private String countNumber;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCountNumber() {
        return countNumber;
    }

    public void setCountNumber(String countNumber) {
        this.countNumber = countNumber;
    }
}
