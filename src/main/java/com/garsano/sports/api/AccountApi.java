package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @ClassName AccountApi
* @Description 用户账户相关API
 */
public class AccountApi extends BaseApi {

	/**
	 * 用户使用账号和密码登录后端服务器
	 * 
	 * @param username
	 *            登录名
	 * @param pwd
	 *            登录密码
	 * @param byId
	 *            操作对象
	 * @param requestCode
	 */
	public void login( String username, String pwd, BaseInterface byId, int requestCode ) {
		// Login and register both send the fixed type "0", while resetPwd takes type from the
		// caller.
		RequestParams params = new RequestParams();
		params.put("accountNumber", username);
		params.put("password", pwd);
		params.put("type", "0");
		// String.format has no arguments here, so the path passes through unchanged.
		httpPost(String.format("users/login"), params, true, byId, requestCode);
	}
	
	/**
	 *	注册用户 
	 * @param accountNumber 账号
	 * @param pwd	密码
	 * @param captcha	验证码
	 * @param byId	
	 * @param requestCode
	 */
	public void register( String accountNumber, String pwd, String captcha, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("accountNumber", accountNumber);
		params.put("password", pwd);
		params.put("captcha", captcha);
		params.put("type", "0");
		httpPost(String.format("users/register"), params, true, byId, requestCode);
	}
	
	/**
	 * 获取验证码，captchaType 非空时请求找回密码验证码
	 * 
	 * @param accountNumber
	 * @param captchaType
	 * @param type
	 * @param byId
	 * @param requestCode
	 */
	public void requestValidateCode( String accountNumber, String captchaType, String type, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("accountNumber", accountNumber);
		// Only whether captchaType is empty counts. Any other value, null included, sends the
		// fixed REPASSWORD type instead of the passed text.
		if (! "".equals(captchaType)){
			params.put("captchaType", "REPASSWORD");
		}
		params.put("type", "0");
		httpPost(String.format("users/getCaptcha"), params, true, byId, requestCode);
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param accountNumber
	 *            获取验证码绑定的帐号
	 * @param captchaType
	 *            验证码类型
	 * @param listener
	 *            监听器
	 * @param requestCode
	 *            请求代码
	 */
	public void requestValidateCode( String accountNumber, String captchaType, BaseInterface listener, int requestCode ) {
		// Unlike the five-argument overload, captchaType is sent as given and no type field is
		// added.
		RequestParams params = new RequestParams();
		params.put("accountNumber", accountNumber);
		params.put("captchaType", captchaType);
		httpPost("users/getCaptcha", params, true, listener, requestCode);
	}
	
	/**
	 * 更新用户密码
	 */
	public void resetPwd( String accountNumber, String password, String captcha, String type, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("accountNumber", accountNumber);
		params.put("password", password);
		params.put("captcha", captcha);
		params.put("type", type);
		// type comes from the caller here, unlike the fixed "0" used by login and register.
		httpPost(String.format("users/rePassword"), params, true, byId, requestCode);
	}
	
	/**
	 * 更新用户信息
	 * 
	 * @param userJson
	 * @param byId
	 * @param requestCode
	 */
	public void modifyUserDetails( String userJson, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("params", userJson);
		// 已经是字符串了，此处用 put 方法,不用Params.JSON
		httpPost("users/update", params, true, byId, requestCode);
	}
	
	/**
	 * 上传用户相关数据
	 * @param map
	 * @param byId
	 * @param requestCode
	 */
	public void uploadUserAttachData( Map<String, String> map, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// The whole map becomes one JSON object string in userAttachJson. An empty map sends "{}".
		params.put("userAttachJson", new JSONObject(map).toString());
		httpPost("userAttach/addUserAttach", params, false, byId, requestCode);
	}
	
	/**
	 * 第三方授权登录
	 * @param bindId
	 * @param byId
	 * @param requestCode
	 */
	public void authorizeLogin( String bindId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("bindId", bindId);
		httpPost("accountBind/authorizeLogin", params, false, byId, requestCode);
	}
	
	/**
	 * 检查手机号
	 * @param phone
	 * @param byId
	 * @param requestCode
	 */
	public void checkPhone( String phone, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		httpPost("accountBind/checkPhone", params, false, byId, requestCode);
	}
	
	/**
	 * 绑定手机号时检查验证码是否正确
	 * @param phone
	 * @param captcha
	 * @param byId
	 * @param requestCode
	 */
	public void checkBindCaptcha( String phone, String captcha, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("captcha", captcha);
		httpPost("accountBind/checkBindCaptcha", params, false, byId, requestCode);
	}
	
	/**
	 * 绑定手机
	 * @param map
	 * @param byId
	 * @param requestCode
	 */
	public void bindPhone( Map<String, String> map, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// Only these five keys are read. Other map entries are not sent, and a missing key reads
		// as null.
		params.put("bindId", map.get("bindId"));
		params.put("userId", map.get("userId"));
		params.put("nickName", map.get("nickName"));
		params.put("logoUrl", map.get("logoUrl"));
		params.put("type", map.get("type"));
		httpPost("accountBind/bind", params, false, byId, requestCode);
	}
	
	/**
	 * 获取当前用户的绑定账号
	 * @param currentUserId
	 * @param byId
	 * @param requestCode
	 */
	public void getUserBindList( String currentUserId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("currentUserId", currentUserId);
		httpPost("accountBind/getMyBind", params, false, byId, requestCode);
	}
	
	
}
