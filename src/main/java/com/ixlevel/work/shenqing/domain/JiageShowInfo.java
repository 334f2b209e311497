/*
 * Detail view of one price request: who asked, when, for which customer, the price terms, the
 * product rows and the approval progress. All of it is read-only through getters.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 价格申请详情
 */
public class JiageShowInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String proposer;// 申请人
	private String proposerDept;// 申请人部门
	private String time;// 申请时间
	private String customer;// 客户名称
	private String priceType;// 价格类型
	/**
	 * A String rather than a boolean, so the yes/no value is whatever text was stored and must be
	 * compared as text.
	 */
	private String includeTax;// 是否含税
	private String gist;// 价格依据
	private String paymentMethod;// 付款方式
	/**
	 * Each entry is a JiaGeInfo row; the list stays null if it was never filled.
	 */
	private List<JiaGeInfo> detailInfo;// 商品价格明细
	private ShenQingProgressVo aprlInfo;// 审批进度

	public String getProposer() {
		return proposer;
	}

	public String getProposerDept() {
		return proposerDept;
	}

	public String getTime() {
		return time;
	}

	public String getCustomer() {
		return customer;
	}

	public String getPriceType() {
		return priceType;
	}

	public String getIncludeTax() {
		return includeTax;
	}

	public String getGist() {
		return gist;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public List<JiaGeInfo> getDetailInfo() {
		return detailInfo;
	}

	public ShenQingProgressVo getAprlInfo() {
		return aprlInfo;
	}
}
