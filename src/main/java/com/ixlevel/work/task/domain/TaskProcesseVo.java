/*
 * One progress entry of a task: text, the time it was recorded and any attached images, read
 * through getters only.
 */
package com.ixlevel.work.task.domain;

import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

/**
 * 任务进度：内容、时间和图片（Gson 按同名 JSON 键填充）
 */
public class TaskProcesseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private List<ImageVo> images;
	private String time;

	public String getContent() {
		return content;
	}

	public List<ImageVo> getImages() {
		return images;
	}

	public String getTime() {
		return time;
	}
}
