package com.garsano.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import android.widget.EditText;

import com.garsano.sports.api.BaseApi;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.MyDateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * Base of the app's tests: one backend replacement for the class, Constants pointed at it, and the app's static
 * settings singleton cleared before each test (each test gets a fresh application). After each test, the clock's zone is
 * put back and every request still under way gets its reply on this test's screens, so that none reaches the next test.
 */
public abstract class AppTest {
	protected static Backend backend;
	private TimeZone zone;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("sports.server", backend.url());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Starts the app from its launcher as a returning user (guide seen) and returns the tab screen it lands on. */
	protected NavigationActivity startApp() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		GlobalSetting.getInstance(loading).writeLoginDes();
		GlobalSetting.getInstance(loading).writeShowGuidePage(false);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		return Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
	}

	/** Starts the activity that {@code from} asked for last, as Android would. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Logs in through LoginActivity with a seeded account (stubs/backend/seed.json) and returns the screen it opens. */
	protected Activity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_input)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_input)).setText(password);
		tap(login, R.id.login_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		return login;
	}

	/**
	 * Taps a control as a user can: it fails on one that is hidden, disabled, or less than a finger's size (32 dp each
	 * way) on screen once scrolled into view.
	 */
	protected static void tap(View control) {
		String name = control.getId() > 0 ? control.getResources().getResourceEntryName(control.getId()) : control.toString();
		assertTrue(name + " is hidden", control.isShown());
		assertTrue(name + " is disabled", control.isEnabled());
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		ShadowLooper.idleMainLooper();
		Rect seen = new Rect();
		float finger = 32 * control.getResources().getDisplayMetrics().density;
		assertTrue(name + " is not on screen", control.getGlobalVisibleRect(seen));
		assertTrue(name + " is " + seen.width() + "x" + seen.height() + " px on screen", seen.width() >= finger && seen.height() >= finger);
		control.performClick();
	}

	/** Taps the control with this id on the screen. */
	protected static void tap(Activity screen, int id) {
		tap(screen.findViewById(id));
	}

	/** Saves a picture of the screen as target/pictures/NAME.png, to look at what a user sees. */
	protected static void picture(Activity screen, String name) {
		ShadowLooper.idleMainLooper();
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target/pictures").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/pictures/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (server replies arrive on it), for at most ten seconds. */
	protected static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Forgets the activities started so far (Robolectric keeps one queue for the whole app). */
	protected static void drainStarts() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The system's connectivity broadcast (sticky on a device), by default on a mobile network. */
	protected static void networkChanged() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
	}

	/** Answers the mobile-network warning with "继续观看". */
	protected static void continueWatching() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sets the default time zone so that the wall clock now reads the given hour: the seeded parks with cameras are
	 * open 8-22 and 9-23, their slots start at 8, 10, 19 and 20, and the app compares the server's time with those
	 * hours. The zone is put back after the test.
	 */
	protected static void clockAt(int hour) {
		int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		if (offset > 14) {
			offset -= 24;
		} else if (offset < -12) {
			offset += 24;
		}
		TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+d", offset));
		TimeZone.setDefault(zone);
		MyDateUtils.dateTimeFormat.setTimeZone(zone);
	}

	/** Turns the device as the system does after the orientation the app asked for (width and height swap). */
	protected static void rotate(ActivityController<?> screen, int orientation) {
		Configuration now = screen.get().getResources().getConfiguration();
		Configuration turned = new Configuration(now);
		turned.orientation = orientation;
		turned.screenWidthDp = now.screenHeightDp;
		turned.screenHeightDp = now.screenWidthDp;
		screen.configurationChange(turned);
	}

	/** Drags the list down from its top (refresh) or up from its bottom (more) and lets go. */
	protected static void pull(PullToRefreshListView list, boolean down) {
		ListView lv = list.getRefreshableView();
		lv.setSelection(down ? 1 : lv.getCount() - 2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float from = down ? 10 : list.getHeight() - 10;
		float step = down ? 1 : -1;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, from + step * 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, from + step * 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, from + step * 600, 0));
	}

	@Before
	public void clearSettings() throws Exception {
		zone = TimeZone.getDefault();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (String name : new String[] {"globalSetting", "sp"}) {
			java.lang.reflect.Field field = GlobalSetting.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Puts the clock's zone back, and lets every reply come while this test's screens are still there. */
	@After
	public void afterEach() throws Exception {
		TimeZone.setDefault(zone);
		MyDateUtils.dateTimeFormat.setTimeZone(zone);
		awaitReplies();
	}

	/**
	 * Runs the main looper until BaseApi's shared client has no request under way and every reply has run (a reply
	 * may send another request). The client is static, so a late reply would otherwise reach the next test.
	 */
	protected static void awaitReplies() {
		// each check comes a moment after the last run, once a request just handed to a waiting thread counts as active
		ShadowLooper.idleMainLooper();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		until(() -> !requestsUnderWay() && shadowMainLooper().isIdle());
	}

	/** Whether BaseApi's shared client has a request under way (its reply still to come on the main looper). */
	protected static boolean requestsUnderWay() {
		try {
			java.lang.reflect.Field field = BaseApi.class.getDeclaredField("client");
			field.setAccessible(true);
			AsyncHttpClient client = (AsyncHttpClient) field.get(null);
			return client != null && ((ThreadPoolExecutor) client.getThreadPool()).getActiveCount() > 0;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
