/*
 * Adds only an hour string to the span fields inherited from GzrbResponse, so getTimeLine and the
 * IGzrbContent getters still apply.
 */
package com.ixlevel.work.gzrb.domain;

/**
 * One plan entry for a time span of the report: the span's id, start, end and content, and its hour.
 */
public class GzRbItemV2Entity_work_planItems extends GzrbResponse {

	private static final long serialVersionUID = 1L;

	private String hour;

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}
}
