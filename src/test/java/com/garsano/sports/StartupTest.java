/*
 * Covers what the app does around start and login, with each test driving NavigationActivity or
 * another screen under Robolectric against a local test server. freshStart and freshServer bracket
 * every test. The first clears the static caches in Constants and routes push broadcasts to the
 * manifest receiver; the second replaces the server, so state posted in one test does not reach
 * the next. Tests seed server state with post(), move the main looper's clock to fire the app's
 * delayed work, and poll with until() for server replies. Helpers read the server's device records
 * by reflection and fake the installed version, the network and the back key.
 */
package com.garsano.sports;

import java.io.File;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsano.sports.database.dao.DBDao;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.me.newpage.MyVideoListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs, re-login, device upload, the collection cache, the version check, push, network, cities, login plumbing. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTest {

	/**
	 * The seeded account used for every login here; its device record below carries user u1.
	 */
	private static final String PHONE = "13800000001";

	@Before
	public void freshStart() {
		resetApp();
	}

	@After
	public void freshServer() throws Exception {
		renewServer();
	}

	/**
	 * Each test starts as a new install: the app's static caches as a new process has them, and the app's
	 * manifest receivers of the push broadcast delivered as Android delivers them (Robolectric hands broadcasts
	 * to registered receivers only), a new instance for each broadcast.
	 */
	static void resetApp() {
		// Constants keeps these lists, the push id and the flags in static fields that outlive a
		// test within one JVM, so each is set back to its empty value.
		Constants.setCollectionList(null, null);
		Constants.setCollectionMarkList(null, null);
		Constants.setCollectionMatchList(null, null);
		Constants.setAttentionBallFieldEntity(null, null);
		Constants.setMyTeams(null, null);
		Constants.gtClientId = "";
		Constants.currentNetworkType = 0;
		Constants.isDownloadingVersionUpdate = false;
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(PUSH_ACTION).setPackage(app.getPackageName());
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
		// Exactly one receiver in the manifest must answer the push action; its class name is kept
		// for the proxy below.
		assertEquals(1, receivers.size());
		final String name = receivers.get(0).activityInfo.name;
		// A registered proxy stands in for the manifest entry. For each broadcast it creates a
		// fresh receiver by reflection and passes the context and intent on, so no receiver state
		// carries from one broadcast to the next.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					((BroadcastReceiver) Class.forName(name).newInstance()).onReceive(context, intent);
				} catch (ReflectiveOperationException e) {
					// Reflection failures are wrapped unchecked because onReceive cannot throw
					// checked exceptions; the test then fails.
					throw new RuntimeException(e);
				}
			}
		}, new IntentFilter(PUSH_ACTION));
	}

	/**
	 * Leaves the next test a server holding only its seed (AppTest keeps one per class). Stopping this one ends
	 * the requests still under way; their replies land within this test.
	 */
	static void renewServer() throws Exception {
		// Stopping the server first ends the requests still open. The 300 ms loop then runs the
		// main looper every 20 ms, so their failure callbacks run now rather than in the next
		// test.
		backend.stop();
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// A fresh server is started with argument 0, and the sports.server system property now
		// carries its url in place of the stopped one.
		backend = Backend.start(0);
		System.setProperty("sports.server", backend.url());
	}

	/** The action of the push service's broadcasts to this app (its PUSH_APPID meta-data). */
	static final String PUSH_ACTION = "com.igexin.sdk.action.GETUI_APPID";

	@Test
	public void tabsSwitchAndBackTwiceQuickly() {
		NavigationActivity nav = startApp();
		Fragments tabs = new Fragments(nav);
		// Fragments checks each tab by its fragment tag; the match tab is the one shown at start.
		assertTrue(tabs.shown("match"));
		picture(nav, "tabs");
		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		picture(nav, "me");
		assertTrue(tabs.shown("me"));
		assertFalse(tabs.shown("match"));
		// After the tap, the me tab's label must carry this opaque ARGB colour.
		assertEquals(0xff10a349, ((TextView) nav.findViewById(R.id.me_tv)).getCurrentTextColor());
		tap(nav, R.id.ll_ballpark);
		ShadowLooper.idleMainLooper();
		assertTrue(tabs.shown("ballPark"));
		tap(nav, R.id.ll_discovery);
		ShadowLooper.idleMainLooper();
		assertTrue(tabs.shown("discovery"));

		// Two back presses come with no time advanced between them. The first only shows the exit
		// toast and keeps the activity; the second finishes it.
		back(nav);
		assertEquals(nav.getString(R.string.window_exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(nav.isFinishing());
		back(nav);
		assertTrue(nav.isFinishing());
	}

	@Test
	public void aRestoredTabScreenStartsOverFromTheSplash() {
		// A second instance built from the first one's saved bundle mimics a restore. That screen
		// finishes at once and sends the user back to LoadingActivity.
		ActivityController<NavigationActivity> first = Robolectric.buildActivity(NavigationActivity.class).setup();
		Bundle saved = new Bundle();
		first.saveInstanceState(saved);
		NavigationActivity again = Robolectric.buildActivity(NavigationActivity.class).setup(saved).get();
		assertTrue(again.isFinishing());
		assertEquals(LoadingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSavedPhoneLoginIsRenewedThreeSecondsAfterStart() throws Exception {
		login(PHONE, "123456");
		drainStarts();
		GlobalSetting setting = GlobalSetting.getInstance(RuntimeEnvironment.getApplication());
		UserEntity stale = setting.getLoginUserData();
		// The stored user gets a stale nickname, so the renewal can be seen replacing it with the
		// server's.
		stale.setNickName("old name");
		setting.writeLoginUserData(stale);

		NavigationActivity nav = startApp();
		// Right after start, the current user comes from storage, stale name included. The renewal
		// runs only after three seconds of main-looper time.
		assertEquals("old name", MyApplication.getInstance().getCurrentUser().getNickName());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The renewed user is both made current and written back to the settings, and after one
		// more idle the me tab shows the new name.
		until(() -> "张三".equals(MyApplication.getInstance().getCurrentUser().getNickName()));
		assertEquals("张三", setting.getLoginUserData().getNickName());
		ShadowLooper.idleMainLooper();
		assertEquals("张三", ((TextView) nav.findViewById(R.id.me_nick_name_tv)).getText().toString());

		// a third-party login is renewed through its bind id
		post("accountBind/bind", "bindId=qq-openid-1&userId=u1&type=QQ&nickName=qq");
		setting.writeLoginType(Constants.kLoginTypeQQ);
		setting.saveBindId("qq-openid-1");
		setting.writeLoginUserData(stale);
		startApp();
		assertEquals("old name", MyApplication.getInstance().getCurrentUser().getNickName());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		until(() -> "张三".equals(MyApplication.getInstance().getCurrentUser().getNickName()));
		assertTrue(setting.getLoginState());
	}

	@Test
	public void aRenewalThatFailsLogsOut() {
		login(PHONE, "123456");
		drainStarts();
		GlobalSetting setting = GlobalSetting.getInstance(RuntimeEnvironment.getApplication());
		// With the stored password wrong, the renewal fails: the current user becomes null, the
		// login state false, and the server's message shows as a toast.
		setting.saveUserPwd("wrong");
		startApp();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		until(() -> MyApplication.getInstance().getCurrentUser() == null);
		assertFalse(setting.getLoginState());
		assertTrue(ShadowToast.showedToast("用户名或密码错误,请重新登录."));

		// a third-party login renews through its bind id, which the server does not know here
		setting.writeLoginState(true);
		setting.writeLoginUserData(new UserEntity());
		setting.writeLoginType("QQ");
		setting.saveBindId("unknown-bind");
		startApp();
		assertNotNull(MyApplication.getInstance().getCurrentUser());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		until(() -> MyApplication.getInstance().getCurrentUser() == null);
		assertTrue(ShadowToast.showedToast("用户不存在"));
	}

	@Test
	public void aLoginUploadsTheDeviceAndPushId() throws Exception {
		NavigationActivity nav = startApp();
		// The push client id is filled during start, before any login, so the device record can
		// carry it.
		assertTrue("the push client id arrives on start", Constants.gtClientId.length() > 0);
		login(PHONE, "123456");
		// One second of main-looper time after login lets the upload go out; until() then waits
		// for the server to store it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		until(() -> attaches().size() > 0);
		com.alibaba.fastjson.JSONObject attach = attaches().get(0);
		assertEquals("u1", attach.getString("userId"));
		assertEquals(Constants.gtClientId, attach.getString("clientId"));
		assertEquals("0", attach.getString("phoneSysType"));
		assertNotNull(nav);
	}

	@Test
	public void theCollectionsAreLoadedOnStartAndCountedOnTheMeTab() throws Exception {
		// Two followed videos, one of each type, are posted for u1 before login. BackVideo ends up
		// in the collection list and TagVideo in the mark list.
		post("vedio/concernOrCancleVideo", "currentUserId=u1&type=BackVideo&videoId=v1&isConcern=1");
		post("vedio/concernOrCancleVideo", "currentUserId=u1&type=TagVideo&videoId=tv1&isConcern=1");
		login(PHONE, "123456");
		drainStarts();
		NavigationActivity nav = startApp();
		until(() -> Constants.getCollectionList().size() == 1 && Constants.getCollectionMarkList().size() == 1);
		assertEquals("v1", Constants.getCollectionList().get(0).getId());
		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		// The count reads 1 while each list holds one video, so the two lists are not summed on
		// the me tab.
		assertEquals("1", ((TextView) nav.findViewById(R.id.me_collection_count_tv)).getText().toString());
	}

	@Test
	public void anOlderVersionIsOfferedTheUpdateOnceADay() {
		// installedVersion rewrites the versionName in the shadow package info, which is what the
		// app finds as its own version.
		installedVersion("0.9.0");
		NavigationActivity nav = startApp();
		// Eight seconds of main-looper time let the delayed version check run. The server offers
		// 1.0.0 with the message asserted below, and the offer is kept in the settings.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		until(() -> updateDialog() != null);
		android.app.AlertDialog dialog = updateDialog();
		assertEquals("修复已知问题\n优化订场流程", shadowOf(dialog).getMessage().toString());
		GlobalSetting setting = GlobalSetting.getInstance(nav);
		assertEquals("1.0.0", setting.getVersionUpdateData().getVersion());

		// About offers the stored update again
		dialog.dismiss();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// About shows the installed version name with a V prefix, and tapping update offers the
		// stored update again.
		assertEquals("V0.9.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
		picture(about, "about");
		tap(about, R.id.rl_about_update);
		assertNotNull(updateDialog());

		// the download starts with an ongoing notification and ends with one that installs the package
		tap(updateDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast("开始下载.."));
		NotificationManager manager = (NotificationManager) nav.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(manager).getNotification(1) != null);
		Intent install = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
		assertTrue(new File(install.getData().getPath()).exists());
		View shown = shadowOf(manager).getNotification(1).contentView.apply(nav, null);
		assertEquals("下载已完成", ((TextView) shown.findViewById(R.id.download_notification_content)).getText().toString());
		assertFalse(Constants.isDownloadingVersionUpdate);

		// the same day a second start does not ask again
		startApp();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(updateDialog());
	}

	@Test
	public void theCurrentVersionGetsNoUpdate() {
		installedVersion("1.0.0");
		GlobalSetting setting = GlobalSetting.getInstance(RuntimeEnvironment.getApplication());
		// A stored offer equal to the installed 1.0.0 is removed from the settings after the
		// check. About then reports the current version as the latest.
		setting.saveVersionUpdateData("{\"version\":\"1.0.0\"}");
		startApp();
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		until(() -> setting.getVersionUpdateData() == null);
		assertNull(updateDialog());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		tap(about, R.id.rl_about_update);
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOlderVersionWithMoreNumbersIsNoUpdate() {
		// Installed 1.1 against offered 1.0.9: compared part by part, 1 equals 1 and then 1 beats
		// 0. The longer 1.0.9 is therefore older, and the test expects About to find nothing
		// newer.
		installedVersion("1.1");
		GlobalSetting.getInstance(RuntimeEnvironment.getApplication()).saveVersionUpdateData("{\"version\":\"1.0.9\"}");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		tap(about, R.id.rl_about_update);
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPushMessageRaisesTheBadgeAndPostsANotification() {
		NavigationActivity nav = startApp();
		Intent push = new Intent(PUSH_ACTION).setPackage(nav.getPackageName());
		// The action code, payload bytes, task id and message id are the extras the manifest
		// receiver is handed.
		push.putExtra("action", 10001);
		push.putExtra("payload", "新的比赛回放".getBytes());
		push.putExtra("taskid", "task1");
		push.putExtra("messageid", "msg1");
		// The broadcast goes through the proxy from resetApp. One idle lets the badge rise to 1
		// and the single notification post; that notification's tap opens the tab screen.
		nav.sendBroadcast(push);
		ShadowLooper.idleMainLooper();
		assertEquals("1", ((TextView) nav.findViewById(R.id.me_msg_count_tv)).getText().toString());
		assertEquals(View.VISIBLE, nav.findViewById(R.id.me_msg_bg).getVisibility());
		NotificationManager manager = (NotificationManager) nav.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(NavigationActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void networkChangesAreRecorded() {
		NavigationActivity nav = startApp();
		ConnectivityManager cm = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each change sets the active network on the shadow manager and broadcasts the
		// connectivity action. Mobile is recorded as 3, Wi-Fi as 1, and no network as -1.
		setNetwork(nav, cm, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(3, Constants.currentNetworkType);
		setNetwork(nav, cm, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, Constants.currentNetworkType);
		setNetwork(nav, cm, null);
		assertEquals(-1, Constants.currentNetworkType);
	}

	@Test
	public void theCitiesAreStoredAndTheCityPopupChangesTheCity() {
		NavigationActivity nav = startApp();
		tap(nav, R.id.ll_ballpark);
		ShadowLooper.idleMainLooper();
		GlobalSetting setting = GlobalSetting.getInstance(nav);
		// Opening the ballpark tab loads the cities. Once a city is chosen, the city table holds
		// both, the first city is chosen and shown, and its latitude is recorded.
		until(() -> setting.getLastSelectCity().length() > 0);
		assertEquals(2, new DBDao().getCityList().size());
		assertEquals("广州", setting.getLastSelectCity());
		assertEquals("广州", ((TextView) nav.findViewById(R.id.ballpark_city_tv)).getText().toString());
		assertTrue(Constants.lat.startsWith("23.12"));

		tap(nav, R.id.ballpark_city_btn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.listview_popwindow);
		// Position 1 picks the second city from the popup. Then 100 ms of main-looper time lets
		// the choice be saved and shown, and the popup close.
		cities.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("深圳", setting.getLastSelectCity());
		assertEquals("深圳", ((TextView) nav.findViewById(R.id.ballpark_city_tv)).getText().toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void loginAndLogoutRefreshTheMeTab() {
		NavigationActivity nav = startApp();
		TextView name = (TextView) nav.findViewById(R.id.me_nick_name_tv);
		assertEquals("", name.getText().toString());
		login(PHONE, "123456");
		ShadowLooper.idleMainLooper();
		assertEquals("张三", name.getText().toString());
		until(() -> Constants.getAttentionBallFieldEntity().size() == 1);

		com.garsano.sports.setting.SettingActivity settings = Robolectric.buildActivity(com.garsano.sports.setting.SettingActivity.class).setup().get();
		picture(settings, "setting");
		tap(settings, R.id.rl_setting_logoff);
		Intent back = shadowOf(settings).getNextStartedActivity();
		// Logging off starts an intent with type 5 rather than clearing the tab screen directly.
		// The intent is handed to the tab screen by hand through onNewIntent, which clears the
		// user, the name and the attention list.
		assertEquals(5, back.getIntExtra("type", -1));
		nav.onNewIntent(back);
		ShadowLooper.idleMainLooper();
		assertNull(MyApplication.getInstance().getCurrentUser());
		assertEquals("", name.getText().toString());
		assertEquals(0, Constants.getAttentionBallFieldEntity().size());
		assertEquals("0", ((TextView) nav.findViewById(R.id.me_attention_count_tv)).getText().toString());
	}

	/** The update offer on screen, if any. */
	private static android.app.AlertDialog updateDialog() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Picks the dialog by its title among all shown dialogs and skips any that is no
			// longer showing.
			if (d instanceof android.app.AlertDialog && d.isShowing() && "发现新版本".equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) {
				return (android.app.AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void leavingAClipTellsMyVideoListToDropIt() throws Exception {
		// A like of type MeInTagVideo by u1 on tv1 puts one clip in my video list.
		post("likes/likeOrCancel", "likeType=MeInTagVideo&likeTypeId=tv1&currentUserId=u1&status=1");
		login(PHONE, "123456");
		drainStarts();
		NavigationActivity nav = startApp();
		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.me_video_btn);
		MyVideoListActivity videos = follow(nav, MyVideoListActivity.class);
		ListView list = ((PullToRefreshListView) videos.findViewById(R.id.my_video_listview)).getRefreshableView();
		// The count subtracts the pull-to-refresh header and footer views, so 1 means one clip.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// getChildAt counts only on-screen rows, so the first data position is shifted by the
		// first visible position.
		tap(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.rl_item_btn));
		MarkVideoDetailsActivity clip = follow(videos, MarkVideoDetailsActivity.class);
		ImageView haveMe = (ImageView) clip.findViewById(R.id.mark_have_me_btn);
		// Waits until the button shows the selected drawable, that is, until the clip's state has
		// loaded. Tapping it then leaves the clip, and the list behind drops the row and shows its
		// no-data view.
		until(() -> haveMe.getDrawable() != null && shadowOf(haveMe.getDrawable()).getCreatedFromResId() == R.drawable.new_video_me_btn_s);
		tap(haveMe);
		until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
		assertEquals(View.VISIBLE, videos.findViewById(R.id.my_video_not_data).getVisibility());
	}

	private static void back(Activity activity) {
		// Both key down and key up are sent, as a real press of the back key delivers both.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void setNetwork(Activity activity, ConnectivityManager cm, NetworkInfo info) {
		shadowOf(cm).setActiveNetworkInfo(info);
		// The connectivity broadcast makes the app read the new active network, and idling
		// delivers it.
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		ShadowLooper.idleMainLooper();
	}

	private static void installedVersion(String name) {
		Context app = RuntimeEnvironment.getApplication();
		// Changing the shadow's stored PackageInfo alters the versionName that later lookups
		// return.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
	}

	/** The device records the server holds. */
	@SuppressWarnings("unchecked")
	private static List<com.alibaba.fastjson.JSONObject> attaches() {
		try {
			// The server keeps device records in a private field named attaches, read here by
			// reflection. The list returned is the server's own object, so it grows as uploads
			// arrive.
			Field field = backend.Backend.class.getDeclaredField("attaches");
			field.setAccessible(true);
			return (List<com.alibaba.fastjson.JSONObject>) field.get(backend);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Server state made earlier (e.g. from another device): a form post straight to the server. */
	static void post(String path, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The form goes as UTF-8 bytes, and reading the reply completes the request. The test
		// fails with the reply text unless it contains success true.
		c.getOutputStream().write(form.getBytes("UTF-8"));
		String reply = new String(readAll(c.getInputStream()), "UTF-8");
		assertTrue(reply, reply.contains("\"success\":true"));
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1 at end of stream; buf is never empty, so a read of 0 does
		// not occur.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Which of the four tab fragments is shown. */
	private static class Fragments {
		private final NavigationActivity nav;

		Fragments(NavigationActivity nav) {
			this.nav = nav;
		}

		boolean shown(String tag) {
			// Shown means the fragment with that tag is not hidden; the other tabs stay attached
			// and hidden, so a hidden tab is still found by tag.
			return !nav.getSupportFragmentManager().findFragmentByTag(tag).isHidden();
		}
	}
}
