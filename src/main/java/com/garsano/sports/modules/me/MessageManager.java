/*
 * Static parsers for server replies shaped as a success flag with a data array or an errorCode. On
 * success they extract the payload; otherwise they show a toast chosen by errorCode through the
 * caller's activity.
 */
package com.garsano.sports.modules.me;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.MessageEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
	/**
	 * Returns the count field of the first data element, for example 3 from a success reply whose
	 * data is [{"count":3}]. It returns 0 for an empty array or a failed reply, and a missing
	 * success flag counts as failure. A missing data array throws JSONException to the caller.
	 */
	public static int getUnReadMsgCount(String resunt,
			BaseFragmentActivity context) throws JSONException {
		int count = 0;
		JSONObject json = new JSONObject(resunt);
		if (json.optBoolean("success")) {
			JSONArray jsonArray = json.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject json1 = jsonArray.getJSONObject(0);
				count = json1.optInt("count");
			}
		} else {
			String message = null;
			int errorCode = json.optInt("errorCode");
			// Only 400 gets its own wording; 801, 500 and every other code share the server-error
			// text.
			switch (errorCode) {
			case 801:
				message = "服务器异常";
				break;
			case 400:
				message = "请求失败,请稍候再试..";
				break;
			case 500:
				message = "服务器异常";
				break;
			default:
				message = "服务器异常";
				break;
			}
			context.showToast(message);
		}
		return count;
	}

	/**
	 * Returns the parsed messages on success and null on failure, after the toast, so callers must
	 * handle null.
	 */
	public static List<MessageEntity> getMsgs(String result,
			BaseActivity context) throws JSONException {
		List<MessageEntity> lsit = null;
		JSONObject json = new JSONObject(result);
		if (json.optBoolean("success")) {
			JSONArray jsonArray = json.getJSONArray("data");
			lsit = JSON.parseArray(jsonArray.toString(), MessageEntity.class);

		} else {
			String message = null;
			int errorCode = json.optInt("errorCode");
			switch (errorCode) {
			case 400:
				message = "请求失败,请稍候再试..";
				break;
			case 500:
				message = "请求失败,服务器异常";
				break;
			default:
				message = "请求失败,服务器异常";
				break;
			}
			context.showToast(message);
		}
		return lsit;
	}

}
