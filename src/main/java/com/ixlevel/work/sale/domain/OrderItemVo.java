package com.ixlevel.work.sale.domain;

import java.io.Serializable;

/**
 * 订单明细。Gson matches these field names to the JSON keys of the order-item list.
 */
public class OrderItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String listId;
	private String productName;
	private String spec;
	private String description;
	private String unit;
	private float price;
	private int amount;
	private float moneys;
	private String stockAmount;

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public float getMoneys() {
		return moneys;
	}

	public void setMoneys(float moneys) {
		this.moneys = moneys;
	}

	public String getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(String stockAmount) {
		this.stockAmount = stockAmount;
	}
}
