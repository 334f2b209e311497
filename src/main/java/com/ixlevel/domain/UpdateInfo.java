/*
 * A version-update reply bean. isSuccess compares result with "success" exactly, so null or
 * different casing counts as failure. The other fields, including forceUpgrade and newVersionCode,
 * stay raw strings for the caller to interpret.
 */
package com.ixlevel.domain;

/**
 * 版本更新配置（GetAppConfig.aspx）：result 为 success 时有效
 */
public class UpdateInfo {

	private String result;
	private String msg;
	private String newVersionCode;
	private String appPath;
	private String forceUpgrade;

	public boolean isSuccess() {
		return "success".equals(result);
	}

	public String getMsg() {
		return msg;
	}

	public String getNewVersionCode() {
		return newVersionCode;
	}

	/**
	 * 安装包在更新服务器上的相对路径
	 */
	public String getAppPath() {
		return appPath;
	}

	public String getForceUpgrade() {
		return forceUpgrade;
	}
}
