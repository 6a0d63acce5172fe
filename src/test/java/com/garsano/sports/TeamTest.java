package com.garsano.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.account.UserRegisterActivity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.discovery.team.ChooseHomecourtActivity;
import com.garsano.sports.modules.discovery.team.CreateTeamActivity;
import com.garsano.sports.modules.discovery.team.CreateTeamCompleteActivity;
import com.garsano.sports.modules.discovery.team.MyTeamListActivity;
import com.garsano.sports.modules.discovery.team.TeamCommonChangeActivity;
import com.garsano.sports.modules.discovery.team.TeamDataChangeActivity;
import com.garsano.sports.modules.discovery.team.TeamDetailsActivity;
import com.garsano.sports.modules.discovery.team.TeamInviteTeammate;
import com.garsano.sports.modules.discovery.team.TeamManagementActivity;
import com.garsano.sports.modules.discovery.team.TeamMemberManage;
import com.garsano.sports.modules.me.match.MatchDetailsActivity;
import com.garsano.sports.publics.PublicSearchActivity;
import com.garsano.sports.publics.PublicSearchResultsActivity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teams, reached from the Discovery tab's team tile. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest extends AppTest {

	/** The nearby teams, under their home courts, nearest first, paged by pulling the list. */
	@Test
	public void nearbyTeamsArePagedUnderTheirHomeCourts() throws Exception {
		NavigationActivity nav = startApp();
		CommonShellActivity shell = openTeams(nav);
		PullToRefreshListView list = (PullToRefreshListView) shell.findViewById(R.id.team_listview);
		List<String> first = Arrays.asList("越秀足球公园(1) 2.37km 越秀区", "猛虎队 周日", "天河体育中心足球场(1) 7.01km 天河区",
				"雄狮队 周三,周六 每周三、周六晚踢球");
		assertEquals(first, rows(list));
		picture(shell, "team-list");
		// Logged out: no "my teams" button.
		assertEquals(View.INVISIBLE, shell.findViewById(R.id.team_title_left_btn).getVisibility());

		// The next page starts after the first one; there is none, so nothing is added twice.
		pull(list, false);
		until(() -> !list.isRefreshing());
		assertEquals(first, rows(list));
		pull(list, true);
		until(() -> !list.isRefreshing());
		assertEquals(first, rows(list));

		click(list, 4);
		TeamDetailsActivity details = follow(shell, TeamDetailsActivity.class);
		assertEquals("雄狮队", text(details, R.id.team_details_name_tv));

		// Twelve home courts with teams: a page holds ten of them, and pulling up brings the other two.
		addHomeCourts(10);
		pull(list, true);
		until(() -> !list.isRefreshing() && rows(list).size() == 20);
		pull(list, false);
		until(() -> !list.isRefreshing() && rows(list).size() == 24);
	}

	/** My teams, from the team list's left button and from the Me tab. */
	@Test
	public void myTeamsListsTheTeamsICreatedOrJoined() {
		NavigationActivity nav = startApp();
		loginAs("13800000002");
		CommonShellActivity shell = openTeams(nav);
		assertEquals(View.VISIBLE, shell.findViewById(R.id.team_title_left_btn).getVisibility());
		tap(shell, R.id.team_title_left_btn);
		MyTeamListActivity mine = follow(shell, MyTeamListActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.my_team_listview);
		until(() -> rows(list).size() == 2);
		awaitReplies();
		picture(mine, "team-mine");
		assertEquals(Arrays.asList("雄狮队 周三,周六 每周三、周六晚踢球", "猛虎队 周日"), rows(list));
		// The user has created a team already, so no second one.
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.team_list_add_btn).getVisibility());

		click(list, 2);
		TeamDetailsActivity details = follow(mine, TeamDetailsActivity.class);
		assertEquals("猛虎队", text(details, R.id.team_details_name_tv));

		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.me_new_team_btn);
		follow(nav, MyTeamListActivity.class);
	}

	/**
	 * A new user creates a team (name, logo upload, home court, play days) from the empty "my teams" page; it
	 * shows in my teams, in the nearby list and in the team search. Empty fields are refused, and so is a taken name.
	 */
	@Test
	public void aNewUserCreatesATeam() {
		NavigationActivity nav = startApp();
		register("13900000031");
		CommonShellActivity shell = openTeams(nav);
		tap(shell, R.id.team_title_left_btn);
		ActivityController<MyTeamListActivity> mineController = controller(shell, MyTeamListActivity.class);
		MyTeamListActivity mine = mineController.get();
		until(() -> mine.findViewById(R.id.include_not_data).getVisibility() == View.VISIBLE);
		assertEquals("暂无球队", text(mine, R.id.public_nto_data_tv));
		tap(mine, R.id.public_nto_data_btn);
		CreateTeamActivity create = follow(mine, CreateTeamActivity.class);
		picture(create, "team-create");

		tap(create, R.id.create_team_next_btn);
		assertEquals("球队名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.create_team_edit)).setText("飞鹰队");
		tap(create, R.id.create_team_next_btn);
		assertEquals("请为您的球队选择一张图片", ShadowToast.getTextOfLatestToast());
		uploadLogo(create, R.id.create_team_add_logo);
		tap(create, R.id.create_team_next_btn);
		ActivityController<CreateTeamCompleteActivity> completeController = controller(create,
				CreateTeamCompleteActivity.class);
		CreateTeamCompleteActivity complete = completeController.get();
		picture(complete, "team-create-end");

		tap(complete, R.id.create_team_end_btn);
		assertEquals("请选择球队的主场", ShadowToast.getTextOfLatestToast());
		tap(complete, R.id.create_team_end_top_btn);
		ChooseHomecourtActivity choose = follow(complete, ChooseHomecourtActivity.class);
		picture(choose, "team-choose-home");
		chooseHomeCourt(choose, "南山足球场");
		completeController.newIntent(shadowOf(choose).getNextStartedActivity());
		assertEquals("南山足球场", text(complete, R.id.homecourt_name));
		tap(complete, R.id.create_team_end_6_btn);
		tap(complete, R.id.create_team_end_3_btn);
		tap(complete, R.id.create_team_end_btn);
		until(() -> shadowOf(complete).peekNextStartedActivity() != null);
		assertEquals("恭喜,创建球队成功", ShadowToast.getTextOfLatestToast());
		mineController.newIntent(shadowOf(complete).getNextStartedActivity());
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.my_team_listview);
		assertEquals(Arrays.asList("飞鹰队 周三,周六"), rows(list));
		assertEquals(View.GONE, mine.findViewById(R.id.include_not_data).getVisibility());

		// The server has it: a new "my teams" page, the nearby list and the search find it.
		MyTeamListActivity again = Robolectric.buildActivity(MyTeamListActivity.class).setup().get();
		PullToRefreshListView againList = (PullToRefreshListView) again.findViewById(R.id.my_team_listview);
		until(() -> rows(againList).size() == 1);
		click(againList, 1);
		TeamDetailsActivity details = follow(again, TeamDetailsActivity.class);
		awaitReplies();
		assertEquals("南山足球场", text(details, R.id.team_data_home_tv));
		assertEquals("周三,周六", text(details, R.id.team_data_play_time_tv));
		assertEquals(View.VISIBLE, details.findViewById(R.id.team_details_manager_btn).getVisibility());

		CommonShellActivity nearby = openTeams(nav);
		PullToRefreshListView nearbyList = (PullToRefreshListView) nearby.findViewById(R.id.team_listview);
		until(() -> rows(nearbyList).contains("飞鹰队 周三,周六"));
		tap(nearby, R.id.team_title_right_btn);
		PublicSearchActivity search = follow(nearby, PublicSearchActivity.class);
		EditText field = (EditText) search.findViewById(R.id.search_et);
		field.setText("飞鹰");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PublicSearchResultsActivity results = follow(search, PublicSearchResultsActivity.class);
		ListView found = findList(results.getWindow().getDecorView());
		until(() -> found.getAdapter() != null && found.getAdapter().getCount() > 2);
		assertTrue(rows(found).contains("飞鹰队 周三,周六"));

		// A second team of that name is refused.
		register("13900000032");
		ActivityController<CreateTeamCompleteActivity> takenController = createComplete("飞鹰队");
		CreateTeamCompleteActivity taken = takenController.get();
		tap(taken, R.id.create_team_end_top_btn);
		ChooseHomecourtActivity choose2 = follow(taken, ChooseHomecourtActivity.class);
		chooseHomeCourt(choose2, "越秀足球公园");
		takenController.newIntent(shadowOf(choose2).getNextStartedActivity());
		tap(taken, R.id.create_team_end_btn);
		until(() -> "球队已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(taken).peekNextStartedActivity());
	}

	/** A team's details: matches, data and line-up tabs; the manage button only for its captain. */
	@Test
	public void teamDetailsShowMatchesDataAndLineUp() {
		NavigationActivity nav = startApp();
		loginAs("13800000001");
		TeamDetailsActivity details = openLions(nav);
		ViewPager pager = (ViewPager) details.findViewById(R.id.team_details_viewpage);
		assertEquals(1, pager.getCurrentItem());
		PullToRefreshListView matches = (PullToRefreshListView) details.findViewById(R.id.team_match_listview);
		PullToRefreshListView lineup = (PullToRefreshListView) details.findViewById(R.id.team_lineup_listview);
		until(() -> rows(matches).size() == 1 && rows(lineup).size() > 0
				&& text(details, R.id.team_data_match_count_tv).length() > 0);
		assertTrue(rows(matches).get(0).endsWith(" 雄狮队 猛虎队 天河体育中心足球场 五人场 录入比分 0 : 0"));
		assertEquals("1", text(details, R.id.team_data_match_count_tv));
		assertEquals("每周三、周六晚踢球", text(details, R.id.team_data_brief_tv));
		assertEquals("天河体育中心足球场", text(details, R.id.team_data_home_tv));
		assertEquals("五人场,七人场", text(details, R.id.team_data_type_tv));
		assertEquals(Arrays.asList("队长", "张三", "前锋", "张三", "后卫", "李四"), rows(lineup));
		picture(details, "team-details");
		tap(details, R.id.team_details_option_left);
		assertEquals(0, pager.getCurrentItem());
		tap(details, R.id.team_details_option_right);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, details.findViewById(R.id.team_details_manager_btn).getVisibility());

		// Not the captain: no manage button; logged out: no share button either.
		loginAs("13800000002");
		TeamDetailsActivity other = openLions(nav);
		assertEquals(View.GONE, other.findViewById(R.id.team_details_manager_btn).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.team_details_share_btn).getVisibility());
		MyApplication.getInstance().setCurrentUser(null);
		TeamDetailsActivity anonymous = openLions(nav);
		assertEquals(View.GONE, anonymous.findViewById(R.id.team_details_manager_btn).getVisibility());
		assertEquals(View.INVISIBLE, anonymous.findViewById(R.id.team_details_share_btn).getVisibility());
	}

	/** A team match and its comments; a comment is posted, an empty one refused, none offered logged out. */
	@Test
	public void aTeamMatchShowsAndTakesComments() {
		NavigationActivity nav = startApp();
		loginAs("13800000001");
		TeamDetailsActivity details = openLions(nav);
		PullToRefreshListView matches = (PullToRefreshListView) details.findViewById(R.id.team_match_listview);
		until(() -> rows(matches).size() == 1);
		click(matches, 1);
		MatchDetailsActivity match = follow(details, MatchDetailsActivity.class);
		PullToRefreshListView comments = (PullToRefreshListView) match.findViewById(R.id.match_details_listview);
		until(() -> rows(comments).size() > 0);
		assertEquals("雄狮队", text(match, R.id.team_left_name_tv));
		assertEquals("猛虎队", text(match, R.id.team_right_name_tv));
		assertEquals("0 : 0", text(match, R.id.match_details_end_score_tv));
		assertTrue(rows(comments).get(0).contains("下次再战！"));

		tap(match, R.id.match_comment_send_btn);
		assertEquals("请输入评论内容..", ShadowToast.getTextOfLatestToast());
		EditText edit = (EditText) match.findViewById(R.id.match_comment_edit);
		edit.requestFocus();
		edit.setText("好比赛");
		tap(match, R.id.match_comment_send_btn);
		until(() -> edit.getText().length() == 0);
		assertTrue(rows(comments).get(0).contains("好比赛"));

		// The server keeps it: the match opened anew lists it first.
		MyApplication.getInstance().setCurrentUser(null);
		MatchDetailsActivity anew = Robolectric.buildActivity(MatchDetailsActivity.class, match.getIntent()).setup().get();
		PullToRefreshListView list2 = (PullToRefreshListView) anew.findViewById(R.id.match_details_listview);
		until(() -> rows(list2).size() > 1);
		assertTrue(rows(list2).get(0).contains("好比赛"));
		assertEquals(View.GONE, anew.findViewById(R.id.ll_match_comment).getVisibility());
	}

	/** Sharing a team asks the server for the team's page and offers it on the share sheet. */
	@Test
	public void shareATeam() {
		NavigationActivity nav = startApp();
		loginAs("13800000002");
		TeamDetailsActivity details = openLions(nav);
		tap(details, R.id.team_details_share_btn);
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, sheet.getListView().getAdapter().getCount());
		shadowOf(sheet).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(lastShare().contains("Wechat: 雄狮队 " + backend.url() + "team/invitation?teamId=t1&shareType=ShareTeam"));
	}

	/** The captain's management hub, and editing the team's name, brief, play days, type, home court, logo. */
	@Test
	public void theCaptainEditsTheTeamData() {
		NavigationActivity nav = startApp();
		loginAs("13800000001");
		TeamDetailsActivity details = openLions(nav);
		TeamManagementActivity hub = openHub(details);
		tap(hub, R.id.rl_team_manage_change_data);
		ActivityController<TeamDataChangeActivity> changeController = controller(hub, TeamDataChangeActivity.class);
		TeamDataChangeActivity change = changeController.get();
		picture(hub, "team-hub");
		picture(change, "team-data-change");
		assertEquals("雄狮队", text(change, R.id.team_change_name_tv));
		assertEquals("周三,周六", text(change, R.id.team_change_play_time_tv));

		// Name: an empty one is refused, a new one is saved and reaches the open details page.
		TeamCommonChangeActivity name = openChange(change, R.id.rl_team_change_name);
		EditText content = (EditText) name.findViewById(R.id.team_change_data_content);
		assertEquals("雄狮队", content.getText().toString());
		content.setText(" ");
		tap(name, R.id.team_change_save);
		assertEquals("球队名称不能为空", ShadowToast.getTextOfLatestToast());
		content.setText("金狮队");
		save(name, changeController);
		assertEquals("金狮队", text(change, R.id.team_change_name_tv));
		assertEquals("金狮队", text(details, R.id.team_details_name_tv));

		// Brief, play days (weekday buttons) and squad sizes (type buttons).
		TeamCommonChangeActivity brief = openChange(change, R.id.rl_team_change_brief);
		((EditText) brief.findViewById(R.id.team_change_data_content)).setText("周日上午踢球");
		save(brief, changeController);
		TeamCommonChangeActivity days = openChange(change, R.id.rl_team_change_play_time);
		picture(days, "team-change-days");
		tap(days, R.id.create_team_end_7_btn);
		tap(days, R.id.create_team_end_3_btn);
		save(days, changeController);
		assertEquals("周六,周日", text(change, R.id.team_change_play_time_tv));
		TeamCommonChangeActivity type = openChange(change, R.id.rl_team_change_type);
		tap(type, R.id.team_change_7_type_btn);
		tap(type, R.id.team_change_11_type_btn);
		save(type, changeController);
		assertEquals("五人场,十一人场", text(change, R.id.team_change_type_tv));

		// Home court, through the court list.
		tap(change, R.id.rl_team_change_home);
		ChooseHomecourtActivity choose = follow(change, ChooseHomecourtActivity.class);
		chooseHomeCourt(choose, "越秀足球公园");
		changeController.newIntent(shadowOf(choose).getNextStartedActivity());
		until(() -> "越秀足球公园".equals(text(change, R.id.team_change_home_tv)));

		// Logo: picked, cropped, uploaded, then saved.
		uploadLogo(change, R.id.team_data_change_logo_img);

		// All of it is on the server: the details page opened anew shows it.
		TeamDetailsActivity anew = openTeam(nav, "金狮队");
		awaitReplies();
		assertEquals("周日上午踢球", text(anew, R.id.team_data_brief_tv));
		assertEquals("越秀足球公园", text(anew, R.id.team_data_home_tv));
		assertEquals("周六,周日", text(anew, R.id.team_data_play_time_tv));
		assertEquals("五人场,十一人场", text(anew, R.id.team_data_type_tv));
		assertTrue(anew.getTeamEntity().getTeamLogo().startsWith(backend.url()));
		assertFalse(anew.getTeamEntity().getTeamLogo().endsWith("img.png"));
	}

	/** The captain removes a member; a member who is not the captain is refused. */
	@Test
	public void onlyTheCaptainRemovesMembers() {
		NavigationActivity nav = startApp();
		loginAs("13800000002");
		TeamDetailsActivity asMember = openLions(nav);
		// The member cannot reach the hub; the server refuses the removal too.
		assertEquals(View.GONE, asMember.findViewById(R.id.team_details_manager_btn).getVisibility());
		TeamMemberManage refused = openMembers(asMember.getTeamEntity());
		kick(refused, "李四");
		until(() -> "踢出成员失败,您无权限进行此操作".equals(ShadowToast.getTextOfLatestToast()));

		loginAs("13800000001");
		TeamDetailsActivity details = openLions(nav);
		TeamManagementActivity hub = openHub(details);
		tap(hub, R.id.rl_team_manage_members);
		TeamMemberManage members = follow(hub, TeamMemberManage.class);
		PullToRefreshListView list = (PullToRefreshListView) members.findViewById(R.id.team_manage_listview);
		until(() -> rows(list).size() == 6);
		picture(members, "team-members");
		kick(members, "李四");
		until(() -> "踢出成员成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rows(list).contains("李四 管理"));

		// The server has dropped him: the line-up loaded anew lacks him.
		TeamMemberManage anew = openMembers(details.getTeamEntity());
		PullToRefreshListView list2 = (PullToRefreshListView) anew.findViewById(R.id.team_manage_listview);
		until(() -> rows(list2).size() > 0);
		assertEquals(Arrays.asList("队长", "张三", "前锋", "张三"), rows(list2));
	}

	/** Inviting a teammate shares the team's invitation page to WeChat or QQ. */
	@Test
	public void inviteATeammate() {
		NavigationActivity nav = startApp();
		loginAs("13800000001");
		TeamManagementActivity hub = openHub(openLions(nav));
		tap(hub, R.id.rl_team_manage_invitation);
		TeamInviteTeammate invite = follow(hub, TeamInviteTeammate.class);
		assertEquals("雄狮队", text(invite, R.id.team_invite_name_tv));
		assertEquals("天河体育中心足球场", text(invite, R.id.team_invite_ballpark_tv));
		picture(invite, "team-invite");
		tap(invite, R.id.rl_team_invite_wechat);
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(lastShare().contains("Wechat: 雄狮队 " + backend.url() + "team/invitation?teamId=t1&shareType=Invitation"));
		ShadowToast.reset();
		tap(invite, R.id.rl_team_invite_qq);
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(lastShare().startsWith("shared to QQ: 雄狮队 "));
	}

	// ------------------------------------------------------------------------------------------------

	/** Each test starts from the seed data, as several of them change teams. */
	@Before
	public void freshBackend() throws Exception {
		backend.stop();
		backend = Backend.start(0);
		System.setProperty("sports.server", backend.url());
	}

	/** What the share stand-in last reported sharing. */
	private static String lastShare() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
		return logs.get(logs.size() - 1).msg;
	}

	/** Discovery tab → team tile → the nearby teams, loaded. */
	private CommonShellActivity openTeams(NavigationActivity nav) {
		tap(nav, R.id.ll_discovery);
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.rl_team);
		CommonShellActivity shell = follow(nav, CommonShellActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) shell.findViewById(R.id.team_listview);
		until(() -> rows(list).size() > 0);
		return shell;
	}

	private TeamDetailsActivity openLions(NavigationActivity nav) {
		return openTeam(nav, "雄狮队");
	}

	/** The details of the named team, tapped in the nearby list. */
	private TeamDetailsActivity openTeam(NavigationActivity nav, String name) {
		CommonShellActivity shell = openTeams(nav);
		PullToRefreshListView list = (PullToRefreshListView) shell.findViewById(R.id.team_listview);
		click(list, row(list, name));
		return follow(shell, TeamDetailsActivity.class);
	}

	private TeamManagementActivity openHub(TeamDetailsActivity details) {
		tap(details, R.id.team_details_manager_btn);
		return follow(details, TeamManagementActivity.class);
	}

	/** The member screen for a team, as the hub opens it. */
	private TeamMemberManage openMembers(TeamEntity team) {
		Bundle b = new Bundle();
		b.putSerializable("TeamEntity", team);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamMemberManage.class).putExtra("data", b);
		TeamMemberManage members = Robolectric.buildActivity(TeamMemberManage.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) members.findViewById(R.id.team_manage_listview);
		until(() -> rows(list).size() > 0);
		return members;
	}

	/** Taps a member's manage button, then "kick" and the confirmation. */
	private void kick(TeamMemberManage members, String nick) {
		PullToRefreshListView list = (PullToRefreshListView) members.findViewById(R.id.team_manage_listview);
		ListView lv = list.getRefreshableView();
		int position = rows(list).lastIndexOf(nick + " 管理") + 1;
		ShadowLooper.idleMainLooper();
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		tap(row.findViewById(R.id.team_lineup_manager_btn));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(pop.getContentView().findViewById(R.id.remove_member_kick_btn));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private TeamCommonChangeActivity openChange(TeamDataChangeActivity change, int entry) {
		tap(change, entry);
		return follow(change, TeamCommonChangeActivity.class);
	}

	/** Saves in the edit screen and hands its answer back to the team data screen, as Android would. */
	private void save(TeamCommonChangeActivity edit, ActivityController<TeamDataChangeActivity> change) {
		tap(edit, R.id.team_change_save);
		until(() -> shadowOf(edit).peekNextStartedActivity() != null);
		change.newIntent(shadowOf(edit).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
	}

	/** CreateTeamActivity with a name and an uploaded logo, then its next step. */
	private ActivityController<CreateTeamCompleteActivity> createComplete(String name) {
		CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
		((EditText) create.findViewById(R.id.create_team_edit)).setText(name);
		uploadLogo(create, R.id.create_team_add_logo);
		tap(create, R.id.create_team_next_btn);
		return controller(create, CreateTeamCompleteActivity.class);
	}

	/** Taps the logo, picks a picture, returns the crop and waits for the upload (and any save after it). */
	private void uploadLogo(Activity activity, int logo) {
		tap(activity, logo);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		drainStarts();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		drainStarts();
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the court list and taps the named court. */
	private void chooseHomeCourt(ChooseHomecourtActivity choose, String court) {
		PullToRefreshListView list = (PullToRefreshListView) choose.findViewById(R.id.choose_home_listview);
		until(() -> list.getRefreshableView().getAdapter().getCount() > 2);
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			if (court.equals(((BallFieldEntity) adapter.getItem(i)).getBallParkName())) {
				click(list, i);
				return;
			}
		}
		throw new AssertionError(court + " not listed");
	}

	/** Logs in with a seeded account (password 123456) and drops the tab screen the login opens. */
	private void loginAs(String phone) {
		MyApplication.getInstance().setCurrentUser(null);
		login(phone, "123456");
		ShadowLooper.idleMainLooper();
		drainStarts();
	}


	/** More home courts like bp1, each with a team like t1, in this test's backend (the app cannot create parks). */
	@SuppressWarnings("unchecked")
	private static void addHomeCourts(int n) throws Exception {
		Map<String, com.alibaba.fastjson.JSONObject> parks = (Map<String, com.alibaba.fastjson.JSONObject>) field("parks");
		Map<String, com.alibaba.fastjson.JSONObject> teams = (Map<String, com.alibaba.fastjson.JSONObject>) field("teams");
		for (int i = 0; i < n; i++) {
			com.alibaba.fastjson.JSONObject park = new com.alibaba.fastjson.JSONObject(true);
			park.putAll(parks.get("bp1"));
			park.put("ballParkId", "extra" + i);
			parks.put("extra" + i, park);
			com.alibaba.fastjson.JSONObject team = new com.alibaba.fastjson.JSONObject(true);
			team.putAll(teams.get("t1"));
			team.put("teamId", "extra" + i);
			team.put("teamName", "球队 " + i);
			team.put("teamHomeCourt", "extra" + i);
			teams.put("extra" + i, team);
		}
	}

	private static Object field(String name) throws Exception {
		java.lang.reflect.Field field = backend.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(backend);
	}

	/** Registers a new account through the sign-up screen; it is logged in afterwards. */
	private void register(String phone) {
		Bundle b = new Bundle();
		b.putString("type", "Register");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity.class).putExtra("data", b);
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
		((EditText) reg.findViewById(R.id.register_phone_edit)).setText(phone);
		((EditText) reg.findViewById(R.id.register_pwd_edit)).setText("123456");
		tap(reg, R.id.register_send_code_btn);
		until(() -> Backend.lastCaptcha(phone) != null);
		((EditText) reg.findViewById(R.id.register_code_edit)).setText(Backend.lastCaptcha(phone));
		MyApplication.getInstance().setCurrentUser(null);
		tap(reg, R.id.register_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		ShadowLooper.idleMainLooper();
		drainStarts();
	}

	/** Starts the activity {@code from} asked for and keeps its controller (for later intents to it). */
	private <T extends Activity> ActivityController<T> controller(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup();
	}


	/** The list position of the first row that starts with this text. */
	private static int row(PullToRefreshListView list, String start) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).startsWith(start)) {
				return i + 1;
			}
		}
		throw new AssertionError(start + " not in " + rows);
	}

	private static void click(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** The text a user sees in each row of the list (its visible text views, joined by spaces). */
	private static List<String> rows(PullToRefreshListView list) {
		return rows(list.getRefreshableView());
	}

	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return out;
		}
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(visibleText(adapter.getView(i, null, lv)).trim());
		}
		return out;
	}

	private static String visibleText(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString();
			return s.length() > 0 ? s + " " : "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(visibleText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
