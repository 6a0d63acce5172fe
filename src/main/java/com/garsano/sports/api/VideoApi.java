package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

import java.util.Map;

/**
 * 
 * @ClassName VideoApi
 * @Description 视频相关API:点播视频，直播，球场摄像头等
 */
public class VideoApi extends BaseApi {

	/**
	 * 获取球场视频列表
	 * 
	 * @param jsonString
	 *            请求参数
	 * @param byId
	 *            监听者
	 * @param requestCode
	 */
	public void findVideos( String jsonString, BaseInterface byId, int requestCode ) {
		// Paths go to the server as written, so segments such as vedio and Cancern must not be
		// respelled.
		RequestParams params = new RequestParams();
		params.put("paramsJson", jsonString);
		httpPost("vedio/findVedios", params, false, byId, requestCode);
	}

	/**
	 * 获取直播列表
	 * 
	 * @param jsonString
	 *            请求参数
	 * @param byId
	 *            监听者
	 * @param requestCode
	 */
	public void findLiveList( String jsonString, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("paramsJson", jsonString);
		// Live lists use the cameraLive path, while the camera list below sits under vedio.
		httpPost("cameraLive/findCameraLive", params, false, byId, requestCode);
	}

	/**
	 * 球场摄像头
	 * 
	 * @param jsonString
	 * @param byId
	 * @param requestCode
	 */
	public void findLiveCameras( String jsonString, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("paramsJson", jsonString);
		httpPost("vedio/findCameras", params, false, byId, requestCode);
	}

	/**
	 * 获取直播评论
	 * 
	 * @param jsonString
	 * @param byId
	 * @param requestCode
	 */
	public void getComment2Live( String jsonString, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("paramsJson", jsonString);
		// Reading and adding live comments both send a single paramsJson string; only the path
		// differs.
		httpPost("cameraLive/getComment2Live", params, false, byId, requestCode);
	}

	/**
	 * 直播发表评论
	 * 
	 * @param jsonString
	 * @param byId
	 * @param requestCode
	 */
	public void addComment2Live( String jsonString, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("paramsJson", jsonString);
		httpPost("cameraLive/addComment2Live", params, false, byId, requestCode);
	}

	/**
	 * 获取萤石云视频 AccessToken
	 * 
	 * @param byId
	 * @param requestCode
	 */
	public void getAccessToken( BaseInterface byId, int requestCode ) {
		// No parameters are sent, so this uses the httpPost overload without RequestParams.
		httpPost("yingshi/getData", false, byId, requestCode);
	}

	/**
	 * 获取用户已关注的球场
	 * 
	 * @param currentUserId
	 * @param byId
	 * @param requestCode
	 */
	public void getAttentionBallParkNew( String currentUserId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("currentUserId", currentUserId);
		// Fetches the followed parks themselves. Matches and videos of followed parks use
		// getCancernBallPark4Match and getCancernBallParkVideos.
		httpPost("ballpark/getCancernBallPark2", params, false, byId, requestCode);
	}

	/**
	 * 设置用户对球场的收藏行为
	 * 
	 * @param ballParkId
	 * @param currentUserId
	 * @param isConcern
	 * @param byId
	 * @param requestCode
	 */
	public void setAttentionBallPark( String ballParkId, String currentUserId, String isConcern, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("ballParkId", ballParkId);
		params.put("currentUserId", currentUserId);
		// One endpoint both follows and unfollows, and isConcern, sent as a string, picks which.
		params.put("isConcern", isConcern);
		httpPost("ballpark/concernOrCancleBallPark", params, false, byId, requestCode);
	}

	/**
	 * 获取已关注球场的点播视频
	 * 
	 * @param currentUserId
	 * @param offset
	 * @param length
	 * @param byId
	 * @param requestCode
	 */
	public void getBallParkVideos( String currentUserId, int offset, int length, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("currentUserId", currentUserId);
		// Paging as decimal strings: offset 10 with length 10 asks for items 11 to 20.
		params.put("offset", offset + "");
		params.put("length", length + "");
		httpPost("ballpark/getCancernBallParkVideos", params, false, byId, requestCode);
	}

	/**
	 * 获取当前用户收藏的视频
	 * 
	 * @param currentUserId
	 * @param type
	 *            视频类型
	 * @param byId
	 * @param requestCode
	 */
	public void getCollectionVideoList( String currentUserId, String type, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("currentUserId", currentUserId);
		// The same type field is sent by collectionVideo, so listing and collecting use one set of
		// video kinds.
		params.put("type", type);
		httpPost("vedio/getMyCancernVideos", params, false, byId, requestCode);
	}

	/**
	 * 收藏视频
	 * 
	 * @param currentUserId
	 * @param type
	 *            视频类型
	 * @param collectionId
	 *            被收藏视频的ID
	 * @param isConcern
	 *            收藏的状态
	 * @param byId
	 * @param requestCode
	 */
	public void collectionVideo( String currentUserId, String type, String collectionId, String isConcern, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("currentUserId", currentUserId);
		params.put("type", type);
		// The collected ID goes out under videoId, not collectionId.
		params.put("videoId", collectionId);
		params.put("isConcern", isConcern);
		httpPost("vedio/concernOrCancleVideo", params, false, byId, requestCode);
	}

	/**
	 * 视频拼接
	 * 
	 * @param par
	 * @param byId
	 * @param requestCode
	 */
	public void mergeVideo( Map<String, String> par, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// The six base keys are always read, and a missing one reads as null.
		params.put("currentUserId", par.get("currentUserId"));
		params.put("ballParkId", par.get("ballParkId"));
		params.put("ballSiteId", par.get("ballSiteId"));
		params.put("ymd", par.get("ymd"));
		params.put("startHour", par.get("startHour"));
		params.put("endHour", par.get("endHour"));
		// Minutes are sent only as a pair. If either key is missing, neither goes out.
		if (par.containsKey("startMinute") && par.containsKey("endMinute")) {
			params.put("startMinute", par.get("startMinute"));
			params.put("endMinute", par.get("endMinute"));
		}
		httpPost("backVedio/mergeVideo", params, false, byId, requestCode);
	}

	/**
	 * 获取球事回放视频列表
	 * 
	 * @param paramsJson
	 * @param byId
	 * @param requestCode
	 */
	public void findBackVideo( String paramsJson, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("paramsJson", paramsJson);
		httpPost("backVedio/findBackVideo", params, false, byId, requestCode);
	}

	/**
	 * 添加球事回放视频
	 * 
	 * @param map
	 * @param byId
	 * @param requestCode
	 */
	public void addBackVideo( Map<String, String> map, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// All eight keys are read unconditionally, including teamId and image.
		params.put("currentUserId", map.get("currentUserId"));
		params.put("ballParkId", map.get("ballParkId"));
		params.put("ballSiteId", map.get("ballSiteId"));
		params.put("vedioUrl", map.get("vedioUrl"));
		params.put("startDate", map.get("startDate"));
		params.put("endDate", map.get("endDate"));
		params.put("teamId", map.get("teamId"));
		params.put("image", map.get("image"));
		httpPost("backVedio/addBackVideo", params, false, byId, requestCode);
	}

	/**
	 * 获取球事回放视频
	 * 
	 * @param backVideoId
	 * @param byId
	 * @param requestCode
	 */
	public void getBackVideo( String backVideoId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("backVideoId", backVideoId);
		httpPost("backVedio/getBackVideo", params, false, byId, requestCode);
	}

	/**
	 * 剪切视频
	 * 
	 * @param map
	 * @param byId
	 * @param requestCode
	 */
	public void cutVideo( Map<String, String> map, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// startDate and mins are the same two fields that addSmallVideo later sends.
		params.put("currentUserId", map.get("currentUserId"));
		params.put("filePath", map.get("filePath"));
		params.put("startDate", map.get("startDate"));
		params.put("mins", map.get("mins"));
		httpPost("backVedio/cutVideo", params, false, byId, requestCode);
	}

	/**
	 * 添加裁剪后的视频
	 * 
	 * @param map
	 * @param byId
	 * @param requestCode
	 */
	public void addSmallVideo( Map<String, String> map, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("currentUserId", map.get("currentUserId"));
		// backVideoId is the same key getBackVideo sends to fetch one playback video.
		params.put("backVideoId", map.get("backVideoId"));
		params.put("fileUrl", map.get("fileUrl"));
		params.put("title", map.get("title"));
		params.put("type", map.get("type"));
		params.put("startDate", map.get("startDate"));
		params.put("mins", map.get("mins"));
		httpPost("backVedio/addSmallVideo", params, false, byId, requestCode);
	}

	/**
	 * 视频标记接口
	 * 
	 * @param json
	 * @param byId
	 * @param requestCode
	 */
	public void searchMarkVideo( String json, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// Despite the method name, the path is videoTagManage/findTagVideo.
		params.put("paramsJson", json);
		httpPost("videoTagManage/findTagVideo", params, false, byId, requestCode);
	}

	/**
	 * 用户点赞或取消点赞
	 * 
	 * @param map
	 * @param byId
	 * @param requestCode
	 */
	public void likeOrCancel( Map<String, Object> map, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// Map values are Objects, so likeType, likeTypeId and status need no string conversion.
		// status chooses between like and cancel on the one endpoint.
		params.put("likeType", map.get("likeType"));
		params.put("likeTypeId", map.get("likeTypeId"));
		params.put("currentUserId", map.get("currentUserId"));
		params.put("status", map.get("status"));
		httpPost("likes/likeOrCancel", params, false, byId, requestCode);
	}

	/**
	 * 获取标记的人
	 * 
	 * @param likeType
	 * @param likeTypeId
	 * @param byId
	 * @param requestCode
	 */
	public void getMarkHaveWho( String likeType, String likeTypeId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// likeType and likeTypeId together name the liked item, with no user ID, so this lists the
		// users who marked it.
		params.put("likeType", likeType);
		params.put("likeTypeId", likeTypeId);
		httpPost("likes/findLikes", params, false, byId, requestCode);
	}

	/**
	 * 用户获取我标记的视频列表
	 * 
	 * @param likeType
	 * @param currentUserId
	 * @param byId
	 * @param requestCode
	 */
	public void getMyVideoList( String likeType, String currentUserId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// Uses the same likeType as getMarkHaveWho, but is keyed by the current user to list the
		// items that user marked.
		params.put("likeType", likeType);
		params.put("currentUserId", currentUserId);
		httpPost("likes/findMyLikes", params, false, byId, requestCode);
	}

}
