/*
 * Carries the approval progress of a trip request as a list of steps, one StateInfoBean per step,
 * each holding only strings.
 */
package com.ixlevel.work.shenpi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 出差审批进度：每一步的审批人、状态、建议、签名和时间。
 */
public class ChuChaiProgressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when never set or when the key is absent from the JSON; check before iterating.
	 */
	private List<StateInfoBean> stateInfo;

	public List<StateInfoBean> getStateInfo() {
		return stateInfo;
	}

	public void setStateInfo(List<StateInfoBean> stateInfo) {
		this.stateInfo = stateInfo;
	}

	/**
	 * One step of the progress; the list keeps the order it was filled in, since nothing here
	 * sorts it.
	 */
	public static class StateInfoBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String userName;
		/**
		 * Kept as received; nothing here turns it into a full image address.
		 */
		private String head;
		/**
		 * Free text rather than an enum, so comparisons must match the exact strings sent.
		 */
		private String state;
		private String offer;
		private String signature;
		private String time;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getOffer() {
			return offer;
		}

		public void setOffer(String offer) {
			this.offer = offer;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
