/*
 * Shows a pull-to-refresh list of live entries for one city, each row drawn from its ball park's
 * logo, name and site-type badges. Every load goes through getLiveData, which sends a VideoApi
 * request with code 1054 for the first page or 1055 for the next page and arms a Handler timeout.
 * The answer comes back through resultBack, which parses it and either replaces or extends the
 * datas list shared with MyAdapter. page_index is the only paging state: refreshData sets it to 1,
 * each non-empty loadMoreData raises it, and getParams turns it into the request offset.
 */
package com.garsano.sports.modules.me.newpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.discovery.mark.FindMarkVideoActivity;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists live entries for the selected city, in pages of PAGE_SIZE. Pulling down reloads from
 * offset 0 and pulling up appends the next page. Tapping a row opens FindMarkVideoActivity with
 * type 12 and the chosen LiveEntity, or, when FindMatchVideo asked, hands the LiveEntity back to it.
 */
public class SelectBallParkActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout select_ballpark_back;

	private View not_data;

	private PullToRefreshListView live_ballpark;

	private TextView public_nto_data_tv;

	private Button public_nto_data_btn;

	/**
	 * Compared against the launching intent's action in onItemClick; when it matches, the tapped
	 * entry goes to FindMatchVideo instead of FindMarkVideoActivity.
	 */
	public static final String SELECT_LIVE_BALLPARK = "select_live_ballpark";// 用户进入 指定球场视频列表界面
																				// 响应界面

	// 是选者 现场视频 调用到的响应数据
	private List<LiveEntity> datas;
	/**
	 * MyAdapter keeps a reference to the same list object as datas, which is why the refresh and
	 * load-more paths clear and add to that list in place.
	 */
	private MyAdapter adapter;

	private VideoApi videoApi;

	private static final int PAGE_SIZE = 10;

	/**
	 * Empty means no city filter, because getParams adds cityId only when this is non-empty.
	 * getIntentValue can set it to null when the bundle lacks CityId, and getParams treats that
	 * the same way.
	 */
	private String currCityId = "";

	/**
	 * Number of pages already shown, 0 before the first successful refresh. Example: after a
	 * refresh it is 1, so a pull-up asks for offset 10; if rows come back it becomes 2 and the
	 * next pull-up asks for offset 20.
	 */
	private int page_index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_ballpark_layout);
		// getIntentValue must run before the first getLiveData so the city filter is in the first
		// request, and initObject must run before setAdapter, which attaches the adapter it
		// creates.
		getIntentValue();
		initObject();
		initView();
		initListener();
		setAdapter();
		getLiveData(1054);
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * 获取意图携带的对象值
	 */
	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			currCityId = b.getString("CityId");
		}
	}

	private void initObject() {
		videoApi = new VideoApi();
		datas = new ArrayList<LiveEntity>();
		adapter = new MyAdapter(datas, this);
	}

	/*
	 * 初始化 views
	 */
	@Override
	public void initView() {
		super.initView();
		select_ballpark_back = (LinearLayout) getViewById(R.id.select_ballpark_back);
		not_data = getViewById(R.id.not_data);
		live_ballpark = (PullToRefreshListView) getViewById(R.id.live_ballpark);

		public_nto_data_tv = (TextView) getViewById(R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(R.id.public_nto_data_btn);

	}

	/**
	 * 
	 * @describe:设置适配器
	 */
	private void setAdapter() {
		live_ballpark.setMode(PullToRefreshBase.Mode.BOTH);
		live_ballpark.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(
						SelectBallParkActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getLiveData(1054);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getLiveData(1055);
			}
		});
		live_ballpark.setAdapter(adapter);
	}

	/**
	 * 数据的加载
	 */
	private boolean isFristInitData = true;

	/**
	 * Sends a request only when the network is up; the answer arrives later in resultBack with
	 * this type as its first param. The progress dialog is shown only on the very first 1054 load,
	 * so later pull-downs rely on the list header's spinner.
	 */
	private void getLiveData(int type) {
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			switch (type) {
			case 1054:
				if (isFristInitData) {
					isFristInitData = false;
					showDialog();
				}
				videoApi.findLiveList(getParams(type),
						SelectBallParkActivity.this, type);
				break;
			case 1055:

				videoApi.findLiveList(getParams(type),
						SelectBallParkActivity.this, type);
				break;
			default:
				break;
			}
			// Keeps a single 5-second timeout: pending -1 messages are removed first, so repeated
			// pulls never stack timeouts. When it fires it only ends a spinner still running.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 5000);
		} else {
			// Offline, no request is sent and page_index is unchanged; the error view appears
			// after a 1-second delay.
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}

	}

	/**
	 * Message codes are negative: -1 is the request timeout and -2 the offline notice. The Handler
	 * is bound to the thread that creates the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case -2:// 网络连接错误处理,

					if ((live_ballpark != null)
							&& (live_ballpark.isRefreshing())) {
						live_ballpark.onRefreshComplete();
					}
					showToast("网络连接错误,请稍候再试..");
					setViewState(View.VISIBLE, "网络连接错误,请检查网络.", "重试");
					break;
				case -1:// 网络连接超时处理
					if ((live_ballpark != null)
							&& (live_ballpark.isRefreshing())) {
						live_ballpark.onRefreshComplete();
					}
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * 显示数据状态
	 * 
	 * @param visible
	 * @param showContent
	 * @param buttonContent
	 */
	private void setViewState(int visible, String showContent,
			String buttonContent) {
		not_data.setVisibility(visible);
		switch (visible) {
		case View.VISIBLE:
			public_nto_data_tv.setText(showContent);
			public_nto_data_btn.setText(buttonContent);
			break;

		default:
			break;
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		select_ballpark_back.setOnClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
		live_ballpark.setOnItemClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		dismissDialog();
		List<LiveEntity> list;
		try {
			// param[0] is the request code given to findLiveList and param[1] the raw response
			// body. A wrong type or too few params throws and is only logged, leaving the spinner
			// to the 5-second timeout.
			int type = (Integer) param[0];
			String result = (String) param[1];

			switch (type) {
			case 1054:
				list = VideoManager.parseLiveData(result, getContext());
				refreshData(list);
				break;
			case 1055:
				list = VideoManager.parseLiveData(result, getContext());
				loadMoreData(list);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.i("Rowan", "SelectBallParkActivity_error_1:" + e.toString());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_nto_data_btn:
			getLiveData(1054);
			break;
		case R.id.select_ballpark_back:
			SelectBallParkActivity.this.finish();
			break;
		default:
			break;
		}

	}

	private String getParams(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (type) {
		case 1054:// 最新
			if (currCityId != null && currCityId.length() > 0) {
				map.put("cityId", currCityId);
			}
			map.put("offset", 0);
			map.put("length", PAGE_SIZE);
			break;
		case 1055:// 更多
			if (currCityId != null && currCityId.length() > 0) {
				map.put("cityId", currCityId);
			}
			// Treats page_index as the count of pages already shown, so the next page starts right
			// after them. This depends on refreshData setting it to 1 at the same time it clears
			// datas.
			map.put("offset", page_index * PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			break;
		}

		JSONObject result = new JSONObject(map);
		return result.toString();
	}

	/**
	 * 
	 * @describe: 初始化加载数据
	 * @param liveEntitys
	 * @return void
	 */
	public void refreshData(List<LiveEntity> liveEntitys) {
		// An empty or null first page shows the no-data view and keeps the old rows and
		// page_index, so a later pull-up still continues the earlier paging.
		if (liveEntitys != null && liveEntitys.size() > 0) {
			setViewState(View.GONE, "", "");
			this.page_index = 1;
			if (datas != null) {
				datas.clear();
				datas.addAll(liveEntitys);
			} else {
				datas = liveEntitys;
			}
			if (adapter != null) {
				live_ballpark.setAdapter(adapter);
			}

		} else {
			setViewState(View.VISIBLE, "暂无该城市数据", "重试");
		}
		// Ends the header spinner whether or not rows came back, so the timeout is not the only
		// way it stops.
		if ((live_ballpark != null) && (live_ballpark.isRefreshing())) {
			live_ballpark.onRefreshComplete();
		}
	}

	/**
	 * 
	 * @describe: 加载更多数据
	 * @param liveEntitys
	 * @return void
	 */
	public void loadMoreData(List<LiveEntity> liveEntitys) {
		// An empty page leaves page_index alone, so the next pull-up asks for the same offset
		// again.
		if (liveEntitys != null && liveEntitys.size() > 0) {
			page_index++;
			if (datas != null) {
				datas.addAll(liveEntitys);
			} else {
				datas = liveEntitys;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if ((live_ballpark != null) && (live_ballpark.isRefreshing())) {
			live_ballpark.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// the pull-to-refresh header occupies position 0
			LiveEntity liveEntity = datas.get(position - 1);
			Intent intent = new Intent(SelectBallParkActivity.this,
					FindMarkVideoActivity.class);
			// FindMatchVideo asks with the action SELECT_LIVE_BALLPARK and gets the park back under it
			if (SELECT_LIVE_BALLPARK.equals(getIntent().getAction())) {
				intent.setClass(this, FindMatchVideo.class).setAction(SELECT_LIVE_BALLPARK);
			}
			intent.putExtra("type", 12);
			Bundle b = new Bundle();
			b.putSerializable("LiveEntity", liveEntity);
			intent.putExtra("data", b);
			// Both possible targets receive type 12 and the LiveEntity inside a bundle under data;
			// only the target class and action differ.
			startActivity(intent);
		} catch (Exception e) {
			Log.i("Rowan", "SelectBallParkActivity_error_2:" + e.toString());
		}

	}

	/**
	 * Renders one row per LiveEntity from its ball park. w and h are twice the booking logo height
	 * and booking item height dimensions, in pixels, and size the requested logo image.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<LiveEntity> data;

		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions opt;
		private int w, h;

		/**
		 * 
		 * @param data
		 * @param context
		 */
		public MyAdapter(List<LiveEntity> data, Context context) {
			super();
			this.data = data;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			int defultPath = R.drawable.order_site_default_picture;
			this.opt = ImageUtils.getImgOptions(defultPath, 0);
			w = (int) (context.getResources().getDimension(
					R.dimen.booking_logo_height) * 2);
			h = (int) (context.getResources().getDimension(
					R.dimen.booking_item_height) * 2);

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BallFieldEntity e = data.get(position).getBallPark();
			MyHolder myHolder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.booking_item_layout, null);
				myHolder = new MyHolder(convertView);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}
			if (e != null) {
				// Requests a sized image by appending @{w}w_{h}h.png to the logo URL; for example,
				// with w 120 and h 200 the URL ends in @120w_200h.png.
				imageLoader.displayImage(
						new StringBuilder(String.valueOf(e.getLogoUrl())).append("@").append(w)
								.append("w_").append(h).append("h.png")
								.toString(), myHolder.booking_item_logo_img,
						opt);

				myHolder.ballfield_name_tv.setText(e.getBallParkName());
				List<String> types = e.getBallSiteTypes();
				// Each badge is shown only when the site-type list contains that exact string. All
				// three are set on every call because a reused row may still show badges from
				// another park.
				if (types.contains("5")) {
					myHolder.booking_item_type_5.setVisibility(View.VISIBLE);
				} else {
					myHolder.booking_item_type_5.setVisibility(View.GONE);
				}
				if (types.contains("7")) {
					myHolder.booking_item_type_7.setVisibility(View.VISIBLE);
				} else {
					myHolder.booking_item_type_7.setVisibility(View.GONE);
				}
				if (types.contains("11")) {
					myHolder.booking_item_type_11.setVisibility(View.VISIBLE);
				} else {
					myHolder.booking_item_type_11.setVisibility(View.GONE);
				}

			}
			return convertView;
		}

		/**
		 * Holds the row's view lookups, done once per inflated row; getView stores it as the
		 * view's tag and reads it back when the row is reused.
		 */
		private class MyHolder {
			public ImageView booking_item_logo_img;
			public TextView ballfield_name_tv;
			public TextView booking_item_type_5;
			public TextView booking_item_type_7;
			public TextView booking_item_type_11;
			public TextView booking_item_money_tv;
			public TextView booking_item_distance_tv;

			public MyHolder(View view) {
				super();
				booking_item_logo_img = (ImageView) view
						.findViewById(R.id.booking_item_logo_img);
				ballfield_name_tv = (TextView) view
						.findViewById(R.id.ballfield_name_tv);
				booking_item_type_5 = (TextView) view
						.findViewById(R.id.booking_item_type_5);
				booking_item_type_7 = (TextView) view
						.findViewById(R.id.booking_item_type_7);
				booking_item_type_11 = (TextView) view
						.findViewById(R.id.booking_item_type_11);
				booking_item_money_tv = (TextView) view
						.findViewById(R.id.booking_item_money_tv);
				booking_item_distance_tv = (TextView) view
						.findViewById(R.id.booking_item_distance_tv);

			}

		}
	}
}
