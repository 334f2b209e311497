/*
 * One row of the statistics breakdown: a customer name and that customer's visit duration, both
 * kept as the strings received.
 */
package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;

public class GzRbItemV2Entity_statistics_visitDurationDetail implements Serializable {
	private static final long serialVersionUID = 2763928636211654448L;
	private String visitDur;
	private String cusName;
	public String getVisitDur() {
		return visitDur;
	}
	public void setVisitDur(String visitDur) {
		this.visitDur = visitDur;
	}
	public String getCusName() {
		return cusName;
	}
	public void setCusName(String cusName) {
		this.cusName = cusName;
	}
	
}
