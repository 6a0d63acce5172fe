package com.garsano.sports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.recommend.video.VideoDetailsActivity;
import com.garsano.sports.publics.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static com.garsano.sports.BallParkTest.pull;
import static com.garsano.sports.BallParkTest.row;
import static com.garsano.sports.BallParkTest.rows;
import static com.garsano.sports.BallParkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All videos, watching one, its comments, collecting and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTest {
	private CommonShellActivity shell;
	private ActivityController<VideoDetailsActivity> details;

	/** A new start of the app has no cached collections and no network state yet. */
	@Before
	@After
	public void freshStart() {
		Constants.setCollectionList(null, null);
		Constants.currentNetworkType = 0;
	}

	@Test
	public void allVideosWithPaging() {
		PullToRefreshListView list = openVideos();
		assertEquals("雄狮 vs 猛虎 全场回放", text(row(list, 0), R.id.att_video_title_tv));
		assertEquals("天河体育中心足球场", text(row(list, 0), R.id.att_video_ballpark_name_tv));
		picture(shell, "all_videos");
		pull(list, false);
		until(() -> !list.isRefreshing());
		assertEquals(3, rows(list));
		list.getRefreshableView().performItemClick(row(list, 1), 2, 2);
		Intent next = shadowOf(shell).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("v2", ((VideoEntity) next.getBundleExtra("data").getSerializable("VideoEntity")).getId());
		tap(shell.findViewById(R.id.all_video_back_btn));
		assertTrue(shell.isFinishing());
	}

	@Test
	public void watchVideoBarsAndFullScreen() {
		// over an hour long, so that the video plays on through every step here (the base's clips last a second)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3900000, 0));
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the length shows the same in every zone
		VideoDetailsActivity video = openVideo();
		View page = video.getWindow().getDecorView();
		assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("雄狮 vs 猛虎 全场回放", text(page, R.id.play_live_title_tv));
		assertEquals("周末联赛第1轮", text(page, R.id.play_video_des_tv));
		continueWatching();
		surfaceCreated((SurfaceView) video.findViewById(R.id.play_video_su));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, video.findViewById(R.id.play_video_slt_img).getVisibility());
		assertEquals(R.drawable.video_pause_2_6, icon(video, R.id.play_video_ico));
		assertTrue(text(page, R.id.play_video_showtime).endsWith("/01:05:00"));
		picture(video, "video");
		tap(video.findViewById(R.id.play_video_play));
		assertEquals(R.drawable.video_player_2_6, icon(video, R.id.play_video_ico));

		tap(video.findViewById(R.id.rl_play_video));
		assertEquals(View.GONE, video.findViewById(R.id.rl_play_video_bottom).getVisibility());
		tap(video.findViewById(R.id.rl_play_video));
		assertEquals(View.VISIBLE, video.findViewById(R.id.rl_play_video_bottom).getVisibility());

		tap(video.findViewById(R.id.play_video_full));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		rotate(details, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(View.GONE, video.findViewById(R.id.ll_play_video_comment).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_name_tv).getVisibility());
		assertEquals(R.drawable.video_pause_2_6, icon(video, R.id.play_video_ico));
		tap(video.findViewById(R.id.rl_play_video)); // the bars show
		picture(video, "video_landscape");
		tap(video.findViewById(R.id.video_play_back));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
		rotate(details, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_play_video_comment).getVisibility());
		tap(video.findViewById(R.id.video_play_back));
		assertTrue(video.isFinishing());
		details.pause().stop().destroy();
	}

	@Test
	public void videoWithoutNetworkDoesNotPlay() {
		PullToRefreshListView list = openVideos();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		networkChanged();
		list.getRefreshableView().performItemClick(row(list, 0), 1, 1);
		VideoDetailsActivity video = follow(shell, VideoDetailsActivity.class);
		assertEquals("网络连接错误,请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("网络不给力", text(video.getWindow().getDecorView(), R.id.ll_play_video_not_comment_tv));
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_play_video_not_comment).getVisibility());
		picture(video, "video_offline");
	}

	@Test
	public void readAndPostComments() {
		VideoDetailsActivity video = openVideo();
		PullToRefreshListView comments = (PullToRefreshListView) video.findViewById(R.id.video_comment_listview);
		until(() -> rows(comments) == 1);
		assertEquals("第二个球太漂亮了", text(row(comments, 0), R.id.msg_item_content_tv));
		assertEquals(View.GONE, video.findViewById(R.id.ll_video_comment).getVisibility());

		login("13800000001", "123456");
		video = openVideo();
		PullToRefreshListView mine = (PullToRefreshListView) video.findViewById(R.id.video_comment_listview);
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_video_comment).getVisibility());
		picture(video, "video_comments");
		tap(video.findViewById(R.id.video_comment_send_btn));
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		shadowOf(video).setCurrentFocus(video.findViewById(R.id.video_comment_edit)); // the user taps into the field
		((EditText) video.findViewById(R.id.video_comment_edit)).setText("下半场更精彩");
		tap(video.findViewById(R.id.video_comment_send_btn));
		until(() -> rows(mine) == 2);
		assertEquals("下半场更精彩", text(row(mine, 0), R.id.msg_item_content_tv));
		assertEquals("", ((EditText) video.findViewById(R.id.video_comment_edit)).getText().toString());

		PullToRefreshListView again = (PullToRefreshListView) openVideo().findViewById(R.id.video_comment_listview);
		until(() -> rows(again) == 2);
		assertEquals("下半场更精彩", text(row(again, 0), R.id.msg_item_content_tv));
		pull(again, false);
		until(() -> !again.isRefreshing());
		assertEquals(2, rows(again));
	}

	@Test
	public void collectAndUncollectVideo() {
		VideoDetailsActivity video = openVideo();
		tap(video.findViewById(R.id.video_play_share));
		assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

		login("13800000001", "123456");
		VideoDetailsActivity mine = openVideo();
		assertEquals(R.drawable.ballpark_no_attention_btn_n, icon(mine, R.id.video_collection_ico));
		tap(mine.findViewById(R.id.video_play_share));
		until(() -> icon(mine, R.id.video_collection_ico) == R.drawable.ballpark_no_attention_btn_s);

		Constants.setCollectionList(null, null); // a new start of the app has no cache
		PullToRefreshListView list = openVideos();
		until(() -> Constants.getCollectionList() != null && Constants.getCollectionList().size() == 1);
		VideoDetailsActivity again = open(list);
		assertEquals(R.drawable.ballpark_no_attention_btn_s, icon(again, R.id.video_collection_ico));
		tap(again.findViewById(R.id.video_play_share));
		until(() -> icon(again, R.id.video_collection_ico) == R.drawable.ballpark_no_attention_btn_n);
		assertEquals(0, Constants.getCollectionList().size());
	}

	@Test
	public void shareVideo() {
		VideoDetailsActivity video = openVideo();
		tap(video.findViewById(R.id.ll_live_share));
		AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
		platforms.getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.endsWith(backend.url() + "web/shareVideo.html?id=v1"));
	}

	/** From the app's start: Discovery, all videos; returns the list once it shows the three videos. */
	private PullToRefreshListView openVideos() {
		NavigationActivity nav = startApp();
		networkChanged();
		tap(nav.findViewById(R.id.ll_discovery));
		ShadowLooper.idleMainLooper();
		tap(nav.findViewById(R.id.rl_recommend_new));
		shell = follow(nav, CommonShellActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) shell.findViewById(R.id.video_all_list);
		until(() -> rows(list) == 3);
		return list;
	}

	/** Opens the first video of all videos (the newest). */
	private VideoDetailsActivity openVideo() {
		return open(openVideos());
	}

	private VideoDetailsActivity open(PullToRefreshListView list) {
		list.getRefreshableView().performItemClick(row(list, 0), 1, 1);
		Intent next = shadowOf(shell).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
		details = Robolectric.buildActivity(VideoDetailsActivity.class, next).setup();
		return details.get();
	}

	private static int icon(VideoDetailsActivity video, int id) {
		return shadowOf(((ImageView) video.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The system creates the surface the player draws on. */
	private static void surfaceCreated(SurfaceView view) {
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}



}
