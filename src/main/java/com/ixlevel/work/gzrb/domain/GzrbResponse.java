/*
 * Holds a report span and its text, and satisfies IGzrbContent through getId, getContent and
 * getTimeLine; GzRbItemV2Entity_work_planItems builds on it.
 */
package com.ixlevel.work.gzrb.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A report time span the server sets up (start, end); a plan row and a summary row are written for each.
 */
public class GzrbResponse implements IGzrbContent, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String start;
	private String end;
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
		// The result is empty only when both sides are empty; if just one side is empty or null
		// the dash still appears, e.g. start "08:00" with end null gives "08:00-null".
		if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
			return "";
		}
		return start + "-" + end;
	}
}
