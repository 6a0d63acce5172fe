/*
 * Turns server JSON replies into Alipay and WeChat payment parameter objects and builds the Alipay
 * order string. Both parsers read only the first element of the "data" array. When "success" is
 * false, they map "errorCode" to a message and show it through the calling activity's showToast.
 * getOrderInfo reads the partner, seller, trade number, product name, description and fee from an
 * AlipayEntity. It joins them with fixed service values as quoted key="value" pairs separated by
 * "&".
 */
package com.garsano.sports.modules.booking.pay;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.AlipayEntity;
import com.garsano.sports.entity.WeChatEntity;
import com.garsano.sports.publics.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

	/**
	 * 支付宝参数
	 * 
	 * @param resultData
	 * @return
	 * @throws JSONException
	 */
	public static AlipayEntity getAlipaycParams(final String resultData,BaseActivity context)
			throws JSONException {
		// Stays null unless "success" is true and "data" holds a non-empty array, so the caller
		// gets null on failure and on an empty list alike.
		AlipayEntity entity = null;
		JSONObject object = new JSONObject(resultData);
		// optBoolean gives false when "success" is missing, so such a reply takes the error
		// branch.
		if (object.optBoolean("success")) {
			JSONArray jarray = object.optJSONArray("data");
			if ((jarray != null) && (jarray.length() > 0)) {
				// Only element 0 is used and later elements are ignored; if it is not an object,
				// getJSONObject throws JSONException to the caller.
				JSONObject data_obj = jarray.getJSONObject(0);
				if (data_obj != null) {
					entity = new AlipayEntity();
					// Missing keys become empty strings, so getOrderInfo writes partner="" rather
					// than partner="null".
					entity.setPartner(data_obj.optString("partner",""));
					entity.setPrivateKey(data_obj.optString("privateKey",""));
					entity.setSeller(data_obj.optString("seller",""));
				}
			}
		}else{
			// optInt gives 0 when "errorCode" is absent, which lands in default; only 400 changes
			// the message from its initial value.
			int  error_code = object.optInt("errorCode");
			String error  = "服务器异常";
			switch (error_code) {
			case 400:
				error = "请求失败,请稍候再试..";
				break;
			case 500:
				error = "服务器异常";
				break;
			default:
				error = "服务器异常";
			}
			context.showToast(error);
		}
		return entity;
	}
	
	/**
	 * 获取支付原始订单
	 * @param alipay
	 * @return
	 */
	public static String getOrderInfo(AlipayEntity alipay) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + alipay.getPartner() + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + alipay.getSeller() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + alipay.getTradeNO() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + alipay.getProductName() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + alipay.getProductDescription() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + alipay.getTotalFee() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""+ Constants.getSerUrl()+"alipayOrder/payOrders2Alipay" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"7d\"";
		// Example: partner "p" and seller "s" give a string starting
		// partner="p"&seller_id="s"&out_trade_no=...; values are inserted as they are, between
		// double quotes.
		return orderInfo;
	}
	
	
	public static WeChatEntity getWeChatParams(String resultData,BaseActivity context) throws JSONException{
		// The entity is parsed before "success" is checked so that the error branch can read its
		// err_code.
		WeChatEntity weChatEntity = null;
		JSONObject object = new JSONObject(resultData);
		JSONArray jarray = object.optJSONArray("data");
		if ((jarray != null) && (jarray.length() > 0)) {
			JSONObject data_obj = jarray.getJSONObject(0);
			// fastjson fills WeChatEntity fields from the JSON keys of the same names.
			weChatEntity = JSON.parseObject(data_obj.toString(), WeChatEntity.class);
		}
		// Defaults to false, so a reply without "success" counts as a failure.
		if (!object.optBoolean("success", false)) {
			int  error_code = object.optInt("errorCode");
			String error  = "服务器异常";
			switch (error_code) {
			case 400:
				error = "请求失败,请稍候再试..";
				break;
			case 500:
				error = "服务器异常";
				break;
			// Code 200 with success false keeps the generic WeChat message unless err_code matches
			// one of the four known codes, compared ignoring case.
			case 200:
				error = "微信服务异常，请稍后重试";
				// 返回错误码，NOTENOUGH
				// (余额不足) ORDERPAID(订单已支付)
				// ORDERCLOSED(订单已关闭)
				// SYSTEMERROR(系统超时)
				if (weChatEntity == null) {
					// Without a parsed entity there is no err_code, so the generic WeChat message
					// stays.
					break;
				}
				if("NOTENOUGH".equalsIgnoreCase(weChatEntity.getErr_code())){
					error = "您的微信用户帐号余额不足";
				}else if("ORDERPAID".equalsIgnoreCase(weChatEntity.getErr_code())){
					error = "您的订单已支付过，无需重复操作";
				}else if("ORDERCLOSED".equalsIgnoreCase(weChatEntity.getErr_code())){
					error = "当前订单已关闭，请重新下订单";
				}else if("SYSTEMERROR".equalsIgnoreCase(weChatEntity.getErr_code())){
					error = "支付系统超时，请稍后重试";
				}
				break;
			default:
				error = "服务器异常";
			}
			context.showToast(error);
			// On any failure the parsed entity is dropped, so callers receive a non-null result
			// only when "success" is true and data was present.
			weChatEntity = null;
		}
		
		return weChatEntity;
	}
}
