/*
 * Pairs a customer record id with its display name for a spinner entry, filled by setters or
 * copied once from a FenJiuKhdaVo.
 */
package com.ixlevel.work.sjfx.domain;

import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.io.Serializable;

/**
 *
* <p>客户档案spinner仓库Vo</p>
 *
 */
public class KhdaBMyxSpinnerVo implements Serializable{

	private static final long serialVersionUID = -779994501572055981L;

	private String khdaid;

	private String khmc;

	public KhdaBMyxSpinnerVo(){}

	/**
	 * A null argument throws NullPointerException; later changes to the source object do not reach
	 * this copy.
	 */
	public KhdaBMyxSpinnerVo(FenJiuKhdaVo fenJiuKhdaVo){
		khdaid=fenJiuKhdaVo.getKhdaid();
		khmc=fenJiuKhdaVo.getName();
	}

	public String getKhdaid() {
		return khdaid;
	}

	public void setKhdaid(String khdaid) {
		this.khdaid = khdaid;
	}

	public String getKhmc() {
		return khmc;
	}

	public void setKhmc(String khmc) {
		this.khmc = khmc;
	}
}
