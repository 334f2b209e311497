/*
 * An attachment bean that pairs server fields (pid, name, url) with local download tracking.
 * Callers set downId, downState and progress as a download moves on, and all three start at 0.
 */
package com.ixlevel.domain;

/**
 * 附件：服务器上的名称、地址，以及本地下载的编号、状态和进度
 */
public class FileVo {

	private String pid;
	private String name;
	private String url;
	private String localPath;
	private long downId;
	private int downState;
	private int progress;

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getDownId() {
		return downId;
	}

	public void setDownId(long downId) {
		this.downId = downId;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * The value is stored as given; no range is enforced here.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
