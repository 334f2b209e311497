/*
 * Immutable payment line item: all seven values are passed once to the constructor and only read
 * back.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

/**
 * 货款申请的一条货款明细
 */
public class HuoKuanVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String payee;// 收款单位
	private String product;// 货物名称
	private String origin;// 产地
	private String spec;// 规格
	private String price;// 单价
	private String quantity;// 数量
	/**
	 * Stored as given and never checked against price times quantity; all three are strings, so
	 * arithmetic needs parsing first.
	 */
	private String amount;// 金额（单价 x 数量）

	/**
	 * Every parameter is a String, so swapping price and quantity still compiles; argument order
	 * must be kept by hand.
	 */
	public HuoKuanVo(String payee, String product, String origin, String spec, String price,
			String quantity, String amount) {
		this.payee = payee;
		this.product = product;
		this.origin = origin;
		this.spec = spec;
		this.price = price;
		this.quantity = quantity;
		this.amount = amount;
	}

	public String getPayee() {
		return payee;
	}

	public String getProduct() {
		return product;
	}

	public String getOrigin() {
		return origin;
	}

	public String getSpec() {
		return spec;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getAmount() {
		return amount;
	}
}
