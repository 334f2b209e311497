/*
 * Pairs one report's work section with its statistics section for a list item.
 * GzRbItemV2EntityParser fills both from JSON through Gson, and either stays null when absent.
 */
package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;

/**
 * 工作日报部分列表项用
 */
public class GzRbItemV2Entity implements Serializable {
	private static final long serialVersionUID = 1156866410665342082L;
	private GzRbItemV2Entity_work work;
	private GzRbItemV2Entity_statistics statistics;
	
	public GzRbItemV2Entity_work getWork() {
		return work;
	}
	public void setWork(GzRbItemV2Entity_work work) {
		this.work = work;
	}
	public GzRbItemV2Entity_statistics getStatistics() {
		return statistics;
	}
	public void setStatistics(GzRbItemV2Entity_statistics statistics) {
		this.statistics = statistics;
	}
}
