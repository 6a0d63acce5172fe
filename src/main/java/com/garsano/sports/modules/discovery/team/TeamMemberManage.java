/*
 * Shows the members of one team in a pull-to-refresh list and lets the viewer kick a member out.
 * onCreate reads the TeamEntity from the intent bundle, builds the API client, wait dialog,
 * adapter and popup helper, binds the views, then starts the first load. Requests go through
 * teamApi with codes 1044 (member list) and 1045 (removal), and both answers return through
 * resultBack, which dismisses the dialog and dispatches on the code. A kick runs adapter button →
 * myOnClic stores the member and shows a popup → onPopuWindowItemClick confirms in an AlertDialog
 * → myRemoveMember sends the request, with the member field carrying the choice across these
 * steps.
 */
package com.garsano.sports.modules.discovery.team;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.MemberEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.adapter.TeamLineupAdapter;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.PopupWindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 队员管理
 */
public class TeamMemberManage extends BaseActivity implements View.OnClickListener, TeamLineupAdapter.MyOnClickListener,PopupWindowUtils.OnPopuWindowItemClickListener{
	private PullToRefreshListView team_manage_listview;
	private LinearLayout team_manage_back;
	private FrameLayout fl_team_manage_title;
	private TeamApi teamApi;
	private ProgressDialog dialog;
	private TeamEntity teamEntity;
	/**
	 * Same list instance the adapter reads, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced; the adapter draws MemberEntity items as rows and
	 * String items as titles.
	 */
	private List<Object> users;
	/**
	 * Stays true until the first member-list answer arrives; initData shows the blocking wait
	 * dialog only while it is true, so later pull-to-refresh loads rely on the list's own
	 * indicator.
	 */
	private boolean isFristInitData = true;
	private TeamLineupAdapter adapter;
	private PopupWindowUtils popUtils;
	private PopupWindow window;
	private AlertDialog.Builder alertDialog;
	/**
	 * The member picked through a row button, kept between the popup, the confirm dialog and the
	 * removal answer; it is cleared after a local removal or on cancel.
	 */
	private Object member;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_member_manage_layout);
		// finish() inside getIntentValue does not stop onCreate, so the remaining steps still run;
		// initData then skips the request because teamEntity is null.
		getIntentValue();
		initObject();
		// initView must come before mySetAdapter, which uses team_manage_listview, and initObject
		// before both, since it creates the adapter being attached.
		initView();
		initListener();
		mySetAdapter();
		initData();
	}
	
	private void getIntentValue(){
		// The team travels as a Serializable under "TeamEntity" inside the "data" bundle extra; if
		// either is missing, teamEntity stays null and the screen closes.
		Bundle b = getIntent().getBundleExtra("data");
		if(b != null){
			teamEntity = (TeamEntity) b.getSerializable("TeamEntity");
		}
		
		if(teamEntity == null){
			showToast("数据异常");
			finish();
		}
	}
	
	/**
	 * 初始化适配器相关参数
	 */
	private void mySetAdapter(){
		// Only a pull from the top refreshes; each pull stamps the current date and time as the
		// last-updated label and reloads through initData.
		team_manage_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		team_manage_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	String label = DateUtils.formatDateTime(
                      TeamMemberManage.this,
                      System.currentTimeMillis(),
                      DateUtils.FORMAT_SHOW_TIME
                              | DateUtils.FORMAT_SHOW_DATE
                              | DateUtils.FORMAT_ABBREV_ALL);
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            	initData();
            }
        });
		team_manage_listview.setAdapter(adapter);
	}
	
	/**
	 * 初始化类对象
	 */
	private void initObject(){
		teamApi = new TeamApi();
		dialog = DialogUtils.getWaittingDialog(this, null);
		users = new ArrayList<Object>();
		adapter = new TeamLineupAdapter(users, this, TeamLineupAdapter.ADAPTER_TYPE_MEMBERMANAGER);
		adapter.setListener(this);
		popUtils = new PopupWindowUtils(this,this);
		alertDialog = new AlertDialog.Builder(this);
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		super.initView();
		team_manage_listview = (PullToRefreshListView) getViewById(R.id.team_manage_listview);
		team_manage_back = (LinearLayout) getViewById(R.id.team_manage_back);
		fl_team_manage_title = (FrameLayout) getViewById(R.id.fl_team_manage_title);
	}

	/**
	 * 控件监听
	 */
	@Override
	public void initListener() {
		super.initListener();
		team_manage_back.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// Dismissed before parsing, so the dialog closes even when the handling below throws.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		try {
			if (param != null && param.length > 0) {
				// param[0] is the request code handed to teamApi and param[1] the response text; a
				// wrong type throws, and the catch below only logs it.
				int type = (Integer) param[0];
				String result = (String)param[1];
				switch (type) {
				case 1044:
					// Cleared here so that later refreshes no longer show the wait dialog.
					this.isFristInitData = false;
					List<Object> datas = TeamManager.parseTeamMembersData(result,getContext());
					myRefreshData(datas);
					break;
				case 1045:
					// The removal is applied locally: the stored member is taken out of users and
					// the list redrawn, with no reload; if member is null or no longer in the
					// list, nothing changes.
					boolean state = TeamManager.removeMemberState(result,this);
					if(state){
						showToast("踢出成员成功");
						if(member != null){
							if(users != null && users.contains(member)){
								users.remove(member);
								adapter.notifyDataSetChanged();
								member = null;
							}
						}
						
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo", "TeamMemberManage_error_1: "+e.toString());
		}
	}
	
	
	/**
	 * 刷新数据
	 */
	private void myRefreshData(List<Object> datas){
		// A null or empty parse result keeps the old rows on screen, but the refresh indicator
		// below is still closed in every case.
		if (datas != null && datas.size() > 0) {
			if (users != null) {
				users.clear();
				users.addAll(datas);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (team_manage_listview.isRefreshing()) {
			team_manage_listview.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_manage_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}
	
	private void initData(){
		// Online, the request goes out with code 1044, and a 6-second message -1 is rescheduled;
		// removeMessages first means repeated pulls leave only one pending timeout. Offline,
		// message -2 fires after 1 second instead.
		if(NetworkUtils.isNetworkAvailable(getContext())){
			if(teamEntity != null){
				if(dialog != null && !dialog.isShowing() && isFristInitData){
					dialog.show();
				}
				teamApi.getTeamMembers(teamEntity.getTeamId(), this, 1044);
			}
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
		}else{
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:// 未找到网络
				if (team_manage_listview.isRefreshing()) {
					team_manage_listview.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				break;
			// Only stops a still-spinning indicator; if the answer already arrived, isRefreshing
			// is false and nothing happens.
			case -1:// 网络超时
				if (team_manage_listview.isRefreshing()) {
					team_manage_listview.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		};
	};


	
	@Override
	public void myOnClic(Object m) {
		// A non-MemberEntity argument leaves the previous selection in place, yet the popup is
		// still shown, sized to the title bar's width and anchored at the bottom centre.
		if(m instanceof MemberEntity){
			this.member = m;
		}
		window = popUtils.getRemovePopuWindow(this, fl_team_manage_title.getWidth());
		window.showAtLocation(fl_team_manage_title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void myRemoveMember(MemberEntity member) {
		try {
			if(NetworkUtils.isNetworkAvailable(this)){
				// Members whose role is "System" (any letter case) are never sent for removal,
				// matching the adapter, which hides their button; the user id is wrapped in a
				// one-element JSON array string.
				if(member != null && app.getCurrentUser() != null && !member.getRole().equalsIgnoreCase("System")){
					String userId = member.getUserInfo().getUserId();
					JSONArray array = new JSONArray();
					array.put(userId);
					if(dialog != null && !dialog.isShowing()){
						dialog.show();
					}
					if (app.getCurrentUser() != null) {
						// The current user's id goes along as the one performing the removal, with
						// the team id from the intent.
						teamApi.removeTeamMembers(app.getCurrentUser().getUserId(), teamEntity.getTeamId(), array.toString(), this, 1045);
					}
				}
			}else{
				showToast("网络连接错误,请稍候再试..");
			}
		} catch (Exception e) {
			Log.i("Leo", "TeamMemberManage_error_2: "+e.toString());
		}
	}

	@Override
	public void onPopuWindowItemClick(View v) {
		// Closed before the switch so either popup button dismisses it.
		if(window != null && window.isShowing()){
			window.dismiss();
		}
		switch (v.getId()) {
		case R.id.remove_member_kick_btn:
			// Assumes myOnClic stored a MemberEntity; m is final, so the positive button removes
			// the member chosen when the dialog opened, even if the member field changes later.
			final MemberEntity m = (MemberEntity) member;
			alertDialog.setTitle("成员管理")
					   .setMessage("确定要将  " + m.getUserInfo().getNickName() + " 踢出球队吗?");
			// The builder is reused for every kick; title, message and both buttons are
			// overwritten each time before create().
			alertDialog.setNegativeButton("取消",null);
			alertDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							myRemoveMember(m);
						}
					});
			alertDialog.create().show();
			break;
		case R.id.remove_member_cancel:
			// Cancelling drops the selection, so no later confirm or removal answer refers to it.
			this.member = null;
			break;
		default:
			break;
		}
	}
	

	
}
