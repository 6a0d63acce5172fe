/*
 * Drives the "me" tab: it shows the logged-in user's nickname, avatar, unread-message badge and
 * attention, collection and team counts above a pull-to-refresh list of that user's replay videos,
 * paged ten at a time. onActivityCreated builds the helpers, binds the views, wires the listeners
 * and attaches the list adapter, in that order. Each onResume then calls setUserData, which fires
 * the replay, team and unread-count requests once per login. Replies come back through resultBack
 * keyed by request code (1015 teams, 1072 refresh, 1073 next page, 1077 one added video) and edit
 * the shared datas list behind the adapter. mHandler is a timer-driven fallback that closes the
 * refresh indicator when a reply is late or there is no network.
 */
package com.garsano.sports.modules.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.MyApplication;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.MessageApi;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.entity.VideoPlayBackEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.discovery.team.MyTeamListActivity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.me.adapter.MyMatchVideoAdapter;
import com.garsano.sports.modules.me.newpage.FindMatchVideo;
import com.garsano.sports.modules.me.newpage.MyAttentionActivity;
import com.garsano.sports.modules.me.newpage.MyCollectionListActivity;
import com.garsano.sports.modules.me.newpage.MyMatchVideoPlayActivity;
import com.garsano.sports.modules.me.newpage.MyVideoListActivity;
import com.garsano.sports.modules.me.newpage.VideoPlayBackManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.SettingActivity;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.PopupWindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MeFragmentNew extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PopupWindowUtils.OnPopuWindowItemClickListener {
	private ImageView me_photo_img;
	private TextView me_msg_count_tv, me_nick_name_tv, me_attention_count_tv,
			me_collection_count_tv;
	private TextView me_team_count_tv;
	private Button me_select_ballpark_btn;
	private PullToRefreshListView my_match_video_list;
	private LinearLayout me_setting_btn;
	private MyApplication app;
	private TextView me_msg_bg;

	/**
	 * Used both as the requested page length and as the multiplier for the load-more offset.
	 */
	private static final int PAGE_SIZE = 10;
	private MyMatchVideoAdapter adapter;
	private List<VideoPlayBackEntity> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions opt;
	private VideoApi videoApi;
	private TeamApi teamApi;
	private UserEntity user;
	private RelativeLayout rl_me_details;
	private ImageView me_add_video_btn;
	private PopupWindow pop;
	private View me_top;
	private Vibrator vibrator;
	private RelativeLayout me_video_btn, me_new_team_btn, me_msg_btn,
			me_attention_btn, me_collection_btn, me_new_msg_btn,
			me_new_attention_btn, me_new_collection_btn, me_setting_btn_new;
	private RelativeLayout ll_me_new_bottom;
	private View ll_me_new_top;
	private MessageApi messageApi;
	/**
	 * Count shown on the message badge by setUserData; the message buttons pass it to the message
	 * screen and then reset it to 0.
	 */
	public int newMsgCount = 0;
	/**
	 * Number of replay pages already in datas: myRefresh sets it to 1, and each non-empty
	 * load-more adds one, so the next offset is page_index * PAGE_SIZE (page_index 2 gives offset
	 * 20).
	 */
	private int page_index = 0;
	private PopupWindowUtils popUtils;

	// -1: 请求超时收起刷新; -2: 无网络时收起刷新并提示
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case -2:
					if (my_match_video_list != null
							&& my_match_video_list.isRefreshing()) {
						my_match_video_list.onRefreshComplete();
					}
					// A delayed message can arrive after the fragment has left its activity, when
					// getBaseFA() would give null, so the toast is only shown while attached.
					if (getActivity() != null) {
						getBaseFA().showToast("网络连接错误,请检查网络..");
					}
					break;
				case -1:
					if (my_match_video_list != null
							&& my_match_video_list.isRefreshing()) {
						my_match_video_list.onRefreshComplete();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.me_fragment_new_layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the fragment is rebuilt from state saved by onSaveInstanceState, the init calls are
		// skipped only if this instance is already bound to the current view.
		if (savedInstanceState != null) {
			boolean isRecycle = savedInstanceState.getBoolean("isRecycle",
					false);
			if (isRecycle && me_top != null
					&& me_top == getView().findViewById(R.id.me_top)) {
				return;
			}
		}
		// The order matters: mySetAdapter needs both the adapter from initObject and the list view
		// from initView, and initListener needs every view bound.
		initObject();
		initView(getView());
		initListener();
		mySetAdapter();

	}

	/**
	 * After this, datas is only changed in place through clear and addAll, and every such change
	 * is followed by adapter.notifyDataSetChanged().
	 */
	private void initObject() {
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		popUtils = new PopupWindowUtils(getContext(),this);
		videoApi = new VideoApi();
		datas = new ArrayList<VideoPlayBackEntity>();
		adapter = new MyMatchVideoAdapter(getContext(), datas);
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.unknown_logo;
		teamApi = new TeamApi();
		opt = ImageUtils.getImgOptions(defultPath, 360);
		app = MyApplication.getInstance();
		// Cached user that guards requests and navigation; setUserData reads it again on every
		// resume.
		user = app.getCurrentUser();
		messageApi = new MessageApi();
	}

	/**
	 * The reply, code 1038, goes to the host activity rather than to this fragment's resultBack,
	 * so the badge count is not parsed here.
	 */
	private void getMyUnReadMsgCount() {
		if (NetworkUtils.isNetworkAvailable(getActivity())
				&& app.getCurrentUser() != null) {
			messageApi.getUnReadMsgCount(getBaseFA()
					.app.getCurrentUser().getUserId(), getBaseFA(), 1038);
		}
	}

	/**
	 * Skips when the cached user is null. The reply, code 1015, comes back to resultBack here,
	 * which stores the teams in Constants.
	 */
	private void getMyTeamList() {
		if (user == null) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			teamApi.getMyTeam(app.getCurrentUser()
					.getUserId(), this, 1015);
		}
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		me_top = getViewById(v, R.id.me_top);
		my_match_video_list = (PullToRefreshListView) getViewById(v,
				R.id.my_match_video_list);
		me_add_video_btn = (ImageView) getViewById(v, R.id.me_add_video_btn);
		me_new_team_btn = (RelativeLayout) getViewById(v, R.id.me_new_team_btn);
		me_team_count_tv = (TextView) getViewById(v, R.id.me_team_count_tv);
		ll_me_new_top = getViewById(v, R.id.ll_me_new_top);
		ll_me_new_bottom = (RelativeLayout) getViewById(v,
				R.id.ll_me_new_bottom);
		me_select_ballpark_btn = (Button) getViewById(v,
				R.id.me_select_ballpark_btn);
		me_setting_btn = (LinearLayout) getViewById(v, R.id.me_setting_btn);
		rl_me_details = (RelativeLayout) getViewById(v, R.id.rl_me_details);
		me_photo_img = (ImageView) getViewById(v, R.id.me_photo_img);
		me_msg_count_tv = (TextView) getViewById(v, R.id.me_msg_count_tv);
		me_msg_bg = (TextView) getViewById(v, R.id.me_msg_bg);
		me_nick_name_tv = (TextView) getViewById(v, R.id.me_nick_name_tv);
		me_attention_count_tv = (TextView) getViewById(v,
				R.id.me_attention_count_tv);
		me_collection_count_tv = (TextView) getViewById(v,
				R.id.me_collection_count_tv);
		me_new_msg_btn = (RelativeLayout) getViewById(v, R.id.me_new_msg_btn);
		me_new_attention_btn = (RelativeLayout) getViewById(v,
				R.id.me_new_attention_btn);
		me_new_collection_btn = (RelativeLayout) getViewById(v,
				R.id.me_new_collection_btn);
		me_msg_btn = (RelativeLayout) getViewById(v, R.id.me_msg_btn);
		me_attention_btn = (RelativeLayout) getViewById(v,
				R.id.me_attention_btn);
		me_collection_btn = (RelativeLayout) getViewById(v,
				R.id.me_collection_btn);
		me_setting_btn_new = (RelativeLayout) getViewById(v,
				R.id.me_setting_btn_new);
		me_video_btn = (RelativeLayout) getViewById(v, R.id.me_video_btn);
	}

	/**
	 * BOTH mode enables the two gestures: pulling down reloads from offset 0 (code 1072), and
	 * pulling up fetches the next page (code 1073). The label records when the last pull-down
	 * started.
	 */
	private void mySetAdapter() {
		my_match_video_list.setMode(PullToRefreshBase.Mode.BOTH);
		my_match_video_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getVideoPlayBack(1072);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getVideoPlayBack(1073);
					}
				});
		my_match_video_list.setAdapter(adapter);
	}

	/**
	 * Runs on each resume. Requests are sent only when isFristInit is true, and the flag goes back
	 * to true whenever no user is found, so a logout followed by a login loads everything again.
	 * An exception anywhere is logged and skips the rest of the UI updates.
	 */
	public void setUserData() {
		try {
			user = MyApplication.getInstance().getCurrentUser();
			if (user != null) {
				me_nick_name_tv.setText(user.getNickName());
				imageLoader.displayImage(user.getLogoUrl(), me_photo_img,
						opt);
				// the replay list loads once per login
				if (isFristInit) {
					isFristInit = false;
					getVideoPlayBack(1072);
					getMyTeamList();
					getMyUnReadMsgCount();
				}
			} else {
				isFristInit = true;
				me_nick_name_tv.setText("");
				imageLoader.displayImage(
						"drawable://" + R.drawable.unknown_logo,
						me_photo_img, opt);
			}
			// Shows the badge only for a positive count; zero or a negative count hides it and
			// shows "0".
			if (newMsgCount > 0) {
				me_msg_count_tv.setText(newMsgCount + "");
				me_msg_bg.setVisibility(View.VISIBLE);
			} else {
				me_msg_count_tv.setText("0");
				me_msg_bg.setVisibility(View.INVISIBLE);
			}
			setTextViewContent();
		} catch (Exception e) {
			Log.i("Leo", "MeFragmentNew_error1" + e.toString());
		}
	}

	/**
	 * With no user, the -1 message is sent at once so any open refresh spinner closes. Otherwise
	 * the request is sent and any older timeout is cancelled before a new 6-second one is armed,
	 * so only one timeout is pending. Without network, -2 fires after 1 second to close the
	 * spinner and show a toast.
	 */
	private void getVideoPlayBack(int type) {
		if (user == null) {
			mHandler.sendEmptyMessage(-1);
			return;
		}
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			videoApi.findBackVideo(getParamsJson(type), this, type);
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6 * 1000);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1 * 1000);
		}
	}

	/**
	 * Builds the request body from the cached user, which getVideoPlayBack has already checked for
	 * null. For example, 1072 gives creatorId, offset 0 and length 10, while 1073 with page_index
	 * 3 gives offset 30 and length 10. Any other code yields an empty JSON object.
	 */
	private String getParamsJson(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (type) {
		case 1072:
			map.put("creatorId", user.getUserId());
			map.put("offset", 0);
			map.put("length", PAGE_SIZE);
			break;
		case 1073:
			map.put("creatorId", user.getUserId());
			map.put("offset", page_index * PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			break;

		default:
			break;
		}
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Counts can change in other screens, so they are reread from Constants each time the
		// fragment becomes visible again.
		if (hidden != true) {
			setTextViewContent();
		}
	}

	/**
	 * Each count is the size of a list held in Constants, so an empty list shows "0".
	 */
	private void setTextViewContent() {
		me_attention_count_tv.setText(Constants.getAttentionBallFieldEntity()
				.size() + "");
		me_collection_count_tv.setText(Constants.getCollectionList().size()
				+ "");
		me_team_count_tv.setText(Constants.getMyTeams().size() + "");
	}

	@Override
	public void initListener() {
		super.initListener();
		me_select_ballpark_btn.setOnClickListener(this);
		me_setting_btn.setOnClickListener(this);
		me_new_msg_btn.setOnClickListener(this);
		me_new_attention_btn.setOnClickListener(this);
		me_msg_btn.setOnClickListener(this);
		me_attention_btn.setOnClickListener(this);
		me_collection_btn.setOnClickListener(this);
		me_setting_btn_new.setOnClickListener(this);
		me_new_collection_btn.setOnClickListener(this);
		rl_me_details.setOnClickListener(this);
		my_match_video_list.setOnItemClickListener(this);
		my_match_video_list.getRefreshableView().setOnItemLongClickListener(this);
		me_add_video_btn.setOnClickListener(this);
		me_new_team_btn.setOnClickListener(this);
		me_video_btn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		setUserData();

	}

	/**
	 * param[0] is the request code and param[1] is the raw response string. The progress dialog is
	 * dismissed before parsing for every code, and any parse or cast failure is caught and logged.
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		getBaseFA().dismissDialog();
		try {
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1015:
				// The cast assumes the host activity is a NavigationActivity; any other host
				// throws here and is caught below.
				Constants.setMyTeams((NavigationActivity) getActivity(),
						TeamManager.parseMyTeamData(result, getContext()));
				me_team_count_tv.setText(Constants.getMyTeams().size() + "");
				break;
			case 1072:
				myRefresh(VideoPlayBackManager.parsePlayBackData(result,
						getContext()));
				break;
			case 1073:
				myLoadMore(VideoPlayBackManager.parsePlayBackData(result,
						getContext()));
				break;
			case 1077:
				addPlayBackVideo(VideoPlayBackManager.parsePlayBackData(result,
						getContext()));
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "MeFragmentNew_error2" + e.toString());
		}

	}

	/**
	 * Puts the fetched video at the top of the list. setViewState(0) switches to the list layout
	 * and notifies the adapter, and a null or empty result changes nothing.
	 */
	private void addPlayBackVideo(List<VideoPlayBackEntity> data) {
		if (data != null && data.size() > 0) {
			datas.addAll(0,data);
			setViewState(0);
		}
	}

	/**
	 * Declared after the methods that use it but initialised before any callback can run; true
	 * means the next setUserData with a user will load data.
	 */
	private boolean isFristInit = true;

	/**
	 * page_index advances only when the page held items, so an empty or failed page is requested
	 * again at the same offset on the next pull-up. The spinner is closed either way.
	 */
	private void myLoadMore(List<VideoPlayBackEntity> videos) {
		if (videos != null && videos.size() > 0) {
			page_index++;
			if (datas != null) {
				datas.addAll(videos);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		if (my_match_video_list != null && my_match_video_list.isRefreshing()) {
			my_match_video_list.onRefreshComplete();
		}
	}

	/**
	 * A non-empty result replaces the whole list and sets page_index to 1, because the first page
	 * is now loaded. An empty or null result switches to the empty layout, which also clears
	 * datas.
	 */
	private void myRefresh(List<VideoPlayBackEntity> videos) {

		if (videos != null && videos.size() > 0) {
			setViewState(0);
			page_index = 1;
			if (datas != null) {
				datas.clear();
				datas.addAll(videos);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			setViewState(1);
		}

		if (my_match_video_list != null && my_match_video_list.isRefreshing()) {
			my_match_video_list.onRefreshComplete();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 标记已保存状态, 重建时跳过初始化
		outState.putBoolean("isRecycle", true);
	}

	/**
	 * Returns the host activity, which is null once the fragment is detached.
	 */
	@Override
	public Context getContext() {
		return getActivity();
	}

	/**
	 * Several paired buttons open the same screen. Every destination goes through myGotoActivity,
	 * so without a user each of them opens the login screen instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_me_details:// 个人信息信息详情
			myGotoActivity(PersonalDetailsActivity.class, null);
			break;
		case R.id.me_new_team_btn:// 我的球队
			myGotoActivity(MyTeamListActivity.class, null);
			break;
		case R.id.me_new_attention_btn:// 我的关注
		case R.id.me_attention_btn:
			myGotoActivity(MyAttentionActivity.class, null);
			break;
		case R.id.me_new_collection_btn:// 我的收藏
		case R.id.me_collection_btn:
			myGotoActivity(MyCollectionListActivity.class, null);
			break;
		case R.id.me_setting_btn:// 设置
		case R.id.me_setting_btn_new:
			myGotoActivity(SettingActivity.class, null);
			break;
		case R.id.me_new_msg_btn:// 我的消息
		case R.id.me_msg_btn:
			Bundle b = new Bundle();
			b.putInt("UnReadMsg", newMsgCount);
			myGotoActivity(MyMessageActivity.class, b);
			// The badge is zeroed even when the login screen was opened instead, and it updates on
			// the next setUserData.
			newMsgCount = 0;
			break;
		case R.id.me_add_video_btn:// 添加新视频
		case R.id.me_select_ballpark_btn:// 选择球场
			myGotoActivity(FindMatchVideo.class, null);
			break;
		case R.id.me_video_btn:// 我的视频
			myGotoActivity(MyVideoListActivity.class, null);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the cached user, not a fresh lookup, and passes the bundle only when one was given.
	 */
	private void myGotoActivity(Class clazz, Bundle b) {
		if (user == null) {
			getBaseFA().gotoActivity(LoginActivity.class);
		} else {
			if (b != null) {
				getBaseFA().gotoActivity(clazz, b);
			} else {
				getBaseFA().gotoActivity(clazz);
			}
		}
	}

	/**
	 * 切换有数据/无数据时的布局
	 * 
	 * @param type
	 *            0: 显示列表; 1: 显示空页面并清空数据
	 */
	public void setViewState(int type) {
		if (type == 0) {
			ll_me_new_bottom.setVisibility(View.VISIBLE);
			ll_me_new_top.setVisibility(View.GONE);
		} else if (type == 1) {
			ll_me_new_bottom.setVisibility(View.GONE);
			ll_me_new_top.setVisibility(View.VISIBLE);
			datas.clear();
		}
		// The adapter is notified for every type, including values other than 0 and 1, which
		// change no visibility.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Casts the host activity; it returns null when the fragment is detached, and a host that is
	 * not a BaseFragmentActivity throws.
	 */
	public BaseFragmentActivity getBaseFA() {
		return (BaseFragmentActivity) getActivity();
	}

	/**
	 * The reply uses code 1077, so resultBack puts the parsed video at the top of the list.
	 */
	public void getBackVideoDetailed(String backVideoId) {
		videoApi.getBackVideo(backVideoId, this, 1077);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// List positions are one higher than datas indices, so position 1 maps to
			// datas.get(0). An out-of-range index is caught and logged, and only entries whose
			// video status is true open the player.
			VideoPlayBackEntity vb = datas.get(position - 1);
			if (vb.isVideoStatus()) {
				Intent intent = new Intent(getContext(),
						MyMatchVideoPlayActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("VideoPlayBackEntity", vb);
				intent.putExtra("data", b);
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.i("Leo", "MeFragmentNew_error3" + e.toString());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The same one-position shift applies, so position 0 is not a data row and is not
		// consumed. Returning true consumes the long press so no item click follows it.
		if (position > 0) {
			if (vibrator != null) {
				vibrator.vibrate(30);
				pop = popUtils.getDelMatchVideoWindow(getContext(),
						view.getWidth());
				// The popup hangs below me_top, not below the pressed row. Without a vibrator the
				// press is still consumed but no popup appears.
				pop.showAsDropDown(me_top);
			}
			return true;

		}
		return false;
	}

	@Override
	public void onPopuWindowItemClick(View v) {
		// The popup is closed before the chosen item is handled; for the delete entry this method
		// itself only shows a toast.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		switch (v.getId()) {
		case R.id.ll_delete_match_video:
			getBaseFA().showToast("删除");
			break;
		default:
			break;
		}
	}

}
