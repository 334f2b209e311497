/*
 * Image record for a work plan. It extends ImageVo with the local work plan row id, a child local
 * id and gzjhId. It can be filled from any ImageVo through setImageVo, which the copying
 * constructor also uses.
 */
package com.ixlevel.work.plan.domain;

import com.ixlevel.domain.ImageVo;

/**
 * 工作计划图片VO
 */
public class WorkPlanImgVo extends ImageVo {
	private static final long serialVersionUID = 6049683025945341212L;
	/** 本地workPlanID */
	private long workPlanLocalID;
	
	/**
	 * 子id 例如保存工作进展reply时，对应图片的id
	 */
	private long childLocalId;
	
	private String gzjhId;
	
	public WorkPlanImgVo() {}

	public WorkPlanImgVo(ImageVo imageVo) {
		setImageVo(imageVo);
	}
	
	public String getGzjhId() {
		return gzjhId;
	}

	public void setGzjhId(String gzjhId) {
		this.gzjhId = gzjhId;
	}
	
	/**
	 * Copies imageId, localPath, imgPath, slt, sltBitmap and pid from the given ImageVo. A null
	 * argument leaves every field as it was. Other inherited values, such as the one read by
	 * getLrsj in toString, are not copied.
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

	public long getWorkPlanLocalID() {
		return workPlanLocalID;
	}
	
	public void setWorkPlanLocalID(long workPlanLocalID) {
		this.workPlanLocalID = workPlanLocalID;
	}

	public long getChildLocalId() {
		return childLocalId;
	}

	public void setChildLocalId(long childLocalId) {
		this.childLocalId = childLocalId;
	}

	@Override
	public String toString() {
		return "WorkPlanImgVo [childLocalId=" + childLocalId + ", workPlanLocalID=" + workPlanLocalID + ", gzjhId="
				+ gzjhId + "]ImageVo [imageId=" + getImageId() + ", imgPath=" + getImgPath() + ", slt=" + getSlt()
				+ ", localPath=" + getLocalPath() + ", sltBitmap=" + getSltBitmap() + ", lrsj=" + getLrsj() + "]";
	}

}
