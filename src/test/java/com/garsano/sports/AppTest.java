package com.garsano.sports;

import com.garsano.sports.setting.GlobalSetting;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.Backend;

/**
 * Base of the app's tests: one backend replacement for the class, Constants pointed at it, and the app's static
 * settings singleton cleared before each test (each test gets a fresh application).
 */
public abstract class AppTest {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("sports.server", backend.url());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void clearSettings() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (String name : new String[] {"globalSetting", "sp"}) {
			java.lang.reflect.Field field = GlobalSetting.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
