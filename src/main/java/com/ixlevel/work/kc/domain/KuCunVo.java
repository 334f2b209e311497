/*
 * Carries one stock record in which every value, amount, price and gather time included, is kept
 * as a string exactly as received. No numeric or date conversion happens here, so callers must
 * parse before doing arithmetic.
 */
package com.ixlevel.work.kc.domain;

import java.io.Serializable;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class KuCunVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Text, not a number; empty or non-numeric values pass through untouched.
	 */
	private String amount;
	private String description;
	/**
	 * Stored as given; its format is whatever the source sends.
	 */
	private String gatherTime;
	private String price;
	private String productName;
	private String remark;
	private String spec;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGatherTime() {
		return gatherTime;
	}

	public void setGatherTime(String gatherTime) {
		this.gatherTime = gatherTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}
}
