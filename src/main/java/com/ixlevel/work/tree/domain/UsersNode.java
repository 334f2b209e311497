/*
 * Raw row for the department and person tree, holding a person's login and department data besides
 * the tree keys.
 */
package com.ixlevel.work.tree.domain;

import java.io.Serializable;

/**
 * 部门/人员树的一行数据。id、pid、name 由 TreeHelper 读出来建树；
 * node 为 true 表示部门（可以展开），false 表示人员。
 */
public class UsersNode implements Serializable {

	/**
	 * TreeHelper looks up the fields id, pid, name and node by name, so renaming any of them
	 * breaks tree building.
	 */
	private int id;
	private int pid;
	private String name;
	private boolean node;
	private long deptID;
	private String nick;
	private String userName;

	public UsersNode(int id, int pid, String name) {
		this.id = id;
		this.pid = pid;
		this.name = name;
	}

	public boolean isNode() {
		return node;
	}

	public void setNode(boolean node) {
		this.node = node;
	}

	public long getDeptID() {
		return deptID;
	}

	public void setDeptID(long deptID) {
		this.deptID = deptID;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
