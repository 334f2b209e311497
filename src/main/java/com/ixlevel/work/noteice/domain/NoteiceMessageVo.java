/*
 * Holds one recipient of a notice: the user, whether they have read it, and their replies, each a
 * Reply with text and time. Every part is Serializable, so the whole object, reply list included,
 * can go where Java serialization is used.
 */
package com.ixlevel.work.noteice.domain;

import com.ixlevel.chat.domain.User;

import java.io.Serializable;
import java.util.List;

/**
 * 公告的一位接收人：是否已读，以及他的回复。
 */
public class NoteiceMessageVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user;
	private boolean read;
	/**
	 * Null until set, since nothing here creates the list; check it before iterating.
	 */
	private List<Reply> reply;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public List<Reply> getReply() {
		return reply;
	}

	public void setReply(List<Reply> reply) {
		this.reply = reply;
	}

	/** 一条回复。 */
	public static class Reply implements Serializable {

		private static final long serialVersionUID = 1L;

		private String content;
		/**
		 * Kept as text; no date parsing happens here.
		 */
		private String time;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
