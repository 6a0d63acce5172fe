/*
 * A serializable team member: a role string plus the member's user record.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 球队成员
 */
public class MemberEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String role = ""; // "System"为队长
	/**
	 * Starts null until set, unlike role, which starts empty.
	 */
	private UserEntity userInfo;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public UserEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserEntity userInfo) {
		this.userInfo = userInfo;
	}
}
