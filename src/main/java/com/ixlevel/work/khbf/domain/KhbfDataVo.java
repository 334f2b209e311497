/*
 * Read-only visit record holding time, content, address, person, department, customer and an
 * attached ImageVo list, plus a double offset. There are no setters, so deserialization supplies
 * every value.
 */
package com.ixlevel.work.khbf.domain;

import com.ixlevel.domain.ImageVo;
import java.io.Serializable;
import java.util.List;

/**
 * 客户拜访记录（旧版查询）
 */
public class KhbfDataVo implements Serializable {

	private static final long serialVersionUID = 2676827760903753931L;
	private String time;
	private String content;
	/**
	 * Primitive double, so an absent value reads as 0.0 rather than null.
	 */
	private double offset;
	private String address;
	private String userName;
	private String dept;
	private String customerName;
	private List<ImageVo> imgData;

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public double getOffset() {
		return offset;
	}

	public String getAddress() {
		return address;
	}

	public String getUserName() {
		return userName;
	}

	public String getDept() {
		return dept;
	}

	public String getCustomerName() {
		return customerName;
	}

	public List<ImageVo> getImgData() {
		return imgData;
	}

}
