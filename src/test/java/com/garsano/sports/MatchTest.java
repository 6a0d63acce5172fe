/*
 * Robolectric tests that drive the matches tab, a match's details, clips, collecting, sharing and
 * the multi-camera replay through the app's own views against the test server. When the app starts
 * an activity, the tests read that intent from the shadow of the starting activity and build the
 * target themselves. openMatchController does this for the details screen by finding a row by its
 * title and clicking it. Rows are counted and read through the list's adapter, and headers and
 * footers are left out of the count. Constants' cached collection lists and the media player info
 * provider are static, so freshStart and some tests set them.
 */
package com.garsano.sports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.newmatch.MatchVideoReplayActivity;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.modules.newmatch.view.AllMatchFragment;
import com.garsano.sports.modules.newmatch.view.AttentionMatchFragment;
import com.garsano.sports.publics.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.com.oblenex.venvy.param.JjVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The matches tab, a match's details and clips, collect, share and the multi-camera replay. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest extends AppTest {

	@Test
	public void allMatchesComeInPagesOfTenAndATapOpensTheMatch() throws Exception {
		// The extra contests have to exist before startApp so the first page fetch sees them. Ten
		// extras plus the seeded contests give 13 rows: a first page of 10, then 3 more.
		addContests(10);
		NavigationActivity nav = startApp();
		PullToRefreshListView list = listOf(nav, AllMatchFragment.class);
		until(() -> rows(list) == 10);
		picture(nav, "matches");
		// Loads the next page. The refresh flag of pull is false here, and true further down
		// reloads from the first page.
		pull(list, false);
		until(() -> rows(list) == 13);
		pull(list, false); // the third page is empty: the list stays
		until(() -> !list.isRefreshing());
		assertEquals(13, rows(list));
		// Refreshing drops the list back to a single page of ten rows.
		pull(list, true);
		until(() -> rows(list) == 10);

		// openMatch clicks the row with this title and builds the details activity from the intent
		// the list started.
		NewMatchDetailsActivity details = openMatch(nav, "周末联赛 第1轮");
		assertEquals("雄狮队", text(details, R.id.match_left_team_name_tv));
		assertEquals("猛虎队", text(details, R.id.match_right_team_name_tv));
		assertEquals("3  :  2", text(details, R.id.match_score_tv));
		picture(details, "match_details");
	}

	@Test
	public void followedMatchesAskForLoginThenShowTheFollowedParksMatches() {
		NavigationActivity nav = startApp();
		tap(nav.findViewById(R.id.match_attention_tv));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the page slides in
		picture(nav, "followed_login");
		// AttentionMatchFragment is a child of the "match" fragment, so child searches that
		// fragment's child manager.
		Fragment attention = child(nav, AttentionMatchFragment.class);
		View panel = attention.getView().findViewById(R.id.hot_not_data);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(nav.getString(R.string.not_login), ((TextView) panel.findViewById(R.id.public_nto_data_tv)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) attention.getView().findViewById(R.id.video_all_list);
		pull(list, true); // logged out, a pull asks for nothing
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertFalse(list.isRefreshing());
		tap(panel.findViewById(R.id.public_nto_data_btn));
		// The no-data panel's button is the login entry while logged out.
		assertEquals(LoginActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

		login("13800000001", "123456"); // follows bp1 only
		until(() -> rows(list) == 1);
		assertEquals(View.GONE, panel.getVisibility());
		// Only the followed park's match is listed, so row 0 carries this title.
		assertEquals("周末联赛 第1轮", rowText(list, 0, R.id.match_type_tv));
		picture(nav, "matches_followed");
	}

	@Test
	public void detailsListTheMatchClipsOrSayTheyAreComing() {
		NavigationActivity nav = startApp();
		NewMatchDetailsActivity details = openMatch(nav, "周末联赛 第1轮");
		PullToRefreshListView clips = (PullToRefreshListView) details.findViewById(R.id.mark_list);
		// This match has exactly one clip on the server.
		until(() -> rows(clips) == 1);
		assertEquals("雄狮队 进球", rowText(clips, 0, R.id.match_details_title_tv));
		assertEquals("1", rowText(clips, 0, R.id.match_details_comment_count));
		picture(details, "match_clips");
		// The tap goes to the on-screen row from shown, because a row rebuilt by row is not
		// attached to the list.
		tap(shown(clips, 0).findViewById(R.id.rl_item_btn));
		Intent clip = shadowOf(details).getNextStartedActivity();
		assertEquals(MarkVideoDetailsActivity.class.getName(), clip.getComponent().getClassName());

		// A match without clips shows the no-data panel with its message and an empty list.
		NewMatchDetailsActivity other = openMatch(nav, "越秀杯 小组赛");
		until(() -> other.findViewById(R.id.not_data).getVisibility() == View.VISIBLE);
		assertEquals("视频加紧剪辑中,稍后献上", text(other, R.id.public_nto_data_tv));
		assertEquals(0, rows((PullToRefreshListView) other.findViewById(R.id.mark_list)));
	}

	@Test
	public void collectingAMatchNeedsLoginAndTogglesTheServersCollection() {
		NavigationActivity nav = startApp();
		// The controller is kept so the intent coming back from login can be delivered to this
		// same details instance.
		ActivityController<NewMatchDetailsActivity> controller = openMatchController(nav, "周末联赛 第1轮");
		NewMatchDetailsActivity details = controller.get();
		tap(details.findViewById(R.id.mark_video_top_right));
		Intent toLogin = shadowOf(details).getNextStartedActivity();
		// The details screen puts its own name as the intent's action, and login sends the user
		// back with it.
		assertEquals("NewMatchDetailsActivity", toLogin.getAction());

		// log in where the app sent the user; it comes back to the match
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_username_input)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd_input)).setText("123456");
		tap(login.findViewById(R.id.login_btn));
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(NewMatchDetailsActivity.class.getName(), back.getComponent().getClassName());
		// newIntent delivers the return intent to the existing activity, so the icon checked below
		// belongs to details.
		controller.newIntent(back);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Logged in but not yet collected, so the icon shows the not-collected drawable.
		assertEquals(R.drawable.attention_n, icon(details, R.id.match_collection_ico));

		// The second tap, now logged in, collects the match on the server.
		tap(details.findViewById(R.id.mark_video_top_right));
		until(() -> icon(details, R.id.match_collection_ico) == R.drawable.attention_s);

		// a new start of the app loads the collections from the server: the match shows as collected
		NewMatchDetailsActivity reopened = openMatch(freshStart(), "周末联赛 第1轮");
		// This icon can only come from the server, since freshStart cleared the cached
		// collections.
		assertEquals(R.drawable.attention_s, icon(reopened, R.id.match_collection_ico));
		tap(reopened.findViewById(R.id.mark_video_top_right));
		until(() -> icon(reopened, R.id.match_collection_ico) == R.drawable.attention_n);
		// A third start checks that the uncollect reached the server too.
		NewMatchDetailsActivity third = openMatch(freshStart(), "周末联赛 第1轮");
		assertEquals(R.drawable.attention_n, icon(third, R.id.match_collection_ico));
	}

	@Test
	public void sharingAMatchSendsItsPageWithTeamsAndScore() {
		// Clearing the log leaves lastLog only this test's OnekeyShare entries.
		ShadowLog.clear();
		NavigationActivity nav = startApp();
		NewMatchDetailsActivity details = openMatch(nav, "周末联赛 第1轮");
		tap(details.findViewById(R.id.mark_video_top_share));
		AlertDialog platforms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Picks the first platform in the dialog's list.
		shadowOf(platforms).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		String shared = lastLog("OnekeyShare");
		// The shared text carries the match title and ends with the contest id ct1.
		assertTrue(shared, shared.contains("周末联赛 第1轮") && shared.endsWith("ct1"));
	}

	@Test
	public void replayShowsItsBarsPausesSeeksAndSwitchesCameras() {
		// A duration of 60000 ms makes the total time label read 01:00.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		NavigationActivity nav = startApp();
		// On wifi the replay plays straight away, with no question about mobile data.
		network(nav, ConnectivityManager.TYPE_WIFI);
		MatchVideoReplayActivity replay = openReplay(nav);
		JjVideoView video = (JjVideoView) replay.findViewById(R.id.video);
		until(video::isPlaying);
		assertEquals(View.GONE, replay.findViewById(R.id.play_video_slt_img).getVisibility());
		assertEquals("01:00", text(replay, R.id.sdk_media_controller_time_total));

		// tap: the bars show; play/pause
		View surface = replay.findViewById(R.id.rl_play_vedeo);
		// Equal start and end x make this a tap.
		swipe(surface, 100, 100);
		// Gives the bars 400 ms of main-looper time to show.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, replay.findViewById(R.id.rl_play_video_top).getVisibility());
		picture(replay, "replay");
		tap(replay.findViewById(R.id.play_video_play));
		assertFalse(video.isPlaying());
		tap(replay.findViewById(R.id.play_video_play));
		assertTrue(video.isPlaying());

		// the user drags the seek bar to 0:20
		SeekBar seek = (SeekBar) replay.findViewById(R.id.sdk_media_controller_seek);
		// Calls the listener directly with fromUser true, because the drag is not simulated.
		// Progress 20000 ms is 0:20.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 20000, true);
		ShadowLooper.idleMainLooper();
		assertTrue(video.getCurrentPosition() >= 20000);

		// fling right to left: the next camera (the position kept is VideoPlayTest's); no camera past the ends
		swipe(surface, 300, 100);
		assertEquals("切换到镜头2", ShadowToast.getTextOfLatestToast());
		until(video::isPlaying);
		// After the reset, a null toast proves the next swipe found no camera past the last one.
		ShadowToast.reset();
		swipe(surface, 300, 100);
		assertNull(ShadowToast.getTextOfLatestToast());
		// From x 100 to x 300, a left-to-right fling back to camera 1.
		swipe(surface, 100, 300);
		assertEquals("切换到镜头1", ShadowToast.getTextOfLatestToast());
		until(video::isPlaying);
		ShadowToast.reset();
		swipe(surface, 100, 300);
		assertNull(ShadowToast.getTextOfLatestToast());

		// a match without cameras opens and swipes without a crash
		NewMatchEntity none = (NewMatchEntity) replay.getIntent().getBundleExtra("data").getSerializable("NewMatchEntity");
		// Reuses the entity from the replay's "data" bundle and gives it an empty camera list.
		none.setPlayUrlList(new ArrayList<>());
		Bundle data = new Bundle();
		data.putSerializable("NewMatchEntity", none);
		MatchVideoReplayActivity empty = Robolectric.buildActivity(MatchVideoReplayActivity.class, new Intent().putExtra("data", data)).setup().get();
		swipe(empty.findViewById(R.id.rl_play_vedeo), 300, 100);
		// With no cameras the view holds an empty URI, and it did not crash.
		assertEquals("", ((JjVideoView) empty.findViewById(R.id.video)).getVideoUri().toString());
	}

	@Test
	public void replayOnAMobileNetworkAsksBeforePlayingAndWithoutNetworkSaysSo() {
		NavigationActivity nav = startApp();
		network(nav, ConnectivityManager.TYPE_MOBILE);
		MatchVideoReplayActivity replay = openReplay(nav);
		JjVideoView video = (JjVideoView) replay.findViewById(R.id.video);
		// On a mobile network, opening the replay shows a dialog with the network_null message.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(replay.getString(R.string.network_null), shadowOf(ask).getMessage().toString());
		tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		until(video::isPlaying);

		// The second opening is declined, so no video URI is ever set.
		MatchVideoReplayActivity declined = openReplay(nav);
		tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(((JjVideoView) declined.findViewById(R.id.video)).getVideoUri());

		// -1 means no active network; see network.
		network(nav, -1);
		// After the reset, a null latest dialog shows that offline opening asked nothing.
		ShadowAlertDialog.reset();
		MatchVideoReplayActivity offline = openReplay(nav);
		assertEquals("网络连接错误,请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(((JjVideoView) offline.findViewById(R.id.video)).getVideoUri());
	}

	// ------------------------------------------------------------------------------------------------

	/** Ten more contests at bp3 (only seed data for paging; the app has no way to create contests). */
	@SuppressWarnings("unchecked")
	private static void addContests(int n) throws Exception {
		// Reflection reaches the backend's "contests" map. Changing the map in place is what the
		// server answers from.
		java.lang.reflect.Field field = backend.getClass().getDeclaredField("contests");
		field.setAccessible(true);
		Map<String, JSONObject> contests = (Map<String, JSONObject>) field.get(backend);
		for (int i = 0; i < n; i++) {
			// The true flag makes fastjson keep insertion order, so the copy keeps ct3's field
			// order.
			JSONObject c = new JSONObject(true);
			// Each extra copies ct3 and then overrides its id, title and start date.
			c.putAll(contests.get("ct3"));
			c.put("id", "extra" + i);
			c.put("title", "友谊赛 " + i);
			// With i from 0 to 9 the dates run from 2000-01-10 to 2000-01-19.
			c.put("matchStartDate", "2000-01-" + (10 + i) + " 10:00:00");
			contests.put("extra" + i, c);
		}
	}

	/** Starts the app again as a new process would: no collections cached, then those the server holds. */
	private NavigationActivity freshStart() {
		// Null clears the cached match and mark collections, so the next start loads them from the
		// server.
		Constants.setCollectionMatchList(null, null);
		Constants.setCollectionMarkList(null, null);
		NavigationActivity nav = startApp();
		// One second for the server's collection replies to land.
		settle(1000);
		return nav;
	}

	/** Lets server replies arrive for this long. */
	static void settle(long ms) {
		// A wall-clock deadline. until keeps checking it, and whatever it runs meanwhile lets
		// replies arrive.
		long end = System.currentTimeMillis() + ms;
		until(() -> System.currentTimeMillis() >= end);
	}

	/** Sets the active network (a ConnectivityManager type, or -1 for none) and tells the app, as Android does. */
	static void network(NavigationActivity nav, int type) {
		ConnectivityManager cm = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type sets a null active network, which means no connection. Otherwise the
		// network is connected and available, of the given type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		// The broadcast lets the app's connectivity receivers see the change.
		nav.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		ShadowLooper.idleMainLooper();
	}

	private MatchVideoReplayActivity openReplay(NavigationActivity nav) {
		NewMatchDetailsActivity details = openMatch(nav, "周末联赛 第1轮");
		// The replay button on the details screen starts MatchVideoReplayActivity, and follow
		// picks it up.
		tap(details.findViewById(R.id.match_video_replay_btn));
		MatchVideoReplayActivity replay = follow(details, MatchVideoReplayActivity.class);
		ShadowLooper.idleMainLooper();
		return replay;
	}

	private NewMatchDetailsActivity openMatch(NavigationActivity nav, String title) {
		return openMatchController(nav, title).get();
	}

	/** Taps the match with this title in the all-matches list and starts the details screen the app asks for. */
	private ActivityController<NewMatchDetailsActivity> openMatchController(NavigationActivity nav, String title) {
		PullToRefreshListView list = listOf(nav, AllMatchFragment.class);
		// Waits for at least one row before searching by title.
		until(() -> rows(list) > 0);
		ListView lv = list.getRefreshableView();
		for (int i = 0; i < rows(list); i++) {
			if (title.equals(rowText(list, i, R.id.match_type_tv))) {
				// Position and id are i + 1, which counts one header row ahead of the data rows.
				lv.performItemClick(row(list, i), i + 1, i + 1);
				Intent next = shadowOf(nav).getNextStartedActivity();
				assertEquals(NewMatchDetailsActivity.class.getName(), next.getComponent().getClassName());
				// setup runs create, start and resume, so the screen starts its loads at once.
				ActivityController<NewMatchDetailsActivity> c = Robolectric.buildActivity(NewMatchDetailsActivity.class, next).setup();
				ShadowLooper.idleMainLooper();
				return c;
			}
		}
		// No row had this title, and the failure names it.
		throw new AssertionError(title);
	}

	private static PullToRefreshListView listOf(NavigationActivity nav, Class<?> page) {
		return (PullToRefreshListView) child(nav, page).getView().findViewById(R.id.video_all_list);
	}

	private static Fragment child(NavigationActivity nav, Class<?> type) {
		// The matches page is the activity's fragment tagged "match", and its sub-pages live in
		// its child fragment manager.
		Fragment match = nav.getSupportFragmentManager().findFragmentByTag("match");
		for (Fragment f : match.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(type.getName());
	}

	/** The rows the adapter shows (without the pull header and footer). */
	static int rows(PullToRefreshListView list) {
		// Idling first lets posted adapter changes land before counting.
		ShadowLooper.idleMainLooper();
		ListView lv = list.getRefreshableView();
		// The adapter counts headers and footers too. For example, 12 with one header and one
		// footer gives 10 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view of the adapter's row i, as the list draws it. */
	static View row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// A detached view rebuilt with no convertView, good for reading text. shown is the one to
		// tap.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Row i as the list shows it on screen (to tap its controls). */
	static View shown(PullToRefreshListView list, int i) {
		ShadowLooper.idleMainLooper();
		ListView lv = list.getRefreshableView();
		// The list's child index is shifted by the first visible position, and it is null when the
		// row is off screen.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	static String rowText(PullToRefreshListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int icon(android.app.Activity a, int id) {
		// The shadow's resource id lets tests compare the image with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String lastLog(String tag) {
		String last = null;
		// Keeps the last message logged under tag, or null if there is none.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			last = item.msg;
		}
		return last;
	}


	/** A finger from x1 to x2 across the view within 40 ms (x1 == x2 is a tap). */
	private static void swipe(View v, float x1, float x2) {
		// All three events share a down time t. The move goes to the midpoint at 20 ms and the up
		// comes at 40 ms, with y fixed at 50. For example, 300 to 100 travels 200 px left in 40
		// ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 50, 0));
	}
}
