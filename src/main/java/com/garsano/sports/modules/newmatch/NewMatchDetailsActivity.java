/*
 * Shows one match: a header with both teams, score and start time, and below it a pull-to-refresh
 * list of tagged highlight videos fetched ten at a time. Each server call names a request code,
 * and resultBack switches on that code to update the list, the like and comment data of a row, or
 * the collection state. Request codes are 1078 for refresh, 1079 for load more, 1086 and 1087 for
 * like and unlike, 1049 for a comment, 1090 and 1091 for the match collection, and 1092 and 1093
 * for a video's collection. Collection state is kept in the shared lists behind Constants and
 * changed only after the server reports success. A handler supplies the request timeout and the
 * no-network panel, and a broadcast receiver keeps likes in step with changes made on other
 * screens.
 */
package com.garsano.sports.modules.newmatch;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LikesEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoManager;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.newmatch.adapter.MatchDetailsAdapter;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 赛事详情页
 * 
 */
public class NewMatchDetailsActivity extends BaseActivity implements
		View.OnClickListener, MatchDetailsAdapter.MyOnClickListener,
		AbsListView.OnScrollListener {

	private ImageView mark_video_logo_img;
	private LinearLayout mark_video_logo_bg;
	private PullToRefreshListView mark_list;
	private List<MarkEntity> datas;
	private MatchDetailsAdapter adapter;// 适配器
	private int w, h;// 屏幕宽度，高度
	private int page_index = 0;// 分页索引
	private View not_data;
	private TextView public_nto_data_tv;
	private boolean isFristInitData = true;// 是否首次加载数据
	private ImageView pubic_not_data_img;
	private Button public_nto_data_btn;// 无网络按钮
	private static final int PAGE_SIZE = 10;
	private VideoApi videoApi;
	/**
	 * True when the current match is in the shared collected-match list. It decides whether the
	 * header star sends an uncollect (1090) or a collect (1091).
	 */
	private boolean isCollection = false;
	private IntentFilter filter;
	private NewMatchEntity matchEntity;
	private LinearLayout search_video_back;
	private LinearLayout match_bg;
	private ImageView match_left_team_img;
	private TextView match_left_team_name_tv, match_right_team_name_tv,
			match_score_tv, match_date_tv;
	private TextView match_video_replay_btn;
	private ImageView match_right_team_img;
	private LinearLayout mark_video_top_right;
	private LinearLayout mark_video_top_share;
	private LinearLayout ll_video_comment;
	private Button video_comment_send_btn;
	private EditText video_comment_edit;
	private ImageView match_collection_ico;

	/**
	 * Message -1 is a 5 second timeout that ends the refresh animation. Message -2 shows the
	 * no-network panel with a retry button. Message -3 rechecks the match collection state and
	 * redraws the rows.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if (mark_list.isRefreshing()) {
					mark_list.onRefreshComplete();
				}
				break;
			case -2:
				if (mark_list.isRefreshing()) {
					mark_list.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				not_data.setVisibility(View.VISIBLE);
				public_nto_data_tv.setText("网络连接错误,请检查网络.");
				public_nto_data_btn.setVisibility(View.VISIBLE);
				public_nto_data_btn.setText("重试");
				break;
			case -3:
				// 是否已收藏
				isCollection();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};
	private boolean isMePraise;// 当前用户是否已赞视频
	/**
	 * The praise view whose click is in flight. It stays disabled until the 1086 or 1087 reply
	 * enables it again.
	 */
	private View button;
	private int tempLikesIndex = -1;// 临时赞视频索引
	private int tempCommentIndex = -1;// 临时评论索引
	private int tempCollectionIndex = -1;// 是视频收藏索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_match_details_layout);
		// The match must be read before anything else, because every later step dereferences
		// matchEntity.
		getIntentValue();
		if (matchEntity == null) {
			showToast("数据异常");
			finish();
		} else {
			// initObejct runs first because it computes w and h for setView and builds the adapter
			// that mySetAdapter attaches. The receiver is registered only on this branch.
			initObejct();
			initView();
			initListener();
			setView();
			mySetAdapter();
			// Requests the first page. The loading dialog shows because isFristInitData is still
			// true.
			getData(1078);
		}
	}

	/*
	 * 获取值
	 */
	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			matchEntity = (NewMatchEntity) b.getSerializable("NewMatchEntity");
		}

	}

	@Override
	public void initView() {
		super.initView();
		mark_video_logo_img = (ImageView) getViewById(R.id.mark_video_logo_img);
		mark_video_logo_bg = (LinearLayout) getViewById(R.id.mark_video_logo_bg);
		mark_list = (PullToRefreshListView) getViewById(R.id.mark_list);
		not_data = getViewById(R.id.not_data);
		public_nto_data_tv = (TextView) getViewById(R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(R.id.public_nto_data_btn);
		search_video_back = (LinearLayout) getViewById(R.id.search_video_back);
		match_bg = (LinearLayout) getViewById(R.id.match_bg);
		match_left_team_img = (ImageView) getViewById(R.id.match_left_team_img);
		match_left_team_name_tv = (TextView) getViewById(R.id.match_left_team_name_tv);
		match_right_team_img = (ImageView) getViewById(R.id.match_right_team_img);
		match_right_team_name_tv = (TextView) getViewById(R.id.match_right_team_name_tv);
		match_score_tv = (TextView) getViewById(R.id.match_score_tv);
		match_date_tv = (TextView) getViewById(R.id.match_date_tv);
		match_video_replay_btn = (TextView) getViewById(R.id.match_video_replay_btn);
		mark_video_top_right = (LinearLayout) getViewById(R.id.mark_video_top_right);
		ll_video_comment = (LinearLayout) getViewById(R.id.ll_video_comment);
		video_comment_send_btn = (Button) getViewById(R.id.video_comment_send_btn);
		video_comment_edit = (EditText) getViewById(R.id.video_comment_edit);
		match_collection_ico = (ImageView) getViewById(R.id.match_collection_ico);
		mark_video_top_share = (LinearLayout) getViewById(R.id.mark_video_top_share);
		pubic_not_data_img = (ImageView) getViewById(R.id.pubic_not_data_img);
	}

	/**
	 * 设置布局
	 */
	private void setView() {
		// All three header views get the same size: full screen width and half that height. For
		// example, w 1080 gives h 540.
		ViewGroup.LayoutParams layoutParams = mark_video_logo_img.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		mark_video_logo_img.setLayoutParams(layoutParams);
		mark_video_logo_bg.setLayoutParams(layoutParams);
		match_bg.setLayoutParams(layoutParams);
		// The team "color" values are loaded as images and used for the team logos.
		Glide.with(this).load(matchEntity.getTeamAColor())
				.into(match_left_team_img);
		Glide.with(this).load(matchEntity.getTeamBColor())
				.into(match_right_team_img);
		match_left_team_name_tv.setText(matchEntity.getTeamAName());
		match_right_team_name_tv.setText(matchEntity.getTeamBName());
		match_score_tv.setText(matchEntity.getTeamAScore() + "  :  "
				+ matchEntity.getTeamBScore());
		match_date_tv.setText(MyDateUtils.getMatchStartTime(matchEntity
				.getMatchStartDate()));
		// The no-data panel shares its image with the empty-result case in myRefresh.
		pubic_not_data_img.setImageResource(R.drawable.video_no_video_icon);
		isCollection();

	}

	/**
	 * 是否已收藏赛事
	 */
	private void isCollection() {
		// Without a logged-in user, or with an empty shared list, the match is treated as not
		// collected.
		if (app.getCurrentUser() != null && matchEntity != null
				&& Constants.getCollectionMatchList() != null
				&& Constants.getCollectionMatchList().size() > 0) {
			for (NewMatchEntity m : Constants.getCollectionMatchList()) {
				// Ids are compared ignoring case, and the scan stops at the first match. So
				// isCollection ends true only if some entry has the same id.
				if (m.getId().equalsIgnoreCase(matchEntity.getId())) {
					isCollection = true;
					break;
				} else {
					isCollection = false;
				}
			}
		} else {
			isCollection = false;
		}
		setCollectionIco(isCollection);
	}

	/**
	 * 设置收藏标志
	 * 
	 * @param isCollection
	 */
	private void setCollectionIco(boolean isCollection) {
		if (isCollection) {
			match_collection_ico.setImageResource(R.drawable.attention_s);
		} else {
			match_collection_ico.setImageResource(R.drawable.attention_n);
		}
	}

	private void initObejct() {
		datas = new ArrayList<MarkEntity>();
		adapter = new MatchDetailsAdapter(this, datas, this);
		w = DisplayUtils.getScreenWidth(this);
		// The header is half as tall as the screen is wide. For example, 720 gives 360.
		h = (int) ((double) w * 0.5f);
		videoApi = new VideoApi();
		filter = new IntentFilter();
		// Other screens broadcast "like_action" with Index and Type extras when a video is liked
		// or unliked there.
		filter.addAction("like_action");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows each time the screen returns to the foreground, without asking the
		// server again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 仅在已注册时注销
		if (receiver != null && filter != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initListener() {
		super.initListener();
		search_video_back.setOnClickListener(this);
		match_video_replay_btn.setOnClickListener(this);
		video_comment_send_btn.setOnClickListener(this);
		mark_list.getRefreshableView().setOnScrollListener(this);
		mark_video_top_right.setOnClickListener(this);
		mark_video_top_share.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			// Cleared on any reply, so only the very first request shows the blocking dialog.
			isFristInitData = false;
			dismissDialog();
			// param[0] is the request code and param[1] is the raw response text. A bad cast or an
			// out-of-range index lands in the catch below and is only logged.
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1078:
				List<MarkEntity> markEntities = MarkVideoManager.parseData(
						this, result);
				// A refresh replaces the list. A load more at 1079 appends to it.
				myRefresh(markEntities);
				break;
			case 1079:
				List<MarkEntity> markEntities2 = MarkVideoManager.parseData(
						this, result);
				myLoadmore(markEntities2);
				break;
			case 1086:
				// Enabled again whether or not the like succeeded. On success the current user is
				// added locally to that row's likers, with no refetch.
				button.setEnabled(true);
				if (NewMatchManager.isSuccess(result, this)) {
					datas.get(tempLikesIndex).getLikesPages()
							.add(new LikesEntity(app.getCurrentUser()));
					adapter.notifyDataSetChanged();
				}
				break;
			case 1087:
				button.setEnabled(true);
				if (NewMatchManager.isSuccess(result, this)) {
					// Unlike reply: removes the current user from the likers of the row saved in
					// tempLikesIndex.
					NewMatchManager.removeLikes(datas.get(tempLikesIndex)
							.getLikesPages(), app.getCurrentUser());
					adapter.notifyDataSetChanged();
				}
				break;
			case 1049:
				video_comment_send_btn.setEnabled(true);
				CommentEntity commentEntity = TeamManager.getMyPublishComment(
						result, app.getCurrentUser(), this);
				if (commentEntity != null) {
					// The new comment goes first in the row's comment page. The input is cleared
					// and hidden only when a comment entity could be parsed. The keyboard is
					// hidden in both cases.
					datas.get(tempCommentIndex).getCommentsPages()
							.add(0, commentEntity);
					video_comment_edit.setText("");
					ll_video_comment.setVisibility(View.GONE);
				}
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(video_comment_edit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1090:
				// Local state, the shared list and the icon change only after the server confirms.
				// On failure the star stays as it was.
				if (VideoManager.isSuccess(result)) {
					isCollection = false;
					removeCollectionMatch();
					setCollectionIco(isCollection);
				}
				break;
			case 1091:
				if (VideoManager.isSuccess(result)) {
					isCollection = true;
					addCollectionMatch();
					setCollectionIco(isCollection);
				}
				break;
			case 1092:
				if (VideoManager.isSuccess(result)) {
					// Collecting a video adds the list's own entity object to the shared
					// collected-video list. Uncollecting at 1093 removes it by id.
					Constants.getCollectionMarkList().add(
							datas.get(tempCollectionIndex));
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
		} catch (Exception e) {
			Log.i("Leo", "NewMatchDetailsActivity_error_1:" + e.toString());
		}

	}

	/*
	 * 移除收藏的集锦
	 */
	private void removeCollectionMark(String id) {
		if (Constants.getCollectionMarkList() != null) {
			// Returning right after remove stops the loop from iterating the list after it has
			// changed.
			for (MarkEntity m : Constants.getCollectionMarkList()) {
				if (m.getId().equalsIgnoreCase(id)) {
					Constants.getCollectionMarkList().remove(m);
					return;
				}
			}
		}

	}

	/**
	 * 添加收藏赛事
	 */
	private void addCollectionMatch() {
		if (Constants.getCollectionMatchList() != null) {
			// Adds this match to the shared list so isCollection() finds it later.
			Constants.getCollectionMatchList().add(matchEntity);
		}
	}

	/**
	 * 移除收藏赛事
	 */
	private void removeCollectionMatch() {
		if (Constants.getCollectionMatchList() != null
				&& Constants.getCollectionMatchList().size() > 0) {
			for (NewMatchEntity m : Constants.getCollectionMatchList()) {
				if (m.getId().equalsIgnoreCase(matchEntity.getId())) {
					Constants.getCollectionMatchList().remove(m);
					return;
				}
			}
		}
	}

	/**
	 * 设置适配器
	 */
	private void mySetAdapter() {
		// BOTH enables pull-down to refresh and pull-up to load more. Either pull first hides the
		// comment bar.
		mark_list.setMode(PullToRefreshBase.Mode.BOTH);
		mark_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The "last updated" label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(
						NewMatchDetailsActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (ll_video_comment.getVisibility() == View.VISIBLE) {
					ll_video_comment.setVisibility(View.GONE);
				}
				getData(1078);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (ll_video_comment.getVisibility() == View.VISIBLE) {
					ll_video_comment.setVisibility(View.GONE);
				}
				getData(1079);
			}
		});
		mark_list.setAdapter(adapter);
	}

	/**
	 * 获取数据
	 */
	protected void getData(int type) {
		// With no network, no request is made. The error panel appears after one second through
		// message -2.
		if (NetworkUtils.isNetwork(this)) {
			if (isFristInitData) {
				showDialog();
			}
			videoApi.searchMarkVideo(getParamsJson(type), this, type);
			// Cancels the previous timeout so only the latest request's 5 second timer can end the
			// refresh animation.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 5000L);
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	/**
	 * 设置请求参数
	 * 
	 * @param type
	 * @return
	 */
	private String getParamsJson(int type) {
		// Builds the JSON body. A refresh always asks from offset 0. A load more asks from
		// page_index * PAGE_SIZE. For example, after a refresh page_index is 1, so the next load
		// more sends offset 10 and length 10. Any exception leaves the result as "".
		Map<String, Object> map = new HashMap<String, Object>();
		String s = "";
		try {
			switch (type) {
			case 1078:
				map.put("offset", 0);
				break;
			case 1079:
				map.put("offset", page_index * PAGE_SIZE);
				break;
			}
			map.put("matchId", matchEntity.getId() + "");
			map.put("tagType", "MatchTagVideo");
			map.put("length", PAGE_SIZE);
			map.put("status", "Pass");
			JSONObject json = new JSONObject(map);
			s = json.toString();
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 加载更多
	 * 
	 * @param markEntities
	 */
	private void myLoadmore(List<MarkEntity> markEntities) {
		if (markEntities != null && markEntities.size() > 0) {
			// page_index grows only when rows arrive. An empty load more leaves it unchanged, so
			// the next pull asks for the same offset again.
			page_index += 1;
			if (datas != null) {
				datas.addAll(markEntities);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (mark_list != null && mark_list.isRefreshing()) {
			mark_list.onRefreshComplete();
		}
	}

	/**
	 * 刷新
	 * 
	 * @param markEntities
	 */
	private void myRefresh(List<MarkEntity> markEntities) {
		if (markEntities != null && markEntities.size() > 0) {
			not_data.setVisibility(View.GONE);
			// Resets paging after a refresh, because the first page (offset 0) is now loaded.
			page_index = 1;
			if (datas != null) {
				datas.clear();
				datas.addAll(markEntities);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			// An empty or unparsable first page shows the "videos coming soon" panel with no retry
			// button. The old rows are kept.
			not_data.setVisibility(View.VISIBLE);
			public_nto_data_tv.setText("视频加紧剪辑中,稍后献上");
			public_nto_data_btn.setVisibility(View.INVISIBLE);
		}
		if (mark_list != null && mark_list.isRefreshing()) {
			mark_list.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// tempCommentIndex was set when this row's comment button opened the bar. If no row was
		// chosen, the lookup throws and the catch drops it.
		case R.id.video_comment_send_btn:
			try {
				String content = video_comment_edit.getText().toString()
						.trim();
				// Disabled only while a comment is on its way; the 1049 answer enables it again.
				// Any exception, such as no current user, is swallowed.
				video_comment_send_btn.setEnabled(!NewMatchManager.sendComment(this, this, content,
						datas.get(tempCommentIndex),
						app.getCurrentUser().getUserId()));
			} catch (Exception e) {
			}
			break;
		case R.id.search_video_back:
			finish();
			break;
		case R.id.mark_video_top_right:
			// Collecting needs a logged-in user. The "Contest" kind with flag "0" uncollects and
			// flag "1" collects the match.
			if (app.getCurrentUser() == null) {
				NewMatchManager.gotoLogin(this, "NewMatchDetailsActivity");
			} else {
				String uid = app.getCurrentUser().getUserId();
				if (isCollection) {
					videoApi.collectionVideo(uid, "Contest",
							matchEntity.getId(), "0", this, 1090);
				} else {
					videoApi.collectionVideo(uid, "Contest",
							matchEntity.getId(), "1", this, 1091);
				}
			}
			break;
		case R.id.mark_video_top_share:
			// The share URL is the match share base followed by the match id. Team A's logo is
			// used as the share image.
			DialogUtils.shareUrl(this, matchEntity.getTitle(),
					getShareContent(), Constants.getMatchShareUrl()
							+ matchEntity.getId(), matchEntity.getTeamAColor());
			break;
		case R.id.match_video_replay_btn:
			Bundle b = new Bundle();
			// The replay screen receives the whole match, under the same key this screen reads it
			// from.
			b.putSerializable("NewMatchEntity", matchEntity);
			gotoActivity(MatchVideoReplayActivity.class, b);
			break;
		}
	}

	/**
	 * 获取分享内容
	 * 
	 * @return
	 */
	private String getShareContent() {
		StringBuffer sb = new StringBuffer();
		// Uses the date text already formatted in setView. For example, the result is "<date> A VS
		// B,比分2:1".
		sb.append(match_date_tv.getText().toString());
		sb.append(" ");
		sb.append(matchEntity.getTeamAName());
		sb.append(" VS ");
		sb.append(matchEntity.getTeamBName());
		sb.append(",");
		sb.append("比分" + matchEntity.getTeamAScore());
		sb.append(":" + matchEntity.getTeamBScore());
		return sb.toString();
	}

	@Override
	public void myOnClick(int i, View v) {
		// Every row action needs the network. Otherwise only a toast is shown.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast("网络连接错误,请检查网络..");
		} else {
			switch (v.getId()) {
			case R.id.rl_item_btn:
				myOnItemClick(i, v);
				break;
			case R.id.match_details_sc_btn:// 收藏
				if (app.getCurrentUser() == null) {
					NewMatchManager.gotoLogin(this, "NewMatchDetailsActivity");
				} else {
					tempCollectionIndex = i;
					// The flag is looked up by video id, using "TagVideo" as the kind. The row
					// index is saved so the 1092 or 1093 reply updates the same entity.
					boolean isCollectionMark = NewMatchManager
							.isCollectionMark(datas.get(tempCollectionIndex)
									.getId());
					String userId = app.getCurrentUser().getUserId();
					if (isCollectionMark) {
						videoApi.collectionVideo(userId, "TagVideo", datas
								.get(tempCollectionIndex).getId(), "0", this,
								1093);
					} else {
						videoApi.collectionVideo(userId, "TagVideo", datas.get(
								tempCollectionIndex).getId(), "1", this,
								1092);
					}
				}
				break;
			case R.id.match_details_share_btn:// 分享
				NewMatchManager.shareMarkVideo(this, datas.get(i));
				break;
			case R.id.match_details_praise_btn:// 赞
				if (app.getCurrentUser() == null) {
					NewMatchManager.gotoLogin(this, "NewMatchDetailsActivity");
				} else {
					tempLikesIndex = i;
					button = v;
					// Disabled to block repeat taps until the reply arrives. Whether the user is
					// already among the likers picks unlike (1087) or like (1086).
					button.setEnabled(false);
					String userId = app.getCurrentUser().getUserId();
					isMePraise = NewMatchManager.isMePraise(userId, datas.get(
							tempLikesIndex).getLikesPages());
					if (isMePraise) {
						videoApi.likeOrCancel(NewMatchManager.getParams(
								"TagVideo", isMePraise, datas.get(
										tempLikesIndex).getId(), userId), this,
								1087);
					} else {
						videoApi.likeOrCancel(NewMatchManager.getParams(
								"TagVideo", isMePraise, datas.get(
										tempLikesIndex).getId(), userId), this,
								1086);
					}
				}
				break;
			case R.id.match_details_comment_btn:
				if (app.getCurrentUser() == null) {
					NewMatchManager.gotoLogin(this, "NewMatchDetailsActivity");
				} else {
					// Only remembers the row and shows the input bar. The comment is sent from
					// onClick.
					tempCommentIndex = i;
					ll_video_comment.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/*
	 * item点击
	 */
	private void myOnItemClick(int position, View view) {
		try {
			MarkEntity markEntity = datas.get(position);
			Bundle b = new Bundle();
			// Passes the index along with the entity, so a like made on the details screen can
			// come back through the receiver with the same Index.
			b.putInt("Index", position);
			b.putSerializable("MarkEntity", markEntity);
			gotoActivity(MarkVideoDetailsActivity.class, b);
		} catch (Exception e) {
			Log.i("Leo", "NewMatchDetailsActivity_error_2:" + e.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 4:// 返回刷新数据
				// Type 4 marks a return that needs a refresh. The recheck runs after 2 seconds on
				// the handler, which also redraws the rows.
				mHandler.sendEmptyMessageDelayed(-3, 2000);
				break;
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					// The index refers to the current datas list. A missing extra gives -1, which
					// throws and is logged.
					int index = intent.getIntExtra("Index", -1);
					int type = intent.getIntExtra("Type", -1);
					switch (type) {
					case 1086:
						// Mirrors the like or unlike into this list using the current user, with
						// no server call.
						MarkEntity markEntity = datas.get(index);
						markEntity.getLikesPages().add(
								new LikesEntity(app.getCurrentUser()));
						adapter.notifyDataSetChanged();
						break;
					case 1087:
						NewMatchManager.removeLikes(datas.get(index)
								.getLikesPages(), app.getCurrentUser());
						adapter.notifyDataSetChanged();
						break;
					}
				} catch (Exception e) {
					Log.i("Leo", "NewMatchDetailsActivity_error_3:"
							+ e.toString());
				}
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change hides an open comment bar, so a comment cannot stay tied to a
		// row that has scrolled away.
		if (ll_video_comment.getVisibility() == View.VISIBLE) {
			ll_video_comment.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
