/*
 * Shows three fragment pages (live, playback video and matches) for the ballpark carried in the
 * launching intent, with three tab labels and a sliding cursor image under them. onCreate reads
 * the LiveEntity from the "data" bundle and closes the screen if it is missing. Otherwise it
 * builds objects, then finds views, then wires them, because setView uses the lists, adapter and
 * sizes from initObject. Tab clicks and swipes both go through the ViewPager. Clicks set
 * CURRENT_PAGE and the page, and onPageSelected stores the index and animates the cursor from
 * originalIndex to it.
 */
package com.garsano.sports.modules.ballpark;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.ballpark.view.BallParkLiveFragment;
import com.garsano.sports.modules.ballpark.view.BallParkMatchFragment;
import com.garsano.sports.modules.ballpark.view.BallParkVideoFragment;
import com.garsano.sports.modules.discovery.team.adapter.CommonViewPageAdapter;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 球场选项
 * Title: BallParkOptionActivity
 *
 */
public class BallParkOptionActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    /**
     * 顶部球场名称
     */
    private TextView ballpark_name_tv;
    private LinearLayout ballpark_top_right;
    /**
     * 返回按钮
     */
    private LinearLayout ballpark_back_btn;
    /**
     * 直播
     */
    private TextView ballpark_live_btn;
    /**
     * 回放
     */
    private TextView ballpark_video_btn;
    /**
     * 赛事
     */
    private TextView ballpark_play_btn;

    /**
     * 明细内容
     */
    private ViewPager ballpark_details_viewpage;
    private ImageView ballpark_live_logo_img;
    /**
     * 标题
     */
    private RelativeLayout rl_top;


    /**
     * Page indexes for live 0, video 1 and play 2. They must match the order fragments are added
     * in initObject and labels are added to textViews.
     */
    private final int BALLPARK_LIVE = 0;
    private final int BALLPARK_VIDEO = 1;
    private final int BALLPARK_PLAY = 2;

    /**
     * Index of the page on screen, kept in step by onClick and onPageSelected and read by the
     * click guards so a tap on the current tab does nothing.
     */
    private int CURRENT_PAGE = 0;
    //视频源
    public LiveEntity liveEntity;
    /**
     * 片段集合
     */
    private List<BaseFragment> fragments;
    /**
     * 游标图片的宽
     */
    private int cursorWidth;
    /**
     * 标题集合
     */
    private List<TextView> textViews;
    private CommonViewPageAdapter adapter;
    /**
     * viewpage游标
     */
    private ImageView ivCursor;
    /**
     * Holds the cursor slide for the last page change. It starts as a zero-length translation, so
     * the first initAnimation(0) call, which matches no branch, still has an animation to play.
     */
    private Animation animation = null;
    /**
     * Page the cursor currently sits under; initAnimation animates from this slot and then
     * overwrites it with the new index.
     */
    private int originalIndex = 0;
    /**
     * Header size: w is the screen width and h a quarter of it, so a 1080-pixel-wide screen gives
     * 270.
     */
    private int w, h;

    /**
     * Left margin that centres the cursor inside one tab slot, computed in initCursor and reused
     * as a step size in initAnimation.
     */
    private int offset;

    public ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.ballpark_live_layout);
        // Must run before the null check, because the entity is the screen's only input and
        // setView reads the ballpark name from it.
        getIntentValue();
        if (liveEntity == null) {
            showToast("数据异常");
            // The return skips all setup, which would otherwise dereference the missing entity in
            // setView.
            finish();
            return;
        }
        // Order matters: initObject creates the lists, adapter and sizes, initView finds the
        // views, and setView needs both before initListener attaches clicks.
        initObject();
        initView();
        setView();
        initListener();
    }

    @Override
    public void initView() {
        super.initView();
        ballpark_live_logo_img = (ImageView) getViewById(R.id.ballpark_live_logo_img);
        ballpark_name_tv = (TextView) getViewById(R.id.ballpark_name_tv);
        ballpark_back_btn = (LinearLayout) getViewById(R.id.ballpark_back_btn);

        ballpark_live_btn = (TextView) getViewById(R.id.ballpark_live_btn);
        ballpark_video_btn = (TextView) getViewById(R.id.ballpark_video_btn);
        ballpark_play_btn = (TextView) getViewById(R.id.ballpark_play_btn);

        ballpark_details_viewpage = (ViewPager) getViewById(R.id.ballpark_details_viewpage);
        ivCursor = (ImageView) getViewById(R.id.ivCursor);
        rl_top = (RelativeLayout) getViewById(R.id.rl_top);
    }

    private void setView() {
        ViewGroup.LayoutParams l = rl_top.getLayoutParams();
        // Forces the header to full screen width at the 4:1 ratio computed in initObject.
        l.width = w;
        l.height = h;
        rl_top.setLayoutParams(l);
        // Labels are added in page order so that index i in textViews matches page i.
        textViews.add(ballpark_live_btn);
        textViews.add(ballpark_video_btn);
        textViews.add(ballpark_play_btn);
        ballpark_name_tv.setText(liveEntity.getBallPark().getBallParkName());
        // The limit equals the page count of 3, so every fragment stays alive while swiping
        // instead of being recreated.
        ballpark_details_viewpage.setOffscreenPageLimit(fragments.size());
        ballpark_details_viewpage.setAdapter(adapter);
        ballpark_details_viewpage.setCurrentItem(CURRENT_PAGE);
        ballpark_details_viewpage.setOnPageChangeListener(this);
        initCursor(fragments.size());
        // Places the cursor at the start; originalIndex is already 0, so the zero translation from
        // initObject is played.
        initAnimation(0);

    }

    private void getIntentValue() {
        // The entity travels as a Serializable under key "LiveEntity" inside the "data" bundle
        // extra. A missing bundle or key leaves liveEntity null, which onCreate handles.
        Bundle b = getIntent().getBundleExtra("data");
        if (b != null) {
            liveEntity = (LiveEntity) b.getSerializable("LiveEntity");
        }
    }

    private void initObject() {
        animation = new TranslateAnimation(0, 0, 0, 0);
        textViews = new ArrayList<TextView>();
        fragments = new ArrayList<BaseFragment>();
        w = DisplayUtils.getScreenWidth(this);
        h = (int) (w * 0.25);
        // Waiting dialog is created here and exposed through the public field; this class never
        // shows it itself.
        dialog = DialogUtils.getWaittingDialog(this, null);
        // Fragment order fixes the page indexes and must agree with BALLPARK_LIVE, BALLPARK_VIDEO
        // and BALLPARK_PLAY.
        fragments.add(new BallParkLiveFragment());
        fragments.add(new BallParkVideoFragment());
        fragments.add(new BallParkMatchFragment());

        // onNewIntent indexes this same fragments list by the pager's current item, so the list
        // and the adapter must stay in step.
        adapter = new CommonViewPageAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
    }

    @Override
    public void initListener() {
        super.initListener();
        ballpark_back_btn.setOnClickListener(this);
        ballpark_live_btn.setOnClickListener(this);
        ballpark_video_btn.setOnClickListener(this);
        ballpark_play_btn.setOnClickListener(this);


    }

    /**
     * 初始化游标位置
     */
    public void initCursor(int tagNum) {
        // Cursor width comes from the decoded arrow drawable, not from the measured ivCursor view.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.team_material_selected_arrow).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the cursor in the first slot. For example, a 1080-pixel screen with 3 tabs and a
        // 60-pixel arrow gives (360 - 60) / 2 = 150.
        offset = (dm.widthPixels / tagNum - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        // The start position is applied as an image matrix; the later animations shift the whole
        // view by whole slot widths from there.
        matrix.setTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);
    }

    @Override
    public void resultBack(Object... params) {
        super.resultBack(params);
    }


    @Override
    public Context getContext() {
        return this;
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tab click changes the page only when it differs from CURRENT_PAGE. The pager then
        // calls onPageSelected, which moves the cursor.
        switch (v.getId()) {
            case R.id.ballpark_back_btn:
                finish();
                break;
            case R.id.ballpark_live_btn:
                if (CURRENT_PAGE != BALLPARK_LIVE) {
                    CURRENT_PAGE = BALLPARK_LIVE;
                    ballpark_details_viewpage.setCurrentItem(CURRENT_PAGE);
                }
                break;
            case R.id.ballpark_video_btn:
                if (CURRENT_PAGE != BALLPARK_VIDEO) {
                    CURRENT_PAGE = BALLPARK_VIDEO;
                    ballpark_details_viewpage.setCurrentItem(CURRENT_PAGE);
                }
                break;
            case R.id.ballpark_play_btn:
                if (CURRENT_PAGE != BALLPARK_PLAY) {
                    CURRENT_PAGE = BALLPARK_PLAY;
                    ballpark_details_viewpage.setCurrentItem(CURRENT_PAGE);
                }
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Runs for swipes as well as clicks, so CURRENT_PAGE follows both.
        CURRENT_PAGE = index;
        initAnimation(index);
    }

    /**
     * 判断页面的显示状态
     *
     * @param v
     * @param type 显示类型
     */
    public void setViewState(View v, final int type, int context, int buttonText) {
        // type is a View visibility constant, and only 0 (View.VISIBLE) fills in the empty-state
        // text and button. context and buttonText are string resource ids.
        v.setVisibility(type);
        switch (type) {
            case 0:
                Button b = (Button) v.findViewById(R.id.public_nto_data_btn);
                TextView textView = (TextView) v.findViewById(R.id.public_nto_data_tv);
                textView.setText(context);
                // For the not_open_live message the button is hidden but keeps its space. Any
                // other message shows it labelled with buttonText.
                if (R.string.not_open_live == context) {
                    b.setVisibility(View.INVISIBLE);
                } else {
                    b.setVisibility(View.VISIBLE);
                    b.setText(buttonText);
                }
                break;

            default:
                break;
        }
    }

    public LiveEntity getLiveEntity() {
        return liveEntity;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // type defaults to -1 when absent, which matches no case.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 4:
                    // Type 4 is acted on only while the video page is showing; on other pages the
                    // intent is ignored.
                    int currentItem = ballpark_details_viewpage.getCurrentItem();
                    BaseFragment baseFragment = fragments.get(currentItem);
                    switch (currentItem) {
                        case BALLPARK_VIDEO:
                            ((BallParkVideoFragment) baseFragment).loginSuccess();
                            break;
                    }
                    break;
            }

        }
    }

    /**
     * 设置动画效果
     */
    private void initAnimation(int index) {
        // one is the width of a tab slot: two margins plus the cursor. With offset 150 and cursor
        // 60, one = 360 and two = 720.
        int one = offset * 2 + cursorWidth;
        int two = one * 2;
        // Chooses an X translation from the old slot to the new one in absolute slot multiples,
        // e.g. video to live runs from one to 0. If index equals originalIndex, no branch matches
        // and the previous animation is replayed.
        switch (originalIndex) {
            case BALLPARK_LIVE:
                if (index == BALLPARK_VIDEO)
                    animation = new TranslateAnimation(0, one, 0, 0);

                if (index == BALLPARK_PLAY)
                    animation = new TranslateAnimation(0, two, 0, 0);
                break;
            case BALLPARK_VIDEO:
                if (index == BALLPARK_LIVE)
                    animation = new TranslateAnimation(one, 0, 0, 0);
                if (index == BALLPARK_PLAY)
                    animation = new TranslateAnimation(one, two, 0, 0);
                break;
            case BALLPARK_PLAY:
                if (index == BALLPARK_VIDEO)
                    animation = new TranslateAnimation(two, one, 0, 0);
                if (index == BALLPARK_LIVE)
                    animation = new TranslateAnimation(two, 0, 0, 0);
                break;

        }
        // fillAfter keeps the cursor at the end position after the 300 ms slide, since a view
        // animation does not move the view's layout.
        animation.setFillAfter(true);
        animation.setDuration(300);
        ivCursor.startAnimation(animation);
        // Recorded last so the next page change starts from this slot.
        originalIndex = index;
    }

}
