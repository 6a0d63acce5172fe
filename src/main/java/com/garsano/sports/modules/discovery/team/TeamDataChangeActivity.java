/*
 * Shows a team's profile (logo, name, brief, home court, play time and play type) and sends each
 * edit to the server. onCreate reads the TeamEntity from the intent bundle, builds the helpers and
 * request map, fills the views and wires the click targets. Name, brief, play time and type are
 * edited in TeamCommonChangeActivity with change_type 1 to 4. A home-court pick returns through
 * onNewIntent and is saved with request code 1033. A new logo is cropped, uploaded by MyAsyncTask,
 * reported to mHandler, then saved with code 1034. A confirmed change is broadcast with the
 * updated entity under CHANGE_TEAM_DATA_ACTION.
 */
package com.garsano.sports.modules.discovery.team;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.account.AccountManager;
import com.garsano.sports.modules.account.MyAsyncTask;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.SelectLogoUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for clicks on its own rows, and takes server replies through resultBack, typed by the
 * code passed to updateTeam.
 */
public class TeamDataChangeActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout team_change_back;
	/**球队logo*/
	private ImageView team_data_change_logo_img;
	/**球队名字*/
	private RelativeLayout rl_team_change_name;
	private TextView team_change_name_tv;
	/**球队简介*/
	private RelativeLayout rl_team_change_brief;
	private TextView team_change_brief_tv;
	/**球队主场*/
	private RelativeLayout rl_team_change_home;
	private TextView team_change_home_tv;
	/**比赛时间*/
	private RelativeLayout rl_team_change_play_time;
	private TextView team_change_play_time_tv;
	/**比赛类型*/
	private RelativeLayout rl_team_change_type;
	private TextView team_change_type_tv;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	/**球队实体*/
	private TeamEntity teamEntity;
	/**球场实体*/
	private BallFieldEntity bf;
	/**
	 * Used both as the action of the outgoing change broadcast and as the action of an incoming
	 * intent that hands back an edited entity.
	 */
	public static final String CHANGE_TEAM_DATA_ACTION = "change_team_data_action";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_data_change_layout);
		
		getIntentValue();
		// getIntentValue has already called finish(), but onCreate keeps running after that, so
		// this return stops initMapData from dereferencing a null teamEntity.
		if(teamEntity == null){
			return;
		}
		initObject();
		initView();
		setView();
		initListener();
	}
	
	/**
	 * Fields are filled in this order inside one try. A null detail or home park is skipped so the
	 * later fields are still set. The brief is only replaced when non-empty, keeping the
	 * layout's default text otherwise.
	 */
	private void setView() {
		try{
			Glide.with(this).load(teamEntity.getTeamLogo()).into(team_data_change_logo_img);
			
			team_change_name_tv.setText(teamEntity.getTeamName());
			if(teamEntity.getTeamDetail() != null && teamEntity.getTeamDetail().length() > 0){
				team_change_brief_tv.setText(teamEntity.getTeamDetail());
			}
			if(teamEntity.getHomeBallPark() != null){
				team_change_home_tv.setText(teamEntity.getHomeBallPark().getBallParkName());
			}
			team_change_play_time_tv.setText(TeamManager.getPlayTimeString(teamEntity.getPlayTime()));
			team_change_type_tv.setText(TeamManager.getPlayType(teamEntity.getPlayTypes()));
		}catch(Exception e){
			Log.i("Nova", "TeamDataChangeActivity_error_2:"+e.toString());
		}
	}

	private Bitmap bitmap;
	private TeamApi teamApi;
	/**
	 * One dialog is shared by every request. It is shown before each upload or update and
	 * dismissed in resultBack or mHandler.
	 */
	private ProgressDialog watting;
	private int w;
	private int h;
	private SelectLogoUtils logoUtils;
	private void initObject() {
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath,0);
		
		logoUtils = new SelectLogoUtils(this);
		// The width and height are twice the logo's on-screen pixel size, truncated to int. They
		// are only used for the resized-image suffix built in mHandler.
		w = (int)(getResources().getDimension(R.dimen.team_data_change_logo_w) * 2);
		h = (int)(getResources().getDimension(R.dimen.team_data_change_logo_h) * 2);
		
		teamApi = new TeamApi();
		watting = DialogUtils.getWaittingDialog(this, "请稍候,正在处理");
		
		initMapData();
	}
	
	private Map<String, String> map;
	private void initMapData() {
		// The map is rebuilt before every request, so a teamLogo or teamHomeCourt key from an
		// earlier request is not sent again.
		map = null;
		map = new HashMap<String, String>();
		// Each update request carries the current user id and the team id, plus the one changed
		// field.
		map.put("authorUserId", app.getCurrentUser().getUserId());
		map.put("teamId", teamEntity.getTeamId());
		
	}

	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if(b != null){
			teamEntity = (TeamEntity)b.getSerializable("TeamEntity");
		}
		
		if(teamEntity == null){
			finish();
			showToast("数据异常");
		}
	}

	@Override
	public void initView() {
		super.initView();
		team_change_back = (LinearLayout)getViewById(R.id.team_change_back);
		team_data_change_logo_img = (ImageView)getViewById(R.id.team_data_change_logo_img);
		rl_team_change_name = (RelativeLayout)getViewById(R.id.rl_team_change_name);
		team_change_name_tv = (TextView)getViewById(R.id.team_change_name_tv);
		rl_team_change_brief = (RelativeLayout)getViewById(R.id.rl_team_change_brief);
		team_change_brief_tv = (TextView)getViewById(R.id.team_change_brief_tv);
		rl_team_change_home = (RelativeLayout)getViewById(R.id.rl_team_change_home);
		team_change_home_tv = (TextView)getViewById(R.id.team_change_home_tv);
		rl_team_change_play_time = (RelativeLayout)getViewById(R.id.rl_team_change_play_time);
		team_change_play_time_tv = (TextView)getViewById(R.id.team_change_play_time_tv);
		rl_team_change_type = (RelativeLayout)getViewById(R.id.rl_team_change_type);
		team_change_type_tv = (TextView)getViewById(R.id.team_change_type_tv);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		team_change_back.setOnClickListener(this);
		team_data_change_logo_img.setOnClickListener(this);
		rl_team_change_name.setOnClickListener(this);
		rl_team_change_brief.setOnClickListener(this);
		rl_team_change_home.setOnClickListener(this);
		rl_team_change_play_time.setOnClickListener(this);
		rl_team_change_type.setOnClickListener(this);
	}
	
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		if(watting != null && watting.isShowing()){
			watting.dismiss();
		}
		
		try{
			// Any cast or index failure while reading param is caught below and only logged.
			if(param != null && param.length > 0){
				int type = (Integer)param[0];
				String result = (String)param[1];
				switch (type) {
				case 1033://修改球队主场
					// The local entity is not touched here. myChange copies the chosen park in
					// only after the server reports success.
					boolean state = TeamManager.getChangeState(result,this);
					if(state){
						myChange();
					}
					break;
					
				case 1034://修改球队logo
					boolean success = TeamManager.getChangeState(result,this);
					if(success){
						// The logo URL was already written into teamEntity before the request went
						// out, so success only needs to announce it.
						mySendBroabcast();
					}
					break;

				default:
					break;
				}
			}
		}catch(Exception e){
			Log.i("Nova","TeamDataChangeActivity_error_1:"+e.toString());
		}
	}

	/**
	 * Runs only after a confirmed home-court change. It moves the pending park in bf into the
	 * entity, then redraws, so the home row shows the new park name.
	 */
	private void myChange() {
		if(teamEntity != null && bf != null){
			teamEntity.setTeamHomeCourt(bf.getBallParkId());
			teamEntity.setHomeBallPark(bf);
			mySendBroabcast();
		}
		setView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_change_back:
			finish();
			break;
		case R.id.team_data_change_logo_img://球队icon
			logoUtils.pickPhoto();
			break;
		case R.id.rl_team_change_name://球队名称
			Bundle nameBundle = new Bundle();
			nameBundle.putInt("change_type", 1);
			nameBundle.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamCommonChangeActivity.class, nameBundle);
			break;
		case R.id.rl_team_change_brief://球队简介
			Bundle briefBundle = new Bundle();
			briefBundle.putInt("change_type", 2);
			briefBundle.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamCommonChangeActivity.class, briefBundle);
			break;
		case R.id.rl_team_change_home://球队主场
			// The picker is told where it was opened from. Its answer comes back as a new intent
			// with action choose_homecourt_result, handled in onNewIntent.
			Intent intent = new Intent(this,ChooseHomecourtActivity.class);
			intent.putExtra("from", "TeamDataChangeActivity");
			startActivity(intent);
			break;
		case R.id.rl_team_change_play_time://比赛时间
			Bundle playTimeBundle = new Bundle();
			playTimeBundle.putInt("change_type", 3);
			playTimeBundle.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamCommonChangeActivity.class, playTimeBundle);
			break;
		case R.id.rl_team_change_type://比赛类型
			Bundle playTypeBundle = new Bundle();
			playTypeBundle.putInt("change_type", 4);
			playTypeBundle.putSerializable("TeamEntity", teamEntity);
			gotoActivity(TeamCommonChangeActivity.class, playTypeBundle);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// Code 2 carries the picked image URI, which is handed on to be cropped. Code 3
			// carries the cropped bitmap in the extras under "data".
			if(requestCode == 2){
				Uri uri = data.getData();
				logoUtils.crop(uri);
			}else if(requestCode == 3){
				try{
					bitmap = data.getExtras().getParcelable("data");
					bitmap = ImageUtils.toRoundCorner(bitmap, 0);
					try {
						String saveBitmap = logoUtils.saveBitmap(bitmap);
						File file = new File(saveBitmap);
						// The server is only contacted once the bitmap has been written to disk,
						// because MyAsyncTask uploads from that saved file path.
						if(file.exists()){
							if(NetworkUtils.isNetworkAvailable(this)){
								//上传球队logo
								if(watting != null && !watting.isShowing()){
									watting.show();
								}
								MyAsyncTask task = new MyAsyncTask(mHandler);
								task.execute(saveBitmap,Constants.ICON_TYPE);
							}else{
								//显示本地球队logo
								imageLoader.displayImage("file://" + file.getAbsolutePath(), team_data_change_logo_img, opts);
								showToast("网络连接错误,请检查网络");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						showToast("图片保存失败,请重试");
					}
				} catch(Exception e){
					e.printStackTrace();
					showToast("图片处理失败,请重试");
				}
			}
		}
	}
	
	/**
	 * Created on the activity's thread, so it runs its updates on that thread. Upload completion
	 * arrives as what 1005, with the server's JSON under "userimgjson".
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg != null){
				try {
					switch (msg.what) {
					case 1005://logo上传完成
						if(watting != null && watting.isShowing()){
							watting.dismiss();
						}
						
						String jsonString = msg.getData().getString("userimgjson");
						String logoUrl = AccountManager.parseUrl(jsonString);
						
						if(NetworkUtils.isNetworkAvailable(TeamDataChangeActivity.this)){
							// An empty or unparsed URL ends the flow silently. The dialog was
							// already dismissed above.
							if(logoUrl != null && logoUrl.length() > 0){
								teamEntity.setTeamLogo(logoUrl);
								// Requests a resized copy. For a logo of 100 by 80 pixels, w is
								// 200 and h is 160, giving logoUrl + "@200w_160h.png".
								imageLoader.displayImage(logoUrl + "@" + w + "w_" + h + "h.png", team_data_change_logo_img, opts);
								
								initMapData();
								map.put("teamLogo", logoUrl);
								JSONObject json = new JSONObject(map);
								if(watting != null && !watting.isShowing()){
									watting.show();
								}
								teamApi.updateTeam(json.toString(), TeamDataChangeActivity.this, 1034);
								
							}
						}else{
							showToast("网络连接失败,请稍候再试..");
						}
						break;

					default:
						break;
					}
					
				} catch (Exception e) {
					Log.i("Nova","CreateTeamActivity_error_1"+e.toString());
				}
				
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			String action = intent.getAction();
			if(action.equalsIgnoreCase("choose_homecourt_result")){//选择球场
				// The chosen park is kept in bf until the 1033 reply confirms the change. If the
				// request fails, bf stays set but the entity is not changed.
				bf = (BallFieldEntity) intent.getSerializableExtra("BallFieldEntity");
				if(bf != null){
					if(NetworkUtils.isNetworkAvailable(this)){
						initMapData();
						map.put("teamHomeCourt", bf.getBallParkId());
						JSONObject json = new JSONObject(map);
						if(watting != null && !watting.isShowing()){
							watting.show();
						}
						teamApi.updateTeam(json.toString(), this, 1033);
					}else{
						showToast("网络连接错误,请稍候再试..");
					}
				}
				
			}else if(action.equalsIgnoreCase(CHANGE_TEAM_DATA_ACTION)){
				// The incoming entity replaces the local copy outright. Views are redrawn from it
				// and the change is rebroadcast to other listeners.
				teamEntity = (TeamEntity)intent.getSerializableExtra("TeamEntity");
				setView();
				mySendBroabcast();//发送修改结果广播
			}
		}
	}
	
	
	/**发送修改结果广播*/
	private void mySendBroabcast(){
		Intent broadcast = new Intent();
		broadcast.setAction(CHANGE_TEAM_DATA_ACTION);
		// The whole entity is sent, so receivers can refresh every field, not just the one that
		// changed.
		broadcast.putExtra("TeamEntity", teamEntity);
		sendBroadcast(broadcast);
	}

}
