/*
 * Shows one team's detail screen, built from a serialized TeamEntity in the launching intent's
 * "data" bundle. onCreate runs getIntentValue, initObject, initView, setView and initListener in
 * that order: initView needs the fragment list and adapter made by initObject, and setView needs
 * the fragments to exist. A ViewPager holds match, data and lineup fragments and opens on the
 * middle page, and a cursor image under three tab buttons slides between tab positions. Sharing
 * requests a URL with request code 1046, and resultBack turns the reply into an invite dialog. A
 * broadcast with action "change_team_data_action" replaces the entity and redraws the views.
 */
package com.garsano.sports.modules.discovery.team;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.adapter.CommonViewPageAdapter;
import com.garsano.sports.modules.discovery.team.view.MyScrollview;
import com.garsano.sports.modules.discovery.team.view.TeamDataFragment;
import com.garsano.sports.modules.discovery.team.view.TeamLineupFragment;
import com.garsano.sports.modules.discovery.team.view.TeamMatchFragment;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 球队详细信息
 */
public class TeamDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public ProgressDialog dialog;
	private ImageView team_details_logo_img;

	private TextView team_details_name_tv;

	private Button team_details_option_left;
	private Button team_details_option_centre;
	private Button team_details_option_right;
	private Button team_details_manager_btn;

	private LinearLayout team_details_back_btn;
	private LinearLayout team_details_share_btn;

	private ViewPager team_details_viewpage;
	private MyScrollview team_details_content;
	private List<BaseFragment> fragments;
	private CommonViewPageAdapter adapter;

	private TeamDataFragment teamData;
	private TeamMatchFragment teamMatch;
	private TeamLineupFragment teamLineup;

	private DisplayImageOptions opts;
	private ImageLoader imageLoader;

	private TeamApi teamApi;

	private TeamEntity teamEntity;
	/**
	 * 动画图片
	 */
	private ImageView ivCursor;
	/**
	 * 移动图片偏移量
	 */
	private int offset;
	/**
	 * 移动图片的宽度
	 */
	private int cursorWidth;
	private int logoWidth;
	private int playTimeWidth;
	/**
	 * 动画对象
	 */
	private Animation animation = null;

	private IntentFilter intentFilter;

	/**
	 * True only when a user is logged in and their id equals the team's author id; it shows the
	 * management button and the add-match and add-player bars.
	 */
	private boolean isMyCreteTeam = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_details_layout);
		getIntentValue();
		// getIntentValue has already called finish(); returning here skips all setup, so
		// intentFilter stays null and onDestroy skips unregistering.
		if (teamEntity == null) {
			return;
		}
		initObject();
		initView();
		setView();
		initListener();
		initData();
		// On API 33 (TIRAMISU) and later, a receiver for non-system broadcasts must state whether
		// it is exported; RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// intentFilter is set only on the path that registers the receiver; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (intentFilter != null) {
			unregisterReceiver(receiver);
		}

	}

	private void getIntentValue() {
		// The entity stays null if either the "data" bundle or its "TeamEntity" entry is missing.
		Bundle b = this.getIntent().getBundleExtra("data");
		if (b != null) {
			teamEntity = (TeamEntity) b.getSerializable("TeamEntity");
		}
		if (teamEntity == null) {
			// finish() only schedules the close, so onCreate must still check teamEntity itself.
			finish();
			showToast("数据异常");
		}
	}

	private void setView() {
		/** 是否是我创建的球队,如果是我的球队才能造比赛 */
		if (app.getCurrentUser() != null) {
			isMyCreteTeam = teamEntity.getAuthorUserId().equals(app.getCurrentUser().getUserId());
		} else {
			isMyCreteTeam = false;
		}

		if (isMyCreteTeam) {
			team_details_manager_btn.setVisibility(View.VISIBLE);

			// setView runs again from the receiver, so these visibilities follow changes to the
			// entity.
			teamMatch.setBottomVisible(View.VISIBLE);// 这个是添加比赛
			teamLineup.setBottomVisible(View.VISIBLE);// 这个是添加球员
		} else {
			team_details_manager_btn.setVisibility(View.GONE);

			teamMatch.setBottomVisible(View.GONE);
			teamLineup.setBottomVisible(View.GONE);
		}
		team_details_name_tv.setText(teamEntity.getTeamName());

		Glide.with(this).load(teamEntity.getTeamLogo()).into(team_details_logo_img);

		if (app.getCurrentUser() == null) {
			team_details_share_btn.setVisibility(View.INVISIBLE);
		} else {
			team_details_share_btn.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {

	}

	private void initObject() {
		fragments = new ArrayList<BaseFragment>();
		adapter = new CommonViewPageAdapter(getSupportFragmentManager());

		imageLoader = ImageLoader.getInstance();
		teamApi = new TeamApi();

		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath, 0);
		dialog = DialogUtils.getWaittingDialog(this, null);

		teamData = new TeamDataFragment();
		teamMatch = new TeamMatchFragment();
		teamLineup = new TeamLineupFragment();

		// List order fixes the page indexes: 0 matches, 1 data, 2 lineup. The tab buttons in
		// onClick and the cases in onPageSelected depend on this order.
		fragments.add(teamMatch);
		fragments.add(teamData);
		fragments.add(teamLineup);
		adapter.setFragments(fragments);

		intentFilter = new IntentFilter();
		// This action string must match the one the receiver checks.
		intentFilter.addAction("change_team_data_action");

		logoWidth = (int) (getResources().getDimension(R.dimen.team_data_logo_w) * 2);
		playTimeWidth = (int) (getResources().getDimension(R.dimen.details_play_time_w) * 2);

	}

	@Override
	public void initView() {
		super.initView();
		team_details_manager_btn = (Button) getViewById(R.id.team_details_manager_btn);
		team_details_back_btn = (LinearLayout) getViewById(R.id.team_details_back_btn);
		team_details_share_btn = (LinearLayout) getViewById(R.id.team_details_share_btn);
		team_details_logo_img = (ImageView) getViewById(R.id.team_details_logo_img);
		team_details_name_tv = (TextView) getViewById(R.id.team_details_name_tv);

		ivCursor = (ImageView) getViewById(R.id.ivCursor);

		team_details_option_left = (Button) getViewById(R.id.team_details_option_left);
		team_details_option_centre = (Button) getViewById(R.id.team_details_option_centre);
		team_details_option_right = (Button) getViewById(R.id.team_details_option_right);
		team_details_viewpage = (ViewPager) getViewById(R.id.team_details_viewpage);
		team_details_content = (MyScrollview) getViewById(R.id.team_details_content);
		// With the limit equal to the page count (3), no page's fragment is destroyed when the
		// user swipes away from it.
		team_details_viewpage.setOffscreenPageLimit(fragments.size());
		team_details_viewpage.setAdapter(adapter);
		// The listener is attached after this call, so onPageSelected does not run here.
		// initAnimation(1) places the cursor instead, moving it from position 0 to the middle tab.
		team_details_viewpage.setCurrentItem(1);
		team_details_viewpage.setOnPageChangeListener(this);
		initCursor(fragments.size());
		initAnimation(1);
	}

	@Override
	public void initListener() {
		super.initListener();
		team_details_manager_btn.setOnClickListener(this);
		team_details_back_btn.setOnClickListener(this);
		team_details_share_btn.setOnClickListener(this);
		team_details_option_left.setOnClickListener(this);
		team_details_option_centre.setOnClickListener(this);
		team_details_option_right.setOnClickListener(this);

	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// param[0] is expected to be the Integer request code and param[1] the String reply; a
		// wrong type or a missing element is caught below and only logged.
		if ((param == null) || (param.length <= 0)) {
			return;
		}
		try {

			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1046:
				// A null or empty URL from the parser means no dialog is shown.
				String shareUrl = TeamManager.parseShareUrl(result, this);
				if ((shareUrl != null) && (shareUrl.length() > 0)) {
					myShare(shareUrl);
				}
				break;
			default:

				break;
			}

		} catch (Exception e) {
			Log.i("Leo", "TeamDetailsActivity_error_1 " + e.toString());
		}
	}

	private void myShare(String shareUrl) {
		DialogUtils.inviteTeammate(this, teamEntity, shareUrl, false, null);
	}

	public void initCursor(int tagNum) {
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.team_material_selected_arrow).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the cursor in the first tab. For example, a 1080 px screen, 3 tabs and a 60 px
		// cursor give (360 - 60) / 2 = 150.
		offset = (dm.widthPixels / tagNum - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.setTranslate(offset, 0);
		ivCursor.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_details_manager_btn:
			Bundle b = new Bundle();
			b.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamManagementActivity.class, b);
			break;
		case R.id.team_details_back_btn:
			finish();
			break;
		case R.id.team_details_share_btn:
			getShareUrl();
			break;
		case R.id.team_details_option_left:
			team_details_viewpage.setCurrentItem(0);
			break;
		case R.id.team_details_option_centre:
			team_details_viewpage.setCurrentItem(1);
			break;
		case R.id.team_details_option_right:
			team_details_viewpage.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the current entity, which the broadcast receiver may have replaced since onCreate.
	 */
	public TeamEntity getTeamEntity() {
		return teamEntity;
	}

	private int originalIndex = 0;

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		initAnimation(index);
		switch (index) {
		// Pages 0 and 2 scroll the outer view back to the top and pass false to setScroll; only
		// page 1 passes true.
		case 0:
			team_details_content.scrollTo(0, 0);
			team_details_content.setScroll(false);
			break;
		case 1:
			team_details_content.setScroll(true);
			break;
		case 2:
			team_details_content.scrollTo(0, 0);
			team_details_content.setScroll(false);
			break;
		default:
			break;
		}
	}

	private void initAnimation(int index) {
		// one is the distance between neighbouring cursor positions, and two is the distance
		// across two tabs. With offset 150 and a 60 px cursor, one = 360 and two = 720. Each
		// TranslateAnimation runs from the old tab's x to the new tab's x.
		int one = offset * 2 + cursorWidth;
		int two = one * 2;
		switch (originalIndex) {
		case 0:
			if (index == 1) {
				animation = new TranslateAnimation(0, one, 0, 0);
			}
			if (index == 2) {
				animation = new TranslateAnimation(0, two, 0, 0);
			}
			break;
		case 1:
			if (index == 0) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			}
			if (index == 2) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			break;
		case 2:
			if (index == 1) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			if (index == 0) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		default:
			break;
		}
		// The view itself never moves; fill-after keeps the cursor drawn at the end x until the
		// next animation starts from there.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivCursor.startAnimation(animation);
		// Records the new position so the next call picks the right start x.
		originalIndex = index;
	}

	private void getShareUrl() {
		// Network access is checked first, then login. A successful request answers through
		// resultBack with code 1046.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (app.getCurrentUser() != null) {
				teamApi.getShareUrl("ShareTeam", teamEntity.getTeamId(), app.getCurrentUser().getUserId(), this,
						1046);
			} else {
				showToast("您还未登录,请先登录");
			}
		} else {
			showToast("网络无法连接,请检查网络");
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A matching broadcast must carry the new entity under "TeamEntity". Both the data
			// page and this header are then redrawn, and setView also recomputes ownership.
			if (intent != null && intent.getAction().equals("change_team_data_action")) {
				teamEntity = (TeamEntity) intent.getSerializableExtra("TeamEntity");
				if (teamData != null) {
					teamData.setView();
				}
				setView();
			}
		}
	};
}
