/*
 * A mutable expense line of content and amount, with a no-argument constructor beside the
 * two-value one.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

/**
 * 费用申请的一条费用明细（内容 + 金额）
 */
public class FenjiuFeiYongVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;// 费用内容
	/**
	 * A double, so sums of several amounts can carry binary rounding; for example 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double amount;// 金额

	public FenjiuFeiYongVo() {
	}

	public FenjiuFeiYongVo(String content, double amount) {
		this.content = content;
		this.amount = amount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
