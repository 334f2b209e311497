/*
 * One dated stock level for a single product; inventory and date are strings read through getters
 * only.
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;

/**
 * 单品库存分析: 某日的库存
 */
public class ProductKuCunFenXiVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String inventory; // 库存
	private String date; // 日期

	public String getInventory() {
		return inventory;
	}

	public String getDate() {
		return date;
	}
}
