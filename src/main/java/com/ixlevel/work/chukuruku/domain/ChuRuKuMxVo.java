package com.ixlevel.work.chukuruku.domain;

import java.io.Serializable;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class ChuRuKuMxVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bz;
	private String crksl;
	private String description;
	private String kcsl;
	private String productName;
	private String spec;
	private String unit;

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getCrksl() {
		return crksl;
	}

	public void setCrksl(String crksl) {
		this.crksl = crksl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getKcsl() {
		return kcsl;
	}

	public void setKcsl(String kcsl) {
		this.kcsl = kcsl;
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
