/*
 * Holds one server response about work plans: a result string, the plans in data, and a hasNext
 * flag. Each field is set and read independently with no checks.
 */
package com.ixlevel.work.plan.domain;

import java.io.Serializable;
import java.util.List;

public class WorkPlanServierData implements Serializable{
	private static final long serialVersionUID = 3836990645775002925L;
	private boolean hasNext;
	private String result;
	private List<WorkPlanVo> data;
	public boolean isHasNext() {
		return hasNext;
	}
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List<WorkPlanVo> getData() {
		return data;
	}
	public void setData(List<WorkPlanVo> data) {
		this.data = data;
	}
	
}
