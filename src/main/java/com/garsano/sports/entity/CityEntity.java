/*
 * A record for a province, city or district with no setters. Each constructor fills only the
 * fields of its own level and leaves the rest as empty strings.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 省、市、区
 */
public class CityEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String provinceId = "";
	private String provinceName = "";
	private String cityId = "";
	private String cityName = "";
	private String lat = "";
	private String lng = "";
	private String belongProvinceId = ""; // 所属省
	private String areaId = "";
	private String areaName = "";
	private String belongCityId = ""; // 所属市

	/**
	 * 省
	 */
	public CityEntity(String provinceId, String provinceName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

	/**
	 * 区
	 */
	public CityEntity(String areaId, String areaName, String belongCityId) {
		// The two-string and three-string constructors differ only in how many arguments they
		// take, so the argument count alone decides between province and district.
		this.areaId = areaId;
		this.areaName = areaName;
		this.belongCityId = belongCityId;
	}

	/**
	 * 市
	 */
	public CityEntity(String cityId, String cityName, String lat, String lng, String belongProvinceId) {
		this.cityId = cityId;
		this.cityName = cityName;
		// Coordinates stay as text, so callers parse them before any numeric use; only city
		// records carry them.
		this.lat = lat;
		this.lng = lng;
		this.belongProvinceId = belongProvinceId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * Empty for province and district records.
	 */
	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * Links a city to its province id; empty in the other two kinds of record.
	 */
	public String getBelongProvinceId() {
		return belongProvinceId;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getBelongCityId() {
		return belongCityId;
	}
}
