/*
 * One dated price point for a single product in a single store; both values are strings read
 * through getters only.
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;

/**
 * 单店单品价格: 某日的价格
 */
public class DanDianDanPinJiaGeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String price; // 价格
	private String date; // 日期

	public String getPrice() {
		return price;
	}

	public String getDate() {
		return date;
	}
}
