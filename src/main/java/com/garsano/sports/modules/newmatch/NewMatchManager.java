/*
 * Static helpers used by the match screens, with no instance state. parseMatchData turns a server
 * response into match entities or shows an error toast. sendComment checks the network and the
 * input, then builds a JSON body and hands it to CommentApi. isMePraise, getParams and removeLikes
 * work on a mark's like list. isCollectionMark scans the collection list kept by Constants.
 * Responses are expected to be JSON objects carrying a boolean "success".
 */
package com.garsano.sports.modules.newmatch;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.api.CommentApi;
import com.garsano.sports.base.BaseInterface;
import com.garsano.sports.entity.LikesEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMatchManager {
	
	/**
	 * 解析赛事列表数据
	 */
	public static List<NewMatchEntity> parseMatchData(Context context ,String result ) throws JSONException {
		
		// Throws JSONException if result is not a JSON object.
		JSONObject jsonObject = new JSONObject(result);
		if (jsonObject.optBoolean("success")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				// fastjson maps each element of "data" onto a NewMatchEntity.
				return JSON.parseArray(jsonArray.toString(), NewMatchEntity.class);
			}
			
		}else {
			int errorCode = jsonObject.optInt("errorCode");
			String errorMsg = "";
			// 400 gets its own message. 500 and any other code, including 0 when errorCode is
			// absent (optInt's default), show the same server-error text.
			switch (errorCode) {
			case 400:
				errorMsg ="请求失败,请稍候再试..";
				break;
			case 500:
				errorMsg ="服务器异常";
				break;
			default:
				errorMsg ="服务器异常";
				break;
			}
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
		
		// null comes back both on failure and on success with a missing or empty "data" array, so
		// callers must handle null. Only the failure case shows a toast.
		return null;
	}
	
	/**
	 * context should be an Activity, because no FLAG_ACTIVITY_NEW_TASK is added. action is passed
	 * to LoginActivity unchanged.
	 */
	public static void gotoLogin(Context context ,String action) {
		Intent intent = new Intent(context,LoginActivity.class);
		intent.setAction(action);
		context.startActivity(intent);
	}
	
	public static void shareMarkVideo(Context context ,MarkEntity mark) {
	
		// The share link is the base URL from Constants with the mark id appended. The title is
		// used as both the share title and the share text.
		StringBuilder shareUrl = Constants.getMarkVideoShareUrl();
		shareUrl.append(mark.getId());
		DialogUtils.shareUrl(context, mark.getTitle(), mark.getTitle(), shareUrl.toString(), mark.getImg());
		
	}
	
	public static boolean sendComment(Context context ,BaseInterface listener ,String content ,MarkEntity mark ,String uid) {
		// Sending happens only with a network connection and non-empty content. Otherwise only a
		// toast is shown and false is returned.
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (content != null && content.length() > 0) {
				CommentApi commentApi = new CommentApi();
				// A true result only means the request was handed to CommentApi. listener receives
				// the outcome.
				commentApi.publishComment(getPublishCommentParams(content ,mark ,uid), listener, 1049);
				return true;
			}else {
				Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(context, "网络不给力..", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	/**
	 * Builds a JSON object with four fields: commentType "TagVideo", the mark id, the user id and
	 * the text. If building throws, the body is the empty string.
	 */
	private static String getPublishCommentParams(String content ,MarkEntity mark ,String uid) {
		String result = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("commentType", "TagVideo");
			params.put("commentTypeId", mark.getId());
			params.put("commentUserId", uid);
			params.put("content", content);
			JSONObject json = new JSONObject(params);
			result = json.toString();
		} catch (Exception e) {

		}
		return result;
	
	}
	

	/**
	 * Compares user ids ignoring case. A null or empty list gives false.
	 */
	public static boolean isMePraise(String userId, List<LikesEntity> likeList) {
		if (likeList != null && likeList.size() > 0) {
			for (LikesEntity likes : likeList) {
				if (likes.getUserId().equalsIgnoreCase(userId)) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * status is the opposite of isMePRaise: true gives "0" and false gives "1".
	 */
	public static Map<String, Object> getParams(String likeType, boolean isMePRaise, String likeTypeId, String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("likeType", likeType);
		params.put("likeTypeId", likeTypeId);
		params.put("currentUserId", userId);
		String status;
		if (isMePRaise) {
			status = "0";
		} else {
			status = "1";
		}
		params.put("status", status);
		return params;
	}

	/**
	 * A missing or non-boolean "success" counts as false. Non-JSON input throws JSONException.
	 */
	public static boolean isSuccess(String result, Context context) throws JSONException {
		JSONObject obj = new JSONObject(result);
		return obj.optBoolean("success");
	}

	/**
	 * Mutates the caller's list in place and removes only the first entry whose user id matches,
	 * ignoring case. The break right after remove means the index shift from removal is never
	 * walked over. Nothing happens if the list is null or empty, or if user is null.
	 */
	public static void removeLikes(List<LikesEntity> likeList, UserEntity user) {
		if (likeList != null && likeList.size() > 0 && user != null) {
			for (int i = 0; i < likeList.size(); i++) {
				if (likeList.get(i).getUserId().equalsIgnoreCase(user.getUserId())) {
					likeList.remove(i);
					break;
				}
			}

		}
	}
	
	/**
	 * Linear, case-insensitive search over Constants' collection list. A null or empty id, or a
	 * null or empty list, gives false.
	 */
	public static boolean isCollectionMark(String markId) {
		if (markId != null && markId.length() > 0) {
			if (Constants.getCollectionMarkList() != null && Constants.getCollectionMarkList().size() > 0) {
				for (MarkEntity mark : Constants.getCollectionMarkList()) {
					if (mark.getId().equalsIgnoreCase(markId)) {
						return true;

					}
				}
			}
		}
		return false;
	}

}
