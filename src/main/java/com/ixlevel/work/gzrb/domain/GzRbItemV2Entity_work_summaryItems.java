/*
 * One summary entry of a daily report. It exposes itself through IGzrbContent so a view can show
 * an id, a start-end range and text. The work item id, name, zjnr and hour are kept alongside but
 * are not used by the interface methods.
 */
package com.ixlevel.work.gzrb.domain;

import android.text.TextUtils;

import java.io.Serializable;

public class GzRbItemV2Entity_work_summaryItems implements IGzrbContent, Serializable {
	private static final long serialVersionUID = 8922971960912243464L;
	private String id;
	private String start;
	private String end;
	private String hour;
	private String gzxmId;
	private String gzxmName;
	private String zjnr;
	private String content;
	
	public String getGzxmId() {
		return gzxmId;
	}
	public void setGzxmId(String gzxmId) {
		this.gzxmId = gzxmId;
	}
	public String getGzxmName() {
		return gzxmName;
	}
	public void setGzxmName(String gzxmName) {
		this.gzxmName = gzxmName;
	}
	public String getZjnr() {
		return zjnr;
	}
	public void setZjnr(String zjnr) {
		this.zjnr = zjnr;
	}
	/**
	 * Returns content, not zjnr; the two are separate fields.
	 */
	@Override
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public String getTimeLine() {
		if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
			return "";
		}
		return start + "-" + end;
	}
	
	public void setId(String id) {
		this.id = id;
	}
}
