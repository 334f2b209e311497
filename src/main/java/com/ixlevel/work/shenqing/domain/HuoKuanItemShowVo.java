/*
 * Detail view of one payment request: time, payment line items and approval progress, read through
 * getters only. It has the same shape as the expense detail but with HuoKuanVo rows.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 货款申请详情
 */
public class HuoKuanItemShowVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String time;// 申请时间
	private List<HuoKuanVo> detailInfo;// 货款明细
	private ShenQingProgressVo aprlInfo;// 审批进度

	public String getTime() {
		return time;
	}

	public List<HuoKuanVo> getDetailInfo() {
		return detailInfo;
	}

	public ShenQingProgressVo getAprlInfo() {
		return aprlInfo;
	}
}
