/*
 * Serializable description of one fixed process, holding its gdlcId, gdlcmc and a gdlclx type
 * code, each exposed by a getter and setter.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

/**
 * 固定流程
 */
public class GuDingLiuChengVo implements Serializable {
	private String gdlcId;
	private String gdlcmc;
	/**
	 * 1:加急流程 2:请假流程
	 */
	private String gdlclx;

	public String getGdlcId() {
		return gdlcId;
	}

	public void setGdlcId(String gdlcId) {
		this.gdlcId = gdlcId;
	}

	public String getGdlcmc() {
		return gdlcmc;
	}

	public void setGdlcmc(String gdlcmc) {
		this.gdlcmc = gdlcmc;
	}

	public String getGdlclx() {
		return gdlclx;
	}

	public void setGdlclx(String gdlclx) {
		this.gdlclx = gdlclx;
	}
}
