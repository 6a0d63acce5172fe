/*
 * Parses server replies for the booking and payment screens. Each method reads a JSON object whose
 * "success" flag decides the path: on success it takes data from the "data" array, on failure it
 * turns "errorCode" into a message and shows it as a toast on the given activity. Input that is
 * not valid JSON throws JSONException to the caller. getTypeString instead builds a readable field
 * type label from a product.
 */
package com.garsano.sports.modules.discovery.booking.pay;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.OrderEntity;
import com.garsano.sports.entity.ProductEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {


	/**
	 * Returns the first element of "data" as an OrderEntity, or null when the call failed or
	 * "data" is missing or empty; only the failure path shows a toast. Codes 804 and 821 get their
	 * own messages, unknown codes fall back to the server error text.
	 */
	public static OrderEntity parseOrderData(String json,BaseActivity context) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		OrderEntity result = null;
		if (jsonObject.optBoolean("success")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject object = jsonArray.getJSONObject(0);
				result = JSON.parseObject(object.toString(), OrderEntity.class);
			}
		} else {
			int error = jsonObject.optInt("errorCode");
			String message = "";
			switch (error) {
			case 400:
				message = "请求失败,请稍候再试..";
				break;
			case 500:
				message = "服务器异常";
				break;
			case 804:
				message = "订单重复，请重新选择订场信息";
				break;
			case 821:
				message = "您选择的订场信息已过期，请重新选择";
				break;
			default:
				message = "服务器异常";
				break;
			}
			context.showToast(message);
		}
		return result;
	}
 

	/**
	 * Returns the "balance" field of the first data element, or "" when it is absent, the array is
	 * empty, or the call failed.
	 */
	public static String getBalanceResultData(String data,BaseActivity context) throws JSONException {
		String result = "";
		JSONObject jsonObject = new JSONObject(data);
		if (jsonObject.optBoolean("success")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject json = jsonArray.getJSONObject(0);
				if (json != null) { 
					result = json.optString("balance", "");
				}
			}
		} else {
			int error = jsonObject.optInt("errorCode");
			String message = "";
			switch (error) {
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
		return result;
	}
	
	

	/**
	 * True only when "success" is set. Known error codes are appended to the payment-failed
	 * prefix, while an unknown code replaces the whole message with the generic server error text.
	 */
	public static boolean getPay4Balance(String result,BaseActivity context) throws JSONException {
		boolean isOK = false;
		JSONObject jsonObject = new JSONObject(result);
		String message = "余额支付失败,";
		if (jsonObject.optBoolean("success")) {
			isOK = true;
		} else {
			int error = jsonObject.optInt("errorCode");
			switch (error) {
				case 500:
					message += "您已经预订了半场，请勿重复预定";
					break;
				case 801:
					message += "服务器异常";
					break;
				case 805:
					message += "订单不存在";
					break;
				case 819:
					message += "您的余额不足";
					break;
				case 821:
					message += "商品已过期";
					break;
				case 822:
					message += "该场地已被预定";
					break;
				default:
					message = "服务器异常";
					break;
			}
			context.showToast(message);
		}
		return isOK;
	}
	
	

	/**
	 * Returns every element of "data" as OrderEntity; on failure or a missing array the result is
	 * an empty list, not null.
	 */
	public static List<OrderEntity> getMyOrderData(String result,BaseActivity context) throws JSONException {
		List<OrderEntity> list = new ArrayList<OrderEntity>();
		 
		JSONObject jsonObject = new JSONObject(result);
		if (jsonObject.optBoolean("success")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray != null) {
				list = JSON.parseArray(jsonArray.toString(),OrderEntity.class);
			}
		} else {
			int error = jsonObject.optInt("errorCode");  
			String message = "";
			switch (error) {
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
		return list;
	}
	
	

	/**
	 * Maps site types "5", "7" and "11" to their written numbers, then appends a half or full
	 * field suffix for num 1 or 2. For example type "7" with num 1 gives "七人场 半场"; an unknown type
	 * gives only the suffix, and any other num adds nothing.
	 */
	public static StringBuilder getTypeString(ProductEntity pe, int num) {
		StringBuilder ballSiteType = new StringBuilder();
		String temp = pe.getBallSiteType();
		if ("5".equals(temp)) {
			ballSiteType.append("五");
		} else if ("7".equals(temp)) {
			ballSiteType.append("七");
		} else if ("11".equals(temp)) {
			ballSiteType.append("十一");
		}
		switch (num) {
			case 1:
				ballSiteType.append("人场 半场");
				break;
			case 2:
				ballSiteType.append("人场 全场");
				break;
		}
		return ballSiteType;
	}

}
