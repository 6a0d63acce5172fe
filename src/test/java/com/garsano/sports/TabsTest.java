package com.garsano.sports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

	@Test
	public void tabs() {
		NavigationActivity nav = startApp();
		ShadowLooper.idleMainLooper();
		for (int id : new int[] {R.id.ll_ballpark, R.id.ll_discovery, R.id.ll_me, R.id.ll_video}) {
			nav.findViewById(id).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(nav);
		login("13800000001", "123456");
		assertNotNull(MyApplication.getInstance().getCurrentUser().getUserId());
	}
}
