/*
 * Serializable team record holding identity, captain user id, dates, city, home court id and
 * coordinates, activity times, play styles, match counters, win rate and a home park object. The
 * activity-time and play-style lists can each be set either from a List or from a JSON array
 * string. The string form is parsed with fastjson into a List<String>. All other members simply
 * store and return their values.
 */
package com.garsano.sports.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * 球队
 */
public class TeamEntity implements Serializable{
	/**
	 * Fixed so Java serialization compares this value rather than one computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1086786656789273805L;
	
	private String teamName;//球队名称
	private String teamLogo;//球队logo
	private String teamId;
	private String authorUserId;//创建者UserId-队长UserId
	private String teamFoundation;//创建时间
	private String teamDetail; //球队宣言
	private String teamCityId;//城市
	private String teamHomeCourt;//所属球场id
	private String creationTime; //创建时间
	/**
	 * Stored as float, which keeps about seven significant digits. A longitude such as 116.397
	 * therefore keeps roughly four decimal places. Both default to 0 when unset.
	 */
	private float lat; //球队主场LAT纬度
	private float lng; //球队主场LNG经度
	/**
	 * Both lists stay null until a setter assigns them.
	 */
	private List<String> playTime ; //活动时间
	private List<String> playTypes; //球风
	
	/**
	 * The three counters start at 0. Their setters store values as given and enforce no relation
	 * among them.
	 */
	private int totalNum;//总场次
	private int parkNum;//公园战场次
	private int rivalNum;//约赛对战场次
	/**
	 * Kept as text, so its format is whatever the caller supplies.
	 */
	private String winRate;//胜率
	
	/**
	 * Plain object reference, null until set.
	 */
	private BallFieldEntity homeBallPark; //主场
	
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public String getTeamLogo() {
		return teamLogo;
	}
	public void setTeamLogo(String teamLogo) {
		this.teamLogo = teamLogo;
	}
	
	
	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getAuthorUserId() {
		return authorUserId;
	}
	public void setAuthorUserId(String authorUserId) {
		this.authorUserId = authorUserId;
	}
	public String getTeamFoundation() {
		return teamFoundation;
	}
	public void setTeamFoundation(String teamFoundation) {
		this.teamFoundation = teamFoundation;
	}
	public String getTeamDetail() {
		return teamDetail;
	}
	public void setTeamDetail(String teamDetail) {
		this.teamDetail = teamDetail;
	}
	public String getTeamCityId() {
		return teamCityId;
	}
	public void setTeamCityId(String teamCityId) {
		this.teamCityId = teamCityId;
	}
	
	
	public String getTeamHomeCourt() {
		return teamHomeCourt;
	}
	public void setTeamHomeCourt(String teamHomeCourt) {
		this.teamHomeCourt = teamHomeCourt;
	}
	
	public List<String> getPlayTime() {
		return playTime;
	}
	/**
	 * Parses a JSON array string. For example, ["周六","周日"] becomes a two-element list. A null or
	 * empty string leaves the current list unchanged instead of clearing it.
	 */
	public void setPlayTime(String playTime) {
		if(playTime!=null && playTime.length()>0){
			this.playTime = JSON.parseArray(playTime, String.class);
		}
	}
	/**
	 * Stores the given reference directly, so passing null does clear the field.
	 */
	public void setPlayTime(List<String> playTime) {
		this.playTime = playTime;
	}
	public List<String> getPlayTypes() {
		return playTypes;
	}
	/**
	 * Same rule as the string form of setPlayTime. Null or empty input keeps whatever list is
	 * already there.
	 */
	public void setPlayTypes(String playTypes) {
		if(playTypes!=null && playTypes.length()>0){
			this.playTypes = JSON.parseArray(playTypes, String.class);
		}
	}
	
	public void setPlayTypes(List<String> playTypes) {
		this.playTypes = playTypes;
	}
	public String getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}
	public float getLat() {
		return lat;
	}
	public void setLat(float lat) {
		this.lat = lat;
	}
	public float getLng() {
		return lng;
	}
	public void setLng(float lng) {
		this.lng = lng;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getParkNum() {
		return parkNum;
	}
	public void setParkNum(int parkNum) {
		this.parkNum = parkNum;
	}
	public int getRivalNum() {
		return rivalNum;
	}
	public void setRivalNum(int rivalNum) {
		this.rivalNum = rivalNum;
	}
	public String getWinRate() {
		return winRate;
	}
	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}
	public BallFieldEntity getHomeBallPark() {
		return homeBallPark;
	}
	public void setHomeBallPark(BallFieldEntity homeBallPark) {
		this.homeBallPark = homeBallPark;
	}
}
