/*
 * Serializable holder that Gson fills from a server reply: DataBaseVo entries plus admin and
 * has-next flags, with result later set to the raw reply text.
 */
package com.ixlevel.work.database.domain;

import java.io.Serializable;
import java.util.List;

public class DataBaseServierData implements Serializable{

	private static final long serialVersionUID = 8853552537453792032L;
	private String result;
	private List<DataBaseVo>entities;
	/**
	 * Gson maps fields by name, so the JSON key for this flag is isAdmin.
	 */
	private boolean isAdmin;
	private boolean hasNext;
	public boolean isAdmin() {
		return isAdmin;
	}
	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List<DataBaseVo> getEntities() {
		return entities;
	}
	public void setEntities(List<DataBaseVo> entities) {
		this.entities = entities;
	}
	public boolean isHasNext() {
		return hasNext;
	}
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
