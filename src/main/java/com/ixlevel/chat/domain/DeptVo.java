/*
 * A serializable department node whose children list holds the same type, forming a tree.
 * resultJson is transient, so it is dropped on serialization and reads back null after
 * deserialization.
 */
package com.ixlevel.chat.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 部门（树）：JSON 键 id、text、parentId、children
 */
public class DeptVo implements Serializable {

	private long id;
	private String text;
	private String parentId;
	private List<DeptVo> children;
	// 整棵树的原始JSON，解析时只放在第一个部门上
	private transient String resultJson;

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getParentId() {
		return parentId;
	}

	public List<DeptVo> getChildren() {
		return children;
	}

	public String getResultJson() {
		return resultJson;
	}

	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}
}
