/*
 * Image record for a work progress entry. It extends ImageVo with the local progress row id, the
 * parent workPlanId string and a child local id, and can copy base image fields from another
 * ImageVo.
 */
package com.ixlevel.work.plan.domain;

import com.ixlevel.domain.ImageVo;

/**
 * 工作进展图片VO
 */
public class WorkPlanProgressImgVo extends ImageVo {
	private static final long serialVersionUID = 2690946283874379293L;
	/** 本地WorkPlanProgressID */
	private long workPlanProgressLocalID;
	/** 本地WorkPlanID */
	private String workPlanId;
	/** 子id 例如保存工作进展reply时，对应图片的id */
	private long childLocalId;
	
	public WorkPlanProgressImgVo() {}

	/**
	 * A null imageVo gives an instance that holds only default values.
	 */
	public WorkPlanProgressImgVo(ImageVo imageVo) {
		setImageVo(imageVo);
	}
	
	/**
	 * Copies only imageId, localPath, imgPath, slt, sltBitmap and pid. Passing null changes
	 * nothing, so earlier values stay.
	 */
	public void setImageVo(ImageVo imageVo) {
		if (imageVo != null) {
			this.setImageId(imageVo.getImageId());
			this.setLocalPath(imageVo.getLocalPath());
			this.setImgPath(imageVo.getImgPath());
			this.setSlt(imageVo.getSlt());
			this.setSltBitmap(imageVo.getSltBitmap());
			this.setPid(imageVo.getPid());
		}
	}

	public long getChildLocalId() {
		return childLocalId;
	}

	public void setChildLocalId(long childLocalId) {
		this.childLocalId = childLocalId;
	}

	public long getWorkPlanProgressLocalID() {
		return workPlanProgressLocalID;
	}
	
	public void setWorkPlanProgressLocalID(long workPlanProgressLocalID) {
		this.workPlanProgressLocalID = workPlanProgressLocalID;
	}

	public String getWorkPlanId() {
		return workPlanId;
	}

	public void setWorkPlanId(String workPlanId) {
		this.workPlanId = workPlanId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
