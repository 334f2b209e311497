/*
 * Work plan record known both locally and on the server: local_id identifies the local row and id
 * is the server id, and only id decides equals and hashCode. Besides content, times, urgentDegree,
 * isFinished and state, it carries attachment fields (fujian, fjmc, and the downState, down_id,
 * down_size and file_local_path group). It also holds a list of WorkPlanImgVo images with a
 * separate imgCount. WorkProgress objects keep a reference back to an instance of this class.
 */
package com.ixlevel.work.plan.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作计划
 */
public class WorkPlanVo implements Serializable {
	private static final long serialVersionUID = 5898142440511508681L;

	/** 本地ID */
	private long local_id;

	/** ID */
	private String id;// id
	/** 标题 */
	private String content;// String 标题
	
	private String taskId;// 作业指导书id
	
	private String msid; // 内码串
	private String createTime;// lrsj 录入时间
	private int urgentDegree;// 计划等级
	private int isFinished;// 是否已完成
	private String realFinishTime;// 完成时间
	private int isTask; // 作业指导书任务
	private String remindTime;// 提醒时间
	private int ly;// 附件
	private String lrsj;// 录入时间
	private int state;// 0 待提交 1已提交,0待修改 2已修改待服务器反馈 3服务器已接收
	private int progress;// 表进度
	
	
	/**
	 * 附件，多个，以逗号隔开
	 */
	private String fujian;
	private String fjmc;
	
	private int downState;
	
	private long down_id;
	
	private int down_size;
	
	private String file_local_path;
	
	
	/**
	 * Declared as ArrayList, so setImgData needs that concrete type, whereas WorkProgress uses a
	 * plain List.
	 */
	private ArrayList<WorkPlanImgVo> imgData;
	
	/**
	 * Set on its own; nothing in this class keeps it in step with the size of imgData.
	 */
	private int imgCount;
	
	public String getFujian() {
		return fujian;
	}
	public void setFujian(String fujian) {
		this.fujian = fujian;
	}
	public String getFjmc() {
		return fjmc;
	}
	public void setFjmc(String fjmc) {
		this.fjmc = fjmc;
	}
	public long getDown_id() {
		return down_id;
	}
	public void setDown_id(long down_id) {
		this.down_id = down_id;
	}
	public int getDownState() {
		return downState;
	}
	public void setDownState(int downState) {
		this.downState = downState;
	}
	public int getDown_size() {
		return down_size;
	}
	public void setDown_size(int down_size) {
		this.down_size = down_size;
	}
	public String getFile_local_path() {
		return file_local_path;
	}
	public void setFile_local_path(String file_local_path) {
		this.file_local_path = file_local_path;
	}
	public ArrayList<WorkPlanImgVo> getImgData() {
		return imgData;
	}
	public void setImgData(ArrayList<WorkPlanImgVo> imgData) {
		this.imgData = imgData;
	}
	public int getImgCount() {
		return imgCount;
	}
	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * Depends only on id: 31 * 1 + id.hashCode(). A null id gives 31, so every object without a
	 * server id hashes the same.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Equal only when the runtime classes match and the ids are both null or equal. Objects not
	 * yet given an id therefore all compare equal to one another, which matters in a HashSet or
	 * when searching a list with contains or indexOf.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorkPlanVo other = (WorkPlanVo) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getLocal_id() {
		return local_id;
	}

	public void setLocal_id(long local_id) {
		this.local_id = local_id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public int getLy() {
		return ly;
	}

	public void setLy(int ly) {
		this.ly = ly;
	}

	public String getLrsj() {
		return lrsj;
	}

	public void setLrsj(String lrsj) {
		this.lrsj = lrsj;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getUrgentDegree() {
		return urgentDegree;
	}

	public void setUrgentDegree(int urgentDegree) {
		this.urgentDegree = urgentDegree;
	}

	public String getRealFinishTime() {
		return realFinishTime;
	}

	public void setRealFinishTime(String realFinishTime) {
		this.realFinishTime = realFinishTime;
	}
	
	public int getIsTask() {
		return isTask;
	}
	public void setIsTask(int isTask) {
		this.isTask = isTask;
	}
	/**
	 * Prints the plan fields and imgData, where each image is printed through
	 * WorkPlanImgVo.toString. fujian, fjmc, the download fields and file_local_path are left out.
	 */
	@Override
	public String toString() {
		return "WorkPlanVo [local_id=" + local_id + ", id=" + id 
				+ ", taskId=" + taskId + ", content=" + content + ", msid=" + msid + ", createTime=" + createTime
				+ ", urgentDegree=" + urgentDegree + ", isFinished=" + isFinished + ", realFinishTime="
				+ realFinishTime + ", isTask=" + isTask + ", remindTime=" + remindTime + ", ly=" + ly + ", lrsj=" + lrsj
				+ ", state=" + state + ", progress=" + progress + ", imageVos=" + imgData + ", imgCount="
				+ imgCount + "]";
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
