/*
 * Lets a member of a team's staff enter the score for that team's side of a match and send it to
 * the server. onCreate runs getIntentValue, initObject, initView, setView and initListener in that
 * order. getIntentValue reads the match, its list index and the side the user manages from the
 * Intent's "data" bundle. initObject must come after it, because it chooses myTeam from those
 * flags. Saving sends the score through MatchApi with request code 1037, and resultBack writes the
 * returned score into the match and hands it back to MyMatchActivity under the UPDATE_MATCH_SCORE
 * action, with the same index.
 */
package com.garsano.sports.modules.me.match;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.api.MatchApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.MatchEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class MatchScoreInputAcitivty extends BaseActivity implements View.OnClickListener
{
	/* 界面参数控件 */
	private LinearLayout tmatch_score_back;
	private LinearLayout tmatch_score_save;
	private ImageView tmatch_score_logo_img;
	private TextView tmatch_score_name_tv;
	private EditText tmatch_score_edit;
	
	/* 其他数据参数 */
	private MatchApi matchApi;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	/**
	 * Logo size asked of the image server: the dimension resource in pixels, doubled and
	 * truncated, so a 60.5 px dimension gives 121.
	 */
	private int logoWidth;
	private int logoHeight;
	private ProgressDialog watting;
	/**
	 * -1 marks an unset index and makes getIntentValue close the screen; Bundle.getInt returns 0,
	 * not -1, when the key is absent.
	 */
	private int position = -1;//被修改的比分在列表里的位置
	
	private boolean homeTeamAuthor = false; //是否为主队的工作人员
	private boolean rivalTeamAuthor = false; //是否为客队的工作人员
	
	/**
	 * Intent action shared with MyMatchActivity.onNewIntent, which checks it before reading the
	 * "MatchEntity" and "index" extras.
	 */
	public static final String UPDATE_MATCH_SCORE = "update_match_score";
	
	/* 传递过来的数据 */
	private MatchEntity matchEntity; //比赛信息
	private TeamEntity myTeam; //被授权的球队信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_score_input_layout);
		
		getIntentValue();
		initObject();
		initView();
		setView();
		initListener();
	}

	private void setView()
	{
		if(myTeam!=null)
		{
			Glide.with(this)
			.load(myTeam.getTeamLogo()+"@"+logoWidth+"w_"+logoHeight+"h.png")
			.into(tmatch_score_logo_img);
			tmatch_score_name_tv.setText(myTeam.getTeamName());
			// The field starts with the current score of the managed side, and the cursor is
			// placed after that text.
			if(homeTeamAuthor){
				tmatch_score_edit.setText(matchEntity.getHomeTeamScore());
				tmatch_score_edit.setSelection(matchEntity.getHomeTeamScore().length());
			}
			else if(rivalTeamAuthor){
				tmatch_score_edit.setText(matchEntity.getRivalTeamScore());
				tmatch_score_edit.setSelection(matchEntity.getRivalTeamScore().length());
			}
		}
	}

	@Override
	public void initView()
	{
		super.initView();
		tmatch_score_back = (LinearLayout)getViewById(R.id.tmatch_score_back);
		tmatch_score_save = (LinearLayout)getViewById(R.id.tmatch_score_save);
		tmatch_score_logo_img = (ImageView)getViewById(R.id.tmatch_score_logo_img);
		tmatch_score_name_tv = (TextView)getViewById(R.id.tmatch_score_name_tv);
		tmatch_score_edit = (EditText)getViewById(R.id.tmatch_score_edit);
	}
	
	@Override
	public void initListener()
	{
		super.initListener();
		tmatch_score_back.setOnClickListener(this);
		tmatch_score_save.setOnClickListener(this);
	}
	
	@Override
	public void resultBack(Object... result)
	{
		super.resultBack(result);
		// The dialog is closed before parsing, so it does not stay up when the reply is malformed.
		if(watting!=null && watting.isShowing()){
			watting.dismiss();
		}
		
		try
		{
			// result[0] is the request code given to MatchApi and result[1] the reply text; a
			// wrong type or a one-element array throws and is caught below as a data error.
			if(result!=null && result.length>0)
			{
				int requestCode = (Integer) result[0];
				String resultStr  =  (String) result[1];
				switch (requestCode) {
				case 1037:
					@SuppressWarnings("static-access")
					boolean state = MatchManager.getUpdateScoreState(resultStr, this);
					// Only the managed side is updated, with the score parsed from the reply
					// rather than the typed text; the entity and its original index go back so the
					// list replaces that one row.
					if(state){
						//更新成功后，跳转到我的比赛列表(在原列表基础上修改)
						if(homeTeamAuthor){
							matchEntity.setHomeTeamScore(MatchManager.getHomeScore(resultStr));
						}else if(rivalTeamAuthor){
							matchEntity.setRivalTeamScore(MatchManager.getRivalScore(resultStr));
						}
						
						//跳转到我的比赛列表
						Intent intent = new Intent(this, MyMatchActivity.class);
						intent.setAction(UPDATE_MATCH_SCORE);
						intent.putExtra("MatchEntity", matchEntity);
						intent.putExtra("index", position);
						startActivity(intent);
					}
					break;
					
				default:
					break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			showToast("数据异常");
			
		}
	}
	
	private void initObject()
	{
		// If getIntentValue accepted the flags, exactly one is true; with neither set, myTeam
		// stays null and setView leaves the form empty.
		if(homeTeamAuthor){
			myTeam = matchEntity.getHomeTeam();//主队
		}else if(rivalTeamAuthor){
			myTeam = matchEntity.getRivalTeam();//客队
		}else{
			myTeam = null;//数据异常
		}
		
		matchApi = new MatchApi();
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath, 0);
		logoWidth = (int) (getResources().getDimension(R.dimen.team_data_change_logo_w)*2);
		logoHeight = (int) (getResources().getDimension(R.dimen.team_data_change_logo_h)*2);
		watting = DialogUtils.getWaittingDialog(this, null);
	}
	
	private void getIntentValue()
	{
		Bundle dataBundle = getIntent().getBundleExtra("data");
		if(dataBundle!=null){
			matchEntity = (MatchEntity) dataBundle.getSerializable("MatchEntity");
			position = dataBundle.getInt("index");
			homeTeamAuthor = dataBundle.getBoolean("homeTeamAuthor",false);
			rivalTeamAuthor = dataBundle.getBoolean("rivalTeamAuthor",false);
		}
		
		// finish() closes the activity later; after this return onCreate still runs the remaining
		// setup steps.
		if(matchEntity==null || position==-1){
			finish();
			showToast("数据异常");
			return;
		}else{
			//不能同时拥有客队或主队管理权限，避免同时输入主客队分数
			if((homeTeamAuthor && rivalTeamAuthor)||(homeTeamAuthor==false && rivalTeamAuthor==false)){
				finish();
				showToast("数据异常");
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.tmatch_score_back:
			finish();
			break;
		case R.id.tmatch_score_save:
			mySave();
			break;
		default:
			break;
		}
	}

	private void mySave()
	{
		if(NetworkUtils.isNetworkAvailable(this))
		{
			String content = tmatch_score_edit.getText().toString().trim();
			if(content.length()<=0)
			{
				showToast("请输入比赛分数");
				return;
			}
			//多于一位且以0开头时去掉第一个0(04=4)
			if(content.length()>1 && content.substring(0, 1).equals("0")){
				content = content.substring(1,content.length());
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("matchId", matchEntity.getMatchId());
			map.put("teamId", myTeam.getTeamId());
			map.put("currentUserId", app.getCurrentUser().getUserId());
			map.put("score", content);

			// The dialog is shown only if it is not already up; resultBack dismisses it when the
			// 1037 reply arrives.
			if(watting!=null && !watting.isShowing()){
				watting.show();
			}
			matchApi.setMatchScore(map, this, 1037);
		}
		else
		{
			showToast("网络连接错误,请稍候再试..");
		}
	}
}
