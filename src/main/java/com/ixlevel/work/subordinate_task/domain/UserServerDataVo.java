/*
 * One page of subordinate users with a hasNext flag; unlike the other page classes, it is not
 * Serializable.
 */
package com.ixlevel.work.subordinate_task.domain;

import com.ixlevel.chat.domain.User;

import java.util.List;

/**
 * 下属人员（@get_xs_users）的一页：JSON 键 data、hasNext
 */
public class UserServerDataVo {

	private List<User> data;
	private boolean hasNext;

	public List<User> getData() {
		return data;
	}

	public boolean isHasNext() {
		return hasNext;
	}
}
