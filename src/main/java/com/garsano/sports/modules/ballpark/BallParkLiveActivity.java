/*
 * Plays a ball-park live camera stream beside a paged comment feed that can be refreshed, extended
 * and posted to. The camera list and the live window come from the launching intent's "data"
 * bundle, and every request body is built from the first camera plus the window's date and hours.
 * Comment requests go out through VideoApi with ids 1049 (post), 1050 (refresh) and 1051 (load
 * more). Their answers return through resultBack, which updates the shared comments list, the
 * paging counters and a one-row preview. A network receiver decides when playback starts and gates
 * camera switching, while two accelerometer listeners and the manual full-screen toggle coordinate
 * screen rotation through the flags of MyOrientationSensorListener.
 */
package com.garsano.sports.modules.ballpark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.ballpark.view.NewBallParkLivePlayFragment;
import com.garsano.sports.modules.me.adapter.MatchCommentAdapter;
import com.garsano.sports.modules.recommend.adapter.CameraListAdapter;
import com.garsano.sports.modules.recommend.video.MyOrientationSensorListener;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.service.MyNetWorkStateReceive;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BallParkLiveActivity extends BaseFragmentActivity implements
		View.OnClickListener, CameraListAdapter.OnItemClickLitener, View.OnTouchListener,
		MyNetWorkStateReceive.NetWorkListener {
	/**
	 * Rows requested per comment call, and the multiplier for the load-more offset.
	 */
	private static final int PAGE_SIZE = 10;
	private FragmentManager fm;
	private NewBallParkLivePlayFragment livePlay;
	private PullToRefreshListView live_comment_listview;
	private MatchCommentAdapter adapter;
	private List<CommentEntity> comments;
	/**
	 * Pages of comments loaded so far: set to 1 by a refresh and raised by each non-empty
	 * load-more page.
	 */
	private int page_index = 0;
	/**
	 * Comments posted from this screen since the last refresh; added into the load-more offset.
	 */
	private int posted_count = 0;
	private Button live_comment_send_btn;
	private EditText live_comment_edit;
	/**
	 * Text of the comment being posted, kept so resultBack can build the local entry once the
	 * server confirms it.
	 */
	private String content = "";
	private Button ballpark_switch_lens;
	private RelativeLayout rl_ballpark_live_sub;
	private RelativeLayout ll_live_comment_list;
	private SlidingDrawer ballpark_sliding;
	private LinearLayout video_play_back;
	private TextView video_name_tv;
	private LinearLayout video_play_share;

	private List<CameraEntity> cameras;
	/**
	 * Index into cameras of the stream now playing; swithcLensPlay wraps it back to 0 after the
	 * last camera.
	 */
	private int currentPlayCamera = 0;
	/**
	 * Whether myListenet is registered with sm; mySetFull clears it and OrientationSensorListener
	 * sets it again.
	 */
	private boolean isregist = false;
	private SensorManager sm;
	/**
	 * sm and sm1 come from the same system service; sm carries myListenet, which is switched off
	 * and on, while sm1 carries listener1 until onDestroy.
	 */
	private SensorManager sm1;
	private Sensor sensor;
	private Sensor sensor1;
	private MyOrientationSensorListener myListenet;
	private OrientationSensorListener listener1;
	private LinearLayout play_video_full;
	private ImageView play_video_full_ico;

	private RelativeLayout rl_play_video_bottom;
	private LinearLayout rl_ballpark_not_comment;
	private InputMethodManager imm;

	private TextView msg_item_time_tv;
	private TextView msg_item_content_tv;
	private ImageView msg_item_logo_img;
	private TextView msg_item_sender_tv;
	private LinearLayout ll_live_share;

	private MyNetWorkStateReceive newWork;
	private IntentFilter intentFilter;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	/**
	 * Last network type reported by the receiver; it stays 0 until the first callback, and with 0
	 * neither startPlayLive nor the lens button does anything.
	 */
	private int networkType = 0;

	/**
	 * Playback is started only from here, on the first network callback that reports a connection. isPlaying is never reset,
	 * so later callbacks only update networkType.
	 */
	@Override
	public void currentNetWorkState(Context mContext, Intent intent, int netType) {
		networkType = netType;
		// While isPlaying is false, every callback reaches startPlayLive, so a -1 report shows the
		// error toast and a 0 report does nothing.
		if (!isPlaying) {
			isPlaying = networkType != -1 && networkType != 0;
			startPlayLive();
		}
	}

	/**
	 * Created during construction, so it runs on the UI thread; it handles orientation reports
	 * (10) and the two comment-request timeouts (-1, -2).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				// orientation reported by MyOrientationSensorListener
				if (isregist) {
					int orientation = msg.arg1;
					// Angles are in degrees; the exact boundaries 0, 45, 135, 225 and 315 match no
					// branch, and the 45–135 and 135–225 bands are ignored, so only the 225–315
					// and 315–45 bands rotate the screen.
					if (orientation > 45 && orientation < 135) {

					} else if (orientation > 135 && orientation < 225) {

					} else if (orientation > 225 && orientation < 315) {
						// Rotation is requested only when the configuration differs, so repeated
						// reports in the same band do nothing; for example 270 while in portrait
						// requests landscape.
						if (BallParkLiveActivity.this.getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							// 正向横屏
							BallParkLiveActivity.this
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

							// Both flags false mark landscape: sensor_flag records the device
							// position and stretch_flag the requested screen, which mySetFull
							// flips and OrientationSensorListener compares.
							myListenet.sensor_flag = false;
							myListenet.stretch_flag = false;
						}
					} else if ((orientation > 315 && orientation < 360)
							|| (orientation > 0 && orientation < 45)) {
						if (BallParkLiveActivity.this.getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							// 正向竖屏
							BallParkLiveActivity.this
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							myListenet.sensor_flag = true;
							myListenet.stretch_flag = true;
						}
					}
				}
				break;
			// Fallback posted 6000 ms after a comment request so the pull-to-refresh spinner stops
			// even when no answer arrives.
			case -1:
				if (live_comment_listview.isRefreshing()) {
					live_comment_listview.onRefreshComplete();
				}
				break;
			// Posted by initData when offline, 1000 ms later: it stops the spinner and shows a
			// network-error toast.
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
	private LiveEntity liveEntity;
	private VideoApi videoApi;
	private View in_ballpark_sub_item;
	private TextView play_live_title_tv;
	private RelativeLayout rl_play_video_top;
	private RelativeLayout rl_play_live;
	private View ballpark_not_login_bg;
	private String msg = "";

	/**
	 * Time of the last upward swipe that opened the drawer; further upward swipes within 1000 ms
	 * are ignored.
	 */
	private Long lastPullTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 禁止手机锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Order matters: getIntentValue must fill cameras and liveEntity before setView and
		// initData read them, and initObject must create fm before initView looks up the player
		// fragment.
		setContentView(R.layout.ballpark_livepage_layout);
		getIntentValue();
		initObject();
		initView();
		setView();
		mySetAdapter();
		initListener();
		// Loads the first page of comments at once, with offset 0.
		initData(1050);
	}

	public void initView() {
		super.initView();
		// The player is a fragment declared in the layout and found through the FragmentManager
		// that initObject created.
		livePlay = (NewBallParkLivePlayFragment) fm
				.findFragmentById(R.id.play_live);
		live_comment_listview = (PullToRefreshListView) getViewById(R.id.live_comment_listview);
		rl_ballpark_live_sub = (RelativeLayout) getViewById(R.id.rl_ballpark_live_sub);
		ll_live_share = (LinearLayout) getViewById(R.id.ll_live_share);
		ll_live_comment_list = (RelativeLayout) getViewById(R.id.ll_live_comment_list);
		ballpark_not_login_bg = getViewById(R.id.ballpark_not_login_bg);
		live_comment_edit = (EditText) getViewById(R.id.live_comment_edit);
		live_comment_send_btn = (Button) getViewById(R.id.live_comment_send_btn);
		play_live_title_tv = (TextView) getViewById(R.id.play_live_title_tv);
		rl_play_video_top = (RelativeLayout) getViewById(R.id.rl_play_video_top);
		ballpark_switch_lens = (Button) getViewById(R.id.ballpark_switch_lens);
		ballpark_sliding = (SlidingDrawer) getViewById(R.id.ballpark_sliding);
		video_play_back = (LinearLayout) getViewById(R.id.video_play_back);
		video_name_tv = (TextView) getViewById(R.id.video_name_tv);
		video_play_share = (LinearLayout) getViewById(R.id.video_play_share);
		play_video_full = (LinearLayout) getViewById(R.id.play_video_full);
		rl_play_video_bottom = (RelativeLayout) getViewById(R.id.rl_play_video_bottom);
		play_video_full_ico = (ImageView) getViewById(R.id.play_video_full_ico);
		rl_play_live = (RelativeLayout) getViewById(R.id.rl_play_live);
		rl_ballpark_not_comment = (LinearLayout) getViewById(R.id.rl_ballpark_not_comment);
		msg_item_time_tv = (TextView) getViewById(R.id.msg_item_time_tv);
		msg_item_content_tv = (TextView) getViewById(R.id.msg_item_content_tv);
		msg_item_logo_img = (ImageView) getViewById(R.id.msg_item_logo_img);
		msg_item_sender_tv = (TextView) getViewById(R.id.msg_item_sender_tv);
		in_ballpark_sub_item = getViewById(R.id.in_ballpark_sub_item);
	}

	private void initObject() {
		comments = new ArrayList<CommentEntity>();
		// The adapter shares the comments list, so each change to that list must be followed by
		// notifyDataSetChanged, which myNotifyDataSetChanged does.
		adapter = new MatchCommentAdapter(comments, this,true);
		videoApi = new VideoApi();
		msg = getResources().getString(R.string.network_null);
		imm = (InputMethodManager) BallParkLiveActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		fm = getSupportFragmentManager();

		newWork = new MyNetWorkStateReceive(this);
		intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		myListenet = new MyOrientationSensorListener(mHandler);
		// isregist holds registerListener's result, so false means orientation messages are
		// ignored until OrientationSensorListener registers the listener again.
		isregist = sm.registerListener(myListenet, sensor,
				SensorManager.SENSOR_DELAY_UI);

		sm1 = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Second accelerometer listener that stays registered, so the device keeps being watched
		// while myListenet is off after a manual rotation.
		listener1 = new OrientationSensorListener();
		sm1.registerListener(listener1, sensor1,
				SensorManager.SENSOR_DELAY_UI);

		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.unknown_logo;
		opts = ImageUtils.getImgOptions(defultPath, 360);

		// Listening for CONNECTIVITY_ACTION is what drives currentNetWorkState and so the start of
		// playback; onDestroy unregisters it.
		registerReceiver(newWork, intentFilter); // 注册广播,用于监听网络变化

	}

	private void initData(int type) {
		// Online, the request is sent and the single 6000 ms timeout restarted; removeMessages
		// drops an older pending timeout so a previous request cannot end the new spinner early.
		if (NetworkUtils.isNetworkAvailable(this)) {
			videoApi.getComment2Live(getParams(type), this, type);
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	private String getParams(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		// cameras must be non-empty or get(0) throws; if the first entry is null the body is the
		// JSON of an empty map.
		CameraEntity ce = cameras.get(0);
		if (ce != null) {
			map.put("ballParkId", ce.getBallParkId());
			map.put("ballSiteId", ce.getBallSiteId());
			map.put("startTime",
					getTimeString(liveEntity.getSysDate(),
							liveEntity.getStartHours()));
			map.put("endTime",
					getTimeString(liveEntity.getSysDate(),
							liveEntity.getEndHours()));
			map.put("length", PAGE_SIZE);

			// Types other than 1050 and 1051 leave offset out. Example: after two pages
			// (page_index 2) and three posts, load-more asks from offset 2 * 10 + 3 = 23.
			switch (type) {
			case 1050:
				map.put("offset", 0);
				break;
			case 1051:
				// Comments posted here since the last refresh move the offset on by one each.
				map.put("offset", page_index * PAGE_SIZE + posted_count);
				break;
			}

		}
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	/**
	 * Builds the sysDate reformatted from dateTimeFormat to compactDayFormat, followed by the hour and "0000". For
	 * example, hours "19" gives the date followed by "190000". Missing input or a parse failure
	 * returns an empty builder rather than throwing.
	 */
	private StringBuilder getTimeString(String systemData, String hours) {
		StringBuilder result = new StringBuilder();
		try {
			if (hours != null && hours.length() > 0 && systemData != null
					&& systemData.length() > 0) {
				Date parse = MyDateUtils.dateTimeFormat.parse(systemData);
				String format = MyDateUtils.compactDayFormat.format(parse);
				result.append(format).append(hours).append("0000");
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void startPlayLive() {
		// Type 1 plays at once, -1 only warns, 0 does nothing, and any other value asks for
		// confirmation in a dialog before playing.
		if (networkType == 1) {
			// The size check keeps currentPlayCamera inside the list; this start passes false as
			// the second argument, while a lens switch passes true.
			if (cameras != null && cameras.size() > 0
					&& cameras.size() > currentPlayCamera)
				livePlay.startLive(cameras.get(currentPlayCamera)
						.getPlayHlsUrl(), false);
		} else if (networkType == -1) {
			showToast("网络连接错误,请检查网络");
		} else if (networkType != 0) {
			AlertDialog.Builder alertDialog = null;
			// The first button does nothing; the second runs the same guarded start as the branch
			// above. msg is the network_null string loaded in initObject.
			alertDialog = DialogUtils.getAlertDialog(this, "提示", msg, "取消观看",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}, "继续观看", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (cameras != null && cameras.size() > 0
									&& cameras.size() > currentPlayCamera)
								livePlay.startLive(cameras.get(currentPlayCamera)
										.getPlayHlsUrl(), false);
						}
					});
			alertDialog.show();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The new orientation is read from resources: the fullscreen flag is set for landscape and
		// cleared for portrait, then the layout is switched to match.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Log.i("Leo", "现在竖屏了");
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Log.i("Leo", "现在横屏了");
		}
		setScreenState(mCurrentOrientation);
	}

	/**
	 * Portrait shows the comment list with a transparent top bar and the enter-full-screen icon;
	 * landscape hides the list and both bars and shows the video title and the in-player share
	 * button. Other orientation values change nothing.
	 */
	private void setScreenState(int mCurrentOrientation) {
		switch (mCurrentOrientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			ll_live_comment_list.setVisibility(View.VISIBLE);
			rl_play_video_top.setBackgroundColor(Color.parseColor("#00000000"));
			rl_play_video_top.setVisibility(View.VISIBLE);
			rl_play_video_bottom.setVisibility(View.VISIBLE);
			video_name_tv.setVisibility(View.GONE);
			play_video_full_ico
					.setImageResource(R.drawable.video_full_screen_2_6);
			video_play_share.setVisibility(View.INVISIBLE);
			ll_live_share.setVisibility(View.VISIBLE);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			// The keyboard is closed first so it is not left over the full-screen video once the
			// edit box is hidden.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(live_comment_edit.getWindowToken(),
						0);
			}
			ll_live_comment_list.setVisibility(View.GONE);
			// Translucent background, matching the one onClick uses when it shows the bar again
			// over landscape video.
			rl_play_video_top.setBackgroundColor(Color.parseColor("#88000000"));
			rl_play_video_top.setVisibility(View.GONE);
			video_name_tv.setVisibility(View.VISIBLE);
			rl_play_video_bottom.setVisibility(View.GONE);
			play_video_full_ico
					.setImageResource(R.drawable.video_exit_full_screen_2_6);
			video_play_share.setVisibility(View.VISIBLE);
			ll_live_share.setVisibility(View.INVISIBLE);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		int orientation = BallParkLiveActivity.this.getResources()
				.getConfiguration().orientation;
		// In landscape, back only leaves full screen: super.onKeyDown is skipped, so the default
		// back handling does not run. Other keys, and back in portrait, go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mySetFull();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			// Each listener is removed from the manager it was registered with; an exception from
			// any step, such as unregisterReceiver on a receiver that is not registered, is logged
			// and skips the steps after it.
			if (myListenet != null)
				sm.unregisterListener(myListenet);
			if (listener1 != null)
				sm1.unregisterListener(listener1);
			unregisterReceiver(newWork);
		} catch (Exception e) {

			Log.i("Leo", "BallParkLiveActivity_error_1:" + e.toString());
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		live_comment_send_btn.setOnClickListener(this);
		ballpark_switch_lens.setOnClickListener(this);
		rl_play_live.setOnClickListener(this);
		ll_live_share.setOnClickListener(this);
		video_play_back.setOnClickListener(this);
		video_play_share.setOnClickListener(this);
		play_video_full.setOnClickListener(this);
		ballpark_not_login_bg.setOnClickListener(this);
		// A touch listener rather than a click listener, so onTouch can tell taps from swipes.
		in_ballpark_sub_item.setOnTouchListener(this);

		ballpark_sliding
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						// Restores the collapsed item that showCommentView hid when the drawer
						// opened.
						in_ballpark_sub_item.setVisibility(View.VISIBLE);
					}
				});
	}

	public void resultBack(Object... params) {
		super.resultBack(params);
		if (params != null && params.length > 0) {
			try {
				// params[0] is the request id given to VideoApi and params[1] its raw answer; a
				// bad cast or a one-element array is caught and logged below.
				int id = (Integer) params[0];
				String result = (String) params[1];
				switch (id) {
				case 1049:
					// The entry is added locally only when the server reports success, a user is
					// still logged in and the sent text was not empty.
					if (VideoManager.getPublishCommentState(result, this)) {
						if (app.getCurrentUser() != null && content.length() > 0) {
							live_comment_edit.setText("");
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										live_comment_edit.getWindowToken(), 0);
							}
							// Built from the current user and the local time, so the comment shows
							// at once without reloading the list.
							CommentEntity c = new CommentEntity();
							c.setCommentUserId(app.getCurrentUser().getUserId());
							c.setContent(content);
							c.setCreationTime(MyDateUtils.dateTimeFormat
									.format(new Date(System.currentTimeMillis())));
							c.setLogoUrl(app.getCurrentUser().getLogoUrl());
							c.setNickName(app.getCurrentUser().getNickName());
							rl_ballpark_not_comment.setVisibility(View.GONE);
							if (comments != null) {
								// New comments go to the top; posted_count is raised so the next
								// load-more offset skips the row that this insert pushed down.
								comments.add(0, c);
								posted_count++;
								myNotifyDataSetChanged(comments.get(0));
							}
						}
					}
					break;
				case 1051:
					myLoadmore(VideoManager.parseLiveCommentData(result, this));
					VideoManager.parseLiveCommentData(result, this);
					break;
				case 1050:
					List<CommentEntity> refreshData = VideoManager
							.parseLiveCommentData(result, this);
					// A refresh replaces the whole list, as handled in myRefresh.
					myRefresh(refreshData);
					break;
				}
			} catch (Exception e) {
				Log.i("Leo", "BallParkLiveActivity_error_1: " + e.toString());
			}

		}
	}

	private void myLoadmore(List<CommentEntity> result) {
		if (result != null && result.size() > 0) {
			// page_index advances only when a page has rows, so an empty answer repeats the same
			// offset on the next pull-up.
			page_index++;
			if (comments != null) {
				comments.addAll(result);
				// The preview row keeps showing the first comment, not the appended ones.
				myNotifyDataSetChanged(comments.get(0));
			}
		}
		// The spinner is stopped on every path, including null or empty results; the 6000 ms
		// fallback covers the case with no answer.
		if (live_comment_listview.isRefreshing()) {
			live_comment_listview.onRefreshComplete();
		}
	}

	private void myRefresh(List<CommentEntity> result) {
		if (result != null && result.size() > 0) {
			rl_ballpark_not_comment.setVisibility(View.GONE);
			// The refresh loaded the page at offset 0, so load-more continues from page 1;
			// posted_count resets because the local entries are cleared with the rest of the old
			// list.
			page_index = 1;
			posted_count = 0;
			if (comments != null) {
				comments.clear();
				comments.addAll(result);
				myNotifyDataSetChanged(comments.get(0));
			}
		} else {
			// An empty refresh only shows the no-comment view; the old rows stay in the list.
			rl_ballpark_not_comment.setVisibility(View.VISIBLE);
		}
		if (live_comment_listview.isRefreshing()) {
			live_comment_listview.onRefreshComplete();
		}
	}

	private void mySetAdapter() {
		// BOTH enables pull-down, which refreshes with 1050, and pull-up, which fetches the next
		// page with 1051.
		live_comment_listview.setMode(PullToRefreshBase.Mode.BOTH);
		live_comment_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The label under the pull-down header is the current date and time in
						// abbreviated form.
						String label = DateUtils.formatDateTime(
								BallParkLiveActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						initData(1050);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						initData(1051);
					}
				});
		live_comment_listview.setAdapter(adapter);
	}

	private void setView() {
		// The overlay shows for anonymous users; tapping it opens the login screen.
		if (app.getCurrentUser() == null) {
			ballpark_not_login_bg.setVisibility(View.VISIBLE);
		} else {
			ballpark_not_login_bg.setVisibility(View.GONE);
		}

		// The title comes from the "ballSiteName" entry of the first camera's ballSite map; the
		// landscape title is filled now but stays hidden until setScreenState shows it.
		play_live_title_tv.setText((CharSequence) cameras.get(0).getBallSite()
				.get("ballSiteName"));
		video_name_tv.setVisibility(View.GONE);
		video_name_tv.setText((CharSequence) cameras.get(0).getBallSite()
				.get("ballSiteName"));
	}

	private void getIntentValue() {
		// Without the bundle both fields stay null, while setView and the request builders read
		// them, so callers must always supply it.
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			cameras = (List<CameraEntity>) b
					.getSerializable("CameraEntityList");
			liveEntity = (LiveEntity) b.getSerializable("LiveEntity");

		}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A "type" extra of 4 hides the login overlay; a missing extra reads as -1 and, like
			// any other value, changes nothing.
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 4:
				ballpark_not_login_bg.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_play_live:
			// Portrait always shows the top bar as transparent; landscape toggles it with a
			// translucent background. The bottom bar toggles in both orientations.
			int mCurrentOrientation = getResources().getConfiguration().orientation;
			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				rl_play_video_top.setBackgroundColor(Color.parseColor("#00000000"));
				rl_play_video_top.setVisibility(View.VISIBLE);
			} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (rl_play_video_top.getVisibility() == View.VISIBLE) {
					rl_play_video_top.setVisibility(View.GONE);
				} else {
					rl_play_video_top.setBackgroundColor(Color.parseColor("#88000000"));
					rl_play_video_top.setVisibility(View.VISIBLE);
				}
			}
			if (rl_play_video_bottom.getVisibility() == View.GONE) {
				rl_play_video_bottom.setVisibility(View.VISIBLE);
			} else {
				rl_play_video_bottom.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_live_share:
		case R.id.video_play_share:
			try {
				// The share link takes the current camera's number, park id and site id as query
				// parameters, and the "?" in the share_live_des text is replaced by the park name.
				// Any exception is logged and no share dialog opens.
				CameraEntity ce = cameras.get(currentPlayCamera);
				StringBuilder liveShareUrl = Constants.getLiveShareUrl();
				liveShareUrl.append("cameraNum=" + ce.getCameraNum() + "&");
				liveShareUrl.append("ballPark=" + ce.getBallParkId() + "&");
				liveShareUrl.append("ballSite=" + ce.getBallSiteId());
				String string = getString(R.string.share_live_des);
				String content = string.replace("?",
						liveEntity.getBallPark().getBallParkName());
				DialogUtils
				.shareUrl(
						this,
						"一起来看直播",
						content,
						liveShareUrl.toString(),
						liveEntity.getBallPark().getLogoUrl());

			} catch (Exception e) {
				Log.i("Leo", "BallParkLiveActivity_error_4:" + e.toString());
			}
			break;
		case R.id.ballpark_not_login_bg:
			if (app.getCurrentUser() == null) {
				gotoActivity(LoginActivity.class, "BallParkLiveActivity");
			}
			break;
		case R.id.ballpark_switch_lens:
			// Same network gating as startPlayLive, but this path plays the next camera instead of
			// the current one.
			if (networkType == 1) {
				swithcLensPlay();
			} else if (networkType == -1) {
				showToast("网络连接错误,请检查网络");
			} else if (networkType != 0) {
				AlertDialog.Builder alertDialog = null;
				alertDialog = DialogUtils.getAlertDialog(this, "提示", msg,
						"取消观看", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}, "继续观看", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								swithcLensPlay();
							}
						});
				alertDialog.show();
			}
			break;
		case R.id.video_play_back:
			int orientation = BallParkLiveActivity.this.getResources()
					.getConfiguration().orientation;
			// In landscape the back arrow leaves full screen; in portrait it closes the activity.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mySetFull();
			} else {
				finish();
			}

			break;
		case R.id.play_video_full:
			mySetFull();
			break;
		case R.id.live_comment_send_btn:
			mySendComment();
			break;
		}
	}

	private void swithcLensPlay() {
		if (cameras != null && cameras.size() > 0) {
			// Cycles through the cameras: with three, the index goes 0 → 1 → 2 → 0.
			if (((currentPlayCamera + 1) < cameras.size())) {
				currentPlayCamera++;
			} else {
				currentPlayCamera = 0;
			}
			livePlay.startLive(cameras.get(currentPlayCamera)
					.getPlayHlsUrl(), true);
		}
	}

	private void mySetFull() {
		// The sensor-driven listener is stopped so automatic rotation cannot undo the manual
		// choice; OrientationSensorListener registers it again once the device is held to match.
		sm.unregisterListener(myListenet);
		isregist = false;
		// stretch_flag true goes with a portrait request, because the handler sets it true when it
		// picks portrait, so this call switches to landscape and clears the flag, and the reverse.
		if (myListenet.stretch_flag) {
			myListenet.stretch_flag = false;
			BallParkLiveActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			myListenet.stretch_flag = true;
			BallParkLiveActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void mySendComment() {
		// Offline, sending does nothing and shows no message.
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Stored in the field so resultBack can show the same text after the 1049 answer.
			content = live_comment_edit.getText().toString();
			if (content != null && content.length() > 0) {
				videoApi.addComment2Live(getPublishCommentParams(content), this,
						1049);
			} else {
				showToast("请输入评论内容");
			}
		}
	}

	private String getPublishCommentParams(String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Reads the current user's id directly, so it must only be reached with a user logged in;
		// the comment text goes under the key "context".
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
				getLiveHours(liveEntity.getEndHours(), liveEntity.getStartHours()));
		map.put("userId", app.getCurrentUser().getUserId());
		map.put("context", content);
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	private String getLiveHours(String endHours, String startHours) {
		String result = "";
		try {
			int endHoursInt = Integer.parseInt(endHours);
			int startHoursInt = Integer.parseInt(startHours);
			// Example: end "21" and start "19" give "2"; equal or reversed hours give "0"; a
			// non-numeric hour leaves the empty string.
			int hours = endHoursInt - startHoursInt;
			if (hours > 0) {
				result = new StringBuilder(String.valueOf(hours)).toString();
			} else {
				result = "0";
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Tracks the device orientation and re-registers the orientation listener
	 * once the device matches the orientation chosen manually.
	 */
	public class OrientationSensorListener implements SensorEventListener {
		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		public void onSensorChanged(SensorEvent event) {
			// ORIENTATION_UNKNOWN remains when the device lies too flat, and -1 matches neither
			// band below, leaving sensor_flag unchanged.
			int orientation = ORIENTATION_UNKNOWN;
			float X = -event.values[_DATA_X];
			float Y = -event.values[_DATA_Y];
			float Z = -event.values[_DATA_Z];
			// magnitude is the squared gravity component in the screen plane; the test 4(X²+Y²) ≥
			// Z² accepts only positions where that component is at least half of |Z|.
			float magnitude = X * X + Y * Y;
			float OneEightyOverPi = 57.29577957855f;
			if (magnitude * 4 >= Z * Z) {
				// OneEightyOverPi converts radians to degrees. Upright portrait reads about (0,
				// 9.8, 0), so Y = -9.8 and atan2(9.8, 0) = 90°, giving 0; values[0] ≈ 9.8 gives
				// atan2(0, -9.8) = 180°, so 90 - 180 = -90, normalised to 270.
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - (int) Math.round(angle);
				// The two loops bring the result into 0..359; an exact 0 then matches neither
				// band, so the flag changes only once the reading moves off 0.
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}

			if (orientation > 225 && orientation < 315) {
				// 正向横屏
				myListenet.sensor_flag = false;
			} else if ((orientation > 315 && orientation < 360)
					|| (orientation > 0 && orientation < 45)) {
				// 正向竖屏
				myListenet.sensor_flag = true;
			}

			// Registers again only when the device position agrees with the requested screen and
			// the listener is off, e.g. after mySetFull asked for landscape (stretch_flag false)
			// and the user turns the device into the 225–315 band.
			if (myListenet.stretch_flag == myListenet.sensor_flag
					&& isregist == false) {
				isregist = sm.registerListener(myListenet, sensor,
						SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// The down position is stored; ACTION_UP and ACTION_MOVE measure against it.
			mPosX = event.getX();
			mPosY = event.getY();
			break;
		}

		case MotionEvent.ACTION_UP: {
			mCurrentPosX = event.getX();
			mCurrentPosY = event.getY();
			// Identical down and up coordinates count as a tap and open the drawer.
			if (mPosX == mCurrentPosX && mPosY == mCurrentPosY) {
				showCommentView();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			mCurrentPosX = event.getX();
			mCurrentPosY = event.getY();
			// A move counts as horizontal or vertical only when drift on the other axis is under
			// 50 px; only the upward case acts, while the others just log.
			if (mCurrentPosX - mPosX > 0 && (Math.abs(mCurrentPosY - mPosY) < 50)) {
				Log.e("Leo", "向右");
			} else if (mCurrentPosX - mPosX < 0
					&& (Math.abs(mCurrentPosY - mPosY) < 50)) {
				Log.e("Leo", "向左");
			} else if (mCurrentPosY - mPosY > 0
					&& (Math.abs(mCurrentPosX - mPosX) < 50)) {
				Log.e("Leo", "向下");
			} else if (mCurrentPosY - mPosY < 0
					&& (Math.abs(mCurrentPosX - mPosX) < 50)
					&& System.currentTimeMillis() - lastPullTime > 1000) {
				// 向上
				showCommentView();
				// MOVE events keep arriving within one gesture, so this timestamp limits the
				// drawer opening to once per 1000 ms.
				lastPullTime = System.currentTimeMillis();
				Log.e("Leo", "向上");
			}
			break;
		}
		}
		// Returning true consumes each event, which keeps MOVE and UP coming to this listener
		// after DOWN.
		return true;
	}

	private void showCommentView() {
		Animation in = AnimationUtils.loadAnimation(this,
				R.anim.in_bottom_to_top);
		// Slides the drawer in from the bottom; the collapsed item stays hidden until the drawer's
		// close listener shows it again.
		ballpark_sliding.setAnimation(in);
		ballpark_sliding.open();
		in_ballpark_sub_item.setVisibility(View.GONE);
	}

	/**
	 * Refreshes the list, then fills the single preview row with the given comment's avatar, text,
	 * display time and nickname; null only refreshes the list.
	 */
	private void myNotifyDataSetChanged(CommentEntity commentEntity) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (commentEntity != null) {
			imageLoader.displayImage(commentEntity.getLogoUrl(),
					msg_item_logo_img, opts);
			msg_item_content_tv.setText(commentEntity.getContent());
			msg_item_time_tv.setText(MyDateUtils.getShowDate(commentEntity
					.getCreationTime()));
			msg_item_sender_tv.setText(commentEntity.getNickName());
		}

	}

	private float mPosX;
	private float mPosY;
	private float mCurrentPosX;
	private float mCurrentPosY;
	/**
	 * Set by the first network callback that reports a type other than -1 and 0; nothing resets
	 * it.
	 */
	private boolean isPlaying = false;

	@Override
	public void onItemClick(View view, int position) {
		try {
			// Only records the chosen index; no startLive call is made here, so current playback
			// is unchanged.
			if (currentPlayCamera != position) {
				currentPlayCamera = position;
			}
		} catch (Exception e) {
			Log.i("Leo", "BallParkLiveActivity_error_3:" + e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
