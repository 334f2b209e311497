/*
 * An image bean that is serializable apart from sltBitmap. It describes either a server image or a
 * local file. sltBitmap is transient, so it is lost on serialization and must be set again from
 * the paths after the object is rebuilt.
 */
package com.ixlevel.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 图片：服务器图片（imgPath 原图，slt 缩略图，pid 编号）或本地图片（localPath）
 */
public class ImageVo implements Serializable {

	/**
	 * A primitive long that reads 0 until set.
	 */
	private long imageId;
	private String imgPath;
	private String slt;
	private String pid;
	private String localPath;
	private String lrsj;
	// 缩略图，只在内存中使用
	private transient Bitmap sltBitmap;

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getSlt() {
		return slt;
	}

	public void setSlt(String slt) {
		this.slt = slt;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Null after deserialization and whenever no thumbnail has been set.
	 */
	public Bitmap getSltBitmap() {
		return sltBitmap;
	}

	public void setSltBitmap(Bitmap sltBitmap) {
		this.sltBitmap = sltBitmap;
	}

	public String getLrsj() {
		return lrsj;
	}

	public void setLrsj(String lrsj) {
		this.lrsj = lrsj;
	}
}
