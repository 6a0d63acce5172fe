/*
 * Shows the current user's orders in three swipeable tabs (all, unpaid, paid), each a
 * pull-to-refresh list with its own data list, adapter and page counter. onCreate builds the
 * objects, views, pages and listeners, then asks for the first page of the "all" tab. Every
 * request goes through initData, which posts a delayed timeout message that stops the list's
 * spinner and calls OrderApi with the map from getParams. Results come back in resultBack keyed by
 * request code: 1025/1027/1029 go to myRefresh and 1024/1026/1028 go to myLoadMore. The shared
 * field currentItem holds the selected tab and decides the status filter, the no-network panel,
 * item-click lookup and which codes the pull gestures send.
 */
package com.garsano.sports.modules.me.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.OrderApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.OrderEntity;
import com.garsano.sports.modules.discovery.booking.pay.OrderManager;
import com.garsano.sports.modules.me.adapter.MyOrderAdapter;
import com.garsano.sports.modules.me.adapter.MyPagerAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, page-change and item-click callbacks itself, so one instance handles the
 * tab buttons, back button, retry button, swipes and list taps.
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	/** 全部订单 **/
	public static final int ALL_ORDER = 0;

	/** 待付款订单 **/
	public static final int NOT_PAID_ORDER = 1;

	/** 已完成订单 **/
	public static final int IS_PAID_ORDER = 2;

	/** 请求超时 **/
	public static final int REQUEST_TIME_OUT = -1;

	/** 没有网络 **/
	private static final int NO_NETWORK = -100;

	/** 暂无此类数据 **/
	private static final int NO_DATA = -101;

	/** 每页的显示的大小 **/
	private static final int PAGE_SIZE = 10;

	/** 当前的页面 **/
	private int currentItem = 0;

	/**
	 * Filled by initView from the activity layout; the tab labels and underline images are
	 * recoloured by setButtonTextColor.
	 */
	private ViewPager my_order_viewpager;
	private LinearLayout my_order_back, my_order_all_btn,
			my_order_not_paid_btn, my_order_is_paid_btn;
	private TextView my_order_all_tv, my_order_not_paid_tv, my_order_is_paid_tv;
	private ImageView my_order_left_line, my_order_center_line,
			my_order_right_line;

	private MyPagerAdapter adapter;
	private List<View> views;

	/**
	 * The three pages share one layout; each page holds its list plus the no-data panel that
	 * setNoDataView toggles.
	 */
	private View allView, noPaidView, isPaidView;
	private PullToRefreshListView allList, notPaidList, isPaidList;

	private MyOrderAdapter allAdapter, notPaidAdapter, isPaidAdapter;

	/**
	 * These list objects are handed to the adapters in initObject and later cleared or extended in
	 * place, so notifyDataSetChanged shows the new rows.
	 */
	private List<OrderEntity> allData, notPaidData, isPaidData;
	private OrderApi orderApi;

	/**
	 * Milliseconds before the timeout message ends the spinner when a request is sent; the offline
	 * path uses 1000 instead.
	 */
	private long requestTimeOut = 6000;
	/** 每页从0开始(全部订单) */
	private int page_index_all = 0;
	/** 每页从0开始(待付款订单) */
	private int page_index_not_paid = 0;
	/** 每页从0开始(已完成订单) */
	private int page_index_paid = 0;

	/**
	 * Handles only REQUEST_TIME_OUT, whose obj is the list passed to initData; it finishes the
	 * refresh only if the list is still spinning, so it does nothing when a result has already
	 * completed it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_TIME_OUT:
				PullToRefreshListView ptflv = (PullToRefreshListView) msg.obj;
				if (ptflv.isRefreshing()) {
					ptflv.onRefreshComplete();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		// Order matters: initObject makes the lists and adapters that setView attaches, initView
		// finds the ViewPager that setView configures, and initListener sets item listeners on
		// lists that setView creates.
		initObject();
		initView();
		setView();
		initListener();
		// 初始化数据
		initData(allList, 1025);
	}

	/**
	 * 初始化数据
	 * 
	 * @param aPullToRefreshListView
	 * @param requestType
	 */
	private void initData(PullToRefreshListView aPullToRefreshListView,
			int requestType) {
		try {
			// Built before the network check so both branches schedule the same timeout for this
			// list.
			Message msg = mHandler.obtainMessage(REQUEST_TIME_OUT,
					aPullToRefreshListView);
			if (NetworkUtils.isNetworkAvailable(MyOrderActivity.this)) {
				mHandler.sendMessageDelayed(msg, requestTimeOut);
				orderApi.getMyOrders(getParams(requestType),
						MyOrderActivity.this, requestType);
			} else {
				// Offline: the spinner stops after one second and the no-network panel with its
				// retry button appears on the page chosen by currentItem.
				mHandler.sendMessageDelayed(msg, 1000);
				switch (currentItem) {
				case 0:
					setNoDataView(allView, View.VISIBLE, NO_NETWORK);
					break;
				case 1:
					setNoDataView(noPaidView, View.VISIBLE, NO_NETWORK);
					break;
				case 2:
					setNoDataView(isPaidView, View.VISIBLE, NO_NETWORK);
					break;
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 获取参数
	 * 
	 * @param requestType
	 * @return
	 */
	private Map<String, Object> getParams(int requestType) {
		// Keys are currentUserId, optional status, offset and length. Example: unpaid tab, load
		// more with page_index_not_paid = 2 gives status "NoPayment", length 10 and offset 20.
		Map<String, Object> result = new HashMap<String, Object>();
		// 1025/1027/1029 为刷新，1024/1026/1028 为加载更多（全部/待付款/已完成）
		switch (requestType) {
		case 1025:
		case 1027:
		case 1029:
			result.put("currentUserId", app.getCurrentUser().getUserId());
			// The all tab sends no status; the filter comes from currentItem, not from the request
			// code.
			if (currentItem != 0) {
				result.put("status", getStatus(currentItem));
			}
			// A refresh always asks for the first page, offset 0.
			result.put("offset", 0);
			result.put("length", PAGE_SIZE);
			break;
		case 1024:
			result.put("currentUserId", app.getCurrentUser().getUserId());
			if (currentItem != 0) {
				result.put("status", getStatus(currentItem));
			}
			result.put("length", PAGE_SIZE);
			// The page counter counts pages already loaded, so it times PAGE_SIZE gives the next
			// offset: with 1, offset 10.
			result.put("offset", page_index_all * PAGE_SIZE);
			break;
		case 1026:
			result.put("currentUserId", app.getCurrentUser().getUserId());
			if (currentItem != 0) {
				result.put("status", getStatus(currentItem));
			}
			result.put("length", PAGE_SIZE);
			result.put("offset", page_index_not_paid * PAGE_SIZE);
			break;
		case 1028:
			result.put("currentUserId", app.getCurrentUser().getUserId());
			if (currentItem != 0) {
				result.put("status", getStatus(currentItem));
			}
			result.put("length", PAGE_SIZE);
			result.put("offset", page_index_paid * PAGE_SIZE);
			break;
		}
		return result;
	}

	/**
	 * 根据不同的Tag获取不同状态的符串(status: 状态（Paid-已付款，NoPayment-未付款）)
	 * 
	 * @param tag
	 * @return
	 */
	private String getStatus(int tag) {
		// Maps a tab index to the server status word; 0 or any unknown tag yields "".
		String result = "";
		if (tag == 0) {
			result = "";
		} else if (tag == 1) {
			result = "NoPayment";
		} else if (tag == 2) {
			result = "Paid";
		}
		return result;

	}

	/**
	 * 初始化所用的对象
	 */
	private void initObject() {
		// Creates the three data lists and their adapters; each adapter gets the tab constant as
		// its third argument.
		views = new ArrayList<View>();
		orderApi = new OrderApi();

		allData = new ArrayList<OrderEntity>();
		notPaidData = new ArrayList<OrderEntity>();
		isPaidData = new ArrayList<OrderEntity>();

		allAdapter = new MyOrderAdapter(allData, MyOrderActivity.this,
				ALL_ORDER);
		notPaidAdapter = new MyOrderAdapter(notPaidData, MyOrderActivity.this,
				NOT_PAID_ORDER);
		isPaidAdapter = new MyOrderAdapter(isPaidData, MyOrderActivity.this,
				IS_PAID_ORDER);
	}

	/**
	 * 设置View
	 */
	private void setView() {
		// Each inflate makes a separate copy of the layout, so looking up the same id in each copy
		// finds that page's own list.
		allView = View.inflate(this, R.layout.my_order_public_view, null);
		allList = (PullToRefreshListView) allView
				.findViewById(R.id.my_order_paid_public_list);
		mysetAdapter(allList, allAdapter);
		noPaidView = View.inflate(this, R.layout.my_order_public_view, null);
		notPaidList = (PullToRefreshListView) noPaidView
				.findViewById(R.id.my_order_paid_public_list);
		mysetAdapter(notPaidList, notPaidAdapter);

		isPaidView = View.inflate(this, R.layout.my_order_public_view, null);
		isPaidList = (PullToRefreshListView) isPaidView
				.findViewById(R.id.my_order_paid_public_list);
		mysetAdapter(isPaidList, isPaidAdapter);

		views.add(allView);
		views.add(noPaidView);
		views.add(isPaidView);

		adapter = new MyPagerAdapter(views);
		// A limit equal to the page count (3) keeps every page alive, so lists keep their rows and
		// scroll position while swiping.
		my_order_viewpager.setOffscreenPageLimit(views.size());
		my_order_viewpager.setAdapter(adapter);
		my_order_viewpager.setCurrentItem(currentItem);
		// Registered after setCurrentItem, so the initial selection does not reach onPageSelected;
		// onCreate loads the first tab itself.
		my_order_viewpager.setOnPageChangeListener(this);
	}

	/**
	 * 设置没有数据时的提示
	 * 
	 * @param v
	 * @param visible
	 * @param type
	 */
	private void setNoDataView(View v, int visible, int type) {
		// Hiding only toggles the panel; the text and button are changed only when showing it.
		if (v != null) {
			v.findViewById(R.id.order_not_data).setVisibility(visible);
			if (visible != View.GONE) {
				TextView t = (TextView) v.findViewById(R.id.public_nto_data_tv);
				Button b = (Button) v.findViewById(R.id.public_nto_data_btn);
				switch (type) {
				case NO_DATA:
					t.setText("暂无此类数据");
					// INVISIBLE hides the retry button but keeps its space in the layout.
					b.setVisibility(View.INVISIBLE);
					break;
				case NO_NETWORK:
					t.setText("没有网络,请确保网络可用");
					b.setVisibility(View.VISIBLE);
					// This button's id is handled in onClick by reloading the current tab.
					b.setText("重试");
					break;
				}
			}
		}
	}

	/**
	 * 设置加载更多和刷新的Adapter
	 * 
	 * @param aPullToRefreshListView
	 * @param adapter
	 */
	private void mysetAdapter(
			PullToRefreshListView aPullToRefreshListView,
			MyOrderAdapter adapter) {
		// BOTH allows pull-down (refresh) and pull-up (load more); the listener keeps this list so
		// initData can time out the right one.
		aPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		aPullToRefreshListView
				.setOnRefreshListener(new MyOnRefreshListener2(
						aPullToRefreshListView));
		aPullToRefreshListView.setAdapter(adapter);
	}

	@Override
	public void initView() {
		super.initView();
		// getViewById and super.initView come from BaseActivity.
		my_order_viewpager = (ViewPager) getViewById(R.id.my_order_viewpager);
		my_order_back = (LinearLayout) getViewById(R.id.my_order_back);
		my_order_all_btn = (LinearLayout) getViewById(R.id.my_order_all_btn);
		my_order_not_paid_btn = (LinearLayout) getViewById(R.id.my_order_not_paid_btn);
		my_order_is_paid_btn = (LinearLayout) getViewById(R.id.my_order_is_paid_btn);
		// TextView
		my_order_all_tv = (TextView) getViewById(R.id.my_order_all_tv);
		my_order_not_paid_tv = (TextView) getViewById(R.id.my_order_not_paid_tv);
		my_order_is_paid_tv = (TextView) getViewById(R.id.my_order_is_paid_tv);

		my_order_left_line = (ImageView) getViewById(R.id.my_order_left_line);
		my_order_center_line = (ImageView) getViewById(R.id.my_order_center_line);
		my_order_right_line = (ImageView) getViewById(R.id.my_order_right_line);
	}

	@Override
	public void initListener() {
		super.initListener();
		my_order_back.setOnClickListener(this);
		my_order_all_btn.setOnClickListener(this);
		my_order_not_paid_btn.setOnClickListener(this);
		my_order_is_paid_btn.setOnClickListener(this);

		allList.setOnItemClickListener(this);
		notPaidList.setOnItemClickListener(this);
		isPaidList.setOnItemClickListener(this);
	}

	@Override
	public void resultBack(Object... params) {
		super.resultBack(params);
		try {
			if (params != null && params.length > 0) {
				// params[0] is the request code given to getMyOrders and params[1] the raw
				// response text; a bad cast or a missing second element lands in the catch and the
				// response is dropped.
				int type = (Integer) params[0];
				String result = (String) params[1];
				switch (type) {
				case 1025:
				case 1027:
				case 1029:
					// OrderManager.getMyOrderData parses the response text into order entities.
					List<OrderEntity> refreshData = OrderManager.getMyOrderData(
							result, MyOrderActivity.this);
					myRefresh(refreshData, type);
					break;
				case 1024:
				case 1026:
				case 1028:
					List<OrderEntity> loadMoreData = OrderManager
							.getMyOrderData(result, MyOrderActivity.this);
					myLoadMore(loadMoreData, type);
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param loadMoreData
	 * @param type
	 */
	private void myLoadMore(List<OrderEntity> loadMoreData, int type) {
		// A null or empty page leaves the counter and rows unchanged and skips onRefreshComplete,
		// so the spinner stops only when the timeout message fires.
		if (loadMoreData != null && loadMoreData.size() > 0) {
			switch (type) {
			case 1024:
				// Counted only on success. Example: index 1, ten rows come back, index becomes 2,
				// so the next pull-up asks for offset 20.
				page_index_all++;
				if (allData != null) {
					allData.addAll(loadMoreData);
				} else {
					allData = loadMoreData;
				}
				allAdapter.notifyDataSetChanged();
				allList.onRefreshComplete();
				break;
			case 1026:
				page_index_not_paid++;
				if (notPaidData != null) {
					notPaidData.addAll(loadMoreData);
				} else {
					notPaidData = loadMoreData;
				}
				notPaidAdapter.notifyDataSetChanged();
				notPaidList.onRefreshComplete();
				break;
			case 1028:
				page_index_paid++;
				if (isPaidData != null) {
					isPaidData.addAll(loadMoreData);
				} else {
					isPaidData = loadMoreData;
				}
				isPaidAdapter.notifyDataSetChanged();
				isPaidList.onRefreshComplete();
				break;
			}

		}

	}

	/**
	 * 刷新
	 * 
	 * @param refreshData
	 * @param type
	 */
	private void myRefresh(List<OrderEntity> refreshData, int type) {
		// A null result changes nothing here; the spinner then waits for the timeout message.
		if (refreshData != null) {
			switch (type) {
			case 1025:
				if (refreshData.size() > 0) {
					setNoDataView(allView, View.GONE, NO_DATA);
					// Set to 1 because the refresh filled offsets 0 to 9, so the next load more
					// starts at 10.
					page_index_all = 1;
					if (allData != null) {
						allData.clear();
						allData.addAll(refreshData);
					} else {
						allData = refreshData;
					}
					allAdapter.notifyDataSetChanged();
				} else {
					// An empty result shows the "no data" panel but leaves any earlier rows in the
					// list.
					setNoDataView(allView, View.VISIBLE, NO_DATA);
				}
				// Guarded because an initial or tab-switch load starts without a pull gesture, so
				// the list may not be spinning.
				if (allList.isRefreshing()) {
					allList.onRefreshComplete();
				}
				break;
			case 1027:
				if (refreshData.size() > 0) {
					setNoDataView(noPaidView, View.GONE, NO_DATA);
					page_index_not_paid = 1;
					if (notPaidData != null) {
						notPaidData.clear();
						notPaidData.addAll(refreshData);
					} else {
						notPaidData = refreshData;
					}
					notPaidAdapter.notifyDataSetChanged();
				} else {
					setNoDataView(noPaidView, View.VISIBLE, NO_DATA);
				}
				if (notPaidList.isRefreshing()) {
					notPaidList.onRefreshComplete();
				}
				break;
			case 1029:
				if (refreshData.size() > 0) {
					setNoDataView(isPaidView, View.GONE, NO_DATA);
					page_index_paid = 1;
					if (isPaidData != null) {
						isPaidData.clear();
						isPaidData.addAll(refreshData);
					} else {
						isPaidData = refreshData;
					}
					isPaidAdapter.notifyDataSetChanged();
				} else {
					setNoDataView(isPaidView, View.VISIBLE, NO_DATA);
				}
				if (isPaidList.isRefreshing()) {
					isPaidList.onRefreshComplete();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_back:
			finish();
			break;
		case R.id.my_order_all_btn:
			// setCurrentItem fires onPageSelected, which recolours the tabs and loads data;
			// tapping the open tab does nothing.
			if (currentItem != 0) {
				currentItem = 0;
				my_order_viewpager.setCurrentItem(currentItem);
			}

			break;
		case R.id.my_order_not_paid_btn:
			if (currentItem != 1) {
				currentItem = 1;
				my_order_viewpager.setCurrentItem(currentItem);
			}
			break;
		case R.id.my_order_is_paid_btn:
			if (currentItem != 2) {
				currentItem = 2;
				my_order_viewpager.setCurrentItem(currentItem);
			}
			break;
		case R.id.public_nto_data_btn:
			// Retry only loads when the tab's list is still empty; see myInitData.
			myInitData(currentItem);
			break;
		}
	}

	/**
	 * 设置Button的颜色
	 * 
	 * @param type
	 */
	private void setButtonTextColor(int type) {
		// The selected tab gets the color_10a349 text and the selected underline, the others
		// color_333333 and the short divider.
		switch (type) {
		case 0:
			my_order_all_tv.setTextColor(getResources().getColorStateList(
					R.color.color_10a349));
			my_order_not_paid_tv.setTextColor(getResources()
					.getColorStateList(R.color.color_333333));
			my_order_is_paid_tv.setTextColor(getResources().getColorStateList(
					R.color.color_333333));

			my_order_left_line
					.setBackgroundResource(R.drawable.personal_order_selected_line);
			my_order_center_line
					.setBackgroundResource(R.drawable.login_dividing_line_short);
			my_order_right_line
					.setBackgroundResource(R.drawable.login_dividing_line_short);

			break;

		case 1:
			my_order_all_tv.setTextColor(getResources().getColorStateList(
					R.color.color_333333));
			my_order_not_paid_tv.setTextColor(getResources()
					.getColorStateList(R.color.color_10a349));
			my_order_is_paid_tv.setTextColor(getResources().getColorStateList(
					R.color.color_333333));

			my_order_left_line
					.setBackgroundResource(R.drawable.login_dividing_line_short);
			my_order_center_line
					.setBackgroundResource(R.drawable.personal_order_selected_line);
			my_order_right_line
					.setBackgroundResource(R.drawable.login_dividing_line_short);

			break;
		case 2:
			my_order_all_tv.setTextColor(getResources().getColorStateList(
					R.color.color_333333));
			my_order_not_paid_tv.setTextColor(getResources()
					.getColorStateList(R.color.color_333333));
			my_order_is_paid_tv.setTextColor(getResources().getColorStateList(
					R.color.color_10a349));
			my_order_left_line
					.setBackgroundResource(R.drawable.login_dividing_line_short);
			my_order_center_line
					.setBackgroundResource(R.drawable.login_dividing_line_short);
			my_order_right_line
					.setBackgroundResource(R.drawable.personal_order_selected_line);
			break;
		}
		// 初始化数据，进行初始化判断
		myInitData(type);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Updated before any loading so getParams and the pull handlers use the new tab.
		currentItem = index;
		setButtonTextColor(currentItem);
	}

	/**
	 * 进行初始化判断
	 * 
	 * @param index
	 */
	private void myInitData(int index) {
		switch (index) {
		case ALL_ORDER:
			// Sends a first-page request only while the tab has no rows, so a tab whose last load
			// failed or came back empty asks again on each visit; otherwise it only redraws.
			if (allData.size() <= 0) {
				initData(allList, 1025);
			} else {
				allAdapter.notifyDataSetChanged();
			}
			break;
		case NOT_PAID_ORDER:
			if (notPaidData.size() <= 0) {
				initData(notPaidList, 1027);
			} else {
				notPaidAdapter.notifyDataSetChanged();
			}
			break;
		case IS_PAID_ORDER:
			if (isPaidData.size() <= 0) {
				initData(isPaidList, 1029);
			} else {
				isPaidAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderEntity o = null;
		switch (currentItem) {
		case ALL_ORDER:
			// The position counts the pull-to-refresh header row, so subtracting 1 gives the index
			// into the tab's data list.
			o = allData.get(position - 1);
			break;
		case NOT_PAID_ORDER:
			o = notPaidData.get(position - 1);
			break;
		case IS_PAID_ORDER:
			o = isPaidData.get(position - 1);
			break;
		}
		Bundle b = new Bundle();
		// The selected order goes to the details screen under the key "OrderEntity".
		b.putSerializable("OrderEntity", o);
		gotoActivity(MyOrderDetailsActivity.class, b);
	}

	/**
	 * One instance per list; it passes its own list to initData while the request code comes from
	 * currentItem.
	 */
	private class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(
				com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
			// 改变更新时间
			String label = DateUtils.formatDateTime(MyOrderActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// The "last updated" label shows the time the pull began, not the time data arrived.
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			// 下拉刷新数据
			switch (currentItem) {
			case 0:
				initData(mPtflv, 1025);
				break;
			case 1:
				initData(mPtflv, 1027);
				break;
			case 2:
				initData(mPtflv, 1029);
				break;
			}
		}

		@Override
		public void onPullUpToRefresh(
				com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
			// 上拉加载更多
			switch (currentItem) {
			case 0:
				initData(mPtflv, 1024);
				break;
			case 1:
				initData(mPtflv, 1026);
				break;
			case 2:
				initData(mPtflv, 1028);
				break;
			}
		}

	}
}
