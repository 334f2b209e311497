/*
 * Read-only competitor entry with name, spec, unit, description, a float jpSjPrice and free-text
 * jpHuoDongNr. It has no setters, so an instance only carries data once deserialization has filled
 * it.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

/**
 * 竞品识别记录（拜访中上报的竞品）
 */
public class FenjiuJpsbJlVo implements Serializable {

	private static final long serialVersionUID = 1470770966945885873L;
	private String jpName;
	private String spec;
	private String unit;
	private String description;
	private float jpSjPrice;
	private String jpHuoDongNr;

	public String getJpName() {
		return jpName;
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

	public float getJpSjPrice() {
		return jpSjPrice;
	}

	public String getJpHuoDongNr() {
		return jpHuoDongNr;
	}

}
