/*
 * Runs the launch flow under Robolectric by building LoadingActivity directly and moving the main
 * looper's clock by hand. The splash waits three seconds before it picks a screen: the guide on a
 * first run, or the tabs once the stored first-login and guide flags are cleared. The guide's
 * button clears both flags, which the second test does by hand instead.
 */
package com.garsano.sports;

import android.content.Intent;

import com.garsano.sports.setting.GlobalSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the first-run guide and its button. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideAfterThreeSecondsAndItsButtonOpensTheApp() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		picture(loading, "splash");
		// Nothing has started after two seconds, but one second more starts the guide, which pins
		// the delay at three seconds.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(loading).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent guide = shadowOf(loading).getNextStartedActivity();
		assertEquals(AnimationGuideActivity.class.getName(), guide.getComponent().getClassName());
		// The splash finishes itself as it hands over to the guide.
		assertTrue(loading.isFinishing());

		// The guide is built from the very intent the splash sent, so it sees the same extras.
		AnimationGuideActivity guideActivity = Robolectric.buildActivity(AnimationGuideActivity.class, guide).setup().get();
		picture(guideActivity, "guide");
		tap(guideActivity, R.id.guide_btn);
		assertEquals(NavigationActivity.class.getName(), shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(GlobalSetting.getInstance(guideActivity).isFristLogin());
		assertFalse(GlobalSetting.getInstance(guideActivity).showGuidePage());
	}

	@Test
	public void laterRunsGoStraightToTheTabs() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The flags are written after the splash is created but before its delay ends, so the
		// choice is made when the three seconds run out, not at creation.
		GlobalSetting.getInstance(loading).writeLoginDes();
		GlobalSetting.getInstance(loading).writeShowGuidePage(false);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(NavigationActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

		// back during the splash: no screen opens after it
		ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}
}
