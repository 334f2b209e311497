/*
 * Full detail of one task, carrying its files, images, progress entries and grouped replies in one
 * object. Only state can be changed after filling.
 */
package com.ixlevel.work.task.domain;

import com.ixlevel.domain.FileVo;
import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

/**
 * 任务（待办事项）详情：Gson 按同名 JSON 键填充，进度和回复随详情一起返回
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
	/**
	 * A list of lists: each inner list is one group of replies, so reading them takes a nested
	 * loop, and either level may be empty.
	 */
	private List<List<ReplieVo>> replies;
	private String state;
	private String title;

	public String getCompleteState() {
		return completeState;
	}

	public String getContent() {
		return content;
	}

	public List<FileVo> getFiles() {
		return files;
	}

	public List<ImageVo> getImages() {
		return images;
	}

	public String getJsrs() {
		return jsrs;
	}

	public String getNote() {
		return note;
	}

	public List<TaskProcesseVo> getProcesses() {
		return processes;
	}

	public List<List<ReplieVo>> getReplies() {
		return replies;
	}

	public String getState() {
		return state;
	}

	/**
	 * The only setter, so the state can change in place while every other field stays as loaded.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}
}
