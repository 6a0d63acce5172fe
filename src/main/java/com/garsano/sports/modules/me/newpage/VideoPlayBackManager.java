/*
 * Turns a playback-list JSON response into VideoPlayBackEntity objects. It returns the list only
 * when "success" is true and "data" is non-empty, and null otherwise. On failure it also shows a
 * toast chosen by errorCode.
 */
package com.garsano.sports.modules.me.newpage;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.entity.VideoPlayBackEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 视频回放
 */
public class VideoPlayBackManager {

	public static List<VideoPlayBackEntity> parsePlayBackData(String result, final Context context) throws JSONException {
		String messsageText = "";
		JSONObject jsonobject = new JSONObject(result);
		// A missing "success" key counts as false.
		if (jsonobject.optBoolean("success")) {
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				// An empty array falls through and returns null, not an empty list.
				return JSON.parseArray(jsonArray.toString(), VideoPlayBackEntity.class);
			}
		} else {
			// A missing errorCode yields 0, which takes the default message.
			int errorCode = jsonobject.optInt("errorCode");
			switch (errorCode) {
			case 400:
				messsageText = "请求失败,请稍候再试..";
				break;
			case 500:
				messsageText = "服务器异常";
				break;
			default:
				messsageText = "服务器异常";
				break;
			}
			Toast.makeText(context, messsageText, Toast.LENGTH_SHORT).show();
		}

		return null;

	}

}
