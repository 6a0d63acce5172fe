/*
 * Shows a pull-to-refresh list of tagged videos for one ball park, starting from a chosen date,
 * and lets the user favourite, like, comment on, share or open each video. onCreate reads a
 * LiveEntity and a date from the "data" bundle, builds the adapter over the datas list and
 * requests the first page. VideoApi calls back resultBack with the request type first and the
 * response string second, and resultBack routes on that type: 1078 replaces the list, 1079
 * appends, 1092/1093 change favourites, 1086/1087 change likes and 1049 adds a comment. Row
 * actions store the tapped row index in temp fields that resultBack reads when the reply arrives.
 * A "like_action" broadcast and onNewIntent redraw rows after likes change elsewhere.
 */
package com.garsano.sports.modules.discovery.mark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LikesEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.newmatch.adapter.MatchDetailsAdapter;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchMarkVideoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DialogUtils.TimeWindowInterface,MatchDetailsAdapter.MyOnClickListener,AbsListView.OnScrollListener{
	
	/**
	 * Rows per request; load-more asks for offset page_index * PAGE_SIZE, so with page_index 2 it
	 * sends offset 20 and length 10.
	 */
	private final static int PAGE_SIZE = 10;
	private PullToRefreshListView result_list;
	private MatchDetailsAdapter adapter;
	private VideoApi videoApi;
	private List<MarkEntity> datas;
	private LinearLayout search_video_back;
	private View not_data,button;
	private Button public_nto_data_btn;
	private TextView public_nto_data_tv,mark_video_name_tv;
	private ImageView mark_video_logo_img;
	private LinearLayout mark_video_logo_bg;
	/**
	 * page_index counts pages held in datas: a non-empty refresh sets it to 1 and each non-empty
	 * load-more adds 1, so it stays 0 until a refresh returns rows.
	 */
	private int logoWidth, logoHeight,page_index = 0;
	private RelativeLayout rl_mark_video_time;
	private TextView mark_video_time_tv;
	private LiveEntity liveEntity;
	/**
	 * Sent as videoStartTime in every search, and replaced by the text of mark_video_time_tv when
	 * a new time is picked in resultClick.
	 */
	private String startDate;
	private LinearLayout ll_video_comment;
	private EditText video_comment_edit;
	private Button video_comment_send_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_mark_video_layout);
		getIntentValue();
		// The screen closes when the bundle supplied no entity.
		if (liveEntity == null) {
			showToast("数据异常");
			finish();
			return;
		}
		// Order matters: initObject creates the adapter and the logo size, initView finds the
		// views, setView sizes the header from logoWidth, and mySetAdapter needs both the list
		// view and the adapter.
		initObject();
		initView();
		setView();
		initListener();
		mySetAdapter();
		// 1078 is the refresh request; its reply in resultBack replaces the whole list.
		startSearch(1078);
	}

	private void mySetAdapter() {
		// BOTH enables pull-down, which refreshes with 1078, and pull-up, which loads the next
		// page with 1079.
		result_list.setMode(PullToRefreshBase.Mode.BOTH);
		result_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(
						SearchMarkVideoActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 0 is the value of View.VISIBLE, so an open comment bar is closed whenever the
				// list reloads.
				if(ll_video_comment.getVisibility() == 0){
					ll_video_comment.setVisibility(View.GONE);
				}
				startSearch(1078);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(ll_video_comment.getVisibility() == 0){
					ll_video_comment.setVisibility(View.GONE);
				}
				startSearch(1079);
			}
		});
		result_list.setAdapter(adapter);
	}
	
	@Override
	public void initView() {
		super.initView();
		search_video_back = (LinearLayout) getViewById(R.id.search_video_back);
		result_list = (PullToRefreshListView) getViewById(R.id.result_list);
		not_data = getViewById(R.id.not_data);
		public_nto_data_btn = (Button) getViewById(R.id.public_nto_data_btn);
		public_nto_data_tv = (TextView) getViewById(R.id.public_nto_data_tv);
		mark_video_logo_img = (ImageView) getViewById(R.id.mark_video_logo_img);
		mark_video_time_tv = (TextView) getViewById(R.id.mark_video_time_tv);
		mark_video_logo_bg = (LinearLayout) getViewById(R.id.mark_video_logo_bg);
		mark_video_name_tv = (TextView) getViewById(R.id.mark_video_name_tv);
		rl_mark_video_time = (RelativeLayout) getViewById(R.id.rl_mark_video_time);
		// 发布评论区域
		ll_video_comment = (LinearLayout) getViewById(R.id.ll_video_comment);
		video_comment_send_btn = (Button) getViewById(R.id.video_comment_send_btn);
		video_comment_edit = (EditText) getViewById(R.id.video_comment_edit);
	}

	private void setView() {
		// The logo image and its background share one params object, so both get the full screen
		// width and half of it as height, e.g. 1080 wide gives 540 high.
		ViewGroup.LayoutParams params = mark_video_logo_img.getLayoutParams();
		params.width = logoWidth;
		params.height = logoHeight;
		mark_video_logo_img.setLayoutParams(params);
		mark_video_logo_bg.setLayoutParams(params);
		Glide.with(this).load(liveEntity.getBallPark().getLogoUrl()).into(mark_video_logo_img);
		mark_video_name_tv.setText(liveEntity.getBallPark().getBallParkName());
		mark_video_time_tv.setText(startDate);
	}
	
	/**
	 * Without a "data" bundle both fields stay null, and onCreate then closes the screen.
	 */
	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			liveEntity = (LiveEntity) b.getSerializable("LiveEntity");
			startDate = b.getString("Date");
		}
	}
	
	/**
	 * The progress dialog shows only for the first load or after a new time is picked. Removing
	 * earlier -1 messages restarts the 5 second timeout, which stops the spinner even if no reply
	 * comes. Offline, a -2 message after 1 second shows the error view instead.
	 */
	private void startSearch(int type) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (isFristInitData) {
				showDialog();
			}
			videoApi.searchMarkVideo(getParamsJson(type), this,
					type);
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 5000);
		} else {
			mHandler.sendEmptyMessageDelayed(
					-2, 1000);
		}
	}
	
	/**
	 * Only 1078 and 1079 put offset and length: 1078 always starts at 0, 1079 continues after the
	 * loaded pages. Any exception while filling the map is swallowed, so the JSON then holds only
	 * the keys put before it.
	 */
	private String getParamsJson(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			switch (type) {
			case 1078:
				// 刷新
				map.put("offset", 0);
				map.put("length", PAGE_SIZE);
				break;
			case 1079:
				// 加载更多
				map.put("offset", page_index * PAGE_SIZE);
				map.put("length", PAGE_SIZE);
				break;
			}
			map.put("ballparkId", liveEntity.getBallPark().getBallParkId());
			map.put("videoStartTime",startDate);
			map.put("tagType", "BallParkTagVideo");
			map.put("status", "Pass");

		} catch (Exception e) {
		}
		return new JSONObject(map).toString();
	}
	
	private void initObject() {
		datas = new ArrayList<MarkEntity>();
		adapter = new MatchDetailsAdapter(this, datas, this);
		videoApi = new VideoApi();
		logoWidth = DisplayUtils.getScreenWidth(this);
		// The header is half as high as it is wide.
		logoHeight = (int) (logoWidth * 0.5);
		// The receiver is registered here and unregistered in onDestroy. When onCreate finishes
		// early, initObject never runs and filter stays null, so onDestroy skips
		// unregisterReceiver, which would otherwise throw for a receiver that was never
		// registered.
		filter = new IntentFilter();
		filter.addAction("like_action");
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		search_video_back.setOnClickListener(this);
		result_list.setOnItemClickListener(this);
		rl_mark_video_time.setOnClickListener(this);
		video_comment_send_btn.setOnClickListener(this);
		// The scroll listener goes on the inner ListView returned by getRefreshableView, so that
		// scrolling closes the comment bar.
		result_list.getRefreshableView().setOnScrollListener(this);
	}
	
	/**
	 * Message codes: -1 is the request timeout, -2 the offline error, -3 a delayed redraw of the
	 * list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				if (result_list.isRefreshing()) {
					result_list.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				not_data.setVisibility(View.VISIBLE);
				public_nto_data_tv.setText("网络连接错误,请检查网络.");
				public_nto_data_btn.setVisibility(View.VISIBLE);
				public_nto_data_btn.setText("重试");
				break;
			// The timeout only ends the pull spinner; the list is left unchanged.
			case -1:
				if (result_list.isRefreshing()) {
					result_list.onRefreshComplete();
				}
				break;
			case -3:
				// 通知ListView刷新界面
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			// After the first reply, later searches show no dialog until resultClick sets this
			// flag again.
			isFristInitData = false;
			dismissDialog();
			// 返回数据
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1078:
				myRefresh(MarkVideoManager.parseData(this, result));
				break;
			case 1079:
				myLoadmore(MarkVideoManager.parseData(this, result));
				break;
			}
			// 收藏标记
			switch (type) {
			case 1092:
				if (VideoManager.isSuccess(result)) {
					// On success the row object is added to the shared favourite list; 1093
					// removes it by id, and the redraw updates the favourite state.
					Constants.getCollectionMarkList().add(datas.get(tempCollectionIndex));
					adapter.notifyDataSetChanged();
				}
				break;
			case 1093:
				if (VideoManager.isSuccess(result)) {
					removeCollectionMark(datas.get(tempCollectionIndex).getId());
					adapter.notifyDataSetChanged();
				}
				break;
			}
			// 点赞
			switch (type) {
			case 1086:
				// The like button disabled in myOnClick is enabled again whether or not the
				// request succeeded.
				button.setEnabled(true);
				if( NewMatchManager.isSuccess(result,this)){
					// The like is added locally for the current user instead of reloading the
					// page.
					datas.get(tempLikesIndex).getLikesPages().add(new LikesEntity(app.getCurrentUser()));
					adapter.notifyDataSetChanged();
				}
				break;
			case 1087:
				button.setEnabled(true);
				if( NewMatchManager.isSuccess(result,this)){
					NewMatchManager.removeLikes(datas.get(tempLikesIndex).getLikesPages(), app.getCurrentUser());
					adapter.notifyDataSetChanged();
				}
				break;
			}
			//发布评论
			switch (type) {
			case 1049:
				video_comment_send_btn.setEnabled(true);
				CommentEntity comment = TeamManager.getMyPublishComment(result, app.getCurrentUser(), this);
				// When no comment comes back, the text and the comment bar stay as they are so the
				// user can send again.
				if(comment != null){
					// The new comment is inserted first in the row's comment list.
					datas.get(tempCommentIndex).getCommentsPages().add(0, comment);
					video_comment_edit.setText("");
					ll_video_comment.setVisibility(View.GONE);
				}
				// The keyboard is hidden after both success and failure.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(video_comment_edit.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "SearchMarkVideoActivity_error_1:"+ e.toString());
		}
	}
	
	/**
	 * Worked example: after a refresh page_index is 1, so load-more requests offset 10; ten rows
	 * back make page_index 2 and the next request offset 20. A null or empty page changes neither
	 * the list nor page_index, but the spinner is always stopped.
	 */
	private void myLoadmore(List<MarkEntity> parseData) {
		if (parseData != null && parseData.size() > 0) {
			page_index++;
			if (datas != null) {
				datas.addAll(parseData);
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		if (result_list != null && result_list.isRefreshing()) {
			result_list.onRefreshComplete();
		}
	}

	/**
	 * Rows replace the contents of the same list object the adapter holds, and paging restarts at
	 * page 1. An empty reply clears the list and shows the no-data message; INVISIBLE hides the
	 * retry button while keeping its space.
	 */
	private void myRefresh(List<MarkEntity> parseData) {
		if (parseData != null && parseData.size() > 0) {
			not_data.setVisibility(View.GONE);
			page_index = 1;
			if(datas != null){
				datas.clear();
				datas.addAll(parseData);
			} 
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		} else {
			datas.clear();
			adapter.notifyDataSetChanged();
			not_data.setVisibility(View.VISIBLE);
			public_nto_data_tv.setText("没有找到相关数据");
			public_nto_data_btn.setVisibility(View.INVISIBLE);
		}
		if (result_list != null && result_list.isRefreshing()) {
			result_list.onRefreshComplete();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null && filter != null) {
			unregisterReceiver(receiver); // 注销广播接收器
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_comment_send_btn:
			try {
				String content = video_comment_edit.getText().toString().trim();
				// The button is disabled only while a comment is on its way. On an exception it
				// stays enabled and nothing is shown.
				video_comment_send_btn.setEnabled(!NewMatchManager.sendComment(this, this, content, datas.get(tempCommentIndex), app.getCurrentUser().getUserId()));
			} catch (Exception e) {
			}
			break;
		case R.id.public_nto_data_btn:
			startSearch(1078);
			break;
		case R.id.search_video_back:
			finish();
			break;
		case R.id.rl_mark_video_time:
			// The time window is given mark_video_time_tv, and resultClick reads the chosen date
			// back from that view.
			DialogUtils.getTimeWindow(this, mark_video_time_tv, "选择时间",this).show();
			break;
		}
	}

	@Override
	public void resultClick() {
		// Setting the flag shows the dialog again for this search, which restarts from offset 0
		// with the new date.
		isFristInitData = true;
		startDate = mark_video_time_tv.getText().toString().trim();
		startSearch(1078);
	}
	
	@Override
	public void myOnClick(int i, View v) {
		// The network check runs before every row action, including the tap that only opens the
		// details screen.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast("网络连接错误,请检查网络..");
			return;
		}
		switch (v.getId()) {
		case R.id.rl_item_btn:
			myOnItemClick(i, v);
			break;
		case R.id.match_details_sc_btn: // 收藏
			if (app.getCurrentUser() == null) {
				NewMatchManager.gotoLogin(this, "SearchMarkVideoActivity");
				return;
			}
			tempCollectionIndex = i;
			// The current favourite state picks the toggle: "0" with reply type 1093 removes, "1"
			// with 1092 adds.
			boolean isCollection = NewMatchManager.isCollectionMark(datas.get(tempCollectionIndex).getId());
			String userId = app.getCurrentUser().getUserId();
			if(isCollection){
				videoApi.collectionVideo(userId, "TagVideo", datas.get(tempCollectionIndex).getId(), "0", this, 1093);
			}else{
				videoApi.collectionVideo(userId, "TagVideo", datas.get(tempCollectionIndex).getId(), "1", this, 1092);
			}
			break;
		case R.id.match_details_share_btn: // 分享
			NewMatchManager.shareMarkVideo(this,datas.get(i));
			break;
		case R.id.match_details_praise_btn: // 喜欢
			if(app.getCurrentUser() == null){
				NewMatchManager.gotoLogin(this, "SearchMarkVideoActivity");
				return;
			}
			tempLikesIndex = i;
			// The view is kept so resultBack can enable it again; while it is disabled, a second
			// tap cannot send another like request.
			button = v;
			button.setEnabled(false);
			String userId1 = app.getCurrentUser().getUserId();
			isMePraise = NewMatchManager.isMePraise(userId1,datas.get(tempLikesIndex).getLikesPages());
			if(isMePraise){
				videoApi.likeOrCancel(NewMatchManager.getParams("TagVideo", isMePraise, datas.get(tempLikesIndex).getId(), userId1), this, 1087);
			}else{
				videoApi.likeOrCancel(NewMatchManager.getParams("TagVideo", isMePraise, datas.get(tempLikesIndex).getId(), userId1), this, 1086);
			}
			break;
		case R.id.match_details_comment_btn: // 评论
			if(app.getCurrentUser() == null){
				NewMatchManager.gotoLogin(this, "SearchMarkVideoActivity");
				return;
			}
			// The send button later posts the comment to the row stored here.
			tempCommentIndex = i;
			ll_video_comment.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void myOnItemClick(int position,View v) {
		try {
			MarkEntity markEntity = datas.get(position);
			Bundle b = new Bundle();
			b.putSerializable("MarkEntity", markEntity);
			// The row index travels with the entity; the receiver below reads an "Index" extra in
			// the same way to find the row to update.
			b.putInt("Index", position);
			gotoActivity(MarkVideoDetailsActivity.class, b);
		} catch (Exception e) {
			Log.i("Leo", "SearchMarkVideoActivity_error_3:"+ e.toString());
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 4:
				// Type 4 schedules a list redraw two seconds later through message -3.
				mHandler.sendEmptyMessageDelayed(-3, 2000);
				break;
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change closes an open comment bar.
		if (ll_video_comment.getVisibility() == View.VISIBLE) {
			ll_video_comment.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// 从全局收藏列表中移除指定 id 的标记视频
	private void removeCollectionMark(String id) {
		if (Constants.getCollectionMarkList() != null) {
			Iterator<MarkEntity> iterator = Constants.getCollectionMarkList().iterator();
			while (iterator.hasNext()) {
				MarkEntity m = iterator.next();
				if (m.getId().equalsIgnoreCase(id)) {
					// Only the first id match, ignoring case, is removed; returning at once means
					// the iterator is not advanced after the list was changed outside it, which
					// would throw ConcurrentModificationException.
					Constants.getCollectionMarkList().remove(m);
					return;
				}
			}
		}
	}

	/**
	 * True until the first reply arrives, and again after a new time is picked.
	 */
	private boolean isFristInitData = true;
	/**
	 * -1 means no row has been chosen yet; these indexes are read when the matching reply arrives.
	 */
	private int tempCollectionIndex = -1,tempCommentIndex = -1,tempLikesIndex = -1;
	private boolean isMePraise = false;
	/**
	 * A missing "Index" extra gives -1, so datas.get throws; the exception is caught and logged
	 * and the list stays as it is.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					int index = intent.getIntExtra("Index", -1);
					int type = intent.getIntExtra("Type", -1);
					switch (type) {
					case 1086: // 点赞
						datas.get(index).getLikesPages().add(new LikesEntity(app.getCurrentUser()));
						adapter.notifyDataSetChanged();
						break;
					case 1087: // 取消点赞
						NewMatchManager.removeLikes(datas.get(index).getLikesPages(), app.getCurrentUser());
						adapter.notifyDataSetChanged();
						break;
					}
				} catch (Exception e) {
					Log.i("Leo", "NewMatchDetailsActivity_error_3:"+ e.toString());
				}
			}
		}
	};

	/**
	 * Stays null until initObject runs, which onDestroy uses to tell whether the receiver was
	 * registered.
	 */
	private IntentFilter filter;
}
