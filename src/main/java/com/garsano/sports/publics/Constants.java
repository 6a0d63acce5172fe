/*
 * Holds process-wide settings and session state as static members: storage paths under the
 * external storage root, page addresses on the server, login and location values, and the user's
 * followed and collected lists. The server base comes from getSerUrl, which reads a system
 * property on every call. The share and page methods therefore follow a property set later, while
 * USE_HELP_URL, USE_PROTOCOL_URL and the storage paths are fixed when the class is first loaded.
 * The list getters hand out the live list objects. setAttentionBallFieldEntity refills its list in
 * place, but the other setters swap in the passed list, so after those a caller holding an earlier
 * reference keeps the old one.
 */
package com.garsano.sports.publics;

import android.content.Context;
import android.os.Environment;

import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.entity.VideoEntity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量及全局数据
 */
public class Constants {

	/**
	 * 服务器地址的系统属性名,值如 "http://127.0.0.1:8080/"
	 */
	private static final String SERVER_PROPERTY = "sports.server";
	/**
	 * 未设置系统属性时使用的本机服务器地址
	 */
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

	// 登录成功广播
	public static final String USER_LOGIN_SUCCESS_ACTION = "com.garsano.sports.USER_LOGIN_SUCCESS";

	// 本地文件目录(外部存储)
	private static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "GarsanoSports";
	// 临时文件
	public static String TEMP_FILE_PATH = APP_PATH + File.separator + "temp";
	// 图片
	public static String IMAGE_PATH = APP_PATH + File.separator + "image";
	// 头像、球队logo
	public static String PERSON_SETTING_PATH = APP_PATH + File.separator + "person";
	// 版本更新安装包
	public static String VERSON_UPDATE_PATH = APP_PATH + File.separator + "update";

	// 上传头像/logo时的type
	public static String ICON_TYPE = "icon";

	// 使用帮助
	public static String USE_HELP_URL = getSerUrl() + "web/help.html";
	// 用户协议
	public static String USE_PROTOCOL_URL = getSerUrl() + "web/protocol.html";

	// 手机号码
	public static String phoneRegExp = "^(13[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";

	// 登录方式
	public static String kLoginTypePhone = "Phone";
	public static String kLoginTypeQQ = "QQ";
	public static String kLoginTypeWechat = "Wechat";
	public static String kLoginTypeSina = "Sina";

	// 整数
	public static DecimalFormat df0 = new DecimalFormat("0");
	// 保留两位小数,如1.53
	public static DecimalFormat df1 = new DecimalFormat("0.00");

	// 当前登录方式
	public static String loginType = "";
	// 登录/注册时输入的密码
	public static String userPwdTemp = "";
	// 第三方登录的用户信息
	public static String bindId = "";
	public static String bindUserIcon = "";
	public static String bindUserNickName = "";
	// 个推clientId
	public static String gtClientId = "";
	// 当前位置
	public static String lat = "";
	public static String lng = "";
	// 当前城市,""为尚未定位
	public static String currentCity = "";
	// 当前网络类型(MyNetWorkStateReceive的状态码),0为未知
	public static int currentNetworkType = 0;
	// 是否正在下载新版本
	public static boolean isDownloadingVersionUpdate = false;

	// 关注的球场
	public static List<BallFieldEntity> attentionBallFieldEntity = new ArrayList<BallFieldEntity>();

	// 关注的球场(直播)
	private static List<LiveEntity> attentionLiveList = new ArrayList<LiveEntity>();
	// 收藏的视频
	private static List<VideoEntity> collectionList = new ArrayList<VideoEntity>();
	// 收藏的集锦
	private static List<MarkEntity> collectionMarkList = new ArrayList<MarkEntity>();
	// 收藏的赛事
	private static List<NewMatchEntity> collectionMatchList = new ArrayList<NewMatchEntity>();
	// 我的球队
	private static List<TeamEntity> myTeams = new ArrayList<TeamEntity>();

	/**
	 * 服务器地址,以"/"结尾
	 */
	public static String getSerUrl() {
		// Read again on each call; when the property is not set, the local default is used.
		String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		// Ensures exactly one separator before relative paths such as "web/help.html"; a value
		// already ending in "/" is left as is.
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url;
	}

	/**
	 * 友盟AppKey
	 */
	public static String getUmKey() {
		return "UMENG_APP_KEY";
	}

	/**
	 * 邀请好友页面
	 */
	public static String getshareFriendUrl() {
		return getSerUrl() + "web/shareFriend.html";
	}

	/**
	 * 直播分享页面,调用者追加参数
	 */
	public static StringBuilder getLiveShareUrl() {
		// A new builder is made on every call, so what one caller appends never shows up in
		// another's address.
		return new StringBuilder(getSerUrl()).append("web/shareLive.html?");
	}

	/**
	 * 集锦分享页面,调用者追加id
	 */
	public static StringBuilder getMarkVideoShareUrl() {
		return new StringBuilder(getSerUrl()).append("web/shareMarkVideo.html?id=");
	}

	/**
	 * 视频分享页面,调用者追加id
	 */
	public static StringBuilder getVideoShareUrl() {
		return new StringBuilder(getSerUrl()).append("web/shareVideo.html?id=");
	}

	/**
	 * 比赛回放分享页面,调用者追加id
	 */
	public static StringBuilder getBackVideoShareUrl() {
		return new StringBuilder(getSerUrl()).append("web/shareBackVideo.html?id=");
	}

	/**
	 * 赛事分享页面,调用者追加id
	 */
	public static String getMatchShareUrl() {
		// Unlike the share builders above, this returns a finished String prefix, so the id is
		// appended by concatenation.
		return getSerUrl() + "web/shareMatch.html?id=";
	}

	/**
	 * 比赛约拍页面,调用者追加userId
	 */
	public static String getShootUrl() {
		return getSerUrl() + "web/shoot.html?userId=";
	}

	/**
	 * Returns attentionLiveList itself, not the public field attentionBallFieldEntity, which is a
	 * separate list.
	 */
	public static List<LiveEntity> getAttentionBallFieldEntity() {
		return attentionLiveList;
	}

	/**
	 * Refills the one list in place: MyAttentionActivity's adapter holds it and is only notified.
	 */
	public static void setAttentionBallFieldEntity(Context context, List<LiveEntity> list) {
		// Copying before clearing matters when the caller passes this same list back: clearing
		// first would empty the source and leave nothing to add. A null argument leaves the list
		// empty.
		List<LiveEntity> copy = list == null ? new ArrayList<LiveEntity>() : new ArrayList<LiveEntity>(list);
		attentionLiveList.clear();
		attentionLiveList.addAll(copy);
	}

	public static List<VideoEntity> getCollectionList() {
		return collectionList;
	}

	public static void setCollectionList(Context context, List<VideoEntity> list) {
		// A null argument becomes a new empty list, so the getter never returns null; otherwise
		// the passed list itself is kept, not copied.
		collectionList = list == null ? new ArrayList<VideoEntity>() : list;
	}

	public static List<MarkEntity> getCollectionMarkList() {
		return collectionMarkList;
	}

	public static void setCollectionMarkList(Context context, List<MarkEntity> list) {
		// Same replace-or-empty rule as setCollectionList.
		collectionMarkList = list == null ? new ArrayList<MarkEntity>() : list;
	}

	public static List<NewMatchEntity> getCollectionMatchList() {
		return collectionMatchList;
	}

	public static void setCollectionMatchList(Context context, List<NewMatchEntity> list) {
		// Same replace-or-empty rule as setCollectionList.
		collectionMatchList = list == null ? new ArrayList<NewMatchEntity>() : list;
	}

	public static List<TeamEntity> getMyTeams() {
		return myTeams;
	}

	public static void setMyTeams(Context context, List<TeamEntity> list) {
		// Same replace-or-empty rule as setCollectionList.
		myTeams = list == null ? new ArrayList<TeamEntity>() : list;
	}
}
