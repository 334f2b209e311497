/*
 * Serializable progress record for one application: its processState code, sendTo text, send time,
 * a list of StateInfo steps and a list of XuJiaInfo entries. It only carries data through getters
 * and setters.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

public class ShenQingProgressVo implements Serializable {
	private static final long serialVersionUID = -8027841276003486149L;

	/**
	 * 流程状态 1:审批中2：审批通过，请及时完成报告提交，确认和开票 3：完成此流程 4：审批未通过，请尽快处理
	 */
	private String processState;
	/**
	 * 发送至 单个头像 多个 头像 + "人"
	 */
	private String sendTo;

	/**
	 * 发送时间
	 */
	private String sendTime;

	/**
	 * 审批流程
	 */
	private List<StateInfo> stateInfo;

	/**
	 * Each XuJiaInfo carries its own xjsplc step list, giving a second level of nesting under this
	 * record; both lists are null until set.
	 */
	private List<XuJiaInfo> xuJiaInfo;

	public List<XuJiaInfo> getXuJiaInfo() {
		return xuJiaInfo;
	}

	public void setXuJiaInfo(List<XuJiaInfo> xuJiaInfo) {
		this.xuJiaInfo = xuJiaInfo;
	}

	public String getProcessState() {
		return processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public String getSendTo() {
		return sendTo;
	}

	public void setSendTo(String sendTo) {
		this.sendTo = sendTo;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public List<StateInfo> getStateInfo() {
		return stateInfo;
	}

	public void setStateInfo(List<StateInfo> stateInfo) {
		this.stateInfo = stateInfo;
	}
}
