/*
 * Runs the screen for recovering a match video: the user picks a ballpark, a field camera, a start
 * time and a team, then submits. The user's teams are fetched on open (request 1015), and the
 * first one becomes the default. Each picker hands its choice back through onNewIntent. Submitting
 * first asks the server to merge footage (1071); a successful reply triggers a playback request
 * (1075), and the returned id opens NavigationActivity. All three replies arrive in resultBack,
 * keyed by the request code in param[0].
 */
package com.garsano.sports.modules.me.newpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回视频页面
 * 
 */
public class FindMatchVideo extends BaseActivity implements View.OnClickListener {
	private LinearLayout find_video_back;// 返回按钮
	private Button find_video_okay;// 确定按钮
	private TextView find_video_ballpark_tv;// 球场
	private TextView find_video_field_tv;// 场地
	private TextView find_video_time_tv;// 比赛时间
	private TextView find_video_team_tv;// 所属球队
	private RelativeLayout rl_find_video_ballpark, rl_find_video_field,rl_find_video_time, rl_find_video_team;

	/**
	 * Stays null until a ballpark is picked; the field picker, the team picker and submit all
	 * refuse to proceed without it.
	 */
	private LiveEntity liveEntity = null;
	/**
	 * Set from the time label only at submit and reused later by getParamsMap as startDate, so
	 * both requests use the same time text.
	 */
	private String startTime = "";
	private String content = "";
	/**
	 * -1 means no field has been chosen; the value is passed to SelectFieldActivity so it can mark
	 * the current choice, and it is reset when the ballpark changes.
	 */
	private int fieldIndex = -1;
	private CameraEntity camera =null;//比赛场地摄像头
	private List<TeamEntity> teams;//球队集合
	/**
	 * Set to 0 when the team list loads; after that, picking a team changes team but leaves this
	 * index as it was.
	 */
	private int teamIndex = -1;
	/**
	 * The team sent as teamId by getParamsMap; it defaults to teams[0] and is replaced by the team
	 * picker.
	 */
	private TeamEntity team = null;
	
	private TeamApi teamApi;//球队网络请求接口
	/**
	 * Holds the flag that decides whether the one-time notice dialog is shown before merging.
	 */
	private GlobalSetting setting;//全局配置管理
	private VideoApi videoApi;//视频相关网络请求接口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_match_video_layout);
		
		// Creates teamApi and the other helpers first, because getMyTeam at the end needs them;
		// initListener must run after initView, since it attaches to the views found there.
		initObject();
		initView();
		initListener();
		getMyTeam();
	}

	public void initView() {
		super.initView();
		find_video_back = (LinearLayout) getViewById(R.id.find_video_back);
		find_video_okay = (Button) getViewById(R.id.find_video_okay);
		find_video_ballpark_tv = (TextView) getViewById(R.id.find_video_ballpark_tv);
		find_video_field_tv = (TextView) getViewById(R.id.find_video_field_tv);
		find_video_time_tv = (TextView) getViewById(R.id.find_video_time_tv);
		find_video_team_tv = (TextView) getViewById(R.id.find_video_team_tv);

		rl_find_video_ballpark = (RelativeLayout) getViewById(R.id.rl_find_video_ballpark);
		rl_find_video_field = (RelativeLayout) getViewById(R.id.rl_find_video_field);
		rl_find_video_time = (RelativeLayout) getViewById(R.id.rl_find_video_time);
		rl_find_video_team = (RelativeLayout) getViewById(R.id.rl_find_video_team);
	}

	public void initListener() {
		super.initListener();
		find_video_back.setOnClickListener(this);
		find_video_okay.setOnClickListener(this);

		rl_find_video_ballpark.setOnClickListener(this);
		rl_find_video_field.setOnClickListener(this);
		rl_find_video_time.setOnClickListener(this);
		rl_find_video_team.setOnClickListener(this);
	}

	private void initObject() {
		teamApi = new TeamApi();
		videoApi = new VideoApi();
		teams = new ArrayList<TeamEntity>();
		setting = GlobalSetting.getInstance(this);
		content = getResources().getString(R.string.find_video_window_content);
	}

	private void getMyTeam() {
		try {
			if (NetworkUtils.isNetworkAvailable(this)) {
				// The loading dialog shown here is dismissed at the top of resultBack, whatever
				// the reply type.
				this.showDialog();
				teamApi.getMyTeam(app.getCurrentUser().getUserId(),this, 1015);
			} else {
				this.showToast("网络连接失败,请检查网络..");
			}
		} catch (Exception e) {
			Log.i("Leo", "FindMatchVideo_error_2:" + e.toString());
		}
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		this.dismissDialog();
		try {
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1015:
				teams = TeamManager.parseMyTeamData(result, this);
				if(teams!=null && teams.size() > 0){
					// With a non-empty list, the first team is preselected; with an empty or null
					// list, team stays null and submit will ask the user to choose one.
					teamIndex = 0;
					team = teams.get(teamIndex);
					find_video_team_tv.setText(team.getTeamName());
				}
				break;
			case 1071://合成视频
				if(VideoManager.isSuccess(result)){
					// A successful merge reply is passed on whole, because its "data" array
					// becomes the video URL list of the playback request.
					myAddBackVideo(result);
				}else{
					this.showToast("找回视频回放失败");
				}
				break;
			case 1075://生成回放
				String backVideoId = VideoManager.getBackVideoId(result, this);
				// Navigation happens only when a non-empty id comes back; otherwise the dialog is
				// already gone and nothing is shown.
				if(backVideoId !=null && backVideoId.length()>0){
					this.showToast("找回视频回放成功");
					
					Intent intent =new Intent(this,NavigationActivity.class);
					intent.putExtra("type",11);
					intent.putExtra("BackVideoId",backVideoId);
					startActivity(intent);
				}
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "FindMatchVideo_error_1:" + e.toString());
		}
	}

	/**
	 * 生成回放网络请求方法
	 * @param result
	 */
	private void myAddBackVideo(String result) {
		// Second step after a successful merge; without network it only shows a toast, and
		// resultBack has already dismissed the earlier dialog.
		if (NetworkUtils.isNetworkAvailable(this)) {
			this.showDialog();
			Map<String, String> paramsMap = getParamsMap(result);
			// A null map means building the parameters failed, so the dialog just opened is closed
			// again here.
			if (paramsMap != null) {
				videoApi.addBackVideo(paramsMap,this, 1075);
			} else {
				this.dismissDialog();
				this.showToast("找回视频回放失败");
			}
		} else {
			this.showToast("网络连接失败,请检查网络..");
		}
	}

	/**
	 * 合成视频成功后调用生成回放
	 * @param result
	 * @return
	 */
	private Map<String, String> getParamsMap(String result) {
		// Combines the merge reply with the current selections; any failure, such as a missing
		// "data" array or a null liveEntity, camera or team, ends in the catch and makes the
		// result null.
		Map<String, String> params =new HashMap<String, String>();
		try {
			JSONObject json =new JSONObject(result);
			params.put("currentUserId", app.getCurrentUser().getUserId());
			params.put("ballParkId", liveEntity.getBallPark().getBallParkId());
			params.put("ballSiteId", camera.getBallSiteId());
			// Parses the "data" array as strings and serializes it back to JSON text, so vedioUrl
			// carries the list as one string value.
			List<String> array = JSON.parseArray(json.optJSONArray("data").toString(), String.class);
			String tmp = JSON.toJSONString(array);
			params.put("vedioUrl",tmp);
			params.put("startDate", startTime);
			// endDate comes from MyDateUtils.changeDate applied to startTime with 2, in line with
			// the two-hour window used by getParams.
			params.put("endDate", MyDateUtils.changeDate(startTime,2).toString());
			params.put("teamId", team.getTeamId());
		} catch (Exception e) {
			params = null;
		}
		return params;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Selection screens deliver their result here, told apart by the intent action; a null
		// action or a missing bundle throws and is only logged.
		if (intent != null) {
			try {
				String action = intent.getAction();
				if(action.equalsIgnoreCase("select_live_ballpark")){
					LiveEntity temp = (LiveEntity) intent.getBundleExtra("data").getSerializable("LiveEntity");
					// The old field is cleared only when a different ballpark replaces an existing
					// one, so a camera from another park cannot be submitted; on the first pick
					// liveEntity is null and nothing is reset.
					if(liveEntity!=null && temp !=null && !temp.getBallPark().getBallParkId().equals(liveEntity.getBallPark().getBallParkId())){
						//清空之前场地信息
						camera =null;
						fieldIndex = -1;
						find_video_field_tv.setText("");
						find_video_field_tv.setHint("所在场地");
					}
					liveEntity = temp;
					find_video_ballpark_tv.setText(liveEntity.getBallPark().getBallParkName());
				}else if(action.equalsIgnoreCase("select_live_field")){
					List<CameraEntity> list = (List<CameraEntity>) intent.getBundleExtra("data").getSerializable("CameraEntity");
					fieldIndex = intent.getBundleExtra("data").getInt("Index");
					if(list !=null && list.size() > 0){
						// Only the first camera in the returned list is kept; an empty list leaves
						// the previous camera in place while fieldIndex is still updated.
						camera = list.get(0);
						find_video_field_tv.setText((CharSequence)camera.getBallSite().get("ballSiteName"));
					}
				}else if(action.equalsIgnoreCase("select_live_team")){
					team = (TeamEntity) intent.getBundleExtra("data").getSerializable("Team");
					find_video_team_tv.setText(team.getTeamName());
				} else if (action.equalsIgnoreCase(SelectFindDateActivity.SELECT_DATE_RESULT)) {
					// Only the label changes here; the time is read back from the label when the
					// user submits.
					String date = intent.getBundleExtra("data").getString("TimeString");
					find_video_time_tv.setText(date);
				}
			} catch (Exception e) {
				Log.i("Leo", "FindMatchVideo_error_3 :" + e.toString());
			}
		}
	}

	/**
	 * Kept in a field so that the dialog's click listener, which runs later, can pass it on to
	 * startMergeVideo.
	 */
	private String[] split =null;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_video_back:
			finish();
			break;
		case R.id.rl_find_video_ballpark:// 所在球场
			this.gotoActivity(SelectBallParkActivity.class, SelectBallParkActivity.SELECT_LIVE_BALLPARK);
			break;
		case R.id.rl_find_video_field:// 所在场地
			// The field picker needs the chosen LiveEntity to list that park's cameras, so it
			// stays closed until a ballpark is set.
			if(liveEntity !=null){
				Bundle b = new Bundle();
				b.putSerializable("LiveEntity", liveEntity);
				b.putInt("Index", fieldIndex);
				this.gotoActivity(SelectFieldActivity.class,b);
			}else{
				this.showToast("请先选择比赛所在球场");
			}
			break;
		case R.id.rl_find_video_time:// 比赛时间
			String date = find_video_time_tv.getText().toString();
			Bundle b = new Bundle();
			b.putString("TimeString", date);
			this.gotoActivity(SelectFindDateActivity.class, b);
			break;
		case R.id.rl_find_video_team:// 所属球队
			if(liveEntity !=null){
				Bundle teamBundle = new Bundle();
				teamBundle.putSerializable("Team", team);
				teamBundle.putSerializable("Teams", (Serializable) teams);
				// The team picker gets the current team, the whole fetched list and the ballpark
				// id.
				teamBundle.putString("BallParkId", liveEntity.getBallPark().getBallParkId());
				this.gotoActivity(SelectTeamActivity.class, teamBundle);
			}else{
				this.showToast("请先选择比赛所在球场");
			}
			break;
		case R.id.find_video_okay:// 提交找回
			try {
				// The checks run in order (ballpark, field, time, team), and the first failure
				// shows a toast and stops the submit.
				if(liveEntity == null){
					this.showToast("请选择球场");
					return;
				}
				if(camera ==null){
					this.showToast("请选择场地");
					return;
				}
				startTime = find_video_time_tv.getText().toString().trim();
				if(startTime !=null && startTime.length()>0){
					// The text is parsed with dateTimeFormat. Text that does not match throws, and the catch
					// below only logs it. A start time later than now is rejected.
					if(MyDateUtils.dateTimeFormat.parse(startTime).getTime() > System.currentTimeMillis() ){
						showToast("回放时间不能大于当前时间");
						return;
					}
				}else{
					showToast("请选择比赛开始时间");
					return;
				}
				// The first part is the date, used as ymd, and the second is the clock time read
				// by getParams; a missing time part makes getParams return null.
				split =null;
				split =startTime.split(" ");
				if(split ==null || split.length<1){
					showToast("时间选择有误");
					return;
				}
				if(team ==null){
					showToast("请选择球队");
					return;
				}
				
				// While the setting reports true, a non-cancelable notice appears first;
				// confirming it updates the setting and starts the merge; otherwise the merge
				// starts at once.
				if (setting.getFindMatchVideo()) {
					android.app.AlertDialog.Builder alertDialog = DialogUtils.getAlertDialog(this, "提示",content, "确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							setting.setFindMatchVideo();
							startMergeVideo(split);
						}
					});
					alertDialog.setCancelable(false);
					alertDialog.show();
				}else{
					startMergeVideo(split);
				}
			} catch (Exception e) {
				Log.i("Leo", "FindMatchVideo_error_4:"+e.toString());
			}
			break;
		}
	}

	/**
	 * 开始合成视频
	 * @param split
	 */
	private void startMergeVideo(String[] split) {
		// A null map from getParams means the time was unusable, so no request or dialog is
		// started.
		if(NetworkUtils.isNetworkAvailable(this)){
			Map<String, String> params = getParams(split);
			if(params ==null){
				showToast("找回视频失败,时间选择有误");
			}else{
				this.showDialog();
				videoApi.mergeVideo(params ,this, 1071);
			}
		}else{
			this.showToast("网络连接失败,请检查网络..");
		}
	}

	/**
	 * 结合2小时视频获取合成视频所需参数
	 * @param split
	 * @return
	 */
	private Map<String, String> getParams(String[] split) {
		Map<String, String> map =null;
		try {
			// Reads hour and minute from the second part split on ':'; "21:30" gives 21 and 30,
			// and a missing part throws, ending in the catch with null.
			String startHour = split[1].split(":")[0];
			String startMinute = split[1].split(":")[1];
			int startHourInt = Integer.parseInt(startHour);
			int startMinuteInt = Integer.parseInt(startMinute);
			// The window is always two hours: 21:30 gives endHour 23, 22:15 gives 24, which is
			// still allowed, and 23:00 gives 25, which is rejected.
			int endHour = startHourInt+2;
			//结束时间为开始后2小时,超过24点则不可选
			if(endHour > 24){
				map =null;
			}else{
				map = new HashMap<String, String>();
				map.put("currentUserId", app.getCurrentUser().getUserId());
				map.put("ballParkId", liveEntity.getBallPark().getBallParkId());
				map.put("ballSiteId", camera.getBallSiteId());
				map.put("ymd", split[0]);
				map.put("startHour", String.valueOf(startHourInt));
				map.put("endHour", String.valueOf(endHour));
				// Minutes are sent only when they are non-zero, and then the end minute equals the
				// start minute, so 21:30 gives a window from 21:30 to 23:30.
				if(startMinuteInt != 0){
					map.put("startMinute", String.valueOf(startMinuteInt));
					map.put("endMinute", String.valueOf(startMinuteInt));
				}
			}
		} catch (Exception e) {
			map =null;
		}
		return map;
	}
}
