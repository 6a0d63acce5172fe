package com.garsano.sports.modules.recommend.live;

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
import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.modules.ballpark.view.FullScreenVideoView;

/**
 * Plays the live stream of one camera of a ball park. The host picks the camera with myPlayLive;
 * the top and bottom bars of the layout are the host's.
 */
public class LivePlayFragment extends BaseFragment implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private FullScreenVideoView play_video_su;
	private LinearLayout play_video_play;
	private ImageView play_video_ico;
	private LinearLayout ll_play_video_pb;
	private TextView play_loading_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.ballpark_play_video, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
		initListener();
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		play_video_su = (FullScreenVideoView) getViewById(v, R.id.play_video_su);
		play_video_play = (LinearLayout) getViewById(v, R.id.play_video_play);
		play_video_ico = (ImageView) getViewById(v, R.id.play_video_ico);
		ll_play_video_pb = (LinearLayout) getViewById(v, R.id.ll_play_video_pb);
		play_loading_tv = (TextView) getViewById(v, R.id.play_loading_tv);
	}

	@Override
	public void initListener() {
		super.initListener();
		play_video_play.setOnClickListener(this);
		play_video_su.setOnPreparedListener(this);
		play_video_su.setOnErrorListener(this);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	/**
	 * Plays camera's HLS stream in place of whatever was playing, showing "连接中" until the stream
	 * has started. cameraIndex (the camera's place in the host's list) and handler (the host's,
	 * which takes no messages) are not needed for that.
	 */
	public void myPlayLive(CameraEntity camera, int cameraIndex, Handler handler) {
		String path = camera.getPlayHlsUrl();
		if (path == null || path.length() <= 0) {
			Log.i("Leo", "直播url有误");
			getBaseFA().showToast("连接服务器失败,请稍候再试..");
			return;
		}
		play_loading_tv.setText("连接中,请稍候..");
		ll_play_video_pb.setVisibility(View.VISIBLE);
		play_video_su.setVideoURI(Uri.parse(path));
		play_video_su.start();
		play_video_ico.setImageResource(R.drawable.video_pause_2_6);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		ll_play_video_pb.setVisibility(View.GONE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ll_play_video_pb.setVisibility(View.GONE);
		play_video_ico.setImageResource(R.drawable.video_player_2_6);
		getBaseFA().showToast("连接服务器失败,请稍候再试..");
		// Handled here, so VideoView shows no error dialog of its own.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_video_play:
			// The icon shows the action the next tap will take.
			if (play_video_su.isPlaying()) {
				play_video_su.pause();
				play_video_ico.setImageResource(R.drawable.video_player_2_6);
			} else {
				play_video_su.start();
				play_video_ico.setImageResource(R.drawable.video_pause_2_6);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Stops the stream before the base teardown so it does not keep loading after the
		// fragment is gone.
		if (play_video_su != null) {
			play_video_su.stopPlayback();
		}
		super.onDestroy();
	}

	public BaseFragmentActivity getBaseFA() {
		return (BaseFragmentActivity) getActivity();
	}
}
