/*
 * One list entry with sender avatar, subject and time, all mutable strings with plain getters and
 * setters.
 */
package com.ixlevel.work.sjsb.domain;

import java.io.Serializable;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class SjsbVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String senderHead;
	private String subject;
	/**
	 * Kept as the string it arrived as; no parsing or time zone handling happens here.
	 */
	private String time;

	public String getSenderHead() {
		return senderHead;
	}

	public void setSenderHead(String senderHead) {
		this.senderHead = senderHead;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
