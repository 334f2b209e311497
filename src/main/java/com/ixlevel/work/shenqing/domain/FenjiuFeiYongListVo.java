/*
 * Serializable row of an approval list carrying applicant head, name and department, id, title,
 * time, approver name and state, plus the lclx, gdlcId and gdlcmc process fields. The three STATE_
 * constants give string values for the states documented on the state field; everything else is
 * plain getters and setters.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

public class FenjiuFeiYongListVo implements Serializable {

	/**
	 * 审批状态 (审批中)
	 */
	public static final String STATE_UNDERWAY = "underway";
	/**
	 * 审批状态 (审批通过)
	 */
	public static final String STATE_PASSED = "passed";
	/**
	 * 审批状态 (被驳回)
	 */
	public static final String STATE_REJECTED = "rejected";

	/**
	 * A fixed UID keeps previously serialized instances readable after fields change; altering it
	 * makes those instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 585501997325767274L;
	private String proposerDept;
	/**
	 * 固定流程编号
	 */
	private String gdlcId;
	/**
	 * 固定流程名称
	 */
	private String gdlcmc;

	/**
	 * 流程类型 （1：固定流程 2：自定义流程）
	 */
	private String lclx;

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

	/**
	 * 事件id
	 */
	private String id;
	/**
	 * 头像
	 */
	private String proposerHead;
	/**
	 * 申请人名字
	 */
	private String proposerName;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 审批人名字
	 */
	private String approverName;

	/**
	 * 签核状态（审批中/审批通过/审批驳回）
	 */
	private String state;

	public String getProposerHead() {
		return proposerHead;
	}

	public void setProposerHead(String proposerHead) {
		this.proposerHead = proposerHead;
	}

	public String getProposerName() {
		return proposerName;
	}

	public void setProposerName(String proposerName) {
		this.proposerName = proposerName;
	}

	public String getProposerDept() {
		return proposerDept;
	}

	public void setProposerDept(String proposerDept) {
		this.proposerDept = proposerDept;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getApproverName() {
		return approverName;
	}

	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}

	/**
	 * Returns the raw string; compare it with STATE_UNDERWAY, STATE_PASSED or STATE_REJECTED using
	 * equals, because a deserialized string is a different object from the constant and == would
	 * be false.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
