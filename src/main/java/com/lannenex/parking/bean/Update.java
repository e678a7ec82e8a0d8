/*
 * Describes an available release for UpdateManager: versionName goes into the dialog message, a
 * non-null updateLog is added on its own line, and downloadUrl is opened with ACTION_VIEW.
 */
package com.lannenex.parking.bean;

/**
 * 新版本信息
 */
public class Update {

	public String versionName;
	public String downloadUrl;
	public String updateLog;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

}
