/*
 * Serializable data holder for one product. It carries park and site ids, site type, two prices
 * kept as strings, an int reservation value, an open flag, date, hours, a title type and a count.
 * It has only getters and setters, with no validation or derived values.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

public class ProductEntity implements Serializable {

	private static final long serialVersionUID = -1564144145762031729L;
	
	private String ballParkId;
	private String ballSiteId;
	private String ballSiteType;
	/**
	 * Both prices are strings, so parsing, arithmetic and formatting are left to whoever reads or
	 * writes them.
	 */
	private String halfPrice;
	/**
	 * Reservability is an int, while open status is a boolean. A new instance starts with 0 and
	 * false.
	 */
	private int isCanReserve;
	private boolean isOpen;
	private String overallPrice;
	private String productId;
	private String shopDate;
	private String shopHours;
	private String titleType;
	/**
	 * Starts at 0, and the setter accepts any int, including negatives.
	 */
	private int num;
	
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
	public String getBallSiteType() {
		return ballSiteType;
	}
	public void setBallSiteType(String ballSiteType) {
		this.ballSiteType = ballSiteType;
	}
	public String getHalfPrice() {
		return halfPrice;
	}
	public void setHalfPrice(String halfPrice) {
		this.halfPrice = halfPrice;
	}
	public int getIsCanReserve() {
		return isCanReserve;
	}
	public void setIsCanReserve(int isCanReserve) {
		this.isCanReserve = isCanReserve;
	}
	public boolean isOpen() {
		return isOpen;
	}
	/**
	 * The isOpen/setOpen pair follows JavaBean boolean naming, so bean tools see the property as
	 * "open", not "isOpen".
	 */
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public String getOverallPrice() {
		return overallPrice;
	}
	public void setOverallPrice(String overallPrice) {
		this.overallPrice = overallPrice;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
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
	public String getTitleType() {
		return titleType;
	}
	public void setTitleType(String titleType) {
		this.titleType = titleType;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
	

}
