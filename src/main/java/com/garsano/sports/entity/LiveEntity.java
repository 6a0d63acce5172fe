/*
 * A serializable record of a park's live status: the park, the server time, the daily hours as
 * text, a display string and a started flag.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 直播球场
 */
public class LiveEntity implements Serializable {
	/**
	 * Checked on deserialization; a mismatch rejects data serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, so a record without a park must be checked before use.
	 */
	private BallFieldEntity ballPark;
	private String sysDate = ""; // 服务器时间 yyyy-MM-dd HH:mm:ss
	private String startHours = ""; // 开始时间(小时)
	private String endHours = ""; // 结束时间(小时)
	private String liveState = ""; // 直播状态文字
	/**
	 * A primitive boolean, so a value that was never set reads as false.
	 */
	private boolean liveStartState; // 是否正在直播

	public BallFieldEntity getBallPark() {
		return ballPark;
	}

	public void setBallPark(BallFieldEntity ballPark) {
		this.ballPark = ballPark;
	}

	public String getSysDate() {
		return sysDate;
	}

	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}

	public String getStartHours() {
		return startHours;
	}

	public void setStartHours(String startHours) {
		this.startHours = startHours;
	}

	public String getEndHours() {
		return endHours;
	}

	public void setEndHours(String endHours) {
		this.endHours = endHours;
	}

	public String getLiveState() {
		return liveState;
	}

	public void setLiveState(String liveState) {
		this.liveState = liveState;
	}

	public boolean isLiveStartState() {
		return liveStartState;
	}

	public void setLiveStartState(boolean liveStartState) {
		this.liveStartState = liveStartState;
	}
}
