/*
 * Holds one page of report items deserialized from the server response, a flag telling whether
 * more pages follow, and the raw response text that the parser copies into result.
 */
package com.ixlevel.work.sjsb.domain;

import java.io.Serializable;
import java.util.List;

public class SjsbServierData implements Serializable {

	private static final long serialVersionUID = 1241960022051696953L;

	private boolean hasNext;
	
	private String result;
	
	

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

	private List<SjsbVo> data;

	public List<SjsbVo> getData() {
		return data;
	}

	public void setData(List<SjsbVo> data) {
		this.data = data;
	}
	
}
