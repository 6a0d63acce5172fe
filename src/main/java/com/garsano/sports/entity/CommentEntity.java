/*
 * A serializable comment record whose text fields default to empty. It also holds a string map of
 * video details, which mySetVideos fills by parsing JSON. That method replaces the map instead of
 * merging into it, so a parse failure or a null result clears earlier values.
 */
package com.garsano.sports.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论
 */
public class CommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String commentType = "";
	private String commentTypeId = ""; // 被评论对象id
	private String commentUserId = "";
	private String content = "";
	private String imgs = "";
	private String creationTime = ""; // yyyy-MM-dd HH:mm:ss
	private String logoUrl = ""; // 评论者头像
	private String nickName = ""; // 评论者昵称
	private Map<String, String> smallVideo = new HashMap<String, String>(); // 精彩视频信息 startDate/img/title

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentTypeId() {
		return commentTypeId;
	}

	public void setCommentTypeId(String commentTypeId) {
		this.commentTypeId = commentTypeId;
	}

	public String getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Map<String, String> getSmallVideo() {
		return smallVideo;
	}

	public void setSmallVideo(Map<String, String> smallVideo) {
		this.smallVideo = smallVideo;
	}

	/**
	 * 由评论内容(JSON文本)设置精彩视频信息,内容无法解析时为空
	 * 
	 * @param content
	 */
	public void mySetVideos(String content) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// A null result is treated like an empty object, which leaves the map empty.
			JSONObject object = JSON.parseObject(content);
			if (object != null) {
				for (String key : object.keySet()) {
					// getString turns nested objects, arrays and numbers into text, so values keep
					// their content but lose their type; for example, {"startDate":30} yields
					// "30".
					map.put(key, object.getString(key));
				}
			}
		} catch (Exception e) {
		}
		// Assigned after the loop, so the field switches to the finished map in one step.
		smallVideo = map;
	}

}
