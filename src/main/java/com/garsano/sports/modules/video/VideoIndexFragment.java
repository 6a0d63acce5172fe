/*
 * Shows a pull-to-refresh list of videos drawn from one of two sources. For a logged-in user it
 * first fetches the followed ball parks (request 1062), then that user's ball-park videos (1064
 * for the first page, 1063 for later pages). With no user, or no results, it falls back to
 * recommended videos (1052, 1053). Every request answers asynchronously through resultBack, which
 * dispatches on the code in result[0]. Both adapters share the one videos list, and
 * haveConcernedVideo records which source is live, steering pulls, clicks and scroll handling.
 * mHandler ends refreshes that never finish and reports a missing network.
 */
package com.garsano.sports.modules.video;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.MyApplication;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.recommend.video.VideoDetailsActivity;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.modules.video.adapter.AttentioVideoListAdapter;
import com.garsano.sports.modules.video.adapter.RecommendVideoListAdapter;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoIndexFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener ,AbsListView.OnScrollListener{

	private PullToRefreshListView video_listview;
	private RecommendVideoListAdapter adapter;
	private VideoApi videoApi;
	/**
	 * Single backing list for both adapters; refresh and load-more mutate it in place, so an
	 * adapter only needs re-attaching or notifying.
	 */
	private List<VideoEntity> videos;
	private View hot_not_data;
	private Button public_nto_data_btn;
	/**
	 * True only after a ball-park video request returned at least one item; getRecVideo resets it,
	 * and it picks the request for pull gestures and the header offset in onItemClick.
	 */
	private boolean haveConcernedVideo = false;

	private LinearLayout video_sub_attention_ll;

	/**
	 * Number of pages already held; the next load-more asks from offset page_index * PAGE_SIZE,
	 * e.g. after a refresh page_index is 1, so the next page starts at 10.
	 */
	private int page_index = 0;
	private static final int PAGE_SIZE = 10;
	private ProgressDialog dialog;
	/**
	 * Limits the waiting dialog to the first load; only getVideos and getRecommendVideo clear it,
	 * so getAttentionBallPark can show it again until one of them runs.
	 */
	private boolean isFristInitData = true;
	private View headerView;
	private AttentioVideoListAdapter attentioAdapter;

	/**
	 * Count of followed ball parks from the last 1062 reply, compared by reInitData to decide
	 * whether a reload is needed.
	 */
	private int attentionSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View
				.inflate(getContext(), R.layout.video_index_fragment_layout,
						null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A recreated fragment keeps none of its fields, so setup and loading always run.
		initObject();
		initView(getView());
		initListener();
		setListView();
		initData();
	}

	/**
	 * Chooses the loading chain by login state; a logged-in user always starts with the ball-park
	 * lookup, whose reply decides between ball-park and recommended videos.
	 */
	public void initData() {
		if (MyApplication.getInstance().getCurrentUser() == null) {
			getRecVideo();
		} else {
			getAttentionBallPark();
		}
	}

	/**
	 * Reloads only when the stored ball-park count differs from attentionSize, e.g. 3 known and 4
	 * now stored gives a reload with the dialog shown; logging out zeroes attentionSize so any
	 * stored parks trigger one.
	 */
	public void reInitData() {

		if (MyApplication.getInstance().getCurrentUser() == null) {

			attentionSize = 0;
		}
		if (attentionSize != Constants.getAttentionBallFieldEntity().size()) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			initData();
		}

	}

	/**
	 * Requires a current user, since the user id is read unguarded; when offline, a -2 message
	 * after one second shows the no-network state instead of sending a request.
	 */
	private void getAttentionBallPark() {
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			if (dialog != null && !dialog.isShowing() && isFristInitData) {
				dialog.show();
			}
			videoApi.getAttentionBallParkNew(getBaseFA().app.getCurrentUser()
					.getUserId(), this, 1062);
			// The delayed -1 only ends a running pull-to-refresh; it does not cancel the request.
			// Each call replaces the one still queued.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 8000);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	/**
	 * Switches the list to recommend mode (header and recommend adapter) before asking for the
	 * first recommended page.
	 */
	private void getRecVideo() {
		haveConcernedVideo = false;
		setViewState(true);
		getRecommendVideo(1052);
	}

	/**
	 * Code 1063 asks for the next page at page_index * PAGE_SIZE, 1064 restarts from offset 0; any
	 * other code sends nothing but still arms the timeout message.
	 */
	private void getVideos(int requser) {
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			if (dialog != null && !dialog.isShowing() && isFristInitData) {
				dialog.show();
				isFristInitData = false;
			}
			String userId = getBaseFA().app.getCurrentUser().getUserId();
			switch (requser) {
			case 1063:
				videoApi.getBallParkVideos(userId, page_index * PAGE_SIZE,
						PAGE_SIZE, this, requser);
				break;
			case 1064:
				videoApi.getBallParkVideos(userId, 0, PAGE_SIZE, this, requser);
				break;
			}
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 8000);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		video_listview = (PullToRefreshListView) getViewById(v,
				R.id.video_listview);
		hot_not_data = getViewById(v, R.id.hot_not_data);
		public_nto_data_btn = (Button) getViewById(v, R.id.public_nto_data_btn);
		video_sub_attention_ll = (LinearLayout) getViewById(v,
				R.id.video_sub_attention_ll);
	}

	/**
	 * Detaching the adapter and removing the header first means the header is never added twice
	 * and is always added before the adapter is attached again.
	 */
	private void setViewState(boolean showRec) {
		video_listview.setAdapter(null);
		video_listview.getRefreshableView().removeHeaderView(headerView);
		if (showRec) {
			video_listview.getRefreshableView().addHeaderView(headerView);
			video_listview.setAdapter(adapter);
		} else {
			// The sticky attention bar is hidden in ball-park mode because onScroll manages it
			// only in recommend mode.
			video_sub_attention_ll.setVisibility(View.GONE);
			video_listview.setAdapter(attentioAdapter);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		public_nto_data_btn.setOnClickListener(this);
		video_listview.setOnItemClickListener(this);
		video_listview.getRefreshableView().setOnScrollListener(this);
	}

	private void setListView() {
		// Both directions are enabled: pulling down reloads the first page, pulling up appends the
		// next.
		video_listview.setMode(PullToRefreshBase.Mode.BOTH);
		video_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						if (haveConcernedVideo) {
							getVideos(1064);
						} else {
							getRecommendVideo(1052);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (haveConcernedVideo) {
							getVideos(1063);
						} else {
							getRecommendVideo(1053);
						}
					}
				});
		// Starts on the recommend adapter without the header; the header appears only once
		// setViewState(true) runs.
		video_listview.setAdapter(adapter);
	}

	/**
	 * Must run before initView and setListView; both adapters receive the same videos list, which
	 * is why they never need separate data.
	 */
	private void initObject() {
		dialog = DialogUtils.getWaittingDialog(getActivity(), null);
		videoApi = new VideoApi();
		videos = new ArrayList();
		adapter = new RecommendVideoListAdapter(getContext(), videos, 0);
		attentioAdapter = new AttentioVideoListAdapter(getContext(), videos);
		headerView = View.inflate(getContext(), R.layout.video_index_sublayout,
				null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void resultBack(Object... result) {
		super.resultBack(result);
		try {
			// The dialog is dismissed on every reply, including unknown codes, before any parsing
			// that might throw.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// result[0] must be the Integer request code and result[1] the response body; a bad
			// cast lands in the catch below and is only logged.
			int requestName = (Integer) result[0];
			String resultStr = (String) result[1];
			List<VideoEntity> loadmore;
			List<LiveEntity> liveEntities;
			List<VideoEntity> refresh;
			switch (requestName) {
			case 1052:
				myRefresh(VideoManager.parseVideoData(resultStr, getContext()));
				break;
			case 1053:
				myLoadMore(VideoManager.parseVideoData(resultStr, getContext()));
				break;
			case 1062:

				liveEntities = BookingManager.ballParkToLiveEntity(resultStr,
						getContext());
				// A null parse result falls back to recommended videos, while an empty non-null
				// list still stores zero parks and requests ball-park videos.
				if (liveEntities != null) {
					// Stored globally so reInitData can later compare the count against
					// attentionSize.
					Constants.setAttentionBallFieldEntity(
							(NavigationActivity) getActivity(), liveEntities);
					attentionSize = liveEntities.size();
					getVideos(1064);
				} else {
					attentionSize = 0;
					getRecVideo();
				}
			
				break;
			case 1063:
				loadmore = VideoManager.parseVideoData(resultStr, getContext());
				// An empty or failed page leaves page_index unchanged and only stops the spinner,
				// so the next pull asks for the same offset.
				if (loadmore != null && loadmore.size() > 0) {
					haveConcernedVideo = true;
					myLoadMore(loadmore);
				} else {
					if (video_listview.isRefreshing()) {
						video_listview.onRefreshComplete();
					}
				}
				break;
			case 1064:
				refresh = VideoManager.parseVideoData(resultStr, getContext());
				// An empty first page of ball-park videos switches the screen to recommended
				// videos.
				if (refresh != null && refresh.size() > 0) {
					haveConcernedVideo = true;

					// The attention adapter is attached before myRefresh fills the shared list, so
					// the header is removed first.
					setViewState(false);
					myRefresh(refresh);
				} else {
					getRecVideo();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed; a spinner left running is ended by the
			// pending -1 message.
			Log.i("Leo", "VideoIndexFragment_error_1:" + e.toString());
		}
	}

	@Override
	public Context getContext() {
		return this.getActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {

			Intent intent = null;
			Bundle b = new Bundle();
			VideoEntity video = null;
			// The list position counts header rows; recommend mode carries headerView as one extra
			// row, so its offset is 2 against 1 in ball-park mode.
			if (haveConcernedVideo) {
				video = videos.get(position - 1);
			} else {
				video = videos.get(position - 2);
			}

			intent = new Intent(getContext(), VideoDetailsActivity.class);
			b.putSerializable("VideoEntity", video);
			intent.putExtra("data", b);
			startActivity(intent);
		} catch (Exception e) {
			Log.i("Leo", "VideoIndexFragment_error_2:" + e.toString());
		}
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

	/**
	 * Both known codes call findVideos with a body from getJsonString and use the code again as
	 * the reply code; its timeout is 6 seconds, against 8 for the other requests.
	 */
	public void getRecommendVideo(int index) {
		try {
			if (NetworkUtils.isNetworkAvailable(getContext())) {

				if (isFristInitData && dialog != null && !dialog.isShowing()) {
					dialog.show();
					isFristInitData = false;
				}
				switch (index) {

				case 1052:
					videoApi.findVideos(getJsonString(index), this, index);
					break;
				case 1053:

					videoApi.findVideos(getJsonString(index), this, index);

					break;
				default:
					break;
				}
				mHandler.removeMessages(-1);
				mHandler.sendEmptyMessageDelayed(-1, 6000);
			} else {
				mHandler.sendEmptyMessageDelayed(-2, 1000);
			}
		} catch (Exception e) {
			Log.i("Leo", "VideoIndexFragment_error_3:" + e.toString());
		}
	}

	/**
	 * Builds the paging body, e.g. 1053 with page_index 2 gives {"offset":20,"length":10}; 1052
	 * always starts at offset 0, and an unknown code yields an empty object.
	 */
	private String getJsonString(int index) {
		Map<String, Object> map = new HashMap();
		switch (index) {

		case 1052:

			map.put("offset", 0);
			map.put("length", PAGE_SIZE);

			break;
		case 1053:
			map.put("offset", page_index * PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			break;
		default:
			break;
		}
		JSONObject json = new JSONObject(map);
		return json.toString();

	}

	/**
	 * Replaces the list contents on a non-empty result; a null or empty result shows the no-data
	 * view, whose button runs initData again.
	 */
	private void myRefresh(List<VideoEntity> result) {
		if (result != null && result.size() > 0) {
			// 设置为初始模式
			((NavigationActivity) getActivity()).setViewState(hot_not_data, 8,
					0, 0);
			// Set to 1 because exactly one page is now held, so the following load-more requests
			// offset PAGE_SIZE.
			page_index = 1;
			if (videos != null) {
				videos.clear();
				videos.addAll(result);
			}

			// Re-attaching the adapter for the live source makes the list redraw from the replaced
			// contents.
			if (haveConcernedVideo) {
				if (attentioAdapter != null) {
					video_listview.setAdapter(attentioAdapter);
				}
			} else {

				if (adapter != null) {
					video_listview.setAdapter(adapter);
				}
			}
		} else {
			((NavigationActivity) getActivity()).setViewState(hot_not_data, 0,
					R.string.no_data, R.string.try_again);
		}
		if (video_listview.isRefreshing()) {
			video_listview.onRefreshComplete();
		}
	}

	/**
	 * Appends a non-empty page and advances page_index; an empty page only stops the spinner.
	 */
	private void myLoadMore(List<VideoEntity> result) {
		if (result != null && result.size() > 0) {
			page_index = page_index + 1;
			if (videos != null) {
				videos.addAll(result);
			}
			if (haveConcernedVideo) {
				if (attentioAdapter != null) {
					attentioAdapter.notifyDataSetChanged();
				}
			} else {

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
		if (video_listview.isRefreshing()) {
			video_listview.onRefreshComplete();
		}
	}

	/**
	 * Handles -2, posted one second after finding no network, and -1, the request timeout; because
	 * it runs on the main thread, it can touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case -2:
					if (video_listview != null && video_listview.isRefreshing()) {
						video_listview.onRefreshComplete();
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					getBaseFA().showToast("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef,\u8bf7\u7a0d\u5019\u518d\u8bd5..");
					((NavigationActivity) getActivity()).setViewState(
							hot_not_data, 0, R.string.no_network,
							R.string.try_again);
					break;
				case -1:
					if (video_listview != null && video_listview.isRefreshing()) {
						video_listview.onRefreshComplete();
					}

					break;
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Drops queued -1 and -2 messages so none runs against the activity after the view is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the state as saved by this fragment; setup still runs when it is recreated.
		outState.putBoolean("isRecycle", true);
	}

	/**
	 * True while onScroll has hidden video_sub_attention_ll; it stops setVisibility from being
	 * repeated on every scroll event.
	 */
	private boolean showTitle = false;

	/**
	 * 
	 * 滑动时的回调
	 * 
	 * @param view
	 * @param firstVisibleItem
	 *            现在第一个可见Item的位置
	 * @param visibleItemCount
	 *            当前屏幕可见Item的数目
	 * @param totalItemCount
	 *            Item的总数量
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		try {
			// Only recommend mode toggles the bar: first visible item 1 hides it, item 2 shows it,
			// and any other position leaves it as it is.
			if (!haveConcernedVideo) {
				if (firstVisibleItem == 1) {
					if (!showTitle) {
						showTitle = true;
						video_sub_attention_ll.setVisibility(View.GONE);
					}
				} else if (firstVisibleItem == 2) {
					if (showTitle) {
						video_sub_attention_ll.setVisibility(View.VISIBLE);
						showTitle = false;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * ScrollView滚动状态
	 * 
	 * SCROLL_STATE_FLING = 2;//依靠惯性继续滑动状态
	 * 
	 * SCROLL_STATE_IDLE = 0;//停止滚动状态
	 * 
	 * SCROLL_STATE_TOUCH_SCROLL = 1;//手指拖动状态
	 * 
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
