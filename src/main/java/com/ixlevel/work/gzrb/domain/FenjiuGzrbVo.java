/*
 * Serializable value object for one daily work report. The outer class carries the author,
 * department and report date, and the nested Report holds the content. Report points at lists of
 * Plan, VisitDurationDetail, ProductDetail and Attach entries, each a plain holder with public
 * fields. Because every class in the tree implements Serializable and declares its own
 * serialVersionUID, the whole graph serializes as one object. Changing any of those IDs makes
 * previously serialized instances fail to deserialize.
 */
package com.ixlevel.work.gzrb.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Description:工作日报详细
 * 
 */
@Deprecated
public class FenjiuGzrbVo implements Serializable {

	private static final long serialVersionUID = -2601399009886012294L;

	private String userName; // 姓名

	private String dept; // 部门

	private String date; // 日报日期

	private Report report; // 日报内容

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}

	/**
	 * Nested classes are static, so each can be created and serialized without an enclosing
	 * FenjiuGzrbVo instance.
	 */
	public static class Report implements Serializable {

		private static final long serialVersionUID = 262675697719354947L;

		public String summary; // 日报

		public List<Plan> plan; // 计划列表

		/**
		 * Counts and the total duration are ints, while the rate is kept as the text received.
		 */
		public int visitCount; // 当日拜访客户数

		public int totalVisitDuration; // 当日拜访总时长

		public String joinActionRate; // 陪同率

		public List<VisitDurationDetail> visitDurationDetail; // 当日各客户拜访情况列表

		public List<ProductDetail> productDetail; // 当日产品销售情况列表

		public List<Attach> summaryAttach; // 日报附件列表

		public List<Attach> planAttach; // 计划附件列表

	}

	public static class Plan implements Serializable {

		private static final long serialVersionUID = -4224186814585687272L;

		public String span; // 时间段

		public String content; // 计划内容

	}

	public static class VisitDurationDetail implements Serializable {

		private static final long serialVersionUID = -1026219948902383715L;

		public String cusName; // 客户名称

		public String visitDur; // 拜访时长

	}

	public static class ProductDetail implements Serializable {

		private static final long serialVersionUID = 5433371415659152773L;

		public String product; // 产品名称

		public String stock; // 库存

		public String purchases; // 采购

		public String sales; // 销售

	}

	/**
	 * One Attach type serves both summaryAttach and planAttach; id, url and thumb are stored as
	 * given, with no URL checking.
	 */
	public static class Attach implements Serializable {

		private static final long serialVersionUID = -2432059792226904708L;

		public String id; // 附件ID

		public String url; // 附件url

		public String thumb; // 缩略图url

	}

}
