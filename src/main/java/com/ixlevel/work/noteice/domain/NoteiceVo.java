/*
 * Describes a single notice as a flat bean of strings plus one read flag, with no logic beyond
 * getters and setters.
 */
package com.ixlevel.work.noteice.domain;

import java.io.Serializable;

/**
 * 一条公告。Gson fills these fields from the JSON keys of the same names.
 */
public class NoteiceVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String publisher;
	private String dept;
	/**
	 * Time stays as the text received; no date parsing is done here.
	 */
	private String time;
	/**
	 * A String, not a number, so any arithmetic or comparison needs parsing first; a key absent
	 * from the JSON leaves it null.
	 */
	private String readCount;
	/**
	 * Primitive, so an absent JSON key leaves it false rather than null, which reads as unread.
	 */
	private boolean readed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}
