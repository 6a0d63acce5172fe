/*
 * A serializable like record that names the liking user by id and, optionally, by the full user
 * object.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 点赞
 */
public class LikesEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId = ""; // 点赞用户
	private UserEntity userInfo;

	public LikesEntity() {
	}

	/**
	 * 当前用户新增的点赞
	 */
	public LikesEntity(UserEntity user) {
		// Reads the id from user, so passing a null user throws NullPointerException here.
		this.userId = user.getUserId();
		this.userInfo = user;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public UserEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserEntity userInfo) {
		this.userInfo = userInfo;
	}
}
