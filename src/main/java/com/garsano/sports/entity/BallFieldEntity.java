/*
 * A serializable record for one ball park. Its string fields default to empty and its lists to
 * empty mutable lists, so reads meet null only if a setter stores it. Coordinates, distance and
 * the live flag are primitives that default to zero or false. Setters keep the list they are
 * given, and getters return the stored list, so edits made through a getter change this object.
 */
package com.garsano.sports.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 球场
 */
public class BallFieldEntity implements Serializable {
	/**
	 * Java serialization compares this value when reading an object back; a different value on
	 * either side makes deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	private String ballParkId = "";
	private String ballParkName = ""; // 球场名称
	private String ballParkType = ""; // "0"为不可预订
	private String logoUrl = "";
	private String detail = ""; // 球场介绍
	private String detailAddress = ""; // 详细地址
	private String telephone = "";
	private String areaName = ""; // 区域名称
	private double lat; // 纬度(WGS84)
	private double lng; // 经度(WGS84)
	/**
	 * Stored as float: at 10,000,000 metres the gap between neighbouring values is already 1
	 * metre.
	 */
	private float relativeDistance; // 距离(米)
	private boolean live; // 是否有直播
	private String sysDate = ""; // 服务器时间 yyyy-MM-dd HH:mm:ss
	/**
	 * The opening hours are plain text, so comparing them with sysDate needs parsing by the
	 * caller.
	 */
	private String startHours = ""; // 开放时间(小时)
	private String endHours = ""; // 结束时间(小时)
	/**
	 * Site sizes are held as text; duplicates are allowed and no order is enforced.
	 */
	private List<String> ballSiteTypes = new ArrayList<String>(); // 场地类型 "5","7","11"
	/**
	 * Each facility is a string map whose keys are not fixed by this class.
	 */
	private List<Map<String, String>> facilityList = new ArrayList<Map<String, String>>(); // 设施
	/**
	 * Serialized along with this record; writing fails with NotSerializableException if any team
	 * element is not serializable.
	 */
	private List<TeamEntity> teams = new ArrayList<TeamEntity>(); // 以该球场为主场的球队

	public String getBallParkId() {
		return ballParkId;
	}

	public void setBallParkId(String ballParkId) {
		this.ballParkId = ballParkId;
	}

	public String getBallParkName() {
		return ballParkName;
	}

	public void setBallParkName(String ballParkName) {
		this.ballParkName = ballParkName;
	}

	public String getBallParkType() {
		return ballParkType;
	}

	public void setBallParkType(String ballParkType) {
		this.ballParkType = ballParkType;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public float getRelativeDistance() {
		return relativeDistance;
	}

	public void setRelativeDistance(float relativeDistance) {
		this.relativeDistance = relativeDistance;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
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

	public List<String> getBallSiteTypes() {
		return ballSiteTypes;
	}

	/**
	 * Stores the list by reference, so passing null makes getBallSiteTypes return null.
	 */
	public void setBallSiteTypes(List<String> ballSiteTypes) {
		this.ballSiteTypes = ballSiteTypes;
	}

	public List<Map<String, String>> getFacilityList() {
		return facilityList;
	}

	public void setFacilityList(List<Map<String, String>> facilityList) {
		this.facilityList = facilityList;
	}

	public List<TeamEntity> getTeams() {
		return teams;
	}

	public void setTeams(List<TeamEntity> teams) {
		this.teams = teams;
	}
}
