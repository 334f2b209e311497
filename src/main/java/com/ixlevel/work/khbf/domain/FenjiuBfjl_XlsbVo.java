/*
 * Read-only per-product row: product name, spec, unit and description, whole-number jhl, xsl and
 * kcl counts, a clmsl string and a float sjPrice. With no setters, all values come from
 * deserialization.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

/**
 * 拜访记录-系列识别（每个商品的进货、销售、库存）
 */
public class FenjiuBfjl_XlsbVo implements Serializable {

	private static final long serialVersionUID = 2677413973511648689L;
	private String productName;
	private String spec;
	private String unit;
	private String description;
	private int jhl;
	private int xsl;
	private int kcl;
	private String clmsl;
	private float sjPrice;

	public String getProductName() {
		return productName;
	}

	public String getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}

	public String getDescription() {
		return description;
	}

	public int getJhl() {
		return jhl;
	}

	public int getXsl() {
		return xsl;
	}

	public int getKcl() {
		return kcl;
	}

	public String getClmsl() {
		return clmsl;
	}

	public float getSjPrice() {
		return sjPrice;
	}

}
