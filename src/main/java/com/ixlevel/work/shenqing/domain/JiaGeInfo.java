/*
 * One product row in a price request, as five mutable strings, so a row can be built field by
 * field through setters.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

/**
 * 价格申请的一个商品
 */
public class JiaGeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String productId;// 商品id
	private String product;// 商品名称
	private String spec;// 规格
	/**
	 * Kept as text, so whatever was entered stays as is; convert it before doing any arithmetic.
	 */
	private String price;// 价格
	private String policy;// 政策

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
}
