/*
 * Declares no members of its own; every field and accessor comes from the plan-line superclass.
 */
package com.ixlevel.work.gzrb.domain;

/**
 * A manager's summary line for one of the salesmen: the same fields as a plan line.
 */
public class GzRbItemV2Entity_work_summaryEmployeeWorkItems extends GzRbItemV2Entity_work_planEmployeeWorkItems {

	private static final long serialVersionUID = 1L;
}
