/*
 * One page of collected items with a hasNext flag. Every field is settable, so a parser can fill
 * it step by step.
 */
package com.ixlevel.work.xxcj.domain;

import java.io.Serializable;
import java.util.List;

/**
 * result holds the raw JSON set by XxCjServiceDataParser. The other fields are filled by Gson,
 * which matches them by field name.
 */
public class XxCjServierData implements Serializable{

	private static final long serialVersionUID = 1L;
	private String result;
	private List<XxCjVo> data;
	/**
	 * Defaults to false, so a page whose source leaves out the flag reads as the last page.
	 */
	private boolean hasNext;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List<XxCjVo> getData() {
		return data;
	}
	public void setData(List<XxCjVo> data) {
		this.data = data;
	}
	public boolean isHasNext() {
		return hasNext;
	}
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
