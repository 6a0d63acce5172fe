package cn.com.oblenex.venvy.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.oblenex.venvy.param.MediaPlayerControl;
import cn.com.oblenex.venvy.util.OrientationUtil;
import cn.com.oblenex.venvy.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The controls of the player: a play/pause button, a seek bar and the played and total times,
 * with the file name and the quality above them. It lies over its anchor (the player), under the
 * layer that shows the tags; a tap shows the controls, which hide again after 3 s.
 * <p>
 * With fromXml the host's layout already holds the controls beside the player, under the same ids
 * (sdk_media_controller_play_pause, _seek, _time_current, _time_total). The controller then drives
 * those, which stay on screen, and leaves its own out.
 */
public class MediaControllerView extends FrameLayout {
    private static final int DEFAULT_TIMEOUT_MS = 3000;
    private static final int SEEK_MAX = 1000;
    /**
     * The quality labels in the order of MediaPlayerControl.setVideoQuality's index.
     */
    private static final List<String> QUALITY_LABELS = Arrays.asList("1080P", "720P", "480P", "320P", "240P");

    private final boolean mFromXml;
    private MediaPlayerControl mPlayer;
    private final RelativeLayout mTagLayout;
    private final View mControls;
    private TextView mFileName;
    private TextView mQuality;
    private View mPlayPause;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private boolean mShowing;
    private boolean mDragging;
    private int mMaxWidth;
    private int mMaxHeight;
    private final List<String> mQualities = new ArrayList<>();
    private int mQualityIndex;

    private final StringBuilder mFormatBuilder = new StringBuilder();
    private final Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            updatePausePlay();
            if (mShowing && !mDragging) {
                postDelayed(this, 1000);
            }
        }
    };

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaControllerView(Context context, boolean fromXml) {
        super(context);
        mFromXml = fromXml;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "venvy_video_custom_mediacontroller_sdk"), this);
        mTagLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "sdk_ijk_show_tag_layout"));
        mControls = findViewById(ResourceUtil.getId(context, "sdk_media_controller"));
        if (fromXml) {
            // Left out, so the ids find the host's controls only.
            ((ViewGroup) mControls.getParent()).removeView(mControls);
            mShowing = true;
        } else {
            bindControls(this);
            mControls.setVisibility(GONE);
        }
        if (OrientationUtil.isPortrait(context)) {
            setVideoCofPort();
        } else {
            setVideoCofLand();
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Lays the controller over the anchor, a ViewGroup, and shows the controls.
     */
    public void setAnchorView(View anchor) {
        if (mFromXml) {
            bindControls(anchor.getRootView());
        }
        if (getParent() != anchor) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            ((ViewGroup) anchor).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        show();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mPlayPause.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * The controller is at most width by height pixels, and no larger than its anchor; 0 leaves a
     * side to the anchor.
     */
    public void setMediaControllerSize(int width, int height, View anchor) {
        mMaxWidth = width;
        mMaxHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(capped(widthMeasureSpec, mMaxWidth), capped(heightMeasureSpec, mMaxHeight));
    }

    private static int capped(int measureSpec, int max) {
        if (max <= 0 || MeasureSpec.getSize(measureSpec) <= max) {
            return measureSpec;
        }
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(measureSpec));
    }

    /**
     * The layer the tags are shown on.
     */
    public View getTagView() {
        return mTagLayout;
    }

    public void setFileName(String name) {
        if (mFileName != null) {
            mFileName.setText(name);
        }
    }

    /**
     * Sets the qualities the video offers, highest first; the first is taken as the one playing.
     * A click on the quality switches to the next one.
     */
    public void setVideoQualities(List<String> labels) {
        mQualities.clear();
        mQualities.addAll(labels);
        mQualityIndex = 0;
        updateQuality();
    }

    /**
     * Portrait: the file name is hidden.
     */
    public void setVideoCofPort() {
        if (mFileName != null) {
            mFileName.setVisibility(GONE);
        }
    }

    /**
     * Landscape: the file name is shown.
     */
    public void setVideoCofLand() {
        if (mFileName != null) {
            mFileName.setVisibility(VISIBLE);
        }
    }

    /**
     * Forgets the video before another is opened: hides the controls and drops the qualities.
     */
    public void release() {
        hide();
        mQualities.clear();
        updateQuality();
    }

    /**
     * Shows the controls; without fromXml they hide again after 3 s.
     */
    public void show() {
        if (!mShowing) {
            mShowing = true;
            mControls.setVisibility(VISIBLE);
        }
        removeCallbacks(mShowProgress);
        post(mShowProgress);
        if (!mFromXml) {
            removeCallbacks(mFadeOut);
            postDelayed(mFadeOut, DEFAULT_TIMEOUT_MS);
        }
    }

    /**
     * Hides the controls. With fromXml the host's controls stay, and stay up to date.
     */
    public void hide() {
        if (!mShowing || mFromXml) {
            return;
        }
        mShowing = false;
        mControls.setVisibility(GONE);
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    /**
     * Without fromXml a tap shows or hides the controls; with it, taps go on to the host.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFromXml) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
        return true;
    }

    private void bindControls(View source) {
        Context context = getContext();
        mPlayPause = source.findViewById(ResourceUtil.getId(context, "sdk_media_controller_play_pause"));
        mSeekBar = (SeekBar) source.findViewById(ResourceUtil.getId(context, "sdk_media_controller_seek"));
        mCurrentTime = (TextView) source.findViewById(ResourceUtil.getId(context, "sdk_media_controller_time_current"));
        mEndTime = (TextView) source.findViewById(ResourceUtil.getId(context, "sdk_media_controller_time_total"));
        mFileName = (TextView) source.findViewById(ResourceUtil.getId(context, "sdk_media_controller_video_name"));
        mQuality = (TextView) source.findViewById(ResourceUtil.getId(context, "sdk_media_controller_video_mass"));
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                show();
            }
        });
        mSeekBar.setMax(SEEK_MAX);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mDragging = true;
                removeCallbacks(mShowProgress);
                removeCallbacks(mFadeOut);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                long position = mPlayer.getDuration() * progress / SEEK_MAX;
                mPlayer.seekTo(position);
                mCurrentTime.setText(stringForTime(position));
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                show();
            }
        });
        if (mQuality != null) {
            mQuality.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQualityIndex = (mQualityIndex + 1) % mQualities.size();
                    updateQuality();
                    mPlayer.setVideoQuality(QUALITY_LABELS.indexOf(mQualities.get(mQualityIndex)));
                }
            });
        }
        updateQuality();
    }

    private void updateQuality() {
        if (mQuality == null) {
            return;
        }
        if (mQualities.isEmpty()) {
            mQuality.setVisibility(GONE);
        } else {
            mQuality.setText(mQualities.get(mQualityIndex));
            mQuality.setVisibility(VISIBLE);
        }
    }

    private void updateProgress() {
        if (mPlayer == null || mDragging) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (duration > 0) {
            mSeekBar.setProgress((int) (SEEK_MAX * position / duration));
        } else {
            mSeekBar.setProgress(0);
        }
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
    }

    private void updatePausePlay() {
        if (mPlayer == null) {
            return;
        }
        mPlayPause.setBackgroundResource(ResourceUtil.getDrawableId(getContext(),
                mPlayer.isPlaying() ? "venvy_sdk_media_controller_pause_bg" : "venvy_sdk_media_controller_play_bg"));
    }

    /**
     * e.g. 65000 gives "01:05" and 3725000 gives "1:02:05"; a negative time (unknown) gives "00:00".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
