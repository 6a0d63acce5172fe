/*
 * Plays a match playback video with its comment list. It switches between portrait and landscape
 * from the accelerometer or from the full-screen button, and lets the user press and hold to
 * record a segment of 3 to 15 seconds. The comment list pages through CommentApi with
 * offset/length. Responses come back through resultBack under a type code: 1050 refreshes, 1051
 * loads more, 1074 cuts a clip and 1076 adds it. A finished recording runs in a fixed order:
 * myCutVideo sends 1074, the returned clip URL goes to myAddSmallVideo as 1076, and the created
 * comment is put at the top of the list. The flags isRecord, haveRecord, isregist and
 * isPlaySmallVideo, and the two sensor listeners, tie the touch, click, key and sensor paths
 * together.
 */
package com.garsano.sports.modules.me.newpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.CommentApi;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.VideoPlayBackEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.me.adapter.MatchVideoListAdapter;
import com.garsano.sports.modules.me.view.MatchVideoPlayFragment;
import com.garsano.sports.modules.recommend.video.MyOrientationSensorListener;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 比赛回放详情页
 */
public class MyMatchVideoPlayActivity extends BaseFragmentActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	/**
	 * Assigned in initObject and read in initView to find the player fragment, so initObject must
	 * run first.
	 */
	private FragmentManager fm;
	/**
	 * 视频视图
	 */
	private MatchVideoPlayFragment videoFragment;
	/**
	 * Wraps the same comments list; refresh, load-more and add change that list in place and then
	 * call notifyDataSetChanged.
	 */
	private MatchVideoListAdapter adapter;
	private List<CommentEntity> comments;
	private PullToRefreshListView video_comment_listview;
	private RelativeLayout rl_play_video;
	
	private LinearLayout video_play_back;
	private LinearLayout video_play_share;
	private LinearLayout ll_video_record_start;
	
	private RelativeLayout match_video_cancel_btn;
	private RelativeLayout match_video_change_btn;
	private RelativeLayout match_video_mark_btn;
	private RelativeLayout match_video_share_btn;

	private LinearLayout ll_play_video_comment;
	private ImageView play_video_full_ico;
	private LinearLayout play_video_full;
	private RelativeLayout rl_play_video_top;
	private RelativeLayout rl_play_video_bottom;
	private RelativeLayout rl_video_record_end;

	/**
	 * Counts loaded pages and gives the load-more offset. A refresh sets it to 1 and each
	 * non-empty load-more adds 1, so after a refresh the next offset is 10, then 20.
	 */
	private int page_index = 0;
	private CommentApi commentApi;
	private VideoApi videoApi;

	private ImageLoader imageLoader;
	private DisplayImageOptions opts;

	private ImageView play_video_slt_img;
	/**
	 * The thumbnail's own layout params, changed in place by mySetThumbnail for each orientation.
	 */
	private ViewGroup.LayoutParams sltParams;

	/**
	 * 录制SeekBar
	 */
	private SeekBar record_seekbar;
	private ImageView video_record_ico;
	private TextView video_name_tv;
	private TextView video_sub_bottom_tv;
	private LinearLayout ll_mathc_video_bottom;

	// 定向
	private SensorManager sm;
	private Sensor sensor;
	/**
	 * updateSeekBar stops recording when time equals this. time grows by 50 per 50 ms tick, so it
	 * stops after 301 ticks, just past the seekbar maximum of 300.
	 */
	private final int MAX_RECORD_TIME = 15050;
	private final static int PAGE_SIZE = 10;

	private MyOrientationSensorListener myListenet;

	private VideoPlayBackEntity playBack;
	/**
	 * Handles what -1 (comment request timed out) and what -2 (no network), both of which end a
	 * pending pull-to-refresh. Handles what 10, a device angle in degrees in arg1. Also runs the
	 * changeBarState and updateSeekBar runnables.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: // 请求超时
				if (video_comment_listview.isRefreshing()) {
					video_comment_listview.onRefreshComplete();
				}
				break;
			case -2: // 网络错误
				if (video_comment_listview.isRefreshing()) {
					video_comment_listview.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				break;
			case 10:
				// Angles are acted on only while myListenet is registered. mySetFull clears
				// isregist, so a manual toggle holds until OrientationSensorListener registers it
				// again.
				if (isregist) {
					int orientation = msg.arg1;
					// 45–135 and 135–225 are ignored. 225–315 requests landscape, and 315–360 or
					// 0–45 requests portrait. Exact bounds such as 45, 225 or 315 fall to the
					// final return. Example: 270 switches a portrait screen to landscape.
					if (orientation > 45 && orientation < 135) {
						return;
					} else if (orientation > 135 && orientation < 225) {
						return;
					} else if (orientation > 225 && orientation < 315) {
                        // Checks the current configuration so that repeated messages at the same
                        // angle do not request the orientation again. Both flags set to false mark
                        // landscape.
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						// 向右横屏(横屏)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

						myListenet.sensor_flag = false;
						myListenet.stretch_flag = false;
                        }
					} else if ((orientation > 315 && orientation < 360) || (orientation>0 && orientation < 45)) {
                        // Both flags set to true mark portrait.
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						myListenet.sensor_flag = true;
						myListenet.stretch_flag = true;
                        }
					} else {
						return;
					}
				}
				break;
			}
		};
	};
    private String videoTitle = "";
    private String videoType="";

	/**
	 * A second accelerometer listener that stays registered. It tracks the physical orientation in
	 * sensor_flag and re-registers myListenet once that matches the requested orientation in
	 * stretch_flag.
	 */
	public class OrientationSensorListener implements SensorEventListener {
		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;

			int orientation = ORIENTATION_UNKNOWN;
			// Negates the raw accelerometer axes before computing the angle.
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			// Squared tilt in the x-y plane. If z dominates, as when the device lies flat,
			// orientation stays -1 and neither band below matches.
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				// Example: raw x 9.8 and y 0 give X=-9.8 and Y=0. atan2(0,-9.8) is 180°, so
				// orientation is 90-180 = -90, which the loop below normalises to 270, the
				// landscape band.
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - (int) Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}

			// Only the landscape and portrait bands update sensor_flag; any other angle leaves it
			// as it was.
			if (orientation > 225 && orientation < 315) {
				// 向右横屏(横屏)
				myListenet.sensor_flag = false;
			} else if ((orientation > 315 && orientation < 360) || (orientation>0 && orientation < 45)) {
				myListenet.sensor_flag = true;
			}

			// Re-registers only when the physical and requested orientations agree and myListenet
			// is off. registerListener's boolean result becomes isregist.
			if (myListenet.stretch_flag == myListenet.sensor_flag
					&& (!isregist)) {

				isregist = sm.registerListener(myListenet, sensor,
						SensorManager.SENSOR_DELAY_UI);
			}

		}
	}

	/**
	 * onCreate cannot continue without playBack, because every init step reads it. The order
	 * matters: initObject creates fm, the list, the APIs and imageLoader before initView uses
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.match_video_layout);

		getIntentValue();
		if (playBack == null) {
			showToast("数据异常");
			finish();
		} else {
			initObject();
			initView();
			initListener();
			setView();
			// Loads the first comment page with refresh code 1050.
			initData(1050);
		}
	}

	/**
	 * Shows the empty-state view when no comments are held. In onCreate this runs before any data
	 * arrive, so the empty view starts visible.
	 */
	private void setView() {
		video_name_tv.setVisibility(View.GONE);

		if (comments.size() > 0) {
			record_notdata_bg.setVisibility(View.GONE);
		} else {
			record_notdata_bg.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reads the entity from the "data" bundle. If the bundle is missing, playBack stays null and
	 * onCreate finishes the activity.
	 */
	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			playBack = (VideoPlayBackEntity) b.getSerializable("VideoPlayBackEntity");
		}
	}

	/**
	 * The type code picks the request parameters and is handed to the API, which returns it as
	 * param[0] in resultBack. On success a -1 timeout is scheduled 6000 ms later. removeMessages
	 * drops any earlier pending timeout, so only the latest request's timeout fires. Without a
	 * network, -2 fires after 1000 ms.
	 */
	private void initData(int type) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			commentApi.getMatchComment(getParamsJson(type), this, type);
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1,
					10000 - 4000);
		} else {
			mHandler.sendEmptyMessageDelayed(-2,
					2000 - 1000);
		}

	}

	/**
	 * Builds the JSON body. Refresh asks for offset 0 and length 10; load-more asks for
	 * page_index·10, for example offset 20 after two pages. Any other code yields an empty object.
	 */
	private String getParamsJson(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (type) {
		case 1050: // 刷新
			map.put("commentType", "BACKVIDEO");
			map.put("commentTypeId", playBack.getBackVideoId());
			map.put("offset", 0);
			map.put("length", PAGE_SIZE);
			break;
		case 1051: // 加载更多
			map.put("commentType", "BACKVIDEO");
			map.put("commentTypeId", playBack.getBackVideoId());
			map.put("offset", page_index * PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			break;
		default:
			break;
		}
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	/**
	 * Back in landscape only toggles to portrait. Back with an unmarked recording asks for
	 * confirmation. Both paths return false without calling super, so the activity does not close.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mySetFull();
				return flag;
			}
			if (haveRecord) {
				showWindow();
				return flag;
			}
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * Binds views, sizes the thumbnail for portrait and loads its image, and attaches the comment
	 * adapter.
	 */
	@Override
	public void initView() {
		super.initView();
		videoFragment = (MatchVideoPlayFragment) fm
				.findFragmentById(R.id.play_video);

		video_comment_listview = (PullToRefreshListView) getViewById(R.id.video_comment_listview);

		play_video_full = (LinearLayout) getViewById(R.id.play_video_full);
		
		record_bg = getViewById(R.id.record_bg);
		record_notdata_bg = getViewById(R.id.record_notdata_bg);
		
		play_video_slt_img = (ImageView) getViewById(R.id.play_video_slt_img);
		sltParams = play_video_slt_img.getLayoutParams();
		// Depends on sltParams having been read just above.
		mySetThumbnail(1);
		video_name_tv = (TextView) getViewById(R.id.video_name_tv);
		video_sub_bottom_tv = (TextView) getViewById(R.id.video_sub_bottom_tv);
		video_record_ico = (ImageView) getViewById(R.id.video_record_ico);
		ll_play_video_comment = (LinearLayout) getViewById(R.id.ll_play_video_comment);

		rl_play_video_top = (RelativeLayout) getViewById(R.id.rl_play_video_top);
		play_video_full_ico = (ImageView) getViewById(R.id.play_video_full_ico);
		rl_play_video_bottom = (RelativeLayout) getViewById(R.id.rl_play_video_bottom);
		ll_video_record_start = (LinearLayout) getViewById(R.id.ll_video_record_start);
		
		video_play_back = (LinearLayout) getViewById(R.id.video_play_back);
		video_play_share = (LinearLayout) getViewById(R.id.video_play_share);
		video_play_share.setVisibility(View.INVISIBLE);
		rl_play_video = (RelativeLayout) getViewById(R.id.rl_play_video);
		rl_video_record_end = (RelativeLayout) getViewById(R.id.rl_video_record_end);
		match_video_cancel_btn = (RelativeLayout) getViewById(R.id.match_video_cancel_btn);
		match_video_change_btn = (RelativeLayout) getViewById(R.id.match_video_change_btn);
		match_video_mark_btn = (RelativeLayout) getViewById(R.id.match_video_mark_btn);
		match_video_share_btn = (RelativeLayout) getViewById(R.id.match_video_share_btn);

		record_seekbar = (SeekBar) getViewById(R.id.record_seekbar);
		ll_mathc_video_bottom = (LinearLayout) getViewById(R.id.ll_mathc_video_bottom);

		// 300 steps of 50 ms cover the 15-second recording limit.
		record_seekbar.setMax(300);
		
		imageLoader.displayImage(playBack.getImage(),play_video_slt_img,opts);

		mySetAdapter();
	}

	/**
	 * Mode.BOTH enables both gestures. Pulling down sets a last-updated label and reloads from
	 * offset 0; pulling up requests the next page.
	 */
	private void mySetAdapter() {
		video_comment_listview.setMode(Mode.BOTH);
		video_comment_listview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								MyMatchVideoPlayActivity.this,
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
		video_comment_listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		video_play_back.setOnClickListener(this);
		video_play_share.setOnClickListener(this);

		play_video_full.setOnClickListener(this);
		rl_play_video.setOnClickListener(this);

		match_video_change_btn.setOnClickListener(this);
		match_video_share_btn.setOnClickListener(this);

		// The mark button uses touch rather than click, so pressing starts a recording and
		// releasing stops it.
		match_video_mark_btn.setOnTouchListener(this);

		video_comment_listview.setOnItemClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		if (param != null) {
			try {
				if (param.length > 0) {
					int type = (Integer) param[0];
					String result = (String) param[1];
					switch (type) {
					case 1050:
						myRefresh(handleComment(TeamManager.getCommentList(result, this)));
						break;
					case 1051:
						myLoadmore(handleComment(TeamManager
								.getCommentList(result, this)));
						break;
					// A cut result yields the clip URL, which immediately starts the 1076 add
					// request.
					case 1074:
						// 添加精彩视频
						 String cutVideoUrl =
						 VideoManager.getCutVideoUrl(result, this);
						 myAddSmallVideo(cutVideoUrl);
						break;
					// The add request's result closes the dialog that myCutVideo opened and places
					// the new comment in the list.
					case 1076:
						dismissDialog();
						addSmallVideo(TeamManager.getCommentList(result, this));
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				dismissDialog();
				Log.i("Ned", "VideoDetailsActivity_error_2:"+e.toString());
			}
		}
	}

	/**
	 * 新增精彩视频评论
	 * 
	 * @param commentList
	 */
	private void addSmallVideo(List<CommentEntity> commentList) {
		// Keeps only the first returned entity and sets its nickname to the current user. It is
		// inserted at index 0 so the new clip appears at the top, and setView then hides the empty
		// state.
		if (commentList != null && commentList.size() > 0) {
			CommentEntity c = commentList.get(0);
			c.setNickName(app.getCurrentUser().getNickName());
			commentList.clear();
			commentList.add(c);
			if (comments != null) {
				comments.addAll(0, handleComment(commentList));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			setView();
		}
	}

	/**
	 * 根据评论内容设置每条评论的视频
	 */
	private List<CommentEntity> handleComment(List<CommentEntity> list) {
		if (list != null && list.size() > 0) {
			for (CommentEntity c : list) {
				c.mySetVideos(c.getContent());
			}
			return list;
		}
		return list;
	}

	/**
	 * 新增精彩视频
	 * 
	 * @param cutVideoUrl
	 */
	private void myAddSmallVideo(String cutVideoUrl) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// 添加后刷新评论
			showDialog();
			videoApi.addSmallVideo(getParamsMap(cutVideoUrl), this,
					1076);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}

	/**
	 * 获取请求参数
	 * 
	 * @param cutVideoUrl
	 * @return
	 */
	private Map<String, String> getParamsMap(String cutVideoUrl) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("currentUserId", app.getCurrentUser().getUserId());
			params.put("backVideoId", playBack.getBackVideoId()); // 回放视频ID
			params.put("fileUrl", cutVideoUrl); // 文件路径
			params.put("title", videoTitle); // 标题
			params.put("type", videoType); // 类型，1:进球视频,2:精彩视频
			// 开始时间
			params.put("startDate", MyDateUtils.getTimeString(startData).toString());
			params.put("mins", MyDateUtils.getTimeString(time / 1000 + "").toString()); // 时长
		} catch (Exception e) {

		}
		return params;
	}

	/**
	 * page_index advances only on a non-empty page, so an empty result leaves the offset for the
	 * next pull unchanged. The refresh indicator is always ended.
	 */
	private void myLoadmore(List<CommentEntity> commentList) {
		if (commentList != null && commentList.size() > 0) {
			page_index++;
			if (comments != null) {
				comments.addAll(commentList);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (video_comment_listview.isRefreshing()) {
			video_comment_listview.onRefreshComplete();
		}
	}

	/**
	 * Replaces the list only when results arrive, so an empty refresh keeps the old comments and
	 * page_index.
	 */
	private void myRefresh(List<CommentEntity> commentList) {
		if (commentList != null && commentList.size() > 0) {
			page_index = 1;
			if (comments != null) {
				comments.clear();
				comments.addAll(commentList);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		setView();

		if (video_comment_listview.isRefreshing()) {
			video_comment_listview.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterListener();
	}

	/**
	 * Removes both sensor listeners and any pending bar auto-hide. startRecord also calls this to
	 * stop rotation during a recording, and exceptions are only logged.
	 */
	private void unregisterListener() {
		try {
			if (myListenet != null) {
				sm.unregisterListener(myListenet);
			}
			if (listener1 != null) {
				sm1.unregisterListener(listener1);
			}
			mHandler.removeCallbacks(changeBarState);
		} catch (Exception e) {
			Log.i("Ned", "VideoDetailsActivity_error_1:"+e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs when an orientation change is delivered to the live activity. It toggles full-screen,
	 * resizes the thumbnail and switches the player layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Log.i("Ned", "现在竖屏了");
			mySetThumbnail(1);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Log.i("Ned", "现在横屏了");
			mySetThumbnail(2);
		}

		setScreenState(mCurrentOrientation);
	}

	/**
	 * 改变缩略图
	 * 
	 * @param type
	 */
	private void mySetThumbnail(int type) {
		if (play_video_slt_img != null
				&& play_video_slt_img.getVisibility() == View.VISIBLE) {
			switch (type) {
			case 1:
				sltParams.width = app.width;
				sltParams.height = (int) (app.width * 0.5625);
				play_video_slt_img.setLayoutParams(sltParams);
				imageLoader.displayImage(playBack.getImage(),play_video_slt_img,opts);
				break;
			case 2:
				sltParams.width = app.height;
				sltParams.height = app.width;
				play_video_slt_img.setLayoutParams(sltParams);
				play_video_slt_img.setImageResource(R.drawable.oeder_site_details_bg);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 对象初始化
	 */
	@SuppressLint("CommitTransaction")
	private void initObject() {
		fm = getSupportFragmentManager();
		commentApi = new CommentApi();
		comments = new ArrayList<CommentEntity>();
		adapter = new MatchVideoListAdapter(comments, this);
		videoApi = new VideoApi();
		// 定向
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		myListenet = new MyOrientationSensorListener(mHandler);

		sm1 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener1 = new OrientationSensorListener();

		// 开始定向
		registListener();

		imageLoader=ImageLoader.getInstance();
		
		int defultPath = R.drawable.oeder_site_details_bg;
		opts = ImageUtils.getImgOptions(defultPath, 0);

	}

	/**
	 * 注册定向监听器
	 */
	private void registListener() {
		isregist = sm.registerListener(myListenet, sensor,
				SensorManager.SENSOR_DELAY_UI);

		sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);

	}

	/**
	 * 根据屏幕方向设置视频播放器的布局
	 * 
	 * @param screenSize
	 */
	private void setScreenState(int screenSize) {
		switch (screenSize) {
		case Configuration.ORIENTATION_PORTRAIT:
			// 竖屏
			rl_play_video_top
					.setBackgroundColor(Color.parseColor("#00000000"));
			ll_play_video_comment.setVisibility(View.VISIBLE);
			rl_play_video_top.setVisibility(View.VISIBLE);

			video_name_tv.setVisibility(View.GONE);

			play_video_full_ico
					.setImageResource(R.drawable.video_full_screen_2_6);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			// 横屏
			rl_play_video_top
					.setBackgroundColor(Color.parseColor("#88000000"));
			ll_play_video_comment.setVisibility(View.GONE);
			rl_play_video_top.setVisibility(View.GONE);
			video_name_tv.setVisibility(View.VISIBLE);
			rl_play_video_bottom.setVisibility(View.GONE); // 隐藏底部状态条
			play_video_full_ico
					.setImageResource(R.drawable.video_exit_full_screen_2_6);
			if (videoFragment != null) {
				if (videoFragment.videoIsReady) {
					videoFragment.startPlayVideo(-1);
				} else {
					videoFragment.directPlay = true;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored while a recording is in progress.
		if(isRecord){
			return;
		}
		
		switch (v.getId()) {
		case R.id.video_play_share: // 分享
		case R.id.match_video_share_btn: // 精彩片段分享
			// The share link is the base share URL followed by the playback video id.
			StringBuilder sb = Constants.getBackVideoShareUrl();
			sb.append(playBack.getBackVideoId());
			DialogUtils.shareUrl(this, playBack.getTeam().getTeamName(),
					playBack.getBallPark().getBallParkName(), sb.toString(), playBack
							.getBallPark().getLogoUrl());
			break;
		
		case R.id.video_play_back: // 返回监听
			if (haveRecord) {
				showWindow();
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 横屏变竖屏
					mySetFull();
				} else {
					finish();
				}
			}
			break;
		case R.id.play_video_full: // 全屏切换
			mySetFull();
			break;
		// In landscape a tap toggles the top bar; in portrait it always shows it. The bottom bar
		// toggles, and showing it schedules an auto-hide after 5 s.
		case R.id.rl_play_video: // 点击视频视图
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				rl_play_video_top.setBackgroundColor(Color
						.parseColor("#00000000"));
				rl_play_video_top.setVisibility(View.VISIBLE);
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
				if (rl_play_video_top.getVisibility() == View.VISIBLE) {
					rl_play_video_top.setVisibility(View.GONE);
				} else {
					rl_play_video_top.setBackgroundColor(Color
							.parseColor("#88000000"));
					rl_play_video_top.setVisibility(View.VISIBLE);
				}
			}
			if(rl_play_video_bottom.getVisibility() == View.GONE){
				rl_play_video_bottom.setVisibility(View.VISIBLE); // 底部状态条
				myChangeBarState();
			} else {
				rl_play_video_bottom.setVisibility(View.GONE);
			}
			break;
		case R.id.match_video_change_btn: // 切换视角
			// Switching angle is blocked while a comment clip is playing.
			if (!isPlaySmallVideo) { // 播放小视频时切换视角失效
				videoFragment.changeAngle(null, true);
			}
			break;
		// Discards the recording: clears type and title, restores the mark controls and drops the
		// unmarked flag.
		case R.id.match_video_cancel_btn: // 取消
			videoType="";
			videoTitle="";
			setRecordViewState();
			haveRecord = false;
			break;
		// Type "1" marks a goal clip and type "2" a highlight. Logged-in users send the cut
		// request. For other users haveRecord stays set, so back still asks before leaving.
		case R.id.video_sub_left_ico: // 左-进球视频
			videoType="1";
			videoTitle = playBack.getTeam().getTeamName()+" 进球"; 
			setRecordViewState();
			if(app.getCurrentUser() != null){
				haveRecord = false; // 不能放在判断外，否则未登录的情况下，也会记为有
				myCutVideo();
			} else {
				gotoActivity(LoginActivity.class, "MyMatchVideoPlayActivity");
			}
			
			break;
		case R.id.video_sub_right_ico: // 右-精彩视频
			videoType="2";
			videoTitle = playBack.getTeam().getTeamName()+" 精彩配合"; 
			setRecordViewState();
			if(app.getCurrentUser() != null){
				haveRecord = false; // 不能放在判断外，否则未登录的情况下，也会记为有
				myCutVideo();
			} else {
				gotoActivity(LoginActivity.class, "MyMatchVideoPlayActivity");
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切割视频
	 */
	private void myCutVideo() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			 showDialog();
			videoApi.cutVideo(getCutVideoParams(), this,
					1074);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}

	
	/**
	 * 获取切割视频的请求参数
	 * @return
	 */
	private Map<String, String> getCutVideoParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("currentUserId", app.getCurrentUser().getUserId());
		map.put("filePath", playBack.getUrlList().get(currentIndex));
		map.put("startDate", startData);
		map.put("mins", time / 1000 + "");
		return map;
	}

	// 显示窗口
	private void showWindow() {
		DialogUtils.getAlertDialog(
				this,
				"确定要退出吗",
				"您有录制的视频未标记,确定要退出吗?",
				"等一下", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}).show();
	}

	/**
	 * 设置标记视图的状态
	 */
	private void setRecordViewState() {
		record_bg.setVisibility(View.GONE);
		match_video_cancel_btn.setVisibility(View.GONE);
		match_video_mark_btn.setVisibility(View.VISIBLE);
		match_video_change_btn.setVisibility(View.VISIBLE);
		match_video_share_btn.setVisibility(View.VISIBLE);
		ll_mathc_video_bottom.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
		
	}

	/**
	 * Auto-hides the bars only while the video is still playing, so bars shown during a pause stay
	 * up.
	 */
	private Runnable changeBarState = new Runnable() {

		@Override
		public void run() {
			mHandler.removeCallbacks(this);
			if (videoFragment.playingState
					.equals(videoFragment.PLAY_STATE_PLAYING)) {
				// 播放状态隐藏工具条
				if (rl_play_video_bottom.getVisibility() == View.VISIBLE) {
					rl_play_video_bottom.setVisibility(View.GONE);
				}

				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// 竖屏
					rl_play_video_top.setBackgroundColor(Color
							.parseColor("#00000000"));
					rl_play_video_top.setVisibility(View.VISIBLE);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 横屏
					rl_play_video_top.setVisibility(View.GONE);
				}

			}
		}

	};

	/**
	 * 改变底部状态栏自动消失时间
	 */
	public void myChangeBarState() {
		if (mHandler != null) {
			mHandler.removeCallbacks(changeBarState);
			mHandler.postDelayed(changeBarState, 5000);
		}
	}

	/**
	 * Manual toggle. It unregisters myListenet and clears isregist so sensor angles cannot undo
	 * the choice. stretch_flag true means portrait was last requested, so the next state is
	 * landscape, and the reverse.
	 */
	private void mySetFull() {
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

	/**
	 * -1 until getVideoUrl is first called.
	 */
	private int currentIndex = -1;

	/**
	 * Advances to the next URL and wraps around: with 3 URLs, successive calls use indexes 0, 1,
	 * 2, 0. An empty or missing list throws, which is logged, and "" is returned.
	 */
	public String getVideoUrl() {
		++currentIndex;
		String result = "";
		try {
			if (currentIndex >= playBack.getUrlList().size()) {
				currentIndex = 0;
			}
			result = playBack.getUrlList().get(currentIndex);
		} catch (Exception e) {
			Log.i("Ned", "VideoDetailsActivity_error_4:"+e.toString());
		}
		return result;
	}

	private boolean isregist = false;
	private View record_bg;
	private View record_notdata_bg;

	// 重力感应
	private SensorManager sm1;
	private Sensor sensor1;
	private OrientationSensorListener listener1;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = true; // 消费掉事件
		if (isPlaySmallVideo) {
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (videoFragment.playingState
					.equals(videoFragment.PLAY_STATE_PLAYING)) {
				startRecord();// 开始录制
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isRecord) { // 录制没有结束
				stopRecord();
			}
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * Set when updateSeekBar ends the recording itself. stopRecord does nothing while it is set,
	 * and startRecord clears it.
	 */
	private boolean recordOver = false; // 标记录制是否结束
	private boolean haveRecord = false; // 记录是否有未标记视频

	public boolean isRecord = false; // 是否正在录制
	/**
	 * Milliseconds recorded, counted in 50 ms ticks.
	 */
	private int time = 0;
	/**
	 * Seekbar progress step. stopRecord resets it to 0; startRecord does not reset it.
	 */
	private int count = 1;

	/**
	 * Playback position in whole seconds when recording started.
	 */
	private String startData = "0";

	/**
	 * Sensors are re-registered first. Under 3 s, for example time 2950 (2950/1000 = 2), the clip
	 * is discarded. Otherwise the type choice is shown, haveRecord is set, and playback seeks back
	 * to startData·1000 ms so the clip start is shown again.
	 */
	private void stopRecord() {
		if (recordOver == false) {
			count = 0;
			isRecord = false;

			registListener();

			if (time / 1000 < 3) {

				setRecordViewState();
				showToast("录制时间太短");
			} else {
				if (time / 1000 > 15) {
					time = 15000;
				}
				
				setRecordView(isRecord);
				haveRecord = true;
				// 定位播放位置
				videoFragment.mySeekTo(Integer.parseInt(startData) * 1000);
			}
		}
	}


	/**
	 * Sensors are turned off so holding the button cannot rotate the screen. The start is kept in
	 * whole seconds, for example 83450 ms becomes "83". The first tick comes after 50 ms.
	 */
	private void startRecord() {
		// 开始录制
		unregisterListener();
		isRecord = true;
		recordOver = false;
		rl_play_video_bottom.setVisibility(View.GONE); // 隐藏底部状态条
		setRecordView(isRecord);
		time = 0;
		int currentPosition = videoFragment.getCurrentPosition() / 1000; // 当前位置(秒)
		startData = currentPosition + "";
		record_seekbar.setProgress(0);
		mHandler.postDelayed(updateSeekBar, 50);
	}
	
	/**
	 * true shows the recording overlay with "release to stop". false shows the type-choice panel
	 * with the cancel button.
	 */
	private void setRecordView(boolean isRecord){
		if (isRecord) {
			record_bg.setVisibility(View.VISIBLE);
			match_video_change_btn.setVisibility(View.INVISIBLE);
			match_video_share_btn.setVisibility(View.INVISIBLE);
			ll_video_record_start.setVisibility(View.VISIBLE);
			ll_mathc_video_bottom.setBackgroundColor(getResources().getColor(R.color.color_88000000));
			rl_video_record_end.setVisibility(View.GONE);
			video_sub_bottom_tv.setText("松开停止录制");
			match_video_mark_btn.setVisibility(View.VISIBLE);
			match_video_cancel_btn.setVisibility(View.GONE);
		} else {
			ll_video_record_start.setVisibility(View.INVISIBLE);
			rl_video_record_end.setVisibility(View.VISIBLE);
			video_sub_bottom_tv.setText("选择类型即可完成");
			match_video_cancel_btn.setVisibility(View.VISIBLE);
			match_video_mark_btn.setVisibility(View.GONE);
			ll_mathc_video_bottom.setBackgroundColor(getResources().getColor(R.color.color_4c4c4c));
		}
	}

	/**
	 * 录制Runnable
	 */
	private Runnable updateSeekBar = new Runnable() {
		@Override
		public void run() {
			if (isRecord) {
				mHandler.postDelayed(this, 50);
				// 更新SeekBar进度
				record_seekbar.setProgress(count);
				count++;
				time = time + 50;

				if(count%10 ==0){
					video_record_ico.setVisibility(View.INVISIBLE);
				} else {
					video_record_ico.setVisibility(View.VISIBLE);
				}
				if (time == MAX_RECORD_TIME || !videoFragment.playingState
								.equals(videoFragment.PLAY_STATE_PLAYING)) {
					mHandler.removeCallbacks(this);
					stopRecord();
					recordOver = true;
				}
			} else {
				// 录制取消
				mHandler.removeCallbacks(this);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// List positions are one ahead of comments. Position 0 gives index -1, which throws
			// and is logged.
			CommentEntity commentEntity = comments.get(position-1);
			// Plays the comment's clip through changeAngle and enters small-video mode, which
			// blocks angle switching and recording.
			videoFragment.changeAngle(commentEntity.getImgs(), true);
			setPlaySmallVideo(true);
		} catch (Exception e) {
			Log.i("Ned", "VideoDetailsActivity_error_3:"+e.toString());
		}
	}

	private boolean isPlaySmallVideo = false;

	public void setPlaySmallVideo(boolean play) {
		isPlaySmallVideo = play;
	}

	public boolean isPlaySmallVideo() {
		return isPlaySmallVideo;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent !=null){
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 4:
				myCutVideo();
				break;

			default:
				break;
			}
		}
	}
}
