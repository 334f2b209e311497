/*
 * Holds an id and display text pair, exposing both through the IDTextSpinnerVo getters so spinner
 * code can read them without knowing this concrete type.
 */
package com.ixlevel.work.fangandengji.domain;

import com.ixlevel.work.domain.IDTextSpinnerVo;

import java.io.Serializable;

/**
 * 编号和名称（JSON 键 id、text）
 */
public class IDText implements IDTextSpinnerVo, Serializable {

	private String id;
	private String text;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
