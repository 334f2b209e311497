/*
 * One leave or matter request, used as both a list row and detail data. Leave fields and matter
 * fields sit side by side, exposed through getters only.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

/**
 * 请假/事项申请（列表项，也作为详情界面的数据）
 */
public class ShenQingVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String approverId;// 审批人id
	private String proposer;// 申请人
	private String proposerHead;// 申请人头像
	private String dept;// 申请人部门
	private String sendTime;// 申请时间
	/**
	 * Kept as display text, so state checks compare strings.
	 */
	private String state;// 状态 进行中/批准/拒绝
	private String lclx;// 流程类型（自由流程 或 固定流程）
	/**
	 * Pairs with lclx; it holds a name only for the fixed-flow case that lclx names.
	 */
	private String gdlcmc;// 固定流程名称
	private String type;// 请假类型
	private String reason;// 请假理由
	private String days;// 请假天数
	private String startTime;// 开始时间
	private String endTime;// 结束时间
	/**
	 * An int flag, unlike the other fields, so a value that was never filled reads as 0, not
	 * cancelled.
	 */
	private int destroyState;// 1:已销假 0:未销假
	private String destroyTime;// 销假时间
	private String xjbz;// 销假备注
	private String title;// 事项标题
	private String content;// 事项内容
	/**
	 * String.split takes a regex, so split it with split("\\|"); a bare "|" would split between
	 * every character.
	 */
	private String fjPath;// 附件路径，以|分隔

	public String getId() {
		return id;
	}

	public String getApproverId() {
		return approverId;
	}

	public String getProposer() {
		return proposer;
	}

	public String getProposerHead() {
		return proposerHead;
	}

	public String getDept() {
		return dept;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getState() {
		return state;
	}

	public String getLclx() {
		return lclx;
	}

	public String getGdlcmc() {
		return gdlcmc;
	}

	public String getType() {
		return type;
	}

	public String getReason() {
		return reason;
	}

	public String getDays() {
		return days;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getDestroyState() {
		return destroyState;
	}

	public String getDestroyTime() {
		return destroyTime;
	}

	public String getXjbz() {
		return xjbz;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getFjPath() {
		return fjPath;
	}
}
