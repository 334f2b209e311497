/*
 * Serializable step record with eight string fields, from sprName through head, each exposed by a
 * getter and setter. It appears as an element of the xjsplc list in XuJiaInfo.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

public class XuJiaProgressInfo implements Serializable {
	/**
	 * Keep this value fixed so stored instances stay readable after fields are added.
	 */
	private static final long serialVersionUID = 8392555720398536745L;

/**
 * spsj (string) 审批时间 ,
 * yiJian (string) 意见 ,
 * signature (string) 签字 ,
 * xjStateStr (string) 销假状态 ,
 * dept (string) 审批人部门 ,
 * sprName (string) 审批人 ,
 * nextSprName (string) 下一个审批人 ,
 * head (string) 审批人头像
 */
	private String sprName;
	private String dept;
	private String xjStateStr;
	private String yiJian;
	private String signature;
	private String spsj;
	private String nextSprName;
	private String head;

	/**
	 * Every getter returns null for a field that was never set; no defaults are applied anywhere
	 * in this class.
	 */
	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getSprName() {
		return sprName;
	}

	public void setSprName(String sprName) {
		this.sprName = sprName;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getXjStateStr() {
		return xjStateStr;
	}

	public void setXjStateStr(String xjStateStr) {
		this.xjStateStr = xjStateStr;
	}

	public String getYiJian() {
		return yiJian;
	}

	public void setYiJian(String yiJian) {
		this.yiJian = yiJian;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSpsj() {
		return spsj;
	}

	public void setSpsj(String spsj) {
		this.spsj = spsj;
	}

	public String getNextSprName() {
		return nextSprName;
	}

	public void setNextSprName(String nextSprName) {
		this.nextSprName = nextSprName;
	}
}
