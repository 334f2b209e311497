/*
 * Statistics block of a report list item: visit totals kept as strings exactly as received, plus a
 * per-customer list of visit durations.
 */
package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GzRbItemV2Entity_statistics implements Serializable {
	private static final long serialVersionUID = -7959922555014037667L;
	/**
	 * Totals are strings, so any arithmetic or sorting needs parsing first.
	 */
	private String totalVisitDuration;
	private String totalVisitCount;
	/**
	 * Starts as an empty list so callers can loop without a null check when the JSON omits it. An
	 * explicit JSON null, or setVisitDurationDetail(null), still stores null.
	 */
	private List<GzRbItemV2Entity_statistics_visitDurationDetail> visitDurationDetail = new ArrayList<>();
	
	
	public String getTotalVisitDuration() {
		return totalVisitDuration;
	}
	public void setTotalVisitDuration(String totalVisitDuration) {
		this.totalVisitDuration = totalVisitDuration;
	}
	public String getTotalVisitCount() {
		return totalVisitCount;
	}
	public void setTotalVisitCount(String totalVisitCount) {
		this.totalVisitCount = totalVisitCount;
	}
	public List<GzRbItemV2Entity_statistics_visitDurationDetail> getVisitDurationDetail() {
		return visitDurationDetail;
	}
	public void setVisitDurationDetail(List<GzRbItemV2Entity_statistics_visitDurationDetail> visitDurationDetail) {
		this.visitDurationDetail = visitDurationDetail;
	}
}
