/*
 * Page holder for approval rows of type ShenPiVo, with a next-page flag and the raw JSON text
 * stored beside the parsed list.
 */
package com.ixlevel.work.shenpi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results: data holds this page's rows, hasNext says whether a further page exists.
 */
public class ShenPiServierDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ShenPiVo> data;
	private boolean hasNext;
	/**
	 * Independent of data; nothing here keeps the text and the parsed list in step.
	 */
	private String jsonResult;

	public List<ShenPiVo> getData() {
		return data;
	}

	public void setData(List<ShenPiVo> data) {
		this.data = data;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public String getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(String jsonResult) {
		this.jsonResult = jsonResult;
	}
}
