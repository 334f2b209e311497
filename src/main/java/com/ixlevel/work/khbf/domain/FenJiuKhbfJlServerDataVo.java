/*
 * Read-only page of FenjiuKhbfJlListVo visit rows with a more-pages flag; without setters, the
 * fields are filled by deserialization rather than by callers.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 拜访记录列表（分页）
 */
public class FenJiuKhbfJlServerDataVo implements Serializable {

	private static final long serialVersionUID = 4096369952091887176L;
	private boolean hasNext;
	private List<FenjiuKhbfJlListVo> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public List<FenjiuKhbfJlListVo> getData() {
		return data;
	}

}
