/*
 * Carries version-update information as serializable text: version number, release notes, package
 * address and a force-update flag, each starting as an empty string.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String version = ""; // 版本号
	private String description = ""; // 更新说明
	private String downloadUrl = ""; // 安装包地址
	/**
	 * Stored as a String rather than a boolean, so callers decide how its text is read; it is
	 * empty until set.
	 */
	private String isForceUpdate = ""; // 是否强制更新

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIsForceUpdate() {
		return isForceUpdate;
	}

	public void setIsForceUpdate(String isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}
}
