/*
 * Shows a team's logo, name and home ground and lets the user invite teammates over WeChat or QQ.
 * A tap stores the chosen channel in shareType, then asks TeamApi for a share link with request
 * code 1046. resultBack parses the link with TeamManager, and myShare opens the share dialog for
 * the stored channel. The team comes from the launching intent's data bundle, and the screen
 * closes when it is missing.
 */
package com.garsano.sports.modules.discovery.team;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

public class TeamInviteTeammate extends BaseActivity implements View.OnClickListener {

	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	// 尺寸
	private int logoWidth;
	private int logoHeight;
	/**
	 * Share kinds for the link request; this screen only ever sends SHARE_TYPE_INVITATION.
	 */
	public static final String SHARE_TYPE_INVITATION = "Invitation";
	public static final String SHARE_TYPE_SHARETEAM = "ShareTeam";
	private ProgressDialog dialog;
	// UI
	private TextView team_invite_name_tv;
	private TextView team_invite_ballpark_tv;
	private ImageView team_invite_logo;
	private LinearLayout team_invite_back;
	private RelativeLayout rl_team_invite_wechat;
	private RelativeLayout rl_team_invite_qq;

	private TeamApi teamApi;
	private TeamEntity teamEntity;
	/**
	 * -1 until a channel is tapped; 1 means WeChat and 2 means QQ. myShare reads it when the link
	 * arrives.
	 */
	private int shareType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_teammate_layout);
		getIntentValue();
		// getIntentValue has already called finish, but onCreate keeps running, so this return
		// stops the setup steps that read teamEntity.
		if (teamEntity == null) {
			return;
		}
		initObject();
		initView();
		setView();
		initListener();
	}

	private void setView() {
		Glide.with(this).load(teamEntity.getTeamLogo()).into(team_invite_logo);
		team_invite_name_tv.setText(teamEntity.getTeamName());
		team_invite_ballpark_tv.setText(teamEntity.getHomeBallPark().getBallParkName());
	}

	@Override
	public void initView() {
		super.initView();
		rl_team_invite_wechat = (RelativeLayout) getViewById(R.id.rl_team_invite_wechat);
		rl_team_invite_qq = (RelativeLayout) getViewById(R.id.rl_team_invite_qq);
		team_invite_back = (LinearLayout) getViewById(R.id.team_invite_back);
		team_invite_logo = (ImageView) getViewById(R.id.team_invite_logo);
		team_invite_name_tv = (TextView) getViewById(R.id.team_invite_name_tv);
		team_invite_ballpark_tv = (TextView) getViewById(R.id.team_invite_ballpark_tv);
	}

	@Override
	public void initListener() {
		super.initListener();
		rl_team_invite_wechat.setOnClickListener(this);
		rl_team_invite_qq.setOnClickListener(this);
		team_invite_back.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		try {
			if (param != null && param.length > 0) {
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1046:
					String shareUrl = TeamManager.parseShareUrl(result, this);
					// A null or empty link shares nothing and shows no message.
					if (shareUrl != null && shareUrl.length() > 0) {
						myShare(shareUrl);
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo", "TeamInviteTeammate_error_1 " + e.toString());
			showToast("数据异常");
		}
	}

	private void myShare(String shareUrl) {
		// An unset or unknown channel value opens no dialog.
		if (shareType != -1) {
			switch (shareType) {
			case 1:
				DialogUtils.inviteTeammate(this, teamEntity, shareUrl, true,
						Wechat.NAME);
				break;
			case 2:
				DialogUtils.inviteTeammate(this, teamEntity, shareUrl, true, QQ.NAME);
				break;
			default:
				break;
			}
		}
	}

	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			teamEntity = (TeamEntity) b.getSerializable("TeamEntity");
		}
		if (teamEntity == null) {
			showToast("数据异常");
			finish();
		}
	}

	private void initObject() {
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath, 0);

		teamApi = new TeamApi();
		dialog = DialogUtils.getWaittingDialog(this, null);
		logoWidth = (int) (getResources().getDimension(R.dimen.team_data_change_logo_w) * 2);
		logoHeight = (int) (getResources().getDimension(R.dimen.team_data_change_logo_h) * 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_invite_back:
			finish();
			break;
		case R.id.rl_team_invite_wechat:
			shareType = 1;
			getShareUrl();
			break;
		case R.id.rl_team_invite_qq:
			shareType = 2;
			getShareUrl();
			break;
		default:
			break;
		}
	}

	private void getShareUrl() {
		// Needs both a network and a signed-in user, whose id goes into the request. If either is
		// missing, a toast is shown and the dialog stays closed.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (app.getCurrentUser() != null) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				teamApi.getShareUrl(SHARE_TYPE_INVITATION, teamEntity.getTeamId(), app
						.getCurrentUser().getUserId(), this, 1046);
			} else {
				showToast("与服务器失去连接,请重新登录");
			}
		} else {
			showToast("网络无法连接,请检查网络");
		}
	}
}
