/*
 * Holds one batch of per-user visit durations from a server call: a hasNext flag and a list of
 * rows, each pairing a user name with a duration. Values stay strings as received, so numeric use
 * needs parsing.
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 业务员拜访时长服务器返回data
 * 
 *
 */
public class YeWuYuanBaiFangShiChangServerDataVo implements Serializable  {
	

	private static final long serialVersionUID = -4668362517149196888L;
	
	/**
	 * False by default, so a response without the flag reads as having no further rows.
	 */
	private boolean hasNext;
	private List<YeWuYuanBaiFangShiChangVo> data;
	
	
	
	public boolean isHasNext() {
		return hasNext;
	}


	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}


	public List<YeWuYuanBaiFangShiChangVo> getData() {
		return data;
	}


	public void setData(List<YeWuYuanBaiFangShiChangVo> data) {
		this.data = data;
	}




	public static class YeWuYuanBaiFangShiChangVo implements Serializable{

		private static final long serialVersionUID = 7953770449162088693L;
		
	    private String visitDur;
		private String userName;
		
		
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getVisitDur() {
			return visitDur;
		}
		public void setVisitDur(String visitDur) {
			this.visitDur = visitDur;
		}
		
		
	    
	}
}
