/*
 * Plays the guide video full screen on a SurfaceView, looping it until the user taps the button
 * that records the guide as seen and opens NavigationActivity. loadVideo builds a MediaPlayer and
 * prepares it asynchronously. onPrepared then calls startPlayVideo, which seeks to the saved
 * position, binds the surface and starts. The surface callbacks and onError share mediaPlayer,
 * currentPosition and videoIsReady. Losing the surface or a load error releases the player after
 * saving its position, and a later surfaceCreated or the retry in onError loads it again.
 */
package com.garsano.sports;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;

import java.io.IOException;

/**
 *  动画引导页面
 *
 */
public class AnimationGuideActivity extends BaseActivity implements View.OnClickListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,SurfaceHolder.Callback{
	
	private SurfaceView guide_sv;
	private Button guide_btn;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder holder;
	private ImageView guide_image; 
	/**
	 * 当前播放视频的时间点
	 */
	private int currentPosition = 0;
	/**
	 * 视频是否已经准备好
	 */
	private boolean videoIsReady = false;
	private String pathString;
	/**
	 * Limits onError to a single reload; after the first retry, further errors only return their
	 * handled flag.
	 */
	private boolean isFrist = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.animation_guide_layout);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initObject();
		initView();
		initListener();
		loadVideo();
	}
	
	//	视频播放的方法
	private void startPlayVideo(int playPosition){
		// A negative position means no seek. After seeking, currentPosition is set to -1 so later
		// starts resume where the player already is. For example, a surface lost at 4200 ms saves
		// 4200, and the next onPrepared seeks there once.
		if (playPosition >= 0) {
			currentPosition = -1;
			mediaPlayer.seekTo(playPosition);
		}
		mediaPlayer.setDisplay(holder);
		mediaPlayer.setScreenOnWhilePlaying(true);
		holder.setKeepScreenOn(true);
		mediaPlayer.start();
		guide_image.setVisibility(View.GONE);
	}
	
//	加载视频
	public void loadVideo(){
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			String path = pathString;
			mediaPlayer.setDataSource(this,Uri.parse(path));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "加载视频错误！", Toast.LENGTH_LONG).show();
		}
	}
	
	private void initObject() {
		// Must match the file LoadingActivity copies into Constants.TEMP_FILE_PATH before opening
		// this screen.
		pathString = Constants.TEMP_FILE_PATH+"/boot_animation.mp4";
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		super.initView();
		guide_sv = (SurfaceView) getViewById(R.id.guide_video);
		guide_btn = (Button) getViewById(R.id.guide_btn);
		guide_image = (ImageView) getViewById(R.id.guide_image);
		holder = guide_sv.getHolder();
		// Push buffers is the surface type older platform versions need for video output; newer
		// ones ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
		holder.addCallback(this);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		guide_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
	}
	
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_btn:
			// Stopped only if currently playing; a null player, as after surfaceDestroyed, is
			// skipped.
			if (mediaPlayer!=null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
			GlobalSetting.getInstance(this).writeLoginDes();
			GlobalSetting.getInstance(this).writeShowGuidePage(false);
			gotoActivity(NavigationActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean isLoadError = false;
		switch (what) {
		case 100:
			// 这种错误并扔掉了底层 media server 并且服务器进程死掉了。你必须要重新恢复一个MediaPlayer对象
			isLoadError = true;
			break;
		case 1:
			// 一些未知的错误
			isLoadError = true;
			break;
		default:
			break;
		}
		
//		出现以下错误时重新加载视频
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			// 文件没有有效的数据或者是网络相关的操作错误
			isLoadError = true;
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			// 比特流符合相应的规范但是媒体框架并不支持该功能
			isLoadError = true;
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			// 比特流并不符合相关的编码标准或文件的规范
			isLoadError = true;
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			// 一些操作需要太长时间来完成,通常超过3 - 5秒
			isLoadError = true;
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			// 视频格式不支持渐进式播放
			isLoadError = true;
			break;
		default:
			break;
		}
		// On the first error flagged by either code, the position is saved, the player released
		// and the placeholder image shown before loadVideo builds a new player. onPrepared then
		// resumes at the saved position.
		if (isLoadError) {
			if (isFrist) {
				isFrist = false;
				Log.i("Leo", "加载视频失败,重新加载");
				if (mediaPlayer!=null) {
					currentPosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.release();
					mediaPlayer = null;
					guide_image.setVisibility(View.VISIBLE);
				}
				loadVideo();
			}
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion, which would restart playback.
		return isLoadError;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoIsReady = true;
		startPlayVideo(currentPosition);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Restarting from 0 on completion makes the video loop until the button is tapped.
		startPlayVideo(0);		
	}

	@Override
	public void surfaceChanged(SurfaceHolder hodler, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder hodler) {
		this.holder = hodler;
		// A player that still exists is started only once prepared; otherwise onPrepared starts
		// it. With no player, as after surfaceDestroyed, the video is loaded again.
		if (mediaPlayer != null) {
			if (videoIsReady) startPlayVideo(currentPosition);
		}else if(!"".equals(pathString)){
			loadVideo();
		}else{
			Toast.makeText(getContext(), "无法加载视频..", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder hodler) {
		if (mediaPlayer!=null) {
			mediaPlayer.stop();
			// The position is saved before release so the reloaded player can seek back to it.
			currentPosition=mediaPlayer.getCurrentPosition();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}
	
}
