/*
 * Collects the data for one display material entry: two photo counts, a dealer id, a month range,
 * a type id and three lists of FilePart uploads. Each list stays null until its add method or
 * setter is called. An add method creates its list on first use, and a setter replaces the whole
 * list. Serializing an instance succeeds only if DisplayDate and every stored FilePart are
 * serializable, otherwise NotSerializableException is thrown.
 */
package com.ixlevel.work.khbf.domain;

import com.ixlevel.chat.db.UploadOffDao.FilePart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QhClggData implements Serializable {

    /**
     * 陈列照片数量
     */
    private int clzpsl;
    /**
     * 陈列协议照片数量
     */
    private int clxyzpsl;

    /**
     * 陈列材料的经销商ID
     */
    private String jxsId;
    /**
     * 时间
     */
    private DisplayDate displayDate;

    /**
     * 陈列材料类型编号
     */
    private String displayTypeId;
    /**
     * 展示照片
     */
    private List<FilePart> displayFiles;

    /**
     * 陈列门头
     */
    private List<FilePart> displayMenTouFiles;

    /**
     * 协议照片
     */
    private List<FilePart> displayXieYiFiles;

    /**
     * The two counts are stored on their own and are never synced with list sizes, so adding three
     * files with addDisplayFile leaves clzpsl at whatever was set before.
     */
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
     * A null part is silently ignored. The list is created on the first non-null add, and the same
     * part can be added twice because nothing checks for duplicates.
     */
    public void addDisplayFile(FilePart part) {
        if (part == null) {
            return;
        }
        if (displayFiles == null) {
            displayFiles = new ArrayList<FilePart>();
        }
        displayFiles.add(part);
    }

    /**
     * Same null skip and lazy creation as addDisplayFile, but it adds to the agreement photo list
     * only.
     */
    public void addDisplayXieYiFile(FilePart part) {
        if (part == null) {
            return;
        }
        if (displayXieYiFiles == null) {
            displayXieYiFiles = new ArrayList<FilePart>();
        }
        displayXieYiFiles.add(part);
    }

    /**
     * Same pattern again for the storefront photo list, which is independent of the other two
     * lists.
     */
    public void addDisplayMenTouFile(FilePart part) {
        if (part == null) {
            return;
        }
        if (displayMenTouFiles == null) {
            displayMenTouFiles = new ArrayList<FilePart>();
        }
        displayMenTouFiles.add(part);
    }

    public List<FilePart> getDisplayMenTouFiles() {
        return displayMenTouFiles;
    }

    /**
     * The given list is kept without copying. If it is unmodifiable, for example
     * Collections.emptyList(), a later addDisplayMenTouFile throws UnsupportedOperationException.
     */
    public void setDisplayMenTouFiles(List<FilePart> menTouFiles) {
        this.displayMenTouFiles = menTouFiles;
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
     * Stores a start and end year and month as four ints that default to 0. Nothing checks that
     * months fall in 1 to 12 or that the end is not before the start.
     */
    public static class DisplayDate implements Serializable {

        private int mStartYear;
        private int mStartMonth;
        private int mEndYear;
        private int mEndMonth;

        public int getmStartYear() {
            return mStartYear;
        }

        public void setmStartYear(int mStartYear) {
            this.mStartYear = mStartYear;
        }

        public int getmStartMonth() {
            return mStartMonth;
        }

        public void setmStartMonth(int mStartMonth) {
            this.mStartMonth = mStartMonth;
        }

        public int getmEndYear() {
            return mEndYear;
        }

        public void setmEndYear(int mEndYear) {
            this.mEndYear = mEndYear;
        }

        public int getmEndMonth() {
            return mEndMonth;
        }

        public void setmEndMonth(int mEndMonth) {
            this.mEndMonth = mEndMonth;
        }

    }

}
