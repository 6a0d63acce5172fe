package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

import java.util.Map;

/**
 * 
* @ClassName OrderApi
* @Description 订单相关API
 */
public class OrderApi extends BaseApi {

	/**
	 * 提交订单
	 * 
	 * @param paramsJson
	 * @param byId
	 * @param requestCode
	 */
	public void addUserOrder( String paramsJson, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		params.put("paramsJson", paramsJson);
		httpPost("order/addUserOrder", params, true, byId, requestCode);
	}
	
	/**
	 * 获取用户资金的接口
	 * 
	 * @param currentUserId
	 * @param byId
	 * @param requestCode
	 */
	public void getUserBalance( String currentUserId, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		params.put("currentUserId", currentUserId);
		httpPost("users/getUserBalance", params, true, byId, requestCode);
	}
	
	/**
	 * 用户余额支付
	 * 
	 * @param orderId
	 * @param currentUserId
	 * @param userBalance
	 * @param byId
	 * @param requestCode
	 */
	public void payOrder4Balance( String orderId, String currentUserId, String userBalance, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("currentUserId", currentUserId);
		// userBalance is sent exactly as the caller's string.
		params.put("userBalance", userBalance);
		httpPost("order/payOrder4Balance", params, true, byId, requestCode);
	}
	
	
	/**
	 * 获取支付宝支付配置
	 * @param currentUserId
	 * @param byId
	 * @param requestCode
	 */
	public void getZfbAlipayConf( String currentUserId, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		params.put("currentUserId", currentUserId);
		httpPost("alipayOrder/getAlipayConf", params, true, byId, requestCode);
	}
	
	/**
	 * 微信支付
	 * 
	 * @param out_trade_no
	 * @param spbill_create_ip
	 * @param total_fee
	 * @param byId
	 * @param requestCode
	 */
	public void weChatPay( String out_trade_no, String spbill_create_ip, String total_fee, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		// body is a fixed order title. trade_type "APP" together with these WeChat Pay field names
		// asks for an in-app payment order.
		params.put("body", "看台订场");
		params.put("out_trade_no", out_trade_no);
		params.put("spbill_create_ip", spbill_create_ip);
		params.put("total_fee", total_fee);
		params.put("trade_type", "APP");
		httpPost("wxpayOrder/payOrders2WXpay", params, true, byId, requestCode);
	}
	
	/**
	 * 获取我的订单列表
	 * 
	 * @param map
	 * @param byId
	 * @param requestCode
	 */
	public void getMyOrders( Map<String, Object> map, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// Map values are Objects, so offset, length and status can be numbers or strings without
		// conversion.
		params.put("currentUserId", map.get("currentUserId"));

		// status is sent only when the key exists. A key mapped to null still counts as present.
		if (map.containsKey("status")) {
			params.put("status", map.get("status"));
		}

		// offset and length are read without a presence check, so a missing key reads as null.
		params.put("offset", map.get("offset")); 
		params.put("length", map.get("length"));
		httpPost("order/getMyOrders", params, true, byId, requestCode);
	}
}
