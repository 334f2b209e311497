/*
 * An id and name pair, both strings taken straight from JSON and null when a key is missing. Being
 * Serializable, it can be passed whole in an Intent extra.
 */
package com.ixlevel.work.database.domain;

import java.io.Serializable;

/**
 * Gson fills these fields from the JSON keys of the same names.
 */
public class DataBaseType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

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
}
