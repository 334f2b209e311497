/*
 * Holds one sales order as returned by the server and shown in the order list, with a getter and
 * setter for each field. It is Serializable, so a whole order can travel as an Intent extra to the
 * detail screen. Gson fills it by matching JSON keys to field names because no naming annotations
 * are present. Renaming a field such as f_Name therefore changes which key is read, for network
 * responses and cached JSON alike.
 */
package com.ixlevel.work.sale.domain;

import java.io.Serializable;

public class OrdersVo implements Serializable{

	/**
	 * The serial version is explicit, so Java serialization does not derive one from the class
	 * shape.
	 */
	private static final long serialVersionUID = -5201984717503840834L;

	private String orderId;//订单id
	private String showOrderId;//订单ID
	private String f_Name;//客户姓名f_Name
	/**
	 * Read from JSON as a double; an absent key leaves it at 0.0.
	 */
	private double moneys;//金额
	private String sdsjStr;//提交时间
	private String xdsj;//下单时间
	private String inceptPerson;//收货人
	private String inceptPhone;//收货人电话
	private String login;
	private String userName;
	private String f_Head;
	private String categoryName;
	private String scsj;
	/**
	 * Primitive int, so a missing state key leaves 0 rather than null.
	 */
	private int state;//订单状态
	private String bz;//备注
	private String auditingRemark;//审核意见
	/**
	 * Defaults to 0 when the key is absent from the JSON.
	 */
	private int logisticsState;
	
	
	
	
	
	
	
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getF_Head() {
		return f_Head;
	}
	public void setF_Head(String f_Head) {
		this.f_Head = f_Head;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getShowOrderId() {
		return showOrderId;
	}
	public void setShowOrderId(String showOrderId) {
		this.showOrderId = showOrderId;
	}
	public String getF_Name() {
		return f_Name;
	}
	public void setF_Name(String f_Name) {
		this.f_Name = f_Name;
	}
	public double getMoneys() {
		return moneys;
	}
	public void setMoneys(double moneys) {
		this.moneys = moneys;
	}
	public String getSdsjStr() {
		return sdsjStr;
	}
	public void setSdsjStr(String sdsjStr) {
		this.sdsjStr = sdsjStr;
	}
	public String getXdsj() {
		return xdsj;
	}
	public void setXdsj(String xdsj) {
		this.xdsj = xdsj;
	}
	public String getInceptPerson() {
		return inceptPerson;
	}
	public void setInceptPerson(String inceptPerson) {
		this.inceptPerson = inceptPerson;
	}
	public String getInceptPhone() {
		return inceptPhone;
	}
	public void setInceptPhone(String inceptPhone) {
		this.inceptPhone = inceptPhone;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getScsj() {
		return scsj;
	}
	public void setScsj(String scsj) {
		this.scsj = scsj;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getAuditingRemark() {
		return auditingRemark;
	}
	public void setAuditingRemark(String auditingRemark) {
		this.auditingRemark = auditingRemark;
	}
	public int getLogisticsState() {
		return logisticsState;
	}
	public void setLogisticsState(int logisticsState) {
		this.logisticsState = logisticsState;
	}
}
