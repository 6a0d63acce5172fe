/*
 * Shows one match passed in through the intent bundle: a header with both teams, the score, ball
 * park and time, and under it a pull-to-refresh list of comments on that match, plus a box for
 * posting a new one. Each request goes out through CommentApi with a request code (1047 refresh,
 * 1048 load more, 1049 publish). resultBack switches on that same code, parses the reply with
 * TeamManager and updates the comments list the adapter shows. page_index and posted_count
 * together keep the next load-more offset in step. A Handler ends the refreshing state if no reply
 * comes within six seconds, and reports when the network is down.
 */
package com.garsano.sports.modules.me.match;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.CommentApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.MatchEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.me.adapter.MatchCommentAdapter;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 比赛详情界面
 * 
 * 
 */
public class MatchDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Only the first initData call with a network shows the waiting dialog; later refreshes rely
	 * on the list's own pull indicator.
	 */
	private boolean isFristInitData = true;
	private ProgressDialog dialog;

	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	/**
	 * Pages of comments held in the list: set to 1 by a non-empty refresh and raised by one by
	 * each non-empty load-more.
	 */
	private int page_index = 0;
	/**
	 * Comments published from this screen since the last refresh; they are put at the top of the
	 * list, so they shift the server offset of every later page.
	 */
	private int posted_count = 0;

	private static final int PAGE_SIZE = 10;

	private CommentApi commentApi;
	private MatchEntity matchEntity;
	private MatchCommentAdapter adapter;
	/**
	 * Shared with the adapter; it is changed in place and the adapter notified, never replaced.
	 */
	private List<CommentEntity> comments;

	private LinearLayout match_details_back, match_details_share,
			match_details_left, match_details_not_beginning,
			match_details_end, match_details_right,ll_match_comment;
	private ImageView team_left_logo_img, team_right_logo_img;
	private TextView team_left_name_tv, team_right_name_tv, match_details_n_top_tv,
			match_details_n_bom_tv, match_details_end_score_tv,
			match_details_end_name_tv, match_details_end_bom_tv;
	private PullToRefreshListView match_details_listview;
	private EditText match_comment_edit;
	private Button match_comment_send_btn;

	/**
	 * Runs on the main thread. Message -1 is the request timeout and only clears the refresh
	 * indicator; -2 also shows a network error toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 网络不可用
			case -2:
				if (match_details_listview.isRefreshing()) {
					match_details_listview.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				break;
			// 请求发出一段时间后结束刷新状态
			case -1:
				if (match_details_listview.isRefreshing()) {
					match_details_listview.onRefreshComplete();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_details_layout);
		getIntentValue();
		// getIntentValue has already called finish when no match arrived; returning here keeps the
		// init steps, which all use matchEntity, from running.
		if (matchEntity == null) {
			return;
		}
		// initObjet must run before setView, which uses imageLoader, opts and adapter, and
		// initView before setView and initListener, which use the views.
		initObjet();
		initView();
		setView();
		initListener();
		// The first load is a refresh, so a non-empty reply also sets page_index to 1.
		initData(1047);
	}

	/**
	 * 初始化
	 * 
	 * @param type
	 */
	private void initData(int type) {
		// 检测网络
		if (NetworkUtils.isNetworkAvailable(this)) {
			// 第一次加载数据
			if (isFristInitData) {
				// Cleared before the check, so the dialog is tried only once even when it is null
				// or already showing.
				isFristInitData = false;
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
			// Both cases make the same call; they differ only in the params from getParamsJson and
			// in how resultBack treats the reply tagged with type.
			switch (type) {
			// 初始化、下拉刷新
			case 1047:
				commentApi.getMatchComment(getParamsJson(type), this,
						type);
				break;
			// 上拉加载
			case 1048:
				commentApi.getMatchComment(getParamsJson(type), this,
						type);
				break;
			}
			// Drops any pending timeout so each request gets a fresh six-second window; after it
			// the refresh indicator stops even if no reply has come.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
		} else {
			// With no network nothing is sent; one second later the -2 message ends any refresh
			// state and shows the toast.
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	/**
	 * 获取请求service的参数
	 * 
	 * @param type
	 * @return
	 */
	private String getParamsJson(int type) {
		// Type 1047 always asks for the first page, e.g. {commentType: MATCH, commentTypeId: the
		// match id, offset: 0, length: 10}; any other type gives an empty JSON object.
		Map<String, Object> map = new HashMap<String, Object>();
		switch (type) {
		case 1047:
			map.put("commentType", "MATCH");
			map.put("commentTypeId", matchEntity.getMatchId());
			map.put("offset", 0);
			map.put("length", PAGE_SIZE);
			break;
		case 1048:
			map.put("commentType", "MATCH");
			map.put("commentTypeId", matchEntity.getMatchId());
			// page_index counts pages already shown. After a refresh it is 1, so pull-up asks for
			// offset 10, length 10; after one successful load-more it is 2 and asks for offset 20.
			// Comments posted here since the last refresh move the offset on by one each.
			map.put("offset", page_index * PAGE_SIZE + posted_count);
			map.put("length", PAGE_SIZE);
			break;
		}
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	/**
	 * 初始化View方法
	 */
	@Override
	public void initView() {
		super.initView();
		match_details_listview = (PullToRefreshListView) getViewById(R.id.match_details_listview);
		// Header built from match_details_top_layout; it sits above the comments inside the list
		// and scrolls with them.
		View Header = View.inflate(this, R.layout.match_details_top_layout,
				null);
		match_details_listview.getRefreshableView().addHeaderView(Header);
		match_comment_edit = (EditText) getViewById(R.id.match_comment_edit);
		match_details_back = (LinearLayout) getViewById(R.id.match_details_back);
		match_details_share = (LinearLayout) getViewById(R.id.match_details_share);
		team_left_logo_img = (ImageView) getViewById(R.id.team_left_logo_img);
		team_left_name_tv = (TextView) getViewById(R.id.team_left_name_tv);
		match_details_left = (LinearLayout) getViewById(R.id.match_details_left);
		match_details_not_beginning = (LinearLayout) getViewById(R.id.match_details_not_beginning);
		match_details_n_top_tv = (TextView) getViewById(R.id.match_details_n_top_tv);
		match_details_n_bom_tv = (TextView) getViewById(R.id.match_details_n_bom_tv);
		match_details_end = (LinearLayout) getViewById(R.id.match_details_end);
		match_details_end_score_tv = (TextView) getViewById(R.id.match_details_end_score_tv);
		match_details_end_name_tv = (TextView) getViewById(R.id.match_details_end_name_tv);
		match_details_end_bom_tv = (TextView) getViewById(R.id.match_details_end_bom_tv);
		match_details_right = (LinearLayout) getViewById(R.id.match_details_right);
		team_right_logo_img = (ImageView) getViewById(R.id.team_right_logo_img);
		team_right_name_tv = (TextView) getViewById(R.id.team_right_name_tv);
		match_comment_send_btn = (Button) getViewById(R.id.match_comment_send_btn);
		ll_match_comment = (LinearLayout) getViewById(R.id.ll_match_comment);
	}

	/**
	 * 添加View事件
	 */
	@Override
	public void initListener() {
		super.initListener();
		match_details_back.setOnClickListener(this);
		match_details_share.setOnClickListener(this);
		match_comment_send_btn.setOnClickListener(this);
	}

	/**
	 * 获取intent值
	 */
	private void getIntentValue() {
		// The match comes as a Serializable under key MatchEntity inside a bundle extra named
		// data; a missing bundle or entry leads to the toast and finish below.
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			matchEntity = (MatchEntity) b
					.getSerializable("MatchEntity");
		}
		if (matchEntity == null) {
			showToast("数据异常");
			finish();
		}
	}

	/**
	 * 初始化对象
	 */
	private void initObjet() {
		imageLoader = ImageLoader.getInstance();
		opts = ImageUtils.getImgOptions(R.drawable.order_site_default_picture,
				0);
		dialog = DialogUtils.getWaittingDialog(this, null);
		commentApi = new CommentApi();
		comments = new ArrayList<CommentEntity>();
		// The adapter holds the same list object that myRefresh, myLoadmore and resultBack modify.
		adapter = new MatchCommentAdapter(comments, this);
	}

	/**
	 * 设置view
	 */
	private void setView() {
		try {
			// The comment box is shown only when a user is logged in, and this is checked just
			// once, when the screen is set up.
			if(app.getCurrentUser()!=null){
				ll_match_comment.setVisibility(View.VISIBLE);
			}else{
				ll_match_comment.setVisibility(View.GONE);
			}
			
			// 客队为空时隐藏掉右边的View
			TeamEntity homeTeam = matchEntity.getHomeTeam();
			TeamEntity rivalTeam = matchEntity.getRivalTeam();
			// With no home team the left side keeps its layout defaults; with no rival team the
			// right side is made INVISIBLE, so it still takes its space.
			if (homeTeam != null) {
				imageLoader.displayImage(homeTeam.getTeamLogo(),
						team_left_logo_img, opts);
				team_left_name_tv.setText(homeTeam.getTeamName());
			}
			if (rivalTeam != null) {
				match_details_right.setVisibility(View.VISIBLE);
				imageLoader.displayImage(rivalTeam.getTeamLogo(),
						team_right_logo_img, opts);
				team_right_name_tv.setText(rivalTeam.getTeamName());
			} else {
				match_details_right.setVisibility(View.INVISIBLE);
			}

			// The finished-match panel is the one shown whatever the match state, with the score
			// from getScore, the ball park name and the time text from MatchManager.getMatchTime.
			match_details_not_beginning.setVisibility(View.GONE);
			match_details_end.setVisibility(View.VISIBLE);
			match_details_end_score_tv.setText(getScore(matchEntity));// 比分
			match_details_end_name_tv.setText(matchEntity.getBallPark() // 球场
					.getBallParkName());
			match_details_end_bom_tv.setText(MatchManager // 比赛时间
					.getMatchTime(matchEntity));
			// Any exception here, including a null ball park or an unparseable date, is only
			// logged, and the rest of the header setup is skipped; the adapter is still set.
		} catch (Exception e) { 
			Log.i("Leo","MatchDetailsActivity_error_2 :"+e.toString());
		}
		// Outside the try, so the list is wired up even when the header fails.
		mySetAdapter();
	}

	/**
	 * 设置适配器
	 */
	private void mySetAdapter() {
		// BOTH enables pull-down, which sends request 1047, and pull-up, which sends request 1048,
		// on the same list.
		match_details_listview.setMode(PullToRefreshBase.Mode.BOTH);
		match_details_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The current time, formatted by the platform for the device locale, becomes the
				// last-updated label of the pull-down indicator.
				String label = DateUtils.formatDateTime(
						MatchDetailsActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				initData(1047);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				initData(1048);
			}
		});
		match_details_listview.setAdapter(adapter);
	}

	/**
	 * 获取比分
	 * 
	 * @param m
	 * @return
	 */
	private StringBuilder getScore(MatchEntity m) {
		// Builds "home : rival" with an empty or null score shown as 0; e.g. home "3" and rival
		// null give "3 : 0". A null match gives an empty builder.
		StringBuilder sb = new StringBuilder();
		if (m != null) {
			String score1 = m.getHomeTeamScore();// 参赛队伍一 得分
			String score2 = m.getRivalTeamScore();// 参赛队伍二 得分
			if ("".equals(score1) || score1 == null) {
				score1 = "0";
			}
			if ("".equals(score2) || score2 == null) {
				score2 = "0";
			}
			sb.append(score1);
			sb.append(" : ");
			sb.append(score2);
		}
		return sb;
	}

	/**
	 * 网络请求回调函数
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// Any reply, whatever its type, dismisses the waiting dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		try {
			if (param != null && param.length > 0) {
				// param[0] is the request code given to CommentApi and param[1] the reply text; a
				// bad cast or missing entry lands in the catch and is only logged, and the refresh
				// indicator then waits for the -1 timeout.
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				// 初始化、下拉获取评论 数据
				case 1047:
					List<CommentEntity> refresh = TeamManager.getCommentList(
							result, this);
					myRefresh(refresh);
					break;
				// 上拉获取评论 数据
				case 1048:
					List<CommentEntity> loadmore = TeamManager.getCommentList(
							result, this);
					myLoadmore(loadmore);
					break;
				// 发表评论
				case 1049:
					// On success the new comment goes to the top and posted_count grows, so the
					// next load-more starts one row later; the text is cleared only on success,
					// but the keyboard is hidden either way.
					CommentEntity comment = TeamManager
							.getMyPublishComment(result,
									app.getCurrentUser(), this);
					if (comment != null) {
						comments.add(0, comment);
						posted_count++;
						match_comment_edit.setText("");
					}
					InputMethodManager imm = (InputMethodManager) 
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(match_comment_edit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo","MatchDetailsActivity_error_1 :"+e.toString());
		}
	}

	/**
	 * 上拉加载
	 * 
	 * @param loadmore
	 */
	private void myLoadmore(List<CommentEntity> loadmore) {
		// An empty or null page leaves page_index as it is, so the next pull-up asks for the same
		// offset again; the indicator is stopped in every case.
		if (loadmore != null && loadmore.size() > 0) {
			page_index++;
			if (comments != null) {
				comments.addAll(loadmore);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (match_details_listview.isRefreshing()) {
			match_details_listview.onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新
	 * 
	 * @param refresh
	 */
	private void myRefresh(List<CommentEntity> refresh) {
		// Only a non-empty reply replaces the list and resets paging; an empty or failed reply
		// keeps what is shown.
		if (refresh != null && refresh.size() > 0) {
			page_index = 1;
			posted_count = 0;
			if (comments != null) {
				comments.clear();
				comments.addAll(refresh);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (match_details_listview.isRefreshing()) {
			match_details_listview.onRefreshComplete();
		}
	}

	/**
	 * 点击事件 发送评论 退出
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发表评论
		case R.id.match_comment_send_btn:
			// Posting needs a logged-in user, a network and text that is not blank after trim; the
			// reply comes back to resultBack as request 1049.
			if(app.getCurrentUser()!=null){
				if (NetworkUtils.isNetworkAvailable(this)) {
					String commentContent = match_comment_edit.getText().toString()
							.trim();
					if (commentContent != null && commentContent.length() > 0) {
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
						commentApi.publishComment(
								getPublishCommentParams(commentContent), this,
								1049);
					} else {
						showToast("请输入评论内容..");
					}
				} else {
					showToast("网络连接错误,请稍候再试..");
				}
			}else{
				showToast("登录已过期,请重新登录");
			}
			break;
		// 返回
		case R.id.match_details_back:
			finish();
			break;
		}
	}

	/**
	 * 获取 发表评论的请求参数
	 * 
	 * @param commentContent
	 * @return
	 */
	private String getPublishCommentParams(String commentContent) {
		// Any exception while building the body is swallowed and the empty string is returned.
		String s = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("commentType", "MATCH");
			map.put("commentTypeId", matchEntity.getMatchId());// 比赛ID
			map.put("commentUserId", app.getCurrentUser().getUserId());// 发表评论人id
			map.put("content", commentContent);// 评论内容

			JSONObject json = new JSONObject(map);
			s = json.toString();
		} catch (Exception e) {
		}
		return s;

	}

}
