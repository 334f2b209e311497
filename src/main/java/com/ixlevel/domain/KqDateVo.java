/*
 * A read-only holder for the four attendance times. With private fields, no setters and no
 * constructor, the fields can only be filled by reflection, and any time the data lacks stays
 * null.
 */
package com.ixlevel.domain;

/**
 * 考勤时间（@getKqSj），时间格式为 HH:mm，没有的为空
 */
public class KqDateVo {

	/**
	 * 上午上班
	 */
	private String swsb;
	/**
	 * 上午下班
	 */
	private String swxb;
	/**
	 * 下午上班
	 */
	private String xwsb;
	/**
	 * 下午下班
	 */
	private String xwxb;

	public String getSwsb() {
		return swsb;
	}

	public String getSwxb() {
		return swxb;
	}

	public String getXwsb() {
		return xwsb;
	}

	public String getXwxb() {
		return xwxb;
	}
}
