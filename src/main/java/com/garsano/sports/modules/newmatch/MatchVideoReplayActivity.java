/*
 * Plays a match replay from a list of camera stream addresses passed in the launching intent, with
 * full-screen controls, a seek bar, and horizontal swipes that switch cameras. onCreate reads the
 * entity, builds the views and listeners, then checks the network type before initPlayer registers
 * the player callbacks and opens the address from getUrl. onJjOpenSuccess hides the loading views,
 * sizes the seek bar and starts the progress loop. That loop runs on a worker thread started
 * through mHandler, and it stops when seekBarAutoFlag is cleared by pausing, by completion or by
 * the player not playing. currentPlayCamera, currentPosition and duration are shared by getUrl,
 * the fling handler, the progress loop and the seek bar callbacks.
 */
package com.garsano.sports.modules.newmatch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.oblenex.venvy.param.JjVideoRelativeLayout;
import cn.com.oblenex.venvy.param.JjVideoView;
import cn.com.oblenex.venvy.param.OnJjBufferCompleteListener;
import cn.com.oblenex.venvy.param.OnJjBufferStartListener;
import cn.com.oblenex.venvy.param.OnJjBufferingUpdateListener;
import cn.com.oblenex.venvy.param.OnJjCompletionListener;
import cn.com.oblenex.venvy.param.OnJjOpenStartListener;
import cn.com.oblenex.venvy.param.OnJjOpenSuccessListener;

import com.bumptech.glide.Glide;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.MyDateUtils;

/**
 * The activity is itself every listener it registers: player callbacks in initPlayer, gestures
 * through mGestureDetector, and clicks and seek bar changes in initListener.
 */
public class MatchVideoReplayActivity extends BaseActivity implements OnJjOpenStartListener, OnJjOpenSuccessListener, OnJjBufferStartListener, OnJjBufferingUpdateListener,
		OnJjBufferCompleteListener, View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnJjCompletionListener {

	private JjVideoView mVideoView;

	private JjVideoRelativeLayout jjlayout;
	private RelativeLayout rl_play_vedeo;
	private RelativeLayout rl_play_video_top;
	private View rl_play_video_bottom;
	private LinearLayout video_play_back;
	private LinearLayout play_video_play;
	private SeekBar sdk_media_controller_seek;
	private TextView sdk_media_controller_time_current;
	private TextView sdk_media_controller_time_total;
	private ImageView play_video_slt_img;
	private LinearLayout top_view;

	/**
	 * 开始加载时的时候页面
	 */
	private View mLoadView;
	/**
	 * 出现卡顿时才会出现的页面
	 */
	private View mLoadBufferView;

	/**
	 * 记录当前播放的镜头位置，默认为第一个镜头
	 */
	private int currentPlayCamera = -1;

	/**
	 * 拖拽手势
	 */
	private GestureDetector mGestureDetector;

	// 定义手势兴奋度
	private static final int FLING_MIN_DISTANCE = 50;
	/**
	 * Zero lets any fling with a nonzero horizontal velocity pass the speed test, so in practice
	 * only the 50-pixel distance filters swipes.
	 */
	private static final int FLING_MIN_VELOCITY = 0;
	private TextView mLoadBufferTextView;

	/**
	 * 传入数据
	 */
	private NewMatchEntity matchEntity;
	private TextView sdk_media_controller_play_pause;
	/**
	 * 切换镜头前记录的播放位置
	 */
	private long currentPosition = 0;
	/**
	 * -1 until setSeekBarView or the progress loop reads it from the player; any value of 0 or
	 * less makes the loop read it again.
	 */
	private long duration = -1;
	/**
	 * Filled in initObject and shown by myInitPlayer's dialog for network types other than 1, -1
	 * and 0.
	 */
	private String msg = "";
	private GlobalSetting setting;

	/**
	 * 判断进度条闭环是否需要继续 true:闭环继续 false：闭环结束
	 */
	private volatile boolean seekBarAutoFlag = false;

	/**
	 * matchEntity must be non-null before anything else runs, because getUrl and onFling
	 * dereference it; initView must also precede initListener, which attaches to the views it
	 * finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_video_play_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 点亮屏幕不会灭
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 强制全屏
		getIntentValue();
		if(this.matchEntity==null){
			showToast("数据异常");
			finish();
			return;
		}
		initObject();
		initView();
		initListener();

		myInitPlayer();
	}

	/**
	 * 初始化视频播放器
	 */
	private void myInitPlayer() {
		// Only type 1 opens the player at once. -1 only warns, 0 matches no branch, and any other
		// value asks first; there, "继续观看" calls initPlayer and "取消观看" does nothing, so playback
		// does not start.
		if (Constants.currentNetworkType == 1) {
			initPlayer();
		} else if (Constants.currentNetworkType == -1) {
			showToast("网络连接错误,请检查网络");
		} else if (Constants.currentNetworkType != 0) {
			AlertDialog.Builder alertDialog = DialogUtils.getAlertDialog(this, "提示", msg, "取消观看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogi, int which) {
				}
			}, "继续观看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogi, int which) {
					initPlayer();
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * 计算seek bar进度条信息并设置视图
	 */
	private void setSeekBarView() {
		// The duration may not be known yet; the progress loop keeps polling until it is positive.
		// The current label shows currentPosition, which is 0 on the first open.
		duration = mVideoView.getDuration();
		sdk_media_controller_seek.setMax((int) duration);
		sdk_media_controller_time_current.setText(MyDateUtils.getMyShowTime(currentPosition).toString() + "/");
		sdk_media_controller_time_total.setText(MyDateUtils.getMyShowTime(duration).toString());
	}

	@Override
	public void initView() {
		super.initView();
		mVideoView = (JjVideoView) getViewById(R.id.video);
		mLoadBufferView = getViewById(R.id.sdk_load_layout);
		mLoadView = getViewById(R.id.sdk_ijk_progress_bar_layout);
		mLoadBufferTextView = (TextView) getViewById(R.id.sdk_sdk_ijk_load_buffer_text);
		rl_play_vedeo = (RelativeLayout) getViewById(R.id.rl_play_vedeo);
		jjlayout = (JjVideoRelativeLayout) getViewById(R.id.jjlayout);
		video_play_back = (LinearLayout) getViewById(R.id.video_play_back);
		play_video_slt_img = (ImageView) getViewById(R.id.play_video_slt_img);
		rl_play_video_bottom = getViewById(R.id.rl_play_video_bottom);
		play_video_play = (LinearLayout) getViewById(R.id.play_video_play);
		sdk_media_controller_play_pause = (TextView) getViewById(R.id.sdk_media_controller_play_pause);
		sdk_media_controller_seek = (SeekBar) getViewById(R.id.sdk_media_controller_seek);
		sdk_media_controller_time_current = (TextView) getViewById(R.id.sdk_media_controller_time_current);
		sdk_media_controller_time_total = (TextView) getViewById(R.id.sdk_media_controller_time_total);
		rl_play_video_top = (RelativeLayout) getViewById(R.id.rl_play_video_top);

		Glide.with(this).load("").centerCrop().placeholder(R.drawable.oeder_site_details_bg).crossFade().into(play_video_slt_img);

		rl_play_video_top.setBackgroundColor(getResources().getColor(R.color.color_4d000000));
		// The bars start hidden; onSingleTapUp brings them up.
		setViewState(View.GONE);

		top_view = (LinearLayout) getViewById(R.id.top_view);

	}

	/**
	 * 设置控件显示状态
	 * 
	 * @param type
	 */
	private void setViewState(int type) {
		rl_play_video_top.setVisibility(type);
		rl_play_video_bottom.setVisibility(type);
	}

	private void initObject() {
		mGestureDetector = new GestureDetector(this, this);// 手势识别器
		msg = getResources().getString(R.string.network_null);
		setting = GlobalSetting.getInstance(this);
	}

	private String getUrl() {
		// With no camera there is nothing to play; an empty address lets the player report it.
		if (matchEntity.getPlayUrlList() == null || matchEntity.getPlayUrlList().isEmpty()) {
			return "";
		}
		if (matchEntity.getPlayUrlList() != null) {
			int size = matchEntity.getPlayUrlList().size();
			// Advances the camera index and wraps at the end: the first call moves it from -1 to
			// 0, and with 3 addresses an index of 2 wraps to 0. initPlayer is its only caller
			// here.
			if (currentPlayCamera + 1 < size) {
				currentPlayCamera++;
			} else {
				currentPlayCamera = 0;
			}
		}
		return matchEntity.getPlayUrlList().get(currentPlayCamera);
	}

	private void getIntentValue() {
		// Expects the entity serialized under "NewMatchEntity" inside a bundle extra named "data";
		// if either is missing, matchEntity stays null and onCreate finishes the activity.
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			matchEntity = (NewMatchEntity) bundle.getSerializable("NewMatchEntity");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initListener() {
		super.initListener();
		// Touches on the video area feed the gesture detector, which drives tap and fling
		// handling.
		rl_play_vedeo.setOnTouchListener(this);
		video_play_back.setOnClickListener(this);
		play_video_play.setOnClickListener(this);
		sdk_media_controller_seek.setOnSeekBarChangeListener(this);
		top_view.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... params) {
		super.resultBack(params);

	}

	/**
	 * 
	 * 方法描述：初始化播放器
	 * 
	 */
	private void initPlayer() {
		// Every callback and the buffering view are registered before setResourceVideo is given
		// the address from getUrl.
		mVideoView.setMediaBufferingView(mLoadBufferView);
		mVideoView.setOnJjOpenStart(this);
		mVideoView.setOnJjOpenSuccess(this);
		mVideoView.setOnJjBufferStart(this);
		mVideoView.setOnJjBufferingUpdateListener(this);
		mVideoView.setOnJjBufferComplete(this);
		mVideoView.setOnJjCompletionListener(this);
		mVideoView.setVideoJjAppKey("YOUR_APP_KEY");
		mVideoView.setVideoJjPageName("com.garsano.sports");
		mVideoView.setVideoJjType(3);
		mVideoView.setResourceVideo(getUrl());
	}

	@Override
	public void onJjBufferCompleteListener(int arg0) {

	}

	@Override
	public void onJjBufferingUpdate(int percent) {
		// The label changes only while the buffering view is shown, and it reads the player's
		// percentage rather than the percent argument.
		if (mLoadBufferView.getVisibility() == View.VISIBLE) {
			mLoadBufferTextView.setText(String.valueOf(mVideoView.getBufferPercentage()) + "%");
		}
	}

	@Override
	public void onJjBufferStartListener(int arg0) {

	}

	@Override
	public void onJjOpenSuccess() {
		// isFristPlayVideo decides whether the top_view hint is shown, after which
		// setFristPlayVideo is called; otherwise the hint is hidden.
		if (setting.isFristPlayVideo()) {
			if (top_view.getVisibility() == View.GONE) {
				top_view.setVisibility(View.VISIBLE);
			}
			setting.setFristPlayVideo();
		} else {
			top_view.setVisibility(View.GONE);
		}

		mLoadView.setVisibility(View.GONE);
		mLoadBufferView.setVisibility(View.GONE);
		setSeekBarView();
		// If a loop requested by onStart is still pending, the flag guard makes this call do
		// nothing.
		startRunnaleThread();
		play_video_slt_img.setVisibility(View.GONE);
		sdk_media_controller_play_pause.setBackgroundResource(R.drawable.video_pause_2_6);
	}

	@Override
	public void onJjOpenStart(String arg0) {

	}

	/**
	 * 手势操作逻辑
	 */
	@Override
	public boolean onTouch(View mView, MotionEvent mEvent) {
		// Returning true consumes every event on the video area, so the detector also receives the
		// up events that tap and fling detection rely on.
		mGestureDetector.onTouchEvent(mEvent);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Toggles both bars together. Showing them schedules run to hide them after 5 seconds, and
		// hiding them by a tap cancels that pending hide.
		int visibility = rl_play_video_top.getVisibility();
		if (visibility == View.GONE) {// 单击控制控制层显示／隐藏
			setViewState(View.VISIBLE);

			mHandler.postDelayed(run, 5 * 1000);// 5秒后隐藏控制层
		} else if (visibility == View.VISIBLE) {// 单击控制控制层显示／隐藏
			setViewState(View.GONE);
			mHandler.removeCallbacks(run);
		}

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * 横向滑动事件 向左或者向右切换镜头，主要是根据镜头改变对应的地址，然后改变流
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe left by more than 50 pixels moves to the next camera, and a swipe right moves to
		// the previous one. Unlike getUrl there is no wrap: with 3 cameras, a left swipe at index
		// 2 does nothing because 2 < 2 fails. The position is saved before the index changes, so
		// changeCamera can resume there.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Log.e("Leo", "从右向左滑动");
			// A null list counts as size 0, which makes size - 1 equal -1, so no switch happens.
			int size = matchEntity.getPlayUrlList() == null ? 0 : matchEntity.getPlayUrlList().size();
			if (currentPlayCamera < size - 1) {
				setCurrentPosition(mVideoView.getCurrentPosition());
				mLoadView.setVisibility(View.VISIBLE);
				currentPlayCamera++;
				changeCamera(matchEntity.getPlayUrlList().get(currentPlayCamera));
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Log.e("Leo", "从左向右滑动");
			// Index 0 is the first camera, so a right swipe there is ignored.
			if (currentPlayCamera > 0) {
				setCurrentPosition(mVideoView.getCurrentPosition());
				mLoadView.setVisibility(View.VISIBLE);
				currentPlayCamera--;
				changeCamera(matchEntity.getPlayUrlList().get(currentPlayCamera));
			}
		}

		return false;
	}

	private void setCurrentPosition(long position) {
		// Positions of 0 or less are ignored, so a switch made while the player reports no
		// position keeps the last saved value.
		if (position > 0) {
			currentPosition = position;
		}
	}

	private void changeCamera(String url) {
		showToast("切换到镜头" + (currentPlayCamera + 1));
		// The toast numbers cameras from 1. The player is reset and given the same type as in
		// initPlayer, then the saved position, and only after that the new address.
		mVideoView.setVideoJjResetState();
		mVideoView.setVideoJjType(3);
		if (currentPosition >= 0) {
			mVideoView.setVideoJjSeekToTime((int) currentPosition);
		}
		mVideoView.setResourceVideo(url);
	}

	@Override
	public void onClick(View v) {
		// The play button toggles on the player's own isPlaying, and a tap on top_view dismisses
		// the first-play hint.
		switch (v.getId()) {
		case R.id.video_play_back:
			finish();
			break;
		case R.id.play_video_play:// 播放暂定
			if (mVideoView != null) {
				if (mVideoView.isPlaying()) {
					myPause();
				} else {
					myStart();
				}
			}
			break;
		case R.id.top_view:
			top_view.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Clearing seekBarAutoFlag ends the progress loop on its next check; any exception from the
	 * player is swallowed, so onPause still completes.
	 */
	public void myPause() {
		try {
			if (mVideoView != null) {
				mVideoView.pause();
				seekBarAutoFlag = false;
				sdk_media_controller_play_pause.setBackgroundResource(R.drawable.video_player_2_6);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The loop stops itself whenever the player is not playing, so every resume of playback has to
	 * request it again.
	 */
	public void myStart() {
		try {
			if (mVideoView != null) {
				mVideoView.start();
				startRunnaleThread();
				sdk_media_controller_play_pause.setBackgroundResource(R.drawable.video_pause_2_6);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start of the activity, even before the player opens. If the worker,
		// started 500 ms later, finds the player not playing, it clears the flag and exits;
		// onJjOpenSuccess or myStart then request the loop again.
		startRunnaleThread();
		sdk_media_controller_play_pause.setBackgroundResource(R.drawable.video_pause_2_6);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This stops both playback and the loop; onStart requests the loop again but does not
		// restart playback.
		myPause();
	}

	/**
	 * While the flag is set, further calls queue nothing; the 500 ms delay gives the player time
	 * before the first poll.
	 */
	private void startRunnaleThread() {
		if (!seekBarAutoFlag) {
			seekBarAutoFlag = true;
			// 进度条
			mHandler.sendEmptyMessageDelayed(0, 500);
		}

	}

	/**
	 * Message 0 from startRunnaleThread starts a new worker thread for the progress loop, which
	 * keeps the polling off the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new Thread(runnable).start();
				break;
			}
		}
	};

	/**
	 * Posted by onSingleTapUp to hide the bars, and removed when a tap hides them first.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			setViewState(View.GONE);
		}

	};

	/**
	 * When the player is missing or not playing, the loop clears the flag and continue re-checks
	 * it, which ends the loop and the thread. The flag is volatile so that this thread sees clears
	 * made on the main thread.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				while (seekBarAutoFlag) {
					if (mVideoView == null || !mVideoView.isPlaying()) {
						seekBarAutoFlag = false;
						continue;
					}
					final long temp = mVideoView.getCurrentPosition();
					// The duration may be unknown when the video opens. It is re-read here until
					// positive, and then the labels are refreshed on the main thread, which owns
					// the views.
					if (duration <= 0) {
						duration = mVideoView.getDuration();
						if (duration > 0) {
							runOnUiThread(new Runnable() {
								public void run() {
									sdk_media_controller_time_current.setText(MyDateUtils.getMyShowTime(temp).toString() + "/");
									sdk_media_controller_time_total.setText(MyDateUtils.getMyShowTime(duration).toString());
								}
							});
						}
					}
					// setProgress triggers onProgressChanged with fromUser false, so the labels
					// follow playback without causing a seek.
					sdk_media_controller_seek.setProgress((int) temp);
				}
			} catch (Exception e) {
				Log.i("Leo", "MatchVideoReplayActivity:" + e.toString());
			}

		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Only user drags seek the player; progress set by the loop or by onJjCompletion only
		// refreshes the labels. For example, dragging to 90000 calls seekTo(90000) and shows that
		// time in the current label.
		if (progress >= 0) {
			if (fromUser) {
				mVideoView.seekTo(progress);
			}
			sdk_media_controller_time_current.setText(MyDateUtils.getMyShowTime(progress).toString() + "/");
			sdk_media_controller_time_total.setText(MyDateUtils.getMyShowTime(duration).toString());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 视频播放结束
	 */
	@Override
	public void onJjCompletion() {
		// Clears the flag so the loop ends, then returns the labels, the player and the seek bar
		// to 0 and shows the play icon, ready for play_video_play.
		seekBarAutoFlag = false;
		sdk_media_controller_time_current.setText("00:00" + "/");
		sdk_media_controller_time_total.setText(MyDateUtils.getMyShowTime(duration).toString());
		mVideoView.seekTo(0);
		sdk_media_controller_seek.setProgress(0);
		sdk_media_controller_play_pause.setBackgroundResource(R.drawable.video_player_2_6);
	}

}
