/*
 * Read-only check-in record of nine strings. It has getters only, so every field stays null unless
 * filled by reflection or deserialization.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;

/**
 * 出差签到记录
 */
public class ChuChaiQianDaoVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lrsj;// 签到时间
	private String wz;// 位置
	/**
	 * A String, so the rejected case is matched against the text "2", not the number 2.
	 */
	private String shjg;// 审核结果 2:审核不通过
	private String slt1;// 缩略图1
	private String slt2;// 缩略图2
	private String slt3;// 缩略图3
	private String p1;// 原图1
	private String p2;// 原图2
	private String p3;// 原图3

	public String getLrsj() {
		return lrsj;
	}

	public String getWz() {
		return wz;
	}

	public String getShjg() {
		return shjg;
	}

	public String getSlt1() {
		return slt1;
	}

	public String getSlt2() {
		return slt2;
	}

	public String getSlt3() {
		return slt3;
	}

	public String getP1() {
		return p1;
	}

	public String getP2() {
		return p2;
	}

	public String getP3() {
		return p3;
	}
}
