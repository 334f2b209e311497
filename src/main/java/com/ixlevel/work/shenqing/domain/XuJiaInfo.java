/*
 * Serializable record of one application, holding lclx, gdlcId, gdlcmc, xjsqId, xjDays, xjReason,
 * xjEndTime, sqsj, sprName and state as strings. Its xjsplc list holds XuJiaProgressInfo steps,
 * and the record itself sits in the xuJiaInfo list of ShenQingProgressVo.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

public class XuJiaInfo implements Serializable {

	/**
	 * Uses the same numeric UID as XuJiaProgressInfo, which is harmless because a UID is only
	 * checked against the stream data of the same class name.
	 */
	private static final long serialVersionUID = 8392555720398536745L;

	/**
	 *
	 * lclx (string) 流程类型 （1：固定流程 2：自定义流程） ,
	 * gdlcId (string) 固定流程编号 ,
	 * gdlcmc (string) 固定流程名称 ,
	 * xjsqId (string) appId ,
	 * xjDays (string) 销假天数 ,
	 * xjReason (string) 销假事由 ,
	 * xjEndTime (string) 请假时间 ,
	 * sqsj (string) 申请时间 ,
	 * sprName (string) 审批人名字 ,
	 * state (string) 状态
	 *
	 */
	private String gdlcId;//请假流程编号
	private String xjReason;
	private String xjsqId;//请假申请id
	/**
	 * xjDays is a string, so a count like 2.5 stays as text and any arithmetic needs parsing
	 * first.
	 */
	private String xjDays;
	private String xjEndTime;
	private String sqsj;
	private String sprName;
	private String state;
	private String lclx;
	private String gdlcmc;
	/**
	 * XuJiaProgressInfo is Serializable too, so this nested list serializes along with the record
	 * whenever its List implementation is serializable.
	 */
	private List<XuJiaProgressInfo> xjsplc;//审批流程


	public String getLclx() {
		return lclx;
	}

	public void setLclx(String lclx) {
		this.lclx = lclx;
	}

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

	public String getXjsqId() {
		return xjsqId;
	}

	public void setXjsqId(String xjsqId) {
		this.xjsqId = xjsqId;
	}

	public String getXjReason() {
		return xjReason;
	}

	public void setXjReason(String xjReason) {
		this.xjReason = xjReason;
	}

	public String getXjDays() {
		return xjDays;
	}

	public void setXjDays(String xjDays) {
		this.xjDays = xjDays;
	}

	public String getXjEndTime() {
		return xjEndTime;
	}

	public void setXjEndTime(String xjEndTime) {
		this.xjEndTime = xjEndTime;
	}

	public String getSprName() {
		return sprName;
	}

	public void setSprName(String sprName) {
		this.sprName = sprName;
	}

	public String getSqsj() {
		return sqsj;
	}

	public void setSqsj(String sqsj) {
		this.sqsj = sqsj;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<XuJiaProgressInfo> getXjsplc() {
		return xjsplc;
	}

	public void setXjsplc(List<XuJiaProgressInfo> xjsplc) {
		this.xjsplc = xjsplc;
	}
}
