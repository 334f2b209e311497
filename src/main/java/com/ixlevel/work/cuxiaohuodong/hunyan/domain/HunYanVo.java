/*
 * Holds one record: an id, its creation time, a remark and a list of UpImgUrl images, all as
 * received text. Because it is Serializable, it can be put into an Intent extra. imgList is null
 * when the JSON omits it, so check it before iterating.
 */
package com.ixlevel.work.cuxiaohuodong.hunyan.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class HunYanVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String createtime;
	private String id;
	private List<UpImgUrl> imgList;
	private String remark;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<UpImgUrl> getImgList() {
		return imgList;
	}

	public void setImgList(List<UpImgUrl> imgList) {
		this.imgList = imgList;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
