/*
 * Progress report on a work plan. It keeps a reference to the parent WorkPlanVo in workPlan and a
 * string link workPlanid, besides its own local and server ids, content, attachment and download
 * fields, images and state. Only the one-argument constructor sets both links together;
 * setWorkPlan and setWorkPlanid change them separately. As in WorkPlanVo, equality and hashing use
 * only id.
 */
package com.ixlevel.work.plan.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 工作计划汇报
 */
public class WorkProgress implements Serializable {
	private static final long serialVersionUID = -6961278384773749808L;

	/** 本地ID */
	private long local_id;

	private String id;// String Y 工作进展id
	/** 关联工作id */
	private String workPlanid;
	private String content;// String Y 工作进展标题
	private String createTime;// date Y 创建时间
	private String msid; // 内码串

	/** 主表 */
	private WorkPlanVo workPlan;
	private int ly;// 附件
	private String file_loacl_path;
	
	private String fujian;
	
	private String fjmc;
	
	private int downState;
	
	private long down_id;
	
	private int down_size;
	
	/** 状态 0 待提交 1已提交,0待修改 2已修改待服务器反馈 3服务器已接收 */
	private int state;// 状态
	private int progress;// 进度
	
	/**
	 * Typed as List, so any list implementation can be set. The imgCount beside it is set
	 * separately and never checked against its size.
	 */
	private List<WorkPlanProgressImgVo> imgData;
	
	private int imgCount;
	
	public List<WorkPlanProgressImgVo> getImgData() {
		return imgData;
	}

	public void setImgData(List<WorkPlanProgressImgVo> imgData) {
		this.imgData = imgData;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	/**
	 * Starts with an empty WorkPlanVo, so getWorkPlan returns non-null until setWorkPlan is
	 * called. workPlanid stays null.
	 */
	public WorkProgress() {
		workPlan = new WorkPlanVo();
	}

	/**
	 * workPlan must not be null, because its id is read here. The id is copied once, so a later
	 * setId on the plan does not reach workPlanid.
	 */
	public WorkProgress(WorkPlanVo workPlan) {
		this.workPlan = workPlan;
		this.workPlanid = workPlan.getId();
	}

	/**
	 * Same scheme as WorkPlanVo: 31 + id.hashCode(), or 31 when id is null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Matches only instances of exactly this class whose ids are equal or both null. The linked
	 * plan, local_id and state are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorkProgress other = (WorkProgress) obj;

		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public long getLocal_id() {
		return local_id;
	}

	public void setLocal_id(long local_id) {
		this.local_id = local_id;
	}

	public String getFile_loacl_path() {
		return file_loacl_path;
	}

	public void setFile_loacl_path(String file_loacl_path) {
		this.file_loacl_path = file_loacl_path;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getWorkPlanid() {
		return workPlanid;
	}

	public void setWorkPlanid(String workPlanid) {
		this.workPlanid = workPlanid;
	}

	public int getDown_size() {
		return down_size;
	}

	public void setDown_size(int down_size) {
		this.down_size = down_size;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public long getDown_id() {
		return down_id;
	}

	public void setDown_id(long down_id) {
		this.down_id = down_id;
	}

	public String getFjmc() {
		return fjmc;
	}

	public void setFjmc(String fjmc) {
		this.fjmc = fjmc;
	}
	
	public int getLy() {
		return ly;
	}

	public void setLy(int ly) {
		this.ly = ly;
	}

	public WorkPlanVo getWorkPlan() {
		return workPlan;
	}

	public void setWorkPlan(WorkPlanVo workPlan) {
		this.workPlan = workPlan;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public String getMsid() {
		return msid;
	}

	public void setMsid(String msid) {
		this.msid = msid;
	}

	public String getFujian() {
		return fujian;
	}

	public void setFujian(String fujian) {
		this.fujian = fujian;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
