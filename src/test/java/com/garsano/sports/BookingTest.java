package com.garsano.sports;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.account.UserRegisterActivity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.discovery.booking.BallFieldDetails;
import com.garsano.sports.modules.discovery.booking.BallFieldLocation;
import com.garsano.sports.modules.discovery.booking.MapShowBallField;
import com.garsano.sports.modules.discovery.booking.pay.BookingPayActivity;
import com.garsano.sports.modules.discovery.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.modules.discovery.booking.pay.PaySuccessActivity;
import com.garsano.sports.modules.discovery.team.CommonSelectTeamActivity;
import com.garsano.sports.modules.me.PersonOptionActivity;
import com.garsano.sports.modules.me.order.MyOrderActivity;
import com.garsano.sports.modules.me.order.MyOrderDetailsActivity;
import com.garsano.sports.setting.SettingActivity;
import com.garsano.sports.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookable ballparks, the map, details and slots, confirm order, payment, success, my orders. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppTest {

	/** The confirm-order screen last opened (singleTask: the team chooser returns to it as a new intent). */
	private ActivityController<ConfirmOrderActivity> confirm;

	/**
	 * Noon, whenever the tests run: the details page keeps a pitch type with a slot still open today, so after 19:00
	 * it would start on 11人 at 越秀.
	 */
	@Before
	public void noon() {
		clockAt(12);
	}

	/** The city's ballparks, the pitch-type filter (11人制 leaves the park with an 11-a-side pitch), then an area with none. */
	@Test
	public void bookingPageListsTheCitysBallparksAndFiltersByPitchType() {
		CommonShellActivity shell = openBooking(startApp());
		picture(shell, "booking_list");
		assertEquals("广州", text(shell, R.id.current_city_tv));
		assertEquals(2, rows(shell, R.id.booking_listview).getCount());

		tap(shell, R.id.booking_select_right_btn);
		pick(3);
		until(() -> rows(shell, R.id.booking_listview).getCount() == 1);
		assertEquals("11人制", text(shell, R.id.booking_type_tv));
		assertEquals("越秀足球公园", ((BallFieldEntity) rows(shell, R.id.booking_listview).getItem(0)).getBallParkName());

		tap(shell, R.id.booking_select_left_btn);
		pick(2);
		assertEquals("天河区", text(shell, R.id.booking_area_tv));
		until(() -> shell.findViewById(R.id.include_not_data).getVisibility() == View.VISIBLE);
		assertEquals(shell.getString(R.string.no_data), text(shell, R.id.public_nto_data_tv));
		assertEquals(0, rows(shell, R.id.booking_listview).getCount());
	}

	/** Paging: with twelve parks in the city the list shows ten, and pulling up at its end adds the other two. */
	@Test
	public void ballparksComeInPagesOfTen() throws Exception {
		addParks(10);
		try {
			CommonShellActivity shell = openBooking(startApp());
			until(() -> rows(shell, R.id.booking_listview).getCount() == 10);
			pull((PullToRefreshListView) shell.findViewById(R.id.booking_listview), false);
			until(() -> rows(shell, R.id.booking_listview).getCount() == 12);
		} finally {
			// the other tests of this class expect the seeded parks only
			stopBackend();
			startBackend();
		}
	}

	/** The map shows one marker per ballpark (and one for me), filtered by pitch type; a marker's info window opens the details; the venue map. */
	@Test
	public void mapShowsTheBallparksAndAMarkerLeadsToItsDetails() throws Exception {
		CommonShellActivity shell = openBooking(startApp());
		tap(shell, R.id.booking_map_btn);
		MapShowBallField map = follow(shell, MapShowBallField.class);
		MapView mapView = (MapView) map.findViewById(R.id.show_all_map);
		until(() -> markers(mapView).size() == 3);
		picture(map, "booking_map");
		tap(map, R.id.show_map_type);
		pick(3);
		until(() -> markers(mapView).size() == 2);
		assertEquals("十一人场", text(map, R.id.show_map_type_tv));
		tap(mapView, markers(mapView).get(1));
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("越秀足球公园", ((TextView) window.findViewById(R.id.map_parker_title_tv)).getText().toString());
		tap(window);
		BallFieldDetails details = follow(map, BallFieldDetails.class);
		assertEquals("越秀足球公园", text(details, R.id.ball_field_name_tv));

		tap(details, R.id.details_location_btn);
		BallFieldLocation location = follow(details, BallFieldLocation.class);
		picture(location, "booking_location");
		assertEquals(1, markers((MapView) location.findViewById(R.id.ball_field_location)).size());
	}

	/** The 7-day strip, a slot, half/full total, calling the venue; booking asks a logged-out user to log in. */
	@Test
	public void detailsShowSlotsAndTotalsAndBookingNeedsLogin() {
		CommonShellActivity shell = openBooking(startApp());
		BallFieldDetails details = openDetails(shell, 0, 2);
		RecyclerView dates = (RecyclerView) details.findViewById(R.id.id_recyclerview_horizontal);
		assertEquals(7, dates.getAdapter().getItemCount());
		picture(details, "booking_details");
		assertEquals("￥100.00", text(details, R.id.details_total_money_tv));
		tap(details, R.id.details_all_btn);
		assertEquals("￥200.00", text(details, R.id.details_total_money_tv));
		GridView types = (GridView) details.findViewById(R.id.gv_field_play_type);
		tap(types.getChildAt(1).findViewById(R.id.details_play_type_tv)); // 7人 plays 19:00-21:00 only
		assertEquals("￥500.00", text(details, R.id.details_total_money_tv));

		tap(details, R.id.details_phone_call_btn);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-00000001", call.getDataString());

		tap(details, R.id.start_booking_btn);
		Intent login = shadowOf(details).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("BallFieldDetails", login.getAction());
	}

	/**
	 * Booking with the balance: confirm with my team, pay from the balance (1000.00 covers 200.00), the success page
	 * back to the booking page, then my orders (paid) and the order's details.
	 */
	@Test
	public void bookAndPayFromTheBalanceThenSeeTheOrder() {
		NavigationActivity nav = startApp();
		loginAs("13800000001");
		CommonShellActivity shell = openBooking(nav);
		BallFieldDetails details = openDetails(shell, 0, 1);
		tap(details, R.id.details_all_btn);
		ConfirmOrderActivity confirm = confirm(details);
		assertEquals("雄狮队", text(confirm, R.id.order_team_name_tv));
		assertEquals("5人全场", text(confirm, R.id.order_ball_field_type_tv));
		assertEquals("200.00", text(confirm, R.id.order_total_tv));
		picture(confirm, "booking_confirm");
		tap(confirm, R.id.order_select_team_btn);
		CommonSelectTeamActivity select = follow(confirm, CommonSelectTeamActivity.class);
		assertEquals(1, ((ListView) select.findViewById(R.id.myteam_list)).getAdapter().getCount());

		BookingPayActivity pay = pay(confirm);
		assertEquals("200.00元", text(pay, R.id.pay_order_money_tv));
		assertEquals("0.0元", text(pay, R.id.pay_need_money_tv));
		picture(pay, "booking_pay");
		tap(pay, R.id.pay_submit_btn);
		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
		picture(success, "pay_success");
		tap(success, R.id.pay_success_back_btn);
		Intent back = shadowOf(success).getNextStartedActivity();
		assertEquals(CommonShellActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("PaySuccessActivity", back.getAction());

		MyOrderActivity orders = openOrders(nav);
		ListAdapter all = rows(pageList(orders, 0));
		until(() -> all.getCount() == 1);
		picture(orders, "my_orders");
		tap(orders, R.id.my_order_is_paid_btn);
		ListAdapter paid = rows(pageList(orders, 2));
		until(() -> paid.getCount() == 1);
		PullToRefreshListView list = pageList(orders, 0);
		list.getRefreshableView().performItemClick(null, 1, 0);
		MyOrderDetailsActivity order = follow(orders, MyOrderDetailsActivity.class);
		assertEquals("天河体育中心足球场", text(order, R.id.order_details_name_tv));
		picture(order, "order_details");
		assertEquals(View.GONE, order.findViewById(R.id.ll_order_details_submit).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.order_details_paid_ico).getVisibility());
		tap(order, R.id.order_details_goto_ballpark_btn);
		assertEquals("天河体育中心足球场", text(follow(order, BallFieldDetails.class), R.id.ball_field_name_tv));
	}

	/**
	 * A paid slot is taken: once the 5-a-side 19:00 pitch of a day is booked in full, that day no longer offers
	 * it, and the page moves the choice to the 5-a-side time still open (08:00, 100.00 for half).
	 */
	@Test
	public void aBookedSlotIsNoLongerOffered() {
		NavigationActivity nav = startApp();
		loginAs("13800000001");
		CommonShellActivity shell = openBooking(nav);
		BallFieldDetails details = openDetails(shell, 0, 3, 1);
		tap(details, R.id.details_all_btn);
		assertEquals("￥300.00", text(details, R.id.details_total_money_tv));
		BookingPayActivity pay = pay(confirm(details));
		tap(pay, R.id.pay_submit_btn);
		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		shadowOf(pay).getNextStartedActivity();

		BallFieldDetails again = openDetails(shell, 0, 2, 1);
		TextView total = (TextView) again.findViewById(R.id.details_total_money_tv);
		assertEquals("￥150.00", total.getText().toString());
		total.setText("");
		RecyclerView dates = (RecyclerView) again.findViewById(R.id.id_recyclerview_horizontal);
		tap(dates.findViewHolderForAdapterPosition(3).itemView);
		until(() -> total.length() > 0);
		assertEquals("￥100.00", total.getText().toString());
		tap(again, R.id.start_booking_btn);
		ConfirmOrderActivity order = follow(again, ConfirmOrderActivity.class);
		assertEquals("5人半场", text(order, R.id.order_ball_field_type_tv));
		assertTrue(text(order, R.id.order_ball_field_time_tv).endsWith("  08:00-10:00"));
	}

	/**
	 * Confirming without a team: the team needs a name, then a logo; with both, submitting creates the team (its home court
	 * this park) and then the order, and the pay page opens.
	 */
	@Test
	public void aUserWithoutATeamCreatesOneOnConfirm() {
		NavigationActivity nav = startApp();
		register("13900000051");
		ConfirmOrderActivity order = confirm(openDetails(openBooking(nav), 1, 2));
		assertEquals(View.GONE, order.findViewById(R.id.order_select_team_btn).getVisibility());
		picture(order, "booking_confirm_new_team");
		tap(order, R.id.order_submit_btn);
		assertEquals("球队名称不为能空", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.order_new_team_edit)).setText("新锐队");
		tap(order, R.id.order_submit_btn);
		assertEquals("请先选择一个球队头像", ShadowToast.getTextOfLatestToast());

		tap(order, R.id.rl_order_select_logo);
		Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(order).getNextStartedActivityForResult().intent;
		shadowOf(order).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		while (shadowOf(order).getNextStartedActivity() != null) {
		}

		BookingPayActivity pay = pay(order);
		assertEquals("新锐队", text(order, R.id.order_team_name_tv));
		assertEquals("80.00元", text(pay, R.id.pay_order_money_tv));
	}

	/**
	 * Paying with Alipay and WeChat (the balance of 50.00 is short of 80.00): both stand-ins answer unpaid and the pay
	 * page says so; the order stays unpaid, and from my orders pay-now goes back to confirm order. Only when the
	 * test asks WeChat or Alipay to answer paid does the success page open.
	 */
	@Test
	public void alipayAndWechatAnswerUnpaidAndTheOrderWaitsInMyOrders() {
		NavigationActivity nav = startApp();
		loginAs("13800000002");
		ConfirmOrderActivity order = confirm(openDetails(openBooking(nav), 1, 1));
		assertEquals("雄狮队", text(order, R.id.order_team_name_tv));
		tap(order, R.id.order_select_team_btn);
		CommonSelectTeamActivity select = follow(order, CommonSelectTeamActivity.class);
		((ListView) select.findViewById(R.id.myteam_list)).performItemClick(null, 1, 0);
		confirm.newIntent(shadowOf(select).getNextStartedActivity());
		assertEquals("猛虎队", text(order, R.id.order_team_name_tv));
		BookingPayActivity pay = pay(order);
		assertEquals("30.0元", text(pay, R.id.pay_need_money_tv));

		tap(pay, R.id.pay_submit_btn);
		until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		tap(pay, R.id.pay_weixin_btn);
		tap(pay, R.id.pay_submit_btn);
		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		follow(pay, WXPayEntryActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals("支付失败,您已取消了支付", ShadowToast.getTextOfLatestToast());

		MyOrderActivity orders = openOrders(nav);
		tap(orders, R.id.my_order_not_paid_btn);
		ListAdapter unpaid = rows(pageList(orders, 1));
		until(() -> unpaid.getCount() == 1);
		pageList(orders, 1).getRefreshableView().performItemClick(null, 1, 0);
		MyOrderDetailsActivity details = follow(orders, MyOrderDetailsActivity.class);
		tap(details, R.id.order_details_submit_btn);
		assertEquals(ConfirmOrderActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		WXAPIFactory.answerNextPayForTest();
		tap(pay, R.id.pay_submit_btn);
		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		follow(pay, WXPayEntryActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		tap(pay, R.id.pay_zfb_btn);
		PayTask.answerNextPayForTest();
		tap(pay, R.id.pay_submit_btn);
		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs in and forgets the screen the login opened, so that the next screen a test follows is its own. */
	private void loginAs(String phone) {
		Activity login = login(phone, "123456");
		ShadowLooper.idleMainLooper();
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
	}

	/** Signs a new user up through the sign-up screen (logged in afterwards, with no team). */
	private void register(String phone) {
		Bundle b = new Bundle();
		b.putString("type", "Register");
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity.class).putExtra("data", b)).setup().get();
		((EditText) reg.findViewById(R.id.register_phone_edit)).setText(phone);
		((EditText) reg.findViewById(R.id.register_pwd_edit)).setText("123456");
		tap(reg, R.id.register_send_code_btn);
		until(() -> Backend.lastCaptcha(phone) != null);
		((EditText) reg.findViewById(R.id.register_code_edit)).setText(Backend.lastCaptcha(phone));
		tap(reg, R.id.register_btn);
		until(() -> MyApplication.getInstance().getCurrentUser() != null);
		ShadowLooper.idleMainLooper();
		while (shadowOf(reg).getNextStartedActivity() != null) {
		}
	}

	private CommonShellActivity openBooking(NavigationActivity nav) {
		tap(nav, R.id.ll_discovery);
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.rl_booking);
		CommonShellActivity shell = follow(nav, CommonShellActivity.class);
		until(() -> rows(shell, R.id.booking_listview).getCount() > 0);
		return shell;
	}

	/** Opens the row's ballpark, picks a later day on the date strip and its first slot (8:00 or 10:00). */
	private BallFieldDetails openDetails(Activity list, int row, int day) {
		return openDetails(list, row, day, 0);
	}

	/** Opens the row's ballpark, picks a later day on the date strip and a slot of its pitch type. */
	private BallFieldDetails openDetails(Activity list, int row, int day, int slot) {
		PullToRefreshListView listView = (PullToRefreshListView) list.findViewById(R.id.booking_listview);
		listView.getRefreshableView().performItemClick(null, row + 1, 0);
		BallFieldDetails details = follow(list, BallFieldDetails.class);
		TextView total = (TextView) details.findViewById(R.id.details_total_money_tv);
		until(() -> total.length() > 0);
		total.setText("");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		RecyclerView dates = (RecyclerView) details.findViewById(R.id.id_recyclerview_horizontal);
		tap(dates.findViewHolderForAdapterPosition(day).itemView);
		until(() -> total.length() > 0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		GridView times = (GridView) details.findViewById(R.id.gv_field_play_time);
		tap(times.getChildAt(slot).findViewById(R.id.details_play_time_tv));
		return details;
	}

	/** Books the chosen slot and waits for the user's teams (or the new-team form when there are none). */
	private ConfirmOrderActivity confirm(BallFieldDetails details) {
		tap(details, R.id.start_booking_btn);
		confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(details).getNextStartedActivity()).setup();
		ConfirmOrderActivity page = confirm.get();
		until(() -> text(page, R.id.order_team_name_tv).length() > 0 || page.findViewById(R.id.ll_order_not_team).getVisibility() == View.VISIBLE);
		return page;
	}

	private BookingPayActivity pay(ConfirmOrderActivity confirm) {
		tap(confirm, R.id.order_submit_btn);
		until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		BookingPayActivity pay = follow(confirm, BookingPayActivity.class);
		until(() -> text(pay, R.id.pay_my_remainder_tv).length() > 0);
		return pay;
	}

	/** Me, settings, account management, my orders. */
	private MyOrderActivity openOrders(NavigationActivity nav) {
		tap(nav, R.id.ll_me);
		ShadowLooper.idleMainLooper();
		tap(nav, R.id.me_setting_btn);
		SettingActivity setting = follow(nav, SettingActivity.class);
		tap(setting, R.id.rl_setting_account_manage);
		PersonOptionActivity option = follow(setting, PersonOptionActivity.class);
		tap(option, R.id.ll_me_order);
		return follow(option, MyOrderActivity.class);
	}

	private static PullToRefreshListView pageList(MyOrderActivity orders, int page) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.findViewById(R.id.my_order_viewpager);
		List<View> lists = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			lists.add(pager.getChildAt(i).findViewById(R.id.my_order_paid_public_list));
		}
		return (PullToRefreshListView) lists.get(page);
	}

	/** More parks like bp1 in this class's backend (the seed has two per city; the app cannot create parks). */
	@SuppressWarnings("unchecked")
	private static void addParks(int n) throws Exception {
		java.lang.reflect.Field field = backend.getClass().getDeclaredField("parks");
		field.setAccessible(true);
		Map<String, com.alibaba.fastjson.JSONObject> parks = (Map<String, com.alibaba.fastjson.JSONObject>) field.get(backend);
		for (int i = 0; i < n; i++) {
			com.alibaba.fastjson.JSONObject park = new com.alibaba.fastjson.JSONObject(true);
			park.putAll(parks.get("bp1"));
			park.put("ballParkId", "extra" + i);
			park.put("ballParkName", "球场 " + i);
			parks.put("extra" + i, park);
		}
	}

	private static ListAdapter rows(Activity activity, int id) {
		return rows((PullToRefreshListView) activity.findViewById(id));
	}

	/** The app's adapter behind the pull-to-refresh header and footer. */
	private static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Taps the row of the filter pop-up that is showing. */
	private static void pick(int row) {
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listview_area);
		list.performItemClick(null, row, 0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The markers on the map stand-in, in the order they were added. */
	@SuppressWarnings("unchecked")
	private static List<Marker> markers(MapView view) {
		try {
			Method overlays = BaiduMap.class.getDeclaredMethod("getOverlays");
			overlays.setAccessible(true);
			List<Marker> out = new ArrayList<Marker>();
			for (Object o : (List<Object>) overlays.invoke(view.getMap())) {
				if (o instanceof Marker) {
					out.add((Marker) o);
				}
			}
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** What the map stand-in does when the user's tap lands on the marker. */
	private static void tap(MapView view, Marker marker) throws Exception {
		Method onTap = BaiduMap.class.getDeclaredMethod("onTap", Marker.class, com.baidu.mapapi.model.LatLng.class);
		onTap.setAccessible(true);
		onTap.invoke(view.getMap(), marker, marker.getPosition());
	}
}
