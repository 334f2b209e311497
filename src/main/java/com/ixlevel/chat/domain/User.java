/*
 * A mutable contact record with a no-argument constructor and a getter/setter pair for every
 * field. Reflection-based mapping can therefore fill any field by name. Every object field starts
 * null and unreadMsgCount starts at 0. Apart from the constructor taking username, nothing in the
 * class sets or checks values, so callers must handle null on any field they read.
 */
package com.ixlevel.chat.domain;

/**
 * 通讯录中的用户（JSON 与通讯录数据库共用这些字段），username 为聊天账号
 */
public class User {

	/**
	 * The chat account name, and the only field a constructor can set.
	 */
	private String username;
	private String nick;
	private String header;
	private String login;
	private String name;
	private String systemRole;
	private String phone;
	private String telephone;
	private String adds;
	private String email;
	private String qq;
	private String createTime;
	private String groupUserName;
	private String f_ServiceState;
	private String f_StartServiceTime;
	private String f_EndServiceTime;
	private String f_dept;
	private String f_Head;
	/**
	 * updateTime and deptId are boxed Long values, so an unset value reads back as null rather
	 * than 0. Unboxing them without a null check throws NullPointerException.
	 */
	private Long updateTime;
	private Long deptId;
	/**
	 * A primitive int that is never null and starts at 0; the setter stores any value, including
	 * negatives.
	 */
	private int unreadMsgCount;

	/**
	 * Leaves every field at its default, for code that builds the object by setters or reflection.
	 */
	public User() {
	}

	/**
	 * Sets only username; every other field stays null and the unread count stays 0.
	 */
	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSystemRole() {
		return systemRole;
	}

	public void setSystemRole(String systemRole) {
		this.systemRole = systemRole;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAdds() {
		return adds;
	}

	public void setAdds(String adds) {
		this.adds = adds;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGroupUserName() {
		return groupUserName;
	}

	public void setGroupUserName(String groupUserName) {
		this.groupUserName = groupUserName;
	}

	public String getF_ServiceState() {
		return f_ServiceState;
	}

	public void setF_ServiceState(String f_ServiceState) {
		this.f_ServiceState = f_ServiceState;
	}

	public String getF_StartServiceTime() {
		return f_StartServiceTime;
	}

	public void setF_StartServiceTime(String f_StartServiceTime) {
		this.f_StartServiceTime = f_StartServiceTime;
	}

	public String getF_EndServiceTime() {
		return f_EndServiceTime;
	}

	public void setF_EndServiceTime(String f_EndServiceTime) {
		this.f_EndServiceTime = f_EndServiceTime;
	}

	public String getF_dept() {
		return f_dept;
	}

	public void setF_dept(String f_dept) {
		this.f_dept = f_dept;
	}

	public String getF_Head() {
		return f_Head;
	}

	public void setF_Head(String f_Head) {
		this.f_Head = f_Head;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
