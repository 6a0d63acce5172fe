/*
 * Plays one marked segment of a video inside the hosting MarkVideoDetailsActivity, starting at the
 * mark's start time and stopping once its end is reached. onActivityCreated computes the segment
 * window in milliseconds from the activity's mark entity, binds the views, attaches click
 * listeners and configures the JjVideoView to seek to the start and open the URL. After a
 * successful open, a delayed handler message launches a background thread that polls the playback
 * position while seekBarAutoFlag is set. Reaching the end time seeks back to the start and posts a
 * pause message to the main-thread handler. myPause and myStart clear or restart that monitoring;
 * they are called from onPause, onStart and the two clickable views.
 */
package com.garsano.sports.modules.discovery.mark;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.oblenex.venvy.param.OnJjOpenStartListener;
import cn.com.oblenex.venvy.param.OnJjOpenSuccessListener;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;

public class MarkVideoPlayFragment extends BaseFragment implements OnJjOpenStartListener, OnJjOpenSuccessListener, OnJjBufferStartListener,
		OnJjBufferingUpdateListener, OnJjBufferCompleteListener, View.OnClickListener {

	private JjVideoView mVideoView;
	private View mLoadBufferView;
	private View mLoadView;
	private TextView mLoadBufferTextView;
	private RelativeLayout mLayout;
	private JjVideoRelativeLayout jjlayout;
	private boolean isNetwork = true;
	private String pathString;
	private long duration = -1;
	private long markDuration = 0;
	/**
	 * Absolute end of the segment in milliseconds: start plus markDuration.
	 */
	private long endTime = 0;
	/**
	 * Segment start in milliseconds. It is -1 until initObject runs, then becomes the initial seek
	 * time, and the monitor thread reassigns it when it loops back.
	 */
	private long currentPosition = (long) -1;
	private String videoTimeString;
	private long videoTimeLong;
	private String msg = "";
	private ImageView mark_start_btn;
	private ImageView play_video_slt_img;
	private LinearLayout play_video_play;
	private SeekBar sdk_media_controller_seek;
	private TextView sdk_media_controller_play_pause;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.match_video_play_layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * initObject must run before initPlayer, which reads currentPosition as the seek time.
	 * initView must run before initListener, which dereferences the bound views.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initObject();
		initView(getView());
		setView();
		initListener();
		initPlayer();

	}

	private void setView() {

	}

	private void initObject() {
		msg = getResources().getString(R.string.network_null);
		// The mark fields are strings of whole seconds, and parseInt throws NumberFormatException
		// on anything else. For startDate "10" and duration "30", currentPosition becomes 10000 ms
		// and endTime 40000 ms.
		markDuration = (Integer.parseInt(myGetActivity().getMarkEntity().getDuration()))*1000;
		currentPosition = (Integer.parseInt(myGetActivity().getMarkEntity().getStartDate()))*1000;
		endTime = markDuration+(Integer.parseInt(myGetActivity().getMarkEntity().getStartDate()))*1000;
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		mVideoView = (JjVideoView) getViewById(v, R.id.video);
		mLoadBufferView = getViewById(v, R.id.sdk_load_layout);
		mLoadView = getViewById(v, R.id.sdk_ijk_progress_bar_layout);

		mLoadBufferTextView = (TextView) getViewById(v, R.id.sdk_sdk_ijk_load_buffer_text);
		mLayout = (RelativeLayout) getViewById(v, R.id.rl_play_vedeo);
		jjlayout = (JjVideoRelativeLayout) getViewById(v, R.id.jjlayout);
		mark_start_btn = (ImageView) getViewById(v, R.id.mark_start_btn);

		play_video_slt_img = (ImageView) getViewById(v, R.id.play_video_slt_img);
		play_video_play = (LinearLayout) getViewById(v, R.id.play_video_play);
		sdk_media_controller_seek = (SeekBar) getViewById(v, R.id.sdk_media_controller_seek);
		sdk_media_controller_play_pause = (TextView) getViewById(v, R.id.sdk_media_controller_play_pause);
		// With the seek bar hidden, the only controls are the play/pause area and the start
		// button.
		sdk_media_controller_seek.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initListener() {
		super.initListener();
		play_video_play.setOnClickListener(this);
		mark_start_btn.setOnClickListener(this);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing here also clears seekBarAutoFlag, so the monitor thread ends while the fragment
		// is not visible.
		myPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The cast throws ClassCastException under any other host activity, and every mark value is
	 * read through it.
	 */
	public MarkVideoDetailsActivity myGetActivity() {
		return (MarkVideoDetailsActivity) getActivity();
	}

	private void initPlayer() {
		/**** 获取播放地址 ***/
		pathString = myGetActivity().getMarkEntity().getVideoUrl();
		mVideoView.setMediaBufferingView(mLoadBufferView);
		// 设置监听
		mVideoView.setOnJjOpenStart(this);
		mVideoView.setOnJjOpenSuccess(this);
		mVideoView.setOnJjBufferStart(this);
		mVideoView.setOnJjBufferingUpdateListener(this);
		mVideoView.setOnJjBufferComplete(this);
		// 设置视频相关参数
		mVideoView.setVideoJjAppKey("YOUR_APP_KEY"); // 平台分配的key
		mVideoView.setVideoJjPageName("com.garsano.sports"); // 包名
		mVideoView.setVideoJjType(3);
		mVideoView.setVideoJjSaveExitTime(false); // 是否保存退出时的时间
		// Playback opens at the segment start instead of at zero.
		mVideoView.setVideoJjSeekToTime((int) currentPosition); // 初始，时间
		mVideoView.setResourceVideo(pathString);

	}

	@Override
	public void onJjBufferCompleteListener(int arg0) {

	}

	@Override
	public void onJjBufferingUpdate(int percent) {
		// The text shows getBufferPercentage rather than the percent argument, and it is updated
		// only while the buffering view is visible.
		if (mLoadBufferView.getVisibility() == View.VISIBLE) {
			mLoadBufferTextView.setText(String.valueOf(mVideoView.getBufferPercentage()) + "%");
		}
	}

	@Override
	public void onJjBufferStartListener(int arg0) {

	}

	@Override
	public void onJjOpenSuccess() {
		mLoadView.setVisibility(View.GONE);
		mLoadBufferView.setVisibility(View.GONE);

		// 视频播放成功，不显示画面时提示图片
		mark_start_btn.setVisibility(View.GONE);
		// Monitoring starts only once the video has actually opened, so position checks never run
		// against an unopened player.
		startRunnaleThread();
		sdk_media_controller_play_pause.setBackgroundResource(R.drawable.video_pause_2_6);
		play_video_slt_img.setVisibility(View.GONE);
	}

	/**
	 * Shared by the main thread and the monitor thread, hence volatile. True means a monitor is
	 * scheduled or running, and clearing it ends the monitor loop.
	 */
	private volatile boolean seekBarAutoFlag = false;

	private void startRunnaleThread() {
		// The guard keeps a second monitor thread from starting while one is scheduled or active,
		// for example when myStart and onJjOpenSuccess both call this.
		if (!seekBarAutoFlag) {
			seekBarAutoFlag = true;
			mHandler.sendEmptyMessageDelayed(2, 500);
		}

	}

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Message 0 pauses on the main thread, and message 2 starts the monitor thread.
			switch (msg.what) {
			case 0:
				myPause();
				break;
			case 2:
				new Thread(runnable).start();
				break;
			default:

				break;
			}
		};

	};

	// 播放到片段结束时回到片段起点并暂停
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The loop keeps checking until the flag is cleared, either by the branches below
				// or by myPause.
				while (seekBarAutoFlag) {
					if (mVideoView != null) {
						if (mVideoView.isPlaying()) {
							long temp = mVideoView.getCurrentPosition();
							// Example: with endTime 40000, a position of 40120 meets this test and
							// playback jumps back to 10000.
							if (temp >= endTime) {
								// The start is re-read from the mark entity rather than reused
								// from the field.
								currentPosition = (Integer.parseInt(myGetActivity().getMarkEntity().getStartDate()))*1000;
								seekBarAutoFlag = false;
								mVideoView.seekTo(currentPosition);
								// The pause goes through the handler so it runs on the main
								// thread, half a second after the seek.
								mHandler.sendEmptyMessageDelayed(0, 500);
							}
						} else {
							// If playback stops for any reason, the monitor ends, and a later
							// myStart schedules a new one.
							seekBarAutoFlag = false;
						}
					} else {
						seekBarAutoFlag = false;
					}
				}
			} catch (Exception e) {
				Log.i("Leo", "MarkVideoPlayFragment_error_2:" + e.toString());
			}
		}
	};

	@Override
	public void onJjOpenStart(String arg0) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes playback and monitoring whenever the fragment becomes visible again.
		myStart();

	}

	/**
	 * Exceptions are swallowed, so a failing pause leaves the button and icon unchanged.
	 */
	public void myPause() {
		try {
			if (mVideoView != null) {
				mVideoView.pause();
				seekBarAutoFlag = false;
				mark_start_btn.setVisibility(View.VISIBLE);
				sdk_media_controller_play_pause.setBackgroundResource(R.drawable.video_player_2_6);
			}
		} catch (Exception e) {
		}
	}

	public void myStart() {
		try {
			if (mVideoView != null) {
				mVideoView.start();
				// startRunnaleThread's guard means repeated starts do not add threads.
				startRunnaleThread();
				mark_start_btn.setVisibility(View.GONE);
				sdk_media_controller_play_pause.setBackgroundResource(R.drawable.video_pause_2_6);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_video_play:
			if (mVideoView != null) {
				// The play/pause area toggles based on the player's own isPlaying state, not on
				// seekBarAutoFlag.
				if (!mVideoView.isPlaying()) {
					myStart();
				} else {
					myPause();
				}
			}
			break;
		case R.id.mark_start_btn:
			myStart();
			break;
		default:
			break;
		}

	}

}
