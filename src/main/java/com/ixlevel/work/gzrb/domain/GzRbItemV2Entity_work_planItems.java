package com.ixlevel.work.gzrb.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One plan entry for a time span of the report.
 */
public class GzRbItemV2Entity_work_planItems implements IGzrbContent, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String start;
	private String end;
	private String hour;
	private String content;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	@Override
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Joins start and end with a dash; empty only when both are empty.
	 */
	@Override
	public String getTimeLine() {
		if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
			return "";
		}
		return start + "-" + end;
	}
}
