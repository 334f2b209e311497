/*
 * Serializable holder for one page of a list response, where hasNext says whether another page
 * follows and data carries the rows as DataBean objects. Each DataBean is a flat set of string
 * fields with plain getters and setters and no logic, so no value in it is parsed, checked or
 * defaulted here.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

public class ChuChaiListVo implements Serializable {
	/**
	 * Being a primitive, hasNext stays false until it is set, so a missing value reads as no
	 * further page.
	 */
	private boolean hasNext;
	/**
	 * Null until setData is called, so callers cannot assume an empty list.
	 */
	private List<DataBean> data;

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Static so it can be created and serialized without an outer ChuChaiListVo instance, and
	 * Serializable so that serializing the outer object with its data list does not fail on the
	 * elements.
	 */
	public static class DataBean implements Serializable {
		private String gdlcId;
		private String gdlcmc;
		private String proposerName;
		private String dept;
		private String proposerId;
		private String proposerHead;
		private String ccsqId;
		private String sqsj;
		private String sprName;
		private String sprId;
		/**
		 * Status-like and count-like values, including state and photoCount, are kept as strings,
		 * so any numeric comparison needs parsing by the caller first.
		 */
		private String state;
		private String kssj;
		private String jssj;
		private String ccdd;
		private String ccsy;
		private String zylx;
		private String sfzs;
		private String jtgj;
		private String lclx;
		private String sfgc;
		private String photoCount;

		/**
		 * lclx, gdlcId and gdlcmc recur under the same names in the other list item classes of
		 * this package.
		 */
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

		public String getLastCczpShjg() {
			return lastCczpShjg;
		}

		public void setLastCczpShjg(String lastCczpShjg) {
			this.lastCczpShjg = lastCczpShjg;
		}

		/**
		 * Declared after its accessors but an ordinary instance field like the others; only the
		 * value 1 is given a meaning by the trailing note.
		 */
		private String lastCczpShjg;//1:审核不通过

		public String getProposerName() {
			return proposerName;
		}

		public void setProposerName(String proposerName) {
			this.proposerName = proposerName;
		}

		public String getDept() {
			return dept;
		}

		public void setDept(String dept) {
			this.dept = dept;
		}

		public String getProposerId() {
			return proposerId;
		}

		public void setProposerId(String proposerId) {
			this.proposerId = proposerId;
		}

		public String getProposerHead() {
			return proposerHead;
		}

		public void setProposerHead(String proposerHead) {
			this.proposerHead = proposerHead;
		}

		public String getCcsqId() {
			return ccsqId;
		}

		public void setCcsqId(String ccsqId) {
			this.ccsqId = ccsqId;
		}

		public String getSqsj() {
			return sqsj;
		}

		public void setSqsj(String sqsj) {
			this.sqsj = sqsj;
		}

		public String getSprName() {
			return sprName;
		}

		public void setSprName(String sprName) {
			this.sprName = sprName;
		}

		public String getSprId() {
			return sprId;
		}

		public void setSprId(String sprId) {
			this.sprId = sprId;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getKssj() {
			return kssj;
		}

		public void setKssj(String kssj) {
			this.kssj = kssj;
		}

		public String getJssj() {
			return jssj;
		}

		public void setJssj(String jssj) {
			this.jssj = jssj;
		}

		public String getCcdd() {
			return ccdd;
		}

		public void setCcdd(String ccdd) {
			this.ccdd = ccdd;
		}

		public String getCcsy() {
			return ccsy;
		}

		public void setCcsy(String ccsy) {
			this.ccsy = ccsy;
		}

		public String getZylx() {
			return zylx;
		}

		public void setZylx(String zylx) {
			this.zylx = zylx;
		}

		public String getSfzs() {
			return sfzs;
		}

		public void setSfzs(String sfzs) {
			this.sfzs = sfzs;
		}

		public String getJtgj() {
			return jtgj;
		}

		public void setJtgj(String jtgj) {
			this.jtgj = jtgj;
		}

		public String getSfgc() {
			return sfgc;
		}

		public void setSfgc(String sfgc) {
			this.sfgc = sfgc;
		}

		public String getPhotoCount() {
			return photoCount;
		}

		public void setPhotoCount(String photoCount) {
			this.photoCount = photoCount;
		}
	}
}
