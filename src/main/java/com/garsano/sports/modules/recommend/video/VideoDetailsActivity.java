/*
 * Shows one video's detail screen: a player fragment, a header with title, description and
 * thumbnail, a pull-to-refresh comment list with paging, comment posting, favouriting and sharing,
 * and switching between portrait and full-screen landscape. Network calls are tagged with request
 * codes (1049, 1050, 1051, 1069, 1070), and their replies come back through resultBack, which
 * dispatches by code to the list, the favourite state or the input box. page_index and
 * posted_count are shared by refresh, load-more and posting to compute the next offset, and
 * comments is the same list the adapter shows. Rotation is driven by two accelerometer listeners
 * and the full-screen button, which coordinate through isregist and the listener's sensor_flag and
 * stretch_flag. onCreate must read the video first, and initObject must run before initView, whose
 * thumbnail sizing and list setup use the image loader, options and adapter that initObject
 * creates.
 */
package com.garsano.sports.modules.recommend.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.CommentApi;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.me.adapter.MatchCommentAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Number of comments requested per call, for both refresh and load-more.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Pages loaded since the last successful refresh: myRefresh sets it to 1, and each non-empty
	 * load-more raises it by one.
	 */
	private int page_index = 0;
	/**
	 * Comments posted from this screen since the last refresh; they sit at the top of the list and
	 * are added to the load-more offset.
	 */
	private int posted_count = 0;

	private FragmentManager fm;
	private OrientationSensorListener listener1;
	private Sensor sensor1;
	private SensorManager sm1;
	private PullToRefreshListView video_comment_listview;

	private VideoPlayFragment videofFragment;

	private InputMethodManager imm;
	private LinearLayout play_video_full, video_play_back, ll_play_video_comment, video_play_share, ll_live_share,
			video_play_share_right;
	private RelativeLayout rl_play_video_bottom, rl_play_video_top, rl_play_video;
	private TextView ll_play_video_not_comment_tv, play_live_title_tv;
	private TextView play_video_des_tv, video_name_tv;
	private ImageView play_video_full_ico;
	private ImageView play_video_slt_img, video_collection_ico;
	private ViewGroup.LayoutParams sltParams;
	private LinearLayout ll_video_comment, ll_play_video_not_comment;

	private EditText video_comment_edit;
	private Button video_comment_send_btn;
	private List<CommentEntity> comments;
	private MatchCommentAdapter adapter;
	private CommentApi commentApi;

	private VideoApi videoApi;
	/**
	 * Handles three messages on the main thread: 10 carries an orientation angle in arg1 for
	 * auto-rotation, -1 is the timeout that ends a refresh still spinning, and -2 ends the refresh
	 * and shows a network error toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// Queued angle messages are dropped once mySetFull has unregistered the listener
				// and cleared isregist, so a manual toggle is not undone.
				if (isregist) {
					int orientation = msg.arg1;
					// Angles from 45 to 225 are ignored, and so are exact boundaries such as 45 or
					// 315. For example, arg1 270 on a portrait screen requests landscape (0) and
					// clears both flags. An angle near 0 on a landscape screen requests portrait
					// (1) and sets both flags.
					if ((orientation > 45 && orientation < 135) || (orientation > 135 && orientation < 225)) {
					} else if (orientation > 225 && orientation < 315) {
						if (getResources().getConfiguration().orientation == 1) {
							setRequestedOrientation(0);
							myListenet.sensor_flag = false;

							myListenet.stretch_flag = false;
						}
					} else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
						if (getResources().getConfiguration().orientation == 2) {
							setRequestedOrientation(1);
							myListenet.sensor_flag = true;
							myListenet.stretch_flag = true;
						}
					}
				}
				break;
			case -1:// 刷新数据超时
				if (video_comment_listview.isRefreshing()) {
					video_comment_listview.onRefreshComplete();
				}
				break;
			case -2:
				if (video_comment_listview.isRefreshing()) {
					video_comment_listview.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Built with mHandler; its sensor_flag and stretch_flag are read and written both here and by
	 * OrientationSensorListener.
	 */
	private MyOrientationSensorListener myListenet;
	/**
	 * True while myListenet is registered with sm; it takes registerListener's result and is
	 * cleared by mySetFull.
	 */
	private boolean isregist = false;
	private SensorManager sm;
	private Sensor sensor;
	private DisplayImageOptions opts;
	private ImageLoader imageLoader;
	private VideoEntity ve;
	/**
	 * Whether ve is in the shared collection list; it decides which request collectionVideo sends
	 * and which icon is shown.
	 */
	private boolean isCollection = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.play_video_layout);

		getIntentValue();
		// Nothing else can be set up without a video entity, so the screen closes before any view
		// or sensor is initialised.
		if (ve == null) {
			showToast("数据异常");
			finish();
			return;
		}

		// initObject creates the fragment manager, image loader, options and adapter that initView
		// uses, and initView finds the views that initListener and setView touch. initData(1050)
		// then fetches the first page of comments.
		initObject();
		initView();
		initListener();
		setView();
		initData(1050);
	}

	private void setView() {
		// The comment input is offered only to a logged-in user, since posting sends the current
		// user's id.
		if (app.getCurrentUser() != null) {
			ll_video_comment.setVisibility(View.VISIBLE);
		} else {
			ll_video_comment.setVisibility(View.GONE);
		}
		play_live_title_tv.setText(ve.getVedioTitle());
		play_video_des_tv.setText(ve.getDetail());
		imageLoader.displayImage(ve.getImage(), play_video_slt_img, opts);
		// The title is filled in here but kept hidden; setScreenState shows it only in landscape.
		video_name_tv.setVisibility(View.GONE);
		video_name_tv.setText(ve.getVedioTitle());
		// 判断收藏
		isCollection = isCollection();
		if (isCollection) {
			video_collection_ico.setImageResource(R.drawable.ballpark_no_attention_btn_s);
		} else {
			video_collection_ico.setImageResource(R.drawable.ballpark_no_attention_btn_n);
		}

	}

	/**
	 * Searches the shared collection list by id; a null or empty list counts as not collected.
	 */
	private boolean isCollection() {
		if (Constants.getCollectionList() == null || Constants.getCollectionList().size() <= 0) {
			return false;
		}
		for (VideoEntity v : Constants.getCollectionList()) {
			if (v.getId().equals(ve.getId())) {
				return true;
			}
		}
		return false;
	}

	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			ve = (VideoEntity) b.getSerializable("VideoEntity");
		}
	}

	/**
	 * 1050 fetches the first page and 1051 the next one, both through getMatchComment, with the
	 * code passed back to resultBack. Each call restarts a 6 second timeout (message -1) that ends
	 * the spinner if no reply arrives; removing the old message first keeps only one pending.
	 * Without a network, the empty-comment panel shows a network message, and message -2 after 1
	 * second ends the spinner and shows a toast.
	 */
	private void initData(int api_type) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			switch (api_type) {
			case 1050:
				commentApi.getMatchComment(getParamsJson(api_type), this, api_type);
				break;
			case 1051:
				commentApi.getMatchComment(getParamsJson(api_type), this, api_type);
				break;

			default:
				break;
			}
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
		} else {
			ll_play_video_not_comment.setVisibility(View.VISIBLE);
			ll_play_video_not_comment_tv.setText("网络不给力");
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}

	}

	/**
	 * offset = page_index × PAGE_SIZE plus comments posted here since the last refresh. After a
	 * refresh page_index is 1, so load-more asks for
	 * offset 10, length 10; after one more page it is 2, so offset 20. While page_index is still
	 * 0, 1051 asks for offset 0 like 1050.
	 */
	private String getParamsJson(int index) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (index) {
		case 1050:

			map.put("commentType", "VIDEO");
			map.put("commentTypeId", ve.getId());
			map.put("offset", 0);
			map.put("length", PAGE_SIZE);

			break;
		case 1051:

			map.put("commentType", "VIDEO");
			map.put("commentTypeId", ve.getId());
			map.put("offset", page_index * PAGE_SIZE + posted_count);
			map.put("length", PAGE_SIZE);

			break;

		// Any other code leaves the map empty, so the JSON is "{}".
		default:
			break;
		}

		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in landscape (orientation 2) leaves full screen through mySetFull; returning
		// without calling super keeps the activity open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (getResources().getConfiguration().orientation == 2)) {
			mySetFull();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initView() {
		super.initView();
		videofFragment = (VideoPlayFragment) fm.findFragmentById(R.id.play_video);
		video_comment_listview = (PullToRefreshListView) getViewById(R.id.video_comment_listview);
		play_video_full = (LinearLayout) getViewById(R.id.play_video_full);
		video_collection_ico = (ImageView) getViewById(R.id.video_collection_ico);
		ll_live_share = (LinearLayout) getViewById(R.id.ll_live_share);
		play_video_slt_img = (ImageView) getViewById(R.id.play_video_slt_img);
		video_play_share_right = (LinearLayout) getViewById(R.id.video_play_share_right);
		// sltParams is kept and changed in place by mySetThumbnail on each orientation change.
		sltParams = play_video_slt_img.getLayoutParams(); // 获取缩略图的长宽
		// Sizes the thumbnail for portrait right away, which needs the imageLoader and opts from
		// initObject.
		mySetThumbnail(1);
		ll_video_comment = (LinearLayout) getViewById(R.id.ll_video_comment);
		video_comment_edit = (EditText) getViewById(R.id.video_comment_edit);
		video_comment_send_btn = (Button) getViewById(R.id.video_comment_send_btn);
		video_name_tv = (TextView) getViewById(R.id.video_name_tv);
		// The header layout holds the title, description and no-comment views looked up below, and
		// scrolls as the list's first row.
		View v = View.inflate(this, R.layout.play_video_layout_head, null);
		video_comment_listview.getRefreshableView().addHeaderView(v);
		// 填充头部数据
		play_live_title_tv = (TextView) getViewById(R.id.play_live_title_tv);
		play_video_des_tv = (TextView) getViewById(R.id.play_video_des_tv);
		ll_play_video_not_comment_tv = (TextView) getViewById(R.id.ll_play_video_not_comment_tv);
		ll_play_video_comment = (LinearLayout) getViewById(R.id.ll_play_video_comment);
		rl_play_video_top = (RelativeLayout) getViewById(R.id.rl_play_video_top);
		play_video_full_ico = (ImageView) getViewById(R.id.play_video_full_ico);
		ll_play_video_not_comment = (LinearLayout) getViewById(R.id.ll_play_video_not_comment);
		rl_play_video_bottom = (RelativeLayout) getViewById(R.id.rl_play_video_bottom);
		video_play_back = (LinearLayout) getViewById(R.id.video_play_back);
		video_play_share = (LinearLayout) getViewById(R.id.video_play_share);
		rl_play_video = (RelativeLayout) getViewById(R.id.rl_play_video);
		mySetAdapter();
	}

	private void mySetAdapter() {
		// Mode BOTH enables pull-down refresh (request 1050, first page) and pull-up load-more
		// (request 1051, next page).
		video_comment_listview.setMode(PullToRefreshBase.Mode.BOTH);
		video_comment_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(VideoDetailsActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				/**
				 * 刷新视频评论
				 */
				initData(1050);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				initData(1051);
			}
		});
		video_comment_listview.setAdapter(adapter);
	}

	public void initListener() {
		super.initListener();
		video_play_back.setOnClickListener(this);
		video_play_share.setOnClickListener(this);
		play_video_full.setOnClickListener(this);
		rl_play_video.setOnClickListener(this);
		ll_live_share.setOnClickListener(this);
		video_play_share_right.setOnClickListener(this);
		video_comment_send_btn.setOnClickListener(this);
	}

	/**
	 * param[0] is the request code and param[1] the reply string; any exception from the casts or
	 * the parsing is caught and logged.
	 */
	public void resultBack(Object... param) {
		super.resultBack(param);
		if (param != null && param.length > 0) {
			try {
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				/**
				 * 刷新评论
				 */
				case 1050:
					myRefresh(TeamManager.getCommentList(result, this));
					break;

				/**
				 * 加载更多评论
				 */
				case 1051:
					myLoadmore(TeamManager.getCommentList(result, this));
					break;

				case 1049:
					// 发表评论
					CommentEntity comment = TeamManager.getMyPublishComment(result, app.getCurrentUser(), this);
					// When no comment is parsed, the list stays as it was, but the keyboard is
					// still hidden and the adapter refreshed.
					if (comment != null) {
						// A newly posted comment goes to the top of the list; page_index is left
						// as is and posted_count moves the load-more offset past it.
						comments.add(0, comment);
						posted_count++;
						video_comment_edit.setText(""); // 清空数据
						ll_play_video_not_comment.setVisibility(View.GONE);
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(video_comment_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;

				// Adding (1069) and removing (1070) change the flag, the icon and the shared list
				// only when VideoManager reports success, so a failed request leaves all three
				// unchanged.
				case 1069:
					if (VideoManager.isSuccess(result)) {
						isCollection = true;
						video_collection_ico.setImageResource(R.drawable.ballpark_no_attention_btn_s);
						Constants.getCollectionList().add(ve);
					}
					break;

				case 1070:
					if (VideoManager.isSuccess(result)) {
						isCollection = false;
						video_collection_ico.setImageResource(R.drawable.ballpark_no_attention_btn_n);
						removeCollection();
					}
					break;

				default:
					break;

				}
			} catch (Exception e) {
				Log.i("Leo", "VideoDetailsActivity_error_2:" + e.toString());
			}

		}

	}

	/**
	 * Removes the first entry with ve's id from the shared list; the loop stops right after
	 * remove, so it never steps on through the changed list.
	 */
	private void removeCollection() {
		if (Constants.getCollectionList() == null || Constants.getCollectionList().size() <= 0) {
			return;
		}
		for (VideoEntity v : Constants.getCollectionList()) {
			if (v.getId().equals(ve.getId())) {
				Constants.getCollectionList().remove(v);
				break;
			}
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param commentList
	 */
	private void myLoadmore(List<CommentEntity> commentList) {
		// An empty page leaves page_index unchanged, so the next pull-up asks for the same offset;
		// the spinner is stopped either way.
		if (commentList != null && commentList.size() > 0) {
			if (ll_play_video_not_comment.getVisibility() == View.VISIBLE) {
				ll_play_video_not_comment.setVisibility(View.GONE);
			}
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
	 * 刷新
	 * 
	 * @param commentList
	 */
	private void myRefresh(List<CommentEntity> commentList) {
		// A non-empty reply replaces the list and restarts paging at page 1 with posted_count 0.
		// An empty reply shows the no-comment panel and keeps the previous comments and counters.
		if (commentList != null && commentList.size() > 0) {
			ll_play_video_not_comment.setVisibility(View.GONE);
			page_index = 1;
			posted_count = 0;
			if (comments != null) {
				comments.clear();
				comments.addAll(commentList);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			ll_play_video_not_comment.setVisibility(View.VISIBLE);
		}
		if (video_comment_listview.isRefreshing()) {
			video_comment_listview.onRefreshComplete();
		}
	}

	/**
	 * Unregisters both accelerometer listeners and drops a pending bar-hiding callback; any
	 * failure is logged.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			// 停止监听重力感应器
			if (myListenet != null) {
				sm.unregisterListener(myListenet);
			}
			if (listener1 != null) {
				sm1.unregisterListener(listener1);
			}
			// 删除消息
			mHandler.removeCallbacks(changeBarState);
		} catch (Exception e) {
			Log.i("Leo", "VideoDetailsActivity_error_1:" + e.toString());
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
	 * Portrait clears the full-screen flag and restores the 0.5625-ratio thumbnail; landscape sets
	 * full screen and stretches it. setScreenState then updates the controls for the new
	 * orientation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Log.i("Leo", "现在竖屏了");
			mySetThumbnail(1);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Log.i("Leo", "现在横屏了");
			mySetThumbnail(2);
		}
		setScreenState(mCurrentOrientation);
	}

	private void mySetThumbnail(int orientation) {
		if (play_video_slt_img != null && play_video_slt_img.getVisibility() == View.VISIBLE) {
			switch (orientation) {
			case 1:
				// Height is 0.5625 of the width; with app.width 1080 it comes to 607 after the int
				// cast.
				sltParams.width = app.width;
				sltParams.height = (int) (app.width * 0.5625);
				play_video_slt_img.setLayoutParams(sltParams);
				imageLoader.displayImage(ve.getImage(), play_video_slt_img, opts);
				break;
			case 2:
				// Landscape swaps app.width and app.height and replaces the loaded thumbnail with
				// the default drawable. Switching back to portrait loads it again.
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
	 * Both listeners are registered on the same accelerometer. myListenet drives auto-rotation
	 * through mHandler, while listener1 stays registered after a manual toggle and registers
	 * myListenet again once the device is held the way the screen was set.
	 */
	@SuppressLint("CommitTransaction")
	private void initObject() {
		fm = getSupportFragmentManager();
		comments = new ArrayList<CommentEntity>();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		commentApi = new CommentApi();
		adapter = new MatchCommentAdapter(comments, this);

		// 注册一个重力传感器监听，当手机横竖屏发生改变可以执行
		sm = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		myListenet = new MyOrientationSensorListener(mHandler);
		isregist = sm.registerListener(myListenet, sensor, SensorManager.SENSOR_DELAY_UI);

		// 只监听手机是否横屏，用于恢复重力感应监听
		sm1 = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
		sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener1 = new OrientationSensorListener();
		sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);

		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.oeder_site_details_bg;
		opts = ImageUtils.getImgOptions(defultPath, 0);

		videoApi = new VideoApi();
	}

	/**
	 * Portrait (1) shows the comment area and top bar and hides the title and the right share
	 * button. Landscape (2) hides the keyboard first, because the edit box is hidden along with
	 * the comment area, and then swaps those controls.
	 */
	private void setScreenState(int orientation) {
		// 设置屏幕
		switch (orientation) {
		case 1:
			rl_play_video_top.setBackgroundColor(Color.parseColor("#00000000"));
			ll_play_video_comment.setVisibility(View.VISIBLE);
			rl_play_video_top.setVisibility(View.VISIBLE);
			video_name_tv.setVisibility(View.GONE);
			play_video_full_ico.setImageResource(R.drawable.video_full_screen_2_6);
			video_play_share_right.setVisibility(View.GONE);
			break;

		case 2:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(video_comment_edit.getWindowToken(), 0);
			}
			rl_play_video_top.setBackgroundColor(Color.parseColor("#88000000"));
			ll_play_video_comment.setVisibility(View.GONE);
			rl_play_video_top.setVisibility(View.GONE);
			video_name_tv.setVisibility(View.VISIBLE);
			rl_play_video_bottom.setVisibility(View.GONE);
			play_video_full_ico.setImageResource(R.drawable.video_exit_full_screen_2_6);
			video_play_share_right.setVisibility(View.VISIBLE);

			// Entering landscape starts playback at once if the fragment reports that the video is
			// ready; otherwise directPlay is set for the fragment to act on.
			if (videofFragment != null) {
				if (videofFragment.videoIsReady) {
					videofFragment.startPlayVideo(-1);
				} else {
					videofFragment.directPlay = true; // 需要直接播放
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both share buttons share the same link: ve's id appended to the builder from
		// getVideoShareUrl, along with the title, detail and image.
		case R.id.ll_live_share:
		case R.id.video_play_share_right:
			StringBuilder sb = Constants.getVideoShareUrl();
			sb.append(ve.getId());
			DialogUtils.shareUrl(this, ve.getVedioTitle(), ve.getDetail(), sb.toString(), ve.getImage());
			break;
		case R.id.video_play_back:
			// In landscape, back only leaves full screen.
			if (getResources().getConfiguration().orientation == 2) {// 横屏状态
				mySetFull();
			} else {
				finish();
			}
			break;
		case R.id.video_play_share:
			//收藏视频
			collectionVideo();
			break;

		case R.id.play_video_full:
			mySetFull();
			break;

		case R.id.video_comment_send_btn:
			// 发表评论
			sendComment();
			break;

		// Tapping the video always shows the top bar in portrait and toggles it in landscape. The
		// bottom bar toggles too, and when it is shown, myChangeBarState schedules it to hide
		// after 5 seconds.
		case R.id.rl_play_video:
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == 1) {
				rl_play_video_top.setBackgroundColor(Color.parseColor("#00000000"));
				rl_play_video_top.setVisibility(View.VISIBLE);
			} else if (orientation == 2) {
				if (rl_play_video_top.getVisibility() == View.VISIBLE) {
					rl_play_video_top.setVisibility(View.GONE);
				} else {
					rl_play_video_top.setBackgroundColor(Color.parseColor("#88000000"));
					rl_play_video_top.setVisibility(View.VISIBLE);
				}
			}

			if (rl_play_video_bottom.getVisibility() == View.GONE) {
				rl_play_video_bottom.setVisibility(View.VISIBLE);
				myChangeBarState();
			} else {
				rl_play_video_bottom.setVisibility(View.GONE);
			}

			break;

		default:
			break;

		}
	}

	/**
	 * A user who is not logged in is sent to the login screen. Otherwise the call sends "0" under
	 * 1070 to remove or "1" under 1069 to add, based on isCollection, and resultBack applies the
	 * outcome.
	 */
	private void collectionVideo() {
		if (app.getCurrentUser() == null) {
			gotoActivity(LoginActivity.class);
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				String uid = app.getCurrentUser().getUserId();
				if (isCollection) { //取消收藏
					videoApi.collectionVideo(uid, "BackVideo", ve.getId(), "0", this, 1070);
				} else { //收藏
					videoApi.collectionVideo(uid, "BackVideo", ve.getId(), "1", this, 1069);
				}
			} else {
				showToast("网络无法连接,请检查网络.");
			}
		}
	}

	/**
	 * Runs 5 seconds after the bars are shown and hides them only if the player is in its playing
	 * state, so the controls stay up while playback has not started. In landscape the top bar is
	 * hidden too; in portrait it stays visible.
	 */
	private Runnable changeBarState = new Runnable() {

		public void run() {
			mHandler.removeCallbacks(this);
			if (videofFragment.playingState.equals(videofFragment.PLAY_STATE_PLAYING)) { // 此时播放已经开始
				if (rl_play_video_bottom.getVisibility() == View.VISIBLE) {
					rl_play_video_bottom.setVisibility(View.GONE);
				}

				int orientation = getResources().getConfiguration().orientation;
				if (orientation == 1) {
					rl_play_video_top.setBackgroundColor(Color.parseColor("#00000000"));
					rl_play_video_top.setVisibility(View.VISIBLE);
				} else if (orientation == 2) {
					rl_play_video_top.setVisibility(View.GONE);
				}

			}
		}
	};

	/**
	 * Turns raw accelerometer readings into a device angle and updates myListenet.sensor_flag.
	 * After a manual toggle, it registers myListenet again once the way the device is held agrees
	 * with the requested orientation (stretch_flag).
	 */
	public class OrientationSensorListener implements SensorEventListener {
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;
		public static final int ORIENTATION_UNKNOWN = -1;

		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29578f;
				// With values[0]=9.8 and values[1]=0, X is -9.8 and Y is 0, so atan2 gives 180
				// degrees, orientation is 90-180=-90, normalised to 270, and sensor_flag becomes
				// false. 57.29578 converts radians to degrees.
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}

			// Only 225 to 315 and the range near 0 change sensor_flag; any other angle keeps the
			// last value.
			if (orientation > 225 && orientation < 315) {
				myListenet.sensor_flag = false;
			} else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
				myListenet.sensor_flag = true;
			}

			// mySetFull records the requested orientation in stretch_flag, and auto-rotation
			// resumes only when sensor_flag matches it, so the device must first be turned to
			// agree. The isregist check prevents repeated registration.
			if (myListenet.stretch_flag == myListenet.sensor_flag) {
				if (isregist)
					return;
				isregist = sm.registerListener(myListenet, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	/**
	 * Restarts the 5 second hide timer; removing the callback first keeps only one pending.
	 */
	public void myChangeBarState() {
		if (mHandler != null) {
			mHandler.removeCallbacks(changeBarState);
			mHandler.postDelayed(changeBarState, 5 * 1000);
		}
	}

	/**
	 * 发表评论
	 */
	private void sendComment() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			String content = video_comment_edit.getText().toString().trim();
			// The text is trimmed, so input that is only whitespace counts as empty and is not
			// sent.
			if (content == null || content.length() <= 0) {
				showToast("请输入评论内容");
				return;
			}
			commentApi.publishComment(getPublishCommentParams(content), this, 1049);
		} else {
			showToast("网络不给力..");
		}
	}

	/**
	 * If building fails, for instance with no current user, the empty string is returned and then
	 * sent as the request body.
	 */
	private String getPublishCommentParams(String content) {
		String s = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("commentType", "VIDEO");
			map.put("commentTypeId", ve.getId());
			map.put("commentUserId", app.getCurrentUser().getUserId());
			map.put("content", content);

			JSONObject json = new JSONObject(map);
			s = json.toString();
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Unregisters auto-rotation so the sensor cannot rotate the screen straight back. It then
	 * flips stretch_flag and requests the other orientation: true (portrait) goes to landscape
	 * (0), false goes to portrait (1). OrientationSensorListener restores auto-rotation later.
	 */
	private void mySetFull() {
		/**
		 * 防止在横屏播放时，重力感应器的干扰
		 */
		sm.unregisterListener(myListenet);
		isregist = false;

		if (myListenet.stretch_flag) {
			myListenet.stretch_flag = false;
			setRequestedOrientation(0);
		} else {
			myListenet.stretch_flag = true;
			setRequestedOrientation(1);
		}
	}

	/**
	 * Returns the entity read from the intent; it is non-null once onCreate has run past its
	 * check.
	 */
	public VideoEntity getVideoEntity() {
		return ve;
	}

}
