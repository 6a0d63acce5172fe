/*
 * Holds a user's profile as serializable text fields: id, phone, nickname, avatar, signature, body
 * data, playing position and a third-party binding type. Every field starts as an empty string, so
 * an unset field reads as empty text rather than null unless a setter passes null.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 用户
 */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId = "";
	private String phone = ""; // 手机号
	private String nickName = ""; // 昵称
	private String logoUrl = ""; // 头像
	private String signature = ""; // 个性签名
	/**
	 * Age, height and weight are stored as text with no unit or range enforced here, so callers
	 * that compute with them must parse them and deal with empty text.
	 */
	private String age = ""; // 年龄
	private String gender = ""; // 性别
	private String height = ""; // 身高
	private String weight = ""; // 体重
	private String playPosition = ""; // 场上位置
	/**
	 * Left empty unless a setter fills it.
	 */
	private String bindType = ""; // 第三方绑定类型(绑定列表中)

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(String playPosition) {
		this.playPosition = playPosition;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
}
