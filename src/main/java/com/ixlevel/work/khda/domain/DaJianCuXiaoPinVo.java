/*
 * Describes a promotional item whose name, spec, unit and description are read-only, while cxpid
 * and numberString are the only fields with setters. numberString is a String, so no numeric check
 * happens here and empty or non-numeric text is stored as given.
 */
package com.ixlevel.work.khda.domain;

import java.io.Serializable;

/**
 * 搭建促销品
 */
public class DaJianCuXiaoPinVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cxpid;
    private String cxpName;
    private String spec;
    private String unit;
    private String description;
    private String numberString;

    public String getCxpid() {
        return cxpid;
    }

    public void setCxpid(String cxpid) {
        this.cxpid = cxpid;
    }

    public String getCxpName() {
        return cxpName;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnit() {
        return unit;
    }

    public String getDescription() {
        return description;
    }

    public String getNumberString() {
        return numberString;
    }

    public void setNumberString(String numberString) {
        this.numberString = numberString;
    }
}
