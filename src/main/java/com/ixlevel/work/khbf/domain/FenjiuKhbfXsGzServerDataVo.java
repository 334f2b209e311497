/*
 * Same shape as FenJiuKhbfJlServerDataVo: a read-only page of FenjiuKhbfJlListVo rows plus a flag
 * that reads false when unset, which ends paging.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 协助跟踪-拜访记录（分页）
 */
public class FenjiuKhbfXsGzServerDataVo implements Serializable {

	private static final long serialVersionUID = 7114661796863819847L;
	private boolean hasNext;
	private List<FenjiuKhbfJlListVo> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public List<FenjiuKhbfJlListVo> getData() {
		return data;
	}

}
