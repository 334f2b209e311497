/*
 * A detail row that adds three String fields, bz, crksl and kcsl, to the fields inherited from
 * DdmxVo. Values are kept exactly as received, with no parsing, so empty or non-numeric text
 * passes through unchanged.
 */
package com.ixlevel.work.chukuruku.domain;

import com.ixlevel.work.khbf.domain.FenjiuKhbfDDVo;

/**
 * 出入库明细。Gson fills these fields (and the product fields inherited from DdmxVo) from the JSON keys of the same names.
 */
public class ChuRuKuMxVo extends FenjiuKhbfDDVo.DdmxVo {

	private static final long serialVersionUID = 1L;

	private String bz;
	private String crksl;
	private String kcsl;

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getCrksl() {
		return crksl;
	}

	public void setCrksl(String crksl) {
		this.crksl = crksl;
	}

	public String getKcsl() {
		return kcsl;
	}

	public void setKcsl(String kcsl) {
		this.kcsl = kcsl;
	}
}
