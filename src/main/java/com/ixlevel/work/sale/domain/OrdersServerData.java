/*
 * One page of orders: the parsed rows, the raw JSON text and whether another page follows, in a
 * holder with no logic.
 */
package com.ixlevel.work.sale.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class OrdersServerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<OrdersVo> data;
	/**
	 * Separate from data; nothing here keeps the text and the list in step.
	 */
	private String resultJson;
	/**
	 * Primitive, so if never set it reads false, meaning the last page.
	 */
	private boolean hasNext;

	public List<OrdersVo> getData() {
		return data;
	}

	public void setData(List<OrdersVo> data) {
		this.data = data;
	}

	public String getResultJson() {
		return resultJson;
	}

	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
