/*
 * Drives the account screens end to end under Robolectric against the class's backend replacement.
 * Each test builds activities, types into fields, taps controls through AppTest's tap checks, and
 * waits with until for server replies that run on the main looper. Screens are chained with
 * follow, which takes the next intent the previous screen started and builds the activity from it,
 * so the order of taps decides which intent is read. SMS codes are read with Backend.lastCaptcha
 * only after sendCode has seen the sent toast. Some tests clear the current user with
 * setCurrentUser(null) to log in again in the same test.
 */
package com.garsano.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.sports.modules.account.AccountSecurityActivity;
import com.garsano.sports.modules.account.BindPhoneActivity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.account.UserRegisterActivity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.me.MyAccountActivity;
import com.garsano.sports.modules.me.PersonOptionActivity;
import com.garsano.sports.modules.me.PersonalDetailsActivity;
import com.garsano.sports.modules.me.newpage.UserSetNameActivity;
import com.garsano.sports.modules.me.view.NumberPickerActivity;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in (phone, third-party), binding a phone, registering, passwords, nickname and avatar, account
 * security, the account hub, balance, invite, logging out and personal details. The seeded 13800000001 is only read;
 * 13800000002 has its password reset and a third-party account bound; other tests register their own users.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * The exact toast sendCode waits for; any other server message makes until fail after ten
	 * seconds.
	 */
	private static final String CODE_SENT = "验证码已发送成功,请注意查收.";

	/** A logged-out Me entry asks for login; logging in saves the user and the Me header shows it. */
	@Test
	public void phoneLoginFromTheMeTab() {
		// startApp goes through the loading screen, so the tabs are set up as on a normal launch
		// before the Me tab is used.
		NavigationActivity nav = startApp();
		tap(nav, R.id.ll_me);
		// Idling lets the switch to the Me tab finish before its header row is tapped.
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.rl_me_details);
		// follow fails here if the header started anything other than LoginActivity, which is how
		// a logged-out Me tab is detected.
		LoginActivity login = follow(nav, LoginActivity.class);
		picture(login, "login");
		text(login, R.id.login_username_input, "13800000001");
		text(login, R.id.login_pwd_input, "123456");
		tap(login, R.id.login_btn);
		// Login is asynchronous: the current user is set only when the server's reply runs on the
		// main looper, which until keeps turning.
		until(() -> MyApplication.getInstance().getCurrentUser() != null);

		assertEquals("登录成功..", ShadowToast.getTextOfLatestToast());
		// LoginActivity returns to NavigationActivity with type 4 after a plain login; log off
		// sends 5 and registering sends 6 (see the later tests).
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(4, back.getIntExtra("type", -1));
		// Idling lets the Me header refresh with the logged-in user's nickname before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("张三", ((TextView) nav.findViewById(R.id.me_nick_name_tv)).getText().toString());
		// Besides MyApplication's current user, the login is saved in GlobalSetting as a state
		// flag and the last user name.
		GlobalSetting setting = GlobalSetting.getInstance(nav);
		assertTrue(setting.getLoginState());
		assertEquals("13800000001", setting.getLastUserName());
	}

	/** A caller that sets an action gets the user back after login (here DekaronFragment's shell). */
	@Test
	public void loginReturnsToTheScreenThatAskedByAction() {
		// The action string, not an extra, tells LoginActivity where to go after login; with
		// "DekaronFragment" it starts CommonShellActivity instead of NavigationActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).setAction("DekaronFragment")).setup().get();
		text(login, R.id.login_username_input, "13800000001");
		text(login, R.id.login_pwd_input, "123456");
		tap(login, R.id.login_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		assertEquals(CommonShellActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Login rules: a malformed phone and an empty password are refused before any request; a wrong password (802) and an unknown user (801) come back from the server. */
	@Test
	public void loginErrors() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This number fails the client's phone check, so the toast is set synchronously and no
		// until is needed.
		text(login, R.id.login_username_input, "14812345678");
		text(login, R.id.login_pwd_input, "123456");
		tap(login, R.id.login_btn);
		assertEquals("用户名有误,请重新输入", ShadowToast.getTextOfLatestToast());

		text(login, R.id.login_username_input, "13800000001");
		// The phone is made valid first so that only the empty password can produce this toast.
		text(login, R.id.login_pwd_input, "");
		tap(login, R.id.login_btn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// These two cases need the server, so the helper clears old toasts and waits for the
		// reply's toast.
		loginAndWaitForToast(login, "13800000001", "654321", "用户名或密码错误");
		loginAndWaitForToast(login, "13900009999", "123456", "用户不存在");
		// Neither rejected attempt sets a user or starts another screen.
		assertNull(MyApplication.getInstance().getCurrentUser());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** An unbound QQ account is sent to bind a phone; binding a registered phone with its SMS code logs in, and the next QQ login goes straight in. */
	@Test
	public void qqLoginBindsARegisteredPhone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Waiting with peekNextStartedActivity leaves the intent in the queue, so follow can still
		// take it.
		tap(login, R.id.qq_login_btn);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		BindPhoneActivity bind = follow(login, BindPhoneActivity.class);
		// The code row stays hidden until the phone typed here has been checked by the server.
		assertEquals(View.INVISIBLE, bind.findViewById(R.id.ll_register_code).getVisibility());

		// Seven digits fail the local phone format check before any request.
		text(bind, R.id.register_phone_edit, "1380000");
		tap(bind, R.id.register_btn);
		assertEquals("手机格式不正确..", ShadowToast.getTextOfLatestToast());

		text(bind, R.id.register_phone_edit, "13800000002");
		tap(bind, R.id.register_btn);
		// For a phone that is already registered, the server's reply shows the code row instead of
		// opening registration.
		until(() -> bind.findViewById(R.id.ll_register_code).getVisibility() == View.VISIBLE);
		picture(bind, "bind_phone");
		sendCode(bind);
		// After a code is sent the send button stays disabled, so a second tap would fail tap's
		// enabled check.
		assertFalse(bind.findViewById(R.id.register_send_code_btn).isEnabled());
		// wrong() gives six digits that differ from the code the backend issued, so the refusal
		// comes from the server's comparison.
		text(bind, R.id.register_code_edit, wrong(Backend.lastCaptcha("13800000002")));
		tap(bind, R.id.register_btn);
		until(() -> "验证码有误!".equals(ShadowToast.getTextOfLatestToast()));

		text(bind, R.id.register_code_edit, Backend.lastCaptcha("13800000002"));
		tap(bind, R.id.register_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		assertEquals("13800000002", MyApplication.getInstance().getCurrentUser().getPhone());
		assertEquals(NavigationActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

		// Clearing the user logs out only in memory; the QQ authorization stays valid, so the next
		// QQ tap finds the binding and goes straight to NavigationActivity.
		MyApplication.getInstance().setCurrentUser(null);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(again, R.id.qq_login_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		assertEquals("13800000002", MyApplication.getInstance().getCurrentUser().getPhone());
		assertEquals(NavigationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// logging out signs QQ out; the same QQ account logs in again
		tap(settings(startApp()), R.id.rl_setting_logoff);
		assertNull(MyApplication.getInstance().getCurrentUser());
		LoginActivity back = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(back, R.id.qq_login_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		assertEquals("13800000002", MyApplication.getInstance().getCurrentUser().getPhone());
	}

	/** With an unknown phone: WeChat login registers the phone, binds it, takes the platform's nickname, and account security lists the bound account. */
	@Test
	public void wechatLoginRegistersANewPhoneAndAccountSecurityListsTheBind() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.wechat_login_btn);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		BindPhoneActivity bind = follow(login, BindPhoneActivity.class);
		text(bind, R.id.register_phone_edit, "13900000003");
		tap(bind, R.id.register_btn);
		// For an unknown phone the bind screen opens UserRegisterActivity instead of showing the
		// code row.
		until(() -> shadowOf(bind).peekNextStartedActivity() != null);
		UserRegisterActivity register = follow(bind, UserRegisterActivity.class);
		// The phone field arrives disabled because it carries the phone typed on the bind screen.
		assertFalse(register.findViewById(R.id.register_phone_edit).isEnabled());
		sendCode(register);
		text(register, R.id.register_pwd_edit, "123456");
		text(register, R.id.register_code_edit, Backend.lastCaptcha("13900000003"));
		tap(register, R.id.register_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		// Only the prefix is checked, so the test does not depend on the rest of the platform's
		// name.
		assertTrue(MyApplication.getInstance().getCurrentUser().getNickName().startsWith("Wechat_"));

		// tapped returns the Setting screen so that follow can read the AccountSecurityActivity
		// intent it started.
		AccountSecurityActivity security = follow(tapped(settings(startApp()), R.id.rl_setting_account_security), AccountSecurityActivity.class);
		// The bind list becomes visible only once the server's reply has arrived.
		until(() -> security.findViewById(R.id.ll_bind_list).getVisibility() == View.VISIBLE);
		picture(security, "account_security");
		assertEquals("13900000003", ((TextView) security.findViewById(R.id.account_sec_phone)).getText().toString());
		ListView list = security.findViewById(R.id.account_bind_list);
		assertEquals(1, list.getAdapter().getCount());
		// getView builds the first row without a layout pass, which is enough to read its
		// TextViews.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("微信", ((TextView) row.findViewById(R.id.bind_type_tv)).getText().toString());
		assertEquals(MyApplication.getInstance().getCurrentUser().getNickName(), ((TextView) row.findViewById(R.id.bind_nickname_tv)).getText().toString());
	}

	/** Register with the SMS code from LoginActivity, then set an avatar (uploaded) and a nickname. */
	@Test
	public void registerThenSetAvatarAndNickname() {
		UserSetNameActivity set = register("13900000004", "abcdef");
		// register waits for the login that registering performs and returns the nickname screen;
		// type 6 marks the registration path.
		assertEquals(6, set.getIntent().getIntExtra("type", -1));
		picture(set, "nickname");
		text(set, R.id.user_setting_nick, "新人");
		tap(set, R.id.user_setting_complete);
		// A nickname without an avatar is refused locally, before any upload.
		assertEquals("必须设置头像和昵称", ShadowToast.getTextOfLatestToast());

		tap(set, R.id.user_setting_logo);
		// The avatar tap starts a gallery pick; receiveResult feeds back a content URI as a picker
		// would.
		Intent pick = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The picked URI leads to a crop request, whose result carries the cropped bitmap in the
		// "data" extra.
		Intent crop = shadowOf(set).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent cropped = new Intent();
		// A blank 280x280 bitmap is enough, since only the upload is checked.
		cropped.putExtra("data", Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888));
		shadowOf(set).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The upload has finished once the current user's logo URL starts with the backend's base
		// URL.
		until(() -> MyApplication.getInstance().getCurrentUser().getLogoUrl().startsWith(backend.url()));

		tap(set, R.id.user_setting_complete);
		until(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent home = shadowOf(set).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(6, home.getIntExtra("type", -1));
		assertEquals("新人", MyApplication.getInstance().getCurrentUser().getNickName());
		String logo = MyApplication.getInstance().getCurrentUser().getLogoUrl();

		// Dropping the user and logging in again proves the nickname and logo were stored on the
		// server, not only in memory.
		MyApplication.getInstance().setCurrentUser(null);
		login("13900000004", "abcdef");
		assertEquals("新人", MyApplication.getInstance().getCurrentUser().getNickName());
		assertEquals(logo, MyApplication.getInstance().getCurrentUser().getLogoUrl());
	}

	/** Skipping the nickname goes home, where the tabs refresh as after a login. */
	@Test
	public void skippingTheNicknameGoesHome() {
		NavigationActivity nav = startApp();
		// The Me tab is opened first so that onNewIntent below refreshes a header that is already
		// shown.
		tap(nav, R.id.ll_me);
		UserSetNameActivity set = register("13900000007", "123456");
		tap(set, R.id.user_setting_ignore);
		Intent home = shadowOf(set).getNextStartedActivity();
		assertEquals(6, home.getIntExtra("type", -1));
		// Robolectric does not deliver this intent to the running NavigationActivity on its own,
		// so the test passes it in.
		nav.onNewIntent(home);
		// The default nickname ends with the phone's last four digits: 13900000007 gives 0007, as
		// 13900000013 gives 0013 below.
		assertEquals("用户0007", ((TextView) nav.findViewById(R.id.me_nick_name_tv)).getText().toString());
	}

	/** Backing out of the bind screen signs out of the platform. */
	@Test
	public void leavingTheBindScreenSignsOutOfThePlatform() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.weibo_login_btn);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The Weibo authorization is already valid by the time the bind screen is asked for.
		assertTrue(ShareSDK.getPlatform(login, SinaWeibo.NAME).isAuthValid());
		// The bind screen is built from the intent directly instead of through follow, because its
		// controller is needed to drive the lifecycle.
		ActivityController<BindPhoneActivity> bind = Robolectric.buildActivity(BindPhoneActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		tap(bind.get(), R.id.bind_back_btn);
		assertTrue(bind.get().isFinishing());
		// The check runs only after the full teardown, so the sign-out may happen in any of these
		// callbacks.
		bind.pause().stop().destroy();
		assertFalse(ShareSDK.getPlatform(login, SinaWeibo.NAME).isAuthValid());
	}

	/** Registration rules: the checks before sending, a wrong code (803) and a phone that is already registered. */
	@Test
	public void registerErrors() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.register_btn);
		UserRegisterActivity register = follow(login, UserRegisterActivity.class);
		picture(register, "register");
		text(register, R.id.register_phone_edit, "13900000005");
		// The code field is filled so that the toast can only be about the five-character
		// password.
		text(register, R.id.register_pwd_edit, "12345");
		text(register, R.id.register_code_edit, "123456");
		tap(register, R.id.register_btn);
		assertEquals("密码必须大于6位数..", ShadowToast.getTextOfLatestToast());
		text(register, R.id.register_pwd_edit, "123456");
		// With a valid password, a three-digit code fails the six-digit rule before any request.
		text(register, R.id.register_code_edit, "123");
		tap(register, R.id.register_btn);
		assertEquals("请输入6位纯数字的验证码..", ShadowToast.getTextOfLatestToast());

		// A code must have been sent for the server to compare against; wrong() then supplies
		// different digits.
		sendCode(register);
		text(register, R.id.register_code_edit, wrong(Backend.lastCaptcha("13900000005")));
		tap(register, R.id.register_btn);
		until(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()));

		// The code field still holds the wrong code, so the existing-user answer comes ahead of
		// the code check.
		text(register, R.id.register_phone_edit, "13800000001");
		tap(register, R.id.register_btn);
		until(() -> "该用户已存在".equals(ShadowToast.getTextOfLatestToast()));
		// None of these failures logs anybody in.
		assertNull(MyApplication.getInstance().getCurrentUser());
	}

	/** LoginActivity's retrieve button resets the password with an SMS code; a wrong code is refused. */
	@Test
	public void forgotPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The retrieve button opens the same UserRegisterActivity class that registration uses.
		tap(login, R.id.retrieve_pwd_btn);
		UserRegisterActivity reset = follow(login, UserRegisterActivity.class);
		text(reset, R.id.register_phone_edit, "13800000002");
		sendCode(reset);
		text(reset, R.id.register_pwd_edit, "654321");
		text(reset, R.id.register_code_edit, wrong(Backend.lastCaptcha("13800000002")));
		tap(reset, R.id.register_btn);
		// The reset path shows a different wrong-code toast from registration's.
		until(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));

		text(reset, R.id.register_code_edit, Backend.lastCaptcha("13800000002"));
		tap(reset, R.id.register_btn);
		// A successful reset finishes the screen; waiting on isFinishing covers the asynchronous
		// reply.
		until(reset::isFinishing);
		assertEquals("密码修改成功..", ShadowToast.getTextOfLatestToast());
		// Only 13800000002's password is changed, so other tests can still log in to 13800000001
		// with 123456.
		login("13800000002", "654321");
		assertEquals("13800000002", MyApplication.getInstance().getCurrentUser().getPhone());
	}

	/** Setting, account security, change password: the phone comes from the current user. */
	@Test
	public void changePasswordWhenLoggedIn() {
		register("13900000006", "123456");
		AccountSecurityActivity security = follow(tapped(settings(startApp()), R.id.rl_setting_account_security), AccountSecurityActivity.class);
		tap(security, R.id.account_sec_change_pwd);
		UserRegisterActivity reset = follow(security, UserRegisterActivity.class);
		// Here the phone is shown in register_phone_tv, a TextView, because it comes from the
		// current user instead of being typed.
		assertEquals("13900000006", ((TextView) reset.findViewById(R.id.register_phone_tv)).getText().toString());
		sendCode(reset);
		text(reset, R.id.register_pwd_edit, "abcdef");
		text(reset, R.id.register_code_edit, Backend.lastCaptcha("13900000006"));
		tap(reset, R.id.register_btn);
		until(reset::isFinishing);

		MyApplication.getInstance().setCurrentUser(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old password must now fail on the server before the new one logs in.
		loginAndWaitForToast(login, "13900000006", "123456", "用户名或密码错误");
		login("13900000006", "abcdef");
	}

	/** Setting, account management shows the user and opens the balance and the personal details. */
	@Test
	public void accountHubAndBalance() {
		login("13800000001", "123456");
		PersonOptionActivity hub = follow(tapped(settings(startApp()), R.id.rl_setting_account_manage), PersonOptionActivity.class);
		// The nickname and signature are the seeded account's values.
		assertEquals("张三", ((TextView) hub.findViewById(R.id.option_nickname_tv)).getText().toString());
		assertEquals("周末踢球", ((TextView) hub.findViewById(R.id.option_signature_tv)).getText().toString());
		picture(hub, "account_hub");

		tap(hub, R.id.ll_me_account);
		MyAccountActivity account = follow(hub, MyAccountActivity.class);
		// The balance is filled by a server reply; waiting for non-empty text avoids reading it
		// too early.
		until(() -> ((TextView) account.findViewById(R.id.my_account_balance_tv)).getText().length() > 0);
		assertEquals("1000.00元", ((TextView) account.findViewById(R.id.my_account_balance_tv)).getText().toString());
		picture(account, "my_account");

		// The hub activity stays alive after starting MyAccountActivity, so it can be tapped again
		// and queue PersonalDetailsActivity.
		tap(hub, R.id.rl_option_details);
		follow(hub, PersonalDetailsActivity.class);
	}

	/** Invite friends shares the app's link through the chosen platform. */
	@Test
	public void inviteFriends() {
		login("13800000001", "123456");
		tap(settings(startApp()), R.id.rl_setting_invitation_friend);
		// The invite row opens a list dialog of platforms; choosing item 0 shows the success toast
		// at once, without until.
		AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(platforms).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** Log out clears the user and the saved login; the Me tab asks for login again. */
	@Test
	public void logOut() {
		login("13800000001", "123456");
		NavigationActivity nav = startApp();
		Intent home = shadowOf(tapped(settings(nav), R.id.rl_setting_logoff)).getNextStartedActivity();
		// Log off starts NavigationActivity with type 5.
		assertEquals(5, home.getIntExtra("type", -1));
		assertNull(MyApplication.getInstance().getCurrentUser());
		assertFalse(GlobalSetting.getInstance(nav).getLoginState());
		// Passing the intent to the running tab screen makes the Me header clear its nickname.
		nav.onNewIntent(home);
		assertEquals("", ((TextView) nav.findViewById(R.id.me_nick_name_tv)).getText().toString());
		// With no user, the details row leads to LoginActivity again.
		tap(nav, R.id.rl_me_details);
		follow(nav, LoginActivity.class);
	}

	/** Me, personal details: the nickname is changed on the server; an empty one is refused. */
	@Test
	public void editPersonalDetails() {
		register("13900000013", "123456");
		NavigationActivity nav = startApp();
		tap(nav, R.id.ll_me);
		// Idling lets the switch to the Me tab finish before the details row is tapped.
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.rl_me_details);
		PersonalDetailsActivity details = follow(nav, PersonalDetailsActivity.class);
		assertEquals("用户0013", ((TextView) details.findViewById(R.id.datails_nickname_tv)).getText().toString());
		picture(details, "personal_details");

		// The nickname row opens an edit dialog; editDialog types the value and presses OK.
		tap(details, R.id.details_nickname_rl);
		editDialog("");
		// An empty nickname is refused locally, so the toast can be read at once.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		tap(details, R.id.details_nickname_rl);
		editDialog("小王");
		// The current user's nickname changes only when the server's reply arrives.
		until(() -> "小王".equals(MyApplication.getInstance().getCurrentUser().getNickName()));
		assertEquals("修改成功..", ShadowToast.getTextOfLatestToast());
		// After saving, the details screen starts a fresh PersonalDetailsActivity; follow builds
		// it to check the nickname shown there.
		PersonalDetailsActivity shown = follow(details, PersonalDetailsActivity.class);
		assertEquals("小王", ((TextView) shown.findViewById(R.id.datails_nickname_tv)).getText().toString());

		tap(shown, R.id.details_height_rl);
		Intent ask = shadowOf(shown).getNextStartedActivity();
		// The picker is built from the intent; pressing OK sets its result, which receiveResult
		// hands back to the details screen as onActivityResult.
		NumberPickerActivity picker = follow(shown, ask, NumberPickerActivity.class);
		tap(picker, R.id.btnOk);
		shadowOf(shown).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// OK is pressed without moving the picker, so 170 is the value it starts at.
		until(() -> "170".equals(MyApplication.getInstance().getCurrentUser().getHeight()));
		// The height is stored without a unit and shown with "cm".
		assertEquals("170cm", ((TextView) follow(shown, PersonalDetailsActivity.class).findViewById(R.id.datails_height_tv)).getText().toString());

		MyApplication.getInstance().setCurrentUser(null);
		// Logging in again proves both changes reached the server.
		login("13900000013", "123456");
		assertEquals("小王", MyApplication.getInstance().getCurrentUser().getNickName());
		assertEquals("170", MyApplication.getInstance().getCurrentUser().getHeight());
	}

	// ------------------------------------------------------------------------------------------------

	/** Opens the Setting screen from the Me tab of a logged-in user. */
	private SettingActivity settings(NavigationActivity nav) {
		// The Me tab is opened and idled so that its setting button is laid out before it is
		// tapped.
		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.me_setting_btn);
		return follow(nav, SettingActivity.class);
	}

	/** Taps a row of the screen and returns the screen. */
	private static <T extends Activity> T tapped(T activity, int id) {
		// Returning the screen lets a tap be chained straight into follow.
		tap(activity, id);
		return activity;
	}

	/** Starts the activity asked for with this intent, as Android would. */
	private static <T extends Activity> T follow(Activity from, Intent next, Class<T> expected) {
		// Unlike AppTest.follow, the intent is passed in, for cases where the test has already
		// taken it from the queue.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Registers through LoginActivity's register button and returns the nickname screen it opens. */
	private UserSetNameActivity register(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.register_btn);
		UserRegisterActivity register = follow(login, UserRegisterActivity.class);
		text(register, R.id.register_phone_edit, phone);
		// The code is sent before the fields are filled; lastCaptcha then returns the latest code
		// for this phone.
		sendCode(register);
		text(register, R.id.register_pwd_edit, password);
		text(register, R.id.register_code_edit, Backend.lastCaptcha(phone));
		tap(register, R.id.register_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		// Registering started UserSetNameActivity, and follow checks that it is the next start in
		// the queue.
		return follow(register, UserSetNameActivity.class);
	}

	/** Taps the screen's send-code button and waits for the "code sent" toast. */
	private static void sendCode(Activity activity) {
		// Clearing the toasts stops an earlier identical toast from ending the wait at once.
		ShadowToast.reset();
		tap(activity, R.id.register_send_code_btn);
		until(() -> CODE_SENT.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Types a login, submits it and waits for the given toast; resetting first stops a toast from
	 * an earlier step from matching.
	 */
	private static void loginAndWaitForToast(LoginActivity login, String phone, String password, String toast) {
		ShadowToast.reset();
		text(login, R.id.login_username_input, phone);
		text(login, R.id.login_pwd_input, password);
		tap(login, R.id.login_btn);
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types into the latest edit dialog and presses its OK button. */
	private static void editDialog(String value) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		// Going through tap means the OK button must be shown, enabled and large enough.
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Idling runs the click's handling, so a local toast can be read right after.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sets the text directly, without tap's checks; unlike buttons, fields are not checked for
	 * visibility.
	 */
	private static void text(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** A six-digit code other than the one sent. */
	private static String wrong(String code) {
		// If the issued code is 000000 this gives 111111, otherwise 000000, so the result is
		// always six digits and never equal to code.
		return "000000".equals(code) ? "111111" : "000000";
	}
}
