/*
 * Shows the ballparks the user follows in a pull-to-refresh list backed by the list in Constants.
 * initData asks the server for the list (1062), and resultBack stores the reply in Constants,
 * toggles the empty view and refreshes the adapter. A Handler stops a stuck refresh after a
 * timeout or when there is no network. Tapping a row opens BallParkOptionActivity for that park,
 * and the adapter's unfollow button sends request 1066; on success resultBack removes the row at
 * the remembered index.
 */
package com.garsano.sports.modules.me.newpage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.ballpark.BallParkOptionActivity;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.me.adapter.MyAttentionListAdapter;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.List;

/**
 * 	我的关注界面
 * 
 */
public class MyAttentionActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, MyAttentionListAdapter.MyOnClickListener{
	private LinearLayout my_attention_back;//返回按钮
	private View my_attention_not_data;//暂无数据
	private PullToRefreshListView my_attention_listview;
	private TextView public_nto_data_tv;
	private Button public_nto_data_btn;
	
	private VideoApi videoApi;
	private MyAttentionListAdapter adapter;
	/**
	 * Waiting dialog shown only on the first load and during unfollow; resultBack dismisses it
	 * whatever the reply type.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention_layout);
		
		// The adapter is built in initObject, so it must exist before mySetAdapter attaches it;
		// initData runs last, after the views and the list are ready.
		initObject();
		initView();
		initListener();
		mySetAdapter();
		setView();
		initData();
	}
	
	public void initView(){
		super.initView();
		my_attention_back = (LinearLayout) this.getViewById(R.id.my_attention_back);
		my_attention_not_data = this.getViewById(R.id.my_attention_not_data);
		my_attention_listview = (PullToRefreshListView) this.getViewById(R.id.my_attention_listview);
		public_nto_data_tv = (TextView) this.getViewById(R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) this.getViewById(R.id.public_nto_data_btn);
	}
	
	private void mySetAdapter(){
		my_attention_listview.setAdapter(adapter);
		// Pulling down refreshes the timestamp label and calls initData again; completion is
		// signalled by resultBack or by the handler.
		my_attention_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只支持下拉刷新
		my_attention_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(MyAttentionActivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					initData();
				}
			});
	}
	
	public void initListener(){
		super.initListener();
		my_attention_back.setOnClickListener(this);
		my_attention_listview.setOnItemClickListener(this);
	}
	
	private void initObject() {
		videoApi = new VideoApi();
		this.adapter = new MyAttentionListAdapter(this, Constants.getAttentionBallFieldEntity(), this);
		dialog = DialogUtils.getWaittingDialog(this, null);
	}

	private void setView() {
		// With no logged-in user, the empty view explains this and hides its button; initData will
		// then fail on the missing user and fall back to the delayed -1 message.
		if(app.getCurrentUser() == null){
			my_attention_not_data.setVisibility(View.VISIBLE);
			public_nto_data_tv.setText("用户尚未登录");
			public_nto_data_btn.setVisibility(View.INVISIBLE);
		}else{
			my_attention_not_data.setVisibility(View.GONE);
		}
		
	}

	/**
	 * True until the first 1062 reply, so the blocking dialog appears only on the initial load and
	 * later pulls rely on the list's own indicator.
	 */
	private boolean isFristInitData = true;
	/**
	 * Message -2 reports no network and message -1 is a timeout; both only end an active
	 * pull-refresh, and only -2 shows a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case -2: //网络未连接
					if (my_attention_listview != null && my_attention_listview.isRefreshing()){
						my_attention_listview.onRefreshComplete();
					}
					showToast("网络连接错误,请稍候再试..");
					break;
				case -1://网络连接超时处理
					if (my_attention_listview != null && my_attention_listview.isRefreshing()){
						my_attention_listview.onRefreshComplete();
					}
					break;
				}
			}
		}
	};
	
	/**
	 * 获取关注球场数据
	 */
	private void initData() {
		try {
			if (NetworkUtils.isNetworkAvailable(this)){
				videoApi.getAttentionBallParkNew(app.getCurrentUser().getUserId(),this, 1062);
				if(isFristInitData){
					if(dialog !=null && !dialog.isShowing()){
						dialog.show();
					}
				}
				//网络超时，终止
				mHandler.removeMessages(-1);
				mHandler.sendEmptyMessageDelayed(-1, 8*1000);
			}else{
				//网络未连接，提示
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			}
		} catch (Exception e) {
			// An error while sending the request, such as no current user, still ends the refresh,
			// after three seconds.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 3 * 1000);
			Log.i("Leo", "MyAttentionActivity_error_2" + e.toString());
		}
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			int type = (Integer) param[0];
			String result = (String) param[1];
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			switch (type) {
			case 1062:
				isFristInitData =false;
				//获取关注球场信息
				List<LiveEntity> ballFieldList = BookingManager.ballParkToLiveEntity(result, this);
				// The shared list is replaced with the parsed reply before the adapter is
				// notified; a null or empty result shows the "no followed ballparks" view.
				Constants.setAttentionBallFieldEntity(null, ballFieldList);
				
				//判断是否显示暂无关注数据
				if(ballFieldList == null || ballFieldList.size() < 1){
					my_attention_not_data.setVisibility(View.VISIBLE);
					public_nto_data_tv.setText("暂未关注任何球场");
					public_nto_data_btn.setVisibility(View.INVISIBLE);
				}else{
					my_attention_not_data.setVisibility(View.GONE);
				}
				
				if(adapter !=null){
					adapter.notifyDataSetChanged();
				}
				//停止刷新
				if (my_attention_listview != null && my_attention_listview.isRefreshing()){
					my_attention_listview.onRefreshComplete();
				}
				break;
			case 1066://取消关注球场
				if(VideoManager.isSuccess(result)){
					// The stored index is range-checked, because the list may have changed since
					// the button was tapped; the empty view is rechecked after the removal.
					if(index>-1 && index < Constants.getAttentionBallFieldEntity().size()){
						Constants.getAttentionBallFieldEntity().remove(index);
					}
					//判断是否显示暂无关注数据
					if(Constants.getAttentionBallFieldEntity().size() ==0){
						my_attention_not_data.setVisibility(View.VISIBLE);
						public_nto_data_tv.setText("暂未关注任何球场");
						public_nto_data_btn.setVisibility(View.INVISIBLE);
					}
					if(adapter !=null){
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "MyAttentionActivity_error_1" + e.toString());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_attention_back:// 返回按钮
			finish();
			break;
		}
	}
	
	/**
	 * 我的关注点击球场到比赛选择页面
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// One is subtracted from the list position to get the data index, so position 0 is not
			// treated as a data row; an out-of-range index throws and is logged.
			LiveEntity entity = (LiveEntity) Constants.getAttentionBallFieldEntity().get(position - 1);
			//判断比赛直播状态
			boolean state = adapter.getState(entity.getSysDate(),entity.getStartHours(),entity.getEndHours());
			entity.setLiveStartState(state);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("LiveEntity", entity);
			this.gotoActivity(BallParkOptionActivity.class, bundle);
		} catch (Exception e) {
			Log.i("Leo", "MyAttentionActivity_error2:" + e.toString());
		}
	}

	/**
	 * Written before each unfollow request, so the 1066 reply knows which row to remove; -1 means
	 * no row.
	 */
	private int index = -1;//点击的列表索引

	/**
	 *  接口回调	
	 *  取消关注点击事件
	 */
	public void myOnClick(int i, View v) {
		switch (v.getId()) {
		case R.id.ballpark_top_right:// 取消关注按钮
			try {
				// Without network the tap does nothing; otherwise the dialog is shown and the
				// tapped park's id is sent with "0" as the unfollow request, answered under 1066.
				if (NetworkUtils.isNetworkAvailable(this)) {
					dialog.show();
					index =i;
					LiveEntity entity = (LiveEntity) Constants.getAttentionBallFieldEntity().get(i);
					String ballParkId = entity.getBallPark().getBallParkId();//球场id
					String userId = app.getCurrentUser().getUserId();//用户id
					videoApi.setAttentionBallPark(ballParkId,userId,"0",this,1066);
				}
			} catch (Exception e) {
				Log.i("Leo", "MyAttentionActivity_error3:" + e.toString());
			}
			break;
		}
	}

}
