/*
 * A per-product statistics row: name, spec, description, price, total amount and total money, all
 * kept as strings exactly as the JSON gives them. Nothing here parses or sums. A caller that
 * computes with the price or the totals must convert the text and handle null or malformed values
 * itself.
 */
package com.ixlevel.work.dingdanTongji.domain;

import java.io.Serializable;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class ShangPingTongJiVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String price;
	private String productName;
	private String spec;
	private String totalAmount;
	public String totalMoneys;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTotalMoneys() {
		return totalMoneys;
	}

	public void setTotalMoneys(String totalMoneys) {
		this.totalMoneys = totalMoneys;
	}
}
