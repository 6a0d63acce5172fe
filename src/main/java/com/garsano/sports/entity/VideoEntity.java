/*
 * Describes one video as serializable data: id, title, detail text, thumbnail, playback address,
 * start time and the ball field it belongs to. The text fields start as empty strings, while the
 * field object starts as null.
 */
package com.garsano.sports.entity;

import java.io.Serializable;

/**
 * 视频
 */
public class VideoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String vedioTitle = "";
	private String detail = "";
	private String image = ""; // 缩略图
	private String vedioUrl = "";
	/**
	 * Kept as text only; nothing here parses or checks the format.
	 */
	private String vedioStartTime = ""; // yyyy-MM-dd HH:mm:ss
	/**
	 * Starts as null, so code that reads the field's details must check for it first.
	 */
	private BallFieldEntity ballPark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVedioTitle() {
		return vedioTitle;
	}

	public void setVedioTitle(String vedioTitle) {
		this.vedioTitle = vedioTitle;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}

	public String getVedioStartTime() {
		return vedioStartTime;
	}

	public void setVedioStartTime(String vedioStartTime) {
		this.vedioStartTime = vedioStartTime;
	}

	public BallFieldEntity getBallPark() {
		return ballPark;
	}

	public void setBallPark(BallFieldEntity ballPark) {
		this.ballPark = ballPark;
	}
}
