/*
 * Plays one replay video from a URL with MediaPlayer on a SurfaceView, with a play/pause button, a
 * seek bar, a time label and top and bottom bars that hide on their own. onActivityCreated reads
 * the views and calls myStartPlayVideo, which registers the surface callback only when the network
 * type allows it. surfaceCreated then builds a player in playVideo and prepares it asynchronously,
 * and onPrepared only marks it ready. Playback starts in startPlayVideo, reached through mySeekTo
 * or the play button. The static playingState string and the volatile seekBarAutoFlag tie the
 * click handler, the player callbacks and the background thread that moves the seek bar.
 */
package com.garsano.sports.modules.newmatch.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.io.IOException;

public class MatchVideoReplayFragment extends BaseFragment implements 
  	View.OnClickListener,
	SurfaceHolder.Callback,
	MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnBufferingUpdateListener,SeekBar.OnSeekBarChangeListener
									{

	/**
	 * Values for playingState; callers compare them with equals, so the strings themselves matter.
	 */
	public static String PLAY_STATE_PAUSE="pause";//暂停点
	public static String PLAY_STATE_PLAYING="playing";//播放中
	public static String PLAY_STATE_STOP="stop";//停止
	public static String PLAY_STATE_READY="ready";//播放完毕
	public static String PLAY_STATE_NULL="null";//未播放
	/**
	 * Static, so every instance of this fragment shares one state, and the state outlives any
	 * single player.
	 */
	public static String playingState=PLAY_STATE_NULL;//当前播放状态
	
	
	private SurfaceView play_video_su;
	private SurfaceHolder holder;
	private LinearLayout video_play_back,play_video_full,video_play_share,play_video_play,ll_play_video_pb;
	private ImageView play_video_ico;
	private TextView play_video_showtime,play_loading_tv;
	private SeekBar play_video_seekbar;
	private ProgressBar play_video_pb;
	private String url;
	private MediaPlayer mediaPlayer;
	private String msg="";
	/**
	 * Written on the main thread and read by the seek-bar thread in runnable, hence volatile;
	 * while true, that thread keeps polling the player.
	 */
	private volatile boolean seekBarAutoFlag=false;
	private RelativeLayout rl_play_video_top,rl_play_video_bottom;
	/**
	 * Set by onPrepared and cleared in surfaceDestroyed; the play button does nothing while it is
	 * false.
	 */
	public boolean videoIsReady=false;
	public boolean directPlay=false;//是否直接播放
	private RelativeLayout rl_play_vedeo;
	private ImageView play_video_slt_img;
	private boolean isNetwork=true;
	/**
	 * Starts at -1; runnable re-reads the duration only when this is 0, and startPlayVideo sets it
	 * from the player in milliseconds.
	 */
	private int duration=-1;
	/**
	 * Message 0 is posted 6000 ms after the bars are shown, and handling it calls setViewState,
	 * which hides them again.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setViewState();
				break;

			default:
				break;
			}
		};
	};
	public boolean myOnresume=false;
	private String videoTimeString;
	private long videoTimeLong;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.play_video, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initObject must run before myStartPlayVideo because the confirmation dialog shows msg,
		// and initView must too because it fetches holder.
		initObject();
		
		initView(getView());
		
		setView();
		
		myStartPlayVideo();
		
		initListener();
		
		
		
		
	}
	
	private void setView(){
		// setViewState toggles the bars, so whether they end up shown or hidden depends on their
		// visibility in the layout.
		play_video_full.setVisibility(View.INVISIBLE);
		video_play_share.setVisibility(View.INVISIBLE);
		setViewState();
	}
	
	public void myStartPlayVideo(){
		
		// Type 1 registers the callback at once. Types -1 and 0 register nothing, so
		// surfaceCreated never reaches playVideo. Any other type asks the user first.
		if(Constants.currentNetworkType==1){//wifi
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.addCallback(this); 
		}else if(Constants.currentNetworkType==-1 ||Constants.currentNetworkType==0){//网络链接不可用,或未知
			
		}else{
			// Cancelling only dismisses the dialog, which leaves the surface callback
			// unregistered.
			AlertDialog.Builder alertDialog =DialogUtils.getAlertDialog(getActivity(), "提示",msg , 
						"取消观看", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}}, 
						"继续观看", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			        		holder.addCallback(MatchVideoReplayFragment.this); 
						}});
							
				alertDialog.show();
		}
		
		
	}

	private void initObject(){
		
		msg=getResources().getString(R.string.network_null);
		
	}
	
	@Override
	public void initView(View v) {
		super.initView(v);
		play_video_su=(SurfaceView)getViewById(v,R.id.play_video_su);
		holder=play_video_su.getHolder();
		play_video_pb=(ProgressBar)getViewById(v,R.id.play_video_pb);
		video_play_back=(LinearLayout)getViewById(v,R.id.video_play_back);
		
		
		rl_play_video_top=(RelativeLayout)getViewById(v,R.id.rl_play_video_top);
		rl_play_video_bottom=(RelativeLayout)getViewById(v,R.id.rl_play_video_bottom);
		play_video_play=(LinearLayout)getViewById(v,R.id.play_video_play);
		play_video_ico=(ImageView)getViewById(v,R.id.play_video_ico);
		play_video_seekbar=(SeekBar)getViewById(v,R.id.play_video_seekbar);
		ll_play_video_pb=(LinearLayout)getViewById(v,R.id.ll_play_video_pb);
		rl_play_vedeo=(RelativeLayout)getViewById(v,R.id.rl_play_vedeo);

		play_video_slt_img=(ImageView)getViewById(v,R.id.play_video_slt_img);
		play_video_showtime=(TextView)getViewById(v,R.id.play_video_showtime);
		play_loading_tv=(TextView)getViewById(v,R.id.play_loading_tv);
		
		play_video_full=(LinearLayout)getViewById(v, R.id.play_video_full);
		video_play_share=(LinearLayout)getViewById(v, R.id.video_play_share);
		
		
	}
	
	
	@Override
	public void initListener() {
		super.initListener();
		play_video_play.setOnClickListener(this);
		video_play_back.setOnClickListener(this);
		rl_play_vedeo.setOnClickListener(this);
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
		case R.id.rl_play_vedeo:
			setViewState();
			break;
		case R.id.play_video_play:
			
			// Clicks are ignored until the player is prepared. In the NULL state nothing happens,
			// because that state matches no branch.
			if(videoIsReady && mediaPlayer!=null){
				if(playingState.equals(PLAY_STATE_PAUSE)){
					myStart();
				}else if(playingState.equals(PLAY_STATE_PLAYING)){
					myPause();
				}else if(playingState.equals(PLAY_STATE_READY)){
					// READY (after completion) and STOP (after the surface was destroyed) both
					// restart through startPlayVideo with -1, meaning no seek.
					startPlayVideo(-1);
					playingState=PLAY_STATE_PLAYING;
					play_video_ico.setImageResource(R.drawable.video_pause_2_6);
				}else if(playingState.equals(PLAY_STATE_STOP)){
					startPlayVideo(-1);
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Only the VISIBLE and GONE states are handled. On hide, the pending message is removed so the
	 * timer cannot show the bars again a moment later.
	 */
	public void setViewState(){//设置界面的显示隐藏
		if(rl_play_video_top.getVisibility()==View.VISIBLE){
			mHandler.removeMessages(0);
			rl_play_video_top.setVisibility(View.GONE);
			rl_play_video_bottom.setVisibility(View.GONE);
		}else if(rl_play_video_top.getVisibility()==View.GONE){
			rl_play_video_top.setVisibility(View.VISIBLE);
			rl_play_video_bottom.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(0, 6000);
		}
	}
		
	
	private void myStart(){
		
		// Starts the polling thread only when none is running. onCompletion, surfaceDestroyed and
		// onDestroy clear the flag, so the next start creates a new thread.
		if(!seekBarAutoFlag){
			seekBarAutoFlag=true;
			new Thread(runnable).start();//第一次调用时才开启这个线程，后期是通过暂停和方法来播放和暂停的
		}
		
		mediaPlayer.start();
		playingState=PLAY_STATE_PLAYING;
		play_video_ico.setImageResource(R.drawable.video_pause_2_6);
	}
	
	public void myPause(){
		// Exceptions from pause, such as one thrown when the player is in the wrong state, are
		// swallowed here.
		try{
			if(mediaPlayer!=null){
				mediaPlayer.pause();
				playingState=PLAY_STATE_PAUSE;
				play_video_ico.setImageResource(R.drawable.video_player_2_6);
			}
		}catch(Exception e){
			
		}
	}
	

	/**
	 * Loops without sleeping while seekBarAutoFlag is true. While the player is playing, it copies
	 * the position into the seek bar, which fires onProgressChanged with fromUser false and so
	 * refreshes the time label. When the flag drops, the progress resets to 0; any exception ends
	 * the loop and is logged.
	 */
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			try{
				while(seekBarAutoFlag){
					if(duration==0){
						duration=mediaPlayer.getDuration();
						play_video_seekbar.setMax(duration);
						
						videoTimeLong=duration;
						videoTimeString=MyDateUtils.getMyShowTime(videoTimeLong).toString();
						
					}
					if(mediaPlayer!=null && mediaPlayer.isPlaying()){
						play_video_seekbar.setProgress(mediaPlayer.getCurrentPosition());
					}
				}
				if(!seekBarAutoFlag){
					play_video_seekbar.setProgress(0);
				}
					
			}catch(Exception e){
				Log.i("Leo","MatchVideoReplayFragment_error_2:"+e.toString());
			}
			
			
		}
	};
	


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// Keeps the current holder, because startPlayVideo passes it to setDisplay.
		this.holder = holder;
		if(videoIsReady && mediaPlayer!=null){
			if(playingState.equals(PLAY_STATE_PAUSE)){
				myStart();
			}
		}else{
			// With no prepared player, each surface creation builds a new player from url, so
			// setUrl must be called before this point.
			if(!"".equals(url)){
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
		// The player is released together with its surface. A paused or playing video is marked
		// STOP, so a later play click restarts it; otherwise the state goes back to NULL.
		if(mediaPlayer!=null){
			
			seekBarAutoFlag=false;//关闭滑动条
			
			if(playingState.equals(PLAY_STATE_PAUSE) || playingState.equals(PLAY_STATE_PLAYING)){
				playingState=PLAY_STATE_STOP;//停止播放
			}else{
				playingState=PLAY_STATE_NULL;
			}
			videoIsReady=false;
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	
	public void playVideo() {
		// Each call creates a new player with this fragment as all four listeners. prepareAsync
		// returns at once, and onPrepared fires later.
		mediaPlayer =new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			// The loading indicator stays visible until startPlayVideo hides it, not when
			// preparation ends.
			ll_play_video_pb.setVisibility(View.VISIBLE);		
		} catch(IOException e){
			e.printStackTrace();
			Toast.makeText(getActivity(), "加载视频错误！", Toast.LENGTH_LONG).show();
		}
	}

	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		// The what and extra codes are checked separately, so one error can show two toasts, for
		// example MEDIA_ERROR_UNKNOWN together with MEDIA_ERROR_IO.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Toast.makeText(getContext(), "服务器无响应", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			Toast.makeText(getContext(), "加载视频超时", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			Toast.makeText(getContext(), "不支持的视频格式", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Toast.makeText(getContext(), "不支持的视频格式", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		
		// Returning false tells MediaPlayer the error was not handled, so it then calls
		// onCompletion, which sets the state to READY.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only marks the player ready; nothing plays until startPlayVideo runs.
		videoIsReady=true;
	}
	
	/**
	 * Requires a prepared, non-null player. A negative position plays from where the player is,
	 * while mySeekTo(5000) first seeks to 5000 ms.
	 */
	public void startPlayVideo(int playPosition){//视频开始播放
		ll_play_video_pb.setVisibility(View.GONE);
		play_video_slt_img.setVisibility(View.GONE);
		play_video_ico.setImageResource(R.drawable.video_pause_2_6);
		
		//播放之前进行设置
		
		if(playPosition>=0){
			mediaPlayer.seekTo(playPosition);
		}
		
		// The duration is in milliseconds, the same unit as getCurrentPosition and seekTo, so seek
		// bar progress can be passed to the player directly.
		duration=mediaPlayer.getDuration();
		play_video_seekbar.setMax(duration);
		videoTimeLong=mediaPlayer.getDuration();
		videoTimeString=MyDateUtils.getMyShowTime(videoTimeLong).toString();
		
		play_video_showtime.setText("00:00/"+videoTimeString);
		
		play_video_seekbar.setOnSeekBarChangeListener(this);
		// myStart sets the state to PLAYING and starts the polling thread if none is running; the
		// display surface and screen-on flag are attached right after.
		myStart();
		mediaPlayer.setDisplay(holder);
		mediaPlayer.setScreenOnWhilePlaying(true);
		holder.setKeepScreenOn(true);
	}
	
	public void mySeekTo(int position){
		startPlayVideo(position);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing sets the state to PAUSE, which lets the play button or surfaceCreated resume the
		// same player.
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				myPause();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			if(mediaPlayer!=null){
				// Stops the polling thread before the player is released; a failure here is
				// logged, not rethrown.
				seekBarAutoFlag=false;//关闭滑动条
				
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer=null;
			}
		}catch(Exception e){
			Log.i("Leo","MatchVideoReplayFragment_error_1"+e.toString());
		}
		
	}

	/**
	 * Returns 0 when no player exists, for example after the surface was destroyed.
	 */
	public int getCurrentPosition(){
		int time=0;
		if(mediaPlayer!=null){
			time=mediaPlayer.getCurrentPosition();
		}
		return time;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Ends the polling thread and resets the bar. The READY state makes the next play click
		// restart through startPlayVideo(-1).
		seekBarAutoFlag=false;
		play_video_seekbar.setProgress(0);
		play_video_ico.setImageResource(R.drawable.video_player_2_6);
		playingState=PLAY_STATE_READY;//播放终止
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Progress is in milliseconds. Only a drag by the user seeks the player; updates from
		// runnable just rewrite the label as the position over the total time.
		if(progress>=0){
			if(fromUser){
				mediaPlayer.seekTo(progress);
   		     }
			play_video_showtime.setText(MyDateUtils.getMyShowTime(progress).toString()+"/"+videoTimeString);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	
	/**
	 * Fragment被隐藏或者显示的时候回调这个函数
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Must be set before the surface is created, or surfaceCreated has no source to play.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
