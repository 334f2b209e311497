/*
 * One page of FenjiuDanKhFindVo rows and a hasNext flag, both read-only; a missing flag leaves
 * hasNext false, which ends paging.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 单个客户的拜访记录（分页）
 */
public class FenjiuKhbfFindServierData implements Serializable {

	private static final long serialVersionUID = 7174422781486892026L;
	private boolean hasNext;
	private List<FenjiuDanKhFindVo> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public List<FenjiuDanKhFindVo> getData() {
		return data;
	}

}
