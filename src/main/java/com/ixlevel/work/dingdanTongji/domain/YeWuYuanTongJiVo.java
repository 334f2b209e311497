/*
 * Row of salesperson order totals; Gson fills the public fields by name, so they must match the
 * JSON keys.
 */
package com.ixlevel.work.dingdanTongji.domain;

import java.io.Serializable;

public class YeWuYuanTongJiVo implements Serializable{
	private static final long serialVersionUID = -6260536510465882301L;
	public String UserName;
	public String CategoryName;
	public String totalMoneys;

}
