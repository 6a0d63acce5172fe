/*
 * Shows one team's details: it reads a TeamEntity from the launching intent's "data" bundle, fills
 * a header with the name, logo, share button and manager button, and hosts three fragments in a
 * ViewPager with a sliding cursor under three option buttons. onCreate runs its steps in a fixed
 * order: initObject builds the fragments, adapter, filter and logo size; initView needs the
 * fragment list and adapter; setView needs both the views and the fragments. A
 * "change_team_data_action" broadcast swaps in a new TeamEntity and redraws the header. Sharing
 * sends a request tagged 1046, and resultBack picks up that tag and opens the invite dialog.
 */
package com.garsano.sports.modules.team;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.team.adapter.TeamDetailsAdapter;
import com.garsano.sports.modules.team.view.MyScrollview;
import com.garsano.sports.modules.team.view.TeamDataFragment;
import com.garsano.sports.modules.team.view.TeamLineupFragment;
import com.garsano.sports.modules.team.view.TeamMatchFragment;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TeamEntity teamEntity;// 球队对象
	private ImageView team_details_logo_img;// 封面
	private TextView team_details_name_tv;// 球队名
	private LinearLayout team_details_back_btn;
	private LinearLayout team_details_share_btn;

	private ImageView ivCursor;
	private Button team_details_option_left, team_details_option_centre,
			team_details_option_right;
	private ViewPager team_details_viewpage;
	private Button team_details_manager_btn;
	private TeamDetailsAdapter adapter;
	private List<BaseFragment> fragments;// 数据源
	private TeamDataFragment teamData;// 球队资料
	private TeamMatchFragment teamMatch;// 球队球赛
	private TeamLineupFragment teamLineup;// 球队阵容
	private int cursorWidth;// 游标宽
	private int offset;// 游标图片往后偏移距离
	private Animation animation = null;// 游标图片动画
	/**
	 * True only when a user is logged in and their id equals the team's author id; it decides
	 * whether the manager button and the match and lineup bottom bars are shown.
	 */
	private boolean isMyCreteTeam = false;

	public ProgressDialog dialog;
	private TeamApi teamApi;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;// 显示球队Logo的参数
	private IntentFilter intentFilter;
	private MyScrollview team_details_content;

	private int imageWidth;
	private int imageHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_details_layout);

		getIntentValue();
		// getIntentValue has already called finish here; returning skips all setup, so the
		// receiver is never registered and intentFilter stays null.
		if (teamEntity == null) {
			return;
		}
		initObject();
		initView();
		setView();
		initListener();
		initData();

		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// intentFilter is set only when onCreate got past the null-team check, so this guard
		// matches the registerReceiver call and skips unregistering a receiver that was never
		// registered.
		if (intentFilter != null) {
			unregisterReceiver(receiver);
		}
	}

	private void getIntentValue() {
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			teamEntity = (TeamEntity) bundle.getSerializable("TeamEntity");
		}
		// Without a team the screen cannot render, so it closes at once and a toast explains why.
		if (teamEntity == null) {
			this.finish();
			showToast("数据异常");
		}
	}

	private void setView() {

		// setView runs again from the broadcast receiver, so ownership and button visibility are
		// worked out afresh each time the team data changes.
		if (app.getCurrentUser() != null) {
			isMyCreteTeam = teamEntity.getAuthorUserId().equals(
					app.getCurrentUser().getUserId());
		} else {
			isMyCreteTeam = false;
		}

		if (isMyCreteTeam) {

			team_details_manager_btn.setVisibility(View.VISIBLE);

			teamMatch.setBottomVisible(View.VISIBLE);
			teamLineup.setBottomVisible(View.VISIBLE);

		} else {

			team_details_manager_btn.setVisibility(View.GONE);

			teamMatch.setBottomVisible(View.GONE);
			teamLineup.setBottomVisible(View.GONE);

		}

		team_details_name_tv.setText(teamEntity.getTeamName());
		// The logo URL gets a size suffix built from the doubled dimensions computed in
		// initObject; for example, a width of 200 and a height of 100 give "<logo>@200w_100h.png".
		String imageUrl = teamEntity.getTeamLogo() + "@"
				+ imageWidth + "w_" + imageHeight
				+ "h.png";
		imageLoader.displayImage(imageUrl, team_details_logo_img, opts);
		// INVISIBLE, not GONE, so the share button keeps its space in the header when no user is
		// logged in.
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
		adapter = new TeamDetailsAdapter(getSupportFragmentManager());
		imageLoader = ImageLoader.getInstance();
		teamApi = new TeamApi();
		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath, 0);
		dialog = DialogUtils.getWaittingDialog(this, null);
		// 实例化三个fragment
		teamData = new TeamDataFragment();
		teamMatch = new TeamMatchFragment();
		teamLineup = new TeamLineupFragment();
		// 添加到数据源中
		fragments.add(teamMatch);
		fragments.add(teamData);
		fragments.add(teamLineup);
		// 设置数据源
		adapter.setFragments(fragments);

		intentFilter = new IntentFilter();
		intentFilter.addAction("change_team_data_action");

		// Logo 请求尺寸取资源尺寸的两倍
		imageWidth = (int) (getResources().getDimension(R.dimen.team_data_logo_w)
				* 2.0F);
		// These sizes must exist before setView builds the logo URL, which onCreate ensures by
		// calling initObject first.
		imageHeight = (int) (getResources().getDimension(
				R.dimen.details_play_time_w)
				* 2.0F);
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

		// With the limit equal to the page count, every page stays loaded, so the fragments whose
		// bottom bars setView changes are not torn down when the user switches pages.
		team_details_viewpage.setOffscreenPageLimit(fragments.size());
		team_details_viewpage.setAdapter(adapter);
		// The page is set before the listener is attached, so onPageSelected does not fire for
		// this first selection; the explicit initAnimation(1) below moves the cursor from slot 0
		// to the middle slot instead.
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
		if (param != null) {
			try {
				if (param.length > 0) {
					// Any bad cast or a missing second element throws and is logged by the catch
					// below, so a malformed result is silently ignored.
					int wParam = ((Integer) param[0]).intValue();
					String lParam = (String) param[1];
					switch (wParam) {
					case 1046:// 获取分享链接

						String url = TeamManager.parseShareUrl(lParam, this);
						// A null or empty URL from parsing skips the share dialog.
						if (url != null && url.length() > 0) {
							myShare(url);
						}
						break;
					}
				}
			} catch (Exception e) {
				Log.i("Leo", "TeamDetailsActivity_error_1 " + e.toString());
			}
		}
	}

	private void myShare(String url) {
		DialogUtils.inviteTeammate(this, teamEntity, url, false, null);
	}

	public void initCursor(int tagNum) {
		// 获取游标图片的宽度
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.team_material_selected_arrow).getWidth();
		// 获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the cursor inside one tab; for example, a width of 1080 px over 3 tabs with a 60
		// px cursor gives (360 - 60) / 2 = 150.
		offset = (dm.widthPixels / tagNum - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.setTranslate(offset, 0);
		ivCursor.setImageMatrix(matrix);// 设置初始位置
	}

	private int originalIndex = 0;// 记录原位置

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_details_manager_btn:
			Bundle bd = new Bundle();
			bd.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamManagementActivity.class, bd);
			break;
		case R.id.team_details_back_btn:
			finish();
			break;
		case R.id.team_details_share_btn:
			getShareUrl();
			break;
		// 切换
		case R.id.team_details_option_left:
			team_details_viewpage.setCurrentItem(0);
			break;
		case R.id.team_details_option_centre:
			team_details_viewpage.setCurrentItem(1);
			break;
		case R.id.team_details_option_right:
			team_details_viewpage.setCurrentItem(2);
			break;
		}
	}

	private void initAnimation(int index) {
		// TWO is one tab's width, offset on both sides plus the cursor (2*150 + 60 = 360 in the
		// example above), and THREE, despite its name, is two tabs (720); translations start from
		// 0 because the image matrix already holds the first-slot offset.
		int TWO = offset * 2 + cursorWidth;// 两个相邻页面的偏移量
		int THREE = TWO * 2;// 相隔两页的偏移量
		// The switch goes from the previous slot to the new one; originalIndex is updated at the
		// end so the next move starts where this one ends.
		switch (originalIndex) {
		case 0:
			if (index == 1) {
				animation = new TranslateAnimation(0, TWO, 0, 0);
			}
			if (index == 2) {
				animation = new TranslateAnimation(0, THREE, 0, 0);
			}
			break;
		case 1:
			if (index == 0) {
				animation = new TranslateAnimation(TWO, 0, 0, 0);
			}
			if (index == 2) {
				animation = new TranslateAnimation(TWO, THREE, 0, 0);
			}
			break;
		case 2:
			if (index == 1) {
				animation = new TranslateAnimation(THREE, TWO, 0, 0);
			}
			if (index == 0) {
				animation = new TranslateAnimation(THREE, 0, 0, 0);
			}
			break;
		}
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);// 设置动画时间为0.3秒
		ivCursor.startAnimation(animation);
		originalIndex = index;
	}

	// fragment获取球队的对象
	public TeamEntity getTeamEntity() {
		return teamEntity;
	}

	// 监听滑动的改变
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 监听滑动的状态
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int viewNum) {
		initAnimation(viewNum);
		// Only the team data page lets the outer scroll view scroll; the match and lineup pages
		// reset it to the top and pass false to setScroll.
		switch (viewNum) {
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
		}
	}

	/**
	 * 获取分享链接
	 */
	private void getShareUrl() {
		// Checks network first, then login; the request carries tag 1046 so resultBack can
		// recognise its reply.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (app.getCurrentUser() != null) {
				teamApi.getShareUrl("ShareTeam", teamEntity.getTeamId(),
						app.getCurrentUser().getUserId(), this,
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
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("change_team_data_action")) {
					// The entity from the extra replaces the current one, then the data fragment
					// and this header are redrawn from it.
					teamEntity = (TeamEntity) intent
							.getSerializableExtra("TeamEntity");
					if (teamData != null) {
						teamData.setView();
					}
					setView();
				}
			}
		}
	};

}
