/*
 * Robolectric tests that drive the highlight-clip screens the way a user would, by tapping views,
 * following the intents each screen starts, and waiting with until for data that loads
 * asynchronously. The flows are built from shared helpers: openFind, pickPark and pickDay lead to
 * search; openClip opens the first clip of the first match; openMyVideos opens the me tab's video
 * list. Each logged-out action is checked first, then repeated after login. Server-side state is
 * checked by reopening the screen, or by freshStart, which also drops the cached collection lists.
 */
package com.garsano.sports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.mark.FindMarkVideoActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.discovery.mark.SearchMarkVideoActivity;
import com.garsano.sports.modules.me.data.WheelView;
import com.garsano.sports.modules.me.newpage.MyVideoListActivity;
import com.garsano.sports.modules.me.newpage.SelectBallParkActivity;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.modules.newmatch.view.AllMatchFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cn.com.oblenex.venvy.param.JjVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Highlight clips (find, results, watch, like, "I am in it", collect, comment, share, my videos). */
@RunWith(RobolectricTestRunner.class)
public class ClipTest extends AppTest {

	/**
	 * Selected by exact match against the park list's row text in pickPark; the results screen
	 * must show it back as its title.
	 */
	private static final String PARK = "天河体育中心足球场";

	@Test
	public void findClipsByParkAndDayNeedsBoth() {
		NavigationActivity nav = startApp();
		ActivityController<FindMarkVideoActivity> find = openFind(nav);
		FindMarkVideoActivity screen = find.get();
		// With neither park nor day chosen, the confirm button only toasts and starts nothing.
		tap(screen.findViewById(R.id.dis_okey_btn));
		assertEquals("球场或时间不能为空", ShadowToast.getTextOfLatestToast());

		// pickPark delivers the choice through newIntent on this same controller, so screen still
		// refers to the live finder.
		pickPark(find, PARK);
		assertEquals(PARK, MatchTest.text(screen, R.id.dis_ballpark_name_tv));
		tap(screen.findViewById(R.id.dis_okey_btn));
		assertEquals("球场或时间不能为空", ShadowToast.getTextOfLatestToast()); // no day yet

		tap(screen.findViewById(R.id.dis_select_time_btn));
		// The label is compared with day(-1), so the dialog must write the chosen date as
		// yyyy-MM-dd.
		pickDay(-1);
		assertEquals(day(-1), MatchTest.text(screen, R.id.dis_time_tv));
		picture(screen, "find_clips");
		tap(screen.findViewById(R.id.dis_okey_btn));
		SearchMarkVideoActivity results = follow(screen, SearchMarkVideoActivity.class);
		assertEquals(PARK, MatchTest.text(results, R.id.mark_video_name_tv));
	}

	@Test
	public void searchResultsFollowTheChosenDayAndOpenAClip() {
		// The assertions below expect one clip at the park yesterday and none today.
		SearchMarkVideoActivity results = search(startApp(), -1);
		PullToRefreshListView list = (PullToRefreshListView) results.findViewById(R.id.result_list);
		until(() -> MatchTest.rows(list) == 1);
		assertEquals("1号场 精彩配合", MatchTest.rowText(list, 0, R.id.match_details_title_tv));
		picture(results, "clip_results");

		// Changing the day from the results screen reloads the list in place: today shows the
		// no-data view and leaves zero rows.
		tap(results.findViewById(R.id.rl_mark_video_time));
		pickDay(0);
		until(() -> results.findViewById(R.id.not_data).getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关数据", MatchTest.text(results, R.id.public_nto_data_tv));
		assertEquals(0, MatchTest.rows(list));

		tap(results.findViewById(R.id.rl_mark_video_time));
		pickDay(-1);
		// Switching back to yesterday hides the no-data view again before the first row is tapped.
		until(() -> results.findViewById(R.id.not_data).getVisibility() == View.GONE);
		tap(MatchTest.shown(list, 0).findViewById(R.id.rl_item_btn));
		MarkVideoDetailsActivity clip = follow(results, MarkVideoDetailsActivity.class);
		assertEquals("1号场 精彩配合", MatchTest.text(clip, R.id.video_name_tv));
	}

	@Test
	public void watchingAClipPlaysItAndGoesFullScreenAndBack() {
		// openClip also returns the controller, because rotation has to go through it.
		Clip c = openClip(startApp());
		MarkVideoDetailsActivity clip = c.detail;
		JjVideoView video = (JjVideoView) clip.findViewById(R.id.video);
		// The preview image is hidden only once the video is actually playing.
		until(video::isPlaying);
		assertEquals(View.GONE, clip.findViewById(R.id.play_video_slt_img).getVisibility());
		picture(clip, "clip");
		// the clip screen keeps its full-screen button hidden: a user turns the phone
		rotate(c.screen, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(View.GONE, clip.findViewById(R.id.ll_play_video_comment).getVisibility());
		rotate(c.screen, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.VISIBLE, clip.findViewById(R.id.ll_play_video_comment).getVisibility());
		tap(clip.findViewById(R.id.mark_quit_btn));
		assertTrue(clip.isFinishing());
	}

	@Test
	public void likingAClipNeedsLoginAndShowsInTheListAndOnTheServer() {
		NavigationActivity nav = startApp();
		Clip c = openClip(nav);
		tap(c.detail.findViewById(R.id.mark_like_btn));
		// Without a login, each like button only starts an intent whose action names the screen it
		// came from, and the count is unchanged.
		assertEquals("MarkVideoDetailsActivity", shadowOf(c.detail).getNextStartedActivity().getAction());
		tap(MatchTest.shown(c.clips, 0).findViewById(R.id.match_details_praise_btn));
		assertEquals("NewMatchDetailsActivity", shadowOf(c.list).getNextStartedActivity().getAction());

		login("13800000001", "123456");
		Clip in = openClip(nav);
		// Before this account likes the clip, the count is 1 from another fixture user's like;
		// liking it makes 2.
		assertEquals("1", MatchTest.rowText(in.clips, 0, R.id.match_details_praise_count)); // li si's like
		tap(in.detail.findViewById(R.id.mark_like_btn));
		until(() -> MatchTest.icon(in.detail, R.id.mark_like_btn) == R.drawable.new_video_praise_btn_s);
		assertEquals("2", MatchTest.rowText(in.clips, 0, R.id.match_details_praise_count)); // told by broadcast

		// Reopening from the match list reloads the count and the liked icon, so both come from
		// the server; the list's praise button then unlikes, taking 2 back to 1.
		Clip again = openClip(nav); // from the server
		assertEquals("2", MatchTest.rowText(again.clips, 0, R.id.match_details_praise_count));
		assertEquals(R.drawable.new_video_praise_btn_s, MatchTest.icon(again.detail, R.id.mark_like_btn));
		tap(MatchTest.shown(again.clips, 0).findViewById(R.id.match_details_praise_btn));
		until(() -> "1".equals(MatchTest.rowText(again.clips, 0, R.id.match_details_praise_count)));
		// One more reopen shows that the unlike persisted.
		assertEquals("1", MatchTest.rowText(openClip(nav).clips, 0, R.id.match_details_praise_count));
	}

	@Test
	public void taggingMyselfInAClipNeedsLoginAndListsMeForEveryone() {
		NavigationActivity nav = startApp();
		Clip out = openClip(nav);
		// Logged out, the tag button only starts an intent carrying this screen's name.
		tap(out.detail.findViewById(R.id.mark_have_me_btn));
		assertEquals("MarkVideoDetailsActivity", shadowOf(out.detail).getNextStartedActivity().getAction());

		login("13800000001", "123456");
		MarkVideoDetailsActivity detail = openClip(nav).detail;
		tap(detail.findViewById(R.id.mark_have_me_btn));
		// chips reads the nickname labels; after tagging, the logged-in account's nickname must
		// appear and the icon turns to its _s form.
		until(() -> chips(detail).contains("张三"));
		assertEquals(R.drawable.new_video_me_btn_s, MatchTest.icon(detail, R.id.mark_have_me_btn));

		MarkVideoDetailsActivity other = openClip(nav).detail; // who is in it, from the server
		until(() -> chips(other).contains("张三"));
		assertEquals(R.drawable.new_video_me_btn_s, MatchTest.icon(other, R.id.mark_have_me_btn));
		// Tapping again untags: the nickname leaves the chips and the icon goes back to its _n
		// form.
		tap(other.findViewById(R.id.mark_have_me_btn));
		until(() -> !chips(other).contains("张三"));
		assertEquals(R.drawable.new_video_me_btn_n, MatchTest.icon(other, R.id.mark_have_me_btn));
	}

	@Test
	public void myVideosNeedLoginAndListTheClipsIAmTaggedIn() {
		NavigationActivity nav = startApp();
		tap(nav.findViewById(R.id.ll_me));
		// The looper is idled so the me tab is laid out before its video button is tapped.
		ShadowLooper.idleMainLooper();
		tap(nav.findViewById(R.id.me_video_btn));
		assertEquals(LoginActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

		login("13800000001", "123456");
		// This account starts with no tagged clips, so the list shows the shared no-data string.
		MyVideoListActivity none = openMyVideos(nav);
		until(() -> none.findViewById(R.id.my_video_not_data).getVisibility() == View.VISIBLE);
		assertEquals(nav.getString(R.string.no_data), MatchTest.text(none, R.id.public_nto_data_tv));

		// Tagging the first clip gives my videos exactly one row.
		MarkVideoDetailsActivity detail = openClip(nav).detail;
		tap(detail.findViewById(R.id.mark_have_me_btn));
		until(() -> chips(detail).contains("张三"));

		MyVideoListActivity mine = openMyVideos(nav);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.my_video_listview);
		until(() -> MatchTest.rows(list) == 1);
		assertEquals("雄狮队 进球", MatchTest.rowText(list, 0, R.id.match_details_title_tv));
		tap(MatchTest.shown(list, 0).findViewById(R.id.rl_item_btn));
		MarkVideoDetailsActivity fromMine = follow(mine, MarkVideoDetailsActivity.class);
		until(() -> chips(fromMine).contains("张三"));
		tap(fromMine.findViewById(R.id.mark_have_me_btn)); // untagged: my videos drops it
		// The open list drops the row without being reopened.
		until(() -> mine.findViewById(R.id.my_video_not_data).getVisibility() == View.VISIBLE);
		assertEquals(0, MatchTest.rows(list));
		MyVideoListActivity after = openMyVideos(nav); // the server agrees
		until(() -> after.findViewById(R.id.my_video_not_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void collectingAClipNeedsLoginAndIsKeptOnTheServer() {
		NavigationActivity nav = startApp();
		SearchMarkVideoActivity results = search(nav, -1);
		PullToRefreshListView list = (PullToRefreshListView) results.findViewById(R.id.result_list);
		until(() -> MatchTest.rows(list) == 1);
		tap(MatchTest.shown(list, 0).findViewById(R.id.match_details_sc_btn));
		// Logged out, the collect button starts an intent whose action names the results screen.
		assertEquals("SearchMarkVideoActivity", shadowOf(results).getNextStartedActivity().getAction());

		login("13800000001", "123456");
		tap(MatchTest.shown(list, 0).findViewById(R.id.match_details_sc_btn));
		// The row's icon switches to the collected drawable once the server accepts.
		until(() -> rowIcon(list, R.id.match_details_sc_ico) == R.drawable.c3_sc_ok);

		// freshStart clears the cached collections, so the collected icon on the new results can
		// only come from the server.
		NavigationActivity restarted = freshStart();
		SearchMarkVideoActivity again = search(restarted, -1);
		PullToRefreshListView list2 = (PullToRefreshListView) again.findViewById(R.id.result_list);
		until(() -> MatchTest.rows(list2) == 1);
		assertEquals(R.drawable.c3_sc_ok, rowIcon(list2, R.id.match_details_sc_ico));
		tap(MatchTest.shown(list2, 0).findViewById(R.id.match_details_sc_btn));
		// Uncollecting, then starting fresh again, must show the plain icon from the server.
		until(() -> rowIcon(list2, R.id.match_details_sc_ico) == R.drawable.c3_sc);
		SearchMarkVideoActivity third = search(freshStart(), -1);
		PullToRefreshListView list3 = (PullToRefreshListView) third.findViewById(R.id.result_list);
		until(() -> MatchTest.rows(list3) == 1);
		assertEquals(R.drawable.c3_sc, rowIcon(list3, R.id.match_details_sc_ico));
	}

	@Test
	public void commentingOnAClipNeedsLoginAndTextAndExpandsPastThree() {
		NavigationActivity nav = startApp();
		Clip out = openClip(nav);
		tap(MatchTest.shown(out.clips, 0).findViewById(R.id.match_details_comment_btn));
		// Logged out, the list's comment button only starts an intent carrying the match screen's
		// name.
		assertEquals("NewMatchDetailsActivity", shadowOf(out.list).getNextStartedActivity().getAction());

		login("13800000001", "123456");
		NewMatchDetailsActivity details = openClip(nav).list;
		PullToRefreshListView clips = (PullToRefreshListView) details.findViewById(R.id.mark_list);
		EditText edit = (EditText) details.findViewById(R.id.video_comment_edit);
		tap(MatchTest.shown(clips, 0).findViewById(R.id.match_details_comment_btn));
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_video_comment).getVisibility());
		picture(details, "clip_comment");
		// Sending with an empty box toasts and leaves the send button enabled, so a retry is
		// possible.
		tap(details.findViewById(R.id.video_comment_send_btn));
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertTrue(details.findViewById(R.id.video_comment_send_btn).isEnabled());

		// Each pass reopens the box and waits for it to hide, which marks a successful send; with
		// one comment already on the clip, three sends make a count of 4.
		for (String text : new String[] {"漂亮", "再来一个", "好传球"}) {
			tap(MatchTest.shown(clips, 0).findViewById(R.id.match_details_comment_btn));
			edit.requestFocus();
			edit.setText(text);
			tap(details.findViewById(R.id.video_comment_send_btn));
			until(() -> details.findViewById(R.id.ll_video_comment).getVisibility() == View.GONE);
		}
		// The box is cleared after each send.
		assertEquals("", edit.getText().toString());
		View row = MatchTest.shown(clips, 0);
		assertEquals("4", ((TextView) row.findViewById(R.id.match_details_comment_count)).getText().toString());
		ListView inline = (ListView) row.findViewById(R.id.comment_list);
		// The inline list shows three comments, newest first, so the last one sent is at position
		// 0.
		assertEquals(3, inline.getAdapter().getCount());
		assertEquals("张三: 好传球", ((TextView) inline.getAdapter().getView(0, null, inline)).getText().toString());
		TextView all = (TextView) row.findViewById(R.id.check_all_btn);
		assertEquals(View.VISIBLE, all.getVisibility());
		// Check-all expands to all 4 comments and relabels itself; a second tap collapses back to
		// 3.
		tap(all);
		assertEquals("收起评论", all.getText().toString());
		assertEquals(4, inline.getAdapter().getCount());
		tap(all);
		assertEquals(3, inline.getAdapter().getCount());

		assertEquals("4", MatchTest.rowText(openClip(nav).clips, 0, R.id.match_details_comment_count)); // on the server
	}

	@Test
	public void sharingAClipSendsItsPageFromTheListAndTheClip() {
		// Clearing the log makes lastShare see only this share's entries.
		ShadowLog.clear();
		Clip c = openClip(startApp());
		tap(MatchTest.shown(c.clips, 0).findViewById(R.id.match_details_share_btn));
		share();
		// The shared text holds the clip title and ends with the share base URL followed by tv1.
		assertTrue(lastShare(), lastShare().contains("雄狮队 进球") && lastShare().endsWith(Constants.getMarkVideoShareUrl() + "tv1"));
		// Cleared again so the second check cannot pass on the first share's log.
		ShadowLog.clear();
		tap(c.detail.findViewById(R.id.ll_live_share));
		share();
		assertTrue(lastShare(), lastShare().endsWith(Constants.getMarkVideoShareUrl() + "tv1"));
	}

	// ------------------------------------------------------------------------------------------------

	/** A match's clip list (of "周末联赛 第1轮") and its first clip opened from it. */
	private static final class Clip {
		/**
		 * The match details screen the clip list belongs to.
		 */
		NewMatchDetailsActivity list;
		/**
		 * That screen's clip list; the fixture match has one clip.
		 */
		PullToRefreshListView clips;
		MarkVideoDetailsActivity detail;
		/**
		 * Controller of the clip screen, kept so tests can rotate it.
		 */
		ActivityController<MarkVideoDetailsActivity> screen;
	}

	/**
	 * Opens the first of the three matches on the match tab, then that match's single clip.
	 */
	private Clip openClip(NavigationActivity nav) {
		Clip c = new Clip();
		// The list is found through the fragment tagged match and its AllMatchFragment child.
		PullToRefreshListView all = (PullToRefreshListView) nav.getSupportFragmentManager().findFragmentByTag("match")
				.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof AllMatchFragment).findFirst()
				.get().getView().findViewById(R.id.video_all_list);
		until(() -> MatchTest.rows(all) == 3);
		ListView lv = all.getRefreshableView();
		// The refreshable view's positions run one ahead of adapter rows, so row 0 is clicked as
		// position 1, as pickPark does.
		lv.performItemClick(MatchTest.row(all, 0), 1, 1);
		c.list = follow(nav, NewMatchDetailsActivity.class);
		c.clips = (PullToRefreshListView) c.list.findViewById(R.id.mark_list);
		until(() -> MatchTest.rows(c.clips) == 1);
		tap(MatchTest.shown(c.clips, 0).findViewById(R.id.rl_item_btn));
		// The clip screen is built directly from the list's next started intent so its controller
		// can be kept.
		c.screen = Robolectric.buildActivity(MarkVideoDetailsActivity.class, shadowOf(c.list).getNextStartedActivity()).setup();
		c.detail = c.screen.get();
		// Idling lets the clip screen's first load run before it is used.
		ShadowLooper.idleMainLooper();
		return c;
	}

	private ActivityController<FindMarkVideoActivity> openFind(NavigationActivity nav) {
		tap(nav.findViewById(R.id.ll_discovery));
		picture(nav, "discovery");
		tap(nav.findViewById(R.id.rl_find));
		Intent intent = shadowOf(nav).getNextStartedActivity();
		assertEquals(FindMarkVideoActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<FindMarkVideoActivity> find = Robolectric.buildActivity(FindMarkVideoActivity.class, intent).setup();
		// Waiting for the city label to fill means the finder has loaded before anything is
		// picked.
		until(() -> MatchTest.text(find.get(), R.id.dis_city_tv).length() > 0);
		return find;
	}

	/** Picks the park in SelectBallParkActivity, which hands it back to the finder as a new intent. */
	private void pickPark(ActivityController<FindMarkVideoActivity> find, String name) {
		tap(find.get().findViewById(R.id.dis_select_ballpark_btn));
		SelectBallParkActivity select = follow(find.get(), SelectBallParkActivity.class);
		PullToRefreshListView parks = (PullToRefreshListView) select.findViewById(R.id.live_ballpark);
		until(() -> MatchTest.rows(parks) > 0);
		for (int i = 0; i < MatchTest.rows(parks); i++) {
			if (name.equals(MatchTest.rowText(parks, i, R.id.ballfield_name_tv))) {
				// Position i + 1 skips the leading row of the refreshable view.
				parks.getRefreshableView().performItemClick(MatchTest.row(parks, i), i + 1, i + 1);
				Intent back = shadowOf(select).getNextStartedActivity();
				assertEquals(FindMarkVideoActivity.class.getName(), back.getComponent().getClassName());
				// The park comes back in a new intent to the existing finder, not in a new finder.
				find.newIntent(back);
				return;
			}
		}
		throw new AssertionError(name);
	}

	/** Turns the date wheel of the open time dialog to today plus days and confirms. */
	private static void pickDay(int days) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Calendar now = Calendar.getInstance();
		Calendar to = Calendar.getInstance();
		to.add(Calendar.DAY_OF_MONTH, days);
		WheelView year = (WheelView) dialog.findViewById(R.id.year);
		WheelView month = (WheelView) dialog.findViewById(R.id.month);
		WheelView day = (WheelView) dialog.findViewById(R.id.day);
		year.setCurrentItem(year.getCurrentItem() + to.get(Calendar.YEAR) - now.get(Calendar.YEAR));
		month.setCurrentItem(to.get(Calendar.MONTH));
		day.setCurrentItem(to.get(Calendar.DAY_OF_MONTH) - 1);
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Idling runs the confirm handler so the label is set before the caller reads it.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Formats today plus days as yyyy-MM-dd; Locale.US keeps the digits ASCII whatever the default
	 * locale is.
	 */
	private static String day(int days) {
		Calendar to = Calendar.getInstance();
		to.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(to.getTime());
	}

	/** Finds clips at the park on today plus days, through the discovery tab. */
	private SearchMarkVideoActivity search(NavigationActivity nav, int days) {
		ActivityController<FindMarkVideoActivity> find = openFind(nav);
		pickPark(find, PARK);
		tap(find.get().findViewById(R.id.dis_select_time_btn));
		pickDay(days);
		tap(find.get().findViewById(R.id.dis_okey_btn));
		return follow(find.get(), SearchMarkVideoActivity.class);
	}

	private MyVideoListActivity openMyVideos(NavigationActivity nav) {
		tap(nav.findViewById(R.id.ll_me));
		// Same idle as in the test, so the me tab is shown before its button is tapped.
		ShadowLooper.idleMainLooper();
		tap(nav.findViewById(R.id.me_video_btn));
		return follow(nav, MyVideoListActivity.class);
	}

	/** Starts the app again as a new process would: no collections cached, then those the server holds. */
	private NavigationActivity freshStart() {
		// Nulling both cached collection lists means collection state can only be restored from
		// the server.
		Constants.setCollectionMatchList(null, null);
		Constants.setCollectionMarkList(null, null);
		NavigationActivity nav = startApp();
		MatchTest.settle(1000);
		return nav;
	}

	/** The nicknames shown as "who is in it". */
	private static java.util.List<String> chips(MarkVideoDetailsActivity detail) {
		ShadowLooper.idleMainLooper();
		ViewGroup who = (ViewGroup) detail.findViewById(R.id.mark_have_who);
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < who.getChildCount(); i++) {
			names.add(((TextView) who.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/**
	 * Always reads row 0 and returns the resource id its drawable was created from, after idling
	 * so pending updates show.
	 */
	private static int rowIcon(PullToRefreshListView list, int id) {
		ShadowLooper.idleMainLooper();
		return shadowOf(((ImageView) MatchTest.row(list, 0).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Picks the first platform in the share dialog. */
	private static void share() {
		// Picks item 0 of the latest dialog and expects the success toast.
		AlertDialog platforms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(platforms).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the last message logged under the OnekeyShare tag, or null if nothing has been
	 * logged there since the last clear.
	 */
	private static String lastShare() {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
			last = item.msg;
		}
		return last;
	}
}
