package com.garsano.sports.modules.discovery.mark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LikesEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.recommend.video.MyOrientationSensorListener;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every bound view goes through the single onClick switch,
 * dispatched by view id.
 */
public class MarkVideoDetailsActivity extends BaseFragmentActivity implements OnClickListener {
    private ImageView ll_live_share;
    /**
     * Broadcast action sent after a like or unlike succeeds; the intent carries the list position
     * under "Index" and the request code (1086 or 1087) under "Type".
     */
    public static final String LIKE_ACTION = "like_action";
    /**
     * Broadcast action sent after a 1101 reply removes the user's mark, with the same "Index" and
     * "Type" extras.
     */
    public static final String REMOVE_MARK_HAVE_ME = "remove_mark_have_me";
    // 标签数据
    private MarkEntity mark;
    private ImageView mark_like_btn;// 点赞按钮
    private TextView ll_play_video_not_comment_tv;
    // 退出按钮
    private LinearLayout mark_quit_btn;
    // 在这里有谁
    private FlowLayout mark_have_who;
    // 我也在
    private RelativeLayout mark_have_me;
    private ImageView mark_have_me_btn;

    /**
     * Page length for comment requests; getParamsJson uses it as the length and, together with
     * page_index, to compute the offset.
     */
    private static final int PAGE_SIZE = 10;

    private FragmentManager fm;

    private RelativeLayout rl_play_video;

    private LinearLayout ll_play_video_comment;
    private LinearLayout ll_play_video_not_comment;

    private VideoApi videoApi;

    private View rl_play_video_bottom;// 暂停
    private RelativeLayout rl_play_video_top;// 全屏还原横屏

    private ImageView video_collection_ico;// 收藏

    private ImageLoader imageLoader;
    private DisplayImageOptions opts;
    private LinearLayout video_play_back;// 返回箭头
    private LinearLayout video_play_share;// 分享
    private View ll_mark_top;// 顶部的样式
    private LinearLayout play_video_full;// 全屏
    private ImageView play_video_full_ico;// 设置横竖屏
    private ImageView play_video_slt_img;// 缩略图

    private LinearLayout video_play_share_right;// 右边的分享的按钮

    private ViewGroup.LayoutParams sltParams;// 缩略图控件样式
    /**
     * Height taken from the layout in initView before any landscape resize, so portrait can
     * restore it after sltParams.height has been overwritten.
     */
    private int sltPortraitHeight;
    private TextView video_name_tv;// 以后暂时不用
    /**
     * Users currently marked at this tag, kept in step with the chip views in mark_have_who, which
     * are added and removed alongside it. It is created in initObject, so it stays null when
     * onCreate finishes without a mark.
     */
    private List<LikesEntity> datas;
    /**
     * Page counter for the 1051 load-more request: page_index 2 gives offset 2 * 10 = 20.
     */
    private int page_index = 0;
    /**
     * Whether the current user has liked this tag. It chooses between the 1087 and 1086 request on
     * click and changes only on a successful reply.
     */
    private boolean isMePraise = false;
    /**
     * Whether the current user is in the here list. It is set by haveWho or a successful 1100
     * reply, cleared on 1101, and chooses the request on click.
     */
    private boolean haveMe = false;

    private MarkVideoPlayFragment videofFragment; // 视频播放fragment

    /**
     * Position of the entity in the caller's list, read from the "Index" extra and echoed in every
     * broadcast; it stays -1 when no bundle is given.
     */
    private int position = -1;

    /**
     * sm, sensor and myListenet form the rotating listener. mySetFull unregisters it on a manual
     * toggle, and listener1 registers it again once the tilt matches the chosen orientation.
     */
    private SensorManager sm = null;
    private Sensor sensor;
    private MyOrientationSensorListener myListenet;
    /**
     * Second accelerometer registration that stays on until onDestroy. Its listener only tracks
     * tilt and decides when the first listener may come back.
     */
    private SensorManager sm1 = null;
    private Sensor sensor1;
    private OrientationSensorListener listener1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while this video page is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.mark_play_video_layout);
        // Must run before anything else touches mark. A missing bundle or entity leaves mark null,
        // and the page closes below.
        getIntentValue();

        // The order matters: initObject creates fm, datas, the sensors, the image loader and
        // videoApi, which initView, setView and getMarkHaveWho all rely on.
        if (mark != null) {
            initObject();
            initView();
            initListener();
            setView();
            getMarkHaveWho();
        } else {
            showToast("数据异常");
            finish();
        }

    }

    // 获取标签有多少人在这里
    private void getMarkHaveWho() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Request code 1099 routes the reply through resultBack to haveWho.
            videoApi.getMarkHaveWho("MeInTagVideo", mark.getId(), this, 1099);
        } else {
            showToast("网络连接失败,请检查网络..");
        }
    }

    /**
     * 设置数据
     */
    private void setView() {
        imageLoader.displayImage(mark.getImg(), play_video_slt_img, opts);
        // The title view, favourite icon and bottom bar are hidden on this page; the title text is
        // still set on the hidden view.
        video_name_tv.setVisibility(View.GONE);
        video_name_tv.setText(mark.getTitle());
        video_collection_ico.setVisibility(View.GONE);
        rl_play_video_bottom.setVisibility(View.INVISIBLE);

        // 设置为竖屏的时候把顶部去掉
        rl_play_video_top.setVisibility(View.INVISIBLE);
        // 设置返回按钮不显示
        video_play_back.setVisibility(View.INVISIBLE);
        setLikeAndHaveMeButton();

        // When GlobalSetting reports isFristPlayMark, the hint overlay is shown and
        // setFristPlayMark is called at once; otherwise the overlay is hidden.
        if (GlobalSetting.getInstance(this).isFristPlayMark()) {
            mark_have_me.setVisibility(View.VISIBLE);
            GlobalSetting.getInstance(this).setFristPlayMark();
        } else {
            mark_have_me.setVisibility(View.GONE);

        }

    }

    /**
     * 设置点赞和我也在按钮的状态
     */
    private void setLikeAndHaveMeButton() {
        // Without a logged-in user, both buttons show their unselected image. With one, the like
        // state is recomputed from the entity's likes through NewMatchManager, while haveMe is
        // used as it stands.
        if (null != app.getCurrentUser()) {
            isMePraise = NewMatchManager.isMePraise(app.getCurrentUser().getUserId(), mark.getLikesPages());
            if (isMePraise) {
                mark_like_btn.setImageResource(R.drawable.new_video_praise_btn_s);
            } else {
                mark_like_btn.setImageResource(R.drawable.new_video_praise_btn_n);
            }

            if (haveMe) {
                mark_have_me_btn.setImageResource(R.drawable.new_video_me_btn_s);
            } else {
                mark_have_me_btn.setImageResource(R.drawable.new_video_me_btn_n);
            }

        } else {
            mark_like_btn.setImageResource(R.drawable.new_video_praise_btn_n);
            mark_have_me_btn.setImageResource(R.drawable.new_video_me_btn_n);
        }
    }

    /**
     * 获取数据
     */
    private void getIntentValue() {
        // Expects a Bundle extra "data" holding a Serializable "MarkEntity" and an int "Index".
        // When the bundle exists but lacks "Index", getInt returns 0.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (null != bundle) {
            mark = (MarkEntity) bundle.getSerializable("MarkEntity");
            position = bundle.getInt("Index");

        }
    }

    private void initData(int type) {
        // Every type value takes the default branch, which replaces any pending message -1 with
        // one due in 6 seconds. When offline, the no-comment panel shows a network message and
        // message -2 raises a toast after one second.
        if (NetworkUtils.isNetworkAvailable(this)) {
            switch (type) {
                default:
                    mHandler.removeMessages(-1);
                    mHandler.sendEmptyMessageDelayed(-1, 6000L);
                    break;
            }
        } else {
            ll_play_video_not_comment.setVisibility(View.VISIBLE);
            ll_play_video_not_comment_tv.setText("网络不给力");
            mHandler.sendEmptyMessageDelayed(-2, 1000L);
        }
    }

    // 获取评论请求的参数
    private String getParamsJson(int type) {
        // Builds the comment query JSON. 1050 always asks for the first page (offset 0), and 1051
        // asks for page page_index, so page_index 3 gives offset 30 and length 10. Any other type
        // produces a JSON object with no fields.
        String params = "";
        Map<String, Object> map = new HashMap<String, Object>();
        switch (type) {
            case 1050:
                map.put("commentType", "TagVideo");
                map.put("commentTypeId", mark.getId());
                map.put("offset", 0);
                map.put("length", PAGE_SIZE);
                break;
            case 1051:
                map.put("commentType", "TagVideo");
                map.put("commentTypeId", mark.getId());
                map.put("offset", page_index * PAGE_SIZE);
                map.put("length", PAGE_SIZE);
                break;
            default:
                break;
        }
        JSONObject json = new JSONObject(map);
        params = json.toString();
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean falg = false;
        // Back in landscape does not leave the page: it returns false and calls mySetFull, which
        // requests the orientation chosen by stretch_flag. In portrait, and for other keys, the
        // base class decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                falg = false;
                mySetFull();
            } else {
                falg = super.onKeyDown(keyCode, event);
            }
        } else {
            falg = super.onKeyDown(keyCode, event);
        }
        return falg;
    }

    // 初始化界面控件
    @Override
    public void initView() {
        // Must come after initObject, because fm is used here to find the player fragment declared
        // in the layout.
        super.initView();

        videofFragment = (MarkVideoPlayFragment) fm.findFragmentById(R.id.play_video);

        play_video_full = (LinearLayout) getViewById(R.id.play_video_full);
        video_collection_ico = (ImageView) getViewById(R.id.video_collection_ico);

        ll_mark_top = getViewById(R.id.ll_mark_top); // 顶部的样式

        mark_quit_btn = (LinearLayout) getViewById(R.id.mark_quit_btn);

        mark_have_who = (FlowLayout) getViewById(R.id.mark_have_who);
        ll_live_share = (ImageView) getViewById(R.id.ll_live_share);
        play_video_slt_img = (ImageView) getViewById(R.id.play_video_slt_img);

        video_play_share_right = (LinearLayout) getViewById(R.id.video_play_share_right);

        // The layout params object is kept and reused by mySetThumbnail, so later resizes change
        // this same instance.
        sltParams = play_video_slt_img.getLayoutParams();
        sltPortraitHeight = sltParams.height;
        // Uses only the thumbnail view, sltParams, app.width, mark and imageLoader, all of which
        // are ready at this point.
        mySetThumbnail(Configuration.ORIENTATION_PORTRAIT);
        video_name_tv = (TextView) getViewById(R.id.video_name_tv);
        View.inflate(this, R.layout.play_video_layout_head, null);
        ll_play_video_not_comment_tv = (TextView) getViewById(R.id.ll_play_video_not_comment_tv);
        mark_have_me = (RelativeLayout) getViewById(R.id.mark_have_me);
        mark_have_me_btn = (ImageView) getViewById(R.id.mark_have_me_btn);
        mark_like_btn = (ImageView) getViewById(R.id.mark_like_btn);
        ll_play_video_comment = (LinearLayout) getViewById(R.id.ll_play_video_comment);
        rl_play_video_top = (RelativeLayout) getViewById(R.id.rl_play_video_top);
        play_video_full_ico = (ImageView) getViewById(R.id.play_video_full_ico);

        ll_play_video_not_comment = (LinearLayout) getViewById(R.id.ll_play_video_not_comment);
        rl_play_video_bottom = getViewById(R.id.rl_play_video_bottom);

        video_play_back = (LinearLayout) getViewById(R.id.video_play_back);
        video_play_share = (LinearLayout) getViewById(R.id.video_play_share);
        rl_play_video = (RelativeLayout) getViewById(R.id.rl_play_video);

        play_video_full.setVisibility(View.INVISIBLE);
        // Half a second after setup, changeBarState hides the bottom bar and sets up the top bar
        // for the current orientation.
        mHandler.postDelayed(changeBarState, 500);
    }

    /**
     * 设置adapter
     */
    private void mySetAdapter() {

    }

    // 初始化监听事件
    @Override
    public void initListener() {
        super.initListener();
        video_play_back.setOnClickListener(this);
        video_play_share.setOnClickListener(this);
        play_video_full.setOnClickListener(this);
        rl_play_video.setOnClickListener(this);
        mark_quit_btn.setOnClickListener(this);
        video_play_share_right.setOnClickListener(this);
        ll_live_share.setOnClickListener(this);
        mark_have_me.setOnClickListener(this);
        mark_have_me_btn.setOnClickListener(this);
        mark_like_btn.setOnClickListener(this);
    }

    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);
        // param[0] is the request code and param[1] the reply text. A wrong type or a missing
        // second element throws, and the exception is only logged.
        if (null != param && param.length > 0) {

            try {
                int type = (Integer) param[0];
                String result = (String) param[1];
                switch (type) {
                    case 1050:
                        myRefresh(TeamManager.getCommentList(result, this));
                        break;
                    case 1051:
                        myLoadmore(TeamManager.getCommentList(result, this));
                        break;
                    case 1070:
                        if (VideoManager.isSuccess(result)) {
                            isCollection = false;
                            video_collection_ico.setImageResource(R.drawable.ballpark_no_attention_btn_n);
                            removeCollection();
                        }
                        break;
                    case 1086:// 点赞
                        // The button is re-enabled before the success check, so any reply unlocks
                        // it; the image, isMePraise and the broadcast happen only on success.
                        mark_like_btn.setEnabled(true);
                        if (NewMatchManager.isSuccess(result, this)) {
                            isMePraise = true;
                            mark_like_btn.setImageResource(R.drawable.new_video_praise_btn_s);
                            mySendBroadcast(type, MarkVideoDetailsActivity.LIKE_ACTION);
                        }
                        break;
                    case 1087:// 取消点赞
                        mark_like_btn.setEnabled(true);
                        if (NewMatchManager.isSuccess(result, this)) {
                            isMePraise = false;
                            mark_like_btn.setImageResource(R.drawable.new_video_praise_btn_n);
                            mySendBroadcast(type, MarkVideoDetailsActivity.LIKE_ACTION);
                        }
                        break;
                    case 1099:
                        // The parsed list replaces datas only when it is non-empty; see haveWho.
                        haveWho(MarkVideoManager.parseHaveWho(result, this));
                        break;
                    case 1100:
                        if (NewMatchManager.isSuccess(result, this)) {
                            haveMe = true;
                            mark_have_me_btn.setImageResource(R.drawable.new_video_me_btn_s);
                            LikesEntity likesEntity = new LikesEntity(app.getCurrentUser());
                            // The add depends on LikesEntity equality, which keeps a repeated response
                            // from adding a second chip. haveMe is set here only after the success
                            // check on the result.
                            if (!datas.contains(likesEntity)) {
                                datas.add(likesEntity);
                                addHaveUser(likesEntity);
                            }
                        }
                        // Re-enabled whatever the reply, so the user can tap again after a failed
                        // request.
                        mark_have_me_btn.setEnabled(true);
                        break;
                    case 1101:
                        // This branch applies the removal for any reply text, with no success
                        // check. myRemoveHaveMe finds the user's entry by id and removeUser drops
                        // the chip with that entry's nickname; a null from the first step is
                        // ignored by the second.
                        haveMe = false;
                        mark_have_me_btn.setImageResource(R.drawable.new_video_me_btn_n);
                        LikesEntity l = myRemoveHaveMe();
                        removeUser(l);
                        mySendBroadcast(type, MarkVideoDetailsActivity.REMOVE_MARK_HAVE_ME);
                        mark_have_me_btn.setEnabled(true);

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.i("Leo", "VideoDetailsActivity_error_2:" + e.toString());
            }

        }
    }

    /**
     * 在里面移除一个人在这里
     */
    private LikesEntity myRemoveHaveMe() {
        // Matches by user id, ignoring case, and removes the first match. Returning straight after
        // remove means the for-each never continues over the modified list. Returns null when
        // logged out or when no entry matches.
        if (null != app.getCurrentUser()) {
            for (LikesEntity l : datas) {
                if (l.getUserId().equalsIgnoreCase(app.getCurrentUser().getUserId())) {
                    datas.remove(l);
                    return l;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 添加在这里的用户
     */
    private void mySetHaveWho() {
        // Rebuilds every chip from datas. Each item layout is inflated only to get its TextView,
        // which is detached from its parent so it can be added directly to the FlowLayout; a view
        // cannot have two parents.
        mark_have_who.removeAllViews();
        if (null != datas && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.mark_have_who_item, null);
                TextView tv = (TextView) layout.findViewById(R.id.mark_have_who_tv);
                tv.setText(datas.get(i).getUserInfo().getNickName());
                layout.removeView(tv);
                mark_have_who.addView(tv);
            }
        }
    }

    /**
     * 添加user到在这里列表
     */
    private void addHaveUser(LikesEntity l) {
        // Does the same detach-and-add as mySetHaveWho for a single entry, appending the chip at
        // the end to match datas.add.
        if (null != l) {
            LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.mark_have_who_item, null);
            TextView tv = (TextView) layout.findViewById(R.id.mark_have_who_tv);
            tv.setText(l.getUserInfo().getNickName());
            layout.removeView(tv);
            mark_have_who.addView(tv);
        }
    }

    /**
     * 移除user在这里列表
     */
    private void removeUser(LikesEntity l) {
        // Chips carry no id, so the match is by nickname text and only the first equal chip is
        // removed. Reading childCount once works because the loop returns right after removing.
        if (null != l) {
            int childCount = mark_have_who.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView tv = (TextView) mark_have_who.getChildAt(i);
                if (tv.getText().toString().equals(l.getUserInfo().getNickName())) {
                    mark_have_who.removeViewAt(i);
                    return;
                }
            }
        }
    }

    /**
     * 设置有多少人在这里
     */
    private void haveWho(List<LikesEntity> parseHaveWho) {
        // A null or empty reply keeps the previous list and chips. Otherwise the list is replaced,
        // the chips are rebuilt, and haveMe is set when the current user's id appears, using an
        // exact match. Nothing here sets haveMe to false.
        if (null != parseHaveWho && parseHaveWho.size() > 0) {
            datas.clear();
            datas.addAll(parseHaveWho);
            mySetHaveWho();
            if (null != app.getCurrentUser()) {
                for (LikesEntity l : datas) {
                    if (l.getUserId().equals(app.getCurrentUser().getUserId())) {
                        haveMe = true;
                        mark_have_me_btn.setImageResource(R.drawable.new_video_me_btn_s);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 发送广播
     */

    private void mySendBroadcast(int type, String action) {
        // Implicit broadcast: any receiver registered for the action gets "Index" (the list
        // position, -1 if unknown) and "Type" (the request code).
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("Index", position);
        intent.putExtra("Type", type);
        sendBroadcast(intent);
    }

    /**
     * 移除收藏
     */
    private void removeCollection() {

    }

    private void myLoadmore(List<CommentEntity> commentList) {

    }

    private void myRefresh(List<CommentEntity> commentList) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreate finished without calling initObject, which
        // leaves both listeners unset.
        try {
            if (null != myListenet) {
                sm.unregisterListener(myListenet);
            }
            if (null != listener1) {
                sm1.unregisterListener(listener1);

            }
            mHandler.removeCallbacks(changeBarState);
        } catch (Exception e) {
            Log.i("Leo", "VideoDetailsActivity_error_1:" + e.toString());
        }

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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from resources after super. The fullscreen flag follows
        // landscape, the thumbnail is resized, and setScreenState shows the comment area and top
        // bar only in portrait.
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.i("Leo", "现在竖屏了");
            mySetThumbnail(Configuration.ORIENTATION_PORTRAIT);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.i("Leo", "现在横屏了");
            mySetThumbnail(Configuration.ORIENTATION_LANDSCAPE);
        }
        setScreenState(mCurrentOrientation);
    }

    /**
     * 设置图片
     */
    private void mySetThumbnail(int type) {
        // Does nothing before initView or while the thumbnail is hidden. Portrait uses app.width
        // with the saved height and reloads the entity image. Landscape swaps the two: with
        // app.width 1080 and app.height 1920 the box becomes 1920 by 1080, filled with a fixed
        // drawable.
        if (null == play_video_slt_img || (play_video_slt_img.getVisibility() != View.VISIBLE)) {
            return;
        }

        switch (type) {
            case Configuration.ORIENTATION_PORTRAIT:
                sltParams.width = app.width;
                sltParams.height = sltPortraitHeight;
                play_video_slt_img.setLayoutParams(sltParams);
                imageLoader.displayImage(mark.getImg(), play_video_slt_img, opts);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                sltParams.width = app.height;
                sltParams.height = app.width;
                play_video_slt_img.setLayoutParams(sltParams);
                play_video_slt_img.setImageResource(R.drawable.oeder_site_details_bg);
                break;
        }

    }

    @SuppressLint("CommitTransaction")
    private void initObject() {
        // Everything created here must exist before initView and the network calls; in particular,
        // every reply branch reads datas.
        fm = getSupportFragmentManager();

        datas = new ArrayList<LikesEntity>();
        sm = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        myListenet = new MyOrientationSensorListener(mHandler);
        // isregist records whether the rotating listener is active; mHandler acts on message 10
        // only while this is true.
        isregist = sm.registerListener(myListenet, sensor, SensorManager.SENSOR_DELAY_UI);
        // 自动旋转的设置
        sm1 = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // listener1 stays registered until onDestroy and re-registers myListenet when its
        // conditions match; see OrientationSensorListener.
        listener1 = new OrientationSensorListener();
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
        imageLoader = ImageLoader.getInstance();
        int defultPath = R.drawable.oeder_site_details_bg;
        opts = ImageUtils.getImgOptions(defultPath, 0);
        videoApi = new VideoApi();

    }

    /**
     * Only the two known orientations change visibility; any other value is ignored.
     */
    private void setScreenState(int state) {
        switch (state) {
            case Configuration.ORIENTATION_PORTRAIT:
                ll_play_video_comment.setVisibility(View.VISIBLE);
                ll_mark_top.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                ll_play_video_comment.setVisibility(View.GONE);
                ll_mark_top.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private boolean isCollection = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_live_share:
            case R.id.video_play_share_right:// 分享
                // The share URL is the prefix from Constants followed by the tag id, and the title
                // is passed as both title and text.
                StringBuilder sb = Constants.getMarkVideoShareUrl();
                sb.append(mark.getId());
                DialogUtils.shareUrl(this, mark.getTitle(), mark.getTitle(), sb.toString(), mark.getImg());
                break;
            case R.id.video_play_back:
            case R.id.mark_quit_btn:
                // In landscape, exit first requests portrait, then mySetFull unregisters the
                // rotating listener and makes its own request chosen by stretch_flag. Only in
                // portrait does exit close the page.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mySetFull();
                } else {
                    finish();
                }
                break;
            case R.id.video_play_share:
                collectionVideo();
                break;
            case R.id.play_video_full:

                mySetFull();
                break;

            case R.id.video_comment_send_btn:
                sendComment();
                break;
            case R.id.mark_like_btn: // 点赞
                if (null == app.getCurrentUser()) {
                    gotoActivity(LoginActivity.class, "MarkVideoDetailsActivity");
                } else {
                    // The button stays disabled until the 1086/1087 reply arrives, so a second tap
                    // cannot send a duplicate request. isMePraise picks the request code and is
                    // also passed to getParams.
                    mark_like_btn.setEnabled(false);
                    String userId = app.getCurrentUser().getUserId();
                    if (isMePraise) {
                        videoApi.likeOrCancel(NewMatchManager.getParams("TagVideo", isMePraise, mark.getId(), userId), this, 1087);
                    } else {
                        videoApi.likeOrCancel(NewMatchManager.getParams("TagVideo", isMePraise, mark.getId(), userId), this, 1086);
                    }
                }

                break;
            case R.id.mark_have_me_btn:
                if (null != app.getCurrentUser()) {
                    String userId = app.getCurrentUser().getUserId();
                    // Same pattern as the like button: the button is disabled until the 1100/1101
                    // reply, and haveMe picks the code and is passed to getParams.
                    mark_have_me_btn.setEnabled(false);
                    if (haveMe) {
                        videoApi.likeOrCancel(NewMatchManager.getParams("MeInTagVideo", haveMe, mark.getId(), userId), this, 1101);
                    } else {
                        videoApi.likeOrCancel(NewMatchManager.getParams("MeInTagVideo", haveMe, mark.getId(), userId), this, 1100);
                    }

                } else {
                    gotoActivity(LoginActivity.class, "MarkVideoDetailsActivity");
                }
                break;
            case R.id.mark_have_me:
                // Tapping the hint overlay only dismisses it; the actual mark is sent through
                // mark_have_me_btn.
                mark_have_me.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 收藏视频
     */
    private void collectionVideo() {
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -2 comes from initData when offline. 10 carries an angle in degrees in arg1 and is
            // acted on only while isregist is true.
            switch (msg.what) {
                case -2:
                    showToast("网络连接错误,请稍候再试..");
                    break;
                case 10:
                    if (isregist) {
                        int orientation = msg.arg1;
                        // Angles from 45 to 225 are ignored. Between 225 and 315 (e.g. 270),
                        // portrait switches to landscape and both flags are cleared. Above 315 or
                        // below 45 (e.g. 10), landscape switches to portrait and both flags are
                        // set. Exact values 0, 45, 135, 225 and 315 match no range and do nothing.
                        if ((orientation > 45 && orientation < 135)
                                || (orientation > 135 && orientation < 225)) {
                            return;
                        }
                        if (orientation > 225 && orientation < 315) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                myListenet.sensor_flag = false;
                                myListenet.stretch_flag = false;
                            }

                        } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                myListenet.sensor_flag = true;
                                myListenet.stretch_flag = true;
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Schedules changeBarState for 5 seconds later; each call queues another run.
     */
    public void myChangeBarState() {
        if (null != mHandler) {
            mHandler.postDelayed(changeBarState, 5000);
        }
    }

    private Runnable changeBarState = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copies, so a burst of myChangeBarState calls ends in a
            // single run. Then the bottom bar is hidden, and the top bar is shown transparent in
            // portrait or hidden in landscape.
            mHandler.removeCallbacks(changeBarState);
            if (rl_play_video_bottom.getVisibility() == View.VISIBLE) {
                rl_play_video_bottom.setVisibility(View.GONE);
            }
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rl_play_video_top.setBackgroundColor(Color.parseColor("#00000000"));
                rl_play_video_top.setVisibility(View.VISIBLE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rl_play_video_top.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 发表评论
     **/
    private void sendComment() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with "type" 4 triggers a refresh: it refetches the here list and resets
        // both button images for the current user.
        if (intent != null) {
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 4:
                    getMarkHaveWho();
                    setLikeAndHaveMeButton();
                    break;
                default:
                    break;
            }
        }
    }

    private String getPublishCommentParams(String content) {
        // Builds the publish-comment JSON. If getCurrentUser() returns null, the exception is
        // swallowed and the initial value of s is returned.
        String s = "";
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("commentType", "TagVideo");
            map.put("commentTypeId", mark.getId());
            map.put("commentUserId", app.getCurrentUser().getUserId());
            map.put("content", content);
            JSONObject json = new JSONObject(map);
            s = json.toString();
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * True while myListenet is registered with sm. mySetFull clears it, and listener1 sets it
     * again from registerListener's result.
     */
    private boolean isregist = false;

    /**
     * Manual toggle: it stops automatic rotation, then flips stretch_flag. True requests landscape
     * and becomes false; false requests portrait and becomes true. Rotation resumes only when
     * listener1 sees a tilt whose sensor_flag equals the new stretch_flag.
     */
    private void mySetFull() {
        sm.unregisterListener(myListenet);
        isregist = false;
        if (myListenet.stretch_flag) {
            myListenet.stretch_flag = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            myListenet.stretch_flag = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public MarkEntity getMarkEntity() {
        return mark;
    }

    /**
     * Turns raw accelerometer readings into a device angle and uses it to decide when the rotating
     * listener may be registered again.
     */
    public class OrientationSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            // magnitude is the squared length in the X-Y plane. The angle is computed only when
            // this is at least a quarter of Z squared, that is, when the X-Y length is at least
            // half of |Z|. Otherwise orientation stays -1 and no flag changes.
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= Z * Z) {
                // Degrees per radian: atan2 returns -π..π, so the product lies in -180..180. Then
                // 90 minus it is normalised into 0..359; an angle of 120 gives 90 - 120 = -30,
                // which becomes 330.
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // Uses the same ranges as mHandler: 225 to 315 is a landscape tilt (sensor_flag
            // false), and beyond 315 or below 45 is a portrait tilt (true). Other angles leave
            // sensor_flag as it was.
            if (orientation > 225 && orientation < 315) {
                myListenet.sensor_flag = false;
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                myListenet.sensor_flag = true;
            }
            // After a manual toggle, the rotating listener comes back only when the tilt agrees
            // with it. For example, after mySetFull requests landscape (stretch_flag false),
            // registration resumes once the phone is turned into 225 to 315.
            if (myListenet.stretch_flag == myListenet.sensor_flag && !isregist) {
                isregist = sm.registerListener(myListenet, sensor, SensorManager.SENSOR_DELAY_UI);

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Indexes into SensorEvent.values for the accelerometer's x, y and z axes.
         */
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        /**
         * Marks a reading whose angle was not computed; it falls in none of the ranges checked
         * above.
         */
        public static final int ORIENTATION_UNKNOWN = -1;
    }

}
