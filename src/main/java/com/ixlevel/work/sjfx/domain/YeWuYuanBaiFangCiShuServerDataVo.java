/*
 * Holds one batch of per-user visit counts from a server call: a hasNext flag and a list of rows,
 * each pairing a user name with a visit amount. Values stay strings as received, so numeric use
 * needs parsing.
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 业务员拜访次数服务器返回data
 * 
 *
 */
public class YeWuYuanBaiFangCiShuServerDataVo implements Serializable  {
	

	private static final long serialVersionUID = -916948051204882485L;
	
	/**
	 * False by default, so a response without the flag reads as having no further rows.
	 */
	private boolean hasNext;
	private List<YeWuYuanBaiFangCiShuVo> data;
	
	
	
	public boolean isHasNext() {
		return hasNext;
	}


	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}


	public List<YeWuYuanBaiFangCiShuVo> getData() {
		return data;
	}


	public void setData(List<YeWuYuanBaiFangCiShuVo> data) {
		this.data = data;
	}




	public static class YeWuYuanBaiFangCiShuVo implements Serializable{

		private static final long serialVersionUID = 7953770449162088693L;
		
	    private String visitAmount;
		private String userName;
		
		
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getVisitAmount() {
			return visitAmount;
		}
		public void setVisitAmount(String visitAmount) {
			this.visitAmount = visitAmount;
		}
		
		
	    
	}
}
