/*
 * Holds one page of a news list as Gson reads it from JSON: the items in data plus a hasNext flag.
 * The nested NewService class is also used by itself as the shape of a single news item's detail.
 */
package com.ixlevel.work.yuanGongFengCai.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表（员工风采、公司动态）。Gson fills these fields from the JSON keys of the same names.
 */
public class NewServiceVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<NewService> data;
	/**
	 * Stays false when the JSON has no hasNext key, because Gson leaves a missing field at its
	 * default.
	 */
	private boolean hasNext;

	public List<NewService> getData() {
		return data;
	}

	public void setData(List<NewService> data) {
		this.data = data;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	/** 一条新闻，字段名即服务器的 JSON 键 */
	public static class NewService implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ID;
		public String Title;
		public String Date;
		public String Content;
	}
}
