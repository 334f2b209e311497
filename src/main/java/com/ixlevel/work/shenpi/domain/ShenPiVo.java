/*
 * Describes one approval request in full, adding its own fields to the inherited list-row fields
 * so it can stand wherever a ShenPiFeiYongListVo is expected. Apart from destroyState, every field
 * is a String, dates and day counts included.
 */
package com.ixlevel.work.shenpi.domain;

/**
 * Gson fills these fields (and the list-row fields inherited from ShenPiFeiYongListVo) from the JSON keys of the same names.
 */
public class ShenPiVo extends ShenPiFeiYongListVo {

	private static final long serialVersionUID = 1L;

	private String approver;
	private String content;
	/**
	 * Text; any arithmetic needs parsing, and a missing key leaves it null.
	 */
	private String days;
	/**
	 * The only int field: an absent key leaves it 0, which cannot be told apart from a sent 0.
	 */
	private int destroyState;
	private String destroyTime;
	/**
	 * startTime and endTime are strings; nothing here checks that the end follows the start.
	 */
	private String endTime;
	private String fjPath;
	/**
	 * proposer and proposerLogin are stored separately; nothing here ties one to the other.
	 */
	private String proposer;
	private String proposerLogin;
	private String reason;
	private String startTime;
	private String type;
	private String xjbz;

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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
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
