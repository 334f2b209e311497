/*
 * One collected item: who posted it (name, department, avatar, login), when, where, its type and
 * text, the attached images and a result. All of them are mutable fields with plain getters and
 * setters.
 */
package com.ixlevel.work.xxcj.domain;

import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class XxCjVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String content;
	private String dept;
	private String head;
	private String id;
	/**
	 * ImageVo entries; null until set and possibly empty when the item has no pictures, so check
	 * before indexing.
	 */
	private List<ImageVo> imgData;
	private String login;
	private String time;
	private String type;
	private String userName;
	/**
	 * Shares its name with the raw-JSON field on XxCjServierData but is a separate value per item;
	 * nothing here ties the two together.
	 */
	private String result;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ImageVo> getImgData() {
		return imgData;
	}

	public void setImgData(List<ImageVo> imgData) {
		this.imgData = imgData;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
