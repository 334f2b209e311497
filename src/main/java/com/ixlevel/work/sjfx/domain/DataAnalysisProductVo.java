/*
 * One row of the product ranking with name, description, spec, unit and two quantities. Stocks and
 * sales are strings, so comparing them needs parsing; as text, "9" sorts after "10".
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;

/**
 * 商品进销货量排名一行
 */
public class DataAnalysisProductVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productName; // 商品名称
	private String description; // 描述
	private String spec; // 规格
	private String unit; // 单位
	private String stocks; // 进货量
	private String sales; // 销售量

	public String getProductName() {
		return productName;
	}

	public String getDescription() {
		return description;
	}

	public String getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}

	public String getStocks() {
		return stocks;
	}

	public String getSales() {
		return sales;
	}
}
