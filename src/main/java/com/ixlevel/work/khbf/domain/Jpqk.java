/*
 * Exposes public mutable fields with no accessors, so any holder of an instance can change them
 * directly.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

/**
 * 类描述：竞品情况
 */
public class Jpqk implements Serializable {
    private static final long serialVersionUID = 2494179269941434341L;
    public String jpId;
    public float jpSjPrice;//实际零售价格
    public String jpHuoDongNr;//活动内容编号
}
