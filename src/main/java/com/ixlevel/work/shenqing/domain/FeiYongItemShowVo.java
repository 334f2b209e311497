/*
 * Detail view of one expense request, bundling its time, its line items and the shared
 * approval-progress object. It has getters only, so the fields are filled from outside by
 * reflection.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 费用申请详情
 */
public class FeiYongItemShowVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String time;// 申请时间
	private List<FenjiuFeiYongVo> detailInfo;// 费用明细
	private ShenQingProgressVo aprlInfo;// 审批进度

	public String getTime() {
		return time;
	}

	public List<FenjiuFeiYongVo> getDetailInfo() {
		return detailInfo;
	}

	public ShenQingProgressVo getAprlInfo() {
		return aprlInfo;
	}
}
