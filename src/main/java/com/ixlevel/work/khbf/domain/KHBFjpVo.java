/*
 * Holds a competitor product along with the price and activity text entered during a visit. The
 * copy constructor lets a caller edit price and hdnr on a separate instance, leaving the source
 * entry as it was.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

/**
 * 竞品（@get_jpdata）；price 与 hdnr 是拜访时填写的实际零售价和活动内容
 */
public class KHBFjpVo implements Serializable {

	private static final long serialVersionUID = -5216391787316520963L;
	private String jpId;
	private String jpName;
	private String spec;
	private String unit;
	private String description;
	/**
	 * Primitive float, so it reads 0 until setPrice is called or a value is deserialized.
	 */
	private float price;
	private String hdnr;

	public KHBFjpVo() {
	}

	/**
	 * Copies all seven fields one by one; they are strings and a float, so later setter calls on
	 * either object do not change the other. A null vo throws NullPointerException.
	 */
	public KHBFjpVo(KHBFjpVo vo) {
		this.jpId = vo.jpId;
		this.jpName = vo.jpName;
		this.spec = vo.spec;
		this.unit = vo.unit;
		this.description = vo.description;
		this.price = vo.price;
		this.hdnr = vo.hdnr;
	}

	public String getJpId() {
		return jpId;
	}

	public void setJpId(String jpId) {
		this.jpId = jpId;
	}

	public String getJpName() {
		return jpName;
	}

	public void setJpName(String jpName) {
		this.jpName = jpName;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getHdnr() {
		return hdnr;
	}

	public void setHdnr(String hdnr) {
		this.hdnr = hdnr;
	}
}
