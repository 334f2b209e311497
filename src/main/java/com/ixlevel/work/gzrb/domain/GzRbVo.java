/*
 * Extends the list row with a date string and two GzrbVoBuder blocks, one for the plan and one for
 * the summary. Each block pairs text content with a list of ImageVo pictures, and the same nested
 * type is used for both.
 */
package com.ixlevel.work.gzrb.domain;

import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

/**
 * 一条日报记录：编号、人员、部门（沿用列表行 GzrbListVo）、日期，以及计划和总结（文字和图片）。
 */
public class GzRbVo extends GzRbListResponse.GzrbListVo {

	private static final long serialVersionUID = 1L;

	private String time;
	/**
	 * Both blocks stay null until set, so check for null before calling getContent or getImgData
	 * on them.
	 */
	private GzrbVoBuder plan;
	private GzrbVoBuder summary;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public GzrbVoBuder getPlan() {
		return plan;
	}

	public void setPlan(GzrbVoBuder plan) {
		this.plan = plan;
	}

	public GzrbVoBuder getSummary() {
		return summary;
	}

	public void setSummary(GzrbVoBuder summary) {
		this.summary = summary;
	}

	/** 计划或总结的内容和图片。 */
	public static class GzrbVoBuder implements Serializable {

		private static final long serialVersionUID = 1L;

		private String content;
		private List<ImageVo> imgData;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public List<ImageVo> getImgData() {
			return imgData;
		}

		public void setImgData(List<ImageVo> imgData) {
			this.imgData = imgData;
		}
	}
}
