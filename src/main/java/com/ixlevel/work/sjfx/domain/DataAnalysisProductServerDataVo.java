/*
 * One page of the product stock-and-sales ranking: rows in data and a hasNext flag telling whether
 * another page follows.
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 商品进销货量排名服务器返回data
 */
public class DataAnalysisProductServerDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean hasNext;
	private List<DataAnalysisProductVo> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public List<DataAnalysisProductVo> getData() {
		return data;
	}
}
