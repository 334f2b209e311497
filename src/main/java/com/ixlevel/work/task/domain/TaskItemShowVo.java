package com.ixlevel.work.task.domain;

import com.ixlevel.domain.FileVo;
import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class TaskItemShowVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String completeState;
	private String content;
	private List<FileVo> files;
	private List<ImageVo> images;
	private String jsrs;
	private String note;
	private List<TaskProcesseVo> processes;
	private List<List<ReplieVo>> replies;
	private String state;
	private String title;

	public String getCompleteState() {
		return completeState;
	}

	public void setCompleteState(String completeState) {
		this.completeState = completeState;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<FileVo> getFiles() {
		return files;
	}

	public void setFiles(List<FileVo> files) {
		this.files = files;
	}

	public List<ImageVo> getImages() {
		return images;
	}

	public void setImages(List<ImageVo> images) {
		this.images = images;
	}

	public String getJsrs() {
		return jsrs;
	}

	public void setJsrs(String jsrs) {
		this.jsrs = jsrs;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public List<TaskProcesseVo> getProcesses() {
		return processes;
	}

	public void setProcesses(List<TaskProcesseVo> processes) {
		this.processes = processes;
	}

	public List<List<ReplieVo>> getReplies() {
		return replies;
	}

	public void setReplies(List<List<ReplieVo>> replies) {
		this.replies = replies;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
