/*
 * One page of customer investment amounts. The outer class holds the rows and a hasNext flag, and
 * the nested class holds one customer name with its amount.
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 客户厂家投入金额服务器返回data
 */
public class KehuChangJiaTouRuJineServerDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean hasNext;
	private List<KehuChangJiaJineVo> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public List<KehuChangJiaJineVo> getData() {
		return data;
	}

	/**
	 * Static, so a row exists without any outer page object and can be created on its own.
	 */
	public static class KehuChangJiaJineVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String cusName; // 客户名称
		private String amount; // 投入金额

		public String getCusName() {
			return cusName;
		}

		public String getAmount() {
			return amount;
		}
	}
}
