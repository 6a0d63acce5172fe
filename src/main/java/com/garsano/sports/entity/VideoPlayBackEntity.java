/*
 * Describes one match replay: its id, whether the video is ready, creation and start times, a
 * thumbnail, one address per camera, and the team and ball field it belongs to. The text fields
 * start empty and the list starts empty, while the team and field objects start null until set.
 */
package com.garsano.sports.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 比赛回放
 */
public class VideoPlayBackEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String backVideoId = "";
	/**
	 * A boolean defaults to false, so a new instance reads as not yet ready until a setter marks
	 * it.
	 */
	private boolean videoStatus; // true已合成
	private String creationTime = ""; // yyyy-MM-dd HH:mm:ss
	private String startDate = ""; // yyyy-MM-dd HH:mm:ss
	private String image = ""; // 缩略图
	private List<String> urlList = new ArrayList<String>(); // 各机位视频地址
	private TeamEntity team;
	private BallFieldEntity ballPark;

	public String getBackVideoId() {
		return backVideoId;
	}

	public void setBackVideoId(String backVideoId) {
		this.backVideoId = backVideoId;
	}

	public boolean isVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(boolean videoStatus) {
		this.videoStatus = videoStatus;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the list itself, not a copy, so adding to it changes this object.
	 */
	public List<String> getUrlList() {
		return urlList;
	}

	/**
	 * Stores the given reference, which may be null and replaces the empty default.
	 */
	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}

	public TeamEntity getTeam() {
		return team;
	}

	public void setTeam(TeamEntity team) {
		this.team = team;
	}

	public BallFieldEntity getBallPark() {
		return ballPark;
	}

	public void setBallPark(BallFieldEntity ballPark) {
		this.ballPark = ballPark;
	}
}
