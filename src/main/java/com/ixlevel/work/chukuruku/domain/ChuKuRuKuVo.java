/*
 * A page of movement records in the shape Gson fills from JSON by field name: a list of Data
 * entries plus a hasNext flag. Data carries only strings. The list adapter expects type "ck" for
 * one kind of record, numeric text codes in crklx, and crksj in the form "yyyy-MM-dd HH:mm".
 */
package com.ixlevel.work.chukuruku.domain;

import java.io.Serializable;
import java.util.List;

public class ChuKuRuKuVo implements Serializable {

	private static final long serialVersionUID = -4266094650584074630L;
	private List<Data> data;
	private boolean hasNext;

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * All fields are plain strings, so codes and times are compared and parsed as text by their
	 * users. A field missing from the JSON stays null.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = -2804976766467203889L;
		private String crkid;
		// 出库编号
		private String crkdh;
		// 出入库时间
		private String crksj;
		// 出库和入库标识
		private String type;
		// 出库类型（1，手工出库，2,发货出库）
		private String crklx;
		// 备注
		private String bz;

		public String getCrklx() {
			return crklx;
		}

		public void setCrklx(String crklx) {
			this.crklx = crklx;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCrkid() {
			return crkid;
		}

		public void setCrkid(String crkid) {
			this.crkid = crkid;
		}

		public String getCrkdh() {
			return crkdh;
		}

		public void setCrkdh(String crkdh) {
			this.crkdh = crkdh;
		}

		public String getCrksj() {
			return crksj;
		}

		public void setCrksj(String crksj) {
			this.crksj = crksj;
		}

		public String getBz() {
			return bz;
		}

		public void setBz(String bz) {
			this.bz = bz;
		}

	}
}
