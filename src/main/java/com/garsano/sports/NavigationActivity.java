/*
 * Hosts the app's four bottom-tab screens and does the start-up work behind them. On creation it
 * registers a login broadcast receiver and a network-state receiver, adds all four fragments to
 * one container and shows only the selected one, then binds the tab views and starts the network
 * requests. Every network reply comes back through resultBack with the request code given when the
 * call was made, and the code picks how the reply is parsed or cached. Login can arrive by
 * saved-credential auto-login, by broadcast or by a new intent, and each path refreshes the user
 * data and the match and ball-park screens.
 */
package com.garsano.sports;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.sdk.PushManager;
import com.garsano.sports.api.AccountApi;
import com.garsano.sports.api.VersionApi;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.entity.UpdateEntity;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.modules.account.AccountManager;
import com.garsano.sports.modules.ballpark.BallParkFragment;
import com.garsano.sports.modules.discovery.DiscoveryFragment;
import com.garsano.sports.modules.discovery.mark.MarkVideoManager;
import com.garsano.sports.modules.me.MeFragmentNew;
import com.garsano.sports.modules.me.MessageManager;
import com.garsano.sports.modules.newmatch.NewMatchFragment;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.service.MyNetWorkStateReceive;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.FileUtils;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationActivity extends BaseFragmentActivity implements View.OnClickListener,MyNetWorkStateReceive.NetWorkListener {

	public static final int REQUEST_TIME_OUT = -1;
	public static final int NOT_NETWORK = -2;
	/**底部导览的四个布局*/
	private LinearLayout ll_video,ll_ballpark,ll_discovery,ll_me;

	/**底部导览的四个图片*/
	private ImageView video_ico,discovery_ico,ballpark_ico,me_ico;

	/**具体导览内容的四个fragment*/
	private NewMatchFragment match;
	private BallParkFragment ballPark;
	private DiscoveryFragment discovery;
	private MeFragmentNew me;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private List<BaseFragment> views;

	/**
	 * Index into views, images and texts, 0 to 3. The three lists must keep the same tab order
	 * (match, ball park, discovery, me) for this index to line up.
	 */
	private int currentPageIndex = 0;

	/**底部导览的四个textview*/
	private TextView video_tv,discovery_tv,ballpark_tv,me_tv;

	private List<ImageView> images;
	private List<TextView> texts;
	/**
	 * startTime stays 0 until the first back press, so the first press always shows the exit hint
	 * instead of exiting.
	 */
	private long startTime,currTime;
	private final long EXIT_DURATION_MILLIS = 800;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	private VersionApi versionApi;
	private AccountApi accountApi;
	private GlobalSetting setting;
	private IntentFilter intentFilter;
	/**
	 * Reacts only to the login-success broadcast; any other action registered later would be
	 * ignored here.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				if(action.equalsIgnoreCase(Constants.USER_LOGIN_SUCCESS_ACTION)){
					userLogin();
				}
			}
		}
	};
	private MyNetWorkStateReceive networkReceive;
	private VideoApi videoApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_activity_layout);
		// onSaveInstanceState sets isRecycle, so a restored instance finishes and restarts from
		// LoadingActivity instead of rebuilding its state. On this path initObject never runs,
		// which onDestroy depends on.
		if(savedInstanceState != null && savedInstanceState.getBoolean("isRecycle", false)){
			finish();
			gotoActivity(LoadingActivity.class);
			return;
		}
		ShareSDK.initSDK(this);
		PushManager.getInstance().initialize(this);
		// initObject must come first: it creates the images and texts lists that initView fills,
		// and the APIs and settings used by the calls after initListener.
		initObject();
		initView();
		initListener();
		getMyCollectionVideos();
		checkUserPwd();
		checkVersion();
		delTempFile();
	}
	private void getMyCollectionVideos(){
			// Skipped when no user is logged in or the network is down. Each request code (1068,
			// 1088, 1089) routes its reply to a matching case in resultBack.
			if(app.getCurrentUser() != null && NetworkUtils.isNetworkAvailable(this)){
			videoApi.getCollectionVideoList(app.getCurrentUser().getUserId(), "BackVideo", this, 1068);//最佳回放
			videoApi.getCollectionVideoList(app.getCurrentUser().getUserId(), "TagVideo", this, 1088);//精彩集锦
			videoApi.getCollectionVideoList(app.getCurrentUser().getUserId(), "Contest", this, 1089);//我的赛事
		}
	}
	private void checkUserPwd(){
		if(setting.getLoginState()){
			// The 3-second delay runs the auto-login after the screen is up. Both login kinds
			// reply with code 1000, handled in resultBack.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(setting.getLastLoginType().equalsIgnoreCase(Constants.kLoginTypePhone)){
						String userName = setting.getLastUserName();
						String password = setting.getUserPwd();
						// A phone login needs a non-empty user name and a non-null password; an
						// empty password is still sent.
						if(userName == null || userName.length() <= 0 || password == null){
							return;
						}
						accountApi.login(userName, password, NavigationActivity.this, 1000);
					}else{
						String bindId = setting.getBindId();
						accountApi.authorizeLogin(bindId, NavigationActivity.this, 1000);
					}
				}
			}, 3000);
		}
	}
	private void checkVersion(){
		if(NetworkUtils.isNetworkAvailable(this)){
			String lastReuqestDate = setting.getLastReuqestDate("request_version_update_date");
			String date = MyDateUtils.dayFormat.format(new Date(System.currentTimeMillis()));
			// The version check runs at most once per day as formatted by MyDateUtils.dayFormat. The
			// date is saved before the delayed request is sent, so a failed check is not retried
			// that same day.
			if("".equals(lastReuqestDate) || !lastReuqestDate.equals(date)){
				setting.saveLastReuqestDate("request_version_update_date", date);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						versionApi.checkAppVersion(VersionUtils.getAppVersion(NavigationActivity.this), NavigationActivity.this, 1059);
					}
				}, 8*1000);
			}
		}
	}
	private void initObject(){
		// Both receivers are registered here and unregistered in onDestroy, which checks
		// networkReceive to know whether this ran.
		networkReceive = new MyNetWorkStateReceive(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.USER_LOGIN_SUCCESS_ACTION);
		registerReceiver(receiver, intentFilter);
		registerReceiver(networkReceive, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		videoApi = new VideoApi();
		setting = GlobalSetting.getInstance(this);
		accountApi = new AccountApi();
		fm = this.getSupportFragmentManager();
		// This first transaction is committed by showFragmen below. Later tab switches each begin
		// a new transaction, because a committed one cannot be reused.
		ft = fm.beginTransaction();
		versionApi = new VersionApi();
		views = new ArrayList<BaseFragment>();
		images = new ArrayList<ImageView>();
		texts = new ArrayList<TextView>();
		match = new NewMatchFragment();
		ballPark = new BallParkFragment();
		discovery = new DiscoveryFragment();
		me = new MeFragmentNew();
		// All four fragments are added at once and then only shown or hidden, so each keeps its
		// state while the user switches tabs.
		ft.add(R.id.ll_navigation_content, match, "match");
		ft.add(R.id.ll_navigation_content, ballPark, "ballPark");
		ft.add(R.id.ll_navigation_content, discovery, "discovery");
		ft.add(R.id.ll_navigation_content, me, "me");
		views.add(match);
		views.add(ballPark);
		views.add(discovery);
		views.add(me);
		showFragmen(currentPageIndex, ft);
	}
	/**
	 * Shows the fragment at pageIndex, hides the rest and commits the given transaction. With an
	 * empty views list nothing is committed.
	 */
	private void showFragmen(int pageIndex,FragmentTransaction ft){
		if(views != null && views.size() > 0){
			for(int index = 0; index < views.size();index++){
				if(pageIndex == index){
					ft.show(views.get(index));
				}else{
					ft.hide(views.get(index));
				}
			}
			ft.commit();
		}
	}
	@Override
	public void initView() {
		super.initView();
		ll_video = (LinearLayout) getViewById(R.id.ll_video);
		ll_ballpark = (LinearLayout) getViewById(R.id.ll_ballpark);
		ll_discovery = (LinearLayout) getViewById(R.id.ll_discovery);
		ll_me = (LinearLayout) getViewById(R.id.ll_me);

		video_ico = (ImageView) getViewById(R.id.video_ico);
		discovery_ico = (ImageView) getViewById(R.id.discovery_ico);
		ballpark_ico = (ImageView) getViewById(R.id.ballpark_ico);
		me_ico = (ImageView) getViewById(R.id.me_ico);

		// Added in tab order, not in the order they were looked up, so index 1 is the ball-park
		// icon to match views.
		images.add(video_ico);
		images.add(ballpark_ico);
		images.add(discovery_ico);
		images.add(me_ico);

		video_tv = (TextView) getViewById(R.id.video_tv);
		discovery_tv = (TextView) getViewById(R.id.discovery_tv);
		ballpark_tv = (TextView) getViewById(R.id.ballpark_tv);
		me_tv = (TextView) getViewById(R.id.me_tv);

		texts.add(video_tv);
		texts.add(ballpark_tv);
		texts.add(discovery_tv);
		texts.add(me_tv);
	}

	@Override
	public void initListener() {
		super.initListener();
		ll_video.setOnClickListener(this);
		ll_ballpark.setOnClickListener(this);
		ll_discovery.setOnClickListener(this);
		ll_me.setOnClickListener(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			// A missing extra gives -1, which falls to default and does nothing.
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 5:
				// Type 5 drops the cached attention, team and collection lists before reloading
				// the user data and the match and ball-park screens.
				clearGlobalData();
				setUserData();
				match.initData();
				ballPark.myNotifyDataSetChanged();
				break;
			case 6://用户已登录
				userLogin();
				break;
			case 11:
				String backVideoId = intent.getStringExtra("BackVideoId");
				if(backVideoId != null && backVideoId.length() > 0){
					// Type 11 opens the detail of a back video only when a non-empty id is given.
					me.getBackVideoDetailed(backVideoId);
				}
				break;
			default:
				break;
			}
		}
	}

	private void clearGlobalData(){
		// Each setter is passed a null context and a null list, which clears the cached value.
		Constants.setAttentionBallFieldEntity(null, null);
		Constants.setMyTeams(null, null);
		Constants.setCollectionList(null, null);
		Constants.setCollectionMarkList(null, null);
		Constants.setCollectionMatchList(null, null);
	}
	private void userLogin(){
		setUserData();
		// The attach-data upload runs after one second, which gives the push client id time to
		// arrive; see uploadUserAttachData.
		mHandler.postDelayed(uploadUserAttachData, 1000);
		match.initData();
		ballPark.myNotifyDataSetChanged();
		getMyCollectionVideos();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){                                          
			currTime = Calendar.getInstance().getTimeInMillis();
			// Exit takes two back presses within 800 ms. Example: a press at 10,000 ms shows the
			// hint and sets startTime to 10,000, and a press at 10,500 ms (500 ≤ 800) ends the
			// app. A press at 11,000 ms would instead show the hint again and reset startTime.
			if(currTime - startTime <= EXIT_DURATION_MILLIS){
				NavigationActivity.this.app.onTerminate();
				flag = super.onKeyDown(keyCode, event);
			}else{
				Toast.makeText(this, R.string.window_exit_app, Toast.LENGTH_SHORT).show();
				startTime = currTime;
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// param[0] is the request code and param[1] the raw reply text. A bad cast, a missing
		// second item or a parser failure throws, and the catch below logs it and drops the reply.
		if(param != null && param.length > 0){
			try {
				int requestType =  (Integer) param[0];
				String result = (String) param[1];

				switch (requestType) {
				case 1000:
					boolean flag = AccountManager.checkLoginResultBack(result, setting, NavigationActivity.this);
					setUserData();
					// Only a successful login schedules the attach-data upload; a failed one
					// reloads the match screen, and setUserData runs in both cases.
					if(flag){
						mHandler.postDelayed(uploadUserAttachData, 1000);
					}else{
						match.initData();
					}
					break;
					//获取我的收藏回放
				case 1068:
					List<VideoEntity> v = VideoManager.parseVideoData(result, NavigationActivity.this);
					// Each cache below is replaced only by a non-empty parsed list, so an empty or
					// failed reply keeps the old cached list.
					if(v != null && v.size() > 0){
						Constants.setCollectionList(NavigationActivity.this, v);
					}
					break;
					//获取未读消息数
				case 1038:
					me.newMsgCount = MessageManager.getUnReadMsgCount(result, NavigationActivity.this);
					setUserData();
					break;
					//检测版本是否更新
				case 1059:
					UpdateEntity update = VersionUtils.parseUpdateData(result, this, setting);
					// A non-null entity means a newer version exists; otherwise the stored update
					// data is cleared to an empty string.
					if(update != null){//需要更新
						VersionUtils.installOrDownLoadNewVersionFile(this, update);
					}else{
						setting.saveVersionUpdateData("");
					}
					break;
				case 1065:
					if(VideoManager.isSuccess(result)){
						match.initData();
						ballPark.myNotifyDataSetChanged();
					}
					break;
				case 1066:
					if(VideoManager.isSuccess(result)){
						match.initData();
						ballPark.myNotifyDataSetChanged();
					}
					break;
				case 1088://获取我的收藏集锦
					List<MarkEntity> marks = MarkVideoManager.parseData(this, result);
					if(marks != null && marks.size() > 0){
						Constants.setCollectionMarkList(this, marks);
					}
					break;
				case 1089://获取我的收藏比赛
					List<NewMatchEntity> news = NewMatchManager.parseMatchData(this, result);
					if(news != null && news.size() > 0){
						Constants.setCollectionMatchList(this, news);
					}
					break;
				case 1030:
					AccountManager.parseUserAttachData(result, this);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.i("Leo", "NavigationActivity_error_1:"+e.toString());
			}
		}
	}
	public void setMsgCount(int count){
		if(me != null){
			// Any non-zero count adds one to the stored unread count instead of setting it; only
			// zero replaces the count, resetting it to 0.
			if(count != 0){
				me.newMsgCount = me.newMsgCount + 1;
			}else{
				me.newMsgCount = count;
			}
			setUserData();
		}
	}
	/**
	 * Retry budget for uploadUserAttachData. It is never reset, so later runs start from whatever
	 * count is left.
	 */
	private int count = 5;
	private Runnable uploadUserAttachData = new Runnable() {

		@Override
		public void run() {
			// Retries once a second while the push client id is still empty, using up count.
			// Starting from 5 with no id, it posts five retries (count 5 down to 0), and the sixth
			// run stops. With the network down it stops at once and keeps its count.
			if(count == 0){
				mHandler.removeCallbacks(this);
			}else{
				if(NetworkUtils.isNetworkAvailable(NavigationActivity.this)){
					// The upload needs a non-empty client id, so it waits for that id before
					// sending anything.
					if(Constants.gtClientId.length() > 0){
						mHandler.removeCallbacks(this);
						accountApi.uploadUserAttachData(getUserAttachData(), NavigationActivity.this, 1030);
					}else{
						mHandler.postDelayed(this, 1000);
						count--;
					}
				}else{
					mHandler.removeCallbacks(this);
				}

			}
		}
	};
	private void delTempFile(){
		// Runs on every fresh creation, so nothing under the temp path outlives a launch.
		File file = new File(Constants.TEMP_FILE_PATH);
		FileUtils.delFolder(file);
	}
	private Map<String, String> getUserAttachData(){
		Map<String, String> map = new HashMap<String, String>();
		// Any exception, such as no current user, ends the filling early. The map is still
		// returned with whatever entries were put before the failure.
		try {
			map.put("appVersion", VersionUtils.getAppVersion(this));
			map.put("clientId", Constants.gtClientId);
			map.put("lat", Constants.lat);
			map.put("lng", Constants.lng);
			map.put("phoneModel", Build.MODEL);
			map.put("phoneSysType", "0");
			map.put("phoneSysVersion", Build.VERSION.RELEASE);
			map.put("userId", app.getCurrentUser().getUserId());
		} catch (Exception e) {
		}
		return map;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_video:
			// Each tab branch does nothing if that tab is already shown, so repeated taps add no
			// transactions.
			if(currentPageIndex != 0){
				currentPageIndex = 0;
				showFragmen(currentPageIndex, fm.beginTransaction());
				setTextColorAndImage(0);
			}
			break;
		case R.id.ll_ballpark:
			if(currentPageIndex != 1){
				currentPageIndex = 1;
				showFragmen(currentPageIndex, fm.beginTransaction());
				setTextColorAndImage(1);
			}
			break;
		case R.id.ll_discovery:
			if(currentPageIndex != 2){
				currentPageIndex = 2;
				showFragmen(currentPageIndex, fm.beginTransaction());
				setTextColorAndImage(2);
			}
			break;
		case R.id.ll_me:
			if(currentPageIndex != 3){
				currentPageIndex = 3;
				showFragmen(currentPageIndex, fm.beginTransaction());
				setTextColorAndImage(3);
			}
			break;
		case R.id.video_sub_top_btn://gotoBallPark
			// This button works as a shortcut to the ball-park tab by calling the same handler
			// with ll_ballpark.
			onClick(ll_ballpark);
			break;
		default:
			break;
		}
	}
	private void setTextColorAndImage(int pageIndex){
		if(texts != null && texts.size() > 0){
			for(int index = 0; index < texts.size(); index ++){
				if(pageIndex == index){
					// The selected tab's label takes the highlight color and all others take the
					// grey one. Icons switch between their _s and _n drawables in the switch
					// below.
					texts.get(index).setTextColor(Color.parseColor("#10a349"));
				}else{
					texts.get(index).setTextColor(Color.parseColor("#999999"));
				}
			}
			// images.get(0) to get(3) assume initView has added all four icons; the earlier check
			// is made on texts only.
			switch (pageIndex) {
			case 0:
				images.get(0).setImageResource(R.drawable.tab_bar_contest_btn_s);
				images.get(1).setImageResource(R.drawable.di_match_n);
				images.get(2).setImageResource(R.drawable.tab_bar_discover_n);
				images.get(3).setImageResource(R.drawable.tab_bar_btn_3_n);
				break;
			case 1:
				images.get(0).setImageResource(R.drawable.tab_bar_contest_btn_n);
				images.get(1).setImageResource(R.drawable.di_match_s);
				images.get(2).setImageResource(R.drawable.tab_bar_discover_n);
				images.get(3).setImageResource(R.drawable.tab_bar_btn_3_n);
				break;
			case 2:
				images.get(0).setImageResource(R.drawable.tab_bar_contest_btn_n);
				images.get(1).setImageResource(R.drawable.di_match_n);
				images.get(2).setImageResource(R.drawable.tab_bar_discover_s);
				images.get(3).setImageResource(R.drawable.tab_bar_btn_3_n);
				break;
			case 3:
				images.get(0).setImageResource(R.drawable.tab_bar_contest_btn_n);
				images.get(1).setImageResource(R.drawable.di_match_n);
				images.get(2).setImageResource(R.drawable.tab_bar_discover_n);
				images.get(3).setImageResource(R.drawable.tab_bar_btn_3_s);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * context is a string resource id for the message. Only VISIBLE fills the message and button;
	 * any other visibility value just sets the view's visibility.
	 */
	public void setViewState(View v,int type,int context,int buttonText){
		v.setVisibility(type);
		switch (type) {
		case View.VISIBLE:
			Button b = (Button) v.findViewById(R.id.public_nto_data_btn);
			TextView tv = (TextView) v.findViewById(R.id.public_nto_data_tv);
			tv.setText(context);
			// The plain no-data message hides the button (INVISIBLE, so it keeps its space); any
			// other message shows it with buttonText.
			if(R.string.no_data==context){
				b.setVisibility(View.INVISIBLE);
			}else{
				b.setVisibility(View.VISIBLE);
				b.setText(buttonText);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any pending auto-login, version check or upload runnable so none of them fires
		// after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		// networkReceive is null when onCreate took the isRecycle path, and then neither receiver
		// was registered and must not be unregistered.
		if(networkReceive != null){
			unregisterReceiver(receiver);
			unregisterReceiver(networkReceive);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isRecycle", true);
	}
	@Override
	public void currentNetWorkState(Context context, Intent intent, int type) {
		// Stores the latest network type from the connectivity receiver in the global Constants
		// value for other code to read.
		Constants.currentNetworkType = type;
	}
	public void setUserData(){
		// Does nothing until initObject has created the me fragment.
		if(me != null){
			me.setUserData();
		}
	}
}
