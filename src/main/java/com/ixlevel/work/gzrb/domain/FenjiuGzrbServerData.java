/*
 * Wraps a paged list of FenjiuGzrbVo rows; callers read getData for the rows and isHasNext to
 * decide whether to ask for another page.
 */
package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of daily reports: data holds this page's rows, hasNext says whether a further page exists.
 */
public class FenjiuGzrbServerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FenjiuGzrbVo> data;
	/**
	 * Defaults to false, so a response that lacks this value reads as the last page.
	 */
	private boolean hasNext;

	public List<FenjiuGzrbVo> getData() {
		return data;
	}

	public void setData(List<FenjiuGzrbVo> data) {
		this.data = data;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
