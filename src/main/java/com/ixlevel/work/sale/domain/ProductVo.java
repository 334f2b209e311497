/*
 * Holds a product's catalogue data together with values the screens fill in, such as quantities,
 * stock and remarks. The copy constructor takes only the eight catalogue fields, so a copy starts
 * with num, numStr, kcnum, submitKc, contentBz, clmSl, allPrice and the public khbf fields at
 * their defaults of zero, false or null.
 */
package com.ixlevel.work.sale.domain;

import java.io.Serializable;

/**
 * 产品（JSON 键 pid、typeId、typeName、productName、spec、unit、price、description），
 * 以及各界面填写的数量、库存等
 */
public class ProductVo implements Serializable {

	// 进货量、库存、销量（客户拜访销量上报）
	public int khbf_jhl;
	public int khbf_kc;
	public int khbf_xl;
	// 金额合计
	public String allPrice;

	private String pid;
	private String typeId;
	private String typeName;
	private String productName;
	private String spec;
	private String unit;
	/**
	 * Numeric, unlike allPrice, which is kept as text.
	 */
	private float price;
	private String description;
	/**
	 * num and numStr are separate fields; setting one never updates the other.
	 */
	private int num;
	private String numStr;
	/**
	 * On a new or copied object kcnum reads 0 and submitKc reads false.
	 */
	private int kcnum;
	private boolean submitKc;
	private String contentBz;
	private String clmSl;

	/**
	 * Declaring the copy constructor removes the implicit no-arg one, so without this line new
	 * ProductVo() would not compile.
	 */
	public ProductVo() {
	}

	// 复制产品资料（不含各界面填写的数量等）
	public ProductVo(ProductVo other) {
		// A null other throws NullPointerException here. Strings are shared by reference, and
		// since String is immutable a later setter call on other cannot change this copy.
		pid = other.pid;
		typeId = other.typeId;
		typeName = other.typeName;
		productName = other.productName;
		spec = other.spec;
		unit = other.unit;
		price = other.price;
		description = other.description;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getNumStr() {
		return numStr;
	}

	public void setNumStr(String numStr) {
		this.numStr = numStr;
	}

	public int getKcnum() {
		return kcnum;
	}

	public boolean isSubmitKc() {
		return submitKc;
	}

	public String getContentBz() {
		return contentBz;
	}

	public void setContentBz(String contentBz) {
		this.contentBz = contentBz;
	}

	public String getClmSl() {
		return clmSl;
	}

	public void setClmSl(String clmSl) {
		this.clmSl = clmSl;
	}
}
