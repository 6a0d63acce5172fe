/*
 * Lets the user pick one field of a ball park. It reads a LiveEntity from the launching bundle,
 * requests up to 100 of the park's cameras with request code 1056, and groups them by ball-site
 * name into fields, the list MyAdapter draws. resultBack fills fields through processData and
 * refreshes the adapter, or shows the retry view. Tapping a row records it in currentIndex and
 * opens FindMatchVideo with that row's cameras and index under the SELECT_LIVE_FIELD action.
 */
package com.garsano.sports.modules.me.newpage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectFieldActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	public static final String SELECT_LIVE_FIELD = "select_live_field";//用户进入 指定球场视频列表界面 响应界面

	private LinearLayout select_field_back;

	private View not_data;

	private ListView live_field;

	private TextView public_nto_data_tv;

	private Button public_nto_data_btn;

	private LiveEntity liveEntity = null;

	private List<List<CameraEntity>> fields;

	private MyAdapter adapter;

	private VideoApi videoApi;

	/**
	 * Row whose check icon is shown; -1 marks none. getIntentValue overwrites it whenever a data
	 * bundle exists, and Bundle.getInt yields 0 when Index is missing, so row 0 is then marked.
	 */
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_field_layout);
		getIntentValue();
		// Without a LiveEntity there is no ball park id to query, so the screen closes before any
		// view or request is set up.
		if (liveEntity == null) {
			showToast("数据异常");
			SelectFieldActivity.this.finish();
			return;
		}
		initObject();
		initView();
		initListener();
		initData();
	}

	/**
	 * 
	 * @describe:初始化视图
	 */
	public void initView() {
		super.initView();
		select_field_back = (LinearLayout) getViewById(R.id.select_field_back);
		not_data = getViewById(R.id.not_data);
		live_field = (ListView) getViewById(R.id.live_field);

		public_nto_data_tv = (TextView) getViewById(R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(R.id.public_nto_data_btn);

	}

	public void initListener() {
		super.initListener();
		select_field_back.setOnClickListener(this);
		public_nto_data_btn.setOnClickListener(this);
		// The adapter must already exist here, which is why initObject runs before initListener in
		// onCreate.
		live_field.setAdapter(adapter);
		live_field.setOnItemClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			dismissDialog();
			// Any failure here, such as a bad param or a failed parse, reaches the catch, which
			// shows the same empty state as an empty result.
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1056://根据传来的值 获取该值下所包含的球场列表
				List<CameraEntity> cameraEntitys = VideoManager.parseCameraData(result, getContext());
				if(cameraEntitys != null && cameraEntitys.size()>0){
					processData(cameraEntitys);
					setViewState(View.GONE, "", "");
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}else{
					setViewState(View.VISIBLE, "暂无数据", "重试");
				}
				
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Log.i("Rowan", "SelectFieldActivity_error_1:"+e.toString());
			setViewState(View.VISIBLE, "暂无数据", "重试");
		}

	}

	/**
	 * 初始化对象数据集合
	 */
	private void initObject() {
		fields = new ArrayList<List<CameraEntity>>();
		videoApi = new VideoApi();
		adapter = new MyAdapter(this, fields);
	}

	/**
	 * 获取意图携带的对象值
	 */
	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			liveEntity = (LiveEntity) b.getSerializable("LiveEntity");
			this.currentIndex = b.getInt("Index");
		}
	}

	/**
	 * 
	 * @describe:初始场馆数据
	 */
	private void initData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			showDialog();
			videoApi.findLiveCameras(getParams_2(), SelectFieldActivity.this,
					1056);
		} else {
			setViewState(View.VISIBLE, "网络无法连接,请检查网络", "重试");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_nto_data_btn:
			initData();
			break;
		case R.id.select_field_back:
			SelectFieldActivity.this.finish();
			break;
		default:
			break;
		}

	}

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

	private String getParams_2() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ballParkId", liveEntity.getBallPark().getBallParkId());
		map.put("offset", 0);
		// One request of at most 100 cameras with no paging, so cameras beyond that many are not
		// listed.
		map.put("length", 100);
		JSONObject json = new JSONObject(map);
		return json.toString();

	}

	/**
	 * 
	 * @describe:将摄像机数据按所属场地分组
	 * @param cameraEntitys
	 * @return void
	 */
	private void processData(List<CameraEntity> cameraEntitys) {
		// Groups cameras by ball-site name. Example: cameras A and C on site X and B on site Y
		// give two rows, [A, C] and [B]. A missing name gives the key :null, so all such cameras
		// share one row. Rows follow HashMap iteration order, not response order.
		Map<String, List<CameraEntity>> temp = new HashMap<String, List<CameraEntity>>();// 用于功能处理
		for (CameraEntity c : cameraEntitys) {
			String key = ":" + (String) c.getBallSite().get("ballSiteName");

			if (temp.containsKey(key)) {
				temp.get(key).add(c);
			} else {
				List<CameraEntity> tempList = new ArrayList<CameraEntity>();
				tempList.add(c);
				temp.put(key, tempList);
			}
		}
		if (temp != null && temp.size() > 0) {
			for (String key : temp.keySet()) {
				fields.add(temp.get(key));
			}
			;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.currentIndex = position;
		// Redraws the rows so the check icon moves to the tapped row.
		adapter.notifyDataSetChanged();
		List<CameraEntity> list = fields.get(position);
		Bundle b = new Bundle();
		// Each group is an ArrayList built in processData, so the Serializable cast holds.
		b.putSerializable("CameraEntity", (Serializable) list);
		b.putInt("Index", currentIndex);
		gotoActivity(FindMatchVideo.class, b,
				SelectFieldActivity.SELECT_LIVE_FIELD);
	}

	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<List<CameraEntity>> fields;

		/**
		 * 
		 * @param context
		 * @param fields
		 */
		public MyAdapter(Context context, List<List<CameraEntity>> fields) {
			super();
			this.context = context;
			this.fields = fields;
		}

		@Override
		public int getCount() {
			return fields.size();
		}

		@Override
		public Object getItem(int position) {
			return fields.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			List<CameraEntity> list = fields.get(position);
			View view = View
					.inflate(context, R.layout.deal_scatter_type_item, null);
			TextView tv = (TextView) view
					.findViewById(R.id.deal_scatter_type_item_name_tv);
			View view1 = view
					.findViewById(R.id.deal_scatter_type_item_selected_ico);
			// INVISIBLE rather than GONE keeps the icon's space, so labels line up whether or not
			// the row is selected.
			if (SelectFieldActivity.this.currentIndex != position) {
				view1.setVisibility(View.INVISIBLE);
			} else {
				view1.setVisibility(View.VISIBLE);
			}
			// processData creates a group only when adding a camera to it, so each group has a
			// first camera, whose site name labels the row.
			tv.setText("    "
					+ (String) list.get(0).getBallSite().get("ballSiteName"));
			return view;
		}

	}

}
