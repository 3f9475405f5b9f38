/*
 * Holds update details as strings plus one force flag, read and written through plain accessors
 * with no parsing or comparison.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * <p>Title:UpdateInfo </p>
 * <p>Description: 软件升级</p>
*/

public class UpdateInfo {
	private String app_size;
	/**
	 * app_version and version are two independent strings; this class never compares either with
	 * the installed build.
	 */
	private String app_version;
	private String content;
	private String downloadUrl;
	/**
	 * Read through isForceUpdate() and written through setForceUpdate(), so bean tools see a
	 * property named forceUpdate; it is false until set.
	 */
	private boolean isForceUpdate;
	private String version;

	public String getApp_size() {
		return this.app_size;
	}

	public String getApp_version() {
		return this.app_version;
	}

	public String getContent() {
		return this.content;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public String getVersion() {
		return this.version;
	}

	public boolean isForceUpdate() {
		return this.isForceUpdate;
	}

	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
