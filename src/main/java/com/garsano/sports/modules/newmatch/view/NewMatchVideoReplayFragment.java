/*
 * Plays a replay video through a JjVideoView instead of MediaPlayer. initPlayer attaches a media
 * controller, the buffering view, the five listeners and the view's settings, optionally seeks,
 * then gives the view the url and marks the fragment ready. startPlayVideo either seeks and starts
 * the ready view or calls initPlayer. While the loading view is shown it displays the buffer
 * percentage, and it is hidden once opening succeeds.
 */
package com.garsano.sports.modules.newmatch.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.venvy.param.JjVideoRelativeLayout;
import cn.com.oblenex.venvy.param.JjVideoView;
import cn.com.oblenex.venvy.param.OnJjBufferCompleteListener;
import cn.com.oblenex.venvy.param.OnJjBufferStartListener;
import cn.com.oblenex.venvy.param.OnJjBufferingUpdateListener;
import cn.com.oblenex.venvy.param.OnJjOpenStartListener;
import cn.com.oblenex.venvy.param.OnJjOpenSuccessListener;
import cn.com.oblenex.venvy.param.VideoJjMediaContoller;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;

public class NewMatchVideoReplayFragment extends BaseFragment implements OnJjOpenStartListener, OnJjOpenSuccessListener, OnJjBufferStartListener, 
																								OnJjBufferingUpdateListener, OnJjBufferCompleteListener{

    private JjVideoView mVideoView;
    private View mLoadBufferView;
    private TextView mLoadBufferTextView;
    private RelativeLayout mLayout;
    private JjVideoRelativeLayout jjlayout;
    private String url;
    /**
     * Read only in onActivityCreated; it must be set true before then for playback to begin
     * automatically.
     */
    public boolean myOnresume = false;
    /**
     * Set once initPlayer has run; it decides whether startPlayVideo seeks the existing view or
     * sets it up first.
     */
    private boolean isReady = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.match_video_play_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;        
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView(getView());
		
		initListener();
		

		if(myOnresume){
			// Starts at position 0, which initPlayer treats as no seek.
			initPlayer(0);
		}
	}    
	
	public void startPlayVideo(long potion){//视频开始播放
	
		if(isReady){
			mVideoView.seekTo(potion);
			mVideoView.start();
		}else{
			initPlayer(potion);
		}
	}
	
	
    /**
     * Must run after initView, because it configures mVideoView and mLoadBufferView, which
     * initView fetches.
     */
    private void initPlayer(long potion) {
    	
        mVideoView.setMediaController(new VideoJjMediaContoller(getContext(), true));
        mVideoView.setMediaBufferingView(mLoadBufferView);
        mVideoView.setOnJjOpenStart(this);
        mVideoView.setOnJjOpenSuccess(this);
        mVideoView.setOnJjBufferStart(this);
        mVideoView.setOnJjBufferingUpdateListener(this);
        mVideoView.setOnJjBufferComplete(this);
        mVideoView.setVideoJjAppKey("YOUR_APP_KEY");
        mVideoView.setVideoJjPageName("com.garsano.sports");
        mVideoView.setVideoJjType(3);
        // Only positive positions seek, and the seek happens before the resource is set.
        if(potion>0){
        	mVideoView.seekTo(potion);
        }
        // Uses url as set through setUrl.
        mVideoView.setResourceVideo(url);

        isReady = true;
        
    }    	

	@Override
	public void initView(View v) {
		super.initView(v);
        mVideoView = (JjVideoView) getViewById(v, R.id.video);
        mLoadBufferView = getViewById(v, R.id.sdk_load_layout);
        mLoadBufferTextView = (TextView) getViewById(v, R.id.sdk_sdk_ijk_load_buffer_text);
        mLayout = (RelativeLayout) getViewById(v, R.id.rl_play_vedeo);
        jjlayout = (JjVideoRelativeLayout)getViewById(v, R.id.jjlayout);
	}
	
	@Override
	public void initListener() {
		super.initListener();
	}
	
	@Override
	public Context getContext() {
		return getActivity();
	}
	

    @Override
    public void onJjBufferCompleteListener(int arg0) {
        
    }

    @Override
    public void onJjBufferingUpdate(int arg0) {
        // Updates the percentage text only while the loading view is visible; once onJjOpenSuccess
        // hides it, updates are ignored.
        if(mLoadBufferView.getVisibility() == View.VISIBLE) {
            mLoadBufferTextView.setText(String.valueOf(mVideoView.getBufferPercentage()) + "%");
        }
    }

    @Override
    public void onJjBufferStartListener(int arg0) {
        
    }

    @Override
    public void onJjOpenSuccess() {
        mLoadBufferView.setVisibility(View.GONE);
    }

    @Override
    public void onJjOpenStart(String arg0) {
       
    }	
    
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Returns 0 before initView has found the view.
	 */
	public long getCurrentPosition(){
		long time=0;
		if(mVideoView!=null){
			time=mVideoView.getCurrentPosition();
		}
		return time;
	}
	/**
	 * Pauses only a view that is playing, so calling it while paused or before setup does nothing.
	 */
	public void myPause(){
		if(mVideoView!=null){
			if(mVideoView.isPlaying()){
				mVideoView.pause();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
