/*
 * Serializable holder for a display record: a period, a type id, a jxsId, two counts, a canYin
 * flag and four lists of FilePart. Each add method ignores null and creates its list on first use,
 * so each list getter returns null until a part is added or a list is set. Serializing an instance
 * needs FilePart to be Serializable too.
 */
package com.ixlevel.work.khbf.domain;

import com.ixlevel.chat.db.UploadOffDao.FilePart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆广告实体
 */
public class ClggData implements Serializable {
	private DisplayDate displayDate;
	private String displayTypeId;
	private List<FilePart> displayFiles;
	private List<FilePart> displayXieYiFiles;
	private List<FilePart> displayYuanSuFiles; //增加元素照片
	private List<FilePart> displayMenTouFiles; //增加门头照片
	private String jxsId;
	private int clzpsl;
	private int clxyzpsl;
	/**
	 * Starts false unless setCanYin is called.
	 */
	private boolean canYin=false;

	public boolean isCanYin() {
		return canYin;
	}

	public void setCanYin(boolean canYin) {
		this.canYin = canYin;
	}

	public ClggData() {
		super();
	}

	public int getClzpsl() {
		return clzpsl;
	}

	public void setClzpsl(int clzpsl) {
		this.clzpsl = clzpsl;
	}

	public int getClxyzpsl() {
		return clxyzpsl;
	}

	public void setClxyzpsl(int clxyzpsl) {
		this.clxyzpsl = clxyzpsl;
	}

	/**
	 * quarterlyIndex is zero-based and mapped through quarterlys, so index 2 stores quarter 3; an
	 * index below 0 or above 3 throws ArrayIndexOutOfBoundsException.
	 */
	public void setDisplayDate(int year, int quarterlyIndex) {
		// An existing DisplayDate is reused and changed in place, so one passed to
		// setDisplayDate(DisplayDate) is altered too.
		if (displayDate == null) {
			displayDate = new DisplayDate();
		}
		displayDate.setYear(year);
		displayDate
				.setQuarterly(DisplayDate.quarterlys[quarterlyIndex]);
	}

	/**
	 * Later adds go into whatever list setDisplayFiles supplied, so that list must accept add.
	 */
	public void addDisplayFile(FilePart filePart) {
		if (filePart == null) {
			return;
		}
		if (displayFiles == null) {
			displayFiles = new ArrayList<FilePart>();
		}
		displayFiles.add(filePart);
	}

	public void addDisplayXieYiFile(FilePart filePart) {
		if (filePart == null) {
			return;
		}
		if (displayXieYiFiles == null) {
			displayXieYiFiles = new ArrayList<FilePart>();
		}
		displayXieYiFiles.add(filePart);
	}

	/**
	 * No setter exists for this list; adding parts here is the only way to fill it.
	 */
	public void addDisplayYuanSuFile(FilePart filePart) {
		if (filePart == null) {
			return;
		}
		if (displayYuanSuFiles == null) {
			displayYuanSuFiles = new ArrayList<FilePart>();
		}
		displayYuanSuFiles.add(filePart);
	}

	public List<FilePart> getDisplayYuanSuFiles() {
		return displayYuanSuFiles;
	}

	public void addDisplayMenTouFile(FilePart filePart) {
		if (filePart == null) {
			return;
		}
		if (displayMenTouFiles == null) {
			displayMenTouFiles = new ArrayList<FilePart>();
		}
		displayMenTouFiles.add(filePart);
	}

	public List<FilePart> getDisplayMenTouFiles() {
		return displayMenTouFiles;
	}

	/**
	 * Replaces the list outright; a null here makes the next add start a fresh list.
	 */
	public void setDisplayMenTouFiles(List<FilePart> displayMenTouFiles) {
		this.displayMenTouFiles = displayMenTouFiles;
	}

	public String getJxsId() {
		return jxsId;
	}

	public void setJxsId(String jxsId) {
		this.jxsId = jxsId;
	}

	public DisplayDate getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(DisplayDate displayDate) {
		this.displayDate = displayDate;
	}

	public String getDisplayTypeId() {
		return displayTypeId;
	}

	public void setDisplayTypeId(String displayTypeId) {
		this.displayTypeId = displayTypeId;
	}

	public List<FilePart> getDisplayFiles() {
		return displayFiles;
	}

	public void setDisplayFiles(List<FilePart> displayFiles) {
		this.displayFiles = displayFiles;
	}

	public List<FilePart> getDisplayXieYiFiles() {
		return displayXieYiFiles;
	}

	public void setDisplayXieYiFiles(List<FilePart> displayXieYiFiles) {
		this.displayXieYiFiles = displayXieYiFiles;
	}

	/**
	 * Year plus quarter of a display; quarterly holds the stored value from quarterlys, not the
	 * index.
	 */
	public static class DisplayDate implements Serializable {
		/**
		 * 季度 1、一季度
		 */
		public static final int[] quarterlys = { 1, 2,
				3, 4 };
		private int year;
		private int quarterly;

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public int getQuarterly() {
			return quarterly;
		}

		public void setQuarterly(int quarterly) {
			this.quarterly = quarterly;
		}
	}
}
