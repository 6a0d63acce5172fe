/*
 * Parses the match-list reply into DekaronEntity objects with fastjson, returning null both after
 * a failure, which is toasted, and when a successful reply holds no matches.
 */
package com.garsano.sports.modules.discovery.dekaron;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.entity.DekaronEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DekaronManager {
	/**
	 * 解析约球数据
	 */
	public static List<DekaronEntity> parseDekaronData(String data,Context context) throws JSONException{
		JSONObject jsonObject=new JSONObject(data);
		if(jsonObject.optBoolean("success")){
			// Unlike optJSONArray, getJSONArray throws JSONException when "data" is absent, and
			// the exception reaches the caller.
			JSONArray jsonArray=jsonObject.getJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				return JSON.parseArray(jsonArray.toString(), DekaronEntity.class);
			}
		}else{
			String messageStr="请求数据失败,";
			// A missing errorCode reads as 0 and takes the default branch; 500 and default add the
			// same suffix.
			switch(jsonObject.optInt("errorCode")){
			case 400:
				messageStr+="请稍候再试";
				break;
			case 500:
				messageStr+="服务器异常";
				break;
			default:
				messageStr+="服务器异常";
				break;
			}
			Toast.makeText(context, messageStr, Toast.LENGTH_SHORT).show();
		}
		return null;
	}
}
