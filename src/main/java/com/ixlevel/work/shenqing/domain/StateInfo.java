/*
 * One approval step with approver, state, opinion, time and signature. Besides the empty
 * constructor, it can be built from a XuJiaProgressInfo, which turns that step into this common
 * shape.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

/**
 * 审批流程中的一步：审批人、状态（批准/拒绝/未处理 或 passed/rejected/untreated）、意见、时间、签字
 */
public class StateInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userName;// 审批人
	private String head;// 审批人头像
	private String state;// 状态
	private String offer;// 批准时的审批建议
	private String objection;// 驳回时的审批建议
	private String time;// 审批时间
	private String signature;// 签字图片路径

	public StateInfo() {
	}

	/**
	 * 续假的审批步骤转成通用的审批步骤
	 */
	public StateInfo(XuJiaProgressInfo info) {
		this.userName = info.getSprName();
		this.head = info.getHead();
		this.state = info.getXjStateStr();
		this.offer = info.getYiJian();
		// The same opinion fills both offer and objection, so an approved or a rejected step shows
		// the same text whichever field a view reads.
		this.objection = info.getYiJian();
		this.time = info.getSpsj();
		this.signature = info.getSignature();
	}

	public String getUserName() {
		return userName;
	}

	public String getHead() {
		return head;
	}

	public String getState() {
		return state;
	}

	public String getOffer() {
		return offer;
	}

	public String getObjection() {
		return objection;
	}

	public String getTime() {
		return time;
	}

	public String getSignature() {
		return signature;
	}
}
