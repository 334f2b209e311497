/*
 * Holds visit statistics in two parts: a total visit count with its per-day counts, and a total
 * visit duration with its per-day durations. Each daily entry pairs a date string with an int
 * value. The totals and the daily lists are set independently, and nothing here checks that the
 * daily values add up to the totals.
 */
package com.ixlevel.work.sjfx.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 客户拜访vo
 * 
 *
 */
public class DataAnalysisKhbfVo implements Serializable  {

	private static final long serialVersionUID = -2931776955080409611L;

	/**
	 * Ints default to 0, so an unset total reads as zero rather than as missing.
	 */
	private int totalVisitCount;
	private List<DailyVisitCount> dailyVisitCount;
	private int totalVisitDur;
	private List<DailyVisitDur> dailyVisitDur;
	
	



	public List<DailyVisitDur> getDailyVisitDur() {
		return dailyVisitDur;
	}


	public void setDailyVisitDur(List<DailyVisitDur> dailyVisitDur) {
		this.dailyVisitDur = dailyVisitDur;
	}


	public int getTotalVisitCount() {
		return totalVisitCount;
	}


	public void setTotalVisitCount(int totalVisitCount) {
		this.totalVisitCount = totalVisitCount;
	}


	public List<DailyVisitCount> getDailyVisitCount() {
		return dailyVisitCount;
	}


	public void setDailyVisitCount(List<DailyVisitCount> dailyVisitCount) {
		this.dailyVisitCount = dailyVisitCount;
	}


	/**
	 * One entry per visit date; the date stays a string in whatever format the source supplies.
	 */
	public static class DailyVisitCount  implements Serializable{
		
		private static final long serialVersionUID = 23088977295807275L;
		
		private int visitCount;  //拜访数
		private String visitDate;  //拜访日期
		
		
		
		
		
		public int getVisitCount() {
			return visitCount;
		}
		public void setVisitCount(int visitCount) {
			this.visitCount = visitCount;
		}
		public String getVisitDate() {
			return visitDate;
		}
		public void setVisitDate(String visitDate) {
			this.visitDate = visitDate;
		}
		
		
		
		
	}
	
	/**
	 * Same shape as DailyVisitCount, but the value is a duration whose unit is set by the data
	 * source.
	 */
	public static class DailyVisitDur  implements Serializable{
		private static final long serialVersionUID = -6146571803152563110L;
		
		private int visitDur;  //拜访时长
		
		private String visitDate;  //拜访日期
		
		public int getVisitDur() {
			return visitDur;
		}
		
		public void setVisitDur(int visitDur) {
			this.visitDur = visitDur;
		}
		
		public String getVisitDate() {
			return visitDate;
		}
		
		public void setVisitDate(String visitDate) {
			this.visitDate = visitDate;
		}
		
	}
	
	public int getTotalVisitDur() {
		return totalVisitDur;
	}


	public void setTotalVisitDur(int totalVisitDur) {
		this.totalVisitDur = totalVisitDur;
	}

	
	
}
