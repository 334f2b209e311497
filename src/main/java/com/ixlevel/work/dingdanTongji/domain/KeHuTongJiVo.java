/*
 * Serializable row of customer order statistics; Gson fills its three fields by their exact names,
 * so the JSON keys must read F_Name, khlxmc and totalMoneys.
 */
package com.ixlevel.work.dingdanTongji.domain;

import java.io.Serializable;

public class KeHuTongJiVo implements Serializable {
	private static final long serialVersionUID = 2039265807135130457L;
	private String F_Name;
	private String khlxmc;
	/**
	 * Held as text just as the JSON carries it, so any sum has to parse it first.
	 */
	private String totalMoneys;

	public String getKhlxmc() {
		return khlxmc;
	}

	public void setKhlxmc(String khlxmc) {
		this.khlxmc = khlxmc;
	}

	public String getF_Name() {
		return F_Name;
	}

	public void setF_Name(String f_Name) {
		F_Name = f_Name;
	}

	public String getTotalMoneys() {
		return totalMoneys;
	}

	public void setTotalMoneys(String totalMoneys) {
		this.totalMoneys = totalMoneys;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
