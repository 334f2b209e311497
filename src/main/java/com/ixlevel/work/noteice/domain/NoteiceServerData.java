/*
 * Plain holder with no logic: the three fields are independent, so whoever fills one page must set
 * data, hasNext and result itself, and an unset hasNext reads as false, meaning no further page.
 */
package com.ixlevel.work.noteice.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notices: data holds this page's rows, hasNext says whether a further page exists,
 * and result keeps the raw JSON for the cache.
 */
public class NoteiceServerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<NoteiceVo> data;
	private boolean hasNext;
	/**
	 * Stored apart from data; nothing here keeps the text and the parsed rows in step.
	 */
	private String result;

	public List<NoteiceVo> getData() {
		return data;
	}

	public void setData(List<NoteiceVo> data) {
		this.data = data;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
