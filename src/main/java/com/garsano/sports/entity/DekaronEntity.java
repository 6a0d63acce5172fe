/*
 * A serializable record for one challenge booking. The park, product and home team are nested
 * objects, and the date and time strings default to empty.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 约战
 */
public class DekaronEntity implements Serializable {
	/**
	 * A change to this value breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The object fields start null, unlike the strings, so callers check them before
	 * dereferencing.
	 */
	private BallFieldEntity ballPark;
	/**
	 * The product is serialized along with this record.
	 */
	private ProductEntity product;
	private TeamEntity homeTeam; // 主队
	private String ballStieType = ""; // 场地类型
	private String shopDate = ""; // yyyy-MM-dd
	private String shopHours = ""; // 时间段
	private String startTime = ""; // yyyy-MM-dd HH:mm:ss
	/**
	 * Server time travels with the record, so callers can compare startTime against it instead of
	 * the device clock.
	 */
	private String sysDate = ""; // 服务器时间

	public BallFieldEntity getBallPark() {
		return ballPark;
	}

	public void setBallPark(BallFieldEntity ballPark) {
		this.ballPark = ballPark;
	}

	public ProductEntity getProduct() {
		return product;
	}

	public void setProduct(ProductEntity product) {
		this.product = product;
	}

	public TeamEntity getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(TeamEntity homeTeam) {
		this.homeTeam = homeTeam;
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSysDate() {
		return sysDate;
	}

	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}
}
