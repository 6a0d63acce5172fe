/*
 * A serializable record for one camera and the site it belongs to. Every field starts as an empty
 * string or an empty HashMap.
 */
package com.garsano.sports.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头
 */
public class CameraEntity implements Serializable {
	/**
	 * Checked during deserialization; streams written with another value are rejected.
	 */
	private static final long serialVersionUID = 1L;

	private String ballParkId = "";
	private String ballSiteId = "";
	private String cameraNum = ""; // 摄像头编号
	private String cameraSerialId = ""; // 摄像头序列号
	/**
	 * Starts empty, so a camera with no address set yields an empty string rather than null.
	 */
	private String playHlsUrl = ""; // 直播地址
	/**
	 * The map is stored and returned by reference, and a lookup of an absent key gives null.
	 */
	private Map<String, String> ballSite = new HashMap<String, String>(); // 所属场地 ballSiteName/ballSiteType

	public String getBallParkId() {
		return ballParkId;
	}

	public void setBallParkId(String ballParkId) {
		this.ballParkId = ballParkId;
	}

	public String getBallSiteId() {
		return ballSiteId;
	}

	public void setBallSiteId(String ballSiteId) {
		this.ballSiteId = ballSiteId;
	}

	public String getCameraNum() {
		return cameraNum;
	}

	public void setCameraNum(String cameraNum) {
		this.cameraNum = cameraNum;
	}

	public String getCameraSerialId() {
		return cameraSerialId;
	}

	public void setCameraSerialId(String cameraSerialId) {
		this.cameraSerialId = cameraSerialId;
	}

	public String getPlayHlsUrl() {
		return playHlsUrl;
	}

	public void setPlayHlsUrl(String playHlsUrl) {
		this.playHlsUrl = playHlsUrl;
	}

	public Map<String, String> getBallSite() {
		return ballSite;
	}

	public void setBallSite(Map<String, String> ballSite) {
		this.ballSite = ballSite;
	}
}
