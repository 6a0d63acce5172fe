/*
 * Robolectric tests that drive the Me tab through the app's views against the test server: its
 * counters, followed parks, collections, messages, finding back and clipping replays, settings and
 * web pages. StartupTest.resetApp runs before each test and StartupTest.renewServer after it,
 * because several tests change server data with StartupTest.post or through the app. Screens are
 * followed from the intent the current activity started. FindMatchVideo gets its choices back
 * through newIntent on one controller, and private helpers count and read list rows without the
 * pull-to-refresh header and footer.
 */
package com.garsano.sports;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.ballpark.BallParkOptionActivity;
import com.garsano.sports.modules.me.MeFragmentNew;
import com.garsano.sports.modules.me.MyMessageActivity;
import com.garsano.sports.modules.me.adapter.CalendarAdapter;
import com.garsano.sports.modules.me.newpage.FindMatchVideo;
import com.garsano.sports.modules.me.newpage.MyAttentionActivity;
import com.garsano.sports.modules.me.newpage.MyCollectionListActivity;
import com.garsano.sports.modules.me.newpage.MyMatchVideoPlayActivity;
import com.garsano.sports.modules.me.newpage.SelectBallParkActivity;
import com.garsano.sports.modules.me.newpage.SelectFieldActivity;
import com.garsano.sports.modules.me.newpage.SelectFindDateActivity;
import com.garsano.sports.modules.recommend.video.VideoDetailsActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.publics.PublicWebViewActivity;
import com.garsano.sports.setting.SettingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, its lists, finding back a replay, settings and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTest {

	/**
	 * The seeded user these tests log in as. Their id is u1 in server posts, and their nickname is
	 * 张三.
	 */
	private static final String PHONE = "13800000001";

	@Before
	public void freshStart() {
		StartupTest.resetApp();
	}

	@After
	public void freshServer() throws Exception {
		StartupTest.renewServer();
	}

	@Test
	public void meTabEntriesNeedALogin() {
		NavigationActivity nav = startApp();
		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		// Logged out, every one of these entries starts LoginActivity in place of its own screen.
		for (int id : new int[] {R.id.me_new_attention_btn, R.id.me_new_collection_btn, R.id.me_new_msg_btn,
				R.id.me_setting_btn_new, R.id.me_select_ballpark_btn, R.id.me_video_btn}) {
			tap(nav, id);
			assertEquals(LoginActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void meTabShowsTheUserAndTheCounters() throws Exception {
		// The collection is posted before login so the cache filled at start-up already holds it.
		StartupTest.post("vedio/concernOrCancleVideo", "currentUserId=u1&type=BackVideo&videoId=v2&isConcern=1");
		login(PHONE, "123456");
		// drainStarts comes before startApp, so the checks of the next started activity look only
		// at starts made afterwards.
		drainStarts();
		NavigationActivity nav = startApp();
		// The counters are read only after Constants' caches hold the followed park and the
		// collection.
		until(() -> Constants.getAttentionBallFieldEntity().size() == 1 && Constants.getCollectionList().size() == 1);
		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		assertEquals("张三", text(nav, R.id.me_nick_name_tv));
		until(() -> "1".equals(text(nav, R.id.me_team_count_tv)) && "1".equals(text(nav, R.id.me_msg_count_tv))); // from the server
		picture(nav, "me_tab");
		assertEquals("1", text(nav, R.id.me_attention_count_tv));
		assertEquals("1", text(nav, R.id.me_collection_count_tv));
		tap(nav, R.id.me_new_attention_btn);
		assertEquals(MyAttentionActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followedParksOpenAndUnfollow() {
		// loggedIn ends on the Me tab, where me_attention_btn is tapped.
		NavigationActivity nav = loggedIn();
		tap(nav, R.id.me_attention_btn);
		MyAttentionActivity parks = follow(nav, MyAttentionActivity.class);
		ListView list = list(parks, R.id.my_attention_listview);
		until(() -> rows(list) == 1);
		awaitReplies();
		picture(parks, "my_attention");
		// Position 1 is the first data row, just after the header.
		list.performItemClick(null, 1, 1);
		assertEquals(BallParkOptionActivity.class.getName(), shadowOf(parks).getNextStartedActivity().getComponent().getClassName());

		// The row's top-right button unfollows the park, and the list empties.
		tap(row(list, 0).findViewById(R.id.ballpark_top_right));
		until(() -> rows(list) == 0);
		assertEquals(View.VISIBLE, parks.findViewById(R.id.my_attention_not_data).getVisibility());
		assertEquals("暂未关注任何球场", text(parks, R.id.public_nto_data_tv));
		// the server forgot the follow too
		MyAttentionActivity again = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		until(() -> again.findViewById(R.id.my_attention_not_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void collectionsShowTheCacheAndRefresh() throws Exception {
		// Collects video v1 on the server, which fills the cache that the list shows first.
		StartupTest.post("vedio/concernOrCancleVideo", "currentUserId=u1&type=BackVideo&videoId=v1&isConcern=1");
		NavigationActivity nav = loggedIn();
		until(() -> Constants.getCollectionList().size() == 1);
		tap(nav, R.id.me_collection_btn);
		MyCollectionListActivity collections = follow(nav, MyCollectionListActivity.class);
		ListView list = list(collections, R.id.my_collection_listview);
		// Only 100 ms: the single row comes from the cache, before any server reply.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(1, rows(list));
		picture(collections, "my_collections");

		// Collects contest ct1 after the screen opened, so only the pull refresh can show it.
		StartupTest.post("vedio/concernOrCancleVideo", "currentUserId=u1&type=Contest&videoId=ct1&isConcern=1");
		pullDown((PullToRefreshListView) collections.findViewById(R.id.my_collection_listview));
		until(() -> Constants.getCollectionMatchList().size() == 1);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Two rows: the collected video and the collected match.
		assertEquals(2, rows(list));
		list.performItemClick(null, 1, 1);
		assertEquals(VideoDetailsActivity.class.getName(), shadowOf(collections).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messagesPutTheUnreadFirstAndClearTheBadge() {
		NavigationActivity nav = loggedIn();
		until(() -> "1".equals(text(nav, R.id.me_msg_count_tv))); // the server's unread one
		Intent push = new Intent(StartupTest.PUSH_ACTION).setPackage(nav.getPackageName());
		// A push broadcast with action 10001 and a byte payload. It adds a second unread message,
		// so the badge goes from 1 to 2.
		push.putExtra("action", 10001);
		push.putExtra("payload", "比赛提醒".getBytes());
		nav.sendBroadcast(push);
		ShadowLooper.idleMainLooper();
		assertEquals("2", text(nav, R.id.me_msg_count_tv));
		tap(nav, R.id.me_new_msg_btn);
		MyMessageActivity messages = follow(nav, MyMessageActivity.class);
		ListView list = list(messages, R.id.my_msg_listview);
		until(() -> rows(list) == 2);
		picture(messages, "my_messages");
		assertEquals("雄狮队 vs 猛虎队 的比赛已结束，请录入比分。", text(row(list, 0), R.id.msg_item_content_tv));
		MeFragmentNew me = (MeFragmentNew) nav.getSupportFragmentManager().findFragmentByTag("me");
		// onResume is called directly, as on returning to the tab. The messages were opened, so
		// the badge reads 0.
		me.onResume();
		assertEquals("0", text(nav, R.id.me_msg_count_tv));
	}

	@Test
	public void aReplayIsFoundBackAndJoinsTheMeList() {
		NavigationActivity nav = loggedIn();
		ListView replays = list(nav, R.id.my_match_video_list);
		until(() -> rows(replays) == 1);
		assertEquals(View.VISIBLE, nav.findViewById(R.id.ll_me_new_bottom).getVisibility());
		picture(nav, "me_tab_replays");
		tap(nav, R.id.me_add_video_btn);
		// open checks that FindMatchVideo was the one started and keeps its controller for the
		// choices sent back.
		ActivityController<FindMatchVideo> find = open(nav, FindMatchVideo.class);
		FindMatchVideo screen = find.get();
		until(() -> "雄狮队".equals(text(screen, R.id.find_video_team_tv)));

		// nothing chosen yet
		tap(screen, R.id.rl_find_video_field);
		assertEquals("请先选择比赛所在球场", ShadowToast.getTextOfLatestToast());
		tap(screen, R.id.find_video_okay);
		assertEquals("请选择球场", ShadowToast.getTextOfLatestToast());

		tap(screen, R.id.rl_find_video_ballpark);
		SelectBallParkActivity parks = follow(screen, SelectBallParkActivity.class);
		ListView parkList = list(parks, R.id.live_ballpark);
		until(() -> rows(parkList) > 0);
		parkList.performItemClick(null, 1, 1);
		// The park choice comes back as a new intent to the same FindMatchVideo instance.
		find.newIntent(shadowOf(parks).getNextStartedActivity());
		assertEquals("天河体育中心足球场", text(screen, R.id.find_video_ballpark_tv));
		tap(screen, R.id.find_video_okay);
		assertEquals("请选择场地", ShadowToast.getTextOfLatestToast());

		tap(screen, R.id.rl_find_video_field);
		SelectFieldActivity fields = follow(screen, SelectFieldActivity.class);
		ListView fieldList = (ListView) fields.findViewById(R.id.live_field);
		until(() -> fieldList.getAdapter() != null && fieldList.getAdapter().getCount() > 0);
		fieldList.performItemClick(null, 0, 0);
		find.newIntent(shadowOf(fields).getNextStartedActivity());
		assertTrue(text(screen, R.id.find_video_field_tv).length() > 0);

		tap(screen, R.id.rl_find_video_time);
		SelectFindDateActivity dates = follow(screen, SelectFindDateActivity.class);
		GridView days = (GridView) dates.findViewById(R.id.find_video_date_gv);
		CalendarAdapter calendar = (CalendarAdapter) days.getAdapter();
		int first = 0;
		// Walks the calendar cells to the first one whose day is "1". Cells before it are not that
		// day.
		while (!"1".equals(calendar.getDateByClickItem(first))) {
			first++;
		}
		days.performItemClick(null, first, first);
		PopupWindow time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(time.getContentView().findViewById(R.id.select_time_okay));
		find.newIntent(shadowOf(dates).getNextStartedActivity());
		// The chosen day is the 1st, and the time popup's default confirmed is 08:00:00.
		assertTrue(text(screen, R.id.find_video_time_tv).endsWith("-01 08:00:00"));

		// Clears earlier starts, so the one checked below comes from confirming.
		drainStarts();
		tap(screen, R.id.find_video_okay);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent done = shadowOf(screen).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), done.getComponent().getClassName());
		// The result reaches the navigation activity with type 11 and the new BackVideoId.
		assertEquals(11, done.getIntExtra("type", -1));
		assertTrue(done.getStringExtra("BackVideoId").length() > 0);
		// Delivered by hand, as the system would for an activity already running, so the Me list
		// reloads to two replays.
		nav.onNewIntent(done);
		until(() -> rows(replays) == 2);
	}

	/** A replay older than a week shows the start time given; a long press offers to delete it. */
	@Test
	public void anOldReplayShowsItsStartAndALongPressOffersToDeleteIt() throws Exception {
		// 86400000 ms is a day, so this is the date ten days back, as yyyy-MM-dd.
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 10 * 86400000L));
		// The "+" is a form-encoded space, so the server gets the date followed by 08:00:00.
		StartupTest.post("backVedio/addBackVideo", "currentUserId=u1&teamId=t1&ballParkId=bp1&ballSiteId=s1&vedioUrl="
				+ backend.url() + "files/clip.mp4&startDate=" + day + "+08:00:00");
		ListView replays = list(loggedIn(), R.id.my_match_video_list);
		until(() -> rows(replays) == 2);
		// substring(5) drops the year and its dash, which leaves "MM-dd 08:00" for a replay this
		// old.
		assertEquals(day.substring(5) + " 08:00", text(row(replays, 0), R.id.att_video_time_tv));
		replays.getChildAt(1).performLongClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aReplayPlaysAndAGoalIsClippedFromIt() {
		MyMatchVideoPlayActivity play = openReplay();
		// Four seconds are enough for a clip to be kept, and the end panel shows.
		record(play, 4);
		assertEquals(View.VISIBLE, play.findViewById(R.id.rl_video_record_end).getVisibility());
		// The left icon opens the clip list, which holds the new clip.
		tap(play, R.id.video_sub_left_ico);
		ListView comments = list(play, R.id.video_comment_listview);
		until(() -> rows(comments) == 1);
		assertEquals(View.GONE, play.findViewById(R.id.record_notdata_bg).getVisibility());
		// the clip is kept on the server: the replay shows it when opened again
		MyMatchVideoPlayActivity again = Robolectric.buildActivity(MyMatchVideoPlayActivity.class, play.getIntent()).setup().get();
		ListView comments2 = list(again, R.id.video_comment_listview);
		until(() -> rows(comments2) == 1);
	}

	@Test
	public void aTooShortRecordingIsDropped() {
		MyMatchVideoPlayActivity play = openReplay();
		// A one-second hold is rejected with a toast and no end panel.
		record(play, 1);
		assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, play.findViewById(R.id.rl_video_record_end).getVisibility());
	}

	@Test
	public void withoutReplaysTheMeTabOffersToFindOne() {
		// This second user has no replays, so the Me tab shows its top part and hides the replay
		// list.
		login("13800000002", "123456");
		drainStarts();
		NavigationActivity nav = startApp();
		until(() -> nav.findViewById(R.id.ll_me_new_top).getVisibility() == View.VISIBLE
				&& nav.findViewById(R.id.ll_me_new_bottom).getVisibility() == View.GONE);
		tap(nav, R.id.ll_me);
		picture(nav, "me_tab_no_replays");
		// Without replays the select-ballpark entry opens FindMatchVideo, not LoginActivity.
		tap(nav, R.id.me_select_ballpark_btn);
		assertEquals(FindMatchVideo.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsOpenHelpAboutAndTheProtocol() {
		NavigationActivity nav = loggedIn();
		tap(nav, R.id.me_setting_btn);
		SettingActivity settings = follow(nav, SettingActivity.class);
		tap(settings, R.id.rl_setting_help);
		PublicWebViewActivity help = follow(settings, PublicWebViewActivity.class);
		assertEquals("使用帮助", text(help, R.id.public_web_view_title));
		// The help page loads the URL from Constants. page fetches it from this test's server to
		// check its title.
		assertEquals(Constants.USE_HELP_URL, loaded(help));
		assertTrue(page(loaded(help)).contains("<title>使用帮助</title>"));

		tap(settings, R.id.rl_setting_about_me);
		AboutActivity about = follow(settings, AboutActivity.class);
		tap(about, R.id.rl_about_user_protocol);
		PublicWebViewActivity protocol = follow(about, PublicWebViewActivity.class);
		assertEquals("用户协议", text(protocol, R.id.public_web_view_title));
		assertEquals(Constants.USE_PROTOCOL_URL, loaded(protocol));
		assertTrue(page(loaded(protocol)).contains("<title>用户协议</title>"));
	}

	@Test
	public void thePhotoShootPageCarriesTheUser() {
		NavigationActivity nav = startApp();
		tap(nav, R.id.ll_discovery);
		ShadowLooper.idleMainLooper();
		// Logged out, the shoot entry on the discovery tab sends the user to login.
		tap(nav, R.id.rl_record_new);
		assertEquals(LoginActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		login(PHONE, "123456");
		tap(nav, R.id.rl_record_new);
		PublicWebViewActivity page = follow(nav, PublicWebViewActivity.class);
		assertEquals("比赛约拍", text(page, R.id.public_web_view_title));
		// The shoot page URL ends with the user id u1, and the page shows the user's name.
		assertEquals(Constants.getShootUrl() + "u1", loaded(page));
		String shoot = page(loaded(page));
		assertTrue(shoot, shoot.contains("<title>比赛约拍</title>") && shoot.contains("张三"));
	}

	/** On wifi (the player asks first on other networks), opens the first replay of the Me list and lets it play. */
	private MyMatchVideoPlayActivity openReplay() {
		// A two-hour duration, so recordings of a few seconds fit anywhere in it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2 * 60 * 60 * 1000, 0));
		NavigationActivity nav = loggedIn();
		ConnectivityManager cm = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi, so the player starts without asking.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		nav.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		ShadowLooper.idleMainLooper();
		ListView replays = list(nav, R.id.my_match_video_list);
		until(() -> rows(replays) == 1);
		replays.performItemClick(null, 1, 1);
		MyMatchVideoPlayActivity play = follow(nav, MyMatchVideoPlayActivity.class);
		// the video surface appears
		SurfaceView surface = (SurfaceView) play.findViewById(R.id.play_video_su);
		// Robolectric creates no real surface. Calling surfaceCreated on each registered callback
		// lets the player attach its display.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return play;
	}

	/** Holds the mark button down for some seconds. */
	private static void record(MyMatchVideoPlayActivity play, int seconds) {
		View mark = play.findViewById(R.id.match_video_mark_btn);
		long t = SystemClock.uptimeMillis();
		// Down, then the looper runs for the held seconds so timed work ticks, then up at t plus
		// those seconds.
		mark.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		mark.dispatchTouchEvent(MotionEvent.obtain(t, t + seconds * 1000, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Logs in, starts the app and opens the Me tab. */
	private NavigationActivity loggedIn() {
		login(PHONE, "123456");
		drainStarts();
		NavigationActivity nav = startApp();
		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		return nav;
	}


	private <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume on the intent the app sent.
		return Robolectric.buildActivity(expected, next).setup();
	}

	private static String loaded(Activity page) {
		// The URL last given to the page's WebView.
		return shadowOf((WebView) page.findViewById(R.id.public_web_view_content)).getLastLoadedUrl();
	}

	/**
	 * The page at this URL's path and query, from this test's server (the page URLs in Constants keep the port of
	 * the class's first server); it must answer 200.
	 */
	private static String page(String url) {
		try {
			java.net.URI u = java.net.URI.create(url);
			// The path keeps its leading slash and backend.url() ends with one, so substring(1)
			// drops the duplicate. For example, "/help?x=1" becomes backend.url() + "help?x=1".
			String here = backend.url() + u.getRawPath().substring(1) + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(here).openConnection();
			assertEquals(200, c.getResponseCode());
			// The \A delimiter makes the whole body a single token.
			return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The adapter's rows, without the pull-to-refresh header and footer. */
	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Headers and footers are in the adapter's count, so they are taken off.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		// Uses the on-screen child when the row is visible, and otherwise builds a detached view
		// from the adapter.
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	/** A finger pulling the list down from its top and letting go. */
	private static void pullDown(View view) {
		// The finger goes down at y 10, moves to 80 and then 1500 within 20 ms, and lifts at 30
		// ms, a pull of 1490 px down from the top.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 80, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 1500, 0));
	}
}
