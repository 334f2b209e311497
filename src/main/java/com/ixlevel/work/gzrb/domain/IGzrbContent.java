/*
 * Shared read-only view of report content: id, time-line label and body text.
 */
package com.ixlevel.work.gzrb.domain;

/**
 * 工作日报内容接口
 */
public interface IGzrbContent {
	public String getId();
	public String getTimeLine();
	public String getContent();
}
