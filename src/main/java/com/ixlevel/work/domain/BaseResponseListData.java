/*
 * Read-only once filled. T is fixed by the type the JSON is parsed into.
 */
package com.ixlevel.work.domain;

/**
 * 分页列表数据：本页数据和是否还有下一页（JSON 键 data、hasNext）
 */
public class BaseResponseListData<T> {

	private boolean hasNext;
	private T data;

	public boolean isHasNext() {
		return hasNext;
	}

	public T getData() {
		return data;
	}
}
