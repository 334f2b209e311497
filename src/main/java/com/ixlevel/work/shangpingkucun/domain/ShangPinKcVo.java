/*
 * Holds one product's stock row as seven strings, with getters and setters and no logic.
 */
package com.ixlevel.work.shangpingkucun.domain;

import java.io.Serializable;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class ShangPinKcVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every value, numeric ones included, stays a string, and a key absent from the JSON leaves
	 * its field null, so code that shows or parses these must handle null.
	 */
	private String ce;
	private String ddspsl;
	private String description;
	private String nbspkc;
	/**
	 * productName, unit and description share names with fields of ProductVo, but the two classes
	 * are unrelated and nothing here converts between them.
	 */
	private String productName;
	private String scspkc;
	private String unit;

	public String getCe() {
		return ce;
	}

	public void setCe(String ce) {
		this.ce = ce;
	}

	public String getDdspsl() {
		return ddspsl;
	}

	public void setDdspsl(String ddspsl) {
		this.ddspsl = ddspsl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNbspkc() {
		return nbspkc;
	}

	public void setNbspkc(String nbspkc) {
		this.nbspkc = nbspkc;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getScspkc() {
		return scspkc;
	}

	public void setScspkc(String scspkc) {
		this.scspkc = scspkc;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
