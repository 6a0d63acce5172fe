/*
 * Plays a live stream in a FullScreenVideoView with a play/pause toggle and a short "connecting"
 * overlay. The host calls startLive with a stream URL. onStart shows the overlay and, when the
 * player is stopped, goes through the same onClick path as the toggle to start it.
 * hideLoadingRunnable hides the overlay 3 seconds after each readyToPlay, and onDestroy cancels it
 * and stops playback.
 */
package com.garsano.sports.modules.ballpark.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;

public class NewBallParkLivePlayFragment extends BaseFragment implements View.OnClickListener,MediaPlayer.OnCompletionListener{
	
	private FullScreenVideoView play_video_su;
	private LinearLayout play_video_play;
	private LinearLayout ll_play_video_pb;
	private TextView play_loading_tv;
	private ImageView play_video_ico;
	private Handler mHandler = new Handler();
	private Uri uri;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.new_ballpark_play_video,null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
		initListener();
	}
	
	private void initVideoView() {
		// Runs on every startLive, even when the path is then rejected. The completion callback
		// registered here does nothing.
		play_video_su.setOnCompletionListener(this);
		play_video_su.requestFocus();
	}
	
	@Override
	public void initView(View v) {
		super.initView(v);
		play_video_su = (FullScreenVideoView)getViewById(v, R.id.play_video_su);
		play_video_play = (LinearLayout)getViewById(v, R.id.play_video_play);
		ll_play_video_pb = (LinearLayout)getViewById(v, R.id.ll_play_video_pb);
		play_loading_tv =(TextView)getViewById(v, R.id.play_loading_tv);
		play_video_ico =(ImageView)getViewById(v, R.id.play_video_ico);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		play_video_play.setOnClickListener(this);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}
	/**
	 * 
	 * @param path
	 * @param showDialog true : 显示连接中提示
	 */
	public void startLive(String path,boolean showDialog) {
		initVideoView();
		// A null or empty path only logs and toasts, leaving the player as it was. showDialog
		// decides whether the connecting overlay appears.
		if(path == null || path.length() <=0){
			Log.i("Leo", "直播url有误");
			getBaseFA().showToast("连接服务器失败,请稍候再试..");
			return;
		}
		if(showDialog){
			readyToPlay();
		}
		uri = Uri.parse(path);
		play_video_su.setVideoURI(uri);
		play_video_su.start();
	}
	
	private void readyToPlay() {
		play_loading_tv.setText("连接中,请稍候..");
		ll_play_video_pb.setVisibility(View.VISIBLE);
		// Each call posts another runnable, and all of them only hide the overlay. Repeated calls
		// therefore hide it 3 seconds after the first one.
		mHandler.postDelayed(hideLoadingRunnable, 3000);
	}
	
	private Runnable hideLoadingRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(ll_play_video_pb.getVisibility() == View.VISIBLE){
				ll_play_video_pb.setVisibility(View.GONE);
			}
		}
	};
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_video_play:
			if(play_video_su != null){
				// Toggles on the player's current state and swaps the button icon to match.
				if(play_video_su.isPlaying()){
					play_video_su.pause();
					play_video_ico.setImageResource(R.drawable.video_player_2_6);
				}else{
					play_video_su.start();
					play_video_ico.setImageResource(R.drawable.video_pause_2_6);
				}
			}
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onDestroy() {
		// The pending hide is cancelled first, so it cannot run against this fragment's views
		// after destruction.
		mHandler.removeCallbacks(hideLoadingRunnable);
		play_video_su.stopPlayback();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		readyToPlay();
		// A stopped player starts and shows the pause icon; a player already playing keeps playing.
		if(!play_video_su.isPlaying()){
			onClick(play_video_play);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Casts the host activity; startLive uses it to show the failure toast.
	 */
	public BaseFragmentActivity getBaseFA() {
		return (BaseFragmentActivity)getActivity();
	}
}
