/*
 * Extends the expense approval row, so code that takes that row type also takes these payment rows
 * with their three extra fields.
 */
package com.ixlevel.work.shenpi.domain;

/**
 * 货款审批列表的一条：费用审批列表的字段，加上备注和金额。
 */
public class ShenPiHuoKuanListVo extends ShenPiFeiYongListVo {

	private static final long serialVersionUID = 1L;

	private String remark;
	/**
	 * totalAmount and amount are separate strings; nothing here derives one from the other or
	 * checks that they agree.
	 */
	private String totalAmount;
	private String amount;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
