/*
 * A serializable message record with text, time, sender name and avatar address, each defaulting
 * to an empty string.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content = "";
	/**
	 * Kept as text; sorting by it as a string matches time order only because the zero-padded
	 * format puts larger units first.
	 */
	private String creationTime = ""; // yyyy-MM-dd HH:mm:ss
	private String nickName = ""; // 发送者
	private String logoUrl = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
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
}
