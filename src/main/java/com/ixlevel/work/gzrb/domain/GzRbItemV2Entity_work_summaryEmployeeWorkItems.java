package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;

/**
 * A manager's summary line for one of the salesmen.
 */
public class GzRbItemV2Entity_work_summaryEmployeeWorkItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String employeeName;
	private String content;

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
