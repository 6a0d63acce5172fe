/*
 * Shows a live stream of one ball site with a camera picker, a paged comment list and a box for
 * posting comments. Intent data (a camera list and a LiveEntity) must be present, or the activity
 * closes before anything else is built. VideoApi calls report back through resultBack with action
 * codes: 1050 reloads the comments, 1051 appends a page and 1049 posts a comment. Two listeners on
 * the accelerometer drive rotation. One sends angles to mHandler to switch orientation. The other
 * re-arms the first after a manual full-screen toggle, once the device's physical pose matches the
 * orientation that was requested.
 */
package com.garsano.sports.modules.recommend.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.discovery.booking.view.MyRecyclerView;
import com.garsano.sports.modules.me.adapter.MatchCommentAdapter;
import com.garsano.sports.modules.recommend.adapter.CameraListAdapter;
import com.garsano.sports.modules.recommend.video.MyOrientationSensorListener;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveActivity extends BaseFragmentActivity implements View.OnClickListener,
		CameraListAdapter.OnItemClickLitener, Handler.Callback {

	private LinearLayout ll_play_live_not_comment;
	private RelativeLayout rl_play_live;
	private PullToRefreshListView live_comment_listview;
	/**
	 * Backs the comment list adapter; refresh clears and refills it, load-more appends to it, and
	 * a posted comment is inserted at index 0.
	 */
	private List<CommentEntity> comments;
	private MatchCommentAdapter adapter;
	private static final int PAGE_SIZE = 10;
	/**
	 * Number of pages already loaded; load-more requests offset page_index * PAGE_SIZE, so after a
	 * refresh (page_index 1) the next request starts at 10.
	 */
	private int page_index = 0;
	private InputMethodManager imm;
	private VideoApi videoApi;
	private LinearLayout ll_live_comment;
	private EditText live_comment_edit;
	private Button live_comment_send_btn;
	/**
	 * Holds the text of the last comment sent, so resultBack can add it to the list locally once
	 * the 1049 reply arrives.
	 */
	private String content = "";
	private FragmentManager fm;
	private Handler handler = new Handler(this);
	private LivePlayFragment livePlay;
	private TextView play_live_title_tv;
	private MyRecyclerView live_camera_list;
	private CameraListAdapter camerAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Index into cameras of the stream being played; used for playback and sharing, while comment
	 * queries always use cameras.get(0).
	 */
	private int currentPlayCamera = 0;
	private List<CameraEntity> cameras;
	private LinearLayout video_play_back;
	private LinearLayout video_play_share;
	private LinearLayout ll_live_comment_list;
    private LinearLayout play_video_full;
	private RelativeLayout rl_play_video_top;
	private ImageView play_video_full_ico;
	private RelativeLayout rl_play_video_bottom;
	private TextView video_name_tv;
	private MyOrientationSensorListener myListenet;
	private OrientationSensorListener listener1;
	private Sensor sensor;
	private SensorManager sm;
	private Sensor sensor1;
	private SensorManager sm1;
	/**
	 * True while myListenet is registered; the return value of registerListener, cleared by
	 * mySetFull and set again by OrientationSensorListener.
	 */
	private boolean isregist = false;
	/**
	 * Receives angles in degrees from myListenet as what 10 and rotates the screen, plus delayed
	 * messages -1 and -2 that stop a pending pull-to-refresh.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if (isregist == true) {
					int result_orientation = msg.arg1;
					// Angles strictly between 45 and 225, other than exactly 135, are ignored;
					// exact boundary values such as 45, 225, 315 or 0 match no branch either.
					if ((result_orientation > 45 && result_orientation < 135)
							|| (result_orientation > 135 && result_orientation < 225)) {
						// 反向的横屏
						// 正向的竖屏
						// 暂时不做任何操作
					} else {
						if ((result_orientation > 225 && result_orientation < 315)) {
							// 横屏
							if (LiveActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								// 设置成横屏
								LiveActivity.this
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								// Clearing both flags after switching to landscape keeps the flags
								// in step with the new screen, so the next manual toggle goes back
								// to portrait.
								myListenet.sensor_flag = false;
								myListenet.stretch_flag = false;

							}
						} else if (((result_orientation > 315 && result_orientation < 360) || (result_orientation > 0 && result_orientation < 45))) {
							// 竖屏
							if (LiveActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								// 设置成竖屏
								LiveActivity.this
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								myListenet.sensor_flag = true;
								myListenet.stretch_flag = true;

							}
						}
					}
				}

				break;
			// Timeout sent 6000 ms after each comment request; stops the spinner if the reply
			// never closed it.
			case -1:
				if (live_comment_listview.isRefreshing()) {
					live_comment_listview.onRefreshComplete();
				}
				break;
			// Sent 1000 ms after initData finds no network.
			case -2:
				if (live_comment_listview.isRefreshing()) {
					live_comment_listview.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.live_activity_layout);
		getIntentValue();
		// getIntentValue may call finish() when data is missing; returning here keeps the later
		// steps from indexing an empty cameras list.
		if (isFinishing()) {
			return;
		}
		// Order matters: initObject builds the adapters and layout manager, initView finds the
		// views, and setView and mySetAdapter need both.
		initObject();
		initView();
		setView();
		mySetAdapter();
		initListener();
		initData(1050);
	}

	@Override
	public void initView() {
		super.initView();
		live_comment_listview = (PullToRefreshListView) getViewById(R.id.live_comment_listview);
		// 放入头部
		View v = View.inflate(this, R.layout.play_live_head_layout, null);
		// The header view is added before setAdapter is called in mySetAdapter, so it is in place
		// when the adapter is attached.
		live_comment_listview.getRefreshableView().addHeaderView(v);
		ll_live_comment_list = (LinearLayout) getViewById(R.id.ll_live_comment_list);
		ll_live_comment = (LinearLayout) getViewById(R.id.ll_live_comment);
		live_comment_edit = (EditText) getViewById(R.id.live_comment_edit);
		live_comment_send_btn = (Button) getViewById(R.id.live_comment_send_btn);
		play_live_title_tv = (TextView) getViewById(R.id.play_live_title_tv);
		live_camera_list = (MyRecyclerView) getViewById(R.id.id_recyclerview_horizontal);
		ll_play_live_not_comment = (LinearLayout) getViewById(R.id.ll_play_live_not_comment);

		rl_play_video_top = (RelativeLayout) getViewById(R.id.rl_play_video_top);
		video_play_back = (LinearLayout) getViewById(R.id.video_play_back);
		video_name_tv = (TextView) getViewById(R.id.video_name_tv);
		video_play_share = (LinearLayout) getViewById(R.id.video_play_share);
		
		play_video_full = (LinearLayout) getViewById(R.id.play_video_full);
		rl_play_video_bottom = (RelativeLayout) getViewById(R.id.rl_play_video_bottom);
		play_video_full_ico = (ImageView) getViewById(R.id.play_video_full_ico);
		rl_play_live = (RelativeLayout) getViewById(R.id.rl_play_live);

	}

	private void initObject() {
		comments = new ArrayList<CommentEntity>();
		adapter = new MatchCommentAdapter(comments, LiveActivity.this);
		videoApi = new VideoApi();
		// cameras is already filled by getIntentValue at this point; the adapter starts with index
		// 0 selected, matching currentPlayCamera.
		camerAdapter = new CameraListAdapter(cameras, this, 0, this);
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		fm = getSupportFragmentManager();
		livePlay = (LivePlayFragment) fm.findFragmentById(R.id.play_live);
		// 初始化重力感应器
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		myListenet = new MyOrientationSensorListener(mHandler);
		// Both listeners read the same accelerometer: myListenet feeds mHandler for auto-rotation,
		// and listener1 only updates flags and re-registers myListenet.
		isregist = sm.registerListener(myListenet, sensor,
				SensorManager.SENSOR_DELAY_UI);
		sm1 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener1 = new OrientationSensorListener();
		sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * 1050 loads the first page and 1051 the next one; any other code sends nothing but still arms
	 * the 6000 ms timeout.
	 */
	private void initData(int action_flag) {
		if (NetworkUtils.isNetworkAvailable(LiveActivity.this)) {
			switch (action_flag) {
			case 1050:
				videoApi.getComment2Live(getParams(action_flag), this, action_flag);
				break;
			case 1051:
				videoApi.getComment2Live(getParams(action_flag), this, action_flag);
				break;

			default:
				break;
			}

			// Removing any pending -1 first means repeated pulls keep only one timeout, measured
			// from the latest request.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}

	}

	private String getParams(int action_flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Comment queries use the first camera's park and site regardless of the camera being
		// watched; if that entry is null the request is just "{}".
		CameraEntity ce = cameras.get(0);
		if (ce != null) {
			map.put("ballParkId", ce.getBallParkId());
			map.put("ballSiteId", ce.getBallSiteId());
			// 把时间传过去
			map.put("startTime",
					getTimeString(liveEntity.getSysDate(),
							liveEntity.getStartHours()));
			map.put("endTime",
					getTimeString(liveEntity.getSysDate(),
							liveEntity.getEndHours()));
			map.put("length", PAGE_SIZE);
			switch (action_flag) {
			case 1050:
				map.put("offset", 0);
				break;
			case 1051:
				// Example: after a refresh page_index is 1, so this asks for offset 10; a
				// non-empty reply raises it to 2, and the next request asks for offset 20.
				map.put("offset", (page_index) * PAGE_SIZE);
				break;

			default:
				break;
			}
		}
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	private StringBuilder getTimeString(String systemData, String hours) {
		StringBuilder result = new StringBuilder();
		try {
			if (hours != null && hours.length() > 0 && systemData != null
					&& systemData.length() > 0) {
				Date parse = MyDateUtils.dateTimeFormat.parse(systemData);
				String format = MyDateUtils.compactDayFormat.format(parse);
				// The result is the compactDayFormat date, then the hour string, then "0000"; for hours "19"
				// it ends in "190000". It is empty when either input is null or empty, or when
				// parsing fails.
				result.append(format).append(hours).append("0000");
			}
		} catch (Exception e) {
		}
		// Returned as a builder, so callers put it straight into the parameter map.
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Each resume restarts playback of the selected camera with the fragment; any failure,
			// such as a missing fragment, is only logged.
			livePlay
					.myPlayLive(cameras.get(currentPlayCamera),currentPlayCamera, handler);
		} catch (Exception e) {
			Log.i("Leo", "LiveActivity_error_2:" + e.toString());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		//当屏幕方向发生变化的时候调用
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		// Full-screen window mode follows the orientation: cleared in portrait, set in landscape,
		// before the layout is adjusted.
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {// 现在是竖屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Log.i("Leo", "现在竖屏了");
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 现在是横屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Log.i("Leo", "现在横屏了");
		}
		
		setScreenState(mCurrentOrientation);
		
	}

	/**
	 * Portrait shows the comment list and both control bars; landscape hides them and shows the
	 * site name, giving the video the whole screen.
	 */
	private void setScreenState(int mCurrentOrientation) {
		switch (mCurrentOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			//竖屏的
			ll_live_comment_list.setVisibility(View.VISIBLE);
			rl_play_video_top.setBackgroundColor(Color.parseColor("#00000000"));
			rl_play_video_top.setVisibility(View.VISIBLE);
			rl_play_video_bottom.setVisibility(View.VISIBLE);
		    video_name_tv.setVisibility(View.GONE);
		    play_video_full_ico.setImageResource(R.drawable.video_full_screen_2_6);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			
			//横屏的 要隐藏软键盘
			//隐藏软键盘,如果软键盘存活则把它隐藏掉,要隐藏软件盘
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(live_comment_edit.getWindowToken(),0);
			}
			ll_live_comment_list.setVisibility(View.GONE);
			// The semi-transparent background is set even though the bar is hidden, so it is in
			// place when a tap on the player shows the bar in landscape.
			rl_play_video_top.setBackgroundColor(Color.parseColor("#88000000"));
			rl_play_video_top.setVisibility(View.GONE);
			video_name_tv.setVisibility(View.VISIBLE);
			rl_play_video_bottom.setVisibility(View.GONE);
			play_video_full_ico.setImageResource(R.drawable.video_exit_full_screen_2_6);
		
			
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In landscape, Back leaves full screen instead of closing the activity; super is not
			// called, so the activity stays open.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 退出全屏操作
				mySetFull();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// listener1 stays registered for the activity's whole life and is only removed here;
			// myListenet may already be unregistered by mySetFull.
			if (myListenet != null) {
				sm.unregisterListener(myListenet);
			}
			if (listener1 != null) {
				sm1.unregisterListener(listener1);
			}
		} catch (Exception e) {
			Log.i("Leo", "VideoDetailsActivity_error_1:" + e.toString());
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		live_comment_send_btn.setOnClickListener(this);
		rl_play_live.setOnClickListener(this);
		video_play_back.setOnClickListener(this);
		video_play_share.setOnClickListener(this);
		play_video_full.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		if(param==null){
			return;
		}
		// param[0] is the action code and param[1] the raw reply; a short array or wrong types end
		// in the catch and are only logged.
		if(param.length>0){
			try {
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1050:
					myRefresh(VideoManager.parseLiveCommentData(result,this));
				break;
				case 1051:
					myLoadmore(VideoManager.parseLiveCommentData(result,this));
					VideoManager.parseLiveCommentData(result,this);
				break;
				case 1049:
					//进行一些数据的判断
					//判断是否是我们能处理的数据
					boolean isOK = VideoManager.getPublishCommentState(result,this);
					// content must still be non-empty, so the local insert is skipped if the field
					// was cleared, and a logged-out user never gets a local entry.
					if (isOK&&app.getCurrentUser() != null
							&& content.length() > 0) {
						// 显示当前的评论
						// 跟新评论列表
						if (ll_play_live_not_comment.getVisibility() == View.VISIBLE) {
							ll_play_live_not_comment.setVisibility(View.GONE);
						}
						live_comment_edit.setText("");
						//隐藏软键盘,如果软键盘存活则把它隐藏掉,要隐藏软件盘
						if(imm.isActive()){
							imm.hideSoftInputFromWindow(live_comment_edit.getWindowToken(),0);
						}
						// 把刚发表的评论加到列表顶部
						CommentEntity c = new CommentEntity();
						c.setCommentUserId(app.getCurrentUser().getUserId());
						c.setContent(content);
						// dateTimeFormat is also the formatter that parses sysDate, so local and server
						// times share one format.
						c.setCreationTime(MyDateUtils.dateTimeFormat.format(new Date(System.currentTimeMillis())));
						c.setLogoUrl(app.getCurrentUser().getLogoUrl());
						c.setNickName(app.getCurrentUser().getNickName());
						if (comments != null) {
							comments.add(0, c);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				break;
				default:
				break;
				}
			} catch (Exception e) {
				Log.i("Leo", "LiveActivity_error_1: "+ e.toString());
			}
		}
	}

	private void myLoadmore(List<CommentEntity> result) {
		// An empty or null page leaves page_index unchanged, so pulling up again repeats the same
		// offset.
		if (result != null && result.size() > 0) {
			page_index++;
			if (comments != null) {
				comments.addAll(result);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (live_comment_listview.isRefreshing()) {
			live_comment_listview.onRefreshComplete();
		}
	}

	/**
	 * Any non-empty first page replaces the list and resets page_index to 1; an empty or null
	 * reply keeps the old comments but shows the no-comment placeholder.
	 */
	private void myRefresh(List<CommentEntity> result) {
		if (result != null && result.size() > 0) {
			ll_play_live_not_comment.setVisibility(View.GONE);
			page_index = 1;
			if (comments != null) {
				comments.clear();
				comments.addAll(result);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			ll_play_live_not_comment.setVisibility(View.VISIBLE);
		}
		if (live_comment_listview.isRefreshing()) {
			live_comment_listview.onRefreshComplete();
		}
	}

	private void mySetAdapter() {
		// BOTH lets a pull down refresh the first page and a pull up load the next one.
		live_comment_listview.setMode(PullToRefreshBase.Mode.BOTH);
		live_comment_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								LiveActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// The label shows the time of this pull and is set before the request goes
						// out.
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						initData(1050);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多数据
						initData(1051);
					}
				});
		live_comment_listview.setAdapter(adapter);
		live_camera_list.setAdapter(camerAdapter);
	}

	private void setView() {
		// 判断用户是否存在如果存在就显示评论否智不显示
		if (app.getCurrentUser() != null) {
			ll_live_comment.setVisibility(View.VISIBLE);
		} else {
			ll_live_comment.setVisibility(View.GONE);
		}
		// The title comes from the first camera's ball site map; the same name is set on the
		// landscape-only name view, which starts hidden.
		play_live_title_tv.setText((CharSequence) cameras.get(0).getBallSite()
				.get("ballSiteName"));
		live_camera_list.setLayoutManager(linearLayoutManager);
		video_name_tv.setVisibility(View.GONE);
		video_name_tv.setText((CharSequence) cameras.get(0).getBallSite()
				.get("ballSiteName"));
	}

	private LiveEntity liveEntity;

	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			cameras = (List<CameraEntity>) b.getSerializable("CameraEntityList");
			liveEntity = (LiveEntity) b.getSerializable("LiveEntity");
		}
		// Any missing piece (no bundle, empty camera list or no LiveEntity) closes the activity;
		// onCreate then stops before building views.
		if (cameras == null || cameras.size() <= 0 || liveEntity == null) {
			finish();
			showToast("数据异常");
			return;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_play_live:
			// Tapping the player area in portrait always shows the top bar with a clear
			// background, while in landscape it toggles it; the bottom bar toggles in both
			// orientations.
			int orientation = this.getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
				rl_play_video_top.setBackgroundColor(Color.parseColor("#00000000"));
				rl_play_video_top.setVisibility(View.VISIBLE);
			}else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				//横屏
				if(rl_play_video_top.getVisibility() == View.VISIBLE){
					rl_play_video_top.setVisibility(View.GONE);
				}else{
					rl_play_video_top.setBackgroundColor(Color.parseColor("#88000000"));
					rl_play_video_top.setVisibility(View.VISIBLE);
				}
			}
			if(rl_play_video_bottom.getVisibility()==View.GONE){
				rl_play_video_bottom.setVisibility(View.VISIBLE);
			}else{
				rl_play_video_bottom.setVisibility(View.GONE);
			}
		break;
		case R.id.video_play_back:
			// In landscape the back arrow only leaves full screen; in portrait it closes the
			// activity.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mySetFull();
			} else {
				finish();
			}
		break;
		case R.id.video_play_share:
			try {
				CameraEntity ce = cameras.get(currentPlayCamera);
				// The share link ends with camera, ballPark and ballSite query values of the
				// camera currently playing.
				StringBuilder liveShareUrl = Constants.getLiveShareUrl();
				liveShareUrl.append("camera="+ce.getCameraSerialId()+"&");
				liveShareUrl.append("ballPark="+ce.getBallParkId()+"&");
				liveShareUrl.append("ballSite="+ce.getBallSiteId());
				String string = getString(R.string.share_live_des);
				// This local shadows the content field; String.replace swaps every "?" in the
				// resource text for the park name.
				String content = string.replace("?", liveEntity.getBallPark().getBallParkName());
				DialogUtils.shareUrl(this,"一起来看直播",content,liveShareUrl.toString(),liveEntity.getBallPark().getLogoUrl());
			} catch (Exception e) {
				Log.i("Leo", "LiveActivity_error_4:" + e.toString());
			}
		break;
		case R.id.play_video_full:
			mySetFull();
			
			break;
		case R.id.live_comment_send_btn:
			mySendComment();
			break;
		default:
			break;
		}

	}
	/**
	 * Toggles between portrait and landscape by hand. Auto-rotation is switched off first so the
	 * sensor cannot undo the change. OrientationSensorListener turns it back on once sensor_flag
	 * equals stretch_flag. Example: in portrait with stretch_flag true, this requests landscape
	 * and sets stretch_flag false. Holding the phone sideways (angle near 270) then sets
	 * sensor_flag false, and the listener is registered again.
	 */
	private void mySetFull() {
		// 在全屏旋转过程就把重力感应给移除了。
		sm.unregisterListener(myListenet);
		isregist = false;
		if (myListenet.stretch_flag) {
			myListenet.stretch_flag = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			myListenet.stretch_flag = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		
	}

	private void mySendComment() {
		// Without a network nothing happens, and no message is shown.
		if (NetworkUtils.isNetworkAvailable(LiveActivity.this)) {
			// 检测网络判断是否能够发送评论
			content = live_comment_edit.getText().toString();
			// Only emptiness is checked, so text made of spaces is still sent.
			if (content != null && content.length() > 0) {
				videoApi.addComment2Live(getPublishCommentParams(content),this, 1049);
			} else {
				showToast("请输入评论内容");
			}
		}
	}

	/**
	 * Relies on a logged-in user; setView only shows the comment box when app.getCurrentUser() is
	 * non-null. The comment text goes under the key "context".
	 */
	private String getPublishCommentParams(String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		CameraEntity ce = cameras.get(0);
		map.put("ballParkId", ce.getBallParkId());
		map.put("ballSiteId", ce.getBallSiteId());
		map.put("startTime",
				getTimeString(liveEntity.getSysDate(),
						liveEntity.getStartHours()));
		map.put("endTime",
				getTimeString(liveEntity.getSysDate(),
						liveEntity.getEndHours()));
		map.put("liveHours",
				getLiveHours(liveEntity.getEndHours(),
						liveEntity.getStartHours()));
		map.put("userId", app.getCurrentUser().getUserId());
		map.put("context", content);
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	/**
	 * Example: end "21" and start "19" give "2"; end not after start gives "0"; text that does not
	 * parse leaves "".
	 */
	private String getLiveHours(String endHours, String startHours) {
		String result = "";
		try {
			int endHoursInt = Integer.parseInt(endHours);
			int startHoursInt = Integer.parseInt(startHours);
			int hours = endHoursInt - startHoursInt;
			if (hours > 0) {
				result = hours + "";
			} else {
				result = "0";
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onItemClick(View view, int position) {
		try {
			// Tapping the camera already playing does nothing; otherwise the adapter highlight
			// moves and the fragment switches streams.
			if (currentPlayCamera != position) {
				currentPlayCamera = position;
				camerAdapter.setIndex(currentPlayCamera);
				camerAdapter.notifyDataSetChanged();
				if (livePlay != null) {
					livePlay.myPlayLive(cameras.get(currentPlayCamera),currentPlayCamera, handler);
				}
			}
		} catch (Exception e) {
			Log.i("Leo", "LiveActivity_error_3:" + e.toString());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves handling to the Handler itself, which adds nothing here, so
		// messages from the fragment have no effect in this activity.
		return false;
	}
	/**
	 * 传感器工具类
	 */
	public class OrientationSensorListener implements SensorEventListener {
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		public static final int ORIENTATION_UNKNOWN = -1;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			 // 设备接近水平放置时不计算方向
			 if (magnitude * 4 >= Z * Z) {
			 float OneEightyOverPi = 57.29577957855f;
			 float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
			 orientation = 90 - (int) Math.round(angle);

			 while (orientation >= 360) {
				 orientation -= 360;
			 }
			 while (orientation < 0) {
				 orientation += 360;
			 }
			 }
			
				if (orientation > 225 && orientation < 315) {
					// 横屏
					myListenet.sensor_flag = false;
				} else if ((orientation > 315 && orientation < 360)
						|| (orientation > 0 && orientation < 45)) {
					// 竖屏
					myListenet.sensor_flag = true;
				}
			
			// myListenet is registered again only after a manual toggle, and only once the
			// physical pose matches the requested orientation, so auto-rotation does not
			// immediately undo the toggle.
			if (myListenet.stretch_flag == myListenet.sensor_flag&&isregist==false) {
				isregist = sm.registerListener(myListenet, sensor,SensorManager.SENSOR_DELAY_UI);
			}
		}
	}
}
