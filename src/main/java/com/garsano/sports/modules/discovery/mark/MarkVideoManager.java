/*
 * Turns server JSON into entity lists for video search results and for users who gave likes. Both
 * methods read a top-level "success" flag and map a "data" array to entities with fastjson. Each
 * returns an empty list when success is false or the array is empty, and shows a toast when
 * success is false.
 */
package com.garsano.sports.modules.discovery.mark;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.LikesEntity;
import com.garsano.sports.entity.MarkEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找视频业务管理类
 */
public class MarkVideoManager {
	/**
	 * 解析视频数据
	 */
	public static List<MarkEntity> parseData(Context context, String data)
			throws JSONException {
		// Stays empty unless the response succeeds with a non-empty array.
		List<MarkEntity> result = new ArrayList<MarkEntity>();
		// 数据最外层
		JSONObject jsonObject = new JSONObject(data);
		if (null != jsonObject && jsonObject.optBoolean("success")) {
			// 数组
			JSONArray array = jsonObject.getJSONArray("data");
			if (null != array && array.length() > 0) {
				result = JSON.parseArray(array.toString(), MarkEntity.class);
			}
		} else {
			String msg = "请求失败,请稍候再试..";
			// errorCode 500 switches to the server-error message; 400 and any other code keep the
			// generic retry message.
			switch (jsonObject.optInt("errorCode")) {
			case 400:
				break;
			case 500:
				msg = "服务器异常";
				break;
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * 解析赞用户信息
	 */
	public static List<LikesEntity> parseHaveWho(String result,
			BaseFragmentActivity context) throws JSONException {
		JSONObject jsonObj = new JSONObject(result);
		List<LikesEntity> datas = new ArrayList<LikesEntity>();
		if (null != jsonObj && jsonObj.optBoolean("success")) {
			JSONArray array = jsonObj.optJSONArray("data");
			if (null != array && array.length() > 0) {
				datas = JSON.parseArray(array.toString(), LikesEntity.class);
			}
		} else {
			// The toast goes through the activity's own showToast.
			context.showToast("请求失败");
		}
		return datas;
	}
}
