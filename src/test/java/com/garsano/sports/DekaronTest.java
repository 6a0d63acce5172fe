package com.garsano.sports;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.discovery.booking.pay.BookingPayActivity;
import com.garsano.sports.modules.discovery.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.modules.discovery.dekaron.DekaronScreeningActivity;
import com.garsano.sports.modules.discovery.dekaron.SwipeFlingAdapterView;
import com.garsano.sports.setting.GlobalSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The challenge cards and their empty and retry states, the filter, accepting a challenge. */
@RunWith(RobolectricTestRunner.class)
public class DekaronTest extends AppTest {

	private ActivityController<CommonShellActivity> shell;

	/** The open challenge of the city (猛虎队 at 越秀, half pitch 120.00); swiping it away leaves "again". */
	@Test
	public void cardsShowTheOpenChallengesAndSwipingTheLastOneOffersToSeeThemAgain() {
		CommonShellActivity page = openDekaron(startApp());
		SwipeFlingAdapterView cards = (SwipeFlingAdapterView) page.findViewById(R.id.dekaron_card);
		assertEquals(1, cards.getAdapter().getCount());
		assertEquals("本场价格120.00元", text(page, R.id.dekaron_price_tv));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("猛虎队", ((TextView) cards.getSelectedView().findViewById(R.id.dekaron_item_team_name)).getText().toString());
		picture(page, "dekaron-cards");

		swipeLeft(cards.getSelectedView());
		assertEquals(0, cards.getAdapter().getCount());
		assertEquals("很抱歉,没有更多比赛了!", text(page, R.id.public_nto_data_tv));
		assertEquals("再看一遍", text(page, R.id.public_nto_data_btn));
		tap(page, R.id.public_nto_data_btn);
		until(() -> cards.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, cards.getVisibility());
	}

	/** The size buttons and dates filter the cards (no 11-a-side challenge; the 5-a-side one on its day). */
	@Test
	public void screeningFiltersByPitchSizeAndDate() {
		CommonShellActivity page = openDekaron(startApp());
		SwipeFlingAdapterView cards = (SwipeFlingAdapterView) page.findViewById(R.id.dekaron_card);

		DekaronScreeningActivity screening = screening(page);
		assertEquals(8, ((GridView) screening.findViewById(R.id.screening_grid)).getAdapter().getCount());
		picture(screening, "dekaron-screening");
		tap(screening, R.id.screening_11_type_btn);
		apply(screening);
		until(() -> "很抱歉,暂时没有符合条件的比赛".equals(text(page, R.id.public_nto_data_tv)));
		assertEquals(View.GONE, cards.getVisibility());

		screening = screening(page);
		tap(screening, R.id.screening_5_type_btn);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		tap(((GridView) screening.findViewById(R.id.screening_grid)).getChildAt(3).findViewById(R.id.ll_details_subitem));
		apply(screening);
		until(() -> cards.getVisibility() == View.VISIBLE);
		assertEquals(1, cards.getAdapter().getCount());
	}

	/**
	 * Accepting needs a login; then confirm order at the card's park and half price, and the pay page for it
	 * (paying is tested in BookingTest; it would take the only open challenge from the other tests of this class).
	 */
	@Test
	public void acceptingAChallengeBooksTheOtherHalf() {
		NavigationActivity nav = startApp();
		CommonShellActivity page = openDekaron(nav);
		tap(page, R.id.dekaron_challenge);
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("DekaronFragment", login.getAction());

		Activity loggedIn = login("13800000001", "123456");
		ShadowLooper.idleMainLooper();
		while (shadowOf(loggedIn).getNextStartedActivity() != null) {
		}
		tap(page, R.id.dekaron_challenge);
		ConfirmOrderActivity confirm = follow(page, ConfirmOrderActivity.class);
		until(() -> text(confirm, R.id.order_team_name_tv).length() > 0);
		assertEquals("越秀足球公园", text(confirm, R.id.order_ball_field_name_tv));
		assertEquals("5人半场", text(confirm, R.id.order_ball_field_type_tv));
		assertEquals("120.00", text(confirm, R.id.order_total_tv));
		tap(confirm, R.id.order_submit_btn);
		until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		BookingPayActivity pay = follow(confirm, BookingPayActivity.class);
		until(() -> text(pay, R.id.pay_my_remainder_tv).length() > 0);
		assertEquals("120.00元", text(pay, R.id.pay_order_money_tv));
	}

	/** The cards are of the city last chosen: the ballpark tab chooses the user's city first. */
	private CommonShellActivity openDekaron(NavigationActivity nav) {
		tap(nav, R.id.ll_ballpark);
		until(() -> GlobalSetting.getInstance(nav).getLastSelectCity().length() > 0);
		tap(nav, R.id.ll_discovery);
		ShadowLooper.idleMainLooper();
		picture(nav, "discovery");
		tap(nav, R.id.rl_dekaron);
		shell = Robolectric.buildActivity(CommonShellActivity.class, shadowOf(nav).getNextStartedActivity()).setup();
		CommonShellActivity page = shell.get();
		until(() -> ((SwipeFlingAdapterView) page.findViewById(R.id.dekaron_card)).getAdapter().getCount() > 0);
		return page;
	}

	private DekaronScreeningActivity screening(CommonShellActivity page) {
		tap(page, R.id.dekaron_screening_btn);
		return follow(page, DekaronScreeningActivity.class);
	}

	/** The okay button goes back to the cards page (singleTask), which gets the filter as a new intent. */
	private void apply(DekaronScreeningActivity screening) {
		tap(screening, R.id.screening_okay_btn);
		Intent back = shadowOf(screening).getNextStartedActivity();
		assertEquals("DekaronScreeningActivity", back.getAction());
		shell.newIntent(back);
	}

	/** A finger drags the card a third of the way out to the left and lets go. */
	private static void swipeLeft(View card) {
		long t = SystemClock.uptimeMillis();
		float x = card.getWidth() / 2f;
		float y = card.getHeight() / 4f;
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - card.getWidth() / 3f, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - card.getWidth() / 3f, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
