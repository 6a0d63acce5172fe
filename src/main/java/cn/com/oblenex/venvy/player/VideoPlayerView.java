/*
 * Hosts one of two playback back ends, chosen once in setup: an ExoPlayerWrapper drawing onto an
 * AspectRatioSurfaceView on supported Jelly Bean or later devices, otherwise a SimpleVideoView.
 * The playback methods branch on useExo to reach whichever one exists. A caller sets the app key,
 * package name, URL type and options, then calls setResourceVideo. That call checks the package
 * name and routes the URI by mUrlPlatform to a signed request, a local JSON file or direct
 * playback. Replies arrive through mPlayerHandler into onPostHttp, onGetParse, onJsonParseHttp,
 * onGetTagHttp and onGetDgHttp, which fill per-resolution lists, publish quality labels to the
 * MediaControllerView, pick a stream and place tags over the picture.
 */
package cn.com.oblenex.venvy.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.oblenex.venvy.androidplayer.audio.AudioCapabilities;
import cn.com.oblenex.venvy.androidplayer.audio.AudioCapabilitiesReceiver;
import cn.com.oblenex.venvy.callback.VideoPlayerCallback;
import cn.com.oblenex.venvy.controller.MediaControllerView;
import cn.com.oblenex.venvy.dialog.DialogStyle;
import cn.com.oblenex.venvy.dialog.VideoDialog;
import cn.com.oblenex.venvy.domain.dg.VideoSDKDgBean;
import cn.com.oblenex.venvy.domain.netsource.VideoSDKNetRourceBean;
import cn.com.oblenex.venvy.domain.netsource.VideoSDKNetSourceUrl;
import cn.com.oblenex.venvy.domain.news.VideoSDKNewBean;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseBean;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSDItem;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSeg;
import cn.com.oblenex.venvy.domain.tags.VideoSDKTagBean;
import cn.com.oblenex.venvy.domain.tags.VideoSDKTagDotUser;
import cn.com.oblenex.venvy.json.JsonParser;
import cn.com.oblenex.venvy.events.MediaPlayerWrapper;
import cn.com.oblenex.venvy.player.callback.Availability;
import cn.com.oblenex.venvy.player.callback.PlayerListener;
import cn.com.oblenex.venvy.media.event.MediaProgressEvent;
import cn.com.oblenex.venvy.media.exoplayer.ExoPlayerWrapper;
import cn.com.oblenex.venvy.media.renderer.HlsRendererBuilder;
import cn.com.oblenex.venvy.media.renderer.RendererBuilder;
import cn.com.oblenex.venvy.player.util.DeviceFilter;
import cn.com.oblenex.venvy.player.util.StopWatch;
import cn.com.oblenex.venvy.player.util.TickTimer;
import cn.com.oblenex.venvy.player.util.TimerControl;
import cn.com.oblenex.venvy.player.util.VideoSourceType;
import cn.com.oblenex.venvy.player.view.AspectRatioSurfaceView;
import cn.com.oblenex.venvy.net.VideoApi2;
import cn.com.oblenex.venvy.net.VideoRequestSender;
import cn.com.oblenex.venvy.param.MediaPlayerControl;
import cn.com.oblenex.venvy.param.OnJjBufferCompleteListener;
import cn.com.oblenex.venvy.param.OnJjBufferStartListener;
import cn.com.oblenex.venvy.param.OnJjBufferingUpdateListener;
import cn.com.oblenex.venvy.param.OnJjCompletionListener;
import cn.com.oblenex.venvy.param.OnJjOnOpenFailedListener;
import cn.com.oblenex.venvy.param.OnJjOpenStartListener;
import cn.com.oblenex.venvy.param.OnJjOpenSuccessListener;
import cn.com.oblenex.venvy.param.OnJjOutsideLinkClickListener;
import cn.com.oblenex.venvy.param.OnJjSeekCompleteListener;
import cn.com.oblenex.venvy.tag.TagItem;
import cn.com.oblenex.venvy.util.DeviceUtil;
import cn.com.oblenex.venvy.util.DurationUtil;
import cn.com.oblenex.venvy.util.FileReader;
import cn.com.oblenex.venvy.util.MD5Util;
import cn.com.oblenex.venvy.util.PositionStore;
import cn.com.oblenex.venvy.util.RequestUtil;
import cn.com.oblenex.venvy.util.ResourceUtil;
import cn.com.oblenex.venvy.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerView extends RelativeLayout implements AudioCapabilitiesReceiver.Listener, VideoPlayerCallback, MediaPlayerControl {

    /**
     * Filled by getUserAgent with a fixed version string, the Android release and the device
     * model, in that order.
     */
    private static final String USER_AGENT_FORMAT = "EMVideoView %s / Android %s / %s";
    private static final String TAG = VideoPlayerView.class.getSimpleName();

    public static final int SUCCESS_NET_NEW = 100;
    public static final int SUCCESS__NET_GET_TAG = 200;
    public static final int SUCCESS_NEW_PARSIE = 300;
    public static final int SUCCESS_NEW_DG = 400;
    public static final int SUCCESS_LOCAL = 500;
    public static final int FAIL_NET = 501;
    public static final int SUCCESS_NET_RES = 600;
    /**
     * Built in both setupVideoView and setupExoPlayer, so it exists for either back end; it
     * receives player events, holds the listeners registered through the setOn... methods, and its
     * isPrepared answer gates getCurrentPosition and getDuration.
     */
    private MediaPlayerWrapper listenerMux;
    Context mAppContext;
    ExoPlayerWrapper emExoPlayer;
    SimpleVideoView videoView;
    AspectRatioSurfaceView exoVideoSurfaceView;
    @Nullable
    TimerControl bus;
    Availability progressCallback;

    MediaProgressEvent currentMediaProgressEvent = new MediaProgressEvent();

    /**
     * Its listener is set in setup to a ProgressListener on this view; setProgressPollDelay
     * changes its interval and onPlaybackEnded stops it.
     */
    protected TickTimer pollRepeater = new TickTimer();
    /**
     * Only consulted while overridePosition is true; getCurrentPosition then reports
     * positionOffset plus this watch's elapsed time instead of the player's position.
     */
    private StopWatch overriddenPositionStopWatch = new StopWatch();

    /**
     * Decided once in setup before initView runs; only the matching view (exoVideoSurfaceView or
     * videoView) and player are created, so every branch on this flag must agree with which field
     * is non-null.
     */
    boolean useExo = false;
    /**
     * A value of -1 means getDuration asks the player; any value of 0 or more, including the 0 set
     * by onGetParse when no segments are found, replaces the player's duration.
     * setVideoJjResetState restores -1.
     */
    private int overriddenDuration = -1;
    /**
     * Added to every player-derived position in getCurrentPosition; for example an offset of 5000
     * and a player position of 12000 report 17000.
     */
    private int positionOffset = 0;
    private boolean overridePosition = false;

    private boolean releaseOnDetachFromWindow = true;
    //本地数据保存
    private boolean mSavePosExit;
    //请求用户的手机状态
    private TelephonyManager mTelephonyManager;
    /**
     * Registered for call-state events in setup and switched to LISTEN_NONE in release.
     */
    private PhoneStateListener mPhoneListener;
    //控制的界面
    private MediaControllerView mMediaController;
    //是否已经prepared
    int mPrepared = 0;
    String mAppKey;
    String mPageName;
    /**
     * Computed from mAppKey in parseIntent, so it is only set once setResourceVideo has passed its
     * key and package checks; every request method here sends it.
     */
    String mBase64AppKey;
    boolean playRequested = false;
    /**
     * Milliseconds the ExoPlayer is seeked to each time setVideoURI sets a source. It comes from
     * the saved position, setVideoJjSeekToTime, or the current position during a quality switch,
     * and is reset to 0 by setVideoJjResetState.
     */
    private int mSeekToTime;
    /**
     * Its string form is the key under which savePosition stores and getSavePosition reads the
     * playback position.
     */
    Uri mSaveUri;
    /**
     * Passed to RequestUtil.getUtcTime and VideoRequestSender for every timestamp and request this
     * view makes.
     */
    boolean mUseLocalClock = true;
    //播发完成退出
    boolean mEnd;
    //退出
    boolean mExit;
    /**
     * True when the resolution list came from a local JSON file, which makes onJsonParseHttp send
     * a request for each URL it keeps. False after onJsonServer, which lets onPostHttp fetch the
     * net source for type 4.
     */
    private boolean isNeedJson;

    private String mDisplayName;
    //视频url类型
    private int mUrlPlatform;
    /**
     * Holds the resource URI from initParseIntent until setVideoURI replaces it with the stream
     * actually loaded; onPostHttp and attachMediaController read whichever is current.
     */
    private Uri videoUri;
    RelativeLayout mShowTagLayout;
    private int mWidth;
    /**
     * Portrait height used for the controller and for this view's layout height. It is taken from
     * onMeasure while still 0, or from setMediaControllerSize when a controller exists.
     */
    private int mHight;
    /**
     * Half the screen size, with width and height swapped on tablets; updateTagPos uses these for
     * quadrant tests and doubles them back to full size for edge clamping.
     */
    private int mScreenHalfwidth;
    private int mScreenHalfHeight;

    long mTagShowTime;

    /**
     * Created by onTagClick and filled later by onGetDgHttp, so the dialog reply must follow a tag
     * click.
     */
    VideoDialog mDg;
    OnJjOpenStartListener mOnJjOpenStart;
    OnJjOpenSuccessListener mOnJjOpenSuccess;
    OnJjOnOpenFailedListener mOnJjErrorListener;
    OnJjCompletionListener mOnJjCompletionListener;
    OnJjBufferingUpdateListener mOnJjBufferingUpdateListener;
    OnJjBufferStartListener mBufferStartListener;
    OnJjBufferCompleteListener mBufferCompleteListener;
    OnJjOutsideLinkClickListener mOutsideLinkClickListener;
    private OnJjSeekCompleteListener mOnJjSeekCompleteListener;

    int mAgainHttpNum = 0;

    @SuppressLint("HandlerLeak")
    private Handler mPlayerHandler = new PlayerMessageHandler(this);
    View mMediaBufferingIndicator;

    /**
     * Only stored, and only replaced when a different value arrives.
     */
    private AudioCapabilities audioCapabilities;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * Set by setVideoQuality so mLoadM3u8Video carries the current position into the newly chosen
     * stream; cleared only by setVideoJjResetState.
     */
    private boolean isModeQuality;

    /**
     * Decides whether onJsonParseHttp starts with the highest or the lowest available resolution.
     */
    private boolean mHighToLow = true;
    List<TagItem> mTags = new ArrayList<>();
    /**
     * Filled by onGetParse, each only while still empty so the first non-empty source for a
     * resolution wins; loadQuality plays the URL of the first item of the chosen list.
     */
    private List<VideoSDKParseSDItem> m240P = new ArrayList<>();
    private List<VideoSDKParseSDItem> m320P = new ArrayList<>();
    private List<VideoSDKParseSDItem> m480P = new ArrayList<>();
    private List<VideoSDKParseSDItem> m720P = new ArrayList<>();
    private List<VideoSDKParseSDItem> m1080P = new ArrayList<>();

    /**
     * Quality labels in the order they were added, handed to the controller through
     * setVideoQualities; cleared only by setVideoJjResetState.
     */
    private List<String> mQualityData = new ArrayList<>();

    /**
     * First URL found per resolution by onJsonParseHttp; the null checks there keep later
     * duplicates from replacing it.
     */
    private String m240pUrl;
    private String m480pUrl;
    private String m720pUrl;
    private String m1080Url;


    public VideoPlayerView(Context context) {
        super(context);
        setup(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setup(context, attrs);
    }

    /**
     * 初始化，配置一些控件的参数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    private void setup(Context context, @Nullable AttributeSet attrs) {
        // Screen halves are fixed here once and are not recomputed on rotation.
        mAppContext = context;
        //获取屏幕的宽高
        if (!DeviceUtil.isTablet(mAppContext)) {
            mScreenHalfwidth = ScreenUtil.getScreenWidth(mAppContext) / 2;
            mScreenHalfHeight = ScreenUtil.getScreenHeight(mAppContext) / 2;
        } else {
            mScreenHalfwidth = ScreenUtil.getScreenHeight(mAppContext) / 2;
            mScreenHalfHeight = ScreenUtil.getScreenWidth(mAppContext) / 2;
        }

        setKeepScreenOn(true);
        setFocusable(true);
        setBackgroundColor(Color.BLACK);
        // The listener stays registered until release switches it to LISTEN_NONE.
        mTelephonyManager = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneListener = new PhoneCallListener(this);
        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        //判断那种播发的方式
        this.useExo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && DeviceFilter.isSupportedDevice();

        // initView must run after useExo has been set above, because it creates only the view that
        // flag selects.
        pollRepeater.setListener(new ProgressListener(this));
        initView(context);
    }

    /**
     * Adds a full-size, centred child for the chosen back end, then wires listeners for whichever
     * view was created.
     */
    private void initView(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        if (useExo) {
            exoVideoSurfaceView = new AspectRatioSurfaceView(mAppContext);
            addView(exoVideoSurfaceView);
            exoVideoSurfaceView.setLayoutParams(params);
        } else {
            videoView = new SimpleVideoView(mAppContext);
            videoView.setLayoutParams(params);
            addView(videoView);
        }

        // exoVideoSurfaceView is only created when useExo is true, so this test picks the same
        // back end as the flag.
        if (exoVideoSurfaceView != null) {
            setupExoPlayer();
        } else {
            setupVideoView();
        }
    }

    @SuppressLint("NewApi")
    private void setupVideoView() {
        listenerMux = new MediaPlayerWrapper(new PlayerEventListener(this));
        videoView.setOnCompletionListener(listenerMux);
        videoView.setOnPreparedListener(listenerMux);
        videoView.setOnErrorListener(listenerMux);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(listenerMux);
        }
    }

    /**
     * The mux is added before initialize and the surface is set before any source exists, so the
     * first renderer built in setVideoURI already has both listener and surface. The holder
     * callback passes later surface changes to this view.
     */
    private void setupExoPlayer() {
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getContext().getApplicationContext(), this);
        audioCapabilitiesReceiver.register();
        emExoPlayer = new ExoPlayerWrapper((byte) 0);
        listenerMux = new MediaPlayerWrapper(new PlayerEventListener(this));
        emExoPlayer.addListener(listenerMux);
        emExoPlayer.initialize();
        emExoPlayer.setSurface(exoVideoSurfaceView.getHolder().getSurface());
        exoVideoSurfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
    }

    /**
     * 绑定控制界面，设置其大小、标签视图和文件名
     */
    final void attachMediaController() {
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            mMediaController.setAnchorView(this);
            mMediaController.setEnabled(true);
            // On a tablet whose portrait height is known the controller gets that height;
            // otherwise it gets the full screen height.
            if (mHight != 0 && DeviceUtil.isTablet(mAppContext)) {
                mMediaController.setMediaControllerSize(mWidth, mHight, this);
            } else {
                mMediaController.setMediaControllerSize(mWidth, ScreenUtil.getScreenHeight(mAppContext), this);
            }
            // The tag layout is taken from the controller once and cached; tags already loaded
            // start a ProgressUpdateThread at this point.
            if (mShowTagLayout == null && mMediaController != null) {
                mShowTagLayout = (RelativeLayout) mMediaController.getTagView();
            }
            if (mShowTagLayout != null && mTags.size() > 0) {
                runThread();
            }
            // The title shown is mDisplayName when set, else the URI's last path segment, or the
            // literal text "null" when the URI has no segments.
            if (videoUri != null) {
                List<String> pathSegments = videoUri.getPathSegments();
                String lastSegment = pathSegments != null && !pathSegments.isEmpty()
                        ? pathSegments.get(pathSegments.size() - 1) : "null";
                if (!TextUtils.isEmpty(mDisplayName)) {
                    mMediaController.setFileName(mDisplayName);
                } else {
                    mMediaController.setFileName(lastSegment);
                }
            }
        }
    }


    private void parseIntent(Uri uri) {
        // mAppKey must be non-null here; setResourceVideo only calls this after checking the key
        // is non-empty.
        mBase64AppKey = Base64.encodeToString(mAppKey.getBytes(), Base64.NO_WRAP);
        if (uri != null) {
            initParseIntent(uri);
        }
    }

    /**
     * 传入的url解析成功后进行初始化
     *
     * @param uri 资源 Uri
     */
    private void initParseIntent(Uri uri) {
        // Both fields start as the resource URI; videoUri is later overwritten by setVideoURI with
        // the stream actually played.
        videoUri = uri;
        mSaveUri = uri;
        if (mSavePosExit) {
            // Restores the stored position as milliseconds, for example a stored "95000" seeks to
            // 95 s; Integer.valueOf throws NumberFormatException if the stored text is not an
            // integer.
            mSeekToTime = Integer.valueOf(getSavePosition());
        }
        if (mMediaController != null) {
            // The previous controller state is released before any request or playback for the new
            // source begins.
            mMediaController.release();
        }
        switch (mUrlPlatform) {
            case 0:
                onTellServerJsonHttp(uri.toString());
                break;
            case 1:
                onTellServerHttp(uri.toString());
                break;
            case 2:
                onTellServerHttp(uri.toString());
                break;
            case 3:
                // uri is always non-null here because parseIntent only calls this with a non-null
                // URI.
                if (uri != null) {
                    setVideoPath(uri.toString());
                }
                break;
            case 4:
                // A URI with a scheme, such as http, is fetched from the server; a bare file path
                // has no scheme and is read from local storage instead.
                if (!TextUtils.isEmpty(uri.getScheme())) {
                    /**
                     * api接入方式二 如果是 Http Path 则通过网络返回
                     */
                    onJsonServer(uri.toString());
                } else {
                    /**
                     * api接入方式三 读取本地存在的Json 字符串信息
                     */
                    onReadJsonFile(uri.toString());
                }
                break;
        }
    }

    /**
     * 设置 App key
     *
     * @param appkey
     */
    public void setVideoJjAppKey(String appkey) {
        this.mAppKey = appkey;
    }

    /**
     * 设置包名
     *
     * @param pageName
     */
    public void setVideoJjPageName(String pageName) {
        this.mPageName = pageName;
    }

    /**
     * 设置要播发的url 类型
     *
     * @param urlPlatform
     */
    public void setVideoJjType(int urlPlatform) {
        this.mUrlPlatform = urlPlatform;
    }

    /**
     * 获取传递过来的视频标题
     *
     * @param mDisplayName
     */
    public void setVideoJjTitle(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    /**
     * 获取传递过来的是否保存退出时间
     *
     * @param mSavePosExit
     */
    public void setVideoJjSaveExitTime(boolean mSavePosExit) {
        this.mSavePosExit = mSavePosExit;
    }

    /**
     * 设置当前播发时间
     *
     * @param seek
     */
    public void setVideoJjSeekToTime(int seek) {
        mSeekToTime = seek;
    }

    /**
     *  重置播发状态
     */
    public void setVideoJjResetState() {
        if (mMediaController != null) {
            mMediaController.hide();
            mMediaController.setMediaControllerSize(0, 0, this);
        }

        if (mDisplayName != null) {
            // Clearing the title makes the next attachMediaController fall back to the URI's last
            // path segment.
            mDisplayName = null;
        }

        if (useExo && exoVideoSurfaceView != null) {
            stopPlayback();
            exoVideoSurfaceView.setVisibility(View.INVISIBLE);
        } else if (!useExo && videoView != null) {
            stopPlayback();
            videoView.setVisibility(View.INVISIBLE);
        }

        if (mSaveUri != null) {
            mSaveUri = null;
        }

        if (mShowTagLayout != null) {
            mShowTagLayout.setVisibility(View.GONE);
        }

        if (mTags.size() != 0) {
            mTags.clear();
        }

        if (m240P.size() != 0) {
            m240P.clear();
        }

        if (m320P.size() != 0) {
            m320P.clear();
        }

        if (m480P.size() != 0) {
            m480P.clear();
        }

        if (m1080P.size() != 0) {
            m1080P.clear();
        }

        if (m720P.size() != 0) {
            m720P.clear();
        }

        if (mQualityData.size() != 0) {
            mQualityData.clear();
        }
        m240pUrl = null;
        m480pUrl = null;
        m720pUrl = null;
        m1080Url = null;
        overriddenDuration = -1;
        mSeekToTime = 0;
        mPrepared = 0;
        isModeQuality = false;
    }

    /**
     * Each call starts a new ProgressUpdateThread; both attachMediaController and onGetTagHttp
     * call this when tags and the tag layout are both present.
     */
    private void runThread() {
        new ProgressUpdateThread(this).start();
    }

    /**
     * 保存播发进度
     */
    private void savePosition() {
        // The current position is stored under the source URI's string only while a player exists,
        // a source is set and playback has not ended.
        if ((emExoPlayer != null && mSaveUri != null && !mEnd) || (videoView != null && mSaveUri != null && !mEnd)) {
            PositionStore.save(mAppContext, mSaveUri.toString(), String.valueOf(getCurrentPosition()));
        } else if ((emExoPlayer != null && mSaveUri != null && !mEnd) || (videoView != null && mSaveUri != null && !mEnd)) {
            PositionStore.save(mAppContext, mSaveUri.toString(), String.valueOf(0));
        }
    }

    /**
     * Reads the position stored under the source URI from the default SharedPreferences, giving
     * "0" when nothing is stored, saving is off, or reading throws.
     */
    private String getSavePosition() {
        try {
            if (mSaveUri != null && mSavePosExit) {
                return PreferenceManager.getDefaultSharedPreferences(mAppContext).getString(mSaveUri.toString(), "0");
            } else {
                return String.valueOf(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(0);
    }

    /**
     * 对传递过来的链接地址进行分析
     *
     * @param videoUrl url链接地址
     */
    final void onTellServerHttp(String videoUrl) {
        // The reply is delivered to mPlayerHandler, signed with the app key, package name and its
        // Base64 form.
        VideoRequestSender.sendRequest(mAppKey, mPageName, mBase64AppKey, videoUrl, mPlayerHandler, mUseLocalClock);
    }


    /**
     * 使用Json 对链接地址进行分析
     *
     * @param videoUrl url链接地址
     */
    final void onTellServerJsonHttp(String videoUrl) {
        // Sends the video URL Base64-encoded with a UTC timestamp. The token is computed over the
        // query string RequestUtil.buildQuery makes from the url and utctime pairs, keyed by app
        // key and package name. The same two values go out separately in a HashMap.
        String base64Url;
        String timeStamp;
        Map<String, String> mHttpParams = new HashMap<>();
        timeStamp = RequestUtil.getUtcTime(mUseLocalClock);
        byte[] urlBytes = videoUrl.getBytes();
        base64Url = Base64.encodeToString(urlBytes, Base64.NO_WRAP);

        // A LinkedHashMap keeps url before utctime, so the string passed to buildQuery has a fixed
        // insertion order.
        Map<String, String> unsortedParams = new LinkedHashMap<>();
        unsortedParams.put("url", base64Url);
        unsortedParams.put("utctime", timeStamp);
        String sortedParamsStr = RequestUtil.buildQuery(unsortedParams);
        String token = MD5Util.vvcommontokenencryption(mAppKey, sortedParamsStr, mPageName);
        mHttpParams.put("url", base64Url);
        mHttpParams.put("utctime", timeStamp);
        VideoApi2.fetchVideoList(mHttpParams, mBase64AppKey, token, mPlayerHandler);
    }

    /**
     * 从返回的Json 中获取各分辨率的视频地址
     *
     * @param sdkResponse 网络序列化对象
     */
    final void onJsonParseHttp(VideoSDKNetRourceBean sdkResponse) {
        // Keeps the first URL per resolution by matching the end of its resolution text, checked
        // in the order 1080, 720, 480, 240. For resolutions "720", "480", "720", the first 720 and
        // the 480 are kept and the second 720 is skipped. A resolution ending in anything else is
        // ignored.
        int size = sdkResponse.getUrls().size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                VideoSDKNetSourceUrl urls = sdkResponse.getUrls().get(i);
                if (urls.getResolution().endsWith("1080") && m1080Url == null) {
                    m1080Url = urls.getSecurityUrl();
                    if (isNeedJson) {
                        VideoRequestSender.sendRequest(mAppKey, mPageName, mBase64AppKey, m1080Url, mPlayerHandler, mUseLocalClock);
                    }
                } else if (urls.getResolution().endsWith("720") && m720pUrl == null) {
                    m720pUrl = urls.getSecurityUrl();
                    if (isNeedJson) {
                        VideoRequestSender.sendRequest(mAppKey, mPageName, mBase64AppKey, m720pUrl, mPlayerHandler, mUseLocalClock);
                    }
                } else if (urls.getResolution().endsWith("480") && m480pUrl == null) {
                    m480pUrl = urls.getSecurityUrl();
                    if (isNeedJson) {
                        VideoRequestSender.sendRequest(mAppKey, mPageName, mBase64AppKey, m480pUrl, mPlayerHandler, mUseLocalClock);
                    }
                } else if (urls.getResolution().endsWith("240") && m240pUrl == null) {
                    m240pUrl = urls.getSecurityUrl();
                    if(isNeedJson){
                        VideoRequestSender.sendRequest(mAppKey, mPageName, mBase64AppKey, m240pUrl, mPlayerHandler, mUseLocalClock);
                    }
                }
            }
        }

        // Labels are appended highest first, without clearing earlier ones, and the controller
        // receives the full list.
        if (!TextUtils.isEmpty(m1080Url)) mQualityData.add("1080P");

        if (!TextUtils.isEmpty(m720pUrl)) mQualityData.add("720P");

        if (!TextUtils.isEmpty(m480pUrl)) mQualityData.add("480P");

        if(!TextUtils.isEmpty(m240pUrl)) mQualityData.add("240P");

        if (mMediaController != null) {
            mMediaController.setVideoQualities(mQualityData);
        }

        // Plays the first URL found going down from 1080P, or up from 240P when mHighToLow is
        // false; with no URLs at all nothing is loaded.
        if (mHighToLow) {
            if (!TextUtils.isEmpty(m1080Url)) {
                setVideoPath(m1080Url);
            } else if (!TextUtils.isEmpty(m720pUrl)) {
                setVideoPath(m720pUrl);
            } else if (!TextUtils.isEmpty(m480pUrl)) {
                setVideoPath(m480pUrl);
            } else if (!TextUtils.isEmpty(m240pUrl)) {
                setVideoPath(m240pUrl);
            }
        } else {
            if (!TextUtils.isEmpty(m240pUrl)) {
                setVideoPath(m240pUrl);
            } else if (!TextUtils.isEmpty(m480pUrl)) {
                setVideoPath(m480pUrl);
            } else if (!TextUtils.isEmpty(m720pUrl)) {
                setVideoPath(m720pUrl);
            } else if (!TextUtils.isEmpty(m1080Url)) {
                setVideoPath(m1080Url);
            }
        }
    }

    /**
     * 弹出的标签解析成功后请求的
     */
    final void onGetDgHttp(VideoSDKDgBean dgBean) {
        // mDg must already exist from onTagClick. Dismissing the dialog goes to
        // ResumeOnDismissListener, and link clicks go to a handler holding this reply.
        mDg.setMessage(dgBean.getMsg(), mAppContext);
        mDg.setOnDismissListener(new ResumeOnDismissListener(this));
        mDg.setLinkClickHandler(new LinkClickHandler(this, dgBean));
    }

    /**
     * 获取标签网络拉取
     */
    final void onGetTagHttp(VideoSDKTagBean dataBean) {
        // Tags are appended to any already held; the progress thread starts only if the tag layout
        // is known, otherwise attachMediaController starts it later.
        int size = dataBean.getMsg().size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TagItem item = new TagItem(mAppContext, dataBean.getMsg().get(i), this);
                mTags.add(item);
            }
        }

        if (mTags.size() > 0 && mShowTagLayout != null) {
            runThread();
        }
    }

    final void onGetParse(VideoSDKParseBean netMenuBeanResult) {
        // The reply's title replaces any display name set by the caller.
        mDisplayName = netMenuBeanResult.getMsg().getTitle();

        List<VideoSDKParseSDItem> list1080p = m1080P;
        List<VideoSDKParseSDItem> list720p = m720P;
        List<VideoSDKParseSDItem> list480p = m480P;
        List<VideoSDKParseSDItem> list320p = m320P;
        List<VideoSDKParseSDItem> list240p = m240P;
        List<String> mQualityDatas = mQualityData;

        // Always overwritten by the selection chain near the end of this method.
        int mSelect = 0; // 初始化为 1080p

        VideoSDKParseSeg segs = netMenuBeanResult.getMsg().getSegs();
        if (segs != null) {

            // Each resolution list is filled from the first non-empty source in a fixed order, and
            // its label is added only at that moment, so one call adds each label at most once.
            // 1080P tries mobile m3u8 original, original, 1080P and blue. 720P tries mobile m3u8
            // 720P, 720P and super HD. 480P tries mobile mp4 HD, mobile m3u8 HD, 3GP HD, mp4 HD
            // and HD. 320P tries mobile m3u8 SD, SD and fluency. 240P uses speed.
            List<VideoSDKParseSDItem> minfo = segs.getmMobileM3u8Orignal();
            if (list1080p.size() == 0 && minfo != null && minfo.size() != 0) {
                list1080p.addAll(minfo);
                mQualityDatas.add("1080P");
            }

            List<VideoSDKParseSDItem> info = segs.getmOrignal();
            if (list1080p.size() == 0 && info != null && info.size() != 0) {
                list1080p.addAll(info);
                mQualityDatas.add("1080P");
            }

            List<VideoSDKParseSDItem> m1080Pinfo = segs.getM1080P();
            if (list1080p.size() == 0 && m1080Pinfo != null && m1080Pinfo.size() != 0) {
                list1080p.addAll(m1080Pinfo);
                mQualityDatas.add("1080P");
            }

            List<VideoSDKParseSDItem> blueinfo = segs.getmBlue();
            if (list1080p.size() == 0 && blueinfo != null && blueinfo.size() != 0) {
                list1080p.addAll(blueinfo);
                mQualityDatas.add("1080P");
            }

            List<VideoSDKParseSDItem> mobileM3u8720Pinfo = segs.getmMobileM3u8720P();
            if (list720p.size() == 0 && mobileM3u8720Pinfo != null && mobileM3u8720Pinfo.size() != 0) {
                list720p.addAll(mobileM3u8720Pinfo);
                mQualityDatas.add("720P");
            }

            List<VideoSDKParseSDItem> m720info = segs.getM720P();
            if (list720p.size() == 0 && m720info != null && m720info.size() != 0) {
                list720p.addAll(m720info);
                mQualityDatas.add("720P");
            }

            List<VideoSDKParseSDItem> superinfo = segs.getmSuperHD();//超清等级
            if (list720p.size() == 0 && superinfo != null && superinfo.size() != 0) {
                list720p.addAll(superinfo);
                mQualityDatas.add("720P");
            }

            List<VideoSDKParseSDItem> mobilemp4info = segs.getmMobileM3u8Mp4HD();
            if (list480p.size() == 0 && mobilemp4info != null && mobilemp4info.size() != 0) {
                list480p.addAll(mobilemp4info);
                mQualityDatas.add("480P");
            }

            List<VideoSDKParseSDItem> mobilehd = segs.getmMobileM3u8HD();
            if (list480p.size() == 0 && mobilehd != null && mobilehd.size() != 0) {
                list480p.addAll(mobilehd);
                mQualityDatas.add("480P");
            }

            List<VideoSDKParseSDItem> mobileinfo = segs.getM3GpHD();
            if (list480p.size() == 0 && mobileinfo != null && mobileinfo.size() != 0) {
                list480p.addAll(mobileinfo);
                mQualityDatas.add("480P");
            }

            List<VideoSDKParseSDItem> hdinfo = segs.getmMp4HD();
            if (list480p.size() == 0 && hdinfo != null && hdinfo.size() != 0) {
                list480p.addAll(hdinfo);
                mQualityDatas.add("480P");
            }

            List<VideoSDKParseSDItem> gaoinfo = segs.getmHD();
            if (list480p.size() == 0 && gaoinfo != null && gaoinfo.size() != 0) {
                list480p.addAll(gaoinfo);
                mQualityDatas.add("480P");
            }

            List<VideoSDKParseSDItem> mobileinfo320p = segs.getmMobileM3u8SD();
            if (list320p.size() == 0 && mobileinfo320p != null && mobileinfo320p.size() != 0) {
                list320p.addAll(mobileinfo320p);
                mQualityDatas.add("320P");
            }

            List<VideoSDKParseSDItem> sdinfo = segs.getmSD();//标清
            if (list320p.size() == 0 && sdinfo != null && sdinfo.size() != 0) {
                list320p.addAll(sdinfo);
                mQualityDatas.add("320P");
            }

            List<VideoSDKParseSDItem> mFluency = segs.getmFluency();
            if (list320p.size() == 0 && mFluency != null && mFluency.size() != 0) {
                list320p.addAll(mFluency);
                mQualityDatas.add("320P");
            }

            List<VideoSDKParseSDItem> mSpeede = segs.getmSpeede();
            if (list240p.size() == 0 && mSpeede != null && mSpeede.size() != 0) {
                list240p.addAll(mSpeede);
                mQualityDatas.add("240P");
            }
        }

        // Duration comes from a separate priority order that also includes mMP4SD, so it can come
        // from a different list than the stream chosen above. With only speed and blue segments
        // present, the 1080P list plays blue while the duration totals the speed segments, because
        // speed precedes blue in this chain. No segments give 0.
        VideoSDKParseSeg segs1 = netMenuBeanResult.getMsg().getSegs();

        if (segs1 == null) {
            overriddenDuration = 0;
        } else if (segs1.getM1080P() != null && segs1.getM1080P().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getM1080P());
        } else if (segs1.getmHD() != null && segs1.getmHD().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmHD());
        } else if (segs1.getmSD() != null && segs1.getmSD().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmSD());
        } else if (segs1.getmSuperHD() != null && segs1.getmSuperHD().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmSuperHD());
        } else if (segs1.getM720P() != null && segs1.getM720P().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getM720P());
        } else if (segs1.getmOrignal() != null && segs1.getmOrignal().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmOrignal());
        } else if (segs1.getmSpeede() != null && segs1.getmSpeede().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmSpeede());
        } else if (segs1.getmBlue() != null && segs1.getmBlue().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmBlue());
        } else if (segs1.getmFluency() != null && segs1.getmFluency().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmFluency());
        } else if (segs1.getmMp4HD() != null && segs1.getmMp4HD().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmMp4HD());
        } else if (segs1.getmMP4SD() != null && segs1.getmMP4SD().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getmMP4SD());
        } else if (segs1.getM3GpHD() != null && segs1.getM3GpHD().size() > 0) {
            overriddenDuration = DurationUtil.total(segs1.getM3GpHD());
        } else {
            overriddenDuration = 0;
        }

        if (mMediaController != null) {
            mMediaController.setVideoQualities(mQualityData);
        }

        // Picks the highest non-empty list: 0 for 1080P through 4 for 240P, and -1 when all are
        // empty, which loadQuality ignores.
        if (list1080p.size() != 0) {
            mSelect = 0;
        } else if (list720p.size() != 0) {
            mSelect = 1;
        } else if (list480p.size() != 0) {
            mSelect = 2;
        } else if(list320p.size()!=0){
            mSelect = 3;
        }else if(list240p.size()!=0){
            mSelect = 4;
        }else{
            mSelect = -1;
        }
        loadQuality(mSelect);
    }

    final void onPostHttp(VideoSDKNewBean netMenuBeanResultNews) {
        // The message id identifies the video for both the tag fetch and the view report.
        String dgId = netMenuBeanResultNews.getMsg().getId();
        Map<String, String> unsortedParams = new LinkedHashMap<>();
        unsortedParams.put("utctime", RequestUtil.getUtcTime(mUseLocalClock));
        unsortedParams.put("v", dgId);
        // The token covers only utctime and v; base64_appkey is added afterwards, so it travels
        // with the request but is not part of the signed string.
        String token = MD5Util.vvcommontokenencryption(mAppKey, RequestUtil.buildQuery(unsortedParams), mPageName);
        unsortedParams.put("base64_appkey", mBase64AppKey);
        VideoApi2.fetchTags(unsortedParams, token, mPlayerHandler);

        Map<String, String> unsortedBiParams = new LinkedHashMap<>();
        unsortedBiParams.put("utctime", RequestUtil.getUtcTime(mUseLocalClock));
        unsortedBiParams.put("video", dgId);
        String biToken = MD5Util.vvcommontokenencryption(mAppKey, RequestUtil.buildQuery(unsortedBiParams), mPageName);
        VideoApi2.reportViewVideo(unsortedBiParams, mBase64AppKey, biToken);
        // Type 0 requests the stream for videoUri, or without one for the first source link,
        // falling back to the local info URL when the source list is null or empty. Types 1 and 2
        // play a URL directly. Type 4 fetches the net source only on the server path, and type 3
        // does nothing here.
        if (mUrlPlatform == 0) {
            if (videoUri != null) {
                VideoRequestSender.sendRequestForVideo(mAppKey, mPageName, mBase64AppKey, videoUri.toString(), mPlayerHandler, mUseLocalClock);
            } else {
                if (netMenuBeanResultNews.getMsg().getSource() == null || netMenuBeanResultNews.getMsg().getSource().size() == 0) {
                    VideoRequestSender.sendRequestForVideo(mAppKey, mPageName, mBase64AppKey, netMenuBeanResultNews.getMsg().getLocalInfo().getUrl(), mPlayerHandler, mUseLocalClock);
                } else {
                    VideoRequestSender.sendRequestForVideo(mAppKey, mPageName, mBase64AppKey, netMenuBeanResultNews.getMsg().getSource().get(0).getLink(), mPlayerHandler, mUseLocalClock);
                }
            }
        } else if (mUrlPlatform == 1) {
            if (videoUri != null) {
                setVideoPath(videoUri.toString());
            } else {
                setVideoPath(netMenuBeanResultNews.getMsg().getLocalInfo().getUrl());
            }
        } else if (mUrlPlatform == 2) {
            if (videoUri != null) {
                setVideoPath(videoUri.toString());
            } else {
                setVideoPath(netMenuBeanResultNews.getMsg().getLocalInfo().getUrl());
            }
        } else if (mUrlPlatform == 4) {
            if (!isNeedJson) {
                VideoApi2.fetchNetSource(netMenuBeanResultNews.getMsg().getLocalInfo().getUrl(), mPlayerHandler);
            }
        }
    }

    final void onPlaybackEnded() {
        // Stopping the poll timer keeps progress ticks from running after the end of playback.
        stopPlayback();
        pollRepeater.stop();
    }

    private void loadQuality(Integer mSelect) {
        // Index 0 through 4 plays the first URL of the 1080P, 720P, 480P, 320P or 240P list; any
        // other index loads nothing. The chosen list must be non-empty, since get(0) on an empty
        // list throws.
        if (mSelect == 0) {
            mLoadM3u8Video(m1080P.get(0).getUrl());
        } else if (mSelect == 1) {
            mLoadM3u8Video(m720P.get(0).getUrl());
        } else if (mSelect == 2) {
            mLoadM3u8Video(m480P.get(0).getUrl());
        } else if (mSelect == 3) {
            mLoadM3u8Video(m320P.get(0).getUrl());
        } else if (mSelect == 4) {
            mLoadM3u8Video(m240P.get(0).getUrl());
        }
    }

    private void mLoadM3u8Video(String url) {
        // During a quality switch the current position becomes the seek target; switching at 62000
        // ms makes the new stream's ExoPlayer seek to 62000. The VideoView path does not read
        // mSeekToTime.
        if (isModeQuality) {
            mSeekToTime = (int) getCurrentPosition();
        }
        setVideoPath(url);
    }

    /**
     * HLS streams get an HlsRendererBuilder; every other stream type gets a plain RendererBuilder
     * that also receives the source type.
     */
    private RendererBuilder getRendererBuilder(
            StreamType streamType, Uri uri, VideoSourceType mVideoSourceType) {

        RendererBuilder rendererBuilder;
        switch (streamType) {
            case HLS:
                rendererBuilder = new HlsRendererBuilder(getContext(), getUserAgent(), uri.toString());
                break;
            default:
                rendererBuilder = new RendererBuilder(getContext(), getUserAgent(), uri.toString(), mVideoSourceType);
                break;
        }
        return rendererBuilder;
    }

    public String getUserAgent() {
        // Produces text such as "EMVideoView 1.0 (1) / Android 9 / Pixel", where the last two
        // parts come from the running device.
        return String.format(USER_AGENT_FORMAT, "1.0 (1)", Build.VERSION.RELEASE,
                Build.MODEL);
    }

    /**
     * 设置MediaController 大小
     */
    public void setMediaControllerSize(int width, int height) {
        // The width argument is not used; the controller always gets the screen width. The height
        // is stored only when a controller is set, so calling this earlier leaves mHight
        // unchanged.
        if (mMediaController != null) {
            mHight = height;
            mMediaController.setMediaControllerSize(ScreenUtil.getScreenWidth(mAppContext), mHight, this);
        }
    }

    /**
     * 更新标签的位置
     */
    final void updateTagPos(RelativeLayout container, VideoSDKTagDotUser tagData, int tagTyoe) {
        // Places one tag's container in this layout. The tag's X and Y are scaled by the video
        // view's size, so an X of 0.25 on a 1280-pixel-wide surface gives posX 320. The position
        // is then shifted and clamped to the screen, and the video's centring offset is added.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int posX;
        int posY;

        if (useExo) {
            posX = (int) (exoVideoSurfaceView.getWidth() * Double.valueOf(tagData.getX()));
            posY = (int) (exoVideoSurfaceView.getHeight() * Double.valueOf(tagData.getY()));
        } else {
            posX = (int) (videoView.getWidth() * Double.valueOf(tagData.getX()));
            posY = (int) (videoView.getHeight() * Double.valueOf(tagData.getY()));
        }

        // Dot and label views are found inside the container through ResourceUtil id lookups.
        View dotView = container.findViewById(ResourceUtil.getId(mAppContext, "1"));
        View labelView = container.findViewById(ResourceUtil.getId(mAppContext, "2"));

        // Type 3 is only clamped to the screen using dotView's size, while the right-edge test uses
        // a fixed 110 dp.
        if (tagTyoe == 3) {
            if (dotView.getHeight() + posY >= mScreenHalfHeight * 2) {
                posY = mScreenHalfHeight * 2 - dotView.getHeight();
            }
            if (ScreenUtil.dp2px(mAppContext, 110) + posX >= mScreenHalfwidth * 2) {
                posX = mScreenHalfwidth * 2 - dotView.getWidth();
            }
        } else {
            // Other tag types use a 12 dp dot and a 25 dp high label, arranged around the dot by
            // quadrant so the 110 by 37 dp box opens away from the nearest screen edges.
            RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(mAppContext, 12), ScreenUtil.dp2px(mAppContext, 12));
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(mAppContext, 25));
            // 按标签所在的屏幕象限决定圆点和文字的相对位置
            if (posX <= mScreenHalfwidth && posY <= mScreenHalfHeight) {
                dotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                dotParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                labelParams.addRule(RelativeLayout.BELOW, dotView.getId());
                labelParams.addRule(RelativeLayout.RIGHT_OF, dotView.getId());
            } else if (posX <= mScreenHalfwidth && posY >= mScreenHalfHeight) {
                posY = posY - ScreenUtil.dp2px(mAppContext, 37);
                dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                dotParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                labelParams.addRule(RelativeLayout.ABOVE, dotView.getId());
                labelParams.addRule(RelativeLayout.RIGHT_OF, dotView.getId());
            } else if (posX >= mScreenHalfwidth && posY <= mScreenHalfHeight) {
                // On the right half the box moves left by 122 dp, and on the bottom half up by 37
                // dp, so it sits to the left of or above the point.
                posX = posX - ScreenUtil.dp2px(mAppContext, 122);
                dotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                dotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                labelParams.addRule(RelativeLayout.BELOW, dotView.getId());
                labelParams.addRule(RelativeLayout.LEFT_OF, dotView.getId());
            } else if (posX >= mScreenHalfwidth && posY >= mScreenHalfHeight) {
                posX = posX - ScreenUtil.dp2px(mAppContext, 122);
                posY = posY - ScreenUtil.dp2px(mAppContext, 37);
                dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                dotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                labelParams.addRule(RelativeLayout.ABOVE, dotView.getId());
                labelParams.addRule(RelativeLayout.LEFT_OF, dotView.getId());
            }
            dotView.setLayoutParams(dotParams);
            labelView.setLayoutParams(labelParams);

            // Clamps to the full screen size, rebuilt as twice the halves: a box reaching the
            // bottom is pinned 37 dp above it, and one reaching the right edge is moved to 92 dp
            // from it.
            if (ScreenUtil.dp2px(mAppContext, 37) + posY >= mScreenHalfHeight * 2) {
                posY = mScreenHalfHeight * 2 - ScreenUtil.dp2px(mAppContext, 37);
            }

            if (ScreenUtil.dp2px(mAppContext, 110) + posX >= mScreenHalfwidth * 2) {
                posX = mScreenHalfwidth * 2 - ScreenUtil.dp2px(mAppContext, 92);
            }

            params.width = ScreenUtil.dp2px(mAppContext, 110);
            params.height = ScreenUtil.dp2px(mAppContext, 37);
        }

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // 加上视频画面在屏幕中居中后的偏移
        if (useExo) {
            // The offset is half the gap between screen and video sizes; a 1920-wide screen
            // showing a 1440-wide surface adds 240 to posX.
            params.leftMargin = posX + Math.abs((ScreenUtil.getScreenWidth(mAppContext) - exoVideoSurfaceView.getWidth()) / 2);
            params.topMargin = Math.abs((ScreenUtil.getScreenHeight(mAppContext) - exoVideoSurfaceView.getHeight()) / 2) + posY;
        } else {
            params.leftMargin = posX + Math.abs((ScreenUtil.getScreenWidth(mAppContext) - videoView.getWidth()) / 2);
            params.topMargin = Math.abs((ScreenUtil.getScreenHeight(mAppContext) - videoView.getHeight()) / 2) + posY;
        }
        container.setLayoutParams(params);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mShowTagLayout != null) mShowTagLayout.setVisibility(View.GONE);
            if (mMediaController != null) mMediaController.setVideoCofPort();
            ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = mHight;
            if (mMediaController != null)
                mMediaController.setMediaControllerSize(ScreenUtil.getScreenWidth(mAppContext), mHight, this);
        } else {
            //展示标签
            if (mShowTagLayout != null) mShowTagLayout.setVisibility(View.VISIBLE);
            if (mMediaController != null) mMediaController.setVideoCofLand();
            ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (mMediaController != null) {
                mMediaController.setMediaControllerSize(ScreenUtil.getScreenWidth(mAppContext), ScreenUtil.getScreenHeight(mAppContext), this);
            }
        }
    }

    /**
     * 读取本地Json 文件并解析
     *
     * @param jsonUrl
     */
    private void onReadJsonFile(String jsonUrl) {
        // Setting the flag first makes onJsonParseHttp send a request for each resolution URL it
        // keeps; if parsing throws, videoUri is cleared and nothing plays.
        isNeedJson = true;
        String jsonString = FileReader.read(jsonUrl);
        try {
            VideoSDKNetRourceBean sdkResponse = JsonParser.parse(jsonString);
            this.onJsonParseHttp(sdkResponse);
        } catch (Exception e) {
            videoUri = null;
        }
    }

    private void onJsonServer(String httpUrl) {
        // With the flag false, onPostHttp later fetches the resolution list from the reply's local
        // info URL for type 4.
        isNeedJson = false;
        VideoRequestSender.sendRequest(mAppKey, mPageName, mBase64AppKey, httpUrl, mPlayerHandler, mUseLocalClock);
    }

    @Override
    public void onTagClick(String dgId, String tagUid) {
        // Shows the dialog and pauses at once; its text arrives later through onGetDgHttp.
        mDg = VideoDialog.create(mAppContext);
        mDg.getBuilder().setStyle(DialogStyle.Flipv).show();
        pause();
        Map<String, String> unsortedParams = new LinkedHashMap<>();
        unsortedParams.put("dgID", dgId);
        unsortedParams.put("utctime", RequestUtil.getUtcTime(mUseLocalClock));

        // The token covers dgID and utctime only; base64_appkey is added after signing.
        String token = MD5Util.vvcommontokenencryption(mAppKey, RequestUtil.buildQuery(unsortedParams), mPageName);
        unsortedParams.put("base64_appkey", mBase64AppKey);
        VideoApi2.fetchDgInfo(unsortedParams, token, mPlayerHandler);

        Map<String, String> unsortedParams2 = new LinkedHashMap<>();

        unsortedParams2.put("tag", tagUid);
        unsortedParams2.put("utctime", RequestUtil.getUtcTime(mUseLocalClock));
        // The click report is signed with the Base64 form of the key rather than the raw app key
        // used for the other tokens here.
        String biToken = MD5Util.vvcommontokenencryption(mBase64AppKey, RequestUtil.buildQuery(unsortedParams2), mPageName);
        VideoApi2.reportTagClick(unsortedParams2, mBase64AppKey, biToken);
    }

    public void addExoPlayerListener(PlayerListener listener) {
        listenerMux.addExoPlayerListener(listener);
    }

    /**
     * Returns false whatever the player's state, as do canSeekBackward and canSeekForward below.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        // Always reports 0 rather than a real audio session.
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return !useExo ? videoView.getBufferPercentage() : emExoPlayer.getBufferedPercentage();
    }

    @Override
    public long getCurrentPosition() {
        // Resolved in order. An overridden position gives offset plus stopwatch time. Otherwise a
        // player not yet prepared gives 0. Otherwise the player's position plus positionOffset is
        // returned.
        return overridePosition ? (int) (positionOffset + overriddenPositionStopWatch.getTime()) : !listenerMux.isPrepared() ? 0 : !useExo ? positionOffset + videoView.getCurrentPosition() : (int) (positionOffset + emExoPlayer.getCurrentPosition());
    }

    @Override
    public long getDuration() {
        // Any overriddenDuration of 0 or more wins, so after onGetParse finds no segments this
        // reports 0 even once prepared. Otherwise it gives 0 until prepared, then the player's
        // duration.
        return overriddenDuration >= 0 ? overriddenDuration : !listenerMux.isPrepared() ? 0 : !useExo ? videoView.getDuration() : (int) emExoPlayer.getDuration();
    }

    @Nullable
    public Uri getVideoUri() {
        return videoUri;
    }

    @Override
    public boolean isPlaying() {
        // For ExoPlayer this is the play-when-ready flag, which tracks the requested state rather
        // than whether frames are advancing.
        return !useExo ? videoView.isPlaying() : emExoPlayer.getPlayWhenReady();
    }


    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // The new value is stored only when it differs from the one already held.
        if (!audioCapabilities.equals(this.audioCapabilities)) {
            this.audioCapabilities = audioCapabilities;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mExit is set before saving. The position is kept only when saving on exit is on and
        // playback has not ended, and release runs unless setReleaseOnDetachFromWindow(false)
        // turned it off.
        mExit = true;

        if (!mEnd && mSavePosExit)
            savePosition();

        if (releaseOnDetachFromWindow)
            release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getHeight reflects the last layout, so mHight stays 0 until the view has been laid out
        // once and a later measure pass captures that height.
        if (mHight == 0) {
            mHight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touches and trackball events unconsumed, so they pass on to other
        // handlers.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus saves the position without checking mSavePosExit, unlike
        // onDetachedFromWindow, and hides the controller.
        if (!hasWindowFocus) {
            if (!mEnd) savePosition();

            if (mMediaController != null) mMediaController.hide();
        }
    }

    public void overrideDuration(int duration) {
        this.overriddenDuration = duration;
    }

    public void overridePosition(boolean override) {
        // Starting or stopping the watch here keeps its elapsed time in step with the flag read by
        // getCurrentPosition; restartOverridePosition resets it.
        if (override) {
            overriddenPositionStopWatch.start();
        } else {
            overriddenPositionStopWatch.stop();
        }

        this.overridePosition = override;
    }

    @Override
    public void pause() {
        if (!useExo) {
            videoView.pause();
        } else {
            // ExoPlayer is paused by clearing play-when-ready, so start can resume from the same
            // point.
            emExoPlayer.setPlayWhenReady(false);
        }

        playRequested = false;
    }

    public void release() {
        // Stops playback, releases the ExoPlayer if one exists, unregisters the audio receiver
        // once (nulled afterwards) and stops phone-state callbacks.
        stopPlayback();

        overriddenPositionStopWatch.stop();

        if (emExoPlayer != null) {
            emExoPlayer.release();
        }

        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
            audioCapabilitiesReceiver = null;
        }

        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

    public void removeExoPlayerListener(PlayerListener listener) {
        listenerMux.removeExoPlayerListener(listener);
    }

    public void reset() {
        // Passing null makes setVideoURI clear the ExoPlayer's renderer builder or the VideoView's
        // URI.
        stopPlayback();
        setVideoURI(null);
    }

    public void restartOverridePosition() {
        overriddenPositionStopWatch.reset();
    }

    @Override
    public void scale(float level) {
    }

    /**
     * Both overloads go to whichever player useExo selects; the long version is cast to int for
     * VideoView, so values above Integer.MAX_VALUE ms wrap.
     */
    public void seekTo(int msec) {
        if (!useExo) {
            videoView.seekTo(msec);
        } else {
            emExoPlayer.seekTo(msec);
        }
    }

    @Override
    public void seekTo(long msec) {
        if (!useExo) {
            videoView.seekTo((int) msec);
        } else {
            emExoPlayer.seekTo(msec);
        }
    }

    public void setBus(@Nullable TimerControl bus) {
        // The bus is kept here and also handed to the mux, which is where player events reach it.
        this.bus = bus;
        listenerMux.setBus(bus);
    }

    public void setMediaBufferingView(View mPbMediaBufferingIndicator) {
        // The previous indicator is hidden before being replaced, so only the newest one can stay
        // visible.
        if (mMediaBufferingIndicator != null)
            mMediaBufferingIndicator.setVisibility(View.GONE);

        mMediaBufferingIndicator = mPbMediaBufferingIndicator;
    }

    public void setMediaController(MediaControllerView controller) {
        mMediaController = controller;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        listenerMux.setOnCompletionListener(l);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        listenerMux.setOnErrorListener(l);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        listenerMux.setOnInfoListener(l);
    }

    public void setOnJjBufferComplete(OnJjBufferCompleteListener jjBufferComplete) {
        this.mBufferCompleteListener = jjBufferComplete;
    }

    public void setOnJjBufferStart(OnJjBufferStartListener jjBufferStart) {
        this.mBufferStartListener = jjBufferStart;
    }

    public void setOnJjBufferingUpdateListener(OnJjBufferingUpdateListener bufferingUpdateListener) {
        // The mux gets a BufferingListener built around this view, while the caller's listener is
        // kept in a field.
        listenerMux.setOnBufferingUpdateListener(new BufferingListener(this));
        this.mOnJjBufferingUpdateListener = bufferingUpdateListener;
    }

    public void setOnJjCompletionListener(OnJjCompletionListener completionListener) {
        this.mOnJjCompletionListener = completionListener;
    }

    public void setOnJjOpenFailedListener(OnJjOnOpenFailedListener openFailedListener) {
        this.mOnJjErrorListener = openFailedListener;
    }

    public void setOnJjOpenStart(OnJjOpenStartListener openStart) {
        this.mOnJjOpenStart = openStart;
    }

    public void setOnJjOpenSuccess(OnJjOpenSuccessListener openSuccess) {
        this.mOnJjOpenSuccess = openSuccess;
    }

    public void setOnJjOutsideLinkClick(OnJjOutsideLinkClickListener outsideLinkClick) {
        this.mOutsideLinkClickListener = outsideLinkClick;
    }

    public void setOnJjSeekCompleteListener(OnJjSeekCompleteListener jjSeekCompleteListener) {
        this.mOnJjSeekCompleteListener = jjSeekCompleteListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        listenerMux.setOnPreparedListener(l);
    }

    public void setPositionOffset(int offsetMsec) {
        this.positionOffset = offsetMsec;
    }

    public void setProgressPollDelay(int delayMsec) {
        pollRepeater.setIntervalMs(delayMsec);
    }

    public void setReleaseOnDetachFromWindow(boolean release) {
        this.releaseOnDetachFromWindow = release;
    }

    public void setResourceVideo(Uri uri) {
        // Entry point for loading a resource. It proceeds only when the key and package name are
        // non-empty and the package name equals this app's package; otherwise a toast is shown and
        // nothing loads.
        String packageName = mAppContext.getPackageName();
        if (!TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mPageName)) {
            if (!TextUtils.isEmpty(packageName) && packageName.equals(mPageName)) {
                parseIntent(uri);
            } else {
                Toast.makeText(mAppContext, "请填写正确的包名", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mAppContext, "请填写正确的key或包名", Toast.LENGTH_SHORT).show();
        }
    }

    public void setResourceVideo(String uri) {
        Uri parse = Uri.parse(uri);
        setResourceVideo(parse);
    }

    @Override
    public void setVideoQuality(int mSelect) {
        // The flag stays set until setVideoJjResetState, so every later load through
        // mLoadM3u8Video also carries the position over.
        isModeQuality = true;
        loadQuality(mSelect);
    }

    public void setVideoQualityHighToLow(boolean highToLow) {
        this.mHighToLow = highToLow;
    }

    public void setVideoPath(String videoPath) {
        setVideoURI(Uri.parse(videoPath));
    }

    /**
     * 设置视频流的URI链接
     *
     * @param uri
     */
    public void setVideoURI(Uri uri) {
        // Sources set without a type are treated as MP4 when a non-HLS renderer is built.
        setVideoURI(uri, VideoSourceType.MP4);
    }

    public void setVideoURI(Uri uri1, VideoSourceType mVideoSourceType) {
        // Nothing starts here; start must be called. On ExoPlayer, a null URI clears the renderer
        // builder and a non-null one builds it by stream type and reports a renderer change. Both
        // cases report a source change and seek to mSeekToTime.
        videoUri = uri1;
        if (!useExo) {
            videoView.setVideoURI(videoUri);
        } else {
            if (videoUri == null) {
                emExoPlayer.setRendererBuilder(null);
            } else {
                StreamType streamType = StreamType.fromUri(videoUri);
                emExoPlayer.setRendererBuilder(this.getRendererBuilder(streamType, videoUri, mVideoSourceType));
                listenerMux.onRendererChanged();
            }
            listenerMux.onSourceChanged();
            emExoPlayer.seekTo(mSeekToTime);
        }
    }

    public boolean setVolume(float volumeLevel) {
        // Volume can only be changed on ExoPlayer; the result tells the caller whether it was
        // applied.
        if (useExo) {
            emExoPlayer.setVolume(volumeLevel);
            return true;
        }

        return false;
    }

    @Override
    public void start() {
        if (!useExo) {
            videoView.start();
        } else {
            emExoPlayer.setPlayWhenReady(true);
        }

        // playRequested records the caller's intent and is cleared by pause, stopPlayback and
        // suspend.
        playRequested = true;
    }

    /**
     * Only stores the bus through setBus; the Availability overload below only stores its
     * callback.
     */
    public void startProgressPoll(@Nullable TimerControl bus) {
        setBus(bus);
    }

    public void startProgressPoll(Availability callback) {
        this.progressCallback = callback;
    }

    public void stopPlayback() {
        // For ExoPlayer stopping only clears play-when-ready, unlike VideoView's full
        // stopPlayback.
        if (!useExo) {
            videoView.stopPlayback();
        } else {
            emExoPlayer.setPlayWhenReady(false);
        }

        playRequested = false;
    }

    public void suspend() {
        // Suspending ExoPlayer releases it, while VideoView uses its own suspend.
        if (!useExo) {
            videoView.suspend();
        } else {
            emExoPlayer.release();
        }

        playRequested = false;
    }
}
