/*
 * One entry with title, content and time text, plus lists of FileVo files and ImageVo images,
 * copied from JSON without checks. Either list is null, not empty, when the server omits its key,
 * so guard both before use. time is kept as text, so any formatting or sorting happens in the
 * caller.
 */
package com.ixlevel.work.database.domain;

import com.ixlevel.domain.FileVo;
import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class DataBaseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private List<FileVo> files;
	private String id;
	private List<ImageVo> imgData;
	private String time;
	private String title;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ImageVo> getImgData() {
		return imgData;
	}

	public void setImgData(List<ImageVo> imgData) {
		this.imgData = imgData;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
