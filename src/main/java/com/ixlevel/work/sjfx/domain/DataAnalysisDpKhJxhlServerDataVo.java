/*
 * Holds one batch of per-customer figures for a single product, as returned by a server call. It
 * has a hasNext flag and a list of rows, each pairing a customer name with its sales and stock
 * values. Both the wrapper and the row class are Serializable, and row values stay strings exactly
 * as received.
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 单品客户进销存vo
 * 
 *
 */
public class DataAnalysisDpKhJxhlServerDataVo implements Serializable{
	
	private static final long serialVersionUID = 7804325386295275204L;

	/**
	 * Defaults to false, so a response without this flag reads as having no further rows.
	 */
	private boolean hasNext;
	private List<DanPingKeHuJinXiaoLiangVo> data;
	
	
	
	
	public boolean isHasNext() {
		return hasNext;
	}




	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}




	public List<DanPingKeHuJinXiaoLiangVo> getData() {
		return data;
	}




	public void setData(List<DanPingKeHuJinXiaoLiangVo> data) {
		this.data = data;
	}




	public static class DanPingKeHuJinXiaoLiangVo implements Serializable {
		
		private static final long serialVersionUID = 6713810507131383747L;
		
		private String sales;  //销量
		
		private String cusName;  //客户名称
		
		private String stocks;  //库存
		
		
		public String getSales() {
			return sales;
		}
		public void setSales(String sales) {
			this.sales = sales;
		}
		public String getCusName() {
			return cusName;
		}
		public void setCusName(String cusName) {
			this.cusName = cusName;
		}
		public String getStocks() {
			return stocks;
		}
		public void setStocks(String stocks) {
			this.stocks = stocks;
		}
		

		
	}
	
}
