/*
 * Carries the payment order fields as strings. Each field starts empty rather than null, so a
 * value never set reads as an empty string until a setter stores something else, including null.
 */
package com.garsano.sports.entity;


/**
 * 支付宝支付参数
 */
public class AlipayEntity {
	private String partner = ""; // 合作者身份ID
	private String seller = ""; // 卖家支付宝账号
	private String privateKey = ""; // 商户私钥
	private String tradeNO = ""; // 商户订单号
	private String productName = ""; // 商品名称
	private String productDescription = ""; // 商品详情
	/**
	 * Kept as a string, so the number format, such as decimal places, is up to whoever sets it.
	 */
	private String totalFee = ""; // 金额

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getTradeNO() {
		return tradeNO;
	}

	public void setTradeNO(String tradeNO) {
		this.tradeNO = tradeNO;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getTotalFee() {
		return totalFee;
	}

	/**
	 * Stores the value as given, with no check on format or sign.
	 */
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
