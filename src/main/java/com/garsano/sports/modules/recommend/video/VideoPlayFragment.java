/*
 * Plays the video whose URL the hosting VideoDetailsActivity supplies, on a SurfaceView with a
 * play/pause button, a seek bar and an elapsed/total time label. Playback starts only after
 * myStartPlayVideo registers the surface callback. surfaceCreated then builds a MediaPlayer in
 * playVideo, whose asynchronous preparation ends in onPrepared and startPlayVideo. The click
 * handler, the surface callbacks and the completion listener share playingState, videoIsReady and
 * currentPosition to decide whether to resume, restart or seek. When the surface is destroyed the
 * player is released and its position kept, so a recreated surface prepares a new player and seeks
 * back there.
 */
package com.garsano.sports.modules.recommend.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.io.IOException;

public class VideoPlayFragment extends BaseFragment implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener {

	private LinearLayout ll_play_video_pb;
	private ProgressBar play_video_pb;
	private SurfaceView play_video_su;
	private SurfaceHolder holder;
	private LinearLayout play_video_play;
	private ImageView play_video_ico;
	private SeekBar play_video_seekbar;
	private ImageView play_video_slt_img;
	private TextView play_video_showtime,play_loading_tv;
	private long videoTimeLong;
	private String videoTimeString;
	private String msg = "";

	private MediaPlayer mediaPlayer;
	private String pathString;
	/**
	 * Volatile because the updater Runnable reads it on its own thread; startPlayVideo sets it
	 * true, while onCompletion and onDestroy set it false to end that thread's loop.
	 */
	private volatile boolean seekBarAutoFlag= false;
	public boolean videoIsReady = false;
	public String PLAY_STATE_PAUSE = "pause";//暂停播放
	public String PLAY_STATE_PLAYING = "playing";//开始播放
	public String PLAY_STATE_STOP = "stop";//停止播放
	public String PLAY_STATE_READY = "ready";//准备播放
	public String PLAY_STATE_NULL = "null";//无状态播放
	/**
	 * Compared with equals against the PLAY_STATE_* strings: myStart sets playing, myPause sets
	 * pause, completion sets ready, and surfaceDestroyed turns pause or playing into stop and
	 * anything else into null.
	 */
	public String playingState = PLAY_STATE_NULL;//播放状态
	/**
	 * Milliseconds saved by surfaceDestroyed; startPlayVideo seeks to it and then resets it to -1,
	 * so only the first prepare after a surface loss resumes mid-video.
	 */
	private int currentPosition = -1;//播放位置--默认-1为第一次
	public boolean directPlay = false;//状态--直接播放
	private boolean isNetwork = true;//网络状态--false为无网络


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(getContext() , R.layout.play_video, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initObject();
		initView(getView());
		// initView must run first because myStartPlayVideo uses holder, and initObject must run
		// first because the dialog shows msg.
		myStartPlayVideo();
		initListener();
	}

	/**
	 * 开始播放视频
	 */
	private void myStartPlayVideo() {
		// A value of 1 registers the callback at once; -1 only shows a toast; 0 does nothing; any
		// other value asks first, and only the "continue" button registers it. Without the
		// callback surfaceCreated never runs, so no player is built.
		if(Constants.currentNetworkType == 1){
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.addCallback(this);
		}else if(Constants.currentNetworkType == -1){
			myGetActivity().showToast("网络连接错误,请检查网络");
		}else if(Constants.currentNetworkType != 0){
			AlertDialog.Builder alertDialog = DialogUtils.getAlertDialog(getActivity(), "提示", msg, "取消观看", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}, "继续观看", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					holder.addCallback(VideoPlayFragment.this);
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initObject() {
		msg = getResources().getString(R.string.network_null);
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		play_video_su = (SurfaceView) getViewById(v, R.id.play_video_su);
		holder = play_video_su.getHolder();
		play_video_pb = (ProgressBar) getViewById(v, R.id.play_video_pb);
		play_video_play = (LinearLayout) getViewById(v, R.id.play_video_play);
		play_video_ico = (ImageView) getViewById(v, R.id.play_video_ico);
		play_video_seekbar = (SeekBar) getViewById(v, R.id.play_video_seekbar);
		ll_play_video_pb = (LinearLayout) getViewById(v, R.id.ll_play_video_pb);
		play_video_slt_img = (ImageView) getViewById(v, R.id.play_video_slt_img);
		play_video_showtime = (TextView) getViewById(v, R.id.play_video_showtime);
		play_loading_tv = (TextView) getViewById(v, R.id.play_loading_tv);
	}

	@Override
	public void initListener() {
		super.initListener();
		play_video_play.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_video_play:
			// Clicks are ignored until onPrepared sets videoIsReady, and while no player exists.
			if(videoIsReady && null!=mediaPlayer){
				if(playingState.equals(PLAY_STATE_PAUSE)){
					myStart();
				}else if(playingState.equals(PLAY_STATE_PLAYING)){
					myPause();
				}else if(playingState.equals(PLAY_STATE_READY)){
					// Ready follows completion, so startPlayVideo(-1) restarts from the start
					// without seeking, sets seekBarAutoFlag again and starts a fresh updater
					// thread.
					startPlayVideo(-1);
					playingState = PLAY_STATE_PLAYING;
					play_video_ico.setImageResource(R.drawable.video_pause_2_6);
				}else if(playingState.equals(PLAY_STATE_STOP)){
					myStart();
				}
			}
			break;
		}
	}

	private void myStart(){
		mediaPlayer.start();
		playingState = PLAY_STATE_PLAYING;
		play_video_ico.setImageResource(R.drawable.video_pause_2_6);
		// Notifies the hosting activity after each start.
		myGetActivity().myChangeBarState();
	}

	public void myPause(){
		try {
			if(mediaPlayer != null){
				mediaPlayer.pause();
				playingState = PLAY_STATE_PAUSE;
				play_video_ico.setImageResource(R.drawable.video_player_2_6);
			}
		} catch (Exception e) {
		}
	}

	public VideoDetailsActivity myGetActivity(){
		// Throws ClassCastException if the fragment is attached to any other activity.
		return (VideoDetailsActivity)getActivity();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stored because startPlayVideo attaches the player's display to this field.
		this.holder = holder;
		// Only a paused, ready player is resumed here; any other state of a ready player is left
		// as it is.
		if(videoIsReady && null!=mediaPlayer){
			if(playingState.equals(PLAY_STATE_PAUSE)){
				myStart();
			}
		}else{
			// The literal comes first so a null URL doesn't throw here; an empty URL shows a toast
			// and builds no player.
			if(!"".equals(myGetActivity().getVideoEntity().getVedioUrl())){
				playVideo();
			}else{
				Toast.makeText(getContext(), "无法加载视频..", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mediaPlayer != null){
			mediaPlayer.stop();
			// Saved before release so the next player's onPrepared can seek back to this point.
			currentPosition = mediaPlayer.getCurrentPosition();
			if(playingState.equals(PLAY_STATE_PAUSE)||playingState.equals(PLAY_STATE_PLAYING)){
				playingState = PLAY_STATE_STOP;
			}else{
				playingState = PLAY_STATE_NULL;
			}
			mediaPlayer.release();
			mediaPlayer = null;
			// With videoIsReady false and mediaPlayer null, the next surfaceCreated builds a new
			// player instead of resuming.
			videoIsReady = false;
		}
	}

	/**
	 * 播放视频
	 */
	public void playVideo(){
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		pathString = myGetActivity().getVideoEntity().getVedioUrl();
		try {
			mediaPlayer.setDataSource(pathString);  
			// Returns at once; onPrepared runs later and hides the loading indicator shown below.
			mediaPlayer.prepareAsync();
			ll_play_video_pb.setVisibility(View.VISIBLE);
		} catch (IOException e) {
			// On failure mediaPlayer stays non-null but videoIsReady stays false, so the play
			// button does nothing.
			e.printStackTrace();  
			Toast.makeText(getActivity(), "加载视频错误！", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Toast.makeText(getContext(), "服务器无响应", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
			break;
		}
		// what and extra are checked separately, so one error can show two toasts, for example
		// MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO.
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Toast.makeText(getContext(), "不支持的视频格式", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			Toast.makeText(getContext(), "不支持的视频格式", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			Toast.makeText(getContext(), "加载视频超时", Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion, which resets the controls to ready.
		return false;
	}

	/**
	 *  媒体文件已准备好播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		ll_play_video_pb.setVisibility(View.GONE);
		videoIsReady = true;
		// On the first prepare currentPosition is -1, so playback starts at 0.
		startPlayVideo(currentPosition);
	}

	/**
	 * -1 until the first prepare; the updater fetches it again while it reads 0.
	 */
	private int duration = -1;

	public void startPlayVideo(int playPosition){
		play_video_slt_img.setVisibility(View.GONE);
		play_video_ico.setImageResource(R.drawable.video_pause_2_6);
		// Example: surface destroyed at 42000 ms gives currentPosition 42000, then the new player
		// seeks to 42000 and currentPosition returns to -1.
		if(playPosition >= 0){
			currentPosition = -1;
			mediaPlayer.seekTo(playPosition);
		}

		seekBarAutoFlag= true;
		duration = mediaPlayer.getDuration();
		// The max is the duration in ms, so seek bar progress equals the playback position in ms.
		play_video_seekbar.setMax(duration);
		videoTimeLong = mediaPlayer.getDuration();
		videoTimeString = MyDateUtils.getShowTime(videoTimeLong);
		play_video_showtime.setText("00:00/" + videoTimeString);
		play_video_seekbar.setOnSeekBarChangeListener(this);
		myStart();
		mediaPlayer.setDisplay(holder);
		// Each call starts another updater thread; it exits once seekBarAutoFlag turns false.
		new Thread(runnable).start();
		mediaPlayer.setScreenOnWhilePlaying(true);
		holder.setKeepScreenOn(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses only a player that is playing, so a ready or stopped state is kept.
		if(null!=mediaPlayer&&mediaPlayer.isPlaying()){
			myPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// stop the seek bar thread even if the player was already released
			seekBarAutoFlag= false;
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			// Failures from stop or release are only logged; mediaPlayer may then stay non-null.
			Log.i("Juno", "VideoFragment_error_1" + e.toString());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Ending the updater loop here is why a later restart must start a new thread.
		seekBarAutoFlag = false;
		play_video_seekbar.setProgress(0);
		play_video_ico.setImageResource(R.drawable.video_player_2_6);
		// Ready makes the next click restart through startPlayVideo(-1) rather than myStart.
		playingState = PLAY_STATE_READY;
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				// Polls without sleeping and copies the position into the seek bar while the
				// player is playing; any exception, such as from a released player, ends the
				// thread and is logged.
				while(seekBarAutoFlag){
					if(duration == 0){
						duration = mediaPlayer.getDuration();
						play_video_seekbar.setMax(duration);
						videoTimeLong = mediaPlayer.getDuration();
						videoTimeString = MyDateUtils.getShowTime(videoTimeLong);
					}
					if(mediaPlayer != null&&mediaPlayer.isPlaying()){
						play_video_seekbar.setProgress(mediaPlayer.getCurrentPosition());
					}
				}
				// Once the flag is false the bar returns to 0, matching onCompletion.
				if(!seekBarAutoFlag){
					play_video_seekbar.setProgress(0);
				}
			} catch (Exception e) {
				Log.i("Juno", "VideoFragment_error_2:" + e.toString());
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek the player; updater calls just refresh the label, e.g. progress
		// 65000 shows getShowTime(65000) + "/" + the total.
		if(progress >= 0){
			if(fromUser){
				mediaPlayer.seekTo(progress);
			}
			play_video_showtime.setText(MyDateUtils.getShowTime(progress) + "/" + videoTimeString);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
