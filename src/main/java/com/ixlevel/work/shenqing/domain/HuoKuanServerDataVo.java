/*
 * Serializable page of list results, pairing hasNext with a list of HuoKuanListVo rows. Most row
 * fields are public and used directly, while gdlcId, gdlcmc and lclx are private behind accessors.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

public class HuoKuanServerDataVo implements Serializable {
	private static final long serialVersionUID = -47740924297792081L;

	/**
	 * hasNext : false data : []
	 */
	private boolean hasNext;
	/**
	 * Null until setData is called, while the primitive hasNext defaults to false.
	 */
	private List<HuoKuanListVo> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public List<HuoKuanListVo> getData() {
		return data;
	}

	public void setData(List<HuoKuanListVo> data) {
		this.data = data;
	}

	/**
	 * Its public fields such as amount or state have no accessors, so callers read and write them
	 * directly; amount is a string, not a number.
	 */
	public static class HuoKuanListVo implements Serializable {
		private static final long serialVersionUID = -6164266100838401416L;

		/**
		 * proposerHead : 申请人头像 remark : 备注 state : 状态 title : 标题
		 */

		public String approverName;
		public String amount;
		public String proposerDept;
		public String proposerName;
		public String proposerHead;
		public String time;
		public String remark;
		public String state;
		public String title;
		public String id;
		private String gdlcId;
		private String gdlcmc;

		/**
		 * 流程类型 （1：固定流程 2：自定义流程）
		 */
		private String lclx;

		public String getLclx() {
			return lclx;
		}

		public void setLclx(String lclx) {
			this.lclx = lclx;
		}

		public String getGdlcId() {
			return gdlcId;
		}

		public void setGdlcId(String gdlcId) {
			this.gdlcId = gdlcId;
		}

		public String getGdlcmc() {
			return gdlcmc;
		}

		public void setGdlcmc(String gdlcmc) {
			this.gdlcmc = gdlcmc;
		}
	}
}
