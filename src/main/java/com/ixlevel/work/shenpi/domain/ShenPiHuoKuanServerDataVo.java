/*
 * Page holder for payment approval rows; the typed list means its rows carry the remark and the
 * two amounts.
 */
package com.ixlevel.work.shenpi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results: data holds this page's rows, hasNext says whether a further page exists.
 */
public class ShenPiHuoKuanServerDataVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ShenPiHuoKuanListVo> data;
	/**
	 * Unset reads false, meaning no further page.
	 */
	private boolean hasNext;

	public List<ShenPiHuoKuanListVo> getData() {
		return data;
	}

	public void setData(List<ShenPiHuoKuanListVo> data) {
		this.data = data;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
