/*
 * Loads the live cameras of the ball park held by the hosting BallParkOptionActivity and lists
 * them grouped by ball site, one row per site. onActivityCreated sets everything up, then initData
 * sends request 1056 while a progress dialog and a six-second timeout message run. resultBack
 * cancels the timeout, groups the parsed cameras into the shared cameras list that the adapter
 * reads, and switches the no-data view through the activity's setViewState. The handler shows that
 * view on timeout or when there is no network, and its retry button calls initData again. Tapping
 * a row opens BallParkLiveActivity with that site's cameras, but only once the live has started.
 */
package com.garsano.sports.modules.ballpark.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.modules.ballpark.BallParkLiveActivity;
import com.garsano.sports.modules.ballpark.BallParkOptionActivity;
import com.garsano.sports.modules.ballpark.adapter.BallParkLiveListAdapter;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BallParkLiveFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private BallParkOptionActivity ba;
	private VideoApi videoApi;
	/**
	 * One inner list per ball site, in the order sites first appear in the response; the adapter
	 * is built on this same list object, so it must be filled in place rather than replaced.
	 */
	private List<List<CameraEntity>> cameras;
	private BallParkLiveListAdapter adapter;

	// 视图
	private ListView ballpark_live_list;
	private View not_data;
	private TextView public_nto_data_tv;
	private Button public_nto_data_btn;
	private ImageView pubic_not_data_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, so fill-parent layout params are set here
		// explicitly.
		View view = View.inflate(getContext(), R.layout.ballpark_live_fragment_layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initListener needs both the adapter from initObject and the views from
		// initView, and initData needs the activity reference stored by initObject.
		initObject();
		initView(getView());
		initListener();
		initData();
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		ballpark_live_list = (ListView) getViewById(v, R.id.ballpark_live_list);
		not_data = getViewById(v, R.id.not_data);
		public_nto_data_tv = (TextView) getViewById(v, R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(v,R.id.public_nto_data_btn);
		pubic_not_data_img = (ImageView) getViewById(v, R.id.pubic_not_data_img);
	}

	private void initData() {
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			if (ba.dialog != null && !ba.dialog.isShowing()) {
				ba.dialog.show();
			}
			videoApi.findLiveCameras(getParams(), this,
					1056);
			// Clearing a pending timeout first stops a retry from inheriting an earlier six-second
			// message that would fire in the middle of the new request.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1,
					6000);
		} else {
			// With no network nothing is sent; the error toast and no-network view come one second
			// later through message -2.
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	private String getParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ballParkId", ba.liveEntity.getBallPark().getBallParkId());
		// A single request for the first 100 cameras from offset 0, with no paging.
		map.put("offset", 0);
		map.put("length", 100);
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	private void initObject() {
		ba = (BallParkOptionActivity) getActivity();
		videoApi = new VideoApi();
		cameras = new ArrayList<List<CameraEntity>>();
		// The adapter receives the live-start flag once, at creation.
		adapter = new BallParkLiveListAdapter(getContext(), cameras,
				ba.liveEntity.isLiveStartState());
	}

	@Override
	public void initListener() {
		super.initListener();
		public_nto_data_btn.setOnClickListener(this);
		ballpark_live_list.setAdapter(adapter);
		ballpark_live_list.setOnItemClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				// Timeout: six seconds passed with no resultBack, so the dialog closes and the
				// no-network view with its retry button appears.
				case -1:
					if (ba.dialog != null && ba.dialog.isShowing())
						ba.dialog.dismiss();
					ba.setViewState(not_data, View.VISIBLE,
							R.string.no_network, R.string.try_again);
					break;
				case -2:
					// This delayed message can arrive after the fragment is detached, and the
					// toast needs the activity.
					if (getActivity() == null) {
						break;
					}
					getBaseFA().showToast("网络连接错误,请稍候再试..");
					ba.setViewState(not_data, View.VISIBLE,
							R.string.no_network, R.string.try_again);
					break;
				}
			}
		};
	};

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// Any response, even a failed parse, cancels the pending timeout so it cannot override the
		// state set below.
		mHandler.removeMessages(-1);
		if (ba.dialog != null && ba.dialog.isShowing())
			ba.dialog.dismiss();
		try {
			if (param != null && param.length > 0) {
				// param[0] is the request code and param[1] the raw response; a short or mistyped
				// array throws, which is logged and shows the no-data view with its retry button.
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1056:
					List<CameraEntity> cameraEntitys = VideoManager
							.parseCameraData(result, getContext());
					// A null or empty camera list shows the not-open-live message with the
					// no-video image instead of an empty list.
					if (cameraEntitys != null && cameraEntitys.size() > 0) {
						processData(cameraEntitys);
						ba.setViewState(not_data, View.GONE, 0, 0);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						pubic_not_data_img
								.setImageResource(R.drawable.video_no_video_icon);
						ba.setViewState(not_data, View.VISIBLE,
								R.string.not_open_live, R.string.try_again);
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Dev", "BallParkLiveFragment_error_1 :" + e.toString());
			ba.setViewState(not_data, View.VISIBLE, R.string.no_data, R.string.try_again);
		}
	}
	/**
	 * Groups cameras by ball site name and appends one list per new site to cameras, keeping
	 * first-seen order; for sites A, B, A the result is [[A1, A3], [B2]].
	 */
	private void processData(List<CameraEntity> cameraEntitys) {
		Map<String, List<CameraEntity>> temp = new HashMap<String, List<CameraEntity>>();
		for(CameraEntity c:cameraEntitys){
			// HashMap accepts a null key, so cameras with no site name share one group; a null
			// ball site map throws, which resultBack catches.
			String key = (String) c.getBallSite().get("ballSiteName");
			if(temp.containsKey(key)){
				temp.get(key).add(c);
			}else{
				List<CameraEntity> tempList = new ArrayList<CameraEntity>();
				tempList.add(c);
				temp.put(key, tempList);
				// The list is added to cameras only when it is created; later cameras with the
				// same key are appended to that same object through temp.
				cameras.add(temp.get(key));
			}
		}
	}

	@Override
	public Context getContext() {
		// Returns null once the fragment is detached from its activity.
		return getActivity();
	}

	private BaseFragmentActivity getBaseFA() {
		return (BaseFragmentActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_nto_data_btn:
			initData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try {
			// Each row is one site group, so the position indexes cameras directly and the whole
			// group is passed on.
			if (ba.liveEntity.isLiveStartState()) {
				List<CameraEntity> list = cameras.get(position);
				Bundle b = new Bundle();
				// The cast holds because every group is an ArrayList built in processData.
				b.putSerializable("CameraEntityList", (Serializable) list);
				b.putSerializable("LiveEntity", ba.liveEntity);
				getBaseFA().gotoActivity(BallParkLiveActivity.class, b);
			} else {
				getBaseFA().showToast("直播尚未开始,请耐心等待...");
			}
		} catch (Exception e) {
			Log.i("Dev", "BallParkLiveFragment_error_2 :" + e.toString());
		}
	}
}
