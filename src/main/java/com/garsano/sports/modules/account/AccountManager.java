/*
 * Static helpers that turn the server's JSON replies for login, registration, verification codes,
 * password reset and profile edits into app state and user feedback. Each parser reads the
 * top-level success flag. On success, most of them deserialize the first element of the data array
 * into a UserEntity with fastjson and store it on the application singleton and in GlobalSetting.
 * On failure they map errorCode to a toast. Login and registration share loginSuccess, which saves
 * either a third-party bind id or a phone name and password taken from Constants, so callers must
 * set those values before the reply arrives. Third-party sign-in and deauthorization go through
 * ShareSDK platforms.
 */
package com.garsano.sports.modules.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.MyApplication;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.modules.ballpark.BallParkLiveActivity;
import com.garsano.sports.modules.ballpark.BallParkOptionActivity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.discovery.booking.BallFieldDetails;
import com.garsano.sports.modules.discovery.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.discovery.mark.SearchMarkVideoActivity;
import com.garsano.sports.modules.me.PersonalDetailsActivity;
import com.garsano.sports.modules.me.newpage.MyMatchVideoPlayActivity;
import com.garsano.sports.modules.me.newpage.UserSetNameActivity;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册，登录，用户管理中心
 * 
 * 
 */
public class AccountManager {
	/**
	 * 三方登录平台标识 qq
	 */
	public static final String LOGTAG_QQ = "QQ";
	/**
	 * 三方登录平台标识 wechat
	 */
	public static final String LOGTAG_WECHAT = "Wechat";
	/**
	 * 三方登录平台标识 weibo
	 */
	public static final String LOGTAG_WEIBO = "SinaWeibo";

	/**
	 * 登录结果返回判断
	 * 
	 * @param resultObj
	 * @param setting
	 * @param ac
	 * @throws JSONException
	 */
	public static void loginResultBack(String resultObj, GlobalSetting setting,
			BaseActivity ac, Intent intent) throws JSONException {
		// org.json throws JSONException on malformed text, and the exception propagates to the
		// caller. optBoolean yields false when success is missing, so such a reply is handled as a
		// failure.
		JSONObject jsonObj = new JSONObject(resultObj);
		String msg = "";
		boolean success = jsonObj.optBoolean("success");
		if (success) {
			JSONArray array = jsonObj.optJSONArray("data");
			if (array != null) {
				// On success with a missing or empty data array the method does nothing at all: no
				// state change, broadcast, toast or navigation.
				if (array.length() > 0) {
					JSONObject jsonDetails = array.getJSONObject(0);
					UserEntity user = JSON.parseObject(jsonDetails.toString(),
							UserEntity.class);
					// Constants.loginType, set before the request, decides which credentials
					// loginSuccess saves: a phone login keeps the name and password, and any other
					// type keeps the bind id.
					if (Constants.loginType.equalsIgnoreCase(Constants.kLoginTypePhone)){
						loginSuccess(setting, user, false);
					}
					else{
						loginSuccess(setting, user, true);
					}


					// The broadcast is sent only after loginSuccess has saved state, so receivers
					// of USER_LOGIN_SUCCESS_ACTION already see the new user.
					ac.sendBroadcast(new Intent().setAction(Constants.USER_LOGIN_SUCCESS_ACTION));
					ac.showToast("登录成功..");
					// Without an intent the current screen stays put. With one, its action string
					// chooses the destination screen.
					if (intent != null) {
						Intent jumpIntent = new Intent();
						String action = intent.getAction();
						// Most comparisons ignore case, but the BallParkLive, MyMatchVideoPlay and
						// NewMatchDetails branches use equals, so an action such as
						// "ballparkliveactivity" falls through to NavigationActivity.
						if("BallFieldDetails".equalsIgnoreCase(action)) {
							jumpIntent.setClass(ac, BallFieldDetails.class);
						} else if("ConfirmOrderActivity".equalsIgnoreCase(action)) {
							jumpIntent.setClass(ac, ConfirmOrderActivity.class);
						} else if("DekaronFragment".equalsIgnoreCase(action)) {
							// The first three branches add no type extra, while every other
							// destination, including the fallback, receives type 4.
							jumpIntent.setClass(ac, CommonShellActivity.class);
						}
						else if("BallParkLiveActivity".equals(action))
						{
							jumpIntent.putExtra("type",4);
							jumpIntent.setClass(ac, BallParkLiveActivity.class);

						}
						else if("MyMatchVideoPlayActivity".equals(action))
						{
							jumpIntent.putExtra("type", 4);
							jumpIntent.setClass(ac,MyMatchVideoPlayActivity.class);
						}
						else  if("NewMatchDetailsActivity".equals(action))
						{
							jumpIntent.putExtra("type",4);
							jumpIntent.setClass(ac,NewMatchDetailsActivity.class);
						}
						else if("BallParkOptionActivity".equalsIgnoreCase(action))
						{
							jumpIntent.putExtra("type",4);
							jumpIntent.setClass(ac, BallParkOptionActivity.class);
						}
						else if("SearchMarkVideoActivity".equalsIgnoreCase(action)){
							jumpIntent.putExtra("type",4);
							jumpIntent.setClass(ac, SearchMarkVideoActivity.class);
						}
						else if("MarkVideoDetailsActivity".equalsIgnoreCase(action))
						{
							jumpIntent.putExtra("type",4);
							jumpIntent.setClass(ac,MarkVideoDetailsActivity.class);
						}
						else {
							// Any unmatched action, including a null one, ends on the navigation
							// screen, because equals and equalsIgnoreCase return false for null.
							jumpIntent.setClass(ac, NavigationActivity.class);
							jumpIntent.putExtra("type", 4);
						}

						ac.startActivity(jumpIntent);
					}
				}
			}
		} else {
			// optInt returns 0 when errorCode is missing. That value lands in default, which shows
			// the same text as 500.
			int errCode = jsonObj.optInt("errorCode");
			switch (errCode) {
			case 400:
				msg = "用户名不能为空";
				break;
			case 801:
				msg = "用户不存在";
				break;
			case 802:
				msg = "用户名或密码错误";
				break;
			case 806:
				msg = "发送短信失败";
				break;
			case 500:
				msg = "服务器异常";
				break;
			default:
				msg = "服务器异常";
				break;
			}
			ac.showToast(msg);

		}

	}

	/**
	 * 登录成功后的信息
	 * setting 保存用户登录信息
	 * user 用户信息
	 * params bindId 第三方登录字段
	 *         phone 手机登录字段
	 */

	private static void loginSuccess(GlobalSetting setting,
			UserEntity user,boolean params) {
		// The in-memory user is set first. Then the login flag, the user data and the current
		// login type are saved to GlobalSetting.
		MyApplication.getInstance().setCurrentUser(user);
		setting.writeLoginState(true);// 标记登录状态
		setting.writeLoginUserData(user); // 写入用户数据
		setting.writeLoginType(Constants.loginType);
		// true (third-party login) saves only Constants.bindId. false saves the returned phone as
		// the last user name and Constants.userPwdTemp as the password, so that field must be
		// filled before the reply is handled.
		if(params) {
			setting.saveBindId(Constants.bindId);
		}else{
			setting.saveLastUserName(user.getPhone());
			setting.saveUserPwd(Constants.userPwdTemp);
		}
	}

	/**
	 * 检查登录结果
	 * 
	 * @param resultObj
	 * @param setting
	 * @param ac
	 * @throws JSONException
	 */
	public static boolean checkLoginResultBack(String resultObj,
			GlobalSetting setting,BaseFragmentActivity ac) throws JSONException {
		// Re-checks a session. Success refreshes the cached user but writes neither the login type
		// nor credentials. The return value is the raw success flag, even when data was empty.
		JSONObject jsonObj = new JSONObject(resultObj);
		String msg = "";
		boolean success = jsonObj.optBoolean("success");
		if (success) {
			JSONArray array = jsonObj.optJSONArray("data");
			if (array != null) {
				if (array.length() > 0) {
					JSONObject jsonDetails = array.getJSONObject(0);
					UserEntity user = JSON.parseObject(jsonDetails.toString(),
							UserEntity.class);
					MyApplication.getInstance().setCurrentUser(user);
					setting.writeLoginState(true);// 标记登录状态
					setting.writeLoginUserData(user);
				}
			}
		} else {
			int errCode = jsonObj.optInt("errorCode");
			switch (errCode) {
			case 400:
				msg = "用户名不能为空";
				break;
			case 802:
				msg = "用户名或密码错误,请重新登录.";
				break;
			case 801:
				msg = "用户不存在";
				break;
			case 806:
				msg = "发送短信失败";
				break;
			case 500:
				msg = "服务器异常";
				break;
			default:
				msg = "服务器异常";
				break;
			}
			// Any failure clears the login flag, the stored user data and the in-memory user
			// before the toast, which logs the user out locally.
			setting.writeLoginState(false);// 标记登录状态
			setting.writeLoginUserData(null);
			MyApplication.getInstance().setCurrentUser(null);
			ac.showToast(msg);

		}

		return success;

	}

	/**
	 * Shows one toast for each outcome and returns the success flag. errorCode is not inspected.
	 */
	public static boolean requestCodeResultBack(String resultObj, BaseActivity ac)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(resultObj);
		boolean success = jsonObj.optBoolean("success");
		if (success) {
			ac.showToast("验证码已发送成功,请注意查收.");
		} else {
			ac.showToast("获取验证码失败,请重试.");
		}
		return success;
	}

	/**
	 *
	 * @param resultObj
	 * @param ac
	 * @param setting
	 * @param params
	 *            true 三方登录 false 手机登录
	 * @throws JSONException
	 */
	public static void registerResultBack(String resultObj, BaseActivity ac,
			GlobalSetting setting, boolean params) throws JSONException {
		JSONObject jsonObj = new JSONObject(resultObj);
		String msg = "";
		boolean success = jsonObj.optBoolean("success");
		if (success) {
			JSONArray array = jsonObj.optJSONArray("data");
			if (array != null) {
				if (array.length() > 0) {
					JSONObject jsonDetails = array.getJSONObject(0);
					UserEntity user = JSON.parseObject(jsonDetails.toString(),
							UserEntity.class);
					// As in loginSuccess, params decides whether the bind id or the phone
					// credentials are saved. The user then goes to UserSetNameActivity with type
					// 6.
					loginSuccess(setting, user, params);

					ac.showToast("注册成功..");
					Intent intent = new Intent(ac,UserSetNameActivity.class);
					intent.putExtra("type",6);
					ac.startActivity(intent);

				}
			}
		} else {
			int errCode = jsonObj.optInt("errorCode");
			switch (errCode) {
			case 400:
				msg = "用户名不能为空";
				break;
			case 801:
				// Here 801 and 804 share one message, whereas the login handlers give 801 a
				// different text.
				msg = "该用户已存在";
				break;
			case 803:
				msg = "验证码验证失败";
				break;
			case 804:
				msg = "该用户已存在";
				break;
			case 500:
				msg = "服务器异常";
				break;
			default:
				msg = "服务器异常";
				break;
			}

			ac.showToast(msg);

		}

	}

	/**
	 * 重置密码返回结果
	 * 
	 * @param resultObj
	 * @param setting
	 * @param ac
	 * @throws JSONException
	 */
	public static void resetPwdResultBack(String resultObj,
			GlobalSetting setting, BaseActivity ac) throws JSONException {
		JSONObject jsonObj = new JSONObject(resultObj);
		String msg = "";
		boolean success = jsonObj.optBoolean("success");
		if (success) {
			// The new password comes from Constants.userPwdTemp, not from the reply, so the caller
			// must store it there before sending the request. The screen then closes.
			setting.saveUserPwd(Constants.userPwdTemp);
			ac.showToast("密码修改成功..");
			ac.finish();
		} else {
			int errCode = jsonObj.optInt("errorCode");
			switch (errCode) {
			case 400:
				msg = "用户名不能为空";
				break;
			// 803 and 805 fall through to one shared message.
			case 803:
			case 805:
				msg = "验证码有误";
				break;
			case 801:
				msg = "找不到指定的用户";
				break;
			case 404:
				msg = "修改密码失败";
				break;
			case 500:
				msg = "服务器异常";
				break;
			default:
				msg = "服务器异常";
				break;
			}
			ac.showToast(msg);

		}
	}

	/**
	 * Like modifyUser, it refreshes the cached user and saves the returned phone as the last user
	 * name. Unlike it, this one also shows a success toast and opens PersonalDetailsActivity.
	 */
	public static void modifyUserDetails(String resultObj,
			GlobalSetting setting, BaseActivity ac) throws JSONException {
		JSONObject jsonObj = new JSONObject(resultObj);
		String msg = "";
		boolean success = jsonObj.optBoolean("success");
		if (success) {
			JSONArray array = jsonObj.optJSONArray("data");

			if (array != null) {
				if (array.length() > 0) {
					JSONObject jsonDetails = array.getJSONObject(0);
					UserEntity user = JSON.parseObject(jsonDetails.toString(),
							UserEntity.class);
					MyApplication.getInstance().setCurrentUser(user);
					setting.writeLoginUserData(user);
					setting.saveLastUserName(user.getPhone());
					ac.showToast("修改成功..");
					Intent intent = new Intent(ac, PersonalDetailsActivity.class);
					ac.startActivity(intent);

				}
			}
		} else {
			int errCode = jsonObj.optInt("errorCode");
			switch (errCode) {
			case 400:
				msg = "修改失败,请稍候再试..";
				break;
			case 404:
				msg = "修改失败,请稍候再试..";
				break;
			case 500:
				msg = "服务器异常";
				break;
			default:
				msg = "服务器异常";
				break;
			}
			ac.showToast(msg);

		}

	}

	/** 取出返回的url */
	public static String parseUrl(String result) throws JSONException {
		JSONObject jsonObj = new JSONObject(result);
		// Returns an empty string, not null, when success is false or data is missing or empty.
		// optString also gives an empty string for a missing url key.
		String url = "";
		boolean success = jsonObj.optBoolean("success");
		if (success) {
			JSONArray array = jsonObj.optJSONArray("data");
			if (array != null) {
				if (array.length() > 0) {
					JSONObject jsonDetails = array.getJSONObject(0);
					url = jsonDetails.optString("url");

				}
			}
		}
		return url;
	}

	/**
	 * 取出用户附加信息
	 * 
	 * @param result
	 * @param ac
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, String> parseUserAttachData(String result,
			BaseFragmentActivity ac) throws JSONException {
		JSONObject jsonObj = new JSONObject(result);
		Map<String, String> dataMap = new HashMap<String, String>();
		boolean success = jsonObj.optBoolean("success");
		if (success) {
			// Unlike optJSONArray elsewhere, getJSONArray throws JSONException when data is
			// missing or is not an array.
			JSONArray jsData = jsonObj.getJSONArray("data");
			if (jsData != null) {
				if (jsData.length() > 0) {
					// Every element writes the same keys, so with several elements the map keeps
					// the last one's values. For example, entries with ids 3 and 7 leave id as
					// "7".
					for (int i = 0; i < jsData.length(); i++) {
						JSONObject jsonObject = jsData.getJSONObject(i);
						dataMap.put("appVersion",
								jsonObject.optString("appVersion"));
						dataMap.put("clientId",
								jsonObject.optString("clientId"));
						dataMap.put("creationTime",
								jsonObject.optString("creationTime"));
						// id is read as an int and turned into text, so a missing or non-numeric
						// id becomes "0".
						dataMap.put("id", jsonObject.optInt("id") + "");
						dataMap.put("lastUpdateTime",
								jsonObject.optString("lastUpdateTime"));
						dataMap.put("lat", jsonObject.optString("lat"));
						dataMap.put("lng", jsonObject.optString("lng"));
						dataMap.put("phoneModel",
								jsonObject.optString("phoneModel"));
						dataMap.put("phoneSysType",
								jsonObject.optString("phoneSysType"));
						dataMap.put("phoneSysVersion",
								jsonObject.optString("phoneSysVersion"));
						dataMap.put("userId", jsonObject.optString("userId"));
					}
				}
			}
		}
		return dataMap;
	}

	/**
	 * 三方登录
	 * 
	 * @param activity
	 * @param logUrl
	 * @param listener
	 */
	public static void partyLogin(Context activity, String logUrl,
			PlatformActionListener listener) {
		// logUrl is matched case-insensitively against the three platform tags and must not be
		// null. An unknown tag leaves p null, and nothing happens.
		Platform p = null;

		if (logUrl.equalsIgnoreCase(LOGTAG_QQ)) {
			p = ShareSDK.getPlatform(activity, QQ.NAME);
		} else if (logUrl.equalsIgnoreCase(LOGTAG_WECHAT)) {
			p = ShareSDK.getPlatform(activity, Wechat.NAME);
		} else if (logUrl.equalsIgnoreCase(LOGTAG_WEIBO)) {
			p = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		}
		if (p != null) {
			p.setPlatformActionListener(listener);
			// Results reach the caller only through the listener, which is why it is attached
			// before showUser runs.
			p.showUser(null);
		}
	}

	/**
	 * 绑定电话结果返回
	 * 
	 * @param obj
	 * @param setting
	 * @param mActivity
	 * @param intent
	 * @throws JSONException
	 */
	public static boolean bindPhoneResult(String obj, GlobalSetting setting,
			BaseActivity mActivity, Intent intent) throws JSONException {
		// On success the same raw reply goes to loginResultBack, so a bind reply is processed as a
		// full login, including navigation from intent. The return value is just the success flag.
		JSONObject jsonObject = new JSONObject(obj);
		boolean flag;
		boolean success = jsonObject.optBoolean("success");
		if (success) {
			flag = true;
			loginResultBack(obj, setting, mActivity, intent);
		} else {
			flag = false;
		}
		return flag;
	}

	public static UserEntity phoneIsExists(String result, Context mContext)
			throws JSONException {
		UserEntity user = null;
		JSONObject jsonObject = new JSONObject(result);
		boolean success = jsonObject.optBoolean("success");
		if (success) {
			// errorCode is compared as a string, and only on success. A user is returned only for
			// 804 with a non-empty data array, parsed from the first element. Every other code,
			// including 805, yields null.
			String errCode = jsonObject.optString("errorCode");
			if (errCode.equals("804")) {
				JSONArray jsonArrAY = jsonObject.optJSONArray("data");
				if (jsonArrAY != null) {
					if (jsonArrAY.length() > 0) {
						user = (UserEntity) JSON.parseArray(
								jsonArrAY.toString(), UserEntity.class).get(0);
					}
				}
			} else if (errCode.equals("805")) {
				user = null;
			}
		}

		return user;

	}

	/**
	 * 移除三方平台的授权
	 * 
	 * @param mContext
	 */
	public static void removeRegist(Context mContext) {
		// Each platform is deauthorized only if its stored authorization is still valid, so with
		// no valid authorization the call does nothing.
		if (ShareSDK.getPlatform(mContext, QQ.NAME).isAuthValid()) {
			ShareSDK.getPlatform(mContext, QQ.NAME).removeAccount();
		}
		if (ShareSDK.getPlatform(mContext, Wechat.NAME).isAuthValid()) {
			ShareSDK.getPlatform(mContext, Wechat.NAME).removeAccount();
		}
		if (ShareSDK.getPlatform(mContext, SinaWeibo.NAME).isAuthValid()) {
			ShareSDK.getPlatform(mContext, SinaWeibo.NAME).removeAccount();
		}
	}

	/**
	 * 请求是否成功
	 * 
	 * @throws JSONException
	 */
	public static boolean requestWhetherSuccess(String result,
			BaseActivity mContext) throws JSONException {
		// Only the success flag is read. mContext is not used.
		JSONObject jsonObject = new JSONObject(result);
		boolean flag;
		boolean success = jsonObject.optBoolean("success");
		if (success) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;

	}

	/**
	 * 解析绑定的数据
	 * 
	 * @param result
	 * @param mContext
	 * @return List<UserEntity> empty
	 * @throws JSONException
	 */
	public static List<UserEntity> parseBindListData(String result,
			BaseActivity mContext) throws JSONException {
		// The list is created up front, so the caller gets a non-null list, which is empty on
		// failure or when there is no data. Only a failure shows a toast.
		List<UserEntity> datas = new ArrayList<UserEntity>();
		JSONObject jsonObject = new JSONObject(result);
		boolean success = jsonObject.optBoolean("success");
		if (success) {
			JSONArray jsonArrAY = jsonObject.optJSONArray("data");
			if (jsonArrAY != null) {
				if (jsonArrAY.length() > 0) {
					datas.addAll(JSON.parseArray(jsonArrAY.toString(),
							UserEntity.class));
				}
			}
		} else {
			mContext.showToast("请求失败,请稍候再试..");
		}
		return datas;
	}

	public static void modifyUser(BaseActivity mContext, String result,
			GlobalSetting setting) {
		// Every exception, including JSON parse errors, is caught and only logged. The caller gets
		// no failure signal apart from the toast shown for an unsuccessful reply.
		try {
			JSONObject jsonObj = new JSONObject(result);
			String msg = "";
			boolean success = jsonObj.optBoolean("success");
			if (success) {
				JSONArray array = jsonObj.optJSONArray("data");

				if (array != null) {
					if (array.length() > 0) {
						JSONObject jsonDetails = array.getJSONObject(0);
						UserEntity user = JSON.parseObject(
								jsonDetails.toString(), UserEntity.class);
						MyApplication.getInstance().setCurrentUser(user);
						setting.writeLoginUserData(user);
						setting.saveLastUserName(user.getPhone());
					}
				}
			} else {
				int errCode = jsonObj.optInt("errorCode");
				switch (errCode) {
				case 400:
					msg = "修改失败,请稍候再试..";
					break;
				case 404:
					msg = "修改失败,请稍候再试..";
					break;
				case 500:
					msg = "服务器异常";
					break;
				default:
					msg = "服务器异常";
					break;
				}
				mContext.showToast(msg);

			}
		} catch (Exception e) {
			Log.i("Leo", "UserSetNameActivity_error_4" + e.toString());
		}
	}
}
