/*
 * Work section of a daily report list item, filled by Gson from JSON. Besides an id, publisher,
 * publish time and remark, its fields split into a plan side and a summary side. Each side has a
 * date, a free-text content string and two item lists. All four lists start empty, so a report
 * whose JSON leaves out a list still yields an iterable list. The list setters store the reference
 * they are given.
 */
package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GzRbItemV2Entity_work implements Serializable {
	private static final long serialVersionUID = 5413742310396958375L;
	private String id;
	private String pubTime;
	private String planDate;
	/**
	 * Every list field is initialised at declaration. When the JSON has no such key, Gson leaves
	 * this default in place. An explicit JSON null replaces it with null.
	 */
	private List<GzRbItemV2Entity_work_planEmployeeWorkItems> planEmployeeWorkItems = new ArrayList<>();
	private String remark;
	/**
	 * Elements implement IGzrbContent, so each summary entry can be shown through its id, time
	 * line and content.
	 */
	private List<GzRbItemV2Entity_work_summaryItems> summaryItems = new ArrayList<>();
	private String summaryDate;
	private String publisher;
	private List<GzRbItemV2Entity_work_planItems> planItems = new ArrayList<>();
	private List<GzRbItemV2Entity_work_summaryEmployeeWorkItems> summaryEmployeeWorkItems = new ArrayList<>();
	private String planContent;
	private String summaryContent;
	
	
	/**
	 * Accessors are not ordered by field, but each getter returns and each setter assigns only its
	 * own field.
	 */
	public String getId() {
		return id;
	}
	public String getPlanContent() {
		return planContent;
	}
	public String getSummaryContent() {
		return summaryContent;
	}
	public void setSummaryContent(String summaryContent) {
		this.summaryContent = summaryContent;
	}
	public void setPlanContent(String planContent) {
		this.planContent = planContent;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public String getPlanDate() {
		return planDate;
	}
	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}
	public List<GzRbItemV2Entity_work_planEmployeeWorkItems> getPlanEmployeeWorkItems() {
		return planEmployeeWorkItems;
	}
	/**
	 * The given list is stored as is rather than copied, so later changes by the caller show up
	 * here. Passing null drops the empty-list default.
	 */
	public void setPlanEmployeeWorkItems(List<GzRbItemV2Entity_work_planEmployeeWorkItems> planEmployeeWorkItems) {
		this.planEmployeeWorkItems = planEmployeeWorkItems;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<GzRbItemV2Entity_work_summaryItems> getSummaryItems() {
		return summaryItems;
	}
	public void setSummaryItems(List<GzRbItemV2Entity_work_summaryItems> summaryItems) {
		this.summaryItems = summaryItems;
	}
	public String getSummaryDate() {
		return summaryDate;
	}
	public void setSummaryDate(String summaryDate) {
		this.summaryDate = summaryDate;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public List<GzRbItemV2Entity_work_planItems> getPlanItems() {
		return planItems;
	}
	public void setPlanItems(List<GzRbItemV2Entity_work_planItems> planItems) {
		this.planItems = planItems;
	}
	public List<GzRbItemV2Entity_work_summaryEmployeeWorkItems> getSummaryEmployeeWorkItems() {
		return summaryEmployeeWorkItems;
	}
	public void setSummaryEmployeeWorkItems(List<GzRbItemV2Entity_work_summaryEmployeeWorkItems> summaryEmployeeWorkItems) {
		this.summaryEmployeeWorkItems = summaryEmployeeWorkItems;
	}
}
