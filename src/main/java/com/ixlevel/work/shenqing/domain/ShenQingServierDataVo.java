/*
 * One page of the leave and matter request list plus the raw response text. Only jsonResult has a
 * setter, so it is the one value attached after the page is built.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 申请列表的一页数据，jsonResult 为服务器返回的原始字符串（缓存用）
 */
public class ShenQingServierDataVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean hasNext;
	private List<ShenQingVo> data;
	private String jsonResult;

	public boolean isHasNext() {
		return hasNext;
	}

	public List<ShenQingVo> getData() {
		return data;
	}

	public String getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(String jsonResult) {
		this.jsonResult = jsonResult;
	}
}
