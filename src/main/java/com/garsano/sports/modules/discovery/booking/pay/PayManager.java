/*
 * Turns the server's payment replies into Alipay and WeChat entities and builds the Alipay order
 * parameter string. Both parsers return null on any failure and may show a toast through the
 * passed activity, so callers must null-check before paying. getOrderInfo expects an entity whose
 * partner and seller came from getAlipaycParams and whose trade number, product name, description
 * and fee were set afterwards, since this class never sets them.
 */
package com.garsano.sports.modules.discovery.booking.pay;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.AlipayEntity;
import com.garsano.sports.entity.WeChatEntity;
import com.garsano.sports.publics.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付工具类
 */
public class PayManager {
	
	/**
	 * 解析支付宝支付相关参数
	 */
	public static AlipayEntity getAlipaycParams(String result,BaseActivity context) throws JSONException{
		AlipayEntity entity=null;
		JSONObject object=new JSONObject(result);
		// Only the first element of "data" is read; if success is true but the array is missing or
		// empty, the result is null and no toast is shown.
		if(object.optBoolean("success")){
			JSONArray jsonArray=object.optJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				JSONObject jsonObject=jsonArray.getJSONObject(0);
				if(jsonObject!=null){
					entity=new AlipayEntity();
					entity.setPartner(jsonObject.optString("partner", ""));
					entity.setPrivateKey(jsonObject.optString("privateKey", ""));
					entity.setSeller(jsonObject.optString("seller", ""));
				}
			}
		}else{
			String messageStr="";
			// optInt yields 0 when errorCode is absent, which falls to the default branch; 500 and
			// default show the same message.
			switch(object.optInt("errorCode")){
			case 400:
				messageStr="请求失败,请稍候再试..";
				break;
			case 500:
				messageStr="服务器异常";
				break;
			default:
				messageStr="服务器异常";
				break;
			}
			context.showToast(messageStr);
		}
		return entity;
	}
	
	
	/**
	 * 获取支付宝订单信息
	 */
	public static String getOrderInfo(AlipayEntity entity) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" +  entity.getPartner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + entity.getSeller() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + entity.getTradeNO() + "\"";
		// 商品名称
	    orderInfo += "&subject=" + "\"" + entity.getProductName() + "\"";

		// 商品详情
	    orderInfo += "&body=" + "\"" + entity.getProductDescription() + "\"";

		// 商品金额
	    orderInfo += "&total_fee=" + "\"" + entity.getTotalFee() + "\"";

		// 服务器异步通知页面路径
	    orderInfo += "&notify_url=" + "\"" + Constants.getSerUrl()+"alipayOrder/payOrders2Alipay"
	    		+ "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间

		orderInfo += "&it_b_pay=\"7d\"";

		// The result is each value wrapped in double quotes and joined by '&', e.g.
		// partner="P"&seller_id="S"&out_trade_no="T"..., with the notify_url read from
		// Constants.getSerUrl() on every call.
		return orderInfo;
	}

	
	/**
	 * 解析微信支付相关参数
	 */
	public static WeChatEntity getWeChatParams(String result,BaseActivity context) throws JSONException{
		WeChatEntity entity=null;
		JSONObject object=new JSONObject(result);
		// Unlike the Alipay parser, data is mapped before success is checked, because on failure
		// the first element carries the err_code used to pick the message; fastjson fills
		// WeChatEntity fields by name.
		JSONArray jsonArray=object.optJSONArray("data");
		if(jsonArray!=null&&jsonArray.length()>0){
			JSONObject jsonObject=jsonArray.getJSONObject(0);
			entity=JSON.parseObject(jsonObject.toString(), WeChatEntity.class);
		}
		if(!object.optBoolean("success")){
			String messageStr="";
			switch(object.optInt("errorCode")){
			// A 200 code with success false selects a WeChat-side message, refined by err_code; an
			// unknown err_code or no entity keeps the generic text.
			case 200:
				messageStr="微信服务异常，请稍后重试";
				if(entity==null){
					break;
				}
				if("NOTENOUGH".equalsIgnoreCase(entity.getErr_code())){
					messageStr="您的微信用户帐号余额不足";
				}else if("ORDERPAID".equalsIgnoreCase(entity.getErr_code())){
					messageStr="您的订单已支付过，无需重复操作";
				}else if("ORDERCLOSED".equalsIgnoreCase(entity.getErr_code())){
					messageStr="当前订单已关闭，请重新下订单";
				}else if("SYSTEMERROR".equalsIgnoreCase(entity.getErr_code())){
					messageStr="支付系统超时，请稍后重试";
				}
				break;
			case 400:
				messageStr="请求失败,请稍候再试..";
				break;
			case 500:
				messageStr="服务器异常";
				break;
			default:
				messageStr="服务器异常";
				break;
			}
			context.showToast(messageStr);
			// The entity is dropped on every failure, so the caller gets either parsed parameters
			// from a successful reply or null.
			entity=null;
		}
		
		return entity;
	}
	
	
	
}
