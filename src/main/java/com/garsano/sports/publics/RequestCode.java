/*
 * Defines a flat table of int constants, one per app operation: location, account, address, ball
 * park, team, order and payment, match, message, comment, video, live, collection and binding
 * requests. Many values are chained from the one before with +1, starting at REQUEST_LOCATION =
 * 999. Others are literal numbers placed into the gaps between chains. For example,
 * CREATE_NEW_TEAM resolves through its chain to 999 + 17 = 1016. As written, the values run from
 * 999 to 1102 with each number used once, so code that switches on them can tell every operation
 * apart.
 */
package com.garsano.sports.publics;

import java.io.Serializable;

/**
 * 请求代码
 */
public class RequestCode implements Serializable{
	
	/**
	 * Pins the serialization version so it stays fixed instead of being computed from the class
	 * members; every member is a static constant, so a serialized instance carries no field
	 * values. Editing any base of a +1 chain, such as REQUEST_LOCATION or REFRESH_BALL_PARK,
	 * shifts every constant derived from it. A shifted value can then land on one of the literal
	 * numbers elsewhere in the table, so any change here has to be checked against the whole list.
	 */
	private static final long serialVersionUID = -8837522190845094001L;
	// GPS定位
	public static final int REQUEST_LOCATION = 999;
	// 请求登录
	public static final int REQUEST_LOGIN = REQUEST_LOCATION + 1;
	// 再请求注册
	public static final int REQUEST_REGISTER = REQUEST_LOGIN + 1;
	// 请求验证码
	public static final int REUQEST_VALIDATECODE = REQUEST_REGISTER + 1;
	// 重置密码
	public static final int RESET_PASSWORD = REUQEST_VALIDATECODE + 1;
	// 修改用户资料
	public static final int MODIFYUSERDETAILS = RESET_PASSWORD + 1;
	// 上传头像
	public static final int UPLOAD_ICON = MODIFYUSERDETAILS + 1;
	// 获得省市区地址
	public static final int GET_CITE_AND_AREA = UPLOAD_ICON + 1;
	// 保存省份
	public static final int SAVE_PROVINCE_TO_DB = 1009;
	// 保存城市
	public static final int SAVE_CITY_TO_DB = GET_CITE_AND_AREA + 1;
	// 保存区域
	public static final int SAVE_AREA_TO_DB = SAVE_CITY_TO_DB + 1;
	// 下拉获取附近球场
	public static final int REFRESH_BALL_PARK = 1010;
	// 上拉获取附近球场
	public static final int LOADMORE_BALL_PARK = REFRESH_BALL_PARK + 1;
	// 下拉获取附近球队
	public static final int REFRESH_NEARBY_TEAM = LOADMORE_BALL_PARK + 1;
	// 上拉获取附近球队
	public static final int LOADMORE_NEARBY_TEAM = REFRESH_NEARBY_TEAM + 1;
	// 获取球场类型
	public static final int GET_BALL_PARK_TYPE = LOADMORE_NEARBY_TEAM + 1;
	// 获取我的球队列表
	public static final int GET_MY_TEAM = GET_BALL_PARK_TYPE + 1;
	// 创建新球队
	public static final int CREATE_NEW_TEAM = GET_MY_TEAM + 1;
	// 添加用户订单
	public static final int ADD_USER_ORDER = CREATE_NEW_TEAM + 1;
	// 获得用户余额
	public static final int GET_USER_BALANCE = ADD_USER_ORDER + 1;
	// 余额支付
	public static final int PAY_ORDER_BALANCE = GET_USER_BALANCE + 1;
	// 获取支付宝支付信息
	public static final int GET_ALIPAY_CONF = PAY_ORDER_BALANCE + 1;
	// 支付宝支付完成回调
	public static final int ALIPAY_PAY_RESULT = GET_ALIPAY_CONF + 1;
	// 检索场地
	public static final int SEARCH_BALL_FIELD = 1023;
	/**
	 * The literal 1022 fills the gap next to the chain above. ALIPAY_PAY_RESULT ends that chain at
	 * 999 + 22 = 1021, and SEARCH_BALL_FIELD is fixed at 1023, so the two pay-result codes are
	 * neighbours. In the orders block that follows, each refresh code is one above its load-more
	 * code, e.g. REFRESH_MY_ALL_ORDERS 1025 and LOADMORE_MY_ALL_ORDERS 1024.
	 */
	public static final int WECHAT_PAY_RESULT = 1022;
	// 下拉刷新我的所有订单
	public static final int REFRESH_MY_ALL_ORDERS = 1025;
	// 上拉加载我的所有订单
	public static final int LOADMORE_MY_ALL_ORDERS = 1024;
	// 下拉刷新我的未付款的订单
	public static final int REFRESH_MY_NOT_PAID_ORDERS = 1027;
	// 上拉加载我的未付款的订单
	public static final int LOADMORE_MY_NOT_PAID_ORDERS = 1026;
	// 下拉刷新我的已付款的订单
	public static final int REFRESH_MY_PAID_ORDERS = 1029;
	// 上拉加载我的已付款的订单
	public static final int LOADMORE_MY_PAID_ORDERS = 1028;
	// 搜索球队结果
	public static final int SEARCH_TEAM_RESULT = 1031;
	// 上传比赛图片或文字
	public static final int UPLOAD_USER_ATTACH = 1030;
	// 获取球队未完成比赛数量
	public static final int GET_TEAM_MATCH_FOR_COUNT = 1032;
	// 修改球队资料
	public static final int CHANGE_TEAM_DATA = GET_TEAM_MATCH_FOR_COUNT + 1;
	// 修改球队队徽
	public static final int CHANGE_TEAM_LOGO = CHANGE_TEAM_DATA + 1;
	// 获取我的未读信息
	public static final int GET_MY_UNREAD_MSG_COUNT = 1038;
	// 初始化我的信息界面
	public static final int INIT_MY_UNREAD_MSG = 1041;
	// 上拉加载消息
	public static final int LOADMORE_MY_MSG = 1040;
	// 下拉刷新我的消息
	public static final int REFRESH_MY_MSG = 1039;
	// 下拉刷新我的比赛
	public static final int REFRESH_MY_MATCH_DATA = 1035;
	// 加载更多我的比赛
	public static final int LOADMORE_MY_MATCH_DATA = REFRESH_MY_MATCH_DATA + 1;
	// 录入比赛比分
	public static final int SET_MATCH_SCORE = LOADMORE_MY_MATCH_DATA + 1;
	// 刷新球队比赛
	public static final int REFRESH_TEAM_MATCH = 1042;
	// 加载更多球队比赛
	public static final int LOADMORE_TEAM_MATCH = REFRESH_TEAM_MATCH + 1;
	// 请求成员列表
	public static final int REQUEST_TEAM_MEMBERS = LOADMORE_TEAM_MATCH + 1;
	// 提出球队成员
	public static final int REMOVE_TEAM_MEMBERS = REQUEST_TEAM_MEMBERS + 1;
	// 分享
	public static final int GET_SHARE_URL = REMOVE_TEAM_MEMBERS + 1;
	// 上拉加载比赛评论
	public static final int LOADMORE_MATCH_COMMENT = 1048;
	// 刷新比赛评论
	public static final int REFRESH_MATCH_COMMENT = 1047;
	// 发表评论
	public static final int PUBLISH_COMMENT = 1049;
	// 刷新视频评论
	public static final int REFRESH_VIDEO_COMMENT = PUBLISH_COMMENT + 1;
	// 加载更多视频评论
	public static final int LOADMORE_VIDEO_COMMENT = REFRESH_VIDEO_COMMENT + 1;
	// 刷新视频
	public static final int REFRESH_VIDEOS = LOADMORE_VIDEO_COMMENT + 1;
	// 加载更多视频
	public static final int LOADMORE_VIDEOS = REFRESH_VIDEOS + 1;
	// 刷新直播
	public static final int REFRESH_LIVES = LOADMORE_VIDEOS + 1;
	// 加载更多直播
	public static final int LOADMORE_LIVES = REFRESH_LIVES + 1;
	// 获取场地直播列表
	public static final int GET_SITE_LIVE_LIST = LOADMORE_LIVES + 1;
	// 初始化萤石云
	public static final int GET_EZVIZ_TOKEN = GET_SITE_LIVE_LIST + 1;
	// 查找比赛视频
	public static final int FIND_MATCH_DATA = GET_EZVIZ_TOKEN + 1;
	// 检测是否是最新版本
	public static final int APP_VERSION_UPDATE = FIND_MATCH_DATA + 1;
	// 精彩集锦
	// 添加视频到回放视频
	public static final int ADD_PLAYBACK_VIDEO = 1075;
	// 添加视短视频
	public static final int ADD_SMALL_VIDEO = ADD_PLAYBACK_VIDEO + 1;
	// 剪辑视频
	public static final int CUT_MATCH_VIDEO = 1074;
	// 上拉加载回放视频
	public static final int LOADMORE_PLAYBACK_VIDEO = 1073;
	// 刷新回放视频
	public static final int REFRESH_PLAYBACK_VIDEO = 1072;
	// 合成视频
	public static final int MERGE_PLAYBACK_VIDEO = 1071;
	// 取消集锦收藏
	public static final int CANCEL_COLLECTION_VIDEO = 1070;
	// 集锦收藏
	public static final int SET_COLLECTION_VIDEO = 1069;
	// 获取个人收藏视频
	public static final int GET_COLLECTION_VIDEO = 1068;
	// 搜索视频球场
	public static final int SEARCH_LIVE_BALLPARK = 1067;
	// 设置关注球场
	public static final int SET_ATTENTION_BALLPARK = 1065;
	// 获取关注球场
	public static final int GET_ATTENTION_BALLPARK = 1062;
	// 取消关注球场
	public static final int CANCEL_ATTENTION_BALLPARK = 1066;
	// 下拉刷新关注比赛视频
	public static final int REFRESH_ATTENTION_VIDEOS = 1064;
	// 上拉加载更多关注比赛
	public static final int LOADMORE_ATTENTION_VIDEOS = 1063;
	// 下拉刷新界面
	public static final int REFRESH_ATTENTION = 1061;
	// 上拉刷新界面
	public static final int LOADMORE_ATTENTION = 1060;
	// 上拉所有比赛
	public static final int LOADMORE_ALL_MATCH = 1080;
	// 刷新所有比赛请求
	public static final int REFRESH_ALL_MATCH = LOADMORE_ALL_MATCH + 1;
	// 上拉加载关注比赛
	public static final int LOADMORE_ATTENTION_MATCH = REFRESH_ALL_MATCH + 1;
	// 刷新加载关注比赛
	public static final int REFRESH_ATTENTION_MATCH = LOADMORE_ATTENTION_MATCH + 1;
	// 上拉加载球场比赛
	public static final int LOADMORE_BALLPARK_MATCH = 1085;
	// 下拉刷新球场比赛
	public static final int REFRESH_BALLPARK_MATCH = 1084;
	// 集锦点赞
	public static final int MARK_VIDEO_LIKE = 1086;
	// 集锦取消点赞
	public static final int MARK_VIDEO_CANCEL_LIKE = MARK_VIDEO_LIKE + 1;
	// 获取收藏集锦
	public static final int GET_COLLECTION_MARK = 1088;
	// 收藏集锦
	public static final int SET_COLLECTION_MARK = 1092;
	// 取消收藏集锦
	public static final int CANCEL_COLLECTION_MARK = SET_COLLECTION_MARK + 1;
	// 获取收藏比赛
	public static final int GET_COLLECTION_MATCH = 1089;
	// 收藏比赛
	public static final int SET_COLLECTION_MATCH = 1091;
	// 取消收藏比赛
	public static final int CANCEL_COLLECTION_MATCH = 1090;
	// 上拉加载集锦
	public static final int LOADMORE_MARK_VIDEO = 1079;
	// 下拉刷新集锦
		public static final int REFRESH_MARK_VIDEO = 1078;
	// 获取回放详情
	public static final int GET_BACKVIDEO_DETAILED = 1077;
	//标记集锦中有我
	public static final int MARK_VIDEO_HAVE_ME = 1100;
	//取消集锦中有我的标记
	public static final int MARK_VIDEO_CANCEL_HAVE_ME = MARK_VIDEO_HAVE_ME + 1;
	//获取集锦中标记的人
	public static final int GET_MARK_HAVE_WHO = 1099;
	//获取用户绑定列表
	public static final int GET_USER_BIND_LIST = 1098;
	//绑定用户手机
	public static final int BIND_THIRD_PARTY_TO_PHOE = 1097;
	//检查用户号码是否是注册过
	public static final int CHECK_PHONE_REG = 1095;
	//检查用户验证码是否正确
	public static final int CHECK_CAPTCHA = CHECK_PHONE_REG + 1;
	//检查用户是否有登陆绑定
	public static final int CHECK_LOGIN_BIND = 1094;
	//检测当前标记是否是参与过的
	public static final int GET_HAVE_ME_MARK = 1102;
}
