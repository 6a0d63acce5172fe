/*
 * Holds one order: its id, the total price as text, a count coded 1 for half field or 2 for full
 * field, a status string, a creation time, and the product and field it refers to. The string
 * fields start empty, while the two object fields start as null until set.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderId = "";
	private String totalPrice = ""; // 总价
	/**
	 * An int defaults to 0, which is neither of the two coded values, until a setter is called.
	 */
	private int num; // 1半场 2全场
	/**
	 * Plain text; the three values in the comment are not checked or enforced here.
	 */
	private String status = ""; // NoPayment/Paid/Overdue
	private String creationTime = "";
	private ProductEntity product;
	private BallFieldEntity ballParkPage;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public ProductEntity getProduct() {
		return product;
	}

	public void setProduct(ProductEntity product) {
		this.product = product;
	}

	public BallFieldEntity getBallParkPage() {
		return ballParkPage;
	}

	public void setBallParkPage(BallFieldEntity ballParkPage) {
		this.ballParkPage = ballParkPage;
	}
}
