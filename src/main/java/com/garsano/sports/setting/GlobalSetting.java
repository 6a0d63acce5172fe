/*
 * Stores the app's small persistent settings in the default shared preferences: first-run flags,
 * login state and type, last user name and password, selected city and its id, address table
 * version, version-update data, request times and a bind id. The logged-in user is stored
 * separately, as fastjson text in its own preferences file. A single instance lives in a static
 * field; it keeps the context from the first getInstance call and shares a static
 * SharedPreferences handle, which each method reopens if it is null. Every write uses commit, so
 * it completes synchronously, and each getter supplies its own default when a key is absent.
 */
package com.garsano.sports.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.entity.UpdateEntity;
import com.garsano.sports.entity.UserEntity;

public class GlobalSetting {

	/**
	 * These strings are the key names stored on disk, so renaming one leaves earlier saved values
	 * under the old name. Flag keys like this one read back true when absent, so a fresh install
	 * counts as a first login.
	 */
	private final String ISFRISTLOGIN_KEY = "isfristlogin_key";
	private final String LOGIN_STATE_KEY = "login_state_key";	//用户登录状态
	/**
	 * Public, unlike most keys here, so code outside the class can refer to the same key name.
	 */
	public static final String LOGIN_TYPE_KEY = "login_type_key";	//用户登录类型
	/**
	 * Name of the separate preferences file that holds only the serialized user; it is opened with
	 * mode 0, the private mode.
	 */
	private final String USER_DATA = "user_data";
	private final String USER_DATA_KEY = "user_data_key"; //保存用户数据
	public static final String IS_FIRST_PLAY_MARK_KEY = "is_first_play_mark";
	private final String LAST_USERNAME_KEY = "last_username_key";
	public static final String SAVE_LAST_BIND_ID_KEY = "save_last_bind_id";
	private final String LAST_USERPWD_KEY = "last_userpwd_key";	//用户登录密码
	private final String ADDRESS_VERSION_KEY = "address_version_key";	//省市对应关系表版本
	private final String LAST_SELECT_CITY_KEY = "last_select_city_key";	//最后选择的城市
	private final String SHOW_GUIDE_PAGE_KEY = "show_guide_page_key";	//是否显示引导页
	private final String IS_FRIST_FIND_MATCH_VIDEO = "is_frist_find_match_video";	//查找比赛视频
	public static final String IS_FRIST_PLAY_VIDEO_KEY = "is_frist_play_video";
	private final String VERSION_UPDATE_DATA_KEY = "version_update_data_key";	//保存版本数据
	public static final String REQUEST_VERSION_UPDATE_DATE = "request_version_update_date";	//版本更新请求时间
	
	private Context context;
	/**
	 * Static, so it is shared by every call. getInstance fills it, and each method below reopens
	 * it from the stored context if it is still null.
	 */
	private static SharedPreferences sp;
	private static GlobalSetting globalSetting;
	
	private GlobalSetting(Context context){
		this.context = context;
	}
	
	/**
	 * Only the first call creates the instance and the preferences handle. The context passed on
	 * later calls is ignored, so the first caller's context is the one every method uses,
	 * including for the user data file.
	 */
	public static GlobalSetting getInstance(Context context){
		if(globalSetting == null){
			globalSetting = new GlobalSetting(context);
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return globalSetting;
	}
	/**
	 * 
	 * @Description:判断是否是首次登陆
	 * @return
	 */
	public boolean isFristLogin(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Defaults to true, so a first login is reported until writeLoginDes stores false.
		return sp.getBoolean(ISFRISTLOGIN_KEY, true);
	}
	/**
	 * 
	 * @Description:写入不是首次登陆
	 */
	public void writeLoginDes(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putBoolean(ISFRISTLOGIN_KEY, false).commit();
	}
	
	/**
	 * 
	 * @Description:获取显示引导页
	 */
	public boolean showGuidePage(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sp.getBoolean(SHOW_GUIDE_PAGE_KEY, true);
	}
	/**
	 * 
	 * @Description:控制是否显示界面
	 */
	public void writeShowGuidePage(boolean show){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putBoolean(SHOW_GUIDE_PAGE_KEY, show).commit();
	}
	
	/**
	 * 
	 * @Description:写入登录状态
	 * @param isLogin true是登录的，false未登录
	 */
	public void writeLoginState(boolean isLogin){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putBoolean(LOGIN_STATE_KEY, isLogin).commit();
	}
	
	/**
	 * 
	 * @Description:获取用户的登录状态
	 * @return true是登录的，false未登录
	 */
	public boolean getLoginState(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Defaults to false: without a saved state the user counts as logged out.
		return  sp.getBoolean(LOGIN_STATE_KEY, false);
	}
	/**
	 * 
	 * @Description:保存最后登录的用户名
	 * @param userName
	 */
	public void saveLastUserName(String userName){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putString(LAST_USERNAME_KEY, userName).commit();
	}
	public String getLastUserName(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sp.getString(LAST_USERNAME_KEY, "");
	}
	
	/**
	 * Any string is accepted. getLastLoginType returns "" when none has been written, which is the
	 * same value logoff stores.
	 */
	public void writeLoginType(String type){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putString(LOGIN_TYPE_KEY, type).commit();
	}
	
	public String getLastLoginType(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sp.getString(LOGIN_TYPE_KEY, "");
	}
	
	/**
	 * 
	 * @Description:保存用户数据
	 * @param user
	 */
	public void writeLoginUserData(UserEntity user){
		// Opens the file through the context rather than sp, so it does not rely on the lazy
		// handle. A null user is stored as an empty string rather than removing the key.
		SharedPreferences userSp = context.getSharedPreferences(USER_DATA, 0);
		SharedPreferences.Editor edit = userSp.edit();
		if(user ==null){
			edit.putString(USER_DATA_KEY, "").commit();
		}else{
			edit.putString(USER_DATA_KEY, JSON.toJSONString(user)).commit();
		}
	}
	
	/**
	 * 
	 * @Description:获取用户数据
	 * @return
	 */
	public UserEntity getLoginUserData(){
		SharedPreferences userSp = context.getSharedPreferences(USER_DATA, 0);
		String string = userSp.getString(USER_DATA_KEY, "");
		// After writeLoginUserData(null), or when nothing was saved, the text handed to fastjson
		// here is the empty string. getVersionUpdateData, by contrast, checks for that case before
		// parsing.
		UserEntity user = JSON.parseObject(string, UserEntity.class);
		return user;
	}
	
	/**
	 * 
	 * @Description:保存省市对应关系表版本
	 * @param addressVersion
	 */
	public void saveAddressVersion(String addressVersion){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putString(ADDRESS_VERSION_KEY,addressVersion).commit();
	}
	/**
	 * 
	 * @Description:获取省市对应表版本
	 * @return
	 */
	public String getAddressVersion(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return  sp.getString(ADDRESS_VERSION_KEY, "");
	}
	/**
	 * 
	 * @Description:保存最后选择的城市
	 */
	public void saveLastSelectCity(String cityName,String cityId){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putString(LAST_SELECT_CITY_KEY,cityName).commit();
		// Two writes: the city name goes under LAST_SELECT_CITY_KEY, then its id goes under the
		// city name itself. For example, saveLastSelectCity("X", "12") lets
		// getCityIdByCityNaem("X") return "12".
		saveCityId(cityName,cityId);
	}
	public void saveCityId(String cityName,String cityId){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// The city name itself is the preference key, so city names share one key space with the
		// fixed keys of this class.
		sp.edit().putString(cityName,cityId).commit();
	}
	
	public String getCityIdByCityNaem(String cityname){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Returns "" for a city whose id was never saved.
		return  sp.getString(cityname, "");
	}
	
	/**
	 * 
	 * @Description:获取最后选择的城市
	 * @return
	 */
	public String getLastSelectCity(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return  sp.getString(LAST_SELECT_CITY_KEY, "");
	}
	public void saveUserPwd(String pwd){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putString(LAST_USERPWD_KEY,pwd).commit();
	}
	public String getUserPwd(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return  sp.getString(LAST_USERPWD_KEY, "");
	}
	/**
	 * 
	 * @Description:保存请求时间
	 * @param key 请求标记
	 * @param data 请求时间
	 */
	public void saveLastReuqestDate(String key,String data){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// The caller supplies the key, e.g. REQUEST_VERSION_UPDATE_DATE, so times for different
		// requests live under different keys; the time is kept as the text passed in.
		sp.edit().putString(key,data).commit();
	}
	/**
	 * 
	 * @Description:获取请求时间
	 * @return
	 */
	public String getLastReuqestDate(String key){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return  sp.getString(key, "");
	}
	
	public void saveVersionUpdateData(String data){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putString(VERSION_UPDATE_DATA_KEY,data).commit();
	}
	
	public UpdateEntity getVersionUpdateData(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		String data = sp.getString(VERSION_UPDATE_DATA_KEY, "");
		// An empty or absent value yields null instead of being parsed, so callers must handle
		// null until update data has been saved.
		if(data != null && !data.equals("")){
			UpdateEntity parseObject = JSON.parseObject(data, UpdateEntity.class);
			return parseObject;
		}else{
			return null;
		}
	}
	
	/**
	 * 
	 * @Description:查找比赛的视频
	 */
	public void setFindMatchVideo(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Stores false once called; getFindMatchVideo returns true until then.
		sp.edit().putBoolean(IS_FRIST_FIND_MATCH_VIDEO,false).commit();
	}
	
	/**
	 * 
	 * @Description:获取视频查找
	 * @return
	 */
	public boolean getFindMatchVideo(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return  sp.getBoolean(IS_FRIST_FIND_MATCH_VIDEO, true);
	}
	/**
	 * 
	 * @Description:保存绑定ID
	 * @param bindId
	 */
	public void saveBindId(String bindId){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Logoff in the settings screen resets this to "", which getBindId then returns, the same
		// as when nothing was saved.
		sp.edit().putString(SAVE_LAST_BIND_ID_KEY,bindId).commit();
	}
	public String getBindId(){
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return  sp.getString(SAVE_LAST_BIND_ID_KEY, "");
	}
	/**
	 * The play-video and play-mark flags follow the same pattern. Each reads true until its
	 * matching set method stores false, and it stays false after that.
	 */
	public boolean isFristPlayVideo() {
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sp.getBoolean(IS_FRIST_PLAY_VIDEO_KEY, true);
	}
	public void setFristPlayVideo() {
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putBoolean(IS_FRIST_PLAY_VIDEO_KEY, false).commit();
	}
	public boolean isFristPlayMark() {
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sp.getBoolean(IS_FIRST_PLAY_MARK_KEY, true);
	}
	public void setFristPlayMark() {
		if(sp == null){
			sp  = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sp.edit().putBoolean(IS_FIRST_PLAY_MARK_KEY, false).commit();
	}
	
}
