/*
 * A serializable record of one match between a home team and a rival team at a park. Scores and
 * times are held as text.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 约赛比赛
 */
public class MatchEntity implements Serializable {
	/**
	 * Compared on deserialization; streams written with another value are rejected.
	 */
	private static final long serialVersionUID = 1L;

	private String matchId = "";
	/**
	 * The nested park and teams start null, unlike the string fields.
	 */
	private BallFieldEntity ballPark;
	private TeamEntity homeTeam; // 主队
	private TeamEntity rivalTeam; // 客队
	/**
	 * Scores are strings that start empty, so an unset score reads as "" and never as "0".
	 */
	private String homeTeamScore = "";
	private String rivalTeamScore = "";
	private String ballStieType = ""; // 场地类型
	private String shopDate = ""; // yyyy-MM-dd
	private String shopHours = ""; // 时间段
	/**
	 * Only an end time is held; shopDate and shopHours give the booked slot.
	 */
	private String endTime = ""; // yyyy-MM-dd HH:mm:ss
	/**
	 * The server clock as text, set by whoever fills the record, so time checks can use it instead
	 * of the device clock.
	 */
	private String sysDate = ""; // 服务器时间

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public BallFieldEntity getBallPark() {
		return ballPark;
	}

	public void setBallPark(BallFieldEntity ballPark) {
		this.ballPark = ballPark;
	}

	public TeamEntity getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(TeamEntity homeTeam) {
		this.homeTeam = homeTeam;
	}

	public TeamEntity getRivalTeam() {
		return rivalTeam;
	}

	public void setRivalTeam(TeamEntity rivalTeam) {
		this.rivalTeam = rivalTeam;
	}

	public String getHomeTeamScore() {
		return homeTeamScore;
	}

	public void setHomeTeamScore(String homeTeamScore) {
		this.homeTeamScore = homeTeamScore;
	}

	public String getRivalTeamScore() {
		return rivalTeamScore;
	}

	public void setRivalTeamScore(String rivalTeamScore) {
		this.rivalTeamScore = rivalTeamScore;
	}

	public String getBallStieType() {
		return ballStieType;
	}

	public void setBallStieType(String ballStieType) {
		this.ballStieType = ballStieType;
	}

	public String getShopDate() {
		return shopDate;
	}

	public void setShopDate(String shopDate) {
		this.shopDate = shopDate;
	}

	public String getShopHours() {
		return shopHours;
	}

	public void setShopHours(String shopHours) {
		this.shopHours = shopHours;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSysDate() {
		return sysDate;
	}

	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}
}
