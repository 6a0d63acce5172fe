/*
 * Drives the search screens under Robolectric. Each test reaches a search page by taps, types a
 * query, presses the keyboard's search key, and then waits on the results list filled from the
 * test server. The helpers chain together: results() calls search() and then follows to the
 * results screen, while list() and rows() read that screen's pull-to-refresh list. rows() unwraps
 * the header adapter, so counts and items are the app's own rows. The second test needs a
 * logged-in user, so it logs in before opening the team page.
 */
package com.garsano.sports;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.discovery.booking.BallFieldDetails;
import com.garsano.sports.modules.discovery.team.ChooseHomecourtActivity;
import com.garsano.sports.modules.discovery.team.TeamDataChangeActivity;
import com.garsano.sports.modules.discovery.team.TeamDetailsActivity;
import com.garsano.sports.modules.discovery.team.TeamManagementActivity;
import com.garsano.sports.publics.PublicSearchActivity;
import com.garsano.sports.publics.PublicSearchResultsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Searching ballparks from the booking page, teams from the team page, a home court from the home-court chooser. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

	/** Ballparks by name: an empty text is refused, a name with no park says so, a found park opens its details. */
	@Test
	public void ballparkSearchFromTheBookingPage() {
		// Opens the booking entry under the discovery tab; openPage handles the order of the two
		// taps.
		CommonShellActivity booking = openPage(startApp(), R.id.rl_booking);
		tap(booking, R.id.search_input_ll);
		PublicSearchActivity search = follow(booking, PublicSearchActivity.class);
		picture(search, "search_ballfield");

		// Two spaces count as empty input, so the query is judged after trimming. The refusal
		// toast shows and no results screen starts, which the next two lines assert.
		search(search, "  ");
		assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		PublicSearchResultsActivity none = results(search, "篮球");
		// Results reach the screen from the server after it opens, so the test polls until the
		// no-data panel turns visible instead of checking at once.
		until(() -> none.findViewById(R.id.rl_not_search_data).getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关数据,重新换个关键字试试?", text(none, R.id.public_nto_data_tv));
		picture(none, "search_results_none");

		PublicSearchResultsActivity found = results(search, "越秀");
		// rows() skips the list's header wrapper, so a count of 1 means exactly one park matched.
		until(() -> rows(found).getCount() == 1);
		assertEquals("越秀足球公园", ((BallFieldEntity) rows(found).getItem(0)).getBallParkName());
		picture(found, "search_results");
		// The click is at position 1, not 0, because the pull-to-refresh list puts a header row
		// ahead of the data, so the first park sits at 1.
		list(found).getRefreshableView().performItemClick(null, 1, 0);
		BallFieldDetails details = follow(found, BallFieldDetails.class);
		assertEquals("越秀足球公园", text(details, R.id.ball_field_name_tv));
	}

	/**
	 * Teams by name from the team page, into the team's details; there its captain goes on to change the home
	 * court, searches the park by name, and the chosen park goes back to the team data page.
	 */
	@Test
	public void teamSearchAndHomeCourtSearch() {
		NavigationActivity nav = startApp();
		Activity login = login("13800000001", "123456");
		// Running the main looper lets the login's work finish. The empty loop below then pops
		// every activity the login started, so the follow() calls after it meet only the screens
		// this test opens.
		ShadowLooper.idleMainLooper();
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		CommonShellActivity teams = openPage(nav, R.id.rl_team);
		tap(teams, R.id.team_title_right_btn);
		PublicSearchActivity teamSearch = follow(teams, PublicSearchActivity.class);
		picture(teamSearch, "team_search");
		PublicSearchResultsActivity found = results(teamSearch, "雄狮");
		until(() -> rows(found).getCount() == 1);
		list(found).getRefreshableView().performItemClick(null, 1, 0);
		TeamDetailsActivity team = follow(found, TeamDetailsActivity.class);

		tap(team, R.id.team_details_manager_btn);
		TeamManagementActivity manage = follow(team, TeamManagementActivity.class);
		tap(manage, R.id.rl_team_manage_change_data);
		TeamDataChangeActivity change = follow(manage, TeamDataChangeActivity.class);
		tap(change, R.id.rl_team_change_home);
		ChooseHomecourtActivity choose = follow(change, ChooseHomecourtActivity.class);
		tap(choose, R.id.choose_home_search);
		// The chooser opens the same search screen, so results() serves both the team search and
		// the home-court search.
		PublicSearchResultsActivity parks = results(follow(choose, PublicSearchActivity.class), "越秀");
		until(() -> rows(parks).getCount() == 1);
		list(parks).getRefreshableView().performItemClick(null, 1, 0);
		// A park picked from the home-court search does not open its details. It goes back to the
		// team data page as an intent with the choose_homecourt_result action, carrying the park
		// under the BallFieldEntity extra, as the next three lines check.
		Intent chosen = shadowOf(parks).getNextStartedActivity();
		assertEquals(TeamDataChangeActivity.class.getName(), chosen.getComponent().getClassName());
		assertEquals("choose_homecourt_result", chosen.getAction());
		assertEquals("越秀足球公园", ((BallFieldEntity) chosen.getSerializableExtra("BallFieldEntity")).getBallParkName());
	}

	/**
	 * Taps the discovery tab and idles the main looper, so the tab switch is handled before the
	 * entry is tapped. The entry opens inside CommonShellActivity, which is returned.
	 */
	private CommonShellActivity openPage(NavigationActivity nav, int entry) {
		tap(nav, R.id.ll_discovery);
		ShadowLooper.idleMainLooper();
		tap(nav, entry);
		return follow(nav, CommonShellActivity.class);
	}

	/** Types the text and presses the keyboard's search key. */
	private static void search(PublicSearchActivity search, String text) {
		EditText input = (EditText) search.findViewById(R.id.search_et);
		input.setText(text);
		// The search starts from the editor action IME_ACTION_SEARCH, the keyboard's search key;
		// no button is tapped.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private PublicSearchResultsActivity results(PublicSearchActivity search, String text) {
		search(search, text);
		return follow(search, PublicSearchResultsActivity.class);
	}

	private static PullToRefreshListView list(Activity results) {
		return (PullToRefreshListView) results.findViewById(R.id.search_result_list);
	}

	/** The app's adapter behind the pull-to-refresh header and footer. */
	private static ListAdapter rows(Activity results) {
		ListAdapter adapter = list(results).getRefreshableView().getAdapter();
		// Once a pull-to-refresh list has headers or footers, it wraps the app's adapter in a
		// HeaderViewListAdapter. The unwrapped adapter counts and returns only data rows; a plain
		// adapter is returned as it is.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
