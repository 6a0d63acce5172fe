/*
 * Robolectric tests that drive the app's ballpark screens from launch: the tab's park list by
 * city, following parks after login, a park page's three pager tabs, its pitches, clips and
 * matches, a park that has not opened, the live player, live chat and sharing. Each test sets the
 * hour with clockAt, starts the app or opens a screen through the helpers at the end, taps views
 * and waits with until or later before asserting. The rows and row helpers idle the main looper
 * before they read, so posted adapter updates are counted. The liveController field is set by
 * openLive and used later in the same test, so rotate and newIntent act on the live screen that
 * openLive returned last.
 */
package com.garsano.sports;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.VideoView;

import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.ballpark.BallParkFragment;
import com.garsano.sports.modules.ballpark.BallParkLiveActivity;
import com.garsano.sports.modules.ballpark.BallParkOptionActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.me.newpage.MyAttentionActivity;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.publics.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ballparks tab, a ballpark's page (cameras, clips, matches), live cameras, live chat and sharing. */
@RunWith(RobolectricTestRunner.class)
public class BallParkTest extends AppTest {
	/**
	 * Replaced on every openLive call; in liveChatNeedsLoginThenPosts it points at the first live
	 * screen until the second openLive replaces it.
	 */
	private ActivityController<BallParkLiveActivity> liveController;

	/** A new start of the app has no cached followed parks. */
	@Before
	public void freshStart() {
		// The cache is reached through a static call, so a follow stored by an earlier test in the
		// same run would otherwise still be there when the next test lists parks.
		Constants.setAttentionBallFieldEntity(null, null);
	}

	@Test
	public void parksByCityWithPagingAndCityPopup() {
		clockAt(12);
		NavigationActivity nav = startApp();
		BallParkFragment tab = openTab(nav);
		PullToRefreshListView list = list(tab);
		// The first page of parks comes from the backend, so the test waits for both rows before
		// it reads any label.
		until(() -> rows(list) == 2);
		picture(nav, "ballpark_tab");
		assertEquals("广州", text(tab.getView(), R.id.ballpark_city_tv));
		assertEquals("天河体育中心足球场", text(row(list, 0), R.id.ballpark_name_tv));
		assertEquals("看台开放中", text(row(list, 0), R.id.ballpark_state_tv));
		pull(list, false); // the city has no second page
		// The count is checked only after refreshing stops, so a page that is still loading cannot
		// pass as an empty second page.
		until(() -> !list.isRefreshing());
		assertEquals(2, rows(list));

		tap(tab.getView().findViewById(R.id.ballpark_city_btn));
		pickCity("深圳");
		View empty = tab.getView().findViewById(R.id.include_not_data);
		// Uses later, which also moves the looper clock on, so an empty view posted with a delay
		// can show.
		later(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("深圳", text(tab.getView(), R.id.ballpark_city_tv));
		assertEquals("暂无数据", text(empty, R.id.public_nto_data_tv));
		tap(tab.getView().findViewById(R.id.live_ballpark_btn));
		until(() -> rows(list) == 1);
		assertEquals("南山足球场", text(row(list, 0), R.id.ballpark_name_tv));
		// Position 1, not 0, is the first park, one past the pull-to-refresh header; row(list, 0)
		// applies the same offset.
		list.getRefreshableView().performItemClick(row(list, 0), 1, 1);
		Intent park = shadowOf(nav).getNextStartedActivity();
		// The chosen park travels in a Bundle under "data", with the LiveEntity stored as a
		// Serializable.
		assertEquals("南山足球场", ((LiveEntity) park.getBundleExtra("data").getSerializable("LiveEntity")).getBallPark().getBallParkName());
	}

	@Test
	public void followAndUnfollowPark() {
		clockAt(12);
		NavigationActivity nav = startApp();
		BallParkFragment tab = openTab(nav);
		PullToRefreshListView list = list(tab);
		until(() -> rows(list) == 2);
		// Following while logged out opens the login screen instead of changing the label.
		tap(row(list, 1).findViewById(R.id.ballpark_top_right));
		assertEquals(LoginActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

		login("13800000001", "123456");
		// After login the list shows the account's follows; later waits out the delayed redraw.
		later(() -> "已关注".equals(text(row(list, 0), R.id.ballpark_top_right)));
		assertEquals("关注", text(row(list, 1), R.id.ballpark_top_right));
		tap(row(list, 1).findViewById(R.id.ballpark_top_right));
		// The follow label flips at once with no wait, whereas the unfollow at row 0 is only
		// checked with later.
		assertEquals("已关注", text(row(list, 1), R.id.ballpark_top_right));
		tap(row(list, 0).findViewById(R.id.ballpark_top_right));
		later(() -> "已关注".equals(text(row(list, 1), R.id.ballpark_top_right))
				&& "关注".equals(text(row(list, 0), R.id.ballpark_top_right)));

		tap(nav, R.id.ll_me);
		// Idling lets the me tab attach before its attention button is looked up.
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.me_new_attention_btn);
		MyAttentionActivity mine = follow(nav, MyAttentionActivity.class);
		PullToRefreshListView followed = (PullToRefreshListView) mine.findViewById(R.id.my_attention_listview);
		// Exactly one park should still be followed after one follow and one unfollow.
		until(() -> rows(followed) == 1);
		assertEquals("越秀足球公园", text(row(followed, 0), R.id.ballpark_name_tv));
	}

	@Test
	public void parkPageTabs() {
		clockAt(12);
		BallParkOptionActivity park = openPark();
		ViewPager pager = (ViewPager) park.findViewById(R.id.ballpark_details_viewpage);
		picture(park, "ballpark_page");
		assertEquals("天河体育中心足球场", text(park.getWindow().getDecorView(), R.id.ballpark_name_tv));
		assertEquals(0, pager.getCurrentItem());
		// The video and play buttons select pager pages 1 and 2, and the live button goes back to
		// page 0.
		tap(park, R.id.ballpark_video_btn);
		assertEquals(1, pager.getCurrentItem());
		tap(park, R.id.ballpark_play_btn);
		assertEquals(2, pager.getCurrentItem());
		tap(park, R.id.ballpark_live_btn);
		assertEquals(0, pager.getCurrentItem());
		tap(park, R.id.ballpark_back_btn);
		assertTrue(park.isFinishing());
	}

	@Test
	public void parkFieldsOpenTheirCameras() {
		clockAt(12);
		BallParkOptionActivity park = openPark();
		ListView fields = (ListView) park.findViewById(R.id.ballpark_live_list);
		until(() -> rows(fields) == 2);
		assertEquals("1号场", text(row(fields, 0), R.id.ballpark_name_tv));
		assertEquals("直播中(5人场)", text(row(fields, 0), R.id.ballpark_state_tv));
		assertEquals("2号场", text(row(fields, 1), R.id.ballpark_name_tv));
		// A plain ListView with no header, so the first pitch is position 0, unlike the
		// pull-to-refresh lists.
		fields.performItemClick(row(fields, 0), 0, 0);
		Intent live = shadowOf(park).getNextStartedActivity();
		assertEquals(BallParkLiveActivity.class.getName(), live.getComponent().getClassName());
		// Tapping one pitch still sends a list of cameras, two for this pitch, under
		// "CameraEntityList".
		List<CameraEntity> cameras = (List<CameraEntity>) live.getBundleExtra("data").getSerializable("CameraEntityList");
		assertEquals(2, cameras.size());
	}

	@Test
	public void parkClipsOpenAClip() {
		clockAt(12);
		BallParkOptionActivity park = openPark();
		tap(park, R.id.ballpark_video_btn);
		PullToRefreshListView clips = (PullToRefreshListView) park.findViewById(R.id.ballpark_video_list);
		until(() -> rows(clips) == 2);
		picture(park, "ballpark_clips");
		// Position 1 again skips the pull-to-refresh header.
		clips.getRefreshableView().performItemClick(row(clips, 0), 1, 1);
		Intent clip = shadowOf(park).getNextStartedActivity();
		assertEquals(MarkVideoDetailsActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals("1号场 精彩配合", ((MarkEntity) clip.getBundleExtra("data").getSerializable("MarkEntity")).getTitle());
	}

	@Test
	public void parkMatchesOpenAMatch() {
		clockAt(12);
		BallParkOptionActivity park = openPark();
		tap(park, R.id.ballpark_play_btn);
		PullToRefreshListView matches = (PullToRefreshListView) park.findViewById(R.id.match_list);
		until(() -> rows(matches) == 1);
		picture(park, "ballpark_matches");
		assertEquals("雄狮队", text(row(matches, 0), R.id.match_left_team_name_tv));
		matches.getRefreshableView().performItemClick(row(matches, 0), 1, 1);
		Intent match = shadowOf(park).getNextStartedActivity();
		assertEquals(NewMatchDetailsActivity.class.getName(), match.getComponent().getClassName());
		assertEquals("ct1", ((NewMatchEntity) match.getBundleExtra("data").getSerializable("NewMatchEntity")).getId());
	}

	@Test
	public void closedParkDoesNotOpenCameras() {
		// At 23:00 the same parks show as not started, which the open-park tests at 12:00 do not.
		clockAt(23);
		NavigationActivity nav = startApp();
		PullToRefreshListView list = list(openTab(nav));
		until(() -> rows(list) == 2);
		assertEquals("未开始", text(row(list, 0), R.id.ballpark_state_tv));
		list.getRefreshableView().performItemClick(row(list, 0), 1, 1);
		BallParkOptionActivity park = follow(nav, BallParkOptionActivity.class);
		ListView fields = (ListView) park.findViewById(R.id.ballpark_live_list);
		until(() -> rows(fields) == 2);
		assertEquals("未开始", text(row(fields, 0), R.id.ballpark_state_tv));
		fields.performItemClick(row(fields, 0), 0, 0);
		// No screen starts for a pitch that has not begun; a toast is shown instead.
		assertEquals(null, shadowOf(park).getNextStartedActivity());
		assertEquals("直播尚未开始,请耐心等待...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void watchLiveCameraSwitchLensAndFullScreen() {
		clockAt(12);
		BallParkLiveActivity live = openLive();
		// The keep-screen-on bit is tested with a mask, because the window flags hold other bits
		// too.
		assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("1号场", text(live.getWindow().getDecorView(), R.id.play_live_title_tv));
		VideoView player = (VideoView) live.findViewById(R.id.play_video_su);
		networkChanged();
		continueWatching();
		// The stream URI is the test backend's base URL plus the clip's path.
		assertEquals(backend.url() + "files/clip.mp4", shadowOf(player).getVideoURIString());
		assertTrue(player.isPlaying());
		picture(live, "ballpark_live");

		// Switching lens restarts the connection, so the loading panel and its text show again.
		tap(live, R.id.ballpark_switch_lens);
		continueWatching();
		assertEquals(View.VISIBLE, live.findViewById(R.id.ll_play_video_pb).getVisibility());
		assertEquals("连接中,请稍候..", text(live.getWindow().getDecorView(), R.id.play_loading_tv));

		// The play button toggles, so a second press pauses the playing video.
		tap(live, R.id.play_video_play);
		assertFalse(player.isPlaying());
		// Each tap on the player area toggles the bottom controls: hidden, then shown again.
		tap(live, R.id.rl_play_live);
		assertEquals(View.GONE, live.findViewById(R.id.rl_play_video_bottom).getVisibility());
		tap(live, R.id.rl_play_live);
		assertEquals(View.VISIBLE, live.findViewById(R.id.rl_play_video_bottom).getVisibility());

		tap(live, R.id.play_video_full);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
		// Requesting landscape does not change the configuration under Robolectric, so rotate
		// applies it through the controller before the layout checks.
		rotate(liveController, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(View.GONE, live.findViewById(R.id.ll_live_comment_list).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.video_name_tv).getVisibility());
		tap(live, R.id.rl_play_live); // the controls show on a tap in full screen
		picture(live, "ballpark_live_full");
		// In full screen, back first returns to portrait; only the second back at portrait
		// finishes the activity.
		tap(live, R.id.video_play_back);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
		rotate(liveController, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.VISIBLE, live.findViewById(R.id.ll_live_comment_list).getVisibility());
		tap(live, R.id.video_play_back);
		assertTrue(live.isFinishing());
	}

	@Test
	public void liveChatNeedsLoginThenPosts() {
		clockAt(12);
		BallParkLiveActivity live = openLive();
		View overlay = live.findViewById(R.id.ballpark_not_login_bg);
		// The no-comment view shows once the comment list has loaded empty; only then is the login
		// overlay checked.
		until(() -> live.findViewById(R.id.rl_ballpark_not_comment).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		tap(overlay);
		Intent toLogin = shadowOf(live).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The action names the screen the login came from.
		assertEquals("BallParkLiveActivity", toLogin.getAction());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_username_input)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd_input)).setText("123456");
		tap(login, R.id.login_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		// The intent the login screen starts is delivered to the live screen as a new intent,
		// which hides the overlay.
		liveController.newIntent(shadowOf(login).getNextStartedActivity());
		assertEquals(View.GONE, overlay.getVisibility());
		tap(live, R.id.live_comment_send_btn);
		// An empty comment is rejected with a toast before any request is made.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) live.findViewById(R.id.live_comment_edit)).setText("这球踢得好");
		tap(live, R.id.live_comment_send_btn);
		until(() -> "这球踢得好".equals(text(live.findViewById(R.id.in_ballpark_sub_item), R.id.msg_item_content_tv)));
		assertEquals("张三", text(live.findViewById(R.id.in_ballpark_sub_item), R.id.msg_item_sender_tv));

		// A fresh live screen reloads comments from the backend, so the posted comment must come
		// back as the preview.
		BallParkLiveActivity again = openLive();
		View preview = again.findViewById(R.id.in_ballpark_sub_item);
		until(() -> "这球踢得好".equals(text(preview, R.id.msg_item_content_tv)));
		// The preview is hit with raw down and up events rather than a click; the drawer opens,
		// the preview hides and the full list holds the one comment.
		touch(preview);
		assertTrue(((SlidingDrawer) again.findViewById(R.id.ballpark_sliding)).isOpened());
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals(1, rows((PullToRefreshListView) again.findViewById(R.id.live_comment_listview)));
	}

	@Test
	public void shareLiveStream() {
		clockAt(12);
		BallParkLiveActivity live = openLive();
		tap(live, R.id.ll_live_share);
		AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the first platform in the share dialog; a null view is enough for
		// performItemClick.
		platforms.getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The first log line under the share tag carries the shared link, built from the camera
		// number, park id and site id.
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.endsWith(backend.url() + "web/shareLive.html?cameraNum=1001&ballPark=bp1&ballSite=s1"));
	}

	/** Opens the first park of the tab (Tianhe) from the app's start. */
	private BallParkOptionActivity openPark() {
		NavigationActivity nav = startApp();
		PullToRefreshListView list = list(openTab(nav));
		until(() -> rows(list) == 2);
		// Position 1 is the first park, Tianhe, past the list header.
		list.getRefreshableView().performItemClick(row(list, 0), 1, 1);
		return follow(nav, BallParkOptionActivity.class);
	}

	/** Opens the cameras of Tianhe's first pitch from the app's start. */
	private BallParkLiveActivity openLive() {
		BallParkOptionActivity park = openPark();
		ListView fields = (ListView) park.findViewById(R.id.ballpark_live_list);
		until(() -> rows(fields) == 2);
		fields.performItemClick(row(fields, 0), 0, 0);
		Intent next = shadowOf(park).getNextStartedActivity();
		assertEquals(BallParkLiveActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept in liveController so that rotate and newIntent can reach this
		// screen later.
		liveController = Robolectric.buildActivity(BallParkLiveActivity.class, next).setup();
		return liveController.get();
	}

	private static BallParkFragment openTab(NavigationActivity nav) {
		// Idling after the tap lets the fragment transaction commit, so findFragmentByTag finds
		// the tab.
		tap(nav, R.id.ll_ballpark);
		ShadowLooper.idleMainLooper();
		return (BallParkFragment) nav.getSupportFragmentManager().findFragmentByTag("ballPark");
	}

	private static PullToRefreshListView list(BallParkFragment tab) {
		return (PullToRefreshListView) tab.getView().findViewById(R.id.ballpark_listview);
	}

	/** Picks a city in the city pop-up by the name it shows. */
	private static void pickCity(String name) {
		// The city list sits in the latest pop-up window that the application's shadow recorded.
		ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview_popwindow);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			// Each item view is built fresh from the adapter and matched on its label, so the city
			// need not be on screen yet.
			View item = cities.getAdapter().getView(i, null, cities);
			if (name.equals(text(item, R.id.deal_scatter_type_item_name_tv))) {
				cities.performItemClick(item, i, i);
				return;
			}
		}
		// The message is the city that was not found.
		throw new AssertionError(name);
	}




	/**
	 * Like until, moving the main looper's clock on as it waits (for updates the app posts with a delay), but not
	 * while a request is under way: the list redraws 500 ms after a login, and the followed parks must be in by then.
	 */
	private static void later(BooleanSupplier condition) {
		until(() -> {
			if (!requestsUnderWay()) {
				// Each poll moves the clock 100 ms, so a redraw posted 500 ms ahead shows after
				// five polls with no request under way.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			return condition.getAsBoolean();
		});
	}

	/** A tap (down and up at one point). */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Down at time t and up 50 ms later, both at (5, 5) in the view's own coordinates, with no
		// meta keys.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	static String text(View parent, int id) {
		// Throws a NullPointerException when the id is not under parent, and a ClassCastException
		// when that view is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int rows(PullToRefreshListView list) {
		return rows(list.getRefreshableView());
	}

	static int rows(ListView lv) {
		// Idling first lets any posted adapter change land before counting.
		ShadowLooper.idleMainLooper();
		// A null adapter counts as 0. For example, two parks behind one header and no footer give
		// getCount 3, and 3 - 1 - 0 = 2 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(PullToRefreshListView list, int index) {
		return row(list.getRefreshableView(), index);
	}

	/** The view of a row on screen (after the list has laid it out). */
	static View row(ListView lv, int index) {
		ShadowLooper.idleMainLooper();
		// Children are indexed from the first visible position, so one header, first visible 0 and
		// index 1 give child 2; a row that is not laid out gives null.
		return lv.getChildAt(lv.getHeaderViewsCount() + index - lv.getFirstVisiblePosition());
	}

}
