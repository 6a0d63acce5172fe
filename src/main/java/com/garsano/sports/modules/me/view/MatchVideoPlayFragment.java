/*
 * Plays a match video from a URL in a SurfaceView for its host MyMatchVideoPlayActivity, with a
 * play/pause button, a seek bar and an elapsed/total time label. Playback is driven by the
 * surface: once the network check registers this fragment as the holder callback, surfaceCreated
 * builds a MediaPlayer and prepares it asynchronously, and onPrepared starts it. While
 * seekBarAutoFlag is true, a background thread keeps copying the position into the seek bar. The
 * string playingState, shared by all callbacks, decides what a tap, a resumed fragment or a
 * recreated surface does. Destroying the surface releases the player and keeps its position so the
 * next prepare can seek back; changeAngle swaps the source, and a finished short clip switches
 * back to pathString.
 */
package com.garsano.sports.modules.me.view;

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
import com.garsano.sports.modules.me.newpage.MyMatchVideoPlayActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.io.IOException;

// 用surfaceView:
// 通过用getHolder得到surfaceHolder 再添加上SurfaceHolder.Callback监听器
// MediaPlayer.OnCompletionListener 播放完毕监听器
// MediaPlayer.OnPreparedListener 准备播放监听器
// MediaPlayer.OnErrorListener 错误监听器
// MediaPlayer.OnBufferingUpdateListener 缓冲更新器
public class MatchVideoPlayFragment extends BaseFragment implements View.OnClickListener, SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener
{
	private SurfaceView play_video_su;
	private MediaPlayer mediaPlayer;// 播放器
	private LinearLayout play_video_play;
	private ProgressBar play_video_pb;// 下进度条
	private ImageView play_video_ico;// 播放与暂停图标
	private SeekBar play_video_seekbar;// 播放进度
	private LinearLayout ll_play_video_pb;// 视频加载前的旋转菊花
	private ImageView play_video_slt_img;// 视频截图
	private TextView play_video_showtime;// 显示播放进度
	private TextView play_loading_tv;// 加载提示框

	private String msg = "";// 网络提示框
	private SurfaceHolder holder;// 用于控制surfaceView
	private String pathString;
	/**
	 * Marked volatile because the polling thread reads it in its loop while the UI thread clears
	 * it in onCompletion, onDestroy and changeAngle; startPlayVideo sets it true before starting a
	 * new thread.
	 */
	private volatile boolean seekBarAutoFlag = false;// seekbar线程标记
	private long videoTimeLong;// 视频总时长 long
	private String videoTimeString;// 视频总时长 String
	public boolean videoIsReady = false;// 在holder变化时判断视频是否加载好过
	public String PLAY_STATE_PAUSE = "pause";// 播放状态：暂停
	public String PLAY_STATE_PLAYING = "playing";// 播放状态：正常播放
	public String PLAY_STATE_STOP = "stop";// 播放状态：停止
	public String PLAY_STATE_READY = "ready";// 播放状态：准备完毕中
	public String PLAY_STATE_NULL = "null";// 播放状态：未知
	/**
	 * onClick, surfaceCreated and onResume act on the values written by myStart, myPause,
	 * onCompletion and surfaceDestroyed.
	 */
	public String playingState = PLAY_STATE_NULL;// 播放状态
	/**
	 * -1 means no saved position; surfaceDestroyed and changeAngle store a millisecond position
	 * here, and startPlayVideo sets it back to -1 once it has sought there.
	 */
	private int currentPosition = -1;// 记录播放的当前位置
	public boolean directPlay = false;
	private boolean isNetwork = true;
	/**
	 * Milliseconds from getDuration; used as the seek bar's max and as the upper bound for seeking
	 * to a saved position.
	 */
	private int duration = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = View.inflate(getContext(), R.layout.play_video, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initObject();
		initView(getView());
		// This only registers the surface callback; the player is created later in surfaceCreated,
		// which reads pathString.
		myStartPlayVideo();
		initListener();
		pathString = myGetActivity().getVideoUrl();
	}

	private void myStartPlayVideo()
	{
		// 1：WIFI，-1：无网络，0：未知，其它：移动网络
		if (Constants.currentNetworkType == 1)
		{
			// On Wi-Fi the callback is added at once. With no network only a toast is shown, and
			// on a mobile network the callback waits for "continue" in the dialog. Type 0 matches
			// no branch, so nothing is registered and nothing plays.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.addCallback(MatchVideoPlayFragment.this);
		} else if (Constants.currentNetworkType == -1)
			myGetActivity().showToast("网络连接错误,请检查网络");
		else if (Constants.currentNetworkType != 0)
		{
			// msg is loaded by initObject, which runs before this; the cancel button does nothing,
			// so the surface callback is never added.
			AlertDialog.Builder alertDialog = DialogUtils.getAlertDialog(getActivity(), "提示", msg, "取消观看", new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{}
			}, "继续观看", new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					holder.addCallback(MatchVideoPlayFragment.this);
				}
			});
			alertDialog.show();
		}
	}

	private void initObject()
	{
		msg = getResources().getString(R.string.network_null);
	}

	@Override
	public void initView(View v)
	{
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
	public void initListener()
	{
		super.initListener();
		play_video_play.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param)
	{
		super.resultBack(param);
	}

	@Override
	public Context getContext()
	{
		return getActivity();
	}

	@Override
	public void onClick(View v)
	{
		// 在编辑时不能进行操作
		if (!myGetActivity().isRecord)
		{
			switch (v.getId())
			{
				case R.id.play_video_play:
					// Taps before onPrepared, or after the player was released, do nothing.
					if (videoIsReady && mediaPlayer != null)
					{
						if (playingState.equals(PLAY_STATE_PAUSE))
							myStart();
						else if (playingState.equals(PLAY_STATE_PLAYING))
							myPause();
						else if (playingState.equals(PLAY_STATE_READY))
						{
							// READY is what onCompletion leaves behind; startPlayVideo(-1) replays
							// from the start and restarts the polling thread that onCompletion
							// stopped.
							startPlayVideo(-1);
							playingState = PLAY_STATE_PLAYING;
							play_video_ico.setImageResource(R.drawable.video_pause_2_6);
						} else if (playingState.equals(PLAY_STATE_STOP))
							myStart();
					}
					break;

				default:
					break;
			}
		}
	}

	private void myStart()
	{
		mediaPlayer.start();
		playingState = PLAY_STATE_PLAYING;
		play_video_ico.setImageResource(R.drawable.video_pause_2_6);
		// The host activity is told of every start so it can update its bar.
		myGetActivity().myChangeBarState();
	}

	public void myPause()
	{
		// Exceptions from pause, such as IllegalStateException on a player in the wrong state, are
		// swallowed so onPause and changeAngle carry on.
		try
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.pause();
				playingState = PLAY_STATE_PAUSE;
				play_video_ico.setImageResource(R.drawable.video_player_2_6);
			}
		} catch (Exception e)
		{}
	}

	public MyMatchVideoPlayActivity myGetActivity()
	{
		return ((MyMatchVideoPlayActivity) getActivity());
	}

	// ***************************SurfaceHolder.Callback*****************************
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The holder passed in replaces the one taken in initView, so setDisplay uses the live
		// surface. A prepared, paused player resumes; otherwise, as on first creation or after
		// surfaceDestroyed nulled the player, a new one is built.
		this.holder = holder;
		if (videoIsReady && mediaPlayer != null)
		{
			if (playingState.equals(PLAY_STATE_PAUSE))
				myStart();
		} else
			playVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{}

	// ***************************SurfaceHolder.Callback*****************************

	@Override
	public void onResume()
	{
		super.onResume();
		// 每次重新进入合适开启 播放
		if (videoIsReady && mediaPlayer != null)
		{
			// onPause sets PAUSE when the player was playing, so coming back resumes it.
			if (playingState.equals(PLAY_STATE_PAUSE))
				myStart();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mediaPlayer != null)
		{
			// The position is read after stop. The state becomes STOP if the video was paused or
			// playing, else NULL, and the player is released so the next surfaceCreated builds a
			// new one.
			mediaPlayer.stop();
			currentPosition = mediaPlayer.getCurrentPosition();
			if (playingState.equals(PLAY_STATE_PAUSE) || playingState.equals(PLAY_STATE_PLAYING))
				playingState = PLAY_STATE_STOP;
			else
				playingState = PLAY_STATE_NULL;
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	 /**
	  * videoIsReady stays false until onPrepared, so taps are ignored while loading; listeners are
	  * attached before preparing so onPrepared and onError reach this fragment.
	  */
	 public void playVideo()
	 {
	 videoIsReady = false;
	 mediaPlayer = new MediaPlayer();
	 mediaPlayer.reset();
	 mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	 mediaPlayer.setOnCompletionListener(this);
	 mediaPlayer.setOnPreparedListener(this);
	 mediaPlayer.setOnErrorListener(this);
	 mediaPlayer.setOnBufferingUpdateListener(this);
	 try
	 {
	 /* 下面开始实际的播放过程，代码如下 */
	 mediaPlayer.setDataSource(pathString);
	 // prepareAsync returns at once; the loading spinner shown next stays up until onPrepared
	 // hides it.
	 mediaPlayer.prepareAsync();
	 ll_play_video_pb.setVisibility(View.VISIBLE);
	 } catch (IOException e)
	 {
	 e.printStackTrace();
	 Toast.makeText(getActivity(), "加载视频错误！", Toast.LENGTH_LONG).show();
	 }
	 }

	/**
	 * Same setup as playVideo() but for the given URL, leaving pathString unchanged, so finishing
	 * a short clip can return to the stored path.
	 */
	public void playVideo(String url)
	{
		videoIsReady = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		try
		{
			/* 下面开始实际的播放过程，代码如下 */
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			ll_play_video_pb.setVisibility(View.VISIBLE);
		} catch (IOException e)
		{
			e.printStackTrace();
			Toast.makeText(getActivity(), "加载视频错误！", Toast.LENGTH_LONG).show();
		}
	}

	// 缓冲更新器
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{}

	// 错误监听器
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// what and extra are checked separately, so one error can show two toasts. Returning false
		// makes MediaPlayer also call onCompletion.
		switch (what)
		{
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				Toast.makeText(getContext(), "服务器无响应", Toast.LENGTH_SHORT).show();
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}

		switch (extra)
		{
			case MediaPlayer.MEDIA_ERROR_IO:
				Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				Toast.makeText(getContext(), "加载视频失败", Toast.LENGTH_SHORT).show();
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				Toast.makeText(getContext(), "加载视频超时", Toast.LENGTH_SHORT).show();
				break;
			case 200:
				Toast.makeText(getContext(), "不支持的视频格式", Toast.LENGTH_SHORT).show();
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				Toast.makeText(getContext(), "不支持的视频格式", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
		return false;
	}

	// 准备播放监听器
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		ll_play_video_pb.setVisibility(View.GONE);
		videoIsReady = true;
		// A short clip always starts from 0. The main video resumes at currentPosition, which is
		// -1 when nothing was saved and is then ignored by startPlayVideo.
		if (myGetActivity().isPlaySmallVideo())
			startPlayVideo(-1);
		else
			startPlayVideo(currentPosition);
	}

	public void startPlayVideo(int playPosition)
	{
		play_video_slt_img.setVisibility(View.GONE);
		play_video_ico.setImageResource(R.drawable.video_pause_2_6);
		duration = mediaPlayer.getDuration();
		// With the duration as max, seek-bar progress equals the playback position in
		// milliseconds.
		play_video_seekbar.setMax(duration);
		seekBarAutoFlag = true;
		videoTimeLong = mediaPlayer.getDuration();
		videoTimeString = MyDateUtils.getMyShowTime(videoTimeLong).toString();
		play_video_showtime.setText("00:00" + "/" + videoTimeString);
		play_video_seekbar.setOnSeekBarChangeListener(MatchVideoPlayFragment.this);
		// myStart runs before setDisplay and before any seek.
		myStart();
		mediaPlayer.setDisplay(holder);
		// Every call starts a new polling thread, which runs until seekBarAutoFlag is cleared.
		new Thread(runnable).start();
		mediaPlayer.setScreenOnWhilePlaying(true);
		// Seeks only to a saved position inside the video, e.g. 45000 with a duration of 90000;
		// -1, or a value past the end, plays from 0 and leaves currentPosition as it was.
		if (playPosition >= 0 && playPosition <= duration)
		{
			currentPosition = -1;
			mediaPlayer.seekTo(playPosition);
		}
		holder.setKeepScreenOn(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pauses only when actually playing; the PAUSE state it leaves is what onResume checks.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			myPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the flag ends the polling loop, so the thread stops reading the player that is
		// released next.
		seekBarAutoFlag = false;
		try
		{
			if (mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e)
		{
			Log.i("Milo", "MatchVideoPlayFragment_error_1" + e.toString());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Stops the polling thread.
		seekBarAutoFlag = false;
		if (myGetActivity().isPlaySmallVideo())
		{
			myGetActivity().setPlaySmallVideo(false);
			changeAngle(pathString, false);
		} else
		{
			// Resets the bar and icon and sets READY, so the next tap replays from the start.
			play_video_seekbar.setProgress(0);
			play_video_ico.setImageResource(R.drawable.video_player_2_6);
			playingState = PLAY_STATE_READY;
		}
	}

	// ******************************OnSeekBarChangeListener*****************************
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// fromUser separates drags from the polling thread's setProgress; only drags seek the
		// player, and both update the time label.
		if (progress >= 0)
		{
			if (fromUser)
				mediaPlayer.seekTo(progress);
			play_video_showtime.setText(MyDateUtils.getMyShowTime(progress).toString() + "/" + videoTimeString);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{}

	// ******************************OnSeekBarChangeListener*****************************
	// 播放时持续把当前位置同步到进度条
	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				while (seekBarAutoFlag)
				{
					// Polls continuously while the flag is set; any exception, e.g. from a
					// released player, leaves the loop and clears the flag.
					if (mediaPlayer != null && mediaPlayer.isPlaying())
					{
						play_video_seekbar.setProgress(mediaPlayer.getCurrentPosition());
					}
				}
			} catch (Exception e)
			{
				seekBarAutoFlag = false;
				Log.i("Milo", "MatchVideoPlayFragment_error_2:" + e.toString());
			}
		}
	};

	/**
	 * 切换播放地址，url为空时重新取页面的视频地址
	 */
	public void changeAngle(String url, boolean rememCurrentPosition)
	{
		try
		{
			// The position is saved only when asked, when a player is playing and when the main
			// video is shown. The old player is then released and the new source prepared, and
			// onPrepared seeks back to the saved position.
			seekBarAutoFlag = false;
			if (mediaPlayer != null && mediaPlayer.isPlaying())
			{
				if (rememCurrentPosition && !myGetActivity().isPlaySmallVideo())
					currentPosition = mediaPlayer.getCurrentPosition();
				myPause();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			if (url != null)
				playVideo(url);
			else
			{
				pathString = myGetActivity().getVideoUrl();
				playVideo();
			}
		} catch (Exception e)
		{
			Log.i("Milo", "MatchVideoPlayFragment_error_3:" + e.toString());
		}
	}

	public int getCurrentPosition()
	{
		// Returns -1 when there is no player or it is paused or stopped, the same "no position"
		// value that currentPosition uses.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			return mediaPlayer.getCurrentPosition();
		return -1;
	}

	public void mySeekTo(int position)
	{
		// Ignored unless the player is playing and the position is non-negative.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			if (position >= 0)
				mediaPlayer.seekTo(position);
		}
	}
}
