/*
 * Combines a parsed page of KhbfDataVo with the raw text it came from. Only result has a setter,
 * so the caller attaches that text after parsing, while data and hasNext stay as deserialized.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 客户拜访 -> 查找返回值；result 保存原始返回文本（用于本地缓存）
 */
public class KhbfServierData implements Serializable {

	private static final long serialVersionUID = 7782971920427434773L;
	private boolean hasNext;
	private String result;
	private List<KhbfDataVo> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<KhbfDataVo> getData() {
		return data;
	}

}
