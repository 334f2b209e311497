/*
 * Holds one customer record: contact details, type, remark and cooperative state as strings, a
 * position as longitude and latitude, integer province, city and district codes, a KhLxVo type
 * object and a distance value. Every field is mutable and has no validation, so the same object
 * can be filled from storage and then edited in place by screens before being saved or sent.
 */
package com.ixlevel.work.khda.domain;

import java.io.Serializable;

/**
 * 客户档案（本地 khda_table 中的一行）
 */
public class KhDaVo implements Serializable {

	private String id;
	private String name;
	private String address;
	private String addr;
	private String phone;
	private String contact;
	/**
	 * Separate from phone; both are free strings with no format check.
	 */
	private String moble_phone;
	private String email;
	private String qq;
	private String fax;
	private String msid;
	private String type;
	private String remark;
	/**
	 * Plain string with no fixed set of allowed values enforced here.
	 */
	private String cooperativeState;
	/**
	 * Kept as a string, so no date validation happens here.
	 */
	private String contactBirthday;
	private String contactJob;
	/**
	 * Primitive doubles, so an unset position reads as 0.0, 0.0 rather than null, and code cannot
	 * tell it apart from a real point there.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Integer codes default to 0 when unset, so 0 cannot be told apart from a missing code.
	 */
	private int provinceCode;
	private int cityCode;
	private int slaveDistrict;
	/**
	 * Held as a full KhLxVo object rather than an id, so a caller that passes one in shares that
	 * same object with this record.
	 */
	private KhLxVo khLxVo;
	/**
	 * Not derived from latitude or longitude here; it changes only through setDistance, so it goes
	 * stale if the position is changed afterwards.
	 */
	private double distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getMoble_phone() {
		return moble_phone;
	}

	public void setMoble_phone(String moble_phone) {
		this.moble_phone = moble_phone;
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

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMsid() {
		return msid;
	}

	public void setMsid(String msid) {
		this.msid = msid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCooperativeState() {
		return cooperativeState;
	}

	public void setCooperativeState(String cooperativeState) {
		this.cooperativeState = cooperativeState;
	}

	public String getContactBirthday() {
		return contactBirthday;
	}

	public void setContactBirthday(String contactBirthday) {
		this.contactBirthday = contactBirthday;
	}

	public String getContactJob() {
		return contactJob;
	}

	public void setContactJob(String contactJob) {
		this.contactJob = contactJob;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(int provinceCode) {
		this.provinceCode = provinceCode;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public int getSlaveDistrict() {
		return slaveDistrict;
	}

	public void setSlaveDistrict(int slaveDistrict) {
		this.slaveDistrict = slaveDistrict;
	}

	public KhLxVo getKhLxVo() {
		return khLxVo;
	}

	public void setKhLxVo(KhLxVo khLxVo) {
		this.khLxVo = khLxVo;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
