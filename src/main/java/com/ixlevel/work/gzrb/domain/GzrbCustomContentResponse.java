/*
 * Custom content entry for a work item, adapted to IGzrbContent. The work item id serves as the
 * id, and its name fills the time-line slot. List code written for timed summary entries therefore
 * shows the name there instead.
 */
package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;

public class GzrbCustomContentResponse implements IGzrbContent, Serializable {
	private String gzxmId;
	private String gzxmName;
	private String content;

	
	public void setContent(String content) {
		this.content = content;
	}
	public String getGzxmId() {
		return gzxmId;
	}
	public void setGzxmId(String gzxmId) {
		this.gzxmId = gzxmId;
	}
	public String getGzxmName() {
		return gzxmName;
	}
	public void setGzxmName(String gzxmName) {
		this.gzxmName = gzxmName;
	}
	@Override
	public String getId() {
		return gzxmId;
	}
	@Override
	public String getTimeLine() {
		return gzxmName;
	}
	@Override
	public String getContent() {
		return content;
	}
	

}
