package com.ixlevel.work.shenpi.domain;

import java.io.Serializable;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class ShenPiVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String approver;
	private String content;
	private String days;
	private String dept;
	private int destroyState;
	private String destroyTime;
	private String endTime;
	private String fjPath;
	private String gdlcId;
	private String gdlcmc;
	private String head;
	private String lclx;
	private String proposer;
	private String proposerLogin;
	private String reason;
	private String sendTime;
	private String startTime;
	private String title;
	private String type;
	private String xjbz;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getApprover() {
		return approver;
	}

	public void setApprover(String approver) {
		this.approver = approver;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public int getDestroyState() {
		return destroyState;
	}

	public void setDestroyState(int destroyState) {
		this.destroyState = destroyState;
	}

	public String getDestroyTime() {
		return destroyTime;
	}

	public void setDestroyTime(String destroyTime) {
		this.destroyTime = destroyTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFjPath() {
		return fjPath;
	}

	public void setFjPath(String fjPath) {
		this.fjPath = fjPath;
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

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getLclx() {
		return lclx;
	}

	public void setLclx(String lclx) {
		this.lclx = lclx;
	}

	public String getProposer() {
		return proposer;
	}

	public void setProposer(String proposer) {
		this.proposer = proposer;
	}

	public String getProposerLogin() {
		return proposerLogin;
	}

	public void setProposerLogin(String proposerLogin) {
		this.proposerLogin = proposerLogin;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getXjbz() {
		return xjbz;
	}

	public void setXjbz(String xjbz) {
		this.xjbz = xjbz;
	}
}
