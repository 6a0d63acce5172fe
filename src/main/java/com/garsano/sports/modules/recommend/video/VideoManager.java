/*
 * Static helpers that read the server's JSON replies, most of them shaped as a success flag, a
 * data array and an errorCode. On success they turn data into entities with fastjson or pick
 * single fields. On failure most of them show a toast whose message depends on errorCode, then
 * return null, an empty list, an empty string or false. Callers such as
 * VideoListFragment.resultBack treat a null list as no data.
 */
package com.garsano.sports.modules.recommend.video;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * video列表model，
 */
public class VideoManager {

	/**
	 * Returns null on failure and also on success with an empty array, so callers can't tell the
	 * two apart; malformed JSON, or a missing data key on success, throws JSONException.
	 */
	public static List<VideoEntity> parseVideoData(String jsonString, Context context) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		if (json.optBoolean("success")) {
			//成功
			JSONArray jsonArray = json.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				return JSON.parseArray(jsonArray.toString(), VideoEntity.class);
			}
		} else {
			// 失败
			String message = "获取视频列表失败,";
			// Only 400 gets the "try later" suffix; 500, 804 and any other code, including a
			// missing errorCode (read as 0), get the server-error suffix.
			switch (json.optInt("errorCode")) {
			case 400:
				message += "请稍候再试";
				break;
			case 500:
				message += "服务器异常";
				break;
			case 804:
				message += "服务器异常";
				break;
			default:
				message += "服务器异常";
			}
			// The toast needs a live Context; VideoListFragment passes its activity.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return null;
	}
	
	public static List<LiveEntity> parseLiveData(String jsonString, Context context) throws JSONException{
		JSONObject json  = new JSONObject(jsonString);
		if(json.optBoolean("success")){
			JSONArray jsonArray = json.getJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				return JSON.parseArray(jsonArray.toString(), LiveEntity.class);
			}
		}else{
			String message = "获取列表失败,";
			switch(json.optInt("errorCode")){
			case 400:
				message+="请稍候再试";
				break;
			case 500:
				message+="服务器异常";
				break;
				default:
					message += "服务器异常";
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return null;
	}
	
	public static List<CameraEntity> parseCameraData(String jsonString, Context context) throws JSONException{
		JSONObject json  = new JSONObject(jsonString);
		if(json.optBoolean("success")){
			// Unlike the video and live parsers, a missing data key here gives null and the method
			// returns null rather than throwing.
			JSONArray jsonArray = json.optJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				return JSON.parseArray(jsonArray.toString(), CameraEntity.class);
			}
		}else{
			String message = "获取摄像头列表失败,";
			switch (json.optInt("errorCode")) {
			case 400:
				message += "请稍候再试";
				break;
			case 500:
				message += "服务器异常";
				break;
			default:
				message += "服务器异常";
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return null;
	}
	
	/**
	 * 解析直播评论列表
	 * @throws JSONException
	 */
	public static List<CommentEntity> parseLiveCommentData(String jsonString, BaseFragmentActivity context) throws JSONException{
		// Failure and empty data both return this empty list, never null.
		List<CommentEntity> result = new ArrayList<CommentEntity>();
		JSONObject json  = new JSONObject(jsonString);
		if(json.optBoolean("success")){
			JSONArray jsonArray = json.optJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject commentData = jsonArray.getJSONObject(i);
					CommentEntity c = new CommentEntity();
					JSONObject userJson = commentData.optJSONObject("userInfo");
					// Each comment combines its own fields with the nickname and logo from its
					// nested userInfo object.
					UserEntity user = JSON.parseObject(userJson.toString(), UserEntity.class);
					c.setCommentUserId(commentData.optString("userId"));
					// The comment text is read from the "context" key.
					c.setContent(commentData.optString("context"));
					c.setCreationTime(commentData.optString("commentTime"));
					c.setLogoUrl(user.getLogoUrl());
					c.setNickName(user.getNickName());
					result.add(c);
				}
				return result;
			}
		}else{
			String message = "获取评论列表失败,";
			switch(json.optInt("errorCode")){
			case 400:
				message+="请稍候再试";
				break;
			case 500:
				message+="服务器异常";
				break;
				default:
					message += "服务器异常";
			}
			// Uses the activity's showToast instead of Toast directly, which is why this and
			// getPublishCommentState need a BaseFragmentActivity.
			context.showToast(message);
		}
		return result;
	}
	
	/**
	 * 发表直播评论
	 * @param result 后台返回的JSON
	 * @param context
	 * @return 发表成功返回true, 失败返回false
	 * @throws JSONException
	 */
	public static boolean getPublishCommentState(String result, BaseFragmentActivity context) throws JSONException{
		boolean state = false;
		JSONObject json  = new JSONObject(result);
		if(json.optBoolean("success")){
			state = true;
		}else{
			String message = "发表评论列表失败,";
			switch(json.optInt("errorCode")){
			case 400:
				message+="请稍候再试";
				break;
			case 500:
				message+="服务器异常";
				break;
				default:
					message += "服务器异常";
			}
			context.showToast(message);
		}
		return state;
	}
	
	/**
	 * 获得直播播放密钥
	 * @throws JSONException 
	 */
	public static String parseLiveToken(String result, Context context) throws JSONException {
		JSONObject jo = new JSONObject(result);
		JSONObject jo2 = jo.getJSONObject("result");
		String code = jo2.optString("code");
		String token = "";
		if(code.equals("200")){
			JSONObject jo3 = jo2.getJSONObject("data");
			token = jo3.optString("accessToken");
		}
		return token;
	}

	/**
	 * 判断接口是否返回成功
	 */
	public static boolean isSuccess(String content) throws JSONException {
		// A missing success key reads as false.
		return new JSONObject(content).optBoolean("success");
	}

	/**
	 * Only the first element of data is used; failure or an empty array returns an empty string,
	 * and only failure shows a toast.
	 */
	public static String getBackVideoId(String result, Context context) throws JSONException {
		JSONObject json = new JSONObject(result);
		if (json.optBoolean("success")) {
			JSONArray jsonArray = json.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				return jsonArray.getJSONObject(0).optString("backVideoId");
			}
		} else {
			Toast.makeText(context, "找回视频回放失败", Toast.LENGTH_SHORT).show();
		}
		return "";
	}

	public static String getCutVideoUrl(String result, Context context) throws JSONException {
		String url = "";
		JSONObject json = new JSONObject(result);
		if (json.optBoolean("success")) {
			// 成功
			JSONArray array = json.optJSONArray("data");
			if (array != null && array.length() > 0) {
				// Takes the first element as a string; optString gives an empty string if that
				// element can't be read.
				url = array.optString(0);
			}
		} else {
			// 失败
			Toast.makeText(context, "录制视频失败.", Toast.LENGTH_SHORT).show();
		}
		return url;
	}
}
