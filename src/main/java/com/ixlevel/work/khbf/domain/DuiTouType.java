/*
 * Describes a display type with an id, a name, a display standard string and a fallback
 * KhCllxVo.Stardard. Only id and name have setters, so clbz and stardard are filled by
 * deserialization.
 */
package com.ixlevel.work.khbf.domain;

import com.ixlevel.work.khda.domain.KhCllxVo;

import java.io.Serializable;

/**
 * 堆头类型（SendDtlx2.aspx）：编号、名称、陈列标准（clbz 为空时按季度取 stardard）
 */
public class DuiTouType implements Serializable {

	private static final long serialVersionUID = 3150270829364183512L;
	private String id;
	private String name;
	private String clbz;
	private KhCllxVo.Stardard stardard;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClbz() {
		return clbz;
	}

	public KhCllxVo.Stardard getStardard() {
		return stardard;
	}
}
