/*
 * One page of the expense-request list: data holds the rows and hasNext tells whether another page
 * exists, and both are only read here.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 费用申请列表的一页数据
 */
public class FeiYongListServerDataVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean hasNext;
	private List<FenjiuFeiYongListVo> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public List<FenjiuFeiYongListVo> getData() {
		return data;
	}
}
