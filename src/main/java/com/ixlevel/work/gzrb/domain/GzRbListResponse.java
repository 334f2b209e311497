/*
 * Models one page of report summaries: the outer object pairs the row list with a more-pages flag,
 * and the nested GzrbListVo row keeps id, user name, dept, publish time and remark as plain
 * strings. GzRbVo extends that nested row type to add the report detail.
 */
package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of reports: data holds this page's rows, hasNext says whether a further page exists.
 */
public class GzRbListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<GzrbListVo> data;
	/**
	 * False, including the default when the value is never set, means there is no further page.
	 */
	private boolean hasNext;

	public List<GzrbListVo> getData() {
		return data;
	}

	public void setData(List<GzrbListVo> data) {
		this.data = data;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	/** One report in the list. */
	public static class GzrbListVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String userName;
		private String dept;
		/**
		 * Kept as the raw string; no date parsing or format check happens here.
		 */
		private String pubTime;
		private String remark;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getDept() {
			return dept;
		}

		public void setDept(String dept) {
			this.dept = dept;
		}

		public String getPubTime() {
			return pubTime;
		}

		public void setPubTime(String pubTime) {
			this.pubTime = pubTime;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
