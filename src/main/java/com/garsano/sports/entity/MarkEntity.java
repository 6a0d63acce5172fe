/*
 * A serializable highlight clip: a segment of a longer video, identified by the video address, a
 * start offset and a length. Its likes and comments are nested lists. The numbers are held as
 * text, so callers parse them before doing arithmetic.
 */
package com.garsano.sports.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精彩集锦(标记视频)
 */
public class MarkEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String title = "";
	private String img = ""; // 缩略图
	private String videoStartTime = ""; // yyyy-MM-dd HH:mm:ss
	private String videoUrl = ""; // 原视频地址
	/**
	 * Example: startDate "90" with duration "15" covers seconds 90 to 105 of the source video.
	 */
	private String startDate = ""; // 在原视频中的开始秒数
	private String duration = ""; // 时长(秒)
	/**
	 * Both lists start empty and are returned by reference, so adding a like through the getter
	 * changes this record.
	 */
	private List<LikesEntity> likesPages = new ArrayList<LikesEntity>(); // 点赞
	/**
	 * Serialized with this record, so each comment's strings and map are written too.
	 */
	private List<CommentEntity> commentsPages = new ArrayList<CommentEntity>(); // 评论

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVideoStartTime() {
		return videoStartTime;
	}

	public void setVideoStartTime(String videoStartTime) {
		this.videoStartTime = videoStartTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public List<LikesEntity> getLikesPages() {
		return likesPages;
	}

	public void setLikesPages(List<LikesEntity> likesPages) {
		this.likesPages = likesPages;
	}

	public List<CommentEntity> getCommentsPages() {
		return commentsPages;
	}

	public void setCommentsPages(List<CommentEntity> commentsPages) {
		this.commentsPages = commentsPages;
	}
}
