/*
 * Extends the order-detail row type with a list id and a stock amount, so one object carries the
 * inherited detail fields and these two.
 */
package com.ixlevel.work.sale.domain;

import com.ixlevel.work.khbf.domain.FenjiuKhbfDDVo;

/**
 * 订单明细。Gson matches these field names (and the inherited ones of DdmxVo) to the JSON keys of the order-item list.
 */
public class OrderItemVo extends FenjiuKhbfDDVo.DdmxVo {

	private static final long serialVersionUID = 1L;

	private String listId;
	/**
	 * Text, not a number; parse it before any arithmetic.
	 */
	private String stockAmount;

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(String stockAmount) {
		this.stockAmount = stockAmount;
	}
}
