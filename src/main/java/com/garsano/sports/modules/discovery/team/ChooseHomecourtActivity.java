/*
 * Shows a paged list of ball fields for the city last chosen in GlobalSetting, and hands the
 * tapped field to the page named by the "from" extra. onCreate builds the views and asks for the
 * first page with code 1010. Pulling down repeats 1010, and pulling up sends 1011 with the next
 * offset. findBallPark gets this activity as its callback, so results arrive in resultBack, which
 * parses them and either replaces the list (myRefresh) or appends to it (myLoadMore). datas is the
 * same list the adapter was built on. mHandler ends a pull that no response has closed, after a
 * missing network (message -2) or a timeout (message -1).
 */
package com.garsano.sports.modules.discovery.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.discovery.booking.adapter.BookingAdapter;
import com.garsano.sports.modules.me.newpage.FindMatchVideo;
import com.garsano.sports.publics.PublicSearchActivity;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择球场页面
 * 
 * 
 */
public class ChooseHomecourtActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout choose_home_search;// 搜索按钮
	private LinearLayout choose_home_back;// 返回按钮
	private TextView choose_home_title_tv;// 标题
	private PullToRefreshListView listView;// 球场列表
	/**
	 * Built on datas in initObejct, so refreshes change datas in place and then call
	 * notifyDataSetChanged.
	 */
	private BookingAdapter adapter;

	private BookingApi bookingApi;
	private GlobalSetting setting;
	private List<BallFieldEntity> datas;
	private String fromPage = "";// 从哪个页面跳转过来的
	private static final int PAGE_SIZE = 10;// 列表分页大小
	/**
	 * Counts the pages held, and sets the load-more offset. myRefresh resets it to 1, and
	 * myLoadMore adds one only when a non-empty page arrives.
	 */
	private int page_index = 0;// 已加载的页数
	/**
	 * When this is empty, getFindBallParkParams leaves cityId out of the request.
	 */
	private String currCityId = "";

	/**
	 * 结束下拉/上拉刷新状态
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:// 网络异常
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
					showToast("网络连接错误");
				}
				break;
			case -1:// 请求超时
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_home_layout);
		// fromPage must be read before setView uses it. The adapter from initObejct and the views
		// from initView must exist before mySetAdapter and initListener touch them.
		getIntentValue();
		initObejct();
		initView();
		setView();
		initListener();
		mySetAdapter();
		exeRequest(1010);
	}

	/**
	 * 根据来源页面设置标题
	 */
	private void setView() {
		if ("FindMatchVideo".equals(fromPage)) {
			choose_home_title_tv.setText("选择比赛球场");
		}
	}

	/**
	 * 从取上一个页面传过的数据
	 */
	private void getIntentValue() {
		fromPage = this.getIntent().getStringExtra("from");
	}

	private void mySetAdapter() {

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(
						ChooseHomecourtActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				exeRequest(1010);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				exeRequest(1011);
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化对象
	 */
	private void initObejct() {
		datas = new ArrayList<BallFieldEntity>();
		adapter = new BookingAdapter(datas, this);
		bookingApi = new BookingApi();
		setting = GlobalSetting.getInstance(this);
		// Turns the last selected city name into its id for the request.
		currCityId = setting.getCityIdByCityNaem(setting.getLastSelectCity());
	}

	/**
	 * 发起网络请求
	 * 
	 * @param type
	 *            1010 刷新, 1011 加载更多
	 */
	private void exeRequest(int type) {
		// Both codes call the same API. The code only chooses the offset here and decides in
		// resultBack whether the page replaces or extends the list.
		if (NetworkUtils.isNetworkAvailable(this)) {
			switch (type) {
			case 1010:
				// 刷新
				bookingApi.findBallPark(getFindBallParkParams(type), this, type);
				break;
			case 1011:
				// 加载更多
				bookingApi.findBallPark(getFindBallParkParams(type), this, type);
				break;
			}
		} else {
			// 网络异常
			if (listView != null) {
				// Ends the pull and shows the toast one second later, but only if the list is
				// refreshing then; the first request from onCreate is not a pull, so no toast
				// appears.
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			}
		}
		// 6秒后结束刷新状态
		mHandler.removeMessages(-1);
		mHandler.sendEmptyMessageDelayed(-1, 6000);
	}

	@Override
	public void initView() {
		super.initView();
		choose_home_search = (LinearLayout) getViewById(R.id.choose_home_search);
		choose_home_back = (LinearLayout) getViewById(R.id.choose_home_back);
		listView = (PullToRefreshListView) getViewById(R.id.choose_home_listview);
		choose_home_title_tv = (TextView) getViewById(R.id.choose_home_title_tv);
	}

	@Override
	public void initListener() {
		super.initListener();
		choose_home_search.setOnClickListener(this);
		choose_home_back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			// An empty callback ends here without closing the pull, so only the 6 s timeout closes
			// it.
			if (param == null || param.length <= 0) {
				return;
			}
			// param[0] is the request code given to findBallPark (1010 or 1011), and param[1] is
			// the raw response text. A cast or parse failure leaves the list as it was, ends the
			// pull and is told to the user.
			int requestCode = (Integer) param[0];
			String resultData = (String) param[1];
			switch (requestCode) {
			case 1010:
				// 刷新
				List<BallFieldEntity> ballFieldList = BookingManager
						.getBallFieldList(resultData, this);
				myRefresh(ballFieldList);
				break;
			case 1011:
				// 加载更多
				List<BallFieldEntity> ballFieldList2 = BookingManager
						.getBallFieldList(resultData, this);
				myLoadMore(ballFieldList2);
				break;
			}
		} catch (Exception e) {
			Log.e("Leo", "ChooseHomecourtActivity_error2:"+e.toString());
			if(listView!=null&&listView.isRefreshing()){
				listView.onRefreshComplete();
			}
			showToast("加载失败");
		}
	}

	/**
	 * 刷新球场列表处理
	 */
	private void myRefresh(List<BallFieldEntity> mBookingList) {
		// A null or empty page keeps the old list and page_index, but the pull is still closed
		// below.
		if (mBookingList != null && mBookingList.size() > 0) {
			// After a refresh one page is held, so the next load-more asks for offset 1 * 10 = 10.
			page_index = 1;
			if (datas != null) {
				datas.clear();
				datas.addAll(mBookingList);
			} else {
				datas = mBookingList;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	/**
	 * 加载更多处理
	 */
	private void myLoadMore(List<BallFieldEntity> mBookingList) {
		if (mBookingList != null && mBookingList.size() > 0) {
			// For example, page_index 1 requests offset 10, and on success becomes 2, so the next
			// pull asks for 20; an empty reply leaves it at 1, so the same offset is asked again.
			page_index++;
			if (datas != null) {
				datas.addAll(mBookingList);
			} else {
				datas = mBookingList;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_home_back:// 返回按钮
			finish();
			break;
		case R.id.choose_home_search:// 搜索按钮

			Bundle b = new Bundle();
			// Passes the same source page on to the search screen, so that screen can route a
			// choice the same way.
			b.putString("from", fromPage);
			b.putInt("type", 3);
			gotoActivity(PublicSearchActivity.class, b);

			break;

		default:
			break;
		}
	}

	/**
	 * 球场列表item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list counts a header row ahead of the data, so position 1 maps to
		// datas[0] and the header itself is ignored.
		int index = position - 1;
		if (index >= 0 && datas.size() > index) {
			BallFieldEntity ballFieldEntity = datas.get(index);
			Intent intent = new Intent();
			// The target reads the choice through this action and the "BallFieldEntity" extra. It
			// is started as a new activity rather than given a result, and any other fromPage
			// value sends nothing.
			intent.setAction("choose_homecourt_result");
			intent.putExtra("BallFieldEntity", ballFieldEntity);
			if (fromPage.equals("CreateTeamCompleteActivity")) {
				intent.setClass(ChooseHomecourtActivity.this,
						CreateTeamCompleteActivity.class);
				startActivity(intent);
			} else if (fromPage.equals("TeamDataChangeActivity")) {
				intent.setClass(ChooseHomecourtActivity.this,
						TeamDataChangeActivity.class);
				startActivity(intent);
			} else if (fromPage.equals("FindMatchVideo")) {
				intent.setClass(ChooseHomecourtActivity.this,
						FindMatchVideo.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 获取查看球场列表请求httppost的Json串参数
	 * 
	 * @return
	 */
	private String getFindBallParkParams(int refreshBallPark) {
		// Builds, for example, {"cityId":…,"offset":20,"length":10} for a load-more with
		// page_index 2.
		Map<String, Object> map = new HashMap<String, Object>();
		String strJson = "";
		try {
			if (!"".equals(currCityId)) {
				map.put("cityId", currCityId);
			}
			// A refresh always starts at offset 0, whatever page_index holds.
			if (1010 == refreshBallPark) {
				// 刷新
				map.put("offset", 0);
			} else {
				// 加载更多
				map.put("offset", page_index * PAGE_SIZE);
			}
			map.put("length", PAGE_SIZE);
			JSONObject jsonObject = new JSONObject(map);
			strJson = jsonObject.toString();
		} catch (Exception e) {
			map.put("offset", page_index * PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			JSONObject jsonObject = new JSONObject(map);
			Log.i("Leo", "ChooseHomecourtActivity_error1:" + e.toString());
			strJson = jsonObject.toString();
		}
		return strJson;
	}
}
