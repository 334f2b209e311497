package com.ixlevel.work.task.domain;

import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class TaskProcesseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private List<ImageVo> images;
	private String replyByHead;
	private String replyerHead;
	private String respondent;
	private String respondentBy;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImageVo> getImages() {
		return images;
	}

	public void setImages(List<ImageVo> images) {
		this.images = images;
	}

	public String getReplyByHead() {
		return replyByHead;
	}

	public void setReplyByHead(String replyByHead) {
		this.replyByHead = replyByHead;
	}

	public String getReplyerHead() {
		return replyerHead;
	}

	public void setReplyerHead(String replyerHead) {
		this.replyerHead = replyerHead;
	}

	public String getRespondent() {
		return respondent;
	}

	public void setRespondent(String respondent) {
		this.respondent = respondent;
	}

	public String getRespondentBy() {
		return respondentBy;
	}

	public void setRespondentBy(String respondentBy) {
		this.respondentBy = respondentBy;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
