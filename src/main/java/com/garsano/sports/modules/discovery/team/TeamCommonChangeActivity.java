/*
 * Shows one edit screen for a single team field and sends the change to the server. The field is
 * the team name, the team brief, the play days or the team formats. onCreate reads the change type
 * and a TeamEntity from the launching Intent, binds the views and shows only the panel that
 * matches the change type. Text edits are copied into the entity when saving, while day and format
 * taps update the entity's lists at once. Save collects the author and team ids plus the one
 * changed field, posts them through TeamApi with request code 1033, and on success resultBack
 * opens TeamDataChangeActivity with the updated entity.
 */
package com.garsano.sports.modules.discovery.team;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.account.MyWatcher;
import com.garsano.sports.modules.discovery.booking.view.MyTextView;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TeamCommonChangeActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * These values 1 to 4 are read from the "change_type" extra and choose the branch in both
	 * setView and mySave.
	 */
	public static final int CHANGE_TEAM_NAME = 1;	// 改变球队名称
	public static final int CHANGE_TEAM_BRIEF = 2;	// 改变球队简介
	public static final int CHANGE_TEAM_PLAY_TIME = 3;// 改变踢球时间
	public static final int CHANGE_TEAM_TYPE = 4;	// 改变球队类型
	
	/**
	 * -1 means no type was read, because the "data" bundle was absent; getIntentValue then
	 * finishes the activity.
	 */
	private int changeType = -1;
	private TeamEntity teamEntity;	// 传递来的球队实体
	/**
	 * Request body for the save; initMapData rebuilds it on every save so that keys from an
	 * earlier attempt are not carried over.
	 */
	private Map<String, String> map;
	
	private ProgressDialog waiting;
	/**后退*/
	private LinearLayout team_change_back;
	/**保存*/
	private LinearLayout team_change_save;
	/**标题*/
	private TextView team_change_title_tv;
	
	/**修改内容布局*/
	private LinearLayout ll_team_change_edit;
	/**踢球时间*/
	private LinearLayout ll_team_change_paly_type;
	/**修改球队类型*/
	private LinearLayout ll_team_change_type;
	
	/**删除图标*/
	private ImageView team_change_deta_clear_ico;
	/**修改内容*/
	private EditText team_change_data_content;
	
	/**踢球时间*/
	private RelativeLayout create_team_end_1_btn;
	private RelativeLayout create_team_end_2_btn;
	private RelativeLayout create_team_end_3_btn;
	private RelativeLayout create_team_end_4_btn;
	private RelativeLayout create_team_end_5_btn;
	private RelativeLayout create_team_end_6_btn;
	private RelativeLayout create_team_end_7_btn;
	/**五人制*/
	private RelativeLayout team_change_5_type_btn;
	/**七人制*/
	private RelativeLayout team_change_7_type_btn;
	/**十一人制*/
	private RelativeLayout team_change_11_type_btn;
	
	private MyTextView team_change_5_type_tv;
	private MyTextView team_change_7_type_tv;
	private MyTextView team_change_11_type_tv;
	
	/**
	 * Labels for the seven day buttons, recolored together with their buttons under the keys "w1"
	 * to "w7".
	 */
	private MyTextView w1,w2,w3,w4,w5,w6,w7;

	private TeamApi teamApi;
	
	/**
	 * Empty lists that setView gives to the entity when it has no play time or play types, so the
	 * toggle methods can add to them without a null check.
	 */
	private List<String> playTime;
	private List<String> palyType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_common_change_layout);

		getIntentValue();
		// Skips all view setup when getIntentValue found no entity; it has already called finish
		// in that case.
		if (teamEntity == null) {
			return;
		}
		
		initObject();
		initView();
		initListener();
		
		setView();
	}
	
	
	private void initObject(){
		waiting = DialogUtils.getWaittingDialog(this, null);
		teamApi = new TeamApi();
		playTime = new ArrayList<String>();
		palyType = new ArrayList<String>();
	}
	
	/***
	 * 设置视图
	 */
	private void setView() {
		// Shows one of the three panels and fills it from the entity; a change type outside 1 to 4
		// leaves the title and the panels as they are.
		switch(changeType){
		case CHANGE_TEAM_NAME:					// 改变球队名称
			this.team_change_title_tv.setText("球队名称");
			ll_team_change_edit.setVisibility(View.VISIBLE);
			ll_team_change_paly_type.setVisibility(View.GONE);
			ll_team_change_type.setVisibility(View.GONE);
			
			team_change_data_content.setText(teamEntity.getTeamName());
			team_change_deta_clear_ico.setVisibility(View.VISIBLE);
			// Puts the cursor after the existing name so that typing appends to it.
			team_change_data_content.setSelection(teamEntity.getTeamName().length());
			// Limits the name to 8 characters, against 120 for the brief below.
			team_change_data_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			break;
		case CHANGE_TEAM_BRIEF:					// 改变球队简介
			this.team_change_title_tv.setText("球队简介");
			ll_team_change_edit.setVisibility(View.VISIBLE);
			ll_team_change_paly_type.setVisibility(View.GONE);
			ll_team_change_type.setVisibility(View.GONE);
			
			team_change_data_content.setText(teamEntity.getTeamDetail());
			team_change_deta_clear_ico.setVisibility(View.VISIBLE);
			team_change_data_content.setSelection(team_change_data_content.getText().length());
			team_change_data_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
			break;
		case CHANGE_TEAM_PLAY_TIME:				// 改变踢球时间
			this.team_change_title_tv.setText("踢球时间");
			ll_team_change_edit.setVisibility(View.GONE);
			ll_team_change_paly_type.setVisibility(View.VISIBLE);
			ll_team_change_type.setVisibility(View.GONE);
			playTime.clear();
			// After this the entity and the playTime field share one list, so the toggles in
			// setPlayTime write straight into the entity.
			if(teamEntity.getPlayTime() == null){
				teamEntity.setPlayTime(playTime);
			}
			mySetPlayTimeView(teamEntity.getPlayTime());
			break;
		case CHANGE_TEAM_TYPE:					// 改变球队类型
			this.team_change_title_tv.setText("球队编制");
			ll_team_change_edit.setVisibility(View.GONE);
			ll_team_change_paly_type.setVisibility(View.GONE);
			ll_team_change_type.setVisibility(View.VISIBLE);
			palyType.clear();
			if(teamEntity.getPlayTypes() == null){
				teamEntity.setPlayTypes(palyType);
			}
			mySetPlayTypeView(teamEntity.getPlayTypes());
			break;
		default:
			break;
		 
		}
	}
	
	
	/***
	 * 设置球队类型的视图
	 * @param playTypes
	 */
	private void mySetPlayTypeView(List<String> playTypes) {
		// An empty or null list leaves every format button unselected.
		if(playTypes == null || !(playTypes.size() > 0)){return;}
		for(String type : playTypes){
			// Only "5", "7" and "11" are highlighted and any other value is ignored; selected
			// means the color_10a349 background with color_ffffff text, the same colors that
			// setPlayType uses.
			if(type.equals("5")){
				this.team_change_5_type_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.team_change_5_type_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
			}else if(type.equals("7")){
				this.team_change_7_type_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.team_change_7_type_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
			}else if(type.equals("11")){
				this.team_change_11_type_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.team_change_11_type_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
			}
		}
	}


	/***
	 * 设置踢球时间的视图
	 * @param playTime2
	 */
	private void mySetPlayTimeView(List<String> playTime2) {
		// No null check here because setView has already replaced a null list with an empty one.
		for(String time : playTime2){
			if(time.equals("w1")){
				this.create_team_end_1_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.w1.setTextColor(getResources().getColor(R.color.color_ffffff));
			}else if(time.equals("w2")){
				this.create_team_end_2_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.w2.setTextColor(getResources().getColor(R.color.color_ffffff));
			}else if(time.equals("w3")){
				this.create_team_end_3_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.w3.setTextColor(getResources().getColor(R.color.color_ffffff));
			}else if(time.equals("w4")){
				this.create_team_end_4_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.w4.setTextColor(getResources().getColor(R.color.color_ffffff));
			}else if(time.equals("w5")){
				this.create_team_end_5_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.w5.setTextColor(getResources().getColor(R.color.color_ffffff));
			}else if(time.equals("w6")){
				this.create_team_end_6_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.w6.setTextColor(getResources().getColor(R.color.color_ffffff));
			}else if(time.equals("w7")){
				this.create_team_end_7_btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
				this.w7.setTextColor(getResources().getColor(R.color.color_ffffff));
			}
		}
	}


	/***
	 * 获取传递过来的值
	 */
	private void getIntentValue(){
		Bundle b = getIntent().getBundleExtra("data");
		if(b != null){
			// Bundle.getInt returns 0 when the key is missing, so a bundle without "change_type"
			// gives 0, which is not -1 and matches no case in setView.
			changeType = b.getInt("change_type");
			teamEntity = (TeamEntity) b.getSerializable("TeamEntity");
		}
		if(changeType == -1 || teamEntity == null){
			finish();
			showToast("数据异常");
		}
	}
	
	/***
	 * 初始化map
	 */
	private void  initMapData(){
		map = null;
		map = new HashMap<String, String>();
		// Every request carries the current user's id and the team id; mySave adds the changed
		// field on top of these.
		map.put("authorUserId", app.getCurrentUser().getUserId());	// 作者ID
		map.put("teamId", teamEntity.getTeamId());					// 球队ID
	}
	
	@Override
	public void initView() {
		super.initView();
		
		team_change_title_tv = (TextView) getViewById(R.id.team_change_title_tv);
		team_change_back = (LinearLayout) getViewById(R.id.team_change_back);
		team_change_save = (LinearLayout) getViewById(R.id.team_change_save);
		// 视图
		ll_team_change_edit = (LinearLayout) getViewById(R.id.ll_team_change_edit);
		ll_team_change_paly_type = (LinearLayout) getViewById(R.id.ll_team_change_paly_type);
		ll_team_change_type = (LinearLayout) getViewById(R.id.ll_team_change_type);
			// 删除图标
		team_change_deta_clear_ico = (ImageView) getViewById(R.id.team_change_deta_clear_ico);
		team_change_data_content = (EditText) getViewById(R.id.team_change_data_content);
		
			// 踢球时间
		create_team_end_1_btn = (RelativeLayout) getViewById(R.id.create_team_end_1_btn); 
		create_team_end_2_btn = (RelativeLayout) getViewById(R.id.create_team_end_2_btn); 
		create_team_end_3_btn = (RelativeLayout) getViewById(R.id.create_team_end_3_btn); 
		create_team_end_4_btn = (RelativeLayout) getViewById(R.id.create_team_end_4_btn); 
		create_team_end_5_btn = (RelativeLayout) getViewById(R.id.create_team_end_5_btn); 
		create_team_end_6_btn = (RelativeLayout) getViewById(R.id.create_team_end_6_btn); 
		create_team_end_7_btn = (RelativeLayout) getViewById(R.id.create_team_end_7_btn);
		
		w1 = (MyTextView) getViewById(R.id.play_time_w1);
		w2 = (MyTextView) getViewById(R.id.play_time_w2);
		w3 = (MyTextView) getViewById(R.id.play_time_w3);
		w4 = (MyTextView) getViewById(R.id.play_time_w4);
		w5 = (MyTextView) getViewById(R.id.play_time_w5);
		w6 = (MyTextView) getViewById(R.id.play_time_w6);
		w7 = (MyTextView) getViewById(R.id.play_time_w7);
		
			// 球队编制
		team_change_5_type_btn = (RelativeLayout) getViewById(R.id.team_change_5_type_btn);
		team_change_7_type_btn = (RelativeLayout) getViewById(R.id.team_change_7_type_btn);
		team_change_11_type_btn = (RelativeLayout) getViewById(R.id.team_change_11_type_btn);
		
		team_change_5_type_tv = (MyTextView) getViewById(R.id.team_change_5_type_tv);
		team_change_7_type_tv = (MyTextView) getViewById(R.id.team_change_7_type_tv);
		team_change_11_type_tv = (MyTextView) getViewById(R.id.team_change_11_type_tv);
		
	}
	
	@Override
	public void initListener() {
		super.initListener();
		// MyWatcher gets the clear icon and is attached to the text field's changes.
		this.team_change_data_content.addTextChangedListener(new MyWatcher(team_change_deta_clear_ico));
		this.team_change_deta_clear_ico.setOnClickListener(this);
		this.team_change_back.setOnClickListener(this);
		this.team_change_save.setOnClickListener(this);
	}
	
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// Closes the dialog that mySave opened before looking at the result, so it closes whether
		// or not the update succeeded.
		if(waiting != null && waiting.isShowing()){
			waiting.dismiss();
		}
		try {
			
			if(param != null && param.length > 0){
				// param[0] is the request code and param[1] the raw response text; a wrong type or
				// a missing element throws and ends in the catch below.
				int requestCode = (Integer) param[0];
				String result = (String) param[1];
				switch(requestCode){
					// 1033 is the code that mySave passes to updateTeam.
					case 1033:				// 更新球队信息返回结果
						// TeamManager decides from the response whether the update succeeded; on
						// failure nothing more happens here.
						boolean state = TeamManager.getChangeState(result, this);
						if(state){
							// 成功之后跳转
							
							Intent intent = new Intent(this, TeamDataChangeActivity.class);
							intent.setAction("change_team_data_action");
							// Passes the entity that was already changed in mySave or by the
							// toggles, so the next screen sees the new value.
							intent.putExtra("TeamEntity", teamEntity);
							startActivity(intent);
						}
						break;
				}
			}
			
		} catch (Exception e) {
			
			Log.i("Milo", "TeamCommonChangeActivity_error1:" + e.toString());
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.create_team_end_1_btn:
			setPlayTime(create_team_end_1_btn,w1,"w1");
			break;
		case R.id.create_team_end_2_btn:
			setPlayTime(create_team_end_2_btn,w2,"w2");
			break;
		case R.id.create_team_end_3_btn:
			setPlayTime(create_team_end_3_btn,w3,"w3");
			break;
		case R.id.create_team_end_4_btn:
			setPlayTime(create_team_end_4_btn,w4,"w4");
			break;
		case R.id.create_team_end_5_btn:
			setPlayTime(create_team_end_5_btn,w5,"w5");
			break;
		case R.id.create_team_end_6_btn:
			setPlayTime(create_team_end_6_btn,w6,"w6");
			break;
		case R.id.create_team_end_7_btn:
			setPlayTime(create_team_end_7_btn,w7,"w7");
			break;
			
		case R.id.team_change_back:
			this.finish();
			break;
		// initMapData must run before mySave because mySave puts the changed field into the fresh
		// map.
		case R.id.team_change_save:
			if(NetworkUtils.isNetworkAvailable(this)){
				this.initMapData();
				mySave();
			}else{
				showToast("网络连接错误,请稍候再试..");
			}
			break;
		case R.id.team_change_deta_clear_ico:
			// Clears only the text field; the entity keeps its old value until save.
			team_change_data_content.setText("");
			break;
		case R.id.team_change_5_type_btn:
			setPlayType(team_change_5_type_btn,team_change_5_type_tv,"5");
			break;
		case R.id.team_change_7_type_btn:
			setPlayType(team_change_7_type_btn,team_change_7_type_tv,"7");
			break;
		case R.id.team_change_11_type_btn:
			setPlayType(team_change_11_type_btn,team_change_11_type_tv,"11");
			break;
		}
	}

	/***
	 * 设置球队类型
	 * @param btn
	 * @param tv
	 * @param content
	 */
	private void setPlayType(RelativeLayout btn,MyTextView tv,String content){
		// Toggles the format: a value already present is removed and shown unselected
		// (color_ffffff background, color_999999 text), otherwise it is added and shown selected.
		// The list keeps tap order, so tapping 11 and then 5 gives ["11","5"].
		if(teamEntity.getPlayTypes().contains(content)){
			teamEntity.getPlayTypes().remove(content);
			btn.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tv.setTextColor(getResources().getColor(R.color.color_999999));
		}else{
			teamEntity.getPlayTypes().add(content);
			btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
			tv.setTextColor(getResources().getColor(R.color.color_ffffff));
		}
	}
	
	/***
	 * 点击踢球时间
	 * @param btn
	 * @param tv
	 * @param content
	 */
	private void setPlayTime(View btn,TextView tv,String content){
		// Same toggle as setPlayType, applied to the entity's play time list with the keys "w1" to
		// "w7".
		if(teamEntity.getPlayTime().contains(content)){
			teamEntity.getPlayTime().remove(content);
			btn.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tv.setTextColor(getResources().getColor(R.color.color_999999));
		}else{
			teamEntity.getPlayTime().add(content);
			btn.setBackgroundColor(getResources().getColor(R.color.color_10a349));
			tv.setTextColor(getResources().getColor(R.color.color_ffffff));
		}
	}
	
	
	
	/***
	 * 保存信息
	 */
	private void mySave(){
		
		// Each case adds exactly one key to the map; the default case sends only the two ids.
		switch(changeType){
		case CHANGE_TEAM_NAME:					// 改变球队名称
			// 过滤内容 如 空格 换行
			String newName = team_change_data_content.getText().toString().trim();
				// 判断内容是否为空
				if(newName == null || !(newName.length() > 0)){
					showToast("球队名称不能为空");
					return;
				}
				map.put("teamName", newName);
				// The entity is changed before the server answers, so it already holds the new
				// name when resultBack forwards it.
				teamEntity.setTeamName(newName);
			break;
		case CHANGE_TEAM_BRIEF:					// 改变球队简介
			// 过滤内容 如 空格 换行
			String newBrief = team_change_data_content.getText().toString().trim();
				// 判断内容是否为空
				if(newBrief == null || !(newBrief.length() > 0)){
					showToast("球队简介不能为空");
					return;
				}
				map.put("teamDetail", newBrief);
				teamEntity.setTeamDetail(newBrief);
				break;
		case CHANGE_TEAM_PLAY_TIME:				// 改变踢球时间
			// Sorts the shared list in place as strings, so days tapped as w3 and then w1 are sent
			// as ["w1","w3"]; format values are not sorted.
			Collections.sort(teamEntity.getPlayTime()); // 排序
			String playTimeString = getString(teamEntity.getPlayTime());
			// The value is itself a JSON array string, so with the map as String to String the
			// body becomes for example {"playTime":"[\"w1\",\"w3\"]", ...} and not a nested array.
			map.put("playTime", playTimeString);
			break;
		case CHANGE_TEAM_TYPE:					// 改变球队类型
			String playTypeString = getString(teamEntity.getPlayTypes());
			map.put("playTypes", playTypeString);
			break;
		default:
			break;
		 
		}
		// 集合转json字符串
		JSONObject json = new JSONObject(map);
		// Shows the waiting dialog only if it is not already showing; resultBack dismisses it.
		if(waiting != null && !waiting.isShowing()){
			waiting.show();
		}
		// The request runs with this activity as its callback and code 1033, and its result comes
		// back through resultBack.
		teamApi.updateTeam(json.toString(), this, 1033);
	}
	
	private String  getString(List<String> times){
		
		// fastjson turns the list into a JSON array string; an empty list gives "[]", so clearing
		// every day still sends a value.
		String string = JSON.toJSONString(times);
		
		return string;
	}
	
}
